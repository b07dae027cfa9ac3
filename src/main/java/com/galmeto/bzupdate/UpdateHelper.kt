/*
 * check asks the user repository for release info and passes it to init. init compares the
 * release's version_code with the installed one and shows a CommonTipDialog only when the release
 * is newer. A release with is_force equal to 1 gets no cancel button and can't be cancelled with
 * the back key. Confirming opens download_url with ACTION_VIEW. reqUpDate builds a new helper on
 * every call.
 */
package com.galmeto.bzupdate

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.example.basebean.bean.UpDataModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppUtil

/**
 * Offers the newer release that the server names; taking it opens its download address. A forced
 * release can't be refused.
 */
class UpdateHelper private constructor(private val activity: FragmentActivity, fileProviderAuthority: String) {

    /**
     * Asks the server for the newest release, then offers it.
     */
    fun check() {
        ReposityManager.getInstance().getRepository(UserReposity::class.java)
            .versionInfo(AppUtil.getVersionCode(activity))
            .subscribe({ init(it, false) }, { LogUtil.e("update check: ${it.message}") })
    }

    /**
     * Offers the release when it is newer than this one; manual tells a user who asked that there is none.
     */
    fun init(info: UpDataModel, manual: Boolean) {
        // Equal codes count as up to date: with the server at 12 and the app at 12, nothing is
        // offered, and a manual check only gets the toast.
        if (info.version_code <= AppUtil.getVersionCode(activity)) {
            if (manual) ToastUtil.show(activity, "已是最新版本")
            return
        }
        // A finishing activity, or one whose state is already saved, gets no dialog. The release
        // is then dropped silently, even for a manual check.
        if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
        CommonTipDialog.TipBuild()
            .setTittle("发现新版本 ${info.version_name.orEmpty()}")
            .setContent(info.content.orEmpty())
            .isNeedCancelBtn(info.is_force != 1)
            .build()
            .apply {
                isCancelable = info.is_force != 1
                setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        this@UpdateHelper.activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.download_url)))
                    }
                })
            }
            .show(activity.supportFragmentManager)
    }

    companion object {
        @JvmStatic
        fun reqUpDate(activity: FragmentActivity, fileProviderAuthority: String): UpdateHelper =
            UpdateHelper(activity, fileProviderAuthority)
    }
}
