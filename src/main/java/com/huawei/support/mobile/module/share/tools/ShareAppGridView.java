/*
 * Grid that reports the full height of all its rows instead of scrolling inside its parent. It
 * does this by measuring with a very large AT_MOST height.
 */
package com.huawei.support.mobile.module.share.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 分享框中一页应用图标的网格。放在ViewPager的页里，按全部内容的高度测量，不自己滚动。
 */
public class ShareAppGridView extends GridView {

	public ShareAppGridView(Context context) {
		super(context);
	}

	public ShareAppGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareAppGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大可用高度测量，网格展开显示所有行
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is used because MeasureSpec keeps the mode in the top two bits,
		// so the size must fit in the lower 30 bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
