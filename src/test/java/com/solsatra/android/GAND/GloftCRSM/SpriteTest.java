package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Sprite files made by hand, loaded and drawn by TileMap through GLLib onto a recording GLES20. */
@RunWith(GameTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class SpriteTest {
    private final DrawTarget target = new DrawTarget(320, 240);

    @Before
    public void setUp() {
        RecordingGLES20.reset();
        GLLib.opFlags = 0;
    }

    private static void assertQuad(RecordingGLES20.Draw draw, float left, float top, float right, float bottom) {
        assertEquals(GLES20.GL_TRIANGLE_STRIP, draw.mode);
        assertArrayEquals(new float[] {left, top, right, top, left, bottom, right, bottom},
                new float[] {draw.at(0, 0), draw.at(0, 1), draw.at(1, 0), draw.at(1, 1), draw.at(2, 0), draw.at(2, 1), draw.at(3, 0), draw.at(3, 1)}, 0.001f);
    }

    /** The source region as (u, v) at the top-left and bottom-right corners of the drawn quad. */
    private static void assertSource(RecordingGLES20.Draw draw, float u0, float v0, float u1, float v1) {
        assertArrayEquals(new float[] {u0, v0, u1, v1}, new float[] {draw.at(0, 2), draw.at(0, 3), draw.at(3, 2), draw.at(3, 3)}, 0.001f);
    }

    @Test
    public void paletteSpriteLoadsMeasuresAndDraws() {
        TileMap sprite = new TileMap();
        sprite.renderMode = 1;
        sprite.load(SpriteFiles.paletteSprite(), 0);

        int[] rect = new int[4];
        sprite.measureCell(rect, 0, 0, 0, 0);
        assertArrayEquals(new int[] {0, 0, 6, 2}, rect);
        sprite.measureCell(rect, 1, 0, 0, 0);
        assertArrayEquals(new int[] {-2, 1, 2, 3}, rect);
        assertEquals(1, sprite.countMatchingCells(0, -1));
        assertArrayEquals(new int[] {3, 1}, sprite.getCellBoxes(0, null, 0, -1));

        // Index texture 1 with palette 2 for the first palette; the second shares 1 with palette 3.
        sprite.setCurrentFrame(1);
        sprite.drawFrame(target, 0, 10, 20, 0);
        assertEquals(2, RecordingGLES20.draws.size());
        RecordingGLES20.Draw left = RecordingGLES20.draws.get(0);
        assertEquals(1, left.texture);
        assertEquals(3, left.palette);
        assertQuad(left, 10, 20, 14, 22);
        assertSource(left, 0, 0, 4 / 6f, 1);
        assertQuad(RecordingGLES20.draws.get(1), 14, 20, 16, 22);
        assertSource(RecordingGLES20.draws.get(1), 4 / 6f, 0, 1, 1);

        // Frame 1 mirrors module 0: the same source, read right to left.
        sprite.drawFrame(target, 1, 10, 20, 0);
        RecordingGLES20.Draw mirrored = RecordingGLES20.draws.get(2);
        assertQuad(mirrored, 8, 21, 12, 23);
        assertSource(mirrored, 4 / 6f, 0, 0, 1);

        // Op 18 at 200 %: sizes and offsets double; op 12 sets the alpha.
        GLLib.beginOp(18, true);
        GLLib.setOpParam(18, 1, 200);
        GLLib.beginOp(12, true);
        GLLib.setOpParam(12, 1, 51);
        sprite.drawFrame(target, 0, 10, 20, 0);
        GLLib.endOp(12, false);
        GLLib.endOp(18, false);
        assertQuad(RecordingGLES20.draws.get(3), 10, 20, 18, 24);
        assertQuad(RecordingGLES20.draws.get(4), 18, 20, 22, 24);
        assertEquals(0.2f, RecordingGLES20.draws.get(4).at(0, 7), 0.001f);

        // The animation's second frame: frame 1 at its offset (1, 2).
        sprite.drawAnimCell(target, 0, 1, 10, 20, 0);
        assertQuad(RecordingGLES20.draws.get(5), 9, 23, 13, 25);

        // A recorded child of two sprites' frames: each sprite's two quads drawn as four triangles
        // with its own textures, the ones a direct draw binds.
        TileMap other = new TileMap();
        other.renderMode = 1;
        other.load(SpriteFiles.paletteSprite(), 0);
        other.drawFrame(target, 0, 0, 0, 0);
        RecordingGLES20.Draw direct = RecordingGLES20.draws.get(6);
        int child = sprite.addChild();
        sprite.drawFrame(target, 0, 0, 0, 0);
        other.drawFrame(target, 0, 0, 0, 0);
        sprite.setChild();
        assertEquals(8, RecordingGLES20.draws.size());
        sprite.drawChild(child);
        RecordingGLES20.Draw batch = RecordingGLES20.draws.get(8);
        assertEquals(GLES20.GL_TRIANGLES, batch.mode);
        assertEquals(12, batch.count);
        assertEquals(1, batch.texture);
        assertEquals(3, batch.palette);
        RecordingGLES20.Draw second = RecordingGLES20.draws.get(9);
        assertEquals(12, second.count);
        assertArrayEquals(new int[] {direct.texture, direct.palette}, new int[] {second.texture, second.palette});

        sprite.release();
        assertTrue(RecordingGLES20.deleted.containsAll(java.util.Arrays.asList(1, 2, 3)));
    }

    @Test
    public void runLengthFrameWithAlphaDecodesIntoItsAtlasPlace() {
        // One 2x2 module at (1, 1) of a 4x4 atlas: format -22976 with two colours, four pixels of
        // colour 1 (run byte 3 << 1 | 1), then an alpha run of four at 0x80.
        SpriteFiles.Writer w = SpriteFiles.header(new SpriteFiles.Writer(), 0x800000);
        w.shorts(1).bytes(0, 1, 1, 2, 2);
        w.shorts(1).bytes(0, 0, 0, 0);
        w.shorts(1).bytes(1).shorts(0);
        w.shorts(0).shorts(0);
        w.bytes(0).shorts(4, 4).bytes(1).shorts(-30584, -22976).bytes(2).ints(0xFF000000, 0xFFFF0000);
        w.shorts(1).shorts(4).bytes(7, 254, 4, 0x80).shorts(0);
        RecordingGLES20.lastImage = null;
        new TileMap().load(w.out.toByteArray(), 0);
        // Uploaded with red and blue swapped: 0x80FF0000 becomes 0x800000FF.
        int[] image = RecordingGLES20.lastImage;
        assertArrayEquals(new int[] {0x800000FF, 0x800000FF, 0x800000FF, 0x800000FF}, new int[] {image[5], image[6], image[9], image[10]});
    }

    @Test
    public void shapeCellsTakePaletteColoursAndTheAlphaOp() {
        // Module 0 fills 2x2 with colour 200 of palette 0, module 1 with opaque green; palette
        // entry i of the 256 is 0xFF0000ii.
        SpriteFiles.Writer w = SpriteFiles.header(new SpriteFiles.Writer(), 0x100000 | 0x400000);
        w.shorts(2).bytes(254, 1, 0, 200, 2, 2).bytes(254, 0).ints(0xFF00FF00).bytes(2, 2);
        w.shorts(2).bytes(0, 0, 0, 0).bytes(1, 0, 0, 0);
        w.shorts(2).bytes(1).shorts(0).bytes(1).shorts(1);
        w.shorts(0).shorts(0);
        w.shorts(-30584, 22018).bytes(1, 1, 0);
        for (int i = 0; i < 256; i++) {
            w.ints(0xFF000000 | i);
        }
        w.shorts(1, 1).ints(1).bytes(0);
        TileMap shapes = new TileMap();
        shapes.load(w.out.toByteArray(), 0);
        shapes.drawFrame(target, 0, 10, 20, 0);
        assertEquals(200 / 255f, RecordingGLES20.draws.get(0).at(0, 6), 0.001f);
        // Op 12 at 51 makes the opaque fill 20 % opaque.
        GLLib.beginOp(12, true);
        GLLib.setOpParam(12, 1, 51);
        shapes.drawFrame(target, 1, 10, 20, 0);
        GLLib.endOp(12, false);
        assertEquals(0.2f, RecordingGLES20.draws.get(1).at(0, 7), 0.001f);
    }

    /**
     * A font: module 0 a marker, module 1 a 2x2 glyph image. Frame 0 holds the metrics (markers
     * at y -2, 8, 10); frames 1 to 4 are the default glyph and 'A', 'B', ' ', each a marker whose
     * x is the advance (5, 6, 7, 3) and, but for the space, the image at (0, 0).
     */
    private static TileMap font() {
        SpriteFiles.Writer w = SpriteFiles.header(new SpriteFiles.Writer(), 0x100000);
        w.shorts(2).bytes(253, 0, 0).bytes(0, 0, 0, 2, 2);
        w.shorts(10).bytes(0, 0, -2 & 0xFF, 0).bytes(0, 0, 8, 0).bytes(0, 0, 10, 0);
        for (int advance : new int[] {5, 6, 7}) {
            w.bytes(0, advance, 0, 0).bytes(1, 0, 0, 0);
        }
        w.bytes(0, 3, 0, 0);
        w.shorts(5).bytes(3).shorts(0).bytes(2).shorts(3).bytes(2).shorts(5).bytes(2).shorts(7).bytes(1).shorts(9);
        w.shorts(0).shorts(0);
        w.shorts(-30584, 22018).bytes(1, 1, 2).ints(0, 0xFFFFFFFF).shorts(2, 2).ints(4).bytes(1, 1, 1, 1);
        TileMap font = new TileMap();
        font.load(w.out.toByteArray(), 0);
        // Two buckets: 'B' and ' ' in bucket 0, 'A' in bucket 1.
        font.setCharMap(new int[] {2, 'B', 3, 'A', 2, 0, 1, ' ', 4});
        return font;
    }

    @Test
    public void fontMeasuresBreaksAndDrawsText() {
        TileMap font = font();
        font.measureText("AB A", null);
        assertEquals(22, TileMap.textWidth);
        assertEquals(10, TileMap.textHeight);
        font.measureText("A\nB", null);
        assertEquals(7, TileMap.textWidth);
        assertEquals(22, TileMap.textHeight);
        font.measureText("", null);
        assertEquals(0, TileMap.textWidth);
        assertEquals(10, TileMap.textHeight);
        // A character missing from the map is the default glyph, frame 1.
        assertEquals(1, font.getGlyphId('C'));
        font.measureText("C", null);
        assertEquals(5, TileMap.textWidth);

        // breakLines fills one shared buffer. Past 15 pixels the line breaks at the space: "AB" (13) and "A" (6).
        assertEquals(1, font.breakLines("", 15, false)[0]);
        short[] lines = font.breakLines("AB A", 15, false);
        assertEquals(2, lines[0]);
        assertArrayEquals(new short[] {0, 2, 13, 3, 1, 6}, new short[] {lines[1], lines[2], lines[3], lines[6], lines[7], lines[8]});

        // Glyph images advance by 6 from x 10, lowered by the 2-pixel top; the second line lies 12 lower.
        font.drawString(target, "AB", 10, 20, 0);
        assertQuad(RecordingGLES20.draws.get(0), 10, 22, 12, 24);
        assertQuad(RecordingGLES20.draws.get(1), 16, 22, 18, 24);
        font.drawLines(target, "AB A", lines, 10, 20, 0, 0, 0, 0);
        assertEquals(5, RecordingGLES20.draws.size());
        assertQuad(RecordingGLES20.draws.get(4), 10, 34, 12, 36);

        // \u0002 and a glyph id, here frame 3 ('B', 7), measure and wrap as that glyph.
        lines = font.breakLines("AB\u0002\u0003", 15, false);
        assertArrayEquals(new short[] {2, 0, 2, 13, 2, 2, 7}, new short[] {lines[0], lines[1], lines[2], lines[3], lines[6], lines[7], lines[8]});
    }
}
