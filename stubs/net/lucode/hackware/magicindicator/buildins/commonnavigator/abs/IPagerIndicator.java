// Stand-in for IPagerIndicator of MagicIndicator 1.7 (net.lucode.hackware.magicindicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/** The indicator of a CommonNavigator (a view laid over the titles), told where titles are and where the pager is. */
public interface IPagerIndicator {

    /**
     * The library's interface also has onPageScrollStateChanged.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPositionDataProvide(List<PositionData> dataList);
}
