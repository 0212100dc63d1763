/*
 * Reports whether the device currently has an active network that Android marks as available.
 */
package com.valtavio.shaxian.cenbar.utils;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 网络工具类
 */
public class NetworkUtils {

    /**
     * 判断是否存在网络，存在返回true否则返回false
     *
     * @param ctx 上下文
     * @return 网络是否可用
     */
    public static boolean isOpenNetwork(Context ctx) {
        ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 无网络时 getActiveNetworkInfo 返回空
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        // Reached only when there is no active network, so the method reports it as unavailable.
        return false;
    }
}
