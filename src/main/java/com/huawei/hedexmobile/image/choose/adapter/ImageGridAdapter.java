/*
 * Feeds the image grid of one album and handles multi-select up to maxCount. Clicks keep selection
 * in step across three places: each entity's selected flag, the static Bimp.map keyed by image
 * path, and selectedCount, which also drives the confirm button label "text(count/max)".
 * Thumbnails load through BitmapCache.displayBmp with the same tag check as the album list, and
 * the cache's delete callback marks an item damaged. The owner's handler receives MSG_MAX_IMAGE
 * when a selection is refused at the limit, and MSG_UPDATE_LISTVIEW after an item is marked
 * damaged.
 */
package com.huawei.hedexmobile.image.choose.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedexmobile.image.choose.entity.ImageItemEntity;
import com.huawei.hedexmobile.image.choose.ui.ImageGridFragment;
import com.huawei.hedexmobile.image.choose.utils.Bimp;
import com.huawei.hedexmobile.image.choose.utils.BitmapCache;
import com.huawei.hedexmobile.image.choose.utils.ImageCallback;

import java.util.List;

/**
 * 图片网格适配器
 */
public class ImageGridAdapter extends BaseAdapter {
    /** class标签 */
    final String TAG = getClass().getSimpleName();

    /** 上下文对象 */
    private Context context;

    /** Item数据源 */
    private List<ImageItemEntity> items;

    /** 缓存工具对象 */
    private BitmapCache bitmapCache;

    /** 布局资源id */
    private int layoutId;

    /** 图片资源id */
    private int imageId;

    /** 选中标记图标资源id */
    private int selectedId;

    /** 图片损坏id */
    private int damagedDrawableId;

    /** 文本资源id */
    private int confirmTextId;

    /** 确定按钮id */
    private int limitTextId;

    /** Handler */
    private Handler handler;

    /** 确定按钮 */
    private Button confirmButton;

    /** 选择的最大数量 */
    private int maxCount = 9;

    /** 已选择的数量 */
    private int selectedCount = 0;

    /** RelativeLayout.LayoutParams */
    private RelativeLayout.LayoutParams itemLayoutParams;

    /** 图片回调 */
    private ImageCallback imageCallback = new ImageCallback() {

        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if ((imageView != null) && (bitmap != null)) {
                // The first extra parameter is the image path that getView stored as the tag. A
                // mismatch means the cell was rebound to another image.
                String file = (String) params[0];

                if ((file != null) && file.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
                else {
                    Debug.w(TAG, "callback, bmp not match");
                }
            }
            else {
                Debug.w(TAG, "callback, bmp null");
            }
        }

        @Override
        public void delete(int position) {
            // Marks the item damaged so later binds show the damaged drawable and clicks are
            // ignored, then sends MSG_UPDATE_LISTVIEW to the owner's handler. position must be a valid
            // index.
            items.get(position).setDamaged(true);
            handler.sendEmptyMessage(ImageGridFragment.MSG_UPDATE_LISTVIEW);
        }
    };

    /**
     * 用户选择图片后选中的文本改变后的回调接口
     */
    public interface TextCallback {
        /**
         * 选中数量变化时回调
         */
        public void onListen(int count);
    }

    /**
     * 构造函数
     * 
     * @param context
     *            上下文环境
     * @param items
     *            Item数据源
     * @param handler
     *            消息处理Handler
     * @param maxCount
     *            选择的最大数量
     * @param frame
     *            包含确定按钮的View
     * @param selcount
     *            已经选择的数量
     */
    public ImageGridAdapter(Context context, List<ImageItemEntity> items, Handler handler, int maxCount, View frame,
            int selcount) {
        this.context = context;

        initResourceIds();
        this.items = items;
        bitmapCache = new BitmapCache();
        this.handler = handler;
        this.maxCount = maxCount;
        // Paths already in Bimp.map count toward the limit. With 2 stored paths and selcount 1,
        // the count starts at 3 and the button reads (3/9) for a maximum of 9.
        this.selectedCount = Bimp.map.size() + selcount;
        // frame must contain a Button with the limited_choose_img_num id, or the setText call
        // below fails.
        this.confirmButton = (Button) frame.findViewById(limitTextId);
        this.confirmButton.setText(context.getResources().getString(confirmTextId) + "(" + selectedCount + "/"
                + maxCount + ")");
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Cells are square at a third of the screen width, which is 360 by 360 on a 1080 pixel
        // wide screen. All cells share this one LayoutParams object.
        this.itemLayoutParams = new RelativeLayout.LayoutParams(dm.widthPixels / 3, dm.widthPixels / 3);
        // The TextView placeholder makes getView return at once, so nothing is inflated and items
        // is not read, even when it is empty.
        getView(0, new TextView(context), null);
    }

