/*
 * Shows the user's dress-up items in a four-column grid, lets them preview an entry and wear or
 * take it off, and toggles the fan effect. setViewData sets up the transparent bars, the avatar,
 * the grid and its click handlers, then asks the view model to load the list. observeLiveData
 * fills the adapter and dressUpItems from dressUpList, and sets the fan switch from dressUpInfo. A
 * wear click sends a request through the view model. Its success callback flips the clicked button
 * and rewrites the onuse flags across dressUpItems, using currentFlag or selectedId, before the
 * grid is redrawn.
 */
package com.galmeto.moudule.user.achievement

import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.basebean.bean.DressUpBean
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.OsInfoUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.LifeCircleCall
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.MyDressUpAdapter

import kotlinx.android.synthetic.main.activity_my_decorate.*

/**
 * 描述：装扮页
 */
class MyDecorateActivity : BaseActivity<MyAchievementViewModel>() {

    /**特效列表对象*/
    private var dressUpItems: MutableList<MyDressUpItem>? = null

    companion object  {
        const val TYPE_WEAR_SINGLE = 1
        const val TYPE_WEAR_MULTI = 2

        const val STATE_ON = 1
        const val STATE_OFF = 2
    }


    // Flag sent by the last avatar request, or "unweare" when taking one off; avatarAdapterChange
    // marks as worn only the type-1 beans whose flag equals it.
    private var currentFlag = ""
    // Id of the last worn effect, or 0 after taking one off; read by effectAdapterChange.
    private var selectedId = 0

    /**
     * 装扮列表适配器
     */
    private val adapter: MyDressUpAdapter by lazy {
        MyDressUpAdapter(dressUpItems).apply {
            // onuse is read before the request, so the callbacks get the state before the change:
            // true means the request took the item off.
            setOnAvatarClick { item, view ->
                val onuse = item.onuse == 1
                if (item.type == 1) {  // 点击的是头像

                    // Wearing sends the bean's flag and taking off sends "unweare"; it is stored
                    // before the request so the callback can compare against it.
                    val flag = if (onuse) "unweare" else item.flag

                    currentFlag = flag

                    viewModel.wearAvatar(flag, LifeCircleCall<Any>(this@MyDecorateActivity) {
                        updateWearButton(onuse, view)
                        avatarAdapterChange(onuse, item)
                    })

                } else if (item.type == 2) { // 点击的是特效
                    // Each effect_type has its own request; taking off sends "0" instead of the
                    // item's id.
                    if (item.effect_type == 1) {
                        viewModel.wearEffect(if (onuse) "0" else item.id, LifeCircleCall<Any>(this@MyDecorateActivity) {
                            updateWearButton(onuse, view)
                            effectAdapterChange(onuse, item)
                        })
                    } else if (item.effect_type == 2) {
                        viewModel.wearSecondEffect(if (onuse) "0" else item.id, LifeCircleCall<Any>(this@MyDecorateActivity) {
                            updateWearButton(onuse, view)
                            effectAdapterChange(onuse, item)
                        })
                    }
                }
            }
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_my_decorate
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setToolbar(decorateToolbar)
        toolbar.setBackgroundColor(getColor(R.color.transparent))
        StatusBarUtil.transparentStatusBar(this)

        // When needFixNavigationBar is true, the translucent navigation flag is cleared while
        // content is still laid out behind the status bar.
        if (OsInfoUtil.needFixNavigationBar()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // view_status is sized to the status bar height so the layout below it starts under
            // the transparent status bar.
            var params: ConstraintLayout.LayoutParams =
                view_status.layoutParams as ConstraintLayout.LayoutParams
            params.height = StatusBarUtil.getStatusBarHeight(this)
            view_status.layoutParams = params
        }

        ImageLoader.with(this@MyDecorateActivity)
            .load(UserInfoManager.getUserInfo()!!.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .asBigAvatar(ivDecorateAvatar)

        rvMyDressUp.adapter = adapter
        rvMyDressUp.layoutManager = GridLayoutManager(
            this@MyDecorateActivity,
            4
        ).apply {
            // TYPE_EFFECT entries fill the whole row of 4 spans and every other entry fills one
            // cell.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val item = adapter.getItem(position)
                    return if (item!!.getItemType() == MyDressUpItem.TYPE_EFFECT) 4
                    else 1
                }
            }
        }

        rvMyDressUp.addItemDecoration(MyDressUpItemDecoration())
        // Only TYPE_AVATAR entries yield a bean; for other entries item stays null and item?.run
        // skips the preview.
        adapter.setOnItemChildClickListener { _, view, position ->
            var item: DressUpBean? = null
            if (adapter.getItem(position)!!.getItemType() == MyDressUpItem.TYPE_AVATAR) {
                item = adapter.getItem(position)!!.data as DressUpBean
            }
            when (view.id) {
                R.id.cvItemDressImg -> {
                    item?.run {
                        // Type 1 plays an animation over the avatar on the image background, and
                        // type 2 plays the bean's mp4 on a black background with the avatar
                        // hidden.
                        if (type == 1) {
                            swbDecAvatar.visibility = View.VISIBLE
                            videoViewMyEnterBg.visibility = View.GONE
                            ivMyAvatarBg.background =
                                getDrawable(R.drawable.dp_get_img_bg)
                            rlMyDecorateAvatar.visibility = View.VISIBLE
                            swbDecAvatar.loadNet(this.img)
                            swbDecAvatar.setAutoPlay(true)
                        } else if (type == 2) {
                            videoViewMyEnterBg.visibility = View.VISIBLE
                            swbDecAvatar.visibility = View.GONE
                            rlMyDecorateAvatar.visibility = View.GONE
                            ivMyAvatarBg.setBackgroundColor(getColor(R.color.black))
                            videoViewMyEnterBg.setVideoURI(Uri.parse(this.mp4))
                            videoViewMyEnterBg.start()
                        }

                        llDressSelect.visibility = View.VISIBLE
                        tvDecorateName.text = "名称：${name}"
                        tvDecorateDesc.text = "获取方式：${desctxt}"

                        // Clears isSelected on every avatar entry, then sets it on the clicked
                        // one, so at most one entry is highlighted.
                        adapter.data.map {
                            if (it.type == MyDressUpItem.TYPE_AVATAR) (it.data as DressUpBean).isSelected = false
                        }
                        adapter.getItem(position)?.let {
                            (it.data as DressUpBean).isSelected = true
                        }
                        adapter.notifyDataSetChanged()

                    }

                }

            }

        }

        viewModel.loadDressUpList()
    }

