package com.example.basebean.bean;

import java.io.Serializable;

/**
 * The session the server issues at login: the user, and the sig the IM login takes.
 */
public class LoginModel implements Serializable {

    public int uid;
    public String nickname;
    public String avatar;
    public String sig;
    public String token;
    public Level level;
    public JyInviteInfo jyInviteInfo;

    public static class Level implements Serializable {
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
