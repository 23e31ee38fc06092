/*
 * Describes one piece of document feedback and turns it into request parameters. Three nested
 * classes hold string codes for feedback type, source platform and language. The fields start from
 * defaults taken from those classes, and the setters replace them without checking.
 * genRequestParam copies the current values into a new map under the request's key names.
 */
package com.huawei.support.mobile.common.entity;

import java.util.HashMap;

public class FeedbackEntity extends Entity {
    /**
     * The four type codes; feedbackType defaults to TYPE_AR and is sent under the key mid.
     */
    public static class FeedbackType
    {
        //AR
        public static final String TYPE_AR = "SUP_AR";
        //DOC
        public static final String TYPE_DOC = "SUP_DOC";
        //VIDEO
        public static final String TYPE_VIDEO = "SUP_VIDEO";
        //CASE
        public static final String TYPE_CASE = "SUP_CASE";
    }

    /**
     * Platform codes are the digit strings "1" to "6". PLAT_HEDEX_SERVER and
     * PLAT_HEDEX_LITE_SERVER share one comment but are different codes, "2" and "3".
     */
    public static class PlatSource{
        // 一站式
        public static final String PLAT_SUPPORT = "1";
        /** 服务端侧边栏 */
        public static final String PLAT_HEDEX_SERVER = "2";
        /** 服务端侧边栏 */
        public static final String PLAT_HEDEX_LITE_SERVER = "3";
        /** 外发版SUPPORT侧边栏 */
        public static final String PLAT_OUT_SUPPORT = "4";
        /** 服务端统一轻站侧边栏 */
        public static final String PLAT_HEDEX_LITE_SUPPORT_E = "5";
        /** 客户端统一轻站侧边栏 */
        public static final String PLAT_SUPPORT_E = "6";
    }
    
    public static class LangVal{
        public static final String LANG_ZH = "zh";
        public static final String LANG_EN = "en";
    }

    /**
     * Reads the score field declared further down, which starts at 5.
     */
    public int getScore()
    {
        return score;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    /**
     * version
     */
    private String version = "0";
    
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * is solved
     */
    private boolean isSolved = false;
    
    public boolean getIsSolved() {
        return isSolved;
    }

    public void setIsSolved(boolean isSolved) {
        this.isSolved = isSolved;
    }
    
    /**
     * language
     */
    private String lang = LangVal.LANG_ZH;
    
    public String getLang() {
        return lang;
    }

    public void setLang(String language) {
        this.lang = language;
    }
    
    /**
     * feedback id
     */
    private String feedbackId;
    
    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }
    
    /**
     * type id
     */
    private String feedbackType = FeedbackType.TYPE_AR;
    
    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }
    
    /**
     * doc id
     */
    private String docId;
    
    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
    
    /**
     * platform of source
     */
    private String platSource = PlatSource.PLAT_SUPPORT;
    
    public String getPlatSource() {
        return platSource;
    }

    public void setPlatSource(String platform) {
        this.platSource = platform;
    }
    
    /**
     * score
     */
    private int score = 5;
    
    /**
     * content
     */
    private String content = "";
    
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
    
    /**
     * gen request parameter
     */
    public HashMap<String, Object> genRequestParam()
    {
        // Builds a fresh map on each call, so changes to the returned map do not touch this
        // entity. A null feedbackId or docId goes in as a null value, which HashMap accepts.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("version", getVersion());//版本
        // solved is put as the Integer 1 or 0, while score below is put as a String. The two
        // numeric values therefore have different types in the map; with the defaults they are 0
        // and "5".
        param.put("solved", getIsSolved() ? 1 : 0);//是否有用
        param.put("lang", getLang());//语言
        param.put("feedbackId", getFeedbackId());
        param.put("mid", getFeedbackType());
        param.put("nodeId", getDocId());
        param.put("source", getPlatSource());
        param.put("score", String.valueOf(getScore()));
        param.put("content", getContent());
        // The callback entry is a fixed literal, not taken from any field.
        param.put("callback", "callasdf");
        return param;
    }
}
