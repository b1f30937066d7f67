/*
 * Shows a splash image that fades in over two seconds, then opens the game activity whose class is
 * looked up by name and closes itself. When the launch only brings an existing task to the front,
 * it finishes at once. Lifecycle calls and new intents are also passed to the GamePlatform
 * singleton, and the activity registers with GameSDK.
 */
package com.game.mobile.ui.activity.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.GamePlatform;

public class GameSplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getResources().getIdentifier("tr_splash", "layout", getPackageName()));

        // This flag is set when an already running task is reused, so finishing here avoids a
        // second splash and a second game launch.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                > 0) {
            finish();
        } else {
            appendAnimation();
            GamePlatform.getInstance().GameSplashOnCreate(this);

            GameSDK.getInstance().addActivity(this);

        }


    }

    private void appendAnimation() {
        // Alpha goes from 0 to 1 over 2000 ms. With a repeat count of 0 the REVERSE mode never
        // applies, so the fade plays once and its end starts the game.
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1);
        mAlphaAnimation.setRepeatMode(Animation.REVERSE);
        mAlphaAnimation.setRepeatCount(0);
        mAlphaAnimation.setDuration(2000);
        ImageView imgSplash = findViewById(
                getResources().getIdentifier("tw_img_splash", "id", getPackageName()));
        imgSplash.setAnimation(mAlphaAnimation);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startGameActivity();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void startGameActivity() {
        try {

            // The class is resolved by name at run time. If loading or starting it throws, the
            // trace is printed and finish() is skipped, so the splash stays on screen.
            Class<?> theClass = Class.forName("{GameSDK_Game_Activity}");
            Intent i = new Intent(GameSplashActivity.this, theClass);
            startActivity(i);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GamePlatform.getInstance().GameSplashOnResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GamePlatform.getInstance().GameSplashNewIntent(intent);
    }
}
