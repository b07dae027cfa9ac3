/*
 * Binds each row of the video feed. The base CommonVideoAdapter lays out the player and its cover,
 * and convertVideo fills the cover from the MomentVideo and wires its buttons. Like, comment and
 * gift taps go out through listeners that the screen sets. Each listener gets a callback that
 * rebinds only that row once the work is done, so the adapter never calls the server for these
 * actions. Following is the one action done here directly, through UserReposity. The like state is
 * always shown from item.is_star and item.like_num, so whoever handles a like must write the
 * result into the item before calling back.
 */
package com.quararen.moment.dynamic.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.example.basebean.bean.MomentVideo
import com.example.basebean.bean.MomontLike
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.videolsit.CommonVideoAdapter
import com.hapi.player.video.LifecycleVideoView
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.toast.ToastUtil

/**
 * The video feed's rows: each video under its cover (author, text, follow, like, comment, gift).
 * The author, "mine", the guild and the text go to the item child click listener; a double tap
 * likes the video.
 */
open class MomentVideoAdapter(videoPlayer: LifecycleVideoView) : CommonVideoAdapter<MomentVideo>(videoPlayer) {

    /**
     * Each field holds only the latest listener set; while a field is unset, the matching tap does
     * nothing.
     */
    private var likeListener: ((MomentVideo, Boolean, (MomentVideo, MomontLike) -> Unit) -> Unit)? = null
    private var fcLikeOrUnlikeListener: ((MomentVideo, Boolean, (MomontLike) -> Unit) -> Unit)? = null
    private var commentListener: ((MomentVideo, (Int, Int) -> Unit) -> Unit)? = null
    private var giftListener: ((MomentVideo, (MomentVideo) -> Unit) -> Unit)? = null
    private var momentLikeListener: ((MomentVideo, (MomontLike) -> Unit) -> Unit)? = null

    /** A tap on the like button, with the state asked for. */
    fun setOnLikeListener(l: (MomentVideo, Boolean, (MomentVideo, MomontLike) -> Unit) -> Unit) {
        likeListener = l
    }

    /** A double tap: a like that takes back nothing. */
    fun setOnFcLikeOrUnlikeListener(l: (MomentVideo, Boolean, (MomontLike) -> Unit) -> Unit) {
        fcLikeOrUnlikeListener = l
    }

    /** The callback gets the change of heat and the new comment count. */
    fun setOnCommentListener(l: (MomentVideo, (Int, Int) -> Unit) -> Unit) {
        commentListener = l
    }

    fun setOnGiftListener(l: (MomentVideo, (MomentVideo) -> Unit) -> Unit) {
        giftListener = l
    }

    fun setOnMomentLikeListener(l: (MomentVideo, (MomontLike) -> Unit) -> Unit) {
        momentLikeListener = l
    }

    override fun getCoverLayout(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.item_moment_cover, parent, false)

    /**
     * This only forwards, so a subclass changes the binding by overriding convertVideo.
     */
    override fun convert(helper: BaseViewHolder, item: MomentVideo) {
        convertVideo(helper, item)
    }

    open fun convertVideo(helper: BaseViewHolder, item: MomentVideo) {
        // CommonVideoAdapter's own binding runs first; an override of convertVideo that calls
        // super keeps both bindings.
        super.convert(helper, item)
        helper.addOnClickListener(R.id.ivOwerAvatar).addOnClickListener(R.id.ivMine)
            .addOnClickListener(R.id.ivGuild).addOnClickListener(R.id.clCoverContainer)
        ImageLoader.with(mContext).load(item.avatar).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).into(helper.getView(R.id.ivOwerAvatar))
        val medal = helper.getView<ImageView>(R.id.ivOnImg)
        // The medal stays hidden when there is no image, whether medals is null or its img is
        // empty.
        medal.visibility = if (item.medals?.img.isNullOrEmpty()) View.GONE else View.VISIBLE
        ImageLoader.with(mContext).load(item.medals?.img).into(medal)
        helper.setText(R.id.tvNickName, "@" + item.nickname).setText(R.id.tvContent, item.content)
            .setText(R.id.tvComment, item.comment_num).setText(R.id.tvGiftCount, item.gift_num.toString())
            .setText(R.id.tvShareCount, item.share_num.toString())
        bindLike(helper, item)
        val follow = helper.getView<View>(R.id.ivFollow)
        // The follow button is hidden for authors already followed and for the user's own videos,
        // found by comparing uid with the user id as text.
        follow.visibility = if (item.is_follow || item.uid == UserInfoManager.getUserId().toString()) View.GONE else View.VISIBLE
        follow.setOnClickListener {
            ReposityManager.getInstance().getRepository(UserReposity::class.java)
                .followUser(UserInfoManager.getUserId(), "follow", item.uid, "")
                .subscribe({
                    // The item keeps the follow, so the button stays hidden when the row is bound
                    // again; a failure only shows its message.
                    item.is_follow = true
                    follow.visibility = View.GONE
                }, { ToastUtil.show(mContext, it.message) })
        }
        helper.getView<View>(R.id.ivLike).setOnClickListener {
            // The asked state is the opposite of the current one. The callback ignores its
            // arguments and rereads the item: once the listener writes is_star false and like_num
            // 4 into it, the row shows an unselected button and 4.
            likeListener?.invoke(item, !item.is_star) { _, _ -> bindLike(helper, item) }
        }
        helper.getView<View>(R.id.ivComment).setOnClickListener {
            // Only the new count is used and the heat change is dropped; comment_num is kept as
            // text, the same form the row shows.
            commentListener?.invoke(item) { _, count ->
                item.comment_num = count.toString()
                helper.setText(R.id.tvComment, item.comment_num)
            }
        }
        helper.getView<View>(R.id.ivGift).setOnClickListener {
            // The gift count is read from the video the callback passes, not from item.
            giftListener?.invoke(item) { helper.setText(R.id.tvGiftCount, it.gift_num.toString()) }
        }
    }

    override fun doubleClickCall(helper: BaseViewHolder, item: MomentVideo): Boolean {
        // When this listener is MomentVideoVm.fcLikeOrUnlike, false makes a double tap on a liked
        // video do nothing, and the callback never runs.
        fcLikeOrUnlikeListener?.invoke(item, false) { bindLike(helper, item) }
        return true
    }

    /**
     * This reads only the item, so every like path ends here after the item has been updated.
     */
    private fun bindLike(helper: BaseViewHolder, item: MomentVideo) {
        helper.getView<View>(R.id.ivLike).isSelected = item.is_star
        helper.setText(R.id.tvLike, item.like_num.toString())
    }
}
