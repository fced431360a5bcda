package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.ui.SpriteButton;

import java.lang.reflect.Constructor;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The card album (level 10 players, the album's pack downloaded from the lobby's card button): the first visit's
 * tutorial with its free pack, chests opened one level at a time and all at once, a set's cards and the help pages,
 * a wild card spent on the last card a set lacked with the set's and the whole book's rewards, the stars' reward, the
 * wild pack of the seventh login day in a row, and the card pack a spin wins in a theme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class CardAlbumTest {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";
    static final String CARD_ALBUM = "com.valtavik.godlike.slot.collectcard.CollectCardScreen";
    static final String THEME_20 = "com.valtavik.godlike.slot.game.normal.NormalGameScreen";
    static final String CARD_PACKAGE = "com.valtavik.godlike.slot.collectcard.";

    /** A new player's first visit: tutorial steps 1 and 2, the free pack (open_chest group -1), steps 4 to 9 over the second set's page, then back to the lobby. */
    @Test
    public void firstVisitRunsTheTutorial() throws Exception {
        GameHost host = GameHost.startReturningPlayer("500061", player());
        try {
            enterAlbum(host);
            assertTrue(host.describe(), host.shown("tutorial1"));
            tapMask(host, host.find("tutorial1"));
            assertTrue(host.describe(), host.framesUntil(60, () -> host.shown("tutorial2")));
            tapMask(host, host.find("tutorial2"));
            assertTrue(host.describe(), host.framesUntil(300, () -> count(host, "open_chest 200") == 1 && host.shown("showCardsDialog")));
            host.frames(120);
            assertNotNull(host.describe(), tapIn(host, "showCardsDialog", "button1"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.shown("tutorial4")));
            tapMask(host, host.find("tutorial4"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("cardBookDialog") && host.shown("tutorial5")));
            tapMask(host, host.find("tutorial5"));
            assertTrue(host.describe(), host.framesUntil(60, () -> host.shown("tutorial6")));
            tapMask(host, host.find("tutorial6"));
            assertTrue(host.describe(), host.framesUntil(60, () -> host.shown("tutorial7")));
            assertNotNull(host.describe(), tapIn(host, "tutorial7", "closeUp"));
            assertTrue(host.describe(), host.framesUntil(60, () -> host.shown("qipao1") && !host.shown("tutorial7")));
            tapMask(host, finalTutorial(host));
            assertTrue(host.describe(), host.framesUntil(60, () -> host.shown("qipao2")));
            tapMask(host, finalTutorial(host));
            assertTrue(host.describe(), host.framesUntil(60, () -> host.shown("tutorial9")));
            tapMask(host, host.find("tutorial9"));
            assertTrue(host.describe(), host.framesUntil(60, () -> host.find("tutorial9") == null));
            assertNotNull(host.describe(), host.tap("closeUp"));
            assertTrue(host.describe(), host.framesUntil(120, () -> isScreen(host, LOBBY)));
        } finally {
            host.stop();
        }
    }

    /** Chests: the level 1 chests, then the rest with open all, each pack's cards collected into the sets; a set's page turned and closed; the help pages. */
    @Test
    public void chestsOpenAndSetsShowTheirCards() throws Exception {
        PythonDict record = player();
        record.put("cards", cards(10101, 10102));
        record.put("chests", 2);
        record.put("chests_3", 1);
        GameHost host = GameHost.startReturningPlayer("500062", record);
        try {
            enterAlbum(host);
            assertEquals("3", ((Label) ((Group) host.find("starNum")).findActor("text")).getText().toString());
            openChests(host, "1");
            assertTrue(host.describe(), host.shown("starNum"));
            openChests(host, "anniu");
            assertTrue(host.describe(), host.framesUntil(60, () -> !host.shown("starNum")));
            assertTrue(host.server.getRequestLog().toString(), count(host, "open_chest 200") == 2);

            assertNotNull(host.describe(), host.tap("pig"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("cardBookDialog")));
            host.frames(30);
            assertNotNull(host.describe(), tapIn(host, "cardBookDialog", "rightUp"));
            assertNotNull(host.describe(), tapIn(host, "cardBookDialog", "leftUp"));
            assertNotNull(host.describe(), tapIn(host, "cardBookDialog", "closeUp"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.find("cardBookDialog") == null));

            assertNotNull(host.describe(), host.tap("help"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("collectCardHelpCommonDialog")));
            host.frames(30);
            assertNotNull(host.describe(), tapIn(host, "collectCardHelpCommonDialog", "rightUp"));
            host.frames(30);
            assertNotNull(host.describe(), tapIn(host, "collectCardHelpCommonDialog", "closeUp"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.find("collectCardHelpCommonDialog") == null));
            assertNotNull(host.describe(), host.tap("closeUp"));
            assertTrue(host.describe(), host.framesUntil(120, () -> isScreen(host, LOBBY)));
        } finally {
            host.stop();
        }
    }

    /** An open_chest reply without a card list opens no pack: the level 2 and 3 chests keep their counts. */
    @Test
    public void chestReplyWithoutCardsKeepsTheCount() throws Exception {
        PythonDict record = player();
        record.put("chests_2", 1);
        record.put("chests_3", 2);
        GameHost host = GameHost.startReturningPlayer("500066", record);
        try {
            enterAlbum(host);
            assertArrayEquals(new int[] {0, 1, 2, 0, 0}, CardBookData.packageLevels);
            for (String chest : new String[] {"Two", "Three"}) {
                Constructor<?> click = Class.forName(CARD_PACKAGE + "Chest" + chest + "ClickListener").getDeclaredConstructors()[0];
                Constructor<?> result = Class.forName(CARD_PACKAGE + "Chest" + chest + "ResultListener").getDeclaredConstructors()[0];
                click.setAccessible(true);
                result.setAccessible(true);
                ((DefaultResponseListener) result.newInstance(click.newInstance(null, 1f, 1f, null))).onSuccess("open_chest", new PythonDict());
            }
            assertArrayEquals(new int[] {0, 1, 2, 0, 0}, CardBookData.packageLevels);
        } finally {
            host.stop();
        }
    }

    /**
     * A player with every card but the tenth set's last, the first nine sets' rewards collected, a wild card and a
     * full star bar: the stars' reward, then the wild card spent on the missing card, which finishes the tenth set
     * (its reward) and the book (the book's reward).
     */
    @Test
    public void wildCardFinishesTheBook() throws Exception {
        PythonDict record = player();
        PythonDict cards = new PythonDict();
        for (int set = 1; set <= 10; set++) {
            for (int number = 1; number <= 10; number++) {
                if (set < 10 || number < 10) cards.put(String.valueOf(10000 + set * 100 + number), 1);
            }
        }
        record.put("cards", cards);
        PythonDict collected = new PythonDict();
        for (int set = 1; set <= 9; set++) collected.put("card_" + set, 1L);
        record.put("collected", collected);
        PythonArray wild = new PythonArray();
        wild.add(System.currentTimeMillis() / 1000L + 86400L);
        record.put("wildcards", wild);
        record.put("stars", 100);
        GameHost host = GameHost.startReturningPlayer("500063", record);
        try {
            enterAlbum(host);
            assertNotNull(host.describe(), tapIn(host, "starGroup", "button1"));
            assertTrue(host.describe(), host.framesUntil(120, () -> count(host, "collect_stars_reward 200") == 1 && host.shown("collectCardComplete")));
            host.frames(60);
            assertNotNull(host.describe(), tapIn(host, "collectCardComplete", "button1"));
            assertTrue(host.describe(), host.framesUntil(300, () -> host.find("collectCardComplete") == null));

            assertNotNull(host.describe(), host.tap("cardPack"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("showCardPackage")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("wildcard"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("replaceWildCardDialog")));
            host.frames(60);
            Group page = (Group) ((Group) host.find("replaceWildCardDialog")).getChildren().peek();
            assertEquals(1, page.getChildren().size);
            tapAt(host, page.getChild(0), page.getChild(0).getWidth() / 2, page.getChild(0).getHeight() / 2);
            assertNotNull(host.describe(), tapIn(host, "replaceWildCardDialog", "button1"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("wildCardReplaceSure")));
            host.frames(60);
            assertNotNull(host.describe(), tapIn(host, "wildCardReplaceSure", "yesButton1"));
            assertTrue(host.describe(), host.framesUntil(120, () -> count(host, "wild_exchange 200") == 1 && host.describe().contains("\"MERMAID\"")));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.shown("cardBookProgressDialog")));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("okButtonUp"));

            assertTrue(host.describe(), host.framesUntil(300, () -> count(host, "collect_card_reward 200") == 1 && host.shown("collectCardComplete")));
            host.frames(60);
            assertNotNull(host.describe(), tapIn(host, "collectCardComplete", "button1"));
            assertTrue(host.describe(), host.framesUntil(600, () -> count(host, "collect_card_reward 200") == 2 && host.shown("collectCardComplete")));
            host.frames(60);
            assertNotNull(host.describe(), tapIn(host, "collectCardComplete", "button1"));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("collectCardComplete") == null));
            assertEquals("100/100", ((Label) host.find("cardProText")).getText().toString());
            assertNotNull(host.describe(), host.tap("closeUp"));
            assertTrue(host.describe(), host.framesUntil(120, () -> isScreen(host, LOBBY)));
        } finally {
            host.stop();
        }
    }

    /**
     * The seventh login day in a row: the day's reward carries a wild card (login_reward_collect keeps it for seven
     * days); the wild pack popup waits for the album's pack on the device, so the card shows in the album's chest
     * dialog.
     */
    @Test
    public void seventhLoginDayBringsAWildCard() throws Exception {
        PythonDict record = player();
        record.put("cards", cards(10101));
        record.put("login_day", System.currentTimeMillis() / 86400000L - 1);
        record.put("days_in_row", 6);
        GameHost host = GameHost.startReturningPlayer("500064", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> isScreen(host, LOBBY) && host.shown("anniu")));
            assertTrue(host.describe(), host.collectLoginReward());
            assertEquals(1, count(host, "login_reward_collect 200"));
            assertTrue(host.describe(), host.find("getWildCardTips") == null);
            assertNotNull(host.describe(), host.tap("btCard"));
            assertTrue(host.describe(), host.framesUntil(300, () -> isScreen(host, CARD_ALBUM) && count(host, "card_enter 200") == 1));
            host.frames(60);
            assertNotNull(host.describe(), host.tap("cardPack"));
            assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("showCardPackage") && host.shown("wildNum")));
            assertEquals("1", ((Label) ((Group) host.find("wildNum")).findActor("text")).getText().toString());
        } finally {
            host.stop();
        }
    }

    /** In theme 20 the bottom bar shows the bet's vitality bar beside the card; the spin that earns a chest (every 50th) shows the card pack tip, which goes by itself. */
    @Test
    public void spinEarnsACardPack() throws Exception {
        PythonDict record = player();
        record.put("cards", cards(10101));
        record.put("spins", 49);
        GameHost host = GameHost.startReturningPlayer("500065", record);
        try {
            enterAlbum(host);
            assertNotNull(host.describe(), host.tap("closeUp"));
            assertTrue(host.describe(), host.framesUntil(120, () -> isScreen(host, LOBBY)));
            assertNotNull(host.describe(), host.tap("tile20"));
            assertTrue(host.describe(), host.framesUntil(900, () -> isScreen(host, THEME_20) && host.find("normalButton") != null
                    && host.find("top").getActions().isEmpty()));
            assertTrue(host.describe(), host.find("vitalityGroup") != null);
            host.frames(60);
            host.seedStops(47L); // SpinJobTest's stops: plain spins, no scatter
            assertNotNull(host.describe(), host.tap("normalButton"));
            assertTrue(host.describe(), host.framesUntil(600, () -> count(host, "spin 200") == 1 && host.shown("anniu")
                    && host.find("anniu") instanceof SpriteButton));
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("anniu") == null));
        } finally {
            host.stop();
        }
    }

    private static PythonDict player() {
        PythonDict record = new PythonDict();
        record.put("level", 10);
        return record;
    }

    private static PythonDict cards(int... ids) {
        PythonDict cards = new PythonDict();
        for (int id : ids) cards.put(String.valueOf(id), 1);
        return cards;
    }

    /** From the lobby, after the day's login reward: the card button downloads the album's pack, card_enter, the album. */
    private static void enterAlbum(GameHost host) throws InterruptedException {
        assertTrue(host.describe(), host.framesUntil(600, () -> isScreen(host, LOBBY)));
        assertTrue(host.describe(), host.collectLoginReward());
        assertNotNull(host.describe(), host.tap("btCard"));
        assertTrue(host.describe(), host.framesUntil(300, () -> isScreen(host, CARD_ALBUM) && count(host, "card_enter 200") >= 1));
        host.frames(60);
    }

    /** The chest dialog from the album's pack button, a chest (or open all) tapped, the cards collected and the new cards' sets seen. */
    private static void openChests(GameHost host, String chest) throws InterruptedException {
        int opened = count(host, "open_chest 200");
        assertNotNull(host.describe(), host.tap("cardPack"));
        assertTrue(host.describe(), host.framesUntil(120, () -> host.shown("showCardPackage")));
        host.frames(60);
        assertNotNull(host.describe(), host.tap(chest));
        assertTrue(host.describe(), host.framesUntil(300, () -> count(host, "open_chest 200") == opened + 1 && host.shown("showCardsDialog")));
        host.frames(120);
        assertNotNull(host.describe(), tapIn(host, "showCardsDialog", "button1"));
        assertTrue(host.describe(), host.framesUntil(300, () -> host.find("showCardsDialog") == null));
        for (int page = 0; page < 3 && host.framesUntil(60, () -> host.shown("cardBookProgressDialog")); page++) {
            host.frames(60);
            assertNotNull(host.describe(), host.tap("okButtonUp"));
            host.frames(30);
        }
        assertTrue(host.describe(), host.framesUntil(120, () -> host.find("cardBookProgressDialog") == null));
    }

    /** The final tutorial step has no layout: its root is the album's one unnamed plain group. */
    private static Actor finalTutorial(GameHost host) {
        for (Actor child : ((Group) host.find("collectCardScreen")).getChildren()) {
            if (child.getClass() == Group.class && child.getName() == null) return child;
        }
        return null;
    }

    /** Taps the dimming mask behind a tutorial step (its root's first child) where nothing of the step covers it. */
    private static void tapMask(GameHost host, Actor root) throws InterruptedException {
        assertNotNull(host.describe(), root);
        host.frames(60);
        Actor mask = ((Group) root).getChild(0);
        Vector2 high = mask.localToStageCoordinates(new Vector2(mask.getWidth(), mask.getHeight()));
        Vector2 low = mask.localToStageCoordinates(new Vector2());
        Vector2 point = mask.stageToLocalCoordinates(new Vector2(Math.min(high.x, mask.getStage().getWidth()) - 10, Math.max(low.y, 0) + 10));
        assertEquals(host.describe(), mask, tapAt(host, mask, point.x, point.y));
    }

    /** Taps the named actor inside the named group (names that other layouts use too), at its centre; null when absent. */
    private static Actor tapIn(GameHost host, String group, String name) throws InterruptedException {
        Actor parent = host.find(group);
        Actor actor = parent == null ? null : ((Group) parent).findActor(name);
        return actor == null ? null : tapAt(host, actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** Touches the screen where the actor's local point is and lifts the finger; answers what the stage hit there. */
    private static Actor tapAt(GameHost host, Actor actor, float x, float y) throws InterruptedException {
        Vector2 stagePoint = actor.localToStageCoordinates(new Vector2(x, y));
        Actor hit = actor.getStage().hit(stagePoint.x, stagePoint.y, true);
        Vector2 point = actor.getStage().stageToScreenCoordinates(stagePoint.cpy());
        touch(host, MotionEvent.ACTION_DOWN, point);
        host.frames(3);
        touch(host, MotionEvent.ACTION_UP, point);
        host.frames(3);
        return hit;
    }

    private static void touch(GameHost host, int action, Vector2 point) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, point.x, point.y, 0);
        ((AndroidInput) Gdx.input).onTouch(((AndroidGraphics) host.activity.getGraphics()).getView(), event);
        event.recycle();
    }

    private static int count(GameHost host, String request) {
        return Collections.frequency(host.server.getRequestLog(), request);
    }

    private static boolean isScreen(GameHost host, String name) {
        return host.screen() != null && host.screen().getClass().getName().equals(name);
    }
}
