/*
 * Feeds an album list with one row per bucket, showing its name, its image count in parentheses
 * and the thumbnail of its first image. Resource ids are looked up by name in the app's package at
 * construction, and rows are reused through a Holder stored as the view tag. Thumbnails go through
 * BitmapCache.displayBmp with imageCallback. getView tags each ImageView with the source path, and
 * the callback only sets a bitmap whose path still matches that tag, so a reused row does not show
 * an earlier bucket's image.
 */
package com.huawei.hedexmobile.image.choose.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedexmobile.image.choose.entity.ImageBucketEntity;
import com.huawei.hedexmobile.image.choose.utils.BitmapCache;
import com.huawei.hedexmobile.image.choose.utils.ImageCallback;

import java.util.List;

/**
 * 相册适配器
 * 
 */
public class ImageBucketAdapter extends BaseAdapter {
    /** class标签 */
    private final String TAG = getClass().getSimpleName();

    /** 上下文对象 */
    private Context context;

    /** 相册数据源 */
    private List<ImageBucketEntity> buckets;

    /** hedexmoible_image_item_bucket资源id */
    private int layoutId;

    /** item_bucket_img资源id */
    private int bucketImageId;

    /** item_bucket_name资源id */
    private int bucketNameId;

    /** item_bucket_count资源id */
    private int bucketCountId;

    /** 缓存工具 */
    private BitmapCache bitmapCache;

    /** 图片回掉函数 */
    private ImageCallback imageCallback = new ImageCallback() {

        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if ((imageView != null) && (bitmap != null)) {
                // The first extra parameter is taken as the source path and compared with the tag
                // getView set. A mismatch means the row was rebound while the load ran.
                String file = (String) params[0];

                if ((file != null) && file.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
                else {
                    Debug.e(TAG, "callback, bmp not match");
                }
            }
            else {
                Debug.e(TAG, "callback, bmp null");
            }
        }

        @Override
        public void delete(int position) {
            // to do nothing
        }
    };

    /**
     * 构造函数
     * 
     * @param context
     *            上下文环境
     * @param buckets
     *            相册数据源
     */
    public ImageBucketAdapter(Context context, List<ImageBucketEntity> buckets) {
        this.context = context;

        initResourceIds();
        this.buckets = buckets;
        bitmapCache = new BitmapCache();
        // A TextView convertView takes the placeholder branch of getView, so this call returns at
        // once without inflating a row or reading buckets, even when the list is empty.
        getView(0, new TextView(context), null);
    }

    /** 初始化资源Id */
    private void initResourceIds() {
        // getIdentifier returns 0 for a name it cannot find, so each of these resources must exist
        // in the app package for inflation and lookups to work.
        layoutId = context.getResources().getIdentifier("hedexmoible_image_item_bucket", "layout", context.getPackageName());
        bucketImageId = context.getResources().getIdentifier("item_bucket_img", "id", context.getPackageName());
        bucketNameId = context.getResources().getIdentifier("item_bucket_name", "id", context.getPackageName());
        bucketCountId = context.getResources().getIdentifier("item_bucket_count", "id", context.getPackageName());
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return (buckets != null) ? buckets.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, layoutId, null);
            holder.image = (ImageView) convertView.findViewById(bucketImageId);
            holder.name = (TextView) convertView.findViewById(bucketNameId);
            holder.count = (TextView) convertView.findViewById(bucketCountId);
            convertView.setTag(holder);
        }
        else {
            // Any TextView passed back is treated as a placeholder and returned unbound.
            if (convertView instanceof TextView) {// 占位view
                return convertView;
            }

            holder = (Holder) convertView.getTag();
        }

        // position must be within buckets.
        ImageBucketEntity item = buckets.get(position);

        holder.count.setText("(" + item.getCount() + ")");
        holder.name.setText(item.getBucketName());

        if ((item.getImageList() != null) && (item.getImageList().size() > 0)) {
            String thumbPath = item.getImageList().get(0).getThumbnailPath();
            String sourcePath = item.getImageList().get(0).getImagePath();

            // The tag is set before the load starts so that a callback made right away already
            // finds the matching path.
            holder.image.setTag(sourcePath);
            bitmapCache.displayBmp(holder.image, thumbPath, sourcePath, imageCallback, position);
        }
        else {
            // Clearing the tag also makes any pending callback for the row's previous image fail
            // the path check.
            holder.image.setTag(null);
            holder.image.setImageBitmap(null);
        }

        return convertView;
    }

    /** 持有者 */
    class Holder {
        /** 图片对象 */
        ImageView image;

        /** 名字对象 */
        TextView name;

        /** 数量对象 */
        TextView count;
    }
}
