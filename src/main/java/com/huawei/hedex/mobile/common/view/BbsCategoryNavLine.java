/*
 * Navigation line that keeps all of CommonNavLine's behaviour; its getItemView override returns
 * the inherited view cast to TextView.
 */
package com.huawei.hedex.mobile.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class BbsCategoryNavLine extends CommonNavLine {

    public BbsCategoryNavLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getItemView() {
        return (TextView) super.getItemView();
    }
}
