package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import ui.asset.panel.AssetPanel;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 39 (cupid): tile39 opens its slot screen, one spin is charged and settles on the stand-in's balance, a forced
 * scatter spin opens the free-spin start dialog, its button starts five free spins that run uncharged to the free game's
 * end, a forced bonus spin starts the heart board whose bonus spins hold the hearts, whose first run-out opens the reward
 * dialog (its picked heart's extra spins go on) and whose end pays them, a forced jackpot item's dialog and its credit
 * among them, the run's shown total equal to the credit (a full lower half awarded twice), and the back key returns to
 * the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme39Test {
    static final String CUPID = "com.valtavik.godlike.slot.bonus9.BonusGameScreen";

    @Test
    public void tile39EntersAndSpins() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("500039", record);
        try {
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile39"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(CUPID) && host.shown("normalButton")));
            assertTrue(host.server.getRequestLog().contains("themeenter 200"));
            host.frames(200);
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            assertTrue(SpinJobTest.record(host).getLong("total_bet") > 0);
            assertTrue(host.describe(), host.framesUntil(1200, () -> host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(CUPID, host.screen().getClass().getName());

            long bet = SlotGameState.instance.getTotalBet();
            host.seedStops(16L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            assertEquals(5, SpinJobTest.record(host).getd("themes").getd("39").getInteger("free_all", 0));
            assertTrue(host.describe(), host.framesUntil(2000, () -> host.shown("freeSpinBegin") && host.shown("anniu")));
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.freeSpinFlag == 1
                    && Collections.frequency(host.server.getRequestLog(), "spin 200") == 3));
            assertTrue(host.describe(), host.framesUntil(5000, () -> SlotGameState.freeSpinFlag == 0 && host.shown("normalButton")
                    && Collections.frequency(host.server.getRequestLog(), "spin 200") == 7
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(0, SpinJobTest.record(host).getd("themes").getd("39").getInteger("free_left", -1));
            assertEquals(2 * bet, SpinJobTest.record(host).getLong("total_bet"));

            // Five hearts (forceBonus) start the heart board: the popup's tap leads to its bonus spins, uncharged, the
            // trigger's hearts and their copies held; the seeded stops land three hearts on the first, none on the
            // next three, so the round ends and each held heart is paid and credited.
            host.frames(120);
            host.seedStops(16L);
            SpinResultHandler.forceBonus = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 8
                    && SlotGameState.instance.serverData != null && SlotGameState.instance.serverData.getInteger("isbonus", 0) == 1));
            SpinResultHandler.forceBonus = false;
            long afterTrigger = SpinJobTest.serverCoins(host);
            assertTrue(host.describe(), host.framesUntil(4000, () -> popup(host.find("bottom").getStage().getRoot()) != null));
            // The entry keeps the trigger's table for the exit to restore.
            assertTrue(Arrays.deepEquals(SlotGameState.instance.reelTable, SlotGameState.instance.savedTable));
            // Left with the board open, the next entry opens it again.
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
            assertNotNull(host.describe(), host.tap("tile39"));
            assertTrue(host.describe(), host.framesUntil(4000, () -> host.screen().getClass().getName().equals(CUPID)
                    && popup(host.find("bottom").getStage().getRoot()) != null));
            host.frames(60);
            assertNotNull(host.describe(), host.tap(popup(host.find("bottom").getStage().getRoot())));
            host.seedStops(2367L);
            SpinResultHandler.forceBonus = true; // the first free cell stops on its strip's jackpot item (16, the grand)
            assertTrue(host.describe(), host.framesUntil(1200, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 9));
            assertEquals("3", ((Label) host.find("numRight")).getText().toString()); // the counter's total: the round's spins (bonusfreeall)
            // The round's first run-out gives the reward dialog (the reply's extraSpin): the picked heart's spins go on.
            assertTrue(host.describe(), host.framesUntil(6000, () -> host.shown("anniu1")));
            int extra = SlotGameState.instance.serverData.getInteger("extraSpin", 0);
            assertEquals(12, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            host.frames(60);
            host.seedStops(243L); // no heart on the picked spins
            // The board's lower half filled with hearts: the win run awards each of its cells twice, the credit with it.
            int[] cells = SpinJobTest.record(host).getd("themes").getd("39").getIntArray("heart_cells");
            PythonArray half = new PythonArray();
            for (int i = 0; i < cells.length; i++) {
                half.add(i < 15 && cells[i] < 0 ? 10 : cells[i]);
            }
            SpinJobTest.record(host).getd("themes").getd("39").put("heart_cells", half);
            assertNotNull(host.describe(), host.tap("anniu1"));
            // The round's win run reaches the held jackpot item: its dialog shows the trigger's grand amount (the
            // reply's jackpot), its collect closes it and the run goes on.
            long grand = 100 * bet;
            assertTrue(host.describe(), host.framesUntil(6000, () -> jackpot() != null && text(jackpot(), SlotUtils.formatWithThousands(grand))));
            assertNotNull(host.describe(), host.tap(Theme15Test.button(jackpot())));
            // Every held heart (its symbol spine) flies too: the run's shown total is the round's credit.
            long credit = SlotGameState.instance.serverData.getLong("spintotalwin");
            assertTrue(host.describe(), host.framesUntil(3000, () -> host.find("totalText") != null
                    && ((Label) host.find("totalText")).getText().toString().equals(SlotUtils.formatWithDigits(credit, 12))));
            assertTrue(host.describe(), host.framesUntil(6000, () -> SlotGameState.instance.spinMode == GameMode.Normal && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(12 + extra, Collections.frequency(host.server.getRequestLog(), "spin 200"));
            assertEquals(21, BonusMode.getInstance().bonusItems.size());
            long win = SlotGameState.instance.serverData.getLong("spintotalwin");
            assertEquals((20 + 14) * 5 * SlotGameState.instance.getLineBet() + grand, win); // 20 hearts, the lower half's 14 twice
            assertEquals(afterTrigger + win, SpinJobTest.serverCoins(host));
            assertEquals(3 * bet, SpinJobTest.record(host).getLong("total_bet"));

            host.frames(120);
            host.back();
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.screen().getClass().getName().equals(Theme29Test.LOBBY)));
        } finally {
            host.stop();
        }
    }

    /** The jackpot dialog on the screen, or null. */
    static AssetPanel jackpot() {
        for (AssetPanel dialog : EventBus.getInstance().getMainLayer().getStack()) {
            if (dialog instanceof JackpotDialog) return dialog;
        }
        return null;
    }

    /** Whether a label under the group shows the text. */
    static boolean text(Group group, String text) {
        for (Actor item : group.getChildren()) {
            if (item instanceof Label && ((Label) item).getText().toString().equals(text)) return true;
            if (item instanceof Group && text((Group) item, text)) return true;
        }
        return false;
    }

    /** The bonus popup: the touchable spine that takes its tap. */
    static Actor popup(Group group) {
        for (Actor item : group.getChildren()) {
            if (item instanceof SpineActor && item.isTouchable() && item.getListeners().size > 0) return item;
            Actor inner = item instanceof Group ? popup((Group) item) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
