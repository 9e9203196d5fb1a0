/*
 * Runs a render loop on its own thread, which does all the EGL setup and drawing for one
 * GLSurfaceView. Other threads read or change its flags and size while holding the monitor of the
 * shared GLSurfaceView.threadManager, and call notifyAll after a change. guardedRun waits on that
 * same monitor and, under the lock, decides whether to run a queued event, release the surface,
 * create the context and surface, or render; the GL work itself then happens outside the lock. The
 * EGL objects live in an EglHelper, and the manager's owner field records which thread holds the
 * context. onWindowResize blocks its caller until a frame at the new size has been drawn, or the
 * thread pauses or exits.
 */
package javax.microedition.view;

import android.opengl.GLDebugHelper;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

final class GLThread extends Thread {
    /**
     * guardedRun checks this at the top of every pass of its wait loop; once it is seen,
     * guardedRun returns and its finally block tears down EGL.
     */
    boolean exitRequested;
    /**
     * Set by GLThreadManager.threadExiting when run finishes; it ends any onWindowResize wait.
     */
    boolean exited;

    /**
     * This is true if the activity has been paused
     */
    boolean paused;

    /**
     * This is true if rendering is allowed.
     */
    boolean readyToRender;

    /**
     * This is true if our view has requested resize/redraw
     */
    boolean renderPending;

    /**
     * This is true if the surface view currently has a surface.
     */
    boolean hasSurface;

    /**
     * This is true once a frame has been rendered after a resize.
     */
    private boolean renderComplete;

    /**
     * This is true if we have noticed that the surface was lost.
     */
    boolean surfaceLost;

    /**
     * Have the eglContext, eglDisplay, etc objects been initialized?
     */
    private boolean eglContextCreated;

    /**
     * Have the eglSurface and current gl objects been initialized?
     * (I.e., are we ready to draw?)
     */
    private boolean eglSurfaceCreated;

    private boolean initialized;

    /**
     * What is our current desired dimensions?
     */
    private int width;
    /**
     * The size requested through onWindowResize. Rendering waits until both width and height are
     * positive, so the initial 0 blocks drawing until the first resize.
     */
    private int height;

    /**
     * What is our current desired render mode?
     */
    private int renderMode;

    private GLSurfaceView glView;
    /**
     * Runnables are taken from the front, one per pass and ahead of any rendering, and only while
     * the threadManager lock is held.
     */
    private ArrayList eventQueue;

    /**
     * Holds the display, config, context and surface. guardedRun creates a new one when it starts
     * and destroys it in its finally block.
     */
    private EglHelper eglHelper;
    /**
     * Set once a window surface exists. The context probe in guardedRun reads it through
     * glView.glThread, and it is cleared when the loop exits.
     */
    private GL10 currentGL;

    /**
     * The renderer that receives this thread's callbacks.
     */
    private Renderer renderer;

    /**
     * The constructor.
     *
     * @param surfaceView the GLSurfaceView for which this thread will render.
     * @param renderer    the Renderer.
     */
    public GLThread(GLSurfaceView surfaceView, Renderer renderer) {
        super();
        eventQueue = new ArrayList();

        this.height = 0;
        this.width = 0;
        // Starts true so that a frame is requested as soon as the surface is ready.
        this.renderPending = true;
        this.initialized = false;
        // With render mode 1 the ready check passes without renderPending, so frames are drawn
        // continuously; any other value draws only when renderPending is set.
        this.renderMode = 1;

        this.glView = surfaceView;
        this.renderer = renderer;
    }

    /**
     * Releases the EGL surface and gives up ownership of the EGL context.
     */
    private void stopEglSurfaceLocked() {
        // Must be called with the threadManager monitor held, because it calls notifyAll on it.
        // The flag is cleared first, so a second call does nothing, and the EGL context is kept so
        // a new surface can be bound to it later.
        if (eglSurfaceCreated) {
            eglSurfaceCreated = false;
            if (eglHelper.eglSurface != null
                    && eglHelper.eglSurface != EGL10.EGL_NO_SURFACE) {
                // The surface is unbound from this thread before it is destroyed.
                eglHelper.egl.eglMakeCurrent(eglHelper.eglDisplay,
                        EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_CONTEXT);
                eglHelper.glView.eglWindowSurfaceFactory.destroySurface(
                        eglHelper.egl, eglHelper.eglDisplay,
                        eglHelper.eglSurface);

                eglHelper.eglSurface = null;
            }

            GLThreadManager manager = GLSurfaceView.threadManager;
            // Ownership is dropped only if this thread holds it; waiting threads are then woken so
            // they can claim the context.
            if (manager.owner == this) {
                manager.owner = null;
            }
            manager.notifyAll();
        }
    }