    /**
     * 根据操作前的佩戴状态更新按钮
     */
    private fun updateWearButton(onuse: Boolean, view: View) {
        // onuse is the state before the request: true means the item was just taken off, so the
        // button goes back to the selected "佩戴" look; false means it was just worn, so the button
        // shows "取下" and a success toast.
        if (onuse) {
            val button = view as TextView
            button.isSelected = true
            button.text = "佩戴"
            button.setTextColor(Color.parseColor("#191919"))
        } else {
            val button = view as TextView
            button.isSelected = false
            button.text = "取下"
            button.setTextColor(Color.parseColor("#CE9A55"))
            "佩戴成功".asToast(button.context)
        }
    }

    override fun observeLiveData() {
        // The checked-change listener is attached after isChecked is set, so on the first emission
        // the initial value does not trigger switchFansEffects.
        viewModel.dressUpInfo.observe(this, Observer {
            llFansLayout.visibility = if (it.fans.isHas_fans) View.VISIBLE else View.GONE
            sbSwitchfan.isChecked = it.fans.switch_fans_effects == 1
            sbSwitchfan.setOnCheckedChangeListener { _, isChecked ->
                viewModel.switchFansEffects(if (isChecked) 1 else 0)
            }
        })
        viewModel.dressUpList.observe(this, Observer {
            // A null list changes nothing and an empty one shows the empty view; any other list
            // goes to both dressUpItems and the adapter, and the wear callbacks then edit entries
            // in dressUpItems.
            when {
                it == null -> {
                }

                it.isEmpty() -> {
                    emptyView.setEmptyIcon(com.galmeto.base.R.drawable.homepage_img_no)
                    emptyView.setEmptyTips("您还没有装扮")
                    emptyView.setErrorType(2)
                    emptyView.visibility = View.VISIBLE
                }

                else -> {
                    dressUpItems = it
                    adapter.setNewData(it)
                }
            }
        })
    }


    // Spreads the column gaps evenly for the 4-column grid. With px = 44, columns 0–3 get
    // left/right insets of 0/33, 11/22, 22/11 and 33/0, so each inner gap is 33 + 11 = 44 and the
    // outer edges get none. Full-row entries get only a left inset of px.
    inner class MyDressUpItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
            if (layoutParams.spanSize == 4) {
                outRect.left = ViewUtil.dp2px(11f)
            } else {
                val column = layoutParams.spanIndex
                val px = ViewUtil.dp2px(11f)
                outRect.left = column * px / 4
                outRect.right = px - (column + 1) * px / 4
                outRect.bottom = ViewUtil.dp2px(11f)
            }
        }
    }

    // Rewrites onuse on every type-1 bean: 1 if its flag equals currentFlag, else 0. After a
    // take-off, currentFlag is "unweare", so every bean with a different flag ends up at 0.
    private fun avatarAdapterChange(onuse: Boolean, data: DressUpBean?) {
        dressUpItems?.map {
            if (it.data is DressUpBean) {
                if ((it.data as DressUpBean).type == 1) {
                    (it.data as DressUpBean).onuse =
                        if ((it.data as DressUpBean).flag == currentFlag) 1 else 0
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun effectAdapterChange(onuse: Boolean, data: DressUpBean?) {
        // Wearing an effect with id "7" sets selectedId to 7; taking one off sets it to 0. toInt
        // throws NumberFormatException for a non-numeric id.
        selectedId = if (onuse) 0 else {
            data!!.id.toInt()
        }
        // The type-2 beans of the same effect_type are compared against selectedId; the other kind is
        // worn through its own request and keeps its state.
        dressUpItems?.map {
            if (it.data is DressUpBean) {
                if ((it.data as DressUpBean).type == 2 && (it.data as DressUpBean).effect_type == data!!.effect_type) {
                    (it.data as DressUpBean).onuse =
                        if (selectedId != 0 && (it.data as DressUpBean).id.toInt() == selectedId) 1 else 0
                }
            }
        }
        adapter.notifyDataSetChanged()
    }
}
