/*
 * Holds a racer's per-object driving state and the tuning values shared by all racers, and reads
 * racer rows from table 0 and track rows from table 3 through GameScreen.readTableValue. Racer and
 * track arguments are row indices, not objects. createFromParams gives a new racer type 0 before
 * configure fills it from the parameters.
 */
package com.solsatra.android.GAND.GloftCRSM;

/**
 * The racer: a type-0 world object with the driving values loadState fills from table 0 (one row
 * a racer) and the speed map (table 3, one row a track).
 */
class GameState extends Menu {
    /** Columns of a table 0 row. */
    private static final int MAX_SPEED = 0;
    /**
     * Each constant is a column index inside a table 0 row, used only as the third argument of
     * readTableValue.
     */
    private static final int SPEED_BONUS = 1;
    private static final int BASE_RACE_SPEED = 2;
    private static final int FLOW_WINDOW = 3;
    private static final int HEDGE_STEP = 4;
    private static final int SPRITE_ID = 5;
    private static final int INITIAL_FRAME = 6;

    /**
     * These tuning values are static, so one write changes them for every racer at once.
     */
    static int tiltBase;
    static int cornerMinAngle;
    static int boostScale;
    static int stunDuration;
    static int dangerSpeed;
    static int steerLimit;
    static int throttleStep;
    static int turnRate;
    static int respawnDelay;
    static int slipFactor;
    static int hornFrames;
    static int trailLength;
    static int pickupRange;
    static int launchFactor;
    static boolean raceLocked;
    static int fuelBase;
    static int boostPct;
    static int brakeLimit;
    static int maxDelta;
    static int stuckFrames;
    static int stuckDistance;

    /** The lap, kept encoded (GameScreen.encodeInt). */
    int lapIndex = GameScreen.encodeInt(0);
    boolean isHumanDriven;
    boolean isLaunching;
    int damage;
    int layer;
    int layerSlot;
    int attackCount;
    int classId;
    int trackIndex;
    int speedRow;
    int maxSpeed;
    int speedRef;
    int baseRaceSpeed;
    int flowWindow;
    int defaultSpeed;
    int hedgeStep;
    int normalSpeed;
    int penaltySpeed;
    int minTurnB;
    int minTurn;
    int steerAngle;
    int maxTurn;
    int maxStepAccel;
    int stuckRange;
    int targetSpeed;
    int stepDiv;
    int turnLimit;
    int maxAngleRight;
    int maxAngleLeft;
    int boostMaxSpeed;
    int baseSpeed;
    int lowSpeed;
    int brakeThreshold;
    int brakeRate;
    int driftRate;
    int comboWindow;
    int comboSize;
    int brakeWindow;
    int lapCounter;
    int raceStep;
    int cooldown;
    int blinkCount;
    int brakeTimeout;
    int brakeMax;
    /**
     * Eight flags per racer, allocated with each object.
     */
    final boolean[] flagsA = new boolean[8];
    int rankMul;
    int speedPct;
    int speedPctTarget;
    int markerIndex;
    int markerLayer;
    int lastMarker;
    int pendingFlag;
    TileAnim sprite1;
    TileAnim sprite2;
    TileAnim sprite3;
    Menu attached;
    int pickupLevel;
    int throttleTimer;
    /** How many points of its path the racer has laid down. */
    int splineCount;

    /** A racer from the createCreature parameters, in list 1. */
    static GameState createFromParams(int[] params) {
        GameState racer = new GameState();
        racer.type = 0;
        // The object is typed 0 before configure fills it, with 1 selecting the list it joins.
        configure(racer, 1, params);
        return racer;
    }

    void clearSplines() {
        splineCount = 0;
    }

    /**
     * Reads column MAX_SPEED of the racer's row; the getters below differ only in the column they
     * read.
     */
    static int getMaxSpeed(int racer) {
        return GameScreen.readTableValue(0, racer, MAX_SPEED);
    }

    static int getSpeedBonus(int racer) {
        return GameScreen.readTableValue(0, racer, SPEED_BONUS);
    }

    static int getBaseRaceSpeed(int racer) {
        return GameScreen.readTableValue(0, racer, BASE_RACE_SPEED);
    }

    static int getFlowWindow(int racer) {
        return GameScreen.readTableValue(0, racer, FLOW_WINDOW);
    }

    static int getHedgeStep(int racer) {
        return GameScreen.readTableValue(0, racer, HEDGE_STEP);
    }

    /** The racer's sprite, -1 (none) for no racer row. */
    static int getSpriteIdFor(int racer) {
        // A negative racer returns before any table read, so no row below zero is looked up.
        return racer < 0 ? -1 : GameScreen.readTableValue(0, racer, SPRITE_ID);
    }

    static int getInitialFrame(int racer, GameState state) {
        // As with the sprite, a negative racer skips the table and gives frame 0.
        return racer < 0 ? 0 : GameScreen.readTableValue(0, racer, INITIAL_FRAME);
    }

    /**
     * The column is passed straight through, for example lookupSpeedMap(2, 0) reads column 0 of
     * track row 2.
     */
    static int lookupSpeedMap(int track, int column) {
        return GameScreen.readTableValue(3, track, column);
    }
}
