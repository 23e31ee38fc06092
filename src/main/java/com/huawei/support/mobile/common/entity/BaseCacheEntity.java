/*
 * Abstract base for cached items. It records a size, a last time and a limit time, and orders
 * items by last time through compareTo.
 */
package com.huawei.support.mobile.common.entity;

public abstract class BaseCacheEntity extends Entity implements
        Comparable<BaseCacheEntity> {
    private static final long serialVersionUID = 1L;
    private Long size;
    private Long lastTime;
    private Long limitTime;

    
    @Override
    public int compareTo(BaseCacheEntity another) {
        // Unboxes both Long values, so a null lastTime on either side throws NullPointerException.
        // For 100 against 200 the result is -1, so a sort puts the smaller lastTime first.
        return this.lastTime > another.lastTime ? 1
                : (this.lastTime < another.lastTime ? -1 : 0);
    }

    public Long getLastTime() {
        return lastTime;
    }

    public Long getLimitTime() {
        return limitTime;
    }

    public Long getSize() {
        return size;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public void setLimitTime(Long limitTime) {
        this.limitTime = limitTime;
    } 

    public void setSize(Long size) {
        this.size = size;
    }
}
