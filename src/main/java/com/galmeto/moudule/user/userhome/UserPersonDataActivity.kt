/*
 * Shows a user's profile page. setViewData injects the uid from the intent, wires the back and
 * edit buttons, and asks UserHomeViewModel to load that user's home page. Results arrive through
 * the LiveData observed in observeLiveData, and bindUserData writes them into views found through
 * findViewCached. needRefresh is set when the edit screen is opened, so the next onStart reloads
 * the same uid.
 */
package com.galmeto.moudule.user.userhome

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.UserHomePageModel
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.ext.birthDayAgeFormat
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.getConstellationStr
import com.galmeto.moudule.user.R

import de.hdodenhof.circleimageview.CircleImageView

class UserPersonDataActivity: BaseActivity<UserHomeViewModel>() {

    // Filled from the "uid" intent extra by UserPersonDataActivity$$ARouter$$Autowired.
    @JvmField
    var uid: Int = 0

    /**
     * Set when the edit screen is opened; onStart does one reload for it and then clears it.
     */
    var needRefresh = false

    @JvmField
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun requestLayoutId(): Int = R.layout.activity_user_person_data

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before loadUserHomePage below, otherwise uid is still its default of 0 when the
        // page is requested.
        ARouter.getInstance().inject(this)
        findViewCached<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewCached<LinearLayout>(R.id.llEdit).setOnClickListener {
            PRouter.navigate(this, "/userCenter/UserInfoEditActivity")
            // Set after navigating away, so coming back to this screen triggers a reload in
            // onStart.
            needRefresh = true
        }
        viewModel.loadUserHomePage(uid)
    }

    override fun onStart() {
        super.onStart()
        if (needRefresh) {
            // Cleared before reloading so that one visit to the edit screen causes only one extra
            // load.
            needRefresh = false
            viewModel.loadUserHomePage(uid)
        }
    }

    override fun initView(contentView: View) {
        super.initView(contentView)
    }

    override fun observeLiveData() {
        viewModel.getUserHomePageLiveData().observe(this, Observer { userData ->
            userData?.let { bindUserData(it) }
        })
    }

    fun bindUserData(userData: UserHomePageModel) {
        ImageLoader.with(this).load(userData.avatar).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(findViewCached<CircleImageView>(R.id.ivAvatar))
        findViewCached<TextView>(R.id.tvName).text = userData.nickname
        findViewCached<TextView>(R.id.tvUid).text = "ID:${userData.uid}"
        findViewCached<TextView>(R.id.tvSign).text = "个性签名:${userData.sign}"
        findViewCached<TextView>(R.id.tvSex).text = "性别:${userData.sex}"
        // Age is treated as a date split on "-". For example, "1995-08-21" gives three parts, so
        // "08" and "21" go to getConstellationStr; any other shape leaves tvConstellation
        // untouched.
        val birth = userData.age?.split("-")
        if(birth?.size == 3){
            val constellationStr = getConstellationStr(birth[1],birth[2])
            findViewCached<TextView>(R.id.tvConstellation).text = "星座:${constellationStr}"
        }
        // tvAge is only written for a non-empty age; otherwise it keeps whatever text it had
        // before.
        if (!TextUtils.isEmpty(userData.age)) {
            findViewCached<TextView>(R.id.tvAge).text = "年龄:${userData.age?.birthDayAgeFormat()} 岁"
        }
        findViewCached<TextView>(R.id.tvState).text = "状态:${userData.online_status}"
    }

    // Looks a view up once and keeps it for later calls.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        var view = viewCache[id]
        // Ids that findViewById does not find are not stored, so later calls look them up again.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    /**
     * Cached entries keep pointing at the views found earlier; clearing forces fresh findViewById
     * lookups on later calls.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    override fun isToolBarEnable(): Boolean = false
}
