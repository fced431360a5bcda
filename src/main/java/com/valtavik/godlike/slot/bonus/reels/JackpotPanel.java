/*
 * Drives the bonus reel grid, where each cell can show a spine symbol and a number label above it.
 * The constructor creates one hidden label per column and row, and resetGrid hides them all again.
 * Symbol ids of 2000 and up are value symbols: playSymbolWin shows their digit, folds them into
 * one of four spine ids and can pick a jackpot skin. That skin is kept in the shared skinName
 * field only for the length of one call. getReelCount and getPicMap set expandStep and slideStep
 * from the game state before the superclass logic runs.
 */
package com.valtavik.godlike.slot.bonus.reels;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.game.freespin.FreeSpinMode;
import com.valtavik.godlike.slot.game.freespin.ReelGridLogic;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolPools;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;

public class JackpotPanel extends ReelGridLogic {
    /**
     * Indexed by the id remainder minus 9, so remainder 9 gives mini and 13 gives grand.
     */
    public final String[] LEVEL_NAMES = new String[]{"mini", "minor", "major", "ultra", "grand"};
    /**
     * Indexed [column][row], with sizes taken from theme.col and theme.row.
     */
    Label[][] labelGrid;

    public JackpotPanel(ThemeData theme, AssetManager stage) {
        super(theme, stage);
        this.bonusPending = false;
        labelGrid = new Label[theme.col][theme.row];
        for (int k = 0; k < labelGrid.length; k++) {
            for (int l = 0; l < labelGrid[k].length; l++) {
                labelGrid[k][l] = AssetLoader.loadLabelWithFont("1", BonusThemeLoader.font51Path, theme.getManager());
                // The font is adjusted only once, through the first label. Ascent 0 and capHeight
                // equal to lineHeight change how the digits sit vertically, and turning off
                // integer positions lets scaled text use fractional coordinates.
                if (k == 0 && l == 0) {
                    BitmapFont font = labelGrid[k][l].getStyle().font;
                    font.setUseIntegerPositions(false);
                    font.getData().ascent = 0;
                    font.getData().capHeight = font.getData().lineHeight;
                }
                labelGrid[k][l].setAlignment(Align.center);
                labelGrid[k][l].setVisible(false);
                labelGroup.addActor(labelGrid[k][l]);
                // Each label is placed 77 to the right of its column's x and 30 above its symbol's
                // y; getSymbolY takes the row first and the column second.
                labelGrid[k][l].setPosition(colPositions[k] + 77, getSymbolY(l, k) + 30);
            }
        }
    }

    @Override
    protected void getReelCount() {
        // Expansion steps by one only while the bonus state is 1; any other state gives 0.
        expandStep = SlotGameState.instance.bonusState == 1 ? 1 : 0;
        super.getReelCount();
    }

    @Override
    protected void resetGrid() {
        super.resetGrid();
        for (int k = 0; k < labelGrid.length; k++) {
            for (Label label : labelGrid[k]) {
                label.setVisible(false);
            }
        }
    }

    @Override
    protected void showAnimation(int pfiId, int reel, int index, String premium, boolean premiumWin, boolean paytable, boolean lifetime) {
        // Forwards with container set to true, so every symbol shown this way gets the scale pop,
        // and newAnim is false.
        playSymbolWin(pfiId, reel, index, premium, null, premiumWin, true, paytable, lifetime,false);
    }

    @Override
    protected void getPicMap() {
        // Slides one step only when the bonus mode has exactly one row.
        slideStep = BonusMode.bonusRows == 1 ? 1 : 0;
        super.getPicMap();
    }

    protected void showSymbolAnim(int pfiId, int reel, int index, String premium, boolean premiumWin, boolean paytable, boolean lifetime, boolean newAnim) {
        // Same as showAnimation, but the caller decides whether the new animation is time-synced
        // to effectGroup.
        playSymbolWin(pfiId, reel, index, premium, null, premiumWin, true, paytable, lifetime,newAnim);
    }

