package com.yb.statistics.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Device, package and time values that the events and the report request carry.
 */
public class YBEventSystemUtil {

    /**
     * The MD5 of the UTF-8 bytes as 32 hex digits, upper case when upperCase is true; null when
     * MD5 is not available.
     */
    public static String getMD5(String str, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            // Signum 1 keeps the number positive; %032x restores leading zeros, so a digest
            // starting 0x0f still gives 32 digits.
            String md5 = String.format("%032x", new BigInteger(1, digest));
            return upperCase ? md5.toUpperCase() : md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Unix time in seconds. */
    public static String getSecondTimestamp() {
        // Integer division drops the milliseconds: 1500 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty string when the package info cannot be read.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName can be null when the package declares none.
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0: only the basic package fields are needed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }
}
