/*
 * Writes bitmaps as PNG files into a folder named after the app. The folder sits under external
 * storage when it is mounted, or under the app's cache directory otherwise. Files are named by the
 * current time in seconds, and after each write the media scanner is told about the file. A bitmap
 * can come from a view's drawing cache (shootView) or from a caller (the screen-capture path).
 * takeScreenShot crops the status bar off the activity's decor view.
 */
package com.game.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.game.game.sdk.GameSDK;
import com.game.mobile.info.AppInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ScreenshotUtils {

    /**
     * 将view 转换成bitmap
     */
    public static Bitmap convertViewToBitmap(View v){
        // 打开图像缓存
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measuring with UNSPECIFIED gives the view its wanted size; the returned bitmap is the
        // view's own drawing cache and can be null.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * 根据手机sd卡状况获取到真实路径
     */
    public static String getRealPath(Context context) {
        String sdRealPath = "";
        // If external storage is not mounted, pictures go to the app-private cache directory.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            sdRealPath = sdCardDir.getAbsolutePath();
        } else {
            sdRealPath = context.getCacheDir().getPath();
        }
        return sdRealPath;
    }

    /**
     * 以当前时间为文件名保存bitmap
     */
    public static boolean savePic(Bitmap bm) {
        String sdRealPath = getRealPath(GameSDK.getInstance().getContext());
        String filedir = sdRealPath + "/" + AppInfo.getInstance().getAppName()
                + "/";
        // Example: 1234567890 ms becomes "1234567.png"; two saves within the same second get the
        // same name, and the second overwrites the first.
        String filename = System.currentTimeMillis() / 1000 + ".png";

        return  savePic(bm,filedir,filename);
    }

    /**
     * 保存bitmap资源
     */
    public static boolean savePic(Bitmap bm, String filedir, String filename) {
        OutputStream outStream = null;
        boolean isSaveSuccess = false;
        try {
            File dir = new File(filedir);
            if (!dir.exists()) {// 创建路径
                dir.mkdirs();
            }
            File file = new File(filedir, filename);
            // An existing file is reused, and FileOutputStream truncates it before the new picture
            // is written.
            if (!file.exists()) {
                file.createNewFile();
            }
            outStream = new BufferedOutputStream(new FileOutputStream(file));
            boolean compressed = false;
            if (outStream != null) {
                // PNG is lossless, so the quality value 100 has no effect here.
                compressed = bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            }
            // the whole picture is in the file before the scanner hears of it
            outStream.close();
            // 保存图片后发送广播通知更新数据库
            GameSDK.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
            // Set only when the picture was encoded and every step before it ran without an exception.
            isSaveSuccess = compressed;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on the exception path as well.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isSaveSuccess;
    }

    /**
     * Uses the same folder and naming as savePic(Bitmap) but draws the view itself; a missing SDK
     * context or any exception makes it return false.
     */
    public static boolean shootView(View view) {
        boolean state = false;
        try {
            if (GameSDK.getInstance().getContext() != null) {
                String sdRealPath = getRealPath(GameSDK.getInstance().getContext());
                String filedir = sdRealPath + "/" + AppInfo.getInstance().getAppName()
                        + "/";
                String filename = System.currentTimeMillis() / 1000 + ".png";
                Bitmap bitmap = convertViewToBitmap(view);
                state = savePic(bitmap, filedir, filename);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }


    /**
     * 截取当前Activity的界面
     */
    private static Bitmap takeScreenShot(Activity activity) {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height.
        int statusBarHeight = frame.top;
        LogUtil.i(statusBarHeight);

        // 获取屏幕长和高
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // 去掉状态栏
        Bitmap screenShot = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, width, height
                - statusBarHeight);
        view.destroyDrawingCache();
        return screenShot;
    }
}
