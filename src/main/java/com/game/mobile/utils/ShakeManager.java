/*
 * Watches the accelerometer and turns strong shakes into a toggled boolean for a listener. The
 * constructor registers for sensor events at once. Readings are checked at most every 500 ms, and
 * a shake counts only when an axis exceeds 19 while the given activity is the top task activity
 * and the app process is foreground or visible. Each counted shake flips the show flag, passes it
 * to the listener and registers the listener again. The context must be an Activity, and
 * setShakeListener must be called before the first counted shake.
 */
package com.game.mobile.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.game.game.sdk.GameSDK;

import java.util.List;


public class ShakeManager implements SensorEventListener {
    private Context mContext;

    //上次检测的时间
    private long lastUpdateTime;

    /**
     * Starts true, so the first counted shake reports false and later ones alternate.
     */
    private boolean show = true;

    //传感器管理器
    private SensorManager sensorManager;
    private ShakeListener shakeListener;

    public ShakeManager(Context context) {
        this.mContext = context;
        start();
    }


    private String getCurrentActivityName(Context context) {
        // Any failure returns the empty name, which never matches the activity class, so the shake
        // is ignored.
        String activityName = "";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo info = runningTasks.get(0);
            ComponentName componentName = info.topActivity;
            activityName = componentName.getClassName();
        } catch (Exception e) {
        }
        return activityName;

    }

    /**
     * 判断应用是否处于后台
     *
     * @param context   一个context
     * @return 处于后台返回true，前台或可见返回false
     */
    private boolean isBackground( Context context) {
        // A missing service, a missing process list, no matching process or any exception all
        // count as background.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return true;
            }
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses == null) {
                return true;
            }
            for (RunningAppProcessInfo appProcess : appProcesses) {
                // Only the process whose name equals the app's package name is checked.
                if(appProcess.processName.equals(GameSDK.getInstance().getApplication().getPackageName())){
                    if(appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                || appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE){
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }


    private void start() {
        //获得传感器管理器
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            //获得加速度传感器
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            //注册监听
            if (sensor != null) {
                // Registration happens only when the device has an accelerometer; without one no
                // shake is ever reported.
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        long currentTime = System.currentTimeMillis();
        //两次检测的时间间隔
        long timeInterval = currentTime - lastUpdateTime;
        //判断是否达到了检测时间间隔
        if (timeInterval < 500) {
            return;
        }
        //现在的时间变成last时间
        lastUpdateTime = currentTime;
        //获得x,y,z坐标
        float x = Math.abs(sensorEvent.values[0]);
        float y = Math.abs(sensorEvent.values[1]);
        float z = Math.abs(sensorEvent.values[2]);

        // Readings are in m/s² and include gravity, so a phone lying still shows about 9.8 on one
        // axis; the threshold 19 needs roughly twice that.
        if (x > 19 || y > 19 || z > 19) {//判断是否达到了检测阈值
            // The context is cast to Activity, and its class name must equal the top task
            // activity.
            if (getCurrentActivityName(mContext).equals(((Activity) mContext).getClass().getName()) && !isBackground(mContext)) {
                show = !show;
                shakeListener.onShake(show);
                // The listener is unregistered and then registered again on the same sensor.
                stop();
                start();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    /**
     * The only place the listener is unregistered outside a counted shake.
     */
    public void stop() {
        if (sensorManager != null) {
            //取消监听器
            sensorManager.unregisterListener(this);
        }
    }

    public interface ShakeListener {
        void onShake(boolean show);
    }

}
