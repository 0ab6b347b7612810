/*
 * Gives one device id per process, memoised in a static field. It reconciles two stored copies:
 * the SharedPreferences key "device_id" and a .DEVICES file on external or internal storage. The
 * preference value wins, seeds itself from the file when empty, and rewrites the file when the two
 * differ. When neither copy exists, a value is derived from the Android ID, then IMEI, then MAC,
 * then a random UUID, passed through getMD5, and written to both copies.
 */
package com.yb.statistics.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.UUID;

/**
 * 获取设备id
 */

public class YBEventDeviceIdUtil {
    private static final String DEVICES_FILE_NAME = ".DEVICES";

    /**
     * Null until the first successful getDeviceId; once set, neither copy is read again.
     */
    private static String deviceId;

    private static final String CACHE_DEVICE_ID_DIR = "aray/cache/devices";

    /**
     * 获取设备id
     * @param context
     * @return String
     */
    public static String getDeviceId(Context context) {
        /*避免重复读取磁盘*/
        if (deviceId != null) {
            return deviceId;
        }
        /*存储 device id 的本地 xml 文件中获取*/
        String deviceIdCache = YBEventConstant.getInstance().getString("device_id");
        /*从外部存储的文件中获取*/
        String deviceIdLocal = null;

        /*查看外部存储是否有可读权限*/
        if (ActivityCompat.checkSelfPermission(context
                , Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // Without read permission deviceIdLocal stays null, so the file neither seeds the
            // preferences nor is compared with them.
            deviceIdLocal = getDeviceIdFromStorage(context);
        }

        //将device id 缓存到本地
        if (deviceIdCache == null && deviceIdLocal != null) {
            // cacheDeviceId returns the value read back after writing, so deviceIdCache becomes
            // the file's value.
            deviceIdCache = cacheDeviceId("device_id" , deviceIdLocal);
        }
        //如果 device id 与磁盘中的不一致则写入磁盘
        if (deviceIdCache != null && deviceIdLocal != null && !deviceIdCache.equals(deviceIdLocal)) {
            //写入磁盘
            storeDeviceId(context , deviceIdCache);
        }
        /*deviceIdCache 不存在则生成 device id*/
        if (deviceIdCache == null) {
            // Example: preferences empty and no readable file, so both are null and a new id is
            // generated and stored. With preferences "A" and file "B", the file is rewritten to
            // "A" and "A" is returned.
            deviceIdCache = generateDeviceId(context);
            if (deviceIdCache == null) {
                // No value is cached or memoised before this throw, so a later call tries again.
                throw new IllegalArgumentException("failed to generate deviceId");
            }
            //缓存到本地
            cacheDeviceId("device_id" , deviceIdCache);
            //写入磁盘
            storeDeviceId(context,deviceIdCache);
        }
        deviceId = deviceIdCache;
        return deviceId;
    }

    /**
     * device id 缓存到本地
     * @param key
     * @param devicesId
     * @return
     */
    private static String cacheDeviceId(String key , String devicesId) {
        // The write commits synchronously, so reading back returns the value just stored.
        YBEventConstant.getInstance().setString(key , devicesId);
        return YBEventConstant.getInstance().getString(key);
    }

    /**
     * 获取 device Dir
     * @param context
     * @return
     */
    private static File getDeviceDir(Context context) {
        File dir;
        /*判断 SD卡是否存在*/
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals((Environment.MEDIA_MOUNTED));
        // External storage is used only when its state is mounted; otherwise the app's internal
        // files directory holds the file.
        if (sdCardExist) {
            //创建文件夹
            dir = new File(Environment.getExternalStorageDirectory(),CACHE_DEVICE_ID_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The returned File is the .DEVICES file inside the directory, not the directory
            // itself.
            dir = new File(dir,DEVICES_FILE_NAME);
        } else {
            //保存到 data 目录
            dir = new File(context.getFilesDir(),CACHE_DEVICE_ID_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            dir = new File(dir,DEVICES_FILE_NAME);
        }
        return dir;
    }

    /**
     * 将 device id 缓存进磁盘
     * @param context
     * @param deviceId
     */
    private static void storeDeviceId(Context context, String deviceId) {
        File dir = getDeviceDir(context);
        // Closing the writer flushes its buffered characters into the stream; the try block then
        // closes the stream as well.
        try (OutputStream fos = new FileOutputStream(dir)) {
            Writer out = new OutputStreamWriter(fos,"UTF-8");
            out.write(deviceId);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从磁盘中读取 device id
     * @param context
     * @return
     */
    private static String getDeviceIdFromStorage(Context context) {
        File dir = getDeviceDir(context);
        StringBuffer sb = new StringBuffer();
        // A missing file throws FileNotFoundException, an IOException, so the method falls through
        // to return null.
        try (InputStream fis = new FileInputStream(dir)) {
            InputStreamReader isr = new InputStreamReader(fis,"UTF-8");
            Reader in = new BufferedReader(isr);
            int i;
            // Reads one character at a time until -1, so the whole file content, including any
            // whitespace, becomes the id.
            while ((i = in.read()) > -1) {
                sb.append((char) i);
            }
            in.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成 device id
     * android_id -> imei -> mac -> uuid
     * @param context
     * @return
     */
    private static String generateDeviceId(Context context) {
        // Each later source is tried only when the one before returned null, and the first
        // non-null value is the one hashed.
        String id = "";
        // The Android ID is not read on that single API level.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.FROYO) {
            //获取 android ID
            id = getAndroidId(context);
        }
        // IMEI is tried only with READ_PHONE_STATE granted; otherwise the chain moves on to the
        // MAC.
        if (id == null && ActivityCompat.checkSelfPermission(context
                , Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            // 获取 IMEI
            id = getIMEI(context);
        }
        if (id == null) {
            // 获取 MAC
            id = getMAC(context);
        }
        if (id == null) {
            // 获取 uuid
            id = getUUID(context);
        }
        //获取 MD5
        return YBEventSystemUtil.getMD5 (id , false);
    }

    /**
     * 获取 android ID
     * @param context
     * @return
     */
    private static String getAndroidId(Context context){
        String id = Settings.Secure.getString(context.getContentResolver()
                , Settings.Secure.ANDROID_ID);
        // This fixed value is treated as unusable and turned into null, so the next source is
        // tried.
        if ("9774d56d682e549c".equals(id)) return null;
        return id;
    }

    /**
     * 获取 IMEI
     * @param context
     * @return
     */
    private static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = null;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // The permission is checked again here, so the method returns null without it.
            id = tm.getDeviceId();
        }
        return id;
    }

    /**
     * 获取 MAC
     * @param context
     * @return
     */
    private static String getMAC(Context context){
        StringBuffer mac = new StringBuffer();
        try {
            // eth1 is tried first, then wlan0; if neither exists the method returns null.
            NetworkInterface iF = NetworkInterface.getByName("eth1");
            if (iF == null) iF = NetworkInterface.getByName("wlan0");
            if (iF == null) return null;
            byte[] addr = iF.getHardwareAddress();
            if (addr == null) return null;
            for (byte b : addr) {
                // Each byte becomes two lowercase hex digits and a colon; six bytes give 18
                // characters, and dropping the last colon leaves 17.
                mac.append(String.format("%02x:", b));
            }
            if (mac.length() > 0) mac.deleteCharAt(mac.length() - 1);
            // This fixed address string is rejected as null, so the chain moves on to the UUID.
            if ("02:00:00:00:00:00".equals(mac.toString())) return null;
            return mac.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 UUID
     * @param context
     * @return
     */
    private static String  getUUID(Context context){
        // A new random value on every call, so the id stays the same only through the copies
        // stored by getDeviceId.
        return UUID.randomUUID().toString();
    }

}
