/*
 * Runs a skee-ball mini game on a 360 by 640 canvas: update() advances one tick and paint() draws
 * it, and both switch on two static byte states, gameState for the screen (loading, play, pause
 * menu, results, out-of-balls message) and phase for the stage of the current ball. A ball is
 * aimed with a swinging angle and given power from an oscillating meter. It then rolls up the lane
 * with rail bounces and jumps onto the board, where it either hops off a rim or rolls along
 * scripted arcs that decideShot picks and updateBall steps until checkHoleHit sinks and scores it.
 * All motion uses integer fixed point: sin and cos return table values scaled by 1 << 14, and
 * pointAngle with rayDistance turn an offset into a whole-degree direction and a length. Input
 * arrives through the static pendingKey, which handleKey consumes once at the end of each update.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The static fields are shared by every instance and keep their values when a new instance is
 * made; of these, the constructor sets only loadStartTime and gameState.
 */
public final class SkeeBallGame {
    /**
     * Owner midlet: supplies the shared panel and prompt images, drawString and drawNumber, and
     * the sound volume, and receives the per-hole counts, bonus, total score and unlock level when
     * the balls run out.
     */
    public CarnivalPackMidlet midlet;

    /**
     * Created in the constructor and again by reset() after release() has nulled it; checkHoleHit
     * plays the sink sound through it.
     */
    public SoundPlayer soundPlayer;

    /**
     * Used only to draw the bonus hole for each ball in updateState phase 0.
     */
    public Random random;

    /**
     * Loaded by loadImages on the first update in gameState 8 and nulled by release(); paint draws
     * them directly, so play screens must not be painted before loading or after release.
     */
    public Image powerBar;
    public Image power;
    public Image bg;
    public Image ball;
    public Image innerCircle;
    public Image outerCircular;
    public Image _51;
    public Image[] num;
    public Image cool;
    public Image awsome;
    public Image superImg;
    public Image great;
    public Image shadow;
    public Image background;
    public Image points;
    public Image arrowRight;
    public Image arrowLeft;
    public Image holeMark;
    /**
     * Loaded from the score10 to score100 files and scorex2; paint picks index 5 for holes 0 and
     * 2, which score 100, down to index 0 for hole 6, which scores 10, and index 6 for the bonus
     * mark.
     */
    public Image[] scoreImg;

    /**
     * Key code waiting for handleKey, written from outside this class; 0 means none. handleKey
     * reacts to 53, 52, 54, 50 and 56, the MIDP Canvas codes of the 5, 4, 6, 2 and 8 number keys,
     * and to -6 and -7.
     */
    public static byte pendingKey = 0;
    /**
     * Screen state: 8 loading, 9 play, 10 pause menu, 12 results, 13 the "No more balls" message;
     * update, paint and handleKey all switch on it.
     */
    public static byte gameState = 0;
    /**
     * Stage of the current ball inside a play screen: 0 set up, 1 aim, 2 power, 3 roll up the
     * lane, 5 jump onto the board, 9 short hop, 50 one-tick pause, 6 roll on the board, 7 sink
     * into a hole. updateState and paint also have branches for 4 and 8.
     */
    public static byte phase = 0;

    /**
     * Time at which loadImages started, or -1 before loading; update waits until 250 ms have
     * passed since it before calling reset.
     */
    public static long loadStartTime = -1;
    public static long elapsedTime = 0;
    /**
     * Frame counter reused per phase: 0 to 14 for bobbing and speed pulses, 10 to 98 in steps of 2
     * during the sink animation, and the zoom step in paint.
     */
    public static int animFrame = 0;
    /**
     * Shared counter: blink cycle 0 to 14 for prompts, which show while it is below 10; the
     * countdown of dialogState -3; and, in the pause menu, the selected row 0 to 2.
     */
    public static int timer = 0;
    /**
     * Where the ball sprite is drawn; during a jump or hop ballY includes the arc lift, while
     * currValY, used for the shadow, does not.
     */
    public int ballX;
    public int ballY;

    // origin of the current straight or circular motion
    public int currentAngleX = 0;
    public int currentAngleY = 0;
    // height of the ball's jump arc
    public int arcHeight = 0;
    /**
     * Length in pixels of the current straight, jump or hop path; step is the distance covered so
     * far and is capped at maxStep. Such paths place the ball at origin plus step times cos and
     * sin of angle, shifted right by 14.
     */
    public int maxStep = 0;
    public int step = 0;
    // shadow position
    public int currValX = 0;
    public int currValY = 0;
    /**
     * Pixels added to step per tick while rolling up the lane and jumping; set from power on
     * firing (15 to 30), cut by a quarter on each rail bounce while above 5, and raised to 40 for
     * the jump.
     */
    public int totalAngle = 24;
    /**
     * Arrow sprite frame 0 to 9 chosen by updateHoleIndex from angle; paint shifts the arrow strip
     * left by frame times the frame width.
     */
    public int curtentBoxNumber = 9;
    /**
     * Direction of motion in whole degrees with y pointing down, so 270 heads straight up the
     * lane, 225 up and to the left and 315 up and to the right. Aiming keeps it near 225 to 315;
     * rail bounces, hops and board arcs may set any value.
     */
    public int angle = 0;
    /**
     * While aiming, the swing counter 0 to 179 that swingAim folds into angle; on the board, the
     * running angle of a circular path, which updateBall copies into angle each tick.
     */
    public int curtAngle = 0;
    /**
     * Held to 0 to 4, derived from y during the roll and the jump.
     */
    public int powerLevel = 0;
    /**
     * Power counter 0 to 119 advanced by 4 per tick in phase 2; the power used when firing is the
     * triangle value min(anglePow, 120 - anglePow), 0 to 60.
     */
    public int anglePow = 0;
    /**
     * Radius of the circular path around currentAngleX, currentAngleY that updateBall follows in
     * shotStates 2, 4 and 5.
     */
    public int radius = 0;
    /**
     * Divides the tick rate for the -3 countdown and counts the 41 ticks of gameState 13 before
     * the results appear.
     */
    public int delayCounter = 0;
    /**
     * Screen position of the arrow frame; updateHoleIndex changes x only in the two bands next to
     * 265 degrees.
     */
    public int xArrowPos;
    public int yArrowPos;
    /**
     * Centres of the seven holes in the board view; the index is the hole number used by
     * checkHoleHit and hitHole. Hole 6 lies 163 px below the ring centre (180, 232), so the outer
     * ring of radius 166 passes within 3 px of it.
     */
    public int[] holeX = new int[]{72, 180, 285, 180, 180, 180, 180};
    public int[] holeY = new int[]{68, 68, 68, 170, 220, 314, 395};
    /**
     * Where paint draws the bonus marker for each hole, with lblY as the top before the bob offset
     * is added.
     */
    public int[] lblX = new int[]{111, 166, 222, 168, 168, 168, 168};

    public int[] lblY = new int[]{-12, -12, -12, 28, 66, 104, 158};

    /**
     * Points from the last sunk hole, already doubled when it was the bonus hole.
     */
    public int firedPoint = 0;
    /**
     * Running score, doubling included; the medal thresholds in phases 0 and 8 test it.
     */
    public int totalCompletePoints = 0;
    /**
     * Hole whose points are doubled, drawn anew in phase 0 as 0 to 8; the values 7 and 8 match
     * none of the seven holes, so that ball has no marked hole and no doubling.
     */
    public int bonusHole;
    /**
     * Balls left, counting the one in play; starts at 9 and drops by one for each sunk ball, while
     * a bonus sink adds one back so the count stays. Reaching 0 ends the game at the next phase 0
     * or 8.
     */
    public int availableBalls = 9;
    /**
     * Positions of the idle balls drawn beside the lane; slots 0 to 4 are hidden at (-20, -20)
     * before the first ball and then rolled in by placeIdleBall.
     */
    public int[] availX;
    public int[] availY;
    /**
     * Countdown of the opening roll-in: 4 idle balls still to place, 0 when done. checkHoleHit
     * sets it to -1 on each sink, so the roll-in does not run again until reset.
     */
    public int executedBalls = 4;
    /**
     * Hole sunk last; paint reads it in phase 7 for the caption and the score sprite.
     */
    public int hitHole = 0;
    /**
     * Per-tick step on board paths in updateBall; in phase 1 it also counts 0 to 6 to animate the
     * ball counter, and phase 2 sets it to 3.
     */
    public int speed = 0;
    /**
     * Sink counts by value: index 0 for the 100-point holes 0 and 2, then the 50, 40, 30, 20 and
     * 10 values of holes 1, 3, 4, 5 and 6; copied to the midlet at the end of the game.
     */
    public int[] pointArray = new int[]{0, 0, 0, 0, 0, 0};
    /**
     * Sum of the extra points from bonus sinks, each equal to the undoubled hole value, so the
     * results rows plus this sum make up the total.
     */
    public int earnedBonus = 0;
    /**
     * -1 failed, 0 bronze (450 to 649), 1 silver (650 to 899), 2 gold (900 and up); set once the
     * balls run out.
     */
    public int completeLevelOption = -1;
    /**
     * Last distance from the ball to the left or right rail; 100 means not near, and each bounce,
     * jump or new ball sets it back to 100.
     */
    public int xLeftBounce = 100;
    public int xRightBounce = 100;
    /**
     * Aim arrow state saved on firing, so phase 3 keeps drawing the arrow as it was aimed while
     * angle changes on bounces.
     */
    public int oldAngle;
    public int oldBoxNumber;
    public int oldXArrowPos;
    public int oldYArrowPos;
    /**
     * Nearest rail point, which segmentDistance writes as a side effect; bounces restart the roll
     * 5 px away from it.
     */
    public static int railX = 0;
    public static int railY = 0;
    /**
     * Each rail can bounce a roll once; phase 0 and the start of the jump clear both flags.
     */
    public boolean leftRailBounced = false;
    public boolean rightRailBounced = false;
    /**
     * True until the first power phase; while it is set, the counter animation shows the ball
     * number counting up from 5 towards 9.
     */
    public boolean fillUpBall = true;
    /**
     * Set by a bounce that added an extra tilt; the jump length is then recomputed from the
     * remaining speed.
     */
    public boolean steepBounce = false;
    /**
     * -1 makes phase 6 call decideShot each tick; decideShot sets 0 once it has picked a route,
     * and firing sets -1 again.
     */
    public byte shotRoute = -1;
    /**
     * Reused by updateBall: in shotState 1 it is the column 0 to 3; on circles and falls it is the
     * direction, 0 for falling angles and 1 for rising ones. Phase 0 sets -1.
     */
    public byte aimState = -1;
    /**
     * Tick counter for the roll-in of each idle ball, advanced by 2 and reset to 0 when a ball is
     * placed.
     */
    public byte powerAniSrc = 0;
    /**
     * -1 shows the goal panel, -2 the awards panel, -3 runs a countdown in update, and 0 is normal
     * play; phase 1 does nothing and pausing is refused while it is negative.
     */
    public byte dialogState = -1;
    /**
     * Route state of updateBall: 0 move down to y 52, 1 slide to a column, 2 arc around an upper
     * centre, 6 fall to the outer ring, 4 run along the outer ring, 7 drop to the inner ring, 5
     * run along the inner ring.
     */
    public byte shotState = -1;
    // sine table for 0..90 degrees, scaled by 1 << 14
    public final short[] sineval = new short[]{0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563, 2845, 3126, 3406, 3686, 3964, 4240, 4516, 4790, 5063, 5334, 5604, 5872, 6138, 6402, 6664, 6924, 7182, 7438, 7692, 7943, 8192, 8438, 8682, 8923, 9162, 9397, 9630, 9860, 10087, 10311, 10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982, 12176, 12365, 12551, 12733, 12911, 13085, 13255, 13421, 13583, 13741, 13894, 14044, 14189, 14330, 14466, 14598, 14726, 14849, 14968, 15082, 15191, 15296, 15396, 15491, 15582, 15668, 15749, 15826, 15897, 15964, 16026, 16083, 16135, 16182, 16225, 16262, 16294, 16322, 16344, 16362, 16374, 16382, 16384};

