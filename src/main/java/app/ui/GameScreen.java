/*
 * Runs the restaurant play screen as a state machine: update() and paint() switch on state, where
 * 0 is business hours, 4 closed, 8 paused, 2 and 3 move or place a decoration, and the other
 * values show dialogs or a cutscene. During business, update() spawns guest parties, advances the
 * game clock and runs updateTasks. There each Order kind queues the next through the static
 * activeTasks, pendingTasks and finishedTasks. The pointer handlers pan the map or drag the held
 * decorItem, and they turn taps into key codes for game.onKeyPressed. Purchases start in
 * requestPayment and are applied by payType in onPaySucceeded or onPayFailed.
 */
package app.ui;

import app.data.GuestTable;
import app.data.SpecialEventRewardTable;
import app.event.ScriptEvent;
import app.map.edit.MapScene;
import app.pathfind.PathFinder;
import app.scene.AlertPopup;
import app.scene.Decoration;
import app.scene.MoneyPopup;
import app.scene.Order;
import app.scene.Upgrade;
import app.script.ScInterpreter;
import app.script.ScriptUtils;
import app.sprite.Animator;
import app.sprite.Box;
import app.sprite2.NpcActor;
import app.sprite2.StaticTile;
import app.storage.RecordStoreWriter;
import app.util.GraphicsUtil;
import app.util.Point;
import app.util.Utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;

import com.nordanex.ShanZhaiActivity;

import game.GameConfig;
import game.GameState;
import game.GameState2;
import game.SimpleGame;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * pendingItem, showingPreview and the three task queues are static, so they belong to the class
 * rather than to one screen and keep their contents across onExit and onEnter. Closing business
 * mid-day in handleMenuKeys empties all three queues.
 */
public final class GameScreen implements GameState2 {
   /**
    * Guest of the newest party, standing at the door. spawnGuests sets it, and update only spawns
    * while it is null, so one party at a time waits to be seated. It is cleared when the party is
    * seated, when it gives up, or when business closes.
    */
   public static NpcActor pendingItem;
   /**
    * Set when the preview button (uiRects[15]) is tapped and state becomes 111. While it is true,
    * onPointerReleased first tests previewBoxes for the close box and the three pay boxes.
    */
   public static boolean showingPreview;
   public static final int[] timerSteps;
   /**
    * Orders worked on each tick by updateTasks. New orders are never added here directly during a
    * pass; they wait in pendingTasks and join at the end of the pass.
    */
   public static Vector activeTasks;
   /**
    * Orders created during the current updateTasks pass. They are appended to activeTasks after
    * the pass, so a new order first runs on the next tick.
    */
   public static Vector pendingTasks;
   /**
    * Orders that reached step 2 in the current pass. After the pass they are removed from
    * activeTasks by equals() and this vector is emptied.
    */
   public static Vector finishedTasks;
   public static final String[] paymentCodes;
   /**
    * Start of the current drag step. onPointerDragged measures each move from here and then sets
    * it to the current touch, so movement is counted step by step rather than from the first
    * press.
    */
   public int touchStartX;
   public int touchStartY;
   public int touchX;
   public int touchY;
   /**
    * Holds the move of one drag event only, because onPointerDragged adds the step to it and sets
    * it back to 0 at the end of every call.
    */
   public int dragAccumX;
   public int dragAccumY;
   /**
    * Screen offset of the map during a gesture, equal to map.scrollX plus dragDeltaX.
    * hitTestDecoration and clampDragToMap add or subtract it to turn touch points into map
    * positions.
    */
   public int mapOffsetX;
   public int mapOffsetY;
   /**
    * Counts update ticks within one game minute. tickClock advances the clock one minute every 6
    * ticks and sets it back to 0, so it stays in 0..5 between calls.
    */
   private int frameTick;
   /**
    * Game clock shown in the HUD. restartGame sets 10:00, tickClock stops it at 22:00, and closing
    * time is checked from 22 on.
    */
   private int gameHour;
   private int gameMinute;
   /**
    * Ticks toward the next countdown second. As with the clock, 6 ticks make one second of the
    * countdown.
    */
   private int countdownTick;
   private int timerMinutes;
   private int timerSeconds;
   private int menuAction;
   private Animator uiSprite;
   private Animator cursorSprite;
   /**
    * Dish or item upgrade applied when the countdown started by startCountdown runs out. update
    * calls upgrade() and getName() on it at that moment, so it must be set before the timer ends.
    * It is set to null afterwards.
    */
   public Upgrade upgrade;
   /**
    * Decoration held in states 2 and 3, or null. loaded 0 marks a bought item not yet placed, 2
    * one picked up from the map, and 1 one that has been put down. drawHud shows frame 41 or 40
    * for the first two.
    */
   public Decoration decorItem;
   /**
    * Cell where the held item was last put by a drag; onPointerPressed sets it to the item's start
    * tile when the press hits that item.
    */
   public int selectX;
   public int selectY;
   /**
    * Map cell under the current touch, kept inside the map by clampDragToMap. During an item drag
    * it is further limited to the placement range.
    */
   public int dragCellX;
   public int dragCellY;
   /**
    * Tile where a decoration stood when it was picked up, so the replacement can be put back at
    * the same spot.
    */
   public int startX;
   public int startY;
   private int lastCheckResult;
   /**
    * Gate for the goal check in state 0. isGoalReached is only tested while this is true, and
    * setGoalReady is the only writer.
    */
   private boolean goalReady;
   private Animator skipSprite;
   private Animator sceneSprite;
   /**
    * Boxes of sprite frame 0 used as HUD anchors and buttons. 0 is gold, 1 the clock, 2 the
    * popularity bar, 3 and 5 the countdown, 4 the level, 7 and 16 key buttons, 8 the popularity
    * text, 9–14 the six menu buttons, 15 the preview button, 17 the menu icon, and 18 and 19
    * rotate and remove.
    */
   private Box[] uiRects;
   /**
    * Boxes of frame 2, loaded by tickClock at closing time. Entries 0–5 place the result figures
    * and entry 6 is the continue button.
    */
   private Box[] resultRects;
   /**
    * Boxes of frame 6 loaded in onEnter; entries 0–2 are the three choices of state 6.
    */
   private Box[] tipRects;
   /**
    * Boxes of frame 4, loaded when the goal is reached. Entry 0 frames the message and entry 1 is
    * the continue button.
    */
   private Box[] goalRects;
   /**
    * Boxes of frame 3, loaded when state 1 starts. Entry 0 is the yes button and entry 1 holds the
    * text and the other button.
    */
   private Box[] debtRects;
   /**
    * Choice tapped on state 6. 0 starts the mini-game, 1 opens the next day if nothing is missing,
    * and 2 stays closed in state 4.
    */
   private int menuChoice;
   private AlertPopup currentMessage;
   private MoneyPopup currentPopup;
   /**
    * Stage of the event result box. 0 shows the wrapped text and 1 shows the gold and popularity
    * change; after stage 1 the box closes.
    */
   private int popupStage;
   /**
    * Text and signed amounts filled in by showEventResult. The Positive flags choose the sign
    * drawn, so a gold loss of 300 is shown as -300.
    */
   private String[] popupLines;
   private boolean popupPositive;
   private int popupGold;
   private boolean popupPositiveMorale;
   private int popupMorale;
   /**
    * Boxes of frame 6 of the preview sprite. Boxes 0–2 are the three pay buttons and box 3 closes
    * the preview.
    */
   public Box[] previewBoxes;
   public Animator previewSprite;
   /**
    * introMode, playing and paused together decide the state restoreState returns to: playing
    * gives 0, paused gives 8, and otherwise 4.
    */
   public boolean introMode = true;
   public boolean playing = false;
   public boolean paused = false;
   public boolean inputEnabled = true;
   public boolean soundOn = true;
   public boolean hudVisible = true;
   public boolean musicOn = true;
   public boolean tipsOn = true;
   /**
    * When set, the matching menu key in handleMenuKeys only shows a message instead of opening its
    * screen.
    */
   public boolean foodShopLocked = true;
   public boolean shopLocked = true;
   public boolean hireLocked = true;
   public boolean cookingLocked = true;
   private final int menuOffsetA;
   private final int menuOffsetB;
   public final int tickInterval;
   private final int hudOffset;
   public final int baseTick;
   private final int timerDuration;
   private boolean timerRunning;
   private final int menuOffsetStart;
   private final int menuOffsetLimit;
   private final int clockStart;
   private final int dayDuration;
   private final int clockOffset;
   private boolean autoMode;
   private final int menuModeLimit;
   public boolean promoDone;
   public boolean promoRunning;
   private final int maxTouchMode;
   private int touchMode;
   private int warnTicks;
   private final int maxHold;
   private boolean messageActive;
   public Vector pendingMessages;
   private boolean popupActive;
   public Vector pendingPopups;
   public boolean cgShowing;
   private final int popupStageIdle;
   private final int popupStageShow;
   private int popupTicks;
   private final int popupStageLimit;
   /**
    * One entry per spawn level 0–4 chosen from popularity in update. Each value is multiplied by
    * getFramesPerSecond() in the spawn test.
    */
   private final int[] spawnIntervals;
   public final int screenWidthBase;
   public final int screenHeightBase;
   public int panelWidth;
   public int panelRightInset;
   public int panelHeight;
   public int panelBottomInset;
   /**
    * Pan of the map for the current gesture, added to map.scrollX to give mapOffsetX. It is set to
    * 0 when a drag begins with touchStartX or touchStartY at 0, and it is kept between the
    * minX/maxX limits computed in onPointerDragged.
    */
   public int dragDeltaX;
   public int dragDeltaY;
   /**
    * Set when a press lands on a button and has already sent a key. onPointerDragged ignores the
    * gesture, and onPointerReleased only resets. In states 2 and 3, update reads it as the sign
    * that pendingAction should run.
    */
   public boolean dragging;
   /**
    * mapMoved and cellMoved record that this gesture panned the map or moved the held item. Either
    * one stops onPointerReleased from turning the release into a confirm key.
    */
   public boolean mapMoved;
   public boolean cellMoved;
   public final int maxSlots;
   /**
    * Button pressed in states 2 and 3: 0 rotate, 1 remove or cancel, -1 none. update runs it when
    * dragging is true.
    */
   public int pendingAction;
   /**
    * Render index of the decoration pressed at the start of a gesture, or of the held item after
    * pickUpSelectedDecor finds it again. -1 means none.
    */
   public int startId;
   /**
    * Render index under the latest press or release, from hitTestDecoration. Comparing it with
    * startId tells whether a gesture began and ended on the same decoration.
    */
   public int checkId;
   /**
    * Same values as the literal what codes used by requestPayment and sendPayResult.
    */
   public final int payMessageWhat;
   public final int payDoneWhat;
   public Handler handler;
   /**
    * Purchase being processed: 0 the full game, 1 gold, 2 the treasure bowl, 3 the bundle, as
    * onPaySucceeded applies them. -1 means none.
    */
   public int payType;
   /**
    * True from requestPayment until onPaySucceeded or onPayFailed runs.
    */
   public boolean payPending;
   /**
    * One title and one description per payType 0–3, in the same order that onPaySucceeded handles
    * them.
    */
   String[][] promoTexts;
   public SimpleGame game;
   public PathFinder pathFinder;
   public MapScene map;
   /**
    * Current screen state read by update, paint and the pointer handlers; the values are listed
    * where paint switches on it.
    */
   public int state;

   public GameScreen(final SimpleGame game) {
      this.menuOffsetA = 0;
      this.menuOffsetB = 6;
      this.tickInterval = 10;
      this.hudOffset = 22;
      this.baseTick = 0;
      this.timerDuration = 60;
      this.timerRunning = false;
      this.menuOffsetStart = 0;
      this.menuOffsetLimit = 6;
      this.clockStart = 0;
      this.dayDuration = 60;
      this.clockOffset = 0;
      this.autoMode = false;
      this.menuModeLimit = 6;
      this.promoDone = false;
      this.promoRunning = false;
      this.maxTouchMode = 5;
      this.touchMode = -1;
      this.warnTicks = 0;
      this.maxHold = 20;
      this.messageActive = false;
      this.pendingMessages = new Vector();
      this.popupActive = false;
      this.pendingPopups = new Vector();
      this.cgShowing = false;
      this.popupStageIdle = 0;
      this.popupStageShow = 1;
      this.popupTicks = 0;
      this.popupStageLimit = 3;
      this.spawnIntervals = new int[]{6, 5, 4, 3, 2};
      this.screenWidthBase = 1400;
      this.screenHeightBase = 1000;
      // panelRightInset = 1400 - 699 = 701 and panelBottomInset = 1000 - 293 = 707.
      // onPointerDragged uses all four as pan limits.
      this.panelWidth = 699;
      this.panelRightInset = this.screenWidthBase - this.panelWidth;
      this.panelHeight = 293;
      this.panelBottomInset = this.screenHeightBase - this.panelHeight;
      this.dragDeltaX = 0;
      this.dragDeltaY = 0;
      this.dragging = false;
      this.mapMoved = false;
      this.cellMoved = false;
      this.maxSlots = 4;
      this.pendingAction = -1;
      this.startId = -1;
      this.checkId = -1;
      this.payMessageWhat = 1000000;
      this.payDoneWhat = 1000001;
      // The handler is built with a reference to this screen. requestPayment and sendPayResult
      // post their messages to it.
      this.handler = new AlertHandler(this);
      this.payType = -1;
      this.payPending = false;
      this.promoTexts = new String[][]{{"正版激活","全球热门经营游戏，爱恨情仇、还有更加华丽的餐厅和多情少女相伴，让你不再寂寞（另赠送10000金币）！"},{"获取金钱","立刻获得10000金币（另赠送9999金币），总19999金币，立刻让你扭亏为盈。"},{"获取聚宝盆","即刻开启聚宝盆，你的运气也立马转好，聚宝盆每10秒送你50金币，还犹豫什么？"},{"超值大礼包","立即获得500人气（另赠送5000金币），超值大礼包，让你的经营更简单！"}};
      this.game = game;
      this.pathFinder = new PathFinder(this);
      this.map = new MapScene(this);
      this.state = 0;
   }

   /**
    * On fire, lifts the decoration at startId so it can be moved. A table with seated guests or
    * dirt is refused with a message, and so is a kitchen or cashier that still holds staff. The
    * old object is removed and replaced by a new Decoration with the same index and decorType,
    * turned to the same direction, at the same tile.
    */
   private void pickUpSelectedDecor() {
      // Runs only on the key that isKindFive() reports. It is reached from update in states 0, 4
      // and 8 when neither the promo animation nor autoMode is active.
      if(GameState.isKindFive()) {
         // startId is -1 when the press hit no decoration, and it can be outside the range after
         // the render list changed, so both cases fall to the message below.
         if(this.startId >= 0 && this.startId < this.map.render.size()) {
            System.out.println("装饰索引号是:" + this.startId);
            Decoration selected = (Decoration)this.map.render.elementAt(this.startId);
            this.startX = selected.tileX;
            this.startY = selected.tileY;
            // Decoration index codes as used throughout this class: -2 table, -3 kitchen, -4
            // cashier, -5 ornament.
            if(selected.index == -2 && selected.deskItems.size() > 0) {
               ScriptUtils.addMessage("请在顾客离开餐桌后进行操作", true);
               this.resetDrag();
               GameState.resetState();
               return;
            }

            // updateTasks sets a table selected when its party has finished eating, so this
            // refuses tables that have not been cleared yet.
            if(selected.index == -2 && selected.isSelected()) {
               ScriptUtils.addMessage("请在服务员清扫餐桌后进行操作", true);
               this.resetDrag();
               GameState.resetState();
               return;
            }

            if(selected.index == -3 && selected.kitchenItems.size() > 0) {
               ScriptUtils.addMessage("请在停业装修时进行厨房更换", true);
               this.resetDrag();
               GameState.resetState();
               return;
            }

            if(selected.index == -4 && selected.cashItems.size() > 0) {
               ScriptUtils.addMessage("请在停业装修时进行收银台更换", true);
               this.resetDrag();
               GameState.resetState();
               return;
            }

            // State 2 is the move mode. update in state 2 puts the item down, rotates it or
            // removes it, depending on pendingAction.
            this.state = 2;
            int category = selected.index;
            int typeId = selected.decorType;
            int direction = selected.direction;
            Log.d("CT","111 size = " + this.map.render.size());
            Log.d("CT","111 size = " + this.map.drawables.size());
            Log.d("CT","111 = " + selected);
            Log.d("CT","111 d = " + this.decorItem);
            // The old object leaves both map lists. A new Decoration of the same index and type is
            // built in its place, so the moved item starts with fresh load() data.
            this.map.removeActor(selected);
            Log.d("CT","222 size = " + this.map.render.size());
            Log.d("CT","222 size = " + this.map.drawables.size());
            Log.d("CT","222 = " + selected);
            Log.d("CT","222 d = " + this.decorItem);
            this.decorItem = new Decoration(category, typeId, this.map);
            Log.d("CT","333 size = " + this.map.render.size());
            Log.d("CT","333 size = " + this.map.drawables.size());
            Log.d("CT","333 = " + this.decorItem);
            this.decorItem.load();
            // Only one rotate() is applied, so the old direction is taken to be one turn away from
            // the one load() sets.
            if(this.decorItem.direction != direction) {
               this.decorItem.rotate();
            }

            this.map.render.add(this.decorItem);
            // rebuildDrawList can reorder render, so startId is searched again below with equals()
            // instead of keeping the old index.
            this.map.rebuildDrawList();
            Log.d("CT","444 size = " + this.map.render.size());
            Log.d("CT","444 size = " + this.map.drawables.size());
            Log.d("CT","444 = " + this.decorItem);
            this.map.drawables.add(this.decorItem);
            Log.d("CT","555 size = " + this.map.render.size());
            Log.d("CT","555 size = " + this.map.drawables.size());
            Log.d("CT","555 = " + this.decorItem);

            for(int i = 0; i < this.map.render.size(); ++i) {
               if(((Decoration)this.map.render.elementAt(i)).equals(this.decorItem)) {
                  this.startId = i;
                  Log.i("CT","startId = " + this.startId);
                  break;
               }
            }

            // The replacement is put back at the tile recorded above. With loaded = 2, drawHud
            // shows the move frame.
            this.decorItem.setPosition(this.startX, this.startY);
            this.decorItem.loaded = 2;
            // A new kitchen or cashier must replace map.kitchen or map.cashier, because
            // orders and staff placement read those fields.
            if(this.decorItem.index == -3) {
               this.map.kitchen = this.decorItem;
               System.out.println("-3 size = " + this.map.kitchen.kitchenItems.size());
            } else if(this.decorItem.index == -4) {
               this.map.cashier = this.decorItem;
               System.out.println("-3 size = " + this.map.cashier.cashItems.size());
            }

            // Blocked cells and the shadow are recomputed for the new object, because the old one
            // was removed from the map.
            this.map.markActorCells();
            this.decorItem.updateShadow();
         } else {
            System.out.println("索引号超出数组大小了－－－－");
         }

         // Clears the key once, so the same press does not pick up the item again on the next
         // tick.
         GameState.resetState();
      }
   }

