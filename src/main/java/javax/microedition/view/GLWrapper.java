/*
 * Supplies a GL object that GLThread uses in place of the context's own.
 */
package javax.microedition.view;

import javax.microedition.khronos.opengles.GL;

public interface GLWrapper {
    GL getGL();
}
