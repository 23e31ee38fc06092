/*
 * Supplies menu rows to a list view from strings. Each string holds a text key and, after its
 * first space, an optional drawable key. getView splits the string and resolves keys like
 * "#string/name" or "#android:drawable/name" by reflecting on the generated resource classes. It
 * then fills a row that is reused through a ViewHolder tag. The adapter keeps the caller's list
 * itself, not a copy, so add and clear change that list and then notify observers to redraw.
 */
package com.huawei.hedex.mobile.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.R;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.DeprecatedUtil;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A menu adapter. <br/>
 * 
 */
public class MenuAdapter extends BaseAdapter {

    /**
     * Define the sub-class of view holder.
     */
    class ViewHolder {
        /**
         * Child views of one inflated row, stored as the row's tag so findViewById runs only when
         * the row is first built.
         */
        ImageView icon;

        TextView text;
    }

    /**
     * The item data list. <br/>
     */
    private List<String> items;

    /**
     * The context. <br/>
     */
    private Context context;

    /**
     * LayoutInflater. <br/>
     */
    private LayoutInflater inflater;

    /**
     * Set log tag. <br/>
     */
    private static final String TAG = MenuAdapter.class.getSimpleName();

    /**
     * Constructor. <br/>
     */
    public MenuAdapter(Context context, List<String> items) {
        // Kept by reference, so changes made through add and clear reach the caller's list too.
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Build string resource like "#string/appName"; other keys are returned as they are.
     */
    private String resolveStringResource(String key) {
        // Stays empty when a lookup fails, so a row with a bad resource key shows blank text
        // rather than the key.
        String rev = "";
        try {
            Field field;
            if (key.startsWith("#string/")) {
                // For "#string/appName", split gives ["#string", "appName"] and the field appName
                // of the app's R.string is looked up.
                field = R.string.class.getDeclaredField(key.split("/")[1]);
                // Only int fields are resource ids; getInt reads a static field, so the instance
                // passed to it does not affect the value.
                if (field.getType() == Integer.TYPE) {
                    rev = context.getResources().getString(field.getInt(R.class.newInstance()));
                }
            } else if (key.startsWith("#android:string/")) {
                field = android.R.string.class.getDeclaredField(key.split("/")[1]);
                if (field.getType() == Integer.TYPE) {
                    rev = context.getResources().getString(field.getInt(android.R.class.newInstance()));
                }
            } else {
                // Keys without a known prefix are used directly as display text.
                rev = key;
            }
        } catch (NoSuchFieldException e) {
            // Each failure is only logged, and the method returns the empty string.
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
        return rev;
    }

    /**
     * Create the drawable.
     */
    @SuppressWarnings("deprecation")
    Drawable resolveDrawable(String key) {
        // Null means no icon; unlike text, a key without a drawable prefix resolves to nothing.
        Drawable drawable = null;
        try {
            Field field;
            if (key.startsWith("#drawable/")) {
                field = R.drawable.class.getDeclaredField(key.split("/")[1]);
                if (field.getType() == Integer.TYPE) {
                    drawable = DeprecatedUtil.getDrawable(context.getResources(), field.getInt(R.class.newInstance()));
                }
            } else if (key.startsWith("#android:drawable/")) {
                field = android.R.drawable.class.getDeclaredField(key.split("/")[1]);
                if (field.getType() == Integer.TYPE) {
                    drawable = DeprecatedUtil.getDrawable(context.getResources(),
                            field.getInt(android.R.class.newInstance()));
                }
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
        return drawable;
    }

    /**
     * Add item. <br/>
     */
    public void add(String item) {
        // Changes the list, then notifies so attached views redraw with the new count.
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * clear. <br/>
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not tied to the item at that position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String menuItemId = items.get(position);
        // A limit of 2 splits only at the first space: "#string/open #drawable/ic_open" gives
        // those two keys, while "Hello world" shows "Hello" and tries "world" as a drawable, which
        // yields no icon.
        String[] arry = menuItemId.split(" ", 2);
        int length = arry.length;
        String text = "";
        Drawable drawable = null;
        if (length > 0) {
            // Blank parts are skipped, leaving empty text or no icon.
            if (StringUtils.isNoBlank(arry[0])) {
                text = resolveStringResource(arry[0]);
            }
        }
        if (length > 1) {
            if (StringUtils.isNoBlank(arry[1])) {
                drawable = resolveDrawable(arry[1]);
            }
        }
        // A new row and holder are built only when no view is offered for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.bbs_commpoent_menu_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.menu_icon);
            holder.text = (TextView) convertView.findViewById(R.id.menu_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A reused row may still show an earlier item's icon, so it is cleared when this item has
        // none.
        if (drawable != null) {
            holder.icon.setImageDrawable(drawable);
        } else {
            holder.icon.setImageDrawable(null);
        }
        // Text is set even when empty, for the same reason.
        holder.text.setText(text);
        return convertView;
    }

}
