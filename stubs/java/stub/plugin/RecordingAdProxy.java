// Stand-in for an ad / attribution plug-in (meta-data GAME_AD_PROXY, loaded by ADCenter): records
// and logs every event it receives, so tests can see them.
package stub.plugin;

import android.content.Context;
import android.util.Log;

import com.game.mobile.thirdSDK.ADProxyListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RecordingAdProxy implements ADProxyListener {
    /** Every event received, in order, e.g. "onLogin:ab123", "onPay:order1:6.0:true:false". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String event) {
        Log.i("RecordingAdProxy", event);
        EVENTS.add(event);
    }

    @Override
    public void initComplete() {
        record("initComplete");
    }

    @Override
    public void onAppAttachCreate(Context context, HashMap<String, String> userInfo) {
        record("onAppAttachCreate:" + userInfo);
    }

    @Override
    public void onApplicationCreate() {
        record("onApplicationCreate");
    }

    @Override
    public void onCreate() {
        record("onCreate");
    }

    @Override
    public void onDestroy() {
        record("onDestroy");
    }

    @Override
    public void onLogin(String name) {
        record("onLogin:" + name);
    }

    @Override
    public void onPause() {
        record("onPause");
    }

    @Override
    public void onPay(String orderId, float money, boolean isSuccess, boolean isFirstPay) {
        record("onPay:" + orderId + ":" + money + ":" + isSuccess + ":" + isFirstPay);
    }

    @Override
    public void onRegister(String name, String password, boolean isSuccess) {
        record("onRegister:" + name + ":" + password + ":" + isSuccess);
    }

    @Override
    public void onResume() {
        record("onResume");
    }

    @Override
    public void onStop() {
        record("onStop");
    }

    @Override
    public void setRechargeNum(String num) {
        record("setRechargeNum:" + num);
    }
}
