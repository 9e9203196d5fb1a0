/*
 * Runs a fixed pool of particles, each with a fixed-point position, a velocity in fixed-point
 * pixels per second, and a timer in milliseconds. A timer at or below 0 means waiting, one between
 * 0 and particleLifetime means active, and one at particleLifetime or more means finished. reset
 * seeds velocities and staggered start delays. update advances timers and moves active particles
 * under a pull toward the target centre, constant gravity, speed limits, damping and bounds. draw
 * picks an animation frame from each active particle's age.
 */
package com.solsatra.android.GAND.GloftCRSM;

/* Positions and velocities are kept in fixed point with 12 fractional bits. */
final class ParticleSystem {
    private int particleCount = 0;
    /**
     * Set by update to the number of particles not yet finished, and by reset to the whole pool.
     */
    private int liveCount = 0;
    /**
     * Set by update to the particles among those not finished that are still waiting to become
     * active.
     */
    private int waitingCount = 0;
    /**
     * Spread in milliseconds of start delays across the pool; reset staggers the timers by it.
     */
    private int emitterGroup = 0;
    private int particleLifetime = 0;
    private int lifetimeVariance = 0;
    private int minVelX = 0;
    private int maxVelX = 0;
    private int minVelY = 0;
    private int maxVelY = 0;
    private int maxSpeedX = 0;
    private int maxSpeedY = 0;
    private int[] emitRect = new int[4];
    private int[] targetRect = new int[4];
    /**
     * Centre of targetRect in fixed point, and the point that gravityStrength pulls toward.
     */
    private int targetX = 0;
    private int targetY = 0;
    private int gravityStrength = 0;
    private int gravityX = 0;
    private int gravityY = 0;
    private int[] boundsRect = new int[4];
    /**
     * A value above 0 turns on clipping to boundsRect, and clipped velocities are divided by it.
     */
    private int bounceDivisor = 0;
    private int bounceThreshold = 0;
    /**
     * Velocities are scaled by (decay-1)/decay on each update, so 1 means no damping.
     */
    private int decay = 1;
    private int[] positionX;
    private int[] positionY;
    private int[] velocityX;
    private int[] velocityY;
    private int[] timers;

    private ParticleSystem(int maxParticles, int emitterGroup, int particleLifetime, int lifetimeVariance, int emitX, int emitY, int emitWidth, int emitHeight, int minVelX, int maxVelX, int minVelY, int maxVelY, int gravityX, int gravityY, int maxSpeedX, int maxSpeedY, int decay, int x, int y, int width, int height, int gravityStrength, int gravityX2, int gravityY2, int gravX, int gravY, int fadeMode, int fadeSpeed) {
        this(maxParticles);
        this.emitterGroup = emitterGroup;
        this.particleLifetime = particleLifetime;
        this.lifetimeVariance = lifetimeVariance;
        this.emitRect[0] = emitX;
        this.emitRect[1] = emitY;
        this.emitRect[2] = emitWidth;
        this.emitRect[3] = emitHeight;
        this.minVelX = minVelX;
        this.maxVelX = maxVelX;
        this.minVelY = minVelY;
        this.maxVelY = maxVelY;
        this.gravityX = gravityX;
        this.gravityY = gravityY;
        this.maxSpeedX = maxSpeedX;
        this.maxSpeedY = maxSpeedY;
        // A decay of 0 or less becomes 1, so the divide in update never gets 0.
        this.decay = decay > 0 ? decay : 1;
        this.targetRect[0] = x;
        this.targetRect[1] = y;
        this.targetRect[2] = width;
        this.targetRect[3] = height;
        // (2x+width)<<12, halved, gives the centre in fixed point and keeps the half pixel.
        // Example: x=10 and width=5 give (25<<12)/2 = 51200, which is 12.5 px.
        this.targetX = (((x << 1) + width) << 12) / 2;
        this.targetY = (((y << 1) + height) << 12) / 2;
        this.gravityStrength = gravityStrength;
        this.boundsRect[0] = 0;
        this.boundsRect[1] = 0;
        this.boundsRect[2] = 0;
        this.boundsRect[3] = 0;
        this.bounceDivisor = 0;
        this.bounceThreshold = 0;
    }

