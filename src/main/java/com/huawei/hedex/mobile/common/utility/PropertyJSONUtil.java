/*
 * Declares a public class with no fields or methods.
 */
package com.huawei.hedex.mobile.common.utility;

public class PropertyJSONUtil {
}
