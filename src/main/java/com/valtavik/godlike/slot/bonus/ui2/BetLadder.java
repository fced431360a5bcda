/*
 * Drives the five bonus prize labels on the tips board and their five mirrored labels on the main
 * stage, both computed as a per-tier multiplier times the current bet. The constructor gathers the
 * labels, masks, win-line actors and spines by actor name, then lays them out. When the theme's
 * A/B flag 4 equals 1, tiers whose unlock level is above the total bet stay masked, and tapping a
 * mask or win line raises the bet to unlock that tier. Bet changes arrive through onEvent and
 * refresh both labels and masks, and getWinAmounts writes the shown values back into the shared
 * game state array.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;

public class BetLadder
{
    /**
     * Horizontal pixel offsets, one per tier, added to each pick spine's x when it is centered on
     * its win line.
     */
    public static final float[] BONUS_OFFSETS = {10, 10, 0, 0, 20};

    /**
     * Index i of both arrays is the same tier, so numberMulti[i] drives betLabels[i] and
     * multiLabels[i] alike.
     */
    private final CountUpLabel[] betLabels = new CountUpLabel[5];
    private final CountUpLabel[] multiLabels = new CountUpLabel[5];

    /**
     * Anchor x positions captured before any layout, used later to re-center the bet labels.
     */
    protected float[] labelX = new float[5];
    protected float[] multiLabelX = new float[5];

    /**
     * Holds each label's original font scale, not a pixel width, and is reapplied before every
     * shrink pass so scaling does not compound.
     */
    private final float[] labelWidths = new float[5];

    private final float[] multiLabelWidths = new float[5];

    private final Group[] masks = new Group[5];
    private final Label[] unlockBetLabels = new Label[5];
    /**
     * Ten entries: indices 0 to 4 are the actors named "(5+i)mask" and 5 to 9 are "(5+i)_1mask",
     * so tier 0 uses "5mask" and "5_1mask".
     */
    private final Actor[] winLines = new Actor[5  * 2];
    private final SpineActor2[] unlockSpines = new SpineActor2[5];
    private final SpineActor2[] pickSpines = new SpineActor2[5];

    private final MainStage mainStage;
    private final ThemeData themeData;

    public BetLadder(TipsBoard tipsBoard, MainStage mainStage, ThemeData themeData)
    {
        this.mainStage = mainStage;
        this.themeData = themeData;

        for (int i = 0; i < 5; i++) 
        {
            Group actor = tipsBoard.getActor();
            betLabels[i] = SlotUtils.convertToLabel((Label) actor.findActor("tipsLabel" + (i + 1)));
            labelX[i] = this.betLabels[i].getX();
            labelWidths[i] = this.betLabels[i].getFontScaleX();
            // Main stage labels are stored in reverse order, so "lable1" lands at index 4 and
            // "lable5" at index 0.
            multiLabels[5 - i - 1] = SlotUtils.convertToLabel((Label) mainStage.getActor().findActor("lable" + (i + 1)));
            multiLabelX[5 - i - 1] = this.multiLabels[5 - i - 1].getX();
            multiLabelWidths[5 - i - 1] = this.multiLabels[5 - i - 1].getFontScaleX();
        }

        // The per-tier multipliers and count-up rate and step come from the theme and must have at
        // least five entries.
        numberBet = themeData.numberBet;
        numberMulti = themeData.numberMulti;
        numberAdderPerSec = themeData.numberAdderPerSec;
        numberIncreaseRate = themeData.numberIncreaseRate;

        // A negative baseLeft re-centers bet labels on their anchors, while 130 left-aligns the
        // main stage labels at x = 130.
        layoutLabels(betLabels, labelX, labelWidths, -1);
        layoutLabels(multiLabels, multiLabelX, multiLabelWidths, 130);

        // The win array must exist before getWinAmounts reads it, and is sized to the label count,
        // five.
        resetWinsArray();

        // modify label and sprites
        for (int i = 0; i < 5; i++)
        {
            Group actor = tipsBoard.getActor();
            masks[i] = (Group) actor.findActor("mask" + (i + 1));
            unlockBetLabels[i] = (Label) masks[i].findActor("unlockBet");
            masks[i].setTouchable(Touchable.disabled);

            unlockSpines[i] = AssetLoader.loadSpineWithTheme("themes/18evil/spines/zszj.json", themeData);

            winLines[i] = mainStage.getActor().findActor((5 + i) + "mask");
            winLines[i].setTouchable(Touchable.disabled);

            winLines[i + 5] = mainStage.getActor().findActor((5 + i) + "_1mask");
            mainStage.getActor().findActor((5 + i) + "_1").setTouchable(Touchable.disabled);
            winLines[i + 5].setTouchable(Touchable.disabled);

            pickSpines[i] = AssetLoader.loadSpineWithTheme("themes/18evil/spines/zjcf.json", themeData);
        }

        // Only variant 1 wires listeners, attaches spines and shows the masks; other variants
        // leave every mask untouchable and no spines parented.
        if (PlayerPrefs.instance.getThemeAbTest(themeData.themeId, 4) == 1)
        {
            for (int i = 0; i < 5; i++) 
            {
                masks[i].addListener(createListener(i));
                masks[i].setTouchable(Touchable.enabled);
                masks[i].getParent().addActor(unlockSpines[i]);
                unlockSpines[i].setPosition(masks[i].getX(Align.center), masks[i].getY(Align.center));

                winLines[i].addListener(createListener(i));
                winLines[i].setTouchable(Touchable.enabled);

                mainStage.getActor().addActorAfter(mainStage.getActor().findActor("5_1"), pickSpines[i]);
                pickSpines[i].setPosition(winLines[i].getX(Align.center) + BONUS_OFFSETS[i], winLines[i].getY(Align.center));
            }
            updateMaskVisibility();
        }
    }

    /**
     * Sets each mask and both of its win lines visible while the total bet is below that tier's
     * unlock level, then plays the unlock animations for a tier that has just become uncovered.
     */
    private void updateMaskVisibility()
    {
        // 100 is a sentinel meaning no mask changed this pass.
        int firstUnlockedIndex = 100;
        boolean hide = false;
        for (int i = 0; i < masks.length; i++)
        {
            unlockBetLabels[i].setText(SlotUtils.formatDouble(((
                    RapidWinFeature)SlotGameState.instance.sessionState).getUnlockLevels()[i], 3, 0));
            boolean isV =  masks[i].isVisible();
            masks[i].setVisible(SlotGameState.instance.getTotalBet() < ((RapidWinFeature)SlotGameState.instance.sessionState).getUnlockLevels()[i]);
            winLines[i].setVisible(SlotGameState.instance.getTotalBet() < ((RapidWinFeature)SlotGameState.instance.sessionState).getUnlockLevels()[i]);
            winLines[i + 5].setVisible(SlotGameState.instance.getTotalBet() < ((RapidWinFeature)SlotGameState.instance.sessionState).getUnlockLevels()[i]);
            // A mask that went from shown to hidden sets the index and the hide flag, and the last
            // such tier wins; a mask that reappeared keeps the lowest index and clears the flag.
            // Example: raising the bet past tiers 0 and 1 gives index 1 with hide true.
            if(isV != masks[i].isVisible() && isV) {
                firstUnlockedIndex = i;
                hide = true;
            } else if(isV != masks[i].isVisible() && !isV) {
                firstUnlockedIndex = Math.min(firstUnlockedIndex, i);
                hide = false;
            }
        }
        // Animations play only when the final change was an unlock and the game is not in a bonus.
        if (firstUnlockedIndex != 100 && SlotGameState.instance.bonusState == 0 && hide) {
            unlockSpines[firstUnlockedIndex].setAnimation("animation", false);
            pickSpines[firstUnlockedIndex].playAnimationByIndex(firstUnlockedIndex + 1, false);
        }
    }

    /**
     * True only when the third column of each of the first three bonusValues rows passes
     * isBonusPosition; the loop stops at the first failure.
     */
    public boolean isBonusReady() {
        boolean result = true;
        for (int i = 0; i < 3; i++) {
            if (!((FreeSpinFlow) AssetMap.getInstance()).isBonusPosition(BonusMode.getInstance().bonusValues[i][2])) {
                result = false;
                break;
            }
        }
        return result;
    }

    public void refreshBetDisplay()
    {
        // While bonus state is 1 and the super bonus count is 10, the labels keep their current
        // values.
        if (SlotGameState.instance.bonusState == 1 && mainStage.getBonusPanel().getSuperBonusCount() == 10)
        {
            return;
        }
        // The theme flag numberBet picks total bet over bet unit as the base that each multiplier
        // scales.
        updateLabels(numberBet ? SlotGameState.instance.getTotalBet() : SlotGameState.instance.getBetUnit());
    }

    /**
     * Returns true only for BetLevelChanged; the other handled events return false after acting.
     */
    public boolean onEvent(GameEvent event)
    {
        switch (event.name)
        {
            case "BetLevelChanged":
                refreshBetDisplay();
                //abtest mask
                if (PlayerPrefs.instance.getThemeAbTest(themeData.themeId, 4) == 1)
                {
                    updateMaskVisibility();
                }
                return true;

            case "wickedWildRapid":
                // The rapid count is offset by 5, so a count of 5 finishes label 0 and 9 finishes
                // label 4.
                multiLabels[((RapidWinFeature) SlotGameState.instance.sessionState).getRapidCount() -
                        5].finish();
                break;

            case "wickedWildBonusStopShowWin":
                int rapidIndex = (int) event.payload;
                if(isBonusReady()) {
                    betLabels[rapidIndex].finish();
                }
                break;
        }

        return false;
    }

    protected boolean numberBet;

    public int[] numberMulti;

    public float[] numberAdderPerSec;

    public float[] numberIncreaseRate;

    /**
     * Overwrites the shared winAmounts array in place and returns that same array, or null when it
     * has not been created.
     */
    public long[] getWinAmounts()
    {
        long[] target = SlotGameState.instance.winAmounts;

        if (target == null) return null;

        long value = numberBet ? SlotGameState.instance.getTotalBet() : SlotGameState.instance.getBetUnit();

        if (SlotGameState.instance.spinMode == GameMode.Normal)
        {
            for (int i = 0; i < target.length; i++)
            {
                // A still-locked tier in variant 1 reports multiplier times bet, for example 20
                // times 50 gives 1000, instead of a label value.
                if (SlotGameState.instance.getTotalBet() < ((RapidWinFeature) SlotGameState.instance.sessionState).getUnlockLevels()[i] && PlayerPrefs.instance.getThemeAbTest(themeData.themeId, 4) == 1)
                {
                    target[i] = numberMulti[i] * value;
                } else
                {
                    // Normal spins read the main stage labels; any other mode reads the tips board
                    // labels.
                    target[i] = multiLabels[i].getCurrentValue();
                }
            }
        }

        else
        {
            for (int i = 0; i < target.length; i++)
            {
                if (SlotGameState.instance.getTotalBet() < ((RapidWinFeature) SlotGameState.instance.sessionState).getUnlockLevels()[i] && PlayerPrefs.instance.getThemeAbTest(themeData.themeId, 4) == 1)
                {
                    target[i] = numberMulti[i] * value;
                } else
                {
                    target[i] = betLabels[i].getCurrentValue();
                }
            }
        }
        return target;
    }

    public void resetWinsArray()
    {
        SlotGameState.instance.winAmounts = new long[multiLabels.length];
    }

    /**
     * Resets every label to multiplier times bet with no count-up in progress, then applies the
     * theme's rate and step so later finish calls animate from there.
     */
    public void updateLabels(long bet)
    {
        float last = 130f;
        for(int i = 0; i < 5; i++)
        {
            betLabels[i].setFontScale(labelWidths[i]);
            multiLabels[i].setFontScale(multiLabelWidths[i]);

            betLabels[i].setDisplayedValue(this.numberMulti[i] * bet);
            betLabels[i].setTargetValue(this.numberMulti[i] * bet);
            betLabels[i].setRate(numberAdderPerSec[i]);
            betLabels[i].setStep(numberIncreaseRate[i]);
            betLabels[i].setDecimals(8);
            betLabels[i].refresh();
            // Centers the bet label on its saved anchor using the new text width.
            betLabels[i].setX(labelX[i] - betLabels[i].getGlyphLayout().width / 2);

            multiLabels[i].setDisplayedValue(this.numberMulti[i] * bet);
            multiLabels[i].setTargetValue(this.numberMulti[i] * bet);
            multiLabels[i].setRate(numberAdderPerSec[i]);
            multiLabels[i].setStep(numberIncreaseRate[i]);
            multiLabels[i].setDecimals(8);
            multiLabels[i].refresh();

            // Only label 0's width sets the shared x for all main stage labels: a width of 65
            // gives (165 - 65) / 2 + 130 = 180, and a width of 200 gives 112.5, which is raised to
            // 130.
            if(i == 0) {
                last = (165 - multiLabels[i].getGlyphLayout().width) / 2 + 130;
                if(last < 130) last = 130f;
            }
            multiLabels[i].setX(last);
        }

        layoutLabels(betLabels, labelX, labelWidths, -1);
        layoutLabels(multiLabels, multiLabelX, multiLabelWidths, 130);
    }

    /**
     * Shrinks all five labels when the text is longer than 13 glyphs, scaling from each label's
     * saved base scale and either left-aligning at baseLeft or re-centering on x.
     */
    protected void layoutLabels(CountUpLabel[] array, float[] x, float[] width, float baseLeft)
    {
        for(int i = 0; i < 5; i++)
        {
            // The glyph count is taken from the label at index 4 and applied to every label.
            int chars = array[5 - 1].getGlyphs().length;
            if(chars > 13)
            {
                // For 26 glyphs and a base scale of 1.0 the scale becomes 13 / 26 = 0.5.
                float scale = ((float)13 / (float)chars) * width[i];
                if (baseLeft >= 0)
                {
                    array[i].setX(baseLeft);
                } else
                {
                    array[i].setX(x[i] - array[i].getGlyphLayout().width / 2 * scale);
                }
                array[i].setFontScale(scale);
            }
        }
    }

    /**
     * Builds a tap handler for one tier that raises the bet to that tier's unlock level.
     */
    private ClickListener createListener(final int index)
    {
        return new ClickListener()
        {
            @Override
            public void touchUp(InputEvent voucher, float x, float y, int button, int count)
            {
                // The tap is ignored during a bonus, outside normal mode, or while spinning is
                // locked.
                if (count <= 0 &&  SlotGameState.instance.bonusState <= 0 && SlotGameState.instance.spinMode == GameMode.Normal && !SlotGameState.isSpinLocked())
                {
                    int freeIndex = PlayerProfile.instance.indexOfBet(((RapidWinFeature)SlotGameState.instance.sessionState).getUnlockLevels()[index]);
                    // The bet index is only ever raised, so tapping a tier already unlocked leaves
                    // a higher bet in place.
                    if (freeIndex > PlayerProfile.instance.betIndex)
                    {
                        PlayerProfile.instance.betIndex = freeIndex;
                        PlayerProfile.instance.updateBetLevel();
                    }
                }
            }
        };
    }
}
