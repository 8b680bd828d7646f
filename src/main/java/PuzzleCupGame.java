/*
 * Runs the cup-and-ball betting game as a state machine driven by frames. Each update first
 * advances the animation of the current round step while play is showing, then consumes at most
 * one key from the static pendingKey. Keys move the bet, the cup choice or menu selections and
 * switch gameState and subState, and paint draws whichever screen those two values name. Balance,
 * level and the bet figures live here; they are copied into the MIDlet's cup fields and saved as
 * group 1 after each settled bet, and when a new game is chosen from the result or out-of-money
 * screen. Finishing the last level also saves group 0.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Puzzle cup: bet, watch the ball go under a cup, follow the shuffle and pick the cup. A right
 * pick pays the bet and finishes the level, a wrong one takes it. Ten levels, with more cups and
 * more, faster swaps as they rise. gameState picks the screen and subState the step of a round.
 */
public final class PuzzleCupGame
{

    /**
     * The balance changes only by bets, which are multiples of BET_STEP, starting from
     * START_BALANCE. So the balance is always a multiple of 100, and a positive balance covers at
     * least the smallest bet.
     */
    public static final int START_BALANCE = 1000;
    public static final int BET_STEP = 100;
    public static final int LEVELS = 10;

    public CarnivalPackMidlet midlet;
    public SoundPlayer soundPlayer;
    public Random random = new Random();

    public Image background;
    public Image cupImage;
    public Image ballImage;

    /**
     * Consumed and cleared by update, so each key acts once.
     */
    public static byte pendingKey = 0;
    /**
     * 8 play, 9 pause menu, 11 result screen, 13 the level-cleared popup (0 next level, 1 main
     * menu), 14 the out-of-money question (subState 5; 0 new game, 1 main menu).
     */
    public static byte gameState = 0;
    /**
     * In play: -1 betting, 1 showing the ball, 2 covering it, 3 shuffling, 4 choosing a cup, 8
     * lifting the cups, 0 a won bet and 6 a lost one waiting for a tap, 7 the retry question.
     */
    public static byte subState = -1;

    /**
     * The cup, the button (0 or 1) or the pause-menu row.
     */
    public int selection;
    /**
     * 1 or 2 draws the left or right bet arrow pressed.
     */
    public byte arrowState;
    /**
     * Set by startLevel. slotX, nextSwap and the cup keys all divide by it or take remainders by
     * it.
     */
    public int cupCount = 3;
    public int retryCount;
    public boolean goalsShown;

    public int balance;
    /**
     * Levels finished, 0..10; the level in play is level + 1.
     */
    public int level;
    public int bet;
    /**
     * continuousWon counts the current winning run and is not saved; maxContinuousWon keeps the
     * longest run.
     */
    public int totalBets, totalBetsWon, highestWon, maxContinuousWon, continuousWon;

    /**
     * The slot the ball is in; it changes along with the cup swaps.
     */
    public int ballSlot;
    /**
     * The slot chosen in step 4 and compared with ballSlot in settleBet.
     */
    public int picked;
    /**
     * Counts update calls within a step. animate increments it on every call during play, and each
     * step resets it on entry.
     */
    public int frame;
    /**
     * swapA and swapB are the two slots of the swap in progress, swapFrames is its length in
     * frames, and swapsLeft is how many swaps remain, counting this one.
     */
    public int swapsLeft, swapFrames, swapA, swapB;

