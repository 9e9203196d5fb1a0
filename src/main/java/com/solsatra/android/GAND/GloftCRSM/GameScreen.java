package com.solsatra.android.GAND.GloftCRSM;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.wrapper.DeviceInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.view.Game;
import javax.microedition.view.ViewHost;

/**
 * The game screen: the game's state and the helpers the other classes share.
 */
public final class GameScreen implements Game {
    /** The view that shows the game; the start sets it. */
    ViewHost host;
    /** The view size in 12-bit fixed point. */
    static int viewWidthFixed;
    static int viewHeightFixed;
    /** Frames drawn, and whether the window has the focus. */
    int framesDrawn;
    boolean hasFocus;
    private long lastFrameTime;
    /** The render thread updates and draws the world while the UI thread hands it touches. */
    static final Object WORLD = new Object();
    /** The data pack: entry 0 the tables, 1 the level, then the sprites the level names. */
    static final String DATA_PACK = "game.pack";
    /** The sounds, one an entry. */
    static final String SOUND_PACK = "sounds.pack";
    private static final int SOUND_COUNT = 57;

    /** A screen change waits while loadRequested; RetryThread applies currentScreen2 when it may. */
    static volatile boolean loadRequested;
    static volatile boolean keepRunning;
    static volatile boolean mainLoopActive;
    static volatile boolean loadPending;
    static volatile int currentScreen2 = -1;
    static volatile boolean currentSticky;

    /** The screen the game shows, and whether it stays over later changes. */
    static int currentScreen = -1;
    static boolean screenSticky;

    /** True while a promotion may still be shown. */
    static volatile boolean isPromoPending;
    private static final int SCRAMBLE = 0x5A3C96E1;

    static void applyScreenChange(int screen, boolean sticky) {
        currentScreen = screen;
        screenSticky = sticky;
    }

    private static void openPage(int urlId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DeviceInfo.getContext().getString(urlId)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DeviceInfo.getContext().startActivity(intent);
    }

    static void openCcPage() {
        openPage(R.string.url_cc_page);
    }

    static void openPrivacyPolicy() {
        openPage(R.string.url_privacy_policy);
    }

    static void openCookiesPolicy() {
        openPage(R.string.url_cookies_policy);
    }

    static void openTermsPage() {
        openPage(R.string.url_terms_page);
    }

    /** A reversible scramble for values kept in memory. */
    static int encodeInt(int value) {
        return Integer.rotateLeft(value ^ SCRAMBLE, 7);
    }

    static int decodeInt(int value) {
        return Integer.rotateRight(value, 7) ^ SCRAMBLE;
    }

    /** Loads the game data the first time a surface exists. */
    @Override
    public void onSurfaceCreated(GL10 gl) {
        if (sprites == null) {
            loadGame(host.getViewWidth(), host.getViewHeight());
        }
    }

    @Override
    public void onSurfaceChanged() {
        viewWidthFixed = host.getViewWidth() << 12;
        viewHeightFixed = host.getViewHeight() << 12;
        GLLib.graphics = new DrawTarget(host.getViewWidth(), host.getViewHeight());
        GLES20.glViewport(0, 0, host.getViewWidth(), host.getViewHeight());
    }

    /** Advances the world by the time since the last frame, then draws the tile layer and the objects list by list. */
    @Override
    public void onDrawFrame() {
        long now = SystemClock.uptimeMillis();
        int elapsed = lastFrameTime == 0 ? 0 : (int) (now - lastFrameTime);
        lastFrameTime = now;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (WORLD) {
            Menu.updateAll(elapsed);
            TileAnim.drawTile(GLLib.graphics, 0, 0, 0);
            for (Menu list : Menu.layerHeads) {
                for (Menu menu = list; menu != null; menu = menu.nextInLayer) {
                    menu.draw(false);
                }
            }
        }
        framesDrawn++;
        // Yes on the downloading dialog's "Exit the game?" closes the game.
        if (DialogState.exitRequested) {
            DialogState.exitRequested = false;
            Start.instance.runOnUiThread(Start.instance::finish);
        }
    }

