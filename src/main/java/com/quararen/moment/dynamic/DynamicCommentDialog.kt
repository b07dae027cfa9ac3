/*
 * A bottom sheet that shows a moment's comments as one flat list, in which each CommentBean row is
 * followed by its ReplyBean rows; every edit keeps that grouping. Pages are requested one after
 * another and appended until an empty page comes back. send and delete call the moment repository,
 * then splice rows of items in place and refresh the whole adapter. replyTo, set through onReply
 * from row taps and reply callbacks, decides what send answers. All requests sit in disposables
 * and are dropped when the view is destroyed.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.basebean.bean.AbsComment
import com.example.basebean.bean.CommentBean
import com.example.basebean.bean.ReplyBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity
import com.galmeto.emoji.EmotionHelper
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R
import com.quararen.moment.dynamic.adapter.ReplayCommentAdapter
import com.quararen.toast.ToastUtil
import io.reactivex.disposables.CompositeDisposable
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The comments on a moment, newest first, each followed by its replies. The input comments on the
 * moment, or answers the comment or reply whose reply was tapped; a long press offers copy and,
 * on the user's own, delete. After each add or delete the listener hears the heat change (one a
 * row) and the rows now shown, which are the moment's comment count.
 */
class DynamicCommentDialog : BaseDialogFragment(), ReplayCommentAdapter.OnClickReply {

    /**
     * The shared MomentReposity instance, built on first use by ReposityManager.
     */
    private val repo = ReposityManager.getInstance().getRepository(MomentReposity::class.java)

    /** CommentBean rows, each followed by the ReplyBean rows of its replies. */
    private val items = Items()

    private val adapter = MultiTypeAdapter(items)

    private val disposables = CompositeDisposable()

    /**
     * Lazy, because arguments exist only after newInstance; a missing "authid" fails with a null
     * check.
     */
    private val authid by lazy { requireArguments().getString("authid")!! }

    private lateinit var etComment: EditText

    /** The comment or reply the next send answers; null comments on the moment. */
    private var replyTo: AbsComment? = null

    private var onCommentCountChanged: ((diffHot: Int, commentCount: Int) -> Unit)? = null

    fun setOnCommentCountChanged(call: (diffHot: Int, commentCount: Int) -> Unit) {
        onCommentCountChanged = call
    }

    override fun getViewLayoutId() = R.layout.dialog_dynamic_comment

    override fun init() {
        applyGravityStyle(GravityEnum.Bottom)
        adapter.register(CommentBean::class.java, CommentBinder())
        adapter.register(ReplyBean::class.java, ReplayCommentAdapter().also {
            // The "type" argument is passed on to the reply rows' binder.
            it.type = requireArguments().getString("type")!!
            it.replyListener = this
        })
        etComment = requireView().findViewById(R.id.etComment)
        requireView().findViewById<RecyclerView>(R.id.rvComment).adapter = adapter
        requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener { send() }
        // Starts at page 0; rows are appended in the order the server returns them.
        loadPage()
    }

    /** Loads every page, so that the rows are all the moment's comments and replies. */
    private fun loadPage(page: Int = 0) {
        disposables.add(repo.commentList(UserInfoManager.getUserId(), authid, page).subscribe({ list ->
            list.forEach { items.addAll(rows(it)) }
            adapter.notifyDataSetChanged()
            // Each non-empty page triggers the next request; the chain ends on the first empty
            // page or on an error, which is toasted.
            if (list.isNotEmpty()) loadPage(page + 1)
        }, ::toast))
    }

