// Stand-in for a channel's application and splash proxy (meta-data GAME_APPLICATION_PROXY_NAME and
// GAME_SPLASH_PROXY): records and logs the events GameSDK passes it, so tests can see them.
package stub.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.game.game.sdk.GameApplicationListener;
import com.game.game.sdk.GameSplashProxyListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordingAppProxy implements GameApplicationListener, GameSplashProxyListener {
    /** Every event received, in order, e.g. "onProxyCreate", "splash.onResume". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String event) {
        Log.i("RecordingAppProxy", event);
        EVENTS.add(event);
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        record("onProxyAttachBaseContext");
    }

    @Override
    public void onProxyCreate() {
        record("onProxyCreate");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        record("onProxyConfigurationChanged");
    }

    @Override
    public void onCreate(Activity activity) {
        record("splash.onCreate");
    }

    @Override
    public void onResume(Activity activity) {
        record("splash.onResume");
    }

    @Override
    public void onNewIntent(Intent intent) {
        record("splash.onNewIntent");
    }
}
