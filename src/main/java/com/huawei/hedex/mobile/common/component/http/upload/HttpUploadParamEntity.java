/*
 * Describes one file to upload, with its target URL, local path and MIME and type labels, along
 * with its position, progress and completion state. It can pass between Android components as a
 * Parcelable. Both writing and reading the parcel are handed to BeanUtils: the Creator builds an
 * empty instance and BeanUtils fills it, so the write and read sides must agree on which fields
 * they handle and in what order. The upload task reads only the URL and the file path.
 */
package com.huawei.hedex.mobile.common.component.http.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hedex.mobile.common.utility.BeanUtils;

/**
 * 上传参数描述 包括<br>
 * >文件路径<br>
 * >文件类型<br>
 * >表单上传所需参数<br>
 * 
 */
public class HttpUploadParamEntity implements Parcelable
{
    /**
     * The URL this file is posted to, reached through getUplaodUrl.
     */
    private String uplaodUrl;

    /**
     * Local path of the file to send, passed together with the URL to the upload call.
     */
    private String filePath;

    private String mimeType;

    private String type;

    private int position;

    private int total;

    private int progress;

    /**
     * A new entity starts as not finished.
     */
    private boolean finish = false;

    /**
     * Starts true, so success is assumed until something sets it false.
     */
    private boolean successed = true;

    public String getFilePath()
    {
        return filePath;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public int getPosition()
    {
        return position;
    }

    public int getProgress()
    {
        return progress;
    }

    public int getTotal()
    {
        return total;
    }

    public String getType()
    {
        return type;
    }

    public String getUplaodUrl()
    {
        return uplaodUrl;
    }

    public boolean isFinish()
    {
        return finish;
    }

    public boolean isSuccessed()
    {
        return successed;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public void setFinish(boolean finish)
    {
        this.finish = finish;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
    }

    public void setSuccessed(boolean successed)
    {
        this.successed = successed;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUplaodUrl(String uplaodUrl)
    {
        this.uplaodUrl = uplaodUrl;
    }

    // Parcelable impl

    @Override
    public int describeContents()
    {
        // Returns 0, reporting no special content such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag)
    {
        // The flag is ignored; BeanUtils decides which fields are written and in what order, and
        // readFromParcel in the Creator has to read them back the same way.
        BeanUtils.writeToParcel(parcel, this);
    }

    public static final Parcelable.Creator<HttpUploadParamEntity> CREATOR = new Parcelable.Creator<HttpUploadParamEntity>()
            {

        @Override
        public HttpUploadParamEntity createFromParcel(Parcel source)
        {
            HttpUploadParamEntity entity = new HttpUploadParamEntity();

            // The default constructor leaves finish false and successed true, so any field
            // BeanUtils doesn't restore keeps that default.
            BeanUtils.readFromParcel(source, entity);

            return entity;
        }

        @Override
        public HttpUploadParamEntity[] newArray(int size)
        {
            // Slots start null and are filled when the parcel array is read.
            return new HttpUploadParamEntity[size];
        }

            };
}
