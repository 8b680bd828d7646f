/*
 * Holds the saved figures and settings of the four games in public int fields, loads the menu
 * images the games share, and provides the text-drawing routines the games call. On the first
 * startApp it reads the record store and loads the images, and only then builds the canvas; later
 * starts just call showNotify. Saving works by group: figures and setFigures map each group number
 * to an int array in a fixed order, toBytes writes that array as big-endian ints, and each group
 * lives in its own record with id group + 1. The games write their figures into these fields and
 * then call setGameStatitics with their group.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet the host starts. It keeps the saved figures and settings of the four games, the
 * images they share and the text routines, and shows one CarnivalCanvas.
 */
public final class CarnivalPackMidlet extends MIDlet
{

    public CarnivalCanvas canvas;

    public int cup_BankBalance, cup_LevelFinised, cup_totalBets, cup_totalBetsWon, cup_highest_BetAmount_Won, cup_max_Continous_Won;
    /**
     * Six hole scores; figures lists them first in the skee ball group, and setFigures copies
     * exactly six ints back into this array.
     */
    public int skee_HoleScores[] = new int[6];
    public int skee_BonusScore, skee_TotalScore;
    public int mole_Total_Score, mole_levelFinished, mole_GameOver, mole_Total_Accuracy, mole_Total_BlueMole_Hits, mole_Total_GreenMole_Hits, mole_Total_SmallMole_Hits, mole_Total_Gift_Hits, mole_Total_RedMole_Hits, mole_Total_OrengeMole_Hits, mole_total_Wrong_Hits, mole_Total_Highest_Cont_Hits;
    public int slot_BankBalance, slot_TotalBets, slot_TotalBetsWon, slot_Highest_BetAmount_Won, slot_Max_Continous_Won;
    public int gameUnlocked;
    /**
     * Volumes 0..100, and the slider roller positions volume * 2 + 62.
     */
    public int soundVolume = 50, musicVolume = 50;
    public int soundEffectX, musicEffectX;

    public Image arrowImage, arrowPressedImage, backImage, messagePanel;
    public Image goldAwardImage, silverAwardImage, bronzeAwardImage;
    public Image goldMedalImage, silverMedalImage, bronzeMedalImage;
    public Image goldBadgeImage, silverBadgeImage, bronzeBadgeImage;
    public Image continuePromptImage, cornerIconImage, goalPanelImage, menuPanelImage, menuSelectionImage;
    public Image resultBackgroundImage, startPromptImage;
    public Image continueImage, exitImage, yesImage, leftSoftKey, rightSoftKey, retryImage, scrollImage, sparkleImage;
    public Image moleImages[];

    /**
     * One font serves drawString, drawLine and drawNumber, and its stringWidth decides where
     * drawString wraps a line.
     */
    public Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /**
     * Record i + 1 of this store holds group i: 0 gameUnlocked, 1 puzzle cup, 2 skee ball, 3
     * whack a mole, 4 jackpot, 5 the settings.
     */
    private static final String STORE_NAME = "CarnivalPack";

    protected void startApp()
    {
        // canvas is null only before the first start, so this branch runs once. The figures and
        // the images are both in place before the canvas is built with this MIDlet.
        if(canvas == null)
        {
            getGameStatitics();
            loadImages();
            canvas = new CarnivalCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
        } else
            canvas.showNotify();
    }

    protected void pauseApp()
    {
        if(canvas != null)
            canvas.hideNotify();
    }

    protected void destroyApp(boolean unconditional)
    {
        // Does nothing when the canvas was never built; otherwise it clears the canvas's
        // gameThread reference and closes the canvas's sound player if it has one.
        if(canvas != null)
        {
            canvas.gameThread = null;
            if(canvas.soundPlayer != null)
                canvas.soundPlayer.close();
        }
    }

