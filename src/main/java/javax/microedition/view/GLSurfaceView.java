/*
 * Connects the SurfaceView's lifecycle to a render thread. setRenderer builds the EGL chooser and
 * factories and starts GLThread. After that, each holder callback and each pause, resume and
 * detach sets that thread's flags. setRenderer must run before the surface callbacks, because they
 * dereference glThread. Every flag change happens under the threadManager monitor and is followed
 * by notifyAll, so the thread sees a consistent set of flags and wakes to act on them.
 */
package javax.microedition.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * A SurfaceView drawn by its GLThread. The surface callbacks and pause/resume change the thread's
 * flags under the threadManager monitor and wake it.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /**
     * Static, so every view in the process shares this monitor, and one view's notifyAll also
     * wakes threads waiting on behalf of another view.
     */
    static final GLThreadManager threadManager = new GLThreadManager((byte) 0);
    GLThread glThread;
    boolean sizeChanged = true;
    EglConfigChooser eglConfigChooser;
    ContextFactory eglContextFactory;
    WindowSurfaceFactory eglWindowSurfaceFactory;
    int clientVersion;
    private GLWrapper glWrapper;
    private int debugFlags;

    public GLSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setClientVersion(int version) {
        clientVersion = version;
    }

    /** Sets up the EGL choosers and factories and starts the render thread. */
    public void setRenderer(Renderer renderer) {
        // A chooser set earlier is kept, and ConfigChooser444 is used otherwise; the context and
        // surface factories are always replaced.
        if (eglConfigChooser == null) {
            eglConfigChooser = new ConfigChooser444(this, true);
        }
        eglContextFactory = new ContextFactory();
        eglWindowSurfaceFactory = new WindowSurfaceFactory();
        glThread = new GLThread(this, renderer);
        glThread.start();
    }

    static GLWrapper getGlWrapper(GLSurfaceView view) {
        return view.glWrapper;
    }

    static int getDebugFlags(GLSurfaceView view) {
        return view.debugFlags;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (threadManager) {
            glThread.hasSurface = true;
            glThread.readyToRender = true;
            threadManager.notifyAll();
        }
    }

    /** Waits until the thread has noticed that the surface is gone. */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (threadManager) {
            glThread.hasSurface = false;
            glThread.readyToRender = false;
            threadManager.notifyAll();
            // Blocks the caller until the render thread sets surfaceLost or exited, so the method
            // returns only after the thread has acknowledged the loss.
            while (!glThread.surfaceLost && !glThread.exited) {
                try {
                    threadManager.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early; the flag is set again so the caller can
                    // still see it.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        glThread.onWindowResize(width, height);
    }

    public void onPause() {
        synchronized (threadManager) {
            glThread.paused = true;
            threadManager.notifyAll();
        }
    }

    public void onResume() {
        synchronized (threadManager) {
            glThread.paused = false;
            glThread.renderPending = true;
            threadManager.notifyAll();
        }
    }

    /** Ends the render thread when the view leaves its window. */
    @Override
    protected void onDetachedFromWindow() {
        synchronized (threadManager) {
            glThread.exitRequested = true;
            threadManager.notifyAll();
        }
        try {
            // Waits for the render thread to finish before the view detaches; an interrupt cuts
            // the wait short but detaching still completes.
            glThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        super.onDetachedFromWindow();
    }

    /** Makes the context in the client version the view asks for. */
    final class ContextFactory {
        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // For client version 2 this asks EGL for an ES 2 context. Version 0 passes no
            // attribute list, which leaves the choice to EGL's default.
            int[] attributes = { EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE };
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, clientVersion != 0 ? attributes : null);
        }

        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    static final class WindowSurfaceFactory {
        EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
            // A null attribute list takes EGL's default window-surface settings.
            return egl.eglCreateWindowSurface(display, config, nativeWindow, null);
        }

        void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }
    }
}