    /** 初始化资源ID */
    private void initResourceIds() {
        layoutId = context.getResources().getIdentifier("hedexmoible_image_item_grid", "layout", context.getPackageName());
        imageId = context.getResources().getIdentifier("image", "id", context.getPackageName());
        selectedId = context.getResources().getIdentifier("isselected", "id", context.getPackageName());
        // getIdentifier returns 0 for names it cannot find, so these layout, id, drawable and
        // string resources must exist in the app package.
        damagedDrawableId = context.getResources().getIdentifier("imag_damaged", "drawable",
                context.getPackageName());
        confirmTextId = context.getResources().getIdentifier("button_sure", "string", context.getPackageName());
        limitTextId = context.getResources().getIdentifier("limited_choose_img_num", "id", context.getPackageName());
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        if (convertView == null) {
            holder = new Holder();

            convertView = View.inflate(context, layoutId, null);
            holder.image = (ImageView) convertView.findViewById(imageId);
            holder.selectedMark = (ImageView) convertView.findViewById(selectedId);
            holder.image.setLayoutParams(itemLayoutParams);
            convertView.setTag(holder);
        }
        else {
            // A TextView is treated as the placeholder view and returned unbound.
            if (convertView instanceof TextView) {
                return convertView;
            }

            holder = (Holder) convertView.getTag();
        }

        ImageItemEntity entity = items.get(position);

        // The tag is set for damaged items too, so a late callback for the cell's previous image
        // fails the path check.
        holder.image.setTag(entity.getImagePath());

        // Damaged items show a fixed drawable and are not loaded again.
        if (entity.isDamaged()) {
            holder.image.setImageResource(damagedDrawableId);
        }
        else {
            bitmapCache.displayBmp(holder.image, entity.getThumbnailPath(), entity.getImagePath(), imageCallback,
                    position);
        }

        updateItem(entity, holder);

        return convertView;
    }

    /**
     * 更新item相关信息
     * 
     * @param entity
     *            数据实体
     * @param holder
     *            Holder
     */
    private void updateItem(final ImageItemEntity entity, final Holder holder) {
        // The entity flag sets the mark first. A path present in Bimp.map then forces the mark on
        // and the flag to true, so paths picked through another adapter instance stay marked.
        if (entity.isSelected()) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        }
        else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        if (Bimp.map.containsKey(entity.getImagePath())) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            entity.setSelected(true);
        }

        // A new listener is set on each bind so that it captures the entity and holder of this
        // position.
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String imagePath = entity.getImagePath();

                if (entity.isDamaged()) {
                    return;
                }

                // Below the limit, a click toggles the item. At the limit only deselection is
                // allowed: with maxCount 9 and 9 selected, clicking a marked item drops the count
                // to 8, while clicking an unmarked one sends MSG_MAX_IMAGE and leaves the count at
                // 9.
                if (selectedCount < maxCount) {
                    entity.setSelected(entity.isSelected() ? false : true);

                    if (entity.isSelected()) {
                        holder.selectedMark.setVisibility(View.VISIBLE);
                        selectedCount++;
                        // The path is both key and value, so adding it again does not create a
                        // second map entry.
                        Bimp.map.put(imagePath, imagePath);
                    }
                    else if (!entity.isSelected()) {
                        holder.selectedMark.setVisibility(View.GONE);
                        selectedCount--;
                        Bimp.map.remove(imagePath);
                    }
                }
                else if (selectedCount >= maxCount) {
                    if (entity.isSelected()) {
                        entity.setSelected(entity.isSelected() ? false : true);
                        holder.selectedMark.setVisibility(View.GONE);
                        selectedCount--;
                        Bimp.map.remove(imagePath);
                    }
                    else {
                        Message.obtain(handler, ImageGridFragment.MSG_MAX_IMAGE).sendToTarget();
                    }
                }

                // The label is refreshed after every click, including a refused one.
                confirmButton.setText(context.getResources().getString(confirmTextId) + "(" + selectedCount + "/"
                        + maxCount + ")");
            }
        });
    }

    /**
     * 相关View封装类
     */
    class Holder {
        /** 图片Id */
        ImageView image;

        /** 选中标识 */
        ImageView selectedMark;
    }
}
