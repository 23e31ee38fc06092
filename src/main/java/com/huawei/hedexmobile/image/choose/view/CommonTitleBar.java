/*
 * Custom title bar that inflates a layout looked up by name and holds a left button, a center
 * checkbox, an extra button, a right button and a title. The XML constructor resolves view and
 * attribute ids through the shared CommonTitleBarIdEntity and then reads the attributes. It
 * inflates and binds the views, then applies text, colors, backgrounds and visibility. Visibility
 * of each control comes from a bitmask attribute. Every click and checkbox change goes to a single
 * CommonTitleBarOnClickListener. After each layout pass, a centered title is kept centered by
 * giving the left and right button areas equal widths.
 */
package com.huawei.hedexmobile.image.choose.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hedexmobile.image.choose.utils.DeviceUtil;

public class CommonTitleBar extends RelativeLayout {
    /**
     * Each control owns two bits of the mask: left bits 0-1, center bits 2-3, ext bits 4-5, right
     * bits 6-7. The higher bit alone means VISIBLE, the lower bit alone means GONE, and both bits
     * mean INVISIBLE, which is why each INVISIBLE value also serves as that control's mask.
     * Example: 2 | 128 = 130 shows the left and right buttons and leaves the center and ext pairs
     * at zero, which means GONE.
     */
    public static final int LEFT_BTN_VISIBLE = 2;
    public static final int LEFT_BTN_GONE = 1;
    public static final int LEFT_BTN_INVISIBLE = 3;
    public static final int CENTER_CB_VISIBLE = 8;
    public static final int CENTER_CB_GONE = 4;
    public static final int CENTER_CB_INVISIBLE = 12;
    public static final int EXT_BTN_VISIBLE = 32;
    public static final int EXT_BTN_GONE = 16;
    public static final int EXT_BTN_INVISIBLE = 48;
    public static final int RIGHT_BTN_VISIBLE = 128;
    public static final int RIGHT_BTN_GONE = 64;
    public static final int RIGHT_BTN_INVISIBLE = 192;

    private static final String TAG = CommonTitleBar.class.getSimpleName();

    private CommonTitleBarIdEntity idEntity;

    /**
     * With the default of 0 every control is GONE unless the XML sets the visibility attribute.
     */
    private int visibleView = 0;

    private String title;
    private String leftBtnText = "";
    private String extBtnText = "";
    private String rightBtnText = "";
    private CommonTitleBarOnClickListener clickListener;
    private Context context;
    private LinearLayout mainLayout;
    private LinearLayout leftBtnLayout;
    private LinearLayout rightBtnLayout;
    private Button leftBtn;
    private CheckBox centerCheckBox;
    private Button rightBtn;
    private Button extBtn;
    private TextView titleView;
    private ColorStateList leftBtnTextColor;
    private ColorStateList extBtnTextColor;
    private ColorStateList rightBtnTextColor;
    /**
     * textSize and the four background ids use -1 to mean that the attribute was not given.
     */
    private float textSize;
    private int leftBtnBackground = -1;
    private int centerCbBackground = -1;
    private int extBtnBackground = -1;
    private int rightBtnBackground = -1;
    /**
     * Read only by adjustTitleWidth, which acts only when the value is Gravity.CENTER.
     */
    private int titleGravity = Gravity.LEFT;
    private LinearLayout centerLayout;
    /**
     * A click on the left layout is reported as a click on leftBtn, so the listener sees the same
     * view whether the button or the padding around it was tapped.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            View thisView = v;
            if (v.getId() == idEntity.getID_LEFT_BTN_LAYOUT()) {
                thisView = leftBtn;
            }
            notifyClick(thisView);
        }
    };

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            notifyCheckedChange(buttonView);
        }
    };

    public CommonTitleBar(Context context) {

        super(context);
    }

    /**
     * Order matters here. idEntity must be set before parseAttrs, which skips everything when it
     * is null, and before initView, which reads view ids from it. initView must come before
     * applyStyle, because applyStyle writes into the inflated views.
     */
    public CommonTitleBar(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        this.idEntity = CommonTitleBarIdEntity.getInstace(context);
        parseAttrs(attrs);
        initView();
        applyStyle();
    }

