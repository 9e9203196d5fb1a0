package javax.microedition.view;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Receives the GL callbacks of a {@link GLThread}.
 */
public interface Renderer {
    /**
     * Called when the surface is created or recreated.
     *
     * @param gl the GL interface.
     * @param config the EGLConfig of the created surface.
     */
    void onSurfaceCreated(GL10 gl, EGLConfig config);

    /**
     * Called when the surface size changes.
     *
     * @param width the new width of the surface in pixels.
     * @param height the new height of the surface in pixels.
     */
    void onSurfaceChanged(GL10 gl, int width, int height);

    /**
     * Called to draw the current frame.
     */
    void onDrawFrame(GL10 gl);
}
