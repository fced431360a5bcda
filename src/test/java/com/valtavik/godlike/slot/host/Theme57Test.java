package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.bonus.wheel.WheelBonusView;
import com.valtavik.godlike.slot.bonus.wheel.WheelConfig;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 57, the dragon: tile57 opens its slot screen; a spin is charged once (the four hidden split reel sets take no
 * part) and ends on the stand-in's balance; the back key leads to the lobby. A scatter turns the wheel, whose tap
 * stops it on the stand-in's table count and wild columns; the small begin dialog's button lays out the split tables,
 * and the free spins run on them uncharged to the end dialog, whose button credits their win. Scatters on the split
 * tables turn the wheel again, and the tables it names play on. A player owed split free spins enters on their tables;
 * one who left while the wheel showed enters on the wheel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme57Test {
    static final String DRAGON = "com.valtavik.godlike.slot.bonus.wheel.DragonFreeSpinController";

    @Test
    public void tile57EntersAndSpins() throws Exception {
        Theme50Test.entersAndSpins("57", DRAGON);
    }

    @Test
    public void scatterTurnsTheWheelAndPlaysSplitReels() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 2);
        GameHost host = GameHost.startReturningPlayer("510057", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile57") != null));
            host.collectLoginReward();
            assertNotNull(host.describe(), host.tap("tile57"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(DRAGON) && host.shown("normalButton")));
            host.frames(120);
            host.seedStops(1L);
            SpinResultHandler.forceScatter = true;
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200") && SlotGameState.instance.serverData != null));
            assertTrue(host.describe(), host.framesUntil(2000, () -> wheel(host) != null));
            assertEquals(SlotGameState.instance.serverData.getInteger("tablecount"), ((WheelConfig) SlotGameState.instance.sessionState).getTableCount());
            host.frames(120);
            assertNotNull(host.describe(), host.tap(wheel(host).content));
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.shown("freeSpinBegin") && host.shown("anniu")));
            long charged = SpinJobTest.record(host).getLong("total_bet");
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.instance.freeSpinFlag == 1
                    && Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
            int tables = ((WheelConfig) SlotGameState.instance.sessionState).getTableCount();
            assertEquals(tables * 5, SlotGameState.instance.serverData.geta("stoptable").size);
            assertEquals(tables, shownTables(host.find("reels").getStage().getRoot()));
            SpinJobTest.record(host).getd("themes").getd("57").put("wildpos", 0); // wild columns 3 and 4: the forced scatters stay
            SpinResultHandler.forceScatter = true; // scatters on the split tables turn the wheel again
            assertTrue(host.describe(), host.framesUntil(3000, () -> wheel(host) != null && host.shown(wheel(host))
                    && Collections.frequency(host.server.getRequestLog(), "spin 200") == 3));
            int retriggered = SpinJobTest.record(host).getd("themes").getd("57").getInteger("tablecount", 0);
            assertEquals(retriggered, ((WheelConfig) SlotGameState.instance.sessionState).getTableCount());
            turnTheWheel(host);
            assertTrue(host.describe(), host.framesUntil(900, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 4));
            assertEquals(retriggered * 5, SlotGameState.instance.serverData.geta("stoptable").size);
            assertEquals(retriggered, shownTables(host.find("reels").getStage().getRoot()));
            for (int turns = 0; turns < 5; turns++) { // scatters on a table in the later free spins turn it again
                assertTrue(host.describe(), host.framesUntil(20000, () -> host.shown("freeSpinEnd") && host.shown("anniu") || wheelShown(host)
                        || SlotGameState.instance.freeSpinFlag == 0 && host.shown("normalButton")));
                if (!wheelShown(host)) break;
                turnTheWheel(host);
            }
            assertEquals(charged, SpinJobTest.record(host).getLong("total_bet"));
            boolean won = host.shown("freeSpinEnd"); // a free game that won nothing ends without its end dialog
            if (won) {
                host.frames(200);
                assertNotNull(host.describe(), host.tap("anniu")); // the first tap finishes the win's count-up
                host.frames(60);
                if (host.shown("freeSpinEnd")) host.tap("anniu");
            }
            assertTrue(host.describe(), host.framesUntil(1500, () -> SlotGameState.instance.freeSpinFlag == 0 && host.shown("normalButton")
                    && PlayerProfile.instance.getCoins() == SpinJobTest.serverCoins(host)));
            assertEquals(won, SpinJobTest.record(host).getd("themes").getd("57").getLong("free_win") > 0);
            if (won) assertEquals(1, shownTables(host.find("reels").getStage().getRoot()));
        } finally {
            host.stop();
        }
    }

    @Test
    public void owedSplitFreeSpinsEnterOnTheirTables() throws Exception {
        PythonArray table = new PythonArray();
        for (int c = 0; c < 3 * 5; c++) {
            PythonArray column = new PythonArray();
            for (int r = 0; r < 3; r++) {
                column.add(1 + (c + r) % 7);
            }
            table.add(column);
        }
        PythonDict stats = new PythonDict();
        stats.put("free_left", 3);
        stats.put("free_all", 5);
        stats.put("table", table);
        stats.put("tablecount", 3);
        stats.put("wildpos", 2);
        PythonDict themes = new PythonDict();
        themes.put("57", stats);
        PythonDict record = new PythonDict();
        record.put("level", 2);
        record.put("themes", themes);
        GameHost host = GameHost.startReturningPlayer("520057", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile57") != null));
            host.collectLoginReward();
            host.seedStops(47L); // stops with no retrigger, so the owed free spin counts free_left one down
            assertNotNull(host.describe(), host.tap("tile57"));
            // The owed free spins' restore lays out their three tables and plays on.
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(DRAGON)
                    && shownTables(host.find("reels").getStage().getRoot()) == 3));
            assertTrue(host.describe(), host.framesUntil(1800, () -> host.server.getRequestLog().contains("spin 200")
                    && SpinJobTest.record(host).getd("themes").getd("57").getInteger("free_left", 0) == 2));
            assertEquals(3 * 5, SlotGameState.instance.serverData.geta("stoptable").size);
            assertEquals(0L, SpinJobTest.record(host).getLong("total_bet", 0L));
        } finally {
            host.stop();
        }
    }

    @Test
    public void owedWheelEntersOnTheWheel() throws Exception {
        PythonArray table = Theme15Test.table(5);
        for (int c = 0; c < 3; c++) table.geta(c).set(1, 9); // the scatter spin's three scatters
        PythonDict stats = new PythonDict();
        stats.put("free_left", 5);
        stats.put("free_all", 5);
        stats.put("table", table);
        stats.put("tablecount", 3);
        stats.put("wildpos", 2);
        GameHost host = GameHost.startReturningPlayer("530057", GameHost.owingRecord("57", stats));
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile57") != null));
            host.collectLoginReward();
            assertNotNull(host.describe(), host.tap("tile57"));
            assertTrue(host.describe(), host.framesUntil(2400, () -> host.screen().getClass().getName().equals(DRAGON) && wheelShown(host)));
            turnTheWheel(host);
            assertTrue(host.describe(), host.framesUntil(900, () -> SlotGameState.instance.freeSpinFlag == 1 && host.server.getRequestLog().contains("spin 200")));
            assertEquals(3 * 5, SlotGameState.instance.serverData.geta("stoptable").size);
            assertEquals(3, shownTables(host.find("reels").getStage().getRoot()));
            assertEquals(0L, SpinJobTest.record(host).getLong("total_bet", 0L));
        } finally {
            host.stop();
        }
    }

    /** Turns the wheel shown and closes its begin dialog, which lays out the tables it names. */
    static void turnTheWheel(GameHost host) throws InterruptedException {
        host.frames(120);
        assertNotNull(host.describe(), host.tap(wheel(host).content));
        assertTrue(host.describe(), host.framesUntil(1500, () -> host.shown("freeSpinBegin") && host.shown("anniu")));
        assertNotNull(host.describe(), host.tap("anniu"));
        assertTrue(host.describe(), host.framesUntil(600, () -> !wheelShown(host) && !host.shown("freeSpinBegin")));
    }

    static boolean wheelShown(GameHost host) {
        return wheel(host) != null && host.shown(wheel(host));
    }

    /** The reel layouts shown: the full board, or the half-size split tables in free spins. */
    static int shownTables(Group group) {
        int shown = 0;
        for (Actor child : group.getChildren()) {
            if (!child.isVisible()) continue;
            if ("reels".equals(child.getName())) shown++;
            else if (child instanceof Group) shown += shownTables((Group) child);
        }
        return shown;
    }

    static WheelBonusView wheel(GameHost host) {
        Actor reels = host.find("reels");
        return reels == null ? null : find(reels.getStage().getRoot());
    }

    /** The wheel shown last (a retrigger's wheel opens over the first one's place). */
    static WheelBonusView find(Group group) {
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor child = group.getChildren().get(i);
            if (child instanceof WheelBonusView) return (WheelBonusView) child;
            if (child instanceof Group) {
                WheelBonusView found = find((Group) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
