package javax.microedition.view;

import android.graphics.Paint;

/**
 * Stroke settings for drawing on a canvas.
 */
public final class Pen {
    private static final Pen DEFAULT = new Pen(1, Paint.Cap.SQUARE, Paint.Join.MITER);
    private final float width;
    private final Paint.Cap cap;
    private final Paint.Join join;

    private Pen(float width, Paint.Cap cap, Paint.Join join) {
        this.width = width;
        this.cap = cap;
        this.join = join;
    }

    /** One pixel wide, square caps, mitred joins. */
    public static Pen defaultPen() {
        return DEFAULT;
    }

    public void applyTo(Paint paint) {
        paint.setStrokeWidth(width);
        paint.setStrokeCap(cap);
        paint.setStrokeJoin(join);
    }
}
