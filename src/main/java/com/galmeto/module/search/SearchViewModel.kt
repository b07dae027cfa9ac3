/*
 * Backs a search screen by loading up to six recommended live rooms, a cached list of recommended
 * anchors, keyword results and follow actions. It reports results through LiveData fields or two
 * optional listeners. Entering a room starts at enterLive: managers go straight to
 * requestEnterRoom with secret "1", and others pass checkBlacklist first. That check either shows
 * a blacklist dialog, asks for a password through showSecretDialogLiveModel, or calls
 * requestEnterRoom with an empty secret.
 */
package com.galmeto.module.search

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.EntenModel
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.SearchModel
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException
import com.galmeto.base.constants.CODE_OK
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.search.SearchReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.Utility
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchViewModel(application: Application, data: Bundle?) : BaseViewModel(application, data) {

    /**
     * 进入房间的数据包装
     */
    class EnterRoomWrap(val liveModel: LiveModel, val entenModel: EntenModel?)

    /**
     * Receives one EnterRoomWrap for each room-entry outcome that is not shown as a toast; a null
     * entenModel means the entry request failed in one of the handled ways.
     */
    val entenModelLiveData: MutableLiveData<EnterRoomWrap> by lazy {
        MutableLiveData<EnterRoomWrap>()
    }
    val blackDialogLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }
    val showSecretDialogLiveModel: MutableLiveData<LiveModel> by lazy {
        MutableLiveData<LiveModel>()
    }
    val topLiveData: MutableLiveData<List<LiveModel>> by lazy {
        MutableLiveData<List<LiveModel>>()
    }
    val searchRecommendedData: MutableLiveData<List<SearchModel>> by lazy {
        MutableLiveData<List<SearchModel>>()
    }
    val showYaMedalsLiveData: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    /**
     * Set through the setters below; while either is null, its callback is silently skipped.
     */
    private var searchResultListener: SearchResultListener? = null
    private var followResultListener: FollowResultListener? = null


    /**
     * Filled by the first successful loadRecommendedAnchors; once non-empty it is reused without a
     * new request. An empty response leaves it empty, so the next call requests again.
     */
    private val recommendedCache = ArrayList<SearchModel>()

    interface SearchResultListener{
        fun onSearchResults(kw: List<SearchModel>)
    }
    interface FollowResultListener{
        fun onFollowResult(model: SearchModel,position:Int,type: SearchActivity.Type)
    }


    fun setSearchResultListener(listener: SearchResultListener?){
        searchResultListener=listener
    }
    fun setFollowResultListener(listener: FollowResultListener?){
        followResultListener=listener
    }

    fun loadTopLives(){
        var index = 0
        //列表接口
        getRepo(LiveReposity::class.java).liveList(UserInfoManager.userId.toString(),"rm")
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An empty response or a failure leaves topLiveData unchanged.
                if(it.isNotEmpty()){
                    // Caps the list at six: a response of 4 items posts all 4, and one of 10 posts
                    // the first 6, as a subList view of the response.
                    if(it.size<=6) {
                        topLiveData.value = it.subList(0, it.size)
                    }else{
                        topLiveData.value = it.subList(0, 6)
                    }
                    index++
                }
            },{
                it.printStackTrace()
            })
    }


    /**
     * 进入直播间
     */
    fun enterLive(liveModel: LiveModel) {
        // Continues only when checkFastDoubleClick returns true; otherwise the tap is ignored.
        if (Utility.checkFastDoubleClick()) {
            // Nothing happens when no user info is available.
            UserInfoManager.getUserInfo()?.let {
                if (it.isManager) {
                    requestEnterRoom(liveModel,"1")
                } else {
                    checkBlacklist(liveModel)
                }
            }
        }
    }

    /**
     * 请求获取房间信息
     */
    fun requestEnterRoom(liveModel: LiveModel,secret:String){
        getRepo(LiveReposity::class.java)
            .getEntenModel(
                liveModel.host.uid
                , liveModel.avRoomId
                , secret
                ,UserInfoManager.userId
                ,liveModel.order_num.toString()
                , "0")
            .withShowLoading(this)
            .subscribe({
                // For secret rooms the stream URL from the response is written into the caller's
                // LiveModel before it is wrapped.
                if (liveModel.isSecret) {
                    liveModel.steamurl = it.steamurl
                }
                entenModelLiveData.value = EnterRoomWrap(liveModel, it)
            }, {
                // Error code 10004 on a non-secret room is still forwarded as an entry with a null
                // entenModel. On a secret room it falls through to the message check below.
                if (it is RenovaceException && it.code == 10004 && !liveModel.isSecret) {
                    entenModelLiveData.value = EnterRoomWrap(liveModel, null)
                    return@subscribe
                }
                // A message containing "直播已结束" is also forwarded with a null entenModel; any other
                // error only shows a toast, and only if getErrMsg returns non-null.
                if(it.message?.contains("直播已结束") == true){
                    entenModelLiveData.value = EnterRoomWrap(liveModel, null)
                }else {
                    Utility.getErrMsg(it.message)?.asToast(getApplication<Application>())
                }
            })
    }

    /**
     * 黑名单
     */
    private fun checkBlacklist(liveModel: LiveModel) {
        getRepo(LiveReposity::class.java)
                .getGroupManage(0, liveModel.host.uid, liveModel.host.uid, "blacklist"
                    ,"search",UserInfoManager.userId)
                .withShowLoading(this)
                .subscribe({
                    // A zero count from the blacklist query lets entry continue; any other count
                    // only posts blackDialogLiveData.
                    if (it.countNum == 0) {
                        // Secret rooms stop here until the password dialog supplies a secret and
                        // calls requestEnterRoom.
                        if(liveModel.isSecret) { //密码
                            showSecretDialogLiveModel.value = liveModel
                        }else{
                            requestEnterRoom(liveModel,"")
                        }
                    } else {
                        blackDialogLiveData.value=Unit
                    }
                }, {
                    it.printStackTrace()
                    it.message?.asToast(getApplication<Application>())
                })
    }


    /**
     * 推荐主播数据
     */
    fun loadRecommendedAnchors(){
        if(recommendedCache.isEmpty()){

            getRepo(SearchReposity::class.java).searchRecommendedAnchor(UserInfoManager.userId)
                .subscribe({
                    // Clears the cache before adding, so the cache holds only the latest response.
                    recommendedCache.clear()
                    recommendedCache.addAll(it)
                    searchRecommendedData.value=it
                },{
                    it.printStackTrace()
                })
        }else{
            searchRecommendedData.value=recommendedCache
        }
    }
    /**
     * 关键字搜索
     */
    fun searchByKeywords(kws:String){
        getRepo(SearchReposity::class.java).searchResult(UserInfoManager.userId,kws)
            .subscribe({
                // Results go only to the listener; with none set, the response is dropped.
                searchResultListener?.onSearchResults(it)
            }, {
                it.printStackTrace()
            })
    }

    /**
     * 关注
     * @param searchModel
     * @param position
     * @param type
     */
    fun followUser(searchModel: SearchModel, position: Int,type: SearchActivity.Type) {
        getRepo(UserReposity::class.java)
            .followUser(UserInfoManager.userId,"follow",searchModel.uid,"")
            .map {
                // Turns a response with a non-OK code into a RenovaceException, so it reaches the
                // error branch and its message can be toasted.
                if (CODE_OK != it.code) {
                    throw RenovaceException(it.code, it.message)
                }
                it
            }
            .subscribe({
                // Checked independently of isData, so one response can both show the medal prompt
                // and notify the listener.
                if (it.isYaMedals) {
                    showYaMedalsLiveData.value=Unit
                }
                if (it.isData) {
                    followResultListener?.onFollowResult(searchModel, position,type)
                }
            }, {
                it.printStackTrace()
                // A null or empty error message shows no toast; the stack trace is still printed.
                if (!TextUtils.isEmpty(it.message))
                    Toast.makeText(getApplication<Application>(), it.message, Toast.LENGTH_SHORT).show()
            })

    }
}
