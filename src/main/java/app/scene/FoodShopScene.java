/*
 * Runs the ingredient shop drawn over the map: a list of prices and held counts, an amount picker
 * and a not-enough-gold prompt, switched by mode. Pointer presses become key presses through
 * game.onKeyPressed, and update then reads the key kind from GameState, acts for the current mode
 * and mostly consumes it with GameState.resetState. onEnter must run before paint or pointer
 * handling, because it loads the sprite whose boxes give every panel position and hit area. A
 * purchase moves gold into the spending totals and the chosen dropCounts slot. On map floor 0,
 * before the bonus is awarded, it also raises the map score toward 100.
 */
package app.scene;

import game.GameState;
import game.GameState2;
import game.SimpleGame;
import app.data.IngredientPriceTable;
import app.script.ScInterpreter;
import app.script.ScriptUtils;
import app.sprite.Animator;
import app.sprite.Box;
import app.storage.RecordStoreWriter;
import app.util.GraphicsUtil;
import app.util.Utils;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class FoodShopScene implements GameState2 {
    /**
     * 0=列表模式, 1=数量选择界面, 2=金钱不足确认。
     */
    public int mode;

    /**
     * 当前选中的食材。
     */
    public int selected;

    /**
     * 购物 UI sprite 与按钮区域。
     */
    private Animator sprite;
    /**
     * These are the frame 0 boxes. For row i, box i places the price, box i + 4 the held count and
     * box i + 8 the tap area, and box 12 is the exit button.
     */
    private Box[] itemFrames;
    /**
     * These are the frame 1 boxes: 0 and 1 place the amount and cost, and 2 to 5 are buttons that
     * send keys -3, -4, -6 and -7.
     */
    private Box[] amountFrames;
    /**
     * This is the number of units being chosen in mode 1; it moves in steps of 10 and is clamped
     * at 0 and at the caps in update.
     */
    private int amount;
    /**
     * This holds amount times the selected price, recomputed after each step and charged on
     * confirm; paint derives its own figure from amount instead.
     */
    private int cost;
    /**
     * These are the frame 2 boxes: box 1 gives the prompt's y, and boxes 2 and 3 are the confirm
     * and cancel buttons.
     */
    private Box[] buttonFrames;

    /**
     * The owner supplies the map state shown behind the shop and receives the synthetic key
     * presses.
     */
    private SimpleGame game;

    /**
     * 创建食材交易界面。
     * @param game 游戏总控
     */
    public FoodShopScene(SimpleGame game) {
        // The constructor only stores the owner; the sprite and its boxes are loaded in onEnter.
        this.game = game;
    }

    /**
     * 绘制食材价格与持有数量。
     *
     * @param graphics 当前画布图形上下文
     *
     */
    private void drawPrices(Graphics graphics) {
        sprite.frameAt(0).draw(graphics, GameState.centerX, GameState.centerY);
        // One row per ingredient, so slotValues and IngredientPriceTable.records must be at least
        // as long as each other.
        for (int index = 0; index < GameState.dropCounts.length; index++) {
            // Box coordinates are offsets from the screen centre, so the panel follows
            // GameState.centerX and centerY.
            int priceRightX = GameState.centerX + itemFrames[index].x;
            int priceBottomY = GameState.centerY + itemFrames[index].y;
            String priceText = "" + (int) IngredientPriceTable.records[index].price;
            GraphicsUtil.drawDigitString(
                graphics,
                GameState.goldDigitImage,
                14,
                priceText,
                priceRightX,
                priceBottomY,
                true,
                GameState.viewWidthConst,
                GameState.viewHeightConst
            );

            int countRightX = GameState.centerX + itemFrames[index + 4].x;
            int countBottomY = GameState.centerY + itemFrames[index + 4].y;
            String countText = "" + GameState.dropCounts[index];
            GraphicsUtil.drawDigitString(
                graphics,
                GameState.goldDigitImage,
                14,
                countText,
                countRightX,
                countBottomY,
                true,
                GameState.viewWidthConst,
                GameState.viewHeightConst
            );
        }
    }

    /**
     * 释放购物界面的 sprite 与按钮区域。
     */
    @Override
    public final void onExit() {
        if (sprite != null) {
            sprite.release();
        }
        sprite = null;
        itemFrames = null;
        amountFrames = null;
        buttonFrames = null;
    }

    /**
     * 指针拖动事件；本界面不处理。
     * @param x 指针横坐标
     * @param y 指针纵坐标
     */
    @Override
    public final void onPointerDragged(int x, int y) {
    }

    /**
     * 数据保存接口；本界面不保存额外状态。
     * @param writer 记录存储写入器
     */
    @Override
    public final void write(RecordStoreWriter writer) {
    }

    /**
     * 数据恢复接口；本界面不恢复额外状态。
     * @param stream 二进制数据输入流
     */
    @Override
    public final void read(DataInputStream stream) {
    }

    /**
     * 绘制购物界面。
     *
     * @param graphics 当前画布图形上下文
     */
    @Override
    public final void paint(Graphics graphics) {
        // The map is painted first so that the shop panel overlays it on every frame.
        game.mapState.paint(graphics);
        switch (mode) {
            case 0:
                drawPrices(graphics);
                break;

            case 1:
                drawPrices(graphics);
                sprite.frameAt(1).draw(graphics, GameState.centerX, GameState.centerY);
                // The cost shown is amount times the selected price, so 30 units at price 5 shows
                // 150.
                int amountRightX = GameState.centerX + amountFrames[0].x;
                int amountBottomY = GameState.centerY + amountFrames[0].y;
                String amountText = "" + amount;
                GraphicsUtil.drawDigitString(
                    graphics,
                    GameState.goldDigitImage,
                    14,
                    amountText,
                    amountRightX,
                    amountBottomY,
                    true,
                    GameState.viewWidthConst,
                    GameState.viewHeightConst
                );

                int costRightX = GameState.centerX + amountFrames[1].x;
                int costBottomY = GameState.centerY + amountFrames[1].y;
                String costText = "" + amount * IngredientPriceTable.records[selected].price;
                GraphicsUtil.drawDigitString(
                    graphics,
                    GameState.goldDigitImage,
                    14,
                    costText,
                    costRightX,
                    costBottomY,
                    true,
                    GameState.viewWidthConst,
                    GameState.viewHeightConst
                );
                break;

            case 2:
                drawPrices(graphics);
                sprite.frameAt(2).draw(graphics, GameState.centerX, GameState.centerY);
                int dialogX = GameState.centerX;
                int dialogY = GameState.centerY + buttonFrames[1].y;
                graphics.setFont(GameState.defaultFont);
                // Anchor 17 is Graphics.TOP | Graphics.HCENTER, which centres the prompt on
                // centerX.
                GraphicsUtil.drawBlackText(graphics, "金币不足,是否购买金钱？", dialogX, dialogY, 17);
                break;
        }
    }

    /**
     * 进入购物界面时初始化状态。
     */
    @Override
    public final void onEnter() {
        // Every entry starts on the list with row 0 selected; amount and cost are reset later,
        // when the list moves to mode 1.
        mode = 0;
        selected = 0;
        // The sprite and its boxes are loaded once and reused on every onEnter until onExit clears
        // them.
        if (sprite == null) {
            sprite = new Animator("/rpg/sprite/U02");
            itemFrames = sprite.frameAt(0).getBoxes();
            amountFrames = sprite.frameAt(1).getBoxes();
            buttonFrames = sprite.frameAt(2).getBoxes();
        }
    }

    /**
     * 处理指针按下事件。
     *
     * 将屏幕坐标转换为购物按钮动作，并切换购物相关 mode。
     *
     * @param x 指针横坐标
     * @param y 指针纵坐标
     */
    @Override
    public final void onPointerPressed(int x, int y) {
        // A press that hits no box sends no key, in every mode.
        if (mode == 0) {
            // The exit box is tested before the rows, so it wins wherever they overlap.
            if (Utils.isInRect(x, y, GameState.centerX + itemFrames[12].x, GameState.centerY + itemFrames[12].y,
                    itemFrames[12].width, itemFrames[12].height)) {
                game.onKeyPressed(-7);
                return;
            }
            for (int index = 0; index < GameState.dropCounts.length; index++) {
                if (Utils.isInRect(x, y, GameState.centerX + itemFrames[index + 8].x,
                        GameState.centerY + itemFrames[index + 8].y, itemFrames[index + 8].width,
                        itemFrames[index + 8].height)) {
                    // selected is set before the key is sent, so update's mode 1 works on the
                    // tapped row.
                    selected = index;
                    game.onKeyPressed(-6);
                    return;
                }
            }
        } else if (mode == 1) {
            if (Utils.isInRect(x, y, GameState.centerX + amountFrames[2].x, GameState.centerY + amountFrames[2].y,
                    amountFrames[2].width, amountFrames[2].height)) {
                game.onKeyPressed(-3);
            } else if (Utils.isInRect(x, y, GameState.centerX + amountFrames[3].x,
                    GameState.centerY + amountFrames[3].y, amountFrames[3].width, amountFrames[3].height)) {
                game.onKeyPressed(-4);
            } else if (Utils.isInRect(x, y, GameState.centerX + amountFrames[4].x,
                    GameState.centerY + amountFrames[4].y, amountFrames[4].width, amountFrames[4].height)) {
                game.onKeyPressed(-6);
            } else if (Utils.isInRect(x, y, GameState.centerX + amountFrames[5].x,
                    GameState.centerY + amountFrames[5].y, amountFrames[5].width, amountFrames[5].height)) {
                game.onKeyPressed(-7);
            }
        } else if (mode == 2) {
            if (Utils.isInRect(x, y, GameState.centerX + buttonFrames[2].x, GameState.centerY + buttonFrames[2].y,
                    buttonFrames[2].width, buttonFrames[2].height)) {
                game.onKeyPressed(-6);
            } else if (Utils.isInRect(x, y, GameState.centerX + buttonFrames[3].x,
                    GameState.centerY + buttonFrames[3].y, buttonFrames[3].width, buttonFrames[3].height)) {
                game.onKeyPressed(-7);
            }
        }
    }

    /**
     * 执行购物动作。
     *
     * 根据 mode 更新食材库存、金钱或进入不足确认界面。
     */
    @Override
    public final void update() {
        switch (mode) {
            case 0:
                // Confirming opens the amount picker for the row in selected, with amount and cost
                // at zero.
                if (GameState.isKindFiveOrSix()) {
                    amount = 0;
                    cost = 0;
                    mode = 1;
                } else if (GameState.isKindSeven() || GameState.getKindIndex() == 1) {
                    // While the map's musicOn is set and GameState.musicOn is not, leaving is
                    // refused with a prompt to buy 100 of one ingredient.
                    if (game.mapState.musicOn && !GameState.musicOn) {
                        ScriptUtils.addMessage("请购买一种食材，数量100", true);
                    } else {
                        game.setGameState(game.mapState, true, false, false);
                    }
                }
                // This runs whatever the key was, so in list mode each key is acted on only once.
                GameState.resetState();
                break;

            case 1:
                if (GameState.isKindThree()) {
                    // Holding the key: the first tick steps by 10, then nothing until keyHoldTicks
                    // reaches moveStep, then 10 every tick. With moveStep 5, ticks 1, 5, 6, 7
                    // each step.
                    if (++GameState.keyHoldTicks == 1) {
                        amount -= 10;
                    } else if (GameState.keyHoldTicks >= GameState.moveStep) {
                        GameState.keyHoldTicks = GameState.moveStep;
                        amount -= 10;
                    }
                    // Clamping after the step keeps amount at 0 or above, so 0 minus 10 stays 0.
                    if (amount <= 0) {
                        amount = 0;
                    }
                    cost = amount * IngredientPriceTable.records[selected].price;
                } else if (GameState.isKindFour()) {
                    if (++GameState.keyHoldTicks == 1) {
                        amount += 10;
                    } else if (GameState.keyHoldTicks >= GameState.moveStep) {
                        GameState.keyHoldTicks = GameState.moveStep;
                        amount += 10;
                    }
                    // On floor 0 before the bonus, the cap keeps score plus amount at most 100, so
                    // score 30 caps amount at 70. Otherwise the held count may reach at most 9999,
                    // so 9995 held caps amount at 4.
                    if (game.mapState.map.floorIndex == 0 && !game.mapState.map.isBonusAwarded()) {
                        if (amount >= 100 - game.mapState.map.score) {
                            amount = 100 - game.mapState.map.score;
                        }
                    } else if (amount >= 9999 - GameState.dropCounts[selected]) {
                        amount = 9999 - GameState.dropCounts[selected];
                    }
                    cost = amount * IngredientPriceTable.records[selected].price;
                } else if (GameState.isKindFiveOrSix()) {
                    // A zero amount buys nothing and just returns to the list.
                    if (cost <= 0) {
                        mode = 0;
                        GameState.resetState();
                    } else if (cost <= GameState.gold) {
                        // The price is taken from gold and added to both foodSpending and
                        // daySpending.
                        GameState.gold -= cost;
                        GameState.foodSpending += cost;
                        GameState.daySpending += cost;
                        // With gold 200 and cost 150, gold drops to 50 and the slot gains the
                        // amount. With gold 100, the else branch opens the prompt instead.
                        GameState.dropCounts[selected] += amount;
                        if (game.mapState.map.floorIndex == 0 && !game.mapState.map.isBonusAwarded()) {
                            game.mapState.map.score += amount;
                            // When awardBonus succeeds, control goes to the map and script S11
                            // runs. The early return skips going back to the list, which onEnter
                            // resets anyway.
                            if (game.mapState.map.awardBonus()) {
                                game.setGameState(game.mapState, true, false, false);
                                ScInterpreter.registerScript(ScInterpreter.loadScript("/rpg/script/S11", true));
                                GameState.resetState();
                                return;
                            }
                        }
                        mode = 0;
                        GameState.resetState();
                    } else {
                        // paused stays set until mode 2 handles a confirm or a cancel.
                        GameState.paused = true;
                        mode = 2;
                        GameState.resetState();
                    }
                } else if (GameState.isKindSeven()) {
                    mode = 0;
                    GameState.resetState();
                }
                break;

            case 2:
                if (GameState.isKindFiveOrSix()) {
                    GameState.paused = false;
                    // Confirming goes to the map to buy gold. Cancelling only unpauses and
                    // returns to the list.
                    game.setGameState(game.mapState, true, true, false);
                    // mode stays 2 on this path; the next onEnter puts the shop back on the list.
                    game.mapState.requestPayment(1);
                } else if (GameState.isKindSeven()) {
                    GameState.paused = false;
                    mode = 0;
                    GameState.resetState();
                }
                break;
        }
    }

    /**
     * 指针松开时重置输入状态。
     *
     * @param x 指针横坐标
     * @param y 指针纵坐标
     */
    @Override
    public final void onPointerReleased(int x, int y) {
        // Each release resets GameState input, which is where pointer input ends the key that the
        // amount step branches keep reading.
        GameState.resetState();
    }

}