   /**
    * Rolls a party size from the band table of the current floor and queues a kind-0 Order for it.
    * For example, on floor 3 a roll of 45 falls in 30..59 and gives 3 guests, and on floor 4 a
    * roll of 5 gives 2. Floor 5 with debugDraw allows up to 6. Each guest is built from the
    * minValue of a random GuestTable record. Only one randomly chosen guest is added to the map
    * and becomes pendingItem; the others appear later through the table or cashier orders.
    */
   private void spawnGuests() {
      int count = 2;
      int roll = Utils.nextBounded(100);
      switch(this.map.floorIndex) {
      case 0:
         if(roll < 60) {
            count = 1;
         } else if(roll >= 60 && roll < 90) {
            count = 2;
         } else if(roll >= 90) {
            count = 3;
         } else {
            count = 0;
         }
         break;
      case 1:
         if(roll < 50) {
            count = 1;
         } else if(roll >= 50 && roll < 80) {
            count = 2;
         } else if(roll >= 80) {
            count = 3;
         } else {
            count = 0;
         }
         break;
      case 2:
         if(roll < 30) {
            count = 1;
         } else if(roll >= 30 && roll < 60) {
            count = 2;
         } else if(roll >= 60 && roll < 90) {
            count = 3;
         } else if(roll >= 90) {
            count = 4;
         } else {
            count = 0;
         }
         break;
      case 3:
         if(roll < 10) {
            count = 1;
         } else if(roll >= 10 && roll < 30) {
            count = 2;
         } else if(roll >= 30 && roll < 60) {
            count = 3;
         } else if(roll >= 60 && roll < 80) {
            count = 4;
         } else if(roll >= 80) {
            count = 5;
         } else {
            count = 0;
         }
         break;
      case 4:
         if(roll < 10) {
            count = 2;
         } else if(roll >= 10 && roll < 40) {
            count = 3;
         } else if(roll >= 40 && roll < 70) {
            count = 4;
         } else if(roll >= 70 && roll < 90) {
            count = 5;
         } else if(roll >= 90) {
            count = 6;
         } else {
            count = 0;
         }
         break;
      case 5:
         if(GameState.debugDraw) {
            if(roll < 10) {
               count = 1;
            } else if(roll >= 10 && roll < 20) {
               count = 2;
            } else if(roll >= 20 && roll < 40) {
               count = 3;
            } else if(roll >= 40 && roll < 60) {
               count = 4;
            } else if(roll >= 60 && roll < 80) {
               count = 5;
            } else if(roll >= 80) {
               count = 6;
            } else {
               count = 0;
            }
         } else if(roll < 10) {
            count = 1;
         } else if(roll >= 10 && roll < 30) {
            count = 2;
         } else if(roll >= 30 && roll < 60) {
            count = 3;
         } else if(roll >= 60 && roll < 80) {
            count = 3;
         } else if(roll >= 80) {
            count = 4;
         } else {
            count = 0;
         }
         break;
      default:
         count = 0;
      }

      Vector guests = new Vector();

      for(int i = 0; i < count; ++i) {
         int index = Utils.nextBounded(GuestTable.records.length);
         guests.addElement(new NpcActor(GuestTable.records[index].minValue, (Decoration)null, this.map));
      }

      // The party waits timerSteps[0] * getFramesPerSecond() ticks at the door before updateTasks
      // makes it give up.
      Order order = new Order(guests, timerSteps[0] * GameState.getFramesPerSecond());
      int leader = Utils.nextBounded(order.items.size());
      pendingItem = (NpcActor)order.items.elementAt(leader);
      // The chosen door guest starts in state 0 and is drawn on the map until the party is seated
      // or leaves.
      pendingItem.setState(0);
      this.map.addObject(pendingItem);
      activeTasks.addElement(order);
   }

   /**
    * Advances every order in activeTasks by one tick unless paused. An order's kind picks its
    * handler and step holds progress: 0 counts down or searches for a table or an idle worker, 1
    * waits until that worker's state is back to 0, and 2 means finished. Handlers hand off in the
    * order 0 seat, 1 take order, 2 cook, 3 serve, 4 eat, then 6 pay and 5 clear. New and finished
    * orders are merged only after the pass, so activeTasks does not change while it is iterated.
    */
   private void updateTasks() {
      // Shared counter for the final loop that moves pendingTasks into activeTasks.
      int index = 0;
      if(!this.paused) {
         for(int i = 0; i < activeTasks.size(); ++i) {
            Order task = (Order)activeTasks.elementAt(i);
            // Orders already at step 2 do no work but are still collected into finishedTasks
            // below.
            if(task.step != 2) {
               switch(task.kind) {
               case 0:
                  // waiting guests look for a free, clean table of a fitting size
                  if(task.step == 0) {
                     // Parties of one or two try 2-seat tables, then 4-seat, then 6-seat, one size
                     // per tick. amount moves 0→1→2 only after a scan that finds nothing, and -1
                     // after seating stops it from moving on. Parties of three or four start at 4
                     // seats. Larger parties only take 6-seat tables. The search runs again every
                     // tick until task.index runs out.
                     if(task.items.size() <= 2) {
                        if(task.amount == 0) {
                           for(int j = 0; j < this.map.render.size(); ++j) {
                              Decoration table = (Decoration)this.map.render.elementAt(j);
                              // A table is free when it is a table (-2), has the wanted seat
                              // count, is not waiting to be cleared (isSelected) and has no party
                              // at it.
                              if(table.index == -2 && table.getSectionCount() == 2 && !table.isSelected() && table.deskItems.size() == 0) {
                                 task.owner = table;
                                 // The table keeps a reference to the party's Vector, not a copy.
                                 // Each guest gets the table as sceneA before the order-taking
                                 // order is queued.
                                 task.owner.deskItems = task.items;
                                 for(int k = 0; k < task.items.size(); ++k) {
                                    NpcActor guest = (NpcActor)task.items.elementAt(k);
                                    guest.sceneA = task.owner;
                                    guest.setState(15);
                                 }
                                 // The order-taking order gets its own countdown of timerSteps[1]
                                 // * getFramesPerSecond() ticks, which kind 1 counts down.
                                 Order order = new Order(1, task.owner);
                                 order.index = timerSteps[1] * GameState.getFramesPerSecond();
                                 pendingTasks.addElement(order);
                                 // Seating finishes this order and takes the door guest off the
                                 // map, so update can spawn the next party.
                                 task.step = 2;
                                 this.map.removeObject(pendingItem);
                                 pendingItem = null;
                                 task.amount = -1;
                                 break;
                              }
                           }
                           // This line runs even after seating. amount is -1 then, so it only
                           // moves to the next size after a full scan without a free table.
                           if(task.amount == 0) {
                              task.amount = 1;
                           }
                        } else if(task.amount == 1) {
                           for(int j = 0; j < this.map.render.size(); ++j) {
                              Decoration table = (Decoration)this.map.render.elementAt(j);
                              if(table.index == -2 && table.getSectionCount() == 4 && !table.isSelected() && table.deskItems.size() == 0) {
                                 task.owner = table;
                                 task.owner.deskItems = task.items;
                                 for(int k = 0; k < task.items.size(); ++k) {
                                    NpcActor guest = (NpcActor)task.items.elementAt(k);
                                    guest.sceneA = task.owner;
                                    guest.setState(15);
                                 }
                                 Order order = new Order(1, task.owner);
                                 order.index = timerSteps[1] * GameState.getFramesPerSecond();
                                 pendingTasks.addElement(order);
                                 task.step = 2;
                                 this.map.removeObject(pendingItem);
                                 pendingItem = null;
                                 task.amount = -1;
                                 break;
                              }
                           }
                           if(task.amount == 1) {
                              task.amount = 2;
                           }
                        } else if(task.amount == 2) {
                           for(int j = 0; j < this.map.render.size(); ++j) {
                              Decoration table = (Decoration)this.map.render.elementAt(j);
                              if(table.index == -2 && table.getSectionCount() == 6 && !table.isSelected() && table.deskItems.size() == 0) {
                                 task.owner = table;
                                 task.owner.deskItems = task.items;
                                 for(int k = 0; k < task.items.size(); ++k) {
                                    NpcActor guest = (NpcActor)task.items.elementAt(k);
                                    guest.sceneA = task.owner;
                                    guest.setState(15);
                                 }
                                 Order order = new Order(1, task.owner);
                                 order.index = timerSteps[1] * GameState.getFramesPerSecond();
                                 pendingTasks.addElement(order);
                                 task.step = 2;
                                 this.map.removeObject(pendingItem);
                                 pendingItem = null;
                                 task.amount = -1;
                                 break;
                              }
                           }
                        }
                     } else if(task.items.size() > 2 && task.items.size() <= 4) {
                        if(task.amount == 0) {
                           for(int j = 0; j < this.map.render.size(); ++j) {
                              Decoration table = (Decoration)this.map.render.elementAt(j);
                              if(table.index == -2 && table.getSectionCount() == 4 && !table.isSelected() && table.deskItems.size() == 0) {
                                 task.owner = table;
                                 task.owner.deskItems = task.items;
                                 for(int k = 0; k < task.items.size(); ++k) {
                                    NpcActor guest = (NpcActor)task.items.elementAt(k);
                                    guest.sceneA = task.owner;
                                    guest.setState(15);
                                 }
                                 Order order = new Order(1, task.owner);
                                 order.index = timerSteps[1] * GameState.getFramesPerSecond();
                                 pendingTasks.addElement(order);
                                 task.step = 2;
                                 this.map.removeObject(pendingItem);
                                 pendingItem = null;
                                 task.amount = -1;
                                 break;
                              }
                           }
                           if(task.amount == 0) {
                              task.amount = 1;
                           }
                        } else if(task.amount == 1) {
                           for(int j = 0; j < this.map.render.size(); ++j) {
                              Decoration table = (Decoration)this.map.render.elementAt(j);
                              if(table.index == -2 && table.getSectionCount() == 6 && !table.isSelected() && table.deskItems.size() == 0) {
                                 task.owner = table;
                                 task.owner.deskItems = task.items;
                                 for(int k = 0; k < task.items.size(); ++k) {
                                    NpcActor guest = (NpcActor)task.items.elementAt(k);
                                    guest.sceneA = task.owner;
                                    guest.setState(15);
                                 }
                                 Order order = new Order(1, task.owner);
                                 order.index = timerSteps[1] * GameState.getFramesPerSecond();
                                 pendingTasks.addElement(order);
                                 task.step = 2;
                                 this.map.removeObject(pendingItem);
                                 pendingItem = null;
                                 task.amount = -1;
                                 break;
                              }
                           }
                        }
                     } else if(task.items.size() > 4) {
                        for(int j = 0; j < this.map.render.size(); ++j) {
                           Decoration table = (Decoration)this.map.render.elementAt(j);
                           if(table.index == -2 && table.getSectionCount() == 6 && !table.isSelected() && table.deskItems.size() == 0) {
                              task.owner = table;
                              task.owner.deskItems = task.items;
                              for(int k = 0; k < task.items.size(); ++k) {
                                 NpcActor guest = (NpcActor)task.items.elementAt(k);
                                 guest.sceneA = task.owner;
                                 guest.setState(15);
                              }
                              Order order = new Order(1, task.owner);
                              order.index = timerSteps[1] * GameState.getFramesPerSecond();
                              pendingTasks.addElement(order);
                              task.step = 2;
                              this.map.removeObject(pendingItem);
                              pendingItem = null;
                              break;
                           }
                        }
                     }

                     // The countdown runs in the same tick as the seat search, starting from
                     // timerSteps[0] * getFramesPerSecond() at spawn. When it goes negative the party gives
                     // up, the door guest is removed, and an alert is chosen by party size: kind 3
                     // for 1–2 guests, 4 for 3–4, 5 for exactly five.
                     --task.index;
                     if(task.index < 0) {
                        task.step = 2;
                        if(task.items.size() != 1 && task.items.size() != 2) {
                           if(task.items.size() != 3 && task.items.size() != 4) {
                              if(task.items.size() == 4 || task.items.size() == 5) {
                                 this.addMessage(new AlertPopup(1, 5, ""));
                              }
                           } else {
                              this.addMessage(new AlertPopup(1, 4, ""));
                           }
                        } else {
                           this.addMessage(new AlertPopup(1, 3, ""));
                        }

                        this.map.removeObject(pendingItem);
                        pendingItem = null;
                     }
                  }
                  break;
               case 1:
                  // a waiter takes the order at the table
                  if(task.step == 0) {
                     // The countdown runs before the waiter search, so a party waiting
                     // timerSteps[1] seconds loses one popularity at 0. It leaves one tick later
                     // with its table emptied.
                     --task.index;
                     // timerSteps[1] / 2 is integer 10 before the multiply, so the bubble shows
                     // when exactly 10 * getFramesPerSecond() ticks remain. The equality test can hit
                     // because index starts at a whole multiple and drops by one per tick.
                     if(task.index == timerSteps[1] / 2 * GameState.getFramesPerSecond()) {
                        task.owner.setChildHighlight(true, 2);
                     }

                     if(task.index == 0) {
                        this.showMoraleChange(-1);
                        task.owner.setChildHighlight(false, -1);
                     }

                     if(task.index < 0) {
                        task.step = 2;
                        task.owner.deskItems.removeAllElements();
                        break;
                     }

                     // The first idle waiter (kind 1, state 0) among the placed objects takes the
                     // order. It gets the kitchen as sceneB before the dish is chosen.
                     for(int j = 0; j < this.map.placedObjects.size(); ++j) {
                        NpcActor waiter = (NpcActor)this.map.placedObjects.elementAt(j);
                        if(waiter.kind == 1 && waiter.state == 0) {
                           task.detail = waiter;
                           task.detail.sceneB = this.map.kitchen;
                           MapScene scene = this.map;
                           // available ends as the index of the first dish with level 0. It is 0
                           // when every dish has a level or when the first one has none. For
                           // levels {2, 1, 0, 3} it is 2.
                           int available = 0;

                           while(true) {
                              if(available >= scene.actors.size()) {
                                 available = 0;
                                 break;
                              }

                              if(((Upgrade)scene.actors.elementAt(available)).getLevel() == 0) {
                                 break;
                              }

                              ++available;
                           }

                           Upgrade dish;
                           // With available 0, any dish may be drawn. Otherwise floor 0 draws only
                           // below index available. Floors 1 to 5 draw from available up to the
                           // last index with a chance of 10, 20, 30, 40 or 50 percent, and trial
                           // mode on floor 5 draws from all dishes.
                           if(available == 0) {
                              int pick = Utils.nextBounded(scene.actors.size());
                              dish = (Upgrade)scene.actors.elementAt(pick);
                           } else {
                              int roll = Utils.nextBounded(100);
                              switch(scene.floorIndex) {
                              case 0:
                                 dish = (Upgrade)scene.actors.elementAt(Utils.nextBounded(available));
                                 break;
                              case 1:
                                 if(roll < 90) {
                                    dish = (Upgrade)scene.actors.elementAt(Utils.nextBounded(available));
                                 } else if(roll >= 90) {
                                    dish = (Upgrade)scene.actors.elementAt(Utils.nextRange(available, scene.actors.size() - 1));
                                 } else {
                                    dish = null;
                                 }
                                 break;
                              case 2:
                                 if(roll < 80) {
                                    dish = (Upgrade)scene.actors.elementAt(Utils.nextBounded(available));
                                 } else if(roll >= 80) {
                                    dish = (Upgrade)scene.actors.elementAt(Utils.nextRange(available, scene.actors.size() - 1));
                                 } else {
                                    dish = null;
                                 }
                                 break;
                              case 3:
                                 if(roll < 70) {
                                    dish = (Upgrade)scene.actors.elementAt(Utils.nextBounded(available));
                                 } else if(roll >= 70) {
                                    dish = (Upgrade)scene.actors.elementAt(Utils.nextRange(available, scene.actors.size() - 1));
                                 } else {
                                    dish = null;
                                 }
                                 break;
                              case 4:
                                 if(roll < 60) {
                                    dish = (Upgrade)scene.actors.elementAt(Utils.nextBounded(available));
                                 } else if(roll >= 60) {
                                    dish = (Upgrade)scene.actors.elementAt(Utils.nextRange(available, scene.actors.size() - 1));
                                 } else {
                                    dish = null;
                                 }
                                 break;
                              case 5:
                                 if(GameState.trialMode) {
                                    dish = (Upgrade)scene.actors.elementAt(Utils.nextBounded(scene.actors.size()));
                                 } else if(roll < 50) {
                                    dish = (Upgrade)scene.actors.elementAt(Utils.nextBounded(available));
                                 } else if(roll >= 50) {
                                    dish = (Upgrade)scene.actors.elementAt(Utils.nextRange(available, scene.actors.size() - 1));
                                 } else {
                                    dish = null;
                                 }
                                 break;
                              default:
                                 dish = null;
                              }
                           }

                           task.item = dish;
                           task.detail.dishName = task.item.getName();
                           int spot = Utils.nextBounded(task.owner.pivotPoints.size());
                           // The waiter walks to a random pivot point of the table with moveTo
                           // action 1. Step 1 then waits for it to become idle again.
                           waiter.moveTo(1, (Point)task.owner.pivotPoints.elementAt(spot));
                           task.step = 1;
                           break;
                        }
                     }
                     break;
                  }

                  if(task.step == 1 && task.detail.state == 0) {
                     // An idle waiter standing on its target has arrived. An idle waiter anywhere
                     // else ends the order and empties the table.
                     if(task.detail.tileX == task.detail.target.pointX && task.detail.tileY == task.detail.target.pointY) {
                        // A dish whose level is 0 cannot be cooked. The guests are told with alert
                        // (1,1) naming the dish and popularity drops by one.
                        if(task.item.getLevel() == 0) {
                           this.addMessage(new AlertPopup(1, 1, task.item.getName()));
                           this.showMoraleChange(-1);
                           task.step = 2;
                           task.owner.deskItems.removeAllElements();
                           break;
                        }

                        task.step = 2;
                        // The cooking order carries the table, the dish and the kitchen, which
                        // kind 2 reads as task.target.
                        Order cookOrder = new Order(2, task.owner, task.item, this.map.kitchen);
                        pendingTasks.addElement(cookOrder);
                        break;
                     }

                     task.step = 2;
                     task.owner.deskItems.removeAllElements();
                  }
                  break;
               case 2:
                  // the kitchen cooks if enough ingredients are in stock
                  if(task.step == 0) {
                     // Each ingredient need is multiplied by party size and checked against the
                     // shared stock in GameState.dropCounts. For example, needs {2,1} for 3 guests
                     // require 6 and 3 units. needs must not be longer than slotValues.
                     int[] needs = task.item.getSlotValues();
                     int guestCount = task.owner.deskItems.size();
                     int k = 0;
                     boolean enough;

                     while(true) {
                        if(k >= needs.length) {
                           enough = true;
                           break;
                        }

                        if(needs[k] * guestCount > GameState.dropCounts[k]) {
                           enough = false;
                           break;
                        }

                        ++k;
                     }

                     if(!enough) {
                        this.showMoraleChange(-1);
                        task.step = 2;
                        task.owner.deskItems.removeAllElements();
                        break;
                     }

                     // Stock is only taken when an idle cook is found. Without one, step stays 0
                     // and the stock check above repeats next tick, so stock used meanwhile by
                     // another order can still make this one fail.
                     for(int j = 0; j < task.target.kitchenItems.size(); ++j) {
                        NpcActor cook = (NpcActor)task.target.kitchenItems.elementAt(j);
                        if(cook.state == 0) {
                           for(int m = 0; m < needs.length; ++m) {
                              GameState.dropCounts[m] -= needs[m] * guestCount;
                           }

                           task.detail = cook;
                           // The cook is set to state 12. Step 1 waits until its state returns to
                           // 0 before the dish is served.
                           task.detail.setState(12);
                           Decoration kitchen = task.target;
                           Upgrade dish = task.item;
                           kitchen.mountedItems.removeElement(dish);
                           task.step = 1;
                           break;
                        }
                     }
                     break;
                  }

                  if(task.step == 1 && task.detail.state == 0) {
                     task.step = 2;
                     // The serving order keeps the kitchen as its target, and kind 3 sends a
                     // waiter there first.
                     Order serveOrder = new Order(3, task.owner, task.item, task.target);
                     pendingTasks.addElement(serveOrder);
                  }
                  break;
               case 3:
                  // a waiter brings the dish from the kitchen to the table
                  if(task.step == 0) {
                     for(int j = 0; j < this.map.placedObjects.size(); ++j) {
                        NpcActor waiter = (NpcActor)this.map.placedObjects.elementAt(j);
                        if(waiter.kind == 1 && waiter.state == 0) {
                           task.detail = waiter;
                           // The waiter carries the table as sceneA, the kitchen as sceneB and the
                           // dish, then walks to a random kitchen pivot point with moveTo action
                           // 5.
                           task.detail.sceneA = task.owner;
                           task.detail.sceneB = task.target;
                           task.detail.dish = task.item;
                           int spot = Utils.nextBounded(task.target.pivotPoints.size());
                           waiter.moveTo(5, (Point)task.target.pivotPoints.elementAt(spot));
                           task.step = 1;
                           break;
                        }
                     }
                     break;
                  }

                  if(task.step == 1 && task.detail.state == 0) {
                     task.step = 2;
                     // On delivery the table is marked occupied and no longer selected, and
                     // highlight 1 is shown. The eating order gets timerSteps[2] seconds to eat
                     // and timerSteps[3] seconds to wait for a cashier, both in ticks.
                     task.owner.setOccupied(true);
                     task.owner.setSelected(false);
                     task.owner.setChildHighlight(true, 1);
                     Order eatOrder = new Order(task.owner, task.item);
                     eatOrder.index = timerSteps[2] * GameState.getFramesPerSecond();
                     eatOrder.ticks = timerSteps[3] * GameState.getFramesPerSecond();
                     pendingTasks.addElement(eatOrder);
                  }
                  break;
               case 4:
                  // guests eat, then wait for a free cashier
                  if(task.step == 0) {
                     --task.index;
                     // The eating highlight is turned off when the meal countdown reaches exactly
                     // 0, one tick before the party looks for a cashier.
                     if(task.index == 0) {
                        task.owner.setChildHighlight(false, -1);
                     }

                     if(task.index < 0) {
                        task.owner.setSelected(true);
                        int k = 0;

                        // Looks for an idle clerk every tick once the meal is over. Finding one
                        // queues both the payment and the table-clearing orders and ends this
                        // task. The ticks lines below still run in that same tick.
                        while(k < this.map.cashier.cashItems.size()) {
                           if(((NpcActor)this.map.cashier.cashItems.elementAt(k)).state != 0) {
                              ++k;
                              continue;
                           }

                           Order payOrder = new Order(task.owner.deskItems, task.item, this.map.cashier);
                           pendingTasks.addElement(payOrder);
                           Order cleanOrder = new Order(5, task.owner);
                           pendingTasks.addElement(cleanOrder);
                           task.step = 2;
                           task.owner.deskItems.removeAllElements();
                           break;
                        }

                        // Without a free clerk the second timer of 20 * getFramesPerSecond() ticks runs. It
                        // shows a bubble at the halfway point and takes one morale at zero. Below
                        // zero the party leaves unpaid, but the table is still queued for
                        // clearing.
                        --task.ticks;
                        if(task.ticks == timerSteps[3] / 2 * GameState.getFramesPerSecond()) {
                           task.owner.setChildHighlight(true, 2);
                        }

                        if(task.ticks == 0) {
                           this.showMoraleChange(-1);
                           task.owner.setChildHighlight(false, -1);
                        }

                        if(task.ticks < 0) {
                           task.step = 2;
                           task.owner.deskItems.removeAllElements();
                           Order cleanOrder = new Order(5, task.owner);
                           pendingTasks.addElement(cleanOrder);
                        }
                     }
                  }
                  break;
               case 5:
                  // a waiter clears the table
                  if(task.step == 0) {
                     for(int j = 0; j < this.map.placedObjects.size(); ++j) {
                        NpcActor waiter = (NpcActor)this.map.placedObjects.elementAt(j);
                        if(waiter.kind == 1 && waiter.state == 0) {
                           task.detail = waiter;
                           task.detail.sceneA = task.owner;
                           task.detail.sceneB = this.map.kitchen;
                           // The waiter walks to a random pivot point of the table with moveTo
                           // action 9, holding the table as sceneA and the kitchen as sceneB.
                           int spot = Utils.nextBounded(task.owner.pivotPoints.size());
                           Point point = (Point)task.owner.pivotPoints.elementAt(spot);
                           task.detail.moveTo(9, point);
                           task.step = 1;
                           break;
                        }
                     }
                     break;
                  }

                  if(task.step == 1 && task.detail.state == 0) {
                     task.step = 2;
                  }
                  break;
               case 6:
                  // one guest pays at the cashier
                  if(task.step == 0) {
                     for(int j = 0; j < task.source.cashItems.size(); ++j) {
                        NpcActor clerk = (NpcActor)task.source.cashItems.elementAt(j);
                        if(clerk.state == 0) {
                           task.detail = clerk;
                           task.detail.setState(14);
                           // indexOfChild gives the clerk's slot at the cashier, and that slot
                           // picks the queue point for the paying guest.
                           int slot = task.source.indexOfChild(clerk);
                           // One guest of the party, picked at random, walks to the queue point
                           // that matches the clerk's slot at the cashier. slotPoints needs an
                           // entry for every slot.
                           int pick = Utils.nextBounded(task.items.size());
                           task.preview = (NpcActor)task.items.elementAt(pick);
                           task.preview.setVisible(true);
                           task.preview.sceneC = task.source;
                           task.preview.target = (Point)task.source.slotPoints.elementAt(slot);
                           task.preview.setState(14);
                           this.map.addObject(task.preview);
                           task.step = 1;
                           break;
                        }
                     }
                     break;
                  }

                  if(task.step == 1 && task.detail.state == 0) {
                     // Gold is the dish's getPreviousGain() times the party size, so a dish worth
                     // 30 for 3 guests shows 90. Each paying party also adds one popularity.
                     this.showGoldChange(task.item.getPreviousGain() * task.items.size());
                     this.showMoraleChange(1);
                     task.step = 2;
                     // The paying guest is taken off the map again once the clerk is idle.
                     task.items.removeAllElements();
                     this.map.removeObject(task.preview);
                  }
                  break;
               default:
                  break;
               }
            }

            // Checked after the switch, so an order that finished in this tick is collected in the
            // same pass.
            if(task.step == 2) {
               finishedTasks.addElement(task);
            }
         }

         // Removal uses equals() and stops at the first match, so each finished order removes one
         // entry.
         for(int i = 0; i < finishedTasks.size(); ++i) {
            Order done = (Order)finishedTasks.elementAt(i);

            for(int j = 0; j < activeTasks.size(); ++j) {
               Order active = (Order)activeTasks.elementAt(j);
               if(done.equals(active)) {
                  activeTasks.removeElement(active);
                  break;
               }
            }
         }

         finishedTasks.removeAllElements();

         // Orders queued during the pass join activeTasks only now, which keeps the loop above
         // from running them in the tick they were made.
         for(; index < pendingTasks.size(); ++index) {
            activeTasks.addElement(pendingTasks.elementAt(index));
         }

         pendingTasks.removeAllElements();
      }
   }

