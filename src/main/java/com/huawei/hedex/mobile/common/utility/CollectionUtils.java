package com.huawei.hedex.mobile.common.utility;

import java.util.List;

/**
 * Helper class for Collection APIs.
 */
public class CollectionUtils
{
    /**
     * Checks whether the given list is null or empty.<br>
     * <br>
     * @return true if the list is null or has no elements.
     */
    public static boolean isEmpty(final List list)
    {
        return list == null || list.isEmpty();
    }
}
