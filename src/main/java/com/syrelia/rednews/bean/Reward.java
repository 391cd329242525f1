package com.syrelia.rednews.bean;

public class Reward {

    /**
     * status : 1
     * msgCode : SUCCESS
     * data : {"amount":2,"next_stamp":"0","next":"0"}
     * msgContent : 签到成功，获得0.2元
     */

    private int status;
    private String msgCode;
    private DataBean data;
    private String msgContent;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public static class DataBean {
        /**
         * amount : 2
         * next_stamp : 0
         * next : 0
         */

        private int amount;
        private String next;
        private String next_stamp;
        private String hint;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getNext() {
            return next;
        }

        public void setNext(String next) {
            this.next = next;
        }

        public String getNext_stamp() {
            return next_stamp;
        }

        public void setNext_stamp(String next_stamp) {
            this.next_stamp = next_stamp;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }
    }
}
