/*
 * Stores strings and Java-serialized objects in one private shared-preferences file under a name
 * the caller picks. An object is written with ObjectOutputStream, Base64-encoded and saved as a
 * string entry, and getObject reverses those steps. A key written by setStrData holds plain text,
 * so reading it back through getObject would try to Base64-decode it. Every write uses commit,
 * which blocks until the value is saved. Serialization and stream errors are printed, and the
 * caller gets an empty string or null instead of an exception.
 */
package com.valtavio.shaxian.cenbar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * 共享数据帮助类
 */
public class CenbarSharedStore {
    /**
     * All methods open this same file, so string entries and object entries share one key space.
     */
    private static final String STORE_NAME = "cenbar-store";

    public static String getStrData(Context ctx, String shaPreName) {

        // 打开名为“cenbar-store”的数据仓库，如果没有则创建一个
        SharedPreferences sp = ctx.getSharedPreferences(STORE_NAME, Activity.MODE_PRIVATE);
        // 读取名为shaPreName的数据，如果不存在，则返回空
        String result = sp.getString(shaPreName, null);
        // A missing key comes back as "", so callers never get null, but a stored empty string
        // looks the same as a missing one.
        return result == null ? "" : result;
    }

    public static void setStrData(String content, Context context, String shaPreName) {

        // 打开名为“cenbar-store”的数据仓库，如果没有则创建一个
        SharedPreferences sp = context.getSharedPreferences(STORE_NAME, Activity.MODE_PRIVATE);
        // 处理写入操作
        Editor editor = sp.edit();
        editor.putString(shaPreName, content);
        // commit writes on the calling thread, and its boolean success result is ignored.
        editor.commit();

    }

    /**
     * 存储对象
     *
     * @param object     要存储的对象
     * @param mContext   上下文
     * @param shaPreName 存储的名称
     */
    public static void saveObject(Object object, Context mContext, String shaPreName) {
        SharedPreferences sp = mContext.getSharedPreferences(STORE_NAME, Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        // This stays null if serialization throws, and the log line below then prints data:null.
        String userContent = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // 然后通过对象输出流来将对象写到流里面去即 ObjectOutputStream-->ByteArrayOutputStream-->byte[]
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // The object and everything it references must be Serializable; otherwise writeObject
            // throws an IOException, which is caught below, and nothing is stored.
            oos.writeObject(object);
            // Base64.DEFAULT adds line breaks to long output, and Base64.decode in getObject
            // accepts them.
            userContent = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(shaPreName, userContent);
            editor.commit();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // This runs whether or not the save succeeded, and it logs the whole encoded value.
        Log.d(GlobalConstant.LOGTAG, "save object to sharedPre ok! name:" + shaPreName + ",data:" + userContent);
    }

    /**
     * 删除某个Data
     *
     * @param mContext   上下文
     * @param shaPreName 存储的名称
     */
    public static void removeData(Context mContext, String shaPreName) {
        SharedPreferences sp = mContext.getSharedPreferences(STORE_NAME, Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.remove(shaPreName);
        // Removing a key that is not present changes nothing.
        editor.commit();
    }

    /**
     * 读取对象
     *
     * @param mContext   上下文
     * @param shaPreName 存储的名称
     * @return 读取到的对象，不存在或读取失败时为null
     */
    public static Object getObject(Context mContext, String shaPreName) {
        SharedPreferences sp = mContext.getSharedPreferences(STORE_NAME, Activity.MODE_PRIVATE);
        Object object = null;

        // With "" as the default, a missing key and an empty stored value both skip decoding and
        // return null.
        String userContent = sp.getString(shaPreName, "");
        if (!"".equals(userContent)) {
            // 将字符串转换为byte数据
            byte[] buffer = Base64.decode(userContent.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                // The stored class must be loadable and compatible; otherwise
                // ClassNotFoundException or an IOException leaves object null.
                object = ois.readObject();
                ois.close();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(GlobalConstant.LOGTAG, "get object from sharedPre ok! name:" + shaPreName + ",data:" + object + "message:" + userContent);
        // Returns null for a missing, empty or unreadable entry, and callers must cast the result
        // to the type they saved.
        return object;
    }
}
