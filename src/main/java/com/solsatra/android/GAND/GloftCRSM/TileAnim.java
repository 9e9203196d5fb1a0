/*
 * Plays sounds on five mixing channels through a background worker thread, draws scrolling tile
 * layers, and steps frame animations on instances. Channel requests from startSound, stop, pause
 * and resume go into small per-channel command rings, and startSound wakes the worker. The worker
 * is run by the TileAnim instance that init(int) starts; it pops at most one command per channel
 * on each pass, creates and starts players, and steps timed volume fades recorded in fadeParams
 * until each one completes. Sounds loaded while jsrEnabled is set skip the channels and drive
 * their own player directly. The tile side needs init(int, int, int, int) before initTile, and
 * drawTile draws a layer either cell by cell or, once buildTileCache has recorded layer 0, as
 * textured quads. Each instance walks one sequence of a TileMap, accumulating elapsed time in
 * advanceFrame and drawing the current frame with drawCurrentFrame.
 */
package com.solsatra.android.GAND.GloftCRSM;

import java.io.ByteArrayInputStream;

public final class TileAnim implements Runnable {

  /**
   * When true at load time, loadSound gives the sound its own player and marks it in usePlayer, so
   * later calls for that id bypass the channels.
   */
  public static boolean jsrEnabled;

  private static int soundCount;

  private static boolean threadWaiting;

  private static boolean initialized;

  /**
   * Per sound id (57 slots): true when the sound plays through its own entry in players instead of
   * a channel.
   */
  private static boolean[] usePlayer;

  private static javax.microedition.c.Player[] players;

  /**
   * When set for a sound, the next startSound passes playerLimit as the last play argument instead
   * of 100000, then clears playerTicks, playerLimit, playerRepeat, playerStart and this flag.
   */
  private static boolean[] playerPending;

  private static int[] playerLimit;

  private static int[] playerTicks;

  private static int[] playerRepeat;

  private static long[] playerStart;

  /**
   * Returned by getPlayerDuration; loadSound sets it to 100000 for each sound that gets its own
   * player.
   */
  private static int[] playerLength;

  /**
   * Raw sound bytes by id, filled by loadSound; each channel start creates a new player from these
   * bytes.
   */
  private static byte[][] soundData;

  private static int[] soundSizes;

  private static long nowTime;

  /**
   * Percent scale applied by volumeForPercent and undone by getVolumePercent; init and
   * resetVolumes set it to 100.
   */
  private static int masterVolume;

  /**
   * Player currently owned by each of the five channels, or null when the channel is idle.
   */
  private static javax.microedition.c.Player[] channelPlayers;

  /**
   * Volume percent a channel was started or last faded to; command 4 fades back to it.
   */
  private static int[] channelArg;

  /**
   * Sound id now loaded on each channel, -1 after releaseChannel; stop, pause and resume find
   * channels through it.
   */
  private static int[] channelSound;

  private static int[] channelLoops;

  /**
   * Channel phase: 0 idle, 1 player prefetched, 2 playing, 3 stopped by a pause fade and waiting
   * for command 4.
   */
  private static int[] channelState;

  /**
   * Last volume percent applied to each channel, reapplied by resetVolumes.
   */
  private static int[] channelVolume;

  /**
   * Loop count last given to the channel's player; reset to 1 when a stop fade ends.
   */
  private static int[] channelRate;

  private static Thread soundThread;

  /**
   * A TileAnim built only to serve as the worker thread's Runnable.
   */
  private static TileAnim soundTask;

  /**
   * Set by init(int); the sound methods that test it do nothing until then.
   */
  private static boolean soundEnabled;

  // 5 queued commands of 7 ints for each of the 5 channels
  private static int[] commandQueue;

  /**
   * Ring index of the oldest queued command for each channel, kept in 0..4 by wrapSeq.
   */
  private static int[] queueHead;

  /**
   * Number of queued commands per channel; findFreeChannel only picks a channel whose count is
   * zero.
   */
  private static int[] queueCount;

  /**
   * Set while the worker is inside a pass, so a pass does not begin again before the previous one
   * ends.
   */
  private static boolean processing;

  /**
   * Scratch buffer for popCommand: slots 0 to 6 hold the command and slot 7 the queue count from
   * before the pop, so a value above zero means a command was taken.
   */
  private static int[] command;

  // per channel: event type, target volume, duration, start volume
  private static int[] fadeParams;

  private static int[] fadeAux;

  /**
   * True while a fade event runs on the channel; the worker pops no command for that channel until
   * the event finishes.
   */
  private static boolean[] channelEvent;

  /**
   * When the current fade event began; fade progress is measured from this.
   */
  private static long[] channelEventTime;

  /**
   * When the channel's current sound was started; startSound takes over the oldest of tied
   * channels, and a stop fade that releases the player sets this to 0.
   */
  private static long[] channelStartTime;

  /**
   * Priority value of the sound on each channel; startSound takes over a busy channel only when
   * this value is larger than the new request's.
   */
  private static byte[] channelPriority;

  /**
   * Set by commands 1 and 2 while a stop fade runs. A locked channel counts as free in
   * findFreeChannel, accepts no new event except type 4 and pops no commands until the fade ends.
   */
  private static boolean[] channelLocked;

  /**
   * Sound id a channel has been claimed for but not yet started, or -1; a claimed channel counts
   * as busy.
   */
  private static int[] channelTargetSound;

  private static int defaultFrameTime = 40;

  private static final int CHANNEL_COUNT = 5;

  /**
   * Gates startSound, restartSoundThread and the worker notify.
   */
  private static boolean queueEnabled = true;

  /**
   * Starts true; init(int) clears it once setup is done, so startSound begins notifying the worker
   * only then.
   */
  private static boolean hasPending = true;

  private static final int DEFAULT_FADE_TIME = 50;

  private static boolean tileReady = false;

  /**
   * Number of tile layers; sizes tileState, tileBytes, tileMaps and tileCells.
   */
  private static int tileLayers = 4;

  /**
   * Layer whose cells also look up the overlay layer in drawTile; -1 means none.
   */
  private static int mainLayer = -1;

  /**
   * Layer that drawTile(-1) skips; the lookup from the main layer runs only when this is above 0.
   */
  private static int overlayLayer = -1;

  private static int tileMode = 0;

  private static int[][][] unusedPlaceholder;

  private static int[][] tileStateUnused;

  /**
   * Shared tile geometry: 0 and 1 view width and height, 2 and 5 tile width and height in pixels,
   * 3 and 6 their shifts, 4 and 7 masks one below the sizes.
   */
  private static int[] tileParams;

  /**
   * Per layer, 20 ints: 0 and 1 must both be 1 to draw, 2 and 3 map size in tiles, 5 and 6 map
   * size in pixels, 11 and 12 scroll, 13 flag bits, 14 and 15 extra scroll added to 11 and 12, 16
   * and 17 view size, 18 and 19 batch cell size in tiles.
   */
  public static int[][] tileState;

  /**
   * Per layer: [0] 16-bit tile frames, [1] one flag byte per tile.
   */
  private static byte[][][] tileBytes;

  private static TileMap[] tileMaps;

  /**
   * Recorded batches per layer, indexed [cellX][cellY]; present while the layer has flag 512.
   */
  private static RenderBatch[][][] tileCells;

  /**
   * Quad vertex scratch built lazily by drawTile and reused across calls.
   */
  private static float[] vertexBuffer;

  /**
   * Draw scale in percent; 100 draws at native size, and larger values cover fewer map pixels per
   * view.
   */
  public static int tileScale = 100;

  private int flags;

  public TileMap tileMap;

  public int sequenceIndex;

  public int frameIndex;

  /**
   * Time accumulated toward the next frame; advanceFrame spends it in steps of getFrameTicks.
   */
  protected int frameAccum;

  /**
   * Multiplier on each frame's stored duration; setState sets it to 40.
   */
  protected int frameSpeed;

  /**
   * Loops still to play after the current one; 0 ends on the last frame, and a negative value
   * loops forever.
   */
  private int loopsLeft;

  /**
   * True until a sequence is set and again once the last loop ends; nothing draws or advances
   * while it is set.
   */
  private boolean finished;

  private int tintSecondary;

  private int tintValue;

  /**
   * When not -1, the TileMap frame drawn instead of the map's current one.
   */
  public int frameOverride;

  public int x;

  public int y;

  /**
   * Starts with no map and finished set, so nothing draws until a sequence is chosen.
   */
  public TileAnim() {
    resetState();
  }

