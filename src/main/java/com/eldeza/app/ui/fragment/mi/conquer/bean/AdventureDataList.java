/*
 * Holds a response that lists per-member state for one team. It has a top-level code and message,
 * and a DataBean with the team id plus one AdventureDatasBean per member, carrying identity,
 * display, position, flag and progress fields. The classes only store values, and no method
 * validates, converts or derives anything, so every check falls to the code that reads them.
 * Nesting runs one way, from the outer response to DataBean to the member list, and nothing points
 * back up.
 */
package com.eldeza.app.ui.fragment.mi.conquer.bean;

import java.util.List;

/**
 * Live state of every member of an adventure (adventureData/data/list).
 */
public class AdventureDataList {
    /**
     * Primitive, so it reads 0 until set; a response that never carried a code looks the same as
     * one whose code was 0.
     */
    private int code;
    private String msg;
    /**
     * Null until set, so callers must test it before reaching teamId or the member list.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String teamId;
        /**
         * The getter and setter hand over this same List reference, not a copy, so edits made
         * through either side change the bean's list. It may be null as well as empty, and the two
         * cases need separate checks.
         */
        private List<AdventureDatasBean> adventureDatas;

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }

        public List<AdventureDatasBean> getAdventureDatas() {
            return adventureDatas;
        }

        public void setAdventureDatas(List<AdventureDatasBean> adventureDatas) {
            this.adventureDatas = adventureDatas;
        }

        public static class AdventureDatasBean {
            /**
             * Each member has two separate String ids, and nothing here links or compares them, so
             * code matching a member must pick one and use it throughout.
             */
            private String memberAccountId;
            private String teamMemberId;
            private String nickName;
            private String avatar;
            private String role;
            /**
             * Primitive doubles default to 0.0, so a member whose position was never set reports
             * latitude 0.0 and longitude 0.0, which cannot be told apart from a real point at that
             * spot.
             */
            private double latitude;
            private double longitude;
            /**
             * Both flags default to false when unset, so a false value does not show that the
             * field was supplied.
             */
            private boolean hiddenFlag;
            private boolean selfFlag;
            /**
             * An int with no named values here; its meaning comes only from the code that sets and
             * reads it.
             */
            private int status;
            private String recordTime;
            private String costTime;
            private String avgSpeed;
            private String distance;

            public String getMemberAccountId() {
                return memberAccountId;
            }

            public void setMemberAccountId(String memberAccountId) {
                this.memberAccountId = memberAccountId;
            }

            public String getTeamMemberId() {
                return teamMemberId;
            }

            public void setTeamMemberId(String teamMemberId) {
                this.teamMemberId = teamMemberId;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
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

            public boolean isHiddenFlag() {
                return hiddenFlag;
            }

            public void setHiddenFlag(boolean hiddenFlag) {
                this.hiddenFlag = hiddenFlag;
            }

            public boolean isSelfFlag() {
                return selfFlag;
            }

            public void setSelfFlag(boolean selfFlag) {
                this.selfFlag = selfFlag;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getRecordTime() {
                return recordTime;
            }

            public void setRecordTime(String recordTime) {
                this.recordTime = recordTime;
            }

            public String getCostTime() {
                return costTime;
            }

            public void setCostTime(String costTime) {
                this.costTime = costTime;
            }

            public String getAvgSpeed() {
                return avgSpeed;
            }

            public void setAvgSpeed(String avgSpeed) {
                this.avgSpeed = avgSpeed;
            }

            public String getDistance() {
                return distance;
            }

            public void setDistance(String distance) {
                this.distance = distance;
            }
        }
    }
}
