/*
 * Sends the moment requests: paged feeds, a moment's comments and likes, view and share counts,
 * and publishing. Publishing takes two stages: upload each file and collect the URLs it returns,
 * then pass them to publishMoment. Sharing works the same way: shareMoment gives a token, then
 * confirmShare sends it back. The caller numbers the pages, which are sent as they are, and every
 * public method unwraps its envelope onto the main thread.
 */
package com.galmeto.base.service.moment

import com.example.basebean.bean.CommentBean
import com.example.basebean.bean.LastIdModel
import com.example.basebean.bean.MomentListBean
import com.example.basebean.bean.MomentShare
import com.example.basebean.bean.MomontLike
import com.future.network.NetworkManager
import com.galmeto.base.service.HttpResult
import com.galmeto.base.service.unwrap
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query
import java.io.File

/**
 * Holds no paging or cache state, only the lazy api.
 */
class MomentReposity {

    /**
     * Every request but upload is a form post; upload sends the file itself as the body, with uid
     * and name in the query string.
     */
    private interface Api {
        /**
         * With 5 a page counted from 0, page 2 covers the 11th to 15th moments of the feed.
         */
        @FormUrlEncoded
        @POST("moment/momentList")
        fun momentList(
            @Field("uid") uid: Int, @Field("type") type: String, @Field("page") page: Int
        ): Observable<HttpResult<MomentListBean>>

        /**
         * Adds touid to momentList's fields; type is posted unchanged, so the same feed names
         * apply.
         */
        @FormUrlEncoded
        @POST("moment/userMoments")
        fun userMoments(
            @Field("uid") uid: Int, @Field("touid") touid: String, @Field("type") type: String, @Field("page") page: Int
        ): Observable<HttpResult<MomentListBean>>

        /**
         * Keyed by topicId instead of a feed type; page is an Int, as in momentList.
         */
        @FormUrlEncoded
        @POST("moment/topicMoments")
        fun topicMoments(
            @Field("uid") uid: Int, @Field("topicId") topicId: String, @Field("page") page: Int
        ): Observable<HttpResult<MomentListBean>>

        /**
         * Answers with Any: a refusal, such as a non-author's 4001, reaches the subscriber as a
         * RenovaceException.
         */
        @FormUrlEncoded
        @POST("moment/deleteMoment")
        fun deleteMoment(@Field("uid") uid: Int, @Field("authid") authid: String): Observable<HttpResult<Any>>

        /**
         * With 10 a page counted from 0, page 1 covers the 11th to 20th comments.
         */
        @FormUrlEncoded
        @POST("moment/commentList")
        fun commentList(
            @Field("uid") uid: Int, @Field("authid") authid: String, @Field("page") page: Int
        ): Observable<HttpResult<List<CommentBean>>>

        /**
         * replyId is always posted; the public method's default leaves it empty when the caller
         * names no reply target.
         */
        @FormUrlEncoded
        @POST("moment/addComment")
        fun addComment(
            @Field("uid") uid: Int, @Field("authid") authid: String, @Field("content") content: String,
            @Field("replyId") replyId: String
        ): Observable<HttpResult<CommentBean>>

        /**
         * Unlike the rest here, all four fields are strings, and uid comes third, after type and
         * like.
         */
        @FormUrlEncoded
        @POST("moment/commentLike")
        fun commentLike(
            @Field("type") type: String, @Field("like") like: String, @Field("uid") uid: String, @Field("id") id: String
        ): Observable<HttpResult<Any>>

        /**
         * Keyed by the comment or reply id alone, not by the moment.
         */
        @FormUrlEncoded
        @POST("moment/deleteComment")
        fun deleteComment(@Field("uid") uid: Int, @Field("id") id: String): Observable<HttpResult<Any>>

        /**
         * Step one of a share: the MomentShare it returns carries the token that confirmShare
         * posts back as authRandStr.
         */
        @FormUrlEncoded
        @POST("moment/shareMoment")
        fun shareMoment(@Field("uid") uid: Int, @Field("authid") authid: String): Observable<HttpResult<MomentShare>>

        /**
         * Step two: without a token from shareMoment there is nothing to pass as authRandStr.
         */
        @FormUrlEncoded
        @POST("moment/confirmShare")
        fun confirmShare(
            @Field("uid") uid: Int, @Field("authid") authid: String, @Field("authRandStr") authRandStr: String
        ): Observable<HttpResult<Any>>

        /**
         * ids is one comma-joined string, e.g. moments 11, 12 and 13 go as "11,12,13".
         */
        @FormUrlEncoded
        @POST("moment/submitAuthIds")
        fun submitAuthIds(@Field("uid") uid: Int, @Field("ids") ids: String): Observable<HttpResult<Any>>

        /**
         * Decodes to LastIdModel rather than MomentListBean, unlike the other paged feeds.
         */
        @FormUrlEncoded
        @POST("moment/videoList")
        fun videoList(@Field("uid") uid: Int, @Field("page") page: Int): Observable<HttpResult<LastIdModel>>

