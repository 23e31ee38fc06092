/*
 * Stand-in for com.facebook.FacebookException (Facebook SDK): the error handed to FacebookCallback.onError.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
