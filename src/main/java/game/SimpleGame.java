/*
 * Runs the game's top-level loop on one canvas: it builds every scene, keeps the active GameState2
 * in currentState, and wraps that state's painting and updating with global overlays. drawScreen
 * shows a loading view until loadProgress reaches 100 and ready is set, then paints the state with
 * screen shake, curtain bars, dialog text, a choice menu, scrolling skip text, timed text boxes,
 * flashes and transitions layered on top. Input and per-frame logic branch on GameState flags
 * (fastMode, hasSms, inputLocked, menuOpen, soundOn); while any is set, taps and keys go to that
 * mode instead of the state. update handles the pending key for those modes or runs scripts, then
 * calls updateState, which either updates the state or finishes loading by switching to mapState.
 */
package game;

import app.dialog.TimedTextBox;
import app.display.DisplayItem;
import app.menu.MainMenuScreen;
import app.scene.ArchiveScreen;
import app.scene.CookingScreen;
import app.scene.FoodShopScene;
import app.scene.GuideScene;
import app.scene.HireScreen;
import app.scene.MiniGameScene;
import app.scene.ShopScene;
import app.scene.UpgradeScene;
import app.data.TipTable;
import app.script.KeywordTable;
import app.script.ScInterpreter;
import app.script.ScriptUtils;
import app.sound.MidiPlayer;
import app.sprite.Animator;
import app.sprite.Box;
import app.storage.SaveManager;
import app.ui.GameScreen;
import app.event.ScriptEvent;
import app.map.edit.MapScene;
import app.util.GraphicsUtil;
import app.util.Logger;
import app.util.Rect2;
import app.util.SpriteText;
import app.util.Utils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SimpleGame extends BaseScreen {

	/**
	 * Drawn at view center during fastMode dialog; update releases and nulls it after the last
	 * page.
	 */
	public static Animator overlaySprite;
	/**
	 * Choice hit rectangles relative to view center, filled once in the constructor and indexed by
	 * choice number in onPointerPressed.
	 */
	public static Box[] spriteClips;
	public static Animator tempSprite;
	/**
	 * Frames of shake left, counted down by drawScreen while not paused; shakeMode 1 only moves
	 * upward from rest and also moves sideways, other values swing both ways vertically.
	 */
	public static int shakeTimer;
	public static byte shakeMode;
	/**
	 * Frames of full-view flash left; even counts use flashColorA and odd ones flashColorB, so the
	 * colors alternate every frame.
	 */
	public static int flashTimer;
	public static int flashColorA;
	public static int flashColorB;
	/**
	 * When set, finishing the load has every type-1 script event call removeFromList on the map's
	 * world.
	 */
	public static boolean autoScriptRunning;
	public static int tipIndex;
	public static SimpleGame instance;
	/**
	 * Starting at 100 with ready true means no loading view appears until initLoading runs.
	 */
	public static int loadProgress = 100;
	/**
	 * Ceiling that loadProgress climbs toward, one step per drawn frame; reset to 0 once progress
	 * reaches 100.
	 */
	public static int loadTarget;
	/**
	 * Typewriter count: drawDialogText raises it by one per call and stops drawing after that many
	 * characters of the current page.
	 */
	public static int charsShown;
	public static Animator loadingSprite;
	public static Box[] loadingClips;
	public static boolean ready = true;
	/**
	 * drawMenu sets this back to 3 every frame.
	 */
	private static int linesPerPage = 3;
	public static int padding = 5;
	/**
	 * Computed once at class load: with lineHeight 14 it is 14 * 3 + 5 * 2 = 52; later changes to
	 * linesPerPage don't update it.
	 */
	public static int boxHeight = GameConfig.lineHeight * linesPerPage + padding * 2;
	public static int sideMargin = 25;
	/**
	 * Choice last tapped in the menu; tapping it again on a fresh press confirms it.
	 */
	public int selectedIndex;
	public MidiPlayer music;
	public GameState2 previousState;
	public Vector stateStack = new Vector();
	int[][] menuRects = new int[][] {
			{ 0, GameState.viewHeightConst - 40, 80, GameState.viewHeightConst },
			{ GameState.viewWidthConst - 80, GameState.viewHeightConst - 40,
					GameState.viewWidthConst, GameState.viewHeightConst },
			};
	
	/**
	 * curtainX is the left bar width and moves toward curtainTargetY; curtainY is the top bar
	 * height and moves toward curtainTargetX; currentX and currentY are where the right and bottom
	 * bars start and move toward targetX and targetY.
	 */
	public int curtainTargetY;
	public int curtainTargetX;
	public int curtainX;
	public int curtainY;
	public int currentX;
	public int currentY;
	public int targetX;
	public int targetY;
	/**
	 * Translation applied to the whole frame while shaking; shakeForward is the vertical
	 * direction, and shakeFlip sets the sign of the horizontal offset in mode 1.
	 */
	public int shakeOffsetX;
	public int shakeOffsetY;
	public boolean shakeForward = true;
	public boolean shakeFlip = true;
	public int shakeRange;
	public final byte frameDelay = 2;
	public Animator skipSprite;
	/**
	 * True from a press until the next release.
	 */
	boolean touchHeld;
	private boolean paused;
	private Rect2[][] transitionBlocks;
	private Image transitionImage;
	private boolean transitionActive;
	private int transitionAlpha;
	private int arcSweep;
	/**
	 * Selects the effect in drawTransition: 0 shrinking squares, 1 arcs opening the view, 3
	 * falling image blocks, 100 arcs closing over it.
	 */
	private int transitionType;
	/**
	 * blockSize is the side of a block in transition 3; the skip text moves up skipStep pixels
	 * every skipInterval frames, with textPos counting those frames; textLine is the first message
	 * line of the current dialog page.
	 */
	private int blockSize = 24, skipStep = 1, textPos, skipInterval = 2,
			textLine;
	/**
	 * Skip-screen lines at or above this y are hidden, and the skip screen stops once the last
	 * line passes above it.
	 */
	public int skipLimit = 0;
	private CanvasHost canvasHost;
	private boolean repaintPending;
	
	public SpriteText nameText;
	public GuideScene guideScene;
	public MiniGameScene miniGameScene;
	public UpgradeScene upgradeScene;
	public CookingScreen cookingScreen;
	public HireScreen hireScreen;
	public ShopScene shopState;
	public FoodShopScene foodShopScene;
	public ArchiveScreen archiveScreen;
	public MainMenuScreen mainMenuScreen;
	public GameScreen mapState;
	public SaveManager saveManager;
	public ScInterpreter interpreter;
	public GameState2 currentState;
	
	public  SimpleGame() {
		// A placeholder comes first so that previousState is non-null after the first
		// setGameState.
		currentState = new NullScreenListener();
		this.currentX = GameState.viewWidthConst;
		this.currentY = GameState.viewHeightConst;
		this.targetY = this.currentY;
		this.targetX = this.currentX;
		// Set before any scene is built; each scene constructor also receives this instance.
		instance = this;

		this.nameText = new SpriteText();
		this.guideScene = new GuideScene(this);
		this.miniGameScene = new MiniGameScene(this);
		this.upgradeScene = new UpgradeScene(this);
		this.cookingScreen = new CookingScreen(this);
		this.hireScreen = new HireScreen(this);
		this.shopState = new ShopScene(this);
		this.foodShopScene = new FoodShopScene(this);
		this.archiveScreen = new ArchiveScreen(this);
		this.mainMenuScreen = new MainMenuScreen(this);
		this.mapState = new GameScreen(this);
		this.saveManager = new SaveManager(this);
		this.interpreter = new ScInterpreter(this);
		this.stateStack.addElement(this.mainMenuScreen);
		this.stateStack.addElement(this.mapState);
		// Only mapState and interpreter are registered with the save manager.
		this.saveManager.saveables.addElement(this.mapState);
		this.saveManager.saveables.addElement(this.interpreter);
		// With showCurrent set, this calls onEnter on mainMenuScreen; nothing is called on the
		// placeholder.
		setGameState(this.mainMenuScreen, false, true, false);
		// Sprite U01 is loaded only to copy frame 5's tail boxes as choice hit areas, then
		// released and dropped.
		spriteClips = (tempSprite = new Animator("/rpg/sprite/U01")).frameAt(5).getTailBoxes();
		if (tempSprite != null) {
			tempSprite.release();
		}
		tempSprite = null;
	}

	// Draws the current page of dialog text up to charsShown characters,
	// switching color at each tileIndices boundary.
	private void drawDialogText(Graphics g, int x, int y) {
		// Raised before drawing, so each call reveals one more character; update resets it to 0
		// when it turns the page.
		charsShown++;
		g.setColor(16777215);
		int th = g.getFont().getHeight();
		// index becomes the character count of all lines before the page: lines of 10, 12 and 8
		// characters with textLine 3 give 30.
		int index = 0;
		for (int i = 0; i < this.textLine; ++i) {
			index += GameState.messages[i].length();
		}
		int cfindex = index;
		// The search treats tileIndices as ascending offsets where the color switches to the
		// matching stateFlags entry: with boundaries {0, 25, 40} and index 30, the first boundary
		// above 30 is 40 in slot 2, so stateFlags[1] applies; past the last boundary its own color
		// applies.
		if (index <= GameState.tileIndices[GameState.tileIndices.length - 1]) {
			for (int i = 0; i < GameState.tileIndices.length; ++i) {
				if (index < GameState.tileIndices[i]) {
					g.setColor(GameState.stateFlags[i - 1]);
					break;
				}
			}
		} else {
			g.setColor(GameState.stateFlags[GameState.tileIndices.length - 1]);
		}
		int i = this.textLine;
		// Draws at most linesPerPage lines from textLine; n counts characters across the page, so
		// drawing can stop mid-line.
		for (int n = 0; i < GameState.messages.length
				&& i < this.textLine + linesPerPage; ++i) {
			int dx = x;
			for (int j = 0; j < GameState.messages[i].length(); ++j) {
				for (int k = 0; k < GameState.tileIndices.length; ++k) {
					// cfindex is the absolute character offset, so the color changes exactly at a
					// boundary even mid-line.
					if (cfindex == GameState.tileIndices[k]) {
						g.setColor(GameState.stateFlags[k]);
						break;
					}
				}
				char c = GameState.messages[i].charAt(j);
				// Anchor 20 is TOP | LEFT; each character advances by its own width, so
				// proportional fonts line up.
				g.drawChar(c, dx, y, 20);
				dx += g.getFont().charWidth(c);
				++cfindex;
				++n;
				if (n == charsShown) {
					return;
				}
			}
			y += th;
		}
	}

	private void drawCurtain(Graphics g) {
		// Each of the four edges steps one pixel toward its target per call; drawScreen calls this
		// twice a frame, so edges move two pixels per frame.
		if (this.curtainX < this.curtainTargetY) {
			++this.curtainX;
		} else if (this.curtainX > this.curtainTargetY) {
			--this.curtainX;
		}
		if (this.currentX > this.targetX) {
			--this.currentX;
		} else if (this.currentX < this.targetX) {
			++this.currentX;
		}
		if (this.curtainY < this.curtainTargetX) {
			++this.curtainY;
		} else if (this.curtainY > this.curtainTargetX) {
			--this.curtainY;
		}
		if (this.currentY > this.targetY) {
			--this.currentY;
		} else if (this.currentY < this.targetY) {
			++this.currentY;
		}
		// Fills black everything outside the open rectangle from (curtainX, curtainY) to
		// (currentX, currentY): top and bottom bands first, then side strips limited to the height
		// between them so nothing overlaps; empty sizes are skipped.
		g.setColor(0);
		if (this.curtainY > 0) {
			g.fillRect(0, 0, GameState.viewWidthConst, this.curtainY);
		}
		if (GameState.viewHeightConst - this.currentY > 0) {
			g.fillRect(0, this.currentY, GameState.viewWidthConst,
					GameState.viewHeightConst - this.currentY);
		}
		if (this.currentY - this.curtainY > 0) {
			g.fillRect(0, this.curtainY, this.curtainX, this.currentY
					- this.curtainY);
		}
		if (this.currentY - this.curtainY > 0
				&& GameState.viewWidthConst - this.currentX > 0) {
			g.fillRect(this.currentX, this.curtainY,
					GameState.viewWidthConst - this.currentX,
					this.currentY - this.curtainY);
		}
	}

	/**
	 * Draws one frame of the effect chosen by transitionType and clears transitionActive when it
	 * finishes; other values draw nothing.
	 */
	private void drawTransition(Graphics g) {
		switch (this.transitionType) {
		case 0:
			// Squares shrink 2 per frame, each centered in its 40-pixel cell: at 20 the offset is
			// (40 - 20) >> 1 = 10 and the square is 20 by 20. The grid has width / 40 + 1 columns
			// to cover a partial last cell, 7 for width 240.
			if (this.transitionAlpha > 0) {
				this.transitionAlpha -= 2;
			} else {
				this.transitionActive = false;
			}
			g.setColor(0);
			for (int i = 0; i < GameState.viewWidthConst
					/ 40 + 1; ++i) {
				for (int j = 0; j < GameState.viewHeightConst
						/ 40 + 1; ++j) {
					g.fillRect(
							40 * i
									+ (40
											- this.transitionAlpha >> 1),
							40 * j
									+ (40
											- this.transitionAlpha >> 1),
							this.transitionAlpha, this.transitionAlpha);
				}
			}
			break;
		case 3:
			// Each block shows the part of transitionImage that began at (blockSize * i, blockSize
			// * j), clipped to a blockSize square at the block's current spot, then moves by its
			// width and height; height grows by one per frame, so blocks fall faster each frame.
			int top = Integer.MAX_VALUE;
			for (int i = 0; i < this.transitionBlocks.length; ++i) {
				for (int j = 0; j < this.transitionBlocks[i].length; ++j) {
					Rect2 temp = this.transitionBlocks[i][j];
					g.setClip(temp.left, temp.top, this.blockSize,
							this.blockSize);
					g.drawImage(this.transitionImage,
							this.transitionBlocks[i][j].left
									- this.blockSize * i,
							this.transitionBlocks[i][j].top - this.blockSize
									* j, 20);
					temp.left += temp.width;
					temp.top += temp.height;
					++temp.height;
					top = Math.min(temp.top, top);
				}
			}
			// Ends when even the highest block's top is below the view, dropping the image and
			// every block.
			if (top > GameState.viewHeightConst) {
				this.transitionActive = false;
				this.transitionImage = null;
				for (int i = 0; i < this.transitionBlocks.length; ++i) {
					for (int j = 0; j < this.transitionBlocks[i].length; ++j) {
						this.transitionBlocks[i][j] = null;
					}
				}
			}
			break;
		case 1:
			// Five arcs on a 640-pixel circle, each ending at 162 + 72 * i; at sweep 72 they fill
			// the circle, and shrinking 3 per frame opens it fully in 24 frames.
			if (this.arcSweep > 0) {
				this.arcSweep -= 3;
			} else {
				this.transitionActive = false;
			}
			g.setColor(0);
			// Centers the fixed 640-pixel circle on the view; x is negative for views narrower
			// than 640.
			int x = GameState.viewWidthConst - 640 >> 1;
			int y = GameState.viewHeightConst - 640 >> 1;
			for (int i = 0; i < 5; ++i) {
				g.fillArc(x, y, 640, 640, 162 - this.arcSweep
						+ i * 72, this.arcSweep);
			}
			break;
		case 100:
			// The reverse effect: arcs starting at 90 + 72 * i grow 3 per frame until each spans
			// 72 degrees and together they fill the circle.
			if (this.arcSweep < 72) {
				this.arcSweep += 3;
			} else {
				this.transitionActive = false;
			}
			g.setColor(0);
			x = GameState.viewWidthConst - 640 >> 1;
			y = GameState.viewHeightConst - 640 >> 1;
			for (int i = 0; i < 5; ++i) {
				g.fillArc(x, y, 640, 640, i
						* 72 + 90, this.arcSweep);
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * Shows the loading screen. drawScreen then raises loadProgress by one per frame up to
	 * loadTarget, and waitFrames forces those frames.
	 */
	public static void initLoading() {
		
		autoScriptRunning = true;
		System.out.println("initLoading() executeAutoScript = "
				+ autoScriptRunning);
		ready = false;
		loadProgress = 0;
		// Progress climbs only to 5 until loadTarget is raised, and drawScreen keeps the loading
		// view until it reaches 100.
		loadTarget = 5;
		loadingSprite = new Animator("/rpg/sprite/U00");
		loadingSprite.setActionIndex(0);
		loadingSprite.setLoops(-1);
		// drawScreen places the percentage digits at box 0, the progress bar at box 1 and the tip
		// at box 2, relative to view center.
		loadingClips = loadingSprite.frameAt(0).getBoxes();
		// Picks which tip drawScreen shows under the bar.
		tipIndex = Utils.nextBounded(TipTable.records.length);
	}
	
	/**
	 * Draws the choice menu used while inputLocked: background frame, the prompt in actors[0]'s
	 * box, and each choice in box actors[i + 1], red (0xFF0000) for the one equal to the variable
	 * named by KeywordTable.keywords[2] and black for the rest.
	 */
	private void drawMenu(Graphics g) {
		GameState.animator.frameAt(5).draw(g, GameState.centerX, GameState.centerY);
		int x = GameState.centerX + GameState.actors[0].x;
		int y = GameState.centerY + GameState.actors[0].y;
		g.setClip(x, y, GameState.actors[0].width, GameState.actors[0].height);
		drawDialogText(g, x, y);
		g.setClip(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
		linesPerPage = 3;
		for (int i = 0; i < GameState.textLines.length; ++i) {
			if (ScriptUtils.getVariable(KeywordTable.keywords[2]).getValue() == i) {
				g.setColor(16711680);
			} else {
				g.setColor(0);
			}
			int tx = GameState.centerX + GameState.actors[i + 1].x;
			int ty = GameState.centerY + GameState.actors[i + 1].y;
			int tdx = GameState.actors[i + 1].width;
			int tdy = GameState.actors[i + 1].height;
			g.setClip(tx, ty, tdx, tdy);
			String[] str = Utils.wrapText(GameState.defaultFont,
					GameState.textLines[i], tdx);
			// Centers the wrapped choice vertically: a 40-pixel box with 2 lines of 14 pixels
			// gives (40 - 28) >> 1 = 6.
			int offset = tdy - str.length * GameState.lineHeight >> 1;
			for (int j = 0; j < str.length; ++j) {
				GraphicsUtil.drawText(g, str[j], tx, ty + offset + GameState.lineHeight * j, 20);
			}
			g.setClip(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
		}
	}

	/**
	 * Scrolls messages upward; only lines strictly between skipLimit and the view bottom are
	 * drawn.
	 */
	private void drawSkipScreen(Graphics g) {
		g.setColor(16777215);
		// stepCount is the y of the first line and menuIndex its x; each later line sits one font
		// height lower.
		for (int i = 0; i < GameState.messages.length; ++i) {
			if (GameState.stepCount + g.getFont().getHeight() * i <= this.skipLimit
					|| GameState.stepCount + g.getFont().getHeight() * i >= GameState.viewHeightConst) {
				continue;
			}
			GraphicsUtil.drawText(g, GameState.messages[i], GameState.menuIndex,
					GameState.stepCount + g.getFont().getHeight() * i, 20);
		}
		if (this.skipSprite != null) {
			this.skipSprite.setAction(0, -1);
			this.skipSprite.draw(g, GameState.viewWidthConst >> 1,
					GameState.viewHeightConst >> 1);
		}
		// textPos cycles 0 to skipInterval - 1, so the text moves every second frame; update sets
		// skipStep to 2 on a key press to speed it up.
		this.textPos = (this.textPos + 1) % this.skipInterval;
		if (this.textPos == 0) {
			GameState.stepCount -= this.skipStep;
		}
		// Ends once the whole block's bottom is above skipLimit: 5 lines of 16 pixels with
		// skipLimit 0 end when stepCount drops below -80.
		if (GameState.stepCount + GameState.messages.length
				* g.getFont().getHeight() < this.skipLimit) {
			stopSkip();
		}
		g.setColor(16777215);
		// Anchor 40 is BOTTOM | RIGHT, pinning the label to the corner that onPointerPressed
		// tests.
		GraphicsUtil.drawText(g, "\u8df3\u8fc7", GameState.viewWidthConst, GameState.viewHeightConst,
				40);
	}

	/**
	 * Makes the head of eventQueue the active timed box, or clears it when the queue is empty;
	 * soundOn tells whether one is active.
	 */
	private static void advanceDialog() {
		if (GameState.eventQueue.size() != 0) {
			GameState.soundOn = true;
			GameState.audioPlayer = (TimedTextBox) GameState.eventQueue.elementAt(0);
			// removeElement drops the first match, which is the head just taken.
			GameState.eventQueue.removeElement(GameState.audioPlayer);
		} else {
			GameState.soundOn = false;
			GameState.audioPlayer = null;
		}
	}

	private void stopSkip() {
		GameState.menuOpen = false;
		if (this.skipSprite != null) {
			this.skipSprite.release();
			this.skipSprite = null;
		}
	}

	@Override
	public final void onPause() {
		// Music is gated by GameState.vibrationOn here, in onResume and in setGameState.
		if (GameState.vibrationOn) {
			stopMusic();
		}
		// Makes update() return early until onResume or a pointer release clears it.
		this.repaintPending = true;
	}

	@Override
	public final void onKeyPressed(int keyCode) {
		super.onKeyPressed(keyCode);
	}

	/**
	 * Taps are mapped onto keys and state callbacks. A press, a release and a drag go to the
	 * state's handlers of the same names.
	 */
	@Override
	public final void onPointerPressed(int x, int y) {
		// While the loading view is up, every tap becomes key -6 instead.
		if (loadProgress >= 100 && ready) {
			// With dialog, a text box or the skip screen active, a tap acts as key -5,
			// but a tap on 跳过, at the skip screen's bottom-right corner, acts as the right soft key.
			if (GameState.menuOpen && Utils.isInRect(x, y, GameState.viewWidthConst - 50,
					GameState.viewHeightConst - 50, 50, 50)) {
				super.onKeyPressed(-7);
			} else if (GameState.fastMode || GameState.menuOpen || GameState.hasSms
					|| GameState.soundOn) {
				super.onKeyPressed(-5);
			} else if (GameState.inputLocked) {
				for (int i = 0; i < GameState.textLines.length; ++i) {
					if (Utils.isInRect(x, y, SimpleGame.spriteClips[i].x
							+ GameState.viewWidthConst / 2,
							SimpleGame.spriteClips[i].y + GameState.viewHeightConst / 2,
							SimpleGame.spriteClips[i].width,
							SimpleGame.spriteClips[i].height)) {
						// A fresh tap on the choice already selected confirms it as key -5 and
						// resets the selection to 0; a tap on another choice only selects it and
						// stores its index in selectionVar.
						if (this.selectedIndex == i && !this.touchHeld) {
							super.onKeyPressed(-5);
							this.selectedIndex = 0;
						} else {
							this.selectedIndex = i;
							GameState.selectionVar.setValue(i
									% GameState.textLines.length);
						}
					}
				}
			} else {
				this.currentState.onPointerPressed(x, y);
			}
			this.touchHeld = true;
		} else {
			super.onKeyPressed(-6);
		}
	}

	@Override
	public final void setHost(CanvasHost host) {
		this.canvasHost = host;
	}

	/**
	 * hidePrevious calls onExit on the outgoing state, and showCurrent calls onEnter on the
	 * incoming one. Any running transition is cancelled, and GameState.resetState runs last.
	 */
	public final void setGameState(GameState2 screenState, boolean hidePrevious,
			boolean showCurrent, boolean restartMusic) {
		if (GameConfig.debugLog) {
			System.out.print("====SimpleGame.setGameState from"
					+ this.currentState + " ");
		}
		// The outgoing state is kept so onExit can run on it after currentState already holds the
		// new one.
		this.previousState = this.currentState;
		this.currentState = screenState;
		if (GameConfig.debugLog) {
			System.out.println("====to " + this.currentState);
		}
		if (hidePrevious) {
			if (GameConfig.debugLog) {
				System.out.println("====" + this.previousState + " clear");
			}
			this.previousState.onExit();
		}
		if (showCurrent) {
			if (GameConfig.debugLog) {
				System.out.println("====" + this.currentState + " init");
			}
			this.currentState.onEnter();
		}
		this.transitionActive = false;
		// startMusic picks its track from currentState, so it has to follow the switch.
		if (restartMusic && GameState.vibrationOn) {
			startMusic();
		}
		GameState.resetState();
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public final void onResume() {
		// Starts a new player whose track depends on the state current at resume time.
		if (GameState.vibrationOn) {
			startMusic();
		}
		this.repaintPending = false;
	}

	@Override
	public final void onPointerReleased(int x, int y) {
		// Clearing repaintPending here also lets update run again after onPause.
		GameState.resetState();
		this.currentState.onPointerReleased(x, y);
		this.touchHeld = false;
		this.repaintPending = false;
	}

	@Override
	public final void drawScreen(Graphics g) {
		// Every frame starts from a black full-view fill in the default font.
		g.setFont(GameConfig.defaultFont);
		g.setColor(0);
		g.fillRect(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
		if (loadProgress < 100 || !ready) {
			// Progress moves one step per frame toward loadTarget.
			if (loadProgress < loadTarget) {
				++loadProgress;
				if (loadProgress == 100) {
					loadTarget = 0;
				}
			}
			loadingSprite.frameAt(0).draw(g, GameState.centerX, GameState.centerY);
			int x = GameState.centerX + loadingClips[1].x;
			int y = GameState.centerY + loadingClips[1].y;
			int dx = loadingClips[1].width;
			int dy = loadingClips[1].height;
			// The bar fills upward: with dy 80 and progress 25 the clip starts 60 pixels down and
			// is 20 tall, and frame 1 is drawn raised by the same amount so it rises with the
			// fill.
			g.setClip(x, y + dy - loadProgress * dy / 100, dx, loadProgress
					* dy / 100);
			loadingSprite.frameAt(1).draw(g, x, y + dy - dy * loadProgress / 100);
			g.setClip(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
			// Digits show the percentage below 100; at 100 the animated sprite is drawn and
			// restarted instead.
			if (loadProgress < 100) {
				GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14,
						loadProgress + "", GameState.centerX + loadingClips[0].x,
						GameState.centerY + loadingClips[0].y, true, GameState.viewWidthConst, GameState.viewHeightConst);
			} else if (loadProgress == 100) {
				loadingSprite.draw(g, GameState.centerX, GameState.centerY);
				loadingSprite.restart();
			}
			x = GameState.centerX + loadingClips[2].x;
			y = GameState.centerY + loadingClips[2].y;
			dx = loadingClips[2].width;
			dy = loadingClips[2].height;
			g.setFont(GameState.defaultFont);
			g.setColor(16777215);
			String[] tip = Utils.wrapText(GameState.defaultFont,
					TipTable.records[SimpleGame.tipIndex].text, dx);
			g.setClip(x, y, dx, dy);
			for (int i = 0; i < tip.length; ++i) {
				// Anchor 17 is TOP | HCENTER, centering each tip line on the box's middle.
				GraphicsUtil.drawText(g, tip[i], (dx >> 1) + x,
						GameState.lineHeight * i + y, 17);
			}
			g.setClip(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
			// While loading, neither the state nor any overlay is drawn.
			return;
		}
		if (!this.paused) {
			// The vertical offset moves 2 pixels per frame. Outside mode 1 with range 4 it goes 0,
			// -2, -4, -6, turns back there, climbs to 6 and turns again. Mode 1 turns back on
			// reaching 0 and flips shakeFlip at each upper turn.
			if (shakeTimer > 0) {
				--shakeTimer;
				if (this.shakeForward) {
					this.shakeOffsetY -= 2;
					if (this.shakeOffsetY < -this.shakeRange) {
						this.shakeForward = false;
						this.shakeFlip = !this.shakeFlip;
					}
				} else {
					this.shakeOffsetY += 2;
					if (shakeMode == 1) {
						if (this.shakeOffsetY >= 0) {
							this.shakeForward = true;
						}
					} else if (this.shakeOffsetY > this.shakeRange) {
						this.shakeForward = true;
					}
				}
				// In mode 1 the horizontal offset equals the vertical one with a sign from
				// shakeFlip and shakeForward, so the frame moves diagonally.
				if (shakeMode == 1) {
					if (this.shakeFlip) {
						this.shakeOffsetX = this.shakeForward ? this.shakeOffsetY
								: -this.shakeOffsetY;
					} else {
						this.shakeOffsetX = this.shakeForward ? -this.shakeOffsetY
								: this.shakeOffsetY;
					}
				}
				// The translation stays in effect for the rest of the frame, so the overlays below
				// shake with the state.
				g.translate(this.shakeOffsetX, this.shakeOffsetY);
			}
			// While paused the state isn't painted; the overlays below still are.
			this.currentState.paint(g);
		}
		if (this.currentState instanceof GameScreen) {
			// Called twice, so curtain edges move two pixels per frame on the map screen.
			drawCurtain(g);
			drawCurtain(g);
		}
		if (this.currentState instanceof GameScreen) {
			for (int i = 0; i < GameState.pendingActions.size(); ++i) {
				((DisplayItem) GameState.pendingActions.elementAt(i)).paint(g);
			}
		}
		// Only one dialog mode is drawn per frame, checked in the order fastMode, hasSms,
		// inputLocked, menuOpen.
		if (GameState.fastMode) {
			if (overlaySprite != null) {
				overlaySprite.restart();
				overlaySprite.draw(g, GameState.viewWidthConst >> 1, GameState.viewHeightConst >> 1);
			}
			int x = GameState.centerX + GameState.actors[0].x;
			int y = GameState.centerY + GameState.actors[0].y;
			g.setClip(x, y, GameState.actors[0].width, GameState.actors[0].height);
			drawDialogText(g, x, y);
			g.setClip(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
			// Indices 16 and 17 draw no name.
			if (GameState.selectedIndex != 16 && GameState.selectedIndex != 17) {
				x = GameState.centerX + GameState.actors[1].x;
				y = GameState.centerY + GameState.actors[1].y;
				int dx = GameState.actors[1].width;
				int dy = GameState.actors[1].height;
				String name = GameState.npcDefs[GameState.selectedIndex].name;
				// Centers the name: a 100-pixel box, 12-pixel glyphs and a 3-character name give
				// (100 - 36) >> 1 = 32.
				dx = dx
						- this.nameText.getAvatarWidth()
						* name.length() >> 1;
				dy = dy
						- this.nameText
								.getAvatarHeight() >> 1;
				this.nameText.drawAvatarName(g, name, x + dx, y + dy);
			}
		} else if (GameState.hasSms) {
			// The border starts 60 pixels above the bottom, while text starts padding below the
			// top of a boxHeight box at the bottom.
			int sy = GameState.viewHeightConst - 60;
			GraphicsUtil.drawBorder(g, sy, GameState.viewWidthConst, boxHeight);
			int x = sideMargin;
			int y = GameState.viewHeightConst - boxHeight + padding;
			drawDialogText(g, x, y);
			// Anchor 36 is BOTTOM | LEFT and 40 is BOTTOM | RIGHT, putting playerName and language
			// in the box's lower corners.
			GraphicsUtil.drawText(g, GameState.playerName, sideMargin,
					GameState.viewHeightConst - padding, 36);
			GraphicsUtil.drawText(g, GameState.language,
					GameState.viewWidthConst - sideMargin,
					GameState.viewHeightConst - padding, 40);
		} else if (GameState.inputLocked) {
			drawMenu(g);
		} else if (GameState.menuOpen) {
			g.setColor(0);
			g.fillRect(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
			drawSkipScreen(g);
		}
		// A queued timed box is taken when none is active; an expired one is replaced without
		// being drawn this frame; an active one is painted above the dialog modes.
		if (!GameState.soundOn) {
			if (GameState.eventQueue.size() > 0) {
				advanceDialog();
			}
		} else if (GameState.audioPlayer.isExpired()) {
			advanceDialog();
		} else {
			GameState.audioPlayer.paint(g);
		}
		if (flashTimer > 0) {
			if (flashTimer % 2 == 0) {
				g.setColor(flashColorA);
			} else {
				g.setColor(flashColorB);
			}
			g.fillRect(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
			--flashTimer;
		}
		// Transitions are drawn after all game overlays, so they cover dialog and flashes; only
		// debug output goes on top.
		if (this.transitionActive) {
			drawTransition(g);
		}
		if (GameConfig.showMemory) {
			// Free and total heap in kilobytes, in blue (255), on the third text line.
			g.setColor(255);
			GraphicsUtil.drawText(g, Runtime.getRuntime().freeMemory() / 1024L + "/"
					+ Runtime.getRuntime().totalMemory() / 1024L, 0,
					GameConfig.lineHeight * 2, 20);
		}
		if (GameConfig.showMemory && GameConfig.debugLines != null) {
			g.setFont(GameConfig.defaultFont);
			g.setColor(16777215);
			for (int i = 0; i < GameConfig.debugLines.length; ++i) {
				if (GameConfig.debugLines[i] != null) {
					g.drawString(GameConfig.debugLines[i], 0,
							GameConfig.lineHeight * (i + 3), 20);
				}
			}
		}
	}
	
	@Override
	public final void update() {
		
		// No updates while a payment is pending or between onPause and onResume.
		if (this.mapState != null && this.mapState.payPending) {
			return;
		}
		if(this.repaintPending) {
			return;
		}
		// Scripts run only outside the three dialog modes, and then only when no enabled timed box
		// is showing.
		if (!GameState.fastMode && !GameState.inputLocked && !GameState.menuOpen) {
			if (!GameState.soundOn || !GameState.audioPlayer.enabled) {
				this.interpreter.runAllScripts();
			}
		} else {
			// In a dialog mode the pending key is handled here and cleared by resetState below, so
			// it acts once.
			if (GameState.fastMode) {
				if (GameState.isKindFive()) {
					// The confirm kind first reveals the page's first two lines at once: lines of
					// 10 and 12 characters set charsShown to 22.
					int index = GameState.messages[this.textLine].length();
					if (GameState.messages.length > this.textLine + 1) {
						index += GameState.messages[this.textLine + 1]
								.length();
					}
					if (SimpleGame.charsShown < index) {
						SimpleGame.charsShown = index;
					} else if (this.textLine + SimpleGame.linesPerPage >= GameState.messages.length) {
						this.textLine = 0;
						if (SimpleGame.overlaySprite != null) {
							SimpleGame.overlaySprite.release();
							SimpleGame.overlaySprite = null;
						}
						GameState.fastMode = false;
					} else {
						SimpleGame.charsShown = 0;
						this.textLine += SimpleGame.linesPerPage;
						if (GameConfig.debugLog) {
							System.out
									.println("nextLine maxline="
											+ SimpleGame.linesPerPage
											+ " start="
											+ this.textLine);
						}
					}
				}
			} else if (GameState.menuOpen) {
				// One key kind closes the skip screen; any other speeds up the scroll.
				if (GameState.isKindSeven()) {
					stopSkip();
				} else {
					this.skipStep = 2;
				}
			} else if (GameState.inputLocked) {
				if (GameState.isKindOne()) {
					// Moves the selection up with wrap: with 3 choices, (0 + 3 - 1) % 3 = 2; the
					// next branch moves it down the same way.
					int index = GameState.selectionVar.getValue()
							+ GameState.textLines.length - 1;
					GameState.selectionVar.setValue(index % GameState.textLines.length);
				} else if (GameState.isKindTwo()) {
					int index = GameState.selectionVar.getValue()
							+ GameState.textLines.length + 1;
					GameState.selectionVar.setValue(index % GameState.textLines.length);
				} else if (GameState.isKindFive()) {
					// Confirms the choice and, if a scene is waiting, passes it 1-based to
					// showEventResult and clears selectionVar.
					GameState.inputLocked = false;
					if (GameState.sceneReady) {
						this.mapState.showEventResult(GameState.eventId,
								GameState.selectionVar.getValue() + 1);
						GameState.sceneReady = false;
						GameState.selectionVar = null;
					}
				}
			}
			GameState.resetState();
		}
		// Runs on every frame not stopped by the early returns, after any dialog key handling.
		updateState();
	}

	@Override
	public final void onPointerDragged(int x, int y) {
		this.currentState.onPointerDragged(x, y);
	}



	public final void resetCurtain() {
		// Opens the curtain fully and sets each target to its current edge, so drawCurtain neither
		// moves nor fills anything until a target changes.
		this.curtainY = 0;
		this.curtainX = 0;
		this.targetX = (this.currentX = GameState.viewWidthConst);
		this.targetY = (this.currentY = GameState.viewHeightConst);
		this.curtainTargetY = 0;
		this.curtainTargetX = 0;
	}
	
	public final void waitFrames() {
		// Repaints through mapState.game once per step between loadProgress and loadTarget so
		// drawScreen can raise loadProgress each time: from 0 with target 5 that is five repaints,
		// each followed by a 1 ms sleep.
		for (int i = loadProgress; i < loadTarget; ++i) {
			this.mapState.game.repaintNow();
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				Logger.logException(e);
			}
		}
	}

	public final void stopMusic() {
		// Does nothing when no player is held.
		if (this.music != null) {
			this.music.stop();
			this.music.close();
			this.music = null;
		}
	}

	public final void startMusic() {
		// Any running player is stopped and closed before the new one is made.
		if (this.music != null) {
			this.music.stop();
			this.music.close();
			this.music = null;
		}
		// MiniGameMusic plays while a MiniGameScene is current, MainMusic otherwise.
		String name = this.currentState instanceof MiniGameScene ? "MiniGameMusic"
				: "MainMusic";
		this.music = new MidiPlayer(name);
		if (this.music != null) {
			this.music.start();
		}
		if (GameConfig.debugLog) {
			System.out.println("play");
		}
	}
	
	public final void updateState() {
		
		if (loadProgress >= 100 && ready) {
			// After loading, no update runs during a transition.
			if (!this.transitionActive) {
				// An enabled timed box holds the state: key kinds five or six move to the next box
				// and clear the key, and other keys are ignored.
				if (GameState.soundOn && GameState.audioPlayer.enabled) {

					if (GameState.isKindFiveOrSix()) {
						advanceDialog();
						GameState.resetState();
					}
				} else if (!this.transitionActive) {
					this.currentState.update();
				}
			}
		} else if (GameState.hasKind()) {
			ready = true;
			if (loadingSprite != null) {
				loadingSprite.release();
				loadingSprite = null;
			}
			loadingClips = null;
			// If the map is already current only its music restarts; otherwise the previous state
			// is exited and the map entered.
			if (this.mapState.equals(this.currentState)) {
				setGameState(this.mapState, false, false, true);
			} else {
				setGameState(this.mapState, true, true, true);
			}
			if (autoScriptRunning) {
				MapScene current = this.mapState.map;
				for (int i = 0; i < current.scriptEvents.size(); ++i) {
					ScriptEvent actor = (ScriptEvent) current.scriptEvents
							.elementAt(i);
					if (actor.type == 1) {
						actor.removeFromList(current.world);
					}
				}
			}
			GameState.resetState();
		}
		
		
	}

	public final void exitGame() {
		// canvasHost is null until setHost runs, so this and repaintNow need it set first.
		canvasHost.exit();
	}

	public final void repaintNow() {
		this.canvasHost.repaint();
		this.canvasHost.serviceRepaints();
	}
}
