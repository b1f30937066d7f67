/*
 * Lists the activity events a listener can receive: the lifecycle steps plus attachBaseContext and
 * onBackPressed, each mirroring the Activity method of the same name, with onCreate taking the
 * saved-state Bundle under the name bundle.
 */
package com.game.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle events that GameSDK fans out to every registered callback.
 */
public interface GameActivityCallback {

    void attachBaseContext(Context baseContext);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Bundle bundle);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();
}
