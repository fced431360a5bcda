package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.PushMissionManager;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The quest and its push map: a spin that reaches level 4 starts the quest, the lobby's push map entry opens the map
 * through its loading screen (first visit: the tips, the info page), a stage's slot briefs the round, counts the spins
 * and bets, collects the stage when its targets are reached and ends the round; back on the map the stage's reward is
 * collected and the next stage opens; the last stage pays the final prize and ends the round; a quest past its week
 * shows the time-up notice and leads to the lobby.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class PushMapTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String PUSH_MAP = "com.valtavik.godlike.slot.loading.PushMapScreen";
    static final String THEME_20 = "com.valtavik.godlike.slot.game.normal.NormalGameScreen";
    static final String THEME_29 = "com.valtavik.godlike.slot.game.settle.SettleGameScreen";

    @Test
    public void levelFourStartsTheQuestAndTheMapOpens() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 3);
        record.put("exp", 5950L); // 50 short of level 4
        GameHost host = GameHost.startReturningPlayer("500070", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
            host.collectLoginReward();
            assertNotNull(host.describe(), host.tap("btPushMap"));
            host.frames(60);
            assertTrue(host.describe(), isScreen(host, LOBBY)); // no quest yet
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> isScreen(host, THEME_20) && host.find("top").getActions().isEmpty()));
            host.frames(120);
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(900, () -> PlayerProfile.getInstance().quest != null
                    && PlayerProfile.getInstance().quest.questId != null));
            assertTrue(host.server.getRequestLog().contains("quest_start 200"));
            assertEquals(7, PlayerProfile.getInstance().quest.slotIds.length);
            assertTrue(host.describe(), host.framesUntil(1500, () -> host.find("BackUp").isTouchable()));
            assertNotNull(host.describe(), host.tap("BackUp"));
            assertTrue(host.describe(), host.framesUntil(120, () -> isScreen(host, LOBBY)));
            assertNotNull(host.describe(), host.tap("btPushMap"));
            assertTrue(host.describe(), host.framesUntil(600, () -> isScreen(host, PUSH_MAP)));
            assertTrue(host.server.getRequestLog().contains("GET /main/pushMap_1.zip 200"));
            // The first visit walks through the tips; a touch closes each.
            for (String tip : new String[] {"tip2", "tip3", "tip1"}) {
                assertTrue(host.describe(), host.framesUntil(300, () -> host.shown(tip)));
                host.frames(60);
                assertNotNull(host.describe(), host.tap(tip));
            }
            host.frames(120);
            assertNotNull(host.describe(), host.tap("tips"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.describe().contains("PushCloseDialog")));
            host.frames(60);
            host.back(); // the info page's close image shares its name with the map's close button
            assertTrue(host.describe(), host.framesUntil(120, () -> !host.describe().contains("PushCloseDialog")));
            assertNotNull(host.describe(), host.tap("close"));
            assertTrue(host.describe(), host.framesUntil(120, () -> isScreen(host, LOBBY)));
        } finally {
            stop(host);
        }
    }

    @Test
    public void aStageReachedInItsSlotPaysAndOpensTheNext() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500071", withQuest(3));
        try {
            enterStage(host, THEME_20);
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            // The spin reaches both targets: their progress is sent and the stage collected; the round ends.
            assertTrue(host.describe(), host.framesUntil(900, () -> host.server.getRequestLog().contains("mission_collect 200")));
            assertEquals(2, Collections.frequency(host.server.getRequestLog(), "mission_update 200"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.describe().contains("ContinuePage") && host.shown("anniu")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(600, () -> isScreen(host, PUSH_MAP) && host.describe().contains("RewardCollectPage")
                    && host.shown("anniu")));
            assertTrue(host.describe(), host.describe().contains("\"270,000\""));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(300, () -> !host.describe().contains("RewardCollectPage")));
            assertEquals(4, PlayerProfile.getInstance().quest.stage);
            host.frames(300);
            // The next stage's slot counts its own spins.
            assertNotNull(host.describe(), host.tap("close"));
            assertTrue(host.describe(), host.framesUntil(120, () -> isScreen(host, LOBBY)));
            enterStage(host, THEME_29);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(900, () -> Collections.frequency(host.server.getRequestLog(), "mission_update 200") == 4));
        } finally {
            stop(host);
        }
    }

    @Test
    public void theLastStagePaysTheFinalPrizeAndEndsTheRound() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500072", withQuest(7));
        try {
            enterStage(host, THEME_20);
            // The back key leaves the stage's slot for the map.
            host.back();
            assertTrue(host.describe(), host.framesUntil(300, () -> isScreen(host, PUSH_MAP)));
            host.frames(120);
            enterStageFromMap(host, THEME_20);
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.describe().contains("ContinuePage") && host.shown("anniu")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.describe().contains("RewardCollectPage") && host.shown("anniu")));
            assertTrue(host.describe(), host.describe().contains("\"630,000\""));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.describe().contains("LetsGoPage") && host.shown("anniu")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(300, () -> isScreen(host, LOBBY)));
            assertEquals(1, PlayerProfile.getInstance().quest.stage);
            assertEquals(2, PlayerProfile.getInstance().quest.questRounds);
        } finally {
            stop(host);
        }
    }

    @Test
    public void aQuestPastItsWeekEndsOnTheMap() throws Exception {
        PythonDict record = withQuest(2);
        record.put("time_quest", System.currentTimeMillis() / 1000L - 8 * 86400L);
        GameHost host = GameHost.startReturningPlayer("500073", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> isScreen(host, LOBBY)));
            host.collectLoginReward();
            assertNotNull(host.describe(), host.tap("btPushMap"));
            assertTrue(host.describe(), host.framesUntil(600, () -> isScreen(host, PUSH_MAP)));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.find("DialogWarning") != null || host.describe().contains("NoticeDialog")));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("anniu")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(300, () -> isScreen(host, LOBBY)));
        } finally {
            stop(host);
        }
    }

    /**
     * A level 5 player with a quest at the given stage, started an hour ago: two targets (90 spins, bets of 100,000),
     * one spin and one bet short of both; seven stages alternating themes 20 and 29, rewards 90,000 per stage number.
     */
    static PythonDict withQuest(int stage) {
        PythonDict quest = new PythonDict();
        quest.put("index", "new");
        quest.put("id", "101");
        quest.put("quest1_type", 1);
        quest.put("quest2_type", 2);
        quest.put("quest1_para1", 90L);
        quest.put("quest2_para1", 100000L);
        quest.put("quest1_arg1", 89L);
        quest.put("quest2_arg1", 99900L);
        quest.put("stage", stage);
        quest.put("round", 1);
        quest.put("quest_rounds", 1);
        PythonArray rewards = new PythonArray();
        PythonArray slots = new PythonArray();
        for (int i = 1; i <= 7; i++) {
            rewards.add(90000L * i);
            slots.add(i % 2 == 1 ? 20 : 29);
        }
        quest.put("rewards1", rewards);
        quest.put("slotid", slots);
        PythonDict record = new PythonDict();
        record.put("level", 5);
        record.put("quests", 1);
        record.put("quest", quest);
        record.put("time_quest", System.currentTimeMillis() / 1000L - 3600L);
        return record;
    }

    /** From the lobby: the push map, the current stage's cell, its slot and the round's briefing, started. */
    private static void enterStage(GameHost host, String theme) throws Exception {
        assertTrue(host.describe(), host.framesUntil(600, () -> isScreen(host, LOBBY)));
        host.collectLoginReward();
        assertNotNull(host.describe(), host.tap("btPushMap"));
        assertTrue(host.describe(), host.framesUntil(600, () -> isScreen(host, PUSH_MAP)));
        host.frames(120);
        enterStageFromMap(host, theme);
    }

    private static void enterStageFromMap(GameHost host, String theme) throws Exception {
        assertNotNull(host.describe(), host.tap("spin_botton"));
        assertTrue(host.describe(), host.framesUntil(900, () -> isScreen(host, theme) && host.describe().contains("MissionRoundPage")
                && host.shown("anniu")));
        host.frames(60);
        assertNotNull(host.describe(), host.tap("anniu"));
        assertTrue(host.describe(), host.framesUntil(300, () -> !host.describe().contains("MissionRoundPage")
                && host.describe().contains("ActivitySideBar") && host.find("top").getActions().isEmpty()));
        host.frames(120);
    }

    private static void stop(GameHost host) throws Exception {
        host.stop();
        // The quest's manager is a singleton that would carry this player's progress into the next start in this JVM.
        Field manager = PushMissionManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    private static boolean isScreen(GameHost host, String name) {
        return host.screen() != null && host.screen().getClass().getName().equals(name);
    }
}
