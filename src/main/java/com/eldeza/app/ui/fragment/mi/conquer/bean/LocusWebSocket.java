/*
 * Models one team socket frame as a flat header (sender account, nick name, selfFlag, msgStatus)
 * plus a MsgBean payload. MsgBean carries the fields of every event in one class, so any field an
 * event does not fill keeps its default: null for strings, false for flags and 0.0 for
 * coordinates.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

/**
 * Frame of the team socket (wss .../ws-conquer), in both directions: msgType names the event
 * (position, startOrEndAdventure, leaveTeam, transferLeader, disbandTeam, ...), msg carries it.
 */
public class LocusWebSocket {
    private String msgType;
    private String memberAccountId;
    private String nickName;
    private boolean selfFlag;
    /**
     * Both flags default to false, so a frame that leaves out msgStatus reads the same as one that
     * sets it to false.
     */
    private boolean msgStatus;
    private MsgBean msg;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMemberAccountId() {
        return memberAccountId;
    }

    public void setMemberAccountId(String memberAccountId) {
        this.memberAccountId = memberAccountId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isSelfFlag() {
        return selfFlag;
    }

    public void setSelfFlag(boolean selfFlag) {
        this.selfFlag = selfFlag;
    }

    public boolean isMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(boolean msgStatus) {
        this.msgStatus = msgStatus;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public static class MsgBean {
        private String teamId;
        private String teamMemberId;
        private String newLeaderId;
        /**
         * Separate from the frame's own memberAccountId and nickName: setting one pair leaves the
         * other unchanged, so a reader must pick the right level.
         */
        private String memberAccountId;
        private String nickName;
        /**
         * False until set, so a payload without the flag means the same as an explicit false.
         */
        private boolean startFlag;
        /**
         * Both default to 0.0 when not set, which is itself a valid position, so a missing
         * coordinate cannot be told from a real one at latitude 0 and longitude 0.
         */
        private double latitude;
        private double longitude;

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public String getTeamMemberId() {
            return teamMemberId;
        }

        public void setTeamMemberId(String teamMemberId) {
            this.teamMemberId = teamMemberId;
        }

        public String getNewLeaderId() {
            return newLeaderId;
        }

        public void setNewLeaderId(String newLeaderId) {
            this.newLeaderId = newLeaderId;
        }

        public String getMemberAccountId() {
            return memberAccountId;
        }

        public void setMemberAccountId(String memberAccountId) {
            this.memberAccountId = memberAccountId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * Reads the same field as getStartFlag below; a value written through setStartFlag changes
         * what both return.
         */
        public boolean isStartFlag() {
            return startFlag;
        }

        /** Same as isStartFlag; some callers write it as startFlag. */
        public boolean getStartFlag() {
            return startFlag;
        }

        public void setStartFlag(boolean startFlag) {
            this.startFlag = startFlag;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
