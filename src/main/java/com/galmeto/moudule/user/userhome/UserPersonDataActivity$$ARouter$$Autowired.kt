/*
 * Injects the "uid" intent extra into a UserPersonDataActivity when ARouter injection runs,
 * keeping the activity's current uid when the extra is absent.
 */
package com.galmeto.moudule.user.userhome

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `UserPersonDataActivity$$ARouter$$Autowired` : ISyringe {

  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws ClassCastException if inject is called with any other target type.
    val substitute = target as UserPersonDataActivity
    substitute.uid =
            substitute.getIntent().getIntExtra("uid", substitute.uid)
  }
}
