/*
 * Runs the shop shown over the map: five categories, each backed by a data table, a preview of the
 * current item, a dialog and a gold shortfall prompt. state 0 is browsing, state 1 is a dialog
 * whose mode picks confirm (0), already owned (1) or no free spot (2), and state 2 follows a price
 * above the gold balance. Each browse step rebuilds selection through startSelection and hands it
 * to mapState as decorItem, so the map shows the preview. update turns the current key kind into
 * moves, purchases or exits, while onPointerPressed maps taps on sprite boxes to codes passed to
 * game.onKeyPressed. onEnter must run before paint or any tap, since it loads the boxes.
 */
package app.scene;

import game.GameState;
import game.GameState2;
import game.SimpleGame;
import app.map.edit.MapScene;
import app.data.CashTable;
import app.data.DeskTable;
import app.data.ItemTable;
import app.data.KitchenTable;
import app.data.WallpaperTable;
import app.script.ScriptUtils;
import app.sprite.Animator;
import app.sprite.Box;
import app.storage.RecordStoreWriter;
import app.util.GraphicsUtil;
import app.util.Utils;

import android.util.Log;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class ShopScene implements GameState2 {
   public final int count = 5;
   /**
    * Under the guide, the price of item 0 of the category last opened; guide purchases in
    * categories 0 to 3 that cost more are refused with a message.
    */
   private int budget = 0;
   public int state;
   public int mode;
   public int menuIndex;
   /**
    * Position in the current category's table, kept within 0 to itemCount - 1 by update.
    */
   public int itemIndex;
   /**
    * The previewed Decoration; set to null on each exit from the shop in update.
    */
   public Decoration selection;
   private int itemCount;
   private int typeOffset;
   private SimpleGame game;
   private Animator sprites;
   private Animator icons;
   /**
    * Layout and hit boxes from sprite frames 0, 5 and 6, as offsets from the screen centre; loaded
    * in onEnter and dropped in onExit.
    */
   private Box[] frames;
   private Box[] rowFrames;
   private Box[] messageFrames;

   public ShopScene(SimpleGame gameRef) {
      this.game = gameRef;
   }

   /**
    * Draws the category panel for menuIndex, the item icon clipped to box 6, then the name at box
    * 7 and the price digits at box 8. Categories 0 to 3 draw icon frame itemIndex * 2 (item 3
    * draws frame 6); category 4 draws frame itemIndex centred in the box.
    */
   private void drawPanel(Graphics g) {
      sprites.frameAt(menuIndex).draw(g, GameState.centerX, GameState.centerY);
      int framex = GameState.centerX + frames[6].x;
      int framey = GameState.centerY + frames[6].y;
      g.setClip(framex, framey, frames[6].width, frames[6].height);
      switch (menuIndex) {
         case 0:
         case 1:
         case 2:
            int xoffset = frames[6].width / 6;
            int yoffset = frames[6].height * 3 / 4;
            icons.frameAt(itemIndex * 2).draw(g, framex + xoffset, framey + yoffset);
            break;
         case 3:
            // In the item category, items from 8 on sit a sixth of the way across like categories
            // 0 to 2; earlier items sit a third across.
            if (itemIndex >= 8) {
               xoffset = frames[6].width / 6;
               yoffset = frames[6].height * 3 / 4;
            } else {
               xoffset = frames[6].width / 3;
               yoffset = frames[6].height * 3 / 4;
            }
            icons.frameAt(itemIndex * 2).draw(g, framex + xoffset, framey + yoffset);
            break;
         case 4:
            xoffset = frames[6].width >> 1;
            yoffset = frames[6].height >> 1;
            icons.frameAt(itemIndex).draw(g, framex + xoffset, framey + yoffset);
      }
      // The clip goes back to the full view so the name and price are not cut to the icon box.
      g.setClip(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
      framex = GameState.centerX + frames[7].x;
      framey = GameState.centerY + frames[7].y;
      game.nameText.drawDecorationName(g, selection.getName(), framex, framey);
      framex = GameState.centerX + frames[8].x;
      framey = GameState.centerY + frames[8].y;
      String str = "" + selection.getPrice();
      GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, str, framex, framey,
            true, GameState.viewWidthConst, GameState.viewHeightConst);
   }

   /**
    * Switching category always returns to the first item. typeOffset is the index tested
    * elsewhere; for example, -5 marks the item table.
    */
   private void refreshItems() {
      itemIndex = 0;
      switch (menuIndex) {
         case 0:
            itemCount = DeskTable.records.length;
            typeOffset = -2;
            break;
         case 1:
            itemCount = KitchenTable.records.length;
            typeOffset = -3;
            break;
         case 2:
            itemCount = CashTable.records.length;
            typeOffset = -4;
            break;
         case 3:
            itemCount = ItemTable.records.length;
            typeOffset = -5;
            break;
         case 4:
            itemCount = WallpaperTable.records.length;
            typeOffset = -6;
      }
      startSelection();
      // Under the guide, budget becomes the price of item 0 of the category just opened.
      if (GuideScene.guideActive) {
         budget = selection.getPrice();
      }
      // icons comes from the new selection, so drawPanel shows the sprite set of the category just
      // opened.
      icons = selection.getSprite();
   }

   /**
    * A fresh Decoration is built on every move and registered as the map's decorItem, so the map
    * previews the current choice. The previous preview is released once the new one holds the
    * sprites they share.
    */
   private void startSelection() {
      Decoration previous = selection;
      selection = new Decoration(typeOffset, itemIndex, game.mapState.map);
      selection.load();
      selection.loaded = 0;
      game.mapState.decorItem = selection;
      if (previous != null) {
         previous.release();
      }
   }

   @Override
   public final void onExit() {
      // Releases the shop sprites. onEnter reloads them, and frames must be loaded before paint or
      // a pointer event uses them.
      if (sprites != null) {
         sprites.release();
      }
      sprites = null;
      frames = null;
      rowFrames = null;
      messageFrames = null;
   }

   /**
    * The shop keeps no saved state: read and write do nothing.
    */
   @Override
   public final void read(DataInputStream in) {
   }

   @Override
   public final void paint(Graphics g) {
      // The map is painted first, the panel follows in every state, and any dialog is drawn over
      // both.
      game.mapState.paint(g);
      switch (state) {
         case 0:
            drawPanel(g);
            break;
         case 1:
            int x = 0;
            int y = 0;
            int w = 0;
            String msg0 = "";
            drawPanel(g);
            g.setFont(GameState.defaultFont);
            // Confirm text: a price-and-name line, extended for item table entries (index -5) by
            // decorType: 0 to 5 add a popularity figure, 6 to 9 add a recurring amount from
            // getCashGain.
            if (mode == 0) {
               sprites.frameAt(5).draw(g, GameState.centerX, GameState.centerY);
               x = GameState.centerX + rowFrames[1].x;
               y = GameState.centerY + rowFrames[1].y;
               w = rowFrames[1].width;
               // Item type 10 costs 2 in real money through requestPayment, not gold, so its prompt
               // omits the gold price.
               if (selection.index == -5 && selection.decorType == 10) {
                  msg0 = "是否花费2元购买" + selection.getName();
                  msg0 = msg0 + "，持续增加，每次" + selection.getCashGain() + "金币";
               } else {
                  msg0 = "是否花费" + selection.getPrice() + "金币购买" + selection.getName();
                  if (selection.index == -5) {
                     if (selection.decorType >= 0 && selection.decorType <= 5) {
                        msg0 = msg0 + "，增加" + selection.getPopularity() + "人气";
                     } else if (selection.decorType == 6 || selection.decorType == 7) {
                        msg0 = msg0 + "，持续增加，每次" + selection.getCashGain() + "金币";
                     } else if (selection.decorType == 8 || selection.decorType == 9) {
                        msg0 = msg0 + "，持续增加，每次" + selection.getCashGain() + "人气";
                     }
                  }
               }
               // wrapText splits msg0 to fit width w, and each line is drawn one lineHeight lower.
               String[] lines = Utils.wrapText(GameState.defaultFont, msg0, w);
               for (int i = 0; i < lines.length; i++) {
                  GraphicsUtil.drawBlackText(g, lines[i], x, y + i * GameState.lineHeight, 0);
               }
            } else if (mode == 1) {
               sprites.frameAt(6).draw(g, GameState.centerX, GameState.centerY);
               x = GameState.centerX + messageFrames[0].x;
               y = GameState.centerY + messageFrames[0].y;
               w = messageFrames[0].width;
               // update only sets mode 1 with menuIndex 1, 2 or 4, so these three cases give it a
               // message.
               if (menuIndex == 1) {
                  msg0 = "已拥有厨房";
               } else if (menuIndex == 2) {
                  msg0 = "已拥有收银台";
               } else if (menuIndex == 4) {
                  msg0 = "已拥有相同样式的墙饰";
               }
            } else if (mode == 2) {
               sprites.frameAt(6).draw(g, GameState.centerX, GameState.centerY);
               x = GameState.centerX + messageFrames[0].x;
               y = GameState.centerY + messageFrames[0].y;
               w = messageFrames[0].width;
               msg0 = "没有可放置区域";
            }
            String[] lines = Utils.wrapText(GameState.defaultFont, msg0, w);
            for (int i = 0; i < lines.length; i++) {
               GraphicsUtil.drawBlackText(g, lines[i], x, y + i * GameState.lineHeight, 0);
            }
            break;
         case 2:
            drawPanel(g);
            sprites.frameAt(5).draw(g, GameState.centerX, GameState.centerY);
            int mx = GameState.centerX;
            int my = GameState.centerY + rowFrames[1].y;
            g.setFont(GameState.defaultFont);
            GraphicsUtil.drawBlackText(g, "金币不足,是否购买金钱？", mx, my, 17);
      }
   }

   /**
    * Resets to browsing category 0 and rebuilds the selection. Sprites are created only on first
    * entry or after onExit released them, and the boxes are read from frames 0, 5 and 6.
    */
   @Override
   public final void onEnter() {
      state = 0;
      menuIndex = 0;
      refreshItems();
      if (sprites == null) {
         sprites = new Animator("/rpg/sprite/U05");
         frames = sprites.frameAt(0).getBoxes();
         rowFrames = sprites.frameAt(5).getBoxes();
         messageFrames = sprites.frameAt(6).getBoxes();
      }
   }

   @Override
   public final void write(RecordStoreWriter out) {
   }

   /**
    * Switches category from outside; like the category keys, it restarts at item 0 and rebuilds
    * the preview.
    */
   public final void setMenuIndex(int value) {
      menuIndex = value;
      refreshItems();
   }

   @Override
   public final void onPointerDragged(int x, int y) {
   }

   /**
    * Taps are hit-tested against boxes offset by the screen centre and forwarded as codes to
    * game.onKeyPressed, so a tap takes the same route into update as a key. While browsing, boxes
    * 5, 10, 11 and 9 are tried before the five category tabs in boxes 0 to 4.
    */
   @Override
   public final void onPointerPressed(int x, int y) {
      if (state == 0) {
         if (Utils.isInRect(x, y, GameState.centerX + frames[5].x,
               GameState.centerY + frames[5].y, frames[5].width, frames[5].height)) {
            game.onKeyPressed(-7);
         } else if (Utils.isInRect(x, y, GameState.centerX + frames[10].x,
               GameState.centerY + frames[10].y, frames[10].width, frames[10].height)) {
            game.onKeyPressed(-1);
         } else if (Utils.isInRect(x, y, GameState.centerX + frames[11].x,
               GameState.centerY + frames[11].y, frames[11].width, frames[11].height)) {
            game.onKeyPressed(-2);
         } else if (Utils.isInRect(x, y, GameState.centerX + frames[9].x,
               GameState.centerY + frames[9].y, frames[9].width, frames[9].height)) {
            game.onKeyPressed(-6);
         } else {
            for (int i = 0; i < 5; i++) {
               int cx = GameState.centerX + frames[i].x;
               int cy = GameState.centerY + frames[i].y;
               if (Utils.isInRect(x, y, cx, cy, frames[i].width, frames[i].height)) {
                  // While tips are on, a tab tap only clears the input, as the category keys do in
                  // update.
                  if (game.mapState.tipsOn) {
                     GameState.resetState();
                  } else {
                     setMenuIndex(i);
                  }
                  return;
               }
            }
         }
      } else if (state == 1) {
         if (mode == 0) {
            if (Utils.isInRect(x, y, GameState.centerX + rowFrames[2].x,
                  GameState.centerY + rowFrames[2].y, rowFrames[2].width, rowFrames[2].height)) {
               game.onKeyPressed(-6);
            } else if (Utils.isInRect(x, y, GameState.centerX + rowFrames[3].x,
                  GameState.centerY + rowFrames[3].y, rowFrames[3].width, rowFrames[3].height)) {
               game.onKeyPressed(-7);
            }
         } else if (mode == 1 || mode == 2) {
            if (Utils.isInRect(x, y, GameState.centerX + messageFrames[1].x,
            GameState.centerY + messageFrames[1].y, messageFrames[1].width, messageFrames[1].height)) {
               game.onKeyPressed(-6);
            }
         }
      } else if (state == 2) {
         // State 2 reuses the two answer boxes of the confirm dialog, rows 2 and 3, with the same
         // codes.
         if (Utils.isInRect(x, y,
               GameState.centerX + rowFrames[2].x, GameState.centerY + rowFrames[2].y,
               rowFrames[2].width, rowFrames[2].height)) {
            game.onKeyPressed(-6);
         } else if (Utils.isInRect(x, y,
               GameState.centerX + rowFrames[3].x, GameState.centerY + rowFrames[3].y,
               rowFrames[3].width, rowFrames[3].height)) {
            game.onKeyPressed(-7);
         }
      }
   }

   /**
    * Acts on the key kind currently held by GameState; every path ends at the resetState call at
    * the bottom, so one input is handled once.
    */
   @Override
   public final void update() {
      switch (state) {
         case 0:
            if (GameState.isKindOne()) {
               // Item moves clamp rather than wrap: going back at item 0 stays at 0, going on at
               // the last item stays there, and a fresh preview is built either way.
               if (--itemIndex < 0) {
                  itemIndex = 0;
               }
               startSelection();
            } else if (GameState.isKindTwo()) {
               if (++itemIndex > itemCount - 1) {
                  itemIndex = itemCount - 1;
               }
               startSelection();
            } else if (GameState.isKindThree()) {
               if (game.mapState.tipsOn) {
                  GameState.resetState();
               } else {
                  // Categories wrap: back from 0 goes to 4, forward from 4 goes to 0. With tips on
                  // the key is only cleared.
                  --menuIndex;
                  if (menuIndex < 0) {
                     menuIndex = 4;
                  }
                  refreshItems();
               }
            } else if (GameState.isKindFour()) {
               if (game.mapState.tipsOn) {
                  GameState.resetState();
               } else {
                  ++menuIndex;
                  if (menuIndex > 4) {
                     menuIndex = 0;
                  }
                  refreshItems();
               }
            } else if (GameState.isKindFiveOrSix()) {
               // Purchase checks run in order: wallpaper ownership, then a free spot on the map
               // for the preview, then per-category rules. Categories 0 and 3 only face the guide
               // budget; 1 and 2 are also refused when the map already holds an actor of the
               // selection's index.
               if (menuIndex == 4) {
                  // A wallpaper matching the placed wallpaper's type counts as already owned.
                  boolean hasSame = game.mapState.map.wallpaper.decorType == selection.decorType;
                  if (hasSame) {
                     mode = 1;
                     state = 1;
                     GameState.resetState();
                  } else {
                     mode = 0;
                     state = 1;
                  }
               } else if (!game.mapState.decorItem.findFreeSpot()) {
                  game.mapState.map.markActorCells();
                  mode = 2;
                  state = 1;
                  GameState.resetState();
               } else if (menuIndex != 1 && menuIndex != 2) {
                  if (menuIndex == 0 || menuIndex == 3) {
                     if (!GuideScene.guideActive || selection.getPrice() <= budget) {
                        mode = 0;
                        state = 1;
                     } else {
                        ScriptUtils.addMessage("资金紧张，请合理利用", true);
                        GameState.resetState();
                     }
                  }
               } else if (game.mapState.map.containsActorType(selection.index)) {
                  mode = 1;
                  state = 1;
                  GameState.resetState();
               } else if (GuideScene.guideActive && selection.getPrice() > budget) {
                  ScriptUtils.addMessage("资金紧张，请合理利用", true);
                  GameState.resetState();
               } else {
                  mode = 0;
                  state = 1;
               }
            } else if (GameState.isKindSeven() || GameState.getKindIndex() == 3) {
               if (game.mapState.musicOn) {
                  switch (menuIndex) {
                  case 0:
                     ScriptUtils.addMessage("请购买餐椅", true);
                     break;
                  case 1:
                     ScriptUtils.addMessage("请购买厨房", true);
                     break;
                  case 2:
                     ScriptUtils.addMessage("请雇收银台", true);
                     break;
                  }
                  GameState.resetState();
               } else {
                  if (selection != null) {
                     game.mapState.decorItem = null;
                     selection.release();
                  }
                  selection = null;
                  game.setGameState(game.mapState, true, false, false);
               }
            }
            break;
         case 1:
            if (mode == 0) {
               if (GameState.isKindFiveOrSix()) {
                  if (selection.index == -5 && selection.decorType == 10) {
                     // The bowl comes to be placed only once it is paid (onPaySucceeded), so the
                     // preview goes as on the shop's other exits.
                     game.mapState.decorItem = null;
                     selection.release();
                     selection = null;
                     game.setGameState(game.mapState, true, false, false);
                     if (game.mapState.isAutoMode()) {
                        game.mapState.toggleAutoMode();
                     }
                     int fee = 2;
                     game.mapState.requestPayment(fee);
                     GameState.resetState();
                     break;
                  }
                  // GameState.gold is the gold balance compared with the price. It is debited by
                  // the price, and daySpending is credited by the same amount.
                  if (selection.getPrice() <= GameState.gold) {
                     // Only item table entries add popularity.
                     if (selection.index == -5) {
                        GameState.popularity += selection.getPopularity();
                     }
                     GameState.gold -= selection.getPrice();
                     GameState.daySpending += selection.getPrice();
                     // Anything but a wallpaper becomes a map actor, placed around the tile under
                     // the screen centre.
                     if (menuIndex != 4) {
                        // Only a category 0 purchase (index -2) while touch mode is 0 changes the
                        // touch mode, to -1.
                        if (game.mapState.getTouchMode() == 0 && selection.index == -2) {
                           game.mapState.setTouchMode(-1);
                        }
                        game.mapState.state = 3;
                        game.mapState.map.appendActor(selection);
                        // The cast assumes every entry in render is a Decoration. startId
                        // becomes the new actor's index.
                        for (int i = 0; i < game.mapState.map.render.size(); i++) {
                           if (((Decoration)game.mapState.map.render.elementAt(i)).equals(selection)) {
                              game.mapState.startId = i;
                              Log.i("CT", "game.mm.startId = " + game.mapState.startId);
                              break;
                           }
                        }
                        // Convert the screen centre to isometric tile coordinates
                        int ax = GameState.centerX - game.mapState.mapOffsetX;
                        int ay = GameState.centerY - game.mapState.mapOffsetY;
                        int tempAx = ax;
                        // Worked example: ax 64 and ay 16 become ax 64/2-16 = 16 and ay 64/2+16 =
                        // 48; with tileSize 32 and tileHeight 16 that is tile (1, 3). Integer
                        // division truncates toward zero.
                        ax = ax / 2 - ay;
                        ay = tempAx / 2 + ay;
                        ax /= MapScene.tileSize / 2;
                        ay /= MapScene.tileHeight;
                        // Subtracting half of scaleX and scaleY centres the item on that tile;
                        // scaleX 3 gives 3 >> 1 = 1.
                        int halfWidth = selection.scaleX >> 1;
                        int halfHeight = selection.scaleY >> 1;
                        selection.setPosition(ax - halfWidth, ay - halfHeight);
                        selection.loaded = 0;
                        // The grid is rebuilt once the position is set, then the shadow is
                        // updated. selection is dropped without release, and the object stays in
                        // the map's actor list.
                        game.mapState.map.rebuildFullGrid();
                        selection.updateShadow();
                        selection = null;
                     } else {
                        // A wallpaper is not added as an actor. Only the wallpaper's type changes,
                        // and the preview is discarded.
                        game.mapState.map.wallpaper.setType(itemIndex);
                        if (selection != null) {
                           game.mapState.decorItem = null;
                           selection.release();
                        }
                        selection = null;
                     }
                     game.setGameState(game.mapState, true, false, false);
                     if (game.mapState.isAutoMode()) {
                        game.mapState.toggleAutoMode();
                     }
                  } else {
                     // The price exceeds the gold balance: the game pauses and state 2 takes over.
                     GameState.paused = true;
                     state = 2;
                  }
               } else if (GameState.isKindSeven()) {
                  // Cancelling the confirm dialog runs markActorCells and returns to browsing.
                  game.mapState.map.markActorCells();
                  state = 0;
               }
            } else if (mode == 1 || mode == 2) {
               // Acknowledging a notice leaves the shop for the map and drops the preview.
               if (GameState.isKindFiveOrSix()) {
                  if (selection != null) {
                     game.mapState.decorItem = null;
                     selection.release();
                  }
                  selection = null;
                  if (game.mapState.isAutoMode()) {
                     game.mapState.toggleAutoMode();
                  }
                  game.setGameState(game.mapState, true, false, false);
               }
            }
            break;
         case 2:
            // Accepting unpauses, drops the preview and leaves with a payment request; the other
            // answer unpauses and returns to browsing.
            if (GameState.isKindFiveOrSix()) {
               GameState.paused = false;
               game.mapState.decorItem = null;
               // selection is not null here: state 2 is entered only from the confirm dialog,
               // before selection is cleared.
               selection.release();
               selection = null;
               game.setGameState(game.mapState, true, true, false);
               // Buying money leaves the shop through requestPayment(1); the unbought preview goes
               // as on the shop's other exits.
               int fee = 1;
               game.mapState.requestPayment(fee);
            } else if (GameState.isKindSeven()) {
               GameState.paused = false;
               state = 0;
            }
            break;
      }
      GameState.resetState();
   }

   @Override
   public final void onPointerReleased(int x, int y) {
      // Lifting the pointer clears GameState's input through resetState.
      GameState.resetState();
   }
}
