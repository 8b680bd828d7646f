/*
 * Runs the menu shell around four carnival games on a fixed 360 by 640 logical screen. A dedicated
 * thread repeats a frame: it advances counters for the current state, hands the buffered key
 * either to the running game or to processKeyAction, repaints, and pads the frame to the next
 * multiple of 32 ms. Event callbacks never assign state. Pointer handlers set cursor and highlight
 * fields and turn touches into key codes, and keyPressed keeps a single pendingKey for the loop to
 * consume. The static state byte chooses what paint draws and which rectangles a touch is tested
 * against. In state 9, update and paint go to the game object selected by selectedIndex.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * One object is the drawing surface, the input sink and the body of gameThread, so fields such as
 * state, pendingKey and selectedIndex are written by event callbacks and read by the loop thread.
 */
public final class CarnivalCanvas extends GameCanvas implements Runnable
{

    /**
     * Supplies shared images (back, yes, exit, arrows, awards, moles), the volume and slider
     * values, per-game statistics, and the persistence and exit calls this class makes.
     */
    public CarnivalPackMidlet midlet;
    /**
     * Menu music player. It is set to null on entering the sound screen and while the canvas is
     * hidden in a menu state, then rebuilt by showNotify or when leaving the sound screen.
     */
    public SoundPlayer soundPlayer;
    /**
     * run keeps looping only while this field still refers to the thread executing it, so
     * assigning it any other value ends the loop after the current frame.
     */
    public Thread gameThread;

    /**
     * Image fields are filled once by loadImages from /res/menuImg; a field stays null when an
     * earlier load in that method throws.
     */
    public Image logoImage;
    public Image logoWatermarkImage;
    public Image backgroundImage;
    public Image splashImage;
    /**
     * Two label sheets with the same layout, cut into 59-pixel bands; paint clips to one band and
     * uses index 1 for a label whose selectedOption matches, index 0 otherwise.
     */
    public Image menuTextImages[];

    public Image nameImage;
    public Image levelImage;
    public Image playGameImage;
    public Image optionsImage;
    public Image aboutImage;

    public Image soundImage;
    public Image helpImage;
    public Image resetImage;
    public Image highScoreImage;

    public Image coinBoxImage;
    public Image coinAnimImage;
    public Image musicBarImage;
    public Image musicRollerImage;
    public Image soundTextImage;

    /**
     * Physical drawing area, fixed at 360 by 640 in the constructor; paint clears all of it to
     * black before drawing the logical screen.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Left and top offset of the 360 by 640 logical screen inside the physical area. paint
     * translates by them, so its coordinates are logical, while pointer handlers compare raw touch
     * coordinates against the same logical numbers.
     */
    public static int offsetX;
    public static int offsetY;

    /**
     * One-slot key buffer holding a key code, with 0 meaning none. keyPressed overwrites it,
     * keyReleased and keyRepeated clear it, and the loop consumes it once per frame, either in the
     * state 9 branch of run or in processKeyAction.
     */
    public static byte pendingKey = 0;
    /**
     * Current screen: 0 logo, 1 splash, 2 sound sliders, 3 main menu, 4 options, 5 statistics, 6
     * help, 7 about, 8 exit question, 9 playing, 10 the choice reached by back from 9, 12 game
     * list, 13 and 14 reset questions; 15 is only tested. Input handlers test it but never assign
     * it.
     */
    public static byte state = 0;
    /**
     * Wall-clock start of the current frame and the time the frame's work took, both in
     * milliseconds, used to pad each frame to a 32 ms boundary.
     */
    public static long frameStartTime = 0L;
    public static long frameDuration = 0L;

    /**
     * Frame counter whose use depends on state: logo delay in 0, a 0 to 19 cycle in 1, 3 and 12,
     * and a count clamped at 5 in 8.
     */
    public static int stateTimer = 0;
    /**
     * Cursor whose meaning depends on state: main menu slot, options item, scroll step on help and
     * stats pages, game index 0 to 3 in states 9 and 12, and choice row in 10. Every transition
     * into state 3 sets it to -1.
     */
    public static int selectedIndex = 0;
    /**
     * Number of main menu slots used for wrapping in state 3. Every assignment sets it to 5, and
     * the select handler in processKeyAction adds one to the cursor when it equals 5.
     */
    public static byte menuCount = 0;

    /**
     * Game titles indexed by the game number shared with the game fields and state 9 dispatch: 0
     * puzzle cup, 1 skee ball, 2 whack a mole, 3 jackpot. Its length, 4, is the wrap modulus in
     * the game list.
     */
    public String gameNames[] = new String[4];

    /**
     * Second cursor whose meaning depends on state: splash progress capped at 25 in 1, page 0 to 3
     * on help and stats, and a free-running animation counter in 3 and 12. buildDescription reads
     * it as the help page.
     */
    public int subIndex;

    /**
     * Index of the game disposeGame releases; -1 means none. Set only by startGame.
     */
    public int previousGame;
    /**
     * Y of the last press on the help screen; pointerDragged compares drag positions with it to
     * choose the scroll key.
     */
    public int lastPointerY;
    /**
     * Pressed-look index for the button under the finger, set by pointerPressed and put back to 0
     * by pointerReleased or screen changes; paint draws the red label or pressed arrow for the
     * matching value.
     */
    public byte selectedOption;
    /**
     * 1 while the Play coin animation on the main menu runs; set by a press on the Play tile and
     * cleared by run when the animation ends.
     */
    public byte betActive;
    /**
     * Coin animation step on the main menu; paint shifts the coin strip left by 19 pixels per
     * step.
     */
    public byte spinCounter;
    /**
     * Which slider a drag moves on the sound screen: 0 sound effects, 1 music.
     */
    public byte volumeTarget;

    /**
     * Game objects, created on first start from the game list and set back to null when
     * disposeGame releases them; state 9 calls update and paint on the one matching selectedIndex.
     */
    public PuzzleCupGame puzzleGame;
    public SkeeBallGame skeeBallGame;
    public WhackAMoleScreen whackAMoleGame;
    public SlotMachine jackpotGame;

    /**
     * Help text for the page in subIndex, rebuilt by buildDescription and drawn by paint in state
     * 6.
     */
    public StringBuffer infoText;

    public CarnivalCanvas(CarnivalPackMidlet midlet)
    {
        // GameCanvas(false) keeps key events flowing to keyPressed and the other key callbacks
        // instead of leaving them only to key-state polling.
        super(false);
        // This order fixes the game numbering shared with selectedIndex, previousGame and the four
        // game fields.
        gameNames[0] = "Puzzle cup";
        gameNames[1] = "Skee ball";
        gameNames[2] = "Whack a mole";
        gameNames[3] = "Jackpot";
        subIndex = 0;
        // -1 matches no case in disposeGame, so starting a game before any startGame call releases
        // nothing.
        previousGame = -1;
        infoText = null;
        setFullScreenMode(true);
        this.midlet = midlet;
        gameThread = new Thread(this);
        soundPlayer = new SoundPlayer(this);
        // Both sizes equal the logical 360 by 640, so the offsets below come out as 0.
        screenWidth = 360;
        screenHeight = 640;
        // Subtraction binds tighter than the shift, so this is (screenWidth - 360) / 2: with 360
        // it is 0, and a 480-wide area would give 60.
        offsetX = screenWidth - 360 >> 1;
        offsetY = screenHeight - 640 >> 1;
        // Every branch here sets 5, so menuCount is 5 whatever the saved progress.
        menuCount = 5;
        if(midlet.cup_LevelFinised > 0 || midlet.gameUnlocked > 0)
            menuCount = 5;
        state = 0;
        if(midlet.cup_BankBalance > 0)
            menuCount = 5;
        // Images and the help text are prepared before the thread starts, so the loop's first
        // frames find them ready.
        loadImages();
        infoText = new StringBuffer();
        buildDescription();
        // Started last; from here the loop runs alongside the event callbacks.
        gameThread.start();
    }

    /**
     * Puts menuCount at 5 and state at 12, the game list. Callers that need another screen assign
     * state right after, as the state 14 paths do.
     */
    private void resetLevelState()
    {
        menuCount = 5;
        if(midlet.cup_LevelFinised > 0 || midlet.gameUnlocked > 0)
            menuCount = 5;
        if(midlet.cup_BankBalance > 0)
            menuCount = 5;
        state = 12;
    }

    /**
     * Fills infoText with the help paragraph for subIndex 0 to 3; any other value leaves it empty.
     * Called whenever the help page changes.
     */
    private void buildDescription()
    {
        // Clearing first lets the one buffer be reused across pages instead of piling up text.
        infoText.setLength(0);
        switch(subIndex)
        {
        case 0:
            infoText.append("Choose the amount you want to bet, and Touch the screen.If you locate the hidden ball correctly, your bet money doubles. Or else, you'll lose the money.  There are totally 10 levels. ");
            break;

        case 1:
            infoText.append("Aim and shoot the ball into the holes at various positions. Your score depends on the position of the hole you pocket the ball.Touch the screen twice to shoot the ball. First, for choosing the angle,and then to get the desired power. The moving cursor helps to aim,and the power bar helps to decide the force of the hit.If you pocket the ball into the hole where the arrow is shown, your score doubles.");
            break;

        case 2:
            infoText.append("move the hammer around to whack the moles as it appears. Be sure to hit them within the given time. There are totally 10 levels.");
            break;

        case 3:
            infoText.append("Choose your bet money and press lever to form a line of three in a row. You can also hold the row of your choice before you hit spin again. The pay table lists the money you win for different icons. If you complete the levels successfully, the carnival jackpot is yours!");
            break;
        }
    }