    /**
     * Colors and backgrounds are applied only when their attributes were present. Each
     * setButtonText call runs after the background step, so a button that has text ends up with a
     * transparent background even when a background attribute was set.
     */
    private void applyStyle() {
        titleView.setText(title);
        if (leftBtnTextColor != null) {
            leftBtn.setTextColor(leftBtnTextColor);
        }
        if (leftBtnBackground != -1) {
            leftBtn.setBackgroundResource(leftBtnBackground);
        }
        setButtonText(leftBtnText, leftBtn);
        if (centerCbBackground != -1) {
            centerCheckBox.setButtonDrawable(centerCbBackground);
        }
        if (extBtnTextColor != null) {
            extBtn.setTextColor(extBtnTextColor);
        }
        if (extBtnBackground != -1) {
            extBtn.setBackgroundResource(extBtnBackground);
        }
        setButtonText(extBtnText, extBtn);
        if (rightBtnTextColor != null) {
            rightBtn.setTextColor(rightBtnTextColor);
        }

        if (rightBtnBackground != -1) {
            rightBtn.setBackgroundResource(rightBtnBackground);
        }
        setButtonText(rightBtnText, rightBtn);
        // Only the right button gets the size, and it is in pixels because getDimensionPixelSize
        // already converted it.
        if (textSize != -1) {
            rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        updateVisibility();
    }

    /**
     * The styleable array and attribute indices come from CommonTitleBarIdEntity's setters, so
     * those must be called before the bar is inflated from XML. Absent string attributes come back
     * null and replace the "" defaults; setButtonText treats null as empty. visibleView and
     * titleGravity keep their defaults when absent. The TypedArray must be recycled after the
     * reads.
     */
    private void parseAttrs(AttributeSet attrs) {
        if (idEntity != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, idEntity.getCommonTitleBar(), 0, 0);
            title = typedArray.getString(idEntity.getCommonTitleBar_title());
            visibleView = typedArray.getInt(idEntity.getCommonTitleBar_visible_view(), visibleView);
            titleGravity = typedArray.getInt(idEntity.getCommonTitleBar_title_gravity(), titleGravity);
            Log.d(TAG, "[parseAttrs] visible view : " + visibleView);
            leftBtnText = typedArray.getString(idEntity.getCommonTitleBar_left_btn_text());
            extBtnText = typedArray.getString(idEntity.getCommonTitleBar_ext_btn_text());
            rightBtnText = typedArray.getString(idEntity.getCommonTitleBar_right_btn_text());
            leftBtnTextColor = typedArray.getColorStateList(idEntity.getCommonTitleBar_left_btn_text_color());
            extBtnTextColor = typedArray.getColorStateList(idEntity.getCommonTitleBar_ext_btn_text_color());
            rightBtnTextColor = typedArray.getColorStateList(idEntity.getCommonTitleBar_right_btn_text_color());
            leftBtnBackground = typedArray.getResourceId(idEntity.getCommonTitleBar_left_btn_background(), -1);
            centerCbBackground = typedArray.getResourceId(idEntity.getCommonTitleBar_center_cb_background(), -1);
            extBtnBackground = typedArray.getResourceId(idEntity.getCommonTitleBar_ext_btn_background(), -1);
            rightBtnBackground = typedArray.getResourceId(idEntity.getCommonTitleBar_right_btn_background(), -1);
            textSize = typedArray.getDimensionPixelSize(idEntity.getCommonTitleBar_right_btn_text_size(), -1);
            typedArray.recycle();
        }
    }

    /**
     * Clicks are dropped when no listener is set.
     */
    private void notifyClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    private void notifyCheckedChange(CompoundButton buttonView) {
        if (clickListener != null) {
            clickListener.onCheckedChange(buttonView);
        }
    }

