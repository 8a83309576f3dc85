/*
 * Runs the options and archive overlay on top of the map as a small state machine. The state field
 * picks the panel: main buttons, save list, load list, scrolling help text, or the
 * return-to-main-menu prompt. update acts on the current selection or selectedSlot according to
 * GameState's key-kind checks. The pointer handlers only hit-test layout boxes, set selection or
 * selectedSlot, then call game.onKeyPressed with -6 or -7. paint always draws the map first and
 * the panel for the current state over it. Slot presence and labels come from shared GameState
 * arrays, and saving and loading go through ScriptUtils with selectedSlot.
 */
package app.scene;

import game.GameConfig;
import game.GameState;
import game.GameState2;
import game.SimpleGame;
import app.menu.MainMenuScreen;
import app.script.ScriptUtils;
import app.sprite.Animator;
import app.sprite.Box;
import app.storage.RecordStoreWriter;
import app.util.GraphicsUtil;
import app.util.Utils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Options and archive overlay drawn over the map. Its sprite sheet and layout boxes exist only
 * from onEnter, which loads them, until onExit, which frees them; paint and the pointer handlers
 * dereference those arrays, so they must only run in between.
 */
public final class ArchiveScreen implements GameState2 {
	private SimpleGame game;
	// state:0主界面 1存档 2读档 4ui系统介绍 5是否回主菜单
	public int state;
	// "/rpg/sprite/U06"
	// index 0: back-data&music area
	// index 1: data2 area (存档)
	// index 2: data3 area (读档)
	// index 3: ui system text area
	// index 4: dialog1 (读档是否要读取) (存档是否要覆盖)
	// index 5: dialog2 (读档没有档) (存档成功)
	public Animator sprites;
	/**
	 * Main-panel choice read by update in state 0: 0 map, 1 save list, 2 load list, 3 music
	 * toggle, 4 help text, 5 return prompt.
	 */
	public int selection;
	/**
	 * Load-list dialog kind, used only while dialogOpen: 0 shows the no-archive message, 1 asks
	 * whether to load.
	 */
	public int dialogChoice;
	/**
	 * Index into GameState.slotExists for the save or load action; set by slot taps and put back
	 * to 0 when a list is left.
	 */
	public int selectedSlot;
	/**
	 * Save-list dialog kind, used only while messageOpen: 0 is the success message, 1 asks whether
	 * to overwrite.
	 */
	public int dialogType;
	/**
	 * Box groups taken from sprite frames 0, 4, 5, 3, 2 and 1 in order; each box's x and y are
	 * offsets from GameState.centerX and centerY.
	 */
	private Box[] mainButtons;
	private Box[] dialogButtons;
	private Box[] messageButtons;
	private Box[] previewFrames;
	private Box[] slotButtons;
	private Box[] listButtons;
	private final String menuPrompt = "是否回主菜单";
	/**
	 * Set together with state 5 and cleared when that state is left; paint draws the prompt only
	 * while it is true.
	 */
	public boolean returnPrompted = false;
	private final String loadPrompt = "是否读取存档";
	private final String noArchiveText = "无存档";
	public boolean dialogOpen = false;
	private final String[] slotNames = { "存档一", "存档二", "存档三", "自动存档" };
	private final String overwritePrompt = "是否覆盖存档";
	private final String saveSuccessText = "存档成功";
	public boolean messageOpen = false;

	public ArchiveScreen(SimpleGame game) {
		this.game = game;
	}

