/*
 * Sets up the game state singleton, the player profile and a theme with number-bet mode off,
 * builds a bonus meter over a group holding one text label, and checks the first count the meter
 * computes after a refresh.
 */
package com.valtavik.godlike.slot.reel.view;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;

import org.junit.Test;

public class BonusMeterTest {
    @Test
    public void withoutNumberBetTheMeterCountsOnTheBetUnit() {
        SlotGameState.ensureInstance();
        PlayerProfile.getInstance().betUnitCurrent = 5;
        ThemeData theme = new ThemeData();
        // Together with betUnitCurrent 5, this betMin of 100 gives the total bet of 500 that the
        // meter must not use.
        theme.betMin = 100;
        theme.numberBet = false;
        theme.numberMulti = new int[] {10};
        SlotGameState.instance.themeData = theme;
        Group group = new Group();
        Label label = new Label("", new Label.LabelStyle(new BitmapFont(new BitmapFont.BitmapFontData(), new TextureRegion(), true), null));
        label.setName("text1");
        group.addActor(label);
        BonusMeter meter = new BonusMeter(group, theme);

        meter.refreshMeter();

        // Multiplier 10 on the bet unit 5, not on the total bet 500.
        assertEquals(50, meter.getBonusCounts()[0]);
    }
}
