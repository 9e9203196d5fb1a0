package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** TileAnim's animation player and tile layers over the hand-made palette sprite. */
@RunWith(GameTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class AnimationTest {
    private final DrawTarget target = new DrawTarget(32, 16);
    private TileMap sprite;

    @Before
    public void setUp() {
        RecordingGLES20.reset();
        GLLib.graphics = target;
        sprite = new TileMap();
        sprite.load(SpriteFiles.paletteSprite(), 0);
    }

    /** Advances by one frame's time (duration x 40); the step shows on the call after. */
    private static void advance(TileAnim anim, int ticks) {
        anim.advanceFrame(ticks * 40);
    }

    @Test
    public void sequenceStepsLoopsAndFinishes() {
        TileAnim anim = new TileAnim();
        anim.setTileMap(sprite);
        anim.setSequence(0, 2);
        assertEquals(3, anim.getFrameCount());
        advance(anim, 3);
        advance(anim, 5);
        assertEquals(1, anim.frameIndex);
        assertEquals(1, anim.getCurrentSprite());
        // Asking again for the running sequence changes nothing.
        anim.setSequence(0, 2);
        assertEquals(1, anim.frameIndex);
        advance(anim, 2);
        assertEquals(2, anim.frameIndex);
        advance(anim, 3);
        assertEquals("second loop", 0, anim.frameIndex);
        assertFalse(anim.isFinished());
        advance(anim, 5);
        advance(anim, 2);
        advance(anim, 1);
        assertTrue(anim.isFinished());

        anim.x = 10;
        anim.y = 20;
        anim.setSequence(0, 0);
        for (int i = 0; i < 50; i++) {
            advance(anim, 3);
        }
        assertFalse("endless", anim.isFinished());
        for (int i = 0; i < 20; i++) {
            anim.randomizeFrame();
            assertTrue(anim.frameIndex >= 0 && anim.frameIndex < 3);
        }
        anim.setFrame(1);
        anim.drawCurrentFrame();
        RecordingGLES20.Draw draw = RecordingGLES20.draws.get(0);
        assertEquals("frame 1 at the cell's offset (1, 2), mirrored module at (-2, 1)", 9, draw.at(0, 0), 0.001f);
        assertEquals(23, draw.at(0, 1), 0.001f);
    }

    /** A 3x2 layer of 16-pixel tiles: frames 0, 1, empty / 1, 0, 1. */
    private static void layer(TileMap sprite) {
        TileAnim.init(32, 16, 16, 16);
        byte[] header = {3, 0, 2, 0};
        byte[] tiles = {0, 0, 1, 0, -1, -1, 1, 0, 0, 0, 1, 0};
        TileAnim.initTile(0, header, tiles, new byte[6], sprite, 0, 0, 0, 0);
    }

    @Test
    public void tileLayerReadsScrollsAndDraws() {
        layer(sprite);
        assertEquals(1, TileAnim.getTileAt(0, TileAnim.tileToX(20), TileAnim.tileToY(5)));
        assertEquals("empty", 65535, TileAnim.getTileAt(0, TileAnim.tileToX(40), 0));
        assertEquals(0, TileAnim.getTileAt(0, 1, TileAnim.tileToY(31)));

        // The view's three columns (one more for partial tiles): frame 0 is two quads, frame 1 one.
        TileAnim.drawTile(target, 0, 0, 0);
        assertEquals(7, RecordingGLES20.draws.size());
        assertEquals(0, RecordingGLES20.draws.get(0).at(0, 0), 0.001f);
        assertEquals(14, RecordingGLES20.draws.get(2).at(0, 0), 0.001f);

        // Wrapping: one tile on, the first column is column 1, and column 0 follows column 2.
        TileAnim.setTileOffset(0, 16, 0);
        RecordingGLES20.reset();
        TileAnim.drawTile(target, 0, 0, 0);
        assertEquals(-2, RecordingGLES20.draws.get(0).at(0, 0), 0.001f);
        assertEquals(7, RecordingGLES20.draws.size());

        // Clamped (flag 16): the view stays inside the 48-pixel map.
        TileAnim.tileState[0][13] |= 16;
        TileAnim.setTileOffset(0, -10, 0);
        assertEquals(0, TileAnim.tileState[0][11]);
        TileAnim.setTileOffset(0, 100, 0);
        assertEquals(15, TileAnim.tileState[0][11]);

        // Cached: the whole layer's seven quads in one batch, drawn as triangles over the view.
        GameScreen.viewWidthFixed = 32 << 12;
        GameScreen.viewHeightFixed = 16 << 12;
        TileAnim.buildTileCache(0);
        RecordingGLES20.reset();
        TileAnim.drawTile(target, 0, 0, 0);
        assertEquals(android.opengl.GLES20.GL_TRIANGLES, RecordingGLES20.draws.get(0).mode);
        assertEquals(42, RecordingGLES20.draws.get(0).count);
    }
}
