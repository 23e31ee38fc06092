/*
 * Carries upload progress as a name, a total length, a progress value and a position, in a
 * Parcelable bean whose parcel reading and writing are handed to BeanUtils. The Creator builds an
 * empty instance that BeanUtils.readFromParcel then fills, so both sides rely on the same field
 * handling. The upload task keeps one of these, and its progress callback forwards such an entity
 * to the handler.
 */
package com.huawei.hedex.mobile.common.component.http.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hedex.mobile.common.utility.BeanUtils;

/**
 * 上传参数描述 包括<br>
 * >文件长度<br>
 * >文件上传总进度<br>
 * >文件上传子进度<br>
 * 
 */
public class HttpUploadProgressEntity implements Parcelable
{
    private String name;

    /**
     * A long, unlike progress and position, so lengths beyond the int range still fit.
     */
    private long total;

    private int progress;

    private int position;

    public String getName()
    {
        return name;
    }

    public int getPosition()
    {
        return position;
    }

    public int getProgress()
    {
        return progress;
    }

    public long getTotal()
    {
        return total;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
    }

    public void setTotal(long total)
    {
        this.total = total;
    }

    // Parcelable impl

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag)
    {
        // The flag argument is ignored, and field order is left to BeanUtils.
        BeanUtils.writeToParcel(parcel, this);
    }

    public static final Parcelable.Creator<HttpUploadProgressEntity> CREATOR = new Parcelable.Creator<HttpUploadProgressEntity>()
            {

        @Override
        public HttpUploadProgressEntity createFromParcel(Parcel source)
        {
            HttpUploadProgressEntity entity = new HttpUploadProgressEntity();

            // Fields that BeanUtils doesn't restore keep their defaults: null, 0 or 0L.
            BeanUtils.readFromParcel(source, entity);

            return entity;
        }

        @Override
        public HttpUploadProgressEntity[] newArray(int size)
        {
            return new HttpUploadProgressEntity[size];
        }

            };

}
