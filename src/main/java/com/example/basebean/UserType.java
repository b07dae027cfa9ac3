/*
 * Maps a user role to and from its int code. Each constant stores its code and getType returns it.
 * fromType turns a code back into a constant and falls back to Normal for any value outside 0–3,
 * so -1 or 7 becomes Normal.
 */
package com.example.basebean;

/**
 * @Description: 用户角色类型
 */
public enum UserType {
    Normal(0),          //普通用户
    GuildMember(1),     //公会用户
    GuildPresident(2),  //公会长
    GuildManager(3);    //公会管理

    private int type;

    UserType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static UserType fromType(int type) {
        UserType userType;
        switch (type) {
            case 0:
            default:
                userType = Normal;
                break;
            case 1:
                userType = GuildMember;
                break;
            case 2:
                userType = GuildPresident;
                break;
            case 3:
                userType = GuildManager;
                break;
        }
        return userType;
    }

}
