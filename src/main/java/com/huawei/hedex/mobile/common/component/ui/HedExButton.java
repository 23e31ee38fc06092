/*
 * A Button that wraps its one click listener so that before-listeners run first, then the caller's
 * listener, then after-listeners; it also reads a component id from layout attributes. Before and
 * after click listeners are stored with a root object, so a caller can delete every listener of
 * one root at once. One private lock guards all listener lists. The wrapper is installed only
 * inside setOnClickListener, so before and after listeners fire only once that method has been
 * called, even with null.
 */
package com.huawei.hedex.mobile.common.component.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.huawei.hedex.mobile.common.R;
import com.huawei.hedex.mobile.common.utility.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Long-click registration lists are kept separately from the long-click listener passed to Button.
 */
public class HedExButton extends Button {

    private static String logTag = "HedExButton";

    private String componentId;

    /**
     * The caller's own click listener, read at click time, so a later setOnClickListener call
     * replaces it for every following click.
     */
    View.OnClickListener clickListener;

    /**
     * Pairs a click listener with the root that registered it; deletion compares both fields by
     * reference (==), not equals.
     */
    static public class ListenerInfo {
        public Object root;

        public View.OnClickListener listener;
    }

    /**
     * Runs in insertion order; duplicates are allowed, so a pair added twice runs twice per click.
     */
    List<ListenerInfo> beforeClickListeners = new ArrayList<ListenerInfo>();

    List<ListenerInfo> afterClickListeners = new ArrayList<ListenerInfo>();

    List<View.OnLongClickListener> longClickBeforeListeners = new ArrayList<View.OnLongClickListener>();

    List<View.OnLongClickListener> longClickAfterListeners = new ArrayList<View.OnLongClickListener>();

    /**
     * Listeners in the notify methods run while this is held, so a listener that blocks also
     * blocks any add or delete from another thread.
     */
    private Object lock = new Object();

    public HedExButton(Context context) {
        this(context, null);
    }

    public HedExButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor passes null attrs, so componentId may be null.
        TypedArray extraAttrs = context.obtainStyledAttributes(attrs, R.styleable.Component);
        componentId = extraAttrs.getString(R.styleable.Component_componentId);
        // The TypedArray is read before recycle, since it must not be used after being returned to
        // the pool.
        extraAttrs.recycle();
    }

    private void notifyBeforeClick(View v) {
        synchronized (lock) {
            // Listeners run while the lock is held, over a copy of the list. A listener that adds
            // or deletes listeners on this button during the loop changes only the original list,
            // so the current iteration is not affected.
            for (ListenerInfo li : new ArrayList<ListenerInfo>(beforeClickListeners)) {
                li.listener.onClick(v);
            }
        }
    }

    private void notifyAfterClick(View v) {
        synchronized (lock) {
            for (ListenerInfo li : new ArrayList<ListenerInfo>(afterClickListeners)) {
                li.listener.onClick(v);
            }
        }
    }

    public void addOnClickAfterListener(Object root, View.OnClickListener listener) {
        // A null root or listener is rejected with only a debug log, not an exception; the caller
        // gets no signal of failure.
        if (root == null) {
            Debug.d(logTag, "fail addOnClickAfterListener:null root");
            return;
        }

        if (listener == null) {
            Debug.d(logTag, "fail addOnClickAfterListener:null listener");
            return;
        }

        Debug.d(logTag, "addOnClickAfterListener:root " + root.toString() + "; listener: " + listener.toString());

        synchronized (lock) {
            ListenerInfo li = new ListenerInfo();
            li.root = root;
            li.listener = listener;
            afterClickListeners.add(li);
        }

    }

    public void addOnClickBeforeListener(Object root, View.OnClickListener listener) {
        if (root == null) {
            Debug.d(logTag, "fail addOnClickBeforeListener:null root");
            return;
        }

        if (listener == null) {
            Debug.d(logTag, "fail addOnClickBeforeListener:null listener");
            return;
        }

        Debug.d(logTag, "addOnClickBeforeListener:root " + root.toString() + "; listener: " + listener.toString());

        synchronized (lock) {
            ListenerInfo li = new ListenerInfo();
            li.root = root;
            li.listener = listener;
            beforeClickListeners.add(li);
        }
    }

    public void addOnLongClickAfterListener(View.OnLongClickListener listener) {
        synchronized (lock) {
            // No null or duplicate check here, unlike the click variants.
            longClickAfterListeners.add(listener);
        }
    }

    public void addOnLongClickBeforeListener(View.OnLongClickListener listener) {
        synchronized (lock) {
            longClickBeforeListeners.add(listener);
        }
    }

    public void deleteOnClickAfterListener(Object root, View.OnClickListener listener) {
        synchronized (lock) {
            Iterator<ListenerInfo> iterator = afterClickListeners.iterator();
            while (iterator.hasNext()) {
                ListenerInfo li = iterator.next();
                // With root R1 and listener null, every entry of R1 goes; with root null and
                // listener L, every entry holding L goes whatever its root; with both given, only
                // the exact pair. Both null removes nothing, because adds never store a null root
                // or listener.
                if ((listener == null && li.root == root) || (li.listener == listener && root == null)
                        || li.root == root && li.listener == listener) {
                    Debug.d(logTag, "deleteOnClickBeforeListener:root " + li.root.toString() + "; listener: "
                            + li.listener.toString());
                    iterator.remove();
                }
            }

        }
    }

    public void deleteOnClickBeforeListener(Object root, View.OnClickListener listener) {
        synchronized (lock) {
            Iterator<ListenerInfo> iterator = beforeClickListeners.iterator();
            while (iterator.hasNext()) {
                ListenerInfo li = iterator.next();
                if ((listener == null && li.root == root) || (li.listener == listener && root == null)
                        || li.root == root && li.listener == listener) {
                    Debug.d(logTag, "deleteOnClickBeforeListener:root " + li.root.toString() + "; listener: "
                            + li.listener.toString());
                    iterator.remove();
                }
            }
        }
    }

    public void deleteOnLongClickAfterListener(View.OnLongClickListener listener) {
        synchronized (lock) {
            // List.remove(Object) drops only the first entry equal to the listener.
            longClickAfterListeners.remove(listener);
        }
    }

    public void deleteOnLongClickBeforeListener(View.OnLongClickListener listener) {
        synchronized (lock) {
            longClickBeforeListeners.remove(listener);
        }
    }

    public String getComponentId() {
        return componentId;

    }

    @Override
    public void setOnClickListener(OnClickListener info) {
        clickListener = info;
        // Button's setOnClickListener also makes the view clickable, so even a null argument
        // leaves the button clickable with the wrapper in place.
        super.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // No try blocks, so an exception in a before-listener skips the caller's listener
                // and every after-listener.
                notifyBeforeClick(v);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                notifyAfterClick(v);
            }
        });
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener info) {
        super.setOnLongClickListener(info);
    }
}
