/*
 * Runs a whack-a-mole mini game on a 360 by 640 canvas: nine holes, a hammer cursor moved with
 * number keys, moles of six kinds that rise and sink, and a ten-level progression whose totals are
 * read from and written back to the midlet. The owner calls update once per frame. It consumes
 * pendingKey through handleKey, advances the moles in moveMoles and closes a round when the
 * countdown runs out. paint then draws according to screenState and phase. screenState goes from 3
 * (loading) to 8 (play), with 9 for the pause menu, 13 for time up, 10 for the level result and 11
 * for the game-over summary. State lives in instance fields shared by these methods, except screen
 * state, timing, the pending key and the layout size, which are static.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WhackAMoleScreen
{

  /**
   * Top edge of each hole, indexed like holeX: 330 for holes 0-2, 390 for 3-5 and 450 for 6-8.
   */
  public int[] holeY;
  /**
   * Current screen: 3 loading, 8 playing, 9 pause menu, 10 level result, 11 game-over summary, 13
   * time up. It is static, so every instance shares it.
   */
  public static byte screenState = 0;

  /**
   * Time at which loadImages started; -1 tells update that the images still need creating.
   */
  public static long loadTime = -1L;
  /**
   * timeLeft is the countdown in whole seconds shown on the HUD; elapsed is milliseconds since
   * loadImages began.
   */
  public static long timeLeft, elapsed;
  public Random random = new Random();
  public CarnivalPackMidlet midlet;
  public SoundPlayer soundPlayer;
  /**
   * -1 shows the level goal before the round starts, 0 is active play (kept while paused in state
   * 9), -2 shows the awards panel from the pause menu.
   */
  public byte phase = -1;
  public int level = 0;
  /**
   * levelSeconds is the round length; spawnCounter counts spawns to place the special mole kinds
   * and is not reset by resetRound, so its cycle runs on across levels.
   */
  public int levelSeconds = 0, spawnCounter = 0;
  /**
   * levelStart is the wall-clock start of the round, -1 until the first play frame; pauseTime
   * holds the moment of pausing, then the paused span on resume.
   */
  public static long levelStart = -1L, pauseTime = 0;
  /**
   * Key code waiting for the next update, 0 meaning none; handleKey clears it after one use.
   */
  public static int pendingKey;
  /**
   * Slot value past which a mole has finished its cycle and restarts at 0.
   */
  public int maxPos = 0;
  /**
   * The money goal for a pass is targetHits * 10, compared with levelScore.
   */
  public int targetHits = 0;
  /**
   * Frame of the hammer strip: 3 is the resting frame, and a swing counts down through 2, 1 and 0
   * before returning to 3.
   */
  public int hammerFrame;
  /**
   * Frame counter reused per state: in play it times the hit and miss markers, on the goal panel 1
   * or more means start was pressed, and on result screens it gates the fire key.
   */
  public int timer = -1;
  public Image backgroundImage;
  public Image[] moleImages;
  public Image hammerImage;
  public Image selectImage, exitImage;
  /**
   * Per-slot motion counter, raised by 4 each play frame: the mole takes a hole at spawnPos, can
   * be hit below hitPos and restarts after maxPos.
   */
  public int[] moleSlots;
  /**
   * Hole of each slot's mole, or -1 before its first spawn.
   */
  public int[] holeIndex;
  /**
   * Kind of mole per slot, -1 before spawning; kinds 0, 2, 3 and 5 score when hit, 1 and 4 cost
   * points.
   */
  public int[] moleType;
  /**
   * Number of slots that move this level; slots from moleCount to 8 keep their negative start
   * values and never spawn.
   */
  public int moleCount;
  public int hitCount = 0;
  public static int width;
  public static int height;
  public int cursor;
  /**
   * Position in holeOrder of the next hole to hand out; after all nine it restarts at 0.
   */
  public int spawned = 0;
  /**
   * spawnPos 20 is where a mole takes a hole; hitPos 135 ends the window in which it can be hit.
   */
  public int spawnPos = 0, hitPos = 0;
  public static byte lastAction;
  /**
   * Outcome of the current swing: -1 none yet, 0 good hit, 1 wrong mole, 2 miss. Any value but -1
   * stops further hit tests until the swing ends.
   */
  public byte hitState = -1;
  /**
   * True from the fire key until the swing's frames run out; a press during a swing starts nothing
   * new.
   */
  public boolean hammering;
  /**
   * Whether each slot's mole was struck this cycle; from level 7 on a struck mole cannot be hit
   * again.
   */
  public boolean[] moleHit;
  /**
   * Set once a miss is counted so one swing counts at most one miss.
   */
  public boolean missedPending = false;
  /**
   * Default spawn rule picks kinds 0 to moleTypeCount - 1.
   */
  public int moleTypeCount = 0;
  /**
   * Money won this round: +10 per good hit, -5 per wrong hit or miss, then the accuracy bonus and
   * best streak added at round end.
   */
  public int levelScore = 0;
  /**
   * Per-round hit counts by kind; gift, blue, green and small are good hits, orange and red are
   * wrong hits.
   */
  public int giftLevel = 0;
  public int blueLevel = 0;
  public int bestStreak = 0;
  public int orangeLevel = 0;
  public int redLevel = 0;
  /**
   * Permutation of the nine holes; spawning moles take holes from it in turn, so consecutive
   * spawns use different holes until all nine are used.
   */
  public int[] holeOrder;
  /**
   * Start points of the three sparkles after a hit or miss; update drifts them while animating.
   */
  public int[] flyX, flyY;
  /**
   * Current run of good hits; a wrong hit or miss folds it into bestStreak and zeroes it.
   */
  public int streak = 0;
  public boolean animating = false;
  /**
   * Drives blinking prompts (cycling 0 to 14) and, while animating, the sparkle frames (from -1 up
   * to 31).
   */
  public int animFrame;
  /**
   * totalMoles counts good moles (kinds 0, 2, 3, 5) that completed a cycle this round, hit or not,
   * and divides the accuracy bonus; totalScore is money across levels.
   */
  public int totalMoles, totalScore = 0;
  /**
   * Running totals across levels, restored by loadProgress and copied to the midlet at each round
   * end.
   */
  public int giftTotal = 0;
  public int smallLevel = 0;
  public int orangeTotal = 0;
  public int redTotal = 0;
  public int blueTotal = 0;
  /**
   * Shows the hit marker above the hammer; cleared by a cursor move, the next swing or about 16
   * frames after the swing ends.
   */
  public boolean hitCursor;
  /**
   * Three rows of number triples; paintField reads only the row count to lay out the ring grid.
   */
  public int[][] gridRows =
  {new int[]
    {
      32, 375, 94, 135, 375, 94, 240, 375, 94
    },
    new int[]
    {
      20, 435, 94, 138, 435, 94, 248, 435, 94
    },
    new int[]
    {
      10, 495, 94, 136, 495, 94, 260, 495, 94
    }
  };
  public Image colorImage;
  /**
   * Selected pause-menu item: 0 resume, 1 main menu, 2 awards.
   */
  public int menuIndex;
  public boolean missCursor;
  /**
   * Size of one frame in the hammer image strip; paintField clips to it and shifts the strip left
   * by hammerFrame frames.
   */
  public int hammerFrameWidth = 103;
  public int hammerFrameHeight = 123;
  public int bestStreakTotal = 0;
  public int accuracyTotal = 0;
  public int wrongTotal = 0;
  public int smallTotal = 0;
  /**
   * End-of-round values shown on the result screen: accuracy bonus, misses, all scored encounters
   * and good hits.
   */
  public int levelAccuracy = 0;
  public int missedLevel = 0;
  public int roundMoles = 0;
  public int roundHits = 0;
  public Image ringImage;
  public int hitHeight = 72;

  /**
   * Builds arrays and hole positions, restores saved progress and leaves the screen in state 3 so
   * the first update creates the images.
   */
  public WhackAMoleScreen(CarnivalPackMidlet midlet)
  {
    this.midlet = midlet;
    // Every coordinate in this class assumes this 360 by 640 layout.
    width = 360;
    height = 640;

    pendingKey = 0;
    flyX = new int[3];
    flyY = new int[3];
    holeOrder = new int[9];
    moleSlots = new int[9];
    holeIndex = new int[9];
    moleType = new int[9];
    moleHit = new boolean[9];
    level = 0;

    // loadProgress resets the round, which uses the per-hole arrays above but not holeX or holeY.
    loadProgress();

    soundPlayer = new SoundPlayer(this);

    loadTime = -1L;
    // loadProgress set state 8; this returns the screen to loading so images exist before play is
    // drawn.
    screenState = 3;
    holeX = new int[9];
    holeY = new int[9];
    // Holes 0-2, 3-5 and 6-8 form the top, middle and bottom rows, with x positions spreading
    // slightly outward toward the bottom.
    for (int i = 0; i < 9; i++)
    {
      if (i + 1 == 1)
      {
        holeX[i] = 44;
        holeY[i] = 330;
      }
      else if (i + 1 == 2)
      {
        holeX[i] = 150;
        holeY[i] = 330;
      }
      else if (i + 1 == 3)
      {
        holeX[i] = 253;
        holeY[i] = 330;
      }
      else if (i + 1 == 4)
      {
        holeX[i] = 36;
        holeY[i] = 390;
      }
      else if (i + 1 == 5)
      {
        holeX[i] = 149;
        holeY[i] = 390;
      }
      else if (i + 1 == 6)
      {
        holeX[i] = 263;
        holeY[i] = 390;
      }
      else if (i + 1 == 7)
      {
        holeX[i] = 26;
        holeY[i] = 450;
      }
      else if (i + 1 == 8)
      {
        holeX[i] = 150;
        holeY[i] = 450;
      }
      else if (i + 1 == 9)
      {
        holeX[i] = 272;
        holeY[i] = 450;
      }
    }
    cursor = 0;
  }
  /**
   * Left edge of each hole, filled in the constructor.
   */
  public int[] holeX;

  /**
   * Restores saved totals and level from the midlet or zeroes them, then prepares the first round
   * of that level with its goal panel showing.
   */
  public final void loadProgress()
  {
    // Runs from the constructor before soundPlayer is assigned, so it creates one when absent.
    if (soundPlayer == null)
    {
      soundPlayer = new SoundPlayer(this);
    }
    // The game resumes only when the saved game is not over and the finished level is 0..9.
    // Otherwise every total restarts from zero.
    if ((midlet.mole_GameOver == -1) && (midlet.mole_levelFinished >= 0) && (midlet.mole_levelFinished <= 9))
    {
      level = midlet.mole_levelFinished;
      accuracyTotal = midlet.mole_Total_Accuracy;
      blueTotal = midlet.mole_Total_BlueMole_Hits;
      greenTotal = midlet.mole_Total_GreenMole_Hits;
      giftTotal = midlet.mole_Total_Gift_Hits;
      redTotal = midlet.mole_Total_RedMole_Hits;
      orangeTotal = midlet.mole_Total_OrengeMole_Hits;
      wrongTotal = midlet.mole_total_Wrong_Hits;
      smallTotal = midlet.mole_Total_SmallMole_Hits;
      bestStreakTotal = midlet.mole_Total_Highest_Cont_Hits;
      totalScore = midlet.mole_Total_Score;
    }
    else
    {
      level = 0;
      accuracyTotal = 0;
      blueTotal = 0;
      greenTotal = 0;
      giftTotal = 0;
      redTotal = 0;
      orangeTotal = 0;
      wrongTotal = 0;
      smallTotal = 0;
      bestStreakTotal = 0;
      totalScore = 0;
    }
    cursor = 0;
    levelSeconds = 0;
    // State 8 with phase -1 from resetRound shows the goal panel first.
    screenState = 8;

    resetRound();
    // Action 0 puts the cursor on hole 0, the hammer at rest and timer at 0, so the goal panel
    // waits for the fire key.
    performAction((byte) 0);
    // -1 lets update stamp the real start on the first play frame after the start key.
    levelStart = -1L;
  }

  /**
   * Shuffles the first count entries of holeOrder in place by swapping a random pick into the end
   * of the unshuffled part, then restarts spawned at 0. With count 3 the pick from 0..2 goes to
   * index 2, the pick from 0..1 to index 1, then index 0 swaps with itself.
   */
  private void shuffleHoles(int count)
  {
    int saved;
    int remaining = count;
    for (int i = 0; i < count; i++)
    {
      // The remainder is smaller in magnitude than remaining, so its absolute value lies in 0 to
      // remaining - 1.
      int pick = Math.abs(random.nextInt() % remaining);
      remaining--;
      saved = holeOrder[remaining];
      holeOrder[remaining] = holeOrder[pick];
      holeOrder[pick] = saved;
    }
    spawned = 0;
  }

  /**
   * Clears every per-round counter and flag, staggers the mole slots and shuffles the holes, then
   * loads the level's settings.
   */
  private void resetRound()
  {
    phase = -1;
    totalMoles = 0;
    levelScore = (levelAccuracy = (blueLevel = (giftLevel = 0)));
    greenLevel = (bestStreak = (orangeLevel = (redLevel = (smallLevel = (missedLevel = (roundHits = (roundMoles = (streak = 0))))))));

    cursor = 0;
    animating = false;
    hammering = false;
    hitCursor = (missCursor = false);
    hitState = -1;
    for (int i = 0; i < moleSlots.length; i++)
    {
      // The start values are staggered and negative: slot 0 starts at -16, slot 1 at -32, each 16
      // lower, so the moles do not all come up together.
      moleSlots[i] = (-((i + 1) * 16));
      moleType[i] = -1;
      holeIndex[i] = -1;
      // holeOrder becomes 0..8 before the shuffle below, so it holds each hole exactly once.
      holeOrder[i] = i;
      moleHit[i] = false;
    }
    shuffleHoles(9);
    // Levels 0-9 raise the target, round length, moving slots and mole kinds; level 3 asks for 45
    // hits ($450) in 60 seconds with 4 moving slots.
    switch (level)
    {
      case 0:
        hitCount = 0;
        levelSeconds = 40;
        targetHits = 20;
        spawned = 0;
        moleCount = 1;
        moleTypeCount = 1;
        break;
      case 1:
        hitCount = 0;
        targetHits = 30;
        levelSeconds = 50;
        spawned = 0;
        moleCount = 2;
        moleTypeCount = 2;
        break;
      case 2:
        hitCount = 0;
        targetHits = 40;
        levelSeconds = 55;
        spawned = 0;
        moleCount = 3;
        moleTypeCount = 2;
        break;
      case 3:
        hitCount = 0;
        targetHits = 45;
        levelSeconds = 60;
        spawned = 0;
        moleCount = 4;
        moleTypeCount = 3;
        break;
      case 4:
        hitCount = 0;
        targetHits = 50;
        levelSeconds = 60;
        spawned = 0;
        moleCount = 5;
        moleTypeCount = 3;
        break;
      case 5:
        hitCount = 0;
        targetHits = 55;
        levelSeconds = 65;
        spawned = 0;
        moleCount = 6;
        moleTypeCount = 4;
        break;
      case 6:
        hitCount = 0;
        targetHits = 60;
        levelSeconds = 70;
        spawned = 0;
        moleCount = 6;
        moleTypeCount = 4;
        break;
      case 7:
        hitCount = 0;
        targetHits = 65;
        levelSeconds = 75;
        spawned = 0;
        moleCount = 7;
        moleTypeCount = 5;
        break;
      case 8:
        hitCount = 0;
        targetHits = 70;
        levelSeconds = 75;
        spawned = 0;
        moleCount = 7;
        moleTypeCount = 6;
        break;
      case 9:
        hitCount = 0;
        targetHits = 75;
        levelSeconds = 80;
        spawned = 0;
        moleCount = 8;
        moleTypeCount = 6;
        break;
      default:
        // Any other level keeps the previous round's settings, including maxPos, spawnPos and
        // hitPos.
        return;
    }
    // Steps are 4 and every start value is a multiple of 4, so slots land exactly on spawnPos 20
    // and on hitPos + 5 = 140; a slot restarting at 0 reaches 20 after 5 frames.
    maxPos = 150;
    spawnPos = 20;
    hitPos = 135;
  }

  /**
   * Records the action in lastAction and sets timer, cursor or hammer state for it; handleKey
   * replays lastAction when moving to the next level.
   */
  private void performAction(byte action)
  {
    lastAction = action;
    switch (action)
    {
      case 0:
        timer = 0;
        cursor = 0;
        hammerFrame = 3;
        break;
      // With hitCursor set it counts a hit and sets timer to 8; otherwise it falls through and
      // only zeroes timer, like actions 2-4.
      case 5:
        if (hitCursor)
        {
          timer = 8;
          hitCount++;
          break;
        }
      case 2:
      case 3:
      case 4:
        timer = 0;
        break;
      // Clears the swing and the hit marker.
      case 1:
        Math.abs(random.nextInt() % 9);
        hammering = false;
        hitCursor = false;
    }
  }

  /**
   * Stamps loadTime first so update waits 250 ms from now, then creates the field images;
   * moleImages[k] is drawn for mole kind k. A failure is printed and leaves the images not yet
   * created unchanged.
   */
  private void loadImages()
  {
    loadTime = System.currentTimeMillis();
    try
    {
      backgroundImage = Image.createImage("/res/whackAMole/bgStrip.png");
      moleImages = new Image[6];
      for (int i = 0; i < 6; i++)
      {
        moleImages[i] = Image.createImage("/res/whackAMole/" + (i + 1) + ".png");
      }
      selectImage = Image.createImage("/res/whackAMole/select.png");
      exitImage = Image.createImage("/res/whackAMole/exit.png");
      hammerImage = Image.createImage("/res/whackAMole/hammer.png");
      colorImage = Image.createImage("/res/whackAMole/color.png");
      ringImage = Image.createImage("/res/whackAMole/ring.png");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Drops the image references and stops and releases the sound player; loadProgress makes a new
   * player when soundPlayer is null.
   */
  public final void release()
  {
    colorImage = null;
    ringImage = null;
    backgroundImage = null;
    moleImages = null;
    hammerImage = null;
    selectImage = null;
    exitImage = null;
    if (soundPlayer != null)
    {
      soundPlayer.stop();
      soundPlayer.release();
    }
    soundPlayer = null;
  }

  /**
   * Draws according to screenState; states 8 to 13 draw the field first, then at most one overlay
   * chosen by phase, timer and state.
   */
  public final void paint(Graphics g)
  {
    switch (screenState)
    {
      case 3:
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        g.setClip(0, 0, width, height);

        // Message panel is 96 px tall and centred vertically, with its text 29 px below its top.
        g.drawImage(midlet.messagePanel, 0, (height - 96) >> 1, 20);

        midlet.drawString("LOADING...", g, 0, ((height - 96) >> 1) + 29, 3, width, 1);
        break;
      case 8:
      case 9:
      case 10:
      case 11:
      case 13:
        paintField(g);

        // Goal panel before the round; level index 2 with targetHits 40 shows level 3 and $ 400.
        if ((phase == -1) && (timer <= 0))
        {
          g.setClip(0, 0, width, height);
          g.drawImage(midlet.goalPanelImage, 0, 162, 20);

          g.setClip(0, 0, width, height);
          midlet.drawString("To complete the level  " + (level + 1),
                  g, -10, (height >> 1) - 90, 3, width, 1);
          midlet.drawString("Earn", g, 60, (height >> 1) - 40, 3, width, 0);
          midlet.drawString("$ " + (targetHits * 10), g, width - 80, (height >> 1) - 40, 3, width, 2);
          // blinking prompt
          if (animFrame < 6)
          {
            // animFrame cycles 0 to 14 in update, so the prompt shows for 6 frames of every 15.
            g.drawImage(midlet.startPromptImage, 80, (height >> 1) + 40, 20);
          }
        }
        else if ((phase == -1) && (timer > 0))
        {
          g.setClip(0, 0, width, height);
          if (timer < 10)
          {
          }
        }
        else if (screenState == 9)
        {
          g.setClip(0, 0, width, height);
          // In the pause menu, phase -2 replaces the menu with the awards panel.
          if (phase == -2)
          {
            paintAwards(g);
          }
          else
          {
            g.setClip(0, 0, width, height);
            g.drawImage(midlet.menuPanelImage, 0, 162, 20);
            g.setColor(0xb32e2e);
            // Unselected items get an outline and the selected one the selection image; items are
            // 80 px apart, starting 106 px above the centre.
            for (int i = 0; i < 3; i++)
            {
              if (i != menuIndex)
              {
                g.drawRect((width - 186) >> 1, (height >> 1) - 106 + i * 80, 186, 49);
              }
            }
            g.drawImage(midlet.menuSelectionImage, (width - 186) >> 1, (height >> 1) - 106 + menuIndex * 80, 20);

            midlet.drawString("RESUME", g, 0, (height >> 1) - 92, 3, width, 1);

            midlet.drawString("MAIN MENU", g, 0, (height >> 1) - 92 + 80, 3, width, 1);

            midlet.drawString("VIEW GOALS", g, -4, (height >> 1) - 92 + 160, 3, width, 1);
          }
        }
        else if (screenState == 13)
        {
          g.drawImage(midlet.messagePanel, 0, (height - 96) >> 1, 20);

          midlet.drawString("Times up !", g, 0, ((height - 96) >> 1) + 32, 3, width, 1);
        }
        else if (screenState == 10)
        {
          g.setClip(0, 0, width, height);
          g.drawImage(midlet.resultBackgroundImage, 0, 0, 20);
          // update advances level on a pass, so a pass shows the finished level counted from 1 as
          // level, while a fail needs level + 1.
          if (levelScore >= (targetHits * 10))
          {
            midlet.drawString("LEVEL  " + level + "  COMPLETED", g, 0, 120, 3, width, 1);
          }
          else
          {
            midlet.drawString("LEVEL  " + (level + 1) + "  FAILED", g, 0, 120, 3, width, 1);
          }
          g.drawImage(selectImage, 20, 180, 20);

          // Good hits earn $10 each; the next row charges $5 for each scored encounter that was
          // not a good hit (misses, red and orange).
          midlet.drawString(" X " + roundHits, g, 82, 190, 3, width, 0);

          midlet.drawString("$" + (roundHits * 10), g, width - 23, 190, 3, width, 2);

          g.drawImage(exitImage, 20, 250, 20);

          midlet.drawString(" X " + (roundMoles - roundHits), g, 78, 260, 3, width, 0);

          midlet.drawString(" - $" + ((roundMoles - roundHits) * 5), g, width - 23, 260, 3, width, 2);

          midlet.drawString("Accuracy bonus", g, 20, 320, 3, width, 0);

          midlet.drawString("$" + levelAccuracy, g, width - 23, 320, 3, width, 2);

          midlet.drawString("continuous hit X" + bestStreak, g, 20, 380, 3, width, 0);

          midlet.drawString("$" + bestStreak, g, width - 23, 380, 3, width, 2);

          midlet.drawString("Total won", g, 20, 440, 3, width, 0);

          midlet.drawString("$" + levelScore, g, width - 23, 440, 3, width, 2);
          // animFrame cycles 0-14 in moveMoles, so the continue prompt blinks on for 10 frames of
          // 15.
          if (animFrame < 10)
          {
            g.drawImage(midlet.continuePromptImage, (width - 320) >> 1, 510, 20);
          }
        }
        else if (screenState == 11)
        {
          g.setClip(0, 0, width, height);
          g.drawImage(midlet.resultBackgroundImage, 0, 0, 20);
          // A pass reaching this screen means the final level was cleared; the heading moves up to
          // leave room for the badge.
          if (levelScore >= (targetHits * 10))
          {
            midlet.drawString("GAME OVER!", g, 0, 35, 3, width, 1);
          }
          else
          {
            midlet.drawString("GAME OVER!", g, 0, 70, 3, width, 1);
          }
          // Each row draws midlet.moleImages[k] beside the total for kind k: 0, 3, 5 and 2 at $10
          // each, then 1 and 4 at -$5.
          g.drawImage(midlet.moleImages[0], 20, 114, 20);

          midlet.drawString(" X " + blueTotal, g, 48, 120, 3, width, 0);

          midlet.drawString("$" + (blueTotal * 10), g, width - 23, 120, 3, width, 2);

          g.drawImage(midlet.moleImages[3], 20, 164, 20);

          midlet.drawString(" X " + greenTotal, g, 48, 170, 3, width, 0);

          midlet.drawString("$" + (greenTotal * 10), g, width - 23, 170, 3, width, 2);

          g.drawImage(midlet.moleImages[5], 20, 214, 20);

          midlet.drawString(" X " + smallTotal, g, 48, 220, 3, width, 0);

          midlet.drawString("$" + (smallTotal * 10), g, width - 23, 220, 3, width, 2);

          g.drawImage(midlet.moleImages[2], 20, 264, 20);

          midlet.drawString(" X " + giftTotal, g, 48, 270, 3, width, 0);
          midlet.drawString("$" + (giftTotal * 10), g, width - 23, 270, 3, width, 2);

          g.drawImage(midlet.moleImages[1], 20, 314, 20);

          midlet.drawString(" X " + redTotal, g, 48, 320, 3, width, 0);
          midlet.drawString("- $" + (redTotal * 5), g, width - 23, 320, 3, width, 2);

          g.drawImage(midlet.moleImages[4], 20, 364, 20);

          midlet.drawString(" X " + orangeTotal, g, 48, 370, 3, width, 0);

          midlet.drawString("- $" + (orangeTotal * 5), g, width - 23, 370, 3, width, 2);

          midlet.drawString("Accuracy bonus", g, 20, 414, 3, width, 0);

          midlet.drawString("$" + accuracyTotal, g, width - 23, 414, 3, width, 2);

          midlet.drawString("Continuous hit X" + bestStreakTotal, g, 20, 456, 3, width, 0);

          midlet.drawString("$" + bestStreakTotal, g, width - 23, 456, 3, width, 2);

          midlet.drawString("Missed X" + wrongTotal, g, 20, 496, 3, width, 0);

          midlet.drawString("- $" + (wrongTotal * 5), g, width - 23, 496, 3, width, 2);

          midlet.drawString("Total won", g, 20, 534, 3, width, 0);
          midlet.drawString("$" + totalScore, g, width - 23, 534, 3, width, 2);

          // Badges follow the saved money total: bronze from 3500, silver from 4000, gold from
          // 4500, none below 3500; 4200 gets silver.
          if (levelScore >= (targetHits * 10))
          {
            if ((midlet.mole_Total_Score >= 3500) && (midlet.mole_Total_Score < 4000))
            {
              g.drawImage(midlet.bronzeBadgeImage, (width - 52) >> 1, 70, 20);
              g.drawImage(midlet.bronzeMedalImage, width - 55, 540, 20);
            }
            else if ((midlet.mole_Total_Score >= 4000) && (midlet.mole_Total_Score < 4500))
            {
              g.drawImage(midlet.silverBadgeImage, (width - 52) >> 1, 70, 20);

              g.drawImage(midlet.silverMedalImage, width - 55, 540, 20);
            }
            else if (midlet.mole_Total_Score >= 4500)
            {
              g.drawImage(midlet.goldBadgeImage, (width - 52) >> 1, 70, 20);

              g.drawImage(midlet.goldMedalImage, width - 55, 540, 20);
            }
            g.setClip(0, 0, width, height);
            if (animFrame < 10)
            {
              g.drawImage(midlet.continuePromptImage, (width - 320) >> 1, 585, 20);
            }
          }
          else if (animFrame < 10)
          {
            g.drawImage(midlet.continuePromptImage, (width - 320) >> 1, 575, 20);
          }
        }
    }
    // Restores the full-screen clip for whatever draws next.
    g.setClip(0, 0, width, height);
  }

  /**
   * Lists the money needed for each medal, the same thresholds paint uses for game-over badges;
   * the prompt blinks while update cycles timer 0 to 14.
   */
  private void paintAwards(Graphics g)
  {
    g.drawImage(midlet.menuPanelImage, 0, 162, 20);
    g.setClip(0, 0, width, height);
    midlet.drawString("AWARDS", g, 0, (height >> 1) - 125, 3, width, 1);

    g.drawImage(midlet.goldMedalImage, 138, (height >> 1) - 80, 20);

    g.drawImage(midlet.silverMedalImage, 138, (height >> 1) - 26, 20);

    g.drawImage(midlet.bronzeMedalImage, 138, (height >> 1) + 30, 20);

    g.setClip(0, 0, width, height);
    midlet.drawString("Gold", g, 40, (height >> 1) - 70, 3, width, 0);

    midlet.drawString("Silver", g, 40, (height >> 1) - 20, 3, width, 0);

    midlet.drawString("Bronze", g, 40, (height >> 1) + 40, 3, width, 0);
    midlet.drawString("$ 4500", g, width - 20 - 20, (height >> 1) - 70 - 2, 3, width, 2);

    midlet.drawString("$ 4000", g, width - 20 - 20, (height >> 1) - 20 - 2, 3, width, 2);

    midlet.drawString("$ 3500", g, width - 20 - 20, (height >> 1) + 40 - 2, 3, width, 2);

    if (timer < 10)
    {
      midlet.drawString("Touch to continue", g, 0, (height >> 1) + 95, 3, width, 1);
    }
  }

  /**
   * Advances loading, key handling, timers and the end of a round once per frame.
   */
  public final void update()
  {
    try
    {
      // Loading: images are created once, then play opens 250 ms after loadTime.
      if (screenState == 3)
      {
        if (loadTime < 0L)
        {
          loadImages();
        }
        elapsed = System.currentTimeMillis() - loadTime;
        if (elapsed > 250L)
        {
          screenState = 8;
        }
      }
      // Keys are handled before the timers, so a start press (timer 1) starts the round in this
      // same frame.
      if (pendingKey != 0)
      {
        handleKey();
      }

      // Start press: goal panel becomes play and the counters reused by play are zeroed.
      if ((timer >= 1) && (phase == -1))
      {
        phase = 0;
        animFrame = (timer = 0);
      }
      else if ((timer > 0) || (phase != -1))
      {
        // Awards panel: timer cycles 0-14 to blink its prompt.
        if (phase == -2)
        {
          timer++;
          timer %= 15;
        }
      }
      else
      {
        // Goal panel waiting for start: animFrame cycles 0-14 for its blinking prompt.
        animFrame++;
        animFrame %= 15;
      }

      // Stamped once, on the first play frame; handleKey shifts it by each pause.
      if ((phase == 0) && (screenState == 8) && (levelStart == -1L))
      {
        levelStart = System.currentTimeMillis();
      }

      if (phase == 0)
      {
        moveMoles();
      }
      // drift the sparkles of the last hit or miss
      if (animating)
      {
        // Sparkles move one pixel every second frame, the first up-right, the second up-left, the
        // third down, until animFrame passes 30.
        if (animFrame % 2 == 0)
        {
          flyX[0] += 1;
          flyY[0] -= 1;
          flyX[1] -= 1;
          flyY[1] -= 1;
          flyY[2] += 1;
        }
        animFrame++;
        if (animFrame > 30)
        {
          animating = false;
        }
      }
      if (phase == 0)
      {
        // Counted only in state 8, so the countdown holds during a pause; 50 seconds into a
        // 60-second level, timeLeft is 10.
        if ((screenState == 8) && (levelStart != -1L))
        {
          timeLeft = levelSeconds
                  - ((System.currentTimeMillis() - levelStart) / 1000L);
        }
        if ((timeLeft <= 0L) && (screenState == 8))
        {
          // Round end: roundHits sums good hits of kinds 0, 2, 3 and 5, and roundMoles adds misses
          // and wrong hits.
          roundHits = blueLevel + greenLevel + giftLevel + smallLevel;
          roundMoles = roundHits + missedLevel + orangeLevel + redLevel;
          // Good hits minus non-hits as a percentage of good moles that cycled, truncated and
          // possibly negative: 18 hits, 2 misses, 1 red and totalMoles 20 give (18 - 3) * 100 / 20
          // = 75.
          levelAccuracy = (roundHits - (roundMoles - roundHits)) * 100 / totalMoles;
          levelScore += levelAccuracy;
          // A streak still running at round end counts toward bestStreak, which is then added to
          // the score in dollars.
          if (streak > bestStreak)
          {
            bestStreak = streak;
          }
          levelScore += bestStreak;
          // Each chained assignment updates a total and copies it into the midlet's matching
          // field.
          midlet.mole_Total_Accuracy = accuracyTotal += levelAccuracy;
          midlet.mole_Total_BlueMole_Hits = blueTotal += blueLevel;
          midlet.mole_Total_GreenMole_Hits = greenTotal += greenLevel;
          midlet.mole_Total_Gift_Hits = giftTotal += giftLevel;
          midlet.mole_Total_RedMole_Hits = redTotal += redLevel;
          midlet.mole_Total_OrengeMole_Hits = orangeTotal += orangeLevel;
          wrongTotal += missedLevel;
          midlet.mole_total_Wrong_Hits = wrongTotal;
          midlet.mole_Total_Highest_Cont_Hits = bestStreakTotal += bestStreak;
          midlet.mole_Total_Score = totalScore += levelScore;
          midlet.mole_Total_SmallMole_Hits = smallTotal += smallLevel;
          // A pass advances level, so a pass at level 9 sets level 10, which handleKey treats as
          // the end of the game.
          if (levelScore >= targetHits * 10 && level <= 9)
          {
            level++;
          }
          midlet.mole_levelFinished = level;
          // -1 marks a game in progress, which loadProgress requires before resuming.
          midlet.mole_GameOver = -1;
          midlet.setGameStatitics(3);
          timeLeft = 0;
          animating = false;
          // Time up; moveMoles or the fire key moves on to the result in state 10.
          screenState = 13;
          timer = 0;
        }
      }
      return;
    }
    catch (Exception ex)
    {
      // An exception ends this frame's work and is printed.
      ex.printStackTrace();
    }

  }

  /**
   * Draws the field, rings, moles, HUD, hammer, sparkles and hit or miss marker.
   */
  private void paintField(Graphics g)
  {
    g.setColor(0x444645);
    g.fillRect(0, 0, width, height);
    g.setColor(0);
    g.fillRect(0, height - 16, width, 2);

    g.setColor(0x6f7875);
    g.fillRect(0, height - 14, width, 1);

    g.drawImage(backgroundImage, 0, 0, 20);
    g.drawImage(midlet.cornerIconImage, width - 50, 6, 20);

    // order the active moles by hole so that lower rows are drawn last
    for (int i = 0; i < (moleCount - 1); i++)
    {
      for (int j = i + 1; j < moleCount; j++)
      {
        // The sort compares holeIndex only and swaps all four parallel arrays together, so each
        // slot keeps its kind, motion and hit flag; unspawned slots (-1) sort first.
        if (holeIndex[i] > holeIndex[j])
        {
          int saved = holeIndex[i];
          holeIndex[i] = holeIndex[j];
          holeIndex[j] = saved;
          int saved3 = moleType[i];
          moleType[i] = moleType[j];
          moleType[j] = saved3;
          int saved2 = moleSlots[i];
          moleSlots[i] = moleSlots[j];
          moleSlots[j] = saved2;
          boolean saved1 = moleHit[i];
          moleHit[i] = moleHit[j];
          moleHit[j] = saved1;
        }
      }
    }
    // Column 0 shifts left 10 px per row and later columns add 10 px per row to the running x, so
    // row 1 has rings at x 20, 134 and 248 and row 2 at 10, 134 and 258; rows are 59 px apart from
    // y 342, colour image inset 13 px.
    int strX = 30;
    //-----Drawing Ring and Colors
    for (int i = 0; i < gridRows.length; i++)
    {
      for (int j = 0; j < 3; j++)
      {
        if (i >= 1 && j == 0)
        {
          strX -= 10 * i;
        }
        else if (i >= 1 && j == 1 || i >= 1 && j == 2)
        {
          strX += 10 * i;
        }
        g.drawImage(ringImage, strX + j * 104,
                342 + i * 59,
                20);
        g.drawImage(colorImage, strX + 13 + j * 104,
                355 + i * 59,
                20);
      }
      strX = 30;
    }
    //---Drawing Moles
    int imgWidth = 0;
    // Gift moles (kind 2) use a 61 by 73 image and all others 60 by 104; the size sets the clip
    // rectangles below.
    int imgHeight = 0;
    for (int i = 0; i < moleCount; i++)
    {
      //--- Gift Mole
      if (moleType[i] == 2)
      {
        imgWidth = 61;
        imgHeight = 73;
      }
      //---Other Moles
      else
      {
        imgWidth = 60;
        imgHeight = 104;
      }
      if (holeIndex[i] != -1)
      {
        // A struck mole sits from slot 140 on and is drawn starting one image width left of its
        // clip, lowered 1 px per slot unit: 5 px below its base at 140 and 13 px at 148.
        if (moleHit[i])
        {
          //---Hit Mole
          if (moleType[i] == 2) //--Gift Mole
          {
            g.setClip(holeX[holeIndex[i]], holeY[holeIndex[i]] - 20,
                    imgWidth, imgHeight - 20);
            g.drawImage(moleImages[moleType[i]],
                    holeX[holeIndex[i]] - imgWidth,
                    holeY[holeIndex[i]] - imgHeight / 2 + (moleSlots[i] - 135),
                    20);
          }
          //--Other Mole Case
          else
          {

            g.setClip(holeX[holeIndex[i]], holeY[holeIndex[i]] - 40,
                    imgWidth, imgHeight - 30);
            g.drawImage(moleImages[moleType[i]],
                    holeX[holeIndex[i]] - imgWidth,
                    holeY[holeIndex[i]] - 40 + (moleSlots[i] - 135), 20);
          }
        }
        //---Rising Mole Case
        else if (moleSlots[i] > 20 && moleSlots[i] < 75)
        {
          //--- Gift Mole Case
          if (moleType[i] == 2)
          {
            g.setClip(holeX[holeIndex[i]],
                    holeY[holeIndex[i]] - 40, imgWidth, imgHeight);
            g.drawImage(moleImages[moleType[i]],
                    holeX[holeIndex[i]],
                    holeY[holeIndex[i]] + 40 - moleSlots[i], 20);
          }
          //--Other Mole Case
          else
          {
            g.setClip(holeX[holeIndex[i]],
                    holeY[holeIndex[i]] - 40, imgWidth, imgHeight - 30);
            // Rising, slots 21-74: y = holeY - (slot - 40), so slot 24 draws at holeY + 16 and
            // slot 72 at holeY - 32; the gift uses holeY + 40 - slot instead.
            g.drawImage(moleImages[moleType[i]],
                    holeX[holeIndex[i]],
                    holeY[holeIndex[i]] - (moleSlots[i] - 40), 20);
          }
        }
        else if (moleSlots[i] >= 75 && moleSlots[i] < 90)
        {
          //--- Gift Mole Case
          if (moleType[i] == 2)
          {
            g.setClip(holeX[holeIndex[i]],
                    holeY[holeIndex[i]] - 43, imgWidth, imgHeight);
            g.drawImage(moleImages[moleType[i]],
                    holeX[holeIndex[i]],
                    holeY[holeIndex[i]] - 44, 20);
          }
          //--Other Mole Case
          else
          {

            g.setClip(holeX[holeIndex[i]],
                    holeY[holeIndex[i]] - 40, imgWidth, imgHeight - 30);
            // Fully up for slots 75-89, held at holeY - 35 (holeY - 44 for the gift), joining the
            // end of the rise to the start of the sink.
            g.drawImage(moleImages[moleType[i]],
                    holeX[holeIndex[i]],
                    holeY[holeIndex[i]] - 35, 20);
          }
        }
        else if (moleSlots[i] >= 90 && moleSlots[i] < 150)
        {
          //--- Gift Mole Case
          if (moleType[i] == 2)
          {
            g.setClip(holeX[holeIndex[i]],
                    holeY[holeIndex[i]] - 43, imgWidth, imgHeight);
            g.drawImage(moleImages[moleType[i]],
                    holeX[holeIndex[i]],
                    holeY[holeIndex[i]] - 40 + (moleSlots[i] - 90), 20);
          }
          //--Other Mole Case
          else
          {
            g.setClip(holeX[holeIndex[i]],
                    holeY[holeIndex[i]] - 40, imgWidth, imgHeight - 30);
            // Sinking for slots 90-149, 1 px lower per unit, from holeY - 35 to holeY + 24; slots
            // up to 20 or from 150 are not drawn.
            g.drawImage(moleImages[moleType[i]],
                    holeX[holeIndex[i]],
                    holeY[holeIndex[i]] - 35 + (moleSlots[i] - 90), 20);
          }
        }
      }
    }
    g.setClip(0, 0, width, height);

    if ((phase == -1) && (timer >= 1))
    {
      midlet.drawNumber("" + timeLeft, g, 178, 610, 0);

      // A negative levelScore shows as 0.
      midlet.drawNumber(levelScore > 0 ? "" + levelScore : "0", g, 30, 610, 0);

      midlet.drawNumber("" + hitCount, g, 304, 610, 0);
    }
    else
    {
      midlet.drawNumber("" + timeLeft, g, 178, 610, 0);

      midlet.drawNumber(levelScore > 0 ? "" + levelScore : "0", g, 30, 610, 0);

      midlet.drawNumber("" + hitCount, g, 304, 610, 0);
    }
    int x = 0;
    int y = 0;
    // Hammer position for each hole, in the same 3 by 3 order as holeX and holeY.
    if (cursor == 0)
    {
      x = 52;
      y = 233;
    }
    else if (cursor == 1)
    {
      x = 162;
      y = 233;
    }
    else if (cursor == 2)
    {
      x = 262;
      y = 233;
    }
    else if (cursor == 3)
    {
      x = 52;
      y = 287;
    }
    else if (cursor == 4)
    {
      x = 162;
      y = 287;
    }
    else if (cursor == 5)
    {
      x = 274;
      y = 287;
    }
    else if (cursor == 6)
    {
      x = 38;
      y = 348;
    }
    else if (cursor == 7)
    {
      x = 162;
      y = 348;
    }
    else if (cursor == 8)
    {
      x = 282;
      y = 348;
    }

    g.setClip(x, y, hammerFrameWidth, hammerFrameHeight);
    // Shifting the strip left by hammerFrame * 103 brings that frame into the 103 by 123 clip;
    // resting frame 3 starts 309 px left of x.
    g.drawImage(hammerImage, x - hammerFrame * hammerFrameWidth, y, 20);
    g.setClip(0, 0, width, height);
    if (animating)
    {
      // Sparkle cuts are 25 by 13 px of sparkleImage; index advances every second frame, and for
      // index 0 to 6 the first group shows cut index >> 1, that is cuts 0 to 3.
      int index = animFrame >> 1;
      if (index < 7)
      {
        g.setClip(flyX[0] + index, flyY[0] - index, 25, 13);
        g.drawImage(midlet.sparkleImage, flyX[0] + index - (index >> 1) * 25, flyY[0] - index, 20);
        g.setClip(flyX[1] + index, flyY[1] - index, 25, 13);
        g.drawImage(midlet.sparkleImage, flyX[1] + index - (index >> 1) * 25, flyY[1] - index, 20);
        g.setClip(flyX[2] + index, flyY[2] - index, 25, 13);
        g.drawImage(midlet.sparkleImage, flyX[2] + index - (index >> 1) * 25, flyY[2] - index, 20);
      }
      // Two trailing groups follow: cut 1 for animFrame 4-9 and cut 0 from animFrame 8, each
      // offset further from the start points.
      if (animFrame > 3 && animFrame < 10)
      {
        g.setClip(flyX[0] + index - 10, flyY[0] - index + 10, 25, 13);
        g.drawImage(midlet.sparkleImage, flyX[0] + index - 10 - 1 * 25, flyY[0] - index + 10, 20);
        g.setClip(flyX[1] - index + 10, flyY[1] - index + 10, 25, 13);
        g.drawImage(midlet.sparkleImage, flyX[1] - index + 10 - 1 * 25, flyY[1] - index + 10, 20);
        g.setClip(flyX[2], flyY[2] + index * 2 - 12, 25, 13);
        g.drawImage(midlet.sparkleImage, flyX[2] - 1 * 25, flyY[2] + index * 2 - 12, 20);
      }
      if (animFrame > 7)
      {
        g.setClip(flyX[0] + index - 25, flyY[0] - index + 25, 25, 13);
        g.drawImage(midlet.sparkleImage, flyX[0] + index - 25 - 0 * 25, flyY[0] - index + 25, 20);
        g.setClip(flyX[1] - index + 25, flyY[1] - index + 25, 25, 13);
        g.drawImage(midlet.sparkleImage, flyX[1] - index + 25 - 0 * 25, flyY[1] - index + 25, 20);
        g.setClip(flyX[2], flyY[2] + index * 2 - 28, 25, 13);
        g.drawImage(midlet.sparkleImage, flyX[2] - 0 * 25, flyY[2] + index * 2 - 28, 20);
      }
    }
    g.setClip(0, 0, width, height);
    // Marker above the hammer: select image after a good hit, exit image after a wrong hit or
    // miss.
    if (hitCursor)
    {
      g.drawImage(selectImage, x + 18, y - 50, 20);
    }
    if (missCursor)
    {
      g.drawImage(exitImage, x + 18, y - 50, 20);
    }
  }

  /**
   * Applies pendingKey to the current state, then clears it. Codes 50, 52, 53, 54 and 56 are the
   * characters 2, 4, 5, 6 and 8, used as up, left, fire, right and down; -7 pauses.
   */
  private void handleKey()
  {

    switch (pendingKey)
    {
      // Pauses only from active play; pauseTime marks when.
      case -7:
        switch (screenState)
        {
          case 8:
            if (phase == 0)
            {
              screenState = 9;
              menuIndex = 0;
              pauseTime = System.currentTimeMillis();
            }
        }

        break;
      case 50:
        switch (screenState)
        {
          case 8:
            if (phase == 0)
            {
              // Up wraps to the bottom row: adding 6 mod 9 moves hole 1 to hole 7.
              cursor = (cursor + 9 - 3) % 9;
              hitCursor = false;
            }
            break;
          case 9:
            // In the pause menu, adding 2 mod 3 moves the selection up with wrap.
            menuIndex = (menuIndex + 2) % 3;
        }

        break;
      case 52:
        if ((screenState == 8) && (phase == 0))
        {
          // Left stays in the row and wraps: hole 3 goes to hole 5.
          cursor = ((cursor / 3) * 3 + (cursor + 9 - 1) % 3);
          hitCursor = false;
        }
        break;
      case 53:
        // On the goal panel fire only starts the round; update turns timer 1 into phase 0.
        if ((phase == -1) && (timer <= 0))
        {
          timer = 1;
        }
        // Below this, only active play or the awards panel react to fire.
        if ((phase != 0) && (phase != -2))
        {
          break;
        }
        switch (screenState)
        {
          case 9:
            // Fire on the awards panel returns to the pause menu.
            if (phase == -2)
            {
              phase = 0;
              timer = 0;
              break;
            }
            if (menuIndex == 0)
            {
              screenState = 8;

              // pauseTime becomes the pause length and moves levelStart forward, so paused time is
              // not taken off the countdown.
              pauseTime = System.currentTimeMillis() - pauseTime;

              levelStart += pauseTime;
            }
            else if (menuIndex == 1)
            {
              midlet.backToMenu();
            }
            else if (menuIndex == 2)
            {
              phase = -2;
              timer = 0;
            }
            break;
          case 10:
            // Result screen takes fire after 20 frames; a pass with level still 0-9 starts the
            // next round at the level update already advanced.
            if ((levelScore >= (targetHits * 10)) && (level <= 9) && (timer > 20))
            {
              this.performAction(lastAction);
              levelStart = -1L;
              resetRound();
              screenState = 8;
              break;
            }
            // A passing score here means level went past 9; a fail also ends the game here.
            if (timer > 20)
            {
              if (levelScore >= (targetHits * 10))
              {
                // Raises midlet.gameUnlocked to 4 unless it is already higher, then records the
                // game through setGameStatitics(0).
                if (midlet.gameUnlocked <= 4)
                {
                  midlet.gameUnlocked = 4;
                }
                midlet.setGameStatitics(0);
              }
              screenState = 11;
            }
            else
            {
              // An early press sets timer to 21, so the next press goes through.
              timer = 21;
            }
            break;
          case 11:
            // Marks the game finished, so the next loadProgress starts again from level 0.
            midlet.mole_GameOver = 0;
            midlet.setGameStatitics(3);
            if (timer > 20)
            {
              midlet.backToMenu();
            }
            else
            {
              timer = 21;
            }
            break;
          case 13:
            // Time-up message can be skipped after 10 frames; moveMoles moves on by itself after
            // 40.
            if (timer > 10)
            {
              screenState = 10;
              timer = 0;
              animFrame = 0;
            }
            break;
          case 8:
            // During play, fire clears any marker and starts a swing unless one is under way;
            // moveMoles tests hits while it runs.
            if (missCursor)
            {
              missCursor = false;
            }
            if (hitCursor)
            {
              hitCursor = false;
            }
            if (hammering)
            {
              break;
            }
            hammering = true;
        }
        break;
      case 54:
        if ((screenState == 8) && (phase == 0))
        {
          cursor = ((cursor / 3) * 3 + (cursor + 1) % 3);
          hitCursor = false;
        }
        break;
      case 56:
        switch (screenState)
        {
          case 8:
            if (phase == 0)
            {
              // Down wraps to the top row: hole 7 goes to hole 1.
              cursor = ((cursor + 3) % 9);
              hitCursor = false;
            }
            break;
          case 9:
            menuIndex = (menuIndex + 1) % 3;
        }

        break;
      case 0:
    }
    pendingKey = 0;
  }

  /**
   * One frame of state logic: in play it spawns, moves and scores moles and animates the hammer;
   * in states 10, 11 and 13 it counts frames and moves between screens.
   */
  private void moveMoles()
  {
    int holeSaved, lastBefore;
    try
    {
      switch (screenState)
      {
        case 8:
          int minMole = 0;
          // Counts frames while a marker shows, for the timeout below.
          if ((missCursor) || (hitCursor))
          {
            timer++;
          }
          for (int i = 0; i < 9; i++)
          {
            // Once all nine holes are handed out, the next spawn restarts spawned at 0 through
            // shuffleHoles. Both loops leave holeOrder as it is; lastBefore ends one less than the
            // number of slots below spawnPos (0 if none), and only that many leading entries are
            // reshuffled.
            if ((spawned >= 9) && (moleSlots[i] == spawnPos))
            {
              holeSaved = 0;
              lastBefore = 0;
              for (int j = 0; j < 9; j++)
              {
                if (moleSlots[j] < spawnPos)
                {
                  holeOrder[holeSaved] = holeOrder[holeSaved];
                  lastBefore = holeSaved;
                  holeSaved++;
                }
              }
              for (int j = 0; j < 9; j++)
              {
                if (moleSlots[j] >= spawnPos)
                {
                  holeOrder[holeSaved] = holeOrder[holeSaved];
                  holeSaved++;
                }
              }
              shuffleHoles(lastBefore);
            }
            // A slot reaching spawnPos takes the next hole in holeOrder and a kind chosen by
            // level.
            if (moleSlots[i] == spawnPos)
            {
              holeIndex[i] = holeOrder[spawned];
              moleHit[i] = false;
              // Level 1: every fifth spawn is kind 1, the rest kind 0.
              if (level == 1)
              {
                spawnCounter++;
                spawnCounter %= 5;
                moleType[i] = (spawnCounter == 0) ? 1 : 0;
              }
              else if (level == 2)
              {
                // Level 2: the count is not wrapped; every third spawn is kind 1, and the % 10
                // test adds spawns 10 and 20 that are not multiples of 3.
                spawnCounter++;
                if (spawnCounter % 3 == 0)
                {
                  moleType[i] = 1;
                }
                else if (spawnCounter % 10 == 0)
                {
                  moleType[i] = 1;
                }
                else
                {
                  moleType[i] = 0;
                }
              }
              else if (level == 3)
              {
                // Level 3: every tenth spawn is a gift (kind 2), the rest random 0 or 1.
                spawnCounter++;
                spawnCounter %= 10;
                moleType[i] = (spawnCounter == 0) ? 2 : Math.abs(random.nextInt() % 2);
              }
              else if (level == 5)
              {
                // Level 5: every tenth spawn is kind 3, the rest 0 to 2.
                spawnCounter++;
                spawnCounter %= 10;
                moleType[i] = (spawnCounter == 0) ? 3 : Math.abs(random.nextInt() % 3);
              }
              else if (level == 8)
              {
                // Level 8: every twentieth spawn is kind 5, the rest 0 to 4.
                spawnCounter++;
                spawnCounter %= 20;
                moleType[i] = (spawnCounter == 0) ? 5 : Math.abs(random.nextInt() % 5);
              }
              else
              {
                // Other levels pick among kinds 0 to moleTypeCount - 1; level 0 always gives kind
                // 0.
                moleType[i] = (Math.abs(random.nextInt() % moleTypeCount));
              }
              spawned++;
            }
            // Only the first moleCount slots move.
            if (i < moleCount)
            {
              moleSlots[i] += 4;
            }
            // Past maxPos a good mole counts in totalMoles whether hit or not, and the slot
            // restarts at 0.
            if (moleSlots[i] > maxPos)
            {
              if ((moleType[i] == 0) || (moleType[i] == 2) || (moleType[i] == 3) || (moleType[i] == 5))
              {
                totalMoles += 1;
              }
              moleSlots[i] = minMole;
            }
            // Until this swing has a result each slot is tested: a hit needs a slot above 25 and
            // below 135 on the hammer's hole, and from level 7 a mole not already struck.
            if (hammering && (hitState == -1))
            {
              if ((moleSlots[i] > spawnPos + 5) && (moleSlots[i] < hitPos) && (cursor == holeIndex[i]) && ((!moleHit[i]) || (level < 7)))
              {
                // Jumping to 140 starts the hit drop and leaves the window, so this swing cannot
                // strike it again.
                moleSlots[i] = (hitPos + 5);
                if ((moleType[i] == 0) || (moleType[i] == 2) || (moleType[i] == 3) || (moleType[i] == 5) || (moleType[i] == 7) || (moleType[i] == 9))
                {
                  // Good kinds add 10 and extend the streak; sparkle points follow the hammer's
                  // column (117 px apart) and row (50 px apart), so hole 4 puts the first at 188,
                  // 325.
                  hitCursor = true;
                  timer = 0;
                  missCursor = false;
                  moleHit[i] = true;
                  hitState = 0;
                  hitCount += 1;
                  levelScore += 10;
                  flyX[0] = (71 + cursor % 3 * 117);
                  flyY[0] = (275 + cursor / 3 * 50);
                  flyX[1] = (26 + cursor % 3 * 117);
                  flyY[1] = (275 + cursor / 3 * 50);
                  flyX[2] = (51 + cursor % 3 * 117);
                  flyY[2] = (310 + cursor / 3 * 50);
                  animFrame = -1;
                  animating = true;
                  streak += 1;
                  switch (moleType[i])
                  {
                    case 0:
                      blueLevel += 1;
                      break;
                    case 2:
                      giftLevel += 1;
                      break;
                    case 3:
                      greenLevel += 1;
                      break;
                    case 5:
                      smallLevel += 1;
                      break;
                  }
                  soundPlayer.load("/res/menuImg/sound/mole-die.wav", 2);
                  soundPlayer.setVolume(midlet.soundVolume);
                  soundPlayer.play();
                }
                else
                {
                  // Wrong kinds cost 5 and end the streak; only kinds 1 and 4 are marked struck.
                  hitState = 1;
                  if (streak > bestStreak)
                  {
                    bestStreak = streak;
                  }
                  streak = 0;
                  levelScore -= 5;
                  animFrame = -1;
                  animating = true;
                  flyX[0] = (71 + cursor % 3 * 117);
                  flyY[0] = (275 + cursor / 3 * 50);
                  flyX[1] = (26 + cursor % 3 * 117);
                  flyY[1] = (275 + cursor / 3 * 50);
                  flyX[2] = (51 + cursor % 3 * 117);
                  flyY[2] = (310 + cursor / 3 * 50);
                  switch (moleType[i])
                  {
                    case 1:
                      moleHit[i] = true;
                      redLevel += 1;
                      break;
                    case 4:
                      moleHit[i] = true;
                      orangeLevel += 1;
                      break;
                  }
                  soundPlayer.load("/res/menuImg/sound/wrong-mole-Die.wav", 3);
                  soundPlayer.setVolume(midlet.soundVolume);
                  soundPlayer.play();
                  missCursor = true;
                  timer = 0;
                  hitCursor = false;
                }
              }
              else if ((!missedPending) && (hammerFrame <= 0))
              {
                // On the swing's last frame (hammerFrame 0) with no result, one miss is counted:
                // -5, streak ended, sparkles 50 px lower than for a hit.
                hitState = 2;
                if (streak > bestStreak)
                {
                  bestStreak = streak;
                }
                streak = 0;
                levelScore -= 5;
                missedLevel += 1;
                missedPending = true;
                flyX[0] = (71 + cursor % 3 * 117);
                flyY[0] = (325 + cursor / 3 * 50);
                flyX[1] = (26 + cursor % 3 * 117);
                flyY[1] = (325 + cursor / 3 * 50);
                flyX[2] = (51 + cursor % 3 * 117);
                flyY[2] = (360 + cursor / 3 * 50);
                animFrame = -1;
                animating = true;
              }
              // With no result yet the miss marker goes up at once; a hit later in the same loop
              // clears it through the hit branch.
              if ((missCursor) || (hitCursor))
              {
                continue;
              }
              missCursor = true;
              timer = 0;
            }
            // Between swings the hammer rests at frame 3 and a marker drops once timer passes 15.
            if (!hammering)
            {
              hammerFrame = 3;
              if ((hitCursor) && (timer > 15))
              {
                hitCursor = false;
                timer = 0;
              }
              if ((missCursor) && (timer > 15))
              {
                missCursor = false;
                timer = 0;
              }
            }
          }
          // A swing shows frames 2, 1 and 0 on successive frames, then resets the per-swing flags
          // so the next press can score.
          if (hammering)
          {
            hammerFrame--;
            if (hammerFrame < 0)
            {
              hammerFrame = 3;
              hammering = false;
              missedPending = false;
              hitState = -1;
            }
          }
          break;
        // Game-over summary: timer stops at 21 so handleKey's timer > 20 test passes; animFrame
        // cycles 0-14 for the prompt.
        case 11:
          timer++;
          animFrame++;
          animFrame %= 15;
          if (timer > 20)
          {
            timer = 21;
          }
          break;
        // Level result: sparkles stop and timer caps at 41.
        case 10:
          animating = false;
          timer++;
          animFrame++;
          animFrame %= 15;

          if (timer > 40)
          {
            timer = 41;
          }
          break;
        // Time up: after 41 frames the result screen opens without a key.
        case 13:
          timer++;
          animFrame++;
          if (animFrame > 10)
          {
            animFrame = 11;
          }
          if (timer > 40)
          {
            timer = 0;
            animFrame = 0;
            screenState = 10;
          }
      }

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }// end of method moveMoles

  /**
   * Kind 3 hits this round and across levels, kept like the other per-kind tallies.
   */
  public int greenLevel = 0;
  public int greenTotal = 0;
}
