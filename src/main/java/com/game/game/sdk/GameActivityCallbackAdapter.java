/*
 * Gives every GameActivityCallback method an empty body, so a subclass compiles while overriding
 * only the events it handles, and any event it leaves alone is dropped. Because the class is
 * concrete, an instance can also serve directly as a callback that does nothing.
 */
package com.game.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * GameActivityCallback that ignores every event; subclasses override only the ones they need.
 */
public class GameActivityCallbackAdapter implements GameActivityCallback {

    /**
     * A subclass that needs the base context must override this; the default keeps nothing.
     */
    @Override
    public void attachBaseContext(Context baseContext) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
