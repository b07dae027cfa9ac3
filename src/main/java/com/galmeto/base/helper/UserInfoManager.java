/*
 * Keeps the session in static fields: loginModel is parsed from the JSON stored in preferences
 * when the class loads, and userInfo and userId are derived from it. setLoginModel is the only
 * writer; it updates all three before saving or removing the JSON, so the getters and the stored
 * copy agree. Null in every field means there is no session.
 */
package com.galmeto.base.helper;

import com.example.basebean.bean.LoginModel;
import com.example.basebean.bean.UserInfo;
import com.galmeto.base.constants.SPConstant;
import com.quararen.json.JsonUtil;
import com.quararen.ut.SpUtil;

/**
 * The logged-in user's session, kept in preferences so that it outlives the process.
 */
public class UserInfoManager {

    /**
     * Static fields initialise in order, so this must stay above userInfo and userId, which read
     * it.
     */
    public static LoginModel loginModel = load();

    /** The user as the screens show it, from the session. */
    public static UserInfo userInfo = toUserInfo(loginModel);

    /** The user's id, 0 without a session. */
    public static int userId = loginModel == null ? 0 : loginModel.uid;

    private static LoginModel load() {
        String json = SpUtil.getInstance(SPConstant.User.INSTANCE.getSpName())
                .getString(SPConstant.User.INSTANCE.getKEY_USER_LOGIN_MODEL());
        // A missing preference gives no session; otherwise the stored JSON is decoded back into a
        // LoginModel.
        return json == null ? null : JsonUtil.INSTANCE.fromJson(json, LoginModel.class);
    }

    private static UserInfo toUserInfo(LoginModel model) {
        if (model == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        // The int uid becomes text, e.g. 1024 becomes "1024"; nickname and avatar are copied
        // across unchanged.
        info.uid = String.valueOf(model.uid);
        info.nickname = model.nickname;
        info.avatar = model.avatar;
        return info;
    }

    public static LoginModel getLoginModel() {
        return loginModel;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 0 without a session.
     */
    public static int getUserId() {
        return userId;
    }

    public static String getUserToken() {
        return loginModel == null ? null : loginModel.token;
    }

    public static String getUserName() {
        return loginModel == null ? "" : loginModel.nickname;
    }

    /**
     * Null ends the session.
     */
    public static void setLoginModel(LoginModel model) {
        loginModel = model;
        userInfo = toUserInfo(model);
        userId = model == null ? 0 : model.uid;
        SpUtil sp = SpUtil.getInstance(SPConstant.User.INSTANCE.getSpName());
        if (model == null) {
            sp.remove(SPConstant.User.INSTANCE.getKEY_USER_LOGIN_MODEL());
        } else {
            sp.putString(SPConstant.User.INSTANCE.getKEY_USER_LOGIN_MODEL(), JsonUtil.INSTANCE.toJson(model));
        }
    }
}
