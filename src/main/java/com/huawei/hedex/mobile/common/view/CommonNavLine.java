/*
 * Shows a row of equal-width text tabs from a string array and highlights the one tapped. The
 * array and an optional click-method name come from the raw XML attributes navList and itemClick,
 * parsed by hand before initView builds one tab per entry. A tap calls the named method on the
 * hosting Activity by reflection, or the OnNavItemClickListener when no name is set. setIndex then
 * moves the highlight using the tab's id, which equals its index. The Context must be an Activity,
 * since initView and the click handler cast it.
 */
package com.huawei.hedex.mobile.common.view;

import android.R;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class CommonNavLine extends RelativeLayout {
    private static final String TAG = CommonNavLine.class.getSimpleName();
    LinearLayout list;
    private String[] navList = new String[0];
    private DisplayMetrics displayMetrics;
    private String itemClickMethod;
    /**
     * Index of the tab that getItemView builds next; initView sets it before each call.
     */
    public int position = 0;
    private int index = 0;
    private OnNavItemClickListener onNavItemClick;
    private Context context;
    private int itemWidth = 100;

    public CommonNavLine(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommonNavLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes are parsed before initView because initView reads navList to decide how many
        // tabs to add.
        parseAttributes(attrs);
        initView();
    }

    private void parseAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // Each attribute is handled on its own and its failures are logged, so one bad value
            // does not stop the rest.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                String value = attrs.getAttributeValue(i);
                try {
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                        applyAttribute(name, value);
                    }
                } catch (NoSuchFieldException e) {
                    Debug.e(TAG, e);
                } catch (Resources.NotFoundException e) {
                    Debug.e(TAG, e);
                } catch (IllegalAccessException e) {
                    Debug.e(TAG, e);
                } catch (IllegalArgumentException e) {
                    Debug.e(TAG, e);
                } catch (InstantiationException e) {
                    Debug.e(TAG, e);
                }
            }
        }

    }

    private void applyAttribute(String name, String value) throws IllegalAccessException, InstantiationException,
            NoSuchFieldException {
        if (name.equals("navList")) {

            // Three forms are accepted: an app array by name, a platform array by name, or a
            // numeric resource id.
            if (value.startsWith("@array/")) {
                String arrayName = value.split("/")[1];
                String pkgName = context.getApplicationInfo().packageName;
                Resources res = context.getResources();
                // getIdentifier returns 0 when no such array exists, and then navList keeps its
                // previous value.
                int resId = res.getIdentifier(arrayName, "array", pkgName);
                if (resId > 0) {
                    navList = res.getStringArray(resId);
                }

            } else if (value.startsWith("@android:array/")) {
                String arrayName = value.split("/")[1];

                // Reads the id from the static field of that name on the platform R.array class; a
                // missing field throws NoSuchFieldException, which parseAttributes logs.
                Field f = R.array.class.getDeclaredField(arrayName);

                if (f.getType() == Integer.TYPE) {
                    int resId = f.getInt(R.class.newInstance());

                    Resources res = context.getResources();
                    navList = res.getStringArray(resId);
                }
            } else if (value.startsWith("@") && value.length() > 1 && TextUtils.isDigitsOnly(value.substring(1))) {
                // A compiled layout gives the array as "@" followed by its numeric resource id.
                Resources res = context.getResources();
                navList = res.getStringArray(Integer.parseInt(value.substring(1)));
            }

        } else if (name.equals("itemClick")) {
            // Name of a method on the Activity that takes one View argument.
            this.itemClickMethod = value;
        }
    }

    public int getCount() {
        return navList.length;
    }

    public String getItemClickMethod() {
        return itemClickMethod;
    }

    /**
     * Builds the tab for the current position field, so setPosition must be called first; the
     * TextView's id is that position, which setIndex relies on.
     */
    public View getItemView() {
        View v = LayoutInflater.from(context).inflate(
                com.huawei.hedex.mobile.common.R.layout.component_nav_line_item, this, false);
        final TextView textView = (TextView) v.findViewById(com.huawei.hedex.mobile.common.R.id.nav_text);
        textView.setId(position);
        textView.setText(navList[position]);
        textView.setTextColor(getResources().getColorStateList(
                com.huawei.hedex.mobile.common.R.color.nav_item_text_color));
        // The first tab starts highlighted.
        if (position == 0) {
            textView.setSelected(true);
        } else if (position == navList.length - 1) {

        }
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNoBlank(itemClickMethod)) {
                    Activity act = (Activity) context;
                    try {
                        // getDeclaredMethod finds only methods declared on the Activity's own
                        // class, not inherited ones; a missing or failing method is logged.
                        act.getClass().getDeclaredMethod(itemClickMethod, new Class[] { View.class })
                                .invoke(act, new Object[] { v });
                    } catch (NoSuchMethodException e) {
                        Debug.e(TAG, e);
                    } catch (IllegalAccessException e) {
                        Debug.e(TAG, e);
                    } catch (IllegalArgumentException e) {
                        Debug.e(TAG, e);
                    } catch (InvocationTargetException e) {
                        Debug.e(TAG, e);
                    }
                } else {
                    // The listener is used only when no method name is set.
                    if (onNavItemClick != null) {
                        onNavItemClick.onNavItemClick(v);
                    }
                }

                // Runs after either handler and moves the highlight to the tapped tab.
                setIndex(v.getId());
            }

        });
        return textView;

    }

    public LinearLayout getList() {
        return list;
    }

    public String[] getNavList() {
        return navList;
    }

    public OnNavItemClickListener getOnNavItemClick() {
        return onNavItemClick;
    }

    public void initView() {
        // Inflated without a parent and added to this view only after the tabs are in place.
        View v = LayoutInflater.from(context).inflate(com.huawei.hedex.mobile.common.R.layout.component_nav_line, null);

        list = (LinearLayout) v.findViewById(com.huawei.hedex.mobile.common.R.id.component_nav_line);

        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (navList.length > 0) {
            itemWidth = displayMetrics.widthPixels / navList.length;
        }

        // Width 0 with weight 1 gives every tab an equal share of the row, aligned to the bottom.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

        params.weight = 1;
        params.gravity = Gravity.BOTTOM;

        for (int i = 0; i < getCount(); i++) {
            setPosition(i);
            list.addView(getItemView(), params);
        }

        addView(v);
    }

    public void setIndex(int index) {

        // Clears every tab, whether its id sits on a TextView or on a LinearLayout wrapping one as
        // first child, then highlights the tab whose id equals index; an index with no matching id
        // leaves none highlighted.
        for (int i = 0; i < getCount(); i++) {
            View textView = list.findViewById(i);
            if (textView instanceof TextView) {
                ((TextView) textView).setSelected(false);
            } else if (textView instanceof LinearLayout) {
                ((TextView) ((LinearLayout) textView).getChildAt(0)).setSelected(false);
            }
        }

        View itemView = list.findViewById(index);
        if (itemView instanceof TextView) {
            ((TextView) itemView).setSelected(true);
        } else if (itemView instanceof LinearLayout) {
            ((TextView) ((LinearLayout) itemView).getChildAt(0)).setSelected(true);
        }

    }

    public void setItemClickMethod(String itemClickMethod) {
        this.itemClickMethod = itemClickMethod;
    }

    public void setList(LinearLayout list) {
        this.list = list;
    }

    public void setNavList(String[] navList) {
        // Only stores the array; the views are added by initView.
        this.navList = navList;
    }

    public void setOnNavItemClick(OnNavItemClickListener onNavItemClick) {
        this.onNavItemClick = onNavItemClick;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
