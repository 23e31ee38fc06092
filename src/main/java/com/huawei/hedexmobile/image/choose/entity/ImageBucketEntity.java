package com.huawei.hedexmobile.image.choose.entity;

import java.util.List;

/**
 * 文件夹分类bean
 * 
 */
public class ImageBucketEntity {
    /** 文件夹名称.*/
    private String bucketName;
    /** 文件夹图片总数.*/
    private int count = 0;
    /** 文件夹下图片列表.*/
    private List<ImageItemEntity> imageList;

    /**
     * 获取bucketName
     * 
     * @return 返回bucketName
     */
    public String getBucketName() {
        // Folder name as supplied by the caller; this class does not check it for null.
        return bucketName;
    }

    /**
     * 获取count
     * 
     * @return 返回count
     */
    public int getCount() {
        // Stored on its own and defaults to 0. Nothing here keeps it equal to the size of
        // imageList.
        return count;
    }

    /**
     * 获取imageList
     * 
     * @return 返回imageList
     */
    public List<ImageItemEntity> getImageList() {
        // Null until setImageList is called. Callers in this package check for null or empty
        // before they use it.
        return imageList;
    }

    /**
     * 设置bucketName
     * 
     * @param bucketName 参数bucketName的值
     */
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * 设置count
     * 
     * @param count 参数count的值
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 设置imageList
     * 
     * @param imageList 参数imageList的值
     */
    public void setImageList(List<ImageItemEntity> imageList) {
        this.imageList = imageList;
    }

}