    /**
     * Allocates the per-particle arrays. Every timer starts at 0, so each particle counts as
     * waiting until update or reset runs.
     */
    private ParticleSystem(int n) {
        this.positionX = new int[n];
        this.positionY = new int[n];
        this.velocityX = new int[n];
        this.velocityY = new int[n];
        this.timers = new int[n];
        this.particleCount = n;
    }

    /**
     * Only emitX and emitY are read. The other values are fixed: 75 particles, a 50 ms stagger, a
     * 1750 ms lifetime, and starting speeds up to ±500 px/s (2048000/4096). Gravity is 100 px/s²
     * in x and 500 in y, speed is capped at 300 px/s, and there is no target pull.
     */
    public static ParticleSystem createDefault(int emitterGroup, int particleLifetime, int lifetimeVariance, int emitX, int emitY, int emitWidth, int emitHeight, int minVelX, int maxVelX, int minVelY, int maxVelY, int gravityX, int gravityY, int maxSpeedX, int maxSpeedY, int decay, int x) {
        return createCustom(75, 50, 1750, 0, emitX, emitY, 1, 1, -2048000, 2048000, -2048000, 2048000, 409600, 2048000, 1228800, 1228800, 0, 0, 0, 0, 0, 0);
    }

    public static ParticleSystem createCustom(int maxParticles, int emitterGroup, int particleLifetime, int lifetimeVariance, int emitX, int emitY, int emitWidth, int emitHeight, int minVelX, int maxVelX, int minVelY, int maxVelY, int gravityX, int gravityY, int maxSpeedX, int maxSpeedY, int decay, int x, int y, int width, int height, int gravityStrength) {
        return new ParticleSystem(maxParticles, emitterGroup, particleLifetime, lifetimeVariance, emitX, emitY, emitWidth, emitHeight, minVelX, maxVelX, minVelY, maxVelY, gravityX, gravityY, maxSpeedX, maxSpeedY, decay, x, y, width, height, gravityStrength, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Active means strictly between 0 and the lifetime; 0 itself still counts as waiting.
     */
    private boolean isActive(int i) {
        return this.timers[i] > 0 && this.timers[i] < this.particleLifetime;
    }

    private boolean isDead(int i) {
        return this.timers[i] <= 0;
    }

    public final void draw(DrawTarget drawTarget, TileMap tileMap, int seqId, int drawX, int drawY, boolean flop) {
        for (int i = 0; i < this.particleCount; i++) {
            if (isActive(i)) {
                GLLib.checkFixedPoint();
                // Adding 2048 before the shift rounds the fixed-point position to the nearest
                // pixel.
                int drawX2 = drawX + ((this.positionX[i] + 2048) >> 12);
                GLLib.checkFixedPoint();
                int drawY2 = drawY + ((this.positionY[i] + 2048) >> 12);
                GLLib.checkFixedPoint();
                // Age is counted in 30 ms ticks and looped over the sequence's total frame
                // duration. The sequence must have a nonzero total duration, otherwise the % below
                // throws.
                int timeFrames = this.timers[i] / 30;
                int totalDuration = 0;
                for (int s = 0; s < tileMap.getSequence(seqId); s++) {
                    totalDuration += tileMap.frameWidth[tileMap.frameDataIds[seqId] + s] & 255;
                }
                int subFrameProgress = timeFrames % totalDuration;
                int seqIdx = -1;
                // Subtracts frame durations until the remainder goes negative, which leaves seqIdx
                // on the frame holding that tick. Example: durations 2 and 3 at 120 ms give 4
                // ticks, 4%5=4, then 4-2=2 and 2-3=-1, so frame 1.
                do {
                    seqIdx++;
                    subFrameProgress -= tileMap.frameWidth[tileMap.frameDataIds[seqId] + seqIdx] & 255;
                } while (subFrameProgress >= 0);
                if (seqIdx >= 0) {
                    // The map's current frame is saved and restored around drawAnimCell, so
                    // drawing particles leaves it as it was.
                    int saved = tileMap.getCurrentFrame();
                    tileMap.drawAnimCell(drawTarget, seqId, seqIdx, drawX2, drawY2, 0);
                    tileMap.setCurrentFrame(saved);
                } else {
                    this.timers[i] = this.particleLifetime;
                }
            }
        }
    }

    /**
     * dt is in milliseconds. The target and bounds rectangles are turned into inclusive pixel
     * edges only when their feature is on.
     */
    public final void update(int dt) {
        int regionLeft = 0;
        int regionTop = 0;
        int regionRight = 0;
        int regionBottom = 0;
        if (this.gravityStrength != 0) {
            regionLeft = this.targetRect[0];
            regionTop = this.targetRect[1];
            regionRight = (this.targetRect[2] + regionLeft) - 1;
            regionBottom = (this.targetRect[3] + regionTop) - 1;
        }
        int screenLeft = 0;
        int screenTop = 0;
        int screenRight = 0;
        int screenBottom = 0;
        if (this.bounceDivisor > 0) {
            screenLeft = this.boundsRect[0];
            screenTop = this.boundsRect[1];
            screenRight = (this.boundsRect[2] + screenLeft) - 1;
            screenBottom = (this.boundsRect[3] + screenTop) - 1;
        }
        this.liveCount = 0;
        this.waitingCount = 0;
        for (int i = 0; i < this.particleCount; i++) {
            // Finished particles are skipped, and nothing in this class restarts them before the
            // next reset.
            if (this.timers[i] < this.particleLifetime) {
                this.liveCount++;
                boolean isAlive = isActive(i);
                boolean isDead = isDead(i);
                // A waiting particle does not move, but its timer still advances below.
                if (!isAlive) {
                    this.waitingCount++;
                } else {
                    int oldX = (this.positionX[i] + 2048) >> 12;
                    int oldY = (this.positionY[i] + 2048) >> 12;
                    // The position moves with the old velocity before acceleration is applied.
                    // Example: 2048000 (500 px/s) with dt 16 moves 32768, which is 8 px.
                    this.positionX[i] += (int) (this.velocityX[i] * dt / 1000L);
                    this.positionY[i] += (int) (this.velocityY[i] * dt / 1000L);
                    int posX = this.positionX[i];
                    int posY = this.positionY[i];
                    int distance;
                    if (this.gravityStrength == 0) {
                        distance = 0;
                    } else {
                        // The distance is taken in whole pixels and shifted back to fixed point.
                        // The pull below is then gravityStrength times the unit vector toward the
                        // centre.
                        distance = GLLib.approxDistance((this.targetX - posX + 2048) >> 12, (this.targetY - posY + 2048) >> 12, 30) << 12;
                    }
                    // No pull without gravity, nor on the target centre itself, where the distance is 0.
                    int pullX = distance == 0 ? 0 : GLLib.fixedDiv(this.gravityStrength * (this.targetX - posX), distance);
                    int pullY = distance == 0 ? 0 : GLLib.fixedDiv(this.gravityStrength * (this.targetY - posY), distance);
                    int accelX = pullX + this.gravityX;
                    int accelY = pullY + this.gravityY;
                    this.velocityX[i] = (int) (accelX * dt / 1000L) + this.velocityX[i];
                    this.velocityY[i] = (int) (accelY * dt / 1000L) + this.velocityY[i];
                    // A limit of 0 or less turns off clamping on that axis.
                    if (this.maxSpeedX > 0) {
                        this.velocityX[i] = this.velocityX[i] < (-this.maxSpeedX) ? -this.maxSpeedX : this.velocityX[i] > this.maxSpeedX ? this.maxSpeedX : this.velocityX[i];
                    }
                    if (this.maxSpeedY > 0) {
                        this.velocityY[i] = this.velocityY[i] < (-this.maxSpeedY) ? -this.maxSpeedY : this.velocityY[i] > this.maxSpeedY ? this.maxSpeedY : this.velocityY[i];
                    }
                    if (this.decay > 1) {
                        this.velocityX[i] = (this.velocityX[i] * (this.decay - 1)) / this.decay;
                        this.velocityY[i] = ((this.decay - 1) * this.velocityY[i]) / this.decay;
                    }
                    int newX = (posX + 2048) >> 12;
                    int newY = (posY + 2048) >> 12;
                    // Particles reaching the target region end their life
                    if (this.gravityStrength != 0 && newX >= regionLeft && newX <= regionRight && newY >= regionTop && newY <= regionBottom) {
                        this.timers[i] = this.particleLifetime;
                    }
                    if (this.bounceDivisor > 0) {
                        boolean clipped = false;
                        if (newX < screenLeft) {
                            clipped = true;
                            // Speeds at or below bounceThreshold, or a particle that was already
                            // on this edge before the move, stop at the edge instead of
                            // reflecting. This keeps a particle resting on an edge from flipping
                            // direction each frame.
                            if (Math.abs(this.velocityX[i]) <= this.bounceThreshold || oldX == screenLeft) {
                                this.velocityX[i] = 0;
                                newX = screenLeft;
                            } else {
                                this.velocityX[i] = -this.velocityX[i];
                                newX = screenLeft;
                            }
                        } else if (newX > screenRight) {
                            clipped = true;
                            if (Math.abs(this.velocityX[i]) <= this.bounceThreshold || oldX == screenRight) {
                                this.velocityX[i] = 0;
                                newX = screenRight;
                            } else {
                                this.velocityX[i] = -this.velocityX[i];
                                newX = screenRight;
                            }
                        }
                        if (newY < screenTop) {
                            clipped = true;
                            if (Math.abs(this.velocityY[i]) <= this.bounceThreshold || oldY == screenTop) {
                                this.velocityY[i] = 0;
                                newY = screenTop;
                            } else {
                                this.velocityY[i] = -this.velocityY[i];
                                newY = screenTop;
                            }
                        } else if (newY > screenBottom) {
                            clipped = true;
                            if (Math.abs(this.velocityY[i]) <= this.bounceThreshold || oldY == screenBottom) {
                                this.velocityY[i] = 0;
                                newY = screenBottom;
                            } else {
                                this.velocityY[i] = -this.velocityY[i];
                                newY = screenBottom;
                            }
                        }
                        // Any clip divides both velocity components, losing speed, and snaps the
                        // position onto whole pixels.
                        if (clipped) {
                            this.velocityX[i] /= this.bounceDivisor;
                            this.velocityY[i] /= this.bounceDivisor;
                            this.positionX[i] = newX << 12;
                            this.positionY[i] = newY << 12;
                        }
                    }
                }
                // Waiting particles count up from their negative delay through here too, which is
                // how they become active.
                this.timers[i] = this.timers[i] + dt;
                // A particle that just became active is placed at a random point of the emit area
                if (isDead && !isDead(i)) {
                    this.positionX[i] = (this.emitRect[0] + GLLib.randomRange(0, this.emitRect[2])) << 12;
                    this.positionY[i] = (this.emitRect[1] + GLLib.randomRange(0, this.emitRect[3])) << 12;
                }
            }
        }
    }

    /**
     * Restarts the whole pool: new random velocities, a recomputed target centre and fresh timers.
     */
    public final void reset() {
        int n = this.particleCount;
        GLLib.checkFixedPoint();
        this.particleCount = n;
        this.liveCount = n;
        this.targetX = (((this.targetRect[0] << 1) + this.targetRect[2]) << 12) / 2;
        this.targetY = (((this.targetRect[1] << 1) + this.targetRect[3]) << 12) / 2;
        for (int i = 0; i < this.particleCount; i++) {
            // The bounds minVel and maxVel+1 are passed to randomRange.
            this.velocityX[i] = GLLib.randomRange(this.minVelX, this.maxVelX + 1);
            this.velocityY[i] = GLLib.randomRange(this.minVelY, this.maxVelY + 1);
            if (this.emitterGroup > 0) {
                // Staggers start delays across the pool. Example: emitterGroup 50 with 75
                // particles gives particle 74 a timer of -3700/75 = -49, so the particles start
                // over about 50 ms.
                this.timers[i] = (-(this.emitterGroup * i)) / this.particleCount;
            } else {
                this.timers[i] = 0;
            }
            if (this.lifetimeVariance > 0) {
                // A positive variance adds a random extra delay on top of the stagger.
                this.timers[i] = this.timers[i] - GLLib.randomRange(0, this.lifetimeVariance);
            }
        }
    }
}
