/*
 * Serializable type with no fields other than its fixed serialVersionUID.
 */
package com.huawei.support.mobile.module.retrievePushMessage.entity;

import java.io.Serializable;

/**
 * AnswersBodyHead 的 body 部分
 */
public class BodyJsonArrayEntity implements Serializable {

    private static final long serialVersionUID = 1L;

}
