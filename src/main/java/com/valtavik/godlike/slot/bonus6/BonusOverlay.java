/*
 * Drives the bonus screen's jackpot display. Six named labels become count-up labels that show the
 * three session jackpot values twice: once in a title group and once beside three jackpot spines.
 * Bus events switch between the title layout and the spine layout. During a bonus spin, a
 * per-frame action cycles the spines with a growing gap until the payload's target slot comes up,
 * then plays that spine's win animation, clears its jackpot and schedules "bonusTextSpinEnd". A
 * collect progress bar and an indicator spine are shown and updated from the same events, and
 * every jackpot read casts the session state to SpinData.
 */
package com.valtavik.godlike.slot.bonus6;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class BonusOverlay extends ActorWrapper {
    /**
     * Mini, major and grand spines in that order; slot numbers from events and jackpot indices
     * refer to these same positions.
     */
    private final SpineActor2[] spinAnimation = new SpineActor2[3];
    private final Group group;
    /**
     * Six labels: 0-2 live in the title group, 3-5 in gameDataTable and are shown only with the
     * spines; label i shows jackpot i % 3.
     */
    private final CountUpLabel2[] text;
    /**
     * X position of each label right after conversion, by label index.
     */
    protected float[] alignX;
    /**
     * Despite its name, holds each label's original horizontal font scale, the base that
     * animateTexts restores and updateTextScale multiplies.
     */
    protected final float[] alignY;
    private final ProgressBar progress;
    /**
     * Glyph limit for the last label before every label is shrunk.
     */
    public int maxGlyphCount;
    private final SpineActor2 spinIndicator;
    /**
     * Spine slot that the next rotation plays; it steps downward and wraps from 0 to 2.
     */
    private int index;

    public BonusOverlay(Group group, ThemeData theme) {
        super(group);
        // The field holds the "text" child group, while the parameter stays the root and is
        // searched again below.
        this.group = (Group) group.findActor("text");
        Array<Label> textsArr = new Array<>();
        Group numberText = this.group;

        // Labels of the "text" group are gathered first, so they take the lowest indices in
        // textsArr.
        for (int j = 0, count = numberText.getChildren().size; j < count; ++j) {
            Actor actor = numberText.getChild(j);
            if (!SlotUtils.isBlank(actor.getName()) && actor.getName().startsWith("text") && actor instanceof Label) {
                textsArr.add((Label) actor);
            }
        }
        // Second pass over the root itself; its matching labels follow those of the "text" group,
        // and at least six matches in total are needed or textsArr.get fails below.
        Group root = group;

        for (int j = 0, count = root.getChildren().size; j < count; ++j) {
            Actor actor = root.getChild(j);
            if (!SlotUtils.isBlank(actor.getName()) && actor.getName().startsWith("text") && actor instanceof Label) {
                textsArr.add((Label) actor);
            }
        }

        this.text = new CountUpLabel2[6];
        this.alignX = new float[6];
        this.alignY = new float[6];

        int i;
        for (i = 0; i < 6; ++i) {
            this.text[i] = SlotUtils.convertToCenteredLabel(textsArr.get(i));
            this.alignX[i] = this.text[i].getX();
            this.alignY[i] = this.text[i].getFontScaleX();
            // The first three converted labels join the title group, the other three join
            // gameDataTable.
            if (i < 3) {
                this.group.addActor(this.text[i]);
            } else {
                this.gameDataTable.addActor(this.text[i]);
            }
        }

        // The "progress" child and the three jackpot placeholders below must exist in
        // gameDataTable, because their positions and parents are read.
        this.progress = new ProgressBar((Group) this.gameDataTable.findActor("progress"), theme);

        // Jackpot spines take the place of their text placeholders
        SpineActor2 miniSpine = AssetLoader.loadSpineWithThemePath("themes/58aladdin/spines/bonus_mini.json",
                "themes/58aladdin/spines/bonus_grand.atlas", theme);
        this.spinAnimation[0] = miniSpine;
        this.placeSpine(miniSpine, this.gameDataTable.findActor("miniTextBonus"));
        SpineActor2 majorSpine = AssetLoader.loadSpineWithThemePath("themes/58aladdin/spines/bonus_major.json",
                "themes/58aladdin/spines/bonus_grand.atlas", theme);
        this.spinAnimation[1] = majorSpine;
        this.placeSpine(majorSpine, this.gameDataTable.findActor("majorTextBonus"));
        SpineActor2 grandSpine = AssetLoader.loadSpineWithThemePath("themes/58aladdin/spines/bonus_grand.json",
                "themes/58aladdin/spines/bonus_grand.atlas", theme);
        this.spinAnimation[2] = grandSpine;
        this.placeSpine(grandSpine, this.gameDataTable.findActor("grandTextBonus"));

        // Spines and lower labels start hidden until the bonus layout is shown.
        this.setSpinesVisible(false);
        for (i = 0; i < 6; ++i) {
            this.text[i].setPrefix("$");
        }

        this.spinIndicator = AssetLoader.loadSpineWithTheme("themes/58aladdin/spines/jindutiao.json", theme);
        this.gameDataTable.addActor(this.spinIndicator);
        this.spinIndicator.setPosition(960.0F, 876.0F);
        this.spinIndicator.setVisible(false);
        // Hides the indicator when its "animation2" track completes, matched by the track entry's
        // string form, and pulses the title group on each "fangda" event.
        this.spinIndicator.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                super.complete(trackEntry);
                String name = trackEntry.toString();
                if (name.equals("animation2")) {
                    BonusOverlay.this.spinIndicator.setVisible(false);
                }

            }

            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event event) {
                super.event(trackEntry, event);
                String eventName = event.getData().getName();
                if (eventName.equals("fangda")) {
                    // Clearing first restarts the pulse instead of stacking it on one in progress;
                    // going up to 1.1 and back takes 0.4 s.
                    BonusOverlay.this.group.clearActions();
                    BonusOverlay.this.group.addAction(Actions.sequence(Actions.scaleTo(1.1F, 1.1F, 0.2F, Interpolation.slowFast), Actions.scaleTo(1.0F, 1.0F, 0.2F, Interpolation.fastSlow)));
                }

            }
        });
    }

    // Shrinks all texts when the last one has more glyphs than fit
    private void updateTextScale() {
        int count = this.text.length;
        int last = count - 1;
        // Example: maxGlyphCount 8 and a last label of 10 glyphs give factor 0.8, so a label with
        // base scale 1.5 becomes 1.2; all labels take the same factor.
        if (this.text[last].getGlyphs().length > this.maxGlyphCount) {
            for (int textIndex = 0; textIndex < count; ++textIndex) {
                float factor = (float) this.maxGlyphCount / this.text[last].getGlyphs().length;
                float offset = this.alignY[textIndex] * factor;
                this.text[textIndex].setFontScale(offset);
            }
        }

    }

    private void rotateBonusSpine() {
        for (int i = 0; i < 3; ++i) {
            this.spinAnimation[this.index].setAnimation("suiji", false);
        }

        // Starting from slot 0, successive rotations play slots 0, 2, 1, 0 and so on.
        --this.index;
        if (this.index < 0) {
            this.index = 2;
        }
        EventBus.getInstance().playSound(1, 8);
    }

    private void animateTexts(boolean animate) {
        for (int i = 0; i < this.text.length; ++i) {
            // Restoring the base scale first keeps updateTextScale from compounding an earlier
            // shrink.
            this.text[i].setFontScale(this.alignY[i]);
            this.text[i].setSpeedMultiplier(15.0F);
            // The second argument is forced true for labels 3-5 and for zero jackpots, whatever
            // animate says.
            this.text[i].animateTo(((SpinData) SlotGameState.instance.sessionState).getJackpot()[i % 3], animate || i >= 3 || ((SpinData) SlotGameState.instance.sessionState).getJackpot()[i % 3] == 0L);
            this.text[i].setAlignment(Align.center);
            this.text[i].setPaused(false);

        }

        this.updateTextScale();
    }

    private void setSpinesVisible(boolean visible) {
        for (int i = 0; i < 3; ++i) {
            // Lower labels 3-5 appear and disappear together with the three spines.
            this.text[i + 3].setVisible(visible);
            this.spinAnimation[i].setVisible(visible);
        }

    }

    private void setTitleVisible(boolean visible) {
        this.group.setVisible(visible);
    }

    @Override
    public void onAction(int action) {
        super.onAction(action);
        // Action 2 switches to the same spine layout as "BonusModeReady"; the texts are
        // re-animated for every action.
        if (action == 2) {
            this.setTitleVisible(false);
            this.setSpinesVisible(true);
            this.progress.getRoot().setVisible(false);
        }

        this.animateTexts(true);
    }

    private void placeSpine(SpineActor2 spine, Actor placeholder) {
        // Centred on the placeholder, since both of its centre coordinates are read.
        spine.setPosition(placeholder.getX(Align.center), placeholder.getY(Align.center));
        // Inserted at the placeholder's z index in the same parent to keep draw order; this must
        // come before remove, which detaches the placeholder from that parent.
        placeholder.getParent().addActorAt(placeholder.getZIndex(), spine);
        placeholder.remove();
        spine.setAnimation("daiji", true);
        spine.setVisible(false);
    }

    // Cycles the jackpot spines, slowing down over time, until the target one is reached
    private void startSpinSequence(int targetSlot) {
        // Rotation restarts from slot 0, and any earlier sequence on the first spine is cleared.
        this.index = 0;
        this.spinAnimation[0].clearActions();
        // Counts act calls, not time: a rotation happens when frames reaches lastFrame + interval.
        // The gap starts at 6 frames and, once more than 1 s has passed, grows by one frame per
        // rotation (6, 6, ..., 7, 8, ...). Returning true ends the action. A targetSlot outside
        // 0-2 never matches, so the cycle keeps running.
        this.spinAnimation[0].addAction(new Action() {
            float elapsed = 0.0F;
            float frames = 0.0F;
            float lastFrame = 0.0F;
            float interval = 6.0F;

            @Override
            public boolean act(float delta) {
                this.elapsed += delta;
                this.frames++;
                if (this.frames >= this.lastFrame + this.interval) {
                    // After 6 s, the check plays the win on the slot the next rotation would have
                    // played, instead of rotating.
                    if (this.elapsed > 6.0F && BonusOverlay.this.index == targetSlot) {
                        BonusOverlay.this.playWinSpine(targetSlot);
                        return true;
                    }

                    if (this.elapsed > 1.0F) {
                        this.interval += 1.0F;
                    }

                    BonusOverlay.this.rotateBonusSpine();
                    this.lastFrame = this.frames;
                }

                return false;
            }
        });
    }

    private void playWinSpine(int slot) {
        this.spinAnimation[slot].setAnimation("zhongjiang", false);
        // "bonusTextSpinEnd" is sent once the win animation's duration has passed; zeroing the
        // jackpot makes later animateTexts calls show 0 on labels slot and slot + 3.
        EventBus.sendMessageTimed(this.spinAnimation[slot].getSkeletonWidget().getAnimationDuration("zhongjiang"), "bonusTextSpinEnd");
        ((SpinData) SlotGameState.instance.sessionState).getJackpot()[slot] = 0L;
        EventBus.getInstance().playSound(1, 17);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            // Restores the title layout, resets collect progress to 0 and passes that value on to
            // the bar's animation.
            case "BonusModeExit":
                this.setTitleVisible(true);
                this.setSpinesVisible(false);
                this.progress.getRoot().setVisible(true);
                for (SpineActor2 spine : this.spinAnimation) {
                    spine.setVisible(false);
                }

                ((SpinData) SlotGameState.instance.sessionState).setCollectProgress(0.0F);
                this.progress.animateProgress(((SpinData) SlotGameState.instance.sessionState).getCollectProgress(), 0.0F);
                this.animateTexts(true);
                break;
            case "BonusModeReady":
                this.setTitleVisible(false);
                this.setSpinesVisible(true);
                this.progress.getRoot().setVisible(false);
                break;
            case "bonusTextSpin":
                // The payload must be an Integer slot, as the one for "flyBonusEnd" must be a
                // Float; other types fail the casts.
                this.startSpinSequence((Integer) event.payload);
                break;
            case "flyBonusEnd":
                float progressValue = (Float) event.payload;
                this.progress.setProgress(progressValue);
                break;
            case "flyCollectFull":
                this.spinIndicator.setVisible(true);
                this.spinIndicator.setAnimation("animation2", false);
                break;
            case "SpinStopped":
                // After a spin stops the texts are set with animate false, so only labels 3-5 and
                // zero jackpots take the forced flag.
                this.animateTexts(false);
                break;
        }

        // Every event, handled or not, is passed on to the base class.
        return super.onTouch(event);
    }

    public ProgressBar getProgressBar() {
        return this.progress;
    }
}
