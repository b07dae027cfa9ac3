package com.galmeto.base.helper;

import com.example.basebean.bean.LoginModel;
import com.galmeto.base.constants.SPConstant;
import com.quararen.json.JsonUtil;
import com.quararen.ut.SpUtil;

/**
 * The logged-in user's session, kept in preferences so that it outlives the process.
 */
public class UserInfoManager {

    public static LoginModel loginModel = load();

    private static LoginModel load() {
        String json = SpUtil.getInstance(SPConstant.User.INSTANCE.getSpName())
                .getString(SPConstant.User.INSTANCE.getKEY_USER_LOGIN_MODEL());
        return json == null ? null : JsonUtil.INSTANCE.fromJson(json, LoginModel.class);
    }

    public static LoginModel getLoginModel() {
        return loginModel;
    }

    /**
     * Null ends the session.
     */
    public static void setLoginModel(LoginModel model) {
        loginModel = model;
        SpUtil sp = SpUtil.getInstance(SPConstant.User.INSTANCE.getSpName());
        if (model == null) {
            sp.remove(SPConstant.User.INSTANCE.getKEY_USER_LOGIN_MODEL());
        } else {
            sp.putString(SPConstant.User.INSTANCE.getKEY_USER_LOGIN_MODEL(), JsonUtil.INSTANCE.toJson(model));
        }
    }
}
