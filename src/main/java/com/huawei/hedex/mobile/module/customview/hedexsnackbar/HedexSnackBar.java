/*
 * Slides a given view up into the bottom of a parent container, then later slides it back down and
 * detaches it. All scheduling goes through one static handler on the main looper. show posts a
 * show message at once and a hide message after the delay, and each message carries this instance
 * in obj. showView attaches the view and waits for the first global layout, because it needs the
 * measured height before it can animate. hideView moves the view down by its own height and
 * removes it from the parent when the animation ends.
 */
package com.huawei.hedex.mobile.module.customview.hedexsnackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class HedexSnackBar {
    private final ViewGroup parent;
    private final Context context;

    private View view;

    /**
     * Message codes that the static handler switches on to call showView or hideView.
     */
    private static final int MSG_SHOW = 0;
    private static final int MSG_HIDE = 1;

    /**
     * The handler is shared by every instance and bound to the main looper. showView and hideView
     * therefore run on the UI thread, whatever thread show was called from.
     */
    private static final Handler handler;

    /**
     * Makes sure the slide-in runs only once per instance, even if the global layout listener
     * fires again before it is removed.
     */
    private boolean animationStarted = false;

    static {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override public boolean handleMessage(Message message) {
                // Any other code is left unhandled and returns false.
                boolean handled = false;
                switch (message.what) {
                    case MSG_SHOW:
                        ((HedexSnackBar) message.obj).showView();
                        handled = true;
                        break;

                    case MSG_HIDE:
                        ((HedexSnackBar) message.obj).hideView();
                        handled = true;
                        break;
                }

                return handled;
            }
        });
    }

    public HedexSnackBar(ViewGroup parent, Context context, View view) {
        this.parent = parent;
        this.context = context;
        this.view = view;
    }

    private Message obtainMessage(final int what) {
        final Message message = new Message();
        // obj holds this instance so the shared static handler knows which snackbar to show or
        // hide.
        message.obj = this;
        message.what = what;

        return message;
    }

    void showView() {
        // The view is attached only when it has no parent, so a repeated show while it is still
        // attached adds nothing.
        if (view.getParent() == null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override public void onGlobalLayout() {
                            if (!animationStarted) {
                                animationStarted = true;
                                // The listener is removed right away so that later layout passes,
                                // such as during the hide, do not trigger it again.
                                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                // The measured height is only known after layout, which is why
                                // this work waits for the global layout callback.
                                int viewHeight = view.getMeasuredHeight();
                                float parentHeight = (float) parent.getHeight();
                                // The view starts shifted down by the whole parent height and ends
                                // shifted by parentHeight - viewHeight. For example, with a parent
                                // of 1920 px and a view of 144 px, it moves from 1920 to 1776.
                                ViewCompat.setTranslationY(view, parentHeight);

                                ViewCompat.animate(view)
                                        .translationY(parentHeight - viewHeight)
                                        .setInterpolator(new FastOutSlowInInterpolator())
                                        .setDuration(250)
                                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                                            @Override public void onAnimationStart(View view) {
                                            }

                                            @Override public void onAnimationEnd(View view) {
                                            }
                                        })
                                        .start();
                            }
                        }
                    });

            // Adding the view triggers the layout pass that fires the listener registered above.
            // The listener has to be registered first so it catches that pass.
            parent.addView(view);
        }
    }

    void hideView() {
        // The view moves down from where it currently is by its own height. For example, from 1776
        // it moves by 144 to 1920, which puts it back out of sight.
        ViewCompat.animate(view)
                .translationYBy((float) view.getHeight())
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(250)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override public void onAnimationStart(View view) {
                    }

                    @Override public void onAnimationEnd(View view) {
                        // The view is removed only after the slide-out has finished, so the motion
                        // stays visible. The outer field is named explicitly because the callback
                        // parameter shadows it.
                        parent.removeView(HedexSnackBar.this.view);
                    }
                })
                .start();
    }

    public void show(final long delayMillis) {
        // The hide message is queued delayMillis after the show message. With 3000, for example,
        // the view starts sliding out about three seconds after it is attached.
        handler.sendMessage(this.obtainMessage(MSG_SHOW));

        handler.sendMessageDelayed(this.obtainMessage(MSG_HIDE), delayMillis);
    }
}
