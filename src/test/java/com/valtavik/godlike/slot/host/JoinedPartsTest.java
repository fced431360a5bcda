package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.ui.SpriteButton;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.gfx.loader.DeviceFlags;

/**
 * Parts joined to the lobby, the slots and their dialogs: the low quality tiers' spine pause, the daily wheel's bonus
 * stages and the top bar's card pack tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class JoinedPartsTest {
    /**
     * A device of the low quality tiers (1 here, as an old Android's): the lobby and the slot screen pause their spines
     * (the top bar's pig among them) and the lobby drops its particles; the tiles still enter theme 20, whose spins run.
     */
    @Test
    public void lobbyAndSlotScreenPauseTheirSpines() throws Exception {
        DeviceFlags.textureQuality = 1;
        PythonDict record = new PythonDict();
        record.put("level", 5);
        GameHost host = GameHost.startReturningPlayer("500444", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile20") != null));
            assertNull(host.describe(), host.find("particle"));
            assertTrue(((SpineActor2) host.find("pig")).getSkeletonWidget().paused);
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(LevelUpTest.THEME_20)
                    && host.find("normalButton") != null && host.find("top").getActions().isEmpty()));
            assertTrue(((SpineActor2) host.find("pig")).getSkeletonWidget().paused);
            host.frames(120);
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.server.getRequestLog().contains("spin 200")));
            host.frames(600);
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(300, () -> Collections.frequency(host.server.getRequestLog(), "spin 200") == 2));
        } finally {
            host.stop();
            DeviceFlags.textureQuality = 2;
        }
    }

    /**
     * A VIP level 2 player (daily wheel bonus 1.1): the daily wheel pops the VIP level's bonus onto the wheel, then arms
     * its spin button; the spin lands and its collect pays.
     */
    @Test
    public void dailyWheelPopsTheVipLevelBonus() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 10);
        record.put("lobbycount", 5);
        record.put("vip_level", 2);
        GameHost host = GameHost.startReturningPlayer("500446", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(BonusCenterSteps.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            BonusCenterSteps.openBonusCenter(host);
            assertNotNull(host.describe(), host.tap(BonusCenterSteps.inside(host, "2", "buttonGroup")));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.describe().contains("DailyWheelDialog") && host.shown("vip2")));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.find("vip2") == null && !((Button) host.find("Button")).isDisabled()));
            long coins = PlayerProfile.getInstance().getCoins();
            assertNotNull(host.describe(), host.tap("Button"));
            assertTrue(host.describe(), host.framesUntil(900, () -> BonusCenterSteps.rewardCollects(host) == 1 && host.shown("anniu")));
            host.frames(30);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(PlayerProfile.getInstance().getCoins() > coins);
        } finally {
            host.stop();
        }
    }

    /**
     * A level 10 player with the album's pack on the device earns a card pack with a spin in theme 20 (every 50th): the
     * top bar's card pack tip shows, and its Open Now opens the album's pack dialog.
     */
    @Test
    public void cardPackTipOpensTheAlbum() throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 10);
        record.put("spins", 49);
        PythonDict cards = new PythonDict();
        cards.put("10101", 1); // an album begun before: no tutorial
        record.put("cards", cards);
        GameHost host = GameHost.startReturningPlayer("500447", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(BonusCenterSteps.LOBBY)));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("btCard"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.screen().getClass().getName().equals(CardAlbumTest.CARD_ALBUM)));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("closeUp"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.screen().getClass().getName().equals(BonusCenterSteps.LOBBY)));
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(LevelUpTest.THEME_20)
                    && host.find("normalButton") != null && host.find("top").getActions().isEmpty()));
            host.frames(60);
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            // The tip's Open Now button takes its bone's name.
            assertTrue(host.describe(), host.framesUntil(600, () -> host.shown("anniu") && host.find("anniu") instanceof SpriteButton));
            host.frames(30);
            assertNotNull(host.describe(), host.tap("anniu"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(CardAlbumTest.CARD_ALBUM)
                    && host.shown("showCardPackage")));
        } finally {
            host.stop();
        }
    }
}
