package com.solsatra.android.GAND.GloftCRSM;

import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The game's shared library: clock offsets, encoding and encryption, URL parsing, fixed-point
 * maths, drawing on OpenGL ES 2.0 with its batches, and the pack, sound and debug hooks.
 */
public final class GLLib {
    private static final String TAG = "GLLib";

    /** Added to and taken from the elapsed-time clock when timing requests. */
    public static long timeOffset;
    public static long pausedTime;

    /** The key encrypt and decrypt use when they are given none. */
    private static final String DEFAULT_KEY = "GloftCRSM-profile-v1";

    private GLLib() {
    }

    /** Text encoding of bytes (Base64). */
    static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** Takes encode's text back; bad text throws IOException. */
    static byte[] decode(String text) throws IOException {
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    /** AES with the key, or with the project's key when it is null. The cipher always pads: padded is kept for the callers' form. */
    static byte[] encrypt(byte[] data, String key, boolean padded) {
        try {
            return Crypto.cipher(Cipher.ENCRYPT_MODE, key == null ? DEFAULT_KEY : key).doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] decrypt(byte[] data, String key, boolean padded) throws IOException {
        try {
            return Crypto.cipher(Cipher.DECRYPT_MODE, key == null ? DEFAULT_KEY : key).doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The error hook: logs where an error was met. */
    public static void reportError() {
        Log.w(TAG, "error reported", new Throwable());
    }

    static void onConnectionCreated() {
        Log.d(TAG, "connection created");
    }

    static void onConnectionError() {
        Log.d(TAG, "connection error");
    }

    private static int hostStart(String url) {
        int scheme = url.indexOf("://");
        return scheme < 0 ? 0 : scheme + 3;
    }

    /** The end of the host and port: the first '/' or '?' after the host, or the end. */
    private static int authorityEnd(String url) {
        int start = hostStart(url);
        int end = start;
        while (end < url.length() && url.charAt(end) != '/' && url.charAt(end) != '?') {
            end++;
        }
        return end;
    }

    public static String getUrlProtocol(String url) {
        int scheme = url.indexOf("://");
        return scheme < 0 ? "http" : url.substring(0, scheme);
    }

    public static String getUrlHost(String url) {
        String authority = url.substring(hostStart(url), authorityEnd(url));
        int colon = authority.indexOf(':');
        return colon < 0 ? authority : authority.substring(0, colon);
    }

    /** The port the URL names, or null when it names none. */
    public static String getUrlPort(String url) {
        String authority = url.substring(hostStart(url), authorityEnd(url));
        int colon = authority.indexOf(':');
        return colon < 0 ? null : authority.substring(colon + 1);
    }

    /** The path and query, "/" when the URL has no path. */
    public static String getUrlResource(String url) {
        String resource = url.substring(authorityEnd(url));
        return resource.startsWith("/") ? resource : "/" + resource;
    }

    /** Angles: 4096 per turn, as FixedMath's. angleBase is that unit. */
    static final int angle90 = 1024;
    static final int angle180 = 2048;
    static final int angle360 = 4096;
    static final int angleBase = angle360;
    private static final java.util.Random random = new java.util.Random();

    /** A random int in [lo, hi); lo when the range is empty. */
    static int randomRange(int lo, int hi) {
        return hi <= lo ? lo : lo + random.nextInt(hi - lo);
    }

    /** Whether the rectangles (left1, top1)-(right1, bottom1) and (left2, top2)-(right2, bottom2) overlap. */
    static boolean rectsOverlap(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2) {
        return left1 < right2 && left2 < right1 && top1 < bottom2 && top2 < bottom1;
    }

    /** A debug hook around fixed-point steps; nothing to check in a release build. */
    static void checkFixedPoint() {
    }

    /** a / b in 12-bit fixed point. */
    static int fixedDiv(int a, int b) {
        return (int) (((long) a << 12) / b);
    }

    /** a modulo period, in [0, period). */
    static int fixedMod(int a, int period) {
        int m = a % period;
        return m < 0 ? m + period : m;
    }

    /** The cosine of an angle (4096 per turn), scaled by 4096. */
    static int cos(int angle) {
        return (int) Math.round(Math.cos(angle * Math.PI / angle180) * 4096);
    }

    /** The length of (x, y), in the units of x and y. */
    static int vectorLength(int x, int y) {
        return (int) Math.sqrt((double) x * x + (double) y * y);
    }

    /** The octagonal approximation of the length of (dx, dy): the larger part plus percent of the smaller. */
    static int approxDistance(int dx, int dy, int percent) {
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        return Math.max(ax, ay) + Math.min(ax, ay) * percent / 100;
    }

    // ---- Drawing on OpenGL ES 2.0 ----

    /** The target the game's view draws into; null until the view has a size. */
    static DrawTarget graphics;
    /** The pack file being read, and its palette: sprites remember both when they load. */
    static String currentFileName;
    private static int currentPaletteId;

    /** Ops: bit 1 << op of opFlags is set while op is on, opParams[op] hold its values. Op 12 is alpha ([1], 0..255), op 18 scale and rotation. */
    static int opFlags;
    static final int[][] opParams = new int[32][12];
    /** Rotation angles that are whole turns need no rotated drawing. */
    static final int angleModulus = angle360;

    /** The clip that sprites test against before they draw: none until one is set. */
    static int clipX;
    static int clipY;
    static int clipWidth = Integer.MAX_VALUE >> 1;
    static int clipHeight = Integer.MAX_VALUE >> 1;

    private static int drawColor = 0xFF000000;
    private static ColorTransform colorFilter;

    private static final String VERTEX_SHADER = "uniform mat4 u_matrix;"
            + "attribute vec2 a_position; attribute vec2 a_texCoord; attribute vec4 a_color;"
            + "varying vec2 v_texCoord; varying vec4 v_color;"
            + "void main() { gl_Position = u_matrix * vec4(a_position, 0.0, 1.0); v_texCoord = a_texCoord; v_color = a_color; }";
    /** Mode 0 fills with the vertex colour, 1 samples the texture, 2 looks the texture's index up in the palette. */
    private static final String FRAGMENT_SHADER = "precision mediump float;"
            + "uniform int u_mode; uniform sampler2D u_texture; uniform sampler2D u_palette;"
            + "varying vec2 v_texCoord; varying vec4 v_color;"
            + "void main() {"
            + " vec4 texel = texture2D(u_texture, v_texCoord);"
            + " if (u_mode == 2) texel = texture2D(u_palette, vec2((texel.r * 255.0 + 0.5) / 256.0, 0.5));"
            + " gl_FragColor = u_mode == 0 ? v_color : texel * v_color; }";
    /** Each vertex: x, y, u, v, red, green, blue, alpha. */
    private static final int STRIDE = 8;
    private static float[] vertices = new float[STRIDE * 64];
    private static FloatBuffer vertexBuffer;
    private static int program;
    private static int matrixUniform;
    private static int modeUniform;
    private static int paletteUniform;
    private static int positionAttribute;
    private static int texCoordAttribute;
    private static int colorAttribute;

    /** While a batch is open, quads are kept here instead of drawn. */
    private static float[] batchVertices;
    private static int batchVertexCount;
    private static java.util.List<GLTexture> batchTextures;

    static void assertCheck() {
    }

    static int getScreenWidth() {
        return GameScreen.viewWidthFixed >> 12;
    }

    static int getScreenHeight() {
        return GameScreen.viewHeightFixed >> 12;
    }

    static int getCurrentPaletteId() {
        return currentPaletteId;
    }

    /** The game draws at the view's own size. */
    static float getScaleX() {
        return 1.0f;
    }

    static float getScaleY() {
        return 1.0f;
    }

    /** The op begun last, for endCurrentOp. */
    private static int currentOp;

    /** Turns op on; reset puts its values back to none (scales 100 %). */
    static void beginOp(int op, boolean reset) {
        opFlags |= 1 << op;
        currentOp = op;
        if (reset) {
            resetOp(op);
        }
    }

    private static void resetOp(int op) {
        java.util.Arrays.fill(opParams[op], 0);
        opParams[op][1] = opParams[op][3] = opParams[op][4] = 100;
    }

    static void setOpParam(int op, int index, int value) {
        opParams[op][index] = value;
    }

    /** Turns op off; keep leaves its values as they are, else they go back to none. */
    static void endOp(int op, boolean keep) {
        opFlags &= ~(1 << op);
        if (!keep) {
            resetOp(op);
        }
    }

    static void endCurrentOp() {
        endOp(currentOp, false);
    }

    /** An opaque colour from its RGB, through the colour filter. */
    static void setColor(int rgb) {
        drawColor = applyColorFilter(0xFF000000 | rgb, colorFilter);
    }

    static void setColorARGB(int argb) {
        drawColor = argb;
    }

    /** A shape colour while op 9 is on: passed through the colour filter. */
    static int convertColor(int color) {
        return applyColorFilter(color, colorFilter);
    }

    static boolean isColorFilterEnabled() {
        return colorFilter != null;
    }

    static ColorTransform getColorFilter() {
        return colorFilter;
    }

    static void setColorFilter(ColorTransform filter) {
        colorFilter = filter;
    }

    /** The filter for one file's palette: the filter in force serves every file. */
    static ColorTransform findColorFilter(String fileName, int paletteId) {
        return colorFilter;
    }

    static ColorTransform getPaletteColorFilter() {
        return colorFilter;
    }

    static int applyColorFilter(int color, ColorTransform filter) {
        return filter == null ? color : filter.apply(color);
    }

    /** The hint that a texture's palette is shared with other sprites: drawRegion takes the palette from the texture itself, so the hint needs no keeping. */
    static void setSharedTexture(boolean shared) {
    }

    /** The smallest power of two that holds size. */
    static int alignTextureSize(int size) {
        int aligned = 1;
        while (aligned < size) {
            aligned <<= 1;
        }
        return aligned;
    }

    /** Copies a width x height image into rows of alignedWidth, clearing the rest of alignedWidth x alignedHeight. */
    static void padImage(int[] src, int[] dst, int width, int height, int alignedWidth, int alignedHeight) {
        java.util.Arrays.fill(dst, 0, alignedWidth * alignedHeight, 0);
        for (int row = 0; row < height; row++) {
            System.arraycopy(src, row * width, dst, row * alignedWidth, width);
        }
    }

    /** Pixel art keeps hard edges. */
    static boolean isLinearFilteringEnabled() {
        return false;
    }

    /** Sprites are cut without a bleeding border. */
    static boolean isEdgeBleedEnabled() {
        return false;
    }

    static void copyChars(char[] src, int srcPos, char[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    static void copyInts(int[] src, int srcPos, int[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    /** The hook for text before it is drawn in palette-code mode: the text here needs no change. */
    static void prepareText(char[] text, int length, boolean codes, boolean palettes) {
    }

    /** The bounding size of a width x height box turned by the angle whose sine and cosine (scaled by 4096) are given. */
    static void rotateSize(int sin, int cos, int width, int height, int[] size) {
        size[0] = (Math.abs(width * cos) + Math.abs(height * sin)) >> 12;
        size[1] = (Math.abs(width * sin) + Math.abs(height * cos)) >> 12;
    }

    private static void useProgram(float[] matrix) {
        if (program == 0) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            matrixUniform = GLES20.glGetUniformLocation(program, "u_matrix");
            modeUniform = GLES20.glGetUniformLocation(program, "u_mode");
            paletteUniform = GLES20.glGetUniformLocation(program, "u_palette");
            positionAttribute = GLES20.glGetAttribLocation(program, "a_position");
            texCoordAttribute = GLES20.glGetAttribLocation(program, "a_texCoord");
            colorAttribute = GLES20.glGetAttribLocation(program, "a_color");
        }
        GLES20.glUseProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUniformMatrix4fv(matrixUniform, 1, false, matrix, 0);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        GLES20.glEnableVertexAttribArray(texCoordAttribute);
        GLES20.glEnableVertexAttribArray(colorAttribute);
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /** Binds the texture (and its palette on unit 1) and picks the shader mode for it. */
    private static void bindTexture(GLTexture texture) {
        int mode = texture == null ? 0 : texture.hasPalette() ? 2 : 1;
        if (mode == 2) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.paletteTextureId[0]);
            GLES20.glUniform1i(paletteUniform, 1);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (mode != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureId());
        }
        GLES20.glUniform1i(modeUniform, mode);
    }

    private static void putVertex(int index, float x, float y, float u, float v, int argb) {
        if (vertices.length < (index + 1) * STRIDE) {
            vertices = java.util.Arrays.copyOf(vertices, vertices.length * 2);
        }
        int i = index * STRIDE;
        vertices[i] = x;
        vertices[i + 1] = y;
        vertices[i + 2] = u;
        vertices[i + 3] = v;
        vertices[i + 4] = (argb >> 16 & 0xFF) / 255f;
        vertices[i + 5] = (argb >> 8 & 0xFF) / 255f;
        vertices[i + 6] = (argb & 0xFF) / 255f;
        vertices[i + 7] = (argb >>> 24) / 255f;
    }

    /** Draws the first count vertices as mode into the target (or the view's when null). */
    private static void drawVertices(DrawTarget target, int mode, int count, GLTexture texture) {
        if (target == null) {
            target = graphics;
        }
        if (target == null) {
            return;
        }
        useProgram(target.projection);
        if (vertexBuffer == null || vertexBuffer.capacity() < count * STRIDE) {
            vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        vertexBuffer.clear();
        vertexBuffer.put(vertices, 0, count * STRIDE);
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, STRIDE * 4, vertexBuffer);
        vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(texCoordAttribute, 2, GLES20.GL_FLOAT, false, STRIDE * 4, vertexBuffer);
        vertexBuffer.position(4);
        GLES20.glVertexAttribPointer(colorAttribute, 4, GLES20.GL_FLOAT, false, STRIDE * 4, vertexBuffer);
        bindTexture(texture);
        GLES20.glDrawArrays(mode, 0, count);
    }

    /** The four vertices put last (top left, top right, bottom left, bottom right): kept in the open batch, or drawn. */
    private static void emitQuad(DrawTarget target, GLTexture texture) {
        if (batchVertices == null) {
            drawVertices(target, GLES20.GL_TRIANGLE_STRIP, 4, texture);
            return;
        }
        if (batchVertices.length < (batchVertexCount + 4) * STRIDE) {
            batchVertices = java.util.Arrays.copyOf(batchVertices, batchVertices.length * 2);
        }
        System.arraycopy(vertices, 0, batchVertices, batchVertexCount * STRIDE, 4 * STRIDE);
        batchVertexCount += 4;
        batchTextures.add(texture);
    }

    /**
     * Draws a w x h region of the texture from (sx, sy) at (x, y), placed by the J2ME anchor and
     * turned by the J2ME transform code (bit 2 swaps the axes, bit 1 mirrors the source across,
     * bit 0 down). Op 18 scales the region and turns it about its pivot; op 12 sets its alpha.
     */
    static void drawRegion(DrawTarget target, GLTexture texture, int sx, int sy, int w, int h, int transform, float x, float y, int anchor) {
        boolean swap = (transform & 4) != 0;
        float width = swap ? h : w;
        float height = swap ? w : h;
        float scaleX = 1;
        float scaleY = 1;
        int angle = 0;
        float pivotX = 0;
        float pivotY = 0;
        if ((opFlags & 1 << 18) != 0) {
            int[] p = opParams[18];
            scaleX = (p[1] == 100 ? p[3] : p[1]) / 100f;
            scaleY = (p[1] == 100 ? p[4] : p[1]) / 100f;
            angle = p[10] != 0 ? p[10] >> 12 : p[6];
            pivotX = p[7] * scaleX;
            pivotY = p[8] * scaleY;
        }
        width *= scaleX;
        height *= scaleY;
        if ((anchor & 1) != 0) {
            x -= width / 2;
        } else if ((anchor & 8) != 0) {
            x -= width;
        }
        if ((anchor & 2) != 0) {
            y -= height / 2;
        } else if ((anchor & 32) != 0) {
            y -= height;
        }
        double radians = angle * Math.PI / angle180;
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        int color = (opFlags & 1 << 12) != 0 ? opParams[12][1] << 24 | 0xFFFFFF : 0xFFFFFFFF;
        for (int corner = 0; corner < 4; corner++) {
            int across = corner & 1;
            int down = corner >> 1;
            float dx = across * width - pivotX;
            float dy = down * height - pivotY;
            int su = swap ? down : across;
            int sv = swap ? across : down;
            if ((transform & 2) != 0) {
                su = 1 - su;
            }
            if ((transform & 1) != 0) {
                sv = 1 - sv;
            }
            putVertex(corner, x + pivotX + dx * cos - dy * sin, y + pivotY + dx * sin + dy * cos,
                    (float) (sx + su * w) / texture.allocatedWidth, (float) (sy + sv * h) / texture.allocatedHeight, color);
        }
        emitQuad(target, texture);
    }

    static void fillRect(DrawTarget target, float x, float y, float w, float h) {
        putVertex(0, x, y, 0, 0, drawColor);
        putVertex(1, x + w, y, 0, 0, drawColor);
        putVertex(2, x, y + h, 0, 0, drawColor);
        putVertex(3, x + w, y + h, 0, 0, drawColor);
        emitQuad(target, null);
    }

    static void drawRect(DrawTarget target, float x, float y, float w, float h) {
        putVertex(0, x, y, 0, 0, drawColor);
        putVertex(1, x + w, y, 0, 0, drawColor);
        putVertex(2, x + w, y + h, 0, 0, drawColor);
        putVertex(3, x, y + h, 0, 0, drawColor);
        drawVertices(target, GLES20.GL_LINE_LOOP, 4, null);
    }

    static void drawLine(DrawTarget target, float x1, float y1, float x2, float y2) {
        putVertex(0, x1, y1, 0, 0, drawColor);
        putVertex(1, x2, y2, 0, 0, drawColor);
        drawVertices(target, GLES20.GL_LINES, 2, null);
    }

    static void fillTriangle(DrawTarget target, float x1, float y1, float x2, float y2, float x3, float y3) {
        putVertex(0, x1, y1, 0, 0, drawColor);
        putVertex(1, x2, y2, 0, 0, drawColor);
        putVertex(2, x3, y3, 0, 0, drawColor);
        drawVertices(target, GLES20.GL_TRIANGLES, 3, null);
    }

    /** Puts the arc of the ellipse in the box from startAngle over arcAngle degrees (counter-clockwise, 0 at three o'clock) at vertices from first; returns the vertex count. */
    private static int putArc(int first, float x, float y, float w, float h, int startAngle, int arcAngle) {
        int segments = Math.max(1, Math.abs(arcAngle) / 6);
        for (int i = 0; i <= segments; i++) {
            double radians = Math.toRadians(startAngle + (double) arcAngle * i / segments);
            putVertex(first + i, x + w / 2 * (1 + (float) Math.cos(radians)), y + h / 2 * (1 - (float) Math.sin(radians)), 0, 0, drawColor);
        }
        return first + segments + 1;
    }

    static void drawArc(DrawTarget target, float x, float y, float w, float h, int startAngle, int arcAngle) {
        drawVertices(target, GLES20.GL_LINE_STRIP, putArc(0, x, y, w, h, startAngle, arcAngle), null);
    }

    static void fillArc(DrawTarget target, float x, float y, float w, float h, int startAngle, int arcAngle) {
        putVertex(0, x + w / 2, y + h / 2, 0, 0, drawColor);
        drawVertices(target, GLES20.GL_TRIANGLE_FAN, putArc(1, x, y, w, h, startAngle, arcAngle), null);
    }

    /** Fills the box shading from first at the edge that side names (4 left, 8 right, 16 top, 32 bottom) to second at the other. */
    static void fillGradientRectAlpha(DrawTarget target, float x, float y, float w, float h, int first, int second, int side) {
        for (int corner = 0; corner < 4; corner++) {
            int across = corner & 1;
            int down = corner >> 1;
            boolean atFirst = side == 4 ? across == 0 : side == 8 ? across == 1 : side == 16 ? down == 0 : down == 1;
            putVertex(corner, x + across * w, y + down * h, 0, 0, atFirst ? first : second);
        }
        emitQuad(target, null);
    }

    static void fillGradientRect(DrawTarget target, float x, float y, float w, float h, int first, int second, int side) {
        fillGradientRectAlpha(target, x, y, w, h, first | 0xFF000000, second | 0xFF000000, side);
    }

    /** Quads drawn from here to endBatch are kept in one batch instead of drawn. */
    static void beginBatch() {
        batchVertices = new float[STRIDE * 64];
        batchVertexCount = 0;
        batchTextures = new java.util.ArrayList<>();
    }

    /** The kept quads in GL buffers: vertices, and two triangles' indices a quad. */
    static RenderBatch endBatch() {
        int quads = batchVertexCount / 4;
        FloatBuffer vertexData = ByteBuffer.allocateDirect(batchVertexCount * STRIDE * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexData.put(batchVertices, 0, batchVertexCount * STRIDE).position(0);
        ShortBuffer indexData = ByteBuffer.allocateDirect(quads * 12).order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int quad = 0; quad < quads; quad++) {
            int v = quad * 4;
            indexData.put(new short[] {(short) v, (short) (v + 1), (short) (v + 2), (short) (v + 2), (short) (v + 1), (short) (v + 3)});
        }
        indexData.position(0);
        int[] ids = new int[2];
        GLES20.glGenBuffers(2, ids, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, batchVertexCount * STRIDE * 4, vertexData, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, ids[1]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, quads * 12, indexData, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLTexture first = quads == 0 ? null : batchTextures.get(0);
        RenderBatch batch = new RenderBatch(ids, STRIDE * 4, quads * 6, 0, first == null ? 0 : 1, 0, 0, -1, first);
        batch.quadTextures = batchTextures.toArray(new GLTexture[0]);
        batchVertices = null;
        batchTextures = null;
        return batch;
    }

    /** Readies the program for batches, projected onto the view. */
    static void prepareBatchDraw() {
        if (graphics != null) {
            useProgram(graphics.projection);
        }
    }

    /**
     * Draws a batch after prepareBatchDraw, through the given projection matrix, or the view's when
     * null: each run of quads with its own texture, the first run with the batch's texture.
     */
    static void drawBatch(RenderBatch batch, float[] matrix) {
        if (matrix != null) {
            GLES20.glUniformMatrix4fv(matrixUniform, 1, false, matrix, 0);
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, batch.bufferIds[0]);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, batch.stride, 0);
        GLES20.glVertexAttribPointer(texCoordAttribute, 2, GLES20.GL_FLOAT, false, batch.stride, 8);
        GLES20.glVertexAttribPointer(colorAttribute, 4, GLES20.GL_FLOAT, false, batch.stride, 16);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, batch.bufferIds[1]);
        for (int quad = 0, next; quad < batch.quadTextures.length; quad = next) {
            for (next = quad + 1; next < batch.quadTextures.length && batch.quadTextures[next] == batch.quadTextures[quad]; next++) {
            }
            bindTexture(quad == 0 ? batch.texture : batch.quadTextures[quad]);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, (next - quad) * 6, GLES20.GL_UNSIGNED_SHORT, quad * 12);
        }
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /** Near and far planes of the projections buildQuad makes. */
    static float vertexZ = -1;
    static float vertexW = 1;

    /** The projection that shows the window from (left, top) to (right, bottom) of what a batch holds on the whole view. */
    static void buildQuad(float[] matrix, float left, float right, float bottom, float top, float near, float far) {
        android.opengl.Matrix.orthoM(matrix, 0, left, right, bottom, top, near, far);
    }

    /** Blend and layer settings of the fixed-function renderer: the ES 2.0 program blends by alpha and needs neither. */
    static void setDrawMode(DrawTarget target, int blendMode, int coordMode) {
    }

    static void setDrawLayer(int layer) {
    }

    // ---- Data, sound and debug hooks ----

    /** While true, the sound worker drops the sounds it is asked to start. */
    static volatile boolean soundSuspended;
    /** The size of the entry loadPackData gave last, 0 when it gave none. */
    static int lastDataSize;
    private static byte[][] packEntries;

    /** A debug trace point; nothing to trace in a release build. */
    static void debugTrace() {
    }

    /** Where an exception was caught and dropped. */
    static void reportException() {
        Log.w(TAG, "exception dropped", new Throwable());
    }

    static void fillArray(int[] array, int value) {
        java.util.Arrays.fill(array, value);
    }

    /** The floor of log2(value): 16 gives 4. */
    static int log2(int value) {
        return 31 - Integer.numberOfLeadingZeros(value);
    }

    /** A 16-bit value at offset, low byte first as in the game's data files. */
    static int readShort(byte[] data, int offset) {
        return (short) (data[offset] & 0xFF | data[offset + 1] << 8);
    }

    /**
     * Reads the asset pack name once: an unsigned 16-bit entry count, then each entry as a 32-bit
     * length and its bytes, all low byte first. A pack that can't be read leaves no entries.
     */
    static void openPack(String name) {
        if (name.equals(currentFileName) && packEntries != null) {
            return;
        }
        currentFileName = name;
        packEntries = null;
        try (java.io.InputStream asset = com.solsatra.android.wrapper.DeviceInfo.getContext().getAssets().open(name)) {
            EndianDataInputStream in = new EndianDataInputStream(asset);
            in.byteOrder = 1;
            byte[][] entries = new byte[in.readUnsignedShort()][];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new byte[in.readInt()];
                in.readFully(entries[i]);
            }
            packEntries = entries;
        } catch (IOException e) {
            reportException();
        }
    }

    /** Entry index of the open pack, or null when there is no such entry. */
    static byte[] loadPackData(int index) {
        byte[] data = packEntries != null && index >= 0 && index < packEntries.length ? packEntries[index] : null;
        lastDataSize = data == null ? 0 : data.length;
        return data;
    }
}
