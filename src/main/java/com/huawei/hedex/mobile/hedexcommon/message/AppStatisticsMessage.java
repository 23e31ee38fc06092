/*
 * Carries a statistics event on the message bus: a page id, a component id and a map of extra
 * values. These are held as plain fields rather than in a Bundle, and every instance uses the same
 * fixed message name.
 */
package com.huawei.hedex.mobile.hedexcommon.message;

import com.huawei.hedex.mobile.HedExBase.messagebus.message.NormalMessage;

import java.util.HashMap;

public class AppStatisticsMessage extends NormalMessage {

    public static final String MessageName = "AppStatisticsMessage";

    private String componentId;
    private HashMap<String, Object> extendData;
    private String pageId;

    public AppStatisticsMessage() {
        super(MessageName);
    }

    /**
     * Chains to the no-argument constructor first so the fixed name is set; the map reference is
     * stored as given, not copied.
     */
    public AppStatisticsMessage(String pageId, String componentId, HashMap<String, Object> extendData) {
        this();

        this.pageId = pageId;
        this.componentId = componentId;
        this.extendData = extendData;
    }

    public String getComponentId() {
        return this.componentId;
    }

    public HashMap<String, Object> getExtendData() {
        return this.extendData;
    }

    public String getPageId() {
        return this.pageId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setExtendData(HashMap<String, Object> extendData) {
        this.extendData = extendData;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
