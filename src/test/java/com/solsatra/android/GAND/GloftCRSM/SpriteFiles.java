package com.solsatra.android.GAND.GloftCRSM;

import java.io.ByteArrayOutputStream;

/** Test helper: sprite files made by hand in TileMap's format. */
final class SpriteFiles {
    private SpriteFiles() {
    }

    /** Little-endian writer for the sprite format. */
    static final class Writer {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Writer bytes(int... values) {
            for (int value : values) {
                out.write(value);
            }
            return this;
        }

        Writer shorts(int... values) {
            for (int value : values) {
                bytes(value & 0xFF, value >> 8 & 0xFF);
            }
            return this;
        }

        Writer ints(int... values) {
            for (int value : values) {
                shorts(value & 0xFFFF, value >>> 16);
            }
            return this;
        }
    }

    /** Header, modules, frame modules and frames: flags 0x2 (byte origins), 0x1000 (bounds measured), 0x400000 (second flags). */
    static Writer header(Writer w, int flags2) {
        return w.shorts(0).ints(0x400000 | 0x1000 | 0x2, flags2);
    }

    /**
     * A 6x2 palette image with two palettes of three colours. Modules: 0 (0,0 4x2), 1 (4,0 2x2)
     * and 2, a marker. Frame 0: module 0 at (0,0), 1 at (4,0), the marker at (3,1); frame 1:
     * module 0 mirrored across at (-2,1). Animation 0: frame 0 for 3 ticks, frame 1 for 5 at (1,2), frame 0 for 2; animations 1 to 4: frame 0 for 1.
     */
    static byte[] paletteSprite() {
        Writer w = header(new Writer(), 0x100000);
        w.shorts(3).bytes(0, 0, 0, 4, 2).bytes(0, 4, 0, 2, 2).bytes(253, 0, 0);
        w.shorts(4).bytes(0, 0, 0, 0).bytes(1, 4, 0, 0).bytes(2, 3, 1, 0).bytes(0, -2 & 0xFF, 1, 1);
        w.shorts(5).bytes(3).shorts(0).bytes(1).shorts(3).bytes(1).shorts(3).bytes(1).shorts(3).bytes(1).shorts(3);
        w.shorts(4).bytes(0, 3, 0, 0, 0).bytes(1, 5, 1, 2, 0).bytes(0, 2, 0, 0, 0).bytes(0, 1, 0, 0, 0);
        w.shorts(5).bytes(3).shorts(0).bytes(1).shorts(3).bytes(1).shorts(3).bytes(1).shorts(3).bytes(1).shorts(3);
        w.shorts(-30584, 22018).bytes(1, 2, 3);
        w.ints(0x00FF00FF, 0xFFFF0000, 0xFF0000FF).ints(0x00FF00FF, 0xFF00FF00, 0xFFFFFF00);
        w.shorts(6, 2).ints(12).bytes(1, 1, 1, 1, 2, 2, 1, 1, 1, 1, 2, 2);
        return w.out.toByteArray();
    }
}
