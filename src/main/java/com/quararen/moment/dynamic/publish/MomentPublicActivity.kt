/*
 * Builds a moment post from text plus either up to nine images or one video, hands it to
 * NewUploadMomentHelper.publish, then closes. MomentPhotoDialog calls back into onSelectImage or
 * onSelectVideo, which open the KdMatisse picker and write the chosen paths into picList, the list
 * PublishPicAdapter also reads. Whether picList's first entry is a video decides what may still be
 * added, the grid's column count, the post type and which preview screen a tap opens. Each text
 * change restyles the publish button.
 */
package com.quararen.moment.dynamic.publish

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.ComPlayAble
import com.example.basebean.bean.ImgWatchWrap
import com.example.basebean.bean.PublishPicBean
import com.hapi.mediapicker.PickCallback
import com.hapi.player.utils.LogUtil
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.quararen.moment.R
import com.quararen.moment.dynamic.DynamicVm
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseActivity
import com.galmeto.base.NewUploadMomentHelper
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager
import kotlinx.android.synthetic.main.activity_moment_public.*

import java.io.File
import java.util.EnumSet

class MomentPublicActivity : BaseActivity<DynamicVm>(), TextWatcher, MomentPhotoDialog.Callback {
    /**
     * Both managers are created once and swapped onto rvPhoto by the picker callbacks: three
     * columns after picking images, two after picking a video.
     */
    val threeColumnLayoutManager = GridLayoutManager(this, 3)
    val twoColumnLayoutManager = GridLayoutManager(this, 2)
    lateinit var momentPhotoDialog: MomentPhotoDialog
    lateinit var publishPicAdapter: PublishPicAdapter
    /**
     * The adapter holds this same list, so every change here must be followed by
     * notifyDataSetChanged. The selection checks keep it as either images only or a single video,
     * never a mix.
     */
    var picList: ArrayList<PublishPicBean> = ArrayList<PublishPicBean>()
    override fun requestLayoutId(): Int = R.layout.activity_moment_public
    override fun setViewData(savedInstanceState: Bundle?) {
        toolbar.visibility = View.GONE
        momentPhotoDialog = MomentPhotoDialog()
        publishPicAdapter = PublishPicAdapter(R.layout.item_publish_pic, picList)
        rvPhoto.adapter = publishPicAdapter
        etContent.addTextChangedListener(this)
        ivSelect.setOnClickListener {
            // Showing a dialog fragment that is already added throws, so repeated taps are ignored
            // while it is open.
            if (!momentPhotoDialog.isAdded) {
                momentPhotoDialog.show(supportFragmentManager)
                momentPhotoDialog.setCallback(this)
            }
        }
        ivBack.setOnClickListener {
            finish()
        }
        tvPublic.setOnClickListener {
            val content = etContent.text
            // Text is required even when media is attached; with empty text nothing is published.
            if (content.isEmpty()) {
                ToastUtil.show(this, "请输入您要发送的动态")
                return@setOnClickListener
            }
            val builder = StringBuilder()
            // Joins paths with commas and no trailing comma: paths a, b, c give "a,b,c", and an
            // empty list gives "".
            for (i in picList.indices) {
                if (i != picList.size - 1) {
                    builder.append(picList[i].picPath + ",")
                } else {
                    builder.append(picList[i].picPath)
                }
            }
            // 0: text only, 1: images, 2: video
            var type = if (picList.isEmpty()) {
                0
            } else {
                // Only the first entry is checked, because the list never mixes videos and images.
                if (picList[0].isVideo) {
                    2
                } else {
                    1
                }
            }
            if (picList.isNotEmpty() && picList[0].isVideo) {
                val videoFile = File(picList[0].picPath)
                val length = videoFile.length()
                LogUtil.log("文件大小：$length")
                // The limit is 50 * 1024 * 1024 = 52,428,800 bytes; a file of exactly that size is
                // still accepted.
                if (length > 50 * 1024 * 1024) {
                    ToastUtil.show(this, "上传视频请小于50M")
                    return@setOnClickListener
                }
            }
            NewUploadMomentHelper.publish(etContent.text.toString(), builder.toString(), type)
            // Blanks the saved draft stored under the current user's uid; the !! throws if no user
            // info is loaded.
            SpUtil.getInstance(SPConstant.User.MOMENT_DRAFT).put(UserInfoManager.userInfo!!.uid, "")
            finish()
        }
        publishPicAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ivClose) {
                // Removing an item leaves the current layout manager in place; the full refresh
                // redraws the positions after the removed item.
                picList.removeAt(position)
                publishPicAdapter.notifyDataSetChanged()
            }
        }
        publishPicAdapter.setOnItemClickListener { adapter, view, position ->
            if (picList[position].isVideo) {
                // A video list holds one entry, so the preview is built from picList[0] with an
                // empty cover.
                var comPlayAble = ComPlayAble()
                comPlayAble.cover = ""
                comPlayAble.path = picList[0].picPath
                var lists = ArrayList<ComPlayAble>(1)
                lists.add(comPlayAble)
                ARouter.getInstance().build("/VideoWatch/VideoList")
                        .withSerializable("video_lists", lists).let {
                            PRouter.navigate(this, it)
                        }
            } else {
                // Every picked image is sent to the viewer, and the tapped position is not passed
                // along.
                var lists = ArrayList<ImgWatchWrap>()
                picList.forEach {
                    var wrap = ImgWatchWrap()
                    wrap.thumbnail = it.picPath
                    wrap.needShowButton = false
                    lists.add(wrap)
                }
                ARouter.getInstance().build("/ImgList/photoList")
                        .withSerializable("img_lists", lists).let {
                            PRouter.navigate(this, it)
                        }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Reads the field itself rather than s; the selected style shows only while the text is
        // non-empty.
        val content = etContent.text
        if (content.isNotEmpty()) {
            tvPublic.setBackgroundResource(R.drawable.shape_moment_public_s)
        } else {
            tvPublic.setBackgroundResource(R.drawable.shape_moment_public_n)
        }
    }

    /**
     * The remaining allowance is 9 minus the current count, so with 4 images picked the picker
     * allows 5 more. A full list or an existing video shows a toast instead.
     */
    override fun onSelectImage() {
        if (picList.isEmpty()) {
            pickImages(9)
        } else {
            if (picList.size >= 9) {
                ToastUtil.show(this, "您最多可选择9张图片")
            } else if (picList[0].isVideo) {
                ToastUtil.show(this, "视频不可与图片同时选择")
            } else {
                pickImages(9 - picList.size)
            }
        }
    }

    /**
     * A video may be picked when nothing is selected or when the current entry is already a video,
     * which the new pick replaces.
     */
    override fun onSelectVideo() {
        if (picList.isEmpty()) {
            pickVideo()
        } else {
            if (!picList[0].isVideo) {
                ToastUtil.show(this, "视频不可与图片同时选择")
            } else {
                pickVideo()
            }
        }
    }

    private fun pickVideo() {
        KdMatisse(this)
                .choose(EnumSet.of(MimeType.MP4), true)
                .theme(R.style.Matisse_Zhihu)
                .thumbnailScale(0.85f)
                .maxSelectable(1)
                .countable(true)
                .forResult(object : PickCallback {
                    override fun onPickResult(result: MutableList<String>) {
                        rvPhoto.layoutManager = twoColumnLayoutManager
                        // Clearing first, with maxSelectable(1), leaves at most one video in the
                        // list.
                        picList.clear()
                        result.forEach {
                            var bean = PublishPicBean()
                            bean.isVideo = true
                            bean.picPath = it
                            picList.add(bean)
                        }
                        publishPicAdapter.notifyDataSetChanged()
                    }

                    // Picker errors and cancels leave picList and the grid unchanged.
                    override fun onPickError(error: String) {

                    }

                    override fun onPickCancel() {
                    }

                })
    }

    private fun pickImages(maxCount: Int) {
        KdMatisse(this)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP), true)
                .theme(R.style.Matisse_Zhihu)
                .maxSelectable(maxCount)
                .countable(true)
                .thumbnailScale(0.85f)
                .forResult(object : PickCallback {
                    // New images are appended to the existing ones; the maxCount given to the
                    // picker keeps the total at nine or fewer.
                    override fun onPickResult(result: MutableList<String>) {
                        rvPhoto.layoutManager = threeColumnLayoutManager
                        result.forEach {
                            var bean = PublishPicBean()
                            bean.picPath = it
                            bean.isVideo = false
                            picList.add(bean)
                        }
                        publishPicAdapter.notifyDataSetChanged()
                    }

                    override fun onPickError(error: String) {

                    }

                    override fun onPickCancel() {
                    }
                })
    }

    /**
     * Nothing is observed from DynamicVm; publishing goes straight through NewUploadMomentHelper.
     */
    override fun observeLiveData() {
    }

    /**
     * Only afterTextChanged is used from TextWatcher; this method and onTextChanged are empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
