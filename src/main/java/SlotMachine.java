/*
 * Runs a three-by-three slot machine game for a MIDlet: update() advances a tick-based state
 * machine and then applies the one pending key, and paint(Graphics) draws whatever the current
 * state and phase select. The static state picks loading (8), play (9), the pause menu (10) or
 * game over (12); within play, phase steps through betting (0), full spin (1), hold choice (5),
 * respin of unheld columns (6), payout (4) and pay table (7). Both methods read reels, the symbol
 * grid in which -1 marks a cell that is empty or still spinning. Balance and statistics come from
 * the midlet in reset() and are written back after each payout.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlotMachine {

	/**
	 * Created in the constructor, and again by reset() when release() has cleared it.
	 */
	public SoundPlayer sound;

	public Random 		random;
	public Image 		background;
	public Image 		frame;
	/**
	 * Indexed by symbol number 0 to symbolCount-1.
	 */
	public Image[] 	icons;
	public Image 		holdButton;
	public Image 		band;
	public Image 		spin;
	/**
	 * Index 0 is drawn for a plain hold button, index 1 for a selected or held one.
	 */
	public Image[] 	holdImages;
	public Image		leftArrow;
	public Image		rightArrow;
	/**
	 * Horizontal strip of spin frames, each 92 pixels wide, chosen by reelFrame.
	 */
	public Image 		reelAnim;
	/**
	 * Read by handleKey() at the end of each update() and then cleared to 0, so a key acts on one
	 * tick only.
	 */
	public static byte pendingKey   = 0;
	/**
	 * Static, like the fields below it, so every instance shares these values.
	 */
	public static byte state        = 0;
	public static byte phase        = 0;
	/**
	 * -1 means the images are not loaded yet; loadImages() sets it to the current time, and state
	 * 8 waits 250 ms past it before play begins.
	 */
	public static long loadStartTime = -1;
	public static long elapsed       = 0;
	/**
	 * Vertical scroll of the reel strips in phases 1 and 6, stepping by 16 and wrapping at 248; in
	 * phase 4 it is reused as a tick counter for the result display.
	 */
	public static int  animOffset   = 0;
	/**
	 * -1 means nothing is selected. In phase 0 it cycles 0 to 3 over the bet-level control, max
	 * bet, lever and pay table that key 5 acts on; in phase 5 it is the column whose hold key 5
	 * toggles.
	 */
	public static int  selected     = -1;
	/**
	 * Raised and lowered by keys 2 and 8, up to 5 and not below 1 by key, and copied into bet; it
	 * returns to 0 after each round.
	 */
	public static int  betLevel     = 0;
	/**
	 * Stake per row: a full spin deducts three times this, a partial one deducts it once, and each
	 * winning row pays its payout times this.
	 */
	public static int  bet          = 0;
	/**
	 * Indexed reels[row][column]; each cell is an index into icons and payouts, or -1.
	 */
	public int[][] reels;
	/**
	 * In phase 5, 0 makes key 5 toggle a column hold and 1 makes it pull the lever; keys 2 and 8
	 * switch it.
	 */
	public int holdMode;
	/**
	 * Payout multiplier per row from the last evaluation; cleared when a spin starts.
	 */
	public int[] rowWins = {0, 0, 0};
	public int winAmount;
	/**
	 * Multiplier per symbol index. Symbol 0 also acts as a wild when rows are evaluated, so three
	 * wilds pay payouts[0] = 200.
	 */
	public int[] payouts = {200, 150, 100, 10, 20, 30, 40, 50, 5, 2};
	public int symbolCount = 10;
	public int bankBalance = 250;
	public int menuIndex;
	/**
	 * Tick counter whose meaning depends on the phase: spin length in phases 1 and 6, a 20-tick
	 * blink cycle in phases 5 and 7 and the awards view, and a 480-tick cycle in phase 0.
	 */
	public int timer;
	public int blinkFrame;
	public int highestWon;
	public int totalBets;
	public int totalBetsWon;
	public int maxContinuousWon;
	public int continuousWon;
	public int payPage;
	/**
	 * 1 for each column held in phase 5; holding a column copies its bottom symbol into the two
	 * rows above.
	 */
	public int[] held;
	/**
	 * Lever frame from 0 to 8: with leverDirection 0 it climbs to 8, direction 1 brings it back to
	 * 0, and -1 leaves it stopped there.
	 */
	public int leverOffset;
	public int leverDirection;
	public int reelFrame;
	public boolean blinking;

	/**
	 * Pixel positions of the three frame columns and rows on the 360 by 640 screen.
	 */
	public int[] 		columnX  = {37, 137, 235};
	public int[] 		rowY	  = {154, 238, 322};
	public CarnivalPackMidlet midlet;

	/**
	 * The midlet must be set and reels allocated before reset(), which reads saved statistics from
	 * the midlet and clears the grid; reset() leaves state at 9, so state is set to 8 afterwards
	 * to start on the loading screen.
	 */
	public SlotMachine(CarnivalPackMidlet midlet) {
		this.midlet = midlet;
		sound = new SoundPlayer(this);
		random = new Random();
		betLevel = 0;
		bet      = 0;

		reels = new int[3][3]; 
		reset();
		loadStartTime = -1;
		held = new int[3]; 
		held[0] = 0; 
		held[1] = 0; 
		held[2] = 0;
		state = 8;
	}

	/**
	 * Restores statistics from the midlet when it holds a positive saved balance, otherwise starts
	 * over with 250 and zeroed counts, then returns to betting with an empty grid.
	 */
	public final void reset() {
		if (sound == null) {
			sound = new SoundPlayer(this);
		}
		selected = -1;

		if (midlet.slot_BankBalance > 0) {
			this.bankBalance = midlet.slot_BankBalance;
			this.highestWon = midlet.slot_Highest_BetAmount_Won;
			this.totalBets = midlet.slot_TotalBets;
			this.totalBetsWon = midlet.slot_TotalBetsWon;
			this.maxContinuousWon = midlet.slot_Max_Continous_Won; 
		} else {
			this.bankBalance = 250;
			this.highestWon = 0;
			this.totalBets = 0;
			this.totalBetsWon = 0;
			this.maxContinuousWon = 0; 
		}
		this.continuousWon		= 0;
		bet         	  		= 0;
		betLevel				= 0;
		winAmount    	  		= 0;

		// Every cell becomes -1, so nothing is drawn there until a spin fills it.
		for (int i = 0; i < reels.length; i++) {
			for (int j = 0; j < reels[0].length; j++) {
				reels[i][j] = -1;
			}
		}
		state = 9;
		phase        = 0;
	}

	/**
	 * Records the start time before loading, so state 8 calls this only once even if a load
	 * throws; on IOException the stack trace is printed and the images after the failing one are
	 * not loaded.
	 */
	private void loadImages() {
		loadStartTime= System.currentTimeMillis();

		try {

			background	  = Image.createImage("/res/slotMachineImg/bg.png");
			frame         = Image.createImage("/res/slotMachineImg/bgFrame.png");
			icons         = new Image[symbolCount];
			for (int i = 0; i < symbolCount; i++) {
				// Symbol k is read from file k+1, so the files are numbered from 1.
				icons[i] = Image.createImage("/res/slotMachineImg/icons/" + (i + 1) + ".png");
			}	
			holdButton = Image.createImage("/res/slotMachineImg/hold-buton.png");
			band    	  = Image.createImage("/res/slotMachineImg/band.png");
			spin       = Image.createImage("/res/slotMachineImg/spin.png");
			holdImages = new Image[2];  
			holdImages[0] = Image.createImage("/res/slotMachineImg/hold.png");
			holdImages[1] = Image.createImage("/res/slotMachineImg/hold1.png");
			leftArrow  = Image.createImage("/res/slotMachineImg/leftArrow.png");
			rightArrow = Image.createImage("/res/slotMachineImg/rightArrow.png");
			reelAnim   = Image.createImage("/res/slotMachineImg/reelAnim.png");
		} catch(IOException e) { e.printStackTrace(); }
	}

	/**
	 * Drops image references and stops and closes the sound player; reset() creates a new player
	 * when one is needed again.
	 */
	public final void release() {
		background	= null;
		frame       = null;
		icons 		= null;
		holdButton  = null;
		band        = null;
		spin        = null;
		holdImages  = null;
		leftArrow   = null;
		rightArrow  = null;
		if (this.sound != null) {
			this.sound.stop();
			this.sound.close();
		}
		this.sound = null;
	}

	/**
	 * Cycles 0 to 19 on every play tick; paint shows the blinking prompts while it is below 8,
	 * that is 8 ticks out of 20.
	 */
	public byte blinkTick    = 0;
	/**
	 * Selects which pay-table page arrow paint draws as pressed.
	 */
	public byte arrowState;
	/**
	 * True when the stake was taken from a balance below 30, so only bet, not three times bet, was
	 * deducted; paint uses it for the loss and stake amounts.
	 */
	public boolean betPartial = false;

	/**
	 * Advances one tick of the current state and phase, then applies the pending key; an exception
	 * from either is printed and the rest of that tick is skipped.
	 */
	public final void update() {
		try {
			switch(state) {
			case 8:
				if (loadStartTime < 0) {
					loadImages();
				}
				elapsed = System.currentTimeMillis() - loadStartTime;
				// The loading screen stays up for more than 250 ms after loading began.
				if (elapsed > 250) {
					state = 9;
				}
				break;
			case 9:
				blinkTick++;
				blinkTick %= 20;

				if (phase == 0) {
					if (selected == -1) {
						timer ++;
						// Counts only while nothing is selected, wrapping every 8 * 60 = 480
						// ticks.
						timer %= 8*60;
					}
					if(blinking)
					{
						blinkFrame++;
						if(blinkFrame == 9)
							blinkFrame = 0;
					}
				} else if (phase == 7) {
					timer++;
					timer %= 20;
				} else 
					if (phase == 5) {
						timer++;
						timer %= 20;

						if(blinking)
						{
							blinkFrame++;
							if(blinkFrame == 9)
								blinkFrame = 0;
						}
					} else 
						if (phase == 1) {
							// Steps 0, 16, ..., 240, then 256 % 248 = 8, so the scroll shifts by 8
							// pixels on each wrap.
							animOffset += 16;
							timer++;
							animOffset %= 248;
							if (animOffset % 2 == 0) {
								if (leverDirection == 0) {
									leverOffset ++;
									if (leverOffset > 7) {
										leverDirection = 1;
									}
								} else if (leverDirection == 1) {
									leverOffset --;
									if (leverOffset < 1) {
										leverDirection = -1;
									}
								}
							}

							// After 31 ticks the full spin stops. Only row 2 gets random symbols
							// here; rows 0 and 1 stay -1 until holds copy row 2 upward or the
							// phase 6 respin fills them.
							if (timer > 30) {
								animOffset = 0;
								for (int i = 2; i < reels.length; i++) {		
									for (int j = 0; j < reels[i].length; j++) {
										if (reels[i][j] < 0) {
											reels[i][j] = Math.abs(random.nextInt()) % symbolCount;
										}
									}
								}

								// Holds start cleared and holdMode 0, so key 5 toggles holds when
								// phase 5 begins.
								held[0] = 0; held[1] = 0; held[2] = 0;
								sound.play("/res/menuImg/sound/roll.wav", 4);
								sound.stop();

								phase = 5;
								holdMode = 0;	
								timer = 0;
							} else {
								reelFrame ++;
								if (reelFrame > 3) {
									reelFrame = 0;
								}
							}
						}
						else 
							if (phase == 6) {
								// Respin: the rows stop one by one, bottom first, at ticks 30, 40
								// and 50, and only cells still -1 get new symbols, so held columns
								// keep theirs.
								animOffset += 16;

								animOffset %= 248;
								// Lever movement up down
								if (animOffset % 2 == 0) {
									if (leverDirection == 0) {
										leverOffset ++;
										if (leverOffset > 7) {
											leverDirection = 1;
										}
									} else if (leverDirection == 1) {
										leverOffset --;
										if (leverOffset < 1) {
											leverDirection = -1;
										}
									}
								}
								timer++;

								if (timer == 30) {	
									for (int j = 0; j < reels[2].length; j++) {
										if (reels[2][j] < 0) {
											reels[2][j] = Math.abs(random.nextInt()) % symbolCount;
										}
									}
								} else if (timer == 40) {
									for (int j = 0; j < reels[2].length; j++) {
										if (reels[1][j] < 0) {
											reels[1][j] = Math.abs(random.nextInt()) % symbolCount;										
										}		
									}
								} else if (timer == 50) {
									for (int j = 0; j < reels[2].length; j++) {
										if (reels[0][j] < 0) {
											reels[0][j] = Math.abs(random.nextInt()) % symbolCount;
										}
									}	
								}

								// After tick 50 every row is filled; phase 4 begins with
								// animOffset 0, which triggers evaluation on its first tick.
								if (timer > 50) {
									animOffset = 0;
									phase = 4;
									timer = 0;
								} else {
									reelFrame ++;
									if (reelFrame > 3) {
										reelFrame = 0;
									}
								}
							} else 
								if (phase == 4) {
									// won is local and set only on the evaluation tick, so the
									// statistics below change once per round even though this
									// branch runs on every tick of the result display.
									boolean won = false;
									if (animOffset == 0) {
										lineWins[0]= 0;
										lineWins[1]= 0;
										lineWins[2]= 0;
										winAmount=0;
										// Evaluates each row left to right with symbol 0 as a
										// wild.
										for (int i = 0; i < reels.length; i++) {	
											int count = 0;
											for (int j = 1; j < reels[i].length; j++) {
												// Wild in the first cell: two wilds pay the third
												// symbol, otherwise the middle symbol pays if the
												// last is wild or matches it. Examples: [0,0,7] pays
												// payouts[7] = 50, [0,5,5] pays payouts[5] = 30,
												// [0,0,0] pays payouts[0] = 200, [0,3,4] pays
												// nothing.
												if(j==1 && reels[i][0]==0)
												{
													if(reels[i][1]==0)
													{
														this.rowWins[i] = this.payouts[reels[i][2]];
														continue;
													}
													else if(reels[i][2]==0 || reels[i][1]==reels[i][2])
													{
														this.rowWins[i] = this.payouts[reels[i][1]];
														continue;
													} 
													else
														continue;
												}
												else if (reels[i][0] == reels[i][j] || reels[i][j]==0) {
													// Otherwise both later cells must equal the first or
													// be wild, and the second match pays the first
													// symbol, e.g. [3,0,3] pays payouts[3] = 10.
													count++;
													if(count==2)
														this.rowWins[i] = this.payouts[reels[i][0]];
												} 
											}
											if(this.rowWins[i]>0)
											{
												won = true;
												// Winnings are multiplier times bet whether the
												// stake was full or partial, e.g. bet 5 with
												// payouts[4] = 20 adds 100.
												bankBalance += (this.rowWins[i] * bet);
												winAmount	+= (this.rowWins[i] * bet);
											} else if(i==reels.length-1 &&!won)
											{
												// A loss is counted only at the last row when no row
												// won; it ends the current win streak.
												totalBets++;
												if(continuousWon > maxContinuousWon)
													maxContinuousWon = continuousWon;
												continuousWon=0;
											}
										}
									}
									if(won)
									{
										totalBets++;
										continuousWon++;
										if(continuousWon > maxContinuousWon)
											maxContinuousWon = continuousWon;
										totalBetsWon++;
										if(winAmount>highestWon)
											highestWon = winAmount;
									}
									animOffset++;
									// After 31 ticks of showing the result, the round's statistics
									// are saved to the midlet and betting starts again.
									if (animOffset > 30) {
										midlet.slot_Highest_BetAmount_Won=highestWon;
										midlet.slot_Max_Continous_Won=maxContinuousWon;
										midlet.slot_TotalBets=totalBets;
										midlet.slot_TotalBetsWon=totalBetsWon;
										midlet.slot_BankBalance=bankBalance;
										midlet.setGameStatitics(4);
										// A balance of 0 or below switches to the game-over
										// screen; phase still returns to 0 for the retry.
										if(bankBalance <=0)
											state = 12;
										animOffset 		= 0;
										bet = 0;
										betLevel = 0;
										phase = 0;
									} 
								}
				break;
			case 10:
				// pauseState -2 is the awards view, whose prompt blink this timer drives.
				if (pauseState == -2) {
					timer ++;
					timer %= 20;
				}

				break;
			}
			// Keys are applied after the tick's animation, so a change made by a key shows from
			// the next update().
			this.handleKey();
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	/**
	 * Draws the screen for the current state and phase at fixed coordinates on a 360 by 640
	 * canvas, restoring the full-screen clip before it returns.
	 */
	public final void paint(Graphics g) {

		switch(state) {
		case 8:
			g.setColor(0x000000);
			g.fillRect(0,  0, 360, 640);
			g.setClip(0, 0, 360, 640);
			g.drawImage(midlet.messagePanel, 0, 272, 20);
			this.midlet.drawString("LOADING...", g, 0, 301, 3, 360, 1);
			break;
		case 9: 
		case 10:
		case 12:
			g.setColor(0x444645);
			g.fillRect(0, 0, 360, 640);		
			// In phases 1 and 6 the background is drawn after the reel strips instead, so it lies
			// on top of them.
			if(phase !=1 && phase !=6)
				g.drawImage(background, 0, 0, 20);
			if (phase == 0) {
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						g.drawImage(frame, columnX[j], rowY[i], 20);
					}
				}
			}
			g.drawImage(leftArrow,  12, 462, 20);

			if (bet > 0) {
				g.drawImage(rightArrow, 114, 462, 20);
			}
			if (phase == 1) {
				g.setClip(0, 324, 360, 75);
				for (int i = 0; i < 3; i++) {

					// Each column shows one 92-pixel frame of reelAnim, picked by shifting the
					// strip left by reelFrame * 92 inside the clip. Copies at animOffset-124 and
					// at animOffset or animOffset-248 keep the window covered as the scroll wraps;
					// e.g. animOffset 136 draws at y 228 and 104 from the 216 base.
					g.setClip(35 + (i * 100), 216 + animOffset-124, 92, 207);

					g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (216 + animOffset-124), 20);
					g.setClip(35 + (i * 100), 206 + animOffset-124, 92, 207);


					g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (206 + animOffset-124), 20);
					if (animOffset <= 121) {
						g.setClip(35 + (i * 100), 216 + animOffset, 92, 207);

						g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (216 + animOffset), 20);
						g.setClip(35 + (i * 100), 206 + animOffset, 92, 207);
						g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (206 + animOffset), 20);
					} else {
						g.setClip(35 + (i * 100), 216 + animOffset-248, 92, 207);
						g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (216 + animOffset-248), 20);
						g.setClip(35 + (i * 100), 206 + animOffset-248, 92, 207);
						g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (206 + animOffset-248), 20);
					}
				}
				g.setClip(0, 0, 360, 640);
				g.drawImage(background, 0, 0, 20);
				// Frames for rows 0 and 1 only; row 2 is the one spinning.
				for (int i = 0; i < 2; i++) {
					for (int j = 0; j < 3; j++) {
						g.drawImage(frame, columnX[j], rowY[i], 20);

					}
				}
			} else if (phase == 4) {
				g.setClip(0, 0, 360, 640);
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						g.drawImage(frame, columnX[j], rowY[i], 20);
					}
				}
			} else if (phase == 6) {
				// Each row animates until update() fills it, row 0 until tick 50, row 1 until 40
				// and row 2 until 30, and only in columns whose cell is still -1.
				if (timer <= 50) {
					g.setClip(0, 158, 360, 75);
					for (int i = 0; i < 3; i++) {
						if (reels[0][i] < 0) {
							g.setClip(35 + (i * 100), 158 + animOffset-124, 92, 207);
							g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (158 + animOffset-124), 20);
							g.setClip(35 + (i * 100), 148 + animOffset-124, 92, 207);

							g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (148 + animOffset-124), 20);

							if (animOffset <= 121) {
								g.setClip(35 + (i * 100), 158 + animOffset, 92, 207);
								g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (158 + animOffset), 20);
								g.setClip(35 + (i * 100), 148 + animOffset, 92, 207);
								g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (148 + animOffset), 20);

							} else {
								g.setClip(35 + (i * 100), 158 + animOffset-248, 92, 207);
								g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (158 + animOffset-248), 20);
								g.setClip(35 + (i * 100), 148 + animOffset-248, 92, 207);
								g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (148 + animOffset-248), 20);
							}
						}
					}
				}

				if (timer <= 40) {
					g.setClip(0,239, 360, 75);
					for (int i = 0; i < 3; i++) {
						if (reels[1][i] < 0) {
							g.setClip(35 + (i * 100), 158 + animOffset-124, 92, 207);


							g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (158 + animOffset-124), 20);
							g.setClip(35 + (i * 100), 148 + animOffset-124, 92, 207);


							g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (148 + animOffset-124), 20);
							if (animOffset <= 121) {

								g.setClip(35 + (i * 100), 158 + animOffset, 92, 207);
								g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (158 + animOffset), 20);
								g.setClip(35 + (i * 100), 148 + animOffset, 92, 207);
								g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (148 + animOffset), 20);
							} else {

								g.setClip(35 + (i * 100), 158 + animOffset-248, 92, 207);
								g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (158 + animOffset-248), 20);
								g.setClip(35 + (i * 100), 148 + animOffset-248, 92, 207);
								g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (148 + animOffset-248), 20);
							}
						}

					}
				}

				if (timer <= 30) {
					g.setClip(0, 324, 360, 75);
					for (int i = 0; i < 3; i++) {
						if (reels[2][i] < 0) {
							g.setClip(35 + (i * 100), 216 + animOffset-124, 92, 207);
							g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (216 + animOffset-124), 20);
							g.setClip(35 + (i * 100), 206 + animOffset-124, 92, 207);
							g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (206 + animOffset-124), 20);
							if (animOffset <= 121) {

								g.setClip(35 + (i * 100), 216 + animOffset, 92, 207);
								g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (216 + animOffset), 20);
								g.setClip(35 + (i * 100), 206 + animOffset, 92, 207);
								g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (206 + animOffset), 20);
							} else {

								g.setClip(35 + (i * 100), 216 + animOffset-248, 92, 207);
								g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (216 + animOffset-248), 20);
								g.setClip(35 + (i * 100), 206 + animOffset-248, 92, 207);
								g.drawImage(reelAnim, (35 + (i * 100) - (reelFrame * 92)), (206 + animOffset-248), 20);
							}
						}

					}
				}	

				g.setClip(0, 0, 360, 640);

				g.drawImage(background, 0, 0, 20);
				// Frames appear on filled cells first, then on whole rows as each row stops.
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						if (reels[i][j] > -1) {
							g.drawImage(frame, columnX[j], rowY[i], 20);
						}
					}
				}
				if (timer > 30) {
					for (int i = 2; i < 3; i++) {
						for (int j = 0; j < 3; j++) {
							g.drawImage(frame, columnX[j], rowY[i], 20);
						}
					}
				}
				if (timer > 40) {
					for (int i = 1; i < 3; i++) {
						for (int j = 0; j < 3; j++) {
							g.drawImage(frame, columnX[j], rowY[i], 20);
						}
					}
				}
				if (timer > 50) {
					for (int i = 0; i < 3; i++) {
						for (int j = 0; j < 3; j++) {
							g.drawImage(frame, columnX[j], rowY[i], 20);
						}
					}
				}
			}

			if (phase == 5) {

				g.setClip(0, 0, 360, 640);
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						g.drawImage(frame, columnX[j], rowY[i], 20);
					}
				}

				g.drawImage(midlet.messagePanel,0, 80, 20);
				this.midlet.drawString("Touch the hold or touch the lever", g, 0, 100, 3, 360, 1);



				// The selected hold button blinks, lit for 15 of every 20 ticks, while it is not
				// held; held buttons are redrawn lit just below.
				if (selected == 0 && holdMode == 0 && timer < 15 && held[0] == 0) {
					g.drawImage(holdImages[1], 44, 398, 20);
				} else {
					g.drawImage(holdImages[0], 44, 398, 20);
				}
				if (selected == 1 && holdMode == 0 && timer < 15 && held[1] == 0) {
					g.drawImage(holdImages[1], 144, 398, 20);
				} else {
					g.drawImage(holdImages[0], 144, 398, 20);
				}
				if ((selected == 2 && holdMode == 0 && timer < 15 && held[2] == 0) || (selected == 2 && holdMode == 0 && held[2] == 1)) {
					g.drawImage(holdImages[1], 244, 398, 20);
				} else {
					g.drawImage(holdImages[0], 244, 398, 20);
				}

				if (held[0] == 1) {
					g.drawImage(holdImages[1], 44, 398, 20);
				}
				if (held[1] == 1) {
					g.drawImage(holdImages[1], 144, 398, 20);
				}
				if (held[2] == 1) {
					g.drawImage(holdImages[1], 244, 398, 20);
				}


				if (holdMode == 1) {
					g.setClip(0, 0, 360, 640);
				}
			} else {
				g.drawImage(holdImages[0], 44, 398, 20);
				g.drawImage(holdImages[0], 144, 398, 20);
				g.drawImage(holdImages[0],244, 398, 20);
			}
			g.setClip(0, 0, 360, 640);

			g.setClip(324, 500, 30, 125);
			// The lever frame is picked from the spin strip by shifting it 30 pixels per
			// leverOffset step inside a 30-pixel clip.
			g.drawImage(spin, 324 - (30 * leverOffset), 500, 20);
			g.setClip(0, 0, 360, 640);
			boolean won = false;
			for (int i = 0; i < reels.length; i++) {
				for (int j = 0; j < reels[i].length; j++) {
					if (reels[i][j] > -1) {
						g.setClip(0, 0, 360, 640);
						// Symbols stay hidden in phase 0, so the previous round's grid is not
						// shown while betting.
						if (phase != 0) {
							g.drawImage(icons[reels[i][j]],44 + (j * 99), 160 + (i * 84), 20);
						}
						if (phase == 4) {
							g.drawImage(band, 20, (178 + (i * 81)), 20);
							g.drawImage(holdButton, 144, (176 + (i * 82)), 20);
							// In phase 4 each row shows its winnings, payout times bet; this also
							// sets the local won that chooses the win or loss message below.
							midlet.drawNumber("$ "+rowWins[i]*bet, g, 154, (189 + (i * 82)), 3);

							if(rowWins[i]>0)
								won=true;
						}
					}
				}
			}	
			g.setClip(0, 0, 360, 640);
			if (phase == 0) {
				if (bet <= 0) {
					g.drawImage(midlet.messagePanel, 0, 272, 20);
					this.midlet.drawString("Please make a bet !", g, 0, 301, 3, 360, 1);
					if (blinkTick < 8) {
						g.drawImage(rightArrow, 114, 462, 20);
					}

				} else {
					g.drawImage(midlet.messagePanel, 0, 272, 20);
					if (blinkTick < 8) {
						this.midlet.drawString("Touch the lever", g, 0, 301, 3, 360, 1);
					}
				}
				g.setClip(0, 0, 360, 640);
			}

			g.setClip(0, 0, 360, 640);

			if (won == true) {
				g.drawImage(midlet.messagePanel, 0, 80, 20);
				this.midlet.drawString("You won $ " + winAmount, g, 0, 112, 3, 360, 1);
			} else if (phase == 4) {
				g.drawImage(midlet.messagePanel, 0, 80, 20);
				// The loss shown matches what the spin deducted: bet once when partial, three
				// times otherwise.
				this.midlet.drawString("You lose $ " + ((betPartial)?bet:bet*3), g, 0, 112, 3, 360, 1);
			}
			
			// The pause screen is drawn on top of the play screen: the three-item menu with
			// menuIndex marked, or the awards panel when pauseState is -2.
			if (state == 10) {
				g.setClip(0, 0, 360, 640);
				if (pauseState != -2) {
					//drawing menu background
					g.drawImage(midlet.menuPanelImage, 0, 162, 20);
					// menu rects
					g.setColor(0xB32E2E);
					for (int i = 0; i < 3; i += 1) {
						if (i != menuIndex) {
							g.drawRect(87, 214 + (i * 80), 186, 49);
						}
					}
					//drawing cursor
					g.drawImage(midlet.menuSelectionImage, 87, 214 + (menuIndex * 80), 20);
					//top menu label
					this.midlet.drawString("RESUME", g, 0, 228, 3, 360, 1);
					//middle menu label
					this.midlet.drawString("MAIN MENU", g, 0, 308, 3, 360, 1);
					//bottom menu label
					this.midlet.drawString("VIEW GOALS", g, -4, 388, 3, 360, 1);
				} else {
					drawAwards(g);
				}
			} else  if (phase == 7) {
				g.setClip(0, 0, 360, 640);
				g.drawImage(midlet.resultBackgroundImage, 0, 0, 20);
				this.midlet.drawString("PAY TABLE", g, 0, 40, 3, 360, 1);

				// Page 0 lists symbols 0 to 4 and page 1 symbols 5 to 9, each as three icons in a
				// row beside its payout.
				switch(payPage) {
				//take care of page 1
				case 0: 	
					for (int i = 0; i < 5; i++) {
						for (int j = 0; j < 3; j++) {
							g.drawImage(icons[i], 16+(90*j), 100+(89*i), 20);
						}
						this.midlet.drawNumber("" + payouts[i], g, 280, 125+(89*i), 1);
					}
					break;
				case 1: 
					for (int i = 0; i < 5; i++) {
						for (int j = 0; j < 3; j++) {
							g.drawImage(icons[i + 5], 16+(90*j), 100+(89*i), 20);
						}
						this.midlet.drawNumber("" + payouts[i + 5], g, 280, 125+(89*i), 1);
					}
					break;
				}
				g.setClip(0, 0, 360, 640);
				this.midlet.drawString((payPage + 1) + " / " + 2, g, 0,558,3, 360, 1);		
				//draw the back button
				g.drawImage(midlet.backImage,356,624,40);
				/*
				 * the two page arrow buttons:
				 * arrowState = 1 draws the left one pressed
				 * arrowState = 2 draws the right one pressed
				 */
				if (arrowState == 0) {
					g.setClip(110,550,21,39);
					g.drawImage(midlet.arrowImage,110,550,20);
					g.setClip(240,550,21,39);
					g.drawImage(midlet.arrowImage,219,550,20);
				} else if (arrowState == 1) {
					g.setClip(110,550,21,39);
					g.drawImage(midlet.arrowPressedImage,110,550,20);
					g.setClip(240,550,21,39);
					g.drawImage(midlet.arrowImage,219,550,20);
				} else if (arrowState == 2) {
					g.setClip(110,550,21,39);
					g.drawImage(midlet.arrowImage,110,550,20);
					g.setClip(240,550,21,39);
					g.drawImage(midlet.arrowPressedImage,219,550,20);
				}
			}

			if (state == 12) {
				g.setClip(0, 0, 360, 640);
				g.drawImage(midlet.resultBackgroundImage, 0, 0, 20);		
				this.midlet.drawString("GAME OVER !", g, 0, 120, 3, 360, 1);

				this.midlet.drawString("Total bets", g, 20, 170, 3, 360, 0);
				this.midlet.drawString(""+this.totalBets, g, 337, 170, 3, 360, 2);
				this.midlet.drawString("Bets won", g, 20, 220, 3, 360, 0);
				this.midlet.drawString(""+this.totalBetsWon, g, 337, 220, 3, 360, 2);
				this.midlet.drawString("Bets lost", g, 20, 270, 3, 360, 0);
				// Bets lost is derived as totalBets minus totalBetsWon.
				this.midlet.drawString(""+(this.totalBets-this.totalBetsWon), g, 337, 270, 3, 360, 2);
				this.midlet.drawString("Highest won", g, 20, 320, 3, 360, 0);
				this.midlet.drawString("$ "+this.highestWon, g, 337, 320, 3, 360, 2);
				this.midlet.drawString("Continuous won", g, 20, 370, 3, 360, 0);
				this.midlet.drawString(""+this.maxContinuousWon, g, 337, 370, 3, 360, 2);

				this.midlet.drawString("Retry ?", g, 0, 420, 3, 360, 1);

				g.drawImage(midlet.retryImage, 20, 490, 20);
			} else if (phase !=7) {

				g.setClip(0, 0, 360, 640);
				if (state != 10) {
					this.midlet.drawNumber("$ " + (bankBalance), g, 90,522, 5);
					// The stake shown is bet alone for a partial bet with a balance under 30,
					// otherwise three times bet.
					this.midlet.drawNumber("$ " + ((betPartial && bankBalance < 30)?((betPartial)?bet:0):bet*3), g, 230, 465, 5);
					this.midlet.drawNumber("$ " + (betLevel), g, 64, 465, 5);
				}
			}

			g.setClip(0, 0, 360, 640);
			if (phase !=7) {
				//GFX: corner icon
				g.drawImage(midlet.cornerIconImage, 310, 6, 20);
			}
			break;
		}
		g.setClip(0, 0, 360, 640);
	}
	/**
	 * Draws the awards panel for the pause menu's third item; its prompt shows while timer, cycled
	 * over 20 ticks by update(), is below 15.
	 */
	private void drawAwards(Graphics g) {
		//drawing menu background
		g.drawImage(midlet.menuPanelImage, 0, 162, 20);
		g.setClip(0, 0, 360, 640);
		this.midlet.drawString("AWARDS", g, 0, 195, 3, 360, 1);
		// top menu medal
		g.drawImage(midlet.goldMedalImage, 138, 240, 20);
		//middle menu medal
		g.drawImage(midlet.silverMedalImage, 138, 294, 20);
		//bottom menu medal
		g.drawImage(midlet.bronzeMedalImage, 138, 350, 20);
		g.setClip(0, 0, 360, 640);
		//top menu sub-heading
		this.midlet.drawString("Gold", g, 40, 250,3, 360, 0);
		//middle menu sub-heading
		this.midlet.drawString("Silver", g, 40, 300,3, 360, 0);
		//bottom menu sub-heading
		this.midlet.drawString("Bronze", g, 40, 360,3, 360, 0);
		this.midlet.drawString("$ 25000", g, 320, 248,3, 360, 2);
		this.midlet.drawString("$ 20000", g, 320, 298,3, 360, 2);
		this.midlet.drawString("$ 15000", g, 320, 358,3, 360, 2);
		//message
		if (timer < 15) {
			this.midlet.drawString("Touch to continue",g,0,415,3,360,1);
		}	
	}
	public int[] lineWins = {0, 0, 0}; 

	/**
	 * 0 shows the pause menu and -2 the awards view.
	 */
	public byte  pauseState      = 0;


	/**
	 * Applies pendingKey to the current state and phase, then clears it. Keys 2 and 8 step
	 * menuIndex backward and forward or change the bet level and hold mode, keys 4 and 6 step
	 * selected backward and forward, key 5 confirms, and key -7 opens the pause menu or leaves the
	 * pay table.
	 */
	private void handleKey() {
		switch (pendingKey) {	
		case -7:  
			if (state == 9) {
				if(phase!=7)
				{	
					// The pause menu always opens on its first item, with the spin sound stopped.
					menuIndex = 0;
					sound.stop();
					state = 10;
				}
				else if (phase == 7) {
					phase = 0;	
				}
			}
			break;
		case 56: // '8'
			if (phase == 7) {
				if (selected < 2) {
					// Toggles the pay-table selection between 0 and 1.
					selected  = (selected + 1) % 2;
				}
			} else if (state == 10) {
				menuIndex = (menuIndex + 1) % 3;
			}
			else
			{
			if (state == 9) {
				if (phase == 0) {

					// Lowers the bet level only while selected is 0, and never below 1.
					if (betLevel > 1 && selected == 0) {
						betLevel--;
						betLevel %= 11;
						bet      = betLevel;

						if (bet > 10) {
							bet = 0;
						}	
					}

				} else 
					if (phase == 5) {
						// Key 8 in phase 5 chooses the lever, so key 5 then respins.
						holdMode = 1;
					}		
			}
			}
			break;
		case 52: // '4'
			if (state == 9) {
				if (phase == 0) {
					// Stepping back from -1 lands on 2 in phase 0, since (-1 + 3) % 4 = 2, and on
					// 1 in phase 5.
					selected = ((selected + 4 - 1) % 4);
				} else if (phase == 5) {
					selected = ((selected + 3 - 1) % 3);
				} else if (phase == 7) {
					//go to next page
					payPage = (payPage+1) % 2;
				}
			}
			break;
		case 50: // '2'
			if (phase == 7) {
				if (selected  > 0) {
					selected = (selected + 2 - 1) % 2;
				}
				break;
			} else 
				if (state == 10) {
					menuIndex = (menuIndex + 3 - 1) % 3;
				}
				else
				{
				if (state == 9) {
					if (phase == 0) {
						// The bet level rises to at most 5. With a balance of 30 or more a full
						// bet is allowed. Below 30, a partial bet is taken while the raised bet
						// stays within the balance.
						if (selected == 0 && betLevel < 5) {
							if (bankBalance >= 30) {
								betLevel++;
								betLevel %= 11;
								bet      = betLevel;
								if (bet > 10) {
									bet = 0;
								}
								betPartial = false;
							} else if (betLevel < bankBalance) {
								betPartial = true;
								betLevel++;
								bet      = betLevel;							
							}
						}
					} else if(phase == 5){
						// Key 2 in phase 5 switches back to toggling holds.
						holdMode = 0;
					}
				}
				}
			break;

		case 54: // '6'
			if (state == 9) {
				if (phase == 0) {
					// Stepping forward from -1 lands on 0.
					selected = ((selected + 1) % 4);
				}
				else 
					if (phase == 5) {
						selected = ((selected + 1) % 3);
					}
					else if (phase == 7) {
						//go to next page
						payPage = (payPage+1) % 2;
					}
			}
			break;

		case 53: // '5'
			if (state == 9) {
				switch(phase) {
				case 0:

					if (selected == 0) {

					} else if (selected == 1) {
						// Max bet: 10 per row with a balance of at least 30, otherwise the whole
						// balance as a partial bet; betLevel is left unchanged.
						if (bankBalance >= 30) {
							this.bet = 10;
							betPartial = false;
						} else if (bankBalance <30) {
							this.bet = bankBalance;
							betPartial = true;
						}

					} else if (selected == 2 && this.bet != 0) {

						// Starting a spin clears the grid and the row wins, so the previous result
						// is gone before the strips run.
						for (int i = 0; i < reels.length; i++) {
							for (int j = 0; j < reels[i].length; j++) {
								reels[i][j] = -1;
							}
							this.rowWins[i] = 0;
						}
						reelFrame = 0;
						phase = 1;
						// Full or partial is decided again from the balance at spin time.
						// Examples: balance 250 with bet 10 leaves 220; balance 20 with bet 5
						// leaves 15.
						if (bankBalance >= 30) {
							bankBalance -= (bet * 3);
							betPartial = false;
						} else {
							bankBalance -= (bet);
							betPartial = true;
						} 
						timer = 0;

						animOffset 		= 0;
						leverOffset 	= 0;
						leverDirection 	= 0;
						sound.play("/res/menuImg/sound/roll.wav", 4);
						sound.setVolume(this.midlet.soundVolume);
						sound.play();
					}
					else if (selected == 3) {
						phase = 7;
						selected = 0;
					}
					break;

				case 5:
					if (holdMode == 0) {

						// Toggles the hold on column 0 by copying its row-2 symbol into rows 0 and
						// 1, or clearing them back to -1, then moves the selection to a column not
						// yet held.
						if (selected == 0) {
							for (int i = 0; i < reels.length -1; i++) {
								for (int j = 0; j < 1; j++) {
									reels[i][j] = (reels[i][j] == -1)?reels[reels.length-1][0]:-1;				
								}
							}
							this.held[0] = (held[0]==0)?1:0;


							if(held[1]==0)
							{selected = 1;}
							else if(held[2]==0)
							{selected = 2;}

						} else if (selected == 1) {
							for (int i = 0; i < reels.length -1; i++) {
								for (int j = 1; j < 2; j++) {
									reels[i][j] = (reels[i][j] == -1)?reels[reels.length-1][1]:-1;

								}
							}
							this.held[1] = (held[1]==0)?1:0;

							if(held[0]!=0)
							{
								if(held[2]==0)
								{selected = 2;}
							}else
							{selected = 0;}
						} else if (selected == 2) {
							for (int i = 0; i < reels.length -1; i++) {
								for (int j = 2; j < 3; j++) {
									reels[i][j] = (reels[i][j] == -1)?reels[reels.length-1][2]:-1;
								}
							}
							this.held[2] = (held[2]==0)?1:0;


							if(held[1]==0)
							{
								selected = 1;
							}
							else if(held[0]==0)
							{
								selected = 0;
							}						
						}
						// Counts filled cells; with all three columns held, all 9 are filled and
						// the round goes straight to payout without a respin. The check takes the
						// cell count as reels.length squared, so the grid must stay square.
						int c = 0;
						for (int i = 0; i < reels.length; i++) {
							for (int j = 0; j < reels[i].length; j++) {
								if (reels[i][j] > -1) {
									c++;
									if (c == (reels.length*reels.length)) {
										sound.play("/res/menuImg/sound/roll.wav", 4);
										sound.stop();
										phase = 4;
									}
								}
							}
						}
						break;
					} else if (holdMode == 1) {	
						// Clears every column whose row 0 is -1, meaning each column not held, so
						// phase 6 refills only those while held columns keep their copied symbols.
						for (int i = 0; i < reels.length; i++) {
							for (int j = 0; j < reels[i].length; j++) {
								if (reels[0][j] < 0) {
									reels[i][j] = -1;
								}
							}
						}	
						// Hold flags reset for the next round; the held symbols stay in reels.
						held[0] = 0; held[1] = 0; held[2] = 0;
						leverOffset 		= 0;
						leverDirection 		= 0;
						sound.play("/res/menuImg/sound/roll.wav", 4);
						sound.setVolume(this.midlet.soundVolume);
						sound.play();
						reelFrame 	= 0;
						phase 		= 6;

					}		
					break;	
					//return to the first pay table page

				case 7:  		
					payPage=0;
					break;
				case 4:
					// Once the payout has run, this skips the 30-tick wait, and the result step
					// ends on the next tick.
					if (animOffset > 0)
						animOffset = 80;
					break;
				}
				// This break leaves the key switch, so the pause and game-over handling below runs
				// only outside state 9.
				break;
			}
			if (state == 10) {
				if (pauseState == -2) {
					// Key 5 leaves the awards view and returns to the pause menu.
					pauseState		= 0;
					selected       	= 0;
				}
				else
				{					
					// menuIndex 0 resumes, 1 calls backToMenu, and 2 opens the awards view.
					if(menuIndex ==0)
					{
						state = 9;
					}
					else
						if(menuIndex ==1)
						{
							midlet.backToMenu();
						}
						else
							if(menuIndex ==2)
							{
								pauseState = -2;
							}
							else
								if(menuIndex ==3 || selected!=4)
								{

								}		
				}
				break;
			}
			if (state == 12) {
				// Retry from game over: the payout stored a balance of 0 or below, so reset()
				// starts again with 250 and cleared statistics.
				state = 9;
				phase 	  	= 0;
				reset();	
			}
			break;
		}
		// Clearing here consumes the key so the next update() does not apply it again.
		pendingKey   = 0;
	}
}
