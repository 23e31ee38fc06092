package com.huawei.hedex.mobile.common.utility;

import java.lang.reflect.Method;

/**
 * This utility class enables the access to private methods of classes at runtime.
 *
 */
public class ReflectUtils {
    /**
     * Searches kls and then its superclasses for a method with exactly these parameter types, at
     * any visibility, and makes it accessible. Returns null if nothing is found below Object.
     * Object's own methods are never searched.
     */
    public static Method getMethodFromClass(Class<?> kls, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        while (kls != Object.class) {
            try {
                method = kls.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // carry on
            }
            // move to the upper class in the hierarchy in
            // search for the method
            kls = kls.getSuperclass();
        }
        return method;
    }
}