    /** The game uses no key, so every key is passed on. */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    /** A touch on a selectable trigger acts it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN || Menu.layerHeads == null) {
            return false;
        }
        int x = ((int) event.getX() << 12) + cameraX;
        int y = ((int) event.getY() << 12) + cameraY;
        synchronized (WORLD) {
            for (Menu list : Menu.layerHeads) {
                for (Menu menu = list; menu != null; menu = menu.nextInLayer) {
                    if (menu.type == 6 && menu.isWithin(x, y, 0) && menu.isSelectable()) {
                        return menu.tryAct();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        hasFocus = focus;
    }

    /** The angle (4096 per turn) from (x1, y1) to (x2, y2); the flag is accepted for the callers. */
    static int computeAngle(int x1, int y1, int x2, int y2, boolean fixedPoint) {
        return FixedMath.angleOf(x2 - x1, y2 - y1);
    }

    /** The angle wrapped into [0, period). */
    static int wrapAngle(int angle, int period) {
        return GLLib.fixedMod(angle, period);
    }

    /** 1 when (px, py) lies within maxDistance of the segment (x1, y1)-(x2, y2), else 0. */
    static int distanceToSegmentWithin(int x1, int y1, int x2, int y2, int px, int py, int maxDistance) {
        return segmentDistance(x1, y1, x2, y2, px, py, null) <= maxDistance ? 1 : 0;
    }

