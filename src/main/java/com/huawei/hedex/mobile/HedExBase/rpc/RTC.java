/*
 * Carries remote method calls over the message bus as request and response messages whose event
 * names end with the method name. registerMethod keeps one listener per method name in a static
 * map and subscribes it to that method's request event. When a request arrives, the listener runs
 * the callback and posts a response carrying the request's serial number. callRemoteMethod
 * subscribes a temporary response listener, posts the request, unsubscribes and returns whatever
 * result was stored by then. unRegisterMethod drops listeners by token or by method name.
 */
package com.huawei.hedex.mobile.HedExBase.rpc;

import android.os.Bundle;

import com.huawei.hedex.mobile.HedExBase.messagebus.MessageBus;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.BaseMessage;
import com.huawei.hedex.mobile.HedExBase.messagebus.message.NormalMessage;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RTC layer, remote method calls carried over the message bus
 *
 */
public class RTC {
    /**
     * Keyed by method name, so at most one handler per method; registering the same name again
     * replaces the previous handler.
     */
    private static ConcurrentHashMap<String, RtcMessageListener> listeners = new ConcurrentHashMap<>();

    /**
     * Request message structure
     *
     */
    private static class RtcRequestMessage extends NormalMessage {
        /**
         * Prefix joined to the method name, giving each method its own request event on the bus.
         */
        public static final String MessageName = "HedExMobile-Base:RTC:RtcRequestMessage--";
        private String methodName;
        private Bundle params;

        public RtcRequestMessage(String methodName, Bundle params) {
            super(MessageName + methodName);
            this.methodName = methodName;
            this.params = params;
        }

        public Bundle getParams() {
            return params;
        }
    }

    /**
     * Response message structure
     *
     */
    private static class RtcResponseMessage extends NormalMessage {
        public static final String MessageName = "HedExMobile-Base:RTC:RtcResponseMessage--";
        private Bundle result;
        /**
         * Serial number of the request being answered, so a caller ignores responses meant for
         * other calls of the same method.
         */
        private long requestSerialNum;

        public RtcResponseMessage(String methodName, Bundle result,
                long requestSerialNum) {
            super(MessageName + methodName);
            this.result = result;
            this.requestSerialNum = requestSerialNum;
        }

        public long getRequestSerialNum() {
            return requestSerialNum;
        }

        public Bundle getResult() {
            return result;
        }
    }

    /**
     * Response message processing class
     *
     */
    private static class ResponseResultMessage implements MessageBus.MessageListener {
        /**
         * Holds at most one entry, "result", written when a response with the expected serial
         * arrives.
         */
        private HashMap<String, Bundle> response = new HashMap<String, Bundle>();

        private long requestSerialNum;

        private HashMap<String, Bundle> responseMap() {
            return response;
        }

        private void assignRequestSerialNum(long requestSerialNum) {
            this.requestSerialNum = requestSerialNum;
        }

        private void handleResponse(BaseMessage message) {
            RtcResponseMessage res = (RtcResponseMessage) message;
            // Callers of the same method share one response event, so a response whose serial does
            // not match is ignored.
            if (requestSerialNum == res.getRequestSerialNum()) {
                response.put("result", res.getResult());
            }
        }

        @Override
        public void onMessage(BaseMessage message) {
            handleResponse(message);
        }

        public void setRequestSerialNum(long requestSerialNum) {
            assignRequestSerialNum(requestSerialNum);
        }

        public HashMap<String, Bundle> getResponse() {
            return responseMap();
        }
    }

    /**
     * Request message processing class
     *
     */
    private static class RtcMessageListener implements MessageBus.MessageListener {
        private Object root;
        private String methodName;
        private FuncCallback callback;

        public RtcMessageListener(Object root, String methodName,
                FuncCallback callback) {
            this.root = root;
            this.methodName = methodName;
            this.callback = callback;
        }

        private Object rootRef() {
            return root;
        }

        /**
         * Passes the request parameters to the registered callback and posts its Bundle on the
         * method's response event, tagged with the incoming request's serial number.
         */
        private void handleRequest(BaseMessage message) {
            RtcRequestMessage req = (RtcRequestMessage) message;

            Bundle param = req.getParams();
            Bundle result = callback.invoke(methodName, param);
            RtcResponseMessage response = new RtcResponseMessage(methodName,
                    result, message.getSerialNumber());

            MessageBus.getInstance().postNormalMessage(response);
        }

        @Override
        public void onMessage(BaseMessage message) {
            handleRequest(message);
        }

