/*
 * Draws one equal-width cell per reward in a SignList and sets the sign button from its signed
 * flag. Pressing sign asks the server to sign in the current user, then redraws from the returned
 * list. newInstance supplies the list that init shows first.
 */
package com.talbevia.live.dialog

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.example.basebean.bean.SignList
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil
import com.talbevia.live.R

/**
 * The week of daily sign-ins, the days signed marked; signing in is stored by the server, which
 * pays the day's reward.
 */
class SignDialog : BaseDialogFragment() {

    private lateinit var signList: SignList

    override fun getViewLayoutId() = R.layout.dialog_sign

    override fun init() {
        showList(signList)
        requireView().findViewById<TextView>(R.id.btnSignClose).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.btnSign).setOnClickListener {
            ReposityManager.getInstance().getRepository(UserReposity::class.java).sign(UserInfoManager.getUserId())
                .subscribe({
                    // days counts signed days from 1. For example, days 3 names the reward at
                    // index 2.
                    ToastUtil.show(context, "签到成功，获得${it.rewards[it.days - 1]}金币")
                    // The answer can arrive after the dialog is dismissed. With no view, the
                    // requireView calls in showList would throw, so the redraw is skipped.
                    if (view != null) showList(it)
                }) { ToastUtil.show(context, it.message) }
        }
    }

    private fun showList(list: SignList) {
        val days = requireView().findViewById<LinearLayout>(R.id.llSignDays)
        // The cells are rebuilt on every call, so a redraw replaces the old row instead of adding
        // to it.
        days.removeAllViews()
        list.rewards.forEachIndexed { i, reward ->
            days.addView(TextView(context).apply {
                text = "第${i + 1}天\n+$reward"
                gravity = Gravity.CENTER
                // Cells with an index below days count as signed. For example, with days 2 the
                // first two cells take colorPrimary and the rest take btn_cancel.
                setBackgroundResource(if (i < list.days) R.color.colorPrimary else R.color.btn_cancel)
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = 4 })
        }
        requireView().findViewById<TextView>(R.id.btnSign).apply {
            text = if (list.signed) "今日已签到" else "签到"
            // Once the day is signed, the button is disabled, so no second request for that day
            // can start from it.
            isEnabled = !list.signed
        }
    }

    companion object {
        fun newInstance(list: SignList) = SignDialog().also { it.signList = list }
    }
}
