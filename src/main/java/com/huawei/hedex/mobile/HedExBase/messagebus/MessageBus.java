/*
 * Process-wide publish/subscribe bus keyed by message name. register stores a SubscriberInfo under
 * its name, then replays the latest sticky message of that name. Posting copies that name's
 * subscriber list under its lock and hands the message to each subscriber according to its thread
 * mode: called in place, submitted through a fresh BackgroundHandler, queued on the main looper
 * through MainHandlerPoster, or queued on the one shared BackgroundHandler. The unRegister
 * variants remove entries whose listener or root object matches.
 */
package com.huawei.hedex.mobile.HedExBase.messagebus;

import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hedex.mobile.HedExBase.messagebus.message.BaseMessage;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.NormalMessage;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.StickyMessage;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MessageBus
{
    /**
     * Created lazily by obtainInstance and never reset.
     */
    private static MessageBus instance;
    private static final Object instanceLock = new Object();

    /**
     * Values for a subscriber's threadMode. dispatchToSubscriber compares them ignoring case, and
     * a mode matching none of these four gets no delivery.
     */
    public static final class ThreadMode
    {
        // currentThread
        // 在当前线程调用
        public static final String Immediate = "Immediate";

        // 在新的线程中调用
        public static final String NewThread = "NewThread";

        // mainThread
        // 在主线程中发送
        public static final String UIThread = "UIThread";

        // backgroundThread (worker thread)
        // 通过后台线程发送
        public static final String BackGroundThread = "BackGroundThread";
        
        private ThreadMode()
        {   
            
        }
        
    }

    public interface MessageListener
    {
        void onMessage(BaseMessage baseMsg);
    }

    /**
     * Subscribers per message name, in registration order; a name is dropped once
     * removeSubscribers empties its list. Locked on the map itself.
     */
    private final HashMap<String, LinkedList<SubscriberInfo>> subscribersByName = new HashMap<String, LinkedList<SubscriberInfo>>();

    /**
     * Newest sticky message per name; a later post with the same name replaces it, and no code
     * here removes entries.
     */
    private final HashMap<String, BaseMessage> stickyMessagesByName = new HashMap<String, BaseMessage>();

    /**
     * Bound to the main looper whichever thread first calls getInstance, so UIThread deliveries
     * always run on the main thread.
     */
    private MainHandlerPoster mainPoster = new MainHandlerPoster(Looper.getMainLooper());
    /**
     * One shared queue: all BackGroundThread deliveries run one at a time, in the order they were
     * dispatched.
     */
    private BackgroundHandler backgroundHandler = new BackgroundHandler();

    private MessageBus()
    {
    }

    private static MessageBus obtainInstance()
    {
        // Created under the lock, so two first callers cannot build separate buses.
        synchronized (instanceLock)
        {
            if (instance == null)
            {
                instance = new MessageBus();
                return instance;
            }
            else
            {
                return instance;
            }
        }
    }

    private void dispatchStickyMessage(SubscriberInfo info)
    {
        BaseMessage stickyMsg = null;
        synchronized (stickyMessagesByName)
        {
            // Only the lookup is locked; delivery happens outside, so listener code never runs
            // while holding the sticky map's lock.
            stickyMsg = stickyMessagesByName.get(info.messageName);
        }

        if (stickyMsg != null)
        {
            dispatchToSubscriber(stickyMsg, info);
        }
    }

    private void dispatchMessage(BaseMessage message)
    {
        List<SubscriberInfo> subscribers = null;
        synchronized (subscribersByName)
        {
            LinkedList<SubscriberInfo> savedSubscribers = subscribersByName.get(message.getMessageName());
            if (savedSubscribers != null)
            {
                // Copying under the lock lets listeners register or unregister during delivery
                // without ConcurrentModificationException, and keeps listener code out of the
                // lock.
                subscribers = new LinkedList<SubscriberInfo>(savedSubscribers);
            }

            if (subscribers == null)
            {
                return;
            }
        }
        for (SubscriberInfo info : subscribers)
        {
            dispatchToSubscriber(message, info);
        }
    }

    private void dispatchToSubscriber(BaseMessage message, SubscriberInfo info)
    {
        if (info == null)
        {
            return;
        }
        if (StringUtils.equalsIgnoreCase(info.threadMode, ThreadMode.Immediate))
        {
            invokeImmediately(message, info);
        }
        else if (StringUtils.equalsIgnoreCase(info.threadMode, ThreadMode.NewThread))
        {
            postToNewThread(message, info);
        }
        else if (StringUtils.equalsIgnoreCase(info.threadMode, ThreadMode.UIThread))
        {
            postToMainThread(message, info);
        }
        else if (StringUtils.equalsIgnoreCase(info.threadMode, ThreadMode.BackGroundThread))
        {
            postToBackgroundThread(message, info);
        }
    }

    /*
     * 存储并分发粘性消息
     */
    private void storeAndDispatchSticky(StickyMessage message)
    {
        synchronized (stickyMessagesByName)
        {
            // Stored before dispatching, so a subscriber that registers after this put gets the
            // message by replay even if it misses the live dispatch.
            stickyMessagesByName.put(message.getMessageName(), message);
        }

        dispatchMessage(message);
    }

    private void unRegisterObject(Object root)
    {
        // The empty name makes removeSubscribers scan every message name, and the null callback
        // leaves the root as the match key.
        unRegister("", root);
    }

    private void addSubscriber(Object root, String messageName, String threadMode, MessageListener callback)
    {
        SubscriberInfo info = new SubscriberInfo();
        info.messageName = messageName;
        info.threadMode = threadMode;
        info.callback = callback;
        if (root != null)
        {
            // A null root leaves rootRef null. removeSubscribers then matches such entries by
            // callback only.
            info.rootRef = new SoftReference<Object>(root);
        }

        // Added before the replay, so a sticky message posted in between still reaches this
        // subscriber through normal dispatch.
        addSubscriberInfo(info);
        dispatchStickyMessage(info);
    }

    private void removeSubscriberByListener(String messageName, MessageListener callback)
    {
        SubscriberInfo info = new SubscriberInfo();
        info.messageName = messageName;
        info.callback = callback;
        // The field holds a reference to null rather than being null, because removeSubscribers
        // calls get() on the probe's rootRef. Entries whose soft root has already been cleared
        // also compare equal to it and are removed.
        info.rootRef = new SoftReference<Object>(null);
        removeSubscribers(info);
    }

    private void removeSubscriberByRoot(String messageName, Object root)
    {
        SubscriberInfo info = new SubscriberInfo();
        info.messageName = messageName;
        // With a null callback, entries match by identical root, and so does any entry registered
        // with a null listener.
        info.callback = null;
        info.rootRef = new SoftReference<Object>(root);
        removeSubscribers(info);
    }

    private void addSubscriberInfo(SubscriberInfo info)
    {
        synchronized (subscribersByName)
        {
            LinkedList<SubscriberInfo> infos = subscribersByName.get(info.messageName);
            if (infos == null)
            {
                infos = new LinkedList<SubscriberInfo>();
                infos.add(info);
                subscribersByName.put(info.messageName, infos);
            }
            else
            {
                infos.add(info);
            }
        }
    }

    private void postToMainThread(BaseMessage message, SubscriberInfo info)
    {
        mainPoster.enqueue(message, info);
    }

    /**
     * Matches each stored entry against the probe. An empty or null probe name checks every name;
     * otherwise only equal names are checked. An entry is removed if its callback is the same
     * object, or its root still refers to the same object. For example, after register(a, "X", l1)
     * and register(a, "Y", l2), unRegister(a) removes both and drops keys X and Y.
     */
    private void removeSubscribers(SubscriberInfo info)
    {
        synchronized (subscribersByName)
        {

            Set<String> messageNames = subscribersByName.keySet();
            List<String> removeMessages = new ArrayList<String>();

            for (String messageName : messageNames)
            {
                LinkedList<SubscriberInfo> savedInfos = subscribersByName.get(messageName);
                Iterator<SubscriberInfo> iterator = savedInfos.iterator();
                while (iterator.hasNext())
                {
                    SubscriberInfo sinfo = iterator.next();
                    if (sinfo != null)
                    {
                        if (!TextUtils.isEmpty(info.messageName)
                                && StringUtils.equals(sinfo.messageName, info.messageName)
                                && (sinfo.callback == info.callback
                                        || (sinfo.rootRef != null && sinfo.rootRef.get() == info.rootRef.get())))
                        {
                            iterator.remove();
                        }
                        else if (TextUtils.isEmpty(info.messageName)
                                && (sinfo.callback == info.callback
                                        || (sinfo.rootRef != null && sinfo.rootRef.get() == info.rootRef.get())))
                        {
                            iterator.remove();
                        }
                    }
                }
                // Emptied names are collected and removed after the loop, because removing map
                // keys while iterating keySet would throw ConcurrentModificationException.
                if (savedInfos.isEmpty())
                {
                    removeMessages.add(messageName);
                }
            }
            for (String messageName : removeMessages)
            {
                subscribersByName.remove(messageName);
            }
        }
    }

    private void invokeImmediately(BaseMessage message, SubscriberInfo info)
    {
        try
        {
            // Runs on the posting thread. Exceptions are logged at debug level with only their
            // message, while Errors propagate to the poster.
            info.callback.onMessage(message);
        }
        catch (Exception e)
        {
            Debug.d("MessageBus", e.getMessage());
        }
    }

    private void postToNewThread(BaseMessage message, SubscriberInfo info)
    {
        try
        {
            // A fresh handler per delivery submits it to the thread pool on its own, so these
            // deliveries have no ordering among themselves, unlike BackGroundThread's shared
            // queue.
            BackgroundHandler handler = new BackgroundHandler();
            handler.enqueue(message, info);
        }
        catch (Exception e)
        {
            Debug.e("MessageBus", e);
        }
    }

    private void postToBackgroundThread(BaseMessage message, SubscriberInfo info)
    {
        backgroundHandler.enqueue(message, info);
    }

    public static MessageBus getInstance()
    {
        return obtainInstance();
    }

    public void postNormalMessage(NormalMessage normalMsg)
    {
        dispatchMessage(normalMsg);
    }

    public void postStickyMessage(StickyMessage stikyMsg)
    {
        storeAndDispatchSticky(stikyMsg);
    }

    public void register(Object root, String messageName, MessageListener callback)
    {
        // Without an explicit mode, listeners get NewThread delivery.
        register(root, messageName, ThreadMode.NewThread, callback);
    }

    public void register(Object root, String messageName, String threadMode, MessageListener callback)
    {
        addSubscriber(root, messageName, threadMode, callback);
    }

    public void unRegister(Object root)
    {
        unRegisterObject(root);
    }

    public void unRegister(String messageName, MessageListener callback)
    {
        // Removes this listener's entries under the name; an empty name widens the search to every
        // name.
        removeSubscriberByListener(messageName, callback);
    }

    public void unRegister(String messageName, Object root)
    {
        // Removes entries for this root under the name; an empty name widens it to every name, as
        // unRegister(Object) does.
        removeSubscriberByRoot(messageName, root);
    }

}
