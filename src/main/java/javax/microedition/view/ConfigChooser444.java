package javax.microedition.view;

/**
 * Config chooser whose red, green and blue sizes are 5, 6 and 5 bits.
 */
final class ConfigChooser444 extends EglConfigChooser {
    /**
     * The sizes passed to the superclass are replaced by 5, 6 and 5.
     */
    public ConfigChooser444(GLSurfaceView view, boolean withDepth) {
        super(view, 4, 4, 4, 0, withDepth ? 16 : 0, 0);

        redSize = 5;
        greenSize = 6;
        blueSize = 5;
    }
}