        /**
         * like is a string flag, and the result is a MomontLike rather than Any.
         */
        @FormUrlEncoded
        @POST("moment/likeMoment")
        fun likeMoment(
            @Field("uid") uid: Int, @Field("authid") authid: String, @Field("like") like: String
        ): Observable<HttpResult<MomontLike>>

        /**
         * uid and the file's name go as query parameters; the RequestBody built from the file,
         * typed application/octet-stream, is posted as the whole body.
         */
        @POST("moment/upload")
        fun upload(@Query("uid") uid: Int, @Query("name") name: String, @Body file: RequestBody): Observable<HttpResult<String>>

        /**
         * type is an Int, and both paths are always posted. For example, two pictures uploaded one
         * by one yield two URLs, which are joined into picPath as "u1,u2".
         */
        @FormUrlEncoded
        @POST("moment/publishMoment")
        fun publishMoment(
            @Field("uid") uid: Int, @Field("content") content: String, @Field("type") type: Int,
            @Field("pic_path") picPath: String, @Field("video_path") videoPath: String
        ): Observable<HttpResult<String>>
    }

    /**
     * Created on first use, once per instance.
     */
    private val api by lazy { NetworkManager.getInstance().create(Api::class.java) }

    /**
     * Page [page] (from 0, 5 a page) of the feed [type]: "hot" hottest first, "new" newest first,
     * "follow" the authors [uid] follows, "" all with the pinned first. A moment in review shows
     * to its author only.
     */
    fun momentList(uid: Int, type: String, page: Int): Observable<MomentListBean> =
        api.momentList(uid, type, page).unwrap()

    /**
     * Page [page] of user [touid]'s moments, in the order of feed [type].
     */
    fun userMoments(uid: Int, touid: String, type: String, page: Int): Observable<MomentListBean> =
        api.userMoments(uid, touid, type, page).unwrap()

    /**
     * Page [page] of the moments of topic [topicId].
     */
    fun topicMoments(uid: Int, topicId: String, page: Int): Observable<MomentListBean> =
        api.topicMoments(uid, topicId, page).unwrap()

    /**
     * Deletes moment [authid]; only its author may (else 4001).
     */
    fun deleteMoment(uid: Int, authid: String): Observable<Any> = api.deleteMoment(uid, authid).unwrap()

    /**
     * Page [page] (from 0, 10 a page) of the comments on moment [authid], newest first, each with
     * its replies, oldest first.
     */
    fun commentList(uid: Int, authid: String, page: Int): Observable<List<CommentBean>> =
        api.commentList(uid, authid, page).unwrap()

    /**
     * Comments on moment [authid], or with [replyId] replies to that comment or reply. Gives the
     * new comment, or for a reply the comment it belongs to with all its replies.
     */
    fun addComment(uid: Int, authid: String, content: String, replyId: String = ""): Observable<CommentBean> =
        api.addComment(uid, authid, content, replyId).unwrap()

    /**
     * [type] "1" a comment or reply: [like] "1" likes comment [id], "2" takes the like back. Gives
     * its like count.
     */
    fun commentLike(type: String, like: String, uid: String, id: String): Observable<Any> =
        api.commentLike(type, like, uid, id).unwrap()

    /**
     * Deletes the user's own comment or reply [id], a comment with its replies. Gives the number
     * of rows gone.
     */
    fun deleteComment(uid: Int, id: String): Observable<Any> = api.deleteComment(uid, id).unwrap()

    /**
     * What sharing moment [authid] shows, and the token [confirmShare] takes.
     */
    fun shareMoment(uid: Int, authid: String): Observable<MomentShare> = api.shareMoment(uid, authid).unwrap()

    /**
     * Counts a share of moment [authid] made with the token [authRandStr]; gives the share count.
     */
    fun confirmShare(uid: Int, authid: String, authRandStr: String): Observable<Any> =
        api.confirmShare(uid, authid, authRandStr).unwrap()

    /**
     * Counts a view of each moment in [ids] (comma-separated) that [uid] saw.
     */
    fun submitAuthIds(uid: Int, ids: String): Observable<Any> = api.submitAuthIds(uid, ids).unwrap()

    /**
     * Page [page] (from 0) of the video moments, in the order of the feed "".
     */
    fun videoList(uid: Int, page: Int): Observable<LastIdModel> = api.videoList(uid, page).unwrap()

    /**
     * [like] "1": [uid] likes video moment [authid]; "2" takes the like back.
     */
    fun likeMoment(uid: Int, authid: String, like: String): Observable<MomontLike> =
        api.likeMoment(uid, authid, like).unwrap()

    /**
     * Uploads [file]'s bytes; gives the URL the server serves them at.
     */
    fun upload(uid: Int, file: File): Observable<String> =
        api.upload(uid, file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file)).unwrap()

    /**
     * Publishes a moment of [type] ("0" text, "1" pictures, "2" video) with the uploaded
     * [picPath] (comma-separated URLs) or [videoPath]; gives its authid.
     */
    fun publishMoment(uid: Int, content: String, type: Int, picPath: String, videoPath: String): Observable<String> =
        api.publishMoment(uid, content, type, picPath, videoPath).unwrap()
}
