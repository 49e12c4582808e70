/*
 * Carries a code, a message and a DataBean that reports, for one account, its member account id or
 * an error flag with a message.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.bean;

/**
 * Check of an account before it is added as a learner or coach.
 */
public class ValidateAccount {
    private int code;
    private String msg;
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

    /**
     * isError defaults to false and memberAccountId to null, so an unset bean shows neither an
     * error nor an id, and a caller should check both.
     */
    public static class DataBean {
        private String memberAccountId;
        private boolean isError;
        private String errorMsg;

        public String getMemberAccountId() {
            return memberAccountId;
        }

        public void setMemberAccountId(String memberAccountId) {
            this.memberAccountId = memberAccountId;
        }

        /**
         * The accessor pair is isIsError/setIsError, keeping the field's full name after the is
         * prefix.
         */
        public boolean isIsError() {
            return isError;
        }

        public void setIsError(boolean isError) {
            this.isError = isError;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }
    }
}
