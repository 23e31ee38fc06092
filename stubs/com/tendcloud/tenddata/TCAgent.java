/*
 * Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata.TCAgent), which is not served.
 * No analytics server: events are kept in memory, in the order they were sent, so a run or a test can read them.
 */
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TCAgent {

    /** One recorded event: id, label (may be null) and parameters (may be null). */
    public static final class Event {
        public final String id;
        public final String label;
        public final Map<String, ?> params;

        Event(String id, String label, Map<String, ?> params) {
            this.id = id;
            this.label = label;
            this.params = params == null ? null : new LinkedHashMap<String, Object>(params);
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    private TCAgent() {
    }

    public static void init(Context context, String appId, String channelId) {
        ab.mContext = context.getApplicationContext();
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
        ab.mContext = context.getApplicationContext();
        EVENTS.add(new Event(eventId, label, params));
    }

    /** The events sent since the start (or the last clear). */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<Event>(EVENTS);
        }
    }

    public static void clearEvents() {
        EVENTS.clear();
    }
}
