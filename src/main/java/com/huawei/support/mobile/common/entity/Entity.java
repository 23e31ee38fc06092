package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

/**
 * 实体基类：所有与页面、服务器交换的 gson 实体都继承它。
 * rcode（返回给页面的结果码）和 pageSize（分页大小）会出现在每个子类的 JSON 中。
 */
public class Entity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 结果码，0 表示成功，-1 表示失败；未设置时为 0。
     */
    private int rcode;

    /**
     * 分页大小，由页面传入；未设置时为 0。
     */
    private int pageSize;

    public void setRcode(int rcode) {
        this.rcode = rcode;
    }

    public int getPageSize() {
        return pageSize;
    }
}
