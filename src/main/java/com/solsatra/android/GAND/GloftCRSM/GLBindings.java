/*
 * Thin static pass-throughs to GLES20 with unchanged arguments, used by the texture code; like all
 * GL calls they act on the context current on the calling thread, so callers must run where that
 * context is.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.opengl.GLES20;

import java.nio.Buffer;

/**
 * The GL calls GLTexture makes, passed on to OpenGL ES 2.0 as they are.
 */
final class GLBindings {
    private GLBindings() {
    }

    static void glActiveTexture(int texture) {
        GLES20.glActiveTexture(texture);
    }

    /**
     * Writes n new texture names into textures from offset on; glDeleteTextures frees names given
     * in the same form.
     */
    static void glGenTextures(int n, int[] textures, int offset) {
        GLES20.glGenTextures(n, textures, offset);
    }

    static void glBindTexture(int target, int texture) {
        GLES20.glBindTexture(target, texture);
    }

    static void glTexParameteri(int target, int name, int value) {
        GLES20.glTexParameteri(target, name, value);
    }

    static void glTexParameterf(int target, int name, float value) {
        GLES20.glTexParameterf(target, name, value);
    }

    static void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels) {
        GLES20.glTexImage2D(target, level, internalFormat, width, height, border, format, type, pixels);
    }

    static void glDeleteTextures(int n, int[] textures, int offset) {
        GLES20.glDeleteTextures(n, textures, offset);
    }
}
