/*
 * Exercises world objects against a small fixture that setUp rebuilds before every test: sprite 0,
 * a trigger row and a record row in the tables, a fresh player, and emptied Menu lists and pool.
 * Each test spawns objects through Menu, then walks list 1 from Menu.layerHeads[1] along
 * nextInLayer to check depth order, lifetime and links. Other checks cover lap-driven activation,
 * trigger sounds, tile walkability and marker outlines. Tests that need device services first set
 * a live activity on DeviceInfo, and two tests add their own sprites, table rows or tile layer on
 * top of the fixture.
 */
package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsatra.android.wrapper.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** World objects (Menu) over tables and the hand-made sprite set up here, as sprite 0. */
@RunWith(GameTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class WorldTest {
    /**
     * GameScreen's sprites, tables, player and active actor count are static and outlive a test,
     * so each one is replaced here. Menu's lists and pool are reset afterwards, so no object from
     * an earlier test stays linked.
     */
    @Before
    public void setUp() {
        TileMap sprite = new TileMap();
        sprite.load(SpriteFiles.paletteSprite(), 0);
        GameScreen.sprites = new TileMap[] {sprite};
        // Table 1 row 7 (trigger kind 7) and table 2 row 1 (record kind 1): sprite 0, cell 0, animation 0, frame 0, layer 2, radius 30.
        short[] trigger = {0, 0, 0, 0, 0, 0};
        short[] record = {0, 0, 0, 1, 0, 0, 2, 0, 30};
        // Rows are looked up by kind, so the trigger row sits at index 7 of table 1 and the record
        // row at index 1 of table 2, with nulls before them; table 0 is left empty.
        GameScreen.tables = new short[][][] {{}, {null, null, null, null, null, null, null, trigger}, {null, record}};
        GameScreen.player = new GameState();
        GameScreen.activeActorCount = 0;
        Menu.initLists();
        Menu.initPool();
    }

    /**
     * Builds a 14-slot spawn template from (slot, value) pairs, leaving every other slot 0. For
     * example, template(7, 1, 10, 2, 13, -1) sets slot 7 to 1, slot 10 to 2 and slot 13 to -1. A
     * trailing odd argument is ignored, and a slot of 14 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] template(int... slots) {
        int[] array = new int[14];
        for (int i = 0; i + 1 < slots.length; i += 2) {
            array[slots[i]] = slots[i + 1];
        }
        return array;
    }

    /** The shipped level: each object at its place in list 1, in depth order (equal depths: the later first). */
    @Test
    public void levelLoadsItsObjectsInDepthOrder() {
        // loadGame runs with a live activity set on DeviceInfo, so one is built and set first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo.setActivity(activity);
        GameScreen.loadGame(320, 240);
        // Each triple is {type, x, y} in pixels, ordered by ascending y. At equal y the later
        // object comes first: at y 40 type 2 precedes type 0, and at y 90 type 5 precedes type 4.
        int[][] expected = {{9, 170, 20}, {2, 120, 40}, {0, 40, 40}, {6, 90, 60}, {5, 150, 90}, {4, 60, 90}, {8, 100, 100}, {7, 30, 110}, {6, 200, 140}};
        Menu menu = Menu.layerHeads[1];
        for (int[] object : expected) {
            assertEquals(object[0], menu.type);
            // Positions are kept with 12 fractional bits, so pixel x 170 is stored as 170 << 12 =
            // 696320.
            assertEquals(object[1] << 12, menu.posX);
            assertEquals(object[2] << 12, menu.posY);
            menu = menu.nextInLayer;
        }
        assertNull(menu);
        // The player is the type-0 object at (40, 40), third in the list.
        assertSame(GameScreen.player, Menu.layerHeads[1].nextInLayer.nextInLayer);
        assertEquals("the racer's top speed from table 0", 400, GameScreen.player.maxSpeed);
        assertEquals(20, TileAnim.getTileAt(0, 0, 0));
        assertEquals(40, TileAnim.getTileAt(0, 0, 4));
    }

    @Test
    public void objectsSortByDepthAndEffectsEndWithTheirAnimation() {
        // Spawned out of depth order (y 50, 90, 70), they must still end up in list 1 as y 50, 70,
        // 90.
        Menu far = Menu.spawnSimple(10, 50, template(4, 0, 5, 0));
        Menu near = Menu.spawnSimple(10, 90, template(4, 0, 5, 0));
        Menu middle = Menu.spawnSimple(10, 70, template(4, 0, 5, 0));
        assertSame(far, Menu.layerHeads[1]);
        assertSame(middle, far.nextInLayer);
        assertSame(near, middle.nextInLayer);

        // Animation 0 once: 3 + 5 + 2 ticks of 40 ms.
        Menu effect = Menu.spawnEffect(20 << 12, 20 << 12, 0, 0, 0, 1, 0);
        // The effect counts as an active actor until it is removed.
        assertEquals(1, GameScreen.activeActorCount);
        // Four updates of 100 ms reach 400 ms, exactly the 10 ticks of 40 ms, and the effect is
        // still listed. Only the fifth update removes it and drops the actor count back to 0.
        for (int tick = 0; tick < 4; tick++) {
            Menu.updateAll(100);
        }
        assertTrue(contains(effect));
        Menu.updateAll(100);
        assertFalse("gone once its animation ended", contains(effect));
        assertEquals(0, GameScreen.activeActorCount);

        // Empties list 1 so that nothing spawned here carries over.
        Menu.destroyAll();
        assertNull(Menu.layerHeads[1]);
    }

    /**
     * Walks list 1 from its head along nextInLayer and compares by identity.
     */
    private static boolean contains(Menu menu) {
        for (Menu m = Menu.layerHeads[1]; m != null; m = m.nextInLayer) {
            if (m == menu) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void recordsFollowTheirLapAndTriggersPlayTheirSound() throws InterruptedException {
        // Slot 7 selects record kind 1 and slot 10 holds lap 2. The assertions below expect
        // params[1] to be 1 only while the player's lap equals that value: 0 at the start, 1 on
        // lap 2 and 0 again on lap 3.
        Menu record = Menu.spawnFromTemplate(30, 30, template(7, 1, 10, 2, 13, -1));
        Menu.updateAll(10);
        assertEquals("inactive before its lap", 0, record.params[1]);
        // lapIndex holds an encoded value, so the lap is written through GameScreen.encodeInt.
        GameScreen.player.lapIndex = GameScreen.encodeInt(2);
        Menu.updateAll(10);
        assertEquals("active on lap 2", 1, record.params[1]);
        GameScreen.player.lapIndex = GameScreen.encodeInt(3);
        Menu.updateAll(10);
        assertEquals("inactive once it is passed", 0, record.params[1]);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo.setActivity(activity);
        TileAnim.init(0);
        TileAnim.loadSound("sounds.pack", 56);
        // Slot 9 selects trigger kind 7, whose row is set up in setUp. Acting on it must return
        // true, set params[1] to 2 and start sound 56.
        Menu trigger = Menu.spawnTrigger(40, 40, template(9, 7, 10, -1));
        assertTrue(trigger.tryAct());
        assertEquals(2, trigger.params[1]);
        assertTrue("sound 56 started", TileAnim.isSoundPlaying(56));
        // The worker takes the start while this activity lives (no media here, so it does not
        // play on), and leaves no pending channel to the next test.
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms and stops after 5 s, so a sound that never stops fails the assertion
        // below instead of hanging the run.
        while (TileAnim.isSoundPlaying(56) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertFalse(TileAnim.isSoundPlaying(56));
    }

    @Test
    public void walkableTilesAndTheMapEdge() {
        // A 2x1 layer of 16-pixel tiles: 20 (always walkable), 40 (walkable when asked).
        TileAnim.init(32, 16, 16, 16);
        TileAnim.initTile(0, new byte[] {2, 0, 1, 0}, new byte[] {20, 0, 40, 0}, new byte[2], GameScreen.sprites[0], 0, 0, 0, 0);
        // x 5 falls in the first 16-pixel tile (pixels 0 to 15), tile 20, which is walkable either
        // way. x 20 falls in the second tile (16 to 31), tile 40, which is walkable only when the
        // last argument is true.
        assertTrue(Menu.isWalkable(5 << 12, 5 << 12, false));
        assertFalse(Menu.isWalkable(20 << 12, 5 << 12, false));
        assertTrue(Menu.isWalkable(20 << 12, 5 << 12, true));
        // x 40 is past the layer's 32-pixel width, and y 20 below is past its 16-pixel height, so
        // both are refused even with the last argument true.
        assertFalse("past the right edge", Menu.isWalkable(40 << 12, 5 << 12, true));
        assertFalse("below the map", Menu.isWalkable(5 << 12, 20 << 12, true));
    }

    /** Frame 0: three markers, at (0, 0), (20, 0) and (0, 10); frame 1: four, at (-120, 45), (120, 45), (120, 127) and (-120, 127). */
    private static TileMap markerSprite() {
        SpriteFiles.Writer w = SpriteFiles.header(new SpriteFiles.Writer(), 0x100000);
        w.shorts(1).bytes(253, 0, 0);
        w.shorts(7).bytes(0, 0, 0, 0).bytes(0, 20, 0, 0).bytes(0, 0, 10, 0);
        w.bytes(0, -120 & 0xFF, 45, 0).bytes(0, 120, 45, 0).bytes(0, 120, 127, 0).bytes(0, -120 & 0xFF, 127, 0);
        w.shorts(2).bytes(3).shorts(0).bytes(4).shorts(3);
        w.shorts(0).shorts(0);
        w.shorts(-30584, 22018).bytes(1, 1, 1).ints(0).shorts(1, 1).ints(1).bytes(0);
        TileMap sprite = new TileMap();
        sprite.load(w.out.toByteArray(), 0);
        return sprite;
    }

    @Test
    public void pathsFollowTheMarkerOutlineAndTriggersToggleLinkedRecords() {
        // Sprite 0 from setUp stays in place, and the marker sprite becomes sprite 1.
        GameScreen.sprites = new TileMap[] {GameScreen.sprites[0], markerSprite()};
        // Adds kinds 2 and 3 as table 2 rows that refer to the marker sprite. Per the comments
        // below, kind 2 is traced through frame 0's three markers and kind 3 through frame 1's
        // four.
        GameScreen.tables[2] = new short[][] {null, null, {0, 0, 1, 0, 0, 0, 2, 0, 30}, {0, 0, 1, 1, 0, 0, 2, 0, 30}};
        // A record of kind 2 at (100, 100) outlined by the markers, y doubled: (100, 100), (120, 100), (100, 120).
        Menu wall = Menu.spawnFromTemplate(100, 100, template(7, 2, 13, -1));
        int[] edge = new int[4];
        // Starting just above the first point (y 99 against 100), the result is 2. edge receives
        // that edge's endpoints in fixed point: from (100, 120) back to (100, 100).
        assertEquals("next to the first point: the edge from the last point back to it", 2, wall.findPath(0, 0, 100 << 12, 99 << 12, 0, edge));
        assertArrayEquals(new int[] {100 << 12, 120 << 12, 100 << 12, 100 << 12}, edge);
        assertEquals("far outside, the way from the centre crosses an edge", -1, wall.findPath(300 << 12, 300 << 12, 300 << 12, 300 << 12, 0, edge));
        // A kind-3 box from y 90 to 254 (doubled): its centre (0, 172) reaches a point deep inside.
        Menu box = Menu.spawnFromTemplate(0, 0, template(7, 3, 13, -1));
        // The box's markers span y 45 to 127, doubled to 90 to 254, and x -120 to 120. Its centre
        // is therefore (0, (90 + 254) / 2) = (0, 172), and a path from and to (10, 172) gives 3.
        assertEquals(3, box.findPath(10 << 12, 172 << 12, 10 << 12, 172 << 12, 0, edge));

        // The record (kind 20) holds link 5 in slot 8, and the trigger holds the same link 5 in
        // slot 10. toggleLinked on the trigger must therefore set flag A on the record.
        Menu record = Menu.spawnFromTemplate(50, 50, template(7, 20, 8, 5, 13, -1));
        Menu trigger = Menu.spawnTrigger(60, 60, template(9, 0, 10, 5));
        trigger.toggleLinked();
        assertTrue("a kind-20 record with link 5 toggles", record.isFlagA());
    }
}
