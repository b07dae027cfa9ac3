/*
 * Holds the login session as public fields. It is Serializable together with its nested Level and
 * JyInviteInfo, so the whole graph can be serialized. A few flags also have is/get readers.
 */
package com.example.basebean.bean;

import java.io.Serializable;

/**
 * The session the server issues at login: the user, and the sig the IM login takes.
 */
public class LoginModel implements Serializable {

    /**
     * An int here; BuryPointHelper turns it into its decimal string for reports.
     */
    public int uid;
    public String nickname;
    public String avatar;
    public String sig;
    public String token;
    public Level level;
    public JyInviteInfo jyInviteInfo;
    /** "1" shows gifts in the new shell, any other value the old one; null leaves it as it is. */
    public String room_show_newshell;
    /** The lucky draw is open to the user. */
    public boolean isluckydraw;
    /** The user is new, so no youth-mode prompt. */
    public boolean isNewX;
    /** The user turned youth mode on. */
    public boolean isOpenAdolescent;
    /** When the privacy policy was last updated; empty when it has not been. */
    public String privacysc_update_time;

    public String getRoom_show_newshell() {
        return room_show_newshell;
    }

    public boolean isIsluckydraw() {
        return isluckydraw;
    }

    public boolean isNewX() {
        return isNewX;
    }

    public boolean isOpenAdolescent() {
        return isOpenAdolescent;
    }

    public static class Level implements Serializable {
        /**
         * Boxed, so it is null rather than zero when the level is absent.
         */
        public Integer lev;
    }

    /**
     * The anchor who invited the user (auid, "0" for none) and whether that anchor is live (1).
     */
    public static class JyInviteInfo implements Serializable {
        public String auid;
        public int is_jylive;
    }
}
