/*
 * Provides a collapsible footer row for a list: a footer layout is inflated once and held inside
 * this LinearLayout at zero height, and callers expand or collapse it by setting its layout
 * height. In pull mode hide collapses the footer and shows the pull-up prompt. In click mode show
 * expands it to wrap its content and picks the text from the stored state. setFooterState records
 * the loading state and updates the arrow and tip text, and show reads that stored state, so set
 * the state before calling show for the text to match.
 */
package com.huawei.hedex.mobile.common.component.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.R;

public class FooterView extends LinearLayout
{

    public static final int STATE_NORMAL = 0;

    public static final int STATE_WILL_RELEASE = 1;

    public static final int STATE_LOADING = 2;

    public static final int STATE_LOADING_OVER = 3;

    public static final int STATE_LOADING_ERROR = 4;

    public static final int FOOTER_OPTIONS_PULL = 0;

    public static final int FOOTER_OPTIONS_CLICK = 1;

    /**
     * Starts as STATE_NORMAL; only setFooterState changes it, and hide and show never do.
     */
    private int state = STATE_NORMAL;

    private View footerView = null;

    private ImageView arrowImage = null;

    private ProgressBar progressBar = null;

    private TextView tipsText = null;

    private RotateAnimation rotateDown = null;

    private RotateAnimation rotateUp = null;

    public FooterView(Context context)
    {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attr)
    {
        super(context, attr);
        initView(context);
    }

    public int getCurrentState()
    {
        return state;
    }

    /**
     * Returns the measured height from the last layout pass, not the layout-param height, so it is
     * 0 before the first layout and may lag behind a height just set with setFooterHeight.
     */
    public int getFooterHeight()
    {
        return footerView.getHeight();
    }

    public void hide()
    {
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.groupspace_common_pull_up_for_more);
        setFooterHeight(0);
    }

    public void setFooterHeight(int height)
    {

        // Negative heights are clamped, so setFooterHeight(-30) sets 0 and collapses the footer.
        if (height <= 0)
        {
            height = 0;
        }

        LayoutParams params = (LayoutParams) footerView.getLayoutParams();
        params.height = height;
        footerView.setLayoutParams(params);
    }

    public void setFooterState(int newState)
    {
        // A call with the current state is ignored, so the text is not refreshed even if show or
        // hide changed it in between.
        if (state != newState)
        {
            arrowImage.clearAnimation();
            if (newState == STATE_LOADING_OVER)
            {
                arrowImage.setVisibility(View.GONE);
            }
            else
            {
                arrowImage.setVisibility(View.VISIBLE);
            }

            // For STATE_LOADING_ERROR this hides the arrow again after it was made visible above;
            // STATE_WILL_RELEASE matches no case there and keeps the previous text.
            setFooterStateInternal(newState);
            state = newState;
        }
    }

    public void setFooterViewOptions(int options)
    {
        switch (options)
        {
            case FOOTER_OPTIONS_CLICK:
                show();
                break;
            case FOOTER_OPTIONS_PULL:
                hide();
                break;
            default:
                break;
        }
    }

    public void show()
    {

        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);

        // Only the loading-over and error states keep the arrow hidden; any other state, including
        // the initial STATE_NORMAL, shows the arrow with the loading text.
        if (state == STATE_LOADING_OVER)
        {
            tipsText.setText(R.string.groupspace_error_empty_data);
        }
        else if (state == STATE_LOADING_ERROR)
        {
            tipsText.setText(R.string.groupspace_common_click_for_more);
        }
        else
        {
            arrowImage.setVisibility(View.VISIBLE);
            tipsText.setText(R.string.groupspace_common_loading);
        }
        LayoutParams params = (LayoutParams) footerView.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        footerView.setLayoutParams(params);
    }

    private void initView(Context context)
    {
        // Zero height keeps the footer collapsed until show or setFooterHeight grows it.
        LayoutParams footParams = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        footerView = LayoutInflater.from(context).inflate(R.layout.loader_footer, null);
        addView(footerView, footParams);

        arrowImage = (ImageView) footerView.findViewById(R.id.ivLoaderArrow);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pbLoaderWaiting);
        tipsText = (TextView) footerView.findViewById(R.id.loader_tips);

        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the 0.5 pivots turn the arrow about its
        // own centre, and fill-after keeps it at the end angle once the 150 ms turn ends.
        rotateUp = new RotateAnimation(0.0F, 180.0F, 1, 0.5F, 1, 0.5F);
        rotateUp.setDuration(150L);
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        rotateDown.setDuration(150L);
        rotateDown.setFillAfter(true);

        // Starts in pull mode, so a new footer is collapsed and shows the pull-up prompt.
        setFooterViewOptions(FOOTER_OPTIONS_PULL);
    }

    private void setFooterStateInternal(int state)
    {
        switch (state)
        {
            case STATE_NORMAL:
                tipsText.setText(R.string.groupspace_common_loading);
                break;
            case STATE_LOADING:
                tipsText.setText(R.string.groupspace_common_loading);
                break;
            case STATE_LOADING_OVER:
                arrowImage.setVisibility(View.GONE);
                tipsText.setText(R.string.groupspace_error_empty_data);
                break;

            case STATE_LOADING_ERROR:
                arrowImage.setVisibility(View.GONE);
                tipsText.setText(R.string.groupspace_error_loading_error);
                break;

            default:
                break;
        }
    }
}
