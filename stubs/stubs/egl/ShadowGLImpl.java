/*
 * Stand-in hook (Robolectric shadow): the platform's GL binding loads native code when EGL10's
 * constants are made; no native GL exists under Robolectric, so that load is skipped.
 * Registered in robolectric.properties.
 */
package stubs.egl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gles_jni.GLImpl")
public class ShadowGLImpl {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
