/*
 * Shows the four jackpot labels of a bonus meter, greying out each one whose unlock bet in
 * MapBonus.getUnlockLevels is above the current total bet. Bet changes go through onTouch to
 * updateLabelVisibility, which compares old and new visibility and pops a lock or unlock banner
 * through showLabel. Tapping a label raises the bet to that jackpot's unlock level under narrow
 * game-state conditions. getBonusCounts fills the shared SlotGameState.bonusCounts array, and the
 * jackpot buttons are disabled while spins or free mode run.
 */
package com.valtavik.godlike.slot.bonus.map;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.BonusMeter;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class JackpotLevelView extends BonusMeter {

    /**
     * Grey cover images, indexed 0 to 3 in the order of greyLabelNames; a visible cover means that
     * jackpot is locked.
     */
    private final Image[] jackpotLabels;
    private final Group[] jackpotButtons;
    /**
     * Effect played at the centre of the parent when a jackpot unlocks.
     */
    private final SpineActor2 spineEffect;
    /**
     * Effect moved over the matching jackpot label when a bonus jackpot animation event arrives.
     */
    private final SpineActor2 jackpotSpine;
    private final Group unlockGroup;
    private final Group lockGroup;

    public JackpotLevelView(Group parent, ThemeData themeData) {
        super(parent, themeData);
        // Both arrays are sized from the name tables, and the parent's table must hold actors with
        // these names and types, or the casts and addListener fail.
        jackpotLabels = new Image[greyLabelNames.length];
        jackpotButtons = new Group[clickLabelNames.length];
        for (int i = 0; i < jackpotLabels.length; i++) {
            jackpotLabels[i] = (Image) gameDataTable.findActor(greyLabelNames[i]);

            jackpotButtons[i] = (Group) gameDataTable.findActor(clickLabelNames[i]);
            jackpotButtons[i].addListener(createLabelListener(i));
            jackpotButtons[i].setTouchable(Touchable.enabled);
        }

        unlockGroup = (Group) parent.findActor("unlock");
        lockGroup = (Group) parent.findActor("lock");

        spineEffect = AssetLoader.loadSpineWithTheme("themes/52easter/spines/eff1.json", themeData);
        // Added at index 0, the effect is drawn beneath the parent's existing children.
        parent.addActorAt(0, spineEffect);
        spineEffect.setPosition(parent.getWidth() / 2, parent.getHeight() / 2 + 20);
        spineEffect.setVisible(false);

        jackpotSpine = AssetLoader.loadSpineWithTheme("themes/52easter/spines/eff1.json", themeData);
        parent.addActorAt(0, jackpotSpine);
        jackpotSpine.setVisible(false);
        // Sets the first lock state from the current bet; in bonus stage 0 this can already show a
        // banner if a label's visibility changes.
        updateLabelVisibility();
    }

    private ActorGestureListener createLabelListener(final int index) {
        return new ActorGestureListener() {
            @Override
            public void tap(com.badlogic.gdx.scenes.scene2d.InputEvent event, float localX, float localY, int pointer, int button) {
                // Only the primary button, index 0, is accepted.
                if (button > 0) {
                    return;
                }

                SlotGameState state = SlotGameState.instance;
                if (state.bonusStage > 0) {
                    return;
                }

                // A tap does nothing outside normal mode, when isTurboMode is false, or while the
                // map is active.
                if (state.spinMode != GameMode.Normal || !state.isTurboMode()) {
                    return;
                }
                MapBonus bonus = (MapBonus) state.sessionState;
                if (bonus.isMapActive()) {
                    return;
                }

                // Raise the bet to the level that unlocks the tapped jackpot
                int desiredIndex = PlayerProfile.instance.indexOfBet(bonus.getUnlockLevels()[index]);
                PlayerProfile instance = PlayerProfile.instance;
                // The bet is only ever raised: if the current bet index is already at or above the
                // unlock level, nothing changes.
                if (desiredIndex > instance.betIndex) {
                    instance.betIndex = desiredIndex;
                    instance.updateBetLevel();
                }
            }
        };
    }

    private void updateLabelVisibility() {
        // 100 means no jackpot label changed its lock state
        int min = 100;
        boolean show = false;
        for (int i = 0; i < jackpotLabels.length; i++) {
            boolean prev = jackpotLabels[i].isVisible();
            // A label and its counter at index i + 4 are both shown only while the total bet is
            // below that jackpot's unlock level.
            jackpotLabels[i].setVisible(SlotGameState.instance.getTotalBet()
                    < ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[i]);
            counters[i + 4].setVisible(SlotGameState.instance.getTotalBet()
                    < ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[i]);
            // An unlock sets min to its own index, so the highest newly unlocked jackpot wins:
            // raising the bet past levels 0 and 1 leaves min 1 and show true.
            if (prev != jackpotLabels[i].isVisible() && prev) {
                min = i;
                show = true;
            } else if (prev != jackpotLabels[i].isVisible() && !prev) {
                min = Math.min(min, i);
                show = false;
            }
        }
        // No banner appears during a bonus stage, even when a label's state changed.
        if (min != 100 && SlotGameState.instance.bonusStage == 0) {
            showLabel(show ? unlockGroup : lockGroup, min);
            if (show) {
                EventBus.getInstance().playSound(1, 7);
                spineEffect.setVisible(true);
                spineEffect.setAnimation(showLabelNames[min], false);
            }
        }
    }

    @Override
    public void resetCounts() {
        // Allocates one count per half of the counters array, replacing the previous array in the
        // game state.
        SlotGameState.instance.bonusCounts = new long[counters.length / 2];
    }

    @Override
    public long[] getBonusCounts() {
        SlotGameState state = SlotGameState.instance;
        // The shared array is filled in place and returned; it stays null until resetCounts has
        // run.
        long[] m = state.bonusCounts;
        if (m == null) {
            return null;
        }

        long base;
        // Locked jackpots show their multiplier times either the total bet or the bet unit, as
        // selected by numberBet; for example multiplier 50 at total bet 20 gives 1000.
        if (numberBet) {
            base = state.getTotalBet();
        } else {
            base = state.getBetUnit();
        }

        for (int i = 0; i < m.length; i++) {
            if (SlotGameState.instance.getTotalBet()
                    < ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[i]) {
                m[i] = multipliers[i] * base;
            } else {
                // Unlocked jackpots report the value their counter currently displays.
                m[i] = counters[i].displayedValue;
            }
        }
        return m;
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BetLevelChanged":
                refreshMeter();
                updateLabelVisibility();
                return true;
            case "bonusJackpotAni":
                int target = (Integer) event.payload;
                int jpID;
                // -1 stands for the grand jackpot symbol
                if (target == -1) {
                    // The code maps -1 to id 39, the same branch used for jackpot label 3.
                    jpID = 39;
                } else {
                    jpID = BonusMode.getInstance().bonusValues[target][0];
                }

                switch (jpID) {
                    // Unknown ids fall through to the id 39 case and use label 3.
                    default:
                    case 39:
                        // The effect only moves onto a jackpot label if that jackpot is unlocked;
                        // otherwise it plays wherever it was last placed.
                        if (SlotGameState.instance.getTotalBet()
                                >= ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[3]) {
                            jackpotSpine.setPosition(jackpotLabels[3].getX(Align.center),
                                    jackpotLabels[3].getY(Align.center));
                        }
                        break;
                    case 38:
                        if (SlotGameState.instance.getTotalBet()
                                >= ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[2]) {
                            jackpotSpine.setPosition(jackpotLabels[2].getX(Align.center),
                                    jackpotLabels[2].getY(Align.center));
                        }
                        break;
                    case 32:
                        if (SlotGameState.instance.getTotalBet()
                                >= ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[1]) {
                            jackpotSpine.setPosition(jackpotLabels[1].getX(Align.center),
                                    jackpotLabels[1].getY(Align.center));
                        }
                        break;
                    case 25:
                        if (SlotGameState.instance.getTotalBet()
                                >= ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[0]) {
                            jackpotSpine.setPosition(jackpotLabels[0].getX(Align.center),
                                    jackpotLabels[0].getY(Align.center));
                        }
                        break;
                }

                jackpotSpine.setVisible(true);
                jackpotSpine.setAnimation("show5", false);
                break;
            case "NormalSpinBegin":
            case "AutoSpinBegin":
            case "FreeSpinBegin":
            case "FreeModeEnter":
                // Buttons are disabled as soon as any spin or free mode starts, so a tap cannot
                // change the bet mid-spin.
                for (Group jackpot : jackpotButtons) {
                    jackpot.setTouchable(Touchable.disabled);
                }
                break;
            case "SpinStopped":
            case "FreeModeEnd":
                // Buttons come back only in the base game, not when a spin stops inside a bonus
                // stage.
                if (SlotGameState.instance.bonusStage == 0) {
                    for (Group jackpot : jackpotButtons) {
                        jackpot.setTouchable(Touchable.enabled);
                    }
                }
                break;
        }
        // Every case except BetLevelChanged also passes the event on to the base meter.
        return super.onTouch(event);
    }

    public void hideAllLabels() {
        unlockGroup.setVisible(false);
        lockGroup.setVisible(false);

        // Clearing actions stops the pending 3 s hide from an earlier banner.
        unlockGroup.clearActions();
        lockGroup.clearActions();
        // Each banner group holds children named "1" to "4", one per jackpot, all hidden here.
        for (int i = 1; i <= 4; i++) {
            unlockGroup.findActor("" + i).setVisible(false);
            lockGroup.findActor("" + i).setVisible(false);
        }
    }

    public void showLabel(final Group group, int index) {
        hideAllLabels();

        group.setVisible(true);
        group.clearActions();
        // The banner is centred horizontally over the chosen jackpot label, and its child named
        // index + 1 is shown.
        group.setX(jackpotLabels[index].getX(Align.center), Align.center);
        group.findActor("" + (index + 1)).setVisible(true);

        // Pop-in: the banner fades in while growing to 1.1 over 0.2 s, then settles back to 1.0
        // over 0.3 s.
        group.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1f, 1.1f, 0.2f),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(1.0f, 0.2f)),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.0f, 1.0f, 0.3f)));
        // A second, parallel action hides the banner and its child 3 s after showLabel is called.
        group.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(3.0f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                    group.setVisible(false);
                    group.findActor("" + (index + 1)).setVisible(false);
                })));
    }

    private static final String[] greyLabelNames = {"miniGrey", "minorGrey", "majorGrey", "grandGrey"};
    private static final String[] clickLabelNames = {"miniClick", "minorClick", "majorClick", "grandClick"};
    /**
     * Effect animation names for jackpot indices 0 to 3, played when that jackpot unlocks.
     */
    public static final String[] showLabelNames = {"show4", "show3", "show2", "show"};
}
