package com.talbevia.live.activity.main

import com.alibaba.android.arouter.facade.template.ISyringe

public class `TabAnchorListActivity$$ARouter$$Autowired` : ISyringe {

  override fun inject(target: Any) {
    val substitute = target as TabAnchorListActivity
    // A missing extra leaves the field's value.
    substitute.tabTitle = substitute.getIntent().getStringExtra("tabTitle") ?: substitute.tabTitle
  }
}
