/*
 * Adds to the request body a status field that has no setter, so it is filled when a response is
 * deserialized.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 离线文档更新检查响应中的附件实体：在请求实体（nodeId、lastUpdateTime、partNo）的基础上
 * 增加服务器返回的更新状态。
 */
public class CheckOfflineUpdateBodyEntity extends ReqCheckOfflineUpdateBodyEntity {

    private static final long serialVersionUID = 1L;

    /**
     * 更新状态，"1" 表示有更新。
     */
    private String status;

    public String getStatus() {
        return status;
    }
}
