/*
 * Builds the listeners that MomentVideoAdapter takes, from a screen's view model and fragment. The
 * like listener ignores the state the row asks for and always lets fcLikeOrUnlike flip the current
 * one. The comment listener opens the comment dialog as a child of the fragment.
 */
package com.quararen.moment.dynamic.page

import androidx.fragment.app.Fragment
import com.example.basebean.bean.MomentVideo
import com.example.basebean.bean.MomontLike
import com.quararen.moment.dynamic.DynamicCommentDialog

/**
 * The like button: likes the video or takes the like back.
 */
fun likeListener(vm: MomentVideoVm): (MomentVideo, Boolean, (MomentVideo, MomontLike) -> Unit) -> Unit =
    { video, _, after -> vm.fcLikeOrUnlike(video, true) { after(video, it) } }

/**
 * Opens the video's comments; the row gets the change of heat and the new count.
 */
fun Fragment.commentListener(): (MomentVideo, (Int, Int) -> Unit) -> Unit = { video, after ->
    DynamicCommentDialog.newInstance(video.authid, "1").apply {
        // Both values are passed on unchanged; the adapter keeps only the count.
        setOnCommentCountChanged { diffHot, commentCount -> after(diffHot, commentCount) }
    }.show(childFragmentManager)
}

/**
 * A like of [video] done for [owner]: the video takes the server's count.
 */
fun momentLikeCallback(owner: Fragment, video: MomentVideo): (MomontLike) -> Unit = {
    video.is_star = it.is_star
    video.like_num = it.like_num
}
