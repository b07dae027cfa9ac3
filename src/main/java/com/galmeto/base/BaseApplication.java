/*
 * Sets up shared services when the process starts. After super.onCreate, AppCache gets the
 * context, ActivityManager starts tracking activities, and PRouter initializes.
 */
package com.galmeto.base;

import android.app.Application;

import com.quararen.prouter.PRouter;
import com.quararen.ut.AppCache;
import com.quararen.ut.helper.ActivityManager;

/**
 * The app's Application: the context, activity tracking and the routes are ready before any screen.
 */
public class BaseApplication extends Application {

    /**
     * Public and non-final, so the getters return whatever value was last assigned.
     */
    public static String appId = "1400101";

    public static String chanic = "official";

    public static String getAppId() {
        return appId;
    }

    public static String getChanic() {
        return chanic;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCache.INSTANCE.setContext(this);
        ActivityManager.getInstance().register(this);
        PRouter.INSTANCE.init(this);
    }
}
