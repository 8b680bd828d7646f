/*
 * Drives the carnival MIDlet from JUnit, setting up cases and checking results by reading and
 * writing the public and static fields of the MIDlet, its canvas and its games directly. The
 * midlet and canvas are set once in startEmulator and shared by every test, so screen state, kept
 * game objects and saved figures carry from one test to the next; the c and r tests go on with the
 * cup game that earlier tests left open. Input goes through tap and key, which call the canvas
 * handlers on the test thread and then sleep in 40 ms frames so the game thread can react; waitFor
 * polls a condition in the same way. Saved figures are checked by overwriting a field, calling
 * getGameStatitics to reload it from the store and comparing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator, headless, and drives its canvas with the calls the phone
 * makes: taps, keys, hide and show. One emulator serves every test, in name order; the exit test
 * runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CarnivalPackTest
{

    static CarnivalPackMidlet midlet;
    static CarnivalCanvas canvas;

    @BeforeClass
    public static void startEmulator()
    {
        // With the system class loader, the static fields these tests touch, such as
        // CarnivalCanvas.state, belong to the same classes the running MIDlet uses.
        Headless.main(new String[] {"--appclassloader", "system", "CarnivalPackMidlet"});
        // Start-up runs on the emulator's own thread, so the current MIDlet and its canvas appear
        // some frames later; reading canvas before then would give null.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof CarnivalPackMidlet && ((CarnivalPackMidlet)MIDletBridge.getCurrentMIDlet()).canvas != null);
        midlet = (CarnivalPackMidlet)MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
    }

    static void waitFor(BooleanSupplier condition)
    {
        // Thirty seconds of polling at one frame each; fail throws an AssertionError, which ends
        // the loop and the test.
        long end = System.currentTimeMillis() + 30000L;
        while(!condition.getAsBoolean())
        {
            if(System.currentTimeMillis() > end)
                fail("timed out");
            frames(1);
        }
    }

    static void frames(int n)
    {
        try
        {
            // One frame is 40 ms, so frames(25) sleeps one second and frames(60) 2.4 seconds.
            Thread.sleep(n * 40L);
        }
        catch(InterruptedException e)
        {
            // Rethrown unchecked, so no helper or test has to declare InterruptedException.
            throw new RuntimeException(e);
        }
    }

    static void tap(int x, int y)
    {
        // Press, wait two frames, release, wait three frames: many callers assert on state right
        // after tap returns, so the pauses give the game thread time to act on both events.
        canvas.pointerPressed(x, y);
        frames(2);
        canvas.pointerReleased(x, y);
        frames(3);
    }

    static void key(int code)
    {
        // There is no pause after the release, so any change a caller asserts right after key must
        // come from the press or the three frames that follow it.
        canvas.keyPressed(code);
        frames(3);
        canvas.keyReleased(code);
    }

    static void mainMenu()
    {
        // Jumps straight to the main menu by writing the canvas's statics instead of navigating;
        // the -1 clears any highlighted item left by an earlier test.
        CarnivalCanvas.selectedIndex = -1;
        CarnivalCanvas.state = 3;
        frames(2);
    }

    static void options()
    {
        mainMenu();
        // In the main menu this spot opens options, state 4; a02 checks the same tap.
        tap(250, 380);
        assertEquals(4, CarnivalCanvas.state);
    }

    /**
     * Opens the game list from the main menu's play button and picks a game's tile.
     */
    static void startGame(int x, int y)
    {
        mainMenu();
        tap(250, 200);
        waitFor(() -> CarnivalCanvas.state == 12);
        tap(x, y);
        waitFor(() -> CarnivalCanvas.state == 9);
    }

    static void startCupGame()
    {
        // The tile at (190, 200) is the cup game; gameState 8 with subState -1 is the betting
        // screen before any round.
        startGame(190, 200);
        assertEquals(8, PuzzleCupGame.gameState);
        assertEquals(-1, PuzzleCupGame.subState);
    }

    /**
     * Starts a new mole game and touches its goal panel away, so the first level runs.
     */
    static WhackAMoleScreen startMoleLevel()
    {
        // With mole_GameOver at 0 the game starts from level 0; r5 shows that -1 makes it go on
        // with the saved level instead.
        midlet.mole_GameOver = 0;
        startGame(150, 400);
        WhackAMoleScreen game = canvas.whackAMoleGame;
        // Each level opens with a goal panel, phase -1; a touch dismisses it and phase 0 is the
        // running round.
        waitFor(() -> WhackAMoleScreen.screenState == 8);
        assertEquals(-1, game.phase);
        tap(180, 300);
        waitFor(() -> game.phase == 0);
        return game;
    }

    /**
     * Bets the shown amount and waits for the cups to stop.
     */
    static PuzzleCupGame playToChoice()
    {
        // The bet button; subState 4 is reached once the shuffle ends and a cup can be chosen.
        tap(180, 600);
        waitFor(() -> PuzzleCupGame.subState == 4);
        return canvas.puzzleGame;
    }

    static void pickCup(PuzzleCupGame game, boolean right)
    {
        // A wrong pick takes the next slot round the row: with 3 cups and the ball in slot 2 it
        // taps slot 0.
        int slot = right ? game.ballSlot : (game.ballSlot + 1) % game.cupCount;
        // Cups share the 360-pixel width evenly by integer division; with 3 cups each is 120 wide,
        // so slot 1 is tapped at x 130, and with 5 cups slot 4 is tapped at 4 * 72 + 10 = 298.
        tap(slot * (360 / game.cupCount) + 10, 350);
        // The gameState check ends the wait when a pick leaves the betting screen instead of
        // reaching subState 0 or 6.
        waitFor(() -> PuzzleCupGame.subState == (right ? 0 : 6) || PuzzleCupGame.gameState != 8);
        frames(3);
    }

    static int pixel(int x, int y)
    {
        // Paints one frame synchronously on the test thread into an off-screen image the size of
        // the coordinates the taps use.
        Image image = Image.createImage(360, 640);
        canvas.paint(image.getGraphics());
        int rgb[] = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, leaving 0xRRGGBB to compare with the colour constants.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void a01_startShowsLogoSplashAndMenuWithMusic()
    {
        waitFor(() -> CarnivalCanvas.state == 1);
        // Clip id 0 is the music loaded at start, and its level is musicVolume, not soundVolume;
        // a13 checks for the same id after a resume.
        assertEquals(0, canvas.soundPlayer.id);
        assertEquals(midlet.musicVolume, canvas.soundPlayer.volume);
        assertNotNull(canvas.soundPlayer.player);
        // The splash counter must reach 25 before the tap closes it.
        waitFor(() -> canvas.subIndex >= 25);
        tap(180, 360);
        assertEquals(3, CarnivalCanvas.state);
    }

    @Test
    public void a02_mainMenuOpensPlayOptionsAboutAndExitPrompt()
    {
        mainMenu();
        tap(250, 200);
        waitFor(() -> CarnivalCanvas.state == 12);
        // From the game list this key goes back to the main menu; from the main menu, in z, the
        // same key opens the exit prompt.
        key(-7);
        assertEquals(3, CarnivalCanvas.state);
        tap(250, 380);
        assertEquals(4, CarnivalCanvas.state);
        // The bottom-right box backs out of options, about and the exit prompt; in the exit prompt
        // the bottom-left box is yes, as z shows.
        tap(330, 615);
        assertEquals(3, CarnivalCanvas.state);
        tap(250, 550);
        assertEquals(7, CarnivalCanvas.state);
        tap(330, 615);
        assertEquals(3, CarnivalCanvas.state);
        tap(30, 615);
        assertEquals(8, CarnivalCanvas.state);
        tap(330, 615);
        assertEquals(3, CarnivalCanvas.state);
    }

    @Test
    public void a03_newGameEntryWithCupProgressOffersReset()
    {
        // Saving a cup balance gives the new-game entry progress to warn about.
        midlet.cup_BankBalance = 500;
        midlet.setGameStatitics(1);
        mainMenu();
        // 56 moves the menu selection and 53 selects it; with saved progress this lands on the
        // reset offer, state 14.
        key(56);
        key(53);
        assertEquals(14, CarnivalCanvas.state);
        tap(30, 615);
        assertEquals(3, CarnivalCanvas.state);
        // Overwriting the balance with 9 and reloading shows the reset was written to the store,
        // not just cleared in memory.
        midlet.cup_BankBalance = 9;
        midlet.getGameStatitics();
        assertEquals(0, midlet.cup_BankBalance);
        tap(250, 380);
        assertEquals(4, CarnivalCanvas.state);
    }

    @Test
    public void a04_gameListStartsGamesByTouchAndKeysAndReleasesTheLast()
    {
        startGame(150, 300);
        assertNotNull(canvas.skeeBallGame);
        waitFor(() -> SkeeBallGame.gameState == 9);
        // The tap and the key lead to gameState 10, and the next tap leaves for the game list.
        tap(180, 300);
        key(-7);
        assertEquals(10, SkeeBallGame.gameState);
        tap(180, 300);
        waitFor(() -> CarnivalCanvas.state == 12);
        // Picking another game by keys drops the skee-ball object, so only the last started game
        // is kept.
        key(56);
        key(53);
        waitFor(() -> CarnivalCanvas.state == 9);
        assertNull(canvas.skeeBallGame);
        assertNotNull(canvas.whackAMoleGame);
        waitFor(() -> WhackAMoleScreen.screenState == 8);
        tap(180, 300);
        waitFor(() -> canvas.whackAMoleGame.phase == 0);
        // The top-right box opens the game's pause screen, and the tap below it leaves to the
        // list.
        tap(330, 20);
        tap(180, 300);
        waitFor(() -> CarnivalCanvas.state == 12);
        // Keys 54 and 52 move the list selection one step right and left.
        key(54);
        assertEquals(3, CarnivalCanvas.selectedIndex);
        key(52);
        assertEquals(2, CarnivalCanvas.selectedIndex);
        key(-7);
        assertEquals(3, CarnivalCanvas.state);
    }

    @Test
    public void a05_skeeBallRollsTheLastBallToResultsAndSaves() throws Exception
    {
        startGame(150, 300);
        waitFor(() -> SkeeBallGame.gameState == 9 && canvas.skeeBallGame.dialogState == -1);
        SkeeBallGame game = canvas.skeeBallGame;
        tap(180, 300);
        assertEquals(0, game.dialogState);
        key(-7);
        tap(180, 380);
        assertEquals(-2, game.dialogState);
        tap(180, 300);
        tap(180, 230);
        assertEquals(9, SkeeBallGame.gameState);
        waitFor(() -> game.executedBalls <= 0);
        // Leaving one ball makes the next roll the last, so the loop below ends on the results.
        game.availableBalls = 1;
        // Touches whenever a roll waits for input, phases 1 and 2, and otherwise lets the game
        // run, until play leaves state 9.
        while(SkeeBallGame.gameState == 9)
        {
            if(SkeeBallGame.phase == 1 || SkeeBallGame.phase == 2)
                tap(180, 300);
            frames(5);
        }
        assertTrue(game.totalCompletePoints >= 10);
        assertEquals(game.soundPlayer.volume, midlet.soundVolume);
        waitFor(() -> SkeeBallGame.gameState == 12);
        int total = game.totalCompletePoints;
        // -1 is a value no save produces, so matching total after the reload proves the score was
        // stored.
        midlet.skee_TotalScore = -1;
        midlet.getGameStatitics();
        assertEquals(total, midlet.skee_TotalScore);
        tap(180, 300);
        waitFor(() -> CarnivalCanvas.state == 12);
    }

    @Test
    public void a06_whackAMolePlaysALevelThenFailsTheNextToGameOver()
    {
        WhackAMoleScreen game = startMoleLevel();
        // getKeyCode maps the RIGHT game action to this device's key code instead of a fixed
        // number.
        key(canvas.getKeyCode(Canvas.RIGHT));
        assertEquals(1, game.cursor);
        // in a round the number keys swing the hammer
        canvas.keyPressed(49);
        assertTrue(game.hammering);
        canvas.keyReleased(49);
        // A mole is whacked by touching its hole while it is up.
        waitFor(() -> {
            // A mole counts as hittable while its slot value lies strictly between 40 and 100, the
            // window the tap below relies on.
            for(int i = 0; i < game.moleCount; i++)
                if(game.holeIndex[i] >= 0 && game.moleSlots[i] > 40 && game.moleSlots[i] < 100)
                    return true;
            return false;
        });
        int i = 0;
        while(!(game.holeIndex[i] >= 0 && game.moleSlots[i] > 40 && game.moleSlots[i] < 100))
            i++;
        // Holes sit three to a row; each row array holds three numbers per hole, so hole 4 reads
        // row 1 entries 3, 4 and 5.
        int row[] = game.gridRows[game.holeIndex[i] / 3];
        int column = game.holeIndex[i] % 3 * 3;
        int score = game.levelScore;
        // Aims half the hole's third entry past its first, and 20 pixels above its second.
        tap(row[column] + row[column + 2] / 2, row[column + 1] - 20);
        assertEquals(score + 10, game.levelScore);
        waitFor(() -> game.soundPlayer.volume == midlet.soundVolume);
        waitFor(() -> game.totalMoles > 0);
        // Meeting the target score, then backdating levelStart so only 300 ms of the level remain,
        // ends the round as a pass without waiting out its clock.
        game.levelScore = game.targetHits * 10;
        WhackAMoleScreen.levelStart = System.currentTimeMillis() - game.levelSeconds * 1000L + 300;
        waitFor(() -> WhackAMoleScreen.screenState == 10);
        assertEquals(1, midlet.mole_levelFinished);
        // Waits a second before touching the result screen to move on.
        frames(25);
        tap(180, 300);
        waitFor(() -> WhackAMoleScreen.screenState == 8 && game.level == 1 && game.phase == -1);
        tap(180, 300);
        waitFor(() -> game.phase == 0 && game.totalMoles > 0);
        // a stall that skips the last second puts the clock below 0 at once
        WhackAMoleScreen.levelStart = System.currentTimeMillis() - game.levelSeconds * 1000L - 2000;
        waitFor(() -> WhackAMoleScreen.screenState == 10);
        // timeLeft is held at 0 rather than going negative.
        assertEquals(0, WhackAMoleScreen.timeLeft);
        frames(25);
        tap(180, 300);
        // Touching a failed level's result leads to state 11.
        assertEquals(11, WhackAMoleScreen.screenState);
        // a passed last level shows the medal of the mole total: bronze from 3500, silver from 4000
        game.levelScore = game.targetHits * 10;
        midlet.cup_BankBalance = 5000;
        midlet.mole_Total_Score = 3700;
        assertEquals(0xa06428, pixel(310, 575));
        midlet.mole_Total_Score = 4200;
        assertEquals(0xaaaaaa, pixel(310, 575));
        // The failed level does not move the saved level past 1.
        midlet.mole_levelFinished = 0;
        midlet.getGameStatitics();
        assertEquals(1, midlet.mole_levelFinished);
        frames(25);
        tap(180, 300);
        waitFor(() -> CarnivalCanvas.state == 12);
        // Leaving after a game over clears the flag, so the next entry starts afresh.
        assertEquals(0, midlet.mole_GameOver);
    }

    @Test
    public void a07_jackpotBetsSpinsHoldsRespinsPaysAndRetries()
    {
        midlet.slot_BankBalance = 0;
        startGame(120, 520);
        SlotMachine game = canvas.jackpotGame;
        waitFor(() -> SlotMachine.state == 9);
        tap(135, 480);
        assertEquals(1, SlotMachine.bet);
        int volume = midlet.soundVolume;
        // With the sound volume at 0, SoundPlayer.play returns before starting, so started stays
        // false.
        midlet.soundVolume = 0;
        tap(340, 560);
        assertEquals(247, game.bankBalance);
        assertFalse(game.sound.started);
        midlet.soundVolume = volume;
        waitFor(() -> SlotMachine.phase == 5);
        // Touching a reel during phase 5 marks it held before the respin.
        tap(80, 418);
        assertEquals(1, game.held[0]);
        tap(340, 560);
        waitFor(() -> SlotMachine.phase == 0);
        assertEquals(1, game.totalBets);
        // Zeroing the saved count and reloading proves the spin was stored along with the bank.
        midlet.slot_TotalBets = 0;
        midlet.getGameStatitics();
        assertEquals(1, midlet.slot_TotalBets);
        assertEquals(game.bankBalance, midlet.slot_BankBalance);
        // Opens the pay table, phase 7; the next tap turns to its second page and the bottom-right
        // box closes it.
        tap(90, 610);
        assertEquals(7, SlotMachine.phase);
        tap(250, 585);
        assertEquals(1, game.payPage);
        tap(330, 615);
        assertEquals(0, SlotMachine.phase);
        tap(330, 20);
        assertEquals(10, SlotMachine.state);
        tap(180, 230);
        assertEquals(9, SlotMachine.state);
        // Forces a finished spin with an empty bank, which ends on state 12; the tap there retries
        // with a bank of 250.
        SlotMachine.animOffset = 31;
        game.bankBalance = 0;
        SlotMachine.phase = 4;
        waitFor(() -> SlotMachine.state == 12);
        tap(180, 500);
        assertEquals(9, SlotMachine.state);
        assertEquals(250, game.bankBalance);
    }

    @Test
    public void a08_soundSlidersSetTheVolumesAndRestartTheMusic()
    {
        options();
        tap(90, 270);
        assertEquals(2, CarnivalCanvas.state);
        // Opening the sound screen releases the menu music player.
        assertNull(canvas.soundPlayer);
        // The upper slider row sets soundVolume and the lower musicVolume; the drags here end at
        // 70 and 20.
        canvas.pointerPressed(160, 330);
        canvas.pointerDragged(200, 330);
        canvas.pointerPressed(160, 480);
        canvas.pointerDragged(100, 480);
        assertEquals(70, midlet.soundVolume);
        assertEquals(20, midlet.musicVolume);
        // Leaving the sound screen reloads the music at the new music level.
        tap(330, 615);
        assertEquals(4, CarnivalCanvas.state);
        assertEquals(20, canvas.soundPlayer.volume);
        midlet.soundVolume = midlet.musicVolume = 0;
        midlet.getGameStatitics();
        assertEquals(70, midlet.soundVolume);
        assertEquals(20, midlet.musicVolume);
        // The music slider's knob position is saved with the volumes.
        assertEquals(102, midlet.musicEffectX);
    }

    @Test
    public void a09_helpHasFourPagesWithArrowsAndScrolling()
    {
        options();
        tap(260, 270);
        assertEquals(6, CarnivalCanvas.state);
        assertTrue(canvas.infoText.toString().startsWith("Choose the amount"));
        tap(250, 610);
        assertEquals(1, canvas.subIndex);
        // A drag on the text scrolls it and moves selectedIndex to 1.
        canvas.pointerPressed(320, 300);
        canvas.pointerDragged(320, 400);
        frames(3);
        assertEquals(1, CarnivalCanvas.selectedIndex);
        // The left arrow steps back from page 1 to 0 and then wraps to page 3 of four.
        tap(120, 610);
        tap(120, 610);
        assertEquals(3, canvas.subIndex);
        assertTrue(canvas.infoText.toString().startsWith("Choose your bet money"));
    }

    @Test
    public void a10_statsPagesShowSavedFiguresAndAwards()
    {
        // Ten finished levels and 26000 saved give the cup award on the first stats page.
        midlet.cup_LevelFinised = 10;
        midlet.cup_BankBalance = 26000;
        midlet.setGameStatitics(1);
        options();
        tap(260, 480);
        assertEquals(5, CarnivalCanvas.state);
        assertEquals(0, canvas.subIndex);
        // the gold award image, flat (212, 175, 55), stands at 290, 484
        assertEquals(0xd4af37, pixel(300, 494));
        // The page reads the midlet's fields each time it paints, so a lower balance without a
        // save shows the colour the mole test takes for bronze.
        midlet.cup_BankBalance = 16000;
        assertEquals(0xa06428, pixel(300, 494));
        tap(250, 610);
        tap(250, 610);
        assertEquals(2, canvas.subIndex);
        // Only paints the third page, so any failure in drawing it surfaces here.
        pixel(0, 0);
        tap(330, 615);
        assertEquals(4, CarnivalCanvas.state);
    }

    @Test
    public void a11_resetProgressZeroesAndSavesEveryFigure()
    {
        // Saves two records so the reset has figures to clear in each.
        midlet.skee_TotalScore = 700;
        midlet.gameUnlocked = 3;
        midlet.setGameStatitics(2);
        midlet.setGameStatitics(0);
        options();
        tap(90, 480);
        assertEquals(13, CarnivalCanvas.state);
        tap(30, 615);
        assertEquals(4, CarnivalCanvas.state);
        midlet.skee_TotalScore = midlet.gameUnlocked = midlet.cup_BankBalance = 5;
        midlet.getGameStatitics();
        assertEquals(0, midlet.skee_TotalScore);
        assertEquals(0, midlet.gameUnlocked);
        assertEquals(0, midlet.cup_BankBalance);
        // Reset leaves settings alone: the sound level set in a08 is still stored.
        assertEquals(70, midlet.soundVolume);
    }

    @Test
    public void a13_pausingTheMidletPausesTheGameAndHoldsItsClockOrStopsTheMusic()
    {
        startCupGame();
        tap(180, 600);
        // Pausing during subState 3 moves the cup game to its pause state, 9.
        waitFor(() -> PuzzleCupGame.subState == 3);
        midlet.pauseApp();
        assertEquals(9, PuzzleCupGame.gameState);
        startMoleLevel();
        waitFor(() -> WhackAMoleScreen.timeLeft > 0);
        midlet.pauseApp();
        assertEquals(9, WhackAMoleScreen.screenState);
        // Sixty frames pass while paused; the clock may lose at most one unit on resume, so paused
        // time is not counted.
        long clock = WhackAMoleScreen.timeLeft;
        frames(60);
        midlet.startApp();
        // After startApp, key 53 resumes the mole game from its pause screen, 9, back to 8.
        key(53);
        assertEquals(8, WhackAMoleScreen.screenState);
        frames(3);
        assertTrue(WhackAMoleScreen.timeLeft >= clock - 1);
        midlet.pauseApp();
        mainMenu();
        midlet.pauseApp();
        // Pausing in the menu releases the music player, and startApp loads clip 0 again.
        assertNull(canvas.soundPlayer);
        midlet.startApp();
        assertEquals(0, canvas.soundPlayer.id);
    }

    @Test
    public void a15_quickHitSoundsNeverWaitOnAPlayingClip()
    {
        SoundPlayer sound = new SoundPlayer(this);
        sound.setVolume(50);
        long start = System.currentTimeMillis();
        for(int i = 0; i < 4; i++)
        {
            // Clip ids run 2, 2, 3, 2: a repeat id keeps its player, so play reopens it, and a new
            // id calls close, which skips the started player.
            sound.load(i == 2 ? "/res/menuImg/sound/wrong-mole-Die.wav" : "/res/menuImg/sound/mole-die.wav", i == 2 ? 3 : 2);
            sound.play();
            frames(2);
        }
        // Eight frames of sleep use 320 ms, so the limit is only broken if a load, play or close
        // blocks on a playing clip.
        assertTrue(System.currentTimeMillis() - start < 1500);
    }

    @Test
    public void b1_jackpotBetStaysWithinTheBankAndAWinRunCounts()
    {
        // a bet level left set when the game was left is cleared on coming back
        SlotMachine.betLevel = 1;
        // Entering the slot game resets betLevel, as the assert below checks.
        startGame(120, 520);
        SlotMachine game = canvas.jackpotGame;
        waitFor(() -> SlotMachine.state == 9);
        assertEquals(0, SlotMachine.betLevel);
        // Six raises with a bank of 4 stop the bet at 4.
        game.bankBalance = 4;
        for(int i = 0; i < 6; i++)
            tap(135, 480);
        assertEquals(4, SlotMachine.bet);
        game.maxContinuousWon = 0;
        // Three reels of equal symbols make the forced end of a spin, phase 4, a win.
        for(int i = 0; i < 3; i++)
            game.reels[i] = new int[] {1, 1, 1};
        SlotMachine.animOffset = 0;
        SlotMachine.phase = 4;
        waitFor(() -> SlotMachine.phase == 0);
        assertEquals(1, game.maxContinuousWon);
        midlet.getGameStatitics();
        assertEquals(1, midlet.slot_Max_Continous_Won);
        // a key on the tick the respin stops still lets the win pay
        int balance = game.bankBalance;
        SlotMachine.bet = 1;
        for(int i = 0; i < 3; i++)
            game.reels[i] = new int[] {1, 1, 1};
        // Phase 6 with timer 50 puts the respin on its last tick, and the key arrives then; a bet
        // of 1 pays 450.
        game.timer = 50;
        SlotMachine.phase = 6;
        key(53);
        waitFor(() -> SlotMachine.phase == 0);
        assertEquals(balance + 450, game.bankBalance);
    }

    @Test
    public void a14_figuresAndSettingsSurviveAStoreRoundTrip()
    {
        // Sorted by name, this runs after a13 and before a15 and b1.
        midlet.cup_totalBets = 7;
        midlet.mole_Total_Score = 350;
        midlet.setGameStatitics(1);
        midlet.setGameStatitics(3);
        midlet.cup_totalBets = midlet.mole_Total_Score = 0;
        midlet.getGameStatitics();
        assertEquals(7, midlet.cup_totalBets);
        assertEquals(350, midlet.mole_Total_Score);
    }

    @Test
    public void c1_cupRightPickPaysTheBetAndMovesTheLevelOn()
    {
        // Clears all saved figures so the cup game starts at level 0 with 1000.
        midlet.resetProgress();
        startCupGame();
        // This tap raises the shown bet to 200 before playToChoice places it.
        tap(300, 470);
        PuzzleCupGame game = playToChoice();
        assertEquals(200, game.bet);
        pickCup(game, true);
        // A right pick adds the bet: 1000 + 200.
        assertEquals(1200, game.balance);
        assertEquals(1, midlet.cup_LevelFinised);
        assertEquals(6, game.soundPlayer.id);
        assertEquals(midlet.soundVolume, game.soundPlayer.volume);
        midlet.cup_BankBalance = 0;
        midlet.getGameStatitics();
        assertEquals(1200, midlet.cup_BankBalance);
        assertEquals(1, midlet.cup_totalBetsWon);
        assertEquals(200, midlet.cup_highest_BetAmount_Won);
        // The win screen, 13, leads on; its button returns to betting at the next level.
        tap(180, 300);
        assertEquals(13, PuzzleCupGame.gameState);
        tap(70, 330);
        assertEquals(8, PuzzleCupGame.gameState);
        assertEquals(-1, PuzzleCupGame.subState);
    }

    @Test
    public void c2_cupWrongPickTakesTheBetAndOffersARetry()
    {
        // Goes on with c1's game at 1200; a wrong pick of 100 leaves 1100.
        PuzzleCupGame game = playToChoice();
        pickCup(game, false);
        assertEquals(1100, game.balance);
        assertEquals(0, game.continuousWon);
        tap(180, 300);
        assertEquals(7, PuzzleCupGame.subState);
        // A retry counts against retryCount and returns to betting.
        tap(90, 370);
        assertEquals(1, game.retryCount);
        assertEquals(-1, PuzzleCupGame.subState);
        // Both rounds, won and lost, are counted in the saved total.
        assertEquals(2, midlet.cup_totalBets);
    }

    @Test
    public void c3_cupPauseMenuResumesShowsGoalsAndLeaves()
    {
        // The top-right box pauses, 9; the first pause-menu item resumes.
        tap(330, 20);
        assertEquals(9, PuzzleCupGame.gameState);
        tap(180, 220);
        assertEquals(8, PuzzleCupGame.gameState);
        tap(330, 20);
        // The goals item shows the goals, and touching them returns to the pause menu.
        tap(180, 360);
        assertTrue(canvas.puzzleGame.goalsShown);
        tap(180, 415);
        assertEquals(9, PuzzleCupGame.gameState);
        assertEquals(2, canvas.puzzleGame.selection);
        // Leaving keeps the cup game, so picking its tile again goes on from 1100 at level 1.
        tap(180, 290);
        waitFor(() -> CarnivalCanvas.state == 12);
        // back at the game list, the kept game goes on from the saved balance
        tap(190, 200);
        waitFor(() -> CarnivalCanvas.state == 9);
        assertEquals(1100, canvas.puzzleGame.balance);
        assertEquals(1, canvas.puzzleGame.level);
    }

    @Test
    public void c4_cupLeavingRightAfterAWrongPickKeepsTheLoss()
    {
        PuzzleCupGame game = playToChoice();
        int slot = (game.ballSlot + 1) % game.cupCount;
        // Taps a wrong cup and leaves at once, without waiting for the result screen.
        tap(slot * (360 / game.cupCount) + 10, 350);
        tap(330, 20);
        tap(180, 290);
        waitFor(() -> CarnivalCanvas.state == 12);
        // The 100 lost is already saved: 1100 falls to 1000 in both the store and the kept game.
        assertEquals(1000, midlet.cup_BankBalance);
        tap(190, 200);
        waitFor(() -> CarnivalCanvas.state == 9);
        assertEquals(1000, canvas.puzzleGame.balance);
    }

    @Test
    public void r1_cupBetStaysWithinStepAndLevelMaximum()
    {
        PuzzleCupGame game = canvas.puzzleGame;
        // Two steps down stop at the minimum of 100.
        key(52);
        key(52);
        assertEquals(100, game.bet);
        // Twelve steps up stop at the level's maximum of 1000.
        for(int i = 0; i < 12; i++)
            key(54);
        assertEquals(1000, game.bet);
        // Over a balance of 700 a raise does not move the bet, a step down still works, and a
        // raise from 900 stays at 900.
        game.balance = 700;
        key(54);
        assertEquals(1000, game.bet);
        key(52);
        key(54);
        assertEquals(900, game.bet);
        // Restores c4's balance for the tests that follow.
        game.balance = 1100;
    }

    @Test
    public void r2_cupRetriesRunOutThenResultScreenStartsAfresh()
    {
        PuzzleCupGame game = canvas.puzzleGame;
        // With two retries used, the wrong pick below offers none.
        game.retryCount = 2;
        key(52);
        while(game.bet > 100)
            key(52);
        playToChoice();
        pickCup(game, false);
        tap(180, 300);
        assertEquals(7, PuzzleCupGame.subState);
        // From the retry prompt this touch goes to the result screen, 11; its bottom-left box
        // starts a new game.
        tap(10, 100);
        assertEquals(11, PuzzleCupGame.gameState);
        tap(30, 615);
        assertEquals(8, PuzzleCupGame.gameState);
        assertEquals(1000, game.balance);
        assertEquals(0, game.level);
        assertEquals(0, game.totalBets);
        // The new game's zero totals are saved as well.
        midlet.getGameStatitics();
        assertEquals(0, midlet.cup_totalBets);
    }

    @Test
    public void r3_cupOutOfMoneyAsksForANewGame()
    {
        PuzzleCupGame game = canvas.puzzleGame;
        // A balance of exactly one minimum bet is lost at once, leading to the new-game prompt, 14
        // with subState 5.
        game.balance = 100;
        PuzzleCupGame.subState = -1;
        playToChoice();
        pickCup(game, false);
        tap(180, 300);
        assertEquals(14, PuzzleCupGame.gameState);
        assertEquals(5, PuzzleCupGame.subState);
        tap(90, 340);
        assertEquals(8, PuzzleCupGame.gameState);
        assertEquals(1000, game.balance);
    }

    @Test
    public void r4_cupLastLevelUnlocksAndEndsOnTheResultScreen()
    {
        PuzzleCupGame game = canvas.puzzleGame;
        midlet.gameUnlocked = 0;
        // Level 9 with 5 cups is the last level, so a right pick finishes the game.
        game.level = 9;
        game.cupCount = 5;
        pickCup(playToChoice(), true);
        assertEquals(10, midlet.cup_LevelFinised);
        tap(180, 300);
        assertEquals(11, PuzzleCupGame.gameState);
        // back leaves the game; the release then lands on the game list's own back box
        tap(330, 615);
        assertEquals(3, CarnivalCanvas.state);
        midlet.gameUnlocked = 0;
        midlet.getGameStatitics();
        // Finishing the cup game saves gameUnlocked as 2.
        assertEquals(2, midlet.gameUnlocked);
        // a finished game is not one to go on with
        game.reset();
        assertEquals(0, game.level);
        assertEquals(1000, game.balance);
    }

    @Test
    public void r5_moleGoesOnWithTheSavedLevelAndTotals()
    {
        // -1 makes the game go on with the saved level and totals; 0 starts it afresh.
        midlet.mole_GameOver = -1;
        midlet.mole_levelFinished = 2;
        midlet.mole_total_Wrong_Hits = 3;
        midlet.mole_Total_SmallMole_Hits = 4;
        midlet.setGameStatitics(3);
        startGame(150, 400);
        WhackAMoleScreen game = canvas.whackAMoleGame;
        assertEquals(2, game.level);
        assertEquals(3, game.wrongTotal);
        assertEquals(4, game.smallTotal);
        // loadProgress reads the saved level again each time it is called.
        midlet.mole_levelFinished = 9;
        game.loadProgress();
        assertEquals(9, game.level);
        assertEquals(3, game.wrongTotal);
        midlet.mole_GameOver = 0;
        game.loadProgress();
        assertEquals(0, game.level);
        assertEquals(0, game.wrongTotal);
    }

    @Test
    public void z_exitPromptYesEndsTheMidlet()
    {
        mainMenu();
        key(-7);
        assertEquals(8, CarnivalCanvas.state);
        tap(30, 615);
        // Yes in the exit prompt ends the game thread, leaving gameThread null.
        assertNull(canvas.gameThread);
    }
}
