/*
 * Describes one tool app for list display: name, description, links, icon, app id, origin and
 * type. The static parseFromJson builds an instance from a JSON string and asString turns one back
 * into text, both through methods inherited from BaseEntity. compareTo orders tools by index
 * alone, so sorting a list puts lower indexes first. Tools whose index was never set keep a
 * default near Integer.MAX_VALUE and so sort after those with an assigned non-negative index.
 */
package com.huawei.support.mobile.common.entity;

/** 
 * OnlineToolEntity 
 */
public class OnlineToolEntity extends BaseEntity<OnlineToolEntity> implements Comparable<OnlineToolEntity> {
    
    /** 
     * 普通的App，即其它工具应用
     */
    public final static int TYPE_LOCAL = 0;
    /**
     * The other value the type field can hold besides TYPE_LOCAL; nothing in this class checks
     * that type is one of the two.
     */
    public final static int TYPE_SERVER = 1;
    
    /** 
     * App的名字，也是App的唯一标识
     */
    private String name = "";
    
    /** 
     * App的描述,显示于App主界面
     */
    private String desc = "";
    
    /** 
     * 转向的主题网站的地址
     */
    private String topicUrl = "";
    
    /** 
     * 转向的APP更新的时间
     */
    private String lastUpdateTime = "";
    
    /** 
     * APP的描述里面图片的地址
     */
    private String imgUrl = "";
    
    /** 
     * APP的ID
     */
    private String appId = "";
    
    /** 
     * iconPath
     */
    private String iconPath = "";
    
    /** 
     * 请求该App来自于服务器还是本地
     */
    private String from;
    
    /** 
     * App的类型
     * @see OnlineToolEntity#TYPE_LOCAL
     * @see OnlineToolEntity#TYPE_SERVER
     */
    private int type;
    
    /**
     * Sort key read by compareTo; the default places tools with no assigned index behind every
     * tool given a non-negative index, and two such tools compare as equal.
     */
    private int index = Integer.MAX_VALUE-1;
    
    private String lang;

    private int iconId;

    
    /** 
     * static方法
     */
    public static OnlineToolEntity parseFromJson(String json) {

        // The new instance only serves as the receiver for the inherited instance parser; the
        // method returns whatever that call returns.
        OnlineToolEntity ac = new OnlineToolEntity();

        return ac.parseFromJson(json, OnlineToolEntity.class);
    }
    
    /**
     * Passes this instance to the inherited asString, which does the actual conversion.
     */
    public String asString() {
        return super.asString(this);
    }
    
    /** 
     * 便于列表的显示排序
     */
    @Override
    public int compareTo(OnlineToolEntity entity) {
        
        // Difference of the two indexes: a tool with index 3 against one with index 7 gives -4, so
        // the first sorts ahead; an unset tool against index 5 gives a large positive value, so it
        // sorts behind.
        return getIndex() - entity.getIndex();
    }
    
    public String getAppId() {
        return appId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Unlike the text fields with initializers, from and lang have none, so their getters return
     * null until a setter is called.
     */
    public String getFrom() {
        return from;
    }

    public int getIconId() {
        return iconId;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIndex() {
        return index;
    }

    public String getLang() {
        return lang;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }
    
    public String getName() {
        return name;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public int getType() {
        return type;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }


    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    public void setFrom(String from) {
        this.from = from;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }
    
    public void setType(int type) {
        this.type = type;
    }
}
