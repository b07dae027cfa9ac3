/*
 * Holds the user as public fields, read directly or through four getters. Unlike LoginModel, it is
 * not Serializable.
 */
package com.example.basebean.bean;

/**
 * The logged-in user as the screens show it.
 */
public class UserInfo {

    public String uid;
    public String nickname;
    public String avatar;
    public String sign;
    public String concern;
    public String fans;
    public String cellphone;
    public Medal medals;
    public boolean isManager;
    public boolean is_good_number;
    public boolean isMember;
    public String memberImg;
    /**
     * A plain int that is zero when absent, unlike the string level in Vip.
     */
    public int level;
    public String adorable;
    public Vip vip;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isIs_good_number() {
        return is_good_number;
    }

    /**
     * Null when the data carries no vip object.
     */
    public static class Vip {
        public String level;
    }

    public static class Medal {
        public String img;
    }
}