   /**
    * Returns the render index of the decoration whose solid part holds the touch point, or -1
    * if none does. The scan goes on after a hit, so where parts overlap the highest index wins.
    * Each partBounds row is {left, top, right, bottom}, measured from the part offset plus
    * mapOffset. The right and bottom edges are exclusive.
    */
   private int hitTestDecoration() {
      Log.e("CT","-----------检测-----------");
      int hit = -1;

      for(int i = 0; i < this.map.render.size(); ++i) {
         Decoration decor = (Decoration)this.map.render.elementAt(i);

         for(int part = 0; part < decor.solidCount; ++part) {
            int left = this.mapOffsetX + decor.getScreenX();
            int top = this.mapOffsetY + decor.getScreenY();
            if(this.touchX >= decor.partBounds[part][0] + left && this.touchX < left + decor.partBounds[part][2] && this.touchY >= decor.partBounds[part][1] + top && this.touchY < top + decor.partBounds[part][3]) {
               hit = i;
               break;
            }
         }
      }

      return hit;
   }

   /**
    * Turns the touch point, taken relative to mapOffset, into an isometric map cell. For an offset
    * of dx 120 and dy 20, isoX = 60 - 20 = 40 and isoY = 60 + 20 = 80, which are then divided by
    * half the tile width and by the tile height. Integer division truncates toward zero, so a
    * point a little left of the map still gives column 0. An in-range cell is stored on both axes.
    * An out-of-range axis is clamped to the nearest edge, and when only one axis is out of range
    * the other keeps its previous value.
    */
   private void clampDragToMap() {
      int dx = this.touchX - this.mapOffsetX;
      int dy = this.touchY - this.mapOffsetY;
      int isoX = dx / 2 - dy;
      int isoY = dx / 2 + dy;
      int cellX = isoX / (MapScene.tileSize / 2);
      int cellY = isoY / MapScene.tileHeight;
      if(cellX >= 0 && cellX <= this.map.mapWidth - 1 && cellY >= 0 && cellY <= this.map.mapHeight - 1) {
         this.dragCellX = cellX;
         this.dragCellY = cellY;
      }

      if(cellX < 0) {
         this.dragCellX = 0;
      } else if(cellX > this.map.mapWidth - 1) {
         this.dragCellX = this.map.mapWidth - 1;
      }

      if(cellY < 0) {
         this.dragCellY = 0;
      } else if(cellY > this.map.mapHeight - 1) {
         this.dragCellY = this.map.mapHeight - 1;
      }
   }

   /**
    * Clears all touch tracking. onPointerDragged reads touchStartX/Y of 0 as "no gesture yet", so
    * a gesture at x or y 0 is always taken as a fresh start. dragCellX/Y are computed again from
    * touch (0,0).
    */
   private void resetDrag() {
      Log.e("CT","-----------resetAndroidDragSth-----------");
      this.touchStartX = 0;
      this.touchStartY = 0;
      this.touchX = 0;
      this.touchY = 0;
      this.dragAccumX = 0;
      this.dragAccumY = 0;
      this.dragging = false;
      this.mapMoved = false;
      this.cellMoved = false;
      this.clampDragToMap();
      this.selectX = 0;
      this.selectY = 0;
      this.checkId = -1;
      this.pendingAction = -1;
   }

   /**
    * Starts the event script for eventId with a two-digit name: 7 loads /rpg/script/Events07 and
    * 12 loads Events12. sceneReady is set before the script is registered.
    */
   public static void startEvent(int eventId) {
      GameState.eventId = eventId;
      GameState.sceneReady = true;
      ScInterpreter.registerScript(ScInterpreter.loadScript("/rpg/script/" + (GameState.eventId < 10?"Events0" + GameState.eventId:"Events" + GameState.eventId), true));
   }

   /**
    * Popups that are not visible when created are not queued. drawScene drops a queued popup once
    * it stops being visible, so only visible ones can be shown.
    */
   private void addPopup(MoneyPopup popup) {
      if(popup.isVisible()) {
         this.pendingPopups.addElement(popup);
      }

   }

   /**
    * Posts the result text to the screen's handler with what 1000001. Android delivers the message
    * on the handler's thread, not on the caller's.
    */
   static void sendPayResult(GameScreen screen, String text) {
      Message message = new Message();
      message.what = 1000001;
      message.obj = text;
      screen.handler.sendMessage(message);
   }

   /**
    * Picks the charge code string by payType and starts the pay call with the current activity.
    * PayResultListener is given this screen for the result.
    */
   static void startPay(GameScreen screen) {
      String code = "";
      switch(screen.payType) {
      case 0:
         code = "EGAME_CODE_1";
         break;
      case 1:
         code = "EGAME_CODE_2";
         break;
      case 2:
         code = "EGAME_CODE_4";
         break;
      case 3:
         code = "EGAME_CODE_3";
         break;
      default:
         break;
      }

      EgamePay.pay(ShanZhaiActivity.getInstance(), code, new PayResultListener(screen));
   }

