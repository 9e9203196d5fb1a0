package javax.microedition.view;

/**
 * Hosts the view of the application.
 */
public interface ViewHost {
	/**
	 * @return input handler of a view that will receive input events
	 */
	InputHandler getInputHandler();

	/**
	 * @return the height of this view's surface.
	 */
	int getViewHeight();

	/**
	 * @return the width of this view's surface.
	 */
	int getViewWidth();

	/**
	 * GameRenderer uses postInvalidate, which may be called from a non-UI thread.
	 */
	void invalidateView();
}