	/**
	 * Paints the help panel: frame 3, then MainMenuScreen.helpLines scrolled upward inside
	 * previewFrames[0], which also gave the wrap width in onEnter.
	 */
	private void paintPreview(Graphics g) {
		sprites.frameAt(3).draw(g, GameState.centerX, GameState.centerY);
		GameState.stepTotal++;
		// The step counter is clamped once it reaches getFramesPerSecond(), so scrolling waits that
		// many paints and then advances 2 px on every paint after that.
		if (GameState.stepTotal >= GameState.getFramesPerSecond()) {
			GameState.stepTotal = GameState.getFramesPerSecond();
			GameState.frameCount += 2;
			if (GameState.frameCount > MainMenuScreen.helpLines.length * GameState.lineHeight) {
				GameState.frameCount = -previewFrames[0].height;
			}
		}
		int sx = GameState.centerX + previewFrames[0].x;
		int sy = GameState.centerY + previewFrames[0].y;
		g.setFont(GameConfig.defaultFont);
		g.setColor(0);
		// Line i is drawn at sy + i * lineHeight - frameCount, and the clip hides lines outside
		// the box; the full-view clip is restored afterwards so later drawing is not cut.
		g.setClip(sx, sy, previewFrames[0].width, previewFrames[0].height);
		for (int i = 0; i < MainMenuScreen.helpLines.length; i++) {
			GraphicsUtil.drawText(g, MainMenuScreen.helpLines[i], sx, sy + i * GameState.lineHeight - GameState.frameCount, 0);
		}
		g.setClip(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
	}

	/**
	 * Paints the load list; it mirrors the save list in paint case 1 but uses frame 2 and
	 * slotButtons with the same index layout.
	 */
	private void paintSlots(Graphics g) {
		sprites.frameAt(2).draw(g, GameState.centerX, GameState.centerY);
		g.setFont(GameState.defaultFont);
		g.setColor(0);
		for (int i = 0; i < slotNames.length; i++) {
			int sx = GameState.centerX + slotButtons[i].x;
			int sy = GameState.centerY + slotButtons[i].y;
			// Text is anchored at HCENTER, so x is the box's left edge plus half its width.
			int mx = slotButtons[i].width >> 1;
			GraphicsUtil.drawText(g, slotNames[i], sx + mx, sy, Graphics.TOP | Graphics.HCENTER);
		}
		// Slot info boxes start at index 4, after the four name boxes; hit boxes start at 8 and
		// the back box is 12, as onPointerPressed uses.
		for (int i = 0; i < GameState.slotCount; i++) {
			int sx = GameState.centerX + slotButtons[i + 4].x;
			int sy = GameState.centerY + slotButtons[i + 4].y;
			int mx = slotButtons[i + 4].width >> 1;
			if (GameState.slotExists[i]) {
				String txt = String.valueOf(GameState.slotTitles[i]) + GameState.slotInfos[i];
				GraphicsUtil.drawText(g, txt, sx + mx, sy, Graphics.TOP | Graphics.HCENTER);
			} else {
				GraphicsUtil.drawText(g, noArchiveText, sx + mx, sy, Graphics.TOP | Graphics.HCENTER);
			}
		}
		if (dialogOpen) {
			if (dialogChoice == 0) {
				sprites.frameAt(5).draw(g, GameState.centerX, GameState.centerY);
				// Centres one text line vertically in the box: with a height of 40 and a
				// lineHeight of 16 the text top is 12 px below the box top.
				int y = GameState.centerY + messageButtons[0].y + ((messageButtons[0].height - GameState.lineHeight) >> 1);
				GraphicsUtil.drawOutlinedText(g, noArchiveText, GameState.centerX, y, Graphics.TOP | Graphics.HCENTER,
						0);
			} else if (dialogChoice == 1) {
				sprites.frameAt(4).draw(g, GameState.centerX, GameState.centerY);
				// The prompt is drawn at dialogButtons[1]'s y, and boxes 2 and 3 are the two
				// answers that onPointerPressed checks.
				GraphicsUtil.drawOutlinedText(g, loadPrompt, GameState.centerX, GameState.centerY + dialogButtons[1].y, Graphics.TOP
						| Graphics.HCENTER, 0);
			}
		}
	}

	@Override
	public final void onExit() {
		// Frees everything onEnter loads, including the shared help lines; sprites ends up null,
		// which is what makes onEnter rebuild the sheet.
		if (sprites != null) {
			sprites.release();
		}
		sprites = null;
		mainButtons = null;
		dialogButtons = null;
		messageButtons = null;
		listButtons = null;
		slotButtons = null;
		previewFrames = null;
		MainMenuScreen.helpLines = null;
	}

	@Override
	public final void update() {
		switch (state) {
		case 0: {
			if (GameState.isKindFiveOrSix()) {
				switch (selection) {
				case 0: {
					// load mapscreen
					game.setGameState(game.mapState, true, false, false);
				}
					break;
				case 1: {
					// Save and load are refused with a message while GameState.musicOn is true;
					// otherwise the list panel opens.
					if (GameState.musicOn) {
						ScriptUtils.addMessage("功能暂未开启", true);
						GameState.resetState();
					} else {
						state = 1;
					}
				}
					break;
				case 2: {
					if (GameState.musicOn) {
						ScriptUtils.addMessage("功能暂未开启", true);
						GameState.resetState();
					} else {
						state = 2;
					}
				}
					break;
				case 3: {
					// The music toggle flips vibrationOn and starts or stops the music to match;
					// paint draws frame 7 over mainButtons[4] while it is false.
					GameState.vibrationOn = !GameState.vibrationOn;

					if (GameState.vibrationOn) {
						game.startMusic();
					} else {
						game.stopMusic();
					}

				}
					break;
				case 4: {
					state = 4;
				}
					break;
				case 5: {
					returnPrompted = true;
					state = 5;
				}
					break;
				}
			} else if (GameState.isKindSeven()) {
				game.setGameState(game.mapState, true, false, false);
			}
		}
			break;
		// Save list: with a dialog open the key answers it; otherwise it saves to selectedSlot or,
		// for the isKindSeven case, leaves with the slot reset to 0.
		case 1: {
			if (messageOpen) {
				if (dialogType == 0) {
					if (GameState.isKindFiveOrSix()) {
						messageOpen = false;
					}
				} else if (dialogType == 1) {
					if (GameState.isKindFiveOrSix()) {
						// Saving over an occupied slot closes the dialog at once, without showing
						// the success message.
						ScriptUtils.saveSlots(game, selectedSlot);
						messageOpen = false;
					} else if (GameState.isKindSeven()) {
						messageOpen = false;
					}
				}
				GameState.resetState();
			} else {
				if (GameState.isKindFiveOrSix()) {
					// An empty slot is written at once through saveSlots and the success
					// message shown; an occupied slot first asks whether to overwrite.
					if (GameState.slotExists[selectedSlot]) {
						dialogType = 1;
						messageOpen = true;
					} else {
						dialogType = 0;
						messageOpen = true;
						ScriptUtils.saveSlots(game, selectedSlot);
					}
				} else if (GameState.isKindSeven()) {
					selectedSlot = 0;
					state = 0;
				}
			}
		}
			break;
		// Load list: the same flow as saving, but with dialogOpen and dialogChoice; a slot with no
		// data only shows the no-archive message, and the load runs only after the prompt is
		// answered.
		case 2: {
			if (dialogOpen) {
				if (dialogChoice == 0) {
					if (GameState.isKindFiveOrSix()) {
						dialogOpen = false;
					}
				} else if (dialogChoice == 1) {
					if (GameState.isKindFiveOrSix()) {
						ScriptUtils.loadGameState(game, selectedSlot);
						dialogOpen = false;
					} else if (GameState.isKindSeven()) {
						dialogOpen = false;
					}
				}
				GameState.resetState();
			} else {
				if (GameState.isKindFiveOrSix()) {
					if (GameState.slotExists[selectedSlot]) {
						dialogChoice = 1;
						dialogOpen = true;
					} else {
						dialogChoice = 0;
						dialogOpen = true;
					}
				} else if (GameState.isKindSeven()) {
					selectedSlot = 0;
					state = 0;
				}
			}
		}
			break;
		// Both key kinds leave the help panel, and the scroll counters are zeroed so the text
		// starts from the top next time.
		case 4: {
			boolean shouldReturn = false;
			if (GameState.isKindFiveOrSix()) {
				shouldReturn = true;
			} else if (GameState.isKindSeven()) {
				shouldReturn = true;
			}
			if (shouldReturn) {
				state = 0;
				GameState.frameCount = 0;
				GameState.stepTotal = 0;
			}
		}
			break;
		case 5: {
			if (GameState.isKindFiveOrSix()) {
				// mapState.onExit runs before the switch to mainMenuScreen, which is then put in
				// state 1.
				game.mapState.onExit();
				game.setGameState(game.mainMenuScreen, true, true, false);
				game.mainMenuScreen.setState(1);
				returnPrompted = false;
			} else if (GameState.isKindSeven()) {
				state = 0;
				returnPrompted = false;
			}
		}
			break;
		}
		GameState.resetState();
	}

	@Override
	public final void onPointerReleased(int x, int y) {
		GameState.resetState();
	}

	@Override
	public final void onPointerDragged(int x, int y) {
	}

	@Override
	public final void onPointerPressed(int x, int y) {
		// The box order in mainButtons does not follow the selection values: boxes 3, 5 and 6 give
		// selections 5, 3 and 4. Box 4 is only a drawing position.
		if (state == 0) {
			if (Utils.isInRect(x, y, GameState.centerX + mainButtons[0].x, GameState.centerY + mainButtons[0].y,
					mainButtons[0].width, mainButtons[0].height)) {
				selection = 0;
				game.onKeyPressed(-6);
			} else if (Utils.isInRect(x, y, GameState.centerX + mainButtons[1].x, GameState.centerY + mainButtons[1].y,
					mainButtons[1].width, mainButtons[1].height)) {
				selection = 1;
				game.onKeyPressed(-6);
			} else if (Utils.isInRect(x, y, GameState.centerX + mainButtons[2].x, GameState.centerY + mainButtons[2].y,
					mainButtons[2].width, mainButtons[2].height)) {
				selection = 2;
				game.onKeyPressed(-6);
			} else if (Utils.isInRect(x, y, GameState.centerX + mainButtons[3].x, GameState.centerY + mainButtons[3].y,
					mainButtons[3].width, mainButtons[3].height)) {
				selection = 5;
				game.onKeyPressed(-6);
			} else if (Utils.isInRect(x, y, GameState.centerX + mainButtons[5].x, GameState.centerY + mainButtons[5].y,
					mainButtons[5].width, mainButtons[5].height)) {
				selection = 3;
				game.onKeyPressed(-6);
			} else if (Utils.isInRect(x, y, GameState.centerX + mainButtons[6].x, GameState.centerY + mainButtons[6].y,
					mainButtons[6].width, mainButtons[6].height)) {
				selection = 4;
				game.onKeyPressed(-6);
			}
		} else if (state == 1) {
			if (messageOpen) {
				if (dialogType == 0) {
					// The success message has a single dismiss box, messageButtons[1], while the
					// overwrite prompt has two answer boxes, dialogButtons[2] and [3].
					if (Utils.isInRect(x, y, GameState.centerX + messageButtons[1].x, GameState.centerY + messageButtons[1].y,
							messageButtons[1].width, messageButtons[1].height)) {
						game.onKeyPressed(-6);
					}
				} else if (dialogType == 1) {
					if (Utils.isInRect(x, y, GameState.centerX + dialogButtons[2].x, GameState.centerY + dialogButtons[2].y,
							dialogButtons[2].width, dialogButtons[2].height)) {
						game.onKeyPressed(-6);
					} else if (Utils.isInRect(x, y, GameState.centerX + dialogButtons[3].x, GameState.centerY + dialogButtons[3].y,
							dialogButtons[3].width, dialogButtons[3].height)) {
						game.onKeyPressed(-7);
					}
				}
			} else {
				// The back box is checked before the slot boxes, and each match returns so one
				// press sends at most one key.
				if (Utils.isInRect(x, y, GameState.centerX + listButtons[12].x, GameState.centerY + listButtons[12].y,
						listButtons[12].width, listButtons[12].height)) {
					game.onKeyPressed(-7);
					return;
				}
				// Slot i's hit box is listButtons[i + 8]; with four slots these are boxes 8 to 11,
				// separate from the text boxes 0 to 7.
				for (int i = 0; i < GameState.slotCount; i++) {
					if (Utils.isInRect(x, y, GameState.centerX + listButtons[i + 8].x, GameState.centerY + listButtons[i + 8].y,
							listButtons[i + 8].width, listButtons[i + 8].height)) {
						selectedSlot = i;
						game.onKeyPressed(-6);
						return;
					}
				}
			}
		} else if (state == 2) {
			if (dialogOpen) {
				if (dialogChoice == 0) {
					if (Utils.isInRect(x, y, GameState.centerX + messageButtons[1].x, GameState.centerY + messageButtons[1].y,
							messageButtons[1].width, messageButtons[1].height)) {
						game.onKeyPressed(-6);
					}
				} else if (dialogChoice == 1) {
					if (Utils.isInRect(x, y, GameState.centerX + dialogButtons[2].x, GameState.centerY + dialogButtons[2].y,
							dialogButtons[2].width, dialogButtons[2].height)) {
						game.onKeyPressed(-6);
					} else if (Utils.isInRect(x, y, GameState.centerX + dialogButtons[3].x, GameState.centerY + dialogButtons[3].y,
							dialogButtons[3].width, dialogButtons[3].height)) {
						game.onKeyPressed(-7);
					}
				}
			} else {
				// Same layout as the save list, but taken from slotButtons, the boxes of frame 2.
				if (Utils.isInRect(x, y, GameState.centerX + slotButtons[12].x, GameState.centerY + slotButtons[12].y,
						slotButtons[12].width, slotButtons[12].height)) {
					game.onKeyPressed(-7);
					return;
				}
				for (int i = 0; i < GameState.slotCount; i++) {
					if (Utils.isInRect(x, y, GameState.centerX + slotButtons[i + 8].x, GameState.centerY + slotButtons[i + 8].y,
							slotButtons[i + 8].width, slotButtons[i + 8].height)) {
						selectedSlot = i;
						game.onKeyPressed(-6);
						return;
					}
				}
			}
		} else if (state == 4) {
			// The help panel has one box, previewFrames[1], which sends -6; update leaves the
			// panel on either key kind.
			if (Utils.isInRect(x, y, GameState.centerX + previewFrames[1].x, GameState.centerY + previewFrames[1].y,
					previewFrames[1].width, previewFrames[1].height)) {
				game.onKeyPressed(-6);
			}
		} else if (state == 5) {
			if (Utils.isInRect(x, y, GameState.centerX + dialogButtons[2].x, GameState.centerY + dialogButtons[2].y,
					dialogButtons[2].width, dialogButtons[2].height)) {
				game.onKeyPressed(-6);
			} else if (Utils.isInRect(x, y, GameState.centerX + dialogButtons[3].x, GameState.centerY + dialogButtons[3].y,
					dialogButtons[3].width, dialogButtons[3].height)) {
				game.onKeyPressed(-7);
			}
		}
	}

	@Override
	public final void write(RecordStoreWriter w) {
	}

	@Override
	public final void read(DataInputStream r) {
	}

	@Override
	public final void paint(Graphics g) {
		// The map is painted first on every frame so each panel sits over it.
		game.mapState.paint(g);
		switch (state) {
		case 0: {
			sprites.frameAt(0).draw(g, GameState.centerX, GameState.centerY);
			if (!GameState.vibrationOn) {
				int ox = GameState.centerX + mainButtons[4].x;
				int oy = GameState.centerY + mainButtons[4].y;
				sprites.frameAt(7).draw(g, ox, oy);
			}
		}
			break;
		case 1: {
			// Save list: four name labels, then one line per slot, with the title and info if the
			// slot exists or the no-archive text if it does not.
			sprites.frameAt(1).draw(g, GameState.centerX, GameState.centerY);
			g.setFont(GameState.defaultFont);
			g.setColor(0);
			for (int i = 0; i < slotNames.length; i++) {
				int sx = GameState.centerX + listButtons[i].x;
				int sy = GameState.centerY + listButtons[i].y;
				int mx = listButtons[i].width >> 1;
				GraphicsUtil.drawText(g, slotNames[i], sx + mx, sy, Graphics.TOP | Graphics.HCENTER);
			}
			for (int i = 0; i < GameState.slotCount; i++) {
				int sx = GameState.centerX + listButtons[i + 4].x;
				int sy = GameState.centerY + listButtons[i + 4].y;
				int mx = listButtons[i + 4].width >> 1;
				if (GameState.slotExists[i]) {
					String txt = String.valueOf(GameState.slotTitles[i]) + GameState.slotInfos[i];
					GraphicsUtil.drawText(g, txt, sx + mx, sy, Graphics.TOP | Graphics.HCENTER);
				} else {
					GraphicsUtil.drawText(g, noArchiveText, sx + mx, sy, Graphics.TOP | Graphics.HCENTER);
				}
			}
			if (messageOpen) {
				if (dialogType == 0) {
					sprites.frameAt(5).draw(g, GameState.centerX, GameState.centerY);
					int y = GameState.centerY + messageButtons[0].y + ((messageButtons[0].height - GameState.lineHeight) >> 1);
					GraphicsUtil.drawOutlinedText(g, saveSuccessText, GameState.centerX, y, Graphics.TOP
							| Graphics.HCENTER, 0);
				} else if (dialogType == 1) {
					sprites.frameAt(4).draw(g, GameState.centerX, GameState.centerY);
					GraphicsUtil.drawOutlinedText(g, overwritePrompt, GameState.centerX, GameState.centerY + dialogButtons[1].y,
							Graphics.TOP | Graphics.HCENTER, 0);
				}
			}
		}
			break;
		case 2: {
			paintSlots(g);
		}
			break;
		case 4: {
			paintPreview(g);
		}
			break;
		case 5: {
			// Only the prompt frame is drawn here; the main-panel frame is not drawn in this
			// state.
			if (returnPrompted) {
				sprites.frameAt(4).draw(g, GameState.centerX, GameState.centerY);
				GraphicsUtil.drawOutlinedText(g, menuPrompt, GameState.centerX, GameState.centerY + dialogButtons[1].y, Graphics.TOP
						| Graphics.HCENTER, 0);
				g.setClip(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
			}
		}
			break;
		}
	}

	@Override
	public final void onEnter() {
		// The main panel is always the starting state; the sheet and the first three box groups
		// are built only when sprites is null, which onExit ensures.
		state = 0;
		selection = 0;
		if (sprites == null) {
			sprites = new Animator("/rpg/sprite/U06");
			mainButtons = sprites.frameAt(0).getBoxes();
			dialogButtons = sprites.frameAt(4).getBoxes();
			messageButtons = sprites.frameAt(5).getBoxes();
		}
		selectedSlot = 0;
		// These box groups are fetched again on every entry, even when the sheet already exists.
		listButtons = sprites.frameAt(1).getBoxes();
		selectedSlot = 0;
		slotButtons = sprites.frameAt(2).getBoxes();
		GameState.frameCount = GameState.stepTotal = 0;
		previewFrames = sprites.frameAt(3).getBoxes();
		// The help text is wrapped to the preview box width and stored in the shared
		// MainMenuScreen.helpLines, which onExit clears.
		MainMenuScreen.helpLines = MainMenuScreen.wrapText(previewFrames[0].width);
	}
}
