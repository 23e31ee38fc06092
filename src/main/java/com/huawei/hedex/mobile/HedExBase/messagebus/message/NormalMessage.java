/*
 * A plain BaseMessage subtype; the name-only constructor gives it a fresh empty Bundle.
 */
package com.huawei.hedex.mobile.HedExBase.messagebus.message;

import android.os.Bundle;

public class NormalMessage extends BaseMessage
{
  public NormalMessage(String messageName)
  {
    super(messageName);
  }

  public NormalMessage(String messageName, Bundle bundle) {
    super(messageName, bundle);
  }
}
