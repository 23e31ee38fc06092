package com.huawei.hedex.mobile.myproduct.commom;

/**
 * 保修信息常量
 *
 */
public interface Vyborgstutas
{
    /**
     * active
     */
    String ACTIVE = "Active";

    /**
     * Inactive
     */
    String INACTIVE = "Inactive";

    /**
     * Multipacket
     */
    String MULTIPACKET = "Multipacket";
}
