/*
 * Fills a LoginActivity's loginMode and tipStr from the "loginMode" and "tip" extras of its launch
 * intent. inject must be given a LoginActivity, because the cast throws for any other target.
 */
package com.galmeto.biz.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `LoginActivity$$ARouter$$Autowired` : ISyringe {

  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as LoginActivity
    // A missing extra leaves the field's value.
    substitute.loginMode = substitute.getIntent().getIntExtra("loginMode", substitute.loginMode)
    substitute.tipStr = substitute.getIntent().getStringExtra("tip") ?: substitute.tipStr
  }
}
