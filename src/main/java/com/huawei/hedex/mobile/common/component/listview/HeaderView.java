/*
 * Provides the pull-to-refresh header of a list: one header layout, chosen by a headerLayout
 * attribute or defaulting to refresh_header, is inflated into this LinearLayout at zero height and
 * grown or shrunk by setHeaderHeight. Bottom gravity keeps the header content pinned to the lower
 * edge while the height changes. setHeaderState moves between normal, will-release and refreshing.
 * On each change it swaps the arrow for the progress image while refreshing, turns the arrow with
 * a short rotation, sets the tip text and records the new state. Calls with the current state are
 * ignored.
 */
package com.huawei.hedex.mobile.common.component.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.R;
import com.huawei.hedex.mobile.common.utility.Debug;

import java.lang.reflect.Field;

public class HeaderView extends LinearLayout
{

    private static final String tag = HeaderView.class.getSimpleName();

    public static final int STATE_NORMAL = 0;

    public static final int STATE_WILL_RELEASE = 1;

    public static final int STATE_REFRESHING = 2;

    private int state = STATE_NORMAL;

    private View headerView = null;

    private int topHeight = 0;

    private ImageView arrowImage = null;

    private ImageView progressImage = null;

    private TextView tipsText = null;

    private RotateAnimation rotateUp = null;

    private RotateAnimation rotateDown = null;

    private View banner;

    private View typeView;

    private int layoutId = R.layout.refresh_header;// default
                                                  // refresh_header

    public HeaderView(Context context)
    {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attr)
    {
        super(context, attr);
        initView(context, attr);
    }

    public int getCurrentState()
    {
        return state;
    }

    /**
     * Returns the layout-param height last set, not the measured height, so the value read back
     * right after setHeaderHeight already matches it.
     */
    public int getHeaderHeight()
    {
        return headerView.getLayoutParams().height;
    }

    public int getTopHeight()
    {
        return topHeight;
    }

    public View getmBanner()
    {
        return banner;
    }

    public View getmType()
    {
        return typeView;
    }

    public void setHeaderHeight(int height)
    {

        // Negative heights become 0, so setHeaderHeight(-20) collapses the header to zero height.
        if (height <= 0)
        {
            height = 0;
        }

        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
    }

    public void setHeaderState(int newState)
    {
        // Skipping an unchanged state makes the rotation run once per change rather than on each
        // repeated call.
        if (state != newState)
        {
            arrowImage.clearAnimation();

            if (newState == STATE_REFRESHING)
            {
                progressImage.setVisibility(View.VISIBLE);
                arrowImage.setVisibility(View.GONE);
            }
            else
            {
                progressImage.setVisibility(View.GONE);
                arrowImage.setVisibility(View.VISIBLE);
            }

            updateState(newState);
        }
    }

    private void updateState(int newState)
    {
        switch (newState)
        {
            case STATE_NORMAL:
                // Going back to normal turns the arrow from -180 back to 0 degrees, undoing
                // rotateUp; this also runs when leaving STATE_REFRESHING, where the arrow has just
                // been made visible again.
                arrowImage.startAnimation(rotateDown);
                tipsText.setText(R.string.groupspace_common_pull_down_for_refresh);
                break;
            case STATE_WILL_RELEASE:
                arrowImage.startAnimation(rotateUp);
                tipsText.setText(R.string.groupspace_common_release_for_refresh);
                break;
            case STATE_REFRESHING:
                tipsText.setText(R.string.groupspace_common_refreshing);
                break;
            default:
                break;
        }

        // Any value is stored, including one matching no case, which leaves the text and arrow
        // angle unchanged.
        state = newState;
    }

    private void initView(Context context, AttributeSet attr)
    {
        // resolve a custom "headerLayout" attribute to a layout id
        if (null != attr)
        {
            for (int index = 0; attr.getAttributeCount() > index; index++)
            {
                String attrName = attr.getAttributeName(index);
                String attrValue = attr.getAttributeValue(index);
                // A resource reference yields its id here; a plain string value yields 0 and falls
                // through to the text form below.
                int resId = attr.getAttributeResourceValue(index, 0);
                if (attrName.equals("headerLayout") && resId != 0)
                {
                    layoutId = resId;
                }
                // Otherwise this expects the raw text "@layout/name", so "@layout/my_header" looks
                // up the field R.layout.my_header. If the field is missing or unreadable, the
                // default refresh_header layout stays.
                else if (attrName.equals("headerLayout") && attrValue.startsWith("@layout/"))
                {
                    String[] attrValueStrArr = attrValue.split("/");
                    String textValueId = attrValueStrArr[1];
                    try
                    {
                        Field field = R.layout.class.getDeclaredField(textValueId);
                        if (field.getType() == int.class)
                        {
                            // Layout fields are static, so the instance passed to getInt does not
                            // affect the value read.
                            layoutId = field.getInt(R.layout.class.newInstance());
                        }
                    }
                    catch (NoSuchFieldException e)
                    {
                        Debug.e(tag, e);
                    }
                    catch (IllegalAccessException e)
                    {
                        Debug.e(tag, e);
                    }
                    catch (IllegalArgumentException e)
                    {
                        Debug.e(tag, e);
                    }
                    catch (InstantiationException e)
                    {
                        Debug.e(tag, e);
                    }

                }

            }
        }

        headerView = LayoutInflater.from(context).inflate(layoutId, null);
        // Zero height keeps the header hidden until setHeaderHeight grows it.
        LayoutParams headParams = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        addView(headerView, headParams);
        setGravity(Gravity.BOTTOM);

        // A custom layout must contain ivArrow, pbWaiting and refresh_tips, because setHeaderState
        // and updateState use these views without null checks.
        arrowImage = (ImageView) headerView.findViewById(R.id.ivArrow);
        progressImage = (ImageView) headerView.findViewById(R.id.pbWaiting);
        tipsText = (TextView) headerView.findViewById(R.id.refresh_tips);

        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the arrow turns about its own centre;
        // rotateUp turns it half a turn counter-clockwise to -180 and fill-after holds it there
        // once the 150 ms run ends.
        rotateUp = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
        rotateUp.setDuration(150L);
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        rotateDown.setDuration(150L);
        rotateDown.setFillAfter(true);
    }
}
