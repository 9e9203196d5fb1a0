/*
 * Ties a Game to a GameView. The constructor creates the view with this object as its renderer, GL
 * callbacks are passed on to the game, and size queries and invalidation go to that view.
 */
package javax.microedition.view;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.solsatra.android.wrapper.DeviceInfo;

/**
 * Renderer and view host that forwards GL callbacks to the {@link Game}. See {@link GameView}
 * for input handling.
 */
public final class GameRenderer implements Renderer, ViewHost {
	private GameView view;
	Game game;

	public GameRenderer(Game g) {
		new ArrayList<>();
		game = g;
		view = new GameView(DeviceInfo.getContext(), this);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		game.onSurfaceChanged();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		String renderer = gl.glGetString(GL10.GL_RENDERER);
		String vendor = gl.glGetString(GL10.GL_VENDOR);
		String version = gl.glGetString(GL10.GL_VERSION);
		String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
		// The four GL strings are reported each time a surface is created, before the game sets up
		// on it.
		DeviceInfo.logGlInfo(renderer, vendor, version, extensions);
		game.onSurfaceCreated(gl);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// A renderState of 1 is only advanced, with no game drawing, and 0 skips drawing; any
		// other value draws a game frame.
		if (GLState.renderState == 1) {
			GLState.renderState++;
		} else if (GLState.renderState != 0) {
			game.onDrawFrame();
		}
	}

	@Override
	public InputHandler getInputHandler() {
		return view;
	}

	@Override
	public int getViewHeight() {
		return view.getHeight();
	}

	@Override
	public int getViewWidth() {
		return view.getWidth();
	}

	@Override
	public void invalidateView() {
		view.postInvalidate();
	}
}
