// Stand-in for MultiItemEntity of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves.
package com.chad.library.adapter.base.entity;

/** A row of a BaseMultiItemQuickAdapter; its type picks the row's layout. */
public interface MultiItemEntity {
    int getItemType();
}
