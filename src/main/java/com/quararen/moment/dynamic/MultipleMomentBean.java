/*
 * An immutable row for the moments feed. Its type is returned from getItemType, so a multi-type
 * adapter can pick each row's layout from it.
 */
package com.quararen.moment.dynamic;

import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.basebean.bean.MomentModel;

/**
 * A row of the moments feed: type 0 a moment, type 1 a feed ad. Java, because callers use both
 * adView and getAdView().
 */
public class MultipleMomentBean implements MultiItemEntity {

    private final int type;
    private final View adView;
    private final MomentModel momentModel;

    public MultipleMomentBean(int type, View adView) {
        // Ad rows carry no moment.
        this(type, adView, null);
    }

    public MultipleMomentBean(int type, View adView, MomentModel momentModel) {
        this.type = type;
        this.adView = adView;
        this.momentModel = momentModel;
    }

    public int getType() {
        return type;
    }

    public View getAdView() {
        return adView;
    }

    public MomentModel getMomentModel() {
        return momentModel;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
