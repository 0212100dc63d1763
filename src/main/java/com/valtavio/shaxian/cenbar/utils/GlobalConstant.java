/*
 * Holds app-wide constants: the log tag, server base URLs, paths under external storage and the
 * key names for shared data.
 */
package com.valtavio.shaxian.cenbar.utils;

import android.os.Environment;

public class GlobalConstant {

    // TAG, 程序运行期间的日志过滤 ===================================================
    public static final String LOGTAG = "CENBAR";

    // URL ===================================================
    // 综合服务URL
    public static final String CENBAR_URL="http://203.0.113.10:8003/cb-api.aspx?";
    public static final String CENBAR_URL_IMAGE="http://203.0.113.10:8003/";

    // 路径 ==================================================
    // 程序数据存储根目录
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    // 缓存根目录
    public static final String BASE_PATH = SD_PATH + "/cenbar/";
    // 图片数据缓存目录
    public static final String BASE_IMAGE_CACHE = BASE_PATH + "cache/mmm/";

    // 共享数据存储(SK) ========================================
    // accesstoken
    public static final String SK_ACCESS_TOKEN = "cenbar-accesstoken";
    // userinfo
    public static final String SK_USERINFO = "cenbar-userinfo";

}
