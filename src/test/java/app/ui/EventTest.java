package app.ui;

import static app.ui.Restaurant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.SpecialEventReward;
import app.data.SpecialEventRewardTable;

import com.nordanex.MidpTestRunner;

import game.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Special events with their rewards, and the CG the intro plays. */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class EventTest {

    @Test
    public void eventsOfferChoicesAndTheirRewardsApplyAndTheCgCanBeSkipped() {
        newGame();
        // The intro starts with 5000000 gold: the 40000 milestone's event comes first.
        play(() -> GameState.inputLocked && GameState.sceneReady, "the first event");
        assertEquals(30, GameState.eventId);
        choose();

        // The intro's script plays the CG; skipped, S14 follows.
        play(() -> screen.state == 100, "the CG");
        tap(620, 340);
        assertEquals(0, screen.state);
        until(() -> GameState.fastMode, "S14");
        assertTrue(String.join("", GameState.messages).contains("客人陆续来了"));

        // In business hours an event comes now and then.
        play(() -> free() && !screen.foodShopLocked && screen.pendingPopups.isEmpty() && GameState.toggles[1], "the intro settled");
        menu(5);
        play(() -> GameState.inputLocked && GameState.sceneReady, "an event");
        assertTrue(GameState.eventId < 26);
        choose();
        play(() -> (Integer) field(screen, "popupStage") == 1, "the amounts");
        play(() -> !screen.cgShowing, "the result closed");
    }

    /** Takes the event's first choice: its reward's text shows and its amounts are on their way. */
    private static void choose() {
        SpecialEventReward reward = null;
        for (SpecialEventReward r : SpecialEventRewardTable.records) {
            if (r.eventType == GameState.eventId && r.rewardType == 1 && reward == null) {
                reward = r;
            }
        }
        popups.clear();
        // A tap on the choice already selected takes it.
        tap(320, 137);
        if (GameState.inputLocked) {
            tap(320, 137);
        }
        assertTrue(screen.cgShowing);
        assertEquals(reward.description, String.join("", (String[]) field(screen, "popupLines")));
        if (reward.amount != 0) {
            assertTrue(popups.contains("gold " + (reward.points == 0 ? reward.amount : -reward.amount)));
        }
        if (reward.duration != 0) {
            assertTrue(popups.contains("popularity " + (reward.bonus == 0 ? reward.duration : -reward.duration)));
        }
        assertEquals(0, field(screen, "popupStage"));
    }
}
