/*
 * Generic list wrapper exchanged with the web page. idList and list arrive from the page and are
 * read through getters. errorMsg, dataList and totalSize are set for the reply.
 */
package com.huawei.support.mobile.common.entity;

import java.util.List;

/**
 * 与网页交换的通用列表实体。
 *
 * @param <T> 列表元素类型
 */
public class ResponseEntity<T> extends Entity {

    private static final long serialVersionUID = 1L;

    /**
     * 网页提交的待处理项（如待删除的 id）
     */
    private T[] idList;

    /**
     * 网页提交的列表
     */
    private List<T> list;

    /**
     * 处理失败的项
     */
    private List<T> errorMsg;

    /**
     * 返回给网页的数据
     */
    private T[] dataList;

    /**
     * 数据总数
     */
    private int totalSize;

    public T[] getIdList() {
        return idList;
    }

    public List<T> getList() {
        return list;
    }

    public void setErrorMsg(List<T> errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setDataList(T[] dataList) {
        this.dataList = dataList;
    }

    /**
     * Set on its own; nothing here ties it to the length of dataList.
     */
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
