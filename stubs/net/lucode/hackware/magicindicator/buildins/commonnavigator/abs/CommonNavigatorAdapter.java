// Stand-in for CommonNavigatorAdapter of MagicIndicator 1.7 (net.lucode.hackware.magicindicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/** Gives a CommonNavigator its titles (views) and its indicator (a view). */
public abstract class CommonNavigatorAdapter {

    /**
     * The library's adapter also gives title weights.
     */
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
