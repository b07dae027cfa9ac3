/*
 * Hosts the moments page: a ViewPager with the pages in pageList, a MagicIndicator tab strip bound
 * to it, and buttons that open the mine screen and the publish screen. The selected tab is shared
 * through an activity-scoped DynamicPageVm: page changes call selectTab, the currentTab LiveData
 * is observed to recolor the title views, and syncCurrentPage writes the pager position back when
 * the fragment becomes visible again. An IM listener, registered in initData and removed in
 * onDestroy, shows a new-follow dot that page 0 hides again. Dialog, refresh and upload callbacks
 * from outside are forwarded through small listener interfaces.
 */
package com.quararen.moment.dynamic

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.im.BaseIMMElem
import com.example.basebean.bean.im.msg.IMMessage
import com.im.libim.IMMiddleInterface
import com.im.libim.iminterface.IMC2cExtraMsgLister
import com.quararen.moment.R
import com.quararen.moment.dynamic.page.MomentListFragment
import com.quararen.moment.dynamic.page.MomentVideoFragment
import com.quararen.prouter.PRouter
import com.quararen.ut.ViewUtil
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.NewUploadMomentHelper
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.ext.asToast
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.widget.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class MomentFragment : SimpleBaseFragment(), NewUploadMomentHelper.UploadListenerWrap {

    /**
     * Scoped to the activity, so other fragments of the same activity get the same instance; if
     * there is no activity on first access, lazy keeps null for good and every tab sync below is
     * skipped.
     */
    private val mDynamicPageVm by lazy {
        activity?.run {
            ViewModelProviders.of(this).get(DynamicPageVm::class.java)
        }
    }

    /**
     * Each change of currentTab goes to updateTabColors, so recoloring follows the view model and
     * not the pager directly.
     */
    override fun observeLiveData() {
        super.observeLiveData()
        mDynamicPageVm?.currentTab()?.let { liveData ->
            liveData.observe(this, Observer {
                updateTabColors(it)
            })
        }
    }

    /**
     * Writing the pager's item into currentTab fires the observer above, which recolors the titles
     * for that index.
     */
    fun syncCurrentPage() {
        mDynamicPageVm?.currentTab()?.value = requireView().findViewById<ViewPager>(R.id.vpMomentPages).currentItem
    }


    override fun requestLayoutId() = R.layout.moment_fragment


    /**
     * Registered here and removed in onDestroy, so the listener spans the whole fragment life; its
     * callback uses view?. because it can arrive while no view exists.
     */
    override fun initData(argments: Bundle?) {
        IMMiddleInterface.addC2cExtraMsgLister(imC2cExtraMsgLister)
    }

    private var showDialog: ShowDialog? = null

    fun bindShowDialog(showDialog: ShowDialog) {
        this.showDialog = showDialog
    }

    /**
     * getCount returns this array's size, so the navigator builds exactly one title view.
     */
    private val tabTitles = arrayOf("")

    /**
     * Not part of pageList; it is only told about visibility in setUserVisibleHint.
     */
    private val videoFragment: MomentVideoFragment = MomentVideoFragment()
    private val listFragment: MomentListFragment = MomentListFragment.newInstance("")
    private val pageList by lazy {
        listOf(listFragment)
    }

    override fun onDestroy() {
        super.onDestroy()
        IMMiddleInterface.removeC2cExtraMsgLister(imC2cExtraMsgLister)
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    private val imC2cExtraMsgLister = object : IMC2cExtraMsgLister {
        override fun onReceiveMsg(imMessage: IMMessage<BaseIMMElem>) {
            // Only messages whose userAction equals 70 show followNewDot, and only when
            // ChannelUtil.isBaiduChannel returns false.
            if (imMessage.baseIMMessageBean.userAction == 70) {
                if (!ChannelUtil.isBaiduChannel())
                    view?.findViewById<View>(R.id.followNewDot)?.visibility = View.VISIBLE
            }
        }
    }

    override fun initView(rootView: View?) {
        // The limit equals the page count, so the pager keeps every page in pageList alive.
        requireView().findViewById<ViewPager>(R.id.vpMomentPages).setOffscreenPageLimit(pageList.size)
        requireView().findViewById<ViewPager>(R.id.vpMomentPages).adapter = CommonPagerAdapter(pageList, supportFM)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.setScrollPivotX(0.7f)
        commonNavigator.setAdapter(commonNavigatorAdapter)
        requireView().findViewById<MagicIndicator>(R.id.miMomentTabs).setNavigator(commonNavigator)
        // Links the indicator's scroll and selection to the pager so both move together.
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.miMomentTabs), requireView().findViewById<ViewPager>(R.id.vpMomentPages))
        requireView().findViewById<ViewPager>(R.id.vpMomentPages).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Selecting page 0 hides the new-follow dot that the IM listener shows.
                if (position == 0) {
                    requireView().findViewById<View>(R.id.followNewDot).visibility = View.GONE
                }
                this@MomentFragment.mDynamicPageVm?.selectTab(position)

                // Only with a bound refreshListener: index 3 shows the mask and turns refreshing
                // on, any other index hides the mask and turns it off.
                this@MomentFragment.refreshListener?.let {
                    if (position == 3) {
                        requireView().findViewById<ImageView>(R.id.ivMask).visibility = View.VISIBLE
                        this@MomentFragment.refreshListener!!.setRefreshing(true)
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivMask).visibility = View.GONE
                        this@MomentFragment.refreshListener!!.setRefreshing(false)
                    }
                }
            }


        })

        requireView().findViewById<ImageView>(R.id.ivMine).setOnClickListener {
            PRouter.navigate(requireContext(), "/home/mine")
        }

        requireView().findViewById<ImageView>(R.id.ivPublish).setOnClickListener {
            PRouter.navigate(context, ARouter.getInstance().build("/Moment/MomentPublicActivity"))

        }
        requireView().findViewById<ViewPager>(R.id.vpMomentPages).setCurrentItem(0)

        // A dialog request from the list page reaches the bound ShowDialog; nothing happens if
        // bindShowDialog was never called.
        listFragment.setShowDialogListener {
            this@MomentFragment.showDialog?.let {
                this@MomentFragment.showDialog?.showDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered on each resume, so this fragment gets upload progress, success and error
        // callbacks.
        NewUploadMomentHelper.setCallBack(this)
    }


    private fun initStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= 19) {
            // The cast requires the status spacer to sit in a RelativeLayout; its height is set to
            // the status bar height, and only on API 19 or later.
            val params = requireView().findViewById<View>(R.id.view_moment_status).getLayoutParams() as RelativeLayout.LayoutParams
            params.height = StatusBarUtil.getStatusBarHeight(activity)
            requireView().findViewById<View>(R.id.view_moment_status).setLayoutParams(params)
        }
    }

    private val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return tabTitles.size
        }

        // Colors follow the dark-mode state when the title is built; updateTabColors repaints them
        // later. Each built view is kept in titleViews, and a tap sets the pager to that title's
        // index.
        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
            simplePagerTitleView.setText(tabTitles[index])
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            val padding = ViewUtil.dp2px(2f)
            simplePagerTitleView.setPadding(padding, 0, padding, 0)
            if (DarkModeManager.isDarkMode()) {
                simplePagerTitleView.normalColor = resources.getColor(R.color.color_15_text)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.color_16_text)
            } else {
                simplePagerTitleView.normalColor = resources.getColor(R.color.color_17_text)
                simplePagerTitleView.selectedColor = resources.getColor(R.color.color_18_text)
            }
            titleViews.add(simplePagerTitleView)
            simplePagerTitleView.setOnClickListener { _ ->
                requireView().findViewById<ViewPager>(R.id.vpMomentPages).currentItem = index
            }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            return QiliaoIndicator(context)
        }
    }

    fun getViewPager(): ViewPager? {
        // Returns null when the fragment has no view.
        return view?.findViewById(R.id.vpMomentPages)
    }


    private val titleViews = ArrayList<ScaleTransitionPagerTitleView>()

    interface RefreshListener {
        fun setRefreshing(refresh: Boolean)
    }

    var refreshListener: RefreshListener? = null

    fun bindRefreshListener(refreshListener: RefreshListener) {
        this.refreshListener = refreshListener
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // When hidden, the hint goes to videoFragment and the pager resets to page 0; when shown
        // with a view, syncCurrentPage republishes the pager item so the colors match it. Both run
        // before super.
        if (!isVisibleToUser) {
            videoFragment.setUserVisibleHint(isVisibleToUser)
            view?.findViewById<ViewPager>(R.id.vpMomentPages)?.currentItem = 0

        } else if (view != null) {
            syncCurrentPage()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }


    /**
     * In dark mode the dark palette is always used; in light mode the dark palette is used only
     * when currentTab is 3. Each view first gets its normal color, then the selected color if its
     * index equals currentTab. Example: light mode, currentTab 0, one title: that view ends with
     * color_18_text. A null currentTab leaves every title in its normal color.
     */
    private fun updateTabColors(currentTab: Int?) {
        titleViews.forEachIndexed { i, view ->
            if (DarkModeManager.isDarkMode()) {
                view.normalColor = resources.getColor(R.color.color_15_text)
                view.selectedColor = resources.getColor(R.color.color_16_text)
                view.setTextColor(view.normalColor)
                if (currentTab == i)
                    view.setTextColor(view.selectedColor)

            } else {
                (if (currentTab == 3) {
                    view.normalColor = resources.getColor(R.color.color_15_text)
                    view.selectedColor = resources.getColor(R.color.color_16_text)
                } else {
                    view.normalColor = resources.getColor(R.color.color_17_text)
                    view.selectedColor = resources.getColor(R.color.color_18_text)
                }).also {
                    view.setTextColor(view.normalColor)
                    if (currentTab == i)
                        view.setTextColor(view.selectedColor)
                }
            }
        }

    }


    interface ShowDialog {
        fun showDialog()

    }

    override fun onProgress(current: Long, total: Long, isSuccess: Boolean, momentId: String?) {
        super.onProgress(current, total, isSuccess, momentId)
    }

    override fun onSuccess() {
        "".asToast()
    }

    override fun onError(errorMessage: String) {
        // Runs the interface's own handling, then shows the error text as a toast.
        super.onError(errorMessage)
        errorMessage.asToast()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The navigator of a view made again adds its own titles.
        titleViews.clear()
    }

}
