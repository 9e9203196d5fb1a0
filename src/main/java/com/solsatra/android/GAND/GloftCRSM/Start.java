/*
 * Starts the game: onCreate records the activity and screen size in the wrapper's static config,
 * starts a background size check and opens the permission activity. Only a RESULT_OK reply builds
 * the GameScreen and its renderer and sets the renderer's input handler as the content view.
 * Pause, resume and key events reach that handler once it exists, so before the permission reply
 * they are passed by.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.android.wrapper.GameConfig;
import com.solsatra.android.wrapper.GamePermission;
import com.solsatra.android.wrapper.SystemUiHelper;

import javax.microedition.midlet.MIDlet;
import javax.microedition.view.GLState;
import javax.microedition.view.GameRenderer;
import javax.microedition.view.InputHandler;

/**
 * The launcher activity: sets up the device values, runs the integrity check, asks for the
 * permissions through GamePermission and then shows the game view.
 */
public class Start extends MIDlet {
    public static Start instance;
    private static final int REQUEST_PERMISSIONS = 1;
    GameScreen game;
    InputHandler input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        DeviceInfo.setActivity(this);
        // Screen size is read from display metrics before any view exists, so GameConfig already
        // holds it when the game is built.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        GameConfig.screenWidth = metrics.widthPixels;
        GameConfig.screenHeight = metrics.heightPixels;
        GameConfig.orientation = getRequestedOrientation();
        // The size check runs on its own thread so onCreate is not held up by it.
        new Thread(new SizeCheckTask(OfflineBanMessage.getInstance())).start();
        // The reply comes back in onActivityResult under REQUEST_PERMISSIONS.
        startActivityForResult(new Intent(this, GamePermission.class), REQUEST_PERMISSIONS);
    }

    /** RESULT_OK shows the game view; any other result closes the game. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies to any other request are left to the superclass alone.
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        game = new GameScreen();
        GameRenderer renderer = new GameRenderer(game);
        // The game keeps a link back to the renderer that draws it.
        game.host = renderer;
        input = renderer.getInputHandler();
        GLState.renderState = 1;
        setContentView((View) input);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SystemUiHelper.clearImmersiveMode(this);
        // input stays null until permissions are granted, so a pause before then only clears
        // immersive mode.
        if (input != null) {
            input.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (input != null) {
            input.onResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus reapplies immersive mode, which onPause cleared.
        if (hasFocus) {
            SystemUiHelper.applyImmersiveMode(this);
        }
    }

    /** Keys go to the game first; a key it does not use goes on as usual. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only key presses, not releases, reapply immersive mode.
            SystemUiHelper.applyImmersiveOnVolumeKey(this, event.getKeyCode());
        }
        // Before the permission reply input is null, so every key goes straight to the default
        // handling.
        return input != null && input.onKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
