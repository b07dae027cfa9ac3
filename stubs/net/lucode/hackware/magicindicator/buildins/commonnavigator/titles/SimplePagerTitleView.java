// Stand-in for SimplePagerTitleView of MagicIndicator 1.7 (net.lucode.hackware.magicindicator).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A one-line centred title drawn in the selected colour while its page is selected, else in the normal colour. */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    private int normalColor;
    private int selectedColor;
    private boolean selected;

    public SimplePagerTitleView(Context context) {
        // Unlike the library's title, this one sets no side padding and no end ellipsis.
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selected = true;
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        setTextColor(normalColor);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        if (!selected) setTextColor(normalColor);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        if (selected) setTextColor(selectedColor);
    }
}
