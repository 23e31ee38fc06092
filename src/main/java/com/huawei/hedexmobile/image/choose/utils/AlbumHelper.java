/*
 * Scans the device's external image store and groups the images into albums by bucket id. init
 * must be called first to obtain the ContentResolver. getImagesBucketList then runs
 * buildImagesBucketList on the first call or on refresh. That build first loads the thumbnail
 * paths into thumbnailPaths with queryThumbnails and readThumbnails. It then walks the image rows,
 * creating an ImageBucketEntity in bucketMap and bucketList for each new bucket id and attaching
 * each image's thumbnail path. Results stay in the instance's fields and are reused until a
 * refresh is asked for.
 */
package com.huawei.hedexmobile.image.choose.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedexmobile.image.choose.entity.ImageBucketEntity;
import com.huawei.hedexmobile.image.choose.entity.ImageItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取手机上所有的图片
 *
 */
public class AlbumHelper {

    /**
     * log tag
     */
    private static final String logTag = AlbumHelper.class.getSimpleName();


    /**
     * 显示图片需要引用该对象
     */
    private Context context;

    /**
     * 调用android内建的ContentResolver 查询图片信息
     */
    private ContentResolver contentResolver;

    /**
     * Maps an image id, written as a decimal string, to its thumbnail file path; for example,
     * image id 42 is stored under key "42", matching the string read from Media._ID later. It is
     * not cleared on refresh, so entries for the same id are overwritten.
     */
    private HashMap<String, String> thumbnailPaths = new HashMap<String, String>();

    /**
     * 缓存，保存图片（按bucket id分类）
     */
    private HashMap<String, ImageBucketEntity> bucketMap = new HashMap<String, ImageBucketEntity>();

    /**
     * Holds buckets in the order they are first met during the newest-to-oldest scan.
     * getImagesBucketList returns this same list object, so a refresh clears the list that earlier
     * callers still hold.
     */
    private List<ImageBucketEntity> bucketList = new ArrayList<ImageBucketEntity>();

    /**
     * Set only after a scan whose image cursor was non-null; an early return on a null cursor
     * leaves it false, so the next get call queries again.
     */
    boolean hasLoaded = false;

    /**
     * Reads every row starting from moveToFirst; an empty cursor adds nothing. The cursor is not
     * closed here, because queryThumbnails owns it.
     */
    private void readThumbnails(Cursor c) {

        if (c.moveToFirst()) {
            int image_id;
            String image_path;
            int image_idColumn = c
                    .getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = c.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                // Get the field values
                image_id = c.getInt(image_idColumn);
                image_path = c.getString(dataColumn);

                thumbnailPaths.put(image_id + "", image_path);

            } while (c.moveToNext());
        }

    }

    private void queryThumbnails() {
        // get thumbnails
        Cursor c = null;
        try {
            String[] thumbColumns = {MediaStore.Images.Thumbnails._ID,
                    MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA};

            // Uses contentResolver, so init must have run before any load.
            c = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    thumbColumns, null, null, null);

            if (c == null) {
                return;
            }
            readThumbnails(c);
            c.close();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 得到图片集
     *
     */
    void buildImagesBucketList() {
        long startTime = System.currentTimeMillis();

        queryThumbnails();

        String columns[] = new String[]{Media._ID, Media.BUCKET_ID,
                Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE,
                Media.SIZE, Media.BUCKET_DISPLAY_NAME, Media.DATE_TAKEN};
        // 得到一个游标,并按照时间排序查找所有符合要求的图片
        Cursor cur = null;
        try {
            // Rows are sorted ascending by DATE_TAKEN, and the loop below starts at the last row
            // and moves back with moveToPrevious. Images are therefore visited newest first, and
            // each bucket's list ends up newest first.
            cur = contentResolver.query(Media.EXTERNAL_CONTENT_URI, columns, null,
                    null, Media.DATE_TAKEN);
            if (cur == null) {
                return;
            }
            if (cur.moveToLast()) {

                int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
                int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);

                int photoNameIndex = cur.getColumnIndexOrThrow(Media.DISPLAY_NAME);
                int photoTitleIndex = cur.getColumnIndexOrThrow(Media.TITLE);
                int photoSizeIndex = cur.getColumnIndexOrThrow(Media.SIZE);
                int bucketDisplayNameIndex = cur
                        .getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);
                int picasaIdIndex = cur.getColumnIndexOrThrow(Media.PICASA_ID);
                int modifydataIndex = cur.getColumnIndexOrThrow(Media.DATE_TAKEN);

                do {
                    String _id = cur.getString(photoIDIndex);
                    String name = cur.getString(photoNameIndex);
                    String path = cur.getString(photoPathIndex);
                    String title = cur.getString(photoTitleIndex);
                    String size = cur.getString(photoSizeIndex);
                    String bucketName = cur.getString(bucketDisplayNameIndex);
                    String bucketId = cur.getString(bucketIdIndex);
                    String picasaId = cur.getString(picasaIdIndex);
                    String modifydata = cur.getString(modifydataIndex);

                    // Skips rows whose size is zero, negative or not an integer. A null size also
                    // reaches the catch, since Integer.valueOf throws NumberFormatException for
                    // null.
                    try {
                        //确保文件存在
                        if (Integer.valueOf(size) <= 0) {
                            continue;
                        }
                    } catch (NumberFormatException e) {
                        Debug.e(logTag, e);
                        continue;
                    }

                    // The first row with a new BUCKET_ID creates the bucket, names it from that
                    // row's display name and appends it to bucketList. List order therefore
                    // follows each bucket's newest image.
                    ImageBucketEntity bucket = bucketMap.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucketEntity();
                        bucketMap.put(bucketId, bucket);
                        bucket.setImageList(new ArrayList<ImageItemEntity>());
                        bucket.setBucketName(bucketName);
                        bucketList.add(bucket);
                    }

                    ImageItemEntity imageItem = new ImageItemEntity();
                    imageItem.setImageId(_id);
                    imageItem.setImagePath(path);
                    // Null when the thumbnail table had no entry for this id.
                    imageItem.setThumbnailPath(thumbnailPaths.get(_id));

                    // A null date leaves the item's default value. An unparsable date skips the
                    // row, but the bucket made above for it stays in the list.
                    if (modifydata != null) {
                        try {
                            imageItem.setModifydata(Long.parseLong(modifydata));
                        } catch (NumberFormatException e) {
                            Debug.e(logTag, e);
                            continue;
                        }
                    }

                    // The count is raised once per added item, so it tracks the number of items
                    // this scan put in the list.
                    bucket.setCount(bucket.getCount() + 1);
                    List<ImageItemEntity> imageList = bucket.getImageList();
                    imageList.add(imageItem);
                    bucket.setImageList(imageList);


                } while (cur.moveToPrevious());
            }

        } finally {
            if (cur != null) {
                cur.close();
            }
        }


        hasLoaded = true;
        long endTime = System.currentTimeMillis();
        Debug.d(logTag, "use time: " + (endTime - startTime) + " ms");
    }


    /**
     * Rebuilds when refresh is true or no scan has completed; otherwise it returns the cached list
     * without querying. Both caches are cleared first so a rebuild does not append onto the
     * previous result.
     */
    public List<ImageBucketEntity> getImagesBucketList(boolean refresh) {
        if (refresh || (!hasLoaded)) {
            bucketMap.clear();
            bucketList.clear();
            buildImagesBucketList();
        }
        return bucketList;
    }

    /**
     * Keeps only the first context given; later calls leave context and contentResolver unchanged.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            contentResolver = context.getContentResolver();
        }
    }

}
