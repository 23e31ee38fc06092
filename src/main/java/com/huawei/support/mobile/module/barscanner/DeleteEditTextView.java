package com.huawei.support.mobile.module.barscanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.huawei.support.mobile.R;

/**
 * E-mail input with a "delete" icon at its right end. The icon shows while the field has focus and
 * holds text; a tap on it clears the text.
 */
public class DeleteEditTextView extends EditText {
	private Drawable deleteIcon;

	public DeleteEditTextView(Context context) {
		super(context);
		init();
	}

	public DeleteEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DeleteEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// A right drawable given in the layout wins over the default icon.
		deleteIcon = getCompoundDrawables()[2];
		if (deleteIcon == null) {
			deleteIcon = getResources().getDrawable(R.drawable.delete);
		}
		deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
		setDeleteIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setDeleteIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setDeleteIconVisible(focused && getText().length() > 0);
	}

	/**
	 * A touch released over the icon clears the text; other touches go to the EditText.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isDeleteIconVisible()) {
			int iconLeft = getWidth() - getTotalPaddingRight();
			if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	public boolean isDeleteIconVisible() {
		return getCompoundDrawables()[2] != null;
	}

	private void setDeleteIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? deleteIcon : null, drawables[3]);
	}
}
