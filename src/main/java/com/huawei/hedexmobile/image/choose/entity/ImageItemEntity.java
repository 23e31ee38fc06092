package com.huawei.hedexmobile.image.choose.entity;

import java.io.Serializable;

/**
 * 图片项
 * 
 */
public class ImageItemEntity implements Serializable {

    /** imageId */
    private String imageId;
    /** 缩略图的路径地址. */
    private String thumbnailPath;
    /** 图片的路径地址. */
    private String imagePath;
    /** 是否被选择. */
    private boolean selected = false;
    /** 是否有损坏. */
    private boolean damaged;

    /** 最后编辑时间. */
    private long modifydata = 0L;

    /**
     * 获取imageId
     * 
     * @return 返回imageId
     */
    public String getImageId() {
        // The class is Serializable, so every field here, including both paths and the flags, is
        // carried when an item is serialized.
        return imageId;
    }

    /**
     * 获取图片的路径地址
     * 
     * @return 返回图片的路径地址
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * 获取最后编辑时间
     * 
     * @return 返回最后编辑时间
     */
    public long getModifydata() {
        // Stays 0L until setModifydata is called, so 0 means no edit time was set.
        return modifydata;
    }

    /**
     * 获取缩略图的路径地址
     * 
     * @return 返回缩略图的路径地址
     */
    public String getThumbnailPath() {
        // Kept separately from imagePath; setting one never changes the other.
        return thumbnailPath;
    }

    /**
     * 获取是否有损坏
     * 
     * @return 返回是否有损坏
     */
    public boolean isDamaged() {
        return damaged;
    }

    /**
     * 获取是否被选择
     * 
     * @return 返回是否被选择
     */
    public boolean isSelected() {
        // Starts false. damaged also starts false, the Java default for a boolean field.
        return selected;
    }

    /**
     * 设置是否有损坏
     * 
     * @param damaged 参数damaged的值
     */
    public void setDamaged(boolean damaged) {
        this.damaged = damaged;
    }

    /**
     * 设置imageId
     * 
     * @param imageId 参数imageId的值
     */
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    /**
     * 设置图片的路径地址
     * 
     * @param imagePath 参数图片的路径地址的值
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * 设置最后编辑时间
     * 
     * @param modifydata 参数最后编辑时间的值
     */
    public void setModifydata(long modifydata) {
        this.modifydata = modifydata;
    }

    /**
     * 设置是否被选择
     * 
     * @param selected 参数是否被选择的值
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 设置缩略图的路径地址
     * 
     * @param thumbnailPath 参数缩略图的路径地址的值
     */
    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

}
