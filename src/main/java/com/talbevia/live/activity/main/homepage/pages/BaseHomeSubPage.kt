/*
 * Runs one home list page in a fixed order. First initData builds the subclass's adapter. Then
 * initView binds it to a two-column grid and wires taps and pull-to-refresh, and lazyFetcher
 * starts the first fetch. Every fetch goes through fetchData, which reports true to the listener
 * and asks the view model for the list of getPageType. The list observer and the error observer
 * both end the spinner through onFetchEnd. A tapped room goes to enterLiveRoom, and the wrap that
 * comes back opens the viewer room.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.LiveModel
import com.galmeto.base.BaseLazyLoadFragment
import com.galmeto.base.comvm.EnterRoomVm
import com.quararen.prouter.PRouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talbevia.live.R

/**
 * A home page listing the rooms of its type ([getPageType]) in a pull-to-refresh grid; a tapped
 * room is entered through the view model. The page tells its [RefreshListener] when a fetch starts
 * and ends.
 */
abstract class BaseHomeSubPage<T : HomeSubPageViewModel> : BaseLazyLoadFragment<T>() {

    /**
     * fetchData sends onRefresh(true) and onFetchEnd sends onRefresh(false), so each answered
     * fetch gives one true and then one false. onListScrolled has an empty default, so
     * implementers may skip it.
     */
    interface RefreshListener {
        fun onRefresh(refresh: Boolean)
        fun onListScrolled(scrolled: Boolean) {}
    }

    /**
     * This is exposed as a plain field so Java subclasses can read it. While it is null, fetches
     * are reported to no one.
     */
    @JvmField
    protected var refreshListener: RefreshListener? = null

    /**
     * Assigned in initData. That must run before initView and the observers touch it, or the
     * lateinit read throws.
     */
    private lateinit var roomAdapter: BaseQuickAdapter<LiveModel, BaseViewHolder>

    fun setRefreshListener(listener: RefreshListener) {
        refreshListener = listener
    }

    abstract fun createAdapter(): BaseQuickAdapter<LiveModel, BaseViewHolder>

    abstract fun getPageType(): String

    open fun onValueChange(value: String) {}

    /**
     * Searches the fragment's view, so it returns null before the view exists or after it is gone.
     * The non-null casts in initView and in the list observer need both the view and the ids to be
     * present.
     */
    open fun findViewById(id: Int): View? = view?.findViewById(id)

    open fun clearViewCache() {}

    override fun initData(argments: Bundle?) {
        roomAdapter = createAdapter()
    }

    override fun initView(rootView: View) {
        val rv = findViewById(R.id.recycler_view) as RecyclerView
        // Two columns: for example, 5 rooms fill rows of 2, 2 and 1.
        rv.layoutManager = GridLayoutManager(context, 2)
        roomAdapter.bindToRecyclerView(rv)
        // The position indexes the adapter's data as it stands at tap time. Each delivered list
        // replaces that data through setNewData.
        roomAdapter.setOnItemClickListener { _, _, position -> viewModel.enterLiveRoom(roomAdapter.data[position]) }
        (findViewById(R.id.refresh_layout) as SmartRefreshLayout?)?.setOnRefreshListener { fetchData() }
    }

    override fun observeLiveData() {
        // The observers are tied to this fragment's lifecycle, so answers that arrive after it is
        // destroyed are not delivered.
        viewModel.anchorLiveData.observe(this) { list ->
            roomAdapter.setNewData(list)
            // The flag lives in the companion and is shared. The first page of any type to receive
            // a list after setRefreshData(true) scrolls its grid to the top and clears the flag
            // for all other pages.
            if (needScrollToTop) {
                (findViewById(R.id.recycler_view) as RecyclerView).scrollToPosition(0)
                needScrollToTop = false
            }
            onFetchEnd()
        }
        // A failed fetch still ends the spinner and reports false, and the previous list stays
        // shown.
        viewModel.anchorErrorLiveData.observe(this) { onFetchEnd() }
        // A null wrap opens nothing.
        viewModel.entenModelLiveData.observe(this) { wrap -> wrap?.let { gotoRoom(it) } }
        viewModel.blackDialogLiveData.observe(this) { EnterRoomVm.showProhibitDialog(requireContext(), getSupportFM()) }
        // The password the dialog returns is passed with the same model to fetchEntenModel.
        viewModel.showSecretDialogLiveModel.observe(this) { model ->
            EnterRoomVm.askRoomPassword(getSupportFM()) { viewModel.fetchEntenModel(model, it) }
        }
    }

    private fun onFetchEnd() {
        (findViewById(R.id.refresh_layout) as SmartRefreshLayout?)?.finishRefresh()
        refreshListener?.onRefresh(false)
    }

    /**
     * The first fetch waits for the base fragment's lazy-load trigger, not for view creation.
     */
    override fun lazyFetcher(savedInstanceState: Bundle?) = fetchData()

    open fun fetchData() {
        refreshListener?.onRefresh(true)
        viewModel.loadLiveList(getPageType())
    }

    fun refreshPage() = fetchData()

    /** Opens the room with this page's rooms as the list to swipe through. */
    open fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // ROOM_LIST is a new ArrayList copied from the adapter's current data, so later changes to
        // this page's list don't reach the room. fromType carries this page's type.
        PRouter.navigate(context, ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel).withSerializable("entenModel", data.entenModel)
            .withSerializable("fromType", getPageType()).withSerializable("ROOM_LIST", ArrayList(roomAdapter.data)))
    }

    companion object {
        /** Set when the live tab is tapped to reload: the next list shows from its top. */
        var needScrollToTop = false

        /**
         * Call with true before a reload so the next delivered list starts at its top.
         */
        fun setRefreshData(refresh: Boolean) {
            needScrollToTop = refresh
        }
    }
}
