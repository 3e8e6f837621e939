/*
 * Hosts the Egret engine in one Activity. onCreate points the engine's preload path at a game
 * directory under the app's files, sets up the SDK wrappers, starts the engine on a loopback URL,
 * and lays a full-screen loading view over it until hideLoadingView is called. Each lifecycle
 * callback calls super first, pauses or resumes the engine where that applies, and then forwards
 * the event to the DorratiaHwOpenSDK singleton. The back key goes to the kit's exit flow instead
 * of finishing the activity. playVideo lays a raw-resource clip over everything, and the clip
 * removes itself when it ends or fails.
 */
package com.belsalia.frsjz2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dorratia.cdk.DorratiaHwOpenSDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/** The game's activity: hosts the Egret engine and hands every lifecycle event to the channel kit. */
public class MainActivity extends Activity {
    private static final String TAG = "[MainActivity]";
    private static final String GAME_URL = "http://127.0.0.1/game/index.html";
    private EgretNativeAndroid nativeAndroid;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UpdateProxy.rootPath is assigned here, before any cache call can run. preloadPath reuses
        // the same string, so the engine and UpdateProxy work in one directory.
        UpdateProxy.rootPath = getFilesDir().getAbsolutePath() + "/egretGame/";
        nativeAndroid = new EgretNativeAndroid(this);
        nativeAndroid.config.preloadPath = UpdateProxy.rootPath;
        // The listeners first: they set isNormal, which init reads.
        GameSdkUtils.nativeListenerEvent(nativeAndroid, true);
        GameSdkUtils.init(this);
        DorratiaHwOpenSDK.getInstance().onCreate(this, savedInstanceState);
        // A failed initialize is only logged, and setContentView still runs with the engine's root
        // layout.
        if (!nativeAndroid.initialize(GAME_URL)) {
            Log.e(TAG, "engine initialize failed");
        }
        setContentView(nativeAndroid.getRootFrameLayout());
        // addContentView stacks the loading layout on top of the engine's layout, so the game
        // stays covered until hideLoadingView runs.
        loadingView = View.inflate(this, R.layout.channel_loading, null);
        addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hideLoadingView() {
        // Posted to the UI thread so callers on other threads can use it. GONE hides the view and
        // frees its layout space, but it stays attached.
        runOnUiThread(() -> loadingView.setVisibility(View.GONE));
    }

    /** Runs in the exit dialog just before the SDK ends the process. */
    public void exitGame() {
        // The engine is shut down before finish so it stops before the activity is torn down.
        nativeAndroid.exitGame();
        finish();
    }

    public void playVideo() {
        runOnUiThread(() -> {
            // Each call creates and adds a new VideoView, so two calls overlay two clips. Each
            // clip removes itself through its own listeners.
            VideoView video = new VideoView(this);
            video.setId(R.id.channel_video_view);
            video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.channel_video));
            // getParent is the content frame that addContentView attached the view to, so removing
            // it uncovers the game.
            video.setOnCompletionListener(mp -> ((ViewGroup) video.getParent()).removeView(video));
            video.setOnErrorListener((mp, what, extra) -> {
                ((ViewGroup) video.getParent()).removeView(video);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            });
            addContentView(video, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            video.start();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handed to the kit's exit, which calls the channel's exit.
        // Returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DorratiaHwOpenSDK.getInstance().exit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DorratiaHwOpenSDK.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The engine resumes only after super.onResume; onPause below pauses it after
        // super.onPause in the same way.
        nativeAndroid.resume();
        DorratiaHwOpenSDK.getInstance().onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DorratiaHwOpenSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
        DorratiaHwOpenSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DorratiaHwOpenSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DorratiaHwOpenSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DorratiaHwOpenSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DorratiaHwOpenSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DorratiaHwOpenSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DorratiaHwOpenSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DorratiaHwOpenSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
