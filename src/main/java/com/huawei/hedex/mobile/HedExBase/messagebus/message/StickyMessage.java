/*
 * A BaseMessage subtype whose only constructor requires a Bundle.
 */
package com.huawei.hedex.mobile.HedExBase.messagebus.message;

import android.os.Bundle;

public class StickyMessage extends BaseMessage
{
  public StickyMessage(String messageName, Bundle bundle)
  {
    super(messageName, bundle);
  }
}
