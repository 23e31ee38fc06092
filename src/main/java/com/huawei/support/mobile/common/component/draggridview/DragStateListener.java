/*
 * Callbacks reporting the position a drag starts from and where it ends.
 */
package com.huawei.support.mobile.common.component.draggridview;

public interface DragStateListener {
    void onDragStart(int fromPosition);

    void onDragEnd(int position);
}
