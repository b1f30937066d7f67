/*
 * Foreground service that keeps a WebSocket open to the payment back end and reacts to order
 * notifications. On Android O and later, onStartCommand puts up a notification and schedules its
 * own stop five seconds later; for any non-null intent it then starts the socket. initSocketClient
 * connects on a worker thread and arms heartBeatRunnable, which runs every ten seconds on the main
 * thread and rebuilds a missing or closed client. An order_notify message records a successful
 * payment, reports the outcome to ADCenter, echoes back its ACK and closes the socket. The client
 * field and heartBeatTime are shared by the socket callbacks, the heartbeat and closeConnect.
 */
package com.game.mobile.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.constant.URLConstant;
import com.game.mobile.dababases.RechargeTable;
import com.game.mobile.info.AppInfo;
import com.game.mobile.model.QueryOrderBean;
import com.game.mobile.thirdSDK.ADCenter;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.net.URI;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultWebSocketService extends Service {

    /**
     * Ten seconds between heartbeat checks, and also the step added to heartBeatTime on each
     * check.
     */
    private static final long HEART_BEAT_RATE = 1000 * 10;
    /**
     * Read once when the class loads, from the app name in AppInfo.
     */
    private static final String CHANNEL_ID = AppInfo.getInstance().getAppName();
    /**
     * Created on the socket worker thread and set to null by closeConnect. A null value tells the
     * heartbeat to build a new client.
     */
    GameWebSocketClient client;

    /**
     * Built when the service is instantiated on the main thread, so the heartbeat and the post
     * from onMessage run there.
     */
    private Handler mHandler = new Handler();

    /**
     * Milliseconds of heartbeat ticks since the last reset. onClose resets it to 0, and reaching
     * ten minutes ends the heartbeat.
     */
    private long heartBeatTime;

    private StopSelfHandler handler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new StopSelfHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the foreground state and removes its notification.
        stopForeground(true);
    }

    @TargetApi(26)
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent, as delivered on a sticky restart, skips everything and only returns the
        // default mode.
        if (intent != null) {
            System.out.println("ssssssssssssssssssssssssss service2");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // start does not set type, so the default of 1 selects the regular notification;
                // any other value shows the icon-only one.
                if (intent.getIntExtra("type", 1) == 1) {
                    createNotificationChannel();
                } else {
                    System.out.println("ssssssssssssssssssssssssss service3");
                    createErrorNotification();
                }
                // Waits five seconds on a plain thread, then hands startId to StopSelfHandler so
                // the stop request is made from the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(5 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(startId);
                    }
                }.start();

            } else if (intent.getBooleanExtra("startForeground", false)) {
                System.out.println("ssssssssssssssssssssssssss service1");
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "主服务", NotificationManager.IMPORTANCE_HIGH));
                Notification notification = new Notification.Builder(this).setChannelId(CHANNEL_ID).getNotification();

                startForeground(GameSDK.getInstance().getAppID(), notification);
                stopForeground(true);
            }

            // Runs for every non-null intent after any foreground setup, and connects without an
            // order_id.
            initSocketClient(false);

        }

        // Returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * stopSelf(msg.what) stops the service only when msg.what is the latest startId. For example,
     * once start ids 1 and 2 have been delivered, the message for 1 leaves the service running.
     */
    private class StopSelfHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopSelf(msg.what);
        }
    }


    /**
     * Creates channel my_channel_01 and promotes the service with notification id 1. This meets
     * the startForeground call Android O expects after startForegroundService.
     */
    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "my_channel", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("my_channel_description");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this).setContentTitle("New Message")
                    .setContentText("You've received new messages.")
                    .setSmallIcon(ResUtil.getDrawableId(GameSDK.getInstance().getContext(), "tr_ic_online_service"))
                    .setChannelId("my_channel_01")
                    .build();
        }
        startForeground(1, notification);
    }

    /**
     * Uses CHANNEL_ID instead and shows only an icon. It is called solely from the O branch of
     * onStartCommand.
     */
    private void createErrorNotification() {
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // a foreground notification needs a channel and an icon, and an id other than 0
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "主服务", NotificationManager.IMPORTANCE_HIGH));
            notification = new Notification.Builder(this).setChannelId(CHANNEL_ID)
                    .setSmallIcon(ResUtil.getDrawableId(this, "tr_ic_online_service"))
                    .build();
        }
        startForeground(1, notification);
    }


    /**
     * Connects on a new thread because connectBlocking waits for the handshake. It then re-arms
     * the heartbeat for ten seconds later, whether or not the connect succeeds.
     */
    private void initSocketClient(final boolean withOrderId) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The stored session id is URL-encoded with the platform default charset
                        // before it goes into the query string.
                        String sessionId = URLEncoder.encode(SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("session_id", ""));
                        URI websocketUrl = URI.create(URLConstant.BASE_URL);
                        String host = websocketUrl.getHost();
                        String order = "";

                        // withOrderId is true only for rebuilds from the heartbeat. Those add the
                        // stored order_id when it is not empty.
                        if (withOrderId) {
                            String orderId = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("order_id", "");
                            if (!TextUtils.isEmpty(orderId)) {
                                order = "&order_id=" + SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("order_id", "");
                            }
                        }
                        // the session id goes over TLS whenever the back end is reached over https
                        String scheme = URLConstant.BASE_URL.startsWith("https") ? "wss://" : "ws://";
                        // For example, an https base URL with host h and session id s gives scheme
                        // wss, host h, port 9067, path /pay/order/socket_connect and query
                        // session_id=s, followed by &order_id and the order id when one is added.
                        String url = scheme + host + ":9067/pay/order/socket_connect?session_id=" + sessionId + order;
                        URI uri = URI.create(url);
                        LogUtil.e("onStartCommand = " + scheme + host + ":9067/pay/order/socket_connect");
                        // An existing client is left as it is, so a repeated call opens no second
                        // connection and only re-arms the heartbeat.
                        if (client == null) {
                            System.out.println("ssssssssssssssssssssssssss1");
                            client = new GameWebSocketClient(uri) {
                                @Override
                                public void onClose(int code, String reason, boolean remote) {
                                    super.onClose(code, reason, remote);
                                    // A close restarts the ten-minute heartbeat budget.
                                    heartBeatTime = 0L;
                                }

                                @Override
                                public void onMessage(String message) {
                                    super.onMessage(message);
                                    System.out.println("ssssssssssssssssssssssssss2");
                                    System.out.println("ssssssssssssssssssssssssss2" + !TextUtils.isEmpty(message));
                                    System.out.println("ssssssssssssssssssssssssss2" + message.contains("order_notify"));
                                    System.out.println("message = " + message + "ssssssssssssssssssssssss");
                                    // Only non-empty text that contains order_notify anywhere is
                                    // parsed as a QueryOrderBean.
                                    if (!TextUtils.isEmpty(message)) {
                                        if (message.contains("order_notify")) {
                                            System.out.println("ssssssssssssssssssssssssss3");
                                            QueryOrderBean queryOrderBean = GsonUtil.getInstance().toModel(message, QueryOrderBean.class);
                                            if (queryOrderBean != null) {
                                                System.out.println("ssssssssssssssssssssssssss4");
                                                // Parsed before the result check and used by both
                                                // branches below. A missing or non-numeric
                                                // callback_amount throws here, before any recording
                                                // or ACK.
                                                float callbackAmount = Float.parseFloat(queryOrderBean.getCallback_amount());
                                                // Result "1" means paid; any other value reports a
                                                // failed payment to ADCenter.
                                                if (queryOrderBean.getResult().equals("1")) {
                                                    System.out.println("ssssssssssssssssssssssssss5");
                                                    // All steps in this block share one catch, so a
                                                    // failure part way keeps the earlier effects. For
                                                    // example, if amount does not parse, the
                                                    // RechargeTable row exists but the totals stay
                                                    // unchanged.
                                                    try {
                                                        System.out.println("ssssssssssssssssssssssssss6");
                                                        RechargeTable.getInstance(GameSDK.getInstance().getContext()).add(queryOrderBean.getUsername(), queryOrderBean.getAmount(), queryOrderBean.getOrderId());
                                                        SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication());
                                                        float amount = Float.parseFloat(queryOrderBean.getAmount());
                                                        // Totals are kept as strings in SpHelperUtil. A
                                                        // pay_amount of "12.5" plus an amount of "6" stores
                                                        // "18.5", and a pay_times of "3" becomes "4".
                                                        spHelperUtil.put("pay_amount", String.valueOf(Float.parseFloat(spHelperUtil.get("pay_amount", "0")) + amount));
                                                        spHelperUtil.put("pay_times", String.valueOf(Integer.parseInt(spHelperUtil.get("pay_times", "0")) + 1));
                                                    } catch (Exception ignored) {
                                                    }

                                                    System.out.println("ssssssssssssssssssssssssss7");
                                                    System.out.println("ssssssssssssssssssssssssss" + callbackAmount);
                                                    // Only a positive callback amount reports a success
                                                    // to ADCenter, along with the first-pay flag. The
                                                    // raw message goes to setRechargeNum either way.
                                                    if (callbackAmount > 0) {
                                                        System.out.println("pay success running ssssssssssssssssssssssssss");
                                                        ADCenter.onPay(queryOrderBean.getOrderId(), callbackAmount, true, queryOrderBean.getFirstPay());
                                                    }
                                                    System.out.println("pay success" + callbackAmount + " ssssssssssssssssssssssssss");
                                                    ADCenter.setRechargeNum(message);
                                                } else {
                                                    System.out.println("pay failure ssssssssssssssssssssssssss");
                                                    ADCenter.onPay(queryOrderBean.getOrderId(), callbackAmount, false, false);
                                                }

                                                // Echoes the ACK value back over this socket as
                                                // {"ACK":value}; this is skipped when ACK is empty.
                                                if (!TextUtils.isEmpty(queryOrderBean.getACK())) {
                                                    JSONObject object = new JSONObject();
                                                    try {
                                                        object.put("ACK", queryOrderBean.getACK());
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    send(object.toString());
                                                }
                                                // Removing the heartbeat first keeps it from
                                                // rebuilding the client after this close.
                                                if (!TextUtils.isEmpty(queryOrderBean.getEvent()) && queryOrderBean.getEvent().equals("order_notify")) {
                                                    mHandler.removeCallbacks(heartBeatRunnable);
                                                    // closed off the socket's read thread, so the ACK queued above still goes out
                                                    mHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            closeConnect();
                                                            LogUtil.e("onMessage = close");
                                                        }
                                                    });
                                                }

                                            }
                                        }
                                    }
                                }
                            };

                            // Blocks this worker thread until the connection attempt ends. An
                            // exception here is printed, and the heartbeat armed below still runs.
                            client.connectBlocking();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            mHandler.removeCallbacks(heartBeatRunnable);
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);//每隔一定的时间，对长连接进行一次心跳检测
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * On each tick, a closed client is dropped and rebuilt with the stored order_id, a missing
     * client is built without it, and an open client is left alone.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (client != null) {
                LogUtil.i("socket send order will ssssssssssssssssss");
                LogUtil.i("client.isClosed() = " + client.isClosed());
                if (client.isClosed()) {
                    closeConnect();
                    LogUtil.i("socket send order ssssssssssssssssss");
                    initSocketClient(true);
                }
            } else {
                LogUtil.i("socket send order false ssssssssssssssssss");
                initSocketClient(false);
                LogUtil.i("initSocketClient");
            }
            heartBeatTime += HEART_BEAT_RATE;
            LogUtil.i("heartBeatTime = " + heartBeatTime);
            // 600000 ms is reached after 60 ticks of 10 s. The socket is then closed and this tick
            // does not re-post itself.
            if (heartBeatTime >= 1000 * 60 * 10) {
                heartBeatTime = 0;
                closeConnect();
            } else {
                mHandler.postDelayed(PayResultWebSocketService.this.heartBeatRunnable, HEART_BEAT_RATE);//每隔一定的时间，对长连接进行一次心跳检测
            }
        }
    };

    private void reconnectWs() {
        new Thread() {
            @Override
            public void run() {
                try {
                    client.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * client is set to null even when close throws, so the next heartbeat builds a fresh client.
     */
    private void closeConnect() {
        try {
            if (client != null) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client = null;
        }
    }

    /**
     * On O and later, the startForeground extra goes with a foreground start, which obliges
     * onStartCommand to call startForeground shortly. Earlier versions use a plain start.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PayResultWebSocketService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("startForeground", true);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

}
