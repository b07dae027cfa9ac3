/*
 * Fills fields of a ViewerLiveRoomActivity from its launching Intent's extras when inject is
 * called with that activity. Parcelable, Serializable, String and boolean extras are read by key
 * and assigned directly; three of the fields log an error when absent, and two others keep their
 * current value as the default.
 */
package com.galmeto.live.room.ViewerActivity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.example.basebean.bean.EntenModel;
import com.example.basebean.bean.LiveModel;

import java.util.ArrayList;

public class ViewerLiveRoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a ViewerLiveRoomActivity, otherwise the cast throws ClassCastException.
    ViewerLiveRoomActivity substitute = (ViewerLiveRoomActivity)target;
    substitute.liveModel = (LiveModel) substitute.getIntent().getParcelableExtra("liveModel");
    if (null == substitute.liveModel) {
      Log.e("ARouter::", "The field 'liveModel' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
    }
    // Unlike its neighbours, a missing entenModel extra leaves the field null without any log.
    substitute.entenModel = (EntenModel) substitute.getIntent().getSerializableExtra("entenModel");
    // getExtras() returns null for an Intent without extras, so the check avoids a
    // NullPointerException and keeps the existing fromType.
    substitute.fromType = substitute.getIntent().getExtras() == null ? substitute.fromType : substitute.getIntent().getExtras().getString("fromType", substitute.fromType);
    // Raw cast: element types inside the list are not checked here.
    substitute.roomList2 = (ArrayList) substitute.getIntent().getSerializableExtra("ROOM_LIST");
    if (null == substitute.roomList2) {
      Log.e("ARouter::", "The field 'roomList2' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
    }
    substitute.roomList1 = (ArrayList) substitute.getIntent().getSerializableExtra("CONFIG_ROOM_LIST");
    if (null == substitute.roomList1) {
      Log.e("ARouter::", "The field 'roomList1' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
    }
    // A missing flag keeps the field's current value.
    substitute.inFromFirstCharge = substitute.getIntent().getBooleanExtra("inFromFirstCharge", substitute.inFromFirstCharge);
  }
}