    // tangent table for 0..45 degrees, scaled by 1 << 10
    public final short[] angleval = new short[]{0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236, 255, 274, 294, 313, 333, 353, 373, 393, 414, 435, 456, 477, 499, 522, 544, 568, 591, 615, 640, 665, 691, 717, 744, 772, 800, 829, 859, 890, 922, 955, 989, 1024};

    /**
     * Only prepares the game: gameState 8 with loadStartTime -1 makes the first update call
     * loadImages, and the arrow starts at (140, 473) with angle 0 until reset sets 315.
     */
    public SkeeBallGame(CarnivalPackMidlet midlet) {
        this.midlet = midlet;
        this.soundPlayer = new SoundPlayer(this);
        this.random = new Random();
        this.availX = new int[10];
        this.availY = new int[10];
        loadStartTime = -1;
        this.angle = 0;
        this.xArrowPos = 140;
        this.yArrowPos = 473;
        gameState = 8;
    }

    /**
     * Starts a new game. The sound player is rebuilt if release() freed it. Angle 315 gives
     * arrow frame 9, and phase 0 runs at once to set up the first ball.
     */
    public final void reset() {
        if (this.soundPlayer == null) {
            this.soundPlayer = new SoundPlayer(this);
        }
        this.curtentBoxNumber = 9;
        // Slot 0 and the ball get starting positions here; phase 0, run below, moves the ball to
        // (180, 610) again and hides the idle slots for the roll-in.
        this.availX[0] = 198;
        this.availY[0] = 214;
        this.ballX = 178;
        this.ballY = 615;
        this.availableBalls = 9;
        this.fillUpBall = true;
        this.firedPoint = 0;
        this.totalCompletePoints = 0;
        for (int i = 0; i < 6; ++i) {
            this.pointArray[i] = 0;
        }
        this.earnedBonus = 0;
        this.dialogState = -1;
        this.completeLevelOption = -1;
        this.executedBalls = 4;
        gameState = 9;
        this.angle = 315;
        this.updateHoleIndex();
        phase = 0;
        // Running phase 0 now rather than on the next tick leaves phase 1 set before gameState 9
        // is first painted.
        this.updateState();
    }

