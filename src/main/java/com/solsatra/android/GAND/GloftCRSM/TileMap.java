package com.solsatra.android.GAND.GloftCRSM;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class TileMap {
    private static char[] textBuffer;
    private static boolean textCodeMode;
    private static boolean textPlain;
    private static int[] pixelBuffer;
    private static byte[] byteBuffer;
    private static int[] altPixelBuffer;
    static int minX;
    static int minY;
    static int maxX;
    static int maxY;
    public static boolean paused;
    private static int savedFrame;
    public static int textWidth;
    public static int textHeight;
    private static short[] lineBreakBuffer;
    private static boolean clipEnabled = true;
    static int measuring = 0;
    private static float[] scratchFloats = new float[8];
    private static int[] transformMap = {0, 2, 1, 3, 5, 7, 4, 6};
    static final int[] flipHMap = {1, 0, 3, 2, 6, 7, 4, 5};
    static final int[] flipVMap = {2, 3, 0, 1, 5, 4, 7, 6};
    static final int[] rotateMap = {4, 5, 6, 7, 3, 2, 1, 0};
    private static int[] scratchRect = new int[4];
    public static boolean defaultEnabled = true;
    private static boolean wrapDisabled = false;
    private static char ignoredChar = '|';
    private static boolean textCodeModeUnused = false;
    private static int clipStart = -1;
    private static int clipEnd = -1;
    private static int textStart = -1;
    private static int maxTextEnd = -1;
    private static int textEndLimit = -1;
    private int paletteId;
    private int cellCount;
    private byte[] cellOriginX8;
    private byte[] cellOriginY8;
    private short[] cellOriginX16;
    private short[] cellOriginY16;
    private short[] cellWidths;
    private short[] cellHeights;
    private short[] commandData;
    private short[] commandIndex;
    private short[] cellFrameCount;
    private short[] cellStart;
    private byte[] cellRect8;
    private short[] cellRect16;
    private byte[] cellExtra8;
    private short[] cellExtra16;
    private byte[] cellBounds8;
    private short[] cellBounds16;
    private short[] cellStartIndex;
    private byte[] frameIndex8;
    private short[] frameIndex16;
    private byte[] frameFlags;
    private short[] frameDx;
    private short[] frameDy;
    private byte[] frameAlpha;
    private byte[] sequenceIds;
    private String basePath;
    private short[] layerFormats;
    private int[] shiftMask;
    private int[] shiftCount;
    GLTexture[][] bitmapCache;
    private boolean[] frameType;
    private byte[] cellTypes;
    private byte[] frameAlpha8;
    private int[] frameParams2;
    private byte[][] frameDataAlt;
    public short[] frameDataIds;
    private byte[] frameSprite8;
    private short[] frameSprite16;
    public byte[] frameWidth;
    private short[] frameOffsetX16;
    private short[] frameOffsetY16;
    private byte[] frameOffsetX8;
    private byte[] frameOffsetY8;
    public byte[] frameAnchor;
    private short[][] cellIndexMap16;
    private short[][] indexOffsets16;
    private byte[][] indexOffsets8;
    private int activeLayer;
    private byte[] rawPixels;
    private byte[][] pixelData;
    private int flags;
    private int flags2;
    private short[] originPairs;
    private int[][][] frameCache;
    private byte[] scratchBytes;
    private int maxFrames;
    private int[] frameCountPerLayer;
    private int[] paletteSize;
    private int[] currentFrame;
    private int renderFlags;
    private short decodeFormat;
    private ArrayList children;
    private int baseOffset;
    public int lineSpacing;
    public int padding;
    private int spaceWidth;
    private int offsetY;
    public int[] charMap;
    private int[] charMapIndex;
    private short charMapBuckets;
    private int drawDepth = 0;
    private int unusedCount = 0;
    private byte layerCount = 1;
    private int totalPixels = 0;
    private boolean unusedFlag = false;
    private int unusedValue = 0;
    private boolean underlineOn = false;
    private boolean italicOn = false;
    private int scaleFactor = -1;
    public boolean autoBuild = true;
    public int renderMode = 0;

    private int getFrameIndex(int n) {
        this.getFrameFlags(n);
        if ((this.flags & 0x100000) != 0) {
            return this.frameIndex16[n] & 0xFFFF;
        }
        return this.frameIndex8[n] & 0xFF;
    }

    private int getFrameFlags(int n) {
        return this.frameFlags[n] & 0xFF;
    }

    private int getFrameAlpha(int n) {
        if (this.frameAlpha8 == null) {
            return 0;
        }
        return this.frameAlpha8[n];
    }

    private boolean hasFlip(int n) {
        if (this.frameType == null) {
            return false;
        }
        return this.frameType[n];
    }

    private final int getCellWidth(int n) {
        if (this.scaleFactor >= 0) {
            return this.frameDx[this.cellStart[n]] * this.scaleFactor >> 8;
        }
        return this.frameDx[this.cellStart[n]];
    }

    private void ensureFrameCache(int n) {
        if (this.frameCache == null) {
            this.frameCache = new int[n][16][];
        }
    }

    private int getOriginX(int n) {
        if (this.originPairs == null) {
            return 0;
        }
        return this.originPairs[n << 1];
    }

    private int getOriginY(int n) {
        if (this.originPairs == null) {
            return 0;
        }
        return this.originPairs[(n << 1) + 1];
    }

    private int findCommandOffset(int n) {
        if (this.commandIndex != null) {
            for (int i = 0; i < this.commandIndex.length; i += 2) {
                if (this.commandIndex[i] == n) {
                    return this.commandIndex[i + 1];
                }
            }
        }
        return -1;
    }

    private static char charAt(final String s, final char[] array, final int n) {
        if (s != null) {
            return s.charAt(n);
        }
        return array[n];
    }

    private void setFrameCache(int i, int j, int[] data) {
        GLLib.assertCheck();
        GLLib.assertCheck();
        GLLib.assertCheck();
        this.frameCache[i][j] = data;
    }

    private void readCells(final EndianDataInputStream in) throws IOException {
        this.cellCount = in.readUnsignedShort();
        if (this.cellCount > 0) {
            if ((this.flags & 0x20) != 0) {
                this.cellOriginX16 = new short[this.cellCount];
                this.cellOriginY16 = new short[this.cellCount];
            } else if ((this.flags & 0x2) != 0) {
                this.cellOriginX8 = new byte[this.cellCount];
                this.cellOriginY8 = new byte[this.cellCount];
            }
            this.cellWidths = new short[this.cellCount];
            this.cellHeights = new short[this.cellCount];
            int commandCells = 0;
            int commandLength = 0;
            short[][] commands = null;
            if ((this.flags & 0x4) != 0) {
                this.frameAlpha8 = new byte[this.cellCount];
            }
            // these persist across cells whose type is unknown
            boolean readColor = false;
            boolean readOrigin = false;
            boolean readSize = false;
            for (int i = 0; i < this.cellCount; ++i) {
                boolean readArc = false;
                boolean readTriangle = false;
                boolean readPaletteColor = false;
                boolean readGradient = false;
                final int type = in.dataIn.readUnsignedByte();
                if (type != 0) {
                    final int count = this.cellCount;
                    if (this.cellTypes == null) {
                        this.cellTypes = new byte[count];
                        for (int j = 0; j < count; ++j) {
                            this.cellTypes[j] = 0;
                        }
                    }
                    if (this.frameParams2 == null) {
                        this.frameParams2 = new int[count];
                    }
                    this.cellTypes[i] = (byte) type;
                }
                switch (type) {
                    case 0: {
                        readColor = false;
                        readOrigin = true;
                        readSize = true;
                        if ((this.flags & 0x4) != 0) {
                            this.frameAlpha8[i] = in.dataIn.readByte();
                        }
                        break;
                    }
                    case 255:
                    case 254: {
                        readPaletteColor = true;
                        readColor = true;
                        readOrigin = false;
                        readSize = true;
                        break;
                    }
                    case 253: {
                        readColor = false;
                        readOrigin = false;
                        readSize = true;
                        break;
                    }
                    case 252:
                    case 251: {
                        readPaletteColor = true;
                        readColor = true;
                        readOrigin = false;
                        readSize = true;
                        readArc = true;
                        break;
                    }
                    case 250:
                    case 249: {
                        readPaletteColor = true;
                        readColor = true;
                        readOrigin = false;
                        readSize = false;
                        readTriangle = true;
                        break;
                    }
                    case 248: {
                        readPaletteColor = true;
                        readColor = true;
                        readOrigin = false;
                        readSize = true;
                        break;
                    }
                    case 247: {
                        readColor = true;
                        readOrigin = false;
                        readSize = true;
                        readGradient = true;
                        break;
                    }
                    default: {
                        GLLib.assertCheck();
                        break;
                    }
                }
                if (readPaletteColor && this.hasFlag(4194304)) {
                    if (this.frameType == null) {
                        this.frameType = new boolean[this.cellCount];
                    }
                    final boolean usesPalette = in.dataIn.readByte() == 1;
                    this.frameType[i] = usesPalette;
                    if (usesPalette) {
                        final byte low = in.dataIn.readByte();
                        this.frameParams2[i] &= 0xFF00;
                        this.frameParams2[i] |= low & 0xFF;
                        final byte high = in.dataIn.readByte();
                        this.frameParams2[i] &= 0xFF;
                        this.frameParams2[i] |= (high & 0xFF) << 8;
                    }
                }
                if (this.hasFlip(i)) {
                    readColor = false;
                }
                if (readColor) {
                    this.frameParams2[i] = in.readInt();
                }
                if (readGradient) {
                    if (commands == null) {
                        commands = new short[this.cellCount][];
                    }
                    final short[] gradient = new short[3];
                    final int color = in.readInt();
                    gradient[0] = (short) color;
                    gradient[1] = (short) (color >> 16);
                    gradient[2] = (short) in.dataIn.readByte();
                    commands[i] = gradient;
                    ++commandCells;
                    commandLength += 3;
                }
                if (readOrigin) {
                    if ((this.flags & 0x20) != 0) {
                        this.cellOriginX16[i] = in.readShort();
                        this.cellOriginY16[i] = in.readShort();
                    } else if ((this.flags & 0x2) != 0) {
                        this.cellOriginX8[i] = in.dataIn.readByte();
                        this.cellOriginY8[i] = in.dataIn.readByte();
                    }
                }
                if (readSize) {
                    if ((this.flags & 0x10) == 0) {
                        this.cellWidths[i] = (short) in.dataIn.readUnsignedByte();
                        this.cellHeights[i] = (short) in.dataIn.readUnsignedByte();
                    } else {
                        this.cellWidths[i] = in.readShort();
                        this.cellHeights[i] = in.readShort();
                    }
                }
                if (readArc) {
                    if (commands == null) {
                        commands = new short[this.cellCount][];
                    }
                    commands[i] = new short[] {in.readShort(), in.readShort()};
                    ++commandCells;
                    commandLength += 2;
                }
                if (readTriangle) {
                    if (commands == null) {
                        commands = new short[this.cellCount][];
                    }
                    commands[i] = new short[] {in.readShort(), in.readShort(), in.readShort(), in.readShort()};
                    ++commandCells;
                    commandLength += 4;
                }
            }
            if (commandCells > 0) {
                this.commandData = new short[commandLength];
                this.commandIndex = new short[commandCells << 1];
                int entry = 0;
                short offset = 0;
                for (short cell = 0; cell < this.cellCount; ++cell) {
                    final int type = this.cellTypes != null ? this.cellTypes[cell] & 0xFF : 0;
                    int length;
                    if (type == 252 || type == 251) {
                        length = 2;
                    } else if (type == 250 || type == 249) {
                        length = 4;
                    } else if (type == 247) {
                        length = 3;
                    } else {
                        length = -1;
                    }
                    if (length > 0) {
                        this.commandIndex[entry << 1] = cell;
                        this.commandIndex[(entry << 1) + 1] = offset;
                        for (int k = 0; k < length; ++k) {
                            this.commandData[offset] = commands[cell][k];
                            ++offset;
                        }
                        commands[cell] = null;
                        ++entry;
                    }
                }
            }
        }
    }

    private void readFrames(final EndianDataInputStream in, final int n) throws IOException {
        final short colorFormat = in.readShort();
        this.decodeFormat = in.readShort();
        this.layerCount = in.dataIn.readByte();
        this.frameCountPerLayer = new int[this.layerCount];
        if (this.paletteSize == null) {
            this.paletteSize = new int[this.layerCount];
        }
        if (this.originPairs == null) {
            this.originPairs = new short[this.layerCount << 1];
        }
        this.ensureCurrentFrame(this.layerCount);
        for (int i = 0; i < this.layerCount; ++i) {
            final byte frames = in.dataIn.readByte();
            this.frameCountPerLayer[i] = frames;
            if (this.maxFrames < frames) {
                this.maxFrames = frames;
            }
            GLLib.assertCheck();
            int colors = in.dataIn.readUnsignedByte();
            if (colors == 0) {
                colors = 256;
            }
            this.paletteSize[i] = colors;
            this.ensureFrameCache(this.layerCount);
            this.readFramePixels(in, colorFormat, colors, i);
        }
        this.buildShiftTables();
        for (int j = 0; j < this.layerCount; ++j) {
            final short width = in.readShort();
            final short height = in.readShort();
            this.originPairs[j << 1] = width;
            this.originPairs[(j << 1) + 1] = height;
            final int size = in.readInt();
            final int frames = ((this.flags & 0x40000000) != 0) ? this.frameCountPerLayer[j] : this.maxFrames;
            if (this.bitmapCache == null) {
                this.bitmapCache = new GLTexture[this.maxFrames][];
            }
            if ((this.flags & 0x40000000) != 0) {
                if (this.pixelData == null) {
                    this.pixelData = new byte[this.layerCount][];
                }
                this.pixelData[j] = new byte[size];
                in.source.read(this.pixelData[j], 0, size);
            } else {
                this.rawPixels = new byte[size];
                in.source.read(this.rawPixels, 0, size);
            }
            for (int k = 0; k < frames; ++k) {
                this.setCurrentFrame(k);
                if (this.bitmapCache[k] == null) {
                    this.bitmapCache[k] = new GLTexture[this.cellCount];
                }
                if (this.renderMode != 2) {
                    this.setFrameImage(k, j, this.renderMode == 1);
                }
                this.totalPixels += width * height;
            }
        }
        if (this.autoBuild) {
            this.releaseDecodeBuffers();
        }
        this.setCurrentFrame(0);
        this.flags |= 0x20000000;
    }

    private void readFramePixels(final EndianDataInputStream in, final int format, final int colors, final int layer) throws IOException {
        for (int i = 0; i < (((this.flags & 0x40000000) != 0) ? this.frameCountPerLayer[layer] : this.maxFrames); ++i) {
            this.frameCache[layer][i] = new int[colors];
            final int[] palette = this.frameCache[layer][i];
            if (format == -30584) {
                for (int j = 0; j < colors; ++j) {
                    palette[j] = in.readInt();
                }
            } else if (format == 21781) {
                for (int j = 0; j < colors; ++j) {
                    final short value = in.readShort();
                    int color = ((value & 0x8000) != 0x8000 ? 0 : -16777216) | (value & 0x7C00) << 9
                            | (value & 0x3E0) << 6 | (value & 0x1F) << 3;
                    if (color == 16253176) {
                        color = 16711935;
                    }
                    palette[j] = color;
                }
            } else if (format == -30712) {
                for (int j = 0; j < colors; ++j) {
                    int color = in.dataIn.readUnsignedByte() + (in.dataIn.readUnsignedByte() << 8)
                            + (in.dataIn.readUnsignedByte() << 16);
                    if (color != 16711935) {
                        color |= 0xFF000000;
                    }
                    palette[j] = color;
                }
            } else {
                GLLib.assertCheck();
            }
            if (GLLib.isColorFilterEnabled()) {
                final ColorTransform filter = GLLib.getPaletteColorFilter();
                final int[] filtered = (int[]) this.getFrameBitmap(layer, i);
                for (int k = 0; k < filtered.length; ++k) {
                    if ((filtered[k] & 0xFFFFFF) != 0xFF00FF && filtered[k] >> 24 != 0) {
                        filtered[k] = GLLib.applyColorFilter(filtered[k], filter);
                    }
                }
            }
        }
    }

    private void drawCommand(final DrawTarget drawTarget, final int module, final float width, final float height, float dx, final float dy, final int transform) {
        int color;
        if ((GLLib.opFlags & 0x200) != 0) {
            color = GLLib.convertColor(this.frameParams2[module]);
        } else if ((this.cellTypes != null ? this.cellTypes[module] & 0xFF : 0) != 0 && this.frameParams2 != null) {
            if (this.hasFlag(4194304) && this.hasFlip(module)) {
                final byte palette = (byte) this.frameParams2[module];
                final byte colorIndex = (byte) (this.frameParams2[module] >> 8);
                color = ((int[]) this.getFrameBitmap(0, this.currentFrame[palette]))[colorIndex & 0xFF];
            } else {
                color = this.frameParams2[module];
            }
        } else {
            color = 0;
        }
        ColorTransform savedFilter;
        if (GLLib.isColorFilterEnabled()) {
            savedFilter = GLLib.getColorFilter();
            GLLib.setColorFilter(GLLib.findColorFilter(this.basePath.substring(this.basePath.lastIndexOf(47)), this.paletteId));
            GLLib.setColor(color);
        } else {
            GLLib.setColor(color);
            savedFilter = null;
        }
        switch (this.cellTypes != null ? this.cellTypes[module] & 0xFF : 0) {
            case 247: {
                int offset = this.findCommandOffset(module);
                if (offset != -1) {
                    int gradientColor = this.commandData[offset] & 0xFFFF | this.commandData[offset + 1] << 16 & ~0xFFFF;
                    if ((GLLib.opFlags & 0x200) != 0) {
                        gradientColor = GLLib.convertColor(gradientColor);
                    }
                    offset += 2;
                    final short direction = this.commandData[offset];
                    int first;
                    if ((transform & 0x1) != 0 && direction < 2) {
                        first = color;
                    } else {
                        first = gradientColor;
                        gradientColor = color;
                    }
                    int second;
                    if ((transform & 0x2) != 0 && direction > 1) {
                        second = gradientColor;
                    } else {
                        second = first;
                        first = gradientColor;
                    }
                    int mode;
                    if (direction == 0) {
                        mode = 4;
                    } else if (direction == 1) {
                        mode = 8;
                    } else if (direction == 2) {
                        mode = 16;
                    } else {
                        mode = 32;
                    }
                    if ((transform & 0x4) != 0) {
                        if (mode == 4) {
                            mode = 16;
                        } else if (mode == 8) {
                            mode = 32;
                        } else if (mode == 16) {
                            mode = 8;
                        } else if (mode == 32) {
                            mode = 4;
                        }
                    }
                    if (first >>> 24 == 255 && second >>> 24 == 255) {
                        GLLib.fillGradientRect(drawTarget, dx + 0.0f, dy + 0.0f, width, height, first, second, mode);
                        break;
                    }
                    GLLib.fillGradientRectAlpha(drawTarget, dx + 0.0f, dy + 0.0f, width, height, first, second, mode);
                }
                break;
            }
            case 248: {
                final float right = dx + width;
                float startY = dy + height;
                float endX;
                if ((transform & 0x1) != 0) {
                    endX = right;
                } else {
                    endX = dx;
                    dx = right;
                }
                float endY;
                if ((transform & 0x2) != 0) {
                    endY = dy;
                } else {
                    endY = startY;
                    startY = dy;
                }
                float startX;
                if ((transform & 0x4) != 0) {
                    startX = dx;
                } else {
                    startX = endX;
                    endX = dx;
                }
                GLLib.drawLine(drawTarget, startX, startY, endX, endY);
                break;
            }
            case 249:
            case 250: {
                int offset = this.findCommandOffset(module);
                if (offset != -1) {
                    float ax = this.commandData[offset];
                    float ay = this.commandData[offset + 1];
                    float bx = this.commandData[offset + 2];
                    offset += 3;
                    float by = this.commandData[offset];
                    if ((GLLib.opFlags & 0x40000) != 0) {
                        int scaleX = GLLib.opParams[18][1];
                        if (scaleX == 100) {
                            scaleX = GLLib.opParams[18][3];
                        }
                        int scaleY = GLLib.opParams[18][1];
                        if (scaleY == 100) {
                            scaleY = GLLib.opParams[18][4];
                        }
                        ax = scaleX * ax / 100.0f;
                        ay = scaleY * ay / 100.0f;
                        bx = scaleX * bx / 100.0f;
                        by = scaleY * by / 100.0f;
                    }
                    float originX;
                    if ((transform & 0x1) != 0) {
                        ax = -ax;
                        bx = -bx;
                        originX = dx + (Math.abs(ax) > Math.abs(bx) ? Math.abs(ax) : Math.abs(bx));
                    } else {
                        originX = dx;
                    }
                    float originY;
                    if ((transform & 0x2) != 0) {
                        ay = -ay;
                        by = -by;
                        originY = dy + (Math.abs(ay) > Math.abs(by) ? Math.abs(ay) : Math.abs(by));
                    } else {
                        originY = dy;
                    }
                    float firstX;
                    float secondX;
                    if ((transform & 0x4) != 0) {
                        final float extent = Math.abs(ay) > Math.abs(by) ? Math.abs(ay) : Math.abs(by);
                        final float shift = originY - dy;
                        originY = dy + (originX - dx);
                        originX = dx - shift + extent;
                        firstX = -ay;
                        secondX = -by;
                        ay = ax;
                        by = bx;
                    } else {
                        secondX = bx;
                        firstX = ax;
                    }
                    if ((this.cellTypes != null ? this.cellTypes[module] & 0xFF : 0) == 250) {
                        GLLib.drawLine(drawTarget, originX, originY, originX + firstX, originY + ay);
                        GLLib.drawLine(drawTarget, originX + firstX, ay + originY, originX + secondX, originY + by);
                        GLLib.drawLine(drawTarget, originX, originY, secondX + originX, originY + by);
                        break;
                    }
                    GLLib.fillTriangle(drawTarget, originX, originY, originX + firstX, ay + originY, originX + secondX, originY + by);
                }
                break;
            }
            case 251:
            case 252: {
                int offset = this.findCommandOffset(module);
                if (offset != -1) {
                    int startAngle = this.commandData[offset];
                    offset++;
                    int arcAngle = this.commandData[offset];
                    if ((transform & 0x1) != 0) {
                        startAngle = 90 - startAngle;
                    }
                    if ((transform & 0x2) != 0) {
                        startAngle = -startAngle;
                        arcAngle = -arcAngle;
                    }
                    if ((transform & 0x4) != 0) {
                        startAngle -= 90;
                    }
                    if ((this.cellTypes != null ? this.cellTypes[module] & 0xFF : 0) == 252) {
                        GLLib.drawArc(drawTarget, dx, dy, width, height, startAngle, arcAngle);
                        break;
                    }
                    GLLib.fillArc(drawTarget, dx, dy, width, height, startAngle, arcAngle);
                }
                break;
            }
            case 254:
                if (((~0xFFFFFF & color) == -16777216 || (~0xFFFFFF & color) == 0) && (GLLib.opFlags & 0x1000) != 0) {
                    GLLib.setColorARGB(color & 0xFFFFFF | GLLib.opParams[12][1] << 24);
                }
                GLLib.fillRect(drawTarget, dx, dy, width, height);
                break;
            case 255: {
                final float rectWidth = width - 1.0f;
                final float rectHeight = height - 1.0f;
                if ((GLLib.opFlags & 0x1000) != 0) {
                    GLLib.setColorARGB(color & 0xFFFFFF | GLLib.opParams[12][1] << 24);
                }
                GLLib.drawRect(drawTarget, dx, dy, rectWidth, rectHeight);
                break;
            }
            default:
                break;
        }
        if (GLLib.isColorFilterEnabled() && savedFilter != null) {
            GLLib.setColorFilter(savedFilter);
        }
    }

    private void drawFrameScaledWithFlags(final DrawTarget drawTarget, int module, float dx, float dy, final int transform, final int[] size) {
        if (this.activeLayer >= 0) {
            module = this.cellIndexMap16[this.activeLayer][module] & 0xFFFF;
        }
        final float width = size[0];
        final float height = size[1];
        float drawWidth;
        float drawHeight;
        if ((transform & 0x4) != 0) {
            drawWidth = height;
            drawHeight = width;
        } else {
            drawWidth = width;
            drawHeight = height;
        }
        if (TileMap.measuring == 1) {
            if ((GLLib.opFlags & 0x40000) != 0 && GLLib.opParams[18][5] != 0) {
                int scaleX = GLLib.opParams[18][1];
                if (scaleX == 100) {
                    scaleX = GLLib.opParams[18][3];
                }
                int scaleY = GLLib.opParams[18][1];
                if (scaleY == 100) {
                    scaleY = GLLib.opParams[18][4];
                }
                dx = scaleX * dx / 100.0f;
                dy = scaleY * dy / 100.0f;
                drawWidth = drawWidth * scaleX / 100.0f;
                drawHeight = scaleY * drawHeight / 100.0f;
            }
            if ((this.cellTypes != null ? this.cellTypes[module] & 0xFF : 0) == 253) {
                dx -= drawWidth / 2.0f;
                dy -= drawHeight / 2.0f;
            }
            if (dx < TileMap.minX) {
                TileMap.minX = (int) dx;
            }
            if (dy < TileMap.minY) {
                TileMap.minY = (int) dy;
            }
            if (dx + drawWidth > TileMap.maxX) {
                TileMap.maxX = (int) (drawWidth + dx);
            }
            if (dy + drawHeight > TileMap.maxY) {
                TileMap.maxY = (int) (dy + drawHeight);
            }
        } else if ((this.cellTypes != null ? this.cellTypes[module] & 0xFF : 0) != 0 && drawTarget != null) {
            if ((GLLib.opFlags & 0x40000) != 0) {
                int scaleX = GLLib.opParams[18][1];
                if (scaleX == 100) {
                    scaleX = GLLib.opParams[18][3];
                }
                int scaleY = GLLib.opParams[18][1];
                if (scaleY == 100) {
                    scaleY = GLLib.opParams[18][4];
                }
                drawWidth = drawWidth * scaleX / 100.0f;
                drawHeight = drawHeight * scaleY / 100.0f;
                if (GLLib.opParams[18][5] != 0) {
                    dy = scaleY * dy / 100.0f;
                    dx = scaleX * dx / 100.0f;
                }
            }
            this.drawCommand(drawTarget, module, drawWidth, drawHeight, dx, dy, transform);
        } else if ((this.flags & 0x20000000) == 0) {
            GLLib.assertCheck();
        } else {
            float regionWidth;
            float regionHeight;
            if ((transform & 0x4) != 0) {
                regionWidth = drawHeight;
                regionHeight = drawWidth;
            } else {
                regionWidth = drawWidth;
                regionHeight = drawHeight;
            }
            if (!TileMap.clipEnabled || isVisible(drawTarget, dx, dy, regionWidth, regionHeight)) {
                final int sourceX = this.getCellOriginX(module);
                final int sourceY = this.getCellOriginY(module);
                final int imageIndex = this.getFrameAlpha(module);
                final int palette = this.currentFrame[imageIndex];
                final int column = this.hasFlag(8388608) ? 0 : imageIndex;
                final GLTexture gLTexture = this.bitmapCache[palette][column];
                if ((this.renderFlags & 0x40) != 0) {
                    GLLib.setSharedTexture(gLTexture.hasPalette());
                } else {
                    GLLib.setSharedTexture(false);
                }
                GLLib.drawRegion(drawTarget, gLTexture, sourceX, sourceY, (int) regionWidth, (int) regionHeight, TileMap.transformMap[transform & 0x7], dx, dy, 20);
            }
        }
    }

    private void drawCell(final DrawTarget drawTarget, final int frame, final int cell, final float dx, final float dy, final int transform) {
        final int cellIndex = this.getCellIndex(frame, cell);
        int frameFlags = this.getFrameFlags(cellIndex);
        final int frameIndex = this.getFrameIndex(cellIndex);
        if ((this.flags & 0x4000) != 0 && (this.renderFlags & 0x10) == 0) {
            this.currentFrame[0] = this.frameAlpha[cellIndex] & 0xFF;
        }
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        int width = 0;
        int height = 0;
        int module;
        if ((frameFlags & 0x10) == 0 && this.activeLayer >= 0) {
            if ((this.flags2 & 0x40000) != 0) {
                if ((this.flags2 & 0x80000) != 0) {
                    offsetX = this.indexOffsets16[this.activeLayer][frameIndex << 1];
                    offsetY = this.indexOffsets16[this.activeLayer][(frameIndex << 1) + 1];
                } else {
                    offsetX = this.indexOffsets8[this.activeLayer][frameIndex << 1];
                    offsetY = this.indexOffsets8[this.activeLayer][(frameIndex << 1) + 1];
                }
            }
            module = this.cellIndexMap16[this.activeLayer][frameIndex] & 0xFFFF;
        } else {
            module = frameIndex;
        }
        if ((frameFlags & 0x10) == 0) {
            width = 0xFFFF & this.cellWidths[module];
            height = 0xFFFF & this.cellHeights[module];
        }
        float moveX = offsetX + this.frameDx[cellIndex];
        float moveY = offsetY + this.frameDy[cellIndex];
        int rotatedHeight;
        int rotatedWidth;
        if ((frameFlags & 0x4) != 0) {
            rotatedHeight = width;
            rotatedWidth = height;
        } else {
            rotatedHeight = height;
            rotatedWidth = width;
        }
        if ((transform & 0x1) != 0) {
            frameFlags = frameFlags & ~7 | TileMap.flipHMap[frameFlags & 0x7];
            moveX = -moveX - rotatedWidth;
        }
        if ((transform & 0x2) != 0) {
            frameFlags = frameFlags & ~7 | TileMap.flipVMap[frameFlags & 0x7];
            moveY = -moveY - rotatedHeight;
        }
        float finalX;
        if ((transform & 0x4) != 0) {
            frameFlags = frameFlags & ~7 | TileMap.rotateMap[frameFlags & 0x7];
            if ((GLLib.opFlags & 0x40000) == 0 || GLLib.opParams[18][6] % GLLib.angleModulus == 0 && GLLib.opParams[18][10] == 0) {
                finalX = -moveY - rotatedHeight;
                moveY = moveX;
            } else {
                finalX = moveX;
            }
        } else {
            finalX = moveX;
        }
        if ((GLLib.opFlags & 0x40000) != 0 && TileMap.measuring != 1) {
            if (GLLib.opParams[18][6] % GLLib.angleModulus != 0 || GLLib.opParams[18][10] != 0) {
                GLLib.setOpParam(18, 7, (int) -finalX);
                GLLib.setOpParam(18, 8, (int) -moveY);
            }
            if (GLLib.opParams[18][5] == 0) {
                final int scaleXParam = GLLib.opParams[18][1];
                final int scaleX = scaleXParam == 100 ? GLLib.opParams[18][3] : scaleXParam;
                final int scaleYParam = GLLib.opParams[18][1];
                final int scaleY = scaleYParam == 100 ? GLLib.opParams[18][4] : scaleYParam;
                finalX = scaleX * finalX / 100.0f;
                moveY = moveY * scaleY / 100.0f;
            }
        }
        final float drawX = finalX + dx;
        final float drawY = dy + moveY;
        if ((frameFlags & 0x10) != 0) {
            this.drawFrame(drawTarget, module, drawX, drawY, frameFlags & 0xF);
        } else {
            this.drawFrameScaled(drawTarget, frameIndex, drawX, drawY, frameFlags & 0xF, width, height);
        }
    }

    private void drawText(final DrawTarget drawTarget, final String s, final int x, final int y, final int anchor, final boolean restorePalette) {
        this.drawTextLine(drawTarget, s, null, x, y, anchor, -1, restorePalette, true);
    }

    private void drawTextOutline(final DrawTarget drawTarget, final String s, final char[] array, final int x, final int y, final int start, final int end, final int palette) {
        final boolean savedCodeMode = TileMap.textCodeMode;
        final boolean savedPlain = TileMap.textPlain;
        TileMap.textPlain = false;
        final int savedPalette = this.currentFrame[0];
        this.setCurrentFrame(palette);
        TileMap.textCodeMode = false;
        TileMap.setMarkupEnabled(false);
        final int savedStart = TileMap.textStart;
        final int savedEnd = TileMap.maxTextEnd;
        TileMap.textStart = start;
        TileMap.maxTextEnd = end;
        this.drawTextBlock(drawTarget, s, array, x - 1, y - 1, 0, -1, false, false, true);
        this.drawTextBlock(drawTarget, s, array, x - 1, y + 1, 0, -1, false, false, true);
        this.drawTextBlock(drawTarget, s, array, x + 1, y + 1, 0, -1, false, false, true);
        this.drawTextBlock(drawTarget, s, array, x + 1, y - 1, 0, -1, false, false, true);
        TileMap.textStart = savedStart;
        TileMap.maxTextEnd = savedEnd;
        TileMap.setMarkupEnabled(!savedPlain);
        TileMap.textCodeMode = savedCodeMode;
        this.setCurrentFrame(savedPalette);
    }

    private void drawTextLine(DrawTarget drawTarget, String s, char[] a, int x, int y, int anchor, int outlinePalette, boolean restorePalette, boolean alwaysMeasure) {
        drawTextBlock(drawTarget, s, null, x, y, anchor, -1, restorePalette, true, false);
    }

    private void drawTextBlock(DrawTarget drawTarget, String s, char[] a, int x, int y, int anchor,
            int outlinePalette, boolean restorePalette, boolean alwaysMeasure, boolean outlinePass) {
        final boolean isString = s != null;
        if (s == null && a == null) return;
        if (!outlinePass) {
            if (this.scaleFactor >= 0) {
                y += this.offsetY * this.scaleFactor >> 8;
            } else {
                y += this.offsetY;
            }
            if (alwaysMeasure) measureText(s, a);
            if ((anchor & 0x2B) != 0) {
                if (!alwaysMeasure) measureText(s, a);
                if ((anchor & 0x8) != 0) x -= TileMap.textWidth;
                else if ((anchor & 0x1) != 0) x -= TileMap.textWidth >> 1;
                if ((anchor & 0x20) != 0) y -= TileMap.textHeight;
                else if ((anchor & 0x2) != 0) y -= TileMap.textHeight >> 1;
            }
        }
        if (restorePalette) TileMap.savedFrame = this.currentFrame[0];
        int startIdx = (TileMap.textStart >= 0) ? TileMap.textStart : 0;
        int endIdx;
        if (isString) {
            endIdx = (TileMap.maxTextEnd >= 0) ? TileMap.maxTextEnd : s.length();
        } else {
            endIdx = (TileMap.maxTextEnd >= 0) ? TileMap.maxTextEnd : a.length;
        }
        if (TileMap.textEndLimit >= 0 && endIdx > TileMap.textEndLimit)
            endIdx = TileMap.textEndLimit;
        if (endIdx <= startIdx) return;
        int bufLen;
        char[] buf;
        String text;
        if (TileMap.textCodeMode) {
            // wrap the text in palette codes so the current palette is restored at both ends
            bufLen = endIdx - startIdx + 4;
            if (TileMap.textBuffer == null) TileMap.textBuffer = new char[Math.max(1024, bufLen)];
            if (TileMap.textBuffer.length < bufLen) TileMap.textBuffer = new char[bufLen];
            if (a == null) {
                s.getChars(startIdx, endIdx, TileMap.textBuffer, 2);
                s = null;
                buf = TileMap.textBuffer;
            } else {
                GLLib.copyChars(a, startIdx, TileMap.textBuffer, 2, endIdx - startIdx);
                buf = TileMap.textBuffer;
            }
            TileMap.textBuffer[0] = '\u0001';
            TileMap.textBuffer[1] = (char) this.currentFrame[0];
            TileMap.textBuffer[bufLen - 2] = '\u0001';
            TileMap.textBuffer[bufLen - 1] = (char) this.currentFrame[0];
            startIdx = 0;
            GLLib.prepareText(buf, bufLen, true, true);
            text = s;
        } else {
            bufLen = endIdx;
            buf = a;
            text = s;
        }
        if (outlinePalette != -1) {
            drawTextOutline(drawTarget, text, buf, x, y, startIdx, bufLen, outlinePalette);
        }
        int curX = x;
        for (; startIdx < bufLen; startIdx++) {
            final char ch = charAt(text, buf, startIdx);
            if (ch == '\\') {
                startIdx++;
                final char code = charAt(text, buf, startIdx);
                if (code == '_') {
                    this.underlineOn = !this.underlineOn;
                } else if (code == '^') {
                    this.italicOn = !this.italicOn;
                } else {
                    int palette = code & 0xFF;
                    if (!TileMap.textPlain) {
                        palette -= 48;
                        this.setCurrentFrame(palette);
                    }
                }
            } else if (ch != TileMap.ignoredChar) {
                int idx;
                if (ch > ' ') {
                    idx = getGlyphId(ch);
                } else {
                    if (ch == ' ') {
                        if (this.underlineOn) {
                            final int ptIdx = getGlyphId(95);
                            drawFrame(drawTarget, ptIdx, (getSpaceWidth() - getCellWidth(ptIdx) >> 1) + curX, y, 0);
                        }
                        curX += getSpaceWidth();
                        continue;
                    }
                    if (ch == '\n') {
                        y = getLineHeight() + getLineGap() + y;
                        curX = x;
                        continue;
                    }
                    if (ch == '\u0001') {
                        startIdx++;
                        final char code = charAt(text, buf, startIdx);
                        if (code < this.maxFrames && !TileMap.textPlain) setCurrentFrame(code);
                        if (code == '\u00ff' && !TileMap.textPlain) this.currentFrame[0] = TileMap.savedFrame;
                        continue;
                    }
                    if (ch != '\u0002') {
                        continue;
                    }
                    startIdx++;
                    idx = charAt(text, buf, startIdx);
                }
                drawFrame(drawTarget, idx, curX, y, 0);
                if (this.underlineOn) {
                    final int ptIdx = getGlyphId(95);
                    drawFrame(drawTarget, ptIdx, (getCellWidth(idx) - getCellWidth(ptIdx) >> 1) + curX, y, 0);
                }
                if (this.italicOn) {
                    curX++;
                    drawFrame(drawTarget, idx, curX, y, 0);
                }
                curX += getCellWidth(idx) + getSpacing();
            }
        }
        if (restorePalette) this.currentFrame[0] = TileMap.savedFrame;
    }

    private static void applyOutline8(byte[] imageData, int[] colorTable, int width, int height, int stride) {
        int size = width * height;
        int offset = 1;
        while (offset < size - 1) {
            int idx = imageData[offset] & 0xFF;
            int color = colorTable[idx];
            boolean isBorder = (color >>> 24 == 0) || ((color & 0xFFFFFF) == 0xFF00FF);
            if (isBorder) {
                for (int x = 1; x <= 1; x++) {
                    // Check right neighbor
                    idx = imageData[offset + x] & 0xFF;
                    color = colorTable[idx];
                    boolean neighborEmpty = (color >>> 24 == 0) || ((color & 0xFFFFFF) == 0xFF00FF);
                    if (!neighborEmpty) {
                        imageData[offset] = (byte)((imageData[offset + x] & 0xFF) + 127);
                        continue;
                    }
                    // Check left neighbor
                    idx = imageData[offset - x] & 0xFF;
                    color = colorTable[idx];
                    neighborEmpty = (color >>> 24 == 0) || ((color & 0xFFFFFF) == 0xFF00FF);
                    if (!neighborEmpty) {
                        imageData[offset] = (byte)((imageData[offset - x] & 0xFF) + 127);
                        continue;
                    }
                    // Check top neighbor
                    if (offset - (x * width) > 0) {
                        idx = imageData[offset - (x * width)] & 0xFF;
                        color = colorTable[idx];
                        neighborEmpty = (color >>> 24 == 0) || ((color & 0xFFFFFF) == 0xFF00FF);
                        if (!neighborEmpty) {
                            imageData[offset] = (byte)((imageData[offset - (x * width)] & 0xFF) + 127);
                            continue;
                        }
                    }
                    // Check bottom neighbor
                    if ((x * width) + offset < size) {
                        idx = imageData[(x * width) + offset] & 0xFF;
                        color = colorTable[idx];
                        neighborEmpty = (color >>> 24 == 0) || ((color & 0xFFFFFF) == 0xFF00FF);
                        if (!neighborEmpty) {
                            imageData[offset] = (byte)((imageData[(x * width) + offset] & 0xFF) + 127);
                        }
                    }
                }
            }
            offset++;
        }
    }

    private static void applyOutline32(int[] imageData, int width, int height, int stride) {
        int size = width * height;
        int offset = 1;
        while (offset < size - 1) {
            int color = imageData[offset];
            boolean isBorder = (color >>> 24 == 0) || ((color & 0xFFFFFF) == 0xFF00FF);
            if (isBorder) {
                for (int x = 1; x <= 1; x++) {
                    // Check right neighbor
                    color = imageData[offset + x];
                    boolean neighborEmpty = (color >>> 24 == 0) || ((color & 0xFFFFFF) == 0xFF00FF);
                    if (!neighborEmpty) {
                        imageData[offset] = imageData[offset + x] & 0xFFFFFF;
                        continue;
                    }
                    // Check left neighbor
                    color = imageData[offset - x];
                    neighborEmpty = (color >>> 24 == 0) || ((color & 0xFFFFFF) == 0xFF00FF);
                    if (!neighborEmpty) {
                        imageData[offset] = imageData[offset - x] & 0xFFFFFF;
                        continue;
                    }
                    // Check top neighbor
                    if (offset - (x * width) > 0) {
                        color = imageData[offset - (x * width)];
                        neighborEmpty = (color >>> 24 == 0) || ((color & 0xFFFFFF) == 0xFF00FF);
                        if (!neighborEmpty) {
                            imageData[offset] = imageData[offset - (x * width)] & 0xFFFFFF;
                            continue;
                        }
                    }
                    // Check bottom neighbor
                    if ((x * width) + offset < size) {
                        color = imageData[(x * width) + offset];
                        neighborEmpty = (color >>> 24 == 0) || ((color & 0xFFFFFF) == 0xFF00FF);
                        if (!neighborEmpty) {
                            imageData[offset] = imageData[(x * width) + offset] & 0xFFFFFF;
                        }
                    }
                }
            }
            offset++;
        }
    }

    private boolean decodeFrame(int frame, byte[] src, int srcPos, int width, int height) {
        return this.decodeFrame(frame, src, 0, width, height, true);
    }

    private boolean decodeFrame(final int frame, final byte[] src, int srcPos, final int dstX, int dstY, final int width, final int height, final int stride, final boolean toPixels) {
        final int start = stride * dstY + dstX;
        int end;
        if (stride == 0) {
            end = width * height;
        } else {
            end = (height + dstY - 1) * stride + width + dstX;
        }
        if (toPixels) {
            if (TileMap.pixelBuffer == null) TileMap.pixelBuffer = new int[2097152];
            GLLib.assertCheck();
        } else {
            if (TileMap.byteBuffer == null) TileMap.byteBuffer = new byte[2097152];
            GLLib.assertCheck();
        }
        int[] palette = null;
        if (toPixels) {
            if ((this.flags & 0x4000) != 0 && (this.renderFlags & 0x10) == 0) {
                palette = (int[]) this.getFrameBitmap(frame, this.currentFrame[0]);
            }
            if (palette == null) {
                palette = (int[]) this.getFrameBitmap(frame, this.currentFrame[frame]);
            }
            if (palette == null) {
                return false;
            }
        }
        int color = 0;
        byte value = 0;
        if (this.decodeFormat == 25840) {
            int row = dstY;
            int dst = start;
            while (dst < end) {
                final int data = src[srcPos++] & 0xFF;
                if (toPixels) {
                    color = palette[this.shiftMask[frame] & data];
                } else {
                    value = (byte) (this.shiftMask[frame] & data);
                }
                int count = data >> this.shiftCount[frame];
                while (count-- >= 0) {
                    if (toPixels) {
                        pixelBuffer[dst++] = color;
                    } else {
                        byteBuffer[dst++] = value;
                    }
                    if (stride > 0 && dst >= row * stride + width + dstX) {
                        row++;
                        dst += stride - width;
                    }
                }
            }
        } else if (this.decodeFormat == 10225) {
            int row = dstY;
            int dst = start;
            while (dst < end) {
                final int data = src[srcPos++] & 0xFF;
                if (data > 127) {
                    final int index = src[srcPos++] & 0xFF;
                    if (toPixels) {
                        color = palette[index];
                    } else {
                        value = (byte) index;
                    }
                    int count = data - 128;
                    while (count-- > 0) {
                        if (toPixels) {
                            pixelBuffer[dst++] = color;
                        } else {
                            byteBuffer[dst++] = value;
                        }
                        if (stride > 0 && dst >= row * stride + width + dstX) {
                            row++;
                            dst += stride - width;
                        }
                    }
                    continue;
                }
                if (toPixels) {
                    pixelBuffer[dst++] = palette[data];
                } else {
                    byteBuffer[dst++] = (byte) data;
                }
                if (stride > 0 && dst >= row * stride + width + dstX) {
                    row++;
                    dst += stride - width;
                }
            }
        } else if (this.decodeFormat == 22258) {
            int srcIndex = srcPos - 1;
            int dst = start - 1;
            final int last = end - 1;
            if (dst < last) {
                do {
                    int header = srcIndex + 1;
                    int count = src[header];
                    if (count < 0) {
                        int literals = count + 128;
                        while (true) {
                            dst++;
                            srcIndex = header + 1;
                            if (toPixels) {
                                pixelBuffer[dst] = palette[src[srcIndex] & 0xFF];
                            } else {
                                byteBuffer[dst] = src[srcIndex];
                            }
                            if (stride > 0 && dst >= dstY * stride + width + dstX) {
                                dstY++;
                                dst += stride - width;
                            }
                            if (--literals <= 0) {
                                break;
                            }
                            header = srcIndex;
                        }
                    } else {
                        srcIndex = header + 1;
                        if (toPixels) {
                            color = palette[src[srcIndex] & 0xFF];
                        } else {
                            value = src[srcIndex];
                        }
                        do {
                            dst++;
                            if (toPixels) {
                                pixelBuffer[dst] = color;
                            } else {
                                byteBuffer[dst] = value;
                            }
                            if (stride > 0 && dst >= dstY * stride + width + dstX) {
                                dstY++;
                                dst += stride - width;
                            }
                        } while (--count > 0);
                    }
                } while (dst < last);
            }
        } else if (this.decodeFormat == 5632) {
            int remaining = (((end & 1) == 0 ? 0 : 2) + end) >> 1;
            int row = dstY;
            int dst = start;
            while (--remaining >= start) {
                final byte data = src[srcPos++];
                if (toPixels) {
                    pixelBuffer[dst++] = palette[data >> 4 & 0xF];
                    pixelBuffer[dst++] = palette[data & 0xF];
                } else {
                    byteBuffer[dst++] = (byte) (data >> 4 & 0xF);
                    byteBuffer[dst++] = (byte) (data & 0xF);
                }
                if (stride > 0 && dst >= row * stride + width + dstX) {
                    row++;
                    dst += stride - width;
                    remaining -= stride - width;
                }
            }
        } else if (this.decodeFormat == 1024) {
            int remaining = (((end & 3) == 0 ? 0 : 4) + end) >> 2;
            int row = dstY;
            int dst = start;
            while (--remaining >= start) {
                final byte data = src[srcPos++];
                if (toPixels) {
                    pixelBuffer[dst++] = palette[data >> 6 & 0x3];
                    pixelBuffer[dst++] = palette[data >> 4 & 0x3];
                    pixelBuffer[dst++] = palette[data >> 2 & 0x3];
                    pixelBuffer[dst++] = palette[data & 0x3];
                } else {
                    byteBuffer[dst++] = (byte) (data >> 6 & 0x3);
                    byteBuffer[dst++] = (byte) (data >> 4 & 0x3);
                    byteBuffer[dst++] = (byte) (data >> 2 & 0x3);
                    byteBuffer[dst++] = (byte) (data & 0x3);
                }
                if (stride > 0 && dst >= row * stride + width + dstX) {
                    row++;
                    dst += stride - width;
                    remaining -= stride - width;
                }
            }
        } else if (this.decodeFormat == 512) {
            int remaining = (((end & 7) == 0 ? 0 : 8) + end) >> 3;
            int row = dstY;
            int dst = start;
            while (--remaining >= start) {
                final byte data = src[srcPos++];
                if (toPixels) {
                    pixelBuffer[dst++] = palette[data >> 7 & 0x1];
                    pixelBuffer[dst++] = palette[data >> 6 & 0x1];
                    pixelBuffer[dst++] = palette[data >> 5 & 0x1];
                    pixelBuffer[dst++] = palette[data >> 4 & 0x1];
                    pixelBuffer[dst++] = palette[data >> 3 & 0x1];
                    pixelBuffer[dst++] = palette[data >> 2 & 0x1];
                    pixelBuffer[dst++] = palette[data >> 1 & 0x1];
                    pixelBuffer[dst++] = palette[data & 0x1];
                } else {
                    byteBuffer[dst++] = (byte) (data >> 7 & 0x1);
                    byteBuffer[dst++] = (byte) (data >> 6 & 0x1);
                    byteBuffer[dst++] = (byte) (data >> 5 & 0x1);
                    byteBuffer[dst++] = (byte) (data >> 4 & 0x1);
                    byteBuffer[dst++] = (byte) (data >> 3 & 0x1);
                    byteBuffer[dst++] = (byte) (data >> 2 & 0x1);
                    byteBuffer[dst++] = (byte) (data >> 1 & 0x1);
                    byteBuffer[dst++] = (byte) (data & 0x1);
                }
                if (stride > 0 && dst >= row * stride + width + dstX) {
                    row++;
                    dst += stride - width;
                    remaining -= stride - width;
                }
            }
        } else if (this.decodeFormat == 22018) {
            int dst = start;
            while (--end >= start) {
                if (toPixels) {
                    pixelBuffer[dst++] = palette[src[srcPos++] & 0xFF];
                } else {
                    byteBuffer[dst++] = src[srcPos++];
                }
                if (stride > 0 && dst >= dstY * stride + width + dstX) {
                    dstY++;
                    end -= stride - width;
                    dst += stride - width;
                }
            }
        } else if (this.decodeFormat == -23198) {
            int dst = start;
            int remaining = end;
            while (--remaining >= start) {
                if (toPixels) {
                    final int alpha = (src[srcPos++] & 0xFF) << 24;
                    pixelBuffer[dst++] = palette[src[srcPos++] & 0xFF] & 0xFFFFFF | alpha;
                } else {
                    byteBuffer[dst++] = src[srcPos++];
                }
                if (stride > 0 && dst >= dstY * stride + width + dstX) {
                    dstY++;
                    remaining -= stride - width;
                    dst += stride - width;
                }
            }
        } else if (this.decodeFormat == -22976) {
            int row = dstY;
            int dst = start;
            while (dst < end) {
                final int data = src[srcPos++] & 0xFF;
                if (toPixels) {
                    color = palette[this.shiftMask[frame] & data];
                } else {
                    value = (byte) (this.shiftMask[frame] & data);
                }
                int count = data >> this.shiftCount[frame];
                while (count-- >= 0) {
                    if (toPixels) {
                        pixelBuffer[dst++] = color;
                    } else {
                        byteBuffer[dst++] = value;
                    }
                    if (stride > 0 && dst >= row * stride + width + dstX) {
                        row++;
                        dst += stride - width;
                    }
                }
            }
            // second pass: alpha channel
            int alphaRow = dstY;
            int alphaDst = start;
            while (alphaDst < end) {
                final int data = src[srcPos++] & 0xFF;
                if (data == 254) {
                    int count = src[srcPos++] & 0xFF;
                    final int alpha = src[srcPos++] & 0xFF;
                    while (count-- > 0) {
                        if (toPixels) {
                            pixelBuffer[alphaDst] = alpha << 24 | pixelBuffer[alphaDst] & 0xFFFFFF;
                            alphaDst++;
                        }
                        if (stride > 0 && alphaDst >= alphaRow * stride + width + dstX) {
                            alphaRow++;
                            alphaDst += stride - width;
                        }
                    }
                    continue;
                }
                if (toPixels) {
                    pixelBuffer[alphaDst] = data << 24 | pixelBuffer[alphaDst] & 0xFFFFFF;
                    alphaDst++;
                    if (stride > 0 && alphaDst >= alphaRow * stride + width + dstX) {
                        alphaRow++;
                        alphaDst += stride - width;
                    }
                }
            }
        } else if (this.decodeFormat == -23978) {
            int row = dstY;
            int dst = start;
            int srcIndex = srcPos;
            while (dst < end && srcIndex < src.length) {
                int count = src[srcIndex++] & 0xFF;
                if (count > 127) {
                    count -= 128;
                    while (count-- > 0) {
                        if (toPixels) {
                            pixelBuffer[dst++] = palette[src[srcIndex++] & 0xFF];
                        } else {
                            byteBuffer[dst++] = src[srcIndex++];
                        }
                        if (stride > 0 && dst >= row * stride + width + dstX) {
                            row++;
                            dst += stride - width;
                        }
                    }
                    continue;
                }
                if (toPixels) {
                    color = palette[src[srcIndex++] & 0xFF];
                } else {
                    value = src[srcIndex++];
                }
                while (count-- > 0) {
                    if (toPixels) {
                        pixelBuffer[dst++] = color;
                    } else {
                        byteBuffer[dst++] = value;
                    }
                    if (stride > 0 && dst >= row * stride + width + dstX) {
                        row++;
                        dst += stride - width;
                    }
                }
            }
            // second pass: alpha channel
            int alphaRow = dstY;
            int alphaDst = start;
            while (alphaDst < end && srcIndex < src.length) {
                final int data = src[srcIndex++] & 0xFF;
                if (data == 254) {
                    int count = src[srcIndex++] & 0xFF;
                    final int alpha = src[srcIndex++] & 0xFF;
                    while (count-- > 0) {
                        if (toPixels) {
                            pixelBuffer[alphaDst] = alpha << 24 | pixelBuffer[alphaDst] & 0xFFFFFF;
                            alphaDst++;
                            if (stride > 0 && alphaDst >= alphaRow * stride + width + dstX) {
                                alphaRow++;
                                alphaDst += stride - width;
                            }
                        }
                    }
                    continue;
                }
                if (toPixels) {
                    pixelBuffer[alphaDst] = data << 24 | pixelBuffer[alphaDst] & 0xFFFFFF;
                    alphaDst++;
                    if (stride > 0 && alphaDst >= alphaRow * stride + width + dstX) {
                        alphaRow++;
                        alphaDst += stride - width;
                    }
                }
            }
        } else {
            GLLib.assertCheck();
        }
        return true;
    }

    private boolean decodeFrame(final int frame, final byte[] src, final int srcPos, final int width, final int height, final boolean toPixels) {
        return this.decodeFrame(frame, src, srcPos, 0, 0, width, height, 0, toPixels);
    }

    private boolean isFrameShared(final GLTexture gLTexture) {
        boolean b = false;
        for (int i = 0; i < this.bitmapCache.length; ++i) {
            if (this.bitmapCache[i] != null) {
                for (int j = 0; j < this.bitmapCache[i].length; ++j) {
                    if (this.bitmapCache[i][j] != null && this.bitmapCache[i][j].hasPalette() && gLTexture != this.bitmapCache[i][j] && gLTexture.getTextureId() == this.bitmapCache[i][j].getTextureId()) {
                        return true;
                    }
                }
            }
        }
        return b;
    }

    private static boolean isVisible(final DrawTarget drawTarget, float x, float y, float width, float height) {
        final int clipX = GLLib.clipX;
        final int clipY = GLLib.clipY;
        final int clipWidth = GLLib.clipWidth;
        final int clipHeight = GLLib.clipHeight;
        final float scaleX = GLLib.getScaleX();
        final float scaleY = GLLib.getScaleY();
        if (scaleX != 1.0f || scaleY != 1.0f) {
            x *= scaleX;
            y *= scaleY;
            width *= scaleX;
            height *= scaleY;
        }
        if ((GLLib.opFlags & 0x40000) != 0) {
            int opScaleX = GLLib.opParams[18][1];
            if (opScaleX == 100) {
                opScaleX = GLLib.opParams[18][3];
            }
            final int opScaleYParam = GLLib.opParams[18][1];
            final int opScaleY = opScaleYParam == 100 ? GLLib.opParams[18][4] : opScaleYParam;
            width = opScaleX * width / 100.0f;
            height = opScaleY * height / 100.0f;
            if (GLLib.opParams[18][5] != 0) {
                x = opScaleX * x / 100.0f;
                y = opScaleY * y / 100.0f;
            }
            int angle = GLLib.opParams[18][6];
            if (GLLib.opParams[18][10] != 0) {
                angle = GLLib.opParams[18][10] >> 12;
            }
            if (angle % GLLib.angleModulus != 0) {
                final int[] rect = TileMap.scratchRect;
                GLLib.assertCheck();
                GLLib.rotateSize(GLLib.cos(GLLib.angle90 - angle), GLLib.cos(angle), (int) width, (int) height, rect);
                width = TileMap.scratchRect[0];
                height = TileMap.scratchRect[1];
            }
        }
        return !(x + width < clipX) && !(y + height < clipY) && !(x >= clipX + clipWidth) && !(y >= clipY + clipHeight);
    }

    public static int[] getScratchBuffer(final int[] inUse) {
        int[] buffer;
        if (inUse != null && inUse == TileMap.pixelBuffer) {
            if (inUse != null && inUse == TileMap.altPixelBuffer) {
                buffer = null;
            } else {
                if (TileMap.altPixelBuffer == null) {
                    TileMap.altPixelBuffer = new int[2097152];
                }
                buffer = TileMap.altPixelBuffer;
            }
        } else {
            if (TileMap.pixelBuffer == null) {
                TileMap.pixelBuffer = new int[2097152];
            }
            buffer = TileMap.pixelBuffer;
        }
        return buffer;
    }

    private void readFrameOffsets(final EndianDataInputStream endianDataInputStream) throws IOException {
        final int unsignedShort = endianDataInputStream.readUnsignedShort();
        if (unsignedShort > 0) {
            if ((this.flags & 0x100000) != 0) {
                this.frameIndex16 = new short[unsignedShort];
            } else {
                this.frameIndex8 = new byte[unsignedShort];
            }
            this.frameDx = new short[unsignedShort];
            this.frameDy = new short[unsignedShort];
            this.frameFlags = new byte[unsignedShort];
            if ((this.flags & 0x4000) != 0) {
                this.frameAlpha = new byte[unsignedShort];
            }
            for (int i = 0; i < unsignedShort; ++i) {
                if ((this.flags & 0x100000) != 0) {
                    this.frameIndex16[i] = endianDataInputStream.readShort();
                } else {
                    this.frameIndex8[i] = endianDataInputStream.dataIn.readByte();
                }
                if ((this.flags & 0x400) != 0) {
                    this.frameDx[i] = endianDataInputStream.readShort();
                    this.frameDy[i] = endianDataInputStream.readShort();
                } else {
                    this.frameDx[i] = (short) endianDataInputStream.dataIn.readByte();
                    this.frameDy[i] = (short) endianDataInputStream.dataIn.readByte();
                }
                if ((this.flags & 0x4000) != 0) {
                    this.frameAlpha[i] = endianDataInputStream.dataIn.readByte();
                }
                this.frameFlags[i] = endianDataInputStream.dataIn.readByte();
            }
        }
    }

    private void readAnimFrames(final EndianDataInputStream in, final int n) throws IOException {
        final byte border = in.dataIn.readByte();
        final short atlasWidth = in.readShort();
        final short atlasHeight = in.readShort();
        this.layerCount = in.dataIn.readByte();
        this.layerFormats = new short[this.layerCount];
        this.frameCountPerLayer = new int[this.layerCount];
        if (this.paletteSize == null) {
            this.paletteSize = new int[this.layerCount];
        }
        this.maxFrames = 1;
        this.ensureCurrentFrame(this.layerCount);
        if (this.bitmapCache == null) {
            this.bitmapCache = new GLTexture[this.maxFrames][];
        }
        this.ensureFrameCache(this.layerCount);
        for (int i = 0; i < this.layerCount; ++i) {
            final short colorFormat = in.readShort();
            this.layerFormats[i] = in.readShort();
            // buildShiftTables below reads the format from decodeFormat.
            this.decodeFormat = this.layerFormats[i];
            int colors = in.dataIn.readByte() & 0xFF;
            this.frameCountPerLayer[i] = colors;
            if (colors == 0) {
                colors = 256;
            }
            this.paletteSize[i] = colors;
            this.readFramePixels(in, colorFormat, colors, i);
        }
        this.buildShiftTables();
        final short imageCount = in.readShort();
        this.pixelData = new byte[imageCount][];
        for (int j = 0; j < imageCount; ++j) {
            int size;
            if ((this.flags & 0x80) != 0) {
                size = in.readInt();
            } else {
                size = in.readUnsignedShort();
            }
            this.totalPixels += size;
            this.pixelData[j] = new byte[size];
            in.source.read(this.pixelData[j], 0, size);
        }
        if (this.bitmapCache[0] == null) {
            this.bitmapCache[0] = new GLTexture[1];
        }
        if (this.bitmapCache[0][0] != null) {
            this.bitmapCache[0][0].deleteTextures(this.isFrameShared(this.bitmapCache[0][0]));
            this.bitmapCache[0][0] = null;
        }
        for (int k = 0; k < this.cellCount; ++k) {
            final short image = in.readShort();
            final byte[] data = this.pixelData[image];
            final int layer = this.getFrameAlpha(k);
            this.decodeFormat = this.layerFormats[layer];
            if (data != null) {
                this.decodeFrame(layer, data, 0, this.getCellOriginX(k) - border, this.getCellOriginY(k) - border,
                        border * 2 + (this.cellWidths[k] & 0xFFFF), border * 2 + (this.cellHeights[k] & 0xFFFF), atlasWidth, true);
            }
        }
        if (GLLib.isEdgeBleedEnabled()) {
            applyOutline32(TileMap.pixelBuffer, atlasWidth, atlasHeight, 1);
        }
        this.bitmapCache[0][0] = GLTexture.create(TileMap.pixelBuffer, atlasWidth, atlasHeight);
        this.flags |= 0x20000000;
    }

    private void drawSequence(final DrawTarget drawTarget, final int frame, final float x, final float y, final int transform) {
        ++this.drawDepth;
        final short cellCount = this.cellFrameCount[frame];
        if (cellCount > 0) {
            for (int i = 0; i < cellCount; ++i) {
                this.drawCell(drawTarget, frame, i, x, y, transform);
            }
        }
        --this.drawDepth;
    }

    private void drawCellTransformed(final DrawTarget drawTarget, final int frame, final int cell, final float x, final float y, final int transform) {
        final int cellIndex = this.getCellIndex(frame, cell);
        int frameFlags = this.getFrameFlags(cellIndex);
        final int frameIndex = this.getFrameIndex(cellIndex);
        if ((this.flags & 0x4000) != 0 && (this.renderFlags & 0x10) == 0) {
            this.currentFrame[0] = this.frameAlpha[cellIndex] & 0xFF;
        }
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        int width = 0;
        int height = 0;
        int module;
        if ((frameFlags & 0x10) == 0 && this.activeLayer >= 0) {
            if ((this.flags2 & 0x40000) != 0) {
                if ((this.flags2 & 0x80000) != 0) {
                    offsetX = this.indexOffsets16[this.activeLayer][frameIndex << 1];
                    offsetY = this.indexOffsets16[this.activeLayer][(frameIndex << 1) + 1];
                } else {
                    offsetX = this.indexOffsets8[this.activeLayer][frameIndex << 1];
                    offsetY = this.indexOffsets8[this.activeLayer][(frameIndex << 1) + 1];
                }
            }
            module = this.cellIndexMap16[this.activeLayer][frameIndex] & 0xFFFF;
        } else {
            module = frameIndex;
        }
        if ((frameFlags & 0x10) == 0) {
            width = this.cellWidths[module] & 0xFFFF;
            height = this.cellHeights[module] & 0xFFFF;
        }
        int rotatedHeight;
        int rotatedWidth;
        if ((frameFlags & 0x4) != 0) {
            rotatedHeight = width;
            rotatedWidth = height;
        } else {
            rotatedHeight = height;
            rotatedWidth = width;
        }
        if ((transform & 0x1) != 0) {
            frameFlags = frameFlags & ~7 | TileMap.flipHMap[frameFlags & 0x7];
            offsetX = -offsetX - rotatedWidth;
        }
        if ((transform & 0x2) != 0) {
            frameFlags = frameFlags & ~7 | TileMap.flipVMap[frameFlags & 0x7];
            offsetY = -offsetY - rotatedHeight;
        }
        float finalX;
        if ((transform & 0x4) != 0) {
            frameFlags = frameFlags & ~7 | TileMap.rotateMap[frameFlags & 0x7];
            if ((GLLib.opFlags & 0x40000) == 0 || GLLib.opParams[18][6] % GLLib.angleModulus == 0 && GLLib.opParams[18][10] == 0) {
                finalX = -offsetY - rotatedHeight;
                offsetY = offsetX;
            } else {
                finalX = offsetX;
            }
        } else {
            finalX = offsetX;
        }
        if ((GLLib.opFlags & 0x40000) != 0 && TileMap.measuring != 1
                && (GLLib.opParams[18][6] % GLLib.angleModulus != 0 || GLLib.opParams[18][10] != 0)) {
            GLLib.setOpParam(18, 7, (int) -finalX);
            GLLib.setOpParam(18, 8, (int) -offsetY);
        }
        final float drawX = finalX + x;
        final float drawY = y + offsetY;
        if ((frameFlags & 0x10) != 0) {
            this.drawFrame(drawTarget, module, drawX, drawY, frameFlags & 0xF);
        } else {
            this.drawFrameScaled(drawTarget, frameIndex, drawX, drawY, frameFlags & 0xF, width, height);
        }
    }

    private static int[] padPalette(final int[] array) {
        if (array.length > 127) {
            return null;
        }
        final int[] array2 = new int[array.length + 127];
        GLLib.copyInts(array, 0, array2, 0, array.length);
        for (int i = 0; i < array.length; ++i) {
            array2[i + 127] = (array[i] & 0xFFFFFF);
        }
        return array2;
    }

    private void buildShiftTables() {
        if (this.decodeFormat != 25840 && this.decodeFormat != -22976) {
            return;
        }
        if (this.shiftMask == null) {
            this.shiftMask = new int[this.layerCount];
            this.shiftCount = new int[this.layerCount];
        }
        for (int i = 0; i < this.layerCount; ++i) {
            int paletteSize = this.paletteSize[i] - 1;
            this.shiftMask[i] = 1;
            this.shiftCount[i] = 0;
            while (paletteSize != 0) {
                paletteSize >>= 1;
                this.shiftMask[i] <<= 1;
                ++this.shiftCount[i];
            }
            --this.shiftMask[i];
        }
    }

    private int getSpacing() {
        int n = 0;
        if (this.scaleFactor >= 0) {
            n = this.scaleFactor * 0 >> 8;
        }
        return n;
    }

    private int findFreeChildSlot() {
        for (int i = 0; i < this.children.size(); ++i) {
            if (!((RenderBatch) this.children.get(i)).isValid()) {
                return i;
            }
        }
        return this.children.size();
    }

    public static int[] getScratchRect() {
        return TileMap.scratchRect;
    }

    private void readCellData(final EndianDataInputStream endianDataInputStream) throws IOException {
        if ((this.flags & 0x8000) != 0) {
            final int n = endianDataInputStream.readUnsignedShort() << 2;
            if ((this.flags & 0x400) == 0) {
                this.cellBounds8 = new byte[n];
                endianDataInputStream.source.read(this.cellBounds8, 0, n);
            } else {
                this.cellBounds16 = new short[n];
                for (int i = 0; i < n; ++i) {
                    this.cellBounds16[i] = endianDataInputStream.readShort();
                }
            }
        }
        final int unsignedShort = endianDataInputStream.readUnsignedShort();
        if (unsignedShort > 0) {
            this.cellFrameCount = new short[unsignedShort];
            this.cellStart = new short[unsignedShort];
            if ((this.flags & 0x8000) != 0) {
                this.cellStartIndex = new short[unsignedShort + 1];
            }
            short n2 = 0;
            for (int j = 0; j < unsignedShort; ++j) {
                if ((this.flags & 0x800) != 0) {
                    this.cellFrameCount[j] = endianDataInputStream.readShort();
                } else {
                    this.cellFrameCount[j] = (short) endianDataInputStream.dataIn.readUnsignedByte();
                }
                this.cellStart[j] = endianDataInputStream.readShort();
                if ((this.flags & 0x8000) != 0) {
                    this.cellStartIndex[j] = n2;
                    n2 += endianDataInputStream.dataIn.readByte();
                }
            }
            if ((this.flags & 0x8000) != 0) {
                this.cellStartIndex[this.cellStartIndex.length - 1] = n2;
            }
            if ((this.flags & 0x1000) == 0) {
                final int n3 = unsignedShort << 2;
                if ((this.flags & 0x400) == 0) {
                    this.cellRect8 = new byte[n3];
                    for (int k = 0; k < n3; ++k) {
                        this.cellRect8[k] = endianDataInputStream.dataIn.readByte();
                    }
                } else {
                    this.cellRect16 = new short[n3];
                    for (int l = 0; l < n3; ++l) {
                        this.cellRect16[l] = endianDataInputStream.readShort();
                    }
                }
            }
        }
    }

    private int getCellFlags(final int frame, final int cell) {
        return this.getFrameFlags(this.getCellIndex(frame, cell));
    }

    private void readFrameSizes(final EndianDataInputStream endianDataInputStream) throws IOException {
        final int unsignedShort = endianDataInputStream.readUnsignedShort();
        if (unsignedShort > 0) {
            if ((this.flags & 0x200000) != 0) {
                this.frameSprite16 = new short[unsignedShort];
            } else {
                this.frameSprite8 = new byte[unsignedShort];
            }
            this.frameWidth = new byte[unsignedShort];
            if ((this.flags & 0x40000) != 0) {
                this.frameOffsetX16 = new short[unsignedShort];
                this.frameOffsetY16 = new short[unsignedShort];
            } else {
                this.frameOffsetX8 = new byte[unsignedShort];
                this.frameOffsetY8 = new byte[unsignedShort];
            }
            this.frameAnchor = new byte[unsignedShort];
            for (int i = 0; i < unsignedShort; ++i) {
                if ((this.flags & 0x200000) != 0) {
                    this.frameSprite16[i] = endianDataInputStream.readShort();
                } else {
                    this.frameSprite8[i] = endianDataInputStream.dataIn.readByte();
                }
                this.frameWidth[i] = endianDataInputStream.dataIn.readByte();
                if ((this.flags & 0x40000) != 0) {
                    this.frameOffsetX16[i] = endianDataInputStream.readShort();
                    this.frameOffsetY16[i] = endianDataInputStream.readShort();
                } else {
                    this.frameOffsetX8[i] = endianDataInputStream.dataIn.readByte();
                    this.frameOffsetY8[i] = endianDataInputStream.dataIn.readByte();
                }
                this.frameAnchor[i] = endianDataInputStream.dataIn.readByte();
            }
        }
    }

    private int getCellIndex(final int frame, final int cell) {
        return this.cellStart[frame] + cell & 0xFFFF;
    }

    private void readSequences(final EndianDataInputStream endianDataInputStream) throws IOException {
        final int unsignedShort = endianDataInputStream.readUnsignedShort();
        if (unsignedShort > 0) {
            this.sequenceIds = new byte[unsignedShort];
            this.frameDataIds = new short[unsignedShort];
            for (int i = 0; i < unsignedShort; ++i) {
                this.sequenceIds[i] = endianDataInputStream.dataIn.readByte();
                this.frameDataIds[i] = endianDataInputStream.readShort();
            }
        }
    }

    private int getCellFrameWidth(final int frame, final int cell) {
        if ((this.getCellFlags(frame, cell) & 0x4) != 0) {
            return this.cellHeights[this.getCellModule(frame, cell)] & 0xFFFF;
        }
        return this.cellWidths[this.getCellModule(frame, cell)] & 0xFFFF;
    }

    private void readFrameIndexMap(final EndianDataInputStream endianDataInputStream) throws IOException {
        final short short1 = endianDataInputStream.readShort();
        this.cellIndexMap16 = new short[short1][];
        if ((this.flags2 & 0x40000) != 0) {
            if ((this.flags2 & 0x80000) != 0) {
                this.indexOffsets16 = new short[short1][];
            } else {
                this.indexOffsets8 = new byte[short1][];
            }
        }
        for (int i = 0; i < short1; ++i) {
            if (this.cellIndexMap16[i] == null) {
                this.cellIndexMap16[i] = new short[this.cellCount];
                for (int j = 0; j < this.cellCount; ++j) {
                    this.cellIndexMap16[i][j & 0xFFFF] = (short) j;
                }
            }
            if ((this.flags2 & 0x40000) != 0) {
                if ((this.flags2 & 0x80000) != 0) {
                    this.indexOffsets16[i] = new short[this.cellCount << 1];
                } else {
                    this.indexOffsets8[i] = new byte[this.cellCount << 1];
                }
            }
            final short short2 = endianDataInputStream.readShort();
            for (int k = 0; k < short2; ++k) {
                final short shortValue = endianDataInputStream.readShort();
                final short shortValue2 = endianDataInputStream.readShort();
                this.cellIndexMap16[i][shortValue & 0xFFFF] = shortValue2;
                if ((this.flags2 & 0x40000) != 0) {
                    if ((this.flags2 & 0x80000) != 0) {
                        final short shortValue3 = endianDataInputStream.readShort();
                        final short shortValue4 = endianDataInputStream.readShort();
                        this.indexOffsets16[i][shortValue << 1] = shortValue3;
                        this.indexOffsets16[i][(shortValue << 1) + 1] = shortValue4;
                    } else {
                        this.indexOffsets8[i][shortValue << 1] = endianDataInputStream.dataIn.readByte();
                        this.indexOffsets8[i][(shortValue << 1) + 1] = endianDataInputStream.dataIn.readByte();
                    }
                }
            }
        }
    }

    private int getCellFrameHeight(final int frame, final int cell) {
        if ((this.getCellFlags(frame, cell) & 0x4) != 0) {
            return this.cellWidths[this.getCellModule(frame, cell)] & 0xFFFF;
        }
        return this.cellHeights[this.getCellModule(frame, cell)] & 0xFFFF;
    }

    private void readFrameData(final EndianDataInputStream in) throws IOException {
        if ((this.flags & 0x20000000) == 0) {
            return;
        }
        if ((this.flags & 0x40000000) != 0) {
            this.layerCount = in.dataIn.readByte();
            this.frameDataAlt = new byte[this.layerCount][];
        } else {
            this.layerCount = 1;
        }
        this.frameCountPerLayer = new int[this.layerCount];
        this.paletteSize = new int[this.layerCount];
        this.pixelData = new byte[this.layerCount][];
        for (int i = 0; i < this.layerCount; ++i) {
            if ((this.flags & 0x40000000) != 0) {
                in.readShort();
                in.readShort();
            }
            int size;
            if ((this.flags & 0x80) != 0) {
                size = in.readInt();
            } else {
                size = in.readUnsignedShort();
                GLLib.assertCheck();
            }
            if ((this.flags & 0x40000000) != 0) {
                this.pixelData[i] = new byte[size];
                in.source.read(this.pixelData[i], 0, size);
            } else {
                this.rawPixels = new byte[size];
                in.source.read(this.rawPixels, 0, size);
            }
            int frames = in.dataIn.readUnsignedByte();
            this.frameCountPerLayer[i] = frames;
            if (this.maxFrames < frames) {
                this.maxFrames = frames;
            }
            GLLib.assertCheck();
            int colors;
            if ((this.flags & 0x40000000) != 0) {
                colors = in.dataIn.readUnsignedByte();
                if (colors == 0) {
                    colors = 256;
                }
                final int paletteLength = colors * 3 + 4;
                final int alphaLength = colors + 4;
                final int blockLength = paletteLength + alphaLength;
                this.frameDataAlt[i] = new byte[frames * blockLength];
                System.arraycopy(this.pixelData[i], 41, this.frameDataAlt[i], 0, paletteLength);
                System.arraycopy(this.pixelData[i], paletteLength + 41 + 8, this.frameDataAlt[i], paletteLength, alphaLength);
                frames--;
                in.source.read(this.frameDataAlt[i], blockLength, frames * blockLength);
            } else {
                colors = in.dataIn.readUnsignedByte();
                if (colors == 0) {
                    colors = 256;
                }
                final int paletteLength = colors * 3 + 4;
                final int alphaLength = colors + 4;
                final int blockLength = paletteLength + alphaLength;
                this.scratchBytes = new byte[frames * blockLength];
                System.arraycopy(this.rawPixels, 41, this.scratchBytes, 0, paletteLength);
                System.arraycopy(this.rawPixels, paletteLength + 41 + 8, this.scratchBytes, paletteLength, alphaLength);
                frames--;
                in.source.read(this.scratchBytes, blockLength, frames * blockLength);
            }
            this.paletteSize[i] = colors;
        }
    }

    private Object getFrameBitmap(final int image, final int palette) {
        return palette >= 0 && palette < (((this.flags & 0x40000000) != 0) ? this.frameCountPerLayer[image] : this.maxFrames)
                && this.frameCache != null && palette < this.frameCache[image].length ? this.frameCache[image][palette] : null;
    }

    private void setFrameIndex(final int image, final int palette) {
        if (this.frameCountPerLayer != null && palette < this.frameCountPerLayer[image] && palette >= 0) {
            this.currentFrame[image] = palette;
        }
    }

    public static void setClipEnabled(final boolean clipEnabled) {
        TileMap.clipEnabled = clipEnabled;
    }

    private static void setMarkupEnabled(final boolean b) {
        TileMap.textPlain = !b;
    }

    public static void setTextCodeMode(final boolean textCodeMode) {
        TileMap.textCodeMode = textCodeMode;
    }

    private void ensureCurrentFrame(final int n) {
        if (this.currentFrame == null) {
            if (n == 0) {
                this.currentFrame = new int[1];
            } else {
                this.currentFrame = new int[n];
            }
        }
    }

    private boolean hasFlag(final int n) {
        return (this.flags2 & n) != 0;
    }

    private int getCellOriginX(final int index) {
        if ((this.flags & 0x20) != 0) {
            return this.cellOriginX16[index] & 0xFFFF;
        }
        if ((this.flags & 0x2) != 0) {
            return this.cellOriginX8[index] & 0xFF;
        }
        return 0;
    }

    private int getCellOriginY(final int index) {
        if ((this.flags & 0x20) != 0) {
            return this.cellOriginY16[index] & 0xFFFF;
        }
        if ((this.flags & 0x2) != 0) {
            return this.cellOriginY8[index] & 0xFF;
        }
        return 0;
    }

    public final int getFrameOffsetY(final int index) {
        if ((this.flags & 0x40000) != 0) {
            return this.frameOffsetY16[index];
        }
        return this.frameOffsetY8[index];
    }

    public final int getCellRectWidth(final int index) {
        if ((this.flags & 0x400) == 0 && (this.renderFlags & 0x4) == 0) {
            return this.cellRect8[(index << 2) + 2] & 0xFF;
        }
        return this.cellRect16[(index << 2) + 2] & 0xFFFF;
    }

    public final int getCellRectHeight(final int index) {
        if ((this.flags & 0x400) == 0 && (this.renderFlags & 0x4) == 0) {
            return this.cellRect8[(index << 2) + 3] & 0xFF;
        }
        return this.cellRect16[(index << 2) + 3] & 0xFFFF;
    }

    public final int getCellRectX(final int index) {
        if ((this.flags & 0x400) == 0 && (this.renderFlags & 0x4) == 0) {
            return this.cellRect8[index << 2];
        }
        return this.cellRect16[index << 2];
    }

    public final int getCellRectY(final int index) {
        if ((this.flags & 0x400) == 0 && (this.renderFlags & 0x4) == 0) {
            return this.cellRect8[(index << 2) + 1];
        }
        return this.cellRect16[(index << 2) + 1];
    }

    public final int getGlyphId(final int ch) {
        int offset = 2;
        int glyph = 1;
        if (this.charMap == null) {
            glyph = 0;
        } else {
            final int bucket = ch % this.charMapBuckets;
            final int start = this.charMapIndex[bucket];
            if (this.charMap != null) {
                if (this.charMap[start] == ch) {
                    glyph = this.charMap[start + 1];
                } else {
                    final int bucketLength = this.charMapIndex[bucket + 1] - this.charMapIndex[bucket];
                    while (offset < bucketLength && this.charMap[start + offset] != ch) {
                        offset += 2;
                    }
                    if (offset < bucketLength) {
                        glyph = this.charMap[offset + start + 1];
                    }
                }
            } else if (((short[]) null)[start] == ch) {
                glyph = ((short[]) null)[start + 1];
            } else {
                final int bucketLength = this.charMapIndex[bucket + 1] - this.charMapIndex[bucket];
                while (offset < bucketLength && ((short[]) null)[start + offset] != ch) {
                    offset += 2;
                }
                if (offset < bucketLength) {
                    glyph = ((short[]) null)[start + offset + 1];
                }
            }
        }
        return glyph;
    }

    public final void setCurrentFrame(final int n) {
        final byte count = this.layerCount;
        for (int layer = 0; layer < count; ++layer) {
            this.setFrameIndex(layer, n);
        }
    }

    public final void drawChild(final int n) {
        GLLib.prepareBatchDraw();
        GLLib.drawBatch((RenderBatch) this.children.get(n), null);
    }

    public final void setFrameImage(final int palette, final int image, final boolean paletted) {
        if ((this.flags2 & 0x100000) == 0) {
            return;
        }
        final int currentPalette = this.currentFrame[image];
        final GLTexture texture = this.bitmapCache[palette][image];
        if (texture != null) {
            texture.deleteTextures(this.isFrameShared(texture));
            this.bitmapCache[palette][image] = null;
        }
        final int originX = this.getOriginX(image);
        final int originY = this.getOriginY(image);
        this.setFrameIndex(image, palette);
        final byte[] pixels = (this.pixelData != null) ? this.pixelData[image] : this.rawPixels;
        if (paletted) {
            int textureId = -1;
            for (int i = 0; i < this.bitmapCache.length; ++i) {
                if (this.bitmapCache[i] != null && this.bitmapCache[i][image] != null && this.bitmapCache[i][image].hasPalette()) {
                    textureId = this.bitmapCache[i][image].getTextureId();
                    break;
                }
            }
            final int[] colors = padPalette((int[]) this.getFrameBitmap(image, palette));
            GLLib.assertCheck();
            final boolean padded = colors != null;
            if (padded) {
                this.setFrameCache(image, palette, colors);
            }
            final int[] paletteColors = (int[]) this.getFrameBitmap(image, palette);
            if (textureId != -1) {
                this.bitmapCache[palette][image] = new GLTexture(textureId, paletteColors, originX, originY);
            } else if (pixels != null && this.decodeFrame(image, pixels, 0, originX, originY, false)) {
                if (padded) {
                    applyOutline8(TileMap.byteBuffer, paletteColors, originX, originY, 1);
                }
                this.bitmapCache[palette][image] = new GLTexture(TileMap.byteBuffer, paletteColors, originX, originY);
            }
        } else if (pixels != null && this.decodeFrame(image, pixels, 0, originX, originY)) {
            if (GLLib.isEdgeBleedEnabled()) {
                applyOutline32(TileMap.pixelBuffer, originX, originY, 1);
            }
            this.bitmapCache[palette][image] = GLTexture.create(TileMap.pixelBuffer, originX, originY);
        }
        this.setFrameIndex(image, currentPalette);
    }

    public final void drawFrame(final DrawTarget drawTarget, final int frame, final float x, final float y, final int transform) {
        this.drawSequence(drawTarget, frame, x, y, transform);
    }

    public final void drawFrameScaled(final DrawTarget drawTarget, final int module, final float x, final float y, final int transform, final int width, final int height) {
        TileMap.scratchRect[0] = width;
        TileMap.scratchRect[1] = height;
        this.drawFrameScaledWithFlags(drawTarget, module, x, y, transform, TileMap.scratchRect);
    }

    public final void drawAnimCell(final DrawTarget drawTarget, final int sequence, final int step, final int x, final int y, final int transform) {
        final int index = this.frameDataIds[sequence] + step;
        final int frame = ((this.flags & 0x200000) != 0) ? this.frameSprite16[index] : (this.frameSprite8[index] & 0xFF);
        int offsetX = this.getFrameOffsetX(index);
        int offsetY = this.getFrameOffsetY(index);
        int frameFlags = this.frameAnchor[index] & 0xF;
        if ((transform & 0x1) != 0) {
            frameFlags = TileMap.flipHMap[frameFlags & 0x7] | frameFlags & ~7;
            offsetX = -offsetX;
        }
        if ((transform & 0x2) != 0) {
            frameFlags = TileMap.flipVMap[frameFlags & 0x7] | frameFlags & ~7;
            offsetY = -offsetY;
        }
        int finalX;
        if ((transform & 0x4) != 0) {
            frameFlags = TileMap.rotateMap[frameFlags & 0x7] | frameFlags & ~7;
            if ((GLLib.opFlags & 0x40000) == 0 || GLLib.opParams[18][6] % GLLib.angleModulus == 0 && GLLib.opParams[18][10] == 0) {
                finalX = -offsetY;
                offsetY = offsetX;
            } else {
                finalX = offsetX;
            }
        } else {
            finalX = offsetX;
        }
        if ((GLLib.opFlags & 0x40000) != 0 && GLLib.opParams[18][5] == 0) {
            final int scaleXParam = GLLib.opParams[18][1];
            final int scaleX = scaleXParam == 100 ? GLLib.opParams[18][3] : scaleXParam;
            final int scaleYParam = GLLib.opParams[18][1];
            final int scaleY = scaleYParam == 100 ? GLLib.opParams[18][4] : scaleYParam;
            finalX = scaleX * finalX / 100;
            offsetY = offsetY * scaleY / 100;
        }
        this.drawFrame(drawTarget, frame, x + finalX, offsetY + y, frameFlags);
    }

    final void drawNineSlice(final DrawTarget drawTarget, final int frame, final int x, final int y, final int width, final int height, final int n6) {
        ++this.drawDepth;
        if (this.cellFrameCount[frame] == 9) {
            final int left = this.getCellFrameWidth(frame, 0);
            final int top = this.getCellFrameHeight(frame, 0);
            final int centerWidth = width - this.getCellFrameWidth(frame, 0) - this.getCellFrameWidth(frame, 2);
            final int centerHeight = height - this.getCellFrameHeight(frame, 0) - this.getCellFrameHeight(frame, 6);
            this.drawCellTransformed(drawTarget, frame, 0, x, y, 0);
            this.drawCellTransformed(drawTarget, frame, 2, x + left + centerWidth, y, 0);
            this.drawCellTransformed(drawTarget, frame, 6, x, y + top + centerHeight, 0);
            this.drawCellTransformed(drawTarget, frame, 8, x + left + centerWidth, y + top + centerHeight, 0);
            GLLib.beginOp(18, true);
            final int topScale = centerWidth * 100 / this.getCellFrameWidth(frame, 1);
            GLLib.setOpParam(18, 1, 100);
            GLLib.setOpParam(18, 3, topScale);
            this.drawCellTransformed(drawTarget, frame, 1, x + left, y, 0);
            final int bottomScale = centerWidth * 100 / this.getCellFrameWidth(frame, 7);
            GLLib.setOpParam(18, 1, 100);
            GLLib.setOpParam(18, 3, bottomScale);
            this.drawCellTransformed(drawTarget, frame, 7, x + left, y + top + centerHeight, 0);
            GLLib.setOpParam(18, 1, 100);
            GLLib.setOpParam(18, 3, 100);
            GLLib.setOpParam(18, 4, 100);
            final int leftScale = centerHeight * 100 / this.getCellFrameHeight(frame, 3);
            GLLib.setOpParam(18, 1, 100);
            GLLib.setOpParam(18, 4, leftScale);
            this.drawCellTransformed(drawTarget, frame, 3, x, y + top, 0);
            final int rightScale = centerHeight * 100 / this.getCellFrameHeight(frame, 5);
            GLLib.setOpParam(18, 1, 100);
            GLLib.setOpParam(18, 4, rightScale);
            this.drawCellTransformed(drawTarget, frame, 5, x + left + centerWidth, y + top, 0);
            final int centerScaleX = centerWidth * 100 / this.getCellFrameWidth(frame, 4);
            GLLib.setOpParam(18, 1, 100);
            GLLib.setOpParam(18, 3, centerScaleX);
            final int centerScaleY = centerHeight * 100 / this.getCellFrameHeight(frame, 4);
            GLLib.setOpParam(18, 1, 100);
            GLLib.setOpParam(18, 4, centerScaleY);
            this.drawCellTransformed(drawTarget, frame, 4, x + left, y + top, 0);
            GLLib.endOp(18, false);
        }
        --this.drawDepth;
    }

    public final void drawString(final DrawTarget drawTarget, final String text, final int x, final int y, final int anchor) {
        this.drawText(drawTarget, text, x, y, anchor, true);
    }

    public final void drawLines(final DrawTarget drawTarget, final String s, final short[] lines, final int x, int y, final int n3, final int n4, final int anchor, final int n6) {
        final short lineCount = lines[0];
        int totalHeight = lines[4];
        for (int i = 1; i < lineCount; ++i) {
            totalHeight += lines[i * 5 + 4] + this.getLineHeight();
        }
        if ((anchor & 0x20) != 0) {
            y -= totalHeight;
        } else if ((anchor & 0x2) != 0) {
            y -= totalHeight >> 1;
        }
        TileMap.savedFrame = this.currentFrame[0];
        final boolean italicOn = this.italicOn;
        final boolean underlineOn = this.underlineOn;
        final int clipTop = GLLib.clipY;
        final int clipBottom = GLLib.clipHeight + clipTop;
        final int drawTop = clipTop - totalHeight;
        final int drawBottom = clipBottom + totalHeight;
        for (int j = 0; j < lineCount + 0; ++j) {
            TileMap.maxTextEnd = (TileMap.textStart = lines[j * 5 + 1]) + lines[j * 5 + 2];
            if (TileMap.textStart < s.length() && s.charAt(TileMap.textStart) == '\n') {
                TileMap.textStart++;
            }
            y += j == 0 ? lines[j * 5 + 4] - this.baseOffset : this.getLineHeight() + lines[j * 5 + 4];
            if (y >= drawTop) {
                if (y > drawBottom) {
                    break;
                }
                int lineX;
                if ((anchor & 0x2B) != 0) {
                    if (this.scaleFactor >= 0) {
                        if ((anchor & 0x8) != 0) {
                            lineX = x - (lines[j * 5 + 3] * this.scaleFactor >> 8);
                        } else if ((anchor & 0x1) != 0) {
                            lineX = x - (lines[j * 5 + 3] * this.scaleFactor >> 9);
                        } else {
                            lineX = x;
                        }
                    } else if ((anchor & 0x8) != 0) {
                        lineX = x - lines[j * 5 + 3];
                    } else if ((anchor & 0x1) != 0) {
                        lineX = x - (lines[j * 5 + 3] >> 1);
                    } else {
                        lineX = x;
                    }
                } else {
                    lineX = x;
                }
                final short style = lines[j * 5 + 5];
                this.italicOn = (style & 0x1000) != 0;
                this.underlineOn = (style & 0x2000) != 0;
                this.setCurrentFrame(style & 0xFFF);
                this.drawText(drawTarget, s, lineX, y, 0, false);
            }
        }
        TileMap.textStart = -1;
        TileMap.maxTextEnd = -1;
        TileMap.textEndLimit = -1;
        this.currentFrame[0] = TileMap.savedFrame;
        this.italicOn = italicOn;
        this.underlineOn = underlineOn;
    }

    public final void measureText(String s, char[] a) {
        if (a != null || s != null) {
            TileMap.textWidth = 0;
            TileMap.textHeight = this.getLineGap();
            final boolean fromString = s != null;
            int pos;
            if (TileMap.textStart >= 0) {
                pos = TileMap.textStart;
            } else {
                pos = 0;
            }
            final int end = fromString ? (TileMap.maxTextEnd >= 0 ? TileMap.maxTextEnd : s.length())
                    : (TileMap.maxTextEnd >= 0 ? TileMap.maxTextEnd : a.length);
            boolean italic = this.italicOn;
            int lineWidth = 0;
            for (; pos < end; ++pos) {
                final char c = charAt(s, a, pos);
                if (c == '\\') {
                    ++pos;
                    if (charAt(s, a, pos) == '^') {
                        italic = !italic;
                    }
                } else if (c != TileMap.ignoredChar) {
                    int glyph;
                    if (c > ' ') {
                        glyph = this.getGlyphId(c);
                    } else {
                        if (c == ' ') {
                            lineWidth += this.getSpaceWidth();
                            continue;
                        }
                        if (c == '\n') {
                            if (lineWidth > TileMap.textWidth) {
                                TileMap.textWidth = lineWidth;
                            }
                            TileMap.textHeight += this.getLineHeight() + this.getLineGap();
                            lineWidth = 0;
                            continue;
                        }
                        if (c == '\u0001') {
                            ++pos;
                            continue;
                        }
                        if (c != '\u0002') {
                            continue;
                        }
                        ++pos;
                        glyph = charAt(s, a, pos);
                    }
                    lineWidth += this.getCellWidth(glyph) + this.getSpacing();
                    Math.abs(0);
                    if (italic) {
                        ++lineWidth;
                    }
                }
            }
            if (lineWidth > TileMap.textWidth) {
                TileMap.textWidth = lineWidth;
            }
            if (TileMap.textWidth > 0) {
                TileMap.textWidth -= this.getSpacing();
            }
        }
    }

    public final void load(final byte[] source, final int n) {
        try {
            if (source == null) {
                GLLib.assertCheck();
            } else {
                this.basePath = GLLib.currentFileName;
                this.paletteId = GLLib.getCurrentPaletteId();
                final EndianDataInputStream endianDataInputStream = new EndianDataInputStream(new ByteArrayInputStream(source));
                endianDataInputStream.byteOrder = 1;
                endianDataInputStream.dataIn.skipBytes(0);
                endianDataInputStream.readShort();
                GLLib.assertCheck();
                this.flags = endianDataInputStream.readInt();
                if ((this.flags & 0x400000) != 0) {
                    this.flags2 = endianDataInputStream.readInt();
                }
                this.readCells(endianDataInputStream);
                this.readFrameOffsets(endianDataInputStream);
                this.readCellData(endianDataInputStream);
                this.readFrameSizes(endianDataInputStream);
                this.readSequences(endianDataInputStream);
                if (this.cellCount > 0) {
                    if ((this.flags & 0x20000000) != 0) {
                        this.readFrameData(endianDataInputStream);
                    }
                    if ((this.flags & 0x400000) != 0 && (this.flags2 & 0x100000) != 0) {
                        this.readFrames(endianDataInputStream, 16777215);
                    }
                    if ((this.flags & 0x400000) != 0 && this.hasFlag(8388608)) {
                        this.readAnimFrames(endianDataInputStream, 16777215);
                    }
                    if (this.frameCountPerLayer != null) {
                        this.ensureCurrentFrame(this.frameCountPerLayer.length);
                    } else {
                        this.ensureCurrentFrame(1);
                    }
                    this.activeLayer = -1;
                    if ((this.flags2 & 0x20000) != 0) {
                        this.readFrameIndexMap(endianDataInputStream);
                    } else {
                        this.cellIndexMap16 = new short[16][];
                    }
                    if ((this.flags & 0x1000) != 0) {
                        // frame bounds are not stored in the file, compute them
                        final int frames = getCellCount();
                        if (frames > 0) {
                            if ((this.flags & 0x400) == 0 && (this.renderFlags & 0x4) == 0) {
                                this.cellRect8 = new byte[frames << 2];
                                int n3 = 0;
                                for (int n4 = 0; n4 < frames; ++n4) {
                                    this.measureCell(TileMap.scratchRect, n4, 0, 0, 0);
                                    this.cellRect8[n3++] = (byte) TileMap.scratchRect[0];
                                    this.cellRect8[n3++] = (byte) TileMap.scratchRect[1];
                                    this.cellRect8[n3++] = (byte) (TileMap.scratchRect[2] - TileMap.scratchRect[0]);
                                    this.cellRect8[n3++] = (byte) (TileMap.scratchRect[3] - TileMap.scratchRect[1]);
                                }
                            } else {
                                this.cellRect16 = new short[frames << 2];
                                int n6 = 0;
                                for (int n7 = 0; n7 < frames; ++n7) {
                                    this.measureCell(TileMap.scratchRect, n7, 0, 0, 0);
                                    this.cellRect16[n6++] = (short) TileMap.scratchRect[0];
                                    this.cellRect16[n6++] = (short) TileMap.scratchRect[1];
                                    this.cellRect16[n6++] = (short) (TileMap.scratchRect[2] - TileMap.scratchRect[0]);
                                    this.cellRect16[n6++] = (short) (TileMap.scratchRect[3] - TileMap.scratchRect[1]);
                                }
                            }
                        }
                    } else if ((this.renderFlags & 0x4) != 0) {
                        this.renderFlags &= ~4;
                    }
                }
            }
        } catch (Exception ex) {
            GLLib.assertCheck();
        }
    }

    public final void measureCell(final int[] bounds, final int frame, final int x, final int y, final int transform) {
        this.measureCellBounds(bounds, frame, x, y, transform, true);
    }

    public final void measureCellBounds(final int[] bounds, final int frame, int x, int y, final int transform, final boolean byDrawing) {
        if (!byDrawing && this.cellFrameCount[frame] > 0) {
            int rectX = this.getCellRectX(frame);
            int rectY = this.getCellRectY(frame);
            final int rectWidth = this.getCellRectWidth(frame);
            final int rectHeight = this.getCellRectHeight(frame);
            if ((transform & 0x1) != 0) {
                rectX = -rectX - rectWidth;
            }
            if ((transform & 0x2) != 0) {
                rectY = -rectY - rectHeight;
            }
            int left;
            int top;
            int width;
            int height;
            if ((transform & 0x4) != 0) {
                left = -rectY - rectHeight;
                top = rectX;
                width = rectHeight;
                height = rectWidth;
            } else {
                left = rectX;
                top = rectY;
                width = rectWidth;
                height = rectHeight;
            }
            if ((GLLib.opFlags & 0x40000) != 0) {
                if (GLLib.opParams[18][5] != 0) {
                    final int scaleXParam = GLLib.opParams[18][1];
                    x = (scaleXParam == 100 ? GLLib.opParams[18][3] : scaleXParam) * x / 100;
                    final int scaleYParam = GLLib.opParams[18][1];
                    y = (scaleYParam == 100 ? GLLib.opParams[18][4] : scaleYParam) * y / 100;
                }
                final int scaleXParam = GLLib.opParams[18][1];
                left = (scaleXParam == 100 ? GLLib.opParams[18][3] : scaleXParam) * left / 100;
                final int scaleYParam = GLLib.opParams[18][1];
                top = (scaleYParam == 100 ? GLLib.opParams[18][4] : scaleYParam) * top / 100;
                final int widthScaleParam = GLLib.opParams[18][1];
                width = width * (widthScaleParam == 100 ? GLLib.opParams[18][3] : widthScaleParam) / 100;
                final int heightScaleParam = GLLib.opParams[18][1];
                height = (heightScaleParam == 100 ? GLLib.opParams[18][4] : heightScaleParam) * height / 100;
            }
            TileMap.minX = x + left;
            TileMap.minY = y + top;
            TileMap.maxX = width + TileMap.minX;
            TileMap.maxY = TileMap.minY + height;
        } else {
            TileMap.minX = Integer.MAX_VALUE;
            TileMap.minY = Integer.MAX_VALUE;
            TileMap.maxX = Integer.MIN_VALUE;
            TileMap.maxY = Integer.MIN_VALUE;
            TileMap.measuring = 1;
            this.drawFrame((DrawTarget) null, frame, (float) x, (float) y, transform);
            TileMap.measuring = 0;
        }
        bounds[0] = TileMap.minX;
        bounds[1] = TileMap.minY;
        bounds[2] = TileMap.maxX;
        bounds[3] = TileMap.maxY;
    }

    public final int[] getCellBoxes(final int frame, int[] boxes, int mode, final int moduleFilter) {
        int pos = 1;
        final int countMatchingCells = this.countMatchingCells(frame, moduleFilter);
        if (countMatchingCells > 0) {
            final int length = (mode > 1 ? 1 : 0) + (countMatchingCells << (mode & 0x1) + 1);
            if (boxes == null || boxes.length < length) {
                boxes = new int[length];
            }
            final short cellCount = this.cellFrameCount[frame];
            if (mode > 1) {
                mode -= 2;
                boxes[0] = countMatchingCells;
            } else {
                pos = 0;
            }
            for (int i = 0; i < cellCount; ++i) {
                final int module = this.getCellModule(frame, i);
                if ((this.getCellFlags(frame, i) & 0x10) == 0 && ((this.cellTypes != null) ? (this.cellTypes[module] & 0xFF) : 0) == 253 && (moduleFilter == -1 || moduleFilter == module)) {
                    boxes[pos] = this.frameDx[this.cellStart[frame] + i];
                    boxes[pos + 1] = this.frameDy[this.cellStart[frame] + i];
                    if (mode == 0) {
                        pos += 2;
                    } else {
                        boxes[pos + 2] = module;
                        boxes[pos + 3] = i;
                        pos += 4;
                    }
                }
            }
        } else {
            boxes = null;
        }
        return boxes;
    }

    public final short[] breakLines(final String text, final int maxWidth, final boolean breakAnywhere) {
        if (TileMap.lineBreakBuffer == null) {
            TileMap.lineBreakBuffer = new short[3000];
        }
        // each line takes five entries: start, length, width, height, style
        final int length = text.length();
        short lineWidth = 0;
        short lineStart = 0;
        short pos = 1;
        int lineHeight = this.baseOffset;
        short lastSpace = 0;
        boolean spaceItalic = this.italicOn;
        boolean spaceUnderline = this.underlineOn;
        int spacePalette = this.currentFrame[0];
        int hasSpace = 0;
        short wordWidth = 0;
        boolean italic = this.italicOn;
        boolean underline = this.underlineOn;
        int palette = this.currentFrame[0];
        GLLib.assertCheck();
        int style = palette & 0xFFF | (italic ? 4096 : 0) | (underline ? 8192 : 0);
        int i = 0;
        while (i < length) {
            char c = text.charAt(i);
            // Where the character starts: a \u0002 escape moves i on to its glyph id.
            final int charStart = i;
            int glyphWidth = this.getCellWidth(this.getGlyphId(c));
            this.getGlyphId(c);
            int height = this.getLineGap();
            if (lineHeight >= height) {
                height = lineHeight;
            }
            if (c != ' ' && c != TileMap.ignoredChar) {
                markup: {
                    if (c == '\\') {
                        i++;
                        final char code = text.charAt(i);
                        if (code == '^') {
                            italic = !italic;
                        } else if (code == '_') {
                            underline = !underline;
                        } else {
                            final int newPalette = (code & 0xFF) - 48;
                            if (newPalette < this.maxFrames) {
                                palette = newPalette;
                            }
                        }
                    } else if (c == '\n') {
                        TileMap.lineBreakBuffer[pos++] = lineStart;
                        TileMap.lineBreakBuffer[pos++] = (short) (i - lineStart);
                        TileMap.lineBreakBuffer[pos++] = lineWidth;
                        TileMap.lineBreakBuffer[pos++] = (short) height;
                        lineStart = (short) (i + 1);
                        lineWidth = 0;
                        height = this.baseOffset;
                        TileMap.lineBreakBuffer[pos++] = (short) style;
                        GLLib.assertCheck();
                        style = (underline ? 8192 : 0) | (palette & 0xFFF | (italic ? 4096 : 0));
                        hasSpace = 0;
                    } else {
                        if (c < ' ') {
                            // \u0001 is followed by a palette code and \u0002 by a glyph id.
                            if (c == '\u0001') {
                                i++;
                            }
                            if (c == '\u0001' || c != '\u0002') {
                                break markup;
                            }
                            c = text.charAt(++i);
                            glyphWidth = this.getCellWidth(c);
                        }
                        int advance;
                        if (c == ' ') {
                            advance = this.getSpaceWidth();
                        } else {
                            advance = this.getSpacing() + glyphWidth;
                        }
                        if (italic) {
                            advance++;
                        }
                        wordWidth = (short) ((short) advance + wordWidth);
                        lineWidth = (short) ((short) advance + lineWidth);
                        if (lineWidth > maxWidth) {
                            final boolean splitWord = breakAnywhere || hasSpace == 0;
                            int extra = 0;
                            short width;
                            if (splitWord) {
                                width = (short) (lineWidth - (short) advance);
                                lastSpace = 0;
                                i = charStart - 1;
                                extra = 1;
                                wordWidth = 0;
                            } else {
                                width = (short) (lineWidth - (short) this.getSpaceWidth());
                                i = lastSpace;
                            }
                            hasSpace = 0;
                            TileMap.lineBreakBuffer[pos++] = lineStart;
                            TileMap.lineBreakBuffer[pos++] = (short) (extra + (i - lineStart));
                            TileMap.lineBreakBuffer[pos++] = (short) (width - wordWidth);
                            TileMap.lineBreakBuffer[pos++] = (short) height;
                            if (splitWord) {
                                wordWidth = 0;
                            } else {
                                palette = spacePalette;
                                underline = spaceUnderline;
                                italic = spaceItalic;
                            }
                            TileMap.lineBreakBuffer[pos++] = (short) style;
                            GLLib.assertCheck();
                            style = (underline ? 8192 : 0) | (palette & 0xFFF | (italic ? 4096 : 0));
                            lineWidth = 0;
                            lineStart = (short) (i + 1);
                            height = this.baseOffset;
                            spacePalette = palette;
                            spaceUnderline = underline;
                            spaceItalic = italic;
                        }
                    }
                }
            } else {
                if (c == ' ') {
                    lineWidth = (short) ((short) this.getSpaceWidth() + lineWidth);
                }
                lastSpace = (short) i;
                wordWidth = 0;
                if (lineWidth > maxWidth && !breakAnywhere) {
                    if (text.charAt(lastSpace) == ' ') {
                        lineWidth -= (short) this.getSpaceWidth();
                    }
                    TileMap.lineBreakBuffer[pos++] = lineStart;
                    TileMap.lineBreakBuffer[pos++] = (short) (lastSpace - lineStart);
                    TileMap.lineBreakBuffer[pos++] = lineWidth;
                    TileMap.lineBreakBuffer[pos++] = (short) height;
                    TileMap.lineBreakBuffer[pos++] = (short) style;
                    GLLib.assertCheck();
                    style = (underline ? 8192 : 0) | (palette & 0xFFF | (italic ? 4096 : 0));
                    lineWidth = 0;
                    lineStart = (short) ((short) (lastSpace - lineStart + 1) + lineStart);
                    height = this.baseOffset;
                    hasSpace = 0;
                    spacePalette = palette;
                    spaceUnderline = underline;
                    spaceItalic = italic;
                } else {
                    hasSpace = 1;
                    spacePalette = palette;
                    spaceUnderline = underline;
                    spaceItalic = italic;
                }
            }
            i++;
            lineHeight = height;
        }
        TileMap.lineBreakBuffer[pos++] = lineStart;
        TileMap.lineBreakBuffer[pos++] = (short) (text.length() - lineStart);
        TileMap.lineBreakBuffer[pos++] = lineWidth;
        TileMap.lineBreakBuffer[pos++] = (short) lineHeight;
        TileMap.lineBreakBuffer[pos] = (short) style;
        TileMap.lineBreakBuffer[0] = (short) ((short) (pos + 1) / 5);
        return TileMap.lineBreakBuffer;
    }

    public final int getFrameCount() {
        return ((this.flags & 0x40000000) != 0) ? this.frameCountPerLayer[0] : this.maxFrames;
    }

    public final int getLineHeight() {
        return (this.scaleFactor >= 0) ? (this.lineSpacing * this.scaleFactor >> 8) : this.lineSpacing;
    }

    public final int getBaseline() {
        return (this.scaleFactor >= 0) ? (this.baseOffset * this.scaleFactor >> 8) : this.baseOffset;
    }

    public final int getSpaceWidth() {
        return (this.scaleFactor >= 0) ? (this.spaceWidth * this.scaleFactor >> 8) : this.spaceWidth;
    }

    public final int getLineGap() {
        return (this.scaleFactor >= 0) ? (this.baseOffset * this.scaleFactor >> 8) : this.baseOffset;
    }

    public final int getCurrentFrame() {
        return this.currentFrame[0];
    }

    public final int addChild() {
        if (this.children == null) {
            this.children = new ArrayList();
        }
        GLLib.beginBatch();
        return this.findFreeChildSlot();
    }

    public final void setChild() {
        final int freeChildSlot = this.findFreeChildSlot();
        final RenderBatch batch = GLLib.endBatch();
        if (freeChildSlot != this.children.size()) {
            this.children.set(freeChildSlot, batch);
        } else {
            this.children.add(batch);
        }
    }

    public final void release() {
        if (this.bitmapCache != null) {
            for (int i = 0; i < this.bitmapCache.length; ++i) {
                if (this.bitmapCache[i] != null) {
                    for (int j = 0; j < this.bitmapCache[i].length; ++j) {
                        if (this.bitmapCache[i][j] != null) {
                            this.bitmapCache[i][j].release();
                            this.bitmapCache[i][j] = null;
                        }
                    }
                }
            }
        }
        if (this.children != null) {
            for (int k = 0; k < this.children.size(); ++k) {
                ((RenderBatch) this.children.get(k)).delete();
            }
            this.children = null;
        }
        this.cellOriginY16 = null;
        this.cellOriginX16 = null;
        this.cellWidths = null;
        this.cellHeights = null;
        this.frameIndex16 = null;
        this.frameIndex8 = null;
        this.cellFrameCount = null;
        this.frameSprite16 = null;
        this.frameSprite8 = null;
        this.sequenceIds = null;
        this.cellStart = null;
        this.cellRect8 = null;
        this.cellRect16 = null;
        this.cellExtra8 = null;
        this.cellExtra16 = null;
        this.cellBounds8 = null;
        this.cellBounds16 = null;
        this.cellStartIndex = null;
        this.frameDataIds = null;
        this.cellIndexMap16 = null;
        this.indexOffsets8 = null;
        this.indexOffsets16 = null;
        this.frameCache = null;
    }

    public final void releaseDecodeBuffers() {
        if ((this.flags & 0x20000000) != 0) {
            this.scratchBytes = null;
        }
        this.scratchBytes = null;
        if (!this.hasFlag(4194304)) {
            this.frameCache = null;
        }
        this.shiftMask = null;
        this.shiftCount = null;
        this.rawPixels = null;
    }

    public final int getSequenceLength() {
        return (this.sequenceIds == null) ? 0 : this.sequenceIds.length;
    }

    public final int getCellCount() {
        return (this.cellFrameCount == null) ? 0 : this.cellFrameCount.length;
    }

    public final int getCellModule(final int frame, final int cell) {
        return this.getFrameIndex(this.getCellIndex(frame, cell));
    }

    public final void setCharMap(final int[] map) {
        final int length = map.length;
        this.charMapBuckets = (short) map[0];
        this.charMapIndex = new int[this.charMapBuckets + 1];
        int size = this.charMapBuckets << 1;
        for (int bucket = 0; bucket < this.charMapBuckets; ++bucket) {
            this.charMapIndex[bucket] = bucket << 1;
        }
        // extra entries per bucket shift the start of every following bucket
        int pos = size + 1;
        while (pos < length) {
            final int bucket = map[pos];
            pos++;
            final int extra = map[pos] << 1;
            size += extra;
            for (int k = bucket + 1; k < this.charMapIndex.length; ++k) {
                this.charMapIndex[k] += extra;
            }
            pos = pos + 1 + extra;
        }
        this.charMapIndex[this.charMapIndex.length - 1] = size;
        this.charMap = new int[size];
        pos = 1;
        for (int bucket = 0; bucket < this.charMapBuckets; ++bucket) {
            final int slot = this.charMapIndex[bucket];
            this.charMap[slot] = map[pos++];
            this.charMap[slot + 1] = map[pos++];
        }
        while (pos < map.length) {
            final int bucket = map[pos++];
            final int slot = this.charMapIndex[bucket];
            final int count = map[pos++];
            for (int k = 1; k <= count; ++k) {
                this.charMap[(k << 1) + slot] = map[pos++];
                this.charMap[(k << 1) + slot + 1] = map[pos++];
            }
        }
        final short first = this.cellStart[0];
        this.offsetY = -this.frameDy[first];
        final int second = this.cellStart[0] + 1;
        this.baseOffset = this.frameDy[second] + this.offsetY;
        final int third = this.cellStart[0] + 2;
        final short thirdY = this.frameDy[third];
        final int secondIndex = this.cellStart[0] + 1;
        this.lineSpacing = thirdY - this.frameDy[secondIndex];
        final int space = this.getGlyphId(32);
        final short spaceStart = this.cellStart[space];
        this.spaceWidth = this.frameDx[spaceStart];
    }

    public final int getFrameSprite(final int sequence, final int step) {
        final int index = this.frameDataIds[sequence] + step;
        return ((this.flags & 0x200000) != 0) ? this.frameSprite16[index] : (this.frameSprite8[index] & 0xFF);
    }

    public final int countMatchingCells(final int frame, final int moduleFilter) {
        final short cellCount = this.cellFrameCount[frame];
        int count = 0;
        for (int i = 0; i < cellCount; ++i) {
            final int module = this.getCellModule(frame, i);
            if ((this.getCellFlags(frame, i) & 0x10) == 0 && ((this.cellTypes != null) ? (this.cellTypes[module] & 0xFF) : 0) == 253 && (moduleFilter == -1 || moduleFilter == module)) {
                ++count;
            }
        }
        return count;
    }

    public final int getSequence(final int index) {
        return this.sequenceIds[index] & 0xFF;
    }

    public final int getFrameOffsetX(final int index) {
        if ((this.flags & 0x40000) != 0) {
            return this.frameOffsetX16[index];
        }
        return this.frameOffsetX8[index];
    }
}
