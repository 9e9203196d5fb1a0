/*
 * Turns the sizes a GLSurfaceView asks for into an EGL query. The display first filters configs by
 * red, green, blue, depth and renderable type. Each config it returns is then read back attribute
 * by attribute against the exact and minimum rules.
 */
package javax.microedition.view;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the EGL config whose colour sizes match and whose depth and stencil are at least the
 * ones asked; the first config the display offers when none matches.
 */
class EglConfigChooser {
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private final GLSurfaceView view;
    protected int redSize;
    protected int greenSize;
    protected int blueSize;
    protected int alphaSize;
    protected int depthSize;
    protected int stencilSize;

    EglConfigChooser(GLSurfaceView view, int red, int green, int blue, int alpha, int depth, int stencil) {
        this.view = view;
        redSize = red;
        greenSize = green;
        blueSize = blue;
        alphaSize = alpha;
        depthSize = depth;
        stencilSize = stencil;
    }

    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // Alpha and stencil are left out of the query, so the display may return configs that fail
        // the exact alpha or the minimum stencil test; the loop below drops those. Any client
        // version other than 2 passes 1 as the renderable type.
        int[] spec = { EGL10.EGL_RED_SIZE, redSize, EGL10.EGL_GREEN_SIZE, greenSize, EGL10.EGL_BLUE_SIZE, blueSize,
                EGL10.EGL_DEPTH_SIZE, depthSize, EGL10.EGL_RENDERABLE_TYPE,
                view.clientVersion == 2 ? EGL_OPENGL_ES2_BIT : 1, EGL10.EGL_NONE };
        int[] count = new int[1];
        // The first call passes a null array and only counts the matches, so the array below can
        // be sized; no match at all throws instead of returning null.
        if (!egl.eglChooseConfig(display, spec, null, 0, count) || count[0] <= 0) {
            throw new IllegalArgumentException("no EGL config matches");
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglChooseConfig(display, spec, configs, configs.length, count);
        for (EGLConfig config : configs) {
            if (value(egl, display, config, EGL10.EGL_RED_SIZE) == redSize
                    && value(egl, display, config, EGL10.EGL_GREEN_SIZE) == greenSize
                    && value(egl, display, config, EGL10.EGL_BLUE_SIZE) == blueSize
                    && value(egl, display, config, EGL10.EGL_ALPHA_SIZE) == alphaSize
                    && value(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= depthSize
                    && value(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= stencilSize) {
                return config;
            }
        }
        // Reached when no config passes every test. For example, asking for 8/8/8 with alpha 0 on
        // a display that offers only alpha 8 still returns its first config.
        return configs[0];
    }

    private static int value(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        int[] value = new int[1];
        // An attribute the driver cannot report reads as 0, which fails the exact tests for
        // nonzero sizes and passes a minimum test only when 0 is asked.
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }
}