   /**
    * The text wraps to the width of debtRects[1], and onPointerPressed uses the same rect as the
    * tap area.
    */
   private void drawDebtDialog(Graphics g) {
      // The dialog first fills the whole view black, so nothing of the scene shows behind it.
      g.setColor(0);
      g.fillRect(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
      this.sceneSprite.frameAt(3).draw(g, GameState.centerX, GameState.centerY);
      g.setFont(GameState.defaultFont);
      int centerX = GameState.centerX;
      int left = this.debtRects[1].x + centerX;
      int centerY = GameState.centerY;
      int top = this.debtRects[1].y + centerY;
      int width = this.debtRects[1].width;
      String[] lines = Utils.wrapText(GameState.defaultFont, "是否购买金币，以解负债危机。选择“否”游戏将重新开始。", width);

      for(int i = 0; i < lines.length; ++i) {
         GraphicsUtil.drawBlackText(g, lines[i], left, GameState.lineHeight * i + top, 0);
      }
   }

   /**
    * Draws the map, the head of the alert queue and the HUD, then at most one money popup. The
    * event result box goes on top, and script event areas are drawn when bounds display is on.
    */
   private void drawScene(Graphics g) {
      int index = 0;
      this.map.render(g);
      this.drawMessages(g);
      this.drawHud(g);
      // A popup is taken from the queue in one frame and drawn from the next frame on, until it
      // stops being visible and is removed. One frame passes between two popups.
      if(this.pendingPopups.size() != 0) {
         if(!this.popupActive) {
            this.currentPopup = (MoneyPopup)this.pendingPopups.elementAt(0);
            this.popupActive = true;
         } else if(this.currentPopup != null) {
            if(this.currentPopup.isVisible()) {
               this.currentPopup.draw(g);
            } else {
               this.pendingPopups.removeElement(this.currentPopup);
               this.popupActive = false;
            }
         }
      }

      if(this.cgShowing) {
         GameState.animator.frameAt(4).draw(g, GameState.centerX, GameState.centerY);
         int left = GameState.centerX + GameState.messageRects[0].x;
         int top = GameState.centerY + GameState.messageRects[0].y;
         int width = GameState.messageRects[0].width;
         int height = GameState.messageRects[0].height;
         int lineHeight = GameState.lineHeight;
         // Text is clipped to messageRects[0], and the clip is set back to the full view below so
         // later drawing is not cut.
         g.setClip(left, top, width, height);
         g.setFont(GameState.defaultFont);
         if(this.popupStage == 0) {
            g.setColor(0);

            for(int i = 0; i < this.popupLines.length; ++i) {
               // Lines start 5 pixels in and 10 down, with anchor 20 (TOP | LEFT in MIDP
               // Graphics). The wrap width of messageRects[0].width - 10 in showEventResult leaves
               // the same 5-pixel margin on the right.
               GraphicsUtil.drawOutlinedText(g, this.popupLines[i], left + 5, GameState.lineHeight * i + (top + 10), 20, 0);
            }
         } else if(this.popupStage == 1) {
            int half = GameState.messageRects[0].width >> 1;
            // Anchor 17 is TOP | HCENTER, so both figures are centred in the box.
            GraphicsUtil.drawOutlinedText(g, "金币：" + (this.popupPositive ? this.popupGold : -this.popupGold), left + half, top + 10, 17, 0);
            GraphicsUtil.drawOutlinedText(g, "人气：" + (this.popupPositiveMorale ? this.popupMorale : -this.popupMorale), left + half, top + 10 + lineHeight, 17, 0);
         }

         g.setClip(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
      }

      if(GameConfig.showBounds) {
         for(; index < this.map.scriptEvents.size(); ++index) {
            ScriptEvent event = (ScriptEvent)this.map.scriptEvents.elementAt(index);
            int scrollX = this.map.scrollX;
            int scrollY = this.map.scrollY;
            g.setColor(-16776961);
            g.drawRect(event.area.x - scrollX, event.area.y - scrollY, event.area.width, event.area.height);
         }
      }
   }

   /**
    * The alert queue works like the popup queue: the head is picked in one frame, drawn while
    * visible, then removed, and the next one is picked on the following frame.
    */
   private void drawMessages(Graphics g) {
      if(this.pendingMessages.size() != 0) {
         if(!this.messageActive) {
            this.currentMessage = (AlertPopup)this.pendingMessages.elementAt(0);
            this.messageActive = true;
         } else if(this.currentMessage != null) {
            if(this.currentMessage.isVisible()) {
               this.currentMessage.draw(g);
            } else {
               this.pendingMessages.removeElement(this.currentMessage);
               this.messageActive = false;
            }
         }
      }
   }

   /**
    * gold is drawn as the gold figure. The popularity bar is clipped to barWidth * popularity /
    * popularityGoal, so 200 * 150 / 600 gives 50 pixels. Multiplying first keeps integer precision. With
    * debugDraw the cap is 9999.
    */
   private void drawHud(Graphics g) {
      g.setFont(GameState.defaultFont);
      this.sceneSprite.frameAt(0).draw(g, GameState.centerX, GameState.centerY);
      int goldX = GameState.centerX + this.uiRects[0].x;
      int goldY = GameState.centerY + this.uiRects[0].y;
      String gold = "" + GameState.gold;
      GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, gold, goldX, goldY, true, GameState.viewWidthConst, GameState.viewHeightConst);
      int clockX = GameState.centerX + this.uiRects[1].x;
      int clockY = GameState.centerY + this.uiRects[1].y;
      // Minutes are padded to two digits, so 9 hours 5 minutes shows as 9:05. The hour is not
      // padded.
      String minute = this.gameMinute < 10?"0" + this.gameMinute:"" + this.gameMinute;
      String clock = this.gameHour + ":" + minute;
      GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, clock, clockX, clockY, true, GameState.viewWidthConst, GameState.viewHeightConst);
      int barX = GameState.centerX + this.uiRects[2].x;
      int barY = GameState.centerY + this.uiRects[2].y;
      int barWidth = this.uiRects[2].width;
      int barHeight = this.uiRects[2].height;
      if(GameState.debugDraw) {
         g.setClip(barX, barY, barWidth * GameState.popularity / 9999, barHeight);
      } else {
         g.setClip(barX, barY, barWidth * GameState.popularity / GameState.popularityGoal, barHeight);
      }

      this.sceneSprite.frameAt(7).draw(g, barX, barY);
      g.setClip(0, 0, GameState.viewWidthConst, GameState.viewHeightConst);
      int moraleX = GameState.centerX + this.uiRects[8].x;
      int moraleY = GameState.centerY + this.uiRects[8].y;
      int moraleWidth = this.uiRects[8].width;
      String morale = GameState.debugDraw?GameState.popularity + "/9999":GameState.popularity + "/" + GameState.popularityGoal;
      GraphicsUtil.drawDigitString(g, GameState.blueDigitsImage, 13, morale, moraleWidth + moraleX, moraleY, false, GameState.viewWidthConst, GameState.viewHeightConst);
      if(this.timerRunning) {
         int iconX = GameState.centerX + this.uiRects[3].x;
         int iconY = GameState.centerY + this.uiRects[3].y;
         this.sceneSprite.frameAt(17).draw(g, iconX, iconY);
         int timerX = GameState.centerX + this.uiRects[5].x;
         int timerY = GameState.centerY + this.uiRects[5].y;
         String minutes = this.timerMinutes < 10?"0" + this.timerMinutes:"" + this.timerMinutes;
         String seconds = this.timerSeconds < 10?"0" + this.timerSeconds:"" + this.timerSeconds;
         String timer = minutes + ":" + seconds;
         GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, timer, timerX, timerY, true, GameState.viewWidthConst, GameState.viewHeightConst);
      }

      int levelX = GameState.centerX + this.uiRects[4].x;
      int levelY = GameState.centerY + this.uiRects[4].y;
      // Normal play shows the level frame 22 + floorIndex, so floor 3 uses frame 25. Trial mode
      // and debugDraw show frame 28.
      if(!GameState.trialMode && !GameState.debugDraw) {
         this.sceneSprite.frameAt(this.map.floorIndex + 22).draw(g, levelX, levelY);
      } else {
         this.sceneSprite.frameAt(28).draw(g, levelX, levelY);
      }

