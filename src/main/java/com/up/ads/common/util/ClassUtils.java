/*
 * Passes the class name straight to AdResourceHelper.isClassPresent and returns its answer
 * unchanged.
 */
package com.up.ads.common.util;

import com.up.ads.identity.AdResourceHelper;

/**
 * Class presence checks.
 */
public class ClassUtils {
    public static boolean hasClass(String className) {
        return AdResourceHelper.isClassPresent(className);
    }
}
