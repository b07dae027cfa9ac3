// Stand-in for PositionData of MagicIndicator 1.7 (net.lucode.hackware.magicindicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** Where a title lies across, in the coordinates of the indicator. */
public class PositionData {
    public int mLeft;
    public int mRight;
}