    /**
     * Loads every menu image in sequence inside one try. An IOException stops the sequence,
     * leaving that image and all later ones null, and is only printed.
     */
    private void loadImages()
    {
        try
        {
            logoImage = Image.createImage("/res/menuImg/logoNext.png");
            logoWatermarkImage = Image.createImage("/res/menuImg/logonwm.png");
            backgroundImage = Image.createImage("/res/menuImg/bg.png");
            splashImage = Image.createImage("/res/menuImg/splash.png");
            nameImage = Image.createImage("/res/menuImg/name.png");
            levelImage = Image.createImage("/res/menuImg/level.png");
            playGameImage = Image.createImage("/res/menuImg/playGame.png");
            optionsImage = Image.createImage("/res/menuImg/options.png");
            aboutImage = Image.createImage("/res/menuImg/about.png");
            soundImage = Image.createImage("/res/menuImg/sound.png");
            helpImage = Image.createImage("/res/menuImg/help.png");
            resetImage = Image.createImage("/res/menuImg/reset.png");
            highScoreImage = Image.createImage("/res/menuImg/highScore.png");
            coinBoxImage = Image.createImage("/res/menuImg/coinBox.png");
            coinAnimImage = Image.createImage("/res/menuImg/coinAnim.png");
            musicBarImage = Image.createImage("/res/menuImg/musicBar.png");
            musicRollerImage = Image.createImage("/res/menuImg/musicRoler.png");
            soundTextImage = Image.createImage("/res/menuImg/soundText.png");
            // The label array is created after the eighteen single images, so it stays null if any
            // of them fails to load.
            menuTextImages = new Image[2];
            menuTextImages[0] = Image.createImage("/res/menuImg/menuTextYellow.png");
            menuTextImages[1] = Image.createImage("/res/menuImg/menuTextRed.png");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Releases the game whose index is stored in previousGame, but only when it differs from
     * gameIndex. Choosing the same game again keeps its object so it can be reset instead of
     * rebuilt. The collection and the 200 ms pause run on every call with a different index, even
     * when previousGame is -1 and nothing was released.
     */
    private void disposeGame(int gameIndex)
    {
        if(previousGame != gameIndex)
        {
            switch(previousGame)
            {
            case 0:
                if(puzzleGame != null)
                {
                    puzzleGame.release();
                    // Dropping the reference means the next start of this game builds a new object
                    // instead of resetting this one.
                    puzzleGame = null;
                }
                break;

            case 1:
                if(skeeBallGame != null)
                {
                    skeeBallGame.release();
                    skeeBallGame = null;
                }
                break;

            case 2:
                if(whackAMoleGame != null)
                {
                    whackAMoleGame.release();
                    whackAMoleGame = null;
                }
                break;

            case 3:
                if(jackpotGame != null)
                {
                    jackpotGame.release();
                    jackpotGame = null;
                }
                break;
            }
            System.gc();
            try
            {
                Thread.sleep(200L);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the menu music, loads stats, records the current game for a later disposeGame, then
     * moves to the game list.
     */
    public final void startGame()
    {
        playSplashSound();
        midlet.getGameStatitics();
        previousGame = selectedIndex;
        resetLevelState();
    }

    /**
     * Loads the menu track into the current player with 0 as its second argument, applies the
     * saved music volume and starts it; used when the splash appears and by startGame.
     */
    private void playSplashSound()
    {
        soundPlayer.load("/res/menuImg/sound/splash.wav", 0);
        soundPlayer.setVolume(midlet.musicVolume);
        soundPlayer.play();
    }

    public final void run()
    {
        Thread thread = Thread.currentThread();
        while(gameThread == thread)
        {
            // Each frame advances the current state's counters, applies the buffered key, requests
            // a repaint, then pads the frame.
            frameStartTime = System.currentTimeMillis();
            try
            {
                switch(state)
                {
                case 0:
                    // After 41 frames, about 1.3 s at 32 ms each, the splash starts with its music
                    // and the counter reset.
                    stateTimer++;
                    if(stateTimer > 40)
                    {
                        playSplashSound();
                        stateTimer = 0;
                        state = 1;
                    }
                    break;

                case 1:
                    // Progress rises one per frame and stops at 25; the continue prompt and the
                    // select key both wait for 25, about 0.8 s.
                    if(++subIndex >= 25)
                        subIndex = 25;
                    stateTimer++;
                    // Cycles 0 to 19; paint shows the continue prompt while it is below 10, so the
                    // prompt blinks with a 20-frame period.
                    stateTimer %= 20;
                    break;

                case 3:
                    // In the main menu stateTimer advances once every third frame and wraps at 20,
                    // so one cycle takes 60 frames.
                    subIndex++;
                    if(subIndex % 3 == 0)
                        stateTimer++;
                    stateTimer %= 20;
                    if(betActive == 1)
                    {
                        // This test runs every frame, so spinCounter grows on each frame of a
                        // three-frame run in which stateTimer holds an even value.
                        if(stateTimer % 2 == 0)
                            spinCounter++;
                        // Once the coin has stepped past 4 and stateTimer is at least 4, the
                        // animation fields are cleared and the press is acted on like select:
                        // index 0 opens the game list, and index 1 shows the reset question (state
                        // 14) when cup_BankBalance is positive.
                        if(spinCounter > 4 && stateTimer >= 4)
                        {
                            selectedOption = 0;
                            spinCounter = 0;
                            betActive = 0;
                            if(selectedIndex == 0)
                            {
                                selectedIndex = 0;
                                resetLevelState();
                                state = 12;
                            } else
                            if(selectedIndex == 1)
                            {
                                selectedIndex = 0;
                                if(midlet.cup_BankBalance > 0)
                                {
                                    resetLevelState();
                                    state = 14;
                                } else
                                {
                                    state = 12;
                                }
                            }
                        }
                    }
                    break;

                case 8:
                    stateTimer++;
                    if(stateTimer > 5)
                        stateTimer = 5;
                    break;

                case 9:
                    if(selectedIndex == 0)
                    {
                        // The game reads its own static pendingKey, so the canvas copies the
                        // buffered key there before calling update.
                        PuzzleCupGame.pendingKey = pendingKey;
                        puzzleGame.update();
                    } else
                    if(selectedIndex == 1)
                    {
                        SkeeBallGame.pendingKey = pendingKey;
                        skeeBallGame.update();
                    } else
                    if(selectedIndex == 2)
                    {
                        WhackAMoleScreen.pendingKey = pendingKey;
                        whackAMoleGame.update();
                    } else
                    if(selectedIndex == 3)
                    {
                        SlotMachine.pendingKey = pendingKey;
                        jackpotGame.update();
                    }
                    // The key belongs to the game in this state. Clearing it before
                    // processKeyAction below leaves that method nothing to apply unless a new key
                    // arrives in between.
                    pendingKey = 0;
                    break;

                case 12:
                    subIndex++;
                    if(subIndex % 3 == 0)
                        stateTimer++;
                    stateTimer %= 20;
                    subIndex %= 16;
                    break;
                }
                // Runs in every state after the per-state step, so a menu key takes effect in the
                // frame that reads it.
                processKeyAction();
                repaint();
                // Addition binds tighter than the shift below. Work taking 10 ms gives (0 + 1) <<
                // 5 = 32 and a 22 ms sleep; 40 ms gives (1 + 1) << 5 = 64 and a 24 ms sleep, so a
                // slow frame stretches to the following boundary.
                frameDuration = System.currentTimeMillis() - frameStartTime;
                // sleep until the frame time reaches the next multiple of 32 ms
                if(frameDuration < (frameDuration >> 5) + 1L << 5)
                    Thread.sleep(((frameDuration >> 5) + 1L << 5) - frameDuration);
            }
            catch(Exception exception)
            {
                // An exception in one frame, including one from a game's update or an interrupted
                // sleep, is printed and the loop goes on to the next frame.
                exception.printStackTrace();
            }
        }

    }

    public final void paint(Graphics graphics)
    {
        // The whole physical area is cleared black, then the logical screen, translated by the
        // offsets, is filled white; each state paints over it.
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.translate(offsetX, offsetY);
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, 360, 640);
        String moleProgress = null;
        String cupProgress = null;
        switch(state)
        {
        case 0:
            // Anchor 20 is TOP | LEFT, and (360 - width) >> 1 centers the image, so a 200-wide
            // logo lands at x 80.
            graphics.drawImage(logoImage, 360 - logoImage.getWidth() >> 1, 227, 20);
            break;

        case 1:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 360, 640);
            // Anchor 36 is BOTTOM | LEFT, so the splash rests on the bottom edge at y 640 whatever
            // its height.
            graphics.drawImage(splashImage, 0, 640, 36);
            // Once progress reaches 25 a white band is drawn, and the continue image blinks on it
            // while stateTimer is below 10.
            if(subIndex >= 25)
            {
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 335, 360, 50);
                if(stateTimer < 10)
                    graphics.drawImage(midlet.continueImage, 78, 343, 20);
            }
            break;

        case 2:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 360, 640);
            graphics.drawImage(backgroundImage, 0, 0, 20);
            // The title image is centered and drawn 8 pixels above the top; this header repeats on
            // most menu screens.
            graphics.drawImage(nameImage, 360 - nameImage.getWidth() >> 1, -8, 20);
            // Anchor 40 is BOTTOM | RIGHT: the back image's corner sits at (352, 632), inside the
            // 300 to 360 by 590 to 640 box that pointerReleased maps to back.
            graphics.drawImage(midlet.backImage, 352, 632, 40);
            // soundTextImage holds two 31-pixel rows. Drawn at y 240 under a clip at 240 it shows
            // rows 0 to 30; drawn at 369 under a clip at 400 it shows rows 31 to 61.
            graphics.setClip(96, 240, 167, 31);
            graphics.drawImage(soundTextImage, 96, 240, 20);
            graphics.setClip(96, 400, 167, 31);
            graphics.drawImage(soundTextImage, 96, 369, 20);
            graphics.setClip(0, 0, 360, 640);
            // The bars pair with the press bands in pointerPressed: y 292 to 367 selects the upper
            // slider, 444 to 519 the lower.
            graphics.drawImage(musicBarImage, 48, 320, 20);
            graphics.drawImage(musicBarImage, 48, 480, 20);
            // Roller x values come straight from the midlet; pointerDragged keeps them between 62
            // and 260, and they are recomputed from the volumes on entering and leaving this
            // screen.
            graphics.drawImage(musicRollerImage, midlet.soundEffectX, 312, 20);
            graphics.drawImage(musicRollerImage, midlet.musicEffectX, 472, 20);
            break;

        case 6:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 360, 640);
            graphics.drawImage(backgroundImage, 0, 0, 20);
            graphics.drawImage(nameImage, 360 - nameImage.getWidth() >> 1, -8, 20);
            graphics.setClip(0, 0, 360, 640);
            // Each help page places its title and text at its own height; only page 1 scrolls.
            switch(subIndex)
            {
            case 0:
                midlet.drawString(gameNames[subIndex], graphics, 0, 198, 3, 360, 1);
                midlet.drawString(infoText.toString(), graphics, 18, 240, 3, 290, 0);
                break;

            case 1:
                midlet.drawString(gameNames[subIndex], graphics, 0, 138, 3, 360, 1);
                // Page 1 adds a scroll track at x 339 and a thumb that drops 55 pixels per scroll
                // step, while the text rises 32 pixels per step inside a clip from y 180 to 564.
                // At step 6, the most the down key allows here, the thumb is at 515 and the text
                // starts at -12.
                graphics.setColor(0xffffff);
                graphics.fillRect(339, 180, 2, 380);
                graphics.setColor(0);
                graphics.drawImage(midlet.scrollImage, 331, 185 + selectedIndex * 55, 20);
                graphics.setClip(18, 180, 360, 384);
                midlet.drawString(infoText.toString(), graphics, 18, 180 - selectedIndex * 32, 3, 280, 0);
                break;

            case 2:
                midlet.drawString(gameNames[subIndex], graphics, 0, 218, 3, 360, 1);
                midlet.drawString(infoText.toString(), graphics, 18, 260, 3, 290, 0);
                break;

            case 3:
                midlet.drawString(gameNames[subIndex], graphics, 0, 158, 3, 360, 1);
                midlet.drawString(infoText.toString(), graphics, 18, 200, 3, 290, 0);
                break;
            }
            graphics.setClip(0, 0, 360, 640);
            // Page counter such as 2 / 4 for subIndex 1.
            midlet.drawString((subIndex + 1) + " / 4", graphics, 0, 600, 3, 360, 1);
            graphics.drawImage(midlet.backImage, 352, 632, 40);
            // The arrow image holds two 21-pixel frames: the left clip at 110 shows columns 0 to
            // 20, and the right clip at 240 with the image at 219 shows columns 21 to 41.
            // selectedOption 1 or 2 swaps in the pressed image for the left or right arrow.
            if(selectedOption == 0)
            {
                graphics.setClip(110, 590, 21, 39);
                graphics.drawImage(midlet.arrowImage, 110, 590, 20);
                graphics.setClip(240, 590, 21, 39);
                graphics.drawImage(midlet.arrowImage, 219, 590, 20);
            } else
            if(selectedOption == 1)
            {
                graphics.setClip(110, 590, 21, 39);
                graphics.drawImage(midlet.arrowPressedImage, 110, 590, 20);
                graphics.setClip(240, 590, 21, 39);
                graphics.drawImage(midlet.arrowImage, 219, 590, 20);
            } else
            if(selectedOption == 2)
            {
                graphics.setClip(110, 590, 21, 39);
                graphics.drawImage(midlet.arrowImage, 110, 590, 20);
                graphics.setClip(240, 590, 21, 39);
                graphics.drawImage(midlet.arrowPressedImage, 219, 590, 20);
            }
            break;

        case 12:
            graphics.setClip(0, 0, 360, 640);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 360, 640);
            // The game list is one full-screen image; its tiles are the rectangles hit-tested in
            // pointerReleased for state 12.
            graphics.drawImage(levelImage, 0, 0, 20);
            graphics.drawImage(midlet.backImage, 352, 632, 40);
            break;

        case 7:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 360, 640);
            graphics.setClip(0, 0, 360, 640);
            graphics.drawImage(backgroundImage, 0, 0, 20);
            graphics.drawImage(nameImage, 360 - nameImage.getWidth() >> 1, -8, 20);
            // Clip top 140 minus draw y 22 is 118, so the band at rows 118 to 176 titles this
            // screen, the same band the main menu uses for its About label.
            graphics.setClip(73, 140, 191, 59);
            graphics.drawImage(menuTextImages[0], 73, 22, 20);
            graphics.setClip(0, 0, 360, 640);
            midlet.drawString("Version 1.0", graphics, 0, 246, 3, 360, 1);
            midlet.drawString("Developed by", graphics, 0, 300, 3, 360, 1);
            // Centered with the same (360 - width) >> 1 rule as the logo.
            graphics.drawImage(logoWatermarkImage, 360 - logoWatermarkImage.getWidth() >> 1, 343, 20);
            graphics.drawImage(midlet.backImage, 352, 632, 40);
            break;