  /**
   * Leaves the instance at 0,0 with the given map and no sequence selected.
   */
  public TileAnim(TileMap m, int startFrame, int fps) {
    GLLib.debugTrace();
    resetState();
    x = 0;
    y = 0;
    setTileMap(m);
  }

  /**
   * Reduces an index into 0..4 by repeated steps of 5, so negatives wrap too: 7 gives 2 and -1
   * gives 4.
   */
  private static final int wrapSeq(int x) {
    while (x >= 5) x -= 5;
    while (x < 0) x += 5;
    return x;
  }

  /**
   * Appends to channel ch's ring of five 7-int records starting at ch * 35; the new slot is the
   * one after the newest, (head + count) wrapped. Synchronized with popCommand because caller
   * threads and the worker share the rings.
   */
  private static synchronized void enqueueCommand(int ch, int cmd, int a1, int a2, int a3, int a4, int a5, int a6) {
    if (soundEnabled) {
      GLLib.debugTrace();
      int start = wrapSeq(queueHead[ch] + queueCount[ch]);

      // a command already waiting in the queue is not queued twice
      for (int i = 0; i < queueCount[ch]; i++) {
        // Walks back from the newest record over all count entries, comparing only the command
        // code, so a second command of the same kind is dropped even when its arguments differ.
        int check = wrapSeq(start - i - 1) * 7 + (ch * 5 * 7);
        if (commandQueue[check] == cmd) {
          return;
        }
      }

      // Example: channel 2, head 3, count 1 gives slot 4 and index 2*35 + 4*7 = 98.
      int idx = ch * 5 * 7 + start * 7;
      commandQueue[idx] = cmd;
      commandQueue[idx + 1] = a1;
      commandQueue[idx + 2] = a2;
      commandQueue[idx + 3] = a3;
      commandQueue[idx + 4] = a4;
      commandQueue[idx + 5] = a5;
      commandQueue[idx + 6] = a6;
      queueCount[ch]++;
    }
  }

  /**
   * Copies the oldest record of channel ch into buf[0..6] and advances head; an empty queue leaves
   * buf[0..6] unchanged, which the zero in buf[7] signals.
   */
  private static synchronized void popCommand(int ch, int[] buf) {
    buf[7] = queueCount[ch];

    if (queueCount[ch] > 0) {
      int src = queueHead[ch] * 7 + ch * 5 * 7;
      System.arraycopy(commandQueue, src, buf, 0, 7);
      queueHead[ch] = wrapSeq(queueHead[ch] + 1);
      queueCount[ch]--;
    }
  }

  /**
   * Shorthand for commands whose only argument is the fade time: a2 lands in slot 6, where the
   * worker reads it, and a1 is not passed on.
   */
  private static final void queueSimpleAction(int ch, int cmd, int a1, int a2) {
    queueAction(ch, cmd, -1, -1, -1, -1, -1, a2);
  }

  private static void queueAction(int ch, int cmd, int a1, int a2, int a3, int a4, int a5, int a6) {
    enqueueCommand(ch, cmd, a1, a2, a3, a4, a5, a6);
  }

  /**
   * A channel is busy while its player is started (state 400) or while it is claimed for a sound
   * not yet started. Without forceCheck a locked channel reports idle, so findFreeChannel can
   * reuse a channel that is already fading out; the worker and findChannel pass true to see it.
   */
  private static boolean isChannelBusy(int ch, boolean forceCheck) {
    // 400: the player is started
    if (soundEnabled && ch < 5 && (channelPlayers[ch] != null || channelTargetSound[ch] != -1)) {
      if (channelPlayers[ch] == null || channelPlayers[ch].getState() == 400 || channelTargetSound[ch] != -1) {
        if (channelLocked[ch] && !forceCheck) return false;
        return true;
      }
    }

    return false;
  }

  /**
   * Scales a channel percent by masterVolume: 80 percent at masterVolume 50 gives 50*80*100/10000
   * = 40.
   */
  private static int volumeForPercent(int percent) {
    return masterVolume * percent * 100 / 10000;
  }

  /**
   * Applies percent at once, bypassing fade events, and records it in channelVolume only when the
   * control accepted it; any failure is ignored.
   */
  private static void setChannelVolume(int ch, int percent) {
    if (soundEnabled && channelPlayers[ch] != null) {
      try {
        if (channelPlayers[ch] != null) {
          javax.microedition.c.a.VolumeControl vc = (javax.microedition.c.a.VolumeControl) channelPlayers[ch].getControl("VolumeControl");
          vc.setLevel(volumeForPercent(percent));
          channelVolume[ch] = percent;
        }
      } catch (Exception e) {
      }
    }
  }

  /**
   * Starts a volume fade (event 2) from the channel's present level to volume over duration ms,
   * and records volume as the level command 4 returns to.
   */
  private static void queueVolume(int ch, int volume, int duration) {
    if (soundEnabled) {
      queueEvent(2, ch, volume, duration);
      channelArg[ch] = volume;
    }
  }

  /**
   * A channel matches when it is claimed for the sound, or holds it and is still busy; the lowest
   * matching index wins, so with two channels on the same sound only the first is returned.
   */
  private static final int findChannel(int targetSoundId) {
    for (int i = 0; i < 5; ++i) {
      try {
        if (channelTargetSound[i] == targetSoundId) {
          return i;
        }
        if (channelSound[i] == targetSoundId && isChannelBusy(i, true)) {
          return i;
        }
      } catch (Exception e) {
        GLLib.reportException();
      }
    }

    return -1;
  }

  /**
   * Closes and drops the channel's player and marks it idle; priority, lock and claim are left as
   * they are.
   */
  private static void releaseChannel(int ch) {
    if (soundEnabled) {
      if (channelPlayers[ch] != null) {
        channelPlayers[ch].stop();
        channelPlayers[ch].close();
        channelPlayers[ch] = null;
      }

      channelState[ch] = 0;
      channelSound[ch] = -1;
    }
  }

  /**
   * Records a fade event for the worker in the channel's four fadeParams slots, capturing the
   * current volume as the starting level. value1 is the target percent and value2 the duration in
   * ms. On a locked channel only type 4 gets through, so a running stop fade is not replaced by
   * anything else.
   */
  private static void queueEvent(int type, int ch, int value1, int value2) {
    if (!channelLocked[ch] || type == 4) {
      int base = ch << 2;
      fadeParams[base] = type;
      fadeParams[base + 1] = value1;
      fadeParams[base + 2] = value2;
      fadeParams[base + 3] = getVolumePercent(ch);
      channelEventTime[ch] = System.currentTimeMillis();
      channelEvent[ch] = true;
    }
  }

  /**
   * Inverse of volumeForPercent: level 40 at masterVolume 50 gives 40*10000/5000 = 80. With no
   * player the control lookup throws and 0 is returned, so a fade on an idle channel starts from
   * 0.
   */
  private static int getVolumePercent(int ch) {
    int result = 0;
    if (soundEnabled) {
      try {
        if (channelPlayers[ch] == null) {
        }
        javax.microedition.c.a.VolumeControl vc = (javax.microedition.c.a.VolumeControl) channelPlayers[ch].getControl("VolumeControl");
        result = vc.getLevel() * 100 * 100 / (masterVolume * 100);
      } catch (Exception e) {
      }
    }
    return result;
  }

  /**
   * True when any channel holds or is claimed for soundId; sounds with their own player are not
   * tracked on channels.
   */
  protected static boolean isSoundPlaying(int soundId) {
    return soundEnabled && findChannel(soundId) != -1;
  }

