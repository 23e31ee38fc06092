/*
 * Declares an empty class that has no fields and no methods.
 */
package com.huawei.hedex.mobile.module.customview.hedexsnackbar;

public class CommonSnackLayout 
{
}
