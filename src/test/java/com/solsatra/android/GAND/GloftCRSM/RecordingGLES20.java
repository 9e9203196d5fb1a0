/*
 * Robolectric shadow that replaces GLES20's static calls with a recorder, so tests can inspect
 * what the game drew. It tracks the active texture unit, the texture bound on units 0 and 1, and a
 * copy of the last vertex array, and it appends one Draw per draw call. glTexImage2D keeps an
 * int-buffer upload in lastImage, and deleted names are listed. All state is static and shared
 * between tests, so reset() is called before each recording.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: GLES20 as a recorder. Names are handed out from 1; each draw keeps its vertices
 * and the textures bound on units 0 and 1.
 */
@Implements(GLES20.class)
public class RecordingGLES20 {
    /**
     * Copies bound[0] and bound[1] when it is created, so it records the textures as they were at
     * the moment of the draw.
     */
    static final class Draw {
        final int mode;
        final int count;
        final int texture;
        final int palette;
        final float[] vertices;

        Draw(int mode, int count, float[] vertices) {
            this.mode = mode;
            this.count = count;
            this.texture = bound[0];
            this.palette = bound[1];
            this.vertices = vertices;
        }

        /** Vertex i's value at offset (0 x, 1 y, 2 u, 3 v, 7 alpha). */
        float at(int i, int offset) {
            // Vertices are interleaved 8 floats apiece: vertex 1's y, for example, is vertices[9].
            return vertices[i * 8 + offset];
        }
    }

    /**
     * Wrapped in a synchronized list so that adds and reads from different threads do not
     * interleave.
     */
    static final List<Draw> draws = java.util.Collections.synchronizedList(new ArrayList<>());
    static final List<Integer> deleted = new ArrayList<>();
    /** The pixels of the last RGBA image uploaded from an int buffer. */
    static int[] lastImage;
    /**
     * Only units 0 and 1 fit in this array: binding while a higher unit is active throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] bound = new int[2];
    private static int unit;
    private static int nextName;
    private static float[] pointer;

    /**
     * Leaves unit, pointer and lastImage as they were. Names restart at 1.
     */
    static void reset() {
        draws.clear();
        deleted.clear();
        nextName = 1;
        bound[0] = bound[1] = 0;
    }

    @Implementation
    protected static void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels) {
        if (pixels instanceof java.nio.IntBuffer) {
            // Needs width*height ints remaining in the buffer. duplicate() leaves the caller's
            // buffer position unchanged.
            lastImage = new int[width * height];
            ((java.nio.IntBuffer) pixels).duplicate().get(lastImage);
        }
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) {
            // glGenBuffers shares this counter, so texture and buffer names come from one
            // sequence: 1, 2, 3, and so on.
            textures[offset + i] = nextName++;
        }
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        glGenTextures(n, buffers, offset);
    }

    @Implementation
    protected static void glDeleteTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) {
            deleted.add(textures[offset + i]);
        }
    }

    @Implementation
    protected static void glActiveTexture(int texture) {
        // GL_TEXTURE0 maps to 0 and GL_TEXTURE1 to 1.
        unit = texture - GLES20.GL_TEXTURE0;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        bound[unit] = texture;
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer data) {
        // Only pointers starting at position 0 are copied, so an attribute set from an offset into
        // the same buffer (such as u,v at 2) does not replace the array. The buffer is cast to
        // FloatBuffer.
        if (data.position() == 0) {
            FloatBuffer floats = ((FloatBuffer) data).duplicate();
            pointer = new float[floats.remaining()];
            floats.get(pointer);
        }
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        // Each Draw keeps the current array. The next pointer call copies into a new array, so
        // earlier draws keep their vertices.
        draws.add(new Draw(mode, count, pointer));
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        // Indexed draws keep no vertices, so calling at() on them throws NullPointerException.
        draws.add(new Draw(mode, count, null));
    }
}
