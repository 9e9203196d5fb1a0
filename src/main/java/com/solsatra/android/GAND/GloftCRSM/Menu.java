/*
 * Keeps game-world objects with fixed-point positions (12 fractional bits), an optional animated
 * sprite from a 512-entry pool, and a params array laid out per numeric type. Factory methods fill
 * an array with position in slots 1 to 3 and type data from slot 5 on, then create a new object or
 * reuse a pooled one. loadState reads that array, and configure inserts the object into layer list
 * 1, ordered by computeSortKey. updateAll steps the five layer lists through update, and draw
 * renders each object by type; unlink and despawn remove objects. Static scratch arrays are shared
 * across calls, and initLists and initPool must run before any object is linked or any sprite
 * obtained.
 */
package com.solsatra.android.GAND.GloftCRSM;

class Menu {
    /**
     * Forward link of the layer list. Together with prevInLayer it forms a doubly linked list
     * whose head is layerHeads[layerIndex]. It is null at the tail and whenever the object is
     * unlinked.
     */
    Menu nextInLayer;
    /**
     * Selects the branch taken in loadState, update, draw and getBounds. loadState turns an
     * unknown value into -2, which update removes on its next call, and reset sets it to -1.
     */
    int type;
    /**
     * World position in fixed point with 12 fractional bits, so 4096 is one pixel. Screen
     * conversion rounds by adding 2048 before the shift.
     */
    int posX;
    int posY;
    /**
     * Height above the ground. It is subtracted from posY for the screen position and weighted by
     * 16 in computeSortKey.
     */
    int posZ;
    /**
     * Position before the last applyVelocity step. Type 5 kind 8 uses it to step back after
     * hitting a hazard.
     */
    int prevPosX;
    int prevPosY;
    /**
     * For type 8, the far end of the span that getBounds measures and that draw passes to
     * drawGrid. setTarget also sets flag 0x2.
     */
    int targetX;
    int targetY;
    /**
     * Velocity in fixed point, scaled by the elapsed time through GameScreen.mulFixed. Axes left
     * at zero are skipped by applyVelocity.
     */
    int velX;
    int velY;
    int velZ;
    /**
     * Pixel position relative to the camera, refreshed by computeScreen just before drawing.
     */
    int screenX;
    int screenY;
    /**
     * Key stored when the object is linked. Later insertions compare against each node's live
     * computeSortKey, not this cached value.
     */
    private int sortKey;
    /**
     * Index into GameScreen.sprites; -1 after reset means none. attachSprite binds newly obtained
     * pool sprites to this sheet, so it must be set before a sequence is started.
     */
    int spriteId;
    /**
     * Still cell drawn when no sprite is attached; -1 means nothing to draw. getSubId prefers the
     * attached sprite's current cell over this value.
     */
    private int subId;
    /**
     * Sequence last started through attachSprite, or -1 after a release. Type 5 kinds 4 to 7 only
     * react to a finished sequence when this is above 0.
     */
    int animTarget;
    /**
     * Frame handed to the sheet or sprite at draw time. Type 9 rewrites it every update from
     * frameCycle.
     */
    int frame;
    /**
     * Value resolved at the end of loadState. Several triggers later force it to 5.
     */
    int drawLayer;
    /**
     * Draw parameter for type 7, derived from a transparency percent. Example: 40 percent gives
     * 255 - 40 * 255 / 100 = 255 - 102 = 153.
     */
    private int alpha;
    int unusedInt;
    /**
     * Per-type state. For types 5 and 6, slot 0 is the kind, slot 1 the state and slot 2 a timer.
     * Type 9 keeps the caller's array itself rather than a copy.
     */
    int[] params;
    /**
     * Pooled sprite. It is returned to the pool by releaseSprite when detached or reset.
     */
    TileAnim sprite;
    private Menu prevInLayer;
    /**
     * Bit 0x1 freezes update entirely, including sprite animation; bit 0x2 is set by setTarget.
     */
    public int flags;
    /**
     * Written only through setCached and read back through isFlagB.
     */
    private boolean cachedFlag;
    /**
     * toggleLinked flips toggleA for kind 19 and toggleB for kind 20; isFlagA returns toggleB.
     */
    private boolean toggleA;
    private boolean toggleB;
    /**
     * Set after the first activateLinked call so later calls return at once.
     */
    private boolean doneFlag;
    /**
     * Index into layerHeads, or -1 when not in any list. unlink does nothing while it is -1.
     */
    private int layerIndex;
    /**
     * Source of ids for spawnArgs and dropArgs slot 0. It starts at 9999 and restarts there if
     * incrementing would overflow.
     */
    private static int nextUid;
    /**
     * Four ints x, y, width, height filled by getBounds. isInRange and isOffscreen both reuse it,
     * so its contents last only until the next call.
     */
    private static int[] boxBuffer;
    private static byte[][][] mapCache;
    /**
     * Two-int output buffer passed to GameScreen.hitTestRect for type 5 kind 8 movement.
     */
    private static int[] hitBuffer;
    /**
     * Receives a cell outline of up to four x,y pairs in findPath.
     */
    private static int[] pathBuffer;
    /**
     * Holds the current edge's endpoints in slots 0 to 3 while findPath tests distances and
     * crossings.
     */
    private static int[] edgeBuffer;
    /**
     * Heads of the five layer lists created by initLists. updateAll and destroyAll walk all five,
     * while activateLinked and toggleLinked search only list 1.
     */
    static Menu[] layerHeads;
    /**
     * Eleven frame numbers stepped through by type 9, one entry per 100 units of elapsed time.
     */
    static final int[] frameCycle;
    /**
     * Eleven-slot buffer reused by every spawnEffect call.
     */
    private static int[] spawnArgs;
    /**
     * Ten-slot buffer reused by every spawnBonus call. The type 8 branch of loadState copies slots
     * 7 to 9 into a new array, so the next call does not disturb earlier objects.
     */
    private static int[] dropArgs;
    /**
     * Set by initLists to the same array reference as GameScreen.sprites.
     */
    static TileMap[] spriteBank;
    /**
     * Fixed set of 512 reusable sprites. An entry is free while its tile map is null.
     */
    private static TileAnim[] spritePool;

    /**
     * A new object starts unlinked with layerIndex -1. Its other ints keep Java's default 0,
     * unlike reset, which sets spriteId, subId, animTarget and drawLayer to -1.
     */
    public Menu() {
        this.cachedFlag = false;
        this.doneFlag = false;
        this.layerIndex = -1;
    }

