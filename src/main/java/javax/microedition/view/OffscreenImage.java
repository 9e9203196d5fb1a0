package javax.microedition.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap-backed image that can be drawn on through a {@link CanvasGraphics}.
 */
public final class OffscreenImage {
  private static boolean configured = false;

	/**
	 * When true, new images are created as {@link android.graphics.Bitmap.Config#RGB_565}
	 * instead of {@link android.graphics.Bitmap.Config#ARGB_8888}.
	 */
	public static boolean preferRgb565 = false;

  private CanvasGraphics graphics;

	/**
	 * The save count returned by the last {@link Canvas#save()} in {@link #getGraphics()}.
	 */
	private int saveCount;

  private Bitmap bitmap;

	private OffscreenImage(Bitmap bitmap) {
    this.bitmap = bitmap;
    bitmap.getWidth();
    bitmap.getHeight();
  }

	/**
	 * @return a new offscreen image which can be drawn on via {@link #getGraphics()}
	 *
	 * @see #preferRgb565
	 */
	public static OffscreenImage create(int width, int height) {
    // The flag is read only here, so changing it does not affect images already created. RGB_565
    // stores no alpha.
    return new OffscreenImage(Bitmap.createBitmap(width, height, preferRgb565 ?
        Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888));
  }

	/**
	 * Copies the region at (x, y) of the bitmap into the array from offset on.
	 */
	public void getPixels(int[] data, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(data, offset, scanlength, x, y, width, height);
	}

	@Override
	public boolean equals(Object o) {
		// Equality is identity, as in Object.
		return super.equals(o);
	}

	/**
	 * @return the graphics implementation for the offscreen bitmap
	 *
	 * @throws IllegalStateException if this is a read-only bitmap
	 */
	public CanvasGraphics getGraphics() {
    // A Canvas can only draw into a mutable bitmap. Bitmaps made by create are mutable.
    if (!bitmap.isMutable()) {
			throw new IllegalStateException();
		}
    // The same CanvasGraphics is returned on every call. Restoring to the previous save drops
    // clips and transforms left by the last user. save() returns at least 1, so every call after
    // the first restores.
    if (graphics == null) {
			graphics = new CanvasGraphics(new Canvas(bitmap));
    } else if (saveCount > 0) {
      // Restore the canvas state saved by the previous call.
      graphics.canvas.restoreToCount(saveCount);
    }
    // Save the canvas state so the next call can restore it.
    saveCount = graphics.canvas.save();
    return graphics;
  }
}
