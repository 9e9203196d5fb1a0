package javax.microedition.view;

import android.view.KeyEvent;

/**
 * Implemented by a view to handle input events.
 */
public interface InputHandler {
	/**
	 * GameView returns whatever the game reports for the event.
	 */
	boolean onKeyEvent(KeyEvent event);

	void setFocusState(boolean hasFocus);

	void onPause();

	void onResume();
}
