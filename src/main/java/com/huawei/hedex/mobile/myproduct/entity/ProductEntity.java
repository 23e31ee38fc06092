/*
 * Describes one entry of the product list and passes it between Android components as a
 * Parcelable. An entry holds ids, Chinese and English names, a website link, a serial number count
 * and a mobile-support flag. Five strings are written first, then two ints: the serial count, and
 * the flag encoded as 1 or 0. createFromParcel must read in that same order.
 */
package com.huawei.hedex.mobile.myproduct.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 产品列表数据实体
 */

public class ProductEntity implements Parcelable
{
    /**
     * 产品id
     */
    private String productId;
    
    /**
     * 产品中文名称
     */
    private String zhName;
    
    /**
     * 产品英文名称
     */
    private String enName;
    
    /**
     * 产品pbi id
     */
    private String pbiId;
    
    /**
     * 产品官网链接
     */
    private String websiteUrl;
    
    /**
     * 产品序列号数量
     */
    private int snCount;
    
    /**
     * 是否支持移动端
     */
    private boolean mobile;
    
    public ProductEntity()
    {
        super();
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    public String getEnName()
    {
        return enName;
    }
    
    public String getPbiId()
    {
        return pbiId;
    }
    
    public String getProductId()
    {
        return productId;
    }
    
    public int getSnCount()
    {
        return snCount;
    }
    
    public String getWebsiteUrl()
    {
        return websiteUrl;
    }
    
    public String getZhName()
    {
        return zhName;
    }
    
    public boolean isMobile()
    {
        return mobile;
    }
    
    public void setEnName(String enName)
    {
        this.enName = enName;
    }
    
    public void setMobile(boolean mobile)
    {
        this.mobile = mobile;
    }
    
    public void setPbiId(String pbiId)
    {
        this.pbiId = pbiId;
    }
    
    public void setProductId(String productId)
    {
        this.productId = productId;
    }
    
    public void setSnCount(int snCount)
    {
        this.snCount = snCount;
    }
    
    public void setWebsiteUrl(String websiteUrl)
    {
        this.websiteUrl = websiteUrl;
    }
    
    public void setZhName(String zhName)
    {
        this.zhName = zhName;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(productId);
        dest.writeString(zhName);
        dest.writeString(enName);
        dest.writeString(pbiId);
        dest.writeString(websiteUrl);
        dest.writeInt(snCount);
        // true is stored as 1 and false as 0, matching the == 1 test on the read side.
        dest.writeInt(mobile ? 1 : 0);
        
    }
    
    public static final Parcelable.Creator<ProductEntity> CREATOR = new Parcelable.Creator<ProductEntity>()
    {
        public ProductEntity createFromParcel(Parcel source)
        {
            // Reads mirror writeToParcel: productId, zhName, enName, pbiId, websiteUrl, then
            // snCount and the flag int.
            ProductEntity entity = new ProductEntity();
            entity.setProductId(source.readString());
            entity.setZhName(source.readString());
            entity.setEnName(source.readString());
            entity.setPbiId(source.readString());
            entity.setWebsiteUrl(source.readString());
            entity.setSnCount(source.readInt());
            // Any int other than 1 decodes as false. A parcel holding 1 gives mobile = true, while
            // 0, or any other value, gives false.
            entity.setMobile((source.readInt() == 1) ? true : false);
            return entity;
        }
        
        // Required by Parcelable.Creator; returns an array of the given size filled with nulls.
        public ProductEntity[] newArray(int size)
        {
            return new ProductEntity[size];
        }
    };
}
