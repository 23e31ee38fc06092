/*
 * Single callback reporting that an item moved from one position to another.
 */
package com.huawei.support.mobile.common.component.draggridview;

public interface OnItemMoveListener {
    void onItemMoved(int fromPosition, int toPosition);
}
