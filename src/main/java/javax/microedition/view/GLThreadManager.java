/*
 * Acts as the shared lock and meeting point for GL threads. It records which thread owns the EGL
 * context and marks threads as exited. Its one-time driver check sets canUseGL to false once
 * checkGLDriver has run.
 */
package javax.microedition.view;

import javax.microedition.khronos.opengles.GL10;

final class GLThreadManager {
    private boolean driverChecked;
    private int driverVersion;
    private boolean glInitialized;
    boolean canUseGL;

    /**
     * The thread that currently holds the EGL context.
     */
    GLThread owner;

    private GLThreadManager() {
    }

    GLThreadManager(byte marker) {
        this();
    }

    /**
     * Clears ownership if this thread held it, and wakes waiters such as onWindowResize.
     */
    public synchronized void threadExiting(GLThread thread) {
        new StringBuilder("exiting tid=").append(thread.getId());
        thread.exited = true;
        if (owner == thread) {
            owner = null;
        }
        notifyAll();
    }

    public synchronized void checkGLDriver(GL10 gl) {
        if (!glInitialized) {
            checkDriverOnce();

            gl.glGetString(GL10.GL_RENDERER);
            canUseGL = false;
            notifyAll();

            glInitialized = true;
        }
    }

    void checkDriverOnce() {
        if (!driverChecked) {
            driverVersion = 0;
            driverChecked = true;
        }
    }
}
