/*
 * Value object of three strings, upgrade status, read hint and user id. equals and hashCode both
 * use all three fields with null-safe checks, so two instances with matching values are equal and
 * hash alike and can serve as keys in hash-based collections. toString prints all three for
 * logging.
 */
package com.huawei.support.mobile.common.entity;

//通知升级请求体实体类
public class UpgradeDataEntity {

    private String upgradeStatus;//0：拒绝 1：接受
    private String readHint;//只更新一次（firstUpdate）,每次都更新（alwaysUpdate）,从不更新（neverUpdate）
    private String userId;

    /**
     * Compares by exact runtime class, so a subclass instance never equals a plain one; a null
     * field matches only a null field on the other side, and any mismatch returns false at once.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        UpgradeDataEntity other = (UpgradeDataEntity) obj;
        if (readHint == null) {
            if (other.readHint != null) {
                return false;
            }
        }
        else if (!readHint.equals(other.readHint)) {
            return false;
        }
        if (upgradeStatus == null) {
            if (other.upgradeStatus != null) {
                return false;
            }
        }
        else if (!upgradeStatus.equals(other.upgradeStatus)) {
            return false;
        }
        if (userId == null) {
            if (other.userId != null) {
                return false;
            }
        }
        else if (!userId.equals(other.userId)) {
            return false;
        }
        return true;
    }

    public String getReadHint() {
        return readHint;
    }

    public String getUpgradeStatus() {
        return upgradeStatus;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Folds the three fields in the same order with multiplier 31, null counting as 0; with all
     * three null the result is 31*(31*(31*1+0)+0)+0 = 29791.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((readHint == null) ? 0 : readHint.hashCode());
        result = prime * result + ((upgradeStatus == null) ? 0 : upgradeStatus.hashCode());
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        return result;
    }

    public void setReadHint(String readHint) {
        this.readHint = readHint;
    }

    public void setUpgradeStatus(String upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * A null field prints as the text null rather than failing.
     */
    @Override
    public String toString() {
        return "UpgradeDataEntity [upgradeStatus=" + upgradeStatus + ", readHint=" + readHint + ", userId=" + userId + "]";
    }

}
