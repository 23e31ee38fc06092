/*
 * Describes a page switch as two PageInfoStack.PageInfo objects, the page left and the page
 * entered. Both are kept as fields, not in the Bundle the constructors create. The no-argument
 * constructor reads both from the shared PageInfoStack instance, so it captures the stack as it is
 * when the message is built.
 */
package com.huawei.hedex.mobile.hedexcommon.message;

import android.os.Bundle;

import com.huawei.hedex.mobile.HedExBase.messagebus.message.NormalMessage;
import com.huawei.hedex.mobile.common.utility.PageInfoStack;

/**
 * 用来描述页面切换相关的信息，包含两个页面相关的信息，一个是源页面信息，一个是目标页面信息. <br>
 * 默认构造时，目标页面取当前页面，源页面取目标页面的上一个页面
 * */
public class PageChangeMessage extends NormalMessage
{
  public static final String MessageName = "PageChangeMessage";
  private PageInfoStack.PageInfo aimPageInfo;
  private PageInfoStack.PageInfo fromPageInfo;
  
  public PageChangeMessage()
  {
    super(MessageName, new Bundle());
    
    this.aimPageInfo = PageInfoStack.getInstance().getCurrentPageInfo();
    
    // The source page is looked up relative to the current page's class name, so the current page
    // has to be read first.
    this.fromPageInfo = PageInfoStack.getInstance().getLastPageInfo(this.aimPageInfo.className);
  }
  
  public PageChangeMessage(PageInfoStack.PageInfo fromPageInfo, PageInfoStack.PageInfo aimPageInfo)
  {
    super(MessageName, new Bundle());
    this.fromPageInfo = fromPageInfo;
    this.aimPageInfo = aimPageInfo;
  }
  
  public PageInfoStack.PageInfo getAimPageInfo()
  {
    return this.aimPageInfo;
  }
  
  public PageInfoStack.PageInfo getFromPageInfo()
  {
    return this.fromPageInfo;
  }
  
  public void setAimPageInfo(PageInfoStack.PageInfo aimPageInfo)
  {
    this.aimPageInfo = aimPageInfo;
  }
  
  public void setFromPageInfo(PageInfoStack.PageInfo fromPageInfo)
  {
    this.fromPageInfo = fromPageInfo;
  }
}