    /**
     * Non-empty text switches the button to wrap-content size with a transparent background. Null
     * or empty text leaves size and background as they were.
     */
    private void setButtonText(String text, Button btn) {
        if (!TextUtils.isEmpty(text)) {
            btn.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            btn.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            btn.setBackgroundColor(Color.TRANSPARENT);
        }
        btn.setText(text);
    }

    /**
     * Both the left layout and the left button are bound, and the title view reports its clicks
     * through the same listener.
     */
    private void bindListeners() {
        leftBtnLayout.setOnClickListener(buttonClickListener);
        leftBtn.setOnClickListener(buttonClickListener);
        centerCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        rightBtn.setOnClickListener(buttonClickListener);
        extBtn.setOnClickListener(buttonClickListener);
        titleView.setOnClickListener(buttonClickListener);
    }

    /**
     * Only the four controls change visibility; the left and right container layouts stay as
     * inflated.
     */
    private void updateVisibility() {
        int leftBtnVisibilty = getLeftBtnVisibility();
        int centerCBVisibilty = getCenterCBVisibility();
        int rightBtnVisibilty = getRightBtnVisibility();
        int extBtnVisibilty = getExtBtnVisibility();
        leftBtn.setVisibility(leftBtnVisibilty);
        centerCheckBox.setVisibility(centerCBVisibilty);
        rightBtn.setVisibility(rightBtnVisibilty);
        extBtn.setVisibility(extBtnVisibilty);
    }

