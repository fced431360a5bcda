package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;


import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Mail coupons of theme 20's free spins, held in the stand-in's record: in the player overview's inbox, the one of 30
 * spins opens the coupon dialog (closed here); the one of 3 enters theme 20, where its spins run by themselves,
 * uncharged, until the coupon's end dialog shows their win, which the player's coins hold; the next spin is paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class CouponFreeSpinTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";

    @Test
    public void couponSpinsRunInTheme20AndPayTheirWin() throws Exception {
        File device = Files.createTempDirectory("coupon").toFile();
        PythonDict record = new PythonDict();
        record.put("coupons", new PythonArray());
        for (String spins : new String[] {"30", "3"}) {
            PythonDict coupon = new PythonDict();
            coupon.put("id", "mail" + spins);
            coupon.put("player_level", new PythonArray());
            coupon.put("inbox", "main/inbox/freeSpin.png");
            coupon.put("hyperlink", "hyperlink_slot");
            coupon.put("arg1", 20);
            coupon.put("arg2", spins);
            record.geta("coupons").add(coupon);
        }
        GameHost.keepReturningPlayer(device, "500020", record);
        System.setProperty("host.device", device.getPath());
        try {
            GameHost host = GameHost.start(AndroidLauncher.class);
            try {
                assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
                assertTrue(host.describe(), host.collectLoginReward());
                openCoupon(host, "mail30");
                assertTrue(host.describe(), host.framesUntil(300, () -> host.find("dialogFreeSpin") != null));
                host.frames(90);
                assertNotNull(host.describe(), host.tap("close"));
                assertTrue(host.describe(), host.framesUntil(120, () -> host.find("dialogFreeSpin") == null));
                long coins = SpinJobTest.serverCoins(host);
                // The stand-in's stops from here on: with this seed the coupon's spins win, without a scatter.
                host.seedStops(2L);
                openCoupon(host, "mail3");
                assertTrue(host.describe(), host.framesUntil(1200, () -> host.screen().getClass().getName().equals(SpinJobTest.THEME20)));
                assertTrue(host.describe(), host.framesUntil(6000, () -> host.find("dialogFreeSpinEnd") != null));
                assertEquals(3, Collections.frequency(host.server.getRequestLog(), "spin 200"));
                assertEquals(0, SpinJobTest.record(host).getLong("total_bet"));
                long won = SpinJobTest.serverCoins(host) - coins;
                assertEquals(String.format("%,d", won), ((Label) host.find("num")).getText().toString());
                host.frames(90);
                name((Group) host.find("dialogFreeSpinEnd"), "button", "ok");
                assertNotNull(host.describe(), host.tap("ok"));
                assertTrue(host.describe(), host.framesUntil(300, () -> host.find("dialogFreeSpinEnd") == null));
                assertFalse(SlotGameState.instance.couponPending);
                assertEquals(1, SpinJobTest.record(host).geta("coupons").size);
                // The coupon's win is then shown as one win (a big win above the theme's bet multiple, closing by itself).
                host.frames(120);
                SlotScreen screen = (SlotScreen) host.screen();
                assertTrue(host.describe(), host.framesUntil(1800, () -> host.find("dialogBigWin") == null
                        && screen.stateMachine.getCurrentState() == screen.stateMap.get("SHOW") && SpinJobTest.label(host) == SpinJobTest.serverCoins(host)));
                assertNotNull(host.describe(), host.tap("normalButton"));
                assertTrue(host.describe(), host.framesUntil(300, () -> SpinJobTest.record(host).getLong("total_bet") > 0));
            } finally {
                host.stop();
            }
        } finally {
            System.clearProperty("host.device");
        }
    }

    /** From the lobby: the head photo's player overview, its inbox tab, then the coupon's spin button. */
    static void openCoupon(GameHost host, String id) throws InterruptedException {
        assertNotNull(host.describe(), host.tap("headPhotoUp"));
        assertTrue(host.describe(), host.framesUntil(300, () -> host.find("dialogPlayerOverview") != null));
        host.frames(60);
        ((Group) host.find("topGroup")).getChild(1).setName("inboxTab");
        assertNotNull(host.describe(), host.tap("inboxTab"));
        assertTrue(host.describe(), host.framesUntil(600, () -> host.shown(id)));
        host.frames(60);
        name((Group) host.find(id), "button", "spinNow");
        assertNotNull(host.describe(), host.tap("spinNow"));
    }

    /** Names the spine button that stands beside its layout placeholder (both called "button"), so a tap finds it. */
    static void name(Group group, String name, String newName) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof SpineActor2 && name.equals(actor.getName())) actor.setName(newName);
            else if (actor instanceof Group) name((Group) actor, name, newName);
        }
    }
}
