package javax.microedition.view;

import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game that GameRenderer draws and GameView hands its input to.
 */
public interface Game {
    void onSurfaceCreated(GL10 gl);

    void onSurfaceChanged();

    void onDrawFrame();

    /** False when the game does not use the key, so it is passed on. */
    boolean onKeyEvent(KeyEvent event);

    boolean onTouchEvent(MotionEvent event);

    void onWindowFocusChanged(boolean hasFocus);
}
