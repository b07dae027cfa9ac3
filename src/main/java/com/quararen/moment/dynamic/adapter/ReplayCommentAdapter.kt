/*
 * Binds one reply row of a comment list for a multitype adapter. onCreateViewHolder inflates the
 * row, bind fills the cached views from a ReplyBean, and onBindViewHolder then wires taps and long
 * presses to replyListener using the row's adapter position. Liking is optimistic: a tap flips the
 * selected state and the count on both the view and the bean, then fires a repository request
 * without waiting for its result.
 */
package com.quararen.moment.dynamic.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.ReplyBean
import com.example.basebean.bean.event.MessageEvent
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.base.utils.clickNoRepeat
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.emoji.EmotionHelper
import de.hdodenhof.circleimageview.CircleImageView
import me.drakeet.multitype.ItemViewBinder
import org.greenrobot.eventbus.EventBus

class ReplayCommentAdapter : ItemViewBinder<ReplyBean, ReplayCommentAdapter.ViewHolder>() {

    /**
     * Receives the row actions; while it is null, taps and long presses on a row do nothing.
     */
    var replyListener: OnClickReply? = null

    // "2" 时评论内容显示为白色
    var type: String = "1"


    override fun onBindViewHolder(holder: ViewHolder, item: ReplyBean) {
        if(type == "2")
            holder.content.setTextColor(Color.parseColor("#FFFFFF"))
        holder.bind(item)
        // This runs after bind, and a view keeps a single click listener, so it replaces the
        // EventBus listener that bind set on the same reply view; taps reach replyListener
        // instead.
        holder.replay.setOnClickListener {
            // adapterPosition is read at click time, not bind time, so it follows later moves of
            // the row; it can be RecyclerView.NO_POSITION (-1) while the row is being removed.
            replyListener?.onReply(holder.adapterPosition)
        }
        holder.itemView.setOnLongClickListener {
            replyListener?.onReplyLongClick(holder.adapterPosition)
            true
        }
        holder.delete.clickNoRepeat {
            replyListener?.onDelete(holder.adapterPosition)
        }
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_comment_reply, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var avatar: CircleImageView = itemView.findViewById(R.id.ivAvatar)
        var name: TextView = itemView.findViewById(R.id.tvName)
        var owner: TextView = itemView.findViewById(R.id.tvOwner)
        var content: TextView = itemView.findViewById(R.id.tvContent)
        var likeNum: TextView = itemView.findViewById(R.id.tvLikeNum)
        var likeWebp: SimpleWebpView = itemView.findViewById(R.id.webp_like)
        var time: TextView = itemView.findViewById(R.id.tvTime)
        var replay: TextView = itemView.findViewById(R.id.tvReplay)
        var replyName: TextView = itemView.findViewById(R.id.tvReplyName)
        var delete: TextView = itemView.findViewById(R.id.tvDelete)
        fun bind(item: ReplyBean) {
            ImageLoader.with(itemView.context)
                .load(item.avatar)
                .error(R.drawable.default_circle_small)
                .into(avatar)

            // Only the exact string "1" shows the delete button; null, empty or any other value
            // hides it.
            if (!TextUtils.isEmpty(item.can_delete) && item.can_delete == "1") {
                delete.visibility = View.VISIBLE
            } else {
                delete.visibility = View.GONE
            }
            name.text = item.nickname
            if (!TextUtils.isEmpty(item.reply_nickname)) {
                name.text = item.nickname
                replyName.visibility = View.VISIBLE
                replyName.text = item.reply_nickname
            } else {
                replyName.visibility = View.GONE
            }
            content.text = EmotionHelper.parseEmotion(itemView.context, SpannableStringBuilder(item.content))

            replay.setOnClickListener {
                EventBus.getDefault().post(MessageEvent("reply", item))
            }

            likeNum.isSelected = item.isIs_like
            // A zero count shows as an empty label rather than "0", e.g. "0" gives "" and "12"
            // gives "12".
            likeNum.text = if (item.like_num == "0") "" else item.like_num

            // The like animation view starts hidden on every bind, since the holder may be
            // recycled from a row that had just played it.
            likeWebp.visibility=View.GONE

            likeNum.setOnClickListener {
                // The selected state, set from isIs_like during bind, decides whether this tap
                // likes or unlikes.
                if(!likeNum.isSelected){
                    //点赞

                    likeNum.isSelected = true
                    // The count is stored as a string, so it is parsed, changed and written back,
                    // e.g. "3" becomes "4"; after a like it is at least 1, so the label shows the
                    // number directly.
                    item.like_num=(item.like_num.toInt()+1).toString()
                    likeNum.text=item.like_num
                    // The second argument is "1" here and "2" in the unlike branch; subscribe()
                    // gets no handlers, so the UI change stands whatever the request returns.
                    ReposityManager.getInstance().getRepository(MomentReposity::class.java)
                        .commentLike("1","1", UserInfoManager.getUserInfo()!!.uid, item.id).subscribe()
                    item.isIs_like=true
                    likeWebp.visibility=View.VISIBLE
                    likeWebp.loadRes(R.drawable.comment_like)
                    // Every listener callback is empty, so nothing reacts when the animation ends
                    // and the view stays visible until an unlike or the next bind.
                    likeWebp.setAutoPlay(true,object : AnimationListener{
                        override fun onAnimationStart(drawable: AnimatedDrawable2?) {
                        }

                        override fun onAnimationReset(drawable: AnimatedDrawable2?) {
                        }

                        override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {
                        }

                        override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {
                        }

                        override fun onAnimationStop(drawable: AnimatedDrawable2?) {
                        }

                    })
                }else{
                    //取消点赞
                    likeNum.isSelected=false
                    item.isIs_like=false
                    likeWebp.visibility=View.GONE
                    // Unliking decrements the stored count, e.g. "1" becomes "0", which the check
                    // below shows as an empty label, the same way bind does.
                    item.like_num=(item.like_num.toInt()- 1).toString()
                    ReposityManager.getInstance().getRepository(MomentReposity::class.java)
                        .commentLike("1","2", UserInfoManager.getUserInfo()!!.uid, item.id).subscribe()
                    if(item.like_num=="0"){
                        likeNum.text=""
                    }else{
                        likeNum.text=item.like_num
                    }
                }
            }

            if (item.is_lord == "1") {
                owner.visibility = View.VISIBLE
            } else {
                owner.visibility = View.GONE
            }
            time.text = item.time_desc
        }
    }


    /**
     * Callbacks get the adapter position of the tapped row rather than the ReplyBean, so the
     * implementer looks the item up in its own list.
     */
    interface OnClickReply {
        /**
         * 回复评论
         */
        fun onReply(position: Int)

        /**
         * 长按评论
         */
        fun onReplyLongClick(position: Int)

        fun onDelete(position: Int)
    }
}
