/*
 * Binds a RecyclerView feed that mixes moment posts (view type 0) with ad slots (view type 1),
 * each wrapped in a MultipleMomentBean. Moment rows use DyHolder, which on creation registers its
 * video player with the given lifecycle owner and attaches a controller. bindItem then fills in
 * the avatar, badges, counters and topic links, and shows one of three media forms: a single
 * image, a three-column grid through the nested ImgAdapter, or a video. Ad rows take the bean's
 * prebuilt ad view and move it into their own container. Callers react through onMomentClick and
 * onTopicClick, and setNewData resets the shared ListEngineManager before the base adapter takes
 * the new list.
 */
package com.quararen.moment.dynamic

import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.MomentModel
import com.hapi.player.video.list.LifeCircleListVideoPlayer
import com.hapi.player.video.list.ListEngineManager
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.ut.ViewUtil
import com.quararen.widget.RoundImageView
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.base.widget.SquareImageView
import de.hdodenhof.circleimageview.CircleImageView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * The lifecycle owner is kept so each DyHolder can add its video player as an observer of this
 * lifecycle when the holder is created.
 */
class AdDynamicAdapter(val lifecycleOwner: LifecycleOwner)
    : BaseMultiItemQuickAdapter<MultipleMomentBean, BaseViewHolder>(ArrayList()) {
    /**
     * bindItem only ever hides the comment view on this flag and never sets it visible again, so
     * the flag should be set before rows are bound.
     */
    var hideComment = false

    /**
     * Receives the moment and an image index: 0 from a tap on the single cover image, or the
     * tapped cell's index from the image grid.
     */
    var onMomentClick: ((MomentModel, position: Int) -> Unit)? = null
    /**
     * Receives the tapped topic's name together with the id found at the same index in the
     * moment's comma-separated id list.
     */
    var onTopicClick: ((topicName: String, topicId: String) -> Unit)? = null

    /**
     * These type codes must match MultipleMomentBean.getType(), because onCreateDefViewHolder and
     * bindItem branch on the same 0 and 1.
     */
    init {
        addItemType(0, R.layout.item_dynamic)
        addItemType(1, R.layout.item_moment_ad)
    }

    /**
     * Asserts that both arguments are non-null, then hands all binding to bindItem.
     */
    override fun convert(helper: BaseViewHolder?, item: MultipleMomentBean?) {
        bindItem(helper!!, item!!)
    }

    /**
     * Type 0 must produce a DyHolder because bindItem casts the holder to it to reach the video
     * controller. Ad rows only need a plain holder.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            0 -> DyHolder(getItemView(R.layout.item_dynamic, parent))
            1 -> BaseViewHolder(getItemView(R.layout.item_moment_ad, parent))
            else -> super.onCreateDefViewHolder(parent, viewType)
        }
    }

    /**
     * ListEngineManager.reset() runs before the base adapter swaps in the new list, so the reset
     * happens while the old rows are still bound.
     */
    override fun setNewData(data: MutableList<MultipleMomentBean>?) {
        ListEngineManager.reset()
        super.setNewData(data)
    }

    /**
     * Spacing for the three-column image grid; the gap is 6dp converted to pixels for the current
     * screen.
     */
    inner class GridThreeItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View,
                                    parent: RecyclerView, state: RecyclerView.State) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            val position = params.viewLayoutPosition
            // Views with no layout position yet report a negative value and get no offsets.
            if (position < 0) return
            val gap = ScreenUtils.dip2px(view.getContext(), 6f)
            // Columns 0 and 1 get a right gap and the last column gets none. For example,
            // positions 3 and 4 get the gap and 5 gets 0. Every cell gets half the gap on top.
            val right = when (position % 3) {
                0, 1 -> gap
                else -> 0
            }
            outRect.set(0, gap / 2, right, 0)
        }
    }

    /**
     * Type 0 binds a full moment row and type 1 places an ad view. A type-0 bean with a null
     * moment model leaves the recycled row as it was, and any other type does nothing.
     */
    fun bindItem(holder: BaseViewHolder, bean: MultipleMomentBean): Unit {
        if (bean.getType() == 0) {
            (holder as DyHolder).let {
                bean.getMomentModel()?.let { model ->
                    it.addOnClickListener(R.id.ivAvatar)
                        .addOnClickListener(R.id.tvLike)
                        .addOnClickListener(R.id.tvShare)
                        .addOnClickListener(R.id.tvGift)
                        .addOnClickListener(R.id.flMore)
                        .addOnClickListener(R.id.follow_webp)
                        .addOnClickListener(R.id.tvComment)
                        .addOnClickListener(R.id.tvHotValue)
                        .addOnClickListener(R.id.llLiving)
                    // Rows are recycled, so each visibility below is set in both directions,
                    // except this one, which only hides the view.
                    if (hideComment) {
                        it.itemView.findViewById<TextView>(R.id.tvComment).visibility = View.GONE
                    }
                    ImageLoader.with(mContext).load(model.getAvatar())
                            .placeholder(R.drawable.default_circle_small)
                            .into(it.itemView.findViewById<CircleImageView>(R.id.ivAvatar))
                    if (model.isOn_live()) {
                        it.itemView.findViewById<LinearLayout>(R.id.llLiving).visibility = View.VISIBLE
                    } else {
                        it.itemView.findViewById<LinearLayout>(R.id.llLiving).visibility = View.GONE
                    }
                    // The medal image is shown and loaded only when its URL is non-empty. A
                    // missing medal object counts as empty.
                    if (!TextUtils.isEmpty(model.getMedals()?.getImg())) {
                        it.itemView.findViewById<SimpleWebpView>(R.id.ivOnImg).setVisibility(View.VISIBLE)
                        ImageLoader.with(mContext).load(model.getMedals()?.getImg())
                                .placeholder(R.drawable.default_circle_small)
                                .into(it.itemView.findViewById<SimpleWebpView>(R.id.ivOnImg))
                    } else {
                        it.itemView.findViewById<SimpleWebpView>(R.id.ivOnImg).setVisibility(View.GONE)
                    }
                    it.itemView.findViewById<TextView>(R.id.tvName).text = model.getNickname()
                    // The sex field is compared with one fixed literal; every other value,
                    // including null, gets the second icon.
                    it.itemView.findViewById<ImageView>(R.id.ivSex).setImageResource(if (model.getSex() == "男") R.drawable.moments_label_icon_men else R.drawable.moments_label_icon_girl)
                    it.itemView.findViewById<ImageView>(R.id.ivTop).setVisibility(if (model.isTop()) View.VISIBLE else View.GONE)
                    // An empty heat value is written back into the model as "0", so the integer
                    // parse below and the label both see a number. Values of 1000 or more switch
                    // to the double hot icon.
                    if (TextUtils.isEmpty(model.getHeat_num())) {
                        model.setHeat_num("0")
                    }
                    if (model.getHeat_num()?.toInt()!! >= 1000) {
                        it.itemView.findViewById<ImageView>(R.id.ivHot).setImageResource(R.drawable.moments_label_icon_hot_double)
                    } else {
                        it.itemView.findViewById<ImageView>(R.id.ivHot).setImageResource(R.drawable.moments_label_icon_hot)
                    }
                    it.itemView.findViewById<TextView>(R.id.tvHotValue).text = model.getHeat_num()
                    // The content view is reset to visible first, because a recycled row may have
                    // hidden it for an empty post.
                    it.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
                    if (TextUtils.isEmpty(model.getContent())) {
                        it.itemView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
                    } else {
                        it.itemView.findViewById<TextView>(R.id.tvContent).run {
                            setTopicContent(model, this) { topicName, topicId ->
                                onTopicClick?.invoke(topicName, topicId)
                            }
                        }
                    }
                    it.itemView.findViewById<TextView>(R.id.tvLike).setSelected(model.isIs_like())
                    it.itemView.findViewById<TextView>(R.id.tvLike).setText("${model.getLike_num()}")
                    it.itemView.findViewById<TextView>(R.id.tvShare).setText("${model.getShare_num()}")
                    it.itemView.findViewById<TextView>(R.id.tvGift).setText("${model.getGift_num()}")
                    it.itemView.findViewById<TextView>(R.id.tvComment).setText("${model.getComment_num()}")
                    // Review label: status 1 and 3 show their own literal text, while status 2 and
                    // any other value leave it hidden.
                    it.itemView.findViewById<TextView>(R.id.tvReViewing).visibility = View.GONE
                    if (model.getStatus() == 1) {
                        it.setText(R.id.tvReViewing, "审核中").setVisible(R.id.tvReViewing, true)
                    } else if (model.getStatus() == 2) {
                        it.itemView.findViewById<TextView>(R.id.tvReViewing).visibility = View.GONE
                    } else if (model.getStatus() == 3) {
                        it.setText(R.id.tvReViewing, "审核未通过").setVisible(R.id.tvReViewing, true)
                    } else {
                        it.itemView.findViewById<TextView>(R.id.tvReViewing).visibility = View.GONE
                    }

                    // init_time holds seconds, so it is multiplied by 1000 for Date's
                    // milliseconds; "1700000000" becomes 1700000000000 ms. It is formatted with
                    // the default locale and time zone, and the address is added after a dot only
                    // when present. When init_time is empty, the label keeps whatever a recycled
                    // row showed.
                    if (!TextUtils.isEmpty(model.getInit_time())) {
                        val simpleDateFormat = SimpleDateFormat("MM月dd日 HH:mm")
                        val date = simpleDateFormat.format(Date(model.getInit_time()!!.toLong() * 1000))
                        it.itemView.findViewById<TextView>(R.id.tvNameCity).text = date + "  " + (if (TextUtils.isEmpty(model.getAddress())) "" else "· " + model.getAddress())
                    }
                    // The follow button appears only when the post is not followed and its uid
                    // differs from the current user's id in string form.
                    if (!model.isIsfollow() && model.getUid() != UserInfoManager.getUserId().toString()) {
                        it.itemView.findViewById<SimpleWebpView>(R.id.follow_webp).setVisibility(View.VISIBLE)
                        it.itemView.findViewById<SimpleWebpView>(R.id.follow_webp).loadRes(R.drawable.moments_btn_follow_webp)
                    } else {
                        it.itemView.findViewById<SimpleWebpView>(R.id.follow_webp).setVisibility(View.GONE)
                    }
                    // mine_type "2" (video) gets the play-count suffix and any other type gets the
                    // view-count suffix. An empty count leaves the label untouched.
                    if (!TextUtils.isEmpty(model.getView_num())) {
                        if (model.getMine_type()=="2"){
                            it.itemView.findViewById<TextView>(R.id.tv_view_num).setText(model.getView_num()+"次播放")
                        }else{
                            it.itemView.findViewById<TextView>(R.id.tv_view_num).setText(model.getView_num()+"次浏览")
                        }
                    }
                    // The mask image marks official posts.
                    if (model.isIs_offical()) {
                        it.setVisible(R.id.ivMask, true)
                    } else {
                        it.setVisible(R.id.ivMask, false)
                    }
                    // mine_type "0" means text only, so the whole media frame is hidden.
                    if (model.getMine_type() == "0") {
                        holder.itemView.findViewById<FrameLayout>(R.id.flMedia).visibility = View.GONE
                    } else {
                        holder.itemView.findViewById<FrameLayout>(R.id.flMedia).visibility = View.VISIBLE
                    }
                    // All three media views are hidden before one is chosen, since a recycled
                    // holder may have shown a different kind.
                    holder.itemView.findViewById<RoundImageView>(R.id.ivCover).visibility = View.GONE
                    holder.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility = View.GONE
                    holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                    if (model.getMine_type() != "0") {
                        // The default box is 200x268 dp. For a single image or a video with a
                        // "w,h" size, 200dp wide (270dp if landscape) with height from the aspect
                        // ratio. At 3x density, an image of "1080,1920" gives width 600 and height
                        // 600/0.5625 = 1066. A landscape video of "1920,1080" gives 810x455, which
                        // is wider than tall, so it falls back to the default. A zero dimension
                        // also ends at the default through the final check.
                        var width = ViewUtil.dp2px(200f)
                        var height = ViewUtil.dp2px(268f)
                        if ((model.getMine_type() == "1" && model.getPic_path().size == 1) || model.getMine_type() == "2") {
                            if (!TextUtils.isEmpty(model.getSize())) {
                                model.getSize().split(",").let { data ->
                                    val mediaWidth = data[0].toInt()
                                    val mediaHeight = data[1].toInt()
                                    if (model.getMine_type() == "1") {
                                        width = if (mediaWidth > mediaHeight) ViewUtil.dp2px(270f) else ViewUtil.dp2px(200f)
                                        height = (width / (mediaWidth.toDouble() / mediaHeight.toDouble())).toInt()
                                    }
                                    if (model.getMine_type() == "2") {
                                        width = if (mediaWidth > mediaHeight) ViewUtil.dp2px(270f) else ViewUtil.dp2px(200f)
                                        height = (width / (mediaWidth.toDouble() / mediaHeight.toDouble())).toInt()
                                        if (width > height) {
                                            width = ViewUtil.dp2px(200f)
                                            height = ViewUtil.dp2px(268f)
                                        }
                                    }
                                    if ((mediaWidth == 0) || (mediaHeight == 0)) {
                                        width = ViewUtil.dp2px(200f)
                                        height = ViewUtil.dp2px(268f)
                                    }
                                }
                            }
                        }
                        if (model.getMine_type() == "1") {
                            if (model.getPic_path().size == 1) {
                                holder.itemView.findViewById<RoundImageView>(R.id.ivCover).visibility = View.VISIBLE
                                val layoutParams = holder.itemView.findViewById<RoundImageView>(R.id.ivCover).layoutParams
                                layoutParams.width = width
                                layoutParams.height = height
                                holder.itemView.findViewById<RoundImageView>(R.id.ivCover).layoutParams = layoutParams
                                // A landscape cover uses the horizontal placeholder. A portrait
                                // cover narrower than 0.45 of its height is stretched to 444dp
                                // tall; for example, 600x1400 px gives 0.43.
                                if (width > height) {
                                    ImageLoader.with(mContext).load(model.getPic_path()[0])
                                            .placeholder(R.drawable.moments_loading_img_picture_hor)
                                            .error(R.drawable.moments_loading_img_picture_hor)
                                            .into(holder.itemView.findViewById<RoundImageView>(R.id.ivCover))
                                } else {
                                    if (width.toFloat() / height < 0.45f) {
                                        layoutParams.height = ViewUtil.dp2px(444f)
                                        holder.itemView.findViewById<RoundImageView>(R.id.ivCover).layoutParams = layoutParams
                                    }
                                    Glide.with(mContext).load(model.getPic_path()[0]).placeholder(R.drawable.moments_loading_img_picture_ver).error(R.drawable.moments_loading_img_picture_ver).into(holder.itemView.findViewById<RoundImageView>(R.id.ivCover))
                                }
                            } else {//多张
                                // The grid adapter, layout manager and decoration are created only
                                // once per inner RecyclerView. Rebinding reuses them, so the
                                // decoration is never added twice. The model is assigned before
                                // the new data so that cell clicks report the right moment.
                                holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                                if (holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter == null) {
                                    holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = ImgAdapter()
                                    holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(mContext, 3)
                                    holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridThreeItemDecoration())
                                }
                                val imgAdapter = ((holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter) as ImgAdapter)
                                imgAdapter.model = model
                                imgAdapter.setNewData(model.getPic_path())
                            }
                        } else if (model.getMine_type() == "2") {
                            // The video player gets the computed box, the video URI and the moment
                            // bound to its controller. Playback itself is started later through
                            // DyHolder.startPlay.
                            holder.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility = View.VISIBLE
                            val layoutParams = holder.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).layoutParams
                            layoutParams.width = width
                            layoutParams.height = height
                            holder.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).layoutParams = layoutParams
                            holder.itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).setUp(Uri.parse(model.getVideo_path()))
                            (holder.getVideoController()).bindMoment(model)
                        }
                    }
                    // The cover click always reports index 0. The listener is set even when the
                    // cover is hidden for grid or video rows.
                    holder.itemView.findViewById<RoundImageView>(R.id.ivCover).setOnClickListener {
                        onMomentClick?.invoke(model, 0)
                    }
                }
            }
        } else if (bean.getType() == 1) {
            val adContainer = holder.itemView.findViewById<FrameLayout>(R.id.adContainer)
            adContainer.removeAllViews()
            // detach the ad view from its previous container before adding it here
            kotlin.runCatching {
                (bean.getAdView()?.parent as ViewGroup).removeView(bean.getAdView())
            }
            // Before the move, runCatching swallows the cast failure when the ad view has no
            // parent yet, so a first-time ad is added without error.
            adContainer.addView(bean.getAdView())
        }
    }

    /**
     * For each topic name, every "#name#" in the content becomes a clickable span that reports
     * that name and the id at the same index. For "hi #cat# and #cat#" with names ["cat"], spans
     * cover 3 to 8 and 13 to 18 (end exclusive). Each search restarts at the previous end, so the
     * loop moves forward and stops.
     */
    private fun setTopicContent(model: MomentModel, tvContent: TextView, onSpanClick: (String, String) -> Unit) {
        val style = SpannableString(model.getContent())
        val names = model.getTopic_name().split(",")
        val ids = model.getTopic_id().split(",")
        // An empty topic_name adds no spans, but the content is still set below as spannable text.
        if (!TextUtils.isEmpty(model.getTopic_name())) {
            var size = names.size
            for (i in 0 until size) {
                var from = 0
                while (model.getContent().indexOf("#${names[i]}#", from) != -1) {
                    val index = model.getContent().indexOf("#${names[i]}#", from)
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            onSpanClick(names[i], ids[i])
                        }

                        // Topic spans are drawn in a fixed red without underline instead of the
                        // default link style.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = false
                            ds.color = Color.parseColor("#F3455B")
                        }
                    }
                    var endIndex = index + names[i].length + 2
                    style.setSpan(clickableSpan, index, endIndex,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    from = endIndex
                }
            }
        }
        // Without LinkMovementMethod, the TextView does not pass taps to ClickableSpan.onClick.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.text = style
    }

    /**
     * Shows the image URLs of one multi-image moment. bindItem sets model before each new list,
     * and the click callback asserts that it is non-null.
     */
    inner class ImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dynamic_imgs, ArrayList()) {
        var model: MomentModel? = null
        override fun convert(helper: BaseViewHolder?, item: String?) {
            bindImage(helper!!, item!!)
        }

        protected fun bindImage(helper: BaseViewHolder, item: String): Unit {
            // Each cell is a third of the screen width after subtracting 38dp. For example, at
            // 1080 px wide and 3x density: (1080 - 114) / 3 = 322 px square.
            val cellSize = (mContext.resources.displayMetrics.widthPixels - ViewUtil.dp2px(38f)) * 1 / 3
            val layoutParams = ViewGroup.LayoutParams(cellSize, cellSize)
            helper.itemView.layoutParams = layoutParams
            helper.itemView.findViewById<SquareImageView>(R.id.ivSqu).setSquare(true)
            ImageLoader.with(mContext).load(item)
                    .placeholder(R.drawable.moments_loading_img_picture_sqr)
                    .error(R.drawable.moments_loading_img_picture_sqr)
                    .into(helper.itemView.findViewById<SquareImageView>(R.id.ivSqu))
            // The index comes from indexOf on the URL, so duplicate URLs in one moment report the
            // first one's position.
            helper.itemView.setOnClickListener {
                onMomentClick?.invoke(model!!, getData().indexOf(item))
            }
        }
    }


    /**
     * Used by the auto-play logic through AutoPlayItem. Start and stop do nothing unless the
     * player is visible, which only a video row sets.
     */
    inner class DyHolder(itemView: View) : BaseViewHolder(itemView), AutoPlayItem {
        private val videoController: DyVideoCtronller

        fun getVideoController(): DyVideoCtronller {
            return videoController
        }

        /**
         * The controller and lifecycle observer are set up once per holder, not per bind, so a
         * recycled holder keeps the same player wiring.
         */
        init {
            //生成dyhoder 时直接载入生命周期
            videoController = DyVideoCtronller(mContext)
            lifecycleOwner.lifecycle.addObserver(itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer))
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).setController(videoController)
        }

        override fun getVideoView(): View {
            return itemView.findViewById(R.id.mVideoPlayer)
        }

        override fun startPlay() {
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility != View.VISIBLE) {
                return
            }
            itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).start()
        }

        /**
         * A player that is not idle is paused and its progress reset to 0. An idle player is left
         * as it is.
         */
        override fun stopPlay() {
            if (itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).visibility != View.VISIBLE) {
                return
            }
            if (!itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).isIdle()) {
                itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).pause()
                itemView.findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer).setProgress(0f)
            }
        }
    }


}