    /**
     * The left side width is the button width plus container padding and margins. The right side
     * adds padding, margins, half of the normal_16dp dimension and the right button width when it
     * is not GONE, plus the ext button width when that is not GONE. The narrower side is widened
     * to match the wider one, and the center gets whatever is left. Example: screen 1080, no main
     * padding, left 120, right 200 gives a left layout of 200 and a center of 1080 - 2*200 = 680.
     * Button widths come from laid-out bounds and are 0 before the first layout.
     */
    private void adjustTitleWidth() {
        if (titleGravity == Gravity.CENTER) {
            int screenWidth = DeviceUtil.getScreenWidth(context);
            int mainPadding = mainLayout.getPaddingLeft() + mainLayout.getPaddingRight();
            int leftBtnWidth = 0;
            int rightBtnWidth = 0;
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftBtnLayout.getLayoutParams();
            if (getLeftBtnVisibility() != View.GONE) {
                leftBtnWidth = leftBtn.getRight() - leftBtn.getLeft() + leftBtnLayout.getPaddingLeft()
                    + leftBtnLayout.getPaddingRight() + leftParams.leftMargin;
                leftBtnWidth += leftParams.rightMargin;
            }
            LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) rightBtnLayout.getLayoutParams();
            int minSpaceDp = context.getResources().getIdentifier("normal_16dp", "dimen", context.getPackageName());
            // The int cast applies to the pixel dimension before the integer division. For
            // example, 48.0 px becomes 48 and then 24.
            int minSpace = (int) getResources().getDimension(minSpaceDp) / 2;
            if (getRightBtnVisibility() != View.GONE || getExtBtnVisibility() != View.GONE) {
                rightBtnWidth = rightBtnLayout.getPaddingLeft() + rightBtnLayout.getPaddingRight() + rightParams.leftMargin;
                rightBtnWidth += rightParams.rightMargin;
                if (getRightBtnVisibility() != View.GONE) {
                    rightBtnWidth += minSpace + (rightBtn.getRight() - rightBtn.getLeft());
                }
                if (getExtBtnVisibility() != View.GONE) {
                    rightBtnWidth += extBtn.getRight() - extBtn.getLeft();
                }
            }
            if (leftBtnWidth < rightBtnWidth) {
                leftBtnLayout.getLayoutParams().width = rightBtnWidth;
            } else if (leftBtnWidth > rightBtnWidth) {
                // minSpace is taken off here because rightBtnWidth already counted it whenever the
                // right button is shown.
                rightBtnLayout.getLayoutParams().width = leftBtnWidth - minSpace;
            }
            int maxBtnWidth = Math.max(leftBtnWidth, rightBtnWidth);
            int titleMinWidth = screenWidth - mainPadding - 2 * maxBtnWidth;
            centerLayout.getLayoutParams().width = titleMinWidth;
        }
    }

    /**
     * Masking with CENTER_CB_INVISIBLE isolates bits 2-3. 8 means VISIBLE, 12 means INVISIBLE, and
     * 4 or 0 fall to GONE. The three other getters work the same way on their own bit pairs.
     */
    private int getCenterCBVisibility() {
        int visibility = View.GONE;
        switch (visibleView & CENTER_CB_INVISIBLE) {
            case CENTER_CB_VISIBLE:
                visibility = View.VISIBLE;
                break;
            case CENTER_CB_INVISIBLE:
                visibility = View.INVISIBLE;
                break;
            default:
                break;
        }
        return visibility;
    }

    private int getExtBtnVisibility() {
        int visibility = View.GONE;
        switch (visibleView & EXT_BTN_INVISIBLE) {
            case EXT_BTN_VISIBLE:
                visibility = View.VISIBLE;
                break;
            case EXT_BTN_INVISIBLE:
                visibility = View.INVISIBLE;
                break;
            default:
                break;
        }
        return visibility;
    }

    private int getLeftBtnVisibility() {
        int visibility = View.GONE;
        switch (visibleView & LEFT_BTN_INVISIBLE) {
            case LEFT_BTN_VISIBLE:
                visibility = View.VISIBLE;
                break;
            case LEFT_BTN_INVISIBLE:
                visibility = View.INVISIBLE;
                break;
            default:
                break;
        }
        return visibility;
    }

    private int getRightBtnVisibility() {
        int visibility = View.GONE;
        switch (visibleView & RIGHT_BTN_INVISIBLE) {
            case RIGHT_BTN_VISIBLE:
                visibility = View.VISIBLE;
                break;
            case RIGHT_BTN_INVISIBLE:
                visibility = View.INVISIBLE;
                break;
            default:
                break;
        }
        return visibility;
    }

    /**
     * The layout is found by name in the app package, inflated without a parent and then added to
     * fill this view. updateVisibility here uses the visibleView that parseAttrs already read. The
     * center layout id is resolved by name directly rather than through idEntity.
     */
    protected void initView() {
        int resId = context.getResources().getIdentifier("bbs_common_title_bar", "layout", context.getPackageName());
        View v = LayoutInflater.from(context).inflate(resId, null);
        mainLayout = (LinearLayout) v.findViewById(idEntity.getID_MAIN_LAYOUT());
        leftBtnLayout = (LinearLayout) v.findViewById(idEntity.getID_LEFT_BTN_LAYOUT());
        rightBtnLayout = (LinearLayout) v.findViewById(idEntity.getID_RIGHT_BTN_LAYOUT());
        leftBtn = (Button) v.findViewById(idEntity.getID_LEFT_BTN());
        centerCheckBox = (CheckBox) v.findViewById(idEntity.getID_CENTER_CB());
        rightBtn = (Button) v.findViewById(idEntity.getID_RIGHT_BTN());
        extBtn = (Button) v.findViewById(idEntity.getID_EXT_BTN());
        titleView = (TextView) v.findViewById(idEntity.getID_TITLE());
        centerLayout = (LinearLayout) v.findViewById(context.getResources().getIdentifier("ll_center", "id", context.getPackageName()));
        updateVisibility();
        bindListeners();
        addView(v, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * adjustTitleWidth runs after super.onLayout because it measures the buttons' laid-out left
     * and right edges.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        adjustTitleWidth();
    }

    /**
     * Replaces any earlier listener; passing null stops all notifications.
     */
    public void setOnBtnClickListener(CommonTitleBarOnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Uses titleView, so it only works on a bar built through the XML constructor, which inflates
     * the views.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

}
