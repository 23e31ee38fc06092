/*
 * A checked exception that carries only a message. JsUpdateManager throws it when given a null
 * context.
 */
package com.huawei.support.mobile.jsupdate;

public class UpdateException extends Exception {

    private String message;

    public UpdateException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
