package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.valtavik.godlike.slot.AndroidLauncher;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.ServerMessage;
import com.valtavik.godlike.slot.ui.DialogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The lobby's popups: on a first start (where the loading screen's back key leaves the game) the queued login reward
 * shows, collects and closes with its close button; then the back key shows the exit notice, whose NO closes it and
 * whose YES leaves the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LobbyPopupTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";

    @Test
    public void loginPopupsThenExitNotice() throws Exception {
        GameHost host = GameHost.start(AndroidLauncher.class);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("register") != null && host.find("register").isVisible()));
            // The back key on the loading screen leaves the game (the host goes on drawing).
            host.back();
            assertTrue(host.describe(), host.framesUntil(60, () -> host.activity.isFinishing()));
            Shadows.shadowOf(host.activity).resetIsFinishing();
            assertNotNull(host.describe(), host.tap("Button_1"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
            // The day's login reward: collected, and closed with its close button.
            assertTrue(host.describe(), host.collectLoginReward());
            assertTrue(host.describe(), host.server.getRequestLog().contains("login_reward_collect 200"));
            assertTrue(host.describe(), host.framesUntil(300, () -> EventBus.getInstance().getMainLayer().dialogCount() == 0));
            // A queued request with a delay of one second waits on the idle lobby before it runs.
            ServerMessage late = new ServerMessage(ServerMessage.MessageType.DialogShow, 0, null);
            late.delay = 1f;
            DialogManager.getInstance().getRequests().addLast(late);
            host.frames(20);
            assertTrue(DialogManager.getInstance().getRequests().indexOf(late, true) >= 0);
            assertTrue(host.framesUntil(120, () -> DialogManager.getInstance().getRequests().indexOf(late, true) < 0));
            // The back key: the exit notice; NO closes it, YES leaves.
            host.back();
            assertTrue(host.describe(), host.framesUntil(60, () -> host.shown("anniu2")));
            host.frames(60);
            assertEquals(host.describe(), "EXIT", ((Label) host.find("text1")).getText().toString());
            assertNotNull(host.describe(), host.tap("anniu2"));
            assertTrue(host.describe(), host.framesUntil(120, () -> EventBus.getInstance().getMainLayer().dialogCount() == 0));
            assertFalse(host.activity.isFinishing());
            host.back();
            assertTrue(host.describe(), host.framesUntil(60, () -> host.shown("anniu1")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("anniu1"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.activity.isFinishing()));
        } finally {
            host.stop();
        }
    }
}
