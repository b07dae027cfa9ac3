// Stand-in for CommonNavigator of MagicIndicator 1.7 (net.lucode.hackware.magicindicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable row of the adapter's titles with its indicator laid over them. The title of the
 * selected page is told so (the others are deselected) and scrolled to the pivot: at 0.7 its centre
 * sits 70% across the row.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    private float scrollPivotX = 0.5f;
    private HorizontalScrollView scrollView;
    private LinearLayout titles;
    private IPagerIndicator indicator;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    /** Makes the titles and the indicator; called when a MagicIndicator takes this navigator. */
    public void build() {
        removeAllViews();
        Context context = getContext();
        titles = new LinearLayout(context);
        // Each title keeps its own width here; the library can instead spread titles across the
        // row (adjust mode), weighted by the adapter.
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.addView((View) adapter.getTitleView(context, i), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(context);
        FrameLayout row = new FrameLayout(context);
        row.addView(titles, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        row.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onPageSelected(selected);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null) return;
        // Only left and right are filled in here; the library also gives each title's top, bottom
        // and text bounds.
        List<PositionData> positions = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) {
            PositionData data = new PositionData();
            data.mLeft = titles.getChildAt(i).getLeft();
            data.mRight = titles.getChildAt(i).getRight();
            positions.add(data);
        }
        indicator.onPositionDataProvide(positions);
        scrollToSelected();
    }

    /**
     * Only the indicator follows a scroll here; the library also passes titles their enter and
     * leave fractions.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        selected = position;
        if (titles == null) return;
        for (int i = 0; i < titles.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) titles.getChildAt(i);
            if (i == position) title.onSelected(i, titles.getChildCount());
            else title.onDeselected(i, titles.getChildCount());
        }
        indicator.onPageSelected(position);
        scrollToSelected();
    }

    private void scrollToSelected() {
        View title = titles.getChildAt(selected);
        if (title != null) scrollView.smoothScrollTo((int) (title.getLeft() + title.getWidth() / 2f - scrollView.getWidth() * scrollPivotX), 0);
    }
}
