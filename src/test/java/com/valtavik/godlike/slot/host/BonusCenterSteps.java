package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.qs.utils.json.PythonDict;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;

import java.util.Collections;

/** Steps the bonus center's tests share: a level 10 player in the lobby, the center opened, actors looked up. */
final class BonusCenterSteps {
    static final String LOBBY = "com.valtavik.godlike.slot.loading.LobbyScreen";

    private BonusCenterSteps() {
    }

    /** A returning level 10 player, with the given record entries (key, value, ...), logged in to the lobby. */
    static GameHost startInLobby(String id, Object... entries) throws Exception {
        PythonDict record = new PythonDict();
        record.put("level", 10);
        for (int i = 0; i + 1 < entries.length; i += 2) record.put((String) entries[i], entries[i + 1]);
        GameHost host = GameHost.startReturningPlayer(id, record);
        assertTrue(host.describe(), host.framesUntil(600, () -> host.screen().getClass().getName().equals(LOBBY)));
        assertTrue(host.describe(), host.collectLoginReward());
        return host;
    }

    /** The lobby's bonus entry opens the bonus center. */
    static void openBonusCenter(GameHost host) throws InterruptedException {
        assertNotNull(host.describe(), host.tap("btBonus"));
        assertTrue(host.describe(), host.framesUntil(120, () -> host.describe().contains("BonusCenterDialog")));
        host.frames(60);
    }

    /** The actor of that name shown last on the stage, that is drawn over the others of that name. */
    static Actor lastShown(GameHost host, String name) {
        Actor first = host.find(name);
        return first == null ? null : lastShown(host, first.getStage().getRoot(), name);
    }

    private static Actor lastShown(GameHost host, Actor actor, String name) {
        Actor found = name.equals(actor.getName()) && host.shown(actor) ? actor : null;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor inChild = lastShown(host, child, name);
                if (inChild != null) found = inChild;
            }
        }
        return found;
    }

    /** The actor at that path of names, each looked up inside the one before. */
    static Actor inside(GameHost host, String... path) {
        Actor actor = host.find(path[0]);
        for (int i = 1; i < path.length && actor != null; i++) actor = ((Group) actor).findActor(path[i]);
        return actor;
    }

    /** The amount a card's face counts to (its text label, made a count-up label without a name). */
    static long faceAmount(GameHost host, String card) {
        return ((CountUpLabel2) ((Group) host.find(card)).getChildren().select(actor -> actor instanceof CountUpLabel2).iterator().next()).getTargetValue();
    }

    /** How many reward_collect requests the stand-in answered. */
    static int rewardCollects(GameHost host) {
        return Collections.frequency(host.server.getRequestLog(), "reward_collect 200");
    }
}
