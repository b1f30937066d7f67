/*
 * Reads files bundled in the app's assets in three forms: a properties file as a string map, an
 * image as a Bitmap and a text file as a UTF-8 string. Each method catches its own errors,
 * returning null for the map and the bitmap and the empty string for the text.
 */
package com.game.mobile.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取assets文件工具类
 *
 */
public class AssetsUtil {


    /**
     * 读取配置文件，失败时返回null
     */
    public static Map<String,String> getAssetPropConfig(Context context, String propName){
        Map<String, String> mapkeys = null;
        try {
            Properties properties = new Properties();
            InputStream is = context.getAssets().open(propName);
            properties.load(is);
            is.close();
            // The map is created only after the load succeeds, and every failure leads to the
            // catch, so callers get either a full map or null, never a partial one.
            mapkeys =  new HashMap<String,String>();
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                // Keys and values are trimmed. When two keys become equal after trimming, the
                // first one the loop meets is kept, and Properties iterates in hash order, not
                // file order.
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();

                if(!mapkeys.containsKey(key)){
                    mapkeys.put(key, value);
                }
            }
        }catch(Exception e) {
            LogUtil.i("have not GAME_developer_config.properties");
            mapkeys = null;
        }
        return mapkeys;
    }


    public static Bitmap getBitmap(Context context, String fileName){
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 以UTF-8读取指定文件的内容
     */
    public static String getString(Context context, String fileName){
        String result="";
        try {
            InputStream is = context.getResources().getAssets().open(fileName);
            // The buffer is sized from available() and filled with a single read call.
            int length = is.available();
            byte[]  buffer = new byte[length];
            is.read(buffer);
            is.close();
            result = new String(buffer, "UTF-8");
        }catch (Exception e){
            LogUtil.e(e.getMessage());
        }
        return result;
    }
}
