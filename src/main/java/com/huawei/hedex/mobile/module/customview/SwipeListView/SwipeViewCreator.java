/*
 * Single-method callback that is handed a SwipeItem through create.
 */
package com.huawei.hedex.mobile.module.customview.SwipeListView;

public interface SwipeViewCreator
{
    void create(SwipeItem swipeItem);
}
