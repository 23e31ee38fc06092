/*
 * Carries an app-store APK download's state between the web page and native code, and across
 * Bundles. Writing and reading the Parcel must use the same field order: appId, url and status,
 * then downId, downloadedSize and totalSize as nullable values. CREATOR rebuilds an instance
 * through the private Parcel constructor.
 */
package com.huawei.support.mobile.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用商店 APK 下载状态实体，与网页之间以 JSON 交换，也经 Bundle 以 Parcelable 传递。
 * status：0 等待，1 下载中，2 下载完成。
 */
public class AppDownEntity implements Parcelable {

    /**
     * Required by the Parcelable contract; Android looks up this static field by name to unparcel
     * the class.
     */
    public static final Parcelable.Creator<AppDownEntity> CREATOR = new Parcelable.Creator<AppDownEntity>() {
        @Override
        public AppDownEntity createFromParcel(Parcel source) {
            return new AppDownEntity(source);
        }

        @Override
        public AppDownEntity[] newArray(int size) {
            return new AppDownEntity[size];
        }
    };

    /**
     * 应用标识，也是下载文件名的依据。
     */
    private String appId;

    /**
     * APK 下载地址。
     */
    private String url;

    private int status;

    /**
     * 文件下载任务 id，未开始下载时为 null。
     */
    private Long downId;

    private Long downloadedSize;

    private Long totalSize;

    public AppDownEntity() {
    }

    private AppDownEntity(Parcel in) {
        appId = in.readString();
        url = in.readString();
        status = in.readInt();
        // readValue gives back null when null was written, so all three Long fields keep their
        // unset state through a round trip.
        downId = (Long) in.readValue(Long.class.getClassLoader());
        downloadedSize = (Long) in.readValue(Long.class.getClassLoader());
        totalSize = (Long) in.readValue(Long.class.getClassLoader());
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getDownId() {
        return downId;
    }

    /**
     * Takes a primitive, so once a task id is set, this setter cannot reset it to null.
     */
    public void setDownId(long downId) {
        this.downId = downId;
    }

    public Long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(Long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(url);
        // status is an int and is never null, so a plain writeInt is enough; its place must match
        // the read in the Parcel constructor.
        dest.writeInt(status);
        // 可能为 null 的 Long 用 writeValue 写入
        dest.writeValue(downId);
        dest.writeValue(downloadedSize);
        dest.writeValue(totalSize);
    }
}