  /**
   * Plays soundId with the given priority. A sound that has its own player is handed to that
   * player and -1 is returned. Otherwise a start command is queued on an idle or taken-over
   * channel, and that channel is returned. Returns -1 when sound is off, when soundId is negative,
   * or when every channel's priority is no higher than priority.
   */
  static int startSound(int soundId, int loopCount, int volumePercent, int priority, boolean sync, int fadeInMillis) {
    int freeChannel;
    int maxPriority;
    int tempMax;
    
    if (soundEnabled && queueEnabled) {
      if (soundId < 0) {
        freeChannel = -1;
        return freeChannel;
      }

      if (usePlayer[soundId]) {
        if (loopCount == 0) {
          players[soundId].setLoopCount(-1);
        } else {
          players[soundId].setLoopCount(loopCount);
        }

        // The last play argument defaults to 100000 unless a pending limit was recorded for this
        // sound.
        maxPriority = 100000;

        if (playerPending[soundId]) {
          maxPriority = playerLimit[soundId];
          playerTicks[soundId] = 0;
          playerLimit[soundId] = 0;
          playerRepeat[soundId] = 0;
          playerStart[soundId] = 0L;
          playerPending[soundId] = false;
        }

        try {
          players[soundId].play(volumePercent, 15 - priority, maxPriority);
        } catch (Exception e) {
          GLLib.reportException();
        }

        freeChannel = -1;
        return freeChannel;
      }

      if ((freeChannel = findFreeChannel()) == -1) {
        // no idle channel: take the one with the largest priority value above the requested one,
        // the oldest one on ties
        maxPriority = -1;
        tempMax = priority;
        
        // Example: priority 2 and channel priorities 3, 5, 5, 1, 4: channel 0 raises the bar to 3,
        // channel 1 to 5, channel 2 replaces channel 1 only if it started earlier, and channels 3
        // and 4 are below 5. If no channel is above 2 the request is refused.
        for (int i = 0; i < 5; i++) {
          int current = channelPriority[i];
          if (tempMax < current) {
            maxPriority = i;
            tempMax = current;
          } else if (tempMax == current && tempMax > priority
              && (maxPriority == -1 || channelStartTime[maxPriority] > channelStartTime[i])) {
            maxPriority = i;
          }
        }
        
        freeChannel = maxPriority;
        if (freeChannel == -1) {
          return -1;
        }
      }

      // The claim makes the channel count as busy at once, unless it is locked, so another
      // startSound before the worker runs does not pick it as free.
      channelTargetSound[freeChannel] = soundId;
      GLLib.debugTrace();
      channelPriority[freeChannel] = (byte) priority;
      // Lets the worker pop the queued commands on its next pass even while a fade is still
      // recorded.
      channelEvent[freeChannel] = false;

      // A sound still playing is first faded out over 50 ms and locked (command 2); the start
      // command queued behind it is popped only after that fade ends and unlocks the channel.
      if (channelPlayers[freeChannel] != null && channelPlayers[freeChannel].getState() == 400 && !channelLocked[freeChannel]) {
        queueSimpleAction(freeChannel, 2, -1, 50);
      }

      // A channel already fading out under a lock gets its fade replaced by a 50 ms type 4 fade,
      // the one type a locked channel accepts.
      if (channelLocked[freeChannel]) {
        try {
          queueEvent(4, freeChannel, 0, 50);
        } catch (Exception e) {
          GLLib.reportException();
        }
      }

      // The worker reads the slots in this order: 1 the sound, 3 the volume percent, 4 the loop
      // count, 6 the fade-in time. Slot 2 (priority) ends up in channelLoops. With fadeInMillis 0
      // the sound starts at volumePercent; otherwise it starts at 0 and fades up over fadeInMillis
      // ms.
      queueAction(freeChannel, 0, soundId, priority, volumePercent, loopCount, -1, fadeInMillis);
      channelArg[freeChannel] = volumePercent;

      // hasPending is false only while the worker is idle or heading into wait(), so a notify is
      // needed. It is set true under the monitor before the notify: the worker tests it under the
      // same monitor, so it either sees it or is woken. It stops repeated notifies until the
      // worker clears it again.
      if (queueEnabled && !hasPending) {
        synchronized (soundThread) {
          hasPending = true;
          soundThread.notify();
        }
      }
    } else {
      freeChannel = -1;
    }

    return freeChannel;
  }

  /**
   * Allocates the channel and sound tables for five channels and 57 sound ids, then starts the
   * worker thread; once initialized is set, later calls do nothing.
   */
  static void init(int reserved) {
    if (!initialized) {
      channelPlayers = new javax.microedition.c.Player[5];
      channelArg = new int[5];
      channelSound = new int[5];
      channelLoops = new int[5];
      channelState = new int[5];
      channelVolume = new int[5];
      GLLib.fillArray(channelRate = new int[5], 1);
      // Five channels times five queued records times seven ints.
      commandQueue = new int[175];
      queueHead = new int[5];
      queueCount = new int[5];
      channelPriority = new byte[5];
      command = new int[8];
      // Four fade values per channel, addressed at ch << 2.
      fadeParams = new int[20];
      fadeAux = new int[20];
      channelEvent = new boolean[5];
      channelEventTime = new long[5];
      channelLocked = new boolean[5];
      channelTargetSound = new int[5];
      usePlayer = new boolean[57];
      playerLength = new int[57];
      playerTicks = new int[57];
      playerLimit = new int[57];
      playerRepeat = new int[57];
      playerStart = new long[57];
      playerPending = new boolean[57];
      players = new javax.microedition.c.Player[57];
      javax.microedition.c.Manager.setSoundLimit(10);
      GLLib.fillArray(channelTargetSound, -1);

      int i;
      for (i = 0; i < 5; i++) {
        fadeParams[i << 2] = 0;
        fadeAux[i << 2] = 0;
      }

      for (i = 0; i < 5; i++) {
        channelSound[i] = -1;
        queueHead[i] = 0;
        queueCount[i] = 0;
      }

      soundCount = 57;
      soundData = new byte[57][];
      soundSizes = new int[soundCount];
      channelStartTime = new long[5];
      masterVolume = 100;
      soundEnabled = true;

      if (soundThread == null) {
        soundTask = new TileAnim();
        soundThread = new Thread(soundTask, "SoundThread");
        soundThread.start();
      }

      initialized = true;
      // Cleared last, so the first startSound after setup wakes the worker.
      hasPending = false;
    }
  }

