/*
 * Builds a title bar by inflating a fixed layout: a left button area, a centre area with the title
 * and a check box, and a right area with an ext and a right button. It then configures those
 * children from XML attributes or setters. The visibility of the four controls lives in one packed
 * int, which the setters rewrite and updateButtonVisibility applies. refreshViews reapplies every
 * stored text, colour, background and size. Clicks and check changes pass through two internal
 * listeners to one CommonTitleBarOnClickListener. For a centred title, each layout pass makes both
 * side areas equally wide.
 */
package com.huawei.hedex.mobile.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.R;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;

/**
 * Title bar, contains title, a center check box and buttons: left button, right button & ext button.
 * 
 * <p>
 * Attributes used in layout xml:<br>
 * 1.common_title: the text for the titleview <br>
 * 2.visible_view: the visibility flags for the left button, center check box, ext button and right button <br>
 * 3.title_gravity: the gravity of the title <br>
 * 4.left_btn_text: the text for the left button
 * </p>
 *
 */
public class CommonTitleBar extends RelativeLayout {
    private static final String TAG = CommonTitleBar.class.getSimpleName();

    /**
     * ID of child views.
     */
    public static final int ID_TITLE = R.id.tv_title;
    public static final int ID_MAIN_LAYOUT = R.id.ll_titleBar;
    public static final int ID_LEFT_BTN_LAYOUT = R.id.ll_left;
    public static final int ID_RIGHT_BTN_LAYOUT = R.id.ll_right;
    public static final int ID_LEFT_BTN = R.id.btn_left;
    public static final int ID_CENTER_CB = R.id.cb_center;
    public static final int ID_RIGHT_BTN = R.id.btn_right;
    public static final int ID_EXT_BTN = R.id.btn_ext;

    /**
     * Each control owns a two-bit field: left is bits 0-1, centre check box bits 2-3, ext bits 4-5
     * and right bits 6-7. In each field 01 means gone, 10 visible and 11 invisible, while 00
     * (every field when visibleFlags is 0) also reads as gone. The INVISIBLE value doubles as the
     * field's mask.
     */
    public static final int LEFT_BTN_INVISIBLE = 0x00000003;
    public static final int LEFT_BTN_VISIBLE = 0x00000002;
    public static final int LEFT_BTN_GONE = 0x00000001;

    public static final int CENTER_CB_VISIBLE = 0x00000008;
    public static final int CENTER_CB_INVISIBLE = 0x0000000c;
    public static final int CENTER_CB_GONE = 0x00000004;

    public static final int EXT_BTN_INVISIBLE = 0x00000030;
    public static final int EXT_BTN_VISIBLE = 0x00000020;
    public static final int EXT_BTN_GONE = 0x00000010;

    public static final int RIGHT_BTN_INVISIBLE = 0x000000c0;
    public static final int RIGHT_BTN_VISIBLE = 0x00000080;
    public static final int RIGHT_BTN_GONE = 0x00000040;

    private String title;

    private CommonTitleBarOnClickListener clickListener;
    private LinearLayout mainLayout;
    private Button leftBtn;
    private Button rightBtn;
    private Button extBtn;
    private CheckBox centerCheckBox;
    private TextView titleTv;
    /**
     * Packed visibility of all four controls; it starts at 0, so without a visible_view attribute
     * every control is gone.
     */
    private int visibleFlags = 0;
    private String leftBtnText = "";
    private String extBtnText = "";
    private String rightBtnText = "";

    private ColorStateList leftBtnTextColor;
    private ColorStateList extBtnTextColor;
    private ColorStateList rightBtnTextColor;
    /**
     * -1 means no background resource was given; refreshViews then leaves that child's background
     * as inflated.
     */
    private int leftBtnBackgroundResId = -1;
    private int centerCBBackgroundResId = -1;
    private int extBtnBackgroundResId = -1;
    private int rightBtnBackgroundResId = -1;
    /**
     * Pixel size read from right_btn_text_size, or -1 when absent, in which case the inflated text
     * size is kept.
     */
    private float rightBtnTextSize = -1;

    private LinearLayout leftBtnLayout;
    private LinearLayout rightBtnLayout;
    private LinearLayout centerLayout;
    /**
     * Only Gravity.CENTER changes behaviour, by enabling the width balancing in
     * adjustTitleLayoutWidth; other values leave the layout as inflated.
     */
    private int titleGravity = Gravity.LEFT;