      // The bottom panel shows the promo animation while it runs, then the menu frames in
      // autoMode, the move or buy frame while an item is held, or the default frame 8.
      if(this.promoRunning && !this.promoDone) {
         this.uiSprite.draw(g, GameState.centerX, GameState.centerY);
      } else if(this.autoMode) {
         this.sceneSprite.frameAt(8).draw(g, GameState.centerX, GameState.centerY);
         int menuX = GameState.centerX + this.uiRects[17].x;
         int menuY = GameState.centerY + this.uiRects[17].y;
         this.sceneSprite.frameAt(1).draw(g, menuX, menuY);
      } else if(this.decorItem != null) {
         if(this.decorItem.loaded == 0) {
            this.sceneSprite.frameAt(41).draw(g, GameState.centerX, GameState.centerY);
         } else if(this.decorItem.loaded == 2) {
            this.sceneSprite.frameAt(40).draw(g, GameState.centerX, GameState.centerY);
         }
      } else {
         this.sceneSprite.frameAt(8).draw(g, GameState.centerX, GameState.centerY);
      }

   }

   /**
    * The goal is reached when gold reaches GameState.goldGoal and popularity reaches popularityGoal.
    */
   public static boolean isGoalReached() {
      boolean reached;
      if(GameState.gold >= GameState.goldGoal && GameState.popularity >= GameState.popularityGoal) {
         System.out.println("任务达成");
         reached = true;
      } else {
         reached = false;
      }

      return reached;
   }

   /**
    * playing is tested first, so a screen both playing and paused returns to 0.
    */
   private void restoreState() {
      if(this.playing) {
         this.state = 0;
      } else if(this.paused) {
         this.state = 8;
      } else {
         this.state = 4;
      }

   }

   /**
    * Only runs during business. Each hired waiter that is walking in state 1, 3, 5, 7 or 9, with a
    * target and a non-empty path, has that same state requested again. update calls this right
    * after a decoration is put down, when blocked cells may have changed.
    */
   private void resumeWalkers() {
      if(this.playing) {
         for(int i = 0; i < this.map.mapObjects.size(); ++i) {
            NpcActor staff = (NpcActor)this.map.mapObjects.elementAt(i);
            if(staff.kind == 1 && staff.dirty && staff.state != 0 && staff.state != 11 && staff.target != null && staff.path != null && staff.path.size() != 0) {
               switch(staff.state) {
               case 1:
                  staff.requestState(1);
                  break;
               case 3:
                  staff.requestState(3);
                  break;
               case 5:
                  staff.requestState(5);
                  break;
               case 7:
                  staff.requestState(7);
                  break;
               case 9:
                  staff.requestState(9);
                  break;
               default:
                  break;
               }
            }
         }
      }

   }

   /**
    * Six ticks make one game minute, so a day from 10:00 to 22:00 lasts 12 × 60 × 6 = 4320 ticks.
    * At 22 the hour is capped, and each time the minutes reach 60 the clock is set back to 22:00.
    */
   private void tickClock() {
      ++this.frameTick;
      if(this.frameTick >= 6) {
         this.frameTick = 0;
         ++this.gameMinute;
         if(this.gameMinute >= 60) {
            this.gameMinute = 0;
            ++this.gameHour;
            if(this.gameHour >= 22) {
               this.gameHour = 22;
               this.gameMinute = 0;
            }
         }
      }

      // The test holds for all six ticks of minute 21:00, so startSecondTimer can run up to six
      // times.
      if(this.gameHour == 21 && this.gameMinute == 0) {
         GameState.startSecondTimer();
      }

      // closing time: pay wages and show the day's result
      if(this.gameHour >= 22 && activeTasks.size() == 0 && pendingTasks.size() == 0 && finishedTasks.size() == 0) {
         // Closing needs 22:00 or later and all three task queues empty, so parties already inside
         // finish first. wages is rebuilt as the day's wage total: the wage of every hired
         // (dirty) staff member except kind 4.
         GameState.wages = 0;
         // The kitchen and cashier child lists are emptied at closing; placeStaff fills them again
         // from the hired staff.
         this.map.kitchen.kitchenItems.removeAllElements();
         this.map.cashier.cashItems.removeAllElements();

         for(int i = 0; i < this.map.mapObjects.size(); ++i) {
            NpcActor staff = (NpcActor)this.map.mapObjects.elementAt(i);
            if(staff.kind != 4 && staff.dirty) {
               int total = GameState.wages;
               GameState.wages = staff.wage + total;
            }
         }

         this.map.placedObjects.removeAllElements();
         // Wages are added to daySpending and taken from gold, the gold shown in the HUD. A
         // negative balance adds one to debtDays. Once debtDays is above 1, the results
         // screen leads to the debt dialog (state 1).
         GameState.daySpending += GameState.wages;
         if((GameState.gold -= GameState.wages) < 0) {
            ++GameState.debtDays;
         }

         this.introMode = false;
         this.playing = false;
         this.paused = false;
         this.state = 5;
         // resultRects must be set before state 5 paints, since paint reads entries 0–5 and
         // onPointerPressed reads entry 6.
         this.resultRects = this.sceneSprite.frameAt(2).getBoxes();
      }

   }

   /**
    * Handles the menu keys in autoMode. The six menu buttons send 49, 51, 55, 57, 42 and 35, which
    * are the codes of 1, 3, 7, 9, * and #, and the branches here test the same six kinds. Each
    * branch opens its screen with setGameState and records menuAction, unless its lock flag or
    * trial mode refuses with a message.
    */
   private void handleMenuKeys() {
      int index = 0;
      if(GameState.getKindIndex() == 1) {
         if(this.foodShopLocked) {
            ScriptUtils.addMessage("功能暂未开启", true);
            GameState.resetState();
         } else {
            this.menuAction = 0;
            this.game.setGameState(this.game.foodShopScene, false, true, false);
         }
      } else if(GameState.getKindIndex() == 3) {
         if(this.shopLocked) {
            ScriptUtils.addMessage("功能暂未开启", true);
            GameState.resetState();
         } else {
            this.menuAction = 1;
            this.game.setGameState(this.game.shopState, false, true, false);
         }
      } else if(GameState.getKindIndex() == 7) {
         if(this.hireLocked) {
            ScriptUtils.addMessage("功能暂未开启", true);
            GameState.resetState();
         } else {
            this.menuAction = 2;
            this.game.setGameState(this.game.hireScreen, false, true, false);
         }
      } else if(GameState.getKindIndex() == 9) {
         if(this.cookingLocked) {
            ScriptUtils.addMessage("功能暂未开启", true);
            GameState.resetState();
         } else {
            this.menuAction = 3;
            this.game.setGameState(this.game.cookingScreen, false, true, false);
         }
      } else if(GameState.isKindFortyTwo()) {
         if(GameState.trialMode) {
            ScriptUtils.addMessage("功能暂未开启", true);
            GameState.resetState();
         } else {
            this.menuAction = 4;
            this.game.setGameState(this.game.upgradeScene, false, true, false);
         }
      } else if(GameState.isKindThirtyFive()) {
         if(GameState.trialMode) {
            ScriptUtils.addMessage("功能暂未开启", true);
            GameState.resetState();
         } else {
            this.menuAction = 5;
            // # toggles business. From closed (4) it opens once checkMissingEssentials finds nothing
            // missing. From running it closes. From paused (8) it resumes.
            // So it does from a map loaded paused (the intro, a game saved paused) in state 0.
            if(this.state == 4) {
               // Opening needs checkMissingEssentials() to return 0. Otherwise its alerts are
               // queued and the screen stays closed.
               if(this.checkMissingEssentials() != 0) {
                  GameState.resetState();
                  return;
               }

               this.state = 0;
               this.restartGame();
            } else if(this.state != 8 && !this.paused) {
               // Closing mid-day calls release() on every order in all three queues and
               // clearChildren() on every decoration, then empties the queues, the moving actors
               // and the queued alerts and shows alert (1,7).
               this.introMode = false;
               this.playing = false;
               this.paused = true;
               MapScene scene = this.map;
               pendingItem = null;

               for(int i = 0; i < finishedTasks.size(); ++i) {
                  ((Order)finishedTasks.elementAt(i)).release();
               }

               finishedTasks.removeAllElements();

               for(int i = 0; i < pendingTasks.size(); ++i) {
                  ((Order)pendingTasks.elementAt(i)).release();
               }

               pendingTasks.removeAllElements();

               for(int i = 0; i < activeTasks.size(); ++i) {
                  ((Order)activeTasks.elementAt(i)).release();
               }

               activeTasks.removeAllElements();

               for(; index < scene.render.size(); ++index) {
                  ((Decoration)scene.render.elementAt(index)).clearChildren();
               }

               scene.placedObjects.removeAllElements();
               scene.world.pendingMessages.removeAllElements();
               this.state = 8;
               this.addMessage(new AlertPopup(1, 7, ""));
            } else {
               if(this.checkMissingEssentials() != 0) {
                  GameState.resetState();
                  return;
               }

               this.state = 0;
               // Resuming from pause restarts the second timer and calls placeStaff on the map
               // screen without resetting the clock, unlike restartGame.
               GameState.startSecondTimer();
               this.game.mapState.placeStaff();
               this.introMode = false;
               this.playing = true;
               this.paused = false;
               this.addMessage(new AlertPopup(1, 6, ""));
            }

            // The key is cleared after any of the three transitions, so the toggle runs once per
            // press.
            GameState.resetState();
         }
      }

   }

   /**
    * Runs every tick. In trial mode it shows an alert for touchMode 0 or 1 every 5 * getFramesPerSecond()
    * ticks. Every 20 * getFramesPerSecond() ticks it checks three things. Each ingredient below 10 units
    * gets an alert. Any hired "初级" cook or clerk gets one. More than three tables per hired waiter
    * gets one, as with 2 waiters and 7 tables (6 < 7).
    */
   private void checkWarnings() {
      int index = 0;
      ++this.warnTicks;
      if(GameState.trialMode && this.warnTicks % (GameState.getFramesPerSecond() * 5) == 0) {
         if(this.touchMode == 0) {
            this.addMessage(new AlertPopup(3, 0, ""));
         } else if(this.touchMode == 1) {
            this.addMessage(new AlertPopup(3, 1, ""));
         }
      }

      if(this.warnTicks >= GameState.getFramesPerSecond() * 20) {
         this.warnTicks = 0;

         for(int i = 0; i < GameState.dropCounts.length; ++i) {
            if(GameState.dropCounts[i] < 10) {
               this.addMessage(new AlertPopup(2, i, ""));
            }
         }

         for(int i = 0; i < this.map.kitchen.kitchenItems.size(); ++i) {
            NpcActor cook = (NpcActor)this.map.kitchen.kitchenItems.elementAt(i);
            if(cook.dirty && cook.label.equals("初级")) {
               this.addMessage(new AlertPopup(2, 4, ""));
               break;
            }
         }

         for(int i = 0; i < this.map.cashier.cashItems.size(); ++i) {
            NpcActor clerk = (NpcActor)this.map.cashier.cashItems.elementAt(i);
            if(clerk.dirty && clerk.label.equals("初级")) {
               this.addMessage(new AlertPopup(2, 5, ""));
               break;
            }
         }

         int waiters = 0;

         for(int i = 0; i < this.map.mapObjects.size(); ++i) {
            NpcActor staff = (NpcActor)this.map.mapObjects.elementAt(i);
            if(staff.kind == 1 && staff.dirty) {
               ++waiters;
            }
         }

         int tables = 0;

         for(; index < this.map.render.size(); ++index) {
            tables = ((Decoration)this.map.render.elementAt(index)).index == -2 ? tables + 1 : tables;
         }

         if(waiters * 3 < tables) {
            this.addMessage(new AlertPopup(2, 6, ""));
         }
      }

   }

   /**
    * Frees this screen's sprites, the static GameState.animator and every rect table. onEnter
    * loads them again, so paint and update need onEnter to have run since the last call. Update
    * state 1 calls this before going back to the menu.
    */
   @Override
   public final void onExit() {
      this.game.resetCurtain();
      this.map.unload();
      if(this.sceneSprite != null) {
         this.sceneSprite.release();
      }

      this.sceneSprite = null;
      this.uiRects = null;
      if(this.uiSprite != null) {
         this.uiSprite.release();
      }

      this.uiSprite = null;
      if(GameState.animator != null) {
         GameState.animator.release();
      }

      GameState.animator = null;
      if(this.cursorSprite != null) {
         this.cursorSprite.release();
      }

      this.cursorSprite = null;
      this.resultRects = null;
      this.tipRects = null;
      this.goalRects = null;
      this.debtRects = null;
   }

   /**
    * Pans the map or drags the held item while a finger moves. In states 0, 4 and 8 every move
    * pans. In states 2 and 3 a drag that began on the held item moves it cell by cell. Near a
    * screen edge it scrolls the map in 8-pixel steps instead, and a drag that began elsewhere
    * pans. Pans stay within minX/maxX and minY/maxY built from the map scroll, tile offset and
    * panel sizes.
    */
   @Override
   public final void onPointerDragged(final int x, final int y) {
      // The drag is ignored while a script runs, while any listed GameState flag blocks input,
      // while the event box is shown, or when the press already hit a button (dragging).
      if(GameState.scriptsIdle && !GameState.fastMode && !GameState.hasSms && !GameState.inputLocked && !GameState.menuOpen && !GameState.soundOn && !this.cgShowing && !this.dragging) {
         if(this.state != 0 && this.state != 8 && this.state != 4) {
            if(this.state != 2 && this.state != 3) {
               return;
            }

            // A zero start point marks a new gesture. The first move only records it and clears
            // the pan, so the first event pans by nothing.
            if(this.touchStartX == 0) {
               this.touchStartX = x;
               this.dragDeltaX = 0;
            }

            if(this.touchStartY == 0) {
               this.touchStartY = y;
               this.dragDeltaY = 0;
            }

            if(this.decorItem == null) {
               return;
            }

            this.touchX = x;
            this.touchY = y;
            // Pan limits come from the panel sizes. minX = scrollX + tileOffsetX - 699 and maxX =
            // scrollX + tileOffsetX + 701, where 701 is 1400 - 699. The y limits use 293 and 707 the
            // same way.
            int minX = this.map.scrollX + this.map.tileOffsetX - this.panelWidth;
            int maxX = this.map.scrollX + this.map.tileOffsetX + this.panelRightInset;
            int minY = this.map.scrollY + this.map.tileOffsetY - this.panelHeight;
            int maxY = this.map.scrollY + this.map.tileOffsetY + this.panelBottomInset;
            // The item follows the finger only when the gesture began on it (checkId equals
            // startId and is not -1). Any other drag in states 2 and 3 pans the map.
            if(this.checkId != -1 && this.checkId == this.startId) {
               this.clampDragToMap();
               // The inner three fifths of the screen move the item. With a view width of 480 that
               // is x 96..384; outside it the map scrolls.
               if(this.touchX >= GameState.viewWidthConst / 5 && this.touchX <= GameState.viewWidthConst / 5 * 4 && this.touchY >= GameState.viewHeightConst / 5 && this.touchY <= GameState.viewHeightConst / 5 * 4) {
                  // The item jumps only when the touch cell is more than one cell outside its
                  // footprint, so small moves over or beside it leave it in place.
                  if(this.dragCellX < this.decorItem.tileX - 1 || this.dragCellX > this.decorItem.tileX + this.decorItem.scaleX + 1 || this.dragCellY < this.decorItem.tileY - 1 || this.dragCellY > this.decorItem.tileY + this.decorItem.scaleY + 1) {
                     // Placement keeps x in 1..mapWidth-5-scaleX and y in 5..mapHeight-1-scaleY.
                     // For example, mapWidth 36 with scaleX 2 allows x up to 29.
                     if(this.dragCellX <= 0) {
                        this.dragCellX = 1;
                     }

                     if(this.dragCellX > this.map.mapWidth - 5 - this.decorItem.scaleX) {
                        this.dragCellX = this.map.mapWidth - 5 - this.decorItem.scaleX;
                     }

                     if(this.dragCellY < 5) {
                        this.dragCellY = 5;
                     }

                     if(this.dragCellY > this.map.mapHeight - 1 - this.decorItem.scaleY) {
                        this.dragCellY = this.map.mapHeight - 1 - this.decorItem.scaleY;
                     }

                     this.cellMoved = true;
                     this.decorItem.setPosition(this.dragCellX, this.dragCellY);
                     this.map.markActorCells();
                     this.decorItem.updateShadow();
                  }

                  this.selectX = this.dragCellX;
                  this.selectY = this.dragCellY;
               } else {
                  // dragging near a screen edge scrolls the map
                  if(this.touchX < GameState.viewWidthConst / 5) {
                     this.mapMoved = true;
                     // Each event near the left edge adds 8 to dragDeltaX up to the limit -minX,
                     // and the last step lands exactly on it. With minX -300 and dragDeltaX 296,
                     // the gap is 4, so dragDeltaX becomes 300.
                     if(this.dragDeltaX < -minX) {
                        if(8 <= -(this.dragDeltaX + minX)) {
                           this.dragDeltaX += 8;
                        } else if(8 > -(this.dragDeltaX + minX)) {
                           this.dragDeltaX -= this.dragDeltaX + minX;
                        }
                     }

                     this.mapOffsetX = this.map.scrollX + this.dragDeltaX;
                  } else if(this.touchX > GameState.viewWidthConst / 5 * 4) {
                     this.mapMoved = true;
                     // The right edge moves dragDeltaX down by 8 toward viewWidthConst - maxX,
                     // ending exactly on that limit.
                     if(this.dragDeltaX > GameState.viewWidthConst - maxX) {
                        if(-8 >= GameState.viewWidthConst - maxX - this.dragDeltaX) {
                           this.dragDeltaX -= 8;
                        } else if(-8 < GameState.viewWidthConst - maxX - this.dragDeltaX) {
                           this.dragDeltaX += GameState.viewWidthConst - maxX - this.dragDeltaX;
                        }
                     }

                     this.mapOffsetX = this.map.scrollX + this.dragDeltaX;
                  } else if(this.touchY < GameState.viewHeightConst / 5) {
                     this.mapMoved = true;
                     if(this.dragDeltaY < -minY) {
                        if(8 <= -(this.dragDeltaY + minY)) {
                           this.dragDeltaY += 8;
                        } else if(8 > -(this.dragDeltaY + minY)) {
                           this.dragDeltaY -= this.dragDeltaY + minY;
                        }
                     }

                     this.mapOffsetY = this.map.scrollY + this.dragDeltaY;
                  } else if(this.touchY > GameState.viewHeightConst / 5 * 4) {
                     this.mapMoved = true;
                     if(this.dragDeltaY > GameState.viewHeightConst - maxY) {
                        if(-8 >= GameState.viewHeightConst - maxY - this.dragDeltaY) {
                           this.dragDeltaY -= 8;
                        } else if(-8 < GameState.viewHeightConst - maxY - this.dragDeltaY) {
                           this.dragDeltaY += GameState.viewHeightConst - maxY - this.dragDeltaY;
                        }
                     }

                     this.mapOffsetY = this.map.scrollY + this.dragDeltaY;
                  }

                  if(this.dragCellX < this.decorItem.tileX - 1 || this.dragCellX > this.decorItem.tileX + this.decorItem.scaleX + 1 || this.dragCellY < this.decorItem.tileY - 1 || this.dragCellY > this.decorItem.tileY + this.decorItem.scaleY + 1) {
                     if(this.dragCellX <= 0) {
                        this.dragCellX = 1;
                     }

                     if(this.dragCellX > this.map.mapWidth - 5 - this.decorItem.scaleX) {
                        this.dragCellX = this.map.mapWidth - 5 - this.decorItem.scaleX;
                     }

                     if(this.dragCellY < 5) {
                        this.dragCellY = 5;
                     }

                     if(this.dragCellY > this.map.mapHeight - 1 - this.decorItem.scaleY) {
                        this.dragCellY = this.map.mapHeight - 1 - this.decorItem.scaleY;
                     }

                     this.cellMoved = true;
                     this.decorItem.setPosition(this.dragCellX, this.dragCellY);
                     this.map.markActorCells();
                     this.decorItem.updateShadow();
                  }

                  this.selectX = this.dragCellX;
                  this.selectY = this.dragCellY;
               }
            } else {
               // A step of 4 pixels or less pans nothing but still moves touchStartX below, so it
               // is not added to a later step.
               int moveX = this.touchX - this.touchStartX;
               if(moveX < 0) {
                  this.dragAccumX += moveX;
                  if(moveX < -4) {
                     this.mapMoved = true;
                     // A leftward pan stops at viewWidthConst - maxX. With a width of 480 and maxX
                     // 900 the limit is -420, so dragDeltaX -400 moved by -30 ends at -420.
                     if(this.dragDeltaX > GameState.viewWidthConst - maxX) {
                        if(this.dragAccumX >= GameState.viewWidthConst - maxX - this.dragDeltaX) {
                           this.dragDeltaX += this.dragAccumX;
                        } else if(this.dragAccumX < GameState.viewWidthConst - maxX - this.dragDeltaX) {
                           this.dragDeltaX += GameState.viewWidthConst - maxX - this.dragDeltaX;
                        }
                     }

                     Log.e("CT","------------------  地图左 tmpx = " + moveX);
                     this.mapOffsetX = this.map.scrollX + this.dragDeltaX;
                  }
               } else if(moveX > 0) {
                  this.dragAccumX += moveX;
                  if(moveX > 4) {
                     this.mapMoved = true;
                     // A rightward pan stops at -minX in the same way, taking the full step when
                     // it fits and the remaining gap when it does not.
                     if(this.dragDeltaX < -minX) {
                        if(this.dragAccumX <= -(this.dragDeltaX + minX)) {
                           this.dragDeltaX += this.dragAccumX;
                        } else if(this.dragAccumX > -(this.dragDeltaX + minX)) {
                           this.dragDeltaX -= this.dragDeltaX + minX;
                        }
                     }

                     Log.e("CT","------------------  地图右 tmpx = " + moveX);
                     this.mapOffsetX = this.map.scrollX + this.dragDeltaX;
                  }
               }

               int moveY = this.touchY - this.touchStartY;
               if(moveY < 0) {
                  this.dragAccumY += moveY;
                  if(moveY < -4) {
                     this.mapMoved = true;
                     if(this.dragDeltaY > GameState.viewHeightConst - maxY) {
                        if(this.dragAccumY >= GameState.viewHeightConst - maxY - this.dragDeltaY) {
                           this.dragDeltaY += this.dragAccumY;
                        } else if(this.dragAccumY < GameState.viewHeightConst - maxY - this.dragDeltaY) {
                           this.dragDeltaY += GameState.viewHeightConst - maxY - this.dragDeltaY;
                        }
                     }

                     Log.e("CT","------------------  地图上 tmpy = " + moveY);
                     this.mapOffsetY = this.map.scrollY + this.dragDeltaY;
                  }
               } else if(moveY > 0) {
                  this.dragAccumY += moveY;
                  if(moveY > 4) {
                     this.mapMoved = true;
                     if(this.dragDeltaY < -minY) {
                        if(this.dragAccumY <= -(this.dragDeltaY + minY)) {
                           this.dragDeltaY += this.dragAccumY;
                        } else if(this.dragAccumY > -(this.dragDeltaY + minY)) {
                           this.dragDeltaY -= minY + this.dragDeltaY;
                        }
                     }

                     Log.e("CT","------------------  地图下 tmpy = " + moveY);
                     this.mapOffsetY = this.map.scrollY + this.dragDeltaY;
                  }
               }

               // The next event is measured from here, which makes each pan relative to the last
               // event rather than to the press.
               this.touchStartX = this.touchX;
               this.touchStartY = this.touchY;
            }
         } else {
            // Panning in states 0, 4 and 8 waits for the promo animation to finish.
            if(this.promoRunning && !this.promoDone) {
               return;
            }

            if(this.touchStartX == 0) {
               this.touchStartX = x;
               this.dragDeltaX = 0;
            }

            if(this.touchStartY == 0) {
               this.touchStartY = y;
               this.dragDeltaY = 0;
            }

            this.touchX = x;
            this.touchY = y;
            int minX = this.map.scrollX + this.map.tileOffsetX - this.panelWidth;
            int maxX = this.map.scrollX + this.map.tileOffsetX + this.panelRightInset;
            int minY = this.map.scrollY + this.map.tileOffsetY - this.panelHeight;
            int maxY = this.map.scrollY + this.map.tileOffsetY + this.panelBottomInset;
            int moveX = this.touchX - this.touchStartX;
            if(moveX < 0) {
               this.dragAccumX += moveX;
               if(moveX < -4) {
                  this.mapMoved = true;
                  if(this.dragDeltaX > GameState.viewWidthConst - maxX) {
                     if(this.dragAccumX >= GameState.viewWidthConst - maxX - this.dragDeltaX) {
                        this.dragDeltaX += this.dragAccumX;
                     } else if(this.dragAccumX < GameState.viewWidthConst - maxX - this.dragDeltaX) {
                        this.dragDeltaX += GameState.viewWidthConst - maxX - this.dragDeltaX;
                     }
                  }

                  this.mapOffsetX = this.map.scrollX + this.dragDeltaX;
               }
            } else if(moveX > 0) {
               this.dragAccumX += moveX;
               if(moveX > 4) {
                  this.mapMoved = true;
                  if(this.dragDeltaX < -minX) {
                     if(this.dragAccumX <= -(this.dragDeltaX + minX)) {
                        this.dragDeltaX += this.dragAccumX;
                     } else if(this.dragAccumX > -(this.dragDeltaX + minX)) {
                        this.dragDeltaX -= this.dragDeltaX + minX;
                     }
                  }

                  this.mapOffsetX = this.map.scrollX + this.dragDeltaX;
               }
            }

            int moveY = this.touchY - this.touchStartY;
            if(moveY < 0) {
               this.dragAccumY += moveY;
               if(moveY < -4) {
                  this.mapMoved = true;
                  if(this.dragDeltaY > GameState.viewHeightConst - maxY) {
                     if(this.dragAccumY >= GameState.viewHeightConst - maxY - this.dragDeltaY) {
                        this.dragDeltaY += this.dragAccumY;
                     } else if(this.dragAccumY < GameState.viewHeightConst - maxY - this.dragDeltaY) {
                        this.dragDeltaY += GameState.viewHeightConst - maxY - this.dragDeltaY;
                     }
                  }

                  this.mapOffsetY = this.map.scrollY + this.dragDeltaY;
               }
            } else if(moveY > 0) {
               this.dragAccumY += moveY;
               if(moveY > 4) {
                  this.mapMoved = true;
                  if(this.dragDeltaY < -minY) {
                     if(this.dragAccumY <= -(this.dragDeltaY + minY)) {
                        this.dragDeltaY += this.dragAccumY;
                     } else if(this.dragAccumY > -(this.dragDeltaY + minY)) {
                        this.dragDeltaY -= this.dragDeltaY + minY;
                     }
                  }

                  this.mapOffsetY = this.map.scrollY + this.dragDeltaY;
               }
            }

            this.touchStartX = this.touchX;
            this.touchStartY = this.touchY;
         }

         // Both accumulators hold one event only, so they are cleared after every handled event.
         this.dragAccumX = 0;
         this.dragAccumY = 0;
      }
   }

   /**
    * Queued alerts are shown one at a time by drawMessages in the order added.
    */
   public final void addMessage(AlertPopup msg) {
      this.pendingMessages.addElement(msg);
   }

   /**
    * Only the map is written and read here. The clock, state and task queues are not part of this
    * record.
    */
   @Override
   public final void write(RecordStoreWriter out) {
      this.map.write(out);
   }

   @Override
   public final void read(DataInputStream in) throws IOException {
      this.map.read(in);
   }

   @Override
   public final void paint(Graphics g) {
      switch(this.state) {
      case 0:
         this.drawScene(g);
         break;
      case 1:
         this.drawScene(g);
         this.drawDebtDialog(g);
         break;
      case 2:
         this.drawScene(g);
         break;
      case 3:
         this.drawScene(g);
         break;
      case 4:
         this.map.render(g);
         this.drawMessages(g);
         this.drawHud(g);
         break;
      // The results panel shows popularity, wages, food spending, total spending and income from
      // resultRects 0–4 over the running scene.
      case 5: {
         this.drawScene(g);
         this.sceneSprite.frameAt(2).draw(g, GameState.centerX, GameState.centerY);
         int left = GameState.centerX + this.resultRects[0].x;
         int top = GameState.centerY + this.resultRects[0].y;
         String text = "" + GameState.popularity;
         GraphicsUtil.drawDigitString(g, GameState.blueDigitsImage, 13, text, left, top, true, GameState.viewWidthConst, GameState.viewHeightConst);
         left = GameState.centerX + this.resultRects[1].x;
         top = GameState.centerY + this.resultRects[1].y;
         text = "" + GameState.wages;
         GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, text, left, top, true, GameState.viewWidthConst, GameState.viewHeightConst);
         left = GameState.centerX + this.resultRects[2].x;
         top = GameState.centerY + this.resultRects[2].y;
         text = "" + GameState.foodSpending;
         GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, text, left, top, true, GameState.viewWidthConst, GameState.viewHeightConst);
         left = GameState.centerX + this.resultRects[3].x;
         top = GameState.centerY + this.resultRects[3].y;
         text = "" + GameState.daySpending;
         GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, text, left, top, true, GameState.viewWidthConst, GameState.viewHeightConst);
         left = GameState.centerX + this.resultRects[4].x;
         top = GameState.centerY + this.resultRects[4].y;
         text = "" + GameState.dayIncome;
         GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, text, left, top, true, GameState.viewWidthConst, GameState.viewHeightConst);
         left = GameState.centerX + this.resultRects[5].x;
         top = GameState.centerY + this.resultRects[5].y;
         // The last figure is dayIncome minus daySpending.
         text = "" + (GameState.dayIncome - GameState.daySpending);
         GraphicsUtil.drawDigitString(g, GameState.goldDigitImage, 14, text, left, top, true, GameState.viewWidthConst, GameState.viewHeightConst);
         break;
      }
      case 6:
         this.drawScene(g);
         this.sceneSprite.frameAt(6).draw(g, GameState.centerX, GameState.centerY);
         break;
      case 7: {
         this.drawScene(g);
         this.sceneSprite.frameAt(4).draw(g, GameState.centerX, GameState.centerY);
         g.setFont(GameState.defaultFont);
         int left = GameState.centerX + this.goalRects[0].x;
         int top = GameState.centerY + this.goalRects[0].y;
         GraphicsUtil.drawOutlinedText(g, "任务目标达成", (this.goalRects[0].width >> 1) + left, top + (this.goalRects[0].height >> 1), 17, 0);
         break;
      }
      case 8:
         this.map.render(g);
         this.drawMessages(g);
         this.drawHud(g);
         break;
      case 100:
         this.drawScene(g);
         this.skipSprite.draw(g, GameState.centerX, GameState.centerY);
         // Anchor 40 is BOTTOM | RIGHT, so the label sits 5 pixels inside the corner.
         // onPointerPressed takes the 50×50 corner square as its tap area.
         GraphicsUtil.drawOutlinedText(g, "跳过", GameState.viewWidthConst - 5, GameState.viewHeightConst - 5, 40, 16711680);
         break;
      case 111:
         this.drawScene(g);
         this.previewSprite.frameAt(6).draw(g, GameState.viewWidthConst / 2, GameState.viewHeightConst / 2);
         break;
      default:
         break;
      }

   }

   public final void setInputEnabled(boolean enabled) {
      this.inputEnabled = enabled;
   }

   /**
    * Loads the sprites that onExit freed, each only if it is missing. A new uiSprite also resets
    * the promo flags, so an animation cut short does not keep blocking input.
    */
   @Override
   public final void onEnter() {
      if(this.sceneSprite == null) {
         this.sceneSprite = new Animator("/rpg/sprite/U01");
         // uiRects and tipRects come from the same sprite, so they are reloaded whenever
         // sceneSprite is.
         this.uiRects = this.sceneSprite.frameAt(0).getBoxes();
         this.tipRects = this.sceneSprite.frameAt(6).getBoxes();
      }

      if(this.uiSprite == null) {
         this.uiSprite = new Animator("/rpg/sprite/U01");
         this.promoDone = false;
         this.promoRunning = false;
      }

      if(GameState.animator == null) {
         GameState.animator = new Animator("/rpg/sprite/U01");
      }

      if(this.cursorSprite == null) {
         this.cursorSprite = new Animator("/rpg/sprite/DecorationCursor");
      }

      MapScene scene = this.map;
      // A map marked cleared is marked usable again here.
      if(scene.cleared) {
         if(GameConfig.debugLog) {
            System.out.println("=================map reload=================");
         }

         scene.cleared = false;
      }

   }

   /**
    * Splits seconds into minutes and seconds, so 135 gives 2:15 and 45 gives 0:45. countdownTick
    * restarts, so the first second lasts a full 6 ticks.
    */
   public final void startCountdown(int seconds) {
      this.timerRunning = true;
      int minutes;
      if(seconds >= 60) {
         minutes = seconds / 60;
         seconds %= 60;
      } else {
         minutes = 0;
      }

      this.countdownTick = 0;
      this.timerMinutes = minutes;
      this.timerSeconds = seconds;
   }

   /**
    * Starts a gesture or handles a tap on the dialog shown by state. Dialog states only test their
    * buttons and send keys. States 2 and 3 start a drag and test the rotate and remove buttons.
    * States 0, 4 and 8 start a pan, test the HUD buttons, and record the pressed decoration in
    * both checkId and startId so onPointerReleased can compare them.
    */
   @Override
   public final void onPointerPressed(int x, int y) {
      if(this.state != 0 && this.state != 8 && this.state != 4) {
         if(this.state == 1) {
            // Rect 1 holds the dialog text and its button; a tap there sends -7.
            if(Utils.isInRect(x, y, GameState.centerX + this.debtRects[1].x, GameState.centerY + this.debtRects[1].y, this.debtRects[1].width, this.debtRects[1].height)) {
               this.game.onKeyPressed(-7);
            } else if(Utils.isInRect(x, y, GameState.centerX + this.debtRects[0].x, GameState.centerY + this.debtRects[0].y, this.debtRects[0].width, this.debtRects[0].height)) {
               // Rect 0 is 是: it buys gold, as the left soft key does.
               this.game.onKeyPressed(-6);
            }
         } else if(this.state == 2) {
            this.touchStartX = x;
            this.touchStartY = y;
            this.touchX = x;
            this.touchY = y;
            this.dragAccumX = 0;
            this.dragAccumY = 0;
            this.dragging = false;
            this.mapMoved = false;
            this.cellMoved = false;
            this.clampDragToMap();
            this.pendingAction = -1;
            if(this.decorItem != null) {
               this.checkId = this.hitTestDecoration();
               Log.d("CT","DECORATE Pressed checkId = " + this.checkId);
               Log.d("CT","DECORATE Pressed startId = " + this.startId);
               // A press on the held item starts an item drag from the tile it was picked up from.
               if(this.checkId != -1 && this.checkId == this.startId) {
                  this.selectX = this.startX;
                  this.selectY = this.startY;
               }

               // Buttons count only when the press is not on the held item. They send -5 and set
               // dragging with pendingAction 0 for rotate or 1 for remove, which update acts on.
               if(this.checkId != this.startId) {
                  if(Utils.isInRect(x, y, GameState.centerX + this.uiRects[18].x, GameState.centerY + this.uiRects[18].y, this.uiRects[18].width, this.uiRects[18].height)) {
                     Log.d("CT","DECORATE Pressed 旋转");
                     this.game.onKeyPressed(-5);
                     this.dragging = true;
                     this.pendingAction = 0;
                  } else if(Utils.isInRect(x, y, GameState.centerX + this.uiRects[19].x, GameState.centerY + this.uiRects[19].y, this.uiRects[19].width, this.uiRects[19].height)) {
                     Log.d("CT","DECORATE Pressed 拆除");
                     this.game.onKeyPressed(-5);
                     this.dragging = true;
                     this.pendingAction = 1;
                  }
               }
            }
         } else if(this.state == 3) {
            this.touchStartX = x;
            this.touchStartY = y;
            this.touchX = x;
            this.touchY = y;
            this.dragAccumX = 0;
            this.dragAccumY = 0;
            this.dragging = false;
            this.mapMoved = false;
            this.cellMoved = false;
            this.clampDragToMap();
            this.pendingAction = -1;
            if(this.decorItem != null) {
               this.checkId = this.hitTestDecoration();
               Log.d("CT","BUY Pressed checkId = " + this.checkId);
               Log.d("CT","BUY Pressed startId = " + this.startId);
               if(this.checkId != -1 && this.checkId == this.startId) {
                  this.selectX = this.startX;
                  this.selectY = this.startY;
               }

               if(this.checkId != this.startId) {
                  if(Utils.isInRect(x, y, GameState.centerX + this.uiRects[18].x, GameState.centerY + this.uiRects[18].y, this.uiRects[18].width, this.uiRects[18].height)) {
                     Log.d("CT","BUY Pressed 旋转");
                     this.game.onKeyPressed(-5);
                     this.dragging = true;
                     this.pendingAction = 0;
                  } else if(Utils.isInRect(x, y, GameState.centerX + this.uiRects[19].x, GameState.centerY + this.uiRects[19].y, this.uiRects[19].width, this.uiRects[19].height)) {
                     Log.d("CT","BUY Pressed 取消");
                     this.game.onKeyPressed(-5);
                     this.dragging = true;
                     this.pendingAction = 1;
                  }
               }
            }
         } else if(this.state == 5) {
            if(Utils.isInRect(x, y, GameState.centerX + this.resultRects[6].x, GameState.centerY + this.resultRects[6].y, this.resultRects[6].width, this.resultRects[6].height)) {
               this.game.onKeyPressed(-6);
            }
         } else if(this.state == 6) {
            if(Utils.isInRect(x, y, GameState.centerX + this.tipRects[0].x, GameState.centerY + this.tipRects[0].y, this.tipRects[0].width, this.tipRects[0].height)) {
               this.menuChoice = 0;
               this.game.onKeyPressed(-6);
            } else if(Utils.isInRect(x, y, GameState.centerX + this.tipRects[1].x, GameState.centerY + this.tipRects[1].y, this.tipRects[1].width, this.tipRects[1].height)) {
               this.menuChoice = 1;
               this.game.onKeyPressed(-6);
            } else if(Utils.isInRect(x, y, GameState.centerX + this.tipRects[2].x, GameState.centerY + this.tipRects[2].y, this.tipRects[2].width, this.tipRects[2].height)) {
               this.menuChoice = 2;
               this.game.onKeyPressed(-6);
            }
         } else if(this.state == 7) {
            if(Utils.isInRect(x, y, GameState.centerX + this.goalRects[1].x, GameState.centerY + this.goalRects[1].y, this.goalRects[1].width, this.goalRects[1].height)) {
               this.game.onKeyPressed(-6);
            }
         } else if(this.state == 100 && Utils.isInRect(x, y, GameState.viewWidthConst - 50, GameState.viewHeightConst - 50, 50, 50)) {
            this.game.onKeyPressed(-7);
         }
      } else if(this.state == 0 && this.cgShowing) {
         if(Utils.isInRect(x, y, 0, 0, GameState.viewWidthConst, GameState.viewHeightConst)) {
            this.game.onKeyPressed(-6);
         }
      } else {
         this.touchStartX = x;
         this.touchStartY = y;
         this.touchX = x;
         this.touchY = y;
         this.dragAccumX = 0;
         this.dragAccumY = 0;
         this.dragging = false;
         this.mapMoved = false;
         this.cellMoved = false;
         this.clampDragToMap();
         this.pendingAction = -1;
         // Button 16 sends -6 and button 7 sends -7. Button 15 opens the purchase preview, loading
         // its sprite and boxes only the first time. All three set dragging, so the release does
         // nothing more.
         if(Utils.isInRect(x, y, GameState.centerX + this.uiRects[16].x, GameState.centerY + this.uiRects[16].y, this.uiRects[16].width, this.uiRects[16].height)) {
            this.game.onKeyPressed(-6);
            this.dragging = true;
         } else if(Utils.isInRect(x, y, GameState.centerX + this.uiRects[7].x, GameState.centerY + this.uiRects[7].y, this.uiRects[7].width, this.uiRects[7].height)) {
            this.game.onKeyPressed(-7);
            this.dragging = true;
         } else if(Utils.isInRect(x, y, GameState.centerX + this.uiRects[15].x, GameState.centerY + this.uiRects[15].y, this.uiRects[15].width, this.uiRects[15].height)) {
            showingPreview = true;
            this.state = 111;
            if(this.previewSprite == null) {
               this.previewSprite = new Animator("/rpg/sprite/U06");
               this.previewBoxes = this.previewSprite.frameAt(6).getBoxes();
            }

            this.dragging = true;
         } else if(!this.promoRunning || this.promoDone) {
            this.checkId = this.hitTestDecoration();
            this.startId = this.checkId;
            Log.d("CT","Pressed checkId = " + this.checkId);
            Log.d("CT","Pressed startId = " + this.startId);
            // In autoMode the press either hits one of the six menu buttons or does nothing more.
            // startId is still set above, so a later release can match it.
            if(this.autoMode) {
               for(int i = 0; i < 6; ++i) {
                  if(Utils.isInRect(x, y, GameState.centerX + this.uiRects[i + 9].x, GameState.centerY + this.uiRects[i + 9].y, this.uiRects[i + 9].width, this.uiRects[i + 9].height)) {
                     switch(i) {
                     case 0:
                        this.game.onKeyPressed(49);
                        break;
                     case 1:
                        this.game.onKeyPressed(51);
                        break;
                     case 2:
                        this.game.onKeyPressed(55);
                        break;
                     case 3:
                        this.game.onKeyPressed(57);
                        break;
                     case 4:
                        this.game.onKeyPressed(42);
                        break;
                     case 5:
                        this.game.onKeyPressed(35);
                        break;
                     default:
                        break;
                     }

                     this.dragging = true;
                     return;
                  }
               }

               return;
            }
         }
      }

   }

   public final void setSoundOn(boolean enabled) {
      this.soundOn = enabled;
   }

   /**
    * Advances the screen by one tick according to state. State 0 handles business: events, the
    * goal, the event result box, actor updates, keys, the clock, the countdown, warnings, spawning
    * and orders. States 2 and 3 finish moving or buying an item. States 4 and 8 handle keys while
    * closed or paused. The other states move dialogs and the cutscene on when their key arrives.
    */
   @Override
   public final void update() {
      int spawnLevel = 0;
      switch(this.state) {
      case 0:
         // State 0 does nothing while a script is running.
         if(GameState.scriptsIdle) {
            for(int i = 0; i < this.map.scriptEvents.size(); ++i) {
               ScriptEvent event = (ScriptEvent)this.map.scriptEvents.elementAt(i);
               // Events only fire outside the intro, and the first one that fires ends the scan
               // for this tick.
               if(!this.introMode && event.fire(this)) {
                  break;
               }
            }

            // At level index 0 outside trial mode, updateAllPlaced() runs script S12 and
            // updateSpecialDone() runs S13. Either one ends this tick.
            if(!GameState.trialMode && this.map.floorIndex == 0) {
               if(this.map.updateAllPlaced()) {
                  ScInterpreter.registerScript(ScInterpreter.loadScript("/rpg/script/S12", true));
                  break;
               }

               if(this.map.updateSpecialDone()) {
                  ScInterpreter.registerScript(ScInterpreter.loadScript("/rpg/script/S13", true));
                  break;
               }
            }

            // Read as (!floorOptions[floorIndex] && !debugDraw) || !introMode. Outside the intro
            // the branch always runs. In the intro it runs only when the level's floorOption is
            // false and debugDraw is off; otherwise control passes to guideScene.
            if(!this.map.floorOptions[this.map.floorIndex] && !GameState.debugDraw || !this.introMode) {
               // The goal is checked before anything else runs, and not while an event result box
               // is open.
               if(!this.cgShowing && this.goalReady && isGoalReached()) {
                  this.goalRects = this.sceneSprite.frameAt(4).getBoxes();
                  this.state = 7;
                  break;
               }

               // The event result box moves on with OK or after 3 * getFramesPerSecond() ticks: stage 0
               // shows the text, stage 1 shows gold and morale, then it closes.
               if(this.cgShowing) {
                  ++this.popupTicks;
                  // Without the key, the box waits 3 * getFramesPerSecond() ticks per stage.
                  // Nothing else in state 0 runs while it is shown.
                  if(!GameState.isKindFiveOrSix() && this.popupTicks < GameState.getFramesPerSecond() * 3) {
                     break;
                  }

                  if(this.popupStage == 0) {
                     this.popupStage = 1;
                     this.popupTicks = 0;
                  } else if(this.popupStage == 1) {
                     this.cgShowing = false;
                     this.popupTicks = 0;
                  }

                  GameState.resetState();
                  break;
               }

               // While map.ready is false, placed actors and the guests, cooks and clerks held by
               // tables, kitchens and cashiers are updated here. Ornaments (-5) only update their
               // gain text.
               if(!this.map.ready) {
                  for(int i = 0; i < this.map.placedObjects.size(); ++i) {
                     ((NpcActor)this.map.placedObjects.elementAt(i)).update();
                  }

                  for(int i = 0; i < this.map.render.size(); ++i) {
                     Decoration decor = (Decoration)this.map.render.elementAt(i);
                     if(decor.index == -5) {
                        decor.updateGainText();
                     }

                     if(decor.index == -2) {
                        for(int j = 0; j < decor.deskItems.size(); ++j) {
                           ((NpcActor)decor.deskItems.elementAt(j)).update();
                        }
                     } else if(decor.index == -3) {
                        for(int j = 0; j < decor.kitchenItems.size(); ++j) {
                           ((NpcActor)decor.kitchenItems.elementAt(j)).update();
                        }
                     } else if(decor.index == -4) {
                        for(int j = 0; j < decor.cashItems.size(); ++j) {
                           ((NpcActor)decor.cashItems.elementAt(j)).update();
                        }
                     }
                  }
               }

               // Gold reaching 40000 and 60000 each runs its event script once, guarded by
               // toggles[0] and toggles[1]. Otherwise isSecondTimerDone may start an event picked
               // by nextBounded(26).
               if(!GameState.trialMode) {
                  if(!GameState.toggles[0] && GameState.gold >= 40000) {
                     GameState.toggles[0] = true;
                     GameState.eventId = 30;
                     GameState.sceneReady = true;
                     ScInterpreter.registerScript(ScInterpreter.loadScript("/rpg/script/Events30", true));
                  } else if(!GameState.toggles[1] && GameState.gold >= 60000) {
                     GameState.toggles[1] = true;
                     GameState.eventId = 31;
                     GameState.sceneReady = true;
                     ScInterpreter.registerScript(ScInterpreter.loadScript("/rpg/script/Events31", true));
                  } else if(GameState.isSecondTimerDone()) {
                     GameState.eventId = Utils.nextBounded(26);
                     GameState.sceneReady = true;
                     ScInterpreter.registerScript(ScInterpreter.loadScript("/rpg/script/" + (GameState.eventId < 10?"Events0" + GameState.eventId:"Events" + GameState.eventId), true));
                     GameState.startSecondTimer();
                  }
               }

               // The key reported in state 0 can open the archive, toggle autoMode (unless the
               // promo animation runs) or show a message when SMS is not activated.
               if(GameState.isKindSix()) {
                  if(this.autoMode) {
                     this.toggleAutoMode();
                  }

                  this.game.setGameState(this.game.archiveScreen, false, true, false);
                  GameState.resetState();
               } else if(GameState.isKindSeven()) {
                  if(this.promoRunning) {
                     GameState.resetState();
                     break;
                  }

                  this.toggleAutoMode();
                  GameState.resetState();
               } else if(GameState.getKindIndex() == 0) {
                  if(!GameState.smsActivated) {
                     ScriptUtils.addMessage("此功能暂不开放", true);
                     GameState.resetState();
                     break;
                  }

                  GameState.resetState();
               }

               System.err.println("Normal");
               this.map.rebuildDrawList();
               // Only one of these runs each tick: the promo animation, the menu keys in autoMode,
               // or picking up a decoration.
               if(this.promoRunning && !this.promoDone) {
                  this.uiSprite.restart();
                  if(this.uiSprite.isDone()) {
                     this.promoRunning = false;
                     this.promoDone = true;
                  }
               } else if(this.autoMode) {
                  this.handleMenuKeys();
               } else {
                  this.pickUpSelectedDecor();
               }

               this.tickClock();
               // Every 6 ticks take one second off. A second value reaching 0 wraps to 59 and
               // takes a minute, so 0:30 ends after 30 seconds. When minutes go below 0 the timer
               // stops, upgrade is applied and an alert names it.
               if(this.timerRunning) {
                  ++this.countdownTick;
                  if(this.countdownTick >= 6) {
                     this.countdownTick = 0;
                     --this.timerSeconds;
                     if(this.timerSeconds <= 0) {
                        this.timerSeconds = 59;
                        --this.timerMinutes;
                        if(this.timerMinutes < 0) {
                           this.timerMinutes = 0;
                           this.timerSeconds = 0;
                           this.timerRunning = false;
                           this.upgrade.upgrade();
                           this.addMessage(new AlertPopup(1, 2, this.upgrade.getName()));
                           this.upgrade = null;
                        }
                     }
                  }
               }

               GameState.tickCountdown();
               // The random event timer only runs from 10:00 to 20:59.
               if(this.gameHour >= 10 && this.gameHour < 21) {
                  GameState.tickSecondTimer();
               }

               this.checkWarnings();
               // guests arrive more often as popularity grows
               if(this.gameHour < 22 && pendingItem == null && !this.paused) {
                  // Popularity picks the spawn level. With popularityGoal 1000, popularity 450 falls in
                  // the 40–60% band and gives level 2, so spawnIntervals[2] = 4 is used.
                  if(GameState.popularity >= GameState.popularityGoal * 20 / 100) {
                     if(GameState.popularity >= GameState.popularityGoal * 20 / 100 && GameState.popularity < GameState.popularityGoal * 40 / 100) {
                        spawnLevel = 1;
                     } else if(GameState.popularity >= GameState.popularityGoal * 40 / 100 && GameState.popularity < GameState.popularityGoal * 60 / 100) {
                        spawnLevel = 2;
                     } else if(GameState.popularity >= GameState.popularityGoal * 60 / 100 && GameState.popularity < GameState.popularityGoal * 80 / 100) {
                        spawnLevel = 3;
                     } else if(GameState.popularity >= GameState.popularityGoal * 80 / 100) {
                        spawnLevel = 4;
                     }
                  }

                  if(this.frameTick % (this.spawnIntervals[spawnLevel] * GameState.getFramesPerSecond()) == 0) {
                     this.spawnGuests();
                  }
               }

               // Orders run last, after the spawn, so a party spawned this tick is handled in the
               // same tick.
               this.updateTasks();
               break;
            }

            this.game.setGameState(this.game.guideScene, false, true, false);
         }
         break;
      case 1:
         if(GameState.isKindFiveOrSix()) {
            // On the debt dialog the confirm key requests the gold purchase (payType 1). The other
            // key leaves for the main menu, calling onExit first so the screen's resources are
            // freed.
            this.requestPayment(1);
            break;
         }

         if(GameState.isKindSeven()) {
            this.state = 0;
            this.onExit();
            this.game.setGameState(this.game.mainMenuScreen, true, true, false);
            this.game.mainMenuScreen.setState(1);
         }
         break;
      case 2:
         if(this.promoRunning && !this.promoDone) {
            this.uiSprite.restart();
            if(this.uiSprite.isDone()) {
               this.promoRunning = false;
               this.promoDone = true;
            }
         }

         if(GameState.isKindFive()) {
            // A pending button runs instead of placement: rotate refreshes blocked cells and the
            // shadow, and remove takes the item off the map without placing it.
            if(this.dragging) {
               if(this.pendingAction == 0) {
                  this.decorItem.rotate();
                  this.map.markActorCells();
                  this.decorItem.updateShadow();
               } else if(this.pendingAction == 1) {
                  Log.i("CT","~~~~~~~~~~~~~~~~~~~~n");
                  this.restoreState();
                  this.map.removeActor(this.decorItem);
                  this.decorItem = null;
               }

               GameState.resetState();
               break;
            }

            // Placement is refused with a message while canPlace() is false. The item stays held
            // in state 2.
            if(!this.decorItem.canPlace()) {
               ScriptUtils.addMessage("不能放置该区域", true);
               GameState.resetState();
               break;
            }

            // loaded 1 marks the item as placed. Walkers re-request their paths before the state
            // returns to business, closed or paused.
            this.decorItem.loaded = 1;
            this.map.rebuildDrawList();
            this.resumeWalkers();
            Log.i("CT","~~~~~~~~~~~~~~~~~~~~o");
            this.restoreState();
            this.decorItem = null;
            this.resetDrag();
            GameState.resetState();
         }
         break;
      case 3:
         if(this.promoRunning && !this.promoDone) {
            this.uiSprite.restart();
            if(this.uiSprite.isDone()) {
               this.promoRunning = false;
               this.promoDone = true;
            }
         }

         if(GameState.isKindFive()) {
            if(this.dragging) {
               if(this.pendingAction == 0) {
                  this.decorItem.rotate();
                  this.map.markActorCells();
                  this.decorItem.updateShadow();
               } else if(this.pendingAction == 1) {
                  // In trial mode, cancelling a purchase needs consumeRefresh to succeed, or the
                  // item stays.
                  if(GameState.trialMode && !this.map.consumeRefresh()) {
                     GameState.resetState();
                     break;
                  }

                  Log.i("CT","~~~~~~~~~~~~~~~~~~~~l");
                  this.restoreState();
                  this.map.removeActor(this.decorItem);
                  this.decorItem = null;
               }

               GameState.resetState();
               break;
            }

            if(!this.decorItem.canPlace()) {
               ScriptUtils.addMessage("不能放置该区域", true);
               GameState.resetState();
               break;
            }

            this.decorItem.loaded = 1;
            this.map.rebuildDrawList();
            this.resumeWalkers();
            if(!this.map.floorOptions[this.map.floorIndex] && !GameState.debugDraw || !this.introMode) {
               Log.i("CT","~~~~~~~~~~~~~~~~~~~~m");
               this.restoreState();
            } else {
               // During the intro, placing a kitchen, cashier or table moves the guide to its step
               // 2, 3 or 4 and hands control to guideScene.
               if(this.decorItem.index == -3) {
                  this.game.guideScene.setState(2);
               } else if(this.decorItem.index == -4) {
                  this.game.guideScene.setState(3);
               } else if(this.decorItem.index == -2) {
                  this.game.guideScene.setState(4);
               }

               this.game.setGameState(this.game.guideScene, false, false, false);
               this.state = 0;
            }

            this.decorItem = null;
            this.resetDrag();
            GameState.resetState();
         }
         break;
      case 4:
         if(GameState.isKindSix()) {
            // Inside this case state is 4, so the archive key only shows the message while closed.
            if(this.state == 4) {
               ScriptUtils.addMessage("此功能暂不开放", true);
               GameState.resetState();
               break;
            }

            this.game.setGameState(this.game.archiveScreen, false, true, false);
            GameState.resetState();
         } else if(GameState.isKindSeven()) {
            if(this.promoRunning) {
               GameState.resetState();
               break;
            }

            this.toggleAutoMode();
            GameState.resetState();
         } else if(GameState.getKindIndex() == 0) {
            if(!GameState.smsActivated) {
               ScriptUtils.addMessage("此功能暂不开放", true);
               GameState.resetState();
               break;
            }

            GameState.resetState();
         }

         System.err.println("Stop");
         this.map.rebuildDrawList();
         if(this.promoRunning && !this.promoDone) {
            this.uiSprite.restart();
            if(this.uiSprite.isDone()) {
               this.promoRunning = false;
               this.promoDone = true;
            }
            break;
         }

         if(this.autoMode) {
            this.handleMenuKeys();
            break;
         }

         this.pickUpSelectedDecor();
         break;
      case 5:
         // debtDays above 1 leads to the debt dialog, otherwise to the three-choice screen. The
         // day's figures from the results screen are cleared.
         if(GameState.isKindFiveOrSix()) {
            if(GameState.debtDays > 1) {
               this.debtRects = this.sceneSprite.frameAt(3).getBoxes();
               this.state = 1;
            } else {
               this.state = 6;
            }

            GameState.wages = 0;
            GameState.foodSpending = 0;
            GameState.daySpending = 0;
            GameState.dayIncome = 0;
            GameState.resetState();
         }
         break;
      case 6:
         if(GameState.isKindFiveOrSix()) {
            // Choice 1 opens the next day only when nothing is missing. Otherwise the alerts from
            // checkMissingEssentials are queued and the screen stays closed.
            if(this.menuChoice == 0) {
               this.game.setGameState(this.game.miniGameScene, false, true, true);
            } else if(this.menuChoice == 1) {
               if(this.checkMissingEssentials() != 0) {
                  this.state = 4;
               } else {
                  this.state = 0;
                  this.restartGame();
               }
            } else if(this.menuChoice == 2) {
               this.state = 4;
            }
         }

         GameState.resetState();
         break;
      case 7:
         if(GameState.isKindFiveOrSix()) {
            this.state = 0;
            // Finishing level index 5 sets debugDraw. Elsewhere that raises the popularity cap to
            // 9999 and switches the level-5 spawn bands.
            // The intro, also at index 5, does not.
            if(this.map.floorIndex == 5 && !GameState.musicOn) {
               GameState.debugDraw = true;
            }

            this.nextLevelIfActivated();

            GameState.resetState();
         }
         break;
      case 8:
         if(GameState.isKindSix()) {
            // Inside this case state is 8, so the archive key only shows the message while paused.
            if(this.state == 8) {
               ScriptUtils.addMessage("此功能暂不开放", true);
               GameState.resetState();
               break;
            }

            this.game.setGameState(this.game.archiveScreen, false, true, false);
            GameState.resetState();
         } else if(GameState.isKindSeven()) {
            if(this.promoRunning) {
               GameState.resetState();
               break;
            }

            this.toggleAutoMode();
            GameState.resetState();
         } else if(GameState.getKindIndex() == 0) {
            if(!GameState.smsActivated) {
               ScriptUtils.addMessage("此功能暂不开放", true);
               GameState.resetState();
               break;
            }

            GameState.resetState();
         }

         System.err.println("Pause");
         this.map.rebuildDrawList();
         if(this.promoRunning && !this.promoDone) {
            this.uiSprite.restart();
            if(this.uiSprite.isDone()) {
               this.promoRunning = false;
               this.promoDone = true;
            }
            break;
         }

         if(this.autoMode) {
            this.handleMenuKeys();
            break;
         }

         this.pickUpSelectedDecor();
         break;
      case 100:
         // The cutscene plays action 3 once. The key reported by isKindSeven skips it, then script
         // S14 runs and the sprite is freed.
         this.skipSprite.setAction(3, 1);
         if(!this.skipSprite.isDone() && !GameState.isKindSeven()) {
            break;
         }

         ScInterpreter.registerScript(ScInterpreter.loadScript("/rpg/script/S14", false));
         this.state = 0;
         if(this.skipSprite != null) {
            this.skipSprite.release();
         }

         this.skipSprite = null;
         break;
      default:
         break;
      }

   }

   public final void setTouchMode(int mode) {
      this.touchMode = mode;
   }

   /**
    * Ends a gesture; onPointerPressed starts it. A tap that began and ended on the same
    * decoration without moving the map or the item becomes a confirm key (-5). Anything else
    * clears the touch state.
    */
   @Override
   public final void onPointerReleased(int x, int y) {
      // The preview close box and pay boxes are tested before the normal release handling.
      if(showingPreview) {
         if(x > GameState.centerX + this.previewBoxes[3].x && x < GameState.centerX + this.previewBoxes[3].x + this.previewBoxes[3].width && y > GameState.centerY + this.previewBoxes[3].y && y < GameState.centerY + this.previewBoxes[3].y + this.previewBoxes[3].height) {
            showingPreview = false;
            this.state = 0;
            this.previewSprite.release();
            this.previewSprite = null;
            // Coordinates are zeroed after a hit, so the same release cannot also hit a pay box or
            // a decoration below.
            y = 0;
            x = 0;
         }

         for(int i = 0; i < 3; ++i) {
            // Boxes 0–2 request payment types 1, 2 and 3. Without smsActivated only a message is
            // shown.
            if(x > GameState.centerX + this.previewBoxes[i].x && x < GameState.centerX + this.previewBoxes[i].x + this.previewBoxes[i].width && y > GameState.centerY + this.previewBoxes[i].y && y < GameState.centerY + this.previewBoxes[i].y + this.previewBoxes[i].height) {
               if(!GameState.smsActivated) {
                  ScriptUtils.addMessage("暂未激活", true);
                  return;
               }

               switch(i) {
               case 0:
                  this.requestPayment(1);
                  break;
               case 1:
                  this.requestPayment(2);
                  break;
               case 2:
                  this.requestPayment(3);
                  break;
               default:
                  break;
               }

               y = 0;
               x = 0;
            }
         }
      }

      // The same blocking flags as onPointerDragged end the gesture without any action.
      if(GameState.scriptsIdle && !GameState.fastMode && !GameState.hasSms && !GameState.inputLocked && !GameState.menuOpen && !GameState.soundOn) {
         if(this.cgShowing) {
            this.resetDrag();
            GameState.resetState();
         } else if(this.dragging) {
            this.resetDrag();
            GameState.resetState();
         } else {
            this.checkId = this.hitTestDecoration();
            Log.d("CT","Released checkId = " + this.checkId);
            Log.d("CT","Released startId = " + this.startId);
            if(this.state != 0 && this.state != 8 && this.state != 4) {
               // In states 2 and 3, a tap that began and ended on the held item without moving it
               // confirms placement.
               if((this.state == 2 || this.state == 3) && this.decorItem != null && this.checkId != -1 && this.checkId == this.startId && !this.cellMoved) {
                  Log.d("CT","装饰、购买 手指离开触发确认键");
                  this.cellMoved = false;
                  this.game.onKeyPressed(-5);
                  return;
               }
            } else if((!this.promoRunning || this.promoDone) && this.decorItem == null && this.checkId != -1 && this.checkId == this.startId && !this.mapMoved) {
               Log.d("CT","普通 手指离开触发确认键");
               this.mapMoved = false;
               this.game.onKeyPressed(-5);
               return;
            }

            this.resetDrag();
            GameState.resetState();
         }
      } else {
         this.resetDrag();
         GameState.resetState();
      }
   }

   public final void setHudVisible(boolean visible) {
      this.hudVisible = visible;
   }

   /**
    * Starts a new business day at 10:00 and clears dayIncome and daySpending.
    */
   public final void restartGame() {
      this.setClock(10, 0);
      GameState.startSecondTimer();
      this.game.mapState.placeStaff();
      this.introMode = false;
      this.playing = true;
      this.paused = false;
      this.cgShowing = false;
      GameState.dayIncome = 0;
      GameState.daySpending = 0;
      this.addMessage(new AlertPopup(1, 6, ""));
   }

   /**
    * Queues a gold popup (flag true); showMoraleChange queues the popularity one (flag false). A
    * negative amount is passed as it is.
    */
   public final void showGoldChange(int amount) {
      this.addPopup(new MoneyPopup(true, amount));
   }

   /**
    * frameTick is cleared, so the first minute after the set time lasts a full 6 ticks.
    */
   public final void setClock(int hour, int minute) {
      this.frameTick = 0;
      this.gameHour = hour;
      this.gameMinute = minute;
   }

   public final void setMusicOn(boolean enabled) {
      this.musicOn = enabled;
   }

   /**
    * Puts every hired staff member in place for a new day by kind. Cooks (0) join the kitchen and
    * face direction 2 or 0 when the kitchen's direction is 0 or 1. Waiters (1) and receptionists
    * (2) go to their column and row on the map. Clerks (3) join the cashier. All start in state 0.
    */
   public final void placeStaff() {
      for(int i = 0; i < this.map.mapObjects.size(); ++i) {
         NpcActor staff = (NpcActor)this.map.mapObjects.elementAt(i);
         if(staff.dirty) {
            switch(staff.kind) {
            case 0:
               staff.sceneB = this.map.kitchen;
               this.map.kitchen.addChild(staff);
               if(this.map.kitchen.direction == 0) {
                  staff.setDirection(2);
               } else if(this.map.kitchen.direction == 1) {
                  staff.setDirection(0);
               }

               staff.setState(0);
               break;
            case 1: {
               staff.setState(0);
               int col = this.map.getObjectColumn(staff);
               staff.setPosition(col, MapScene.getObjectRow(staff));
               this.map.addObject(staff);
               break;
            }
            case 2: {
               staff.setState(0);
               int col = this.map.getObjectColumn(staff);
               staff.setPosition(col, MapScene.getObjectRow(staff));
               this.map.addObject(staff);
               break;
            }
            case 3:
               staff.sceneC = this.map.cashier;
               this.map.cashier.addChild(staff);
               staff.setState(0);
               break;
            default:
               break;
            }
         }
      }
   }

   public final void showMoraleChange(int amount) {
      this.addPopup(new MoneyPopup(false, amount));
   }

   /**
    * Looks up the first SpecialEventRewardTable record with this eventType and rewardType and
    * fills the result box from it. points 0 adds the gold and 1 subtracts it, and bonus does the
    * same for popularity. For an amount of 300 with points 1, showGoldChange(-300) is queued and
    * the box shows -300. With no matching record, cgShowing stays false and no box appears.
    */
   public final void showEventResult(int eventType, int eventId) {
      this.popupTicks = 0;
      this.cgShowing = false;
      this.popupStage = 0;
      this.popupPositive = true;
      this.popupGold = 0;
      this.popupPositiveMorale = true;
      this.popupMorale = 0;
      // messageRects is loaded before the wrap below, because the wrap width comes from it.
      GameState.messageRects = GameState.animator.frameAt(4).getBoxes();
      int i = 0;

      while(i < SpecialEventRewardTable.records.length) {
         if(SpecialEventRewardTable.records[i].eventType != eventType || SpecialEventRewardTable.records[i].rewardType != eventId) {
            ++i;
            continue;
         }

         this.popupLines = Utils.wrapText(GameState.defaultFont, SpecialEventRewardTable.records[i].description, GameState.messageRects[0].width - 10);
         this.popupGold = SpecialEventRewardTable.records[i].amount;
         if(SpecialEventRewardTable.records[i].points == 0) {
            if(this.popupGold != 0) {
               this.showGoldChange(this.popupGold);
            }

            this.popupPositive = true;
         } else if(SpecialEventRewardTable.records[i].points == 1) {
            if(this.popupGold != 0) {
               this.showGoldChange(-this.popupGold);
            }

            this.popupPositive = false;
         }

         this.popupMorale = SpecialEventRewardTable.records[i].duration;
         if(SpecialEventRewardTable.records[i].bonus == 0) {
            if(this.popupMorale != 0) {
               this.showMoraleChange(this.popupMorale);
            }

            this.popupPositiveMorale = true;
         } else if(SpecialEventRewardTable.records[i].bonus == 1) {
            if(this.popupMorale != 0) {
               this.showMoraleChange(-this.popupMorale);
            }

            this.popupPositiveMorale = false;
         }

         this.cgShowing = true;
         break;
      }
   }

   public final void setTipsOn(boolean enabled) {
      this.tipsOn = enabled;
   }

   /**
    * Counts placed kitchens, cashiers and tables and hired cooks, waiters, receptionists and clerks.
    * Each missing one queues its own alert, plus one final alert. The return value is the code of
    * the last missing one in check order, so no kitchen and no waiters returns 7. 0 means nothing
    * is missing.
    */
   public final int checkMissingEssentials() {
      int tables = 0;
      int cashiers = 0;
      int kitchens = 0;

      for(int i = 0; i < this.map.render.size(); ++i) {
         switch(((Decoration)this.map.render.elementAt(i)).index) {
         case -4:
            ++cashiers;
            break;
         case -3:
            ++kitchens;
            break;
         case -2:
            ++tables;
            break;
         default:
            break;
         }
      }

      int waiters = 0;
      int receptionists = 0;
      int clerks = 0;
      int cooks = 0;

      for(int i = 0; i < this.map.mapObjects.size(); ++i) {
         NpcActor staff = (NpcActor)this.map.mapObjects.elementAt(i);
         if(staff.dirty) {
            switch(staff.kind) {
            case 0:
               ++cooks;
               break;
            case 1:
               ++waiters;
               break;
            case 2:
               ++receptionists;
               break;
            case 3:
               ++clerks;
               break;
            default:
               break;
            }
         }
      }

      // Each check overwrites the result, so later checks win; all missing items still queue their
      // own alert.
      this.lastCheckResult = 0;
      if(kitchens == 0) {
         this.lastCheckResult = 1;
         this.addMessage(new AlertPopup(0, 4, ""));
      }

      if(cashiers == 0) {
         this.lastCheckResult = 2;
         this.addMessage(new AlertPopup(0, 5, ""));
      }

      if(tables == 0) {
         this.lastCheckResult = 3;
         this.addMessage(new AlertPopup(0, 6, ""));
      }

      if(cooks == 0) {
         this.lastCheckResult = 4;
         this.addMessage(new AlertPopup(0, 1, ""));
      }

      if(clerks == 0) {
         this.lastCheckResult = 5;
         this.addMessage(new AlertPopup(0, 2, ""));
      }

      if(receptionists == 0) {
         this.lastCheckResult = 6;
         this.addMessage(new AlertPopup(0, 3, ""));
      }

      if(waiters == 0) {
         this.lastCheckResult = 7;
         this.addMessage(new AlertPopup(0, 0, ""));
      }

      if(this.lastCheckResult != 0) {
         this.addMessage(new AlertPopup(0, 7, ""));
      }

      return this.lastCheckResult;
   }

   /**
    * Records the purchase and posts what 1000000 with an empty argument array to the handler.
    * onPaySucceeded and onPayFailed both read payType, so it must not change until one of them has
    * run.
    */
   public final void requestPayment(int type) {
      this.payPending = true;
      this.payType = type;
      Message message = new Message();
      message.what = 1000000;
      message.obj = new Object[0];
      this.handler.sendMessage(message);
   }

   public final void setFoodShopLocked(boolean locked) {
      this.foodShopLocked = locked;
   }

   public final void setShopLocked(boolean locked) {
      this.shopLocked = locked;
   }

   /**
    * Leaves autoMode first, loads the cutscene sprite once with action 3 playing a single loop,
    * and switches to state 100.
    */
   public final void playCg() {
      if(this.autoMode) {
         this.toggleAutoMode();
      }

      if(this.skipSprite == null) {
         this.skipSprite = new Animator("/rpg/sprite/CG_02");
         this.skipSprite.setActionIndex(3);
         this.skipSprite.setLoops(1);
      }

      this.state = 100;
   }

   public final void setHireLocked(boolean locked) {
      this.hireLocked = locked;
   }

   public final int getGameHour() {
      return this.gameHour;
   }

   public final void setCookingLocked(boolean locked) {
      this.cookingLocked = locked;
   }

   public final int getGameMinute() {
      return this.gameMinute;
   }

   public final void setGoalReady(boolean ready) {
      this.goalReady = ready;
   }

   public final boolean isTimerRunning() {
      return this.timerRunning;
   }

   /**
    * Flips autoMode and starts the panel animation: action 6 when turning on, 7 when turning off,
    * one loop each. promoRunning blocks panning and decoration taps until update sees the
    * animation done and sets promoDone.
    */
   public final void toggleAutoMode() {
      this.autoMode = !this.autoMode;
      this.menuAction = 0;
      this.promoRunning = true;
      this.promoDone = false;
      if(this.autoMode) {
         this.uiSprite.setActionIndex(6);
         this.uiSprite.setLoops(1);
      } else {
         this.uiSprite.setActionIndex(7);
         this.uiSprite.setLoops(1);
      }
   }

   public final void closeAutoMode() {
      this.autoMode = false;
   }

   public final boolean isAutoMode() {
      return this.autoMode;
   }

   public final int getTouchMode() {
      return this.touchMode;
   }

   /**
    * Builds the starting restaurant from fixed mapObjects slots: cooks 3 and 5, clerks 28 and
    * 29, waiters 11–16, receptionist 21. mapObjects therefore needs at least 30 entries. The cook loop
    * reads map.kitchen, so the kitchen added just above must have become it, and the same holds
    * for map.cashier.
    */
   public final void initDefaultMap() {
      Decoration kitchen = new Decoration(-3, 4, this.map);
      kitchen.load();
      kitchen.setPosition(21, 18);
      // The kitchen is rotated and marked placed before it is added, so it starts put down like
      // the other starting pieces.
      kitchen.rotate();
      kitchen.loaded = 1;
      this.map.placeActor(kitchen);

      for(int i = 0; i < 2; ++i) {
         NpcActor cook = (NpcActor)this.map.mapObjects.elementAt(i * 2 + 3);
         cook.dirty = true;
         cook.sceneB = this.map.kitchen;
         this.map.kitchen.addChild(cook);
         cook.setState(0);
      }

      Decoration cashier = new Decoration(-4, 3, this.map);
      cashier.load();
      cashier.setPosition(23, 5);
      this.map.placeActor(cashier);

      for(int i = 0; i < 2; ++i) {
         NpcActor clerk = (NpcActor)this.map.mapObjects.elementAt(i + 28);
         clerk.dirty = true;
         clerk.sceneC = this.map.cashier;
         this.map.cashier.addChild(clerk);
         clerk.setState(0);
      }

      // Waiters come from slots 11–16 and are placed at their column and row on the map.
      for(int i = 0; i < 6; ++i) {
         NpcActor waiter = (NpcActor)this.map.mapObjects.elementAt(i + 11);
         waiter.dirty = true;
         waiter.setState(0);
         int col = this.map.getObjectColumn(waiter);
         waiter.setPosition(col, MapScene.getObjectRow(waiter));
         this.map.addObject(waiter);
      }

      NpcActor receptionist = (NpcActor)this.map.mapObjects.elementAt(21);
      receptionist.dirty = true;
      receptionist.setState(0);
      int receptionistCol = this.map.getObjectColumn(receptionist);
      receptionist.setPosition(receptionistCol, MapScene.getObjectRow(receptionist));
      this.map.addObject(receptionist);

      // Tables 0–2 (type 4) stand along row 6 at columns 1, 6 and 11. Table 3 is type 12 at (17,
      // 5), and tables 4–5 are type 1 in column 28. Tables 6–10 are type 14. Only tables 3, 9 and
      // 10 are rotated and marked placed here.
      for(int i = 0; i < 11; ++i) {
         if(i >= 0 && i <= 2) {
            Decoration table = new Decoration(-2, 4, this.map);
            table.load();
            if(i == 0) {
               table.setPosition(1, 6);
            } else if(i == 1) {
               table.setPosition(6, 6);
            } else if(i == 2) {
               table.setPosition(11, 6);
            }

            this.map.placeActor(table);
         } else {
            Decoration table;
            if(i == 3) {
               table = new Decoration(-2, 12, this.map);
               table.load();
               table.setPosition(17, 5);
            } else {
               if(i == 4 || i == 5) {
                  Decoration smallTable = new Decoration(-2, 1, this.map);
                  smallTable.load();
                  if(i == 4) {
                     smallTable.setPosition(28, 12);
                  } else if(i == 5) {
                     smallTable.setPosition(28, 20);
                  }

                  this.map.placeActor(smallTable);
                  continue;
               }

               if(i >= 6 && i <= 8) {
                  Decoration largeTable = new Decoration(-2, 14, this.map);
                  largeTable.load();
                  if(i == 6) {
                     largeTable.setPosition(13, 16);
                  } else if(i == 7) {
                     largeTable.setPosition(1, 30);
                  } else if(i == 8) {
                     largeTable.setPosition(13, 30);
                  }

                  this.map.placeActor(largeTable);
                  continue;
               }

               if(i != 9 && i != 10) {
                  continue;
               }

               table = new Decoration(-2, 14, this.map);
               table.load();
               if(i == 9) {
                  table.setPosition(1, 22);
               } else if(i == 10) {
                  table.setPosition(13, 22);
               }
            }

            table.rotate();
            table.loaded = 1;
            this.map.placeActor(table);
         }
      }

      // Ornaments: types 9, 10 and 8 are placed singly, and 8 type-1 pieces along row 11 at
      // columns 1, 3 … 15. Six type-0 pieces run down column 31 at rows 25 … 35, and two type-5
      // pieces sit at (21, 35) and (25, 35). Eight type-4 pieces lie along row 14 at columns 1, 4
      // … 22, and four more down column 25 at rows 16, 19, 22 and 25.
      for(int i = 0; i < 32; ++i) {
         if(i == 0) {
            Decoration ornament = new Decoration(-5, 9, this.map);
            ornament.load();
            ornament.setPosition(29, 15);
            ornament.rotate();
            ornament.loaded = 1;
            this.map.placeActor(ornament);
         } else if(i == 1) {
            Decoration ornament = new Decoration(-5, 10, this.map);
            ornament.load();
            ornament.setPosition(8, 21);
            ornament.rotate();
            ornament.loaded = 1;
            this.map.placeActor(ornament);
         } else if(i == 2) {
            Decoration ornament = new Decoration(-5, 8, this.map);
            ornament.load();
            ornament.setPosition(9, 27);
            ornament.rotate();
            ornament.loaded = 1;
            this.map.placeActor(ornament);
         } else if(i == 3) {
            Decoration ornament = new Decoration(-5, 3, this.map);
            ornament.load();
            ornament.setPosition(30, 9);
            this.map.placeActor(ornament);
         } else if(i >= 4 && i <= 11) {
            Decoration ornament = new Decoration(-5, 1, this.map);
            ornament.load();
            ornament.setPosition((i - 4) * 2 + 1, 11);
            this.map.placeActor(ornament);
         } else if(i >= 12 && i <= 17) {
            Decoration ornament = new Decoration(-5, 0, this.map);
            ornament.load();
            ornament.setPosition(31, (i - 12) * 2 + 25);
            this.map.placeActor(ornament);
         } else if(i != 18 && i != 19) {
            if(i >= 20 && i <= 27) {
               Decoration ornament = new Decoration(-5, 4, this.map);
               ornament.load();
               ornament.setPosition((i - 20) * 3 + 1, 14);
               this.map.placeActor(ornament);
            } else if(i >= 28 && i <= 31) {
               Decoration ornament = new Decoration(-5, 4, this.map);
               ornament.load();
               ornament.setPosition(25, (i - 28) * 3 + 16);
               ornament.rotate();
               ornament.loaded = 1;
               this.map.placeActor(ornament);
            }
         } else {
            Decoration ornament = new Decoration(-5, 5, this.map);
            ornament.load();
            ornament.setPosition((i - 18) * 4 + 21, 35);
            this.map.placeActor(ornament);
         }
      }

      // Sends the guide to step 3 once the starting restaurant is built.
      this.game.guideScene.setState(3);
   }

   /**
    * The next level needs the activation, as script command 71/15 asks for it: without it the
    * activation is asked for and the title screen shown.
    */
   public final void nextLevelIfActivated() {
      if(GameState.smsActivated) {
         this.map.nextLevel();
      } else {
         this.requestPayment(0);
         this.game.onPause();
      }
   }

   public final void initDefaultStart() {
      if(GameConfig.debugLog) {
         System.out.println("MapManager.initDefaultStart()");
      }

      this.resetProgress();
   }

   /**
    * Clears mission extras, item values, script variables and scripts, and sets gold, day income,
    * day spending and popularity to 0. debtDays and the gold event toggles are not changed here.
    */
   public final void resetProgress() {
      for(int i = 0; i < GameState.missionDefs.length; ++i) {
         GameState.missionDefs[i].extra = 0;
      }

      for(int i = 0; i < GameState.itemDefs.length; ++i) {
         GameState.itemDefs[i].setValue(0);
      }

      GameState.variables.clear();
      ScInterpreter.initVariables();
      ScInterpreter.clearScripts();
      GameState.staticTile = new StaticTile();
      GameState.gold = 0;
      GameState.dayIncome = 0;
      GameState.daySpending = 0;
      GameState.popularity = 0;
   }

   /**
    * Clears the SMS record store if present, then saves the SMS record again and loads the map
    * with the prompt text.
    */
   public final void exitGame() {
      if(GameState.hasRecordStore(GameState.smsStoreName)) {
         GameState.clearRecord();
      }

      GameState.saveSmsRecord();
      ScriptUtils.loadMap(this.game, GameConfig.promptText);
   }

   /**
    * Applies a failed purchase. A failed activation (0) puts the game in trial mode with every
    * floor option set, then saves slot 3 and returns to the main menu. A failed gold purchase (1)
    * while more than one day in debt returns to the main menu and sets the map screen's state to
    * 0. Other types only clear the request.
    */
   public final void onPayFailed() {
      int index = 0;
      this.payPending = false;
      switch(this.payType) {
      case 0:
         GameState.smsActivated = false;
         ScInterpreter.clearScripts();

         for(; index < this.game.mapState.map.floorOptions.length; ++index) {
            this.game.mapState.map.floorOptions[index] = true;
         }

         GameState.trialMode = true;
         // The map is saved while it is still loaded: leaving it frees it.
         ScriptUtils.saveSlots(this.game, 3);
         this.game.setGameState(this.game.mainMenuScreen, true, true, false);
         this.game.mainMenuScreen.setState(1);
         this.game.mapState.onExit();
         break;
      case 1:
         if(GameState.debtDays > 1) {
            this.game.mapState.onExit();
            this.game.setGameState(this.game.mainMenuScreen, true, true, false);
            this.game.mainMenuScreen.setState(1);
            this.game.mapState.state = 0;
            return;
         }
         break;
      default:
         break;
      }

      this.payType = -1;
   }

   /**
    * Applies a successful purchase by payType and clears it. Gold is capped at 99999999 each time.
    * For example, gold of -2000 plus 19999 gives 17999, and for type 1 more than one debt day
    * clears debtDays and goes on to the next-day choice.
    */
   public final void onPaySucceeded() {
      this.payPending = false;
      switch(this.payType) {
      case 0:
         // The next level is loaded first, as loading a level sets its starting gold.
         this.map.nextLevel();
         if((GameState.gold += 10000) >= 99999999) {
            GameState.gold = 99999999;
         }

         GameState.smsActivated = true;
         GameState.saveSmsRecord();
         ScriptUtils.addMessage("全部关卡已开启，赠送10000金币。请注意保存游戏！", true);
         ScriptUtils.saveSlots(this.game, 3);
         break;
      case 1:
         if((GameState.gold += 19999) >= 99999999) {
            GameState.gold = 99999999;
         }

         if(GameState.debtDays > 1) {
            GameState.debtDays = 0;
            this.state = 6;
         }

         ScriptUtils.addMessage("获得19999金币。仅限本关使用。请注意保存游戏！", true);
         break;
      case 2: {
         // The treasure bowl becomes a new ornament in buying mode (mapState state 3, loaded
         // 0). It is centred on the cell under the screen centre, so 3 columns shift the cell back
         // by 1.
         ++GameState.smsCount;
         GameState.saveSmsRecord();
         ScriptUtils.addMessage("获得“至尊聚宝盆”。请注意保存游戏！", true);
         showingPreview = false;
         this.decorItem = new Decoration(-5, 10, this.map);
         this.decorItem.load();
         this.game.mapState.map.appendActor(this.decorItem);

         // The bowl is located in the map screen's render list by equals(), so startId refers to
         // it there.
         for(int i = 0; i < this.game.mapState.map.render.size(); ++i) {
            if(((Decoration)this.game.mapState.map.render.elementAt(i)).equals(this.decorItem)) {
               this.game.mapState.startId = i;
               Log.i("CT","game.mm.startId = " + this.game.mapState.startId);
               break;
            }
         }

         // place the new decoration at the cell under the screen center
         int dx = GameState.centerX - this.game.mapState.mapOffsetX;
         int dy = GameState.centerY - this.game.mapState.mapOffsetY;
         int isoX = dx / 2 - dy;
         int isoY = dx / 2 + dy;
         int cellX = isoX / (MapScene.tileSize / 2);
         int cellY = isoY / MapScene.tileHeight;
         int halfCols = this.decorItem.scaleX >> 1;
         int halfRows = this.decorItem.scaleY >> 1;
         this.decorItem.setPosition(cellX - halfCols, cellY - halfRows);
         this.decorItem.loaded = 0;
         this.decorItem.updateShadow();
         this.game.mapState.state = 3;
         if(this.autoMode) {
            this.toggleAutoMode();
         }
         break;
      }
      case 3:
         // Popularity is capped at 9999 with debugDraw, otherwise at popularityGoal.
         GameState.popularity += 500;
         if(GameState.debugDraw) {
            if(GameState.popularity >= 9999) {
               GameState.popularity = 9999;
            }
         } else if(GameState.popularity >= GameState.popularityGoal) {
            GameState.popularity = GameState.popularityGoal;
         }

         if((GameState.gold += 5000) >= 99999999) {
            GameState.gold = 99999999;
         }

         ScriptUtils.addMessage("获得500人气，赠送5000金币。仅限本关使用。请注意保存游戏！", true);
         break;
      default:
         break;
      }

      this.payType = -1;
   }

   static {
      // Durations, each multiplied by getFramesPerSecond(): [0] a party waiting at the door for a
      // table, [1] waiting to give an order, [2] eating, [3] waiting for a free cashier.
      pendingItem = null;
      showingPreview = false;
      timerSteps = new int[]{5, 20, 5, 20};
      activeTasks = new Vector();
      pendingTasks = new Vector();
      finishedTasks = new Vector();
      paymentCodes = new String[]{"PAYCODE_01", "PAYCODE_02", "PAYCODE_04", "PAYCODE_03"};
   }
}
