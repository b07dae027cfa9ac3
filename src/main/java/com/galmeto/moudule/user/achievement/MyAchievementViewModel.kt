/*
 * Loads the user's dress-up items and builds the grid rows that the adapter shows. The wear calls
 * and the fans-effect switch send changes for the current user and toast any error message. repo
 * and uid are getters, so every call looks them up again.
 */
package com.galmeto.moudule.user.achievement

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.DressUpInfo
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import io.reactivex.Observable

/**
 * The user's dress-up items, and wearing or taking them off.
 */
class MyAchievementViewModel(application: Application) : BaseViewModel(application) {

    val dressUpInfo = MutableLiveData<DressUpInfo>()

    /**
     * The grid's rows: a title row for each kind the user has, then its items; null when the load failed.
     */
    val dressUpList = MutableLiveData<MutableList<MyDressUpItem>?>()

    private val repo get() = getRepo(UserReposity::class.java)

    private val uid get() = UserInfoManager.getUserId()

    fun loadDressUpList() {
        repo.getDressUpList(uid).subscribe({ info ->
            dressUpInfo.value = info
            dressUpList.value = mutableListOf<MyDressUpItem>().apply {
                // Only kinds 1 and 2 become sections, in that order. List types 2, 1, 3, 2 give
                // the first title, the kind-1 item, the second title and the two kind-2 items, and
                // the kind-3 item is dropped.
                for ((type, title) in listOf(1 to "头像框", 2 to "进场特效")) {
                    val items = info.list.filter { it.type == type }
                    if (items.isEmpty()) continue
                    // Title rows use TYPE_EFFECT with the title string as their data, and items
                    // use TYPE_AVATAR with the bean, which is the pairing MyDressUpAdapter
                    // expects.
                    add(MyDressUpItem(MyDressUpItem.TYPE_EFFECT, title))
                    items.mapTo(this) { MyDressUpItem(MyDressUpItem.TYPE_AVATAR, it) }
                }
            }
        }, { dressUpList.value = null }).bindLife()
    }

    fun wearAvatar(flag: String, call: LifeCircleCall<Any>) = wear(repo.wearAvatar(uid, flag), call)

    fun wearEffect(id: String, call: LifeCircleCall<Any>) = wear(repo.wearEffect(uid, id), call)

    fun wearSecondEffect(id: String, call: LifeCircleCall<Any>) = wear(repo.wearSecondEffect(uid, id), call)

    fun switchFansEffects(switch: Int) {
        // A success is ignored; only a failure is seen, as a toast.
        repo.switchFansEffects(uid, switch).subscribe({}, ::toast).bindLife()
    }

    /**
     * The call hears of the change once the server has stored it; a refusal is shown.
     */
    private fun wear(request: Observable<Any>, call: LifeCircleCall<Any>) {
        request.subscribe({ call.invoke(it) }, ::toast).bindLife()
    }

    private fun toast(e: Throwable) {
        ToastUtil.show(getApplication(), e.message)
    }
}
