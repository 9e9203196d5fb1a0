/*
 * Stand-in hook (Robolectric shadow): EGLContext.getEGL() hands out the EGL stand-in, since no
 * EGL driver exists under Robolectric. Registered in robolectric.properties.
 */
package stubs.egl;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGLContext;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EGLContext.class)
public class ShadowEGLContext {
    /** The real one loads the native EGL, which does not exist here. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static EGL getEGL() {
        return StubEgl.INSTANCE;
    }
}