    /**
     * Here index selects the column and reel selects the row, matching labelGrid[index][reel] and
     * colPositions[index]. Example: id 2011 shows its digit, gets remainder 11, so the skin is
     * major and the id becomes 21; id 3005 has remainder 5, so it becomes 30 with no skin.
     */
    protected void playSymbolWin(int pfiId, int reel, int index, final String premium, final String premium2, boolean premiumWin, final boolean paytable, boolean lifetime, boolean container, boolean newAnim) {
        final AssetMap instance = AssetMap.getInstance();
        // Ids from 2000 up are value symbols; a remainder above 8 selects a jackpot skin
        if (pfiId >= 2000) {
            // The label is shown only for a positive digit, but its text is set in either case.
            labelGrid[index][reel].setVisible(com.valtavik.godlike.slot.game.freespin.SlotGameState.getInstance().getDigit(pfiId) > 0);
            labelGrid[index][reel].setText(com.valtavik.godlike.slot.game.freespin.SlotGameState.getInstance().getDigit(pfiId));
            int res = pfiId % 100;
            if (res > 8) {
                skinName = LEVEL_NAMES[res - 9];
                pfiId = pfiId >= 3000 ? 31 : 21;
            } else {
                pfiId = pfiId >= 3000 ? 30 : 20;
            }
            // Value symbols are always forced onto the copied-skeleton path below.
            lifetime = true;
        }
        final PicData pic = instance.getPic(pfiId);
        final float labelY = this.getSymbolY(reel, index);
        Array<SkeletonContext> skeletons = instance.getSpineActors(pfiId);
        if (skeletons != null) {
            // The shared skeletons get their skin and looping last animation only the first time
            // each id is seen; later calls for that id skip this.
            if (animStarted.get(pfiId) == null || animStarted.get(pfiId) == false) {
                animStarted.put(pfiId, true);
                for (SkeletonContext skeleton : skeletons) {
                    if (skinName != null) skeleton.skeleton.setSkin(skinName);
                    // The last animation in the skeleton data is the one that loops on track 0.
                    Animation animation = skeleton.skeletonData.getAnimations().get(skeleton.skeletonData.getAnimations().size - 1);
                    skeleton.animationState.setAnimation(0, animation, true);
                }
            }
            symbols[reel][index].setVisible(true);
            // Each skeleton context for the id gets its own pooled actor, added to the same symbol
            // cell.
            for (SkeletonContext skeletonWidgetMagNifier : skeletons) {
                final SpineActor2 spine = SymbolPools.effectPool.obtain();
                // For example, an animation scale of 0.5 and a pic scale of 2 give n = 1.
                final float n = SlotGameState.instance.symbolAniScale * pic.scale;
                spine.clearActions();
                // When lifetime is true, the actor works on a copy and keeps its own animation
                // state. Otherwise it drives the shared template skeleton. Either way, the scale
                // is then overwritten by n.
                if (lifetime) {
                    spine.setup(SlotGame.getSkeletonRenderer(), skeletonWidgetMagNifier.copy());
                    spine.setScale(1);
                } else {
                    spine.setup(SlotGame.getSkeletonRenderer(), skeletonWidgetMagNifier);
                    spine.setScale(1);
                }
                spine.setScale(n);
                spine.setPosition(0, 0);
                final int indexOfAnimation = spine.indexOfAnimation(premium);
                final int indexOfAnimation2 = spine.indexOfAnimation(premium2);
                int n2;
                // If the premium animation is missing, the actor falls back to its first
                // animation.
                if (indexOfAnimation == -1) {
                    n2 = 0;
                } else {
                    n2 = indexOfAnimation;
                }
                // When a second animation exists, premium is played without looping, so its
                // completion fires the listener. The listener then starts the second animation,
                // which loops only when paytable is true. The chain runs only for a track whose
                // name equals premium.
                if (indexOfAnimation2 != -1) {
                    spine.setAnimationListener(new AnimationState.AnimationStateAdapter() {
                        @Override
                        public void complete(AnimationState.TrackEntry trackEntry) {
                            if (trackEntry.getAnimation().getName().equals(premium)) {
                                spine.playAnimationByIndex(indexOfAnimation2, paytable);
                            }
                        }
                    }, true);
                    if (skinName != null) spine.getSkeletonWidget().setSkin(skinName);
                    spine.playAnimationByIndex(n2, false);
                } else {
                    if (skinName != null) spine.getSkeletonWidget().setSkin(skinName);
                    spine.playAnimationByIndex(n2, premiumWin);
                    if(newAnim && effectGroup != null){
                        // Matching effectGroup's track 0 time keeps the new symbol animation in
                        // phase with the effect already playing.
                        AnimationState.TrackEntry entry = effectGroup.getAnimationState().getTracks().get(0);
                        spine.getSkeletonWidget().getAnimationState().getTracks().get(0).setTrackTime(entry.getAnimationTime());
                    }
                }
                spine.setVisible(true);
                spine.setPosition(skeletonWidgetMagNifier.originX, skeletonWidgetMagNifier.originY);
                symbols[reel][index].setPosition(colPositions[index], labelY);
                symbols[reel][index].addActor(spine);
                // The pop grows to 1.2 times n and returns to n, taking 0.15 seconds each way.
                if (container) {
                    spine.addAction(Actions.sequence(Actions.scaleTo(1.2f * n, 1.2f * n, 0.15f),
                            Actions.scaleTo(n, n, 0.15f)));
                }
                if (pic.labelAdditive) {
                    int labelValue = getLabelValue(reel, index);
                    if (labelValue > 0) {
                        // The shown amount is the cell's label value times the total bet, divided
                        // by the view scale, and then formatted in short form.
                        spine.attachToBone("textnumber1", AssetLoader.loadLabel(BonusThemeLoader.labelFontPath, SlotUtils.formatShortNumber(labelValue * SlotGameState.instance.getTotalBet() / AssetMap.getInstance().viewScale), theme.getManager()));
                    }
                }
            }
        }
        // Clearing the skin after each call stops the next symbol from inheriting a jackpot skin.
        this.setSkinName(null);
    }
}
