package com.valtavik.godlike.slot.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtavik.godlike.slot.battle.spin.SlotWinBoard;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Theme 59 (battle): a new guest opens tile59; a spin that asks the stand-in for a scatter opens the free-spin start dialog,
 * whose button starts the free spins; they run uncharged until the stand-in has none left, the collect dialog shows
 * the free game's win, its button ends free mode with the win on the coin label, and the next spin is charged again.
 * A player who left a battle's free spins (won at the first tier's bet) enters to the battle board with its symbols.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Theme59Test {
    static final String THEME59 = "com.valtavik.godlike.slot.battle.spin.MainGameScene";

    @Test
    public void tile59ScatterSpinPlaysItsFreeSpins() throws Exception {
        Theme27Test.scatterSpinPlaysFreeSpins("59", THEME59);
    }

    @Test
    public void tile59RestoresTheBattleBoard() throws Exception {
        PythonDict board = new PythonDict();
        board.put("2", 2);
        board.put("4", 1);
        PythonArray table = new PythonArray();
        for (int reel = 0; reel < 5; reel++) {
            PythonArray column = new PythonArray();
            for (int row = 0; row < 3; row++) {
                column.add(6 + (reel + row) % 6);
            }
            table.add(column);
        }
        PythonDict battle = new PythonDict();
        battle.put("free_left", 3);
        battle.put("free_all", 5);
        battle.put("betlevel", 1);
        battle.put("battle_stage", 1);
        battle.put("battle_map", board);
        battle.put("table", table);
        PythonDict themes = new PythonDict();
        themes.put("59", battle);
        PythonDict record = new PythonDict();
        record.put("themes", themes);
        GameHost host = GameHost.startReturningPlayer("500059", record);
        try {
            assertTrue(host.describe(), host.framesUntil(600, () -> host.find("tile59") != null));
            assertTrue(host.describe(), host.collectLoginReward());
            assertNotNull(host.describe(), host.tap("tile59"));
            assertTrue(host.describe(), host.framesUntil(900, () -> host.screen().getClass().getName().equals(THEME59) && host.find("normalButton") != null));
            Field field = Class.forName("com.valtavik.godlike.slot.battle.spin.BattleScene").getDeclaredField("winEffects");
            field.setAccessible(true);
            SlotWinBoard battleBoard = (SlotWinBoard) field.get(((SlotScreen) host.screen()).symbolGrid);
            assertTrue(host.describe(), host.framesUntil(300, () -> battleBoard.getActor().isVisible()));
            assertEquals(3, battleBoard.getSymbolCount());
        } finally {
            host.stop();
        }
    }
}
