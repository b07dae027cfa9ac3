package com.quararen.prouter

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`

/**
 * The app's router, over ARouter. The route table is registered here at start, since no
 * generated route index is scanned; a path whose class is not in the app stays unregistered.
 */
object PRouter {

    private val routes = mapOf(
        "/login/login" to "com.galmeto.biz.login.LoginActivity",
        "/main/main" to "com.talbevia.live.activity.main.MainActivity",
        "/home/follow" to "com.talbevia.live.activity.main.FocusonActivity",
        "/home/hottop" to "com.talbevia.live.activity.main.HotHomePageActivity",
        "/home/nearby" to "com.talbevia.live.activity.main.NearbyActivity",
        "/home/new" to "com.talbevia.live.activity.main.NewLiveActivity",
        "/liveroom/ViewerLiveRoomActivity" to "com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity",
        "/giftview/outRoomGiftDialog" to "com.galmeto.base.bridge.OutGiftProviderImpl",
        "/Moment/MomentPublicActivity" to "com.quararen.moment.dynamic.publish.MomentPublicActivity",
        "/home/mine" to "com.talbevia.live.activity.main.homepage.MeActivity",
        "/userCenter/myWallet" to "com.galmeto.moudule.user.wallet.MyWalletActivity",
        "/userCenter/myAchievement" to "com.galmeto.moudule.user.achievement.MyDecorateActivity",
        "/userCenter/userPersonData" to "com.galmeto.moudule.user.userhome.UserPersonDataActivity"
    )

    fun init(application: Application) {
        ARouter.init(application)
        // ARouter's own services, among them the one that inject() uses.
        ARouter.getInstance().addRouteGroup(`ARouter$$Group$$arouter`())
        routes.entries.groupBy { it.key.split('/')[1] }.forEach { (group, paths) ->
            ARouter.getInstance().addRouteGroup { atlas ->
                paths.forEach { (path, className) ->
                    val clazz = try {
                        Class.forName(className)
                    } catch (e: ClassNotFoundException) {
                        null
                    }
                    if (clazz != null) {
                        val type = if (IProvider::class.java.isAssignableFrom(clazz)) RouteType.PROVIDER else RouteType.ACTIVITY
                        atlas[path] = RouteMeta.build(type, clazz, path, group, null, -1, Int.MIN_VALUE)
                    }
                }
            }
        }
    }

    /**
     * The provider registered at [path], created and initialised on first use.
     */
    fun getProvider(path: String): Any? = ARouter.getInstance().build(path).navigation()

    fun navigate(context: Context?, path: String) {
        navigate(context, ARouter.getInstance().build(path))
    }

    /**
     * No interceptor is registered, so navigation takes the green channel.
     */
    fun navigate(context: Context?, postcard: Postcard) {
        postcard.greenChannel().navigation(context)
    }

    fun navigate(context: Context?, postcard: Postcard, callBack: PRouterCallBack) {
        postcard.greenChannel().navigation(context, object : NavCallback() {
            override fun onArrival(postcard: Postcard) = callBack.onSuccess()

            override fun onLost(postcard: Postcard) = callBack.onError(PRouterCallBack.TYPE.LOST, postcard.path)

            override fun onInterrupt(postcard: Postcard) = callBack.onError(PRouterCallBack.TYPE.INTERRUPT, postcard.path)
        })
    }
}