    private Context context;

    /**
     * Shared by the left area, the three buttons and the title; for a title click the listener
     * receives the title TextView itself.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // clicks on the left layout are reported as clicks on the left button
            View btn = v.getId() == ID_LEFT_BTN_LAYOUT ? leftBtn : v;
            notifyClick(btn);
        }
    };

    /**
     * Fires for the centre box on user taps and also on setCenterCBChecked when the state actually
     * changes.
     */
    CheckBox.OnCheckedChangeListener checkedChangeListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            notifyCheckedChange(buttonView);
        }
    };

    /**
     * Skips attribute parsing and refreshViews, so no title is set and, with visibleFlags 0, all
     * four controls start gone until a setter changes them.
     */
    public CommonTitleBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes must be read before initView so that its updateButtonVisibility already sees
        // the parsed flags; refreshViews needs the children that initView creates.
        parseAttributes(attrs);
        initView();
        refreshViews();
    }

    /**
     * Text is applied after the background, and a non-empty text makes the button background
     * transparent, so on a button with text a background resource is overwritten. A missing text
     * attribute arrives here as null and is passed on as is.
     */
    private void refreshViews() {
        titleTv.setText(title);
        if (leftBtnTextColor != null) {
            leftBtn.setTextColor(leftBtnTextColor);
        }
        if (leftBtnBackgroundResId != -1) {
            leftBtn.setBackgroundResource(leftBtnBackgroundResId);
        }
        setLeftBtnText(leftBtnText);

        if (centerCBBackgroundResId != -1) {
            centerCheckBox.setButtonDrawable(centerCBBackgroundResId);
        }

        if (extBtnTextColor != null) {
            extBtn.setTextColor(extBtnTextColor);
        }
        if (extBtnBackgroundResId != -1) {
            extBtn.setBackgroundResource(extBtnBackgroundResId);
        }
        setExtBtnText(extBtnText);

        if (rightBtnTextColor != null) {
            rightBtn.setTextColor(rightBtnTextColor);
        }
        if (rightBtnBackgroundResId != -1) {
            rightBtn.setBackgroundResource(rightBtnBackgroundResId);
        }
        setRightBtnText(rightBtnText);
        if (rightBtnTextSize != -1) {
            rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightBtnTextSize);
        }

        updateButtonVisibility();
    }

    /**
     * Clears the control's field with the mask, then ORs in the flag. Example: visibleFlags 0x82
     * (left and right visible) and setCenterCBoxVisibility(CENTER_CB_VISIBLE) give 0x82 & ~0x0c =
     * 0x82, then | 0x08 = 0x8a.
     */
    private void setVisibilityFlags(int mask, int flag) {
        visibleFlags &= ~mask;
        visibleFlags |= flag;
    }

    private void parseAttributes(AttributeSet attrs) {
        // Absent strings and colour lists come back null, absent resource ids and the text size
        // fall back to -1, and visible_view and title_gravity keep their field defaults.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonTitleBar, 0, 0);
        title = a.getString(R.styleable.CommonTitleBar_common_title);
        visibleFlags = a.getInt(R.styleable.CommonTitleBar_visible_view, visibleFlags);
        titleGravity = a.getInt(R.styleable.CommonTitleBar_title_gravity, titleGravity);
        Debug.d(TAG, "[parseAttrs] visible view : " + visibleFlags);

        leftBtnText = a.getString(R.styleable.CommonTitleBar_left_btn_text);
        extBtnText = a.getString(R.styleable.CommonTitleBar_ext_btn_text);
        rightBtnText = a.getString(R.styleable.CommonTitleBar_right_btn_text);

        leftBtnTextColor = a.getColorStateList(R.styleable.CommonTitleBar_left_btn_text_color);
        extBtnTextColor = a.getColorStateList(R.styleable.CommonTitleBar_ext_btn_text_color);
        rightBtnTextColor = a.getColorStateList(R.styleable.CommonTitleBar_right_btn_text_color);

        leftBtnBackgroundResId = a.getResourceId(R.styleable.CommonTitleBar_left_btn_background, -1);
        centerCBBackgroundResId = a.getResourceId(R.styleable.CommonTitleBar_center_cb_background, -1);
        extBtnBackgroundResId = a.getResourceId(R.styleable.CommonTitleBar_ext_btn_background, -1);
        rightBtnBackgroundResId = a.getResourceId(R.styleable.CommonTitleBar_right_btn_background, -1);
        rightBtnTextSize = a.getDimensionPixelSize(R.styleable.CommonTitleBar_right_btn_text_size, -1);
        // All values are copied out above, so the TypedArray can be recycled here.
        a.recycle();
    }

    /**
     * Notify click event listener to handle the click event.
     *
     * @param btn View clicked.
     */
    private void notifyClick(View btn) {
        // Events that arrive before a listener is registered are dropped.
        if (clickListener != null) {
            clickListener.onClick(btn);
        }
    }

    private void notifyCheckedChange(CompoundButton button) {
        if (clickListener != null) {
            clickListener.onCheckedChange(button);
        }
    }

    /**
     * The left layout gets the listener as well as the button, so taps on the space around the
     * left button also count as left button clicks.
     */
    private void bindListeners() {
        leftBtnLayout.setOnClickListener(buttonClickListener);
        leftBtn.setOnClickListener(buttonClickListener);
        centerCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        rightBtn.setOnClickListener(buttonClickListener);
        extBtn.setOnClickListener(buttonClickListener);
        titleTv.setOnClickListener(buttonClickListener);
    }

    /**
     * Only the four controls change visibility here; their container layouts keep the visibility
     * they were inflated with.
     */
    private void updateButtonVisibility() {
        int leftOrientation = getLeftBtnVisibility();
        int centerOrientation = getCenterCBVisibility();
        int rightOrientation = getRightBtnVisibility();
        int extOrientation = getExtBtnVisibility();

        leftBtn.setVisibility(leftOrientation);
        centerCheckBox.setVisibility(centerOrientation);
        rightBtn.setVisibility(rightOrientation);
        extBtn.setVisibility(extOrientation);
    }

    /**
     * Sums the left side as padding, margins and left button width. Sums the right side as
     * padding, margins, half of normal_16dp plus the right button width, and the ext button width.
     * A control counts only when it is not gone. The narrower side is widened to match. The centre
     * gets the screen width minus main padding minus twice the wider side. Example: screen 1080,
     * main padding 32, left 120, right 200: the left layout becomes 200 wide and the centre 1080 -
     * 32 - 400 = 648.
     */
    private void adjustTitleLayoutWidth() {
        if (titleGravity == Gravity.CENTER) {
            int screenWidth = DeviceUtil.getScreenWidth(context);
            int actualWidth = 0;
            int mainPaddingWidth = mainLayout.getPaddingLeft() + mainLayout.getPaddingRight();
            LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) leftBtnLayout.getLayoutParams();
            // estimate the width of left-layout
            if (getLeftBtnVisibility() != View.GONE) {
                // Widths come from the last layout pass (right minus left), so before the first
                // layout they are 0.
                int leftBtnWidth = leftBtn.getRight() - leftBtn.getLeft();
                actualWidth += leftBtnLayout.getPaddingLeft() + leftBtnLayout.getPaddingRight()
                        + leftParams.leftMargin;
                actualWidth += leftBtnWidth;
                actualWidth += leftParams.rightMargin;
            }

            // estimate the width of right-layout
            LinearLayout.LayoutParams rParams = (LinearLayout.LayoutParams) rightBtnLayout.getLayoutParams();
            int rightWidth = 0;
            // Half of the normal_16dp dimension in pixels; it is counted once with the right
            // button and added again when the right side is widened.
            int buttonSpace = (int) (getResources().getDimension(R.dimen.normal_16dp) / 2);
            if (getRightBtnVisibility() != View.GONE || getExtBtnVisibility() != View.GONE) {
                rightWidth += rightBtnLayout.getPaddingLeft() + rightBtnLayout.getPaddingRight() + rParams.leftMargin;
                rightWidth += rParams.rightMargin;
                if (getRightBtnVisibility() != View.GONE) {
                    // has right button
                    int rbtnWidth = rightBtn.getRight() - rightBtn.getLeft();
                    rightWidth += buttonSpace;
                    rightWidth += rbtnWidth;
                }
                if (getExtBtnVisibility() != View.GONE) {
                    // has ext button
                    int ebtnWidth = extBtn.getRight() - extBtn.getLeft();
                    rightWidth += ebtnWidth;
                }

            }

            // When both sides are equal, neither side layout's width is touched.
            if (actualWidth < rightWidth) {
                // set the width of left-layout
                leftBtnLayout.getLayoutParams().width = rightWidth;
            } else if (actualWidth > rightWidth) {
                // set the width of right-layout
                rightBtnLayout.getLayoutParams().width = actualWidth + buttonSpace;
            }

            // override the width of center-layout
            int maxWidth = Math.max(actualWidth, rightWidth);
            // Based on the screen width from DeviceUtil, not on this view's own measured width.
            int centerWidth = screenWidth - mainPaddingWidth - (maxWidth * 2);
            centerLayout.getLayoutParams().width = centerWidth;
        }
    }

    /**
     * Reads bits 2-3; both 00 and CENTER_CB_GONE map to View.GONE, and the other three getters
     * follow the same pattern for their bits.
     */
    private int getCenterCBVisibility() {
        int centerOrientation = View.GONE;
        switch (visibleFlags & 0x0000000c) {
            case CENTER_CB_VISIBLE:
                centerOrientation = View.VISIBLE;
                break;

            case CENTER_CB_INVISIBLE:
                centerOrientation = View.INVISIBLE;
                break;

            default:
                break;
        }
        return centerOrientation;
    }

    private int getExtBtnVisibility() {
        int extOrientation = View.GONE;
        switch (visibleFlags & 0x00000030) {
            case EXT_BTN_VISIBLE:
                extOrientation = View.VISIBLE;
                break;

            case EXT_BTN_INVISIBLE:
                extOrientation = View.INVISIBLE;
                break;

            default:
                break;
        }
        return extOrientation;
    }

    private int getLeftBtnVisibility() {
        int leftOrientation = View.GONE;
        switch (visibleFlags & 0x00000003) {
            case LEFT_BTN_VISIBLE:
                leftOrientation = View.VISIBLE;
                break;

            case LEFT_BTN_INVISIBLE:
                leftOrientation = View.INVISIBLE;
                break;

            default:
                break;
        }
        return leftOrientation;
    }

    private int getRightBtnVisibility() {
        int rightOrientation = View.GONE;
        switch (visibleFlags & 0x000000c0) {
            case RIGHT_BTN_VISIBLE:
                rightOrientation = View.VISIBLE;
                break;

            case RIGHT_BTN_INVISIBLE:
                rightOrientation = View.INVISIBLE;
                break;

            default:
                break;
        }
        return rightOrientation;
    }

    public CheckBox getCenterCBox() {
        return centerCheckBox;
    }

    public LinearLayout getCenterLayout() {
        return centerLayout;
    }

    public Button getExtBtn() {
        return extBtn;
    }

    public Button getLeftBtn() {
        return leftBtn;
    }

    public Button getRightBtn() {
        return rightBtn;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    protected void initView() {
        // Inflated without a parent, then added below with MATCH_PARENT params so the layout fills
        // this RelativeLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.bbs_common_title_bar, null);

        mainLayout = (LinearLayout) root.findViewById(ID_MAIN_LAYOUT);

        leftBtnLayout = (LinearLayout) root.findViewById(ID_LEFT_BTN_LAYOUT);
        rightBtnLayout = (LinearLayout) root.findViewById(ID_RIGHT_BTN_LAYOUT);

        leftBtn = (Button) root.findViewById(ID_LEFT_BTN);
        centerCheckBox = (CheckBox) root.findViewById(ID_CENTER_CB);
        rightBtn = (Button) root.findViewById(ID_RIGHT_BTN);
        extBtn = (Button) root.findViewById(ID_EXT_BTN);
        titleTv = (TextView) root.findViewById(ID_TITLE);
        centerLayout = (LinearLayout) root.findViewById(R.id.ll_center);
        // Visibility and listeners are set up here so that both constructors get them; every child
        // field is assigned first because both steps use the children.
        updateButtonVisibility();
        bindListeners();

        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(root, lParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs after the children are placed, so the button widths are known; the layout params it
        // changes are used on a later measure pass.
        adjustTitleLayoutWidth();
    }

    public void setCenterCBChecked(boolean check) {
        centerCheckBox.setChecked(check);
    }

    /**
     * Stores the resource and reruns refreshViews, which also reapplies all texts, colours and
     * visibility; the other background setters work the same way.
     */
    public void setCenterCBoxBackgroundResId(int resid) {
        centerCBBackgroundResId = resid;
        refreshViews();
    }

    /**
     * @param visibility CENTER_CB_VISIBLE, CENTER_CB_INVISIBLE or CENTER_CB_GONE
     */
    public void setCenterCBoxVisibility(int visibility) {
        setVisibilityFlags(CENTER_CB_INVISIBLE, visibility);
        updateButtonVisibility();
    }

    public void setExtBtnBackgroundResId(int resid) {
        extBtnBackgroundResId = resid;
        refreshViews();
    }

    public void setExtBtnText(int resId) {
        setExtBtnText(getResources().getString(resId));
    }

    /**
     * Non-empty text switches the button to wrap_content in both directions with a transparent
     * background. Empty or null text keeps the current size and background, so going back to no
     * text does not restore them; the left and right setters behave alike.
     */
    public void setExtBtnText(String text) {
        extBtnText = text;
        if (!TextUtils.isEmpty(extBtnText)) {
            extBtn.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            extBtn.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            extBtn.setBackgroundColor(0x00000000);
        }
        extBtn.setText(extBtnText);
    }

    /**
     * @param visibility EXT_BTN_VISIBLE, EXT_BTN_INVISIBLE or EXT_BTN_GONE
     */
    public void setExtBtnVisibility(int visibility) {
        setVisibilityFlags(EXT_BTN_INVISIBLE, visibility);
        updateButtonVisibility();
    }

    /**
     * Needs layout params to exist already, i.e. the bar has a parent or had params set; the new
     * height is used on the next layout.
     */
    public void setHeight(int height) {
        this.getLayoutParams().height = height;
    }

    public void setLeftBtnBackgroundResId(int resid) {
        leftBtnBackgroundResId = resid;
        refreshViews();
    }

    public void setLeftBtnText(int resId) {
        setLeftBtnText(getResources().getString(resId));
    }

    public void setLeftBtnText(String text) {
        leftBtnText = text;
        if (!TextUtils.isEmpty(leftBtnText)) {
            leftBtn.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            leftBtn.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            leftBtn.setBackgroundColor(0x00000000);
        }
        leftBtn.setText(leftBtnText);
    }

    /**
     * @param visibility LEFT_BTN_VISIBLE, LEFT_BTN_INVISIBLE or LEFT_BTN_GONE
     */
    public void setLeftBtnVisibility(int visibility) {
        setVisibilityFlags(LEFT_BTN_INVISIBLE, visibility);
        updateButtonVisibility();
    }

    /**
     * Set the listener for the title bar's clicks and check changes.
     *
     * @param listener Click listener
     */
    public void setOnBtnClickListener(CommonTitleBarOnClickListener listener) {
        // Only one listener is held: a new call replaces the previous one, and null stops
        // delivery.
        clickListener = listener;
    }

    public void setRightBtnBackgroundResId(int resid) {
        rightBtnBackgroundResId = resid;
        refreshViews();
    }

    public void setRightBtnText(int resId) {
        setRightBtnText(getResources().getString(resId));
    }

    public void setRightBtnText(String text) {
        rightBtnText = text;
        if (!TextUtils.isEmpty(rightBtnText)) {
            rightBtn.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rightBtn.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rightBtn.setBackgroundColor(0x00000000);
        }
        rightBtn.setText(rightBtnText);
    }

    /**
     * @param visibility RIGHT_BTN_VISIBLE, RIGHT_BTN_INVISIBLE or RIGHT_BTN_GONE
     */
    public void setRightBtnVisibility(int visibility) {
        setVisibilityFlags(RIGHT_BTN_INVISIBLE, visibility);
        updateButtonVisibility();
    }

    /**
     * Also updates the stored title, so a later refreshViews keeps it.
     */
    public void setTitle(String title) {
        this.title = title;
        titleTv.setText(title);
    }
}
