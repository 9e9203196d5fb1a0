/*
 * Stand-in for the device's EGL (a device is not rebuilt): under Robolectric no EGL driver
 * exists. It keeps displays, configs, contexts and window surfaces as plain objects so that the
 * game's GLThread runs its real loop, and counts swapped frames. Nothing is drawn: the GL10 of a
 * context only counts the calls it gets.
 */
package stubs.egl;

import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public final class StubEgl implements EGL10 {
    public static final StubEgl INSTANCE = new StubEgl();
    /** Frames swapped, and GL calls made, since the process started. */
    public static final AtomicInteger swaps = new AtomicInteger();
    public static final AtomicInteger glCalls = new AtomicInteger();

    private static final Display DISPLAY = new Display();
    private static final Config[] CONFIGS = {
        new Config(5, 6, 5, 0, 16, 0), new Config(8, 8, 8, 8, 24, 8), new Config(8, 8, 8, 0, 16, 0) };
    private final ThreadLocal<Context> current = new ThreadLocal<>();
    private final ThreadLocal<Integer> error = ThreadLocal.withInitial(() -> EGL_SUCCESS);

    static final class Display extends EGLDisplay {
        boolean initialized;
    }

    static final class Config extends EGLConfig {
        final int[] attributes;

        Config(int red, int green, int blue, int alpha, int depth, int stencil) {
            attributes = new int[] { EGL_RED_SIZE, red, EGL_GREEN_SIZE, green, EGL_BLUE_SIZE, blue,
                EGL_ALPHA_SIZE, alpha, EGL_DEPTH_SIZE, depth, EGL_STENCIL_SIZE, stencil, EGL_RENDERABLE_TYPE, 5 };
        }

        int get(int attribute) {
            for (int i = 0; i < attributes.length; i += 2) {
                if (attributes[i] == attribute) {
                    return attributes[i + 1];
                }
            }
            return -1;
        }
    }

    static final class Context extends EGLContext {
        private final GL gl = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    glCalls.incrementAndGet();
                    Class<?> type = method.getReturnType();
                    if (type == String.class) {
                        return "stand-in";
                    }
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                });

        @Override
        public GL getGL() {
            return gl;
        }
    }

    static final class Surface extends EGLSurface {
        final int width;
        final int height;

        Surface(Rect frame) {
            width = frame == null ? 0 : frame.width();
            height = frame == null ? 0 : frame.height();
        }
    }

    private boolean fail(int code) {
        error.set(code);
        return false;
    }

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return DISPLAY;
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        if (display != DISPLAY) {
            return fail(EGL_BAD_DISPLAY);
        }
        DISPLAY.initialized = true;
        if (majorMinor != null) {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return true;
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
        // The display argument is ignored and the call always succeeds. EGL itself reports
        // EGL_BAD_DISPLAY for a display it does not know.
        DISPLAY.initialized = false;
        return true;
    }

    /** Configs whose every attribute asked for is at least the value asked, in their order. */
    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] configs, int size, int[] count) {
        if (!DISPLAY.initialized) {
            return fail(EGL_NOT_INITIALIZED);
        }
        int found = 0;
        for (Config config : CONFIGS) {
            boolean matches = true;
            for (int i = 0; spec != null && spec[i] != EGL_NONE; i += 2) {
                int have = config.get(spec[i]);
                matches &= spec[i] == EGL_RENDERABLE_TYPE ? (have & spec[i + 1]) == spec[i + 1] : have >= spec[i + 1];
            }
            if (matches) {
                if (configs != null && found < size) {
                    configs[found] = config;
                }
                found++;
            }
        }
        if (count != null) {
            count[0] = configs == null ? found : Math.min(found, size);
        }
        return true;
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        return eglChooseConfig(display, null, configs, size, count);
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        int v = ((Config) config).get(attribute);
        if (v < 0) {
            return fail(EGL_BAD_ATTRIBUTE);
        }
        value[0] = v;
        return true;
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
        if (!DISPLAY.initialized || !(config instanceof Config)) {
            fail(DISPLAY.initialized ? EGL_BAD_CONFIG : EGL_NOT_INITIALIZED);
            return EGL_NO_CONTEXT;
        }
        return new Context();
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        if (current.get() == context) {
            current.remove();
        }
        return true;
    }

    /** A window surface as large as the SurfaceHolder's frame (0 by 0 when it has none). */
    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
        if (!(window instanceof SurfaceHolder)) {
            fail(EGL_BAD_NATIVE_WINDOW);
            return EGL_NO_SURFACE;
        }
        return new Surface(((SurfaceHolder) window).getSurfaceFrame());
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) {
        // A pbuffer is never created here. A device EGL makes one when the config supports pbuffer
        // surfaces.
        fail(EGL_BAD_MATCH);
        return EGL_NO_SURFACE;
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attributes) {
        fail(EGL_BAD_MATCH);
        return EGL_NO_SURFACE;
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        if (context == EGL_NO_CONTEXT) {
            current.remove();
        } else if (!(draw instanceof Surface)) {
            return fail(EGL_BAD_SURFACE);
        } else {
            current.set((Context) context);
        }
        return true;
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        if (!(surface instanceof Surface) || current.get() == null) {
            return fail(EGL_BAD_SURFACE);
        }
        swaps.incrementAndGet();
        try {
            // Every swap sleeps a fixed 16 ms. On a device, swap timing follows the swap interval
            // and the display.
            Thread.sleep(16); // a display's refresh paces the frames
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        Surface s = (Surface) surface;
        if (attribute == EGL_WIDTH || attribute == EGL_HEIGHT) {
            value[0] = attribute == EGL_WIDTH ? s.width : s.height;
            return true;
        }
        return fail(EGL_BAD_ATTRIBUTE);
    }

    @Override
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        // Every context query fails here. EGL answers context attributes such as EGL_CONFIG_ID.
        return fail(EGL_BAD_ATTRIBUTE);
    }

    @Override
    public int eglGetError() {
        int code = error.get();
        error.set(EGL_SUCCESS);
        return code;
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        Context context = current.get();
        return context == null ? EGL_NO_CONTEXT : context;
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        return current.get() == null ? EGL_NO_DISPLAY : DISPLAY;
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        // This always returns EGL_NO_SURFACE, even while a context is current. EGL returns the
        // current draw or read surface.
        return EGL_NO_SURFACE;
    }

    @Override
    public String eglQueryString(EGLDisplay display, int name) {
        return name == EGL_VERSION ? "1.4 stand-in" : "stand-in";
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
        return fail(EGL_BAD_NATIVE_PIXMAP);
    }

    @Override
    public boolean eglReleaseThread() {
        current.remove();
        return true;
    }

    @Override
    public boolean eglWaitGL() {
        return true;
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
