/*
 * A View whose click handling is wrapped so that extra listeners run around the main one.
 * setOnClickListener stores the caller's listener and installs a wrapper. The wrapper calls every
 * before-listener in insertion order, then the stored listener, then every after-listener. The
 * before and after lists run only after setOnClickListener has been called, even with null,
 * because that call installs the wrapper. All listener lists share one lock across add, delete and
 * notify.
 */
package com.huawei.hedex.mobile.hedexcommon.uicomponent;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HedTextEdit extends View
{
	/**
	 * The caller's own listener. When it is null, a click runs only the before and after lists.
	 */
	View.OnClickListener clickListener;
	List<OnClickListener> clickBeforeListeners = new ArrayList<View.OnClickListener>();
	List<OnClickListener> clickAfterListeners = new ArrayList<View.OnClickListener>();
	/**
	 * Guards every listener list, so adding or removing from another thread waits until a running
	 * notify has finished.
	 */
	private Object lock = new Object();
	List<OnLongClickListener> longClickBeforeListeners = new ArrayList<View.OnLongClickListener>();
	List<OnLongClickListener> longClickAfterListeners = new ArrayList<View.OnLongClickListener>();

	public HedTextEdit(Context context)
	{
		super(context);
	}

	public HedTextEdit(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HedTextEdit(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public HedTextEdit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Iterates while holding the lock. A listener that adds or deletes click listeners on this
	 * view during the loop changes the list being iterated, and the ArrayList iterator then throws
	 * ConcurrentModificationException.
	 */
	private void notifyClickBefore(View v)
	{
		synchronized (lock)
		{
			for (OnClickListener l : clickBeforeListeners)
			{
				l.onClick(v);
			}
		}
	}

	private void notifyClickAfter(View v)
	{
		synchronized (lock)
		{
			for (OnClickListener l : clickAfterListeners)
			{
				l.onClick(v);
			}
		}
	}

	/**
	 * Duplicates are kept, so a listener added twice runs twice per click, and each delete removes
	 * only one copy.
	 */
	public void addOnClickAfterListener(OnClickListener l)
	{
		synchronized (lock)
		{
			clickAfterListeners.add(l);
		}
	}

	public void addOnClickBeforeListener(OnClickListener l)
	{
		synchronized (lock)
		{
			clickBeforeListeners.add(l);
		}
	}

	public void addOnLongClickAfterListener(OnLongClickListener l)
	{
		synchronized (lock)
		{
			longClickAfterListeners.add(l);
		}
	}

	public void addOnLongClickBeforeListener(OnLongClickListener l)
	{
		synchronized (lock)
		{
			longClickBeforeListeners.add(l);
		}
	}

	public void deleteOnClickAfterListener(OnClickListener l)
	{
		synchronized (lock)
		{
			clickAfterListeners.remove(l);
		}
	}

	public void deleteOnClickBeforeListener(OnClickListener l)
	{
		synchronized (lock)
		{
			clickBeforeListeners.remove(l);
		}
	}

	public void deleteOnLongClickAfterListener(OnLongClickListener l)
	{
		synchronized (lock)
		{
			longClickAfterListeners.remove(l);
		}
	}

	public void deleteOnLongClickBeforeListener(OnLongClickListener l)
	{
		synchronized (lock)
		{
			longClickBeforeListeners.remove(l);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		clickListener = listener;
		// The wrapper reads clickListener at click time, so the latest listener set is the one
		// that runs.
		super.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				notifyClickBefore(v);
				if (clickListener != null)
				{
					clickListener.onClick(v);
				}
				notifyClickAfter(v);

			}
		});
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l)
	{
		super.setOnLongClickListener(l);
	}

}
