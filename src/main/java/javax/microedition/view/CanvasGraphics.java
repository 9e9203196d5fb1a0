/*
 * Wraps an Android Canvas with one shared Paint. setColor and applyPen both write into that Paint,
 * and drawString draws with it, so a colour or pen set earlier stays in effect for later draws
 * until it is replaced.
 */
package javax.microedition.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Drawing on an Android {@link Canvas}.
 */
public final class CanvasGraphics {
    private Paint paint;
    private int color;
    public Canvas canvas;

    public CanvasGraphics() {
        init();
    }

    public CanvasGraphics(Canvas view) {
        canvas = view;
        view.getWidth();
        view.getHeight();
        view.getWidth();
        view.getHeight();
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setDither(false);
        paint.setStrokeWidth(1);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        Pen.defaultPen();
        new RectF();
        new Path();
    }

    public final void setColor(int r, int g, int b) {
        // Rejects any component outside 0..255. OR-ing the three and shifting right by 8 is
        // nonzero if any of them has a bit above bit 7 or is negative; for example, r=256 gives 1.
        if (((r | g | b) >> 8) != 0) {
            throw new IllegalArgumentException();
        }
        // Packs the components as 0xRRGGBB, so (255, 128, 0) gives 0xFF8000; the Paint gets this
        // value with full alpha OR-ed on.
        color = (r << 16) | (g << 8) | b;
        paint.setColor(0xff000000 | color);
    }

    public final void applyPen(Pen pen) {
        if (pen == null) {
            pen = Pen.defaultPen();
        }
        pen.applyTo(paint);
    }

    /**
     * Draws the text at the top left corner of the canvas.
     */
    public final void drawString(String str, int offx, int offy, int rasterOptions) {
        int len = str.length();
        paint.setTextAlign(Paint.Align.LEFT);
        // ascent() is negative above the baseline, so negating it places the baseline low enough
        // for the text's top to sit at y = 0.
        int y = (int) (0 - paint.ascent());
        Canvas c = canvas;
        Paint p = paint;
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        c.drawText(str, 0, len, 0, y, p);
    }
}
