// Stand-in for IPagerTitleView of MagicIndicator 1.7 (net.lucode.hackware.magicindicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title of a CommonNavigator (a view), told when its page is selected or left. */
public interface IPagerTitleView {

    /**
     * The library's adds onEnter and onLeave.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
