package com.huawei.hedex.mobile.HedExBase.Business;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/** For business, it does the business logical. */
public abstract class BaseBusiness 
{   
    /** Destroy BaseBusiness when container's onDestroy is called. */
    public void destroy()
    {
        
    }
    
    /** Container calls me to initialize business data. 
     * @param bundle the pass parameter. */
    public void initBusiness(Bundle bundle)        
    {
        
    }
    
    /** Container's handler is needed to transfer messages between container and business. */
    public void setContainerActivityHandler(Handler handler)
    {
        setHandler(handler);
    }
    
    /** Get container's handler. 
     * @return container's handler. */
    public Handler getActivityHandler()
    {
        // Returns null until setContainerActivityHandler has been called with a handler.
        return getHandler();
    }
    
    /** Send message to business handler. 
     * @param msg message. */
    protected void sendMessage(Message msg)
    {
        sendToHandler(msg);
    }
    
    /** Handler to process message from UI or business in thread. 
     * @param msg message. */
    public abstract void procMessage(Message msg);
    
    
    /**
     * Owned by the container and set through setContainerActivityHandler.
     */
    private Handler handler;
    
    private Handler getHandler()
    {
        return handler;
    }
    
    private void setHandler(Handler handler)
    {
        this.handler = handler;
    }
    
    /**
     * Messages sent while no handler is set are dropped without notice.
     */
    private void sendToHandler(Message msg)
    {
        if (handler != null)
        {
            handler.sendMessage(msg);
        }
    }
}