  @Override
  public final void run() {
    // Runs until soundThread is set to null. Each pass walks the five channels in order: it closes
    // players that have stopped, pops at most one command for a channel with no fade running and
    // no lock, then steps that channel's fade.
    while (soundThread != null) {
      if (soundEnabled && !processing) {
        processing = true;
        int ch = 0;
        hasPending = false;

        for (; ch < 5; ch++) {
          try {
            // Any busy channel keeps the worker polling instead of waiting.
            if (isChannelBusy(ch, true)) {
              hasPending = true;
            } else if (channelPlayers[ch] != null) {
              // A player that is no longer started and whose channel is not claimed is closed
              // here, returning the channel to idle.
              releaseChannel(ch);
            }
          } catch (Exception e) {
            GLLib.reportException();
          }

          if (!channelEvent[ch] && !channelLocked[ch]) {
            popCommand(ch, command);

            if (command[7] > 0) {
              try {
                int soundId;
                int duration;
                
                switch (command[0]) {
                  case 0:
                    releaseChannel(ch);

                    int targetVolume = 0;
                    if (command[6] == 0) {
                      targetVolume = command[3];
                    }

                    soundId = command[1];
                    duration = command[2];
                    int freq = command[4];

                    // While sound is suspended the claim is dropped and no player is created, so
                    // the channel stops counting as busy.
                    if (GLLib.soundSuspended) {
                      channelTargetSound[ch] = -1;
                    } else {
                      releaseChannel(ch);

                      if (soundData[soundId] != null) {
                        javax.microedition.c.Manager.setUseSoundPool(false);
                        // A fresh player for each start; a sound id with no loaded data leaves the
                        // channel in state 0, and the claim is cleared in the branch below.
                        channelPlayers[ch] = javax.microedition.c.Manager.createPlayer(new ByteArrayInputStream(soundData[soundId]), soundId);

                        if (channelPlayers[ch] != null) {
                          channelPlayers[ch].prefetch();
                          channelState[ch] = 1;
                          channelSound[ch] = soundId;
                        }
                      }

                      if (!GLLib.soundSuspended) {
                        if (channelState[ch] == 1 && channelPlayers[ch] != null) {
                          // Loop count 0 means play forever and is passed on as -1.
                          if (freq == 0) {
                            channelPlayers[ch].setLoopCount(-1);
                          } else {
                            channelPlayers[ch].setLoopCount(freq);
                          }

                          javax.microedition.c.a.VolumeControl vc = (javax.microedition.c.a.VolumeControl) channelPlayers[ch].getControl("VolumeControl");
                          vc.setLevel(volumeForPercent(targetVolume));
                          // Stamped before the start, so a takeover decided while this pass ends sees its age.
                          channelStartTime[ch] = System.currentTimeMillis();
                          channelPlayers[ch].start();

                          // The claim ends once the player is running; from here busyness comes
                          // from the player state.
                          channelTargetSound[ch] = -1;
                          channelState[ch] = 2;
                          channelVolume[ch] = targetVolume;
                          channelRate[ch] = freq;
                          channelLoops[ch] = duration;
                          channelSound[ch] = soundId;
                        } else {
                          channelTargetSound[ch] = -1;
                        }
                      }
                    }

                    if (targetVolume == 0 && command[6] != 0) {
                      queueEvent(2, ch, command[3], command[6]);
                    }
                    break;
                  // Commands 1 and 2 both fade to 0 and lock the channel; when the fade ends, the
                  // player is stopped and released and the channel unlocked.
                  case 1:
                    queueEvent(3, ch, 0, command[6]);
                    channelLocked[ch] = true;
                    break;
                  case 2:
                    queueEvent(4, ch, 0, command[6]);
                    channelLocked[ch] = true;
                    break;
                  // Commands 3 and 4 are ignored on a locked channel. Command 3's fade ends with
                  // stop() and state 3. Command 4 restarts a channel in state 3 and fades back to
                  // channelArg.
                  case 3:
                    if (!channelLocked[ch]) {
                      queueEvent(5, ch, 0, command[6]);
                    }
                    break;
                  case 4:
                    if (!channelLocked[ch]) {
                      queueEvent(7, ch, channelArg[ch], command[6]);
                    }
                    break;
                  default:
                    break;
                }
              } catch (Exception e) {
                GLLib.reportException();
              }
            }
          }

          // Fade step. In the four slots, +1 is the target percent and +3 the level when the event
          // began; types 0 and 1 mean no fade. Note that the local startVolume holds the target
          // and endVolume the starting level.
          int params = ch << 2;
          int eventType = fadeParams[params];
          if (eventType == 0 || eventType == 1) continue;

          int targetValue = fadeParams[params + 1];
          // reverse is true for a fade downward or to the same level.
          boolean reverse = fadeParams[params + 3] >= targetValue;
          int startVolume = fadeParams[params + 1];
          int endVolume = fadeParams[params + 3];
          int currentVolume;
          
          try {
            getVolumePercent(ch);
            nowTime = System.currentTimeMillis();
            int duration = fadeParams[params + 2];

            // A zero duration jumps straight to the target.
            if (duration == 0) {
              currentVolume = startVolume;
            } else {
              // linear fade from the volume at event time towards the target
              currentVolume = (int) ((startVolume - endVolume) * (nowTime - channelEventTime[ch]) / duration + endVolume);
              
              // Overshoot past the target is clamped. Example: from 100 down to 0 over 500 ms, at
              // 250 ms the formula gives 50; at 600 ms it gives -20, clamped to 0.
              if ((reverse && currentVolume < startVolume) || (!reverse && currentVolume > startVolume)) {
                channelVolume[ch] = startVolume;
                currentVolume = startVolume;
              }
            }
          } catch (Exception e) {
            // Any failure finishes the fade at its target.
            channelVolume[ch] = startVolume;
            currentVolume = startVolume;
          }

          setChannelVolume(ch, currentVolume);

          // Type 7 restarts a player stopped by a pause fade and is replaced at once by a type 2
          // fade from the present level to the stored target over the same duration, timed from
          // this pass.
          if (eventType == 7) {
            if (channelState[ch] == 3) {
              try {
                if (channelState[ch] == 3) {
                  GLLib.debugTrace();
                  if (channelPlayers[ch] != null) {
                    channelPlayers[ch].start();
                    channelState[ch] = 2;
                  }
                }
              } catch (Exception e) {
                GLLib.reportException();
              }
            }

            queueVolume(ch, fadeParams[params + 1], fadeParams[params + 2]);
          }

          // Until the target is reached the event stays open and is stepped again on the next
          // pass.
          if ((reverse && currentVolume > startVolume) || (!reverse && currentVolume < startVolume)) {
            continue;
          }

          // Target reached: types 3 and 4 stop and release the player and unlock the channel, type
          // 2 marks the channel playing, and type 5 stops the player and leaves it in state 3 for
          // command 4.
          switch (eventType) {
            case 3:
            case 4:
              try {
                if (channelPlayers[ch] != null) {
                  channelPlayers[ch].stop();
                  channelRate[ch] = 1;
                  channelState[ch] = 1;
                  releaseChannel(ch);
                  channelStartTime[ch] = 0L;
                }
                channelLocked[ch] = false;
              } catch (Exception e) {
                GLLib.reportException();
              }
              break;
            case 2:
              channelState[ch] = 2;
              break;
            case 5:
              try {
                GLLib.debugTrace();
                if (channelPlayers[ch] != null) {
                  GLLib.debugTrace();
                  channelPlayers[ch].stop();
                  channelState[ch] = 3;
                }
              } catch (Exception e) {
                GLLib.reportException();
              }
              break;
            default:
              break;
          }

          // Resets the slots to type 0 so the channel has no fade; channelEvent is cleared
          // separately so commands can be popped again.
          queueEvent(0, ch, 0, 0);
          channelEvent[ch] = false;
        }

        // With no busy channel, the worker blocks on the soundThread monitor until startSound
        // notifies it. The flag is tested under that monitor, so no start slips in before the wait.
        synchronized (soundThread) {
          if (!hasPending) {
            threadWaiting = false;
            try {
              soundThread.wait();
            } catch (InterruptedException e) {
              GLLib.reportException();
            }
          }
        }

        // Cleared after any wait so the next pass can begin; the 10 ms sleep below paces passes
        // while channels are busy.
        processing = false;
      }

      try {
        Thread.sleep(10L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Starts the thread only when it is not alive, and only with sound and queueing both enabled.
   */
  static void restartSoundThread() {
    if (soundEnabled && queueEnabled && soundThread != null && !soundThread.isAlive()) {
      soundThread.start();
    }
  }

  /**
   * Loads entry index of pack name as sound index; missing or empty data leaves the slot as it
   * was. With jsrEnabled set, the sound also gets a dedicated player and is routed away from the
   * channels from then on.
   */
  static void loadSound(String name, int index) {
    if (soundEnabled) {
      GLLib.debugTrace();

      if (index >= 0) {
        GLLib.debugTrace();
        GLLib.openPack(name);
        byte[] data = GLLib.loadPackData(index);
        int size = GLLib.lastDataSize;

        if (soundEnabled && data != null && data.length > 0 && index >= 0) {
          soundData[index] = data;
          soundSizes[index] = size;

          if (jsrEnabled) {
            javax.microedition.c.Manager.setUseSoundPool(jsrEnabled);
            usePlayer[index] = jsrEnabled;
            players[index] = javax.microedition.c.Manager.createPlayer(new ByteArrayInputStream(soundData[index]), index);
            playerLength[index] = 100000;
          }
        }
      }
    }
  }

  /**
   * Drops the sound bytes, so later channel starts of this id create no player; a dedicated player
   * is closed but stays in players and usePlayer.
   */
  static void closeSound(int soundId) {
    if (soundEnabled) {
      GLLib.debugTrace();

      if (soundId >= 0) {
        soundData[soundId] = null;
        if (usePlayer[soundId]) {
          players[soundId].close();
        }
      }
    }
  }

  /**
   * Player sounds are handled directly. Channel sounds get command 1 on every channel holding
   * soundId, with duration as the fade time. Clearing channelEvent lets the worker pop the command
   * even mid-fade.
   */
  static final void stop(int soundId, int duration) {
    if (soundEnabled && soundId >= 0) {
      if (usePlayer != null && usePlayer[soundId]) {
        try {
          players[soundId].resume();
        } catch (Exception e) {
          GLLib.reportException();
        }
      } else if (channelSound != null) {
        for (int i = 0; i < 5; i++) {
          if (channelSound[i] == soundId) {
            channelEvent[i] = false;
            queueSimpleAction(i, 1, -1, duration);
          }
        }
      }
    }
  }

  /**
   * Same split as stop: a dedicated player gets stop() at once, and each channel holding the sound
   * gets the fade-out command 1.
   */
  static final void pause(int soundId, int duration) {
    if (soundEnabled && soundId >= 0) {
      if (usePlayer[soundId]) {
        try {
          players[soundId].stop();
        } catch (Exception e) {
          GLLib.reportException();
        }
      } else {
        for (int i = 0; i < 5; i++) {
          if (channelSound[i] == soundId) {
            channelEvent[i] = false;
            queueSimpleAction(i, 1, -1, duration);
          }
        }
      }
    }
  }

  /**
   * Same split as stop; channels get command 4, which restarts a paused channel and fades it back
   * to its start volume.
   */
  static final void resume(int soundId, int duration) {
    if (soundEnabled && soundId >= 0) {
      if (usePlayer[soundId]) {
        try {
          players[soundId].pause();
        } catch (Exception e) {
          GLLib.reportException();
        }
      } else {
        for (int i = 0; i < 5; i++) {
          if (channelSound[i] == soundId) {
            channelEvent[i] = false;
            queueSimpleAction(i, 4, -1, duration);
          }
        }
      }
    }
  }

  /**
   * Immediate change with no fade. A dedicated player gets percent as its raw level, without
   * masterVolume scaling; a channel sound gets it on the first matching channel only.
   */
  static final void setVolume(int soundId, int percent) {
    if (soundEnabled) {
      if (usePlayer[soundId]) {
        javax.microedition.c.a.VolumeControl vc = (javax.microedition.c.a.VolumeControl) players[soundId].getControl("VolumeControl");
        vc.setLevel(percent);
      } else {
        int ch = findChannel(soundId);
        if (ch != -1) {
          try {
            setChannelVolume(ch, percent);
          } catch (Exception e) {
          }
        }
      }
    }
  }

  /**
   * Unlike setVolume, channel sounds fade over delay ms, and every channel holding or claimed for
   * the sound is changed.
   */
  static void setSoundVolume(int soundId, int volume, int delay) {
    if (soundEnabled) {
      if (usePlayer[soundId]) {
        javax.microedition.c.a.VolumeControl vc = (javax.microedition.c.a.VolumeControl) players[soundId].getControl("VolumeControl");
        vc.setLevel(volume);
      } else {
        for (int i = 0; i < 5; i++) {
          if (channelSound[i] == soundId || channelTargetSound[i] == soundId) {
            queueVolume(i, volume, delay);
          }
        }
      }
    }
  }

  /**
   * Only sounds with a dedicated player have a rate; channel sounds and out-of-range ids are
   * ignored.
   */
  static void setRate(int soundId, int rate) {
    if (soundEnabled && soundId >= 0 && soundId < soundCount && usePlayer[soundId]) {
      javax.microedition.c.a.RateControl rc = (javax.microedition.c.a.RateControl) players[soundId].getControl("RateControl");
      rc.setRate(rate);
    }
  }

  /**
   * The first channel, in index order, with nothing queued and not busy; a locked channel that is
   * fading out counts as free here.
   */
  private static final int findFreeChannel() {
    for (int i = 0; i < 5; i++) {
      try {
        if (queueCount[i] == 0 && !isChannelBusy(i, false)) {
          return i;
        }
      } catch (Exception e) {
        GLLib.reportException();
      }
    }

    return -1;
  }

  /**
   * -1 for channel sounds, negative ids or while sound is off.
   */
  static int getPlayerDuration(int soundId) {
    return soundEnabled && soundId >= 0 && usePlayer[soundId] ? playerLength[soundId] : -1;
  }

  static boolean hasSound(int index) {
    return soundData != null && index >= 0 && index < soundData.length && soundData[index] != null;
  }

  /**
   * Sends pause with a 500 ms fade for every sound id, so channel sounds fade out over 500 ms and
   * dedicated players are stopped.
   */
  static void stopAll() {
    if (soundEnabled) {
      for (int i = 0; i < soundCount; i++) {
        pause(i, 500);
      }
    }
  }

  /**
   * Resets masterVolume to 100 and reapplies each channel's stored percent, so channel levels
   * follow the new scale; any exception ends the loop early.
   */
  static void resetVolumes(int reserved) {
    int i;
    if (soundEnabled && soundEnabled) {
      masterVolume = 100;
      i = 0;
      
      while (i < 5) {
        try {
          setChannelVolume(i, channelVolume[i]);
          ++i;
        } catch (Exception e) {
          return;
        }
      }
    }
  }

  static void ensureSoundEnabled() {
    if (!soundEnabled) {
    }
  }

  /**
   * Bit test on the layer's flag word in slot 13. Bits used here: 1 and 2 wrap, 8 mirrors y, 16
   * and 32 clamp scrolling, 512 marks a recorded batch.
   */
  private static boolean hasTileFlag(int tileId, int flag) {
    return (tileState[tileId][13] & flag) != 0;
  }

  private static void setTileFlag(int tileId, int flag, boolean enabled) {
    if (enabled) {
      tileState[tileId][13] |= flag;
    } else {
      tileState[tileId][13] &= ~flag;
    }
  }

  /**
   * With flag 8, y is measured from the bottom: map height 640, view height 320 and y 100 give 640
   * - 320 - 100 = 220.
   */
  private static final int adjustY(int tileId, int y) {
    return hasTileFlag(tileId, 8) ? tileState[tileId][6] - tileParams[1] - y : y;
  }

  /**
   * Division rounding toward negative infinity for a positive divisor: -5 by 16 gives 0 - 1 = -1,
   * while -16 by 16 gives -1 with no correction.
   */
  private static int floorDiv(int value, int divisor) {
    return value / divisor + ((value % divisor >= 0) ? 0 : -1);
  }

  /**
   * Layer 0 holds 16-bit values at byte offset offset*2, read unsigned; layer 1 holds one byte per
   * cell. A value of 65535 in layer 0 is treated as an empty cell by the drawing code.
   */
  static int getTileValue(int tileId, int layer, int offset, boolean wide) {
    return wide ? (GLLib.readShort(tileBytes[tileId][layer], offset << 1) & 65535) : (tileBytes[tileId][layer][offset] & 255);
  }

  /**
   * Must run before any other tile call, which tileReady blocks until then; it also discards any
   * earlier layer setup. With a zero or negative tile size, tileBytes and tileMaps are not
   * allocated and the size and shift slots stay 0.
   */
  public static void init(int viewWidth, int viewHeight, int tileWidth, int tileHeight) {
    tileCells = new RenderBatch[tileLayers][][];
    tileParams = new int[8];
    tileState = new int[tileLayers][20];

    if (tileWidth > 0 && tileHeight > 0) {
      tileBytes = new byte[tileLayers][2][];
      tileMaps = new TileMap[tileLayers];

      // The sizes used afterwards are 1 << shift, so tile sizes are powers of two; a shift of 4
      // gives size 16 and mask 15.
      int widthShift = GLLib.log2(tileWidth);
      int heightShift = GLLib.log2(tileHeight);
      tileParams[3] = widthShift;
      tileParams[2] = 1 << widthShift;
      tileParams[4] = tileParams[2] - 1;
      tileParams[6] = heightShift;
      tileParams[5] = 1 << heightShift;
      tileParams[7] = tileParams[5] - 1;
    }

    tileParams[0] = viewWidth;
    tileParams[1] = viewHeight;
    tileReady = true;
  }

  /**
   * Layer -1 draws every layer except overlayLayer in index order. A layer without a recorded
   * batch, or any call with a null target, is drawn cell by cell; a batched layer is drawn as
   * textured quads.
   */
  public static void drawTile(DrawTarget g, int camX, int camY, int layerIndex) {
    if (!tileReady) {
      return;
    }

    if (layerIndex == -1) {
      for (int i = 0; i < tileLayers; i++) {
        if (i != overlayLayer) {
          drawTile(g, camX, camY, i);
        }
      }
      return;
    }

    if (g == null || !hasTileFlag(layerIndex, 512)) {
      // At tileScale 200 a 240-pixel view covers only 120 map pixels, so fewer tiles are visited.
      int viewWidth = tileState[layerIndex][16] * 100 / tileScale;
      int viewHeight = tileState[layerIndex][17] * 100 / tileScale;

      // A zero size falls back to the global view and is written back, so later calls skip this
      // step.
      if (viewWidth == 0) {
        tileState[layerIndex][16] = tileParams[0];
        viewWidth = tileState[layerIndex][16];
      }

      if (viewHeight == 0) {
        tileState[layerIndex][17] = tileParams[1];
        viewHeight = tileState[layerIndex][17];
      }

      if (tileState[layerIndex][0] == 1 && tileState[layerIndex][1] == 1) {
        int totalX = tileState[layerIndex][11] + tileState[layerIndex][14];
        int totalY = tileState[layerIndex][12] + tileState[layerIndex][15];
        // Arithmetic shifts floor negative scroll too, so -1 gives tile -1.
        int col = totalX >> tileParams[3];
        int row = totalY >> tileParams[6];
        // Tiles needed to cover the view, rounded up; the loops draw span + 1 tiles to cover a
        // partial tile at the edges. Example with 16-pixel tiles, scroll 40 and view 100: col 2,
        // span 7, offsetX 32 - 40 = -8, so 8 tiles are drawn starting at camX - 8.
        int spanX = viewWidth >> tileParams[3];

        if (spanX << tileParams[3] < viewWidth) {
          spanX++;
        }

        int spanY = viewHeight >> tileParams[6];

        if (spanY << tileParams[6] < viewHeight) {
          spanY++;
        }

        int offsetX = (col << tileParams[3]) - totalX;
        int offsetY = (row << tileParams[6]) - totalY;
        int baseAlignedX = offsetX + camX;
        int baseAlignedY = offsetY + camY;

        boolean wrapX = hasTileFlag(layerIndex, 1);
        boolean wrapY = hasTileFlag(layerIndex, 2);
        int mapWidth = tileState[layerIndex][2];
        int mapHeight = tileState[layerIndex][3];
        int pxPerX = tileParams[2];
        int pxPerY = tileParams[5];
        int cellCount = mapWidth * mapHeight;

        // A wrapping layer brings col into the map and keeps drawing past the edge; otherwise,
        // unless flag 16 is set, the span is clipped to the map.
        if (wrapX) {
          while (col < 0) {
            col += mapWidth;
          }
          while (col >= mapWidth) {
            col -= mapWidth;
          }
        } else if (!hasTileFlag(layerIndex, 16)) {
          // Columns left of the map are skipped by moving the draw start right by their width.
          if (col < 0) {
            baseAlignedX -= col * pxPerX;
            spanX += col;
            col = 0;
          }
          // The span is inclusive, so mapWidth - col - 1 makes the last drawn column mapWidth - 1.
          if (col + spanX >= mapWidth) {
            spanX = mapWidth - col - 1;
          }
          // A negative span means the view lies wholly outside the map.
          if (spanX < 0) {
            return;
          }
        }

        if (wrapY) {
          while (row < 0) {
            row += mapHeight;
          }
          while (row >= mapHeight) {
            row -= mapHeight;
          }
        } else if (!hasTileFlag(layerIndex, 32)) {
          if (row < 0) {
            baseAlignedY -= row * pxPerY;
            spanY += row;
            row = 0;
          }
          if (row + spanY >= mapHeight) {
            spanY = mapHeight - row - 1;
          }
          if (spanY < 0) {
            return;
          }
        }

        // Scale operation 18 brackets the whole layer and is closed after the loops under the same
        // test.
        if (tileScale != 100) {
          GLLib.beginOp(18, false);
          GLLib.setOpParam(18, 1, tileScale);
          GLLib.setOpParam(18, 5, 1);
        }

        for (int rowsLeft = spanY; rowsLeft >= 0; rowsLeft--) {
          int tx = col;
          int initialX = baseAlignedX;

          for (int rem = spanX; rem >= 0; rem--) {
            int index = tx + row * mapWidth;

            // Cells beyond the end of the map data are skipped without drawing.
            if (index < cellCount) {
              int frameValue = getTileValue(layerIndex, 0, index, true);

              if (frameValue != 65535) {
                int flags = getTileValue(layerIndex, 1, index, false);
                TileMap m = tileMaps[layerIndex];

                // A TileMap with no cells draws the frame stretched to one tile; otherwise the
                // frame is drawn at an anchor chosen from the flag bits.
                if (m.getCellCount() == 0) {
                  m.drawFrameScaled(g, frameValue, (float) initialX, (float) baseAlignedY, flags, tileParams[2], tileParams[5]);
                } else {
                  int drawX;
                  int drawY;

                  // flag 4 rotates the tile, flags 1 and 2 flip it
                  if ((flags & 4) != 0) {
                    // Under flag 4 the offsets swap axes: the y offset uses the tile width and the
                    // x offset the tile height.
                    if ((flags & 1) != 0 && (flags & 2) != 0) {
                      drawY = baseAlignedY + pxPerX;
                      drawX = initialX;
                    } else if ((flags & 1) != 0) {
                      drawX = initialX + pxPerY;
                      drawY = baseAlignedY + pxPerX;
                    } else if ((flags & 2) == 0) {
                      drawY = baseAlignedY;
                      drawX = initialX + pxPerY;
                    } else {
                      drawY = baseAlignedY;
                      drawX = initialX;
                    }
                  } else {
                    // Each flip moves the anchor one tile width or height across the cell.
                    drawX = (flags & 1) != 0 ? initialX + pxPerX : initialX;
                    drawY = (flags & 2) != 0 ? baseAlignedY + pxPerY : baseAlignedY;
                  }

                  m.drawFrame(g, frameValue, drawX, drawY, flags);
                }

                // For the main layer, the overlay layer's cell at the same index is looked up as
                // well.
                if (layerIndex == mainLayer && overlayLayer > 0) {
                  int overlayVal = getTileValue(overlayLayer, 0, index, true);
                  if (overlayVal != 65535 && tileMaps[overlayLayer].getCellCount() != 0) {
                    tileMaps[overlayLayer].getCellModule(overlayVal, 0);
                  }
                }
              }
            }

            initialX += pxPerX;
            tx++;

            // Past the right edge a non-wrapping row ends; a wrapping row continues from column 0.
            if (tx >= mapWidth) {
              if (!wrapX) {
                break;
              }
              tx = 0;
            }
          }

          baseAlignedY += pxPerY;
          row++;

          if (row >= mapHeight) {
            if (!wrapY) {
              break;
            }
            row = 0;
          }
        }

        if (tileScale != 100) {
          GLLib.setOpParam(18, 5, 0);
          GLLib.endOp(18, false);
        }
      }
    } else {
      float baseOffsetX = camX;
      float baseOffsetY = camY;

      GLLib.prepareBatchDraw();
      GLLib.setDrawMode(GLLib.graphics, 2, 3);
      GLLib.setDrawLayer(0);

      // Batched path: each recorded cell gets the texture of the map's current animation frame on
      // every call, so animated tiles follow the map.
      if (tileState[layerIndex][0] == 1 && tileState[layerIndex][1] == 1) {
        TileMap m = tileMaps[layerIndex];
        int animIndex = m.getCurrentFrame();
        GLTexture bitmap = m.bitmapCache[animIndex][0];
        int cellX = 0;

        for (; cellX < tileCells[layerIndex].length; cellX++) {
          int cellY = 0;
          while (cellY < tileCells[layerIndex][cellX].length) {
            tileCells[layerIndex][cellX][cellY].texture = bitmap;
            cellY++;
          }
        }

        boolean wrapX = hasTileFlag(layerIndex, 1);
        boolean wrapY = hasTileFlag(layerIndex, 2);
        int startScreenX = tileState[layerIndex][11] + tileState[layerIndex][14];
        int startScreenY = tileState[layerIndex][12] + tileState[layerIndex][15];
        float screenOffsetX = startScreenX - baseOffsetX;
        float screenOffsetY = startScreenY - baseOffsetY;
        // The screen size is converted to map pixels by tileScale, as in the cell-by-cell path.
        int scaledWidth = GLLib.getScreenWidth() * 100 / tileScale;
        int scaledHeight = GLLib.getScreenHeight() * 100 / tileScale;
        int mapPixelW = tileParams[2];
        int mapPixelH = tileParams[5];
        int mapTileW = tileState[layerIndex][2];
        int mapTileH = tileState[layerIndex][3];
        int totalPixelW = mapTileW * mapPixelW;
        int totalPixelH = mapTileH * mapPixelH;
        // A batch cell spans tileState[18] by tileState[19] tiles; buildTileCache makes it the
        // whole map, so the grid is one cell.
        int cellWidth = tileState[layerIndex][18] * mapPixelW;
        int cellHeight = mapPixelH * tileState[layerIndex][19];

        // floorDiv lets a view left of or above the origin start at cell -1, which wrapping maps
        // back onto the grid.
        int startTileX = floorDiv((int) screenOffsetX, cellWidth);
        int startTileY = floorDiv((int) screenOffsetY, cellHeight);
        int endTileX = ((int) screenOffsetX + scaledWidth) / cellWidth;
        int endTileY = ((int) screenOffsetY + scaledHeight) / cellHeight;

        // Without wrapping only cells that exist are visited.
        if (!wrapX) {
          startTileX = Math.max(startTileX, 0);
          endTileX = Math.min(tileCells[layerIndex].length - 1, endTileX);
        }

        if (!wrapY) {
          startTileY = Math.max(startTileY, 0);
          endTileY = Math.min(tileCells[layerIndex][0].length - 1, endTileY);
        }

        // Sentinels that no computed position matches, so the first quad is built.
        float maxDepthX = 3.402823E38F;
        DrawTarget mainCanvas = GLLib.graphics;
        int mainCanvasWH = mainCanvas != null ? mainCanvas.getOrientation() : -1;
        float maxDepthY = 3.402823E38F;

        for (; startTileX <= endTileX; startTileX++) {
          for (int tileY = startTileY; tileY <= endTileY; tileY++) {
            // Adding the length before the second modulo keeps negative cells in range: cell -1 of
            // a one-cell grid maps to 0.
            int wrappedX = (startTileX % tileCells[layerIndex].length + tileCells[layerIndex].length) % tileCells[layerIndex].length;
            int wrappedY = (tileY % tileCells[layerIndex][0].length + tileCells[layerIndex][0].length) % tileCells[layerIndex][0].length;
            // floorDiv counts how many whole grids away the cell lies, and the quad moves by that
            // many map widths or heights.
            float baseX = screenOffsetX - floorDiv(startTileX, tileCells[layerIndex].length) * totalPixelW;
            float baseY = screenOffsetY - floorDiv(tileY, tileCells[layerIndex][0].length) * totalPixelH;

            if (vertexBuffer == null) {
              vertexBuffer = new float[16];
            }

            // the quad is only rebuilt when its position changes
            if (baseX != maxDepthX || baseY != maxDepthY) {
              // Without a main canvas the y edges are passed in the other order.
              if (mainCanvasWH == -1) {
                GLLib.buildQuad(vertexBuffer, baseX, scaledWidth + baseX, scaledHeight + baseY, baseY, GLLib.vertexZ, GLLib.vertexW);
              } else {
                GLLib.buildQuad(vertexBuffer, baseX, scaledWidth + baseX, baseY, scaledHeight + baseY, GLLib.vertexZ, GLLib.vertexW);
              }
            }

            GLLib.drawBatch(tileCells[layerIndex][wrappedX][wrappedY], vertexBuffer);
            maxDepthY = baseY;
            maxDepthX = baseX;
          }
        }
      }
    }
  }

  /**
   * Frees a recorded batch first, then replaces the layer's state with zeros, which clears every
   * flag and makes drawTile skip the layer until initTile runs again.
   */
  public static void resetTile(int tileIndex) {
    if (!tileReady) {
      return;
    }

    if (hasTileFlag(tileIndex, 512)) {
      releaseTileCells(tileIndex);
    }

    tileState[tileIndex] = new int[20];

    if (tileBytes != null) {
      tileBytes[tileIndex] = new byte[2][];
      tileMaps[tileIndex] = null;
    }
  }

  /**
   * Records layer 0 into one batch whatever tileIndex is, drawing every tile column by column at
   * its map position from the origin, then sets flag 512 so drawTile uses the batched path. Layer
   * 0 must have been set up by initTile first.
   */
  public static void buildTileCache(int tileIndex) {
    if (!tileReady) {
      return;
    }

    int mapWidth = tileState[0][2];
    int mapHeight = tileState[0][3];
    // One cell covering the whole map: slots 18 and 19 become the map size in tiles.
    tileCells[0] = new RenderBatch[1][1];
    tileState[0][18] = mapWidth;
    tileState[0][19] = mapHeight;
    RenderBatch[] cells = tileCells[0][0];
    int rowStride = tileState[0][2];
    int pxPerX = tileParams[2];
    int pxPerY = tileParams[5];
    int drawX = 0;
    GLLib.beginBatch();

    for (int col = 0; col < mapWidth; col++) {
      int drawY = 0;

      for (int row = 0; row < mapHeight; row++) {
        int index = col + row * rowStride;
        int frameValue = getTileValue(0, 0, index, true);

        if (frameValue == 65535) {
          frameValue = -1;
        }

        if (frameValue != -1) {
          int flags;
          // The flag layer is optional here; without it every tile uses flags 0.
          if (tileBytes[0][1] != null) {
            flags = getTileValue(0, 1, index, false);
          } else {
            flags = 0;
          }

          if (tileMaps[0].getCellCount() == 0) {
            tileMaps[0].drawFrameScaled(GLLib.graphics, frameValue, (float) drawX, (float) drawY, flags, tileParams[2], tileParams[5]);
          } else {
            int flippedX;
            int flippedY;

            if ((flags & 4) != 0) {
              if ((flags & 1) != 0 && (flags & 2) != 0) {
                flippedY = drawY + pxPerX;
                flippedX = drawX;
              } else if ((flags & 1) != 0) {
                flippedY = drawY + pxPerX;
                flippedX = drawX + pxPerY;
              } else if ((flags & 2) == 0) {
                flippedY = drawY;
                flippedX = drawX + pxPerY;
              } else {
                flippedY = drawY;
                flippedX = drawX;
              }
            } else {
              flippedX = (flags & 1) != 0 ? drawX + pxPerX : drawX;
              flippedY = (flags & 2) != 0 ? drawY + pxPerY : drawY;
            }

            tileMaps[0].drawFrame(GLLib.graphics, frameValue, flippedX, flippedY, flags);
          }
        }

        drawY += pxPerY;
      }

      drawX += pxPerX;
    }

    // The recording is stored as the grid's only cell.
    cells[0] = GLLib.endBatch();
    setTileFlag(0, 512, true);
  }

  /**
   * Deletes every recorded batch of the layer and drops its grid.
   */
  private static void releaseTileCells(int tileIndex) {
    if (tileCells[tileIndex] != null) {
      for (int i = 0; i < tileCells[tileIndex].length; i++) {
        for (int j = 0; j < tileCells[tileIndex][i].length; j++) {
          tileCells[tileIndex][i][j].delete();
        }
      }
      tileCells[tileIndex] = null;
    }
  }

  /**
   * Binds map data to a layer and sets defaults: full view, zero scroll, wrapping on both axes,
   * clamping and y mirroring off. headerData supplies the width and height in tiles as shorts at
   * bytes 0 and 2. Any earlier batch for the layer is released through resetTile.
   */
  public static void initTile(int tileIndex, byte[] headerData, byte[] layerA, byte[] layerB, TileMap tileMap, int paramE, int mode4, int mode3, int paramH) {
    GLLib.debugTrace();
    GLLib.debugTrace();
    GLLib.debugTrace();
    GLLib.debugTrace();

    if (!tileReady) {
      return;
    }

    resetTile(tileIndex);
    tileState[tileIndex][16] = 0;
    tileState[tileIndex][17] = 0;
    tileState[tileIndex][16] = tileParams[0];
    tileState[tileIndex][17] = tileParams[1];

    tileBytes[tileIndex][0] = layerA;
    tileBytes[tileIndex][1] = layerB;
    tileState[tileIndex][2] = GLLib.readShort(headerData, 0);
    tileState[tileIndex][3] = GLLib.readShort(headerData, 2);
    // Map size in pixels, used by the scroll clamp in setTileOffset and the mirror in adjustY.
    tileState[tileIndex][5] = tileState[tileIndex][2] * tileParams[2];
    tileState[tileIndex][6] = tileState[tileIndex][3] * tileParams[5];
    tileMaps[tileIndex] = tileMap;
    tileState[tileIndex][7] = -1;
    tileState[tileIndex][8] = -1;
    tileState[tileIndex][9] = -1;
    tileState[tileIndex][10] = -1;
    // Both set to 1 mark the layer drawable.
    tileState[tileIndex][0] = 1;
    tileState[tileIndex][1] = 1;
    tileState[tileIndex][11] = 0;
    tileState[tileIndex][12] = 0;
    tileState[tileIndex][14] = 0;
    tileState[tileIndex][15] = 0;

    setTileFlag(tileIndex, 1, true);
    setTileFlag(tileIndex, 16, false);
    setTileFlag(tileIndex, 2, true);
    setTileFlag(tileIndex, 32, false);
    setTileFlag(tileIndex, 8, false);
  }

  /**
   * Converts a pixel coordinate to a tile index by the width shift; with 16-pixel tiles 40 gives 2
   * and -1 gives -1.
   */
  public static final int tileToX(int tileX) {
    GLLib.debugTrace();
    return tileX >> tileParams[3];
  }

  /**
   * Same conversion along y with the height shift.
   */
  public static final int tileToY(int tileY) {
    GLLib.debugTrace();
    return tileY >> tileParams[6];
  }

  /**
   * Sets the layer's scroll. With flag 16 or 32 the scroll is held so the view stays inside the
   * map: map width 640 and view 240 limit x to 0..399, so 400 becomes 399.
   */
  public static final void setTileOffset(int tileIndex, int newX, int newY) {
    tileState[tileIndex][11] = newX;
    tileState[tileIndex][12] = adjustY(tileIndex, newY);

    if (hasTileFlag(tileIndex, 16)) {
      if (tileState[tileIndex][11] < 0) {
        tileState[tileIndex][11] = 0;
      } else if (tileState[tileIndex][11] + tileParams[0] >= tileState[tileIndex][5]) {
        tileState[tileIndex][11] = tileState[tileIndex][5] - tileParams[0] - 1;
      }
    }

    if (hasTileFlag(tileIndex, 32)) {
      if (tileState[tileIndex][12] < 0) {
        tileState[tileIndex][12] = 0;
      } else if (tileState[tileIndex][12] + tileParams[1] >= tileState[tileIndex][6]) {
        tileState[tileIndex][12] = tileState[tileIndex][6] - tileParams[1] - 1;
      }
    }
  }

  /**
   * Reads the 16-bit frame at tile column x and row y, with y first passed through adjustY.
   */
  public static final int getTileAt(int tileIndex, int x, int y) {
    return getTileValue(tileIndex, 0, adjustY(tileIndex, y) * tileState[tileIndex][2] + x, true);
  }

  /**
   * Defaults: no map, no sequence, finished, one loop, no override and no tint.
   */
  private void resetState() {
    x = 0;
    y = 0;
    sequenceIndex = -1;
    frameIndex = 0;
    tileMap = null;
    flags = 0;
    frameAccum = 0;
    loopsLeft = 1;
    frameOverride = -1;
    finished = true;
    tintValue = -1;
    tintSecondary = -1;
  }

  /**
   * With full set, returns the sequence's frame count from the TileMap; otherwise the sum of its
   * per-frame durations, the low byte of frameWidth at frameDataIds[seq] + i. Returns -1 when no
   * sequence is set.
   */
  private int getFrameTotal(int sequenceIndex, boolean full) {
    GLLib.debugTrace();

    if (sequenceIndex < 0) {
      return -1;
    }

    if (full) {
      return tileMap.getSequence(sequenceIndex);
    }

    int sum = 0;
    for (int i = 0; i < tileMap.getSequence(sequenceIndex); i++) {
      sum += tileMap.frameWidth[tileMap.frameDataIds[sequenceIndex] + i] & 255;
    }

    return sum;
  }

  /**
   * Time the current frame lasts: its stored duration times frameSpeed, for example 3 * 40 = 120;
   * 0 with no sequence.
   */
  private int getFrameTicks() {
    GLLib.debugTrace();
    int ticks = 0;

    if (sequenceIndex >= 0) {
      ticks = (tileMap.frameWidth[tileMap.frameDataIds[sequenceIndex] + frameIndex] & 255) * frameSpeed;
    }

    return ticks;
  }

  /**
   * Choosing the sequence already running does nothing, so calling this every frame does not
   * restart it. loopCount 1 plays once; 0 gives loopsLeft -1, which loops forever.
   */
  private void setState(int sequenceIndex, int loopCount, int flags) {
    GLLib.debugTrace();
    GLLib.debugTrace();
    GLLib.debugTrace();
    GLLib.debugTrace();

    if (!finished && sequenceIndex == this.sequenceIndex) {
      return;
    }

    this.sequenceIndex = sequenceIndex;
    frameSpeed = 40;
    setFrame(0);
    loopsLeft = loopCount - 1;
    finished = false;
  }

  public final void setSequence(int sequenceIndex, int loopCount) {
    setState(sequenceIndex, loopCount, -1);
  }

  /**
   * Wraps frameIndex by the frame count and restarts the frame timer; a sequence with no frames
   * makes the modulo throw ArithmeticException.
   */
  public final int setFrame(int frameIndex) {
    GLLib.debugTrace();
    GLLib.debugTrace();

    if (sequenceIndex < 0) {
      return -1;
    }

    frameIndex %= getSequenceLength(true);
    this.frameIndex = frameIndex;
    frameAccum = 0;
    return frameIndex;
  }

  /**
   * Spends the time already accumulated before adding frameDelta, so a delta shows up in frame
   * changes on the next call. Example: frames of 120 ticks and frameAccum 250 step two frames and
   * keep 10, then the delta is added. A zero-duration frame stops the stepping.
   */
  public final void advanceFrame(int frameDelta) {
    GLLib.debugTrace();

    if (finished || sequenceIndex < 0) {
      return;
    }

    int frameTicks = getFrameTicks();
    if (frameTicks == 0) {
      return;
    }

    while (frameAccum >= frameTicks) {
      frameAccum -= frameTicks;

      // At the last frame, no loops left finishes the sequence; otherwise it wraps to frame 0,
      // counting down only positive loop counts.
      if (frameIndex < tileMap.getSequence(sequenceIndex) - 1) {
        frameIndex++;
      } else if (loopsLeft == 0) {
        finished = true;
        break;
      } else {
        if (loopsLeft > 0) {
          loopsLeft--;
        }
        frameIndex = 0;
      }

      frameTicks = getFrameTicks();
      if (frameTicks == 0) {
        break;
      }
    }

    frameAccum += frameDelta;
  }

  /**
   * No sequence counts as finished; an endless loop is never reported finished.
   */
  public final boolean isFinished() {
    GLLib.debugTrace();

    if (sequenceIndex < 0) {
      return true;
    }

    if (loopsLeft < 0) {
      return false;
    }

    return finished;
  }

  /**
   * Jumps to a random frame of the sequence, range given by GLLib.randomRange, and restarts the
   * frame timer.
   */
  public final void randomizeFrame() {
    frameIndex = GLLib.randomRange(0, getSequenceLength(true));
    frameAccum = 0;
  }

  /**
   * Draws through GLLib.graphics at x, y. A tint other than -1 or 100 wraps the draw in operation
   * 18 unless opFlags bit 262144 is set; otherwise a secondary tint alone uses operation 12 unless
   * bit 4096 is set. Whichever operation was begun is ended after the draw.
   */
  public final void drawCurrentFrame() {
    GLLib.debugTrace();

    if (sequenceIndex < 0 || finished) {
      return;
    }

    boolean savedTint = false;

    if (tintValue != -1 && tintValue != 100 && (GLLib.opFlags & 262144) == 0) {
      GLLib.beginOp(18, false);
      GLLib.setOpParam(18, 1, tintValue);
      GLLib.setOpParam(18, 3, tintValue);
      GLLib.setOpParam(18, 4, tintValue);
      savedTint = true;

      if (tintSecondary != -1) {
        GLLib.setOpParam(18, 2, tintSecondary);
      }
    } else if (tintSecondary != -1 && (GLLib.opFlags & 4096) == 0) {
      GLLib.beginOp(12, false);
      GLLib.setOpParam(12, 1, tintSecondary);
      savedTint = true;
    }

    // The override frame is set only for this draw, and the map's own frame is restored
    // afterwards.
    if (frameOverride != -1) {
      int oldFrame = tileMap.getCurrentFrame();
      tileMap.setCurrentFrame(frameOverride);
      tileMap.drawAnimCell(GLLib.graphics, sequenceIndex, frameIndex, x, y, 0);
      tileMap.setCurrentFrame(oldFrame);
    } else {
      tileMap.drawAnimCell(GLLib.graphics, sequenceIndex, frameIndex, x, y, 0);
    }

    if (savedTint) {
      GLLib.endCurrentOp();
    }
  }

  /**
   * -1 when no map or no sequence is set.
   */
  public final int getCurrentSprite() {
    return tileMap != null && sequenceIndex != -1 ? tileMap.getFrameSprite(sequenceIndex, frameIndex) : -1;
  }

  public final int getFrameCount() {
    return getSequenceLength(true);
  }

  public final int getSequenceLength(boolean includeRepeats) {
    return getFrameTotal(sequenceIndex, includeRepeats);
  }

  /**
   * A new map clears the sequence through setState(-1, ...), leaving sequenceIndex -1, so the
   * instance reports finished and draws nothing.
   */
  public final void setTileMap(TileMap tileMap) {
    this.tileMap = tileMap;

    if (tileMap != null) {
      setState(-1, -1, -1);
    } else {
      sequenceIndex = -1;
    }
  }
}
