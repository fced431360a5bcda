/*
 * Draws the cave bonus screen and keeps its labels in step with the RichCaveBonus singleton. The
 * constructor builds a looping background spine and a BonusReels subclass. That subclass spends
 * one free spin at each roll start, and as each reel stops it plays a scatter sound and broadcasts
 * the stop index. The update methods format win figures from the bonus into the labels. Events
 * pass through onTouch, which refreshes the remaining-spin label on three bonus-mode events before
 * handing every event to the reels.
 */
package com.valtavik.godlike.slot.bonus.ui;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.BonusReels;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class RichCaveBonusPanel extends ActorWrapper {
    private final BonusReels spinPanel;
    private final Label remainText;
    private final Label yellowWinText;
    private final Label nextWinText;
    private final Label countText;

    public RichCaveBonusPanel(ThemeData theme, AssetManager layer) {
        super(AssetLoader.loadAnimation(layer, theme.layoutBonus));

        SpineActor2 bgSpine = AssetLoader.loadSpineWithTheme("themes/richcave15/spines/beijing_yanwu.json", theme);
        bgSpine.setAnimation("show", true);
        bgSpine.setPosition(getActor().getWidth() / 2, getActor().getHeight() / 2, Align.center);
        gameDataTable.addActor(bgSpine);

        spinPanel = new BonusReels(5, theme, layer, SlotGameState.instance.sessionState) {
            @Override
            public float getStartDelay() {
                return -1;
            }

            @Override
            public void onRollStart() {
                // The count drops when a roll starts, not when it stops, so the label already
                // shows the spins left after this roll.
                RichCaveBonus.getInstance().freeSpins--;
                RichCaveBonusPanel.this.updateRemainText();
            }

            @Override
            public boolean isStopAllowed(int reel, int index) {
                // A negative index skips the sound lookup, but the message and the base check
                // still run. Otherwise the index selects a row of bonusValues, and that row's
                // first value, modulo 1000, picks the sound.
                if (index >= 0) {
                    int[][] vals = BonusMode.getInstance().bonusValues;
                    if (AssetMap.getInstance().isScatter(vals[index][0])) {
                        if (vals[index][0] % 1000 == 31 || vals[index][0] % 1000 == 15) {
                            EventBus.getInstance().playSound(1, 11);
                        } else if (vals[index][0] % 1000 == 30) {
                            EventBus.getInstance().playSound(1, 12);
                        }
                    }
                }
                EventBus.sendMessage("ReelsStopIndex", index);
                return super.isStopAllowed(reel, index);
            }
        };

        remainText = (Label) gameDataTable.findActor("textRemain");
        yellowWinText = (Label) gameDataTable.findActor("textYellowWin");
        nextWinText = (Label) gameDataTable.findActor("textNextWin");
        countText = (Label) gameDataTable.findActor("textCount");
        addChild(spinPanel.getActor());
        // Raised after the reels are added, so the background spine and the two line actors draw
        // over the reel actor.
        bgSpine.toFront();
        gameDataTable.findActor("line1").toFront();
        gameDataTable.findActor("line2").toFront();
    }

    @Override
    public boolean onTouch(GameEvent ev) {
        if (ev.name.equals("BonusModePlaying") || ev.name.equals("BonusModeSpin") || ev.name.equals("BonusModeReady")) {
            updateRemainText();
        }
        // Every event reaches the reels, and their answer is the panel's answer.
        return spinPanel.onTouch(ev);
    }

    public void updateCountText() {
        countText.setText(SlotUtils.formatAbbreviated(RichCaveBonus.getInstance().getUnitsAWin()));
    }

    public void updateNextWinText() {
        // The shown value is the line win scaled by the bonus level; for example, line win 500 at
        // level 3 shows 1500.
        nextWinText.setText(SlotUtils.formatAbbreviated(RichCaveBonus.getInstance().calculateLineWin() * RichCaveBonus.getInstance().getBonusLevel()));
    }

    public void updateTotalWinText() {
        // Writes the same label as updateCountText, so whichever runs last decides what textCount
        // shows.
        countText.setText(SlotUtils.formatAbbreviated(RichCaveBonus.getInstance().calculateLineWin()));
    }

    public void updateRemainText() {
        remainText.setText(RichCaveBonus.getInstance().freeSpins);
    }

    public void updateYellowWinText() {
        // Shows the same figure as updateCountText, but in the yellow-win label.
        yellowWinText.setText(SlotUtils.formatAbbreviated(RichCaveBonus.getInstance().getUnitsAWin()));
    }
}
