package javax.microedition.view;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The EGL objects of one GLThread. GLThread fills them; this class releases them.
 */
final class EglHelper {
    EGL10 egl;
    EGLDisplay eglDisplay;
    EGLConfig eglConfig;
    EGLContext eglContext;
    EGLSurface eglSurface;
    final GLSurfaceView glView;

    EglHelper(GLSurfaceView view) {
        glView = view;
    }

    /** Destroys the context and ends the display connection, if they were made. */
    void destroy() {
        if (eglContext != null) {
            glView.eglContextFactory.destroyContext(egl, eglDisplay, eglContext);
            eglContext = null;
        }
        if (eglDisplay != null) {
            egl.eglTerminate(eglDisplay);
            eglDisplay = null;
        }
    }

    void throwEglException(String function) {
        throw new RuntimeException(function + " failed: EGL error 0x" + Integer.toHexString(egl.eglGetError()));
    }
}
