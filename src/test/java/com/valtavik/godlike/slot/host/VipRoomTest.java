/*
 * Each test starts a returning player from a saved record of level, VIP points and membership
 * time, then taps actors by name and waits a bounded number of frames until a condition holds. The
 * conditions are on the screen class, on shown actors, on the server's request log or on the
 * describe() text. Dialogs are found by their class name in that text, and the back key closes
 * them. isScreen compares the current screen's class name with the lobby or room screen, and it
 * treats no screen as a mismatch.
 */
package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qs.utils.json.PythonDict;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The VIP lounge. Lounge points that complete a pass (obtain_vip_point, refreshed when the login reward closes) open the
 * sale dialog, whose button enters the VIP room; there the first benefit opens the benefits dialog and the piggy button
 * the pig money offers, and the close button leads back to the lobby. A member whose pass would run past 14 days gets
 * the extra days as coins (the reward dialog, after the top bar's bonus collect), and the top bar's menus wear the VIP skin.
 * The VIP badge of the player overview opens the VIP level table with its walkthrough tips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class VipRoomTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String VIP_ROOM = "com.valtavik.godlike.slot.loading.VipRoomScreen";

    @Test
    public void passFromPointsOpensSaleRoomAndItsDialogs() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 10);
        record.put("vip_exp", 14995); // the level's 10 points from the next refresh complete the 15000
        GameHost host = GameHost.startReturningPlayer("500031", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> isScreen(host, LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            // Nothing is tapped between collecting the login reward and the sale dialog appearing:
            // the point refresh alone opens it.
            assertTrue(host.describe(), host.framesUntil(300, () -> host.describe().contains("SaleDialog") && host.shown("anniu")));
            assertTrue(host.server.getRequestLog().contains("obtain_vip_point 200"));
            // The VIP room's asset archive is downloaded by the time the dialog is up, before its
            // button enters the room.
            assertTrue(host.server.getRequestLog().contains("GET /main/vipRoom_1.zip 200"));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(300, () -> isScreen(host, VIP_ROOM)));
            host.frames(120);
            assertNotNull(host.describe(), host.tap("icon1"));
            // The benefits dialog counts as open when its first page's textnumber1 is shown and
            // its class name appears in describe().
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("textnumber1") && host.describe().contains("VipRoomDialog")));
            host.frames(60);
            // Tapping "r" turns the dialog to another page: textnumber4 shows and textnumber1
            // hides.
            assertNotNull(host.describe(), host.tap("r"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("textnumber4") && !host.shown("textnumber1")));
            host.back();
            assertTrue(host.describe(), host.framesUntil(120, () -> !host.describe().contains("VipRoomDialog")));
            assertNotNull(host.describe(), host.tap("wen2"));
            // The pig money dialog must show its price label with exactly the quoted text, USD
            // suffix included.
            assertTrue(host.describe(), host.framesUntil(120, () -> host.describe().contains("PigMoneyDialog") && host.describe().contains("\"$ 2.99 USD\"")));
            host.frames(60);
            host.back();
            assertTrue(host.describe(), host.framesUntil(120, () -> !host.describe().contains("PigMoneyDialog")));
            // The room's close button, not the back key, leads back to the lobby.
            assertNotNull(host.describe(), host.tap("close"));
            assertTrue(host.describe(), host.framesUntil(300, () -> isScreen(host, LOBBY)));
        } finally {
            host.stop();
        }
    }

    @Test
    public void extraPassDaysPaidAsCoinsAndSkinnedTopBar() throws Exception {
        // The current time in seconds since the epoch. vip_time below is in seconds and
        // login_reward_day is this value divided into whole days.
        long now = System.currentTimeMillis() / 1000L;
        PythonDict record = new PythonDict();
        record.put("level", 10);
        // Ten points short of 15000; this test never calls collectLoginReward, so the points are
        // refreshed by the top bar's collect further down.
        record.put("vip_exp", 14990);
        record.put("vip_time", now + 13 * 86400L + 3600L); // a member for 13 more days; the next pass makes 20
        // The record marks today's day number for the login reward, and the test goes on from the
        // lobby without collecting one.
        record.put("login_reward_day", now / 86400L);
        GameHost host = GameHost.startReturningPlayer("500032", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> isScreen(host, LOBBY)));
            // The room is entered and closed before the collect, so the reward dialog is checked
            // on returning to the lobby.
            assertNotNull(host.describe(), host.tap("btVip"));
            assertTrue(host.describe(), host.framesUntil(300, () -> isScreen(host, VIP_ROOM)));
            host.frames(120);
            assertNotNull(host.describe(), host.tap("close"));
            assertTrue(host.describe(), host.framesUntil(300, () -> isScreen(host, LOBBY)));
            host.frames(120);
            assertNotNull(host.describe(), host.tap("collect"));
            // 13 remaining days plus the pass's days make the 20 of the record's comment, which
            // run 6 days past the 14 allowed. The dialog must show those "6 DAYS" and the quoted
            // coin amount.
            assertTrue(host.describe(), host.framesUntil(300, () -> host.describe().contains("VipRoomRewardDialog")
                    && host.describe().contains("\"6 DAYS\"") && host.describe().contains("\"90,000\"")));
            assertTrue(host.server.getRequestLog().contains("obtain_vip_point 200"));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(300, () -> !host.describe().contains("VipRoomRewardDialog")));
            // With the reward dialog closed, the top bar's settings button must open settingMenu1
            // and make it visible within 60 frames.
            assertNotNull(host.describe(), host.tap("SettingUp"));
            assertTrue(host.describe(), host.framesUntil(60, () -> host.find("settingMenu1") != null && host.find("settingMenu1").isVisible()));
            // The experience bar opens its own dialog, the other top-bar menu checked here.
            assertNotNull(host.describe(), host.tap("bgExp"));
            assertTrue(host.describe(), host.framesUntil(60, () -> host.shown("dialogExpShow")));
        } finally {
            host.stop();
        }
    }

    @Test
    public void overviewVipBadgeOpensTheVipLevelTable() throws Exception {
        PythonDict record = new PythonDict();
        // Only the level is set, with no VIP points or membership time.
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("500033", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> isScreen(host, LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            // The head photo opens the player overview, whose vip1 badge must be shown before it
            // is tapped.
            assertNotNull(host.describe(), host.tap("headPhotoUp"));
            assertTrue(host.describe(), host.framesUntil(200, () -> host.shown("vip1")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("vip1"));
            // The level table counts as open when its first tip is up and the topText label reads
            // exactly "VIP points".
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("VipLandscape") && host.shown("tip1")
                    && host.describe().contains("Label 'topText' \"VIP points\"")));
            host.frames(60);
            // ButtonBg moves the walkthrough on from tip1 to tip2.
            assertNotNull(host.describe(), host.tap("ButtonBg"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("tip2") && !host.shown("tip1")));
            // The back key removes the level table itself, not only its current tip.
            host.back();
            assertTrue(host.describe(), host.framesUntil(120, () -> host.find("VipLandscape") == null));
        } finally {
            host.stop();
        }
    }

    private static boolean isScreen(GameHost host, String name) {
        return host.screen() != null && host.screen().getClass().getName().equals(name);
    }
}