    /**
     * Sets the new surface size and waits until a frame has been rendered with it.
     */
    public final void onWindowResize(int w, int h) {
        // Runs on the caller's thread. wait() releases this lock, which lets the render thread
        // take it and draw.
        synchronized (GLSurfaceView.threadManager) {
            width = w;
            height = h;
            // sizeChanged tells guardedRun to call onSurfaceChanged and to report back through
            // renderComplete.
            glView.sizeChanged = true;
            renderPending = true;
            renderComplete = false;

            GLSurfaceView.threadManager.notifyAll();

            // The window size has been changed, but we might not have re-rendered for the surface.
            // Therefore tell the caller to wait for a render to finish. An interrupt is kept until
            // the wait is over, so it does not cut every later wait short.
            boolean interrupted = false;
            // The render thread sets renderComplete on the pass after it draws at the new size. If
            // the thread has exited or is paused, no such frame will come, so the wait ends early.
            while (!exited && !paused && !renderComplete) {
                try {
                    GLSurfaceView.threadManager.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * This handles all expensive GL stuff & rendering, all egl resources & connection and all surface
     * modifications. If this method returns normally then the eglThread exits.
     */
    private void guardedRun() throws InterruptedException {
        Runnable event = null;

        // The size copied under the lock for onSurfaceChanged, so a resize that arrives during
        // drawing does not change the values this frame uses.
        int w = 0;
        int h = 0;

        // These locals carry decisions made under the lock over to the GL work done outside it.
        // createSurface and resizeNeeded ask for onSurfaceCreated and onSurfaceChanged. The two
        // notification flags hold back renderComplete until the next locked pass, which comes
        // after the frame has been drawn.
        boolean createSurface = false;
        boolean resizeNeeded = false;
        boolean wantRenderNotification = false;
        boolean doRenderNotification = false;

        GL10 gl = null;

        eglHelper = new EglHelper(glView);
        eglContextCreated = false;
        eglSurfaceCreated = false;

        try {
            while (true) {
                synchronized (GLSurfaceView.threadManager) {
                    while (true) {
                        // Returning here runs the finally block, which releases every EGL
                        // resource.
                        if (exitRequested) {
                            return;
                        }
                        // Empty the event queue if there are events.
                        if (!eventQueue.isEmpty()) {
                            event = (Runnable) eventQueue.remove(0);
                            break;
                        }

                        // Pausing releases the surface but keeps the context.
                        if (eglSurfaceCreated && paused) {
                            new StringBuilder("releasing EGL surface because paused tid=").append(getId());
                            stopEglSurfaceLocked();
                        }
                        // surfaceLost makes this block run once per loss, not on every pass.
                        if (!hasSurface && !surfaceLost) {
                            new StringBuilder("noticed surfaceView surface lost tid=").append(getId());
                            if (eglSurfaceCreated) {
                                stopEglSurfaceLocked();
                            }
                            surfaceLost = true;
                            GLSurfaceView.threadManager.notifyAll();
                        }
                        // The surface is back, so the loss flag is cleared and the ready check
                        // below can build a new EGL surface.
                        if (hasSurface && surfaceLost) {
                            new StringBuilder("noticed surfaceView surface acquired tid=").append(getId());
                            surfaceLost = false;
                            GLSurfaceView.threadManager.notifyAll();
                        }
                        // Reached on the locked pass after a resized frame, once that frame has
                        // been drawn; setting renderComplete releases onWindowResize.
                        if (doRenderNotification) {
                            wantRenderNotification = false;
                            doRenderNotification = false;
                            renderComplete = true;
                            GLSurfaceView.threadManager.notifyAll();
                        }

                        // Ready to draw?
                        if (!paused && hasSurface && (width > 0 && height > 0) && (renderPending || renderMode == 1)) {
                            // Make sure the existing EGLContext has not been lost
                            if (eglContextCreated && !eglSurfaceCreated) {
                                // When a context exists without a surface, an EGL_CONTEXT_LOST
                                // error marks it invalid. Otherwise the error is read once more to
                                // reset it, a probe GL call is issued, and any error after the
                                // probe also marks the context invalid. An invalid context is
                                // destroyed, so the block below creates a new one.
                                eglHelper.egl.eglGetCurrentContext();
                                boolean valid = eglHelper.egl.eglGetError() != EGL11.EGL_CONTEXT_LOST;
                                if (valid) {
                                    eglHelper.egl.eglGetError();
                                    if (eglHelper.glView.glThread != null && eglHelper.glView.glThread.currentGL != null) {
                                        // Probe the context with a GL call.
                                        eglHelper.glView.glThread.currentGL.glEnable(1);
                                    }
                                    valid = eglHelper.egl.eglGetError() == EGL10.EGL_SUCCESS;
                                }
                                if (!valid) {
                                    this.eglHelper.destroy();

                                    // This will make sure that we create a new EGLContext on next iteration.
                                    eglContextCreated = false;
                                }
                            }
                            // This thread may create the context if no thread owns it, or if it is
                            // the owner itself; it then claims ownership. If another thread owns
                            // it, this thread goes on only when canUseGL is set; otherwise it
                            // waits and tries again on a later pass.
                            if (!eglContextCreated) {
                                GLThreadManager manager = GLSurfaceView.threadManager;
                                boolean eglinitialized = true;
                                if (manager.owner != this
                                        && manager.owner != null) {
                                    eglinitialized = false;
                                    manager.checkDriverOnce();
                                    if (manager.canUseGL) {
                                        eglinitialized = true;
                                    }
                                } else {
                                    manager.owner = this;
                                    manager.notifyAll();
                                }
                                if (eglinitialized) {
                                    // Initialize connection to the display surface
                                    eglContextCreated = true;

                                    // The display, initialization, config and context follow in
                                    // this order, each step needing the one before. Any failure
                                    // throws, which ends the thread through the finally cleanup.
                                    eglHelper.egl = (EGL10) EGLContext.getEGL();

                                    eglHelper.eglDisplay = eglHelper.egl
                                            .eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

                                    if (eglHelper.eglDisplay == EGL10.EGL_NO_DISPLAY) {
                                        throw new RuntimeException("eglGetDisplay failed");
                                    }

                                    // eglInitialize writes the major and minor EGL version into
                                    // this array.
                                    int[] version = new int[2];
                                    if (!eglHelper.egl.eglInitialize(
                                            eglHelper.eglDisplay, version)) {

                                        throw new RuntimeException("eglInitialize failed");
                                    }
                                    eglHelper.eglConfig = eglHelper.glView.eglConfigChooser.chooseConfig(
                                            eglHelper.egl, eglHelper.eglDisplay);

                                    eglHelper.eglContext = eglHelper.glView.eglContextFactory.createContext(
                                            eglHelper.egl, eglHelper.eglDisplay, eglHelper.eglConfig);

                                    if (eglHelper.eglContext == null || eglHelper.eglContext == EGL10.EGL_NO_CONTEXT) {
                                        eglHelper.throwEglException("createContext");
                                    }

                                    // The window surface is created later, outside the lock.
                                    eglHelper.eglSurface = null;
                                    GLSurfaceView.threadManager.notifyAll();
                                }
                            }
                            // A new surface always leads to onSurfaceCreated followed by
                            // onSurfaceChanged.
                            if (eglContextCreated && !eglSurfaceCreated) {
                                eglSurfaceCreated = true;
                                createSurface = true;
                                resizeNeeded = true;
                            }

                            if (eglSurfaceCreated) {
                                // A size change is copied into w and h while the lock is held, and
                                // this frame asks to be reported; without a size change, the
                                // pending render request is simply used up.
                                if (glView.sizeChanged) {
                                    resizeNeeded = true;
                                    w = width;
                                    h = height;
                                    wantRenderNotification = true;
                                    glView.sizeChanged = false;
                                } else {
                                    renderPending = false;
                                }
                                GLSurfaceView.threadManager.notifyAll();
                                // Leaves the wait loop so drawing happens outside the lock.
                                break;
                            }
                        }
                        // Nothing to do yet, so the thread waits for another thread to change the
                        // state and call notifyAll.
                        GLSurfaceView.threadManager.wait();
                    }
                }
                // The event runs without the threadManager lock held.
                if (event != null) {
                    event.run();
                    event = null;
                } else {
                    // Drawing happens only when readyToRender is set and GLState.renderState is
                    // nonzero. A requested render notification is still passed on when nothing was
                    // drawn.
                    if (readyToRender && GLState.renderState != 0) {
                        if (createSurface && GLState.renderState != 0) {
                            SurfaceHolder holder = glView.getHolder();

                            // Any earlier surface is unbound and destroyed before a new window
                            // surface is created for the view's holder.
                            if (eglHelper.eglSurface != null
                                    && eglHelper.eglSurface != EGL10.EGL_NO_SURFACE) {
                                eglHelper.egl.eglMakeCurrent(eglHelper.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                                eglHelper.glView.eglWindowSurfaceFactory.destroySurface(eglHelper.egl, eglHelper.eglDisplay, eglHelper.eglSurface);
                            }
                            EGLSurface newEglSurface = eglHelper.glView.eglWindowSurfaceFactory.createWindowSurface(eglHelper.egl, eglHelper.eglDisplay, eglHelper.eglConfig, holder);

                            eglHelper.eglSurface = newEglSurface;

                            if (newEglSurface == null || newEglSurface == EGL10.EGL_NO_SURFACE) {
                                eglHelper.throwEglException("createWindowSurface");
                            }

                            // Before we can issue GL commands, we need to make sure
                            // the context is current and bound to a surface.
                            if (!eglHelper.egl.eglMakeCurrent(eglHelper.eglDisplay, newEglSurface, newEglSurface, eglHelper.eglContext)) {
                                eglHelper.throwEglException("eglMakeCurrent");
                            }

                            // The GL object comes from the context. It is replaced by the
                            // wrapper's GL if a wrapper is set, and then wrapped again for
                            // debugging.
                            GL gl2 = eglHelper.eglContext.getGL();

                            if (GLSurfaceView.getGlWrapper(eglHelper.glView) != null) {
                                gl2 = GLSurfaceView.getGlWrapper(eglHelper.glView).getGL();
                            }

                            // Debug flags: 1 checks GL errors, 2 logs GL calls.
                            if ((GLSurfaceView.getDebugFlags(eglHelper.glView) & 3) != 0) {
                                int debugFlags = 0;
                                LogWriter logWriter = null;
                                if ((GLSurfaceView.getDebugFlags(eglHelper.glView) & 1) != 0) {
                                    debugFlags |= GLDebugHelper.CONFIG_CHECK_GL_ERROR;
                                }
                                if ((GLSurfaceView.getDebugFlags(eglHelper.glView) & 2) != 0) {
                                    logWriter = new LogWriter();
                                }
                                gl2 = GLDebugHelper.wrap(gl2, debugFlags, logWriter);
                            }

                            gl = (GL10) gl2;

                            // The manager runs its driver check only once, and it needs the
                            // context that was made current just above.
                            GLSurfaceView.threadManager.checkGLDriver(gl);
                            // Stored so the context probe in the locked section can issue a GL
                            // call on it.
                            currentGL = gl;

                            renderer.onSurfaceCreated(gl, eglHelper.eglConfig);

                            createSurface = false;
                        }

                        // Uses the size copied under the lock, not the current width and height.
                        if (resizeNeeded && GLState.renderState != 0) {
                            new StringBuilder("onSurfaceChanged(").append(w).append(", ").append(h).append(")");
                            renderer.onSurfaceChanged(gl, w, h);
                            resizeNeeded = false;
                        }

                        // A renderState of 1 is raised to 2 before onDrawFrame, so that frame is
                        // drawn and then swapped like any later one.
                        if (GLState.renderState == 1) {
                            GLState.renderState++;

                            renderer.onDrawFrame(gl);
                        } else if (GLState.renderState != 0) {
                            renderer.onDrawFrame(gl);
                        }

                        if (GLState.renderState != 0 && GLState.renderState != 1) {
                            try {
                                eglHelper.egl.eglSwapBuffers(eglHelper.eglDisplay, eglHelper.eglSurface);
                                // If the context was lost at the swap, the surface is released
                                // under the lock, so the next ready pass checks the context and
                                // builds a new surface. Exceptions thrown by the swap are caught
                                // and dropped.
                                if (eglHelper.egl.eglGetError() == EGL11.EGL_CONTEXT_LOST) {
                                    new StringBuilder("egl surface lost tid=").append(getId());
                                    synchronized (GLSurfaceView.threadManager) {
                                        stopEglSurfaceLocked();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    // renderComplete is set on the next locked pass, not here, so the lock is not
                    // taken again.
                    if (wantRenderNotification) {
                        doRenderNotification = true;
                    }
                }
            }
        } finally {
            /*
             * clean-up everything...
             */
            currentGL = null;
            // Runs on every exit, whether a normal return, an exception or an interrupt: the
            // surface, ownership and all EGL objects are released under the lock.
            synchronized (GLSurfaceView.threadManager) {
                stopEglSurfaceLocked();
                eglHelper.destroy();
            }
        }
    }

    @Override
    public final void run() {
        setName("GLThread " + getId());
        new StringBuilder("starting tid=").append(getId());

        try {
            // An interrupt during a wait ends the thread quietly. Every exit path reaches
            // threadExiting, which sets exited and wakes onWindowResize waiters.
            guardedRun();
        } catch (InterruptedException e) {
            return;
        } finally {
            GLSurfaceView.threadManager.threadExiting(this);
        }
    }
}