    public void exit()
    {
        // destroyApp runs before notifyDestroyed, so the sound player is closed before the host is
        // told the MIDlet has ended.
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Leaves a game for the game list.
     */
    public void backToMenu()
    {
        canvas.startGame();
    }

    private void loadImages()
    {
        // All images load in one try block, so an IOException stops at the failing file. That
        // image and every image after it stay null, and the error is only printed.
        try
        {
            arrowImage = Image.createImage("/res/menuImg/arrow.png");
            arrowPressedImage = Image.createImage("/res/menuImg/arrowPressed.png");
            backImage = Image.createImage("/res/menuImg/back.png");
            messagePanel = Image.createImage("/res/menuImg/messagePanel.png");
            goldAwardImage = Image.createImage("/res/menuImg/goldAward.png");
            silverAwardImage = Image.createImage("/res/menuImg/silverAward.png");
            bronzeAwardImage = Image.createImage("/res/menuImg/bronzeAward.png");
            goldMedalImage = Image.createImage("/res/menuImg/goldMedal.png");
            silverMedalImage = Image.createImage("/res/menuImg/silverMedal.png");
            bronzeMedalImage = Image.createImage("/res/menuImg/bronzeMedal.png");
            goldBadgeImage = Image.createImage("/res/menuImg/goldBadge.png");
            silverBadgeImage = Image.createImage("/res/menuImg/silverBadge.png");
            bronzeBadgeImage = Image.createImage("/res/menuImg/bronzeBadge.png");
            continuePromptImage = Image.createImage("/res/menuImg/continuePrompt.png");
            cornerIconImage = Image.createImage("/res/menuImg/cornerIcon.png");
            goalPanelImage = Image.createImage("/res/menuImg/goalPanel.png");
            menuPanelImage = Image.createImage("/res/menuImg/menuPanel.png");
            menuSelectionImage = Image.createImage("/res/menuImg/menuSelection.png");
            resultBackgroundImage = Image.createImage("/res/menuImg/resultBackground.png");
            startPromptImage = Image.createImage("/res/menuImg/startPrompt.png");
            continueImage = Image.createImage("/res/menuImg/continue.png");
            exitImage = Image.createImage("/res/menuImg/exit.png");
            yesImage = Image.createImage("/res/menuImg/yes.png");
            leftSoftKey = Image.createImage("/res/menuImg/leftSoftKey.png");
            rightSoftKey = Image.createImage("/res/menuImg/rightSoftKey.png");
            retryImage = Image.createImage("/res/menuImg/retry.png");
            scrollImage = Image.createImage("/res/menuImg/scroll.png");
            sparkleImage = Image.createImage("/res/menuImg/sparkle.png");
            moleImages = new Image[6];
            // The six mole icons, moleIcon1.png to moleIcon6.png, go into slots 0 to 5.
            for(int i = 0; i < 6; i++)
                moleImages[i] = Image.createImage("/res/menuImg/moleIcon" + (i + 1) + ".png");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The figures of one saving group, in record order.
     */
    private int[] figures(int group)
    {
        // Each call returns a new array, so changing it leaves the fields untouched.
        // getGameStatitics uses its length as the number of ints in the group's record. Group 5,
        // and any other number, falls through to the settings pair.
        switch(group)
        {
        case 0:
            return new int[] {gameUnlocked};

        case 1:
            return new int[] {cup_BankBalance, cup_LevelFinised, cup_totalBets, cup_totalBetsWon, cup_highest_BetAmount_Won, cup_max_Continous_Won};

        case 2:
            return new int[] {skee_HoleScores[0], skee_HoleScores[1], skee_HoleScores[2], skee_HoleScores[3], skee_HoleScores[4], skee_HoleScores[5], skee_BonusScore, skee_TotalScore};

        case 3:
            return new int[] {mole_Total_Score, mole_levelFinished, mole_GameOver, mole_Total_Accuracy, mole_Total_BlueMole_Hits, mole_Total_GreenMole_Hits, mole_Total_SmallMole_Hits, mole_Total_Gift_Hits, mole_Total_RedMole_Hits, mole_Total_OrengeMole_Hits, mole_total_Wrong_Hits, mole_Total_Highest_Cont_Hits};

        case 4:
            return new int[] {slot_BankBalance, slot_TotalBets, slot_TotalBetsWon, slot_Highest_BetAmount_Won, slot_Max_Continous_Won};
        }
        return new int[] {soundVolume, musicVolume};
    }

    private void setFigures(int group, int v[])
    {
        // Reads v by position, in the same order figures returns. v must hold at least as many
        // ints as the group has, or an ArrayIndexOutOfBoundsException follows. Group 5 and any
        // unknown number set the two volumes.
        switch(group)
        {
        case 0:
            gameUnlocked = v[0];
            break;

        case 1:
            cup_BankBalance = v[0];
            cup_LevelFinised = v[1];
            cup_totalBets = v[2];
            cup_totalBetsWon = v[3];
            cup_highest_BetAmount_Won = v[4];
            cup_max_Continous_Won = v[5];
            break;

        case 2:
            System.arraycopy(v, 0, skee_HoleScores, 0, 6);
            skee_BonusScore = v[6];
            skee_TotalScore = v[7];
            break;

        case 3:
            mole_Total_Score = v[0];
            mole_levelFinished = v[1];
            mole_GameOver = v[2];
            mole_Total_Accuracy = v[3];
            mole_Total_BlueMole_Hits = v[4];
            mole_Total_GreenMole_Hits = v[5];
            mole_Total_SmallMole_Hits = v[6];
            mole_Total_Gift_Hits = v[7];
            mole_Total_RedMole_Hits = v[8];
            mole_Total_OrengeMole_Hits = v[9];
            mole_total_Wrong_Hits = v[10];
            mole_Total_Highest_Cont_Hits = v[11];
            break;

        case 4:
            slot_BankBalance = v[0];
            slot_TotalBets = v[1];
            slot_TotalBetsWon = v[2];
            slot_Highest_BetAmount_Won = v[3];
            slot_Max_Continous_Won = v[4];
            break;

        default:
            soundVolume = v[0];
            musicVolume = v[1];
            break;
        }
    }

    /**
     * Opens the store; a group with no record yet gets one holding its current values.
     */
    private RecordStore openStore() throws Exception
    {
        // The store is opened with create set, so the first run makes an empty store.
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        // Records are added in group order; in a new store RMS record ids start at 1 and rise by
        // one, which gives group g the id g + 1. A store holding only some records gets just the
        // missing later groups, each filled from the current fields. Before anything is loaded
        // those fields hold zeros and volumes of 50.
        while(store.getNumRecords() < 6)
        {
            byte data[] = toBytes(figures(store.getNumRecords()));
            store.addRecord(data, 0, data.length);
        }
        return store;
    }

    /**
     * Reads every group from the record store.
     */
    public void getGameStatitics()
    {
        try
        {
            RecordStore store = openStore();
            try
            {
                for(int group = 0; group < 6; group++)
                {
                    // The array from figures only sets how many ints to read; readInt overwrites
                    // its contents. A record that is too short throws EOFException and ends the
                    // loop: earlier groups keep their loaded values, and this group and later ones
                    // keep what they had.
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(group + 1)));
                    int v[] = figures(group);
                    for(int i = 0; i < v.length; i++)
                        v[i] = in.readInt();
                    setFigures(group, v);
                }
            }
            finally
            {
                // Closed in finally, so a failed read still releases the store.
                store.closeRecordStore();
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Runs even when loading failed, so the sliders always match the volumes in memory. For
        // example, a volume of 50 gives 50 * 2 + 62 = 162, and 100 gives 262.
        soundEffectX = soundVolume * 2 + 62;
        musicEffectX = musicVolume * 2 + 62;
    }

    /**
     * Saves one group: 0 gameUnlocked, 1 puzzle cup, 2 skee ball, 3 whack a mole, 4 jackpot.
     */
    public void setGameStatitics(int group)
    {
        try
        {
            RecordStore store = openStore();
            try
            {
                // Only this group's record is rewritten, so the fields must already hold the new
                // figures.
                byte data[] = toBytes(figures(group));
                store.setRecord(group + 1, data, 0, data.length);
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void setSettings()
    {
        // The settings are group 5, stored in record 6.
        setGameStatitics(5);
    }

    /**
     * Zeroes the figures of every game and saves them; the settings stay.
     */
    public void resetProgress()
    {
        for(int group = 0; group < 5; group++)
        {
            // Twelve zeros cover the largest group, whack a mole, so setFigures reads within
            // bounds for every group. Group 0 is included, so gameUnlocked also goes back to 0.
            setFigures(group, new int[12]);
            setGameStatitics(group);
        }
    }

    private static byte[] toBytes(int v[]) throws IOException
    {
        // Each int becomes four big-endian bytes, so a group of n figures makes a record of 4n
        // bytes, which readInt reads back in the same order.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for(int i = 0; i < v.length; i++)
            out.writeInt(v[i]);
        return bytes.toByteArray();
    }

    /**
     * Draws text from y down, breaking at '\n' and wrapping words to width. align 0 starts each
     * line at x, 1 centres it in x..x+width and 2 ends it at x.
     */
    public void drawString(String text, Graphics g, int x, int y, int style, int width, int align)
    {
        g.setFont(font);
        g.setColor(0xffffff);
        int start = 0;
        // Each pass handles one segment between '\n' characters. Because the loop runs while start
        // <= length, an empty text still draws one empty line, and a text ending in '\n' draws an
        // empty last line and moves y down once more.
        while(start <= text.length())
        {
            int end = text.indexOf('\n', start);
            if(end < 0)
                end = text.length();
            String line = "";
            int from = start;
            while(from < end)
            {
                // A word ends at the next space inside this segment, or at the end of the segment.
                int space = text.indexOf(' ', from);
                if(space < 0 || space > end)
                    space = end;
                String word = text.substring(from, space);
                // A line is broken only when it already holds a word, so a single word wider than
                // width is drawn whole and overflows. Example with width 100: if "big top"
                // measures 90 and "big top tent" 130, "big top" is drawn and "tent" starts the
                // next line.
                if(line.length() > 0 && font.stringWidth(line + " " + word) > width)
                {
                    drawLine(line, g, x, y, width, align);
                    y += font.getHeight();
                    line = word;
                } else
                {
                    line = line.length() > 0 ? line + " " + word : word;
                }
                from = space + 1;
            }
            // The last line of the segment is drawn before start moves past the '\n'.
            drawLine(line, g, x, y, width, align);
            y += font.getHeight();
            start = end + 1;
        }
    }

    private void drawLine(String line, Graphics g, int x, int y, int width, int align)
    {
        // Align 1 moves the anchor to the middle of x..x+width. Align 2 puts the right edge at x
        // itself, not at x + width.
        if(align == 1)
            g.drawString(line, x + width / 2, y, Graphics.TOP | Graphics.HCENTER);
        else
        if(align == 2)
            g.drawString(line, x, y, Graphics.TOP | Graphics.RIGHT);
        else
            g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws a figure starting at x.
     */
    public void drawNumber(String text, Graphics g, int x, int y, int style)
    {
        // Uses the same font and white colour as drawString, but draws a single line with no
        // wrapping.
        g.setFont(font);
        g.setColor(0xffffff);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
