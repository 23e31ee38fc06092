/*
 * Forwards statistics events to remote methods through RTC.callRemoteMethod, packing the arguments
 * into Bundles. Each of the three static methods holds the shared lock for its whole body, so
 * calls from different threads run one at a time. Any HashMap contents are copied into a nested
 * Bundle as strings.
 */
package com.huawei.hedex.mobile.hedexcommon.message.helper;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hedex.mobile.HedExBase.rpc.RTC;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.util.HashMap;

public class AppStatisticsMessageHelper
{
  /**
   * Single monitor for all three methods, so only one remote call is built and sent at a time.
   */
  static Object lock = new Object();
  
  public static void notifyComponentMessage(String componentId, HashMap<String, String> extendData)
  {
    synchronized (lock)
    {
      // A blank component id ends the call before anything is sent and logs a debug line instead.
      if (StringUtils.isBlank(componentId))
      {
        Debug.d(":HedExMobile-Common:AppStatisticsMessageHelper", "illegal parameters.");
        return;
      }
      Bundle bundle = new Bundle();
      Bundle params = new Bundle();
      
      bundle.putString("componentId", componentId);
      
      // The nested Bundle is attached before it is filled; the outer Bundle holds the same
      // instance, so the later puts still reach it.
      bundle.putBundle("params", params);
      if (extendData != null) {
        for (String key : extendData.keySet())
        {
          String value = extendData.get(key);
          params.putString(key, value);
        }
      }
      RTC.callRemoteMethod(
        ":HedExMobile-Statistics:StatisticsMessageHelper:notifyComponentEvent", bundle);
    }
  }
  
  public static void notifyHtmlStatisticsMessage(String extendData)
  {
    synchronized (lock)
    {
      Bundle bundle = new Bundle();
      bundle.putString("data", extendData);
      RTC.callRemoteMethod(
        ":HedExMobile-Statistics:StatisticsMessageHelper:notifyHtmlEvent", bundle);
    }
  }
  
  public static void notifyMessage(Context context, String partn, String applicationName, HashMap<String, String> extendData)
  {
    synchronized (lock)
    {
      Bundle bundle = new Bundle();
      // The partn argument goes under the eventId key and applicationName under labelId.
      bundle.putString("eventId", partn);
      bundle.putString("labelId", applicationName);
      Bundle map = new Bundle();
      bundle.putBundle("data", map);
      if (extendData != null) {
        for (String key : extendData.keySet())
        {
          String value = extendData.get(key);
          map.putString(key, value);
        }
      }
      RTC.callRemoteMethod(
        ":HedExMobile-Statistics:StatisticsMessageHelper:notifyStatisticsEvent", bundle);
    }
  }
}
