/*
 * Stand-in for an internal class of the TalkingData SDK that the app reads directly (ab.mContext):
 * the application context, set when TCAgent is initialised or sends an event.
 */
package com.tendcloud.tenddata;

import android.content.Context;

public class ab {
    public static Context mContext;
}
