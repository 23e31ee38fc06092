/*
 * Sticky bus message carrying the network state as an int in its Bundle. The int constructor
 * converts a raw code through NetWorkState.genNetWorkState before storing it, so codes outside
 * -1..2 are saved as Unknown's -1. getState maps the stored int back to the enum.
 */
package com.huawei.hedex.mobile.hedexcommon.message;

import android.os.Bundle;

import com.huawei.hedex.mobile.HedExBase.messagebus.message.StickyMessage;

public class NetWorkChangedMessage extends StickyMessage
{
  public static final String MessageName = "NetWorkChangedMessage";
  
  public NetWorkChangedMessage()
  {
    super(MessageName, new Bundle());
  }
  
  public NetWorkChangedMessage(int netState)
  {
    super(MessageName, new Bundle());
    
    NetWorkState state = NetWorkState.genNetWorkState(netState);
    setState(state);
  }
  
  public NetWorkState getState()
  {
    Bundle nativeData = getBundle();
    NetWorkState state = NetWorkState.Unknown;
    // A message with no state stored reads as Unknown. So does any value matching none of the
    // branches, since state starts as Unknown.
    int val = nativeData.getInt(Property.NET_STATE, NetWorkState.Unknown.getVal());
    if (val == NetWorkState.DisConnected.getVal())
    {
      state = NetWorkState.DisConnected;
    }
    else if (val == NetWorkState.Wifi.getVal())
    {
      state = NetWorkState.Wifi;
    }
    else if (val == NetWorkState.Cell.getVal())
    {
      state = NetWorkState.Cell;
    }
    else if (val == NetWorkState.Unknown.getVal())
    {
      state = NetWorkState.Unknown;
    }
    return state;
  }
  
  public void setState(NetWorkState state)
  {
    getBundle().putInt(Property.NET_STATE, state.getVal());
  }
  
  public static enum NetWorkState
  {
    Unknown(-1), 
    DisConnected(0), 
    Wifi(1), 
    Cell(2);
    
    private NetWorkState(int v)
    {
      this.val = v;
    }
    
    /**
     * Linear search over the four constants; for example 2 gives Cell and 5 gives Unknown.
     */
    public static NetWorkState genNetWorkState(int val)
    {
      for (NetWorkState state : values()) {
        if (state.getVal() == val) {
          return state;
        }
      }
      return Unknown;
    }
    
    public int getVal()
    {
      return this.val;
    }
    int val = 0;
  }
  
  public static final class Property
  {
    public static final String NET_STATE = "net_state";
    
    private Property() {}
  }
}