    private fun send() {
        val content = etComment.text.toString().trim()
        // Blank or whitespace-only input sends nothing.
        if (content.isEmpty()) return
        // An empty id means the comment is on the moment itself rather than a reply.
        disposables.add(repo.addComment(UserInfoManager.getUserId(), authid, content, replyTo?.id ?: "").subscribe({
            // A reply comes back as its comment with all the replies, which take the old rows' place.
            val at = items.indexOfFirst { row -> row is CommentBean && row.id == it.id }
            // Example: with [C1, R1, R2, C2], a reply to C1 returns C1 with R1, R2, R3; at is 0,
            // blockEnd gives 3, rows 0 to 2 are cleared, and four rows go in at 0, giving [C1, R1,
            // R2, R3, C2].
            if (at >= 0) items.subList(at, blockEnd(at)).clear()
            // A new top-level comment isn't in the list, so at is -1 and its block is inserted at
            // the top.
            items.addAll(maxOf(at, 0), rows(it))
            adapter.notifyDataSetChanged()
            etComment.setText("")
            // Resets both the target and the hint, so the next send comments on the moment.
            onReply(-1)
            // items.size counts comment rows and reply rows together.
            onCommentCountChanged?.invoke(1, items.size)
        }, ::toast))
    }

    private fun delete(comment: AbsComment) {
        disposables.add(repo.deleteComment(UserInfoManager.getUserId(), comment.id).subscribe({ gone ->
            val at = items.indexOfFirst { (it as AbsComment).id == comment.id }
            // Deleting a comment removes its reply rows with it; deleting a reply removes just
            // that row.
            items.subList(at, if (items[at] is CommentBean) blockEnd(at) else at + 1).clear()
            adapter.notifyDataSetChanged()
            // The server's result is negated as the heat change: 3 becomes -3.
            onCommentCountChanged?.invoke(-(gone as Number).toInt(), items.size)
        }, ::toast))
    }

    /**
     * A comment's block is the comment followed by all its replies, in that order.
     */
    private fun rows(comment: CommentBean) = listOf(comment) + comment.replies

    /** The index after the replies of the comment at [at]. */
    private fun blockEnd(at: Int): Int {
        var end = at + 1
        // With [C1, R1, R2, C2], blockEnd(0) is 3, and blockEnd(3) is 4 when C2 is the last row.
        while (end < items.size && items[end] is ReplyBean) end++
        return end
    }

    private fun toast(e: Throwable) = ToastUtil.show(context, e.message)

    /** [position] -1 goes back to commenting on the moment. */
    override fun onReply(position: Int) {
        // getOrNull turns -1, or any position outside the list, into null, which means commenting
        // on the moment.
        replyTo = items.getOrNull(position) as AbsComment?
        etComment.hint = replyTo?.let { getString(R.string.comment_reply_to, it.nickname) } ?: getString(R.string.comment_hint)
    }

    override fun onReplyLongClick(position: Int) {
        // The menu's delete callback comes back to this dialog's delete.
        CommentMoreDialog.newInstance(items[position] as AbsComment).also {
            it.callback = object : CommentMoreDialog.Callback {
                override fun delete(absComment: AbsComment) = this@DynamicCommentDialog.delete(absComment)
            }
        }.show(childFragmentManager)
    }

    override fun onDelete(position: Int) = delete(items[position] as AbsComment)

    override fun onDestroyView() {
        // clear disposes the pending requests so none of them touches views after they are gone;
        // the composite can still take new requests.
        disposables.clear()
        super.onDestroyView()
    }

    /** A comment's row; a tap answers it, a long press opens its menu. */
    private inner class CommentBinder : ItemViewBinder<CommentBean, RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_moment_comment, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: CommentBean) {
            val view = holder.itemView
            ImageLoader.with(view.context).load(item.avatar).error(R.drawable.default_circle_small).into(view.findViewById(R.id.ivAvatar))
            view.findViewById<TextView>(R.id.tvName).text = item.nickname
            view.findViewById<TextView>(R.id.tvContent).text = EmotionHelper.parseEmotion(view.context, SpannableStringBuilder(item.content))
            view.findViewById<TextView>(R.id.tvTime).text = item.time_desc
            // adapterPosition is read at tap time, so rows inserted or removed after binding don't
            // point a tap at the wrong row.
            view.setOnClickListener { onReply(holder.adapterPosition) }
            view.setOnLongClickListener {
                onReplyLongClick(holder.adapterPosition)
                true
            }
        }
    }

    companion object {
        fun newInstance(authid: String, type: String) = DynamicCommentDialog().apply {
            arguments = Bundle().apply {
                putString("authid", authid)
                putString("type", type)
            }
        }
    }
}
