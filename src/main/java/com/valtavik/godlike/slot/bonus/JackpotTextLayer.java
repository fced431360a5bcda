/*
 * Jackpot meter layer that looks up five text images by name, attaches three looping jackpot-bar
 * spine animations and reacts to game events. A counter driven by spin-start events periodically
 * toggles the third and fourth labels and counters. Mode-change events hide or show the whole
 * meter.
 */
package com.valtavik.godlike.slot.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class JackpotTextLayer extends BonusMeter {

    private Image labels[];
    public int spinCount = 0;

    /**
     * The order fixes the label indices; entries 2 and 3 are the ones toggled in onTouch.
     */
    private static final String TEXT_KEYS[] = {"mini_text", "minor_text", "major_text", "mega_text", "grand_text"};

    public JackpotTextLayer(Group group, ThemeData theme) {
        super(group, theme);
        labels = new Image[TEXT_KEYS.length];

        for(int i = 0;i < TEXT_KEYS.length;i++) {
            labels[i] = (Image)group.findActor(TEXT_KEYS[i]);
        }
        enabled = false;

        // The loop runs from 1 to 3, matching the actor names spine1 to spine3 and the animations
        // show1 to show3.
        for(int i = 1;i <= 3;i++) {
            SpineActor2 spine = AssetLoader.loadSpineFromManager(BonusTheme.jackpotBarPath, theme.getManager());
            SlotUtils.attachSpineToActor(spine, gameDataTable.findActor("spine" + i), true);
            spine.setAnimation("show" + i, true);
        }
    }

    @Override
    public void onAction(int type) {
        // Base handling runs first; action type 1 also hides the meter.
        super.onAction(type);
        if(type == 1)
            hideMeter();
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "NormalSpinBegin":
            case "AutoSpinBegin":
                spinCount++;
                // The counter runs from 1 to 4, and the next start wraps it to 1 and toggles, so
                // toggles happen on the 5th, 9th and 13th starts and so on. The state is read from
                // label 2's alpha being exactly 1, so a label still mid-fade counts as hidden and
                // fades in.
                if(spinCount > 4) {
                   spinCount = 1;
                   if(labels[2].getColor().a == 1f) {
                       labels[2].addAction(Actions.fadeOut(0.6f));
                       labels[3].addAction(Actions.fadeOut(0.6f));
                       counters[2].addAction(Actions.fadeOut(0.6f));
                       counters[3].addAction(Actions.fadeOut(0.6f));
                   } else {
                       labels[2].addAction(Actions.fadeIn(0.6f));
                       labels[3].addAction(Actions.fadeIn(0.6f));
                       counters[2].addAction(Actions.fadeIn(0.6f));
                       counters[3].addAction(Actions.fadeIn(0.6f));
                   }
                }
                // Spin starts are still passed on to the base meter after being counted.
                return super.onTouch(event);
            case "FreeModeEnterPre":
            case "FreeModeEnter":
            case "BonusModeEnter":
                // Mode changes are consumed here and not passed to the base class.
                hideMeter();
                return true;
            case "BonusModeExitPre":
            case "FreeModeEndPre":
            case "FreeModeEnd":
            case "BonusModeExit":
                showMeter();
                return true;
        }
        return super.onTouch(event);
    }
}
