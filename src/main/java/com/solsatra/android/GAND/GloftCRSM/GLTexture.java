/*
 * Wraps GL texture names for two kinds of image. An 8-bit index image is either uploaded here as
 * GL_LUMINANCE or adopted by id, and is paired with a 256-by-1 RGBA palette texture built by
 * uploadPalette. A 32-bit colour array gets a single RGBA texture and no palette. Colour values
 * have their red and blue bytes exchanged before upload. width and height keep the caller's size,
 * while allocatedWidth and allocatedHeight record what was allocated, which is larger after
 * padding.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public final class GLTexture {

    /**
     * Kept as a one-element array because glGenTextures and glDeleteTextures take an array plus
     * offset.
     */
    private int[] textureId;
    /**
     * Stays null for textures built from a colour array; hasPalette and deleteTextures rely on
     * that.
     */
    public int[] paletteTextureId;

    public int width,height;
    /**
     * Size of the GPU storage; equals width and height unless the colour-array constructor padded
     * to aligned sizes.
     */
    public final int allocatedWidth, allocatedHeight;

    /**
     * Adopts a texture name created elsewhere without binding it or uploading to it; it only
     * selects unit 0 and builds the palette.
     */
    public GLTexture(int textureId, int[] p, int width, int height) {
        GLBindings.glActiveTexture(GLES20.GL_TEXTURE0);
        this.textureId = new int[1];
        this.textureId[0] = textureId;
        this.width = this.allocatedWidth = width;
        this.height = this.allocatedHeight = height;

        uploadPalette(p);
    }

    public GLTexture(byte[] sbuff, int[] p, int width, int height) {
        this.textureId = new int[1];
        this.width = this.allocatedWidth = width;
        this.height = this.allocatedHeight = height;
        GLBindings.glActiveTexture(GLES20.GL_TEXTURE0);
        GLBindings.glGenTextures(1, textureId, 0);
        GLBindings.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        GLBindings.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLBindings.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLBindings.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLBindings.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // One byte per texel, so sbuff needs at least width times height bytes; nearest filtering
        // keeps neighbouring index values from being blended.
        GLBindings.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, allocatedWidth, allocatedHeight, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(sbuff));

        uploadPalette(p);
    }

    public GLTexture(int[] rgbArray, int width, int height) {
        textureId = new int[1];
        this.width = width;
        this.height = height;

        GLBindings.glGenTextures(1, textureId, 0);
        GLBindings.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
        GLBindings.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_CLAMP_TO_EDGE);
        GLBindings.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_CLAMP_TO_EDGE);
        GLBindings.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                GLLib.isLinearFilteringEnabled() ? (float) GLES20.GL_LINEAR : (float) GLES20.GL_NEAREST);
        GLBindings.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                GLLib.isLinearFilteringEnabled() ? (float) GLES20.GL_LINEAR : (float) GLES20.GL_NEAREST);

        // Textures whose size does not fit are padded into a larger buffer
        if (width == GLLib.alignTextureSize(width) && height == GLLib.alignTextureSize(height)) {
            this.allocatedWidth = width;
            this.allocatedHeight = height;
        } else {
            int alignedWidth = GLLib.alignTextureSize(width);
            int alignedHeight = GLLib.alignTextureSize(height);

            if (rgbArray != null) {
                int[] rtnArray = TileMap.getScratchBuffer(rgbArray);
                GLLib.padImage(rgbArray, rtnArray, width, height, alignedWidth, alignedHeight);
                rgbArray = rtnArray;
            }
            this.allocatedWidth = alignedWidth;
            this.allocatedHeight = alignedHeight;
        }
        // total spans the padded area, so the swap loop also touches padding texels and rgbArray
        // must hold at least that many entries.
        int total = allocatedHeight * allocatedWidth;
        if (rgbArray == null) {
            // Reserves storage at the allocated size without supplying any pixel data.
            GLBindings.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, allocatedWidth, allocatedHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        } else {
            // Swap the red and blue channels
            for (int i = 0; i < total; i++) {
                int rgb = rgbArray[i];
                // For example, 0x80112233 becomes 0x80332211: alpha and green stay put while the
                // low and third bytes change places.
                rgbArray[i] = (rgb) & 0xff00ff00 | (rgb & 0xff) << 16 | (rgb >> 16) & 0xff;
            }
            GLBindings.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, allocatedWidth, allocatedHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(rgbArray));
        }
    }

    public static GLTexture create(int[] rgbArray, int width, int height) {
        return new GLTexture(rgbArray, width, height);
    }

    /**
     * Builds a 256-entry strip in which slots past p.length stay zero; p may hold at most 256
     * colours, or the copy loop overruns rgbArray.
     */
    private void uploadPalette(int[] p) {
        paletteTextureId = new int[1];
        GLBindings.glGenTextures(1, paletteTextureId, 0);
        GLBindings.glBindTexture(GLES20.GL_TEXTURE_2D, paletteTextureId[0]);
        GLBindings.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLBindings.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLBindings.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLBindings.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);

        int[] rgbArray = new int[256];
        for(int i = 0; i < p.length; i++) {
            int rgb = p[i];
            rgbArray[i] = (rgb) & 0xff00ff00 | (rgb & 0xff) << 16 | (rgb >> 16) & 0xff;
        }

        GLBindings.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(rgbArray));
    }

    public final boolean hasPalette() { return paletteTextureId != null; }

    public final void release() {
        deleteTextures(false);
    }

    public final int getTextureId() {
        return textureId[0];
    }

    /**
     * With keepTexture true, only the palette is deleted and the main texture name stays usable;
     * the palette is deleted whenever one exists.
     */
    public final void deleteTextures(boolean keepTexture) {
        if(!keepTexture) {
            GLBindings.glDeleteTextures(1, textureId, 0);
        }

        if(hasPalette()) {
            GLBindings.glDeleteTextures(1, paletteTextureId, 0);
        }
    }

}
