/*
 * At construction, sets fixed texts and a confirm action that opens the mall page. Each init then
 * appends the current user id to a JSON list kept in the MaoTai preferences under KEY_HAS_SHOW.
 */
package com.talbevia.live.dialog

import androidx.fragment.app.DialogFragment
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.example.basebean.bean.InLocalAccountBean
import com.example.basebean.bean.WebTransportModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.quararen.ut.SpUtil
import web.WebActivity

/**
 * The maotai offer, shown once per account: showing it keeps the account among those that saw it.
 * Confirming opens the mall.
 */
class GuideMaotaiDialog : CommonTipDialog() {

    init {
        title = "茅台福利"
        content = "新用户专享茅台抢购资格，快去商城看看吧"
        confirmText = "去看看"
        setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) =
                WebActivity.start(activity, WebTransportModel().apply { url = WebUrlConfig.WEB_MALL })
        })
    }

    override fun init() {
        super.init()
        val sp = SpUtil.getInstance(SPConstant.MaoTai.spName)
        // A null parse result starts a new, empty list.
        val seen = JSONArray.parseArray(sp.getString(SPConstant.MaoTai.KEY_HAS_SHOW), InLocalAccountBean::class.java) ?: mutableListOf()
        // Each init appends, with no duplicate check. For example, two inits for user 7 leave two
        // entries with account "7".
        seen.add(InLocalAccountBean().apply { account = UserInfoManager.getUserId().toString() })
        // The whole list is written back as one JSON string, replacing the earlier value.
        sp.putString(SPConstant.MaoTai.KEY_HAS_SHOW, JSON.toJSONString(seen))
    }
}