    /**
     * Images that fail to load are only printed and stay null; reset then creates the sound player
     * and sets up the first screen.
     */
    public PuzzleCupGame(CarnivalPackMidlet midlet)
    {
        this.midlet = midlet;
        try
        {
            background = Image.createImage("/res/puzzleCupImg/bg.png");
            cupImage = Image.createImage("/res/puzzleCupImg/cup.png");
            ballImage = Image.createImage("/res/puzzleCupImg/ball.png");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        reset();
    }

    /**
     * Goes on from the saved balance and level while there is a game to go on with, and starts
     * afresh otherwise.
     */
    public final void reset()
    {
        // A released game has no sound player, so reset builds a new one.
        if(soundPlayer == null)
            soundPlayer = new SoundPlayer(this);
        if(midlet.cup_BankBalance > 0 && midlet.cup_LevelFinised < LEVELS)
        {
            balance = midlet.cup_BankBalance;
            level = midlet.cup_LevelFinised;
            totalBets = midlet.cup_totalBets;
            totalBetsWon = midlet.cup_totalBetsWon;
            highestWon = midlet.cup_highest_BetAmount_Won;
            maxContinuousWon = midlet.cup_max_Continous_Won;
            // continuousWon and retryCount are not saved, so a resumed game restarts them at 0.
            continuousWon = 0;
            retryCount = 0;
            startLevel();
        } else
        {
            newGame();
        }
    }

    private void newGame()
    {
        balance = START_BALANCE;
        level = 0;
        totalBets = totalBetsWon = highestWon = maxContinuousWon = continuousWon = 0;
        retryCount = 0;
        startLevel();
    }

    /**
     * Back to betting for the level in play: levels 1..3 have three cups, 4..6 four and 7..10
     * five.
     */
    private void startLevel()
    {
        cupCount = level < 3 ? 3 : level < 6 ? 4 : 5;
        // Each level starts betting at the smallest bet, with the goals view closed.
        bet = BET_STEP;
        selection = 0;
        arrowState = 0;
        goalsShown = false;
        gameState = 8;
        subState = -1;
    }

    /**
     * The highest bet of the level in play: 500 a level, and never more than the balance. Ten
     * levels won at the highest bet take 1000 to 28500.
     */
    public int maxBet()
    {
        return Math.min(balance, 500 * (level + 1));
    }

    public final void release()
    {
        // Drops the images and stops and releases the sound player. reset must run before the game
        // plays again, since playSound needs the player.
        background = null;
        cupImage = null;
        ballImage = null;
        if(soundPlayer != null)
        {
            soundPlayer.stop();
            soundPlayer.release();
        }
        soundPlayer = null;
    }

    private void playSound(String path, int id)
    {
        // The volume is read from midlet.soundVolume on every call, so a settings change applies
        // to the next sound.
        soundPlayer.play(path, id);
        soundPlayer.setVolume(midlet.soundVolume);
        soundPlayer.play();
    }

    public final void update()
    {
        // Exceptions from one frame are printed and dropped, so they never reach the caller.
        try
        {
            // Animation runs only in play. The pause menu therefore freezes the round at its step
            // and frame, and resuming carries on from there.
            if(gameState == 8)
                animate();
            handleKey();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private void animate()
    {
        frame++;
        switch(subState)
        {
        case 1:
            // The ball stays visible for 41 frames; paintCups raises the cups over the first ten
            // of them.
            if(frame > 40)
            {
                frame = 0;
                subState = 2;
            }
            break;

        case 2:
            // Covering lasts ten frames while paintCups lowers the cups by 6 px a frame.
            if(frame >= 10)
            {
                // Level 1 swaps 5 times at 12 frames a swap; level 10 swaps 23 times at 4.
                swapsLeft = 3 + 2 * (level + 1);
                swapFrames = Math.max(4, 12 - level);
                nextSwap();
                subState = 3;
                playSound("/res/menuImg/sound/shuffle.wav", 5);
            }
            break;

        case 3:
            if(frame >= swapFrames)
            {
                // The ball moves to the other slot only when a swap's frames have passed; if the
                // ball is under neither swapped cup, it stays where it is.
                if(ballSlot == swapA)
                    ballSlot = swapB;
                else
                if(ballSlot == swapB)
                    ballSlot = swapA;
                if(--swapsLeft > 0)
                {
                    nextSwap();
                } else
                {
                    // After the last swap the shuffle sound stops, and the highlight starts on
                    // slot 0.
                    soundPlayer.stop();
                    selection = 0;
                    subState = 4;
                }
            }
            break;

        case 8:
            // The reveal is shown for 31 frames before the bet is settled.
            if(frame > 30)
                settleBet();
            break;
        }
    }

    private void nextSwap()
    {
        frame = 0;
        // Math.abs of a remainder by cupCount gives 0..cupCount-1. swapB adds 1 plus 0..cupCount-2
        // to swapA modulo cupCount, so it never equals swapA: with 3 cups, swapA 2 and a random
        // part of 1, swapB is (2 + 1 + 1) % 3 = 1.
        swapA = Math.abs(random.nextInt() % cupCount);
        swapB = (swapA + 1 + Math.abs(random.nextInt() % (cupCount - 1))) % cupCount;
    }

    /**
     * Pays or takes the bet once the cups are up, and saves the figures.
     */
    private void settleBet()
    {
        frame = 0;
        totalBets++;
        // Example: with a balance of 1000 and a bet of 300, the right pick gives 1300 and level 1;
        // a wrong pick gives 700 and the level stays.
        if(picked == ballSlot)
        {
            balance += bet;
            totalBetsWon++;
            if(bet > highestWon)
                highestWon = bet;
            if(++continuousWon > maxContinuousWon)
                maxContinuousWon = continuousWon;
            // level counts levels finished, so a win moves play on. Reaching LEVELS ends the game
            // at the next confirm in step 0.
            level++;
            subState = 0;
            playSound("/res/menuImg/sound/win.wav", 6);
        } else
        {
            balance -= bet;
            continuousWon = 0;
            subState = 6;
        }
        // Saved after both outcomes, so the stored balance already includes this bet.
        save();
    }

    private void save()
    {
        midlet.cup_BankBalance = balance;
        midlet.cup_LevelFinised = level;
        midlet.cup_totalBets = totalBets;
        midlet.cup_totalBetsWon = totalBetsWon;
        midlet.cup_highest_BetAmount_Won = highestWon;
        midlet.cup_max_Continous_Won = maxContinuousWon;
        // The fields are copied first because setGameStatitics writes the MIDlet's fields, not
        // this object's.
        midlet.setGameStatitics(1);
    }

    private void handleKey()
    {
        // The key is read and cleared first, so it is gone even when no branch below uses it.
        byte key = pendingKey;
        pendingKey = 0;
        // The canvas's touch band for the pause menu holds a fourth row below the three drawn.
        if(gameState == 9 && selection > 2)
            selection = 2;
        if(key == 0)
            return;
        // -6 counts as the confirm key 53 on every screen except the result screen; there it keeps
        // its own meaning and starts a new game.
        if(key == -6 && gameState != 11)
            key = 53;
        switch(gameState)
        {
        case 8:
            // -7 opens the pause menu from any play step, with RESUME highlighted.
            if(key == -7)
            {
                selection = 0;
                gameState = 9;
            } else
            {
                playKey(key);
            }
            break;

        case 9:
            if(goalsShown)
            {
                if(key == 53)
                    goalsShown = false;
            } else
            if(key == 50 || key == 56)
            {
                // Adding 2 modulo 3 moves up one row and wraps around, so row 0 goes to row 2; key
                // 56 moves down one row.
                selection = (selection + (key == 50 ? 2 : 1)) % 3;
            } else
            if(key == 53)
            {
                if(selection == 0)
                    gameState = 8;
                else
                if(selection == 1)
                {
                    // A pick already revealed is settled, so leaving does not undo its bet.
                    if(subState == 8)
                        settleBet();
                    midlet.backToMenu();
                } else
                    goalsShown = true;
            }
            break;

        case 11:
            if(key == -6)
            {
                // newGame already returns to play and betting; save then overwrites the stored cup
                // figures with the fresh game.
                newGame();
                save();
            } else
            if(key == -7)
                midlet.backToMenu();
            break;

        case 13:
        case 14:
            // Any of the four direction keys switches between the two buttons.
            if(key == 52 || key == 54 || key == 50 || key == 56)
                selection = 1 - selection;
            else
            if(key == 53)
            {
                if(selection == 1)
                    midlet.backToMenu();
                else
                if(gameState == 13)
                {
                    // level was already raised in settleBet, so this starts the next level with
                    // its own cup count.
                    startLevel();
                } else
                {
                    // The old figures are replaced by a fresh game, which is saved at once.
                    newGame();
                    save();
                }
            }
            break;
        }
    }

    private void playKey(byte key)
    {
        switch(subState)
        {
        case -1:
            // The bet stays between BET_STEP and maxBet, in steps of BET_STEP. At level 1 with a
            // balance of 800, maxBet is min(800, 500) = 500, so the bet goes 100, 200 up to 500
            // and stops there.
            if(key == 52 && bet > BET_STEP)
                bet -= BET_STEP;
            else
            if(key == 54 && bet + BET_STEP <= maxBet())
                bet += BET_STEP;
            else
            if(key == 53)
            {
                // The ball's slot is drawn when the bet is confirmed, before the cups are shown.
                ballSlot = Math.abs(random.nextInt() % cupCount);
                frame = 0;
                subState = 1;
            }
            break;

        case 4:
            if(key == 52)
                selection = (selection + cupCount - 1) % cupCount;
            else
            if(key == 54)
                selection = (selection + 1) % cupCount;
            else
            if(key == 53)
            {
                // The pick is settled in settleBet, only after step 8 has finished lifting the
                // cups.
                picked = selection;
                frame = 0;
                subState = 8;
            }
            break;

        case 0:
            if(key != 53)
                break;
            // The level is won: the last one ends the game, the others ask to go on.
            if(level >= LEVELS)
            {
                // Raises gameUnlocked to 2 but never lowers a higher value, then saves group 0.
                if(midlet.gameUnlocked <= 2)
                    midlet.gameUnlocked = 2;
                midlet.setGameStatitics(0);
                gameState = 11;
            } else
            {
                selection = 0;
                gameState = 13;
            }
            break;

        case 6:
            if(key != 53)
                break;
            selection = 0;
            // Bets never exceed the balance and all amounts are multiples of 100, so a balance
            // below BET_STEP is zero and no bet is possible.
            if(balance < BET_STEP)
            {
                subState = 5;
                gameState = 14;
            } else
            {
                subState = 7;
            }
            break;

        case 7:
            if(key == 52 || key == 54)
            {
                selection = 1 - selection;
            } else
            if(key == 53)
            {
                // retryCount is cleared only by newGame and reset, so one game run gets at most
                // two retries in total, not two per level. After that, confirm goes to the result
                // screen whichever button is selected.
                if(retryCount < 2 && selection == 0)
                {
                    retryCount++;
                    // A retry keeps the level and the balance, which is already reduced by the
                    // lost bet.
                    startLevel();
                } else
                {
                    gameState = 11;
                }
            }
            break;
        }
    }

    /**
     * x of cup slot i: the row 0..360 is split evenly.
     */
    private int slotX(int i)
    {
        // The 360-px row is split into cupCount equal slots, and each cup is centred in its slot.
        // The subtraction binds before the shift, so the offset is (width - cup width) / 2. With 3
        // cups each slot is 120 px, so slot 1 starts at 120 plus half of the spare width.
        int width = 360 / cupCount;
        return i * width + (width - cupImage.getWidth() >> 1);
    }

    public final void paint(Graphics g)
    {
        // The clip is reset to the full 360 by 640 screen because the bet arrows narrow it.
        g.setClip(0, 0, 360, 640);
        g.drawImage(background, 0, 0, 20);
        g.drawImage(midlet.cornerIconImage, 310, 6, 20);
        midlet.drawString("$ " + balance, g, 12, 14, 3, 360, 0);
        // level is 10 after the last win, so the level shown is capped at LEVELS.
        midlet.drawString("LEVEL " + Math.min(level + 1, LEVELS), g, 0, 60, 3, 360, 1);
        if(gameState == 11)
        {
            paintResult(g);
            return;
        }
        if(gameState == 13)
        {
            g.drawImage(midlet.messagePanel, 0, 200, 20);
            // level already counts the level just won, so this names that level.
            midlet.drawString("Level " + level + " cleared !", g, 0, 230, 3, 360, 1);
            paintButton(g, 14, 312, 120, "NEXT LEVEL", selection == 0);
            paintButton(g, 142, 404, 80, "MENU", selection == 1);
            return;
        }
        if(gameState == 14)
        {
            g.drawImage(midlet.messagePanel, 0, 200, 20);
            midlet.drawString("Out of money !\nStart a new game ?", g, 0, 220, 3, 360, 1);
            paintButton(g, 50, 320, 80, "YES", selection == 0);
            paintButton(g, 230, 320, 80, "NO", selection == 1);
            return;
        }
        paintCups(g);
        switch(subState)
        {
        case -1:
            midlet.drawString("BET $ " + bet, g, 0, 462, 3, 360, 1);
            // The arrow image holds two 21-px frames side by side. The left clip shows columns
            // 0..20 at x 40; the right image is drawn 21 px left of its clip, so only columns
            // 21..41 show at x 290.
            g.setClip(40, 450, 21, 39);
            g.drawImage(arrowState == 1 ? midlet.arrowPressedImage : midlet.arrowImage, 40, 450, 20);
            g.setClip(290, 450, 21, 39);
            g.drawImage(arrowState == 2 ? midlet.arrowPressedImage : midlet.arrowImage, 269, 450, 20);
            // The full clip is restored before anything else is drawn.
            g.setClip(0, 0, 360, 640);
            midlet.drawString("Touch to play", g, 0, 540, 3, 360, 1);
            break;

        case 1:
            midlet.drawString("Watch the ball !", g, 0, 462, 3, 360, 1);
            break;

        case 4:
            midlet.drawString("Where is the ball ?", g, 0, 462, 3, 360, 1);
            break;

        case 0:
            g.drawImage(midlet.messagePanel, 0, 120, 20);
            midlet.drawString("You won $ " + bet + " !\nTouch to continue", g, 0, 140, 3, 360, 1);
            break;

        case 6:
            g.drawImage(midlet.messagePanel, 0, 120, 20);
            midlet.drawString("You lost $ " + bet + "\nTouch to continue", g, 0, 140, 3, 360, 1);
            break;

        case 7:
            g.drawImage(midlet.messagePanel, 0, 272, 20);
            // Once two retries are used, only a notice shows, which matches playKey, where confirm
            // then goes to the result screen.
            if(retryCount >= 2)
            {
                midlet.drawString("No more retries\nTouch to continue", g, 0, 290, 3, 360, 1);
            } else
            {
                midlet.drawString("Retry the level ?", g, 0, 290, 3, 360, 1);
                paintButton(g, 52, 350, 80, "YES", selection == 0);
                paintButton(g, 232, 350, 80, "NO", selection == 1);
            }
            break;
        }
        if(gameState == 9)
        {
            // The pause menu or the goals are drawn over the frozen round that paint has already
            // drawn.
            if(goalsShown)
                paintGoals(g);
            else
                paintPauseMenu(g);
        }
    }

    /**
     * Cups rest with their top at y 300. While the ball shows they stand 60 px higher; while
     * shuffling the two swapped cups slide between their slots.
     */
    private void paintCups(Graphics g)
    {
        // lift is how far the cups stand above y 300. It rises 6 px a frame up to 60 in steps 1
        // and 8, falls back in step 2, and holds at 60 on the outcome steps.
        int lift = 0;
        if(subState == 1 || subState == 8)
            lift = Math.min(frame, 10) * 6;
        else
        if(subState == 2)
            lift = (10 - frame) * 6;
        else
        if(subState == 0 || subState == 6 || subState == 7)
            lift = 60;
        boolean ballShown = subState == 1 || subState == 2 || subState == 8 || subState == 0 || subState == 6 || subState == 7;
        // The ball is drawn at y 360 before the cups, so the cups are drawn over it. It is not
        // drawn while shuffling or choosing.
        if(ballShown)
            g.drawImage(ballImage, slotX(ballSlot) + (cupImage.getWidth() - ballImage.getWidth() >> 1), 360, 20);
        for(int i = 0; i < cupCount; i++)
        {
            int x = slotX(i);
            int y = 300;
            if(subState == 3 && (i == swapA || i == swapB))
            {
                int other = i == swapA ? swapB : swapA;
                // The two swapped cups slide linearly between their slots and arc apart, swapA up
                // and swapB down, by at most 8 px at the midpoint: with swapFrames 12 at frame 6,
                // 16 * 6 / 12 = 8.
                x += (slotX(other) - x) * frame / swapFrames;
                y += (i == swapA ? -1 : 1) * 16 * Math.min(frame, swapFrames - frame) / swapFrames;
            } else
            if(subState == 1 || subState == 2 || (lift > 0 && (subState != 8 || i == picked || i == ballSlot)))
            {
                y -= lift;
            }
            g.drawImage(cupImage, x, y, 20);
            if(subState == 4 && i == selection)
            {
                g.setColor(0xffff00);
                // The highlight uses a fixed y, since no cup is raised during step 4.
                g.drawRect(x - 3, 297, cupImage.getWidth() + 5, cupImage.getHeight() + 5);
            }
        }
    }

    private void paintButton(Graphics g, int x, int y, int width, String label, boolean selected)
    {
        // Buttons are 40 px tall, with the label centred across width, 10 px below the top.
        g.setColor(selected ? 0xb32e2e : 0x444645);
        g.fillRect(x, y, width, 40);
        g.setColor(0xffffff);
        g.drawRect(x, y, width, 40);
        midlet.drawString(label, g, x, y + 10, 3, width, 1);
    }

    private void paintPauseMenu(Graphics g)
    {
        g.drawImage(midlet.menuPanelImage, 0, 162, 20);
        g.setColor(0xb32e2e);
        // Rows are 67 px apart, starting at y 203. The selected row gets menuSelectionImage
        // instead of an outline.
        for(int i = 0; i < 3; i++)
            if(i != selection)
                g.drawRect(87, 203 + i * 67, 186, 49);
        g.drawImage(midlet.menuSelectionImage, 87, 203 + selection * 67, 20);
        midlet.drawString("RESUME", g, 0, 217, 3, 360, 1);
        midlet.drawString("MAIN MENU", g, 0, 284, 3, 360, 1);
        midlet.drawString("VIEW GOALS", g, -4, 351, 3, 360, 1);
    }

    private void paintGoals(Graphics g)
    {
        g.drawImage(midlet.menuPanelImage, 0, 162, 20);
        midlet.drawString("AWARDS", g, 0, 195, 3, 360, 1);
        g.drawImage(midlet.goldMedalImage, 138, 240, 20);
        g.drawImage(midlet.silverMedalImage, 138, 294, 20);
        g.drawImage(midlet.bronzeMedalImage, 138, 350, 20);
        midlet.drawString("Gold", g, 40, 250, 3, 360, 0);
        midlet.drawString("Silver", g, 40, 300, 3, 360, 0);
        midlet.drawString("Bronze", g, 40, 360, 3, 360, 0);
        // These thresholds match the medals paintResult shows after all levels are done.
        midlet.drawString("$ 25000", g, 320, 248, 3, 360, 2);
        midlet.drawString("$ 20000", g, 320, 298, 3, 360, 2);
        midlet.drawString("$ 15000", g, 320, 358, 3, 360, 2);
        midlet.drawString("Touch to continue", g, 0, 415, 3, 360, 1);
    }

    private void paintResult(Graphics g)
    {
        g.drawImage(midlet.resultBackgroundImage, 0, 0, 20);
        midlet.drawString(level >= LEVELS ? "ALL LEVELS COMPLETED" : "GAME OVER", g, 0, 40, 3, 360, 1);
        // A medal appears only when all ten levels are done, and only for a balance of 15000 or
        // more.
        if(level >= LEVELS)
        {
            Image medal = balance >= 25000 ? midlet.goldMedalImage : balance >= 20000 ? midlet.silverMedalImage : balance >= 15000 ? midlet.bronzeMedalImage : null;
            if(medal != null)
                g.drawImage(medal, 154, 90, 20);
        }
        midlet.drawString("Total won", g, 20, 170, 3, 360, 0);
        midlet.drawString("$ " + balance, g, 337, 170, 3, 360, 2);
        midlet.drawString("Total bets", g, 20, 220, 3, 360, 0);
        midlet.drawString("" + totalBets, g, 337, 220, 3, 360, 2);
        midlet.drawString("Bets won", g, 20, 270, 3, 360, 0);
        midlet.drawString("" + totalBetsWon, g, 337, 270, 3, 360, 2);
        midlet.drawString("Bets lost", g, 20, 320, 3, 360, 0);
        // Bets lost is not stored; it is total bets minus bets won.
        midlet.drawString("" + (totalBets - totalBetsWon), g, 337, 320, 3, 360, 2);
        midlet.drawString("Highest won", g, 20, 370, 3, 360, 0);
        midlet.drawString("$ " + highestWon, g, 337, 370, 3, 360, 2);
        midlet.drawString("Continuous won", g, 20, 420, 3, 360, 0);
        midlet.drawString("" + maxContinuousWon, g, 337, 420, 3, 360, 2);
        midlet.drawString("Play again ?", g, 0, 500, 3, 360, 1);
        // Anchor 36 is BOTTOM | LEFT and 40 is BOTTOM | RIGHT, which puts the soft key images in
        // the bottom corners.
        g.drawImage(midlet.leftSoftKey, 8, 628, 36);
        g.drawImage(midlet.rightSoftKey, 352, 628, 40);
    }
}
