/*
 * An EditText that takes the back key away from the input method once a listener has been set.
 * With a listener, both the down and up events of back are consumed, and the listener is told on
 * up. Without a listener, every key goes through the normal pre-IME dispatch.
 */
package com.huawei.hedex.mobile.hedexcommon.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextPreime extends EditText
{
	private EditTextEventListener eventListener;
	public EditTextPreime(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	public EditTextPreime(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public EditTextPreime(Context context)
	{
		super(context);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		boolean result = false;
		// Returning true for both halves of the press keeps the input method from handling back
		// itself, so only the listener reacts to it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && eventListener != null)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				eventListener.onKeyboardHidden(); 
			}
			result = true;
		}
		else
		{
			result = super.dispatchKeyEventPreIme(event);
		}
		return result;
	}
	public void setEventListener(EditTextEventListener eventListener)
	{
		this.eventListener = eventListener;
		
	}
	
}
