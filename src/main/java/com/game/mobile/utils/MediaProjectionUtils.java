/*
 * Takes one screenshot through the platform's MediaProjection API. screenCapture asks the user for
 * capture consent with request code 782. The constructor registers an SDK activity callback that
 * routes the result into mediaProjectionOnActivityResult. On consent, a virtual display mirrors
 * the screen into an ImageReader, and its first frame starts a worker thread that stops the
 * projection, converts the frame to a Bitmap, saves it through ScreenshotUtils.savePic and posts a
 * success toast on the UI thread. One shared instance comes from getInstance and keeps the first
 * activity it was given.
 */
package com.game.mobile.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.game.game.sdk.GameActivityCallbackAdapter;
import com.game.game.sdk.GameSDK;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaProjectionUtils {
    private Activity mActivity;

    private MediaProjection mMediaProjection;
    private static final int REQUEST_CODE = 782;

    private MediaProjectionManager mMediaProjectionManager;

    private VirtualDisplay mVirtualDisplay;
    private ImageReader mImageReader;
    private static MediaProjectionUtils mediaProjectionUtils;
    private int mHeight;
    private int mWidth;
    private Handler handler;
    private final int densityDpi;

    /**
     * Later calls return the existing instance and ignore their activity argument.
     */
    public static MediaProjectionUtils getInstance(Activity activity) {
        if (mediaProjectionUtils == null) {
            mediaProjectionUtils = new MediaProjectionUtils(activity);
        }
        return mediaProjectionUtils;
    }

    public MediaProjectionUtils(Activity activity) {
        this.mActivity = activity;
        // Every activity result delivered through the SDK is forwarded here; filtering by request
        // code happens in mediaProjectionOnActivityResult.
        GameSDK.getInstance().setActivityCallback(new GameActivityCallbackAdapter(){
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                LogUtil.i("MediaProjectionUtils  onActivityResult = ");
                mediaProjectionOnActivityResult(requestCode,resultCode,data);
            }
        });
        mMediaProjectionManager = (MediaProjectionManager) mActivity.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        //得到当前手机的分辨率
        mHeight = ToolUtil.getHeight(
                mActivity);
        // Screen size and density are read once here and used for every later capture made by this
        // instance.
        mWidth = ToolUtil.getWidth(
                mActivity);
        //屏幕的密度---dpi
        densityDpi = mActivity.getResources().getDisplayMetrics().densityDpi;
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    public void mediaProjectionOnActivityResult(int requestCode, int resultCode, Intent intentData) {
        // Declined consent and results for other request codes are ignored.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE == requestCode) {
            mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, intentData);
            // The stop callback tears down the display and the frame listener when the projection
            // ends, including the worker's own stop call after it has a frame.
            mMediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    super.onStop();
                    if (mVirtualDisplay != null) {
                        mVirtualDisplay.release();
                    }

                    if (mImageReader != null) {
                        mImageReader.setOnImageAvailableListener(null, null);
                    }
                    mMediaProjection.unregisterCallback(this);
                }
            }, null);
            /**
             * mWidth：截屏的宽
             * mHeight：截屏的高
             * PixelFormat.RGBA_8888：图片格式
             * 2：最大的图片数
             */
            // the reader of an earlier capture is done with
            if (mImageReader != null) {
                mImageReader.close();
            }
            mImageReader = ImageReader.newInstance(mWidth, mHeight,
                    PixelFormat.RGBA_8888, 2);
            //开启一个虚拟屏幕
            /**
             * 用虚拟屏幕，画面就不会显示到我们当前setcontentView关联的屏幕上
             * 参1：虚拟屏幕的名称
             * 参2： 宽
             * 参3：高
             * 参4：像素密度
             * 参5：虚拟屏幕的标志位
             * 参6： 虚拟屏幕关联的surface
             * 参7：虚拟屏幕的回调
             * 参8：回调运行所在的Handler
             */
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("trScreenShot", mWidth, mHeight,
                    densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY |
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mImageReader.getSurface(),
                    null, null);
            // The first frame detaches the listener and starts the one worker thread. After the
            // short sleep, acquireLatestImage takes whichever frame is newest.
            mImageReader.setOnImageAvailableListener(
                    new ImageReader.OnImageAvailableListener() {
                        @Override
                        public void onImageAvailable(final ImageReader reader) {
                            LogUtil.i("onImageAvailable");
                            reader.setOnImageAvailableListener(null, null);
                            new Thread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap bitmap = null;
                                            Image image = null;
                                            try {
                                                //稍等片刻再获取图像
                                                SystemClock.sleep(100);
                                                image = reader.acquireLatestImage();
                                                if (image != null) {
                                                    // The projection is stopped as soon as a frame is in
                                                    // hand, so each consent yields one picture.
                                                    mMediaProjection.stop();
                                                    Image.Plane[] planes = image.getPlanes();
                                                    ByteBuffer buffer = planes[0].getBuffer();
                                                    //每个像素的间距
                                                    int pixelStride = planes[0].getPixelStride();
                                                    //整行的内存宽度
                                                    int rowStride = planes[0].getRowStride();
                                                    //间距 = 整行内存宽度-截屏的宽度*像素间距，再除以像素间距也就是一个像素的间距
                                                    int rowPadding = rowStride - pixelStride * mWidth;
                                                    bitmap = Bitmap.createBitmap(mWidth + rowPadding / pixelStride,
                                                            mHeight,
                                                            Bitmap.Config.ARGB_8888);
                                                    //拷贝像素数据到bitmap
                                                    bitmap.copyPixelsFromBuffer(buffer);
                                                    // The toast is shown only when the file was written
                                                    // and encoded.
                                                    if(ScreenshotUtils.savePic(bitmap)){
                                                        if(GameSDK.getInstance().getContext() != null){
                                                            // The toast must run on the UI thread because this
                                                            // code runs on the worker thread.
                                                            GameSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    ToastUtil.showToast(GameSDK.getInstance().getContext(),
                                                                            GameSDK.getInstance().getContext().getString(ResUtil.
                                                                                    getStringId(GameSDK.getInstance().getContext(),
                                                                                            "tr_str_screenshot_success")));
                                                                }
                                                            });
                                                        }
                                                    }
                                                    LogUtil.i("onImageAvailable1");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                // The bitmap is recycled and the image closed on
                                                // every path, including after a failed save, so the
                                                // reader's buffer is handed back.
                                                if (bitmap != null) {
                                                    bitmap.recycle();
                                                }
                                                if (image != null) {
                                                    image.close();
                                                }
                                            }
                                        }
                                    }).start();
                        }
                    }, null);
        }
    }


    //截屏
    public void screenCapture() {
        // Without an activity no consent screen can be started, and nothing happens.
        if (mActivity != null) {
            Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
            // The user's answer comes back through the SDK activity callback registered in the
            // constructor.
            mActivity.startActivityForResult(captureIntent, REQUEST_CODE);
        }
    }

}
