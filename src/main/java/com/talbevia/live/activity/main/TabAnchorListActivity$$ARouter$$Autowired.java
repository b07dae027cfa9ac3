/*
 * Copies the launching intent's "tabTitle" extra into a TabAnchorListActivity's tabTitle field;
 * ARouter calls inject with that activity as target, and any other target fails the cast.
 */
package com.talbevia.live.activity.main;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class TabAnchorListActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    TabAnchorListActivity substitute = (TabAnchorListActivity)target;
    // With no extras Bundle or no "tabTitle" key, the field keeps its current value.
    substitute.tabTitle = substitute.getIntent().getExtras() == null ? substitute.tabTitle : substitute.getIntent().getExtras().getString("tabTitle", substitute.tabTitle);
  }
}