    /** The distance from (px, py) to the segment (x1, y1)-(x2, y2); closest, when given, gets the nearest point. */
    private static double segmentDistance(double x1, double y1, double x2, double y2, int px, int py, int[] closest) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((px - x1) * dx + (py - y1) * dy) / lengthSquared));
        double nearX = x1 + t * dx;
        double nearY = y1 + t * dy;
        if (closest != null) {
            closest[0] = (int) nearX;
            closest[1] = (int) nearY;
        }
        return Math.hypot(nearX - px, nearY - py);
    }

    /**
     * Reads the data pack, all values 16-bit and low byte first. Tables: their count, then each
     * table's row count and each row's length (0 for no row) and values. Level: width and height in
     * tiles, the tile ids, one flag byte a tile; the sprite ids (pack entries 2 on); the objects, each
     * its factory, x and y in pixels and 14 arguments. Then places the layer and the objects. The
     * sound worker starts first, with the sounds of the sound pack.
     */
    static void loadGame(int viewWidth, int viewHeight) {
        TileAnim.init(0);
        for (int sound = 0; sound < SOUND_COUNT; sound++) {
            TileAnim.loadSound(SOUND_PACK, sound);
        }
        GLLib.openPack(DATA_PACK);
        ByteBuffer data = ByteBuffer.wrap(GLLib.loadPackData(0)).order(ByteOrder.LITTLE_ENDIAN);
        tables = new short[data.getShort()][][];
        for (int t = 0; t < tables.length; t++) {
            tables[t] = new short[data.getShort()][];
            for (int row = 0; row < tables[t].length; row++) {
                int length = data.getShort();
                if (length > 0) {
                    tables[t][row] = new short[length];
                    data.asShortBuffer().get(tables[t][row]);
                    data.position(data.position() + length * 2);
                }
            }
        }
        ByteBuffer level = ByteBuffer.wrap(GLLib.loadPackData(1)).order(ByteOrder.LITTLE_ENDIAN);
        byte[] header = new byte[4];
        level.get(header);
        int cells = GLLib.readShort(header, 0) * GLLib.readShort(header, 2);
        byte[] tiles = new byte[cells * 2];
        byte[] flags = new byte[cells];
        level.get(tiles).get(flags);
        short[] ids = new short[level.getShort()];
        level.asShortBuffer().get(ids);
        level.position(level.position() + ids.length * 2);
        sprites = new TileMap[ids[ids.length - 1] + 1];
        for (int i = 0; i < ids.length; i++) {
            sprites[ids[i]] = new TileMap();
            sprites[ids[i]].load(GLLib.loadPackData(2 + i), 0);
        }
        TileAnim.init(viewWidth, viewHeight, 16, 16);
        TileAnim.initTile(0, header, tiles, flags, sprites[0], 0, 0, 0, 0);
        Menu.initLists();
        Menu.initPool();
        for (int count = level.getShort(), i = 0; i < count; i++) {
            int factory = level.get();
            int x = level.getShort();
            int y = level.getShort();
            int[] args = new int[14];
            for (int a = 0; a < args.length; a++) {
                args[a] = level.getShort();
            }
            spawn(factory, x, y, args);
        }
    }

    /** One level object through its factory. */
    private static void spawn(int factory, int x, int y, int[] args) {
        switch (factory) {
            case 0:
                player = Menu.createCreature(x, y, args[0], args[1] == 1, args[2]);
                break;
            case 1:
                Menu.createGroup(x, y, args);
                break;
            case 2:
                Menu.spawnEffect(x << 12, y << 12, args[0], args[1], args[2], args[3], 0);
                break;
            case 3:
                Menu.spawnFromTemplate(x, y, args);
                break;
            case 4:
                Menu.spawnTrigger(x, y, args);
                break;
            case 5:
                Menu.spawnSimple(x, y, args);
                break;
            case 6:
                Menu.spawnBonus(x << 12, y << 12, args[0] << 12, args[1] << 12, 0, 0, 0);
                break;
            default:
                Menu.spawnProp(x, y, args);
                break;
        }
    }

    // ---- What the world objects (Menu) read and call ----

    /** The game data: tables[table][row] is a row of values or null. 0 racers, 1 trigger kinds, 2 record kinds, 3 the speed map. */
    static short[][][] tables;
    /** The sprites by id. */
    static TileMap[] sprites;
    static GameState player;
    /** The camera's top left in the world, 12-bit fixed point. */
    static int cameraX;
    static int cameraY;
    static boolean finishTriggered;
    static boolean modeHidden;
    /** Hazard boxes {left, top, right, bottom} in world fixed point; the first hazardCount hold. */
    static int[][] hazards = new int[0][];
    static int hazardCount;
    static int activeActorCount;
    static int activeCount2;
    /** The props spawnProp placed, in order. */
    static final java.util.ArrayList<int[]> mapProps = new java.util.ArrayList<>();
    /** Spawned objects come from this pool and go back to it. */
    private static final Menu[] pool = new Menu[128];
    private static final boolean[] poolUsed = new boolean[pool.length];
    /** Scene slots that triggers open. */
    private static final boolean[] sceneOpen = new boolean[4];

    static short[] getFrames(int table, int row) {
        return tables != null && table < tables.length && tables[table] != null && row >= 0 && row < tables[table].length ? tables[table][row] : null;
    }

    /** A row's value, -1 for a missing row. */
    static int readShort(short[] row, int column) {
        return row == null ? -1 : row[column];
    }

    static int readTableValue(int table, int row, int column) {
        return readShort(getFrames(table, row), column);
    }

    /** The sprite with that id, null for a negative or unknown id. */
    static TileMap getSprite(int id) {
        return sprites == null || id < 0 || id >= sprites.length ? null : sprites[id];
    }

    /** a * b in 12-bit fixed point. */
    static int mulFixed(int a, int b) {
        return (int) ((long) a * b >> 12);
    }

    static int distanceSquared(int x1, int y1, int x2, int y2) {
        return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
    }

    /** The distance from (px, py) to the segment {x1, y1, x2, y2}, or -1 past maxDistance; closest, when given, gets the nearest point. */
    static int distanceToSegment(int[] segment, int px, int py, int maxDistance, int[] closest) {
        double distance = segmentDistance(segment[0], segment[1], segment[2], segment[3], px, py, closest);
        return distance <= maxDistance ? (int) distance : -1;
    }

    /** Whether the segment {x1, y1, x2, y2} crosses the segment (x3, y3)-(x4, y4). */
    static boolean intersects(int[] segment, int x3, int y3, int x4, int y4) {
        long d1 = side(x3, y3, x4, y4, segment[0], segment[1]);
        long d2 = side(x3, y3, x4, y4, segment[2], segment[3]);
        long d3 = side(segment[0], segment[1], segment[2], segment[3], x3, y3);
        long d4 = side(segment[0], segment[1], segment[2], segment[3], x4, y4);
        return (d1 > 0) != (d2 > 0) && (d3 > 0) != (d4 > 0) && d1 != 0 && d2 != 0 && d3 != 0 && d4 != 0;
    }

    /** Which side of the line (x1, y1)-(x2, y2) the point lies on, by the sign. */
    private static long side(long x1, long y1, long x2, long y2, long px, long py) {
        return (x2 - x1) * (py - y1) - (y2 - y1) * (px - x1);
    }

    /** Turns a box {left, top, right, bottom} into {left, top, width, height}, or back when toSize is false. */
    static void toRelative(int[] box, boolean toSize) {
        int sign = toSize ? -1 : 1;
        box[2] += sign * box[0];
        box[3] += sign * box[1];
    }

    /** Whether the move from (x1, y1) to (x2, y2) ends in the box or crosses one of its edges; hit gets the end point. */
    static boolean hitTestRect(int[] box, int x1, int y1, int x2, int y2, int[] hit) {
        hit[0] = x2;
        hit[1] = y2;
        if (x2 >= box[0] && x2 < box[2] && y2 >= box[1] && y2 < box[3]) {
            return true;
        }
        int[][] edges = {{box[0], box[1], box[2], box[1]}, {box[2], box[1], box[2], box[3]}, {box[0], box[3], box[2], box[3]}, {box[0], box[1], box[0], box[3]}};
        for (int[] edge : edges) {
            if (intersects(edge, x1, y1, x2, y2)) {
                return true;
            }
        }
        return false;
    }

    /** A pool object not in use, now taken; null when all are. */
    static Menu findFreePoolItem() {
        for (int i = 0; i < pool.length; i++) {
            if (!poolUsed[i]) {
                if (pool[i] == null) {
                    pool[i] = new Menu();
                }
                poolUsed[i] = true;
                return pool[i];
            }
        }
        return null;
    }

    /** Gives a spawned object back to the pool; Menu clears it when it is taken again. */
    static void resetState(Menu menu) {
        for (int i = 0; i < pool.length; i++) {
            if (pool[i] == menu) {
                poolUsed[i] = false;
            }
        }
    }

    /** The value of the tile at (tileX, tileY) in layer's frame (0) or flag (1) data; 0 for an empty cell. */
    static int tileValue(int layer, int tileX, int tileY, int data) {
        int value = TileAnim.getTileValue(layer, data, tileY * TileAnim.tileState[layer][2] + tileX, data == 0);
        return value == 0xFFFF ? 0 : value;
    }

    static void queueMap(int[] prop) {
        mapProps.add(prop);
    }

    /** Plays a sound effect once at full volume. */
    static void playSfx(int sound) {
        TileAnim.startSound(sound, 1, 100, 5, false, 0);
    }

    /** Draws a sprite's frame at a world pixel position, on the view. */
    static void drawSprite(TileMap map, int frame, int x, int y) {
        if (map != null && frame >= 0) {
            map.drawFrame(GLLib.graphics, frame, x - (cameraX >> 12), y - (cameraY >> 12), 0);
        }
    }

    /** Draws the line a bonus of that kind travels, from (x1, y1) to (x2, y2) in the world, in the kind's colour. */
    static void drawGrid(int kind, int x1, int y1, int x2, int y2, int variant) {
        GLLib.setColor(0x00FFFF00 >> (kind & 7));
        GLLib.drawLine(GLLib.graphics, Menu.toScreenX(x1), Menu.toScreenY(y1), Menu.toScreenX(x2), Menu.toScreenY(y2));
    }

    /** A scene slot that is not open, -1 when all are. */
    static int findFreeSlot2() {
        for (int slot = 0; slot < sceneOpen.length; slot++) {
            if (!sceneOpen[slot]) {
                return slot;
            }
        }
        return -1;
    }

    static void createScenes(int slot) {
        if (slot >= 0) {
            sceneOpen[slot] = true;
        }
    }

    /** Keeps an open scene's slot taken while its trigger is active. */
    static void attachScenes(int slot) {
        createScenes(slot);
    }

    /** Whether scene slot code is closed. */
    static boolean hasSceneFinished(int code) {
        return code < 0 || code >= sceneOpen.length || !sceneOpen[code];
    }

    /** Draws an open scene's button, a plain 32-pixel square, centred on the screen point. */
    static void updateButtons(int slot, int x, int y) {
        if (slot >= 0 && sceneOpen[slot]) {
            GLLib.setColor(0x3366CC);
            GLLib.fillRect(GLLib.graphics, x - 16, y - 16, 32, 32);
        }
    }
}
