package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.valtavik.godlike.slot.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lobby's top bar: the buy button opens the shop, from its gift and from its text (its packs' coins growing with their price), the head photo the player overview, each closed by its close button; the settings button its menu; the exp bar its exp panel; the locked piggy bank its lock tip; the bonus collect is answered; the first-purchase offer on the shop's billboard opens and starts the deal, whose button then opens the offer again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LobbyTopBarTest {
    @Test
    public void topBarButtonsOpenTheirDialogs() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.registerGuest());
            assertTrue(host.describe(), host.collectLoginReward());
            for (String[] button : new String[][] {{"btCoin1", "dialogNewShop"}, {"headPhotoUp", "dialogPlayerOverview"}}) {
                assertNotNull(host.describe(), host.tap(button[0]));
                assertTrue(host.describe(), host.framesUntil(300, () -> host.find(button[1]) != null));
                host.frames(60);
                assertNotNull(host.describe(), host.tap("closeGroup"));
                assertTrue(host.describe(), host.framesUntil(120, () -> host.find(button[1]) == null));
            }
            assertNotNull(host.describe(), host.tap("SettingUp"));
            assertTrue(host.describe(), host.framesUntil(60, () -> host.find("settingMenu1") != null && host.find("settingMenu1").isVisible()));
            assertNotNull(host.describe(), host.tap("setIcon"));
            assertTrue(host.describe(), host.framesUntil(60, () -> !host.find("settingMenu1").isVisible()));
            assertNotNull(host.describe(), host.tap("bgExp"));
            host.frames(60);
            assertTrue(host.describe(), host.shown("dialogExpShow") && host.describe().contains("\"Level up\""));
            assertNotNull(host.describe(), host.tap("pig"));
            assertTrue(host.describe(), host.framesUntil(60, () -> host.describe().contains("Unlock at level 10")));
            assertNotNull(host.describe(), host.tap("collect"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.server.getRequestLog().contains("reward_collect 200")
                    && host.find("bonusCenterTip").isVisible()));
            assertNotNull(host.describe(), host.tap(((Group) host.find("btCoin1")).findActor("upText")));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.find("dialogNewShop") != null
                    && host.server.getRequestLog().contains("GET /main/billboard/1st_special.zip 200")));
            host.frames(60);
            assertTrue(host.describe(), host.describe().matches("(?s).*'coin' \"132,000\".*'coin' \"265,333\".*'coin' \"398,666\".*"));
            for (String opener : new String[] {"billboard", "btDeal"}) {
                assertNotNull(host.describe(), host.tap(opener));
                assertTrue(host.describe(), host.framesUntil(600, () -> host.find("ActivityNewPlayer") != null));
                host.frames(60);
                assertNotNull(host.describe(), host.tap("close"));
                assertTrue(host.describe(), host.framesUntil(120, () -> host.find("ActivityNewPlayer") == null && host.shown("btDeal")));
            }
        } finally {
            host.stop();
        }
    }
}
