/*
 * Result of one picture upload, built through setters. It has no getters, so its values are read
 * only by serializing it to JSON.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 图片上传结果，序列化为 JSON 返回给网页。
 */
public class UploadPicResEntity {

    /**
     * 本地图片路径
     */
    private String path;

    private String lang;

    /**
     * 服务器返回的附件 id
     */
    private String attachId;

    private String name;

    public void setPath(String path) {
        this.path = path;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
