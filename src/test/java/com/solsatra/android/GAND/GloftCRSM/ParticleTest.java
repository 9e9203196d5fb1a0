package com.solsatra.android.GAND.GloftCRSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** ParticleSystem, seen through where it draws the hand-made sprite's animation 1 (frame 0: two quads, the first at the particle). */
@RunWith(GameTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class ParticleTest {
    private final DrawTarget target = new DrawTarget(320, 240);
    private TileMap sprite;

    @Before
    public void setUp() {
        RecordingGLES20.reset();
        sprite = new TileMap();
        sprite.load(SpriteFiles.paletteSprite(), 0);
    }

    /** The particles drawn after dt more milliseconds. */
    private int drawnAfter(ParticleSystem particles, int dt) {
        particles.update(dt);
        RecordingGLES20.reset();
        particles.draw(target, sprite, 1, 0, 0, false);
        return RecordingGLES20.draws.size() / 2;
    }

    @Test
    public void particlesStartStaggeredEndAtLifetimeAndReset() {
        // Four particles, starts 10 ms apart (group 40), living 60 ms from (100, 50).
        ParticleSystem particles = ParticleSystem.createCustom(4, 40, 60, 0, 100, 50, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        particles.reset();
        assertEquals(1, drawnAfter(particles, 1));
        assertEquals(100, RecordingGLES20.draws.get(0).at(0, 0), 0.001f);
        assertEquals(50, RecordingGLES20.draws.get(0).at(0, 1), 0.001f);
        assertEquals(2, drawnAfter(particles, 10));
        assertEquals(3, drawnAfter(particles, 10));
        assertEquals(4, drawnAfter(particles, 10));
        assertEquals("the first has lived 61 ms", 3, drawnAfter(particles, 30));
        assertEquals(0, drawnAfter(particles, 30));
        particles.reset();
        assertEquals(1, drawnAfter(particles, 1));

        // The default system emits from the given point: moved at most half a pixel in 1 ms.
        ParticleSystem fallback = ParticleSystem.createDefault(0, 0, 0, 30, 40, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        fallback.reset();
        assertTrue(drawnAfter(fallback, 1) > 0);
        assertEquals(30, RecordingGLES20.draws.get(0).at(0, 0), 1f);
        assertEquals(40, RecordingGLES20.draws.get(0).at(0, 1), 1f);
    }

    @Test
    public void gravityPullsTowardTheTargetWithinTheSpeedLimit() {
        // Pulled at 100 px/s² toward the target box x 200..209 (its top is 20, height 60), at most 100 px/s.
        ParticleSystem particles = ParticleSystem.createCustom(1, 0, 100000, 0, 100, 50, 1, 1, 0, 0, 0, 0, 0, 0, 409600, 409600, 0, 200, 20, 10, 60, 100);
        particles.reset();
        drawnAfter(particles, 1);
        float x = 100;
        float fastest = 0;
        int steps = 0;
        while (drawnAfter(particles, 100) == 1) {
            float next = RecordingGLES20.draws.get(0).at(0, 0);
            assertTrue("toward the target", next >= x);
            assertTrue("within 10 px a step", next - x <= 10);
            assertEquals("no pull across", 50, RecordingGLES20.draws.get(0).at(0, 1), 0.001f);
            fastest = Math.max(fastest, next - x);
            x = next;
            assertTrue(++steps < 50);
        }
        assertEquals("reached full speed", 10, fastest, 0.001f);
        assertTrue("ended in the target", x >= 190);
    }
}
