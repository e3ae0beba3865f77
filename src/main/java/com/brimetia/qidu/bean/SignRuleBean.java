/*
 * Holds the sign-in rule set: rule text, reward text, a maximum reward, the make-up sign cost and
 * a list of reward entries in SignRewardBean. Both classes only store and return values, with no
 * checks. So getSign_reward() is null until set, and any list given is kept as passed.
 */
package com.brimetia.qidu.bean;

import java.util.List;

public class SignRuleBean {

    private String rule;
    private String reward;
    private int max_reward;
    /**
     * This cost is a String, unlike the int max_reward, so a caller has to parse it before doing
     * arithmetic with it.
     */
    private String retroactive_sign_coins;
    /**
     * Stays null until setSign_reward() is called or a parser fills it.
     */
    private List<SignRewardBean> sign_reward;

    public int getMax_reward() {
        return max_reward;
    }

    public String getRetroactive_sign_coins() {
        return retroactive_sign_coins;
    }

    public String getReward() {
        return reward;
    }

    public String getRule() {
        return rule;
    }

    public List<SignRewardBean> getSign_reward() {
        return sign_reward;
    }

    public void setMax_reward(int max_reward) {
        this.max_reward = max_reward;
    }

    public void setRetroactive_sign_coins(String retroactive_sign_coins) {
        this.retroactive_sign_coins = retroactive_sign_coins;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setSign_reward(List<SignRewardBean> sign_reward) {
        this.sign_reward = sign_reward;
    }

    /**
     * One reward entry. Fields such as can_resign, status, is_sign and sign_type are raw int
     * codes, and no meaning for their values is fixed in this class.
     */
    public static class SignRewardBean {

        private int id;
        private String title;
        private int can_resign;
        private int status;
        /**
         * Nothing here orders entries by sort. The list keeps the order it was given in.
         */
        private int sort;
        private int reward_type;
        private int reward_num;
        private String icon;
        private int sign_type;
        /**
         * reward_str is a text form stored next to reward_type and reward_num, and nothing keeps
         * the three in step.
         */
        private String reward_str;
        private int is_sign;

        public int getCan_resign() {
            return can_resign;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public int getIs_sign() {
            return is_sign;
        }

        public int getReward_num() {
            return reward_num;
        }

        public String getReward_str() {
            return reward_str;
        }

        public int getReward_type() {
            return reward_type;
        }

        public int getSign_type() {
            return sign_type;
        }

        public int getSort() {
            return sort;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public void setCan_resign(int can_resign) {
            this.can_resign = can_resign;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_sign(int is_sign) {
            this.is_sign = is_sign;
        }

        public void setReward_num(int reward_num) {
            this.reward_num = reward_num;
        }

        public void setReward_str(String reward_str) {
            this.reward_str = reward_str;
        }

        public void setReward_type(int reward_type) {
            this.reward_type = reward_type;
        }

        public void setSign_type(int sign_type) {
            this.sign_type = sign_type;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
