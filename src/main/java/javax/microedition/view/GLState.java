package javax.microedition.view;

/**
 * Whether frames are drawn: 0 draws none, 1 is the first frame after the start, later values draw.
 */
public final class GLState {
    public static volatile int renderState;

    private GLState() {
    }
}
