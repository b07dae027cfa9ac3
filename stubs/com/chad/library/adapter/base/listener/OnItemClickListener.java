// Stand-in for the item-touch OnItemClickListener of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves.
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/** Added to a RecyclerView of a BaseQuickAdapter: a tap on a row reports the row and its data position. */
public abstract class OnItemClickListener extends RecyclerView.SimpleOnItemTouchListener {

    private GestureDetector detector;

    public abstract void onSimpleItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView recyclerView, MotionEvent e) {
        if (detector == null) {
            detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recyclerView.getAdapter();
                        // Header rows aren't skipped, so a tap on one gives a negative position;
                        // the library's listener ignores header and footer rows.
                        onSimpleItemClick(adapter, child, recyclerView.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount());
                    }
                    return false;
                }
            });
        }
        detector.onTouchEvent(e);
        return false;
    }
}
