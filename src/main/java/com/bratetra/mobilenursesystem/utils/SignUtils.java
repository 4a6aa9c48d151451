/*
 * Checks whether an installed package carries the expected signing certificate by comparing the
 * hash code of its first signature with a fixed constant.
 */
package com.bratetra.mobilenursesystem.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 签名校验
 */
public class SignUtils {

    public static final int SIGNATURES_HASHCODE = -153852448;

    public static boolean equals(Context context, String packageName) {
        int signature = getSignature(context, packageName);
        return signature == SIGNATURES_HASHCODE;
    }

    public static int getSignature(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        int result = 0;
        try {
            // Any failure, such as an unknown package or an empty signature array, leaves result
            // at 0, which cannot equal the constant.
            Signature sign = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0];
            result = sign.hashCode();
        } catch (Exception e) {
        }
        return result;
    }
}
