/*
 * Draws into an OffscreenImage in Robolectric's native graphics mode and reads the pixels back.
 * The tests check that text appears in the chosen colour, that getPixels honours offset, stride
 * and region, that colour components are range checked, and that the default Pen sets up a Paint.
 */
package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import javax.microedition.view.CanvasGraphics;
import javax.microedition.view.OffscreenImage;
import javax.microedition.view.Pen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTextTest {
    /**
     * Counts exact ARGB matches over the whole 64x32 image; anti-aliased edge pixels do not match
     * the pure colour, so the caller asks only for more than five.
     */
    private static int countColour(OffscreenImage image, int colour) {
        int[] pixels = new int[64 * 32];
        image.getPixels(pixels, 0, 64, 0, 0, 64, 32);
        int count = 0;
        for (int pixel : pixels) {
            count += pixel == colour ? 1 : 0;
        }
        return count;
    }

    @Test
    public void textDrawnOnAnOffscreenImageCanBeReadBack() {
        OffscreenImage image = OffscreenImage.create(64, 32);
        CanvasGraphics graphics = image.getGraphics();
        graphics.setColor(255, 0, 0);
        graphics.drawString("Hi", 0, 0, 0);
        assertTrue(countColour(image, 0xffff0000) > 5);
        // A second getGraphics call returns an object equal to the first.
        assertEquals(image.getGraphics(), graphics);

        // The right half, after one kept entry: no text there.
        int[] region = new int[1 + 32 * 32];
        // Index 0 is a sentinel: the read starts at offset 1 with stride 32 and covers x 32 to 63,
        // and it must leave the sentinel at 7.
        region[0] = 7;
        image.getPixels(region, 1, 32, 32, 0, 32, 32);
        assertEquals(7, region[0]);
        assertFalse(java.util.Arrays.stream(region).anyMatch(pixel -> pixel == 0xffff0000));
    }

    @Test
    public void colourAndPenRules() {
        CanvasGraphics graphics = OffscreenImage.create(8, 8).getGraphics();
        try {
            // 256 is one past the 0 to 255 range of a component.
            graphics.setColor(256, 0, 0);
            throw new AssertionError("256 accepted");
        } catch (IllegalArgumentException expected) {
        }
        Paint paint = new Paint();
        Pen.defaultPen().applyTo(paint);
        assertEquals(1f, paint.getStrokeWidth(), 0f);
        assertEquals(Paint.Cap.SQUARE, paint.getStrokeCap());
        graphics.applyPen(null);
    }
}