        private String methodNameRef() {
            return methodName;
        }

        private FuncCallback callbackRef() {
            return callback;
        }

        public FuncCallback getCallback() {
            return callbackRef();
        }

        public String getMethodName() {
            return methodNameRef();
        }

        public Object getRoot() {
            return rootRef();
        }
    }

    /**
     * Send a request helper function
     *
     * @param methodName
     *            The method name of the desired call
     * @param data
     *            Represents the parameter key-value pairs for the methodName method
     */
    private static Bundle sendRequest(String methodName, Bundle data) {
        // The response listener is registered with a null root in "Immediate" mode before the
        // request is posted, and its serial is set from the request before posting. If no matching
        // response is stored by the time postNormalMessage returns, the lookup at the end yields
        // null.
        ResponseResultMessage response = new ResponseResultMessage();
        MessageBus.getInstance().register(
                null,
                RtcResponseMessage.MessageName + methodName,
                "Immediate",
                response);

        RtcRequestMessage request = new RtcRequestMessage(methodName, data);
        response.setRequestSerialNum(request.getSerialNumber());

        MessageBus.getInstance().postNormalMessage(request);
        // The temporary listener is removed as soon as the post returns, so it serves this one
        // call only.
        MessageBus.getInstance().unRegister(RtcResponseMessage.MessageName + methodName, response);
        return response.getResponse().get("result");
    }

    /**
     * Does nothing unless a token or a non-blank name is given. Otherwise it removes each listener
     * whose root is the same object or whose method name matches, then unregisters the token
     * itself from the bus. The map is copied so entries can be removed while iterating.
     */
    private static void removeListeners(Object root, String methodName) {
        if ((root != null) || (!StringUtils.isBlank(methodName))) {
            String event = RtcRequestMessage.MessageName + methodName;

            HashMap<String, RtcMessageListener> listenersCopy = new HashMap<String, RtcMessageListener>(listeners);
            for (RtcMessageListener listener : listenersCopy.values()) {
                // Stored names are never blank, so the "" passed by unRegisterMethod(token)
                // matches by token only.
                if (((root != null) && (root == listener.getRoot())) || (StringUtils.equals(methodName, listener.getMethodName()))) {
                    MessageBus.getInstance().unRegister(RtcRequestMessage.MessageName + listener.getMethodName(), listener);
                    listeners.remove(listener.getMethodName());
                }
            }
            if (root != null) {
                MessageBus.getInstance().unRegister(root);
            }
        }
    }

    private static void registerListener(Object root, String methodName, FuncCallback callback) {
        // A blank method name or a null callback is ignored without any registration.
        if ((!StringUtils.isBlank(methodName)) && (callback != null)) {
            RtcMessageListener listener = new RtcMessageListener(root, methodName, callback);

            RtcMessageListener old = listeners.put(methodName, listener);
            // The replaced listener is taken off the bus first, so only the newest handler answers
            // requests for this name.
            if (old != null) {
                MessageBus.getInstance().unRegister(RtcRequestMessage.MessageName + methodName, old);
            }

            MessageBus.getInstance().register(
                    root,
                    RtcRequestMessage.MessageName + methodName,
                    "Immediate",
                    listener);
        }
    }

    /**
     * Initiate a remote call
     *
     * @param methodName
     *            The method name of the desired call
     * @param data
     *            Represents the parameter key-value pairs for the methodName method
     */
    public static Bundle callRemoteMethod(String methodName, Bundle data) {
        return sendRequest(methodName, data);
    }

    /**
     * Register a service method
     *
     * @param token
     *            A token, represented by the registered
     * @param methodName
     *            The provided service method name
     * @param callback
     *            The corresponding service of the method name, the result will
     *            be returned
     */
    public static void registerMethod(Object token, String methodName,
            FuncCallback callback) {
        registerListener(token, methodName, callback);
    }

    /**
     *
     * Log off all services under the token
     *
     * @param token
     *            A token, represented by the logout of all service methods
     */
    public static void unRegisterMethod(Object token) {
        // The empty name makes removal match on the token alone.
        unRegisterMethod(token, "");
    }

    /**
     * Log off a corresponding service
     *
     * @param token
     *            A token, represented by the registered
     * @param methodName
     *            You want to remove the corresponding service method name
     */
    public static void unRegisterMethod(Object token, String methodName) {
        removeListeners(token, methodName);
    }

    /**
     * Callback of service method
     *
     */
    public interface FuncCallback {
        public Bundle invoke(String methodName, Bundle param);
    }

}