    /**
     * Scans rows 0 to 8 of table 1 and returns the first row whose slot 2 equals n. If that row's
     * slot 4 is negative, slot 3 must also equal n2; otherwise slot 4 must equal n3. Null rows are
     * skipped, and -1 means no match.
     */
    static int findSpriteIndex(final int n, final int n2, final int n3) {
        for (int i = 0; i < 9; ++i) {
            final short[] frames = GameScreen.getFrames(1, i);
            if (frames != null) {
                if (frames[2] == n) {
                    if (frames[4] < 0) {
                        if (frames[3] == n2) {
                            return i;
                        }
                    }
                    else if (frames[4] == n3) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first of rows 0 to 28 of table 2 whose slots 2 and 3 equal n and n2, or -1 if
     * none does.
     */
    static int findRecordIndex(final int n, final int n2) {
        for (int i = 0; i < 29; ++i) {
            final short[] frames = GameScreen.getFrames(2, i);
            if (frames != null && frames[2] == n && frames[3] == n2) {
                return i;
            }
        }
        return -1;
    }

    static Menu configure(final Menu menu, final int layerIndex, final int[] params) {
        // loadState runs first so the position is set before linkToLayer computes the sort key.
        // menu.type must already be set, and loadState may still change it to -2.
        menu.loadState(menu.type, params);
        // A negative layerIndex leaves the object out of every list.
        linkToLayer(menu, layerIndex);
        return menu;
    }

    /**
     * The slot layout matches what loadState's type 0 branch reads: slot 5 as layer, slot 6 as the
     * human-driven flag (1 or 0) and slot 7 as damage. Positions are shifted into fixed point
     * here.
     */
    static GameState createCreature(final int n, final int n2, final int n3, final boolean b, final int n4) {
        final int[] array = new int[8];
        array[1] = n << 12;
        array[2] = n2 << 12;
        array[5] = n3;
        array[6] = (b ? 1 : 0);
        array[7] = n4;
        return GameState.createFromParams(array);
    }

    private void setSubIdSprite(final TileAnim playerSprite, final int n, final int subId) {
        // A negative subId only clears the still cell. Otherwise the sprite is released through
        // attachSprite with sequence -1 and the object switches to still-cell drawing.
        // attachSprite calls back here only with -1, so the two methods cannot recurse further.
        if (subId < 0) {
            this.subId = -1;
        }
        else {
            this.attachSprite(playerSprite, n, -1, -1);
            this.subId = subId;
        }
    }

    private void playSprite(final TileAnim sprite, final int n, final int spriteId, final int n2, final int n3, final boolean b) {
        // Does nothing when the sheet is not loaded or the sequence is negative; the current
        // sprite and spriteId are then kept.
        if (GameScreen.sprites[spriteId] == null) {
            return;
        }
        if (n2 < 0) {
            return;
        }
        // spriteId is stored before attachSprite because a newly obtained pool sprite is bound to
        // GameScreen.sprites[this.spriteId].
        this.spriteId = spriteId;
        final TileAnim sprite2 = this.attachSprite(sprite, 0, n2, n3);
        // Randomizing the start frame keeps several copies of one animation out of step.
        if (b) {
            sprite2.randomizeFrame();
        }
    }

    private static void linkToLayer(final Menu menu, final int layerIndex) {
        // Insertion into a sorted list. It walks from the head past every node with a smaller key
        // and inserts before the first node whose key is equal or larger, so a new object goes
        // ahead of existing ones with the same key. Example: with keys 10 and 30, key 20 lands
        // between them, while another 30 goes before the existing 30.
        if (layerIndex >= 0) {
            menu.layerIndex = layerIndex;
            menu.sortKey = menu.computeSortKey();
            Menu prevInLayer = Menu.layerHeads[layerIndex];
            Menu next = null;
            Menu nextInLayer;
            while (prevInLayer != null && menu.sortKey > prevInLayer.computeSortKey()) {
                nextInLayer = prevInLayer.nextInLayer;
                next = prevInLayer;
                prevInLayer = nextInLayer;
            }
            menu.prevInLayer = next;
            menu.nextInLayer = prevInLayer;
            // An empty list or the smallest key makes the object the new head.
            if (next == null) {
                Menu.layerHeads[layerIndex] = menu;
            }
            else {
                next.nextInLayer = menu;
            }
            if (prevInLayer != null) {
                prevInLayer.prevInLayer = menu;
            }
        }
    }

    /**
     * Example: margin 2 starts the view rectangle at -128,-128 and adds 256 to its pixel width and
     * height.
     */
    private static boolean isClearArea(final int x, final int y, final int width, final int height, final int margin) {
        // Uses the view rectangle in pixels, moved margin * 64 px up and left and grown by
        // margin * 128.
        // True means the box does not overlap it.
        return !GLLib.rectsOverlap(margin * -64, margin * -64, (GameScreen.viewWidthFixed + 2048 >> 12) + margin * 128, (GameScreen.viewHeightFixed + 2048 >> 12) + margin * 128, x, y, x + width, y + height);
    }

    private static boolean isSpriteFree(final TileAnim sprite) {
        // releaseSprite frees an entry by clearing its tile map, and obtainSprite reuses any entry
        // in that state.
        return sprite == null || sprite.tileMap == null;
    }

    /**
     * In template, slot 4 is height, slot 5 is the sprite and slot 6 is the cell, and slots 7
     * to 9 are passed through. Sprites 59, 67 and 68 also scatter effects at the x,y points of
     * the cell's outline.
     */
    static Menu createGroup(final int x, final int y, final int[] template) {
        // Position goes in slots 1 and 2 and height in slot 3, all shifted into fixed point.
        // loadState's type 2 branch reads slot 7 as the starting sequence and slot 9 as the draw
        // layer.
        final int[] params = new int[10];
        params[1] = x << 12;
        params[2] = y << 12;
        params[3] = template[4] << 12;
        params[5] = template[5];
        params[6] = template[6];
        params[7] = template[7];
        params[8] = template[8];
        params[9] = template[9];
        final int groupSprite = template[5];
        if (groupSprite == 59 || groupSprite == 68 || groupSprite == 67) {
            // The buffer sets how many outline points getCellBoxes may fill: 8 ints (four points)
            // for sprite 59 and 16 ints (eight points) for 67 and 68.
            int[] points;
            if (groupSprite == 59) {
                points = new int[8];
            }
            else if (groupSprite == 68) {
                points = new int[16];
            }
            else if (groupSprite == 67) {
                points = new int[16];
            }
            else {
                points = null;
            }
            GameScreen.getSprite(groupSprite).getCellBoxes(template[6], points, 0, -1);
            // Stops at the first zero int, so a zero coordinate ends the outline early. Only even
            // indexes start a point, and the odd partner supplies y.
            for (int i = 0; i < points.length && points[i] != 0; ++i) {
                if (i % 2 == 0) {
                    int effectId = 106;
                    int variant = GLLib.randomRange(13, 16);
                    int effectFrame = 0;
                    int layer = 5;
                    if (groupSprite == 68) {
                        layer = 8;
                        // For sprite 68, about one point in five (when randomRange(0, 4) returns
                        // 0) uses effect 133 instead. Its variant depends on whether the cell is
                        // below 3, and it gets a random frame.
                        if (GLLib.randomRange(0, 4) == 0) {
                            effectId = 133;
                            variant = ((template[6] < 3) ? 0 : 1);
                            effectFrame = GLLib.randomRange(0, 6);
                        }
                    }
                    // Sprite 67 also uses 8, the same as 68; sprite 59 keeps 5.
                    final int effectLayer = (groupSprite == 67) ? 8 : layer;
                    // Addition binds tighter than the shift, so the outline offset is added in
                    // pixels before conversion. Example: point x 3 with x 100 gives (103) << 12.
                    final Menu spawnEffect = spawnEffect(points[i] + x << 12, points[i + 1] + y << 12, effectId, variant, effectFrame, -1, 0);
                    if (spawnEffect != null) {
                        // Overrides the draw layer that loadState chose for the effect.
                        spawnEffect.drawLayer = effectLayer;
                        if (spawnEffect.sprite != null) {
                            spawnEffect.sprite.randomizeFrame();
                        }
                    }
                }
            }
        }
        // The group object itself is type 2 and is not pooled.
        return create(2, 1, params);
    }

    private void loadState(final int type, final int[] array) {
        this.type = type;
        // Position is set for every type, unknown ones included, before the type switch runs.
        this.setPosition(array[1], array[2], array[3]);
        switch (this.type) {
            default: {
                // updateAll does not skip -2, and update unlinks such an object on its first call.
                this.type = -2;
                break;
            }
            case 9: {
                // The array itself is kept, not copied. update reads slots 9 to 11 from it, so
                // callers must pass at least twelve slots, as spawnProp does.
                this.params = array;
                this.spriteId = 86;
                this.subId = 0;
                this.animTarget = -1;
                this.frame = 0;
                if (this.spriteId >= 0 && this.animTarget >= 0) {
                    this.playAnim(this.animTarget, -1);
                }
                this.drawLayer = -1;
                break;
            }
            case 8: {
                // From spawnBonus the copied slots are {8, n6, 100}: draw passes the first two to
                // drawGrid, and update counts the third down as a lifetime.
                this.targetX = array[5];
                this.targetY = array[6];
                this.params = new int[] { array[7], array[8], array[9] };
                break;
            }
            case 7: {
                this.spriteId = array[5];
                this.subId = array[6];
                this.alpha = 255 - array[7] * 255 / 100;
                this.drawLayer = array[8];
                break;
            }
            case 6: {
                // Slots are kind, state 1, timer 0, link id and scratch. spawnTrigger supplies the
                // kind from template slot 9 and the link id from slot 10, and startState then
                // loads the kind's graphics.
                this.params = new int[] { array[5], 1, 0, array[6], 0 };
                this.startState();
                switch (this.params[0]) {
                    case 8: {
                        // Kind 8 starts in state 0 because startState has no case for it; tryAct
                        // later switches it on.
                        this.params[1] = 0;
                        break;
                    }
                }
                this.drawLayer = -1;
                break;
            }
            case 5: {
                // Slots are kind, state 1, link group, template slot 1, timer 0, template slot 9
                // and lap target. The link group is what toggleLinked matches; the lap target is
                // compared with the player's lap for kind 1.
                this.params = new int[] { array[5], 1, array[6], array[7], 0, array[8], array[9] };
                // Sprite, cell and frame come from slots 2, 3 and 5 of the kind's row in table 2.
                // Slot 6 of that row is the fallback draw layer and slot 8 the radius.
                final short[] frames = GameScreen.getFrames(2, this.params[0]);
                this.spriteId = GameScreen.readShort(frames, 2);
                this.subId = GameScreen.readShort(frames, 3);
                this.frame = GameScreen.readShort(frames, 5);
                this.drawLayer = array[10];
                switch (this.params[0]) {
                    case 1: {
                        // Kind 1 with a lap target starts in state 0 with no cell, so nothing is
                        // drawn until update sees the player reach that lap.
                        if (this.params[6] != 0) {
                            this.params[1] = 0;
                            this.resetAnim(-1);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 4: {
                // A positive slot 9 becomes a countdown lifetime. spawnEffect always puts -1
                // there, so its effects end when their animation finishes instead.
                if (array[9] > 0) {
                    this.params = new int[] { array[9] };
                }
                // Plays sequence slot 6 of sprite slot 5. Slot 8 is passed on to setSequence.
                if (array[5] >= 0 && array[6] >= 0) {
                    this.playSpriteAt(array[5], array[6], array[8], false);
                }
                this.frame = array[7];
                break;
            }
            case 3: {
                this.spriteId = array[5];
                this.subId = array[6];
                this.drawLayer = array[7];
                break;
            }
            case 2: {
                this.spriteId = array[5];
                this.subId = array[6];
                this.drawLayer = array[9];
                // getMap resolves through spriteId here because no sprite is attached yet.
                // Out-of-range sequences leave the group as a still cell.
                if (this.getMap() != null && this.spriteId >= 0 && array[7] >= 0 && array[7] < this.getMap().getSequenceLength()) {
                    this.playSpriteAt(this.spriteId, array[7], -1, true);
                }
                break;
            }
            case 0: {
                // Type 0 requires the object to be a GameState; a plain Menu of type 0 fails this
                // cast with ClassCastException.
                final GameState gameState = (GameState)this;
                gameState.isHumanDriven = (array[6] == 1);
                gameState.damage = array[7];
                gameState.layer = array[5];
                // A negative layer skips all per-track tuning and runs only the shared resets
                // after this block.
                if (gameState.layer >= 0) {
                    gameState.attackCount = 0;
                    // Table 0 columns 9 and 8 give the class and the track index. The track index
                    // selects the row for every lookupSpeedMap call below.
                    gameState.classId = GameScreen.readTableValue(0, gameState.layer, 9);
                    gameState.trackIndex = GameScreen.readTableValue(0, gameState.layer, 8);
                    gameState.maxSpeed = GameState.getMaxSpeed(gameState.layer);
                    gameState.speedRef = gameState.maxSpeed + GameState.getSpeedBonus(gameState.layer);
                    gameState.baseRaceSpeed = GameState.getBaseRaceSpeed(gameState.layer);
                    gameState.flowWindow = GameState.getFlowWindow(gameState.layer);
                    // Column 29 is a percent of maxSpeed, capped just below. Example: maxSpeed 200
                    // with 120 gives 240, which the cap cuts to 200.
                    gameState.defaultSpeed = gameState.maxSpeed * GameState.lookupSpeedMap(gameState.trackIndex, 29) / 100;
                    gameState.hedgeStep = GameState.getHedgeStep(gameState.layer);
                    if (gameState.defaultSpeed > gameState.maxSpeed) {
                        gameState.defaultSpeed = gameState.maxSpeed;
                    }
                    gameState.normalSpeed = GameState.lookupSpeedMap(gameState.trackIndex, 1);
                    gameState.penaltySpeed = GameState.lookupSpeedMap(gameState.trackIndex, 27);
                    gameState.minTurnB = GameState.lookupSpeedMap(gameState.trackIndex, 12);
                    gameState.minTurn = GameState.lookupSpeedMap(gameState.trackIndex, 13);
                    gameState.steerAngle = GameState.lookupSpeedMap(gameState.trackIndex, 14);
                    gameState.maxTurn = GameState.lookupSpeedMap(gameState.trackIndex, 15);
                    gameState.maxStepAccel = GameState.lookupSpeedMap(gameState.trackIndex, 10);
                    gameState.stuckRange = GameState.lookupSpeedMap(gameState.trackIndex, 11);
                    gameState.targetSpeed = GameState.lookupSpeedMap(gameState.trackIndex, 3);
                    gameState.stepDiv = GameState.lookupSpeedMap(gameState.trackIndex, 2);
                    gameState.turnLimit = GameState.lookupSpeedMap(gameState.trackIndex, 17);
                    // A zero in column 17, 18 or 19 falls back to minTurn, steerAngle or maxTurn
                    // respectively.
                    if (gameState.turnLimit == 0) {
                        gameState.turnLimit = gameState.minTurn;
                    }
                    gameState.maxAngleRight = GameState.lookupSpeedMap(gameState.trackIndex, 18);
                    if (gameState.maxAngleRight == 0) {
                        gameState.maxAngleRight = gameState.steerAngle;
                    }
                    gameState.maxAngleLeft = GameState.lookupSpeedMap(gameState.trackIndex, 19);
                    if (gameState.maxAngleLeft == 0) {
                        gameState.maxAngleLeft = gameState.maxTurn;
                    }
                    // Column 7 is a percent of the layer's maximum speed.
                    gameState.boostMaxSpeed = GameState.getMaxSpeed(gameState.layer) * GameState.lookupSpeedMap(gameState.trackIndex, 7) / 100;
                    gameState.baseSpeed = GameState.lookupSpeedMap(gameState.trackIndex, 9);
                    gameState.lowSpeed = GameState.lookupSpeedMap(gameState.trackIndex, 20);
                    gameState.brakeThreshold = GameState.lookupSpeedMap(gameState.trackIndex, 25);
                    gameState.layerSlot = gameState.layer;
                    gameState.speedRow = GameScreen.readTableValue(0, gameState.layer, 10);
                    gameState.brakeRate = GameState.lookupSpeedMap(gameState.trackIndex, 21);
                    // brakeRate is lowered by hedgeStep and comboWindow by twice hedgeStep.
                    gameState.brakeRate -= gameState.hedgeStep;
                    gameState.driftRate = GameState.lookupSpeedMap(gameState.trackIndex, 22);
                    gameState.comboWindow = GameState.lookupSpeedMap(gameState.trackIndex, 23);
                    gameState.comboWindow -= gameState.hedgeStep * 2;
                    gameState.comboSize = GameState.lookupSpeedMap(gameState.trackIndex, 24);
                    gameState.brakeWindow = GameState.lookupSpeedMap(gameState.trackIndex, 26);
                    gameState.lapCounter = 0;
                    gameState.raceStep = 0;
                    gameState.cooldown = 1000;
                    // Gives each creature a random starting value within the 1000-unit cooldown.
                    gameState.blinkCount = GLLib.randomRange(0, gameState.cooldown);
                    gameState.brakeTimeout = GameState.lookupSpeedMap(gameState.trackIndex, 4);
                    gameState.brakeMax = GameState.lookupSpeedMap(gameState.trackIndex, 5);
                    // These are static GameState values, so every creature loaded with a
                    // non-negative layer resets them for all creatures.
                    GameState.tiltBase = 5;
                    GameState.cornerMinAngle = 30;
                    GameState.boostScale = 30;
                    GameState.stunDuration = 1000;
                    GameState.dangerSpeed = 100;
                    GameState.steerLimit = 200;
                    GameState.throttleStep = 60;
                    GameState.turnRate = 360;
                    GameState.respawnDelay = 2000;
                    GameState.slipFactor = 50;
                    GameState.hornFrames = 50;
                    GameState.trailLength = 25;
                    GameState.pickupRange = 500;
                    GameState.launchFactor = 3;
                    GameState.raceLocked = true;
                    GameState.fuelBase = 1000;
                    GameState.boostPct = 20;
                    GameState.brakeLimit = 90;
                    GameState.maxDelta = 3;
                    GameState.stuckFrames = 2000;
                    GameState.stuckDistance = 1351;
                    for (int i = 0; i < gameState.flagsA.length; ++i) {
                        gameState.flagsA[i] = false;
                    }
                }
                // The remaining assignments run for every type 0 load, whatever the layer.
                gameState.rankMul = 100;
                gameState.speedPct = 100;
                gameState.speedPctTarget = 100;
                gameState.isLaunching = false;
                gameState.spriteId = GameState.getSpriteIdFor(gameState.layer);
                gameState.frame = GameState.getInitialFrame(gameState.layer, gameState);
                // Besides the main animation, three more pool sprites are taken and each bound to
                // the creature's own sheet.
                if (gameState.spriteId >= 0) {
                    gameState.playAnim(0, -1);
                    gameState.markerIndex = -1;
                    gameState.sprite1 = obtainSprite();
                    gameState.sprite1.setTileMap(GameScreen.sprites[gameState.spriteId]);
                    gameState.markerLayer = -1;
                    gameState.sprite2 = obtainSprite();
                    gameState.sprite2.setTileMap(GameScreen.sprites[gameState.spriteId]);
                    gameState.lastMarker = -1;
                    gameState.sprite3 = obtainSprite();
                    gameState.sprite3.setTileMap(GameScreen.sprites[gameState.spriteId]);
                    gameState.pendingFlag = -1;
                }
                gameState.attached = null;
                gameState.pickupLevel = 0;
                gameState.throttleTimer = 0;
                gameState.clearSplines();
                break;
            }
            case 1: {
                break;
            }
        }
        // With a sprite attached the result is always 5, whatever the type branch set. Example: a
        // type 2 group with slot 9 of 3 and a playing sequence still ends on 5.
        int drawLayer = 0;
        if (this.sprite != null) {
            drawLayer = 5;
        }
        else {
            drawLayer = this.drawLayer;
            // Without a sprite, a non-negative explicit value is kept. A negative one tries the
            // type 5 table row, then a per-type default; unknown types end on -1.
            if (drawLayer < 0) {
                switch (this.type) {
                    case 5: {
                        drawLayer = GameScreen.readShort(GameScreen.getFrames(2, this.params[0]), 6);
                        break;
                    }
                }
                if (drawLayer < 0) {
                    switch (this.type) {
                        case 9: {
                            drawLayer = 4;
                            break;
                        }
                        case 0:
                        case 2:
                        case 4:
                        case 5:
                        case 6: {
                            drawLayer = 5;
                            break;
                        }
                        case 7:
                        case 8: {
                            drawLayer = 3;
                            break;
                        }
                        case 3: {
                            drawLayer = 2;
                            break;
                        }
                        default: {
                            drawLayer = -1;
                            break;
                        }
                    }
                }
            }
        }
        this.drawLayer = drawLayer;
    }

    private static void releaseSprite(final TileAnim sprite) {
        // The sprite object stays in spritePool and becomes free for obtainSprite again.
        if (sprite != null) {
            sprite.setTileMap(null);
        }
    }

    static void updateAll(final int elapsed) {
        // Only the five layer lists are visited.
        for (int i = 0; i < 5; ++i) {
            for (Menu nextInLayer, menu = Menu.layerHeads[i]; menu != null; menu = nextInLayer) {
                // The next node is read before update because update can unlink this one (despawn
                // or type -2), which clears nextInLayer.
                nextInLayer = menu.nextInLayer;
                // Types 0, 1, 2 and 7 are updated only while a sprite is attached; every other
                // type, -2 included, is always updated.
                if ((menu.type != 0 && menu.type != 1 && menu.type != 2 && menu.type != 7) || menu.sprite != null) {
                    menu.update(elapsed);
                }
            }
        }
    }

    static int toScreenX(final int worldX) {
        // Rounds to the nearest pixel. Example: worldX 10240 (2.5 px) with camera 0 gives (10240 +
        // 2048) >> 12 = 3.
        return worldX - GameScreen.cameraX + 2048 >> 12;
    }

    static int toScreenY(final int worldY) {
        return worldY - GameScreen.cameraY + 2048 >> 12;
    }

    private void applyVelocity(final int elapsed) {
        // The old position is saved first so a caller can roll back after a collision test.
        this.prevPosX = this.posX;
        this.prevPosY = this.posY;
        if (this.velX != 0) {
            this.posX = offsetBy(this.posX, this.velX, elapsed);
        }
        if (this.velY != 0) {
            this.posY = offsetBy(this.posY, this.velY, elapsed);
        }
        if (this.velZ != 0) {
            this.posZ = offsetBy(this.posZ, this.velZ, elapsed);
        }
    }

    /**
     * With cell below 0 only subId is cleared. With cell at 0 or more, the attached sprite is
     * released and the object switches to the still cell of spriteId.
     */
    private void resetAnim(final int cell) {
        this.setSubIdSprite(this.sprite, 0, cell);
    }

    static Menu spawnEffect(final int x, final int y, final int effectId, final int variant, final int frame, final int n6, final int n7) {
        // spawnArgs is one shared buffer. This works only because loadState for type 4 copies the
        // values it needs and keeps no reference to the array. x and y are already fixed point.
        for (int i = 0; i < Menu.spawnArgs.length; ++i) {
            // Clears values left over from the previous spawn in the shared buffer.
            Menu.spawnArgs[i] = 0;
        }
        // x and y are already fixed point. Slot 9 is -1, so the effect gets no timed lifetime, and
        // slot 8 (n6) is passed to setSequence. Returns null when the actor pool has no free item.
        Menu.spawnArgs[0] = nextUid();
        Menu.spawnArgs[1] = x;
        Menu.spawnArgs[2] = y;
        Menu.spawnArgs[3] = 0;
        Menu.spawnArgs[4] = n7;
        Menu.spawnArgs[5] = effectId;
        Menu.spawnArgs[6] = variant;
        Menu.spawnArgs[7] = frame;
        Menu.spawnArgs[8] = n6;
        Menu.spawnArgs[9] = -1;
        Menu.spawnArgs[10] = -1;
        return spawnWithArgs(4, Menu.spawnArgs);
    }

    static Menu spawnFromTemplate(final int x, final int y, final int[] template) {
        // Template slot 7 becomes the kind, slot 8 the link group, slot 10 the lap target and slot
        // 13 the draw layer, in the places loadState's type 5 branch reads them.
        final int n3 = template[7];
        final int[] params = new int[11];
        params[1] = x << 12;
        params[2] = y << 12;
        params[3] = template[4] << 12;
        params[6] = template[8];
        params[7] = template[1];
        params[8] = template[9];
        params[5] = n3;
        params[9] = template[10];
        params[10] = template[13];
        return create(5, 1, params);
    }

    private static Menu spawnWithArgs(final int type, final int[] params) {
        // Pooled objects are reused. reset clears the previous state and frees its sprite before
        // the new type is set and configured.
        final Menu freePoolItem = GameScreen.findFreePoolItem();
        if (freePoolItem != null) {
            freePoolItem.reset();
            freePoolItem.type = type;
            configure(freePoolItem, 1, params);
            // The counter rises only on success; despawn lowers it again. Objects made by create
            // are never counted.
            ++GameScreen.activeActorCount;
        }
        return freePoolItem;
    }

    static Menu spawnBonus(final int x, final int y, final int targetX, final int targetY, final int n5, final int n6, final int n7) {
        // Every slot is cleared so unset ones read 0. x, y and the target are taken as fixed point
        // and are not shifted here.
        for (int i = 0; i < Menu.dropArgs.length; ++i) {
            Menu.dropArgs[i] = 0;
        }
        Menu.dropArgs[0] = nextUid();
        Menu.dropArgs[1] = x;
        Menu.dropArgs[2] = y;
        Menu.dropArgs[5] = targetX;
        Menu.dropArgs[6] = targetY;
        Menu.dropArgs[7] = 8;
        Menu.dropArgs[8] = n6;
        Menu.dropArgs[9] = 100;
        return spawnWithArgs(8, Menu.dropArgs);
    }

    static Menu spawnTrigger(final int x, final int y, final int[] template) {
        // The kind comes from template slot 9 and the link id from slot 10, which is what
        // activateLinked matches in params[3].
        final int n3 = template[9];
        final int[] params = new int[7];
        params[1] = x << 12;
        params[2] = y << 12;
        params[5] = n3;
        params[6] = template[10];
        return create(6, 1, params);
    }

    static boolean isWalkable(final int x, final int y, final boolean b) {
        // Rounds to whole pixels and converts to tile indexes; anything outside the layer's tile
        // size counts as not walkable.
        final int tileX = TileAnim.tileToX(x + 2048 >> 12);
        final int tileY = TileAnim.tileToY(y + 2048 >> 12);
        // tileState[0][2] and tileState[0][3] hold the layer's width and height in tiles.
        if (tileX < 0 || tileX >= TileAnim.tileState[0][2] || tileY < 0 || tileY >= TileAnim.tileState[0][3]) {
            return false;
        }
        final int tileValue = GameScreen.tileValue(0, tileX, tileY, 0);
        final int tileValue2 = GameScreen.tileValue(0, tileX, tileY, 1);
        int value;
        // When either tile layer is 0, the OR yields the other one (0 if both are empty); when
        // both are set, layer 0 wins. Example: 0 and 20 gives 20, and 40 and 20 gives 40.
        if (tileValue == 0 || tileValue2 == 0) {
            value = (tileValue | tileValue2);
        }
        else {
            value = tileValue;
        }
        // 20 always passes; 40 passes only when b is true.
        return value == 20 || (value == 40 && b);
    }

    static Menu spawnProp(int x, final int y, final int[] template) {
        // The same 12-slot array goes to GameScreen.queueMap and becomes the type 9 params. Slots
        // 9 to 11 start at 0 and are read by update as cell, frameCycle index and time
        // accumulator.
        final int[] mapList = new int[12];
        mapList[5] = template[1];
        mapList[6] = 0;
        mapList[7] = template[4];
        mapList[8] = -1;
        mapList[1] = x << 12;
        mapList[2] = y << 12;
        mapList[9] = 0;
        mapList[10] = 0;
        mapList[11] = 0;
        GameScreen.queueMap(mapList);
        return create(9, 1, mapList);
    }

    private void getBounds(final int[] array) {
        // Fills array with x, y, width and height. When array is null nothing is written.
        switch (this.type) {
            default: {
                final int screenX = toScreenX(this.posX);
                // Positions are screen pixels, with height subtracted from y.
                final int screenY = toScreenY(this.posY - this.posZ);
                if (array != null) {
                    final TileMap map = this.getMap();
                    int spriteIdx = -1;
                    int subIdx;
                    // With a sprite attached, its current sequence and frame are measured;
                    // otherwise the still cell is.
                    if (this.sprite != null) {
                        spriteIdx = this.sprite.sequenceIndex;
                        subIdx = this.sprite.frameIndex;
                    }
                    else {
                        subIdx = this.getSubId();
                    }
                    // A missing sheet or an out-of-range cell yields an all-zero box at 0,0.
                    if (map == null || subIdx < 0 || subIdx >= map.getCellCount()) {
                        for (int i = 0; i < array.length; ++i) {
                            array[i] = 0;
                        }
                    }
                    else {
                        if (spriteIdx >= 0) {
                            int n = subIdx;
                            // The low four bits of the frame's anchor entry hold the flip flags,
                            // found at frameDataIds[sequence] plus the frame index.
                            int flipFlags = map.frameAnchor[map.frameDataIds[spriteIdx] + subIdx] & 0xF;
                            // Flip remapping is switched off; the stored flags are used as they are.
                            if (0 != 0) {
                                flipFlags = ((flipFlags & ~7) | TileMap.flipHMap[flipFlags & 0x7]);
                            }
                            if (0 != 0) {
                                flipFlags = ((flipFlags & ~7) | TileMap.flipVMap[flipFlags & 0x7]);
                            }
                            final int drawFlags = (0 != 0) ? ((flipFlags & ~7) | TileMap.rotateMap[flipFlags & 0x7]) : flipFlags;
                            // Measures the frame's own sprite cell shifted by the frame's offset,
                            // so the box follows what the animation actually shows.
                            map.measureCellBounds(array, map.getFrameSprite(spriteIdx, n), screenX + map.getFrameOffsetX(map.frameDataIds[spriteIdx] + n), screenY + map.getFrameOffsetY(map.frameDataIds[spriteIdx] + n), drawFlags, false);
                        }
                        else {
                            map.measureCellBounds(array, subIdx, screenX, screenY, 0, false);
                        }
                        // Both measuring paths pass the box through toRelative before returning.
                        GameScreen.toRelative(array, true);
                        return;
                    }
                }
                break;
            }
            case 8: {
                // Type 8 spans from its position to its target. The box takes the smaller corner
                // and the absolute differences, e.g. ends (10,20) and (4,25) give 4, 20, 6, 5.
                // This box is not passed through toRelative.
                final int screenX2 = toScreenX(this.posX);
                final int screenY2 = toScreenY(this.posY - this.posZ);
                final int screenX3 = toScreenX(this.targetX);
                final int screenY3 = toScreenY(this.targetY - this.posZ);
                if (array != null) {
                    int n;
                    if (screenX2 < screenX3) {
                        n = screenX2;
                    }
                    else {
                        n = screenX3;
                    }
                    array[0] = n;
                    if (screenY2 < screenY3) {
                        n = screenY2;
                    }
                    else {
                        n = screenY3;
                    }
                    array[1] = n;
                    if (screenX2 - screenX3 < 0) {
                        n = -(screenX2 - screenX3);
                    }
                    else {
                        n = screenX2 - screenX3;
                    }
                    array[2] = n;
                    if (screenY2 - screenY3 < 0) {
                        n = -(screenY2 - screenY3);
                    }
                    else {
                        n = screenY2 - screenY3;
                    }
                    array[3] = n;
                    break;
                }
                break;
            }
        }
    }

    static Menu spawnSimple(final int x, final int y, final int[] template) {
        // Template slots 4 to 7 become sprite, cell, transparency percent and draw layer for a
        // type 7 object.
        final int[] params = new int[9];
        params[1] = x << 12;
        params[2] = y << 12;
        params[5] = template[4];
        params[6] = template[5];
        params[7] = template[6];
        params[8] = template[7];
        return create(7, 1, params);
    }

    static void destroyAll() {
        for (int i = 0; i < 5; ++i) {
            // unlink moves the head to the next node, so each list empties one object at a time.
            while (Menu.layerHeads[i] != null) {
                Menu.layerHeads[i].unlink();
            }
        }
    }

    private TileMap getMap() {
        TileMap tileMap;
        // An attached sprite's sheet wins over spriteId.
        if (this.sprite != null) {
            tileMap = this.sprite.tileMap;
        }
        else {
            tileMap = GameScreen.getSprite(this.spriteId);
        }
        return tileMap;
    }

    private int getSubId() {
        int n;
        if (this.sprite != null) {
            n = this.sprite.getCurrentSprite();
        }
        else {
            n = this.subId;
        }
        return n;
    }

    private void syncSprite() {
        // Hands the current sheet and cell to GameScreen.drawSprite at the rounded world position,
        // with height subtracted from y.
        GameScreen.drawSprite(this.getMap(), this.getSubId(), this.posX + 2048 >> 12, this.posY - this.posZ + 2048 >> 12);
    }

    private static int nextUid() {
        int uid;
        // Once the counter reaches the largest int, adding 1 wraps to a negative number, which
        // this comparison catches; numbering then restarts at 9999.
        if (Menu.nextUid + 1 < Menu.nextUid) {
            uid = 9999;
            Menu.nextUid = 9999;
        }
        else {
            uid = Menu.nextUid;
            Menu.nextUid = uid + 1;
        }
        return uid;
    }

    static void clearCache() {
        Menu.mapCache = null;
    }

    private boolean checkCondition() {
        // params[3] holds the condition: -1 always passes, -2 never does, -3 needs an even lap and
        // -4 an odd one, and any other value needs that exact lap. Example: -3 with lap 4 gives 4
        // % 2 = 0, so it passes.
        boolean b = true;
        if (this.params[3] != -1) {
            if (this.params[3] == -2) {
                b = false;
            }
            else if (this.params[3] == -3) {
                if (GameScreen.decodeInt(GameScreen.player.lapIndex) % 2 != 0) {
                    b = false;
                }
            }
            else if (this.params[3] == -4) {
                if (GameScreen.decodeInt(GameScreen.player.lapIndex) % 2 != 1) {
                    b = false;
                }
            }
            else if (GameScreen.decodeInt(GameScreen.player.lapIndex) != this.params[3]) {
                b = false;
            }
        }
        return b;
    }

    private static Menu create(final int type, final int n, final int[] params) {
        // A new object not taken from the actor pool, so activeActorCount is not raised and
        // despawn's decrement has no matching increment.
        final Menu menu = new Menu();
        menu.type = type;
        configure(menu, 1, params);
        return menu;
    }

    static void initPool() {
        // Each new sprite is released at once so it starts out free.
        Menu.spritePool = new TileAnim[512];
        for (int i = 0; i < Menu.spritePool.length; ++i) {
            releaseSprite(Menu.spritePool[i] = new TileAnim());
        }
    }

    static void releasePool() {
        // The null test sits in the loop condition, so the call also works when initPool never
        // ran.
        for (int i = 0; Menu.spritePool != null && i < Menu.spritePool.length; ++i) {
            Menu.spritePool[i] = null;
        }
        Menu.spritePool = null;
    }

    static TileAnim obtainSprite() {
        // Returns the first free entry, or null when all 512 are bound. The caller must bind a
        // tile map before asking again, or it receives the same entry.
        for (int i = 0; i < Menu.spritePool.length; ++i) {
            if (Menu.spritePool[i] != null && isSpriteFree(Menu.spritePool[i])) {
                return Menu.spritePool[i];
            }
        }
        return null;
    }

    static void initLists() {
        // Must run before anything is linked, since linkToLayer and unlink index layerHeads, and
        // getBounds fills boxBuffer.
        Menu.layerHeads = new Menu[5];
        Menu.boxBuffer = new int[4];
        Menu.spriteBank = GameScreen.sprites;
    }

    private static boolean isOutside(int x, final int y, final int width, final int height) {
        // Same test as isClearArea with margin 1: the view rectangle widened by 64 px on each
        // side; true when the box misses it.
        final int viewLeft = -64;
        final int viewTop = -64;
        final int viewWidth = (GameScreen.viewWidthFixed + 2048 >> 12) + 128;
        final int viewHeight = (GameScreen.viewHeightFixed + 2048 >> 12) + 128;
        return !GLLib.rectsOverlap(viewLeft, viewTop, viewWidth, viewHeight, x, y, x + width, y + height);
    }

    static int offsetBy(final int value, final int velocity, final int elapsed) {
        // Moves by velocity scaled by elapsed through GameScreen.mulFixed.
        return value + GameScreen.mulFixed(velocity, elapsed);
    }

    final void setTarget(final int targetX, final int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        // Bit 0x2 records that a target was set.
        this.flags |= 0x2;
    }

    final TileAnim playAnim(final int n, final int n2) {
        // A negative n releases the sprite; otherwise sequence n starts, with n2 passed to
        // setSequence.
        return this.attachSprite(this.sprite, 0, n, n2);
    }

    final int findPath(final int fromX, final int fromY, final int targetX, final int targetY, final int n5, final int[] edge) {
        final TileMap map = this.getMap();
        // Without a sheet, in state 0 or without an outline, it falls back to a plain distance
        // check: 0 if the target is within getRadius() + 70 px, else -1.
        if (map == null) {
            int n6;
            if (this.isNear(targetX, targetY, 70)) {
                n6 = 0;
            }
            else {
                n6 = -1;
            }
            return n6;
        }
        if (this.params[1] == 0) {
            int n7;
            if (this.isNear(targetX, targetY, 70)) {
                n7 = 0;
            }
            else {
                n7 = -1;
            }
            return n7;
        }
        // Fills pathBuffer with the outline of cell subId, at most four points.
        final int[] cellBoxes = map.getCellBoxes(this.subId, Menu.pathBuffer, 0, -1);
        // The buffer may be longer than the outline: only the points the cell has count.
        final int length = map.countMatchingCells(this.subId, -1) << 1;
        if (cellBoxes != null) {
            // Each edge runs from one point to the next, and the modulo wraps the last point back
            // to the first. The first edge within 286720 of the target, which is 70 px (70 << 12),
            // is copied into edge[0..3], and its pair index is returned.
            for (int i = length - 2; i >= 0; i -= 2) {
                Menu.edgeBuffer[0] = (cellBoxes[i] << 12) + this.posX;
                // Outline y offsets are doubled relative to x. Example: point (5, 3) adds 20480 to
                // posX and 24576 to posY.
                Menu.edgeBuffer[1] = (cellBoxes[i + 1] << 12 << 1) + this.posY;
                Menu.edgeBuffer[2] = (cellBoxes[(i + 2) % length] << 12) + this.posX;
                Menu.edgeBuffer[3] = (cellBoxes[(i + 3) % length] << 12 << 1) + this.posY;
                final int distanceToSegment = GameScreen.distanceToSegment(Menu.edgeBuffer, targetX, targetY, 286720, null);
                if (distanceToSegment >= 0 && distanceToSegment <= 286720) {
                    edge[0] = Menu.edgeBuffer[0];
                    edge[1] = Menu.edgeBuffer[1];
                    edge[2] = Menu.edgeBuffer[2];
                    edge[3] = Menu.edgeBuffer[3];
                    return i >> 1;
                }
            }
            // When no edge is close, the centre is the mean of the points. 3 is returned only if
            // neither the segment from the centre to the target nor the one from the centre to
            // (fromX, fromY) crosses an edge; otherwise the result is -1.
            int sumX = 0;
            int sumY = 0;
            for (int j = 0; j < length; j += 2) {
                sumX += cellBoxes[j] << 12;
                sumY += cellBoxes[j + 1] << 12 << 1;
            }
            // Example: a square with points (0,0), (10,0), (10,10) and (0,10) has length 8 and
            // sumX 20 << 12, so the centre lies 5 << 12 to the right of posX.
            final int centerX = this.posX + sumX / (length / 2);
            final int centerY = sumY / (length / 2) + this.posY;
            int crossed = 0;
            for (int k = length - 2; k >= 0; k -= 2) {
                Menu.edgeBuffer[0] = (cellBoxes[k] << 12) + this.posX;
                Menu.edgeBuffer[1] = (cellBoxes[k + 1] << 12 << 1) + this.posY;
                Menu.edgeBuffer[2] = (cellBoxes[(k + 2) % length] << 12) + this.posX;
                Menu.edgeBuffer[3] = (cellBoxes[(k + 3) % length] << 12 << 1) + this.posY;
                // Any crossing makes the result -1, and the loop stops at the first edge found.
                if (GameScreen.intersects(Menu.edgeBuffer, centerX, centerY, targetX, targetY)) {
                    crossed = 1;
                    break;
                }
                if (GameScreen.intersects(Menu.edgeBuffer, centerX, centerY, fromX, fromY)) {
                    crossed = 1;
                    break;
                }
            }
            if (crossed == 0) {
                return 3;
            }
            return -1;
        }
        else {
            int n10;
            if (this.isNear(targetX, targetY, 70)) {
                n10 = 0;
            }
            else {
                n10 = -1;
            }
            return n10;
        }
    }

    final TileAnim attachSprite(TileAnim sprite, final int n, final int subId, final int n2) {
        // A sprite is only obtained when a sequence is requested and none is attached, and it is
        // bound to spriteId's sheet. If the pool is exhausted, null is returned and nothing
        // changes.
        if (subId >= 0 && sprite == null) {
            sprite = obtainSprite();
            if (sprite == null) {
                return null;
            }
            sprite.setTileMap(GameScreen.sprites[this.spriteId]);
            this.setSpriteRef(n, sprite);
        }
        // A negative sequence detaches and frees the sprite and forgets animTarget.
        if (subId < 0) {
            releaseSprite(sprite);
            this.setSpriteRef(n, null);
            this.animTarget = -1;
            sprite = null;
        }
        else {
            // Clearing the still cell makes drawing and getSubId follow the sprite.
            this.setSubIdSprite(sprite, n, -1);
            sprite.setSequence(subId, n2);
            this.animTarget = subId;
        }
        return sprite;
    }

    void setSpriteRef(final int n, final TileAnim sprite) {
        this.sprite = sprite;
    }

    final void playSpriteAt(final int n, final int n2, final int n3, final boolean b) {
        this.playSprite(this.sprite, 0, n, n2, n3, b);
    }

    /**
     * True when the current bounds overlap the view widened by 128 px on each side (margin 2 in
     * isClearArea).
     */
    final boolean isInRange(final int n) {
        this.getBounds(Menu.boxBuffer);
        return !isClearArea(Menu.boxBuffer[0], Menu.boxBuffer[1], Menu.boxBuffer[2], Menu.boxBuffer[3], 2);
    }

    void update(final int n) {
        // A set 0x1 flag freezes the object completely, including its sprite animation.
        if ((this.flags & 0x1) != 0x0) {
            return;
        }
        if (this.sprite != null) {
            // The sprite advances before the type logic so that isFinished below reflects this
            // step.
            this.sprite.advanceFrame(n);
        }
        switch (this.type) {
            case -2: {
                this.unlink();
                break;
            }
            case 4: {
                // Type 4 moves without saving the previous position because it does no collision
                // test.
                if (this.velX != 0 || this.velY != 0) {
                    this.posX += GameScreen.mulFixed(this.velX, n);
                    this.posY += GameScreen.mulFixed(this.velY, n);
                }
                // A positive lifetime counts down to despawn; without one, the effect despawns
                // when its animation finishes.
                if (this.params != null && this.params[0] > 0) {
                    this.params[0] -= n;
                    if (this.params[0] <= 0) {
                        this.despawn();
                    }
                }
                else if (this.sprite != null && this.sprite.isFinished()) {
                    this.despawn();
                }
                break;
            }
            case 5: {
                switch (this.params[0]) {
                    case 1: {
                        // Kind 1 appears (state 1, cell from its table row) when the player's lap
                        // equals the target. Once the lap passes it, the state returns to 0
                        // without clearing the cell.
                        if (this.params[1] == 0 && this.params[6] == GameScreen.decodeInt(GameScreen.player.lapIndex)) {
                            this.params[1] = 1;
                            final short[] frames = GameScreen.getFrames(2, this.params[0]);
                            this.subId = GameScreen.readShort(frames, 3);
                        }
                        else if (this.params[6] < GameScreen.decodeInt(GameScreen.player.lapIndex) && this.params[1] == 1) {
                            this.params[1] = 0;
                        }
                        break;
                    }
                    case 4:
                    case 5:
                    case 6:
                    case 7: {
                        // A finished sequence is redrawn through syncSprite and moved to draw
                        // layer 5.
                        if (this.sprite != null && this.animTarget > 0 && this.sprite.isFinished()) {
                            if (this.getMap() == null) {
                            }
                            this.syncSprite();
                            this.drawLayer = 5;
                        }
                        break;
                    }
                    case 8: {
                        // State 0 waits on the params[4] timer, which starts at 0, so it goes
                        // negative on the first update. Activation also needs isOffscreen to be
                        // false, which happens when the box no longer overlaps the view widened by
                        // 64 px. It then switches to still cell 0.
                        if (this.params[1] == 0) {
                            this.params[4] -= n;
                            if (this.params[4] >= 0 || this.isOffscreen()) {
                                break;
                            }
                            this.params[1] = 1;
                            this.resetAnim(0);
                        }
                        else {
                            if (this.velX == 0 && this.velY == 0) {
                                break;
                            }
                            // In state 1 it moves and returns to its previous position on the
                            // first hazard the step crosses.
                            this.applyVelocity(n);
                            for (int i = 0; i < GameScreen.hazardCount; ++i) {
                                if (GameScreen.hitTestRect(GameScreen.hazards[i], this.prevPosX, this.prevPosY, this.posX, this.posY, Menu.hitBuffer)) {
                                    this.setPosition(this.prevPosX, this.prevPosY, this.posZ);
                                    break;
                                }
                            }
                            // Integer halving stops movement within a few updates. Example: 40
                            // becomes 20, 10, 5, 2, 1, then 0.
                            this.velX /= 2;
                            this.velY /= 2;
                        }
                        break;
                    }
                    case 25:
                    case 26:
                    case 27:
                    case 28: {
                        this.applyVelocity(n);
                        break;
                    }
                }
                break;
            }
            case 6: {
                switch (this.params[0]) {
                    case 0:
                    case 2:
                    case 3:
                    case 4: {
                        // While a timer is active it counts down, and startState runs once
                        // hasTimer turns false.
                        if (this.hasTimer()) {
                            this.params[2] -= n;
                            if (!this.hasTimer()) {
                                this.startState();
                            }
                        }
                        break;
                    }
                    case 1: {
                        // Any non-zero state restarts sequence 0 as a one-shot every update.
                        if (this.params[1] != 0) {
                            this.playAnim(0, 1);
                        }
                        // A linked kind 1 in state 1 drops to state 0 when its timer runs out. In
                        // that same update the hasTimer block below reduces the timer a second
                        // time.
                        if (this.params[3] != -1 && this.params[2] > 0 && this.params[1] == 1) {
                            this.params[2] -= n;
                            if (this.params[2] <= 0) {
                                this.params[1] = 0;
                            }
                        }
                        if (this.hasTimer()) {
                            this.params[2] -= n;
                            if (this.params[2] < 0) {
                                this.startState();
                            }
                        }
                        break;
                    }
                    case 5: {
                        if (this.hasTimer()) {
                            this.params[2] -= n;
                            if (!this.hasTimer()) {
                                this.startState();
                            }
                        }
                        break;
                    }
                    case 6: {
                        // State 2, set by tryAct, stops the replay of sequence 1.
                        if (this.params[1] != 0 && this.params[1] != 2) {
                            this.playAnim(1, 1);
                        }
                        // State 1 falls back to 0 while checkCondition fails, and the restart
                        // below also waits for it.
                        if (this.params[1] == 1 && !this.checkCondition()) {
                            this.params[1] = 0;
                        }
                        if (this.hasTimer()) {
                            this.params[2] -= n;
                            if (this.params[2] < 0 && this.checkCondition()) {
                                this.startState();
                            }
                        }
                        break;
                    }
                    case 7: {
                        // State 3 is held while the object is in range, which refills the timer to
                        // 1500. Out of range, the timer runs down, then the state drops to 0 and
                        // GameScreen.activeCount2 is reduced.
                        if (this.params[1] == 3) {
                            if (!this.isInRange(2)) {
                                this.params[2] -= n;
                                if (this.params[2] < 0) {
                                    this.params[1] = 0;
                                    --GameScreen.activeCount2;
                                }
                            }
                            else {
                                this.params[2] = 1500;
                            }
                        }
                        break;
                    }
                    case 8: {
                        if (this.params[1] == 1) {
                            // While on, it passes its scene slot, chosen in tryAct, to
                            // attachScenes every update.
                            GameScreen.attachScenes(this.params[4]);
                        }
                        break;
                    }
                }
                break;
            }
            case 8: {
                // Counts down the lifetime copied from dropArgs slot 9.
                this.params[2] -= n;
                if (this.params[2] <= 0) {
                    this.despawn();
                }
                break;
            }
            case 9: {
                this.subId = this.params[9];
                // Elapsed time accumulates in slot 11, and each full 100 advances slot 10 through
                // 0 to 10, wrapping. Example: 250 from 0 gives two steps with 50 left over.
                this.params[11] += n;
                while (this.params[11] >= 100) {
                    this.params[11] -= 100;
                    ++this.params[10];
                    if (this.params[10] >= 11) {
                        this.params[10] = 0;
                    }
                }
                this.frame = Menu.frameCycle[this.params[10]];
                break;
            }
        }
    }

    final void reset() {
        final Menu menu = null;
        // Links are cleared without touching neighbours or layerHeads, so the object is expected
        // to be unlinked already.
        this.nextInLayer = menu;
        this.prevInLayer = menu;
        this.params = null;
        // The sprite goes back to the pool before its reference is dropped, so it can be reused.
        releaseSprite(this.sprite);
        this.sprite = null;
        final int n = -1;
        this.layerIndex = n;
        this.type = n;
        this.posX = 0;
        this.posY = 0;
        this.posZ = 0;
        this.prevPosX = 0;
        this.prevPosY = 0;
        this.velX = 0;
        this.velY = 0;
        this.velZ = 0;
        this.screenX = 0;
        this.screenY = 0;
        this.sortKey = 0;
        this.flags = 0;
        this.frame = 0;
        this.spriteId = -1;
        this.subId = -1;
        this.animTarget = -1;
        this.drawLayer = -1;
        this.alpha = 0;
    }

    final void unlink() {
        if (this.layerIndex != -1) {
            // Removing the head moves layerHeads to the next node.
            if (this.prevInLayer != null) {
                this.prevInLayer.nextInLayer = this.nextInLayer;
            }
            else {
                Menu.layerHeads[this.layerIndex] = this.nextInLayer;
            }
            if (this.nextInLayer != null) {
                this.nextInLayer.prevInLayer = this.prevInLayer;
            }
            this.layerIndex = -1;
            this.nextInLayer = null;
            this.prevInLayer = null;
        }
    }

    void refresh() {
        this.draw(false);
    }

    final void computeScreen() {
        this.screenX = toScreenX(this.posX);
        this.screenY = toScreenY(this.posY - this.posZ);
    }

    final int computeSortKey() {
        // Height outweighs depth by 16. Example: posY 8192 and posZ 4096 give 8192 + 65536 =
        // 73728.
        return this.posY + (this.posZ << 4);
    }

    final boolean isOffscreen() {
        // Returns true while the bounds overlap the view widened by 64 px on each side, and false
        // once they lie fully outside it.
        this.getBounds(Menu.boxBuffer);
        return !isOutside(Menu.boxBuffer[0], Menu.boxBuffer[1], Menu.boxBuffer[2], Menu.boxBuffer[3]);
    }

    final int getRadius() {
        // Type 5 reads slot 8 of its kind's row in table 2, and gives 0 when the kind is negative
        // or the row is missing. Type 0 returns 70, type 6 returns 45, and any other type returns
        // 0.
        int n = 0;
        switch (this.type) {
            case 5: {
                final int n2 = this.params[0];
                if (n2 >= 0) {
                    final short[] frames = GameScreen.getFrames(2, n2);
                    if (frames != null) {
                        n = GameScreen.readShort(frames, 8);
                    }
                }
                break;
            }
            default: {
                switch (this.type) {
                    case 0: {
                        return 70;
                    }
                    case 5: {
                        return 60;
                    }
                    case 6: {
                        return 45;
                    }
                    default: {
                        return n;
                    }
                }
            }
        }
        return n;
    }

    final int getKind() {
        // Same value as getType: the kind in params[0].
        return this.params[0];
    }

    final boolean isFlagA() {
        // Reports toggleB, which toggleLinked flips for kind 20.
        return this.toggleB;
    }

    final boolean isFlagB() {
        return this.cachedFlag;
    }

    final void trigger() {
        // Kinds 4 to 7 are drawn once, set to state 0 and moved to draw layer 5. Kind 1 goes to
        // state 0 and loses its still cell. Other kinds are left unchanged.
        switch (this.params[0]) {
            default: {
                break;
            }
            case 4:
            case 5:
            case 6:
            case 7: {
                this.syncSprite();
                this.params[1] = 0;
                this.drawLayer = 5;
                break;
            }
            case 1: {
                this.params[1] = 0;
                this.syncSprite();
                this.resetAnim(-1);
                break;
            }
        }
    }

    final boolean isSelectable() {
        boolean b = false;
        // Only kinds 0 and 8 return true.
        switch (this.params[0]) {
            default: {
                return b;
            }
            case 0:
            case 8: {
                return true;
            }
        }
    }

    final void activateLinked() {
        if (this.doneFlag) {
            return;
        }
        final int n = this.params[3];
        // Searches list 1 only, for type 6 objects with the same link id. Each is set to state 1
        // with timer 1000 and restarted; for kinds 1 and 6, startState then replaces the timer
        // with 70000.
        for (Menu menu = Menu.layerHeads[1]; menu != null; menu = menu.nextInLayer) {
            if (menu.type == 6 && menu.params[3] == n) {
                menu.drawLayer = 5;
                menu.syncSprite();
                menu.params[1] = 1;
                menu.params[2] = 1000;
                menu.startState();
            }
        }
        this.doneFlag = true;
    }

    final void toggleLinked() {
        final int n = this.params[3];
        // Matches type 5 objects in list 1 whose link group (params[2]) equals this object's
        // params[3]. Kind 19 flips toggleA, kind 20 flips toggleB, and other kinds are skipped.
        for (Menu menu = Menu.layerHeads[1]; menu != null; menu = menu.nextInLayer) {
            if (menu.type == 5 && menu.params[2] == n) {
                if (menu.params[0] == 19) {
                    menu.drawLayer = 5;
                    menu.syncSprite();
                    menu.toggleA = !menu.toggleA;
                }
                else {
                    if (menu.params[0] != 20) {
                        continue;
                    }
                    menu.drawLayer = 5;
                    menu.syncSprite();
                    menu.toggleB = !menu.toggleB;
                }
            }
        }
    }

    final int getState() {
        return this.params[1];
    }

    final int getType() {
        return this.params[0];
    }

    final boolean isReady() {
        // Kind 7 counts as ready in any positive state (1, 2 or 3); every other kind only in state
        // 1.
        boolean b = true;
        if (this.params[0] == 7) {
            if (this.params[1] <= 0) {
                b = false;
            }
        }
        else if (this.params[1] != 1) {
            b = false;
        }
        return b;
    }

    final boolean hasTimer() {
        // Kind 8 never has a timer. Kinds 1, 4, 6 and 7 report one only in state 0, and kinds 0,
        // 2, 3 and 5 only while params[2] is positive. Any other kind always reports one.
        switch (this.params[0]) {
            default: {
                return true;
            }
            case 8: {
                return false;
            }
            case 1:
            case 4:
            case 6: {
                if (this.params[1] != 0) {
                    return false;
                }
                return true;
            }
            case 7: {
                if (this.params[1] != 0) {
                    return false;
                }
                return true;
            }
            case 0:
            case 2:
            case 3:
            case 5: {
                return this.params[2] > 0;
            }
        }
    }

    final void startState() {
        // Every handled kind enters state 1 and loads sprite, cell, sequence and frame from its
        // row in table 1. Unhandled kinds change nothing.
        switch (this.params[0]) {
            default: {
                break;
            }
            case 0:
            case 2:
            case 3: {
                this.params[1] = 1;
                final short[] frames = GameScreen.getFrames(1, this.params[0]);
                this.spriteId = GameScreen.readShort(frames, 2);
                this.subId = GameScreen.readShort(frames, 3);
                this.animTarget = GameScreen.readShort(frames, 4);
                this.frame = GameScreen.readShort(frames, 5);
                if (this.spriteId >= 0 && this.animTarget >= 0) {
                    this.playAnim(this.animTarget, -1);
                }
                break;
            }
            case 1:
            case 6: {
                this.params[1] = 1;
                // Kinds 1 and 6 also get a 70000 timer and play their sequence once.
                this.params[2] = 70000;
                if (this.params[1] != 0) {
                    final short[] frames2 = GameScreen.getFrames(1, this.params[0]);
                    this.spriteId = GameScreen.readShort(frames2, 2);
                    this.animTarget = GameScreen.readShort(frames2, 4);
                    this.frame = GameScreen.readShort(frames2, 5);
                    this.subId = GameScreen.readShort(frames2, 3);
                    if (this.spriteId >= 0 && this.animTarget >= 0) {
                        this.playAnim(this.animTarget, 1);
                    }
                }
                break;
            }
            case 7: {
                this.params[1] = 1;
                final short[] frames3 = GameScreen.getFrames(1, this.params[0]);
                this.spriteId = GameScreen.readShort(frames3, 2);
                this.subId = GameScreen.readShort(frames3, 3);
                this.animTarget = GameScreen.readShort(frames3, 4);
                this.frame = GameScreen.readShort(frames3, 5);
                // Kind 7 picks one of two poses at random and stores the choice in params[4];
                // tryAct reads it to play sequence 4 or 1.
                if (GLLib.randomRange(0, 2) == 0) {
                    this.params[4] = 0;
                    this.playAnim(3, -1);
                }
                else {
                    this.params[4] = 1;
                    this.playAnim(0, -1);
                }
                break;
            }
            case 4:
            case 5: {
                this.params[1] = 1;
                GameScreen.getFrames(1, this.params[0]);
                // Kinds 4 and 5 get sprite 15 with no cell, so draw shows nothing for them until a
                // cell is set.
                this.spriteId = 15;
                this.subId = -1;
                this.animTarget = -1;
                this.frame = 0;
                break;
            }
        }
    }

    final boolean tryAct() {
        // Only kind 8 may act when not ready. The result is true for every listed kind, even kind
        // 7 outside state 1.
        if (!this.isReady() && this.params[0] != 8) {
            return false;
        }
        boolean b = true;
        switch (this.params[0]) {
            case 7: {
                if (this.params[1] == 1) {
                    // Kind 7 goes to state 2, plays sound 56, sets the timer to 1500 and plays the
                    // one-shot that matches its pose.
                    this.params[1] = 2;
                    GameScreen.playSfx(56);
                    this.params[2] = 1500;
                    if (this.params[4] == 0) {
                        this.playAnim(4, 1);
                    }
                    else {
                        this.playAnim(1, 1);
                    }
                    break;
                }
                break;
            }
            case 6: {
                // The position is already fixed point, as spawnEffect expects. State 2 makes
                // isReady false, so the kind cannot act again until it is restarted.
                spawnEffect(this.posX, this.posY, 105, 0, 0, 1, 0);
                this.params[1] = 2;
                break;
            }
            case 5: {
                this.params[2] = 5000;
                break;
            }
            case 4: {
                // Kinds 3, 4 and 5 set a 5000 timer; kind 4 also queries scene params[3], and kind
                // 3 plays sequence 3 once.
                GameScreen.hasSceneFinished(this.params[3]);
                this.params[2] = 5000;
                break;
            }
            case 3: {
                this.playAnim(3, 1);
                this.params[2] = 5000;
                break;
            }
            case 1: {
                // Kind 1 spawns effect 11 at its position and turns off.
                spawnEffect(this.posX, this.posY, 11, 1, 0, 1, 0);
                this.params[1] = 0;
                break;
            }
            case 0: {
                this.playAnim(1, 1);
                this.params[2] = 1000;
                break;
            }
            case 8: {
                this.params[1] = 1;
                // The free scene slot is stored in params[4], which update and draw then pass to
                // attachScenes and updateButtons.
                this.params[4] = GameScreen.findFreeSlot2();
                GameScreen.createScenes(this.params[4]);
                break;
            }
            default: {
                b = false;
                break;
            }
        }
        return b;
    }

    final void despawn() {
        // Lowers the count that spawnWithArgs raised.
        GameScreen.resetState(this);
        this.unlink();
        --GameScreen.activeActorCount;
    }

    final void setPosition(final int posX, final int posY, final int posZ) {
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
    }

    final boolean isNear(final int x, final int y, final int range) {
        final int radius = this.getRadius();
        // Compares squared distances in whole pixels, so no square root is needed. Example: with
        // radius 70 and range 70, the test passes while the squared distance is at most 140 * 140 =
        // 19600.
        return (radius + range) * (radius + range) >= GameScreen.distanceSquared(x + 2048 >> 12, y + 2048 >> 12, this.posX + 2048 >> 12, this.posY + 2048 >> 12);
    }

    final boolean isWithin(final int x, final int y, final int range) {
        // A fixed 45 px is added to range regardless of getRadius. Example: range 10 passes while
        // the squared distance is at most 55 * 55 = 3025.
        return GameScreen.distanceSquared(this.posX + 2048 >> 12, this.posY + 2048 >> 12, x + 2048 >> 12, y + 2048 >> 12) <= (range + 45) * (range + 45);
    }

    void draw(final boolean b) {
        switch (this.type) {
            case 6: {
                // Kind 8 draws only its buttons, and only in state 1; it never draws a sprite.
                if (this.params[0] == 8) {
                    if (this.params[1] == 1) {
                        GameScreen.updateButtons(this.params[4], toScreenX(this.posX), toScreenY(this.posY));
                    }
                    break;
                }
                // Other type 6 kinds fall through to the sprite drawing below, unless they are not
                // ready or they are kind 1 after the finish was triggered.
                if ((this.params[0] == 1 && GameScreen.finishTriggered) || !this.isReady()) {
                    break;
                }
            }
            case 2:
            case 3:
            case 5:
            case 9: {
                // Type 9 draws only when it has a cell and modeHidden is set; the other types here
                // always draw.
                if (this.type != 9 || (this.subId != -1 && GameScreen.modeHidden)) {
                    this.computeScreen();
                    if (this.sprite != null) {
                        this.sprite.frameOverride = this.frame;
                        this.sprite.x = this.screenX;
                        this.sprite.y = this.screenY;
                        this.sprite.drawCurrentFrame();
                    }
                    else if (this.spriteId >= 0 && this.getSubId() >= 0 && this.getSubId() < this.getMap().getCellCount()) {
                        this.getMap().setCurrentFrame(this.frame);
                        final TileMap tileMap = this.getMap();
                        if (tileMap != null) {
                            tileMap.drawFrame(GLLib.graphics, this.getSubId(), this.screenX, this.screenY, 0);
                        }
                    }
                }
                break;
            }
            case 4: {
                this.computeScreen();
                final int screenX = this.screenX;
                final int screenY = this.screenY;
                if (this.sprite != null) {
                    // Type 4 sets the frame on the sprite's sheet rather than through
                    // frameOverride.
                    this.sprite.tileMap.setCurrentFrame(this.frame);
                    this.sprite.x = screenX;
                    this.sprite.y = screenY;
                    this.sprite.drawCurrentFrame();
                }
                break;
            }
            case 7: {
                this.computeScreen();
                if (this.spriteId < 0 || this.getSubId() < 0 || this.getSubId() >= this.getMap().getCellCount()) {
                    break;
                }
                // Drawing is wrapped in operation 12, with parameter 1 set to alpha, and endOp
                // closes it.
                GLLib.beginOp(12, false);
                GLLib.setOpParam(12, 1, this.alpha);
                this.getMap().setCurrentFrame(this.frame);
                final TileMap tileMap2 = this.getMap();
                if (tileMap2 != null) {
                    tileMap2.drawFrame(GLLib.graphics, this.getSubId(), this.screenX, this.screenY, 0);
                }
                GLLib.endOp(12, false);
                break;
            }
            case 8: {
                // Type 8 is drawn as a grid between its position and target, using params slots 0
                // and 1.
                GameScreen.drawGrid(this.params[0], this.posX, this.posY, this.targetX, this.targetY, this.params[1]);
                break;
            }
        }
    }

    final void setCached(final boolean cachedFlag) {
        this.cachedFlag = cachedFlag;
    }

    static {
        // Ids start at 9999. The sprite pool stays null until initPool runs.
        Menu.nextUid = 9999;
        Menu.mapCache = null;
        Menu.hitBuffer = new int[2];
        Menu.pathBuffer = new int[8];
        Menu.edgeBuffer = new int[5];
        frameCycle = new int[] { 0, 0, 0, 0, 1, 2, 2, 3, 2, 1, 0 };
        Menu.spawnArgs = new int[11];
        Menu.dropArgs = new int[10];
        Menu.spritePool = null;
    }
}
