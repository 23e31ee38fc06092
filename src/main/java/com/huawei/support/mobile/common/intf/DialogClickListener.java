package com.huawei.support.mobile.common.intf;

/**
 * 接口。更新dialog的返回值
 */
public interface DialogClickListener {
    /**
     * 更新dialog的返回值接口
     */
    void DialogResult(Object checkVersionMap);
}