    private void loadImages() {
        // The start time is stored before loading, so a failed load still ends the loading screen
        // after 250 ms; an exception leaves the later images null and only prints the trace.
        loadStartTime = System.currentTimeMillis();
        try {
            this.powerBar = Image.createImage("/res/skeeBallImg/power-bar.png");
            this.power = Image.createImage("/res/skeeBallImg/power.png");
            this.bg = Image.createImage("/res/skeeBallImg/bg.png");
            this.ball = Image.createImage("/res/skeeBallImg/ball.png");
            Image.createImage("/res/skeeBallImg/ballAnim.png");
            this.innerCircle = Image.createImage("/res/skeeBallImg/innerCircle.png");
            this.outerCircular = Image.createImage("/res/skeeBallImg/outerCircular.png");
            this._51 = Image.createImage("/res/skeeBallImg/51.png");
            this.num = new Image[4];
            this.num[0] = Image.createImage("/res/skeeBallImg/1.png");
            this.num[1] = Image.createImage("/res/skeeBallImg/2.png");
            this.num[2] = Image.createImage("/res/skeeBallImg/3.png");
            this.num[3] = Image.createImage("/res/skeeBallImg/4.png");
            this.cool = Image.createImage("/res/skeeBallImg/cool.png");
            this.superImg = Image.createImage("/res/skeeBallImg/super.png");
            this.great = Image.createImage("/res/skeeBallImg/great.png");
            this.awsome = Image.createImage("/res/skeeBallImg/awsome.png");
            this.shadow = Image.createImage("/res/skeeBallImg/shadow.png");
            this.background = Image.createImage("/res/skeeBallImg/background.png");
            this.points = Image.createImage("/res/skeeBallImg/points.png");
            this.arrowLeft = Image.createImage("/res/skeeBallImg/arrowLeft.png");
            this.arrowRight = Image.createImage("/res/skeeBallImg/arrowRight.png");
            this.holeMark = Image.createImage("/res/skeeBallImg/holeMark.png");
            this.scoreImg = new Image[7];
            this.scoreImg[0] = Image.createImage("/res/skeeBallImg/score10.png");
            this.scoreImg[1] = Image.createImage("/res/skeeBallImg/score20.png");
            this.scoreImg[2] = Image.createImage("/res/skeeBallImg/score30.png");
            this.scoreImg[3] = Image.createImage("/res/skeeBallImg/score40.png");
            this.scoreImg[4] = Image.createImage("/res/skeeBallImg/score50.png");
            this.scoreImg[5] = Image.createImage("/res/skeeBallImg/score100.png");
            this.scoreImg[6] = Image.createImage("/res/skeeBallImg/scorex2.png");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops the images and stops and frees the sound. reset rebuilds the sound player, but the
     * images come back only through loadImages, which update calls only while loadStartTime is
     * negative.
     */
    public final void release() {
        this.powerBar = null;
        this.power = null;
        this.bg = null;
        this.ball = null;
        this.innerCircle = null;
        this.outerCircular = null;
        this._51 = null;
        this.num = null;
        this.cool = null;
        this.awsome = null;
        this.superImg = null;
        this.great = null;
        this.shadow = null;
        this.background = null;
        this.points = null;
        this.arrowRight = null;
        this.arrowLeft = null;
        this.holeMark = null;
        this.scoreImg = null;
        if (this.soundPlayer != null) {
            this.soundPlayer.stop();
            this.soundPlayer.release();
        }
        this.soundPlayer = null;
    }

    // swings the aim angle back and forth between 225 and 315 degrees
    private void swingAim() {
        // Example: curtAngle 90, left by phase 0, becomes 95 and folds to 180 - 95 = 85, giving
        // angle 310; 175 gives 230, and 180, wrapped to 0, gives 225. A full swing from 315 down
        // to 225 and back takes 36 ticks.
        this.curtAngle += 5;
        this.curtAngle %= 180;
        this.angle = 225 + (this.curtAngle > 90 ? 180 - this.curtAngle : this.curtAngle);
    }

    /**
     * Picks the board route for a ball rolling in phase 6 from its height ballY and its distance
     * side from the ring centre (180, 232).
     */
    private void decideShot() {
        if (phase == 9 || phase == 50) {
            return;
        }
        // pointAngle gives the direction from the centre to the ball, and rayDistance measures the
        // offset along that direction, so side is the ball's distance from (180, 232).
        int xAngle = this.pointAngle(180, 232, this.ballX, this.ballY);
        int side = this.rayDistance(180, 232, this.ballX, this.ballY, xAngle);
        if (this.ballY >= 52) {
            // Far out, with side 120 or more above y 338, or side past 104 between y 268 and 338,
            // the ball falls straight down to the outer ring; whether x is left of 180 sets the
            // direction it later runs along that ring.
            if (side >= 120 && this.ballY < 338 || side > 104 && this.ballY >= 268 && this.ballY < 338) {
                this.aimState = this.ballX < 180 ? (byte) 0 : (byte) 1;
                this.shotState = 6;
            } else {
                // Only side 100 to 120 above y 268 reaches the circle below. Closer balls above y
                // 310 drop to the inner ring, and any other case leaves shotRoute at -1 so the
                // choice is made again on the next tick.
                if (side >= 120 || side <= 100 || this.ballY >= 268) {
                    if (side <= 104 && this.ballY < 310) {
                        this.shotState = 7;
                        this.shotRoute = 0;
                    }
                    return;
                }
                // Both sides join the circle of radius 120 at the ball's current angle; aimState 0
                // runs it with falling angles and 1 with rising ones.
                if (this.ballX < 180) {
                    this.angle = this.curtAngle = this.pointAngle(180, 232, this.ballX, this.ballY);
                    this.shotRoute = 0;
                    this.currentAngleX = 180;
                    this.currentAngleY = 232;
                    this.radius = 120;
                    this.aimState = 0;
                } else {
                    this.angle = this.curtAngle = this.pointAngle(180, 232, this.ballX, this.ballY);
                    this.shotRoute = 0;
                    this.currentAngleX = 180;
                    this.currentAngleY = 232;
                    this.radius = 120;
                    this.aimState = 1;
                }
                this.shotState = 2;
            }
        } else {
            // Above y 52 the ball first moves down to the top row (shotState 0).
            this.shotRoute = 0;
            this.shotState = 0;
        }
    }

    /**
     * Moves the ball one tick along the route in shotState and switches state at each hand-off
     * point, storing centre, radius and start angle for circular legs. A circle position is the
     * centre plus radius times cos or sin shifted right by 14; for example, radius 120 at angle
     * 180 puts the ball at x 180 - 120 = 60. x is clamped after every step.
     */
    private void updateBall() {
        if (phase == 9 || phase == 50) {
            return;
        }
        switch (this.shotState) {
            case 0: {
                this.speed = 8;
                // The ball moves down 8 px per tick until y passes 52; then x picks one of four
                // columns: below 125, 125 to 178, 179 to 231, or 232 and up.
                if (this.ballY <= 52) {
                    this.ballY += this.speed;
                    break;
                }
                if (this.ballX < 125) {
                    this.aimState = 0;
                } else if (this.ballX >= 125 && this.ballX < 179) {
                    this.aimState = 1;
                } else if (this.ballX >= 179 && this.ballX < 232) {
                    this.aimState = 2;
                } else if (this.ballX >= 232) {
                    this.aimState = 3;
                }
                this.shotState = 1;
                break;
            }
            case 1: {
                switch (this.aimState) {
                    case 0: {
                        this.speed = 7;
                        // Column 0: move right 2 px per tick at y 52 until x reaches 123, then
                        // snap x to 125 and descend 7 px per tick. Once y is 140 or more, the ball
                        // joins the radius 90 circle around (136, 232) with falling angles.
                        this.ballX = this.ballX > 123 ? 125 : this.ballX + 2;
                        this.ballY = this.ballX < 123 ? 52 : (this.ballY < 140 ? this.ballY + this.speed : 140);
                        if (this.ballY < 140) break;
                        this.angle = this.curtAngle = this.pointAngle(136, 232, this.ballX, this.ballY);
                        this.currentAngleX = 136;
                        this.currentAngleY = 232;
                        this.radius = 90;
                        this.aimState = 0;
                        this.shotState = 2;
                        break;
                    }
                    case 1: {
                        this.speed = 7;
                        // Column 1: slide left 4 px per tick while x is in 125 to 179, then fix x
                        // at 123 and descend, joining the same radius 90 circle.
                        this.ballX = this.ballX >= 125 && this.ballX < 180 ? this.ballX - 4 : 123;
                        this.ballY = this.ballX >= 125 && this.ballX < 180 ? 52 : (this.ballY < 140 ? this.ballY + this.speed : 140);
                        if (this.ballY < 140) break;
                        this.angle = this.curtAngle = this.pointAngle(136, 232, this.ballX, this.ballY);
                        this.currentAngleX = 136;
                        this.currentAngleY = 232;
                        this.radius = 90;
                        this.aimState = 0;
                        this.shotState = 2;
                        break;
                    }
                    case 2: {
                        this.speed = 7;
                        // Columns 2 and 3 meet at x 233 or 230, descend the same way and join the
                        // radius 70 circle around (239, 232), run with rising angles (aimState 1).
                        this.ballX = this.ballX >= 180 && this.ballX < 232 ? this.ballX + 2 : 233;
                        this.ballY = this.ballX >= 180 && this.ballX < 232 ? 52 : (this.ballY < 140 ? this.ballY + this.speed : 140);
                        if (this.ballY < 140) break;
                        this.angle = this.curtAngle = this.pointAngle(239, 232, this.ballX, this.ballY);
                        this.currentAngleX = 239;
                        this.currentAngleY = 232;
                        this.radius = 70;
                        this.aimState = 1;
                        this.shotState = 2;
                        break;
                    }
                    case 3: {
                        this.speed = 7;
                        this.ballX = this.ballX > 234 ? this.ballX - 2 : 230;
                        this.ballY = this.ballX > 234 ? 52 : (this.ballY < 140 ? this.ballY + this.speed : 140);
                        if (this.ballY < 140) break;
                        this.angle = this.curtAngle = this.pointAngle(239, 232, this.ballX, this.ballY);
                        this.currentAngleX = 239;
                        this.currentAngleY = 232;
                        this.radius = 70;
                        this.aimState = 1;
                        this.shotState = 2;
                        break;
                    }
                }
                break;
            }
            case 2: {
                this.speed = 7;
                // Speed is 8 on even frames and 7 on odd ones, in degrees per tick along the
                // circle.
                if (animFrame % 2 == 0) {
                    ++this.speed;
                }
                this.speed = this.speed >= 8 ? 8 : this.speed;
                switch (this.aimState) {
                    case 0: {
                        this.angle = this.curtAngle;
                        this.ballX = this.currentAngleX + (this.radius * this.cos(this.angle) >> 14);
                        this.ballY = this.currentAngleY + (this.radius * this.sin(this.angle) >> 14);
                        this.curtAngle -= this.speed;
                        this.curtAngle = this.curtAngle % 360;
                        // The falling-angle circle ends once angle is 180 or less, its leftmost
                        // point, where the ball drops straight down (shotState 6).
                        if (this.angle > 180) break;
                        this.aimState = 0;
                        this.shotState = 6;
                        break;
                    }
                    case 1: {
                        this.angle = this.curtAngle;
                        this.ballX = this.currentAngleX + (this.radius * this.cos(this.angle) >> 14);
                        this.ballY = this.currentAngleY + (this.radius * this.sin(this.angle) >> 14);
                        this.curtAngle += this.speed;
                        // The rising-angle circle ends at 356 degrees or once y passes 272, and
                        // the ball then drops straight down.
                        if (this.angle >= 356 || this.ballY > 272) {
                            this.aimState = 1;
                            this.shotState = 6;
                        }
                    }
                }
                break;
            }
            case 4: {
                // Speed grows to at most 12, but the ring position moves a fixed 4 degrees per
                // tick. Reaching angle 90, the point (180, 398) at the bottom of the ring, sinks
                // the ball in hole 6 at (180, 395).
                if (animFrame % 2 == 0) {
                    ++this.speed;
                }
                this.speed = this.speed >= 12 ? 12 : this.speed;
                if (this.aimState == 0) {
                    this.curtAngle -= 4;
                } else if (this.aimState == 1) {
                    this.curtAngle += 4;
                } else {
                    break;
                }
                this.curtAngle = this.curtAngle % 360;
                this.angle = this.curtAngle;
                this.ballX = this.currValX = this.currentAngleX + (this.radius * this.cos(this.angle) >> 14);
                this.ballY = this.currValY = this.currentAngleY + (this.radius * this.sin(this.angle) >> 14);
                this.checkHoleHit();
                break;
            }
            case 5: {
                // Inner ring of radius 89 around (179, 234) at 8 degrees per tick, heading down on
                // whichever side the ball is: left of x 180 the angle falls and right of it the
                // angle rises. At angle 90 the ball is at (179, 323), 9 px from hole 5, which
                // sinks it.
                this.speed = 8;
                this.angle = this.curtAngle;
                this.ballX = this.currValX = this.currentAngleX + (this.radius * this.cos(this.angle) >> 14);
                this.ballY = this.currValY = this.currentAngleY + (this.radius * this.sin(this.angle) >> 14);
                this.curtAngle = this.ballX < 180 ? this.curtAngle - this.speed : this.curtAngle + this.speed;
                this.curtAngle = this.curtAngle % 360;
                this.checkHoleHit();
                break;
            }
            case 6: {
                // Straight fall with speed growing on even frames to at most 12; at y 335 the ball
                // joins the outer ring of radius 166 around (180, 232) and keeps aimState as its
                // direction.
                if (animFrame % 2 == 0) {
                    ++this.speed;
                }
                this.speed = this.speed >= 12 ? 12 : this.speed;
                switch (this.aimState) {
                    case 0: {
                        this.ballY += this.speed;
                        if (this.ballY < 335) break;
                        this.angle = this.curtAngle = this.pointAngle(180, 232, this.ballX, this.ballY);
                        this.currentAngleX = 180;
                        this.currentAngleY = 232;
                        this.radius = 166;
                        this.aimState = 0;
                        this.shotState = 4;
                        break;
                    }
                    case 1: {
                        this.ballY += this.speed;
                        if (this.ballY < 335) break;
                        this.angle = this.curtAngle = this.pointAngle(180, 232, this.ballX, this.ballY);
                        this.currentAngleX = 180;
                        this.currentAngleY = 232;
                        this.radius = 166;
                        this.aimState = 1;
                        this.shotState = 4;
                    }
                }
                break;
            }
            case 7: {
                this.speed = 7;
                // Balls between the middle columns are pushed out to x 125 or 230 before dropping.
                if (this.ballX >= 125 && this.ballX < 180) {
                    this.ballX = 125;
                } else if (this.ballX >= 180 && this.ballX < 230) {
                    this.ballX = 230;
                }
                int deg = this.pointAngle(179, 234, this.ballX, this.ballY);
                int side = this.rayDistance(179, 234, this.ballX, this.ballY, deg);
                // onArc joins the radius 89 inner ring. Until then the ball falls 7 px per tick,
                // and side, measured before the move, can also end the fall.
                boolean onArc = this.ballY >= 285 && side >= 90;
                if (!onArc) {
                    this.ballY += this.speed;
                    onArc = this.ballY >= 275 || side > 90;
                }
                if (onArc) {
                    this.angle = this.curtAngle = this.pointAngle(179, 234, this.ballX, this.ballY);
                    this.currentAngleX = 179;
                    this.currentAngleY = 234;
                    this.radius = 89;
                    this.shotState = 5;
                }
                this.checkHoleHit();
                break;
            }
        }
        // Every route step keeps x between 35 and 312.
        if (this.ballX < 35) {
            this.ballX = 35;
        } else if (this.ballX > 312) {
            this.ballX = 312;
        }
    }

    /**
     * One game tick: advances the screen given by gameState, then applies the pending key, so a
     * key acts on the state that was just updated. An exception prints its trace and skips
     * handleKey, which leaves the key pending for the next tick.
     */
    public final void update() {
        try {
            switch (gameState) {
                case 8: {
                    // The first tick loads everything; later ticks wait until 250 ms have passed
                    // since the load began, then reset starts the game. The wait counts from the
                    // start of the load, so a slow load can end it on the very next tick.
                    if (loadStartTime < 0) {
                        this.loadImages();
                    }
                    elapsedTime = System.currentTimeMillis() - loadStartTime;
                    if (elapsedTime > 250) {
                        this.reset();
                    }
                    break;
                }
                case 9: {
                    // While a dialog is up (-1 or -2) the timer cycles 0 to 14 for the blinking
                    // prompt and updateState still runs, though phase 1 waits.
                    if (this.dialogState != -1 && this.dialogState != -2) {
                        if (this.dialogState == -3) {
                            // Countdown -3: timer climbs 1 per tick up to 11, then 1 every third
                            // tick, and past 35 play resumes with dialogState 0. Starting from 0
                            // this takes 11 + 25 * 3 = 86 ticks.
                            if (timer > 10) {
                                ++this.delayCounter;
                                this.delayCounter %= 3;
                                if (this.delayCounter == 0) {
                                    ++timer;
                                }
                            } else {
                                ++timer;
                            }
                            if (timer > 35) {
                                timer = 0;
                                this.dialogState = 0;
                                this.delayCounter = 0;
                            }
                            break;
                        }
                        this.updateState();
                        break;
                    }
                    ++timer;
                    timer %= 15;
                    this.updateState();
                    break;
                }
                case 10:
                case 12: {
                    // In the pause menu timer is the selected row, so it only cycles while
                    // dialogState is -1 or -2, as with the awards panel.
                    if (this.dialogState != -1 && this.dialogState != -2) break;
                    ++timer;
                    timer %= 15;
                    break;
                }
                case 13: {
                    // The message screen holds timer at 11 and moves on to the results after 41
                    // ticks, when delayCounter passes 40.
                    ++timer;
                    if (timer > 10) {
                        timer = 11;
                    }
                    if (++this.delayCounter > 40) {
                        this.delayCounter = 0;
                        timer = 0;
                        gameState = 12;
                    }
                    break;
                }
            }
            this.handleKey();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the aim angle to an arrow frame in 5 degree bands: 225 to 230 is frame 8, the frames
     * fall to 0 at 265 to 270 and rise to 9 at 310 to 315; for example, angle 250 gives frame 4.
     * Angles outside 225 to 315, which the 3 degree key steps can reach, leave the frame as it
     * was.
     */
    private void updateHoleIndex() {
        if (this.angle >= 225 && this.angle <= 230) {
            this.curtentBoxNumber = 8;
            return;
        }
        if (this.angle > 230 && this.angle <= 235) {
            this.curtentBoxNumber = 7;
            return;
        }
        if (this.angle > 235 && this.angle <= 240) {
            this.curtentBoxNumber = 6;
            return;
        }
        if (this.angle > 240 && this.angle <= 245) {
            this.curtentBoxNumber = 5;
            return;
        }
        if (this.angle > 245 && this.angle <= 250) {
            this.curtentBoxNumber = 4;
            return;
        }
        if (this.angle > 250 && this.angle <= 255) {
            this.curtentBoxNumber = 3;
            return;
        }
        if (this.angle > 255 && this.angle <= 260) {
            this.curtentBoxNumber = 2;
            return;
        }
        if (this.angle > 260 && this.angle <= 265) {
            this.curtentBoxNumber = 1;
            // Only the two bands next to 265 move the arrow, so xArrowPos keeps the value set when
            // the aim last crossed the middle; paint switches between the right and left arrow
            // strips at 265 as well.
            this.xArrowPos = 96;
            this.yArrowPos = 473;
            return;
        }
        if (this.angle > 265 && this.angle <= 270) {
            this.curtentBoxNumber = 0;
            this.xArrowPos = 140;
            this.yArrowPos = 473;
            return;
        }
        if (this.angle > 270 && this.angle <= 275) {
            this.curtentBoxNumber = 1;
            return;
        }
        if (this.angle > 275 && this.angle <= 280) {
            this.curtentBoxNumber = 2;
            return;
        }
        if (this.angle > 280 && this.angle <= 285) {
            this.curtentBoxNumber = 3;
            return;
        }
        if (this.angle > 285 && this.angle <= 290) {
            this.curtentBoxNumber = 4;
            return;
        }
        if (this.angle > 290 && this.angle <= 295) {
            this.curtentBoxNumber = 5;
            return;
        }
        if (this.angle > 295 && this.angle <= 300) {
            this.curtentBoxNumber = 6;
            return;
        }
        if (this.angle > 300 && this.angle <= 305) {
            this.curtentBoxNumber = 7;
            return;
        }
        if (this.angle > 305 && this.angle <= 310) {
            this.curtentBoxNumber = 8;
            return;
        }
        if (this.angle <= 310 || this.angle > 315) return;
        this.curtentBoxNumber = 9;
    }

    /**
     * Advances the current phase by one tick. Phase changes are made here, in handleKey and in
     * checkHoleHit; phase 7 and reset call this again at once so that phase 0 runs in the same
     * tick.
     */
    private void updateState() {
        // animFrame advances here only in normal play, not during the sink animation, which steps
        // it by 2 itself.
        if (phase != 7 && this.dialogState == 0) {
            ++animFrame;
            animFrame %= 15;
        }
        switch (phase) {
            case 0: {
                animFrame = 0;
                this.aimState = -1;
                this.ballX = 180;
                this.ballY = 610;
                this.currentAngleX = this.ballX;
                this.currentAngleY = this.ballY;
                this.speed = 0;
                this.totalAngle = 0;
                this.step = 0;
                this.xRightBounce = 100;
                this.xLeftBounce = 100;
                railY = 0;
                railX = 0;
                // With step 0 the ball and its shadow sit at the origin (180, 610).
                this.ballX = this.currValX = this.currentAngleX + (this.step * this.cos(this.angle) >> 14);
                this.ballY = this.currValY = this.currentAngleY + (this.step * this.sin(this.angle) >> 14);
                this.powerLevel = 4;
                this.leftRailBounced = false;
                this.rightRailBounced = false;
                this.steepBounce = false;
                animFrame = 0;
                // curtAngle ends at 90, so the next swingAim call moves on from angle 315 to 310.
                this.curtAngle = 270;
                this.curtAngle %= 180;
                this.angle = 225 + (this.curtAngle > 90 ? 180 - this.curtAngle : this.curtAngle);
                this.anglePow = 0;
                this.angle = 315;
                this.curtentBoxNumber = 9;
                this.xArrowPos = 140;
                this.yArrowPos = 473;
                phase = 1;
                // With no balls left the game ends here. The score picks a medal, the results go
                // to the midlet, a passed level raises gameUnlocked to at least 3, and gameState
                // 13 shows the message. Phase 8 repeats the same block.
                if (this.availableBalls <= 0) {
                    if (this.totalCompletePoints >= 450 && this.totalCompletePoints < 650) {
                        this.completeLevelOption = 0;
                    } else if (this.totalCompletePoints >= 650 && this.totalCompletePoints < 900) {
                        this.completeLevelOption = 1;
                    } else if (this.totalCompletePoints >= 900) {
                        this.completeLevelOption = 2;
                    }
                    for (int i = 0; i < 6; ++i) {
                        this.midlet.skee_HoleScores[i] = this.pointArray[i];
                    }
                    this.midlet.skee_BonusScore = this.earnedBonus;
                    this.midlet.skee_TotalScore = this.totalCompletePoints;
                    this.midlet.setGameStatitics(2);
                    if (this.completeLevelOption >= 0) {
                        if (this.midlet.gameUnlocked <= 3) {
                            this.midlet.gameUnlocked = 3;
                        }
                        this.midlet.setGameStatitics(0);
                    }
                    gameState = 13;
                }
                // A new bonus hole is drawn for every ball, including after the last one.
                this.bonusHole = Math.abs(this.random.nextInt()) % 9;
                // Only before the first ball, while the roll-in is pending, are the idle slots
                // moved to (-20, -20), so balls not yet placed are drawn out of view.
                if (this.availableBalls < 9 || this.executedBalls <= 0) break;
                for (int i = 0; i < 5; ++i) {
                    this.availX[i] = -20;
                    this.availY[i] = -20;
                }
                break;
            }
            case 1: {
                // Nothing moves while a dialog is up.
                if (this.dialogState < 0) break;
                if (this.executedBalls <= 0) {
                    this.swingAim();
                }
                // Opening roll-in: placeIdleBall slides each of the four idle balls out in turn.
                // When powerAniSrc reaches executedBalls * 15 - 10 (50 for the first ball, 5 for
                // the last), the next ball starts.
                if (this.availableBalls >= 9 && this.executedBalls > 0) {
                    if (this.powerAniSrc >= 0) {
                        this.placeIdleBall(4 - this.executedBalls);
                    }
                    if (this.powerAniSrc >= this.executedBalls * 15 - 10 && this.executedBalls > 0) {
                        --this.executedBalls;
                        this.powerAniSrc = 0;
                        this.step = 0;
                    }
                    this.powerAniSrc += 2;
                }
                // Once the roll-in ends, speed counts 0 to 6, one step every fourth frame, driving
                // the counter that paint shows while fillUpBall is set.
                if (animFrame % 4 == 0 && this.speed < 6 && this.executedBalls <= 0) {
                    ++this.speed;
                }
                this.updateHoleIndex();
                break;
            }
            case 2: {
                // anglePow climbs in steps of 4 and wraps at 120, so the power shown rises to 60
                // and falls back over 30 ticks per cycle.
                this.anglePow += 4;
                this.anglePow %= 120;
                this.fillUpBall = false;
                this.speed = 3;
                break;
            }
            case 3: {
                // Rolling: with angle 270, start (180, 610) and totalAngle 25, the ball goes up 25
                // px per tick, since cos 270 is 0 and sin 270 is -16384. After 16 ticks, step 400
                // puts y at 210, below 230, and the jump starts.
                this.step += this.totalAngle;
                this.step = this.step > this.maxStep ? this.maxStep : this.step;
                this.ballX = this.currValX = this.currentAngleX + (this.step * this.cos(this.angle) >> 14);
                this.ballY = this.currValY = this.currentAngleY + (this.step * this.sin(this.angle) >> 14);
                // For example, y 210 gives powerLevel 4 and y 199 gives 3.
                this.powerLevel = this.ballY / 50;
                if (this.powerLevel > 4) {
                    this.powerLevel = 4;
                }
                // The side rails run from (96, 212) to (0, 434) and from (266, 212) to (360, 434).
                // segmentDistance also leaves the nearest rail point in railX, railY for the
                // bounce below.
                if (this.ballX < 102 && this.ballY > 210) {
                    this.xLeftBounce = segmentDistance(96, 212, 0, 434, this.ballX, this.ballY);
                } else if (this.ballX > 260 && this.ballY > 210) {
                    this.xRightBounce = segmentDistance(266, 212, 360, 434, this.ballX, this.ballY);
                }
                // Left bounce: within 6 px of the rail the direction is mirrored. 540 - a equals
                // 180 - a mod 360, so 300 becomes 240. The small extra offsets tilt the result and
                // mark steepBounce. The roll restarts 5 px off the rail with step 0, and speed
                // above 5 loses a quarter, so 24 becomes 18. leftRailBounced allows one left
                // bounce per roll.
                if (!this.leftRailBounced && this.ballX < 95 && this.ballY > 182 && (this.xLeftBounce <= 6 || this.xLeftBounce >= 5 && !this.rightRailBounced && this.ballX < railX && this.ballY < railY)) {
                    if (this.angle > 180) {
                        if (this.angle <= 234) {
                            this.angle = 530 - this.angle - 8;
                            this.steepBounce = true;
                        } else {
                            this.angle = 540 - this.angle - 4;
                        }
                    } else {
                        int n;
                        if (this.angle >= 303 && this.anglePow < 8) {
                            this.angle = 303;
                            this.steepBounce = true;
                            n = 540;
                        } else {
                            n = 180;
                        }
                        this.angle = n - this.angle;
                    }
                    this.currentAngleX = railX + 5;
                    this.currentAngleY = railY + 5;
                    this.step = 0;
                    this.xLeftBounce = 100;
                    this.leftRailBounced = true;
                    if (this.totalAngle > 5) {
                        this.totalAngle -= this.totalAngle >> 2;
                    }
                } else if (!this.rightRailBounced && (this.xRightBounce <= 6 || !this.leftRailBounced && this.xRightBounce >= 5 && this.ballX >= railX && this.ballY <= railY && this.ballX > 242)) {
                    // Right bounce: angles under 90 become 180 - angle. Others are mirrored as 540
                    // - angle plus a tilt that grows with steepness: 300 becomes 242, and 315
                    // becomes 243 with steepBounce set. 310 to 312 add 15, exactly 309 adds 12,
                    // 306 to 308 add 10, and 303 to 305 add 8.
                    if (this.angle < 90) {
                        this.angle = 180 - this.angle;
                    } else if (this.angle > 312) {
                        this.angle = 540 - this.angle + 18;
                        this.steepBounce = true;
                    } else if (this.angle > 309) {
                        this.angle = 540 - this.angle + 15;
                        this.steepBounce = true;
                    } else if (this.angle >= 309) {
                        this.angle = 540 - this.angle + 12;
                        this.steepBounce = true;
                    } else if (this.angle >= 306) {
                        this.angle = 540 - this.angle + 10;
                        this.steepBounce = true;
                    } else if (this.angle >= 303) {
                        this.angle = 540 - this.angle + 8;
                        this.steepBounce = true;
                    } else {
                        this.angle = 540 - this.angle + 2;
                    }
                    // The roll restarts 5 px left of and 5 px below the contact point, with its
                    // speed cut as on the left.
                    this.currentAngleX = railX - 5;
                    this.currentAngleY = railY + 5;
                    this.step = 0;
                    this.xRightBounce = 100;
                    this.rightRailBounced = true;
                    if (this.totalAngle > 5) {
                        this.totalAngle -= this.totalAngle >> 2;
                    }
                }
                // Near the top corners the ball is turned inward from where it is: to 260 on the
                // right, to 280 on the left. As this is above y 230, the jump below begins in the
                // same tick with that angle.
                if (this.ballX <= 88 && this.ballY <= 178 || this.ballX >= 278 && this.ballY <= 178) {
                    this.angle = this.ballX >= 278 ? 260 : 280;
                    this.currentAngleX = this.ballX;
                    this.currentAngleY = this.ballY;
                    this.step = 0;
                    this.xRightBounce = 100;
                }
                // Past y 230 the lane ends. A bounced shot (steepBounce) gets a jump length from
                // its remaining speed, 300 + 8 * totalAngle; otherwise maxStep and arcHeight from
                // firing still stand. In the board view the jump starts at y 665, below the
                // 640-line screen.
                if (this.ballY < 230) {
                    animFrame = 0;
                    if (this.steepBounce) {
                        this.maxStep = 300 + this.totalAngle * 8;
                        this.arcHeight = this.maxStep >> 1;
                    }
                    phase = 5;
                    this.ballY = 665;
                    this.currentAngleX = this.ballX;
                    this.currentAngleY = this.ballY;
                    this.step = 0;
                    this.xRightBounce = 100;
                    this.xLeftBounce = 100;
                    railY = 0;
                    railX = 0;
                    this.ballX = this.currValX = this.currentAngleX + (this.step * this.cos(this.angle) >> 14);
                    this.ballY = this.currValY = this.currentAngleY + (this.step * this.sin(this.angle) >> 14);
                    this.powerLevel = 4;
                    this.leftRailBounced = false;
                    this.rightRailBounced = false;
                }
                break;
            }
            case 4: {
                // Waits until animFrame reaches 14, then starts the jump, recomputing its length
                // after a steep bounce as phase 3 does.
                if (animFrame < 14) break;
                if (this.steepBounce) {
                    this.maxStep = 300 + this.totalAngle * 8;
                    this.arcHeight = this.maxStep >> 1;
                }
                phase = 5;
                break;
            }
            case 5: {
                // Fired speeds are 15 to 30 and bounces only lower them, so the jump moves 40 px
                // per tick along angle from the take-off point.
                if (this.totalAngle < 40) {
                    this.totalAngle = 40;
                }
                this.step += this.totalAngle;
                this.step = this.step > this.maxStep ? this.maxStep : this.step;
                this.ballX = this.currValX = this.currentAngleX + (this.step * this.cos(this.angle) >> 14);
                this.ballY = this.currValY = this.currentAngleY + (this.step * this.sin(this.angle) >> 14);
                // vertical lift of the jump arc
                int factor = this.arcHeight * this.sin(180 + this.step * 180 / this.maxStep) >> 14;
                // sin of 180 to 360 is never positive, so factor moves the ball up, most at
                // mid-path. With maxStep 568, arcHeight 284 and angle 270, the jump takes 15
                // ticks, lifts the ball 284 px at step 284, and lands at y 665 - 568 = 97. maxStep
                // must not be 0, as it divides.
                this.ballY += factor;
                // powerLevel here uses the shadow's y, currValY / 20, held to 0 to 4.
                this.powerLevel = this.currValY / 20;
                if (this.powerLevel > 4) {
                    this.powerLevel = 4;
                }
                if (this.powerLevel <= 0) {
                    this.powerLevel = 0;
                }
                // On landing, checkHoleHit may sink the ball (phase 7) or start a hop (phase 9);
                // otherwise phase 50 hands over to the board roll.
                if (this.step >= this.maxStep) {
                    this.checkHoleHit();
                    if (phase == 5) {
                        phase = 50;
                    }
                }
                // During the jump x stays within 25 to 320, for ball and shadow together.
                if (this.ballX < 25) {
                    this.currValX = 25;
                    this.ballX = 25;
                    break;
                }
                if (this.ballX <= 320) break;
                this.currValX = 320;
                this.ballX = 320;
                break;
            }
            case 6: {
                // The board roll advances animFrame once more per tick, so together with the
                // increment above it moves by 2 in normal play.
                ++animFrame;
                animFrame %= 15;
                if (this.shotRoute == -1) {
                    this.decideShot();
                }
                this.updateBall();
                break;
            }
            case 7: {
                // Sink animation: starting from 10, set by checkHoleHit, it adds 2 per tick, and
                // at 98, after 44 ticks, phase 0 sets up the next ball.
                animFrame += 2;
                animFrame %= 100;
                if (animFrame < 98) break;
                phase = 0;
                this.updateState();
                break;
            }
            case 8: {
                // Like phase 4, this waits for animFrame 14, then resets the aim and checks for
                // the end of the game as phase 0 does, without moving the ball.
                ++animFrame;
                this.curtAngle = 270;
                this.curtAngle %= 180;
                this.angle = 225 + (this.curtAngle > 90 ? 180 - this.curtAngle : this.curtAngle);
                if (animFrame < 14) break;
                this.anglePow = 0;
                this.angle = 315;
                this.curtentBoxNumber = 9;
                this.xArrowPos = 140;
                this.yArrowPos = 473;
                phase = 1;
                if (this.availableBalls <= 0) {
                    if (this.totalCompletePoints >= 450 && this.totalCompletePoints < 650) {
                        this.completeLevelOption = 0;
                    } else if (this.totalCompletePoints >= 650 && this.totalCompletePoints < 900) {
                        this.completeLevelOption = 1;
                    } else if (this.totalCompletePoints >= 900) {
                        this.completeLevelOption = 2;
                    }
                    for (int i = 0; i < 6; ++i) {
                        this.midlet.skee_HoleScores[i] = this.pointArray[i];
                    }
                    this.midlet.skee_BonusScore = this.earnedBonus;
                    this.midlet.skee_TotalScore = this.totalCompletePoints;
                    this.midlet.setGameStatitics(2);
                    if (this.completeLevelOption >= 0) {
                        if (this.midlet.gameUnlocked <= 3) {
                            this.midlet.gameUnlocked = 3;
                        }
                        this.midlet.setGameStatitics(0);
                    }
                    gameState = 13;
                }
                break;
            }
            case 9: {
                // Hop: a short jump at 6 px per tick along the angle checkHoleHit chose. For
                // example, maxStep 50 and arcHeight 25 take 9 ticks and lift the ball 25 px around
                // step 25.
                this.step += 6;
                this.step = this.step > this.maxStep ? this.maxStep : this.step;
                this.ballX = this.currValX = this.currentAngleX + (this.step * this.cos(this.angle) >> 14);
                this.ballY = this.currValY = this.currentAngleY + (this.step * this.sin(this.angle) >> 14);
                int factor = this.arcHeight * this.sin(180 + this.step * 180 / this.maxStep) >> 14;
                this.ballY += factor;
                this.powerLevel = this.currValY / 20;
                if (this.powerLevel > 4) {
                    this.powerLevel = 4;
                }
                if (this.powerLevel <= 0) {
                    this.powerLevel = 0;
                }
                // phase is set to 50 before checkHoleHit, so a hop's landing can still sink the
                // ball but cannot start another hop.
                if (this.step >= this.maxStep) {
                    phase = 50;
                    this.checkHoleHit();
                }
                if (this.ballX < 25) {
                    this.currValX = 25;
                    this.ballX = 25;
                    break;
                }
                if (this.ballX <= 320) break;
                this.currValX = 320;
                this.ballX = 320;
                break;
            }
            case 50: {
                // One tick pause; the next updateState call enters phase 6.
                phase = 6;
            }
        }
    }

    /**
     * Slides idle ball ctr out along 60 degrees from (306, 215), 4 px per tick, stopping at
     * executedBalls * 24 - 19. For the first ball (executedBalls 4) the stop is step 77: x = 306 +
     * (77 * 8192 >> 14) = 344 and y = 215 + (77 * 14189 >> 14) = 281. The last ball stops at step
     * 5.
     */
    private void placeIdleBall(int ctr) {
        this.step += 4;
        this.step = this.step > this.executedBalls * 24 - 19 ? this.executedBalls * 24 - 19 : this.step;
        this.availX[ctr] = 306 + (this.step * this.cos(60) >> 14);
        this.availY[ctr] = 215 + (this.step * this.sin(60) >> 14);
    }

    /**
     * Tests the ball against every hole by direction and distance from the ball. A hole closer
     * than 20 px sinks the ball and scores it. Otherwise, only at the end of a jump (phase 5),
     * nearness to a hole's rim starts a short hop; outside the board band a landing hops off the
     * wall, and any other case only clamps x.
     */
    private void checkHoleHit() {
        // Holes are tested when x is within 49 to 312 or y is 255 or more; otherwise the ball is
        // at a side wall above the ring.
        if (this.ballX >= 49 && this.ballX <= 312 || this.ballY >= 255) {
            for (int hole = 0; hole < 7; ++hole) {
                int deg = this.pointAngle(this.ballX, this.ballY, this.holeX[hole], this.holeY[hole]);
                // side is the distance from the ball to this hole.
                int side = this.rayDistance(this.ballX, this.ballY, this.holeX[hole], this.holeY[hole], deg);
                if (side < 20) {
                    // Sink: the ball snaps into the hole and the phase 7 animation starts at frame
                    // 10.
                    phase = 7;
                    this.ballX = this.holeX[hole];
                    this.ballY = this.holeY[hole];
                    animFrame = 10;
                    this.hitHole = hole;
                    // Holes 0 and 2 score 100, hole 1 scores 50, and holes 3 to 6 score 40, 30, 20
                    // and 10; pointArray counts sinks by value, so holes 0 and 2 share index 0.
                    switch (hole) {
                        case 0:
                        case 2: {
                            this.firedPoint = 100;
                            ++this.pointArray[0];
                            break;
                        }
                        case 1: {
                            this.firedPoint = 50;
                            ++this.pointArray[1];
                            break;
                        }
                        case 3: {
                            this.firedPoint = 40;
                            ++this.pointArray[2];
                            break;
                        }
                        case 4: {
                            this.firedPoint = 30;
                            ++this.pointArray[3];
                            break;
                        }
                        case 5: {
                            this.firedPoint = 20;
                            ++this.pointArray[4];
                            break;
                        }
                        case 6: {
                            this.firedPoint = 10;
                            ++this.pointArray[5];
                        }
                    }
                    // the marked hole doubles its points
                    if (this.bonusHole == hole) {
                        this.earnedBonus += this.firedPoint;
                        this.firedPoint *= 2;
                        // The extra ball cancels the decrement below, so a bonus sink keeps the
                        // ball count. For example, bonus hole 1 adds 50 to earnedBonus and 100 to
                        // the total, and leaves availableBalls unchanged.
                        ++this.availableBalls;
                        this.executedBalls = -1;
                    }
                    this.totalCompletePoints += this.firedPoint;
                    --this.availableBalls;
                    // -1 ends the roll-in for the rest of the game.
                    this.executedBalls = -1;
                    this.soundPlayer.load("/res/menuImg/sound/skee-ball.wav", 1);
                    this.soundPlayer.setVolume(this.midlet.soundVolume);
                    this.soundPlayer.play();
                    // The sound is loaded and played at the midlet's volume on every sink. The
                    // loop then goes on through the remaining holes, but the miss branches below
                    // need phase 5 and are skipped now that phase is 7.
                    continue;
                }
                // Misses redirect the ball only at the end of a jump; once a hop sets phase 9,
                // later holes can no longer change it.
                if (phase != 5) continue;
                // Landing within 70 px of holes 0 to 4 bounces the ball off the rim with a 50 px
                // hop, 25 px high. Below the top row (y under 73) it goes at 270; elsewhere the
                // new angle reflects the old one, e.g. a rising 250 left of x 180 becomes 360 -
                // 250 = 110, heading down. Holes 3 and 4 use a fixed 240 on the left or 300 in the
                // middle band.
                if (hole < 5 && side < 70) {
                    int hopAngle;
                    phase = 9;
                    if (this.ballY < 73) {
                        hopAngle = 270;
                    } else if (this.ballX < 180) {
                        hopAngle = this.angle > 180 ? (hole != 4 && hole != 3 ? 360 - this.angle : 240) : 180 - this.angle;
                    } else if (this.ballX < 239) {
                        hopAngle = this.angle < 90 ? 180 - this.angle : (hole != 4 && hole != 3 ? 540 - this.angle : 300);
                    } else {
                        hopAngle = 360 - this.angle;
                    }
                    this.angle = hopAngle;
                    this.maxStep = 50;
                    this.step = 0;
                    this.currentAngleX = this.ballX;
                    this.currentAngleY = this.ballY;
                    this.arcHeight = 25;
                    continue;
                }
                // A landing 96 to 114 px from a hole hops 80 px: left of x 180 at 230 or 180 -
                // angle, and from x 180 on at 180 - angle or 290.
                if (side > 95 && side < 115) {
                    int hopAngle = 0;
                    if (this.ballX < 180) {
                        hopAngle = this.angle > 180 ? 230 : 180 - this.angle;
                    } else if (this.ballX >= 180) {
                        hopAngle = this.angle < 90 ? 180 - this.angle : 290;
                    } else if (hole == 3) {
                        hopAngle = 360 - this.angle;
                    } else {
                        hopAngle = 290;
                    }
                    this.angle = hopAngle;
                    this.maxStep = 80;
                    this.step = 0;
                    this.currentAngleX = this.ballX;
                    this.currentAngleY = this.ballY;
                    this.arcHeight = 25;
                    phase = 9;
                    continue;
                }
                // Hole 6 is tested last, so every landing that neither sank nor hopped earlier
                // hops here: 50 px, 20 high, turned to 320 when y is 64 or more and x is 98 or
                // more.
                if (hole != 6) continue;
                if (this.ballY >= 64 && this.ballX >= 98) {
                    this.angle = 320;
                }
                this.maxStep = 50;
                this.step = 0;
                this.currentAngleX = this.ballX;
                this.currentAngleY = this.ballY;
                this.arcHeight = 20;
                phase = 9;
            }
            return;
        }
        // A landing outside the board band hops 30 px, 10 high, back from the wall: angle 250 from
        // x 314, or 320 from x 34.
        if (phase == 5) {
            if (this.ballX > 314) {
                this.ballX = 314;
                this.angle = 250;
            } else {
                this.ballX = 34;
                this.angle = 320;
            }
            this.maxStep = 30;
            this.step = 0;
            this.currentAngleX = this.ballX;
            this.currentAngleY = this.ballY;
            this.arcHeight = 10;
            phase = 9;
            return;
        }
        // Outside a landing only x is clamped.
        if (this.ballX > 312) {
            this.ballX = 312;
            return;
        }
        this.ballX = 34;
    }

    // distance from (px, py) to the segment (x1, y1)-(x2, y2); railX, railY get the nearest point
    private static int segmentDistance(int x1, int y1, int x2, int y2, int px, int py) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        if (dx == 0 && dy == 0) {
            // Equal end points would make the divisor below zero.
            throw new IllegalArgumentException("p1 and p2 cannot be the same point");
        }
        // t is where the point projects onto the segment, in steps of 1/10000, clamped to the
        // ends. Example on the left rail (96, 212) to (0, 434) with the ball at (50, 300): t =
        // 23952 * 10000 / 58500 = 4094, the nearest point is (57, 302), the offset is (-7, -2),
        // and the distance is isqrt(53) = 7, just outside the 6 px bounce range.
        int t = ((px - x1) * dx + (py - y1) * dy) * 10000 / (dx * dx + dy * dy);
        if (t < 0) {
            railX = x1;
            railY = y1;
        } else if (t > 10000) {
            railX = x2;
            railY = y2;
        } else {
            railX = x1 + t * dx / 10000;
            railY = y1 + t * dy / 10000;
        }
        int ex = px - railX;
        int ey = py - railY;
        return isqrt(ex * ex + ey * ey);
    }

    /**
     * Draws the screen for gameState. In the play screens the phase picks the lane view (0 to 3),
     * the zoom views (4 and 8), the flying ball over the board (5, 9, 50), the layered board roll
     * (6) or the sink (7), and the pause menu, message or results are drawn on top. Anchor 20 is
     * the MIDP TOP | LEFT anchor, and every path ends with a full-screen clip.
     */
    public final void paint(Graphics graphics) {
        switch (gameState) {
            case 8: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 360, 640);
                graphics.setClip(0, 0, 360, 640);
                graphics.drawImage(this.midlet.messagePanel, 0, 272, 20);
                this.midlet.drawString("LOADING...", graphics, 0, 301, 3, 360, 1);
                break;
            }
            case 9: 
            case 10: 
            case 12: 
            case 13: {
                if (phase <= 3) {
                    graphics.drawImage(this.background, 0, 0, 20);
                    graphics.drawImage(this.midlet.cornerIconImage, 310, 6, 20);
                    if (phase == 1 || phase == 2) {
                        if (this.angle > 265 && this.angle <= 315) {
                            // The arrow images are strips of frames 121 or 120 px wide; the clip
                            // shows one frame, and the strip is shifted left by frame times width,
                            // so frame 3 of the left strip is drawn at xArrowPos - 360.
                            graphics.setClip(this.xArrowPos, this.yArrowPos, 121, 117);
                            graphics.drawImage(this.arrowRight, this.xArrowPos - this.curtentBoxNumber * 121, this.yArrowPos, 20);
                        } else {
                            graphics.setClip(this.xArrowPos, this.yArrowPos, 120, 117);
                            graphics.drawImage(this.arrowLeft, this.xArrowPos - this.curtentBoxNumber * 120, this.yArrowPos, 20);
                        }
                    } else if (phase == 3) {
                        // While the ball rolls, the arrow stays as it was saved at firing.
                        if (this.oldAngle > 265 && this.oldAngle <= 315) {
                            graphics.setClip(this.oldXArrowPos, this.oldYArrowPos, 121, 117);
                            graphics.drawImage(this.arrowRight, this.oldXArrowPos - this.oldBoxNumber * 121, this.oldYArrowPos, 20);
                        } else {
                            graphics.setClip(this.oldXArrowPos, this.oldYArrowPos, 120, 117);
                            graphics.drawImage(this.arrowLeft, this.oldXArrowPos - this.oldBoxNumber * 120, this.oldYArrowPos, 20);
                        }
                    }
                    graphics.setClip(0, 0, 360, 640);
                    // The power fill shows the triangle value in 12 px rows revealed upward from y
                    // 624; for example, anglePow 40 gives 40 / 4 * 12 = 120 px with the clip top
                    // at 504.
                    int alphaFactor = this.anglePow < 60 ? this.anglePow : 120 - this.anglePow;
                    graphics.drawImage(this.powerBar, 3, 450, 20);
                    graphics.setClip(6, 624 - alphaFactor / 4 * 12, 172, alphaFactor / 4 * 12);
                    graphics.drawImage(this.power, 6, 452, 20);
                    graphics.setClip(0, 0, 360, 640);
                    graphics.drawImage(this.ball, this.ballX - 15, this.ballY - 15, 20);
                    // The shadow uses currValX and currValY, which leave out the jump lift.
                    graphics.drawImage(this.shadow, this.currValX - 11 - 9, this.currValY - 2, 20);
                    if (phase != 4 && phase != 5) {
                        if (this.availableBalls >= 2) {
                            // Idle balls are drawn from index min(3, availableBalls - 2) down to
                            // 0, so 9 balls show four beside the lane and 2 balls show one, not
                            // counting the ball in play.
                            for (int i = this.availableBalls > 4 ? 3 : this.availableBalls - 2; i >= 0; --i) {
                                graphics.drawImage(this.ball, this.availX[i] - 15, this.availY[i] - 15, 20);
                            }
                        }
                        // During the roll-in the counter counts up, 1 to 4 and then 5 + speed up
                        // to 9; otherwise it shows availableBalls, moved left when it has two
                        // digits.
                        if (this.availableBalls >= 10) {
                            this.midlet.drawNumber("  " + this.availableBalls, graphics, 273, 567, 4);
                        } else if (this.executedBalls > 0) {
                            this.midlet.drawNumber("  " + (4 - this.executedBalls + 1), graphics, 278, 567, 4);
                        } else if (this.availableBalls >= 9 && this.fillUpBall && this.speed < 5) {
                            this.midlet.drawNumber("  " + (4 - this.executedBalls + 1 + this.speed), graphics, 278, 567, 4);
                        } else {
                            this.midlet.drawNumber("  " + this.availableBalls, graphics, 278, 567, 4);
                        }
                    }
                    graphics.setClip(0, 0, 360, 640);
                    if (gameState != 12) {
                        for (int i = 0; i < 7; ++i) {
                            if (this.bonusHole != i) continue;
                            // The bonus marker bobs with animFrame: 0 to 6 px down, then back from
                            // 8 to 1 as the frame nears its wrap at 15.
                            graphics.drawImage(this.holeMark, this.lblX[i], this.lblY[i] + (animFrame < 7 ? animFrame : 15 - animFrame), 20);
                        }
                    }
                    // The goal panel stays until the first 5 key press; its prompt blinks with
                    // timer.
                    if (this.dialogState == -1) {
                        graphics.setClip(0, 0, 360, 640);
                        graphics.drawImage(this.midlet.goalPanelImage, 0, 162, 20);
                        this.midlet.drawString("To complete the level", graphics, 0, 230, 3, 360, 1);
                        this.midlet.drawString("Earn", graphics, 80, 290, 3, 360, 0);
                        this.midlet.drawString("$ 450", graphics, 280, 290, 3, 360, 2);
                        if (timer < 10) {
                            graphics.drawImage(this.midlet.startPromptImage, 80, 360, 20);
                        }
                    }
                } else if (phase == 4) {
                    this.drawBoard(graphics);
                    // Zoom: the lane picture shrinks by 11 px per side horizontally and 17 px
                    // vertically per frame, revealing the board underneath.
                    graphics.setClip(animFrame * 11, animFrame * 17, 360 - animFrame * 22, 640 - animFrame * 34);
                    graphics.drawImage(this.background, 0, 0, 20);
                    graphics.setClip(0, 0, 360, 640);
                    graphics.drawImage(this.ball, this.ballX - 15, this.ballY - 15, 20);
                    if (phase != 4 && phase != 5) {
                        if (this.availableBalls >= 2) {
                            for (int i = this.availableBalls > 4 ? 3 : this.availableBalls - 2; i >= 0; --i) {
                                graphics.drawImage(this.ball, this.availX[i] - 15, this.availY[i] - 15, 20);
                            }
                        }
                        if (this.availableBalls >= 10) {
                            this.midlet.drawNumber("  " + this.availableBalls, graphics, 273, 567, 4);
                        } else {
                            this.midlet.drawNumber("  " + this.availableBalls, graphics, 278, 567, 4);
                        }
                    }
                } else if (phase == 5 || phase == 9 || phase == 50) {
                    this.drawBoard(graphics);
                    graphics.drawImage(this.shadow, this.currValX - 11 - 9, this.currValY - 2, 20);
                    graphics.drawImage(this.ball, this.ballX - 11, this.ballY - 11, 20);
                    this.midlet.drawString("SCORE ", graphics, 170, 490, 3, 360, 0);
                    this.midlet.drawNumber("  " + this.totalCompletePoints, graphics, 270, 490, 1);
                } else if (phase == 6) {
                    // The board is drawn in layers, with the ball drawn between them by shotState
                    // so that the parts in front cover it: states 0 and 1 under the top labels, 2
                    // under the middle labels, 3, 5 and 7 under the inner ring, and 4 and 6
                    // between the two rings.
                    graphics.drawImage(this.bg, 0, 0, 20);
                    if (this.shotState == 0 || this.shotState == 1) {
                        graphics.drawImage(this.shadow, this.ballX - 9 - 9, this.ballY - 2, 20);
                        graphics.drawImage(this.ball, this.ballX - 11, this.ballY - 11, 20);
                    }
                    graphics.drawImage(this.num[0], 35, 45, 20);
                    graphics.drawImage(this.num[3], 142, 45, 20);
                    graphics.drawImage(this.num[0], 248, 45, 20);
                    graphics.setClip(50, 90, 46, 21);
                    graphics.drawImage(this.points, 50, 27, 20);
                    graphics.setClip(160, 90, 46, 21);
                    graphics.drawImage(this.points, 160, 48, 20);
                    graphics.setClip(262, 90, 46, 21);
                    graphics.drawImage(this.points, 262, 27, 20);
                    graphics.setClip(0, 0, 360, 640);
                    if (this.shotState == 2) {
                        graphics.drawImage(this.shadow, this.ballX - 9 - 9, this.ballY - 2, 20);
                        graphics.drawImage(this.ball, this.ballX - 11, this.ballY - 11, 20);
                    }
                    graphics.drawImage(this._51, 71, 121, 20);
                    graphics.drawImage(this.num[1], 142, 148, 20);
                    graphics.drawImage(this.num[2], 142, 199, 20);
                    graphics.setClip(158, 154, 46, 21);
                    graphics.drawImage(this.points, 158, 133, 20);
                    graphics.setClip(158, 246, 46, 21);
                    graphics.drawImage(this.points, 158, 246, 20);
                    graphics.setClip(0, 0, 360, 640);
                    if (this.shotState == 5 || this.shotState == 3 || this.shotState == 7) {
                        graphics.drawImage(this.shadow, this.ballX - 9 - 9, this.ballY - 2, 20);
                        graphics.drawImage(this.ball, this.ballX - 11, this.ballY - 11, 20);
                    }
                    graphics.drawImage(this.innerCircle, 71, 228, 20);
                    if (this.shotState == 4 || this.shotState == 6) {
                        graphics.drawImage(this.shadow, this.ballX - 9 - 9, this.ballY - 2, 20);
                        graphics.drawImage(this.ball, this.ballX - 11, this.ballY - 11, 20);
                    }
                    graphics.drawImage(this.outerCircular, 0, 229, 20);
                    this.midlet.drawString("SCORE ", graphics, 170, 490, 3, 360, 0);
                    this.midlet.drawNumber("  " + this.totalCompletePoints, graphics, 270, 490, 1);
                } else if (phase == 7) {
                    graphics.drawImage(this.bg, 0, 0, 20);
                    graphics.setClip(0, 0, 360, 640);
                    // Sinking: the ball is clipped to its 22 px box and drawn lower by animFrame,
                    // or twice that for the later route states, so it slides out of view into the
                    // hole.
                    if (this.shotState == 0 || this.shotState == 1) {
                        graphics.setClip(this.ballX - 11, this.ballY - 11, 22, 22);
                        graphics.drawImage(this.ball, this.ballX - 11, this.ballY - 11 + animFrame, 20);
                    }
                    graphics.drawImage(this.num[0], 35, 45, 20);
                    graphics.drawImage(this.num[3], 142, 45, 20);
                    graphics.drawImage(this.num[0], 248, 45, 20);
                    if (this.shotState == 2 || this.shotState == 6) {
                        graphics.setClip(this.ballX - 11, this.ballY - 11, 22, 22);
                        graphics.drawImage(this.ball, this.ballX - 11, this.ballY - 11 + animFrame * 2, 20);
                    }
                    graphics.drawImage(this._51, 71, 121, 20);
                    graphics.drawImage(this.num[1], 142, 148, 20);
                    graphics.drawImage(this.num[2], 142, 199, 20);
                    graphics.setClip(50, 90, 46, 21);
                    graphics.drawImage(this.points, 50, 27, 20);
                    graphics.setClip(160, 90, 46, 21);
                    graphics.drawImage(this.points, 160, 48, 20);
                    graphics.setClip(262, 90, 46, 21);
                    graphics.drawImage(this.points, 262, 27, 20);
                    graphics.setClip(158, 154, 46, 21);
                    graphics.drawImage(this.points, 158, 133, 20);
                    graphics.setClip(158, 246, 46, 21);
                    graphics.drawImage(this.points, 158, 246, 20);
                    graphics.setClip(0, 0, 360, 640);
                    if (this.shotState == 4 || this.shotState == 5 || this.shotState == 3 || this.shotState == 7) {
                        graphics.setClip(this.ballX - 11, this.ballY - 11, 22, 22);
                        graphics.drawImage(this.ball, this.ballX - 11, this.ballY - 11 + animFrame * 2, 20);
                    }
                    graphics.setClip(0, 0, 360, 640);
                    graphics.drawImage(this.innerCircle, 71, 228, 20);
                    graphics.drawImage(this.outerCircular, 0, 229, 20);
                    graphics.setClip(0, 0, 360, 640);
                    // Captions drop in from y -24 to at most y 11 as animFrame rises; hole 6 has
                    // none.
                    switch (this.hitHole) {
                        case 0: {
                            graphics.drawImage(this.awsome, 139, -24 + (animFrame < 35 ? animFrame : 35), 20);
                            break;
                        }
                        case 1: {
                            graphics.drawImage(this.superImg, 144, -24 + (animFrame < 35 ? animFrame : 35), 20);
                            break;
                        }
                        case 2: {
                            graphics.drawImage(this.awsome, 139, -24 + (animFrame < 35 ? animFrame : 35), 20);
                            break;
                        }
                        case 3: {
                            graphics.drawImage(this.great, 147, -24 + (animFrame < 35 ? animFrame : 35), 20);
                            break;
                        }
                        case 4: {
                            graphics.drawImage(this.great, 147, -24 + (animFrame < 35 ? animFrame : 35), 20);
                            break;
                        }
                        case 5: {
                            graphics.drawImage(this.cool, 150, -24 + (animFrame < 35 ? animFrame : 35), 20);
                        }
                    }
                    // The score sprite rises from the hole with animFrame, and the doubling mark
                    // follows it for the bonus hole.
                    switch (this.hitHole) {
                        case 0: {
                            graphics.drawImage(this.scoreImg[5], this.ballX - 30, this.ballY - animFrame, 20);
                            break;
                        }
                        case 1: {
                            graphics.drawImage(this.scoreImg[4], this.ballX - 16, this.ballY - animFrame, 20);
                            break;
                        }
                        case 2: {
                            graphics.drawImage(this.scoreImg[5], this.ballX - 30, this.ballY - animFrame, 20);
                            break;
                        }
                        case 3: {
                            graphics.drawImage(this.scoreImg[3], this.ballX - 16, this.ballY - animFrame, 20);
                            break;
                        }
                        case 4: {
                            graphics.drawImage(this.scoreImg[2], this.ballX - 16, this.ballY - animFrame, 20);
                            break;
                        }
                        case 5: {
                            graphics.drawImage(this.scoreImg[1], this.ballX - 16, this.ballY - animFrame, 20);
                            break;
                        }
                        case 6: {
                            graphics.drawImage(this.scoreImg[0], this.ballX - 10, this.ballY - animFrame, 20);
                        }
                    }
                    if (this.bonusHole == this.hitHole) {
                        graphics.drawImage(this.scoreImg[6], this.ballX + 36 - 12, this.ballY - 3 - animFrame, 20);
                    }
                    this.midlet.drawString("SCORE ", graphics, 170, 490, 3, 360, 0);
                    this.midlet.drawNumber("  " + this.totalCompletePoints, graphics, 270, 490, 1);
                } else if (phase == 8) {
                    this.drawBoard(graphics);
                    graphics.setClip(120 - animFrame * 10, 160 - animFrame * 20, 120 + animFrame * 20, 160 + animFrame * 45);
                    graphics.drawImage(this.background, 0, 0, 20);
                }
                // Pause menu: three rows 80 px apart; the selected row, timer, gets the selection
                // image and the others get outlines.
                if (gameState == 10) {
                    if (this.dialogState == -2) {
                        this.drawAwards(graphics);
                        break;
                    }
                    graphics.setClip(0, 0, 360, 640);
                    graphics.drawImage(this.midlet.menuPanelImage, 0, 162, 20);
                    graphics.setColor(11742766);
                    for (int i = 0; i < 3; ++i) {
                        if (i == timer) continue;
                        graphics.drawRect(87, 214 + i * 80, 186, 49);
                    }
                    graphics.drawImage(this.midlet.menuSelectionImage, 87, 214 + timer * 80, 20);
                    this.midlet.drawString("RESUME", graphics, 0, 228, 3, 360, 1);
                    this.midlet.drawString("MAIN MENU", graphics, 0, 308, 3, 360, 1);
                    this.midlet.drawString("VIEW GOALS", graphics, -4, 388, 3, 360, 1);
                    break;
                }
                if (gameState == 13) {
                    graphics.setClip(0, 0, 360, 640);
                    graphics.drawImage(this.midlet.messagePanel, 0, 272, 20);
                    this.midlet.drawString("No more balls !", graphics, 0, 301, 3, 360, 1);
                    break;
                }
                if (gameState == 12) {
                    graphics.setClip(0, 0, 360, 640);
                    graphics.drawImage(this.midlet.resultBackgroundImage, 0, 0, 20);
                    // Each row shows sinks times value; these rows plus the bonus row add up to
                    // the total.
                    this.midlet.drawString("100 X " + this.pointArray[0], graphics, 40, 150, 3, 360, 0);
                    this.midlet.drawString("$" + this.pointArray[0] * 100, graphics, 320, 150, 3, 360, 2);
                    this.midlet.drawString("50 X " + this.pointArray[1], graphics, 40, 190, 3, 360, 0);
                    this.midlet.drawString("$" + this.pointArray[1] * 50, graphics, 320, 190, 3, 360, 2);
                    this.midlet.drawString("40 X " + this.pointArray[2], graphics, 40, 230, 3, 360, 0);
                    this.midlet.drawString("$" + this.pointArray[2] * 40, graphics, 320, 230, 3, 360, 2);
                    this.midlet.drawString("30 X " + this.pointArray[3], graphics, 40, 270, 3, 360, 0);
                    this.midlet.drawString("$" + this.pointArray[3] * 30, graphics, 320, 270, 3, 360, 2);
                    this.midlet.drawString("20 X " + this.pointArray[4], graphics, 40, 310, 3, 360, 0);
                    this.midlet.drawString("$" + this.pointArray[4] * 20, graphics, 320, 310, 3, 360, 2);
                    this.midlet.drawString("10 X " + this.pointArray[5], graphics, 40, 350, 3, 360, 0);
                    this.midlet.drawString("$" + this.pointArray[5] * 10, graphics, 320, 350, 3, 360, 2);
                    this.midlet.drawString("Bonus", graphics, 40, 390, 3, 360, 0);
                    this.midlet.drawString("$" + this.earnedBonus, graphics, 320, 390, 3, 360, 2);
                    this.midlet.drawString("Total ", graphics, 40, 430, 3, 360, 0);
                    this.midlet.drawString("$" + this.totalCompletePoints, graphics, 320, 430, 3, 360, 2);
                    if (this.completeLevelOption < 0) {
                        this.midlet.drawString("LEVEL FAILED", graphics, 0, 480, 3, 360, 1);
                    }
                    if (this.completeLevelOption == 0) {
                        graphics.drawImage(this.midlet.bronzeMedalImage, 154, 90, 20);
                    } else if (this.completeLevelOption == 1) {
                        graphics.drawImage(this.midlet.silverMedalImage, 154, 90, 20);
                    } else if (this.completeLevelOption == 2) {
                        graphics.drawImage(this.midlet.goldMedalImage, 154, 90, 20);
                    }
                    graphics.setClip(0, 0, 360, 640);
                    if (this.completeLevelOption >= 0) {
                        this.midlet.drawString("LEVEL COMPLETED", graphics, 0, 40, 3, 360, 1);
                        if (timer < 10) {
                            graphics.drawImage(this.midlet.continuePromptImage, 20, 530, 20);
                        }
                        break;
                    }
                    if (this.completeLevelOption >= 0) break;
                    this.midlet.drawString("GAME OVER", graphics, 0, 100, 3, 360, 1);
                    this.midlet.drawString("Retry ?", graphics, 0, 530, 3, 360, 1);
                    graphics.setClip(0, 0, 360, 640);
                    // Anchors 36 and 40 are BOTTOM | LEFT and BOTTOM | RIGHT, placing the soft key
                    // images in the bottom corners.
                    graphics.drawImage(this.midlet.leftSoftKey, 8, 628, 36);
                    graphics.drawImage(this.midlet.rightSoftKey, 352, 628, 40);
                    break;
                }
                if (gameState != 12) {
                    graphics.setClip(0, 0, 360, 640);
                }
                break;
            }
        }
        graphics.setClip(0, 0, 360, 640);
    }

    /**
     * Draws the whole board with every label. The point sprites come from one sheet, clipped to 46
     * by 21 boxes, with the image offset choosing the part shown.
     */
    private void drawBoard(Graphics graphics) {
        graphics.setClip(0, 0, 360, 640);
        graphics.drawImage(this.bg, 0, 0, 20);
        graphics.drawImage(this.num[0], 35, 45, 20);
        graphics.drawImage(this.num[3], 142, 45, 20);
        graphics.drawImage(this.num[0], 248, 45, 20);
        graphics.drawImage(this._51, 71, 121, 20);
        graphics.drawImage(this.num[1], 142, 148, 20);
        graphics.drawImage(this.num[2], 142, 199, 20);
        graphics.drawImage(this.innerCircle, 71, 228, 20);
        graphics.drawImage(this.outerCircular, 0, 229, 20);
        graphics.setClip(50, 90, 46, 21);
        graphics.drawImage(this.points, 50, 27, 20);
        graphics.setClip(160, 90, 46, 21);
        graphics.drawImage(this.points, 160, 48, 20);
        graphics.setClip(262, 90, 46, 21);
        graphics.drawImage(this.points, 262, 27, 20);
        graphics.setClip(158, 154, 46, 21);
        graphics.drawImage(this.points, 158, 133, 20);
        graphics.setClip(158, 246, 46, 21);
        graphics.drawImage(this.points, 158, 246, 20);
        graphics.setClip(0, 0, 360, 640);
    }

    /**
     * Lists the medal thresholds 900, 650 and 450, the same values that phases 0 and 8 test; the
     * continue text blinks with timer.
     */
    private void drawAwards(Graphics graphics) {
        graphics.setClip(0, 0, 360, 640);
        graphics.drawImage(this.midlet.menuPanelImage, 0, 162, 20);
        this.midlet.drawString("AWARDS", graphics, 0, 195, 3, 360, 1);
        graphics.drawImage(this.midlet.goldAwardImage, 138, 240, 20);
        graphics.drawImage(this.midlet.silverAwardImage, 138, 294, 20);
        graphics.drawImage(this.midlet.bronzeAwardImage, 138, 350, 20);
        graphics.setClip(0, 0, 360, 640);
        this.midlet.drawString("Gold", graphics, 40, 250, 3, 360, 0);
        this.midlet.drawString("Silver", graphics, 40, 300, 3, 360, 0);
        this.midlet.drawString("Bronze", graphics, 40, 360, 3, 360, 0);
        this.midlet.drawString("$ 900", graphics, 320, 248, 3, 360, 2);
        this.midlet.drawString("$ 650", graphics, 320, 298, 3, 360, 2);
        this.midlet.drawString("$ 450", graphics, 320, 358, 3, 360, 2);
        if (timer < 10) {
            this.midlet.drawString("Touch to continue", graphics, 0, 415, 3, 360, 1);
        }
    }

    /**
     * Applies pendingKey and then clears it, whatever the key did, so each press acts once.
     */
    private void handleKey() {
        switch (pendingKey) {
            case 53: {
                if (gameState == 9) {
                    // 5 key while aiming: with the roll-in done and no dialog up, it locks the
                    // ball at (180, 610) and starts the power meter; with the goal or awards panel
                    // up, it closes the panel.
                    if (phase == 1) {
                        if (this.executedBalls <= 0 && this.dialogState >= 0) {
                            this.currentAngleX = 180;
                            this.ballX = 180;
                            this.currentAngleY = 610;
                            this.ballY = 610;
                            phase = 2;
                        } else if (this.dialogState == -1 || this.dialogState == -2) {
                            this.dialogState = 0;
                            timer = 0;
                        }
                    } else if (phase == 2) {
                        // 5 key with the power meter running fires the ball. anglePow 40 gives
                        // power 1 + 40 / 2 = 21, maxStep 400 + 21 * 8 = 568, per-tick speed 15 +
                        // 21 / 2 = 25 and arcHeight 284. Full power 60 gives 31, maxStep capped at
                        // 640 and speed 30. shotRoute -1 makes the board roll pick a new route.
                        this.shotRoute = -1;
                        this.totalAngle = 1 + ((this.anglePow < 60 ? this.anglePow : 120 - this.anglePow) >> 1);
                        this.maxStep = 400 + this.totalAngle * 8;
                        if (this.maxStep > 640) {
                            this.maxStep = 640;
                        }
                        this.step = 0;
                        this.totalAngle = 15 + (this.totalAngle >> 1);
                        this.arcHeight = this.maxStep >> 1;
                        this.currentAngleX = this.ballX;
                        this.currentAngleY = this.ballY;
                        this.oldAngle = this.angle;
                        this.oldBoxNumber = this.curtentBoxNumber;
                        this.oldXArrowPos = this.xArrowPos;
                        this.oldYArrowPos = this.yArrowPos;
                        phase = 3;
                    }
                } else if (gameState == 10) {
                    // Menu: RESUME, MAIN MENU, or the awards panel, which a further 5 press closes
                    // back to the menu with row 0 selected.
                    if (this.dialogState == -2) {
                        this.dialogState = 0;
                        timer = 0;
                    } else if (timer == 0) {
                        gameState = 9;
                    } else if (timer == 1) {
                        this.midlet.backToMenu();
                    } else if (timer == 2) {
                        this.dialogState = -2;
                    }
                } else if (gameState == 13) {
                    if (this.delayCounter > 40) {
                        this.delayCounter = 0;
                        timer = 0;
                        gameState = 12;
                    }
                } else if (gameState == 12) {
                    this.midlet.backToMenu();
                }
                break;
            }
            case -6: {
                // On the results screen the soft keys leave only after a failed level, matching
                // the Retry prompt; after a passed level the 5 key leaves.
                if (gameState != 12 || this.completeLevelOption >= 0) break;
                this.midlet.backToMenu();
                break;
            }
            case -7: {
                if (gameState == 9) {
                    // Pausing is refused while a dialog is up; timer 0 then selects RESUME.
                    if (this.dialogState < 0) break;
                    gameState = 10;
                    timer = 0;
                    break;
                }
                if (gameState != 12 || this.completeLevelOption >= 0) break;
                this.midlet.backToMenu();
                break;
            }
            case 52: {
                // 4 and 6 turn the aim by 3 degrees while angle is inside 225 to 315, so it can
                // end up to 2 degrees past a bound. While swingAim runs, its next call sets angle
                // from curtAngle again.
                if (gameState != 9 || this.angle <= 225) break;
                this.angle -= 3;
                break;
            }
            case 54: {
                if (gameState != 9 || this.angle >= 315) break;
                this.angle += 3;
                break;
            }
            case 50: {
                if (gameState == 10) {
                    // 2 and 8 move the menu selection with wrap-around, so up from 0 gives (0 + 2)
                    // % 3 = 2. In play, 2 lowers anglePow by 4 while it is above 60, and 8 raises
                    // it by 4 while it is below 120.
                    timer = (timer + 3 - 1) % 3;
                    break;
                }
                if (gameState != 9 || this.anglePow <= 60) break;
                this.anglePow -= 4;
                break;
            }
            case 56: {
                if (gameState == 10) {
                    timer = (timer + 1) % 3;
                    break;
                }
                if (gameState != 9 || this.anglePow >= 120) break;
                this.anglePow += 4;
            }
        }
        pendingKey = 0;
    }

    /**
     * Uses cos d = sin(90 - d), which relies on sin folding negative degrees; for example, cos 300
     * is sin(-210) = sin 150 = 8192.
     */
    private int cos(int degree) {
        return this.sin(90 - degree);
    }

    /**
     * Returns sin of a whole degree scaled by 1 << 14, folding each quadrant onto the 0 to 90
     * table: sin 200 is -sineval[20] = -5604, and sin -90 becomes sin 270 = -16384.
     */
    private int sin(int degree) {
        if (degree < 0) {
            // Negative degrees map into 1 to 360; -360 gives 360, which the last branch reads as
            // -sineval[0], that is 0.
            degree = degree % 360 + 360;
        } else if (degree > 360) {
            degree %= 360;
        }
        int sin = 0;
        if (degree < 91) {
            sin = this.sineval[degree];
        } else if (degree < 181) {
            sin = this.sineval[180 - degree];
        } else if (degree < 271) {
            sin = -this.sineval[degree - 180];
        } else {
            sin = -this.sineval[360 - degree];
        }
        return sin;
    }

    /**
     * Length of the offset from (sx, sy) to the point along direction angle, found by dividing the
     * x offset by cos or the y offset by sin. For the 0 to 360 angles that pointAngle returns, the
     * region test picks cos within 45 degrees of 0 or 180 and sin otherwise, so the divisor's size
     * is at least sin 45, 11585. For example, angle 0 and an x offset of 30 give (30 << 14) /
     * 16384 = 30.
     */
    private int rayDistance(int sx, int sy, int ballX, int ballY, int angle) {
        int region = ((angle + 45) % 360) / 90;
        int dis = 0;
        if (region == 0 || region == 2) {
            dis = Math.abs((ballX - sx << 14) / this.cos(angle));
        } else {
            dis = Math.abs((ballY - sy << 14) / this.sin(angle));
        }
        return dis;
    }

    /**
     * Direction from (sx, sy) to the point, in whole degrees 0 to 360 with y down. The smaller
     * offset over the larger, scaled by 1 << 10, is matched against the tangent table from a start
     * index that shortens the scan, taking the first entry not below the ratio. Offsets 100 across
     * and 50 down give ratio 512; the scan from 19 stops at 27 (522), so 27 degrees, while up and
     * to the left instead gives 360 - (180 - 27) = 207.
     */
    private int pointAngle(int sx, int sy, int ballX, int ballY) {
        int xDiff = Math.abs(ballX - sx);
        int yDiff = Math.abs(ballY - sy);
        int deg;
        int rat = 0;
        // A zero offset leaves the ratio at 0: a purely horizontal offset gives 0 or 180, a purely
        // vertical one 90 or 270, and equal points give 0.
        if (xDiff != 0 && yDiff != 0) {
            rat = (xDiff >= yDiff ? yDiff << 10 : xDiff << 10) / (xDiff >= yDiff ? xDiff : yDiff);
        }
        int deg2 = 0;
        switch (rat) {
            case 0: {
                deg2 = 0;
                break;
            }
            case 1024: {
                deg2 = 45;
                break;
            }
            default: {
                deg2 = rat < 181 ? 1 : (rat < 353 ? 10 : (rat < 544 ? 19 : (rat < 772 ? 28 : 37)));
                while (rat > this.angleval[deg2]) {
                    ++deg2;
                }
            }
        }
        deg = xDiff >= yDiff ? deg2 : 90 - deg2;
        if (ballX < sx) {
            deg = 180 - deg;
        }
        if (ballY < sy) {
            deg = 360 - deg;
        }
        return deg;
    }

    /**
     * Integer root by the iteration i = (i + m / i + 1) / 2 with m = n - 1, starting from m and
     * stopping when a step repeats; negatives give 0 and 0 to 2 give 1. For 100 the steps are 99,
     * 50, 26, 15, 11, 10, 10, returning 10.
     */
    private static int isqrt(long n) {
        if (n < 0) {
            return 0;
        }
        if (n < 3) {
            return 1;
        }
        long m = n - 1;
        long i = m;
        long j = 0;
        while (i != j) {
            j = i;
            i = i + m / j + 1 >> 1;
        }
        return (int) i;
    }
}
