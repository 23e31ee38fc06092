/*
 * Pairs an HttpsUserInfoHead head with a ProductBodyEnty body, the same head-and-body layout as
 * the product JSON that NewBomDao.updateFirstProductData builds.
 */
package com.huawei.support.mobile.module.barscanner.entity;

import com.huawei.support.mobile.common.entity.HttpsUserInfoHead;

public class ProductEnty {

    private HttpsUserInfoHead head;
    private ProductBodyEnty body;

    public ProductBodyEnty getBody() {
        return body;
    }

    public HttpsUserInfoHead getHead() {
        return head;
    }

    public void setBody(ProductBodyEnty body) {
        this.body = body;
    }

    public void setHead(HttpsUserInfoHead head) {
        this.head = head;
    }
}
