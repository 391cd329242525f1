package com.syrelia.rednews.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * data : {"amount":0,"id":6,"rank":1}
     * status : 1
     * msgCode : SUCCESS
     */

    private DataBean data;
    private int status;
    private String msgCode;
    private String msgContent;
    private Long time;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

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

    public static class DataBean implements Serializable{

        /**
         * amount : 0
         * id : 6
         * rank : 1
         */

        private String account;
        private int amount;
        private int id;
        private int rank;
        private int gold;
        private String createTime;
        private int integral;
        private int integralUserd;
        private int goldUserd;
        private int sumIntegral;
        private int sumAmount;
        private int sumGold;
        private int discipleUserd;
        private String openid;
        private String mobile;
        private String nickname;
        private String bannedContent;
        private String headimgurl;
        private int discipleExtraUserd;
        private Object sourceId;
        private int state;
        private int activityMoney;
        private int exchangeAmount;
        private TipsExchange tipsExchange;
        private String unionid;
        private String goldStr;
        private String source;
        private String sourceDesc;
        private int ifAutoMoney;
        private String tag;
        private String rankStr;
        private String svip;
        private String ifWxUpdate;

        public String getIfWxUpdate() {
            return ifWxUpdate;
        }

        public void setIfWxUpdate(String ifWxUpdate) {
            this.ifWxUpdate = ifWxUpdate;
        }

        public String getRankStr() {
            return rankStr;
        }

        public void setRankStr(String rankStr) {
            this.rankStr = rankStr;
        }

        public String getSvip() {
            return svip;
        }

        public void setSvip(String svip) {
            this.svip = svip;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public int getIfAutoMoney() {
            return ifAutoMoney;
        }

        public void setIfAutoMoney(int ifAutoMoney) {
            this.ifAutoMoney = ifAutoMoney;
        }

        public String getSourceDesc() {
            return sourceDesc;
        }

        public void setSourceDesc(String sourceDesc) {
            this.sourceDesc = sourceDesc;
        }

        public String getGoldStr() {
            return goldStr;
        }

        public void setGoldStr(String goldStr) {
            this.goldStr = goldStr;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public TipsExchange getTipsExchange() {
            return tipsExchange;
        }

        public void setTipsExchange(TipsExchange tipsExchange) {
            this.tipsExchange = tipsExchange;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getExchangeAmount() {
            return exchangeAmount;
        }

        public void setExchangeAmount(int exchangeAmount) {
            this.exchangeAmount = exchangeAmount;
        }

        public int getSumIntegral() {
            return sumIntegral;
        }

        public void setSumIntegral(int sumIntegral) {
            this.sumIntegral = sumIntegral;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getIntegralUserd() {
            return integralUserd;
        }

        public void setIntegralUserd(int integralUserd) {
            this.integralUserd = integralUserd;
        }

        public Object getSourceId() {
            return sourceId;
        }

        public void setSourceId(Object sourceId) {
            this.sourceId = sourceId;
        }

        public int getSumGold() {
            return sumGold;
        }

        public void setSumGold(int sumGold) {
            this.sumGold = sumGold;
        }

        public int getActivityMoney() {
            return activityMoney;
        }

        public void setActivityMoney(int activityMoney) {
            this.activityMoney = activityMoney;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public int getDiscipleExtraUserd() {
            return discipleExtraUserd;
        }

        public void setDiscipleExtraUserd(int discipleExtraUserd) {
            this.discipleExtraUserd = discipleExtraUserd;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public int getDiscipleUserd() {
            return discipleUserd;
        }

        public void setDiscipleUserd(int discipleUserd) {
            this.discipleUserd = discipleUserd;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public int getSumAmount() {
            return sumAmount;
        }

        public void setSumAmount(int sumAmount) {
            this.sumAmount = sumAmount;
        }

        public int getGoldUserd() {
            return goldUserd;
        }

        public void setGoldUserd(int goldUserd) {
            this.goldUserd = goldUserd;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getBannedContent() {
            return bannedContent;
        }

        public void setBannedContent(String bannedContent) {
            this.bannedContent = bannedContent;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }
    }
}
