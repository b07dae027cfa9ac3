package com.galmeto.base.env;

/**
 * The addresses of the app's web pages.
 */
public class WebUrlConfig {

    public static String privacyscCh = EnvironmentConfig.INSTANCE.getHOST_WEB_URL() + "privacy_cn.html";
    public static String privacyscHk = EnvironmentConfig.INSTANCE.getHOST_WEB_URL() + "privacy_hk.html";
    public static String lanprotocolscCh = EnvironmentConfig.INSTANCE.getHOST_WEB_URL() + "protocol_cn.html";
    public static String lanprotocolscHk = EnvironmentConfig.INSTANCE.getHOST_WEB_URL() + "protocol_hk.html";

    public static String SIGN_IN = EnvironmentConfig.INSTANCE.getHOST_WEB_URL() + "sign_in.html";
    public static String PAY_PAL = EnvironmentConfig.INSTANCE.getHOST_WEB_URL() + "pay.html";
    public static String FLOWER_DRAW = EnvironmentConfig.INSTANCE.getHOST_WEB_URL() + "flower_draw.html";
    public static String DEVOTE_LIST = EnvironmentConfig.INSTANCE.getHOST_WEB_URL() + "devote_list.html";
    public static String WEB_MALL = EnvironmentConfig.INSTANCE.getHOST_WEB_URL() + "mall.html";
    public static String CASH_OUT = EnvironmentConfig.INSTANCE.getHOST_WEB_URL() + "cash_out.html";
    public static String TreasureOfProps = EnvironmentConfig.INSTANCE.getHOST_WEB_URL() + "treasure_props.html";
    public static String PONITPAY = EnvironmentConfig.INSTANCE.getHOST_WEB_URL() + "point_pay.html";
    public static String userdiamond = EnvironmentConfig.INSTANCE.getHOST_WEB_URL() + "user_diamond.html";

    public static String getPrivacyscCh() {
        return privacyscCh;
    }

    public static String getPrivacyscHk() {
        return privacyscHk;
    }

    public static String getLanprotocolscCh() {
        return lanprotocolscCh;
    }

    public static String getLanprotocolscHk() {
        return lanprotocolscHk;
    }
}
