/*
 * Lets screens outside the home lists enter a live room by model or by anchor id, reusing the
 * entry flow of HomeSubPageViewModel. The superclass signals a blocked entry through
 * blackDialogLiveData and a password-protected room through showSecretDialogLiveModel. This class
 * observes both and answers with dialogs on supportFM. A password typed into the secret dialog
 * goes back with the same room model to fetchEntenModel. The hosting screen must set supportFM
 * before an entry; while it is null, both signals are ignored.
 */
package com.galmeto.base.comvm

import android.app.Application
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.example.basebean.bean.LiveModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.quararen.toast.ToastUtil
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel

/**
 * Room entry from outside the home lists, on the home lists' path (blacklist, secret room, entry);
 * its refusals and the password are asked for on [supportFM].
 */
open class EnterRoomVm(application: Application) : HomeSubPageViewModel(application) {

    var supportFM: FragmentManager? = null

    private val prohibit = Observer<Unit> { supportFM?.let { showProhibitDialog(getApplication(), it) } }

    private val secret = Observer<LiveModel> { model ->
        supportFM?.let { askRoomPassword(it) { password -> fetchEntenModel(model, password) } }
    }

    /**
     * observeForever has no lifecycle owner to end it, so onCleared removes both observers.
     */
    init {
        blackDialogLiveData.observeForever(prohibit)
        showSecretDialogLiveModel.observeForever(secret)
    }

    fun startEnterRoom(liveModel: LiveModel) = enterLiveRoom(liveModel)

    /** Enters the room of the anchor [uid]. */
    fun startEnterRoom(uid: Int) {
        // Looks up the anchor's room first, then takes the same entry path as a given model; a
        // failed lookup only toasts its message.
        getRepo(LiveReposity::class.java).anchorRoom(UserInfoManager.getUserId(), uid.toString())
            .subscribe({ enterLiveRoom(it) }) { ToastUtil.show(getApplication(), it.message) }
            .bindLife()
    }

    override fun onCleared() {
        blackDialogLiveData.removeObserver(prohibit)
        showSecretDialogLiveModel.removeObserver(secret)
        super.onCleared()
    }

    /**
     * Kept in the companion, so other screens can show the same dialogs with just a context and a
     * fragment manager.
     */
    companion object {
        /** The anchor keeps this user out. */
        fun showProhibitDialog(context: android.content.Context, fm: FragmentManager) =
            CommonTipDialog.TipBuild().setTittle(context.getString(R.string.dailog_prohibit_goin))
                .setContent(context.getString(R.string.dialog_content_prohibit_goin)).isNeedCancelBtn(false).build().show(fm)

        /** Asks for a secret room's password and hands it on. */
        fun askRoomPassword(fm: FragmentManager, onPassword: (String) -> Unit) = SecretDialog().apply {
            setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                // The cast holds because SecretDialog passes the typed text as a String.
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) = onPassword(any as String)
            })
        }.show(fm)
    }
}
