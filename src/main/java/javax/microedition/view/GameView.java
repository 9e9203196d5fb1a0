/*
 * A GLSurfaceView for GLES client version 2 that renders through its GameRenderer and passes key,
 * touch and focus events to that renderer's game.
 */
package javax.microedition.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.wrapper.DialogTracker;

/**
 * Game view that forwards input events to the game. For rendering, see {@link GameRenderer}.
 */
public final class GameView extends GLSurfaceView implements InputHandler {
	private GameRenderer renderer;

	public GameView(Context context, GameRenderer r) {
		super(context);
		renderer = r;
		// Request client version 2.
		setClientVersion(2);
		setRenderer(renderer);
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		return renderer.game.onKeyEvent(event);
	}

	@Override
	public void setFocusState(boolean hasFocus) {
		// Passes the focus state straight to the surface view, bypassing DialogTracker and the
		// game.
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return renderer.game.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The surface view and the game both receive the adjusted focus value.
		boolean b = DialogTracker.applyInterrupt(hasFocus);
		super.onWindowFocusChanged(b);
		renderer.game.onWindowFocusChanged(b);
	}
}