        case 13:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 360, 640);
            graphics.drawImage(backgroundImage, 0, 0, 20);
            graphics.drawImage(nameImage, 360 - nameImage.getWidth() >> 1, -8, 20);
            graphics.drawImage(midlet.backImage, 352, 632, 40);
            graphics.setClip(0, 0, 360, 640);
            // Clip top 160 minus draw y -135 is 295, so this header shows rows 295 to 353, the
            // band the options screen uses for its reset label.
            graphics.setClip(84, 160, 191, 59);
            graphics.drawImage(menuTextImages[0], 84, -135, 20);
            graphics.setClip(0, 0, 360, 640);
            midlet.drawString("This will reset your\nall progress.", graphics, 0, 285, 3, 360, 1);
            midlet.drawString("Are you sure ?", graphics, 0, 365, 3, 360, 1);
            // Anchor 36 puts the yes image at the bottom left, over the 0 to 60 by 590 to 640 box
            // that pointerReleased maps to -6.
            graphics.drawImage(midlet.yesImage, 8, 632, 36);
            break;

        case 4:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 360, 640);
            graphics.drawImage(backgroundImage, 0, 0, 20);
            graphics.drawImage(nameImage, 360 - nameImage.getWidth() >> 1, -8, 20);
            graphics.drawImage(midlet.backImage, 352, 632, 40);
            graphics.setClip(0, 0, 360, 640);
            // 124 - 65 = 59, the second band, which is also the Options label on the main menu.
            graphics.setClip(84, 124, 191, 59);
            graphics.drawImage(menuTextImages[0], 84, 65, 20);
            graphics.setClip(0, 0, 360, 640);
            graphics.drawImage(soundImage, 24, 188, 20);
            graphics.drawImage(helpImage, 205, 188, 20);
            graphics.drawImage(resetImage, 24, 372, 20);
            graphics.drawImage(highScoreImage, 205, 372, 20);
            // The four option labels use bands 177, 236, 295 and 354 (clip top minus draw y). Each
            // turns red when selectedOption is 1 to 4, the values pointerPressed sets for sound,
            // help, reset and high score in that order.
            graphics.setClip(-9, 310, 191, 59);
            graphics.drawImage(menuTextImages[selectedOption != 1 ? 0 : 1], -9, 133, 20);
            graphics.setClip(180, 310, 191, 59);
            graphics.drawImage(menuTextImages[selectedOption != 2 ? 0 : 1], 180, 74, 20);
            graphics.setClip(-9, 510, 191, 59);
            graphics.drawImage(menuTextImages[selectedOption != 3 ? 0 : 1], -9, 215, 20);
            graphics.setClip(180, 510, 191, 59);
            graphics.drawImage(menuTextImages[selectedOption != 4 ? 0 : 1], 180, 156, 20);
            break;

        case 14:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 360, 640);
            graphics.drawImage(backgroundImage, 0, 0, 20);
            graphics.drawImage(nameImage, 360 - nameImage.getWidth() >> 1, -8, 20);
            graphics.setClip(0, 0, 360, 640);
            graphics.setClip(84, 160, 191, 59);
            graphics.drawImage(menuTextImages[0], 84, -135, 20);
            graphics.setClip(0, 0, 360, 640);
            midlet.drawString("This will reset your\nall progress.", graphics, 0, 285, 3, 360, 1);
            midlet.drawString("Are you sure?", graphics, 0, 345, 3, 360, 1);
            graphics.drawImage(midlet.yesImage, 8, 632, 36);
            graphics.drawImage(midlet.backImage, 352, 632, 40);
            break;

        case 5:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 360, 640);
            graphics.drawImage(backgroundImage, 0, 0, 20);
            graphics.drawImage(nameImage, 360 - nameImage.getWidth() >> 1, -8, 20);
            // Stats pages share the header and title; subIndex 0 to 3 picks the game, and left and
            // right change it.
            midlet.drawString(gameNames[subIndex], graphics, 0, 160, 3, 360, 1);
            switch(subIndex)
            {
            case 0:
                midlet.drawString("Total won", graphics, 25, 218, 3, 360, 0);
                midlet.drawString("$ " + midlet.cup_BankBalance, graphics, 330, 218, 3, 360, 2);
                midlet.drawString("Total bets", graphics, 25, 256, 3, 360, 0);
                midlet.drawString("" + midlet.cup_totalBets, graphics, 330, 256, 3, 360, 2);
                midlet.drawString("Bets won", graphics, 25, 294, 3, 360, 0);
                midlet.drawString("" + midlet.cup_totalBetsWon, graphics, 330, 294, 3, 360, 2);
                midlet.drawString("Bets lost", graphics, 25, 332, 3, 360, 0);
                // Bets lost is derived rather than stored: 12 total bets with 7 won shows 5.
                midlet.drawString("" + (midlet.cup_totalBets - midlet.cup_totalBetsWon), graphics, 330, 332, 3, 360, 2);
                midlet.drawString("Highest won", graphics, 25, 370, 3, 360, 0);
                midlet.drawString("$ " + midlet.cup_highest_BetAmount_Won, graphics, 330, 370, 3, 360, 2);
                midlet.drawString("Continuous won", graphics, 25, 408, 3, 360, 0);
                midlet.drawString("" + midlet.cup_max_Continous_Won, graphics, 330, 408, 3, 360, 2);
                midlet.drawString("Level progress", graphics, 25, 446, 3, 360, 0);
                // Ten percent per finished level, so 7 levels show 70%; a negative count shows 0%.
                if(midlet.cup_LevelFinised >= 0)
                    cupProgress = midlet.cup_LevelFinised * 10 + "%";
                else
                    cupProgress = "0%";
                midlet.drawString(cupProgress, graphics, 330, 446, 3, 360, 2);
                // Medals need more than 9 finished levels and then depend on cup_BankBalance:
                // 15000 to 19999 bronze, 20000 to 24999 silver, 25000 and up gold. Below 15000, or
                // with fewer levels, the row shows a dash. The Award label is drawn on every path.
                if(midlet.cup_LevelFinised > 9)
                {
                    if(midlet.cup_BankBalance >= 15000)
                        midlet.drawString("Award", graphics, 25, 486, 3, 360, 0);
                    if(midlet.cup_BankBalance >= 15000 && midlet.cup_BankBalance < 20000)
                        graphics.drawImage(midlet.bronzeAwardImage, 290, 484, 20);
                    else
                    if(midlet.cup_BankBalance >= 20000 && midlet.cup_BankBalance < 25000)
                        graphics.drawImage(midlet.silverAwardImage, 290, 484, 20);
                    else
                    if(midlet.cup_BankBalance >= 25000)
                        graphics.drawImage(midlet.goldAwardImage, 290, 484, 20);
                    else
                    if(midlet.cup_BankBalance < 15000)
                    {
                        midlet.drawString("Award", graphics, 25, 486, 3, 360, 0);
                        midlet.drawString(" - ", graphics, 330, 486, 3, 360, 2);
                    }
                } else
                {
                    midlet.drawString("Award", graphics, 25, 486, 3, 360, 0);
                    midlet.drawString(" - ", graphics, 330, 486, 3, 360, 2);
                }
                break;

            case 1:
                // Each row is a hole's hit count times its value, holes 0 to 5 being worth 100,
                // 50, 40, 30, 20 and 10, so 3 hits in hole 0 show $ 300. Bonus and total come from
                // stored values, not from these rows.
                midlet.drawString("100 X " + midlet.skee_HoleScores[0], graphics, 25, 218, 3, 360, 0);
                midlet.drawString("$ " + midlet.skee_HoleScores[0] * 100, graphics, 330, 218, 3, 360, 2);
                midlet.drawString("50 X " + midlet.skee_HoleScores[1], graphics, 25, 256, 3, 360, 0);
                midlet.drawString("$ " + midlet.skee_HoleScores[1] * 50, graphics, 330, 256, 3, 360, 2);
                midlet.drawString("40 X " + midlet.skee_HoleScores[2], graphics, 25, 294, 3, 360, 0);
                midlet.drawString("$ " + midlet.skee_HoleScores[2] * 40, graphics, 330, 294, 3, 360, 2);
                midlet.drawString("30 X " + midlet.skee_HoleScores[3], graphics, 25, 332, 3, 360, 0);
                midlet.drawString("$ " + midlet.skee_HoleScores[3] * 30, graphics, 330, 332, 3, 360, 2);
                midlet.drawString("20 X " + midlet.skee_HoleScores[4], graphics, 25, 370, 3, 360, 0);
                midlet.drawString("$ " + midlet.skee_HoleScores[4] * 20, graphics, 330, 370, 3, 360, 2);
                midlet.drawString("10 X " + midlet.skee_HoleScores[5], graphics, 25, 408, 3, 360, 0);
                midlet.drawString("$ " + midlet.skee_HoleScores[5] * 10, graphics, 330, 408, 3, 360, 2);
                midlet.drawString("Bonus", graphics, 25, 446, 3, 360, 0);
                midlet.drawString("$ " + midlet.skee_BonusScore, graphics, 330, 446, 3, 360, 2);
                midlet.drawString("Total ", graphics, 25, 484, 3, 360, 0);
                midlet.drawString("$ " + midlet.skee_TotalScore, graphics, 330, 484, 3, 360, 2);
                // Skee ball medals need no level count: total 450 to 649 bronze, 650 to 899
                // silver, 900 and up gold, otherwise a dash.
                if(midlet.skee_TotalScore >= 450)
                    midlet.drawString("Award", graphics, 25, 524, 3, 360, 0);
                if(midlet.skee_TotalScore >= 450 && midlet.skee_TotalScore < 650)
                    graphics.drawImage(midlet.bronzeAwardImage, 290, 522, 20);
                else
                if(midlet.skee_TotalScore >= 650 && midlet.skee_TotalScore < 900)
                    graphics.drawImage(midlet.silverAwardImage, 290, 522, 20);
                else
                if(midlet.skee_TotalScore >= 900)
                    graphics.drawImage(midlet.goldAwardImage, 290, 522, 20);
                else
                if(midlet.skee_TotalScore < 650)
                {
                    midlet.drawString("Award", graphics, 25, 524, 3, 360, 0);
                    midlet.drawString(" - ", graphics, 330, 524, 3, 360, 2);
                }
                graphics.setClip(0, 0, 360, 640);
                break;

            case 2:
                graphics.setClip(0, 0, 360, 640);
                // Each row pairs one frame of midlet.moleImages with a stored hit count and its
                // money value.
                graphics.drawImage(midlet.moleImages[0], 25, 192, 20);
                midlet.drawString(" X " + midlet.mole_Total_BlueMole_Hits, graphics, 62, 202, 3, 360, 0);
                // Blue, green, small and gift hits count $10 each; red, orange and missed hits are
                // shown as $5 losses, so 4 red hits show - $ 20.
                midlet.drawString("$ " + midlet.mole_Total_BlueMole_Hits * 10, graphics, 330, 202, 3, 360, 2);
                graphics.drawImage(midlet.moleImages[3], 25, 232, 20);
                midlet.drawString(" X " + midlet.mole_Total_GreenMole_Hits, graphics, 58, 242, 3, 360, 0);
                midlet.drawString("$ " + midlet.mole_Total_GreenMole_Hits * 10, graphics, 330, 242, 3, 360, 2);
                graphics.drawImage(midlet.moleImages[5], 25, 272, 20);
                midlet.drawString(" X " + midlet.mole_Total_SmallMole_Hits, graphics, 58, 282, 3, 360, 0);
                midlet.drawString("$ " + midlet.mole_Total_SmallMole_Hits * 10, graphics, 330, 282, 3, 360, 2);
                graphics.drawImage(midlet.moleImages[2], 25, 312, 20);
                midlet.drawString(" X " + midlet.mole_Total_Gift_Hits, graphics, 58, 322, 3, 360, 0);
                midlet.drawString("$ " + midlet.mole_Total_Gift_Hits * 10, graphics, 330, 322, 3, 360, 2);
                graphics.drawImage(midlet.moleImages[1], 25, 352, 20);
                midlet.drawString(" X " + midlet.mole_Total_RedMole_Hits, graphics, 58, 362, 3, 360, 0);
                midlet.drawString("- $ " + midlet.mole_Total_RedMole_Hits * 5, graphics, 330, 362, 3, 360, 2);
                graphics.drawImage(midlet.moleImages[4], 25, 398, 20);
                midlet.drawString(" X " + midlet.mole_Total_OrengeMole_Hits, graphics, 58, 402, 3, 360, 0);
                midlet.drawString("- $ " + midlet.mole_Total_OrengeMole_Hits * 5, graphics, 330, 402, 3, 360, 2);
                midlet.drawString("Missed X" + midlet.mole_total_Wrong_Hits, graphics, 25, 442, 3, 360, 0);
                midlet.drawString("- $ " + midlet.mole_total_Wrong_Hits * 5, graphics, 330, 442, 3, 360, 2);
                midlet.drawString("Total won", graphics, 25, 475, 3, 360, 0);
                midlet.drawString("$ " + midlet.mole_Total_Score, graphics, 330, 475, 3, 360, 2);
                midlet.drawString("Level progress", graphics, 25, 514, 3, 360, 0);
                // Same ten-percent-per-level rule as the cup page.
                if(midlet.mole_levelFinished >= 0)
                    moleProgress = midlet.mole_levelFinished * 10 + "%";
                else
                    moleProgress = "0%";
                midlet.drawString(moleProgress, graphics, 330, 514, 3, 360, 2);
                // Medals again need more than 9 levels; then mole_Total_Score 3500 to 3999 gives
                // bronze, 4000 to 4499 silver, 4500 and up gold, else a dash.
                if(midlet.mole_levelFinished > 9)
                {
                    if(midlet.mole_Total_Score >= 3500)
                        midlet.drawString("Award", graphics, 25, 553, 3, 360, 0);
                    if(midlet.mole_Total_Score >= 3500 && midlet.mole_Total_Score < 4000)
                        graphics.drawImage(midlet.bronzeAwardImage, 284, 551, 20);
                    else
                    if(midlet.mole_Total_Score >= 4000 && midlet.mole_Total_Score < 4500)
                        graphics.drawImage(midlet.silverAwardImage, 284, 551, 20);
                    else
                    if(midlet.mole_Total_Score >= 4500)
                        graphics.drawImage(midlet.goldAwardImage, 284, 551, 20);
                    else
                    if(midlet.mole_Total_Score < 3500)
                    {
                        midlet.drawString("Award", graphics, 25, 553, 3, 360, 0);
                        midlet.drawString(" - ", graphics, 330, 553, 3, 360, 2);
                    }
                } else
                {
                    midlet.drawString("Award", graphics, 25, 553, 3, 360, 0);
                    midlet.drawString(" - ", graphics, 330, 553, 3, 360, 2);
                }
                graphics.setClip(0, 0, 360, 640);
                break;

            case 3:
                graphics.setClip(0, 0, 360, 640);
                midlet.drawString("Total bets", graphics, 25, 218, 3, 360, 0);
                midlet.drawString("" + midlet.slot_TotalBets, graphics, 330, 218, 3, 360, 2);
                midlet.drawString("Bets won", graphics, 25, 256, 3, 360, 0);
                midlet.drawString("" + midlet.slot_TotalBetsWon, graphics, 330, 256, 3, 360, 2);
                midlet.drawString("Bets lost", graphics, 25, 294, 3, 360, 0);
                // Lost bets are total minus won, as on the cup page.
                midlet.drawString("" + (midlet.slot_TotalBets - midlet.slot_TotalBetsWon), graphics, 330, 294, 3, 360, 2);
                midlet.drawString("Higest won", graphics, 25, 332, 3, 360, 0);
                midlet.drawString("$ " + midlet.slot_Highest_BetAmount_Won, graphics, 330, 332, 3, 360, 2);
                midlet.drawString("Continuous won", graphics, 25, 370, 3, 360, 0);
                midlet.drawString("" + midlet.slot_Max_Continous_Won, graphics, 330, 370, 3, 360, 2);
                midlet.drawString("Total won", graphics, 25, 408, 3, 360, 0);
                midlet.drawString("" + midlet.slot_BankBalance, graphics, 330, 408, 3, 360, 2);
                // Jackpot medals use slot_BankBalance alone, with the cup page's thresholds of
                // 15000, 20000 and 25000.
                if(midlet.slot_BankBalance >= 15000)
                    midlet.drawString("Award", graphics, 25, 448, 3, 360, 0);
                if(midlet.slot_BankBalance >= 15000 && midlet.slot_BankBalance < 20000)
                    graphics.drawImage(midlet.bronzeAwardImage, 284, 446, 20);
                else
                if(midlet.slot_BankBalance >= 20000 && midlet.slot_BankBalance < 25000)
                    graphics.drawImage(midlet.silverAwardImage, 284, 446, 20);
                else
                if(midlet.slot_BankBalance >= 25000)
                    graphics.drawImage(midlet.goldAwardImage, 284, 446, 20);
                else
                if(midlet.slot_BankBalance < 15000)
                {
                    midlet.drawString("Award", graphics, 25, 448, 3, 360, 0);
                    midlet.drawString(" - ", graphics, 330, 448, 3, 360, 2);
                }
                break;
            }
            graphics.setClip(0, 0, 360, 640);
            // Page counter and arrows follow the same layout as on the help screen.
            midlet.drawString((subIndex + 1) + " / 4", graphics, 0, 600, 3, 360, 1);
            graphics.drawImage(midlet.backImage, 352, 632, 40);
            if(selectedOption == 0)
            {
                graphics.setClip(110, 590, 21, 39);
                graphics.drawImage(midlet.arrowImage, 110, 590, 20);
                graphics.setClip(240, 590, 21, 39);
                graphics.drawImage(midlet.arrowImage, 219, 590, 20);
            } else
            if(selectedOption == 1)
            {
                graphics.setClip(110, 590, 21, 39);
                graphics.drawImage(midlet.arrowPressedImage, 110, 590, 20);
                graphics.setClip(240, 590, 21, 39);
                graphics.drawImage(midlet.arrowImage, 219, 590, 20);
            } else
            if(selectedOption == 2)
            {
                graphics.setClip(110, 590, 21, 39);
                graphics.drawImage(midlet.arrowImage, 110, 590, 20);
                graphics.setClip(240, 590, 21, 39);
                graphics.drawImage(midlet.arrowPressedImage, 219, 590, 20);
            }
            break;

        case 3:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 360, 640);
            graphics.drawImage(backgroundImage, 0, 0, 20);
            graphics.setClip(0, 0, 360, 640);
            // The exit image at the bottom left marks the 0 to 60 by 590 to 640 box that
            // pointerReleased maps to -7, which opens the exit question.
            graphics.drawImage(midlet.exitImage, 8, 632, 36);
            graphics.drawImage(nameImage, 360 - nameImage.getWidth() >> 1, -8, 20);
            graphics.drawImage(playGameImage, 186, 105, 20);
            graphics.drawImage(optionsImage, 189, 288, 20);
            graphics.drawImage(aboutImage, 189, 458, 20);
            graphics.drawImage(coinBoxImage, 24, 278, 20);
            // Play uses the top band but starts 14 pixels below its clip, so rows 0 to 44 show;
            // Options shows rows 59 to 117 (402 - 343) and About rows 118 to 176 (580 - 462). Each
            // turns red when selectedOption is 1, 2 or 3.
            graphics.setClip(160, 220, 191, 59);
            graphics.drawImage(menuTextImages[selectedOption != 1 ? 0 : 1], 160, 234, 20);
            graphics.setClip(160, 402, 191, 59);
            graphics.drawImage(menuTextImages[selectedOption != 2 ? 0 : 1], 160, 343, 20);
            graphics.setClip(160, 580, 191, 59);
            graphics.drawImage(menuTextImages[selectedOption != 3 ? 0 : 1], 160, 462, 20);
            graphics.setClip(0, 0, 360, 640);
            // The coin strip is cut into 19-pixel frames. The clip is one frame wide at x 63 and
            // the image shifts left 19 pixels per spinCounter step, so step 2 draws it at x 25 and
            // shows columns 38 to 56.
            graphics.setClip(63, 326, 19, 89);
            graphics.drawImage(coinAnimImage, 63 - spinCounter * 19, 326, 20);
            break;

        case 8:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 360, 640);
            graphics.drawImage(backgroundImage, 0, 0, 20);
            graphics.drawImage(nameImage, 360 - nameImage.getWidth() >> 1, -8, 20);
            // Exit question: yes at the bottom left leads to midlet.exit, back at the bottom right
            // returns to the main menu.
            graphics.drawImage(midlet.messagePanel, 0, 272, 20);
            midlet.drawString("Do you want to exit ?", graphics, 0, 308, 3, 360, 1);
            graphics.drawImage(midlet.yesImage, 8, 632, 36);
            graphics.drawImage(midlet.backImage, 352, 632, 40);
            break;

        case 9:
            // Apart from the black and white clears above, the frame is drawn by the chosen game.
            if(selectedIndex == 0)
                puzzleGame.paint(graphics);
            else
            if(selectedIndex == 1)
                skeeBallGame.paint(graphics);
            else
            if(selectedIndex == 2)
                whackAMoleGame.paint(graphics);
            else
            if(selectedIndex == 3)
                jackpotGame.paint(graphics);
            break;

        // States with no case, such as 10, show only the white logical screen.
        default:
            break;
        }
    }

    /**
     * Handles the down half of a touch. It sets highlight, slider and cursor fields and sends a
     * few keys at once inside games; most actions wait for pointerReleased, which tests the same
     * rectangles.
     */
    public final void pointerPressed(int x, int y)
    {
        // Options and About respond only while selectedIndex is not 0, so once a Play press has
        // set it to 0 they stay inert until the coin animation moves on.
        if(state == 3)
        {
            // A press on the Play tile starts the coin animation instead of sending a key; run
            // finishes it and opens the next screen, and pointerReleased ignores this tile.
            if(x > 138 && y > 108 && x < 359 && y < 291)
            {
                selectedIndex = 0;
                betActive = 1;
                selectedOption = 1;
            } else
            if(x > 138 && y > 294 && x < 359 && y < 462 && selectedIndex != 0)
                selectedOption = 2;
            else
            if(x > 138 && y > 470 && x < 360 && y < 640 && selectedIndex != 0)
                selectedOption = 3;
        } else
        if(state == 15)
            return;
        else
        if(state == 4)
        {
            // The press records the item in selectedIndex (0 sound, 1 help, 2 reset, 3 high score)
            // and its highlight in selectedOption; the release then sends select.
            if(x > 24 && y > 188 && x < 160 && y < 356)
            {
                selectedIndex = 0;
                selectedOption = 1;
            } else
            if(x > 199 && y > 188 && x < 335 && y < 356)
            {
                selectedIndex = 1;
                selectedOption = 2;
            } else
            if(x > 24 && y > 395 && x < 156 && y < 595)
            {
                selectedIndex = 2;
                selectedOption = 3;
            } else
            if(x > 194 && y > 395 && x < 326 && y < 595)
            {
                selectedIndex = 3;
                selectedOption = 4;
            }
        } else
        if(state == 2)
        {
            // A press chooses which slider later drags move, by the y band of the touch.
            if(x > 40 && y > 292 && x < 315 && y < 367)
                volumeTarget = 0;
            else
            if(x > 40 && y > 444 && x < 315 && y < 519)
                volumeTarget = 1;
        } else
        if(state == 5)
        {
            // The arrow boxes only show as pressed here; the release sends 52 or 54 to change
            // page.
            if(x > 90 && x < 150 && y > 580 && y < 640)
                selectedOption = 1;
            else
            if(x > 220 && x < 280 && y > 580 && y < 640)
                selectedOption = 2;
        } else
        if(state == 6)
        {
            // The press y becomes the reference point for the drag direction in pointerDragged.
            lastPointerY = y;
            if(x > 90 && x < 150 && y > 580 && y < 640)
                selectedOption = 1;
            else
            if(x > 220 && x < 280 && y > 580 && y < 640)
                selectedOption = 2;
        } else
        if(state == 9)
        {
            // Inside a game, the rectangles depend on that game's own static state fields, read
            // fresh on every touch.
            if(selectedIndex == 0)
            {
                if(PuzzleCupGame.gameState == 8)
                {
                    // In puzzle cup play, the top-right box sends back and the bottom-right corner
                    // sends -6 on the press itself.
                    if(x > 310 && x < 360 && y > 0 && y < 50)
                    {
                        keyPressed(-7);
                        return;
                    }
                    if(x > 340 && y > 620 && x < 360 && y < 640)
                    {
                        keyPressed(-6);
                        return;
                    }
                    // subState -1: the arrow zones only show as pressed, with the release sending
                    // the key; any other touch sends select at once.
                    if(PuzzleCupGame.subState == -1)
                    {
                        if(x > 0 && x < 110 && y > 440 && y < 500)
                            puzzleGame.arrowState = 1;
                        else
                        if(x > 245 && x < 360 && y > 440 && y < 550)
                            puzzleGame.arrowState = 2;
                        else
                            keyPressed(53);
                    } else
                    if(PuzzleCupGame.subState == 4)
                    {
                        // The row is split into cupCount equal columns: with 3 cups each is 120
                        // wide, so x 250 picks cup 2, then select is sent.
                        if(x > 0 && x < 360 && y > 284 && y < 408)
                        {
                            puzzleGame.selection = x / (360 / puzzleGame.cupCount);
                            keyPressed(53);
                        }
                    } else
                    if(PuzzleCupGame.subState == 6 || PuzzleCupGame.subState == 0)
                        keyPressed(53);
                    else
                    if(PuzzleCupGame.subState == 7)
                    {
                        // subState 7: after two retries any press selects; before that the two
                        // buttons set selection 0 or 1 and the release confirms.
                        if(puzzleGame.retryCount >= 2)
                            keyPressed(53);
                        else
                        if(x >= 52 && y >= 350 && x <= 132 && y <= 390)
                            puzzleGame.selection = 0;
                        else
                        if(x >= 232 && y >= 350 && x <= 312 && y <= 390)
                            puzzleGame.selection = 1;
                    }
                } else
                if(PuzzleCupGame.gameState == 13)
                {
                    // gameState 13 and 14 offer two buttons: the press sets selection and the
                    // release, tested in pointerReleased, sends select.
                    if(x >= 14 && y >= 312 && x <= 134 && y <= 352)
                        puzzleGame.selection = 0;
                    else
                    if(x >= 142 && y >= 404 && x <= 222 && y <= 444)
                        puzzleGame.selection = 1;
                } else
                if(PuzzleCupGame.gameState == 14)
                {
                    if(PuzzleCupGame.subState == 5)
                    {
                        if(x >= 50 && y >= 320 && x <= 130 && y <= 360)
                            puzzleGame.selection = 0;
                        else
                        if(x >= 230 && y >= 320 && x <= 310 && y <= 360)
                            puzzleGame.selection = 1;
                    }
                } else
                if(PuzzleCupGame.gameState == 9)
                {
                    // Menu rows are 67 pixels tall from y 194, so y 300 gives (300 - 194) / 67 =
                    // 1.
                    if(x > 86 && x < 272 && y > 194 && y < 444)
                        puzzleGame.selection = (y - 194) / 67;
                } else
                if(PuzzleCupGame.gameState == 11)
                {
                    // gameState 11: bottom-left sends -6 and bottom-right -7 on the press.
                    if(x > 0 && x < 65 && y > 580 && y < 640)
                        keyPressed(-6);
                    else
                    if(x > 315 && x < 360 && y > 580 && y < 640)
                        keyPressed(-7);
                }
            } else
            if(selectedIndex == 1)
            {
                // Skee ball play: any press outside the top-right box sends select at once; that
                // box sends back only on release.
                if(SkeeBallGame.gameState == 9)
                {
                    if(!(x > 300 && x < 360 && y > 0 && y < 40))
                        keyPressed(53);
                } else
                if(SkeeBallGame.gameState == 10)
                {
                    // Rows are 80 pixels from y 215, so y 300 gives row 1 and y 423 row 2; the row
                    // is stored in SkeeBallGame.timer.
                    if(x > 86 && x < 272 && y > 215 && y < 424)
                        SkeeBallGame.timer = (y - 215) / 80;
                } else
                if(SkeeBallGame.gameState == 12)
                {
                    if(x > 0 && x < 65 && y > 580 && y < 640)
                        keyPressed(-6);
                    else
                    if(x > 315 && x < 360 && y > 580 && y < 640)
                        keyPressed(-7);
                }
            } else
            if(selectedIndex == 2)
            {
                // Whack a mole play is handled on release, where the hole under the finger is
                // found.
                if(WhackAMoleScreen.screenState == 8)
                    return;
                // Same 80-pixel rows as the skee ball menu, stored in menuIndex.
                if(WhackAMoleScreen.screenState == 9 && x > 86 && x < 272 && y > 215 && y < 424)
                    whackAMoleGame.menuIndex = (y - 215) / 80;
            } else
            if(selectedIndex == 3)
            {
                if(SlotMachine.state == 9)
                {
                    // Betting phase: the press records the control under the finger in
                    // SlotMachine.selected and the release sends the key; the two left boxes both
                    // record 0.
                    if(SlotMachine.phase == 0)
                    {
                        if(x > 10 && y > 455 && x < 60 && y < 505)
                            SlotMachine.selected = 0;
                        else
                        if(x > 110 && y > 455 && x < 160 && y < 505)
                            SlotMachine.selected = 0;
                        else
                        if(x > 170 && y > 586 && x < 312 && y < 640)
                            SlotMachine.selected = 1;
                        else
                        if(x > 318 && y > 494 && x < 360 && y < 634)
                            SlotMachine.selected = 2;
                        else
                        if(x > 14 && y > 586 && x < 164 && y < 654)
                            SlotMachine.selected = 3;
                    } else
                    if(SlotMachine.phase == 5)
                    {
                        // Phase 5: the three boxes at y 398 to 438 pick a row by x with holdMode
                        // 0, and the right-edge strip sets holdMode 1; the release sends select
                        // for all four.
                        if(x > 44 && x < 120 && y > 398 && y < 438)
                        {
                            jackpotGame.holdMode = 0;
                            SlotMachine.selected = 0;
                        } else
                        if(x > 144 && x < 220 && y > 398 && y < 438)
                        {
                            jackpotGame.holdMode = 0;
                            SlotMachine.selected = 1;
                        } else
                        if(x > 244 && x < 320 && y > 398 && y < 438)
                        {
                            jackpotGame.holdMode = 0;
                            SlotMachine.selected = 2;
                        } else
                        if(x > 320 && x < 360 && y > 494 && y < 640)
                            jackpotGame.holdMode = 1;
                    } else
                    if(SlotMachine.phase == 7)
                    {
                        // Phase 7 arrows only show as pressed here; the release sends 52 or 54 and
                        // clears arrowState.
                        if(x > 90 && x < 150 && y > 550 && y < 620)
                            jackpotGame.arrowState = 1;
                        else
                        if(x > 220 && x < 280 && y > 550 && y < 620)
                            jackpotGame.arrowState = 2;
                    }
                } else
                if(SlotMachine.state == 10 && x > 86 && x < 272 && y > 215 && y < 424)
                    jackpotGame.menuIndex = (y - 215) / 80;
            }
        } else
        {
            // Remaining states, including the game list, do nothing on press.
            if(state == 12)
                return;
            if(state == 6)
            {
                lastPointerY = y;
            } else
            if(state == 2)
            {
                if(volumeTarget == 0)
                    midlet.soundEffectX = x;
                else
                    midlet.musicEffectX = x;
            }
        }
    }

    /**
     * Turns a touch into the key code the keypad would send and feeds it through keyPressed, so
     * touch and keys share processKeyAction. Every path that misses a target returns early, which
     * keeps keyCode assigned before the final call.
     */
    public final void pointerReleased(int x, int y)
    {
        int keyCode;
        // The splash accepts a release anywhere as select; processKeyAction ignores it until
        // progress reaches 25.
        if(state == 1)
        {
            keyCode = 53;
        } else
        if(state == 3)
        {
            // Main menu: bottom-left sends -7, which opens the exit question. Options and About
            // set selectedIndex one below their target because select in state 3 adds one: 1
            // becomes 2 (options) and 4 becomes 5 (about).
            if(x > 0 && x < 60 && y > 590 && y < 640)
                keyCode = -7;
            else
            if(x > 138 && y > 108 && x < 359 && y < 291)
                return;
            else
            if(x > 138 && y > 294 && x < 359 && y < 462 && selectedIndex != 0)
            {
                selectedIndex = 1;
                selectedOption = 0;
                keyCode = 53;
            } else
            if(x > 138 && y > 470 && x < 360 && y < 640 && selectedIndex != 0)
            {
                selectedIndex = 4;
                selectedOption = 0;
                keyCode = 53;
            } else
                return;
        } else
        if(state == 15)
            return;
        else
        if(state == 4)
        {
            // Options: bottom-right is back; each tile clears the highlight and sends select,
            // which acts on the index stored by the press.
            if(x > 300 && x < 360 && y > 590 && y < 640)
                keyCode = -7;
            else
            if(x > 24 && y > 188 && x < 160 && y < 356)
            {
                selectedOption = 0;
                keyCode = 53;
            } else
            if(x > 199 && y > 188 && x < 335 && y < 356)
            {
                selectedOption = 0;
                keyCode = 53;
            } else
            if(x > 24 && y > 395 && x < 156 && y < 595)
            {
                selectedOption = 0;
                keyCode = 53;
            } else
            if(x > 194 && y > 395 && x < 326 && y < 595)
            {
                selectedOption = 0;
                keyCode = 53;
            } else
                return;
        } else
        if(state == 2)
        {
            if(x > 300 && x < 360 && y > 590 && y < 640)
                keyCode = -7;
            else
                return;
        } else
        if(state == 13)
        {
            // Both reset questions map bottom-left to -6 (yes) and bottom-right to -7 (back).
            if(x > 0 && x < 60 && y > 590 && y < 640)
                keyCode = -6;
            else
            if(x > 300 && x < 360 && y > 590 && y < 640)
                keyCode = -7;
            else
                return;
        } else
        if(state == 14)
        {
            if(x > 0 && x < 60 && y > 590 && y < 640)
                keyCode = -6;
            else
            if(x > 300 && x < 360 && y > 590 && y < 640)
                keyCode = -7;
            else
                return;
        } else
        if(state == 5)
        {
            // Stats and help: bottom-right is back, and the arrow boxes send 52 or 54 to change
            // page.
            if(x > 300 && x < 360 && y > 590 && y < 640)
                keyCode = -7;
            else
            if(x > 90 && x < 150 && y > 580 && y < 640)
            {
                selectedOption = 0;
                keyCode = 52;
            } else
            if(x > 220 && x < 280 && y > 580 && y < 640)
            {
                selectedOption = 0;
                keyCode = 54;
            } else
                return;
        } else
        if(state == 6)
        {
            if(x > 300 && x < 360 && y > 590 && y < 640)
                keyCode = -7;
            else
            if(x > 90 && x < 150 && y > 580 && y < 640)
            {
                selectedOption = 0;
                keyCode = 52;
            } else
            if(x > 220 && x < 280 && y > 580 && y < 640)
            {
                selectedOption = 0;
                keyCode = 54;
            } else
                return;
        } else
        if(state == 7)
        {
            if(x > 300 && x < 360 && y > 590 && y < 640)
                keyCode = -7;
            else
                return;
        } else
        if(state == 8)
        {
            // The yes box on the exit question is narrower, 0 to 50.
            if(x > 0 && x < 50 && y > 590 && y < 640)
                keyCode = -6;
            else
            if(x > 300 && x < 360 && y > 590 && y < 640)
                keyCode = -7;
            else
                return;
        } else
        if(state == 9)
        {
            if(selectedIndex == 0)
            {
                if(PuzzleCupGame.gameState == 8)
                {
                    // The left arrow sends 52 through keyPressed and returns, the same effect as
                    // the shared final call; the right arrow takes that path with 54.
                    if(x > 0 && x < 110 && y > 440 && y < 500)
                    {
                        keyPressed(52);
                        puzzleGame.arrowState = 0;
                        return;
                    }
                    if(x > 245 && x < 360 && y > 440 && y < 550)
                    {
                        puzzleGame.arrowState = 0;
                        keyCode = 54;
                    } else
                    if(PuzzleCupGame.subState == 7 && puzzleGame.retryCount < 2 && (x >= 52 && y >= 350 && x <= 132 && y <= 390 || x >= 232 && y >= 350 && x <= 312 && y <= 390))
                        keyCode = 53;
                    else
                        return;
                } else
                if(PuzzleCupGame.gameState == 13)
                {
                    // The release confirms only when it lands on one of the two choice buttons
                    // that the press tested.
                    if(x >= 14 && y >= 312 && x <= 134 && y <= 352 || x >= 142 && y >= 404 && x <= 222 && y <= 444)
                        keyCode = 53;
                    else
                        return;
                } else
                if(PuzzleCupGame.gameState == 14)
                {
                    if(PuzzleCupGame.subState == 5 && (x >= 50 && y >= 320 && x <= 130 && y <= 360 || x >= 230 && y >= 320 && x <= 310 && y <= 360))
                        keyCode = 53;
                    else
                        return;
                } else
                if(PuzzleCupGame.gameState == 9)
                {
                    // A release on the menu rows confirms the row chosen by the press.
                    if(x > 86 && x < 272 && y > 194 && y < 444)
                        keyCode = 53;
                    else
                        return;
                } else
                    return;
            } else
            if(selectedIndex == 1)
            {
                if(SkeeBallGame.gameState == 9)
                {
                    // Skee ball: the top-right box is the in-play back button, acted on only at
                    // release.
                    if(x > 300 && x < 360 && y > 0 && y < 40)
                        keyCode = -7;
                    else
                        return;
                } else
                if(SkeeBallGame.gameState == 10)
                {
                    if(x > 86 && x < 272 && y > 215 && y < 424)
                        keyCode = 53;
                    else
                        return;
                } else
                if(SkeeBallGame.gameState == 12)
                {
                    // gameState 12: the bottom corners were already acted on by the press, so
                    // their release is dropped; anywhere else selects.
                    if(x > 0 && x < 65 && y > 580 && y < 640)
                        return;
                    else
                    if(x > 315 && x < 360 && y > 580 && y < 640)
                        return;
                    else
                        keyCode = 53;
                } else
                    return;
            } else
            if(selectedIndex == 2)
            {
                if(WhackAMoleScreen.screenState == 8)
                {
                    // Whack a mole: top-right is back, bounded on the right by
                    // WhackAMoleScreen.width.
                    if(x > 300 && x < WhackAMoleScreen.width && y > 0 && y < 40)
                        keyCode = -7;
                    else
                    {
                        // While phase is not -1 the release must land on a hole to count; with
                        // phase -1 any release selects.
                        if(whackAMoleGame.phase != -1)
                        {
                            // gridRows[r] holds three holes as x, bottom y and width triples; a
                            // hole's box spans x to x + width and bottom y - hitHeight to bottom
                            // y. cursor is r * 3 + column, so row 1 column 2 reads
                            // gridRows[1][6..8] and gives 5.
                            if(x > whackAMoleGame.gridRows[0][0] && x < whackAMoleGame.gridRows[0][0] + whackAMoleGame.gridRows[0][2] && y < whackAMoleGame.gridRows[0][1] && y > whackAMoleGame.gridRows[0][1] - whackAMoleGame.hitHeight)
                                whackAMoleGame.cursor = 0;
                            else
                            if(x > whackAMoleGame.gridRows[0][3] && x < whackAMoleGame.gridRows[0][3] + whackAMoleGame.gridRows[0][5] && y < whackAMoleGame.gridRows[0][4] && y > whackAMoleGame.gridRows[0][4] - whackAMoleGame.hitHeight)
                                whackAMoleGame.cursor = 1;
                            else
                            if(x > whackAMoleGame.gridRows[0][6] && x < whackAMoleGame.gridRows[0][6] + whackAMoleGame.gridRows[0][8] && y < whackAMoleGame.gridRows[0][7] && y > whackAMoleGame.gridRows[0][7] - whackAMoleGame.hitHeight)
                                whackAMoleGame.cursor = 2;
                            else
                            if(x > whackAMoleGame.gridRows[1][0] && x < whackAMoleGame.gridRows[1][0] + whackAMoleGame.gridRows[1][2] && y < whackAMoleGame.gridRows[1][1] && y > whackAMoleGame.gridRows[1][1] - whackAMoleGame.hitHeight)
                                whackAMoleGame.cursor = 3;
                            else
                            if(x > whackAMoleGame.gridRows[1][3] && x < whackAMoleGame.gridRows[1][3] + whackAMoleGame.gridRows[1][5] && y < whackAMoleGame.gridRows[1][4] && y > whackAMoleGame.gridRows[1][4] - whackAMoleGame.hitHeight)
                                whackAMoleGame.cursor = 4;
                            else
                            if(x > whackAMoleGame.gridRows[1][6] && x < whackAMoleGame.gridRows[1][6] + whackAMoleGame.gridRows[1][8] && y < whackAMoleGame.gridRows[1][7] && y > whackAMoleGame.gridRows[1][7] - whackAMoleGame.hitHeight)
                                whackAMoleGame.cursor = 5;
                            else
                            if(x > whackAMoleGame.gridRows[2][0] && x < whackAMoleGame.gridRows[2][0] + whackAMoleGame.gridRows[2][2] && y < whackAMoleGame.gridRows[2][1] && y > whackAMoleGame.gridRows[2][1] - whackAMoleGame.hitHeight)
                                whackAMoleGame.cursor = 6;
                            else
                            if(x > whackAMoleGame.gridRows[2][3] && x < whackAMoleGame.gridRows[2][3] + whackAMoleGame.gridRows[2][5] && y < whackAMoleGame.gridRows[2][4] && y > whackAMoleGame.gridRows[2][4] - whackAMoleGame.hitHeight)
                                whackAMoleGame.cursor = 7;
                            else
                            if(x > whackAMoleGame.gridRows[2][6] && x < whackAMoleGame.gridRows[2][6] + whackAMoleGame.gridRows[2][8] && y < whackAMoleGame.gridRows[2][7] && y > whackAMoleGame.gridRows[2][7] - whackAMoleGame.hitHeight)
                                whackAMoleGame.cursor = 8;
                            else
                                return;
                        }
                        // While phase is 0 or more, keyPressed turns this 53 into a hammer swing
                        // instead of buffering it.
                        keyCode = 53;
                    }
                } else
                if(WhackAMoleScreen.screenState == 9)
                {
                    if(x > 86 && x < 272 && y > 215 && y < 424)
                        keyCode = 53;
                    else
                        return;
                } else
                if(WhackAMoleScreen.screenState == 11 || WhackAMoleScreen.screenState == 10)
                    keyCode = 53;
                else
                    return;
            } else
            if(selectedIndex == 3)
            {
                if(SlotMachine.state == 9)
                {
                    // Top-right is back in every jackpot phase except 7, where a release there
                    // does nothing.
                    if(x > 300 && x < 360 && y > 0 && y < 40)
                    {
                        if(SlotMachine.phase == 7)
                            return;
                        keyCode = -7;
                    } else
                    if(SlotMachine.phase == 0)
                    {
                        // Betting phase: the first two boxes send 56 and 50 and the others send
                        // select; the press has already stored SlotMachine.selected for them.
                        if(x > 10 && y > 455 && x < 60 && y < 505)
                            keyCode = 56;
                        else
                        if(x > 110 && y > 455 && x < 160 && y < 505)
                            keyCode = 50;
                        else
                        if(x > 170 && y > 586 && x < 312 && y < 640)
                            keyCode = 53;
                        else
                        if(x > 318 && y > 494 && x < 360 && y < 634)
                            keyCode = 53;
                        else
                        if(x > 14 && y > 586 && x < 164 && y < 654)
                            keyCode = 53;
                        else
                            return;
                    } else
                    if(SlotMachine.phase == 5)
                    {
                        // All four hold-phase boxes send select; the press already stored the row
                        // or the lever choice.
                        if(x > 44 && x < 120 && y > 398 && y < 438)
                            keyCode = 53;
                        else
                        if(x > 144 && x < 220 && y > 398 && y < 438)
                            keyCode = 53;
                        else
                        if(x > 244 && x < 320 && y > 398 && y < 438)
                            keyCode = 53;
                        else
                        if(x > 320 && x < 360 && y > 494 && y < 640)
                            keyCode = 53;
                        else
                            return;
                    } else
                    if(SlotMachine.phase == 7)
                    {
                        // Phase 7 has its own back box at the bottom right, separate from the
                        // top-right one it ignores.
                        if(x > 300 && x < 360 && y > 590 && y < 640)
                            keyCode = -7;
                        else
                        if(x > 90 && x < 150 && y > 550 && y < 620)
                        {
                            jackpotGame.arrowState = 0;
                            keyCode = 52;
                        } else
                        if(x > 220 && x < 280 && y > 550 && y < 620)
                        {
                            jackpotGame.arrowState = 0;
                            keyCode = 54;
                        } else
                            return;
                    } else
                        return;
                } else
                if(SlotMachine.state == 10)
                {
                    if(x > 86 && x < 272 && y > 215 && y < 424)
                        keyCode = 53;
                    else
                        return;
                } else
                if(SlotMachine.state == 12)
                    keyCode = 53;
                else
                    return;
            } else
                return;
        } else
        if(state == 12)
        {
            // Game list: bottom-right returns to the main menu; a tile sets the game index and
            // select starts that game.
            if(x > 300 && x < 360 && y > 590 && y < 640)
                keyCode = -7;
            else
            {
                // pick the game whose tile was touched
                if(x > 122 && y > 152 && x < 258 && y < 252)
                    selectedIndex = 0;
                else
                if(x > 50 && y > 280 && x < 292 && y < 339)
                    selectedIndex = 1;
                else
                if(x > 50 && y > 358 && x < 300 && y < 459)
                    selectedIndex = 2;
                else
                if(x > 50 && y > 472 && x < 230 && y < 578)
                    selectedIndex = 3;
                else
                    return;
                keyCode = 53;
            }
        } else
            return;
        keyPressed(keyCode);
    }

    /**
     * Drags move the sound sliders live and scroll help text; each drag event can buffer one key.
     */
    public final void pointerDragged(int x, int y)
    {
        if(state == 2)
            if(volumeTarget == 0)
            {
                // Positions from 62 to 260 inclusive move the roller; outside that it stays put,
                // and the volume is recomputed from the kept position.
                if(x >= 62 && x <= 260 || x >= 260 && x <= 62)
                    midlet.soundEffectX = x;
                // Volume is (x - 60) / 2: x 62 gives 1, 160 gives 50, 260 gives 100.
                midlet.soundVolume = (midlet.soundEffectX - 60) / 2;
            } else
            {
                if(x >= 62 && x <= 260 || x >= 260 && x <= 62)
                    midlet.musicEffectX = x;
                midlet.musicVolume = (midlet.musicEffectX - 60) / 2;
            }
        if(state == 6)
            if(y > 182 && y < 552) {
                // Direction is measured from the press point, since lastPointerY changes only on
                // press. Right of x 300, on the scroll bar, moving down sends 56 as if dragging
                // the thumb; elsewhere moving down sends 50, so the text follows the finger.
                if(x > 300) {
                    if(lastPointerY <= y)
                        keyPressed(56);
                    else
                        keyPressed(50);
                } else {
                    if (lastPointerY > y) {
                        keyPressed(56);
                    } else {
                        keyPressed(50);
                    }
                }
            }
    }

    /**
     * Buffers the key for the loop instead of acting on it, so only the latest key survives until
     * the next frame. Codes -6, -7, 50, 52, 53, 54 and 56 are stored as they are; anything else
     * goes through getGameAction. During a whack-a-mole round, 1 to 9 swing the hammer at once.
     */
    public final void keyPressed(int keyCode)
    {
        // In this branch keys 49 to 57 never reach the buffer; they set hammering only when state
        // is 9.
        if(WhackAMoleScreen.screenState == 8 && selectedIndex == 2 && whackAMoleGame.phase >= 0)
        {
            if(keyCode >= 49 && keyCode <= 57 && state == 9)
            {
                whackAMoleGame.hammering = true;
                if(whackAMoleGame.missCursor)
                    whackAMoleGame.missCursor = false;
                if(whackAMoleGame.hitCursor)
                    whackAMoleGame.hitCursor = false;
            }
            // Soft keys still reach the buffer during a round, so the game's update sees -6 and
            // -7.
            if(keyCode == -6)
                pendingKey = -6;
            else
            if(keyCode == -7)
                pendingKey = -7;
            else
            if(keyCode == 49) {
                ;
            } else
            if(keyCode == 50) {
                ;
            } else
            if(keyCode == 51) {
                ;
            } else
            if(keyCode == 52) {
                ;
            } else
            if(keyCode == 53) {
                ;
            } else
            if(keyCode == 54) {
                ;
            } else
            if(keyCode == 55) {
                ;
            } else
            if(keyCode == 56) {
                ;
            } else
            if(keyCode == 57) {
                ;
            } else
            {
                // map directional game actions onto the numeric keys
                switch(getGameAction(keyCode))
                {
                case UP:
                    pendingKey = 50;
                    return;

                case DOWN:
                    pendingKey = 56;
                    return;

                case RIGHT:
                    pendingKey = 54;
                    return;

                case LEFT:
                    pendingKey = 52;
                    return;

                case FIRE:
                    pendingKey = 53;
                    return;

                case 3:
                case 4:
                case 7:
                default:
                    return;
                }
            }
        } else
        if(keyCode == -6)
            pendingKey = -6;
        else
        if(keyCode == -7)
            pendingKey = -7;
        else
        if(keyCode == 50)
            pendingKey = 50;
        else
        if(keyCode == 56)
            pendingKey = 56;
        else
        if(keyCode == 52)
            pendingKey = 52;
        else
        if(keyCode == 54)
            pendingKey = 54;
        else
        if(keyCode == 53)
            pendingKey = 53;
        else
        {
            // map directional game actions onto the numeric keys
            switch(getGameAction(keyCode))
            {
            case UP:
                pendingKey = 50;
                break;

            case DOWN:
                pendingKey = 56;
                break;

            case RIGHT:
                pendingKey = 54;
                break;

            case LEFT:
                pendingKey = 52;
                break;

            case FIRE:
                pendingKey = 53;
                break;
            }
        }
    }

    /**
     * Applies the buffered key to the menu state machine and then clears it. Keys: -7 back, -6
     * confirm, 50 up, 56 down, 52 left, 54 right, 53 select.
     */
    private void processKeyAction()
    {
        switch(pendingKey)
        {
        case -7: 
            // Each screen has one fixed parent for back, checked in this order; the splash ignores
            // back.
            if(state == 1)
                break;
            if(state == 3)
            {
                // Back from the main menu opens the exit question with its counter restarted.
                stateTimer = 0;
                state = 8;
                break;
            }
            if(state == 13)
            {
                state = 4;
                selectedIndex = 0;
                break;
            }
            if(state == 8)
            {
                selectedIndex = -1;
                state = 3;
                break;
            }
            if(state == 14)
            {
                state = 3;
                selectedIndex = -1;
                break;
            }
            if(state == 12)
            {
                // Leaving the game list also clears any Play coin animation.
                if(midlet.cup_LevelFinised > 0)
                    menuCount = 5;
                selectedIndex = -1;
                spinCounter = 0;
                betActive = 0;
                state = 3;
                break;
            }
            // Back during play moves to state 10, where select chooses between the game list and
            // the main menu.
            if(state == 9)
            {
                state = 10;
                break;
            }
            switch(state)
            {
            case 2:
                // Leaving the sound screen turns the volumes back into roller positions (volume 50
                // gives x 162), saves the settings, then builds a new player so the music restarts
                // at the new music volume.
                midlet.soundEffectX = midlet.soundVolume * 2 + 62;
                midlet.musicEffectX = midlet.musicVolume * 2 + 62;
                selectedOption = 0;
                selectedIndex = 0;
                midlet.setSettings();
                if(soundPlayer != null)
                {
                    soundPlayer.stop();
                    soundPlayer.close();
                }
                soundPlayer = null;
                soundPlayer = new SoundPlayer(this);
                soundPlayer.load("/res/menuImg/sound/splash.wav", 0);
                soundPlayer.setVolume(midlet.musicVolume);
                soundPlayer.play();
                state = 4;
                break;

            case 4:
                selectedIndex = -1;
                state = 3;
                break;

            case 5:
            case 6:
            case 13:
                selectedOption = 0;
                selectedIndex = 0;
                state = 4;
                break;

            case 7:
                selectedIndex = -1;
                state = 3;
                break;

            default:
                break;
            }
            break;

        case -6: 
            // On the main menu and game list -6 is rerun as select; the reset questions erase
            // progress through the midlet; the exit question ends the application through
            // midlet.exit.
            if(state == 3 || state == 12)
            {
                // Rewriting the buffer and calling again routes the key through the 53 case; the
                // inner call clears pendingKey itself.
                pendingKey = 53;
                processKeyAction();
            } else
            if(state == 13)
            {
                midlet.resetProgress();
                // resetLevelState only refreshes menuCount here; its state 12 is replaced at once.
                resetLevelState();
                state = 4;
                selectedIndex = 0;
            } else
            if(state == 14)
            {
                midlet.resetProgress();
                // Same as above, but returns to the main menu.
                resetLevelState();
                state = 3;
                selectedIndex = -1;
            } else
            if(state == 8)
                midlet.exit();
            break;

        case 50: 
            if(state == 3)
            {
                // Wraps within menuCount: from -1 it gives (-1 + 5 - 1) % 5 = 3, from 0 it gives
                // 4.
                selectedIndex = (selectedIndex + menuCount - 1) % menuCount;
                subIndex = 0;
            } else
            if(state == 4) {
                ;
            } else
            if(state == 5)
            {
                // Every page uses the same rule: step back one while above 0.
                if(subIndex == 0 && selectedIndex > 0)
                    selectedIndex--;
                else
                if(subIndex == 1 && selectedIndex > 0)
                    selectedIndex--;
                else
                if(subIndex == 2 && selectedIndex > 0)
                    selectedIndex--;
                else
                if(subIndex == 3 && selectedIndex > 0)
                    selectedIndex--;
            } else
            if(state == 6)
            {
                // Same rule for every help page: step back one while above 0.
                if(subIndex == 0 && selectedIndex > 0)
                    selectedIndex--;
                else
                if(subIndex == 1 && selectedIndex > 0)
                    selectedIndex--;
                else
                if(subIndex == 2 && selectedIndex > 0)
                    selectedIndex--;
                else
                if(subIndex == 3 && selectedIndex > 0)
                    selectedIndex--;
                else
                if(subIndex == 4 && selectedIndex > 0)
                    selectedIndex--;
            } else
            if(state == 10)
            {
                // The state 10 cursor wraps among three rows, so 0 goes to 2.
                selectedIndex = (selectedIndex + 3 - 1) % 3;
            } else
            if(state == 12)
            {
                // Wraps over the four games, so 0 goes to 3.
                selectedIndex = (selectedIndex + gameNames.length - 1) % gameNames.length;
            } else
            if(state == 9) {
                ;
            }
            break;

        case 52: 
            if(state == 6 || state == 5)
            {
                // Pages wrap over 0 to 3, so left from 0 gives 3; scrolling restarts at 0 and the
                // help text is rebuilt for the new page.
                subIndex = (subIndex + 4 - 1) % 4;
                selectedIndex = 0;
                if(state == 6)
                    buildDescription();
            } else
            if(state == 12)
            {
                // In the game list left and right both swap 0 with 1 and 2 with 3.
                if(selectedIndex == 0)
                    selectedIndex = 1;
                else
                if(selectedIndex == 1)
                    selectedIndex = 0;
                else
                if(selectedIndex == 2)
                    selectedIndex = 3;
                else
                if(selectedIndex == 3)
                    selectedIndex = 2;
            } else
            if(state == 2) {
                ;
            }
            break;

        case 53: 
            if(state == 1)
            {
                // Continue works only once splash progress reaches 25; subIndex is reset for the
                // menu animation.
                if(subIndex >= 25)
                {
                    subIndex = 0;
                    selectedIndex = -1;
                    state = 3;
                }
            } else
            if(state == 3)
            {
                // With 5 slots the select index is one above the cursor: cursor 0 to 4 maps to 1
                // to 5 (play with reset check, options, stats, help, about), and -1 on a fresh
                // menu maps to 0, the game list.
                if(menuCount == 5)
                    selectedIndex++;
                if(selectedIndex == 0)
                {
                    selectedIndex = 0;
                    resetLevelState();
                    state = 12;
                } else
                if(selectedIndex == 1)
                {
                    // With a positive cup bank balance this shows the reset question (state 14)
                    // instead of the game list.
                    selectedIndex = 0;
                    if(midlet.cup_BankBalance > 0)
                    {
                        resetLevelState();
                        state = 14;
                    } else
                    {
                        state = 12;
                    }
                } else
                if(selectedIndex == 2)
                {
                    state = 4;
                    selectedIndex = 0;
                    selectedOption = 0;
                } else
                if(selectedIndex == 3)
                {
                    selectedIndex = 0;
                    subIndex = 0;
                    selectedOption = 0;
                    state = 5;
                } else
                if(selectedIndex == 4)
                {
                    // Help opens on page 0 with its text rebuilt.
                    selectedIndex = 0;
                    subIndex = 0;
                    buildDescription();
                    state = 6;
                } else
                if(selectedIndex == 5)
                {
                    state = 7;
                }
            } else
            if(state == 12)
            {
                // Menu music stops before a game starts. Then disposeGame runs, and the chosen
                // game is created or reset.
                soundPlayer.stop();
                // disposeGame runs before the chosen game is created or reset, so memory from the
                // recorded previous game is freed first.
                disposeGame(selectedIndex);
                // An existing object is reused: puzzle cup and jackpot call reset, whack a mole
                // reloads its progress, and the three other than puzzle cup drop their sound field
                // first.
                if(selectedIndex == 0)
                {
                    if(puzzleGame == null)
                        puzzleGame = new PuzzleCupGame(midlet);
                    else
                        puzzleGame.reset();
                } else
                if(selectedIndex == 1)
                {
                    if(skeeBallGame == null)
                        skeeBallGame = new SkeeBallGame(midlet);
                    else
                    {
                        skeeBallGame.soundPlayer = null;
                        skeeBallGame.reset();
                    }
                } else
                if(selectedIndex == 2)
                {
                    if(whackAMoleGame == null)
                        whackAMoleGame = new WhackAMoleScreen(midlet);
                    else
                    {
                        whackAMoleGame.soundPlayer = null;
                        whackAMoleGame.loadProgress();
                    }
                } else
                if(selectedIndex == 3)
                    if(jackpotGame == null)
                        jackpotGame = new SlotMachine(midlet);
                    else
                    {
                        jackpotGame.sound = null;
                        jackpotGame.reset();
                    }
                // From the next frame run hands keys, updates and painting to this game.
                state = 9;
            } else
            if(state == 4)
            {
                // Acts on the index stored by the press or the cursor: 0 sound, 1 help, 2 reset
                // question, 3 stats.
                if(selectedIndex == 0)
                {
                    selectedIndex = 0;
                    // Roller positions are derived as volume * 2 + 62, and the menu player is
                    // stopped and dropped; leaving the sound screen builds a new one.
                    midlet.soundEffectX = midlet.soundVolume * 2 + 62;
                    midlet.musicEffectX = midlet.musicVolume * 2 + 62;
                    if(soundPlayer != null)
                    {
                        soundPlayer.stop();
                        soundPlayer.close();
                    }
                    soundPlayer = null;
                    state = 2;
                } else
                if(selectedIndex == 1)
                {
                    selectedIndex = 0;
                    subIndex = 0;
                    buildDescription();
                    selectedOption = 0;
                    state = 6;
                } else
                if(selectedIndex == 2)
                {
                    state = 13;
                } else
                if(selectedIndex == 3)
                {
                    selectedIndex = 0;
                    subIndex = 0;
                    selectedOption = 0;
                    state = 5;
                }
            } else
            if(state == 9) {
                ;
            } else
            if(state == 10)
            {
                // In state 10, row 0 goes to the game list and row 1 to the main menu; row 2 does
                // nothing.
                if(selectedIndex == 0)
                    state = 12;
                else
                if(selectedIndex == 1)
                {
                    selectedIndex = -1;
                    state = 3;
                }
            }
            break;

        case 54: 
            if(state == 6 || state == 5)
            {
                // 8 + 1 - 5 is 4, so right wraps over pages 0 to 3 and from 3 gives 0.
                subIndex = (subIndex + 1) % (8 + 1 - 5);
                selectedIndex = 0;
                if(state == 6)
                    buildDescription();
            } else
            if(state == 12)
            {
                if(selectedIndex == 0)
                    selectedIndex = 1;
                else
                if(selectedIndex == 1)
                    selectedIndex = 0;
                else
                if(selectedIndex == 2)
                    selectedIndex = 3;
                else
                if(selectedIndex == 3)
                    selectedIndex = 2;
            } else
            if(state == 2) {
                ;
            }
            break;

        case 56: 
            if(state == 3)
            {
                // Wraps within menuCount: -1 gives 0 and 4 gives 0.
                selectedIndex = (selectedIndex + 1) % menuCount;
                subIndex = 0;
            } else
            if(state == 4) {
                ;
            } else
            if(state == 5)
            {
                // Scroll caps per stats page: 2, 2, 3 and 7 for pages 0 to 3.
                if(subIndex == 0 && selectedIndex < 2)
                    selectedIndex++;
                else
                if(subIndex == 1 && selectedIndex < 2)
                    selectedIndex++;
                else
                if(subIndex == 2 && selectedIndex < 3)
                    selectedIndex++;
                else
                if(subIndex == 3 && selectedIndex < 7)
                    selectedIndex++;
            } else
            if(state == 6)
            {
                // Scroll caps per help page: 5, 6, 6 and 5 for pages 0 to 3; only page 1 moves its
                // text with the step.
                if(subIndex == 0 && selectedIndex < 5)
                    selectedIndex++;
                else
                if(subIndex == 1 && selectedIndex < 6)
                    selectedIndex++;
                else
                if(subIndex == 2 && selectedIndex < 6)
                    selectedIndex++;
                else
                if(subIndex == 3 && selectedIndex < 5)
                    selectedIndex++;
                else
                if(subIndex == 4 && selectedIndex < 2)
                    selectedIndex++;
            } else
            if(state == 10)
            {
                // With menuCount 5 this is (selectedIndex + 4) % 3, the same as adding one: 0
                // gives 1 and 2 gives 0.
                selectedIndex = (selectedIndex + menuCount - 1) % 3;
            } else
            if(state == 12)
            {
                selectedIndex = (selectedIndex + 1) % gameNames.length;
            } else
            if(state == 9) {
                ;
            }
            break;
        }
        // Clearing after each key makes one press act once, even though the loop calls this every
        // frame.
        pendingKey = 0;
    }

    /**
     * Releasing a key drops any key still waiting, so a key released before the next frame reads
     * it has no effect. Keys sent by pointerReleased are not followed by a key release and wait
     * for the loop.
     */
    public final void keyReleased(int keyCode)
    {
        pendingKey = 0;
    }

    /**
     * Repeats clear the buffer too, so holding a key acts once instead of repeating.
     */
    public final void keyRepeated(int keyCode)
    {
        pendingKey = 0;
    }

    /**
     * When the canvas is hidden, a game in active play is moved to the state its touch code treats
     * as a row menu (puzzle cup 9, skee ball 10, whack a mole 9, jackpot 10); in menu states the
     * menu music is stopped, closed and dropped.
     */
    public final void hideNotify()
    {
        if(state == 9)
        {
            switch(selectedIndex)
            {
            case 0:
                // Puzzle cup switches only in play subStates other than -1, 0, 4, 5, 6 and 7.
                if(PuzzleCupGame.gameState == 8 && PuzzleCupGame.subState != 7 && PuzzleCupGame.subState != 6 && PuzzleCupGame.subState != 5 && PuzzleCupGame.subState != -1 && PuzzleCupGame.subState != 0 && PuzzleCupGame.subState != 4)
                    PuzzleCupGame.gameState = 9;
                break;

            case 1:
                // Skee ball switches only while its dialogState is not -1.
                if(SkeeBallGame.gameState == 9 && skeeBallGame.dialogState != -1)
                    SkeeBallGame.gameState = 10;
                break;

            case 2:
                if(WhackAMoleScreen.screenState == 8 && whackAMoleGame.phase != -1)
                {
                    WhackAMoleScreen.screenState = 9;
                    // The wall-clock moment of the switch is kept in WhackAMoleScreen.pauseTime.
                    WhackAMoleScreen.pauseTime = System.currentTimeMillis();
                }
                break;

            case 3:
                // Jackpot switches, stopping its sound, in phases other than 0 and 7.
                if(SlotMachine.state == 9 && SlotMachine.phase != 7 && SlotMachine.phase != 0)
                {
                    jackpotGame.sound.stop();
                    SlotMachine.state = 10;
                }
                break;
            }
        } else
        {
            // Menu states lose the player entirely and showNotify builds a new one; state 2 has
            // none already, and states 9 and 10 are left alone.
            switch(state)
            {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 12:
            case 13:
            case 14:
            case 15:
                if(soundPlayer != null)
                {
                    soundPlayer.stop();
                    soundPlayer.close();
                }
                soundPlayer = null;
                break;
            }
        }
    }

    /**
     * Restarts the menu music from the start when a listed menu state becomes visible without a
     * player; states 2, 9 and 10 are not listed and get none.
     */
    public final void showNotify()
    {
        switch(state)
        {
        case 0:
        case 1:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 12:
        case 13:
        case 14:
        case 15:
            if(soundPlayer == null)
            {
                soundPlayer = new SoundPlayer(this);
                soundPlayer.load("/res/menuImg/sound/splash.wav", 0);
                soundPlayer.setVolume(midlet.musicVolume);
                soundPlayer.play();
            }
            break;
        }
    }
}
