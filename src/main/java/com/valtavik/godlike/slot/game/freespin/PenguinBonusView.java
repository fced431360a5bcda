/*
 * Runs the respin bonus screen. onTouch turns named events into work: it starts the next spin,
 * stops the reels one after another, animates the respin counter skeletons, moves the bell
 * indicator, and plays the win labels one at a time. After that it passes every event to each
 * RespinReel and then to the superclass. All these steps read and change the shared SlotGameState
 * singleton (freeSpins, bonusStage, totalWeight, stopTables). PlayOneReels builds the respin frame
 * before PenguinShowBonusAni animates the frame's skeletons, and resetRespinIdle does nothing
 * until that frame exists.
 */
package com.valtavik.godlike.slot.game.freespin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.bonus.reels.BonusThemeLoader;
import com.esotericsoftware.spine.Skeleton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PenguinBonusView extends ActorWrapper {
    public ThemeData theme;
    /**
     * Starts as an empty array, so every loop over reels does nothing until the array is replaced.
     */
    public RespinReel reels[] = new RespinReel[0];
    public BottomBar reelController;
    public BaseSpinEvaluator penguinState;

    protected SpineActor2 bellSpine;
    protected SpineActor2 numberSpine;
    /**
     * Holds the bell level that was last pulsed; onTouch sets it to -1 so the next updateRightBell
     * pulses again.
     */
    protected int lastBellLevel;
    /**
     * In milliseconds; playReelStops scales it by 4, so the reels stop 0.48 s apart.
     */
    protected float stepDelayMs = 120;
    protected Group respinFrame;
    /**
     * Holds three respin counter skeletons; buildRespinFrame gives them the skins "1", "2" and
     * "3".
     */
    protected SpineActor2 respinSkeletons[] = new SpineActor2[3];
    /**
     * Marks the first counter skeleton that PenguinShowBonusAni replays; resetRespinIdle copies it
     * from freeSpins.
     */
    protected int startIndex;

    public PenguinBonusView(ThemeData theme, com.badlogic.gdx.assets.AssetManager stage) {
        // The superclass receives a Group loaded from theme.layoutReels; loadTheme then adds the
        // two spines to the inherited gameDataTable.
        super(AssetLoader.loadAnimation(stage, theme.layoutReels));
        this.theme = theme;
        loadTheme(theme);
    }

    private void resetRespinIdle() {

        if (respinFrame == null) return;

        // Runs after startNextRolling has taken one from freeSpins. For example, going from 3 to 2
        // makes skeleton 2 play show2 and then idle2. A negative count is clamped to 0 and plays
        // nothing.
        startIndex = SlotGameState.getInstance().freeSpins;
        if (startIndex >= 0) {
            respinSkeletons[startIndex].playAnimationThen("show2", "idle2");
        } else {
            startIndex = 0;
        }


    }

    /**
     * Stage 3 takes the reels off this view and drops the respin frame. With respins left,
     * every reel restarts and one respin is used up before the server spin is requested. Otherwise
     * the bonus win is started.
     */
    public void startNextRolling() {
        // Stage 3 detaches the reels, asks for the free spin dialog and drops the respin frame,
        // instead of spinning.
        if (SlotGameState.getInstance().bonusStage == 3) {
            addReelsToStage();
            EventBus.sendMessage("ShowFreeSpinDialog");
            respinFrame.remove();
        } else if (SlotGameState.getInstance().hasRemaining()) {
            for (RespinReel reel : reels) {
                reel.resetCurrentReel();
                reel.beginSpin();
            }
            // The count goes down only after the reels restart. refreshIdleState below then reads
            // the new value to pick which counter to animate.
            SlotGameState.getInstance().freeSpins -= 1;

            reelController.refreshFreeOrSpinCount(0);

            GameServerApi.spin();
            refreshIdleState();
        } else {
            EventBus.sendMessage("BonusModeWinStart");
        }
    }

    public void loadTheme(ThemeData theme) {
        bellSpine = AssetLoader.loadSpineFromManager(BonusThemeLoader.ldjsSpine, theme.getManager());
        numberSpine = AssetLoader.loadSpineFromManager(BonusThemeLoader.zzsSpine, theme.getManager());
        gameDataTable.addActor(bellSpine);
        gameDataTable.addActor(numberSpine);
        bellSpine.setAnimation("show", true);
        numberSpine.setAnimation("show", true);
        // Both spines take the z-index of the "rightSpine" actor, so they draw at the same depth
        // as it.
        bellSpine.setZIndex(gameDataTable.findActor("rightSpine").getZIndex());
        numberSpine.setZIndex(gameDataTable.findActor("rightSpine").getZIndex());

    }

    public void stopReel(int index) {
        // An index outside the reels array is ignored; otherwise that reel gets the same index.
        if (index < reels.length && index >= 0) {
            reels[index].onStopCell(index);
        }
    }

    public void playReelStops() {
        for (int i = 0; i < reels.length; i++) {
            int index = i;
            // Reel i stops after i × 120 / 1000 × 4 seconds, that is 0, 0.48 and 0.96 s for three
            // reels. index is copied so the lambda captures a fixed value.
            reels[i].getActor().addAction(
                    Actions.delay(
                            i * stepDelayMs / 1000f * 4, Actions.run(
                                    () -> reels[index].onStopCell(index))));

        }
    }

    public SpineActor2 buildWinLabel() {
        List<Integer> labels = new ArrayList<Integer>();
        for (int k = 0; k < SlotGameState.getInstance().stopTables.length; k++) {
            // If tableFinished has at most one entry, every table is scanned; otherwise only
            // tables with a positive tableUnlock entry are scanned.
            if (SlotGameState.getInstance().tableFinished.length <= 1 || SlotGameState.getInstance().tableUnlock[k] > 0)
                for (int i = 0; i < SlotGameState.getInstance().stopTables[k].length; i++) {
                    for (int j = SlotGameState.getInstance().stopTables[k][i].length - 1; j >= 0; j--) {
                        // Keeps the last two digits of values of at least 2000 whose last two
                        // digits are above 8. For example, 2011 adds 11, while 2008 and 1911 add
                        // nothing.
                        if (SlotGameState.getInstance().stopTables[k][i][j] >= 2000 && SlotGameState.getInstance().stopTables[k][i][j] % 100 > 8) {
                            labels.add(SlotGameState.getInstance().stopTables[k][i][j] % 100);
                        }
                    }
                }
        }

        // With no labels, the end step (end dialog or FlyBell, chosen by totalWeight) runs at once
        // and null is returned.
        if (labels.size() == 0) {
            if (SlotGameState.getInstance().totalWeight < 8) {
                EventBus.getInstance().showDialog(AssetMap.getInstance().createEndDialog());
            } else {
                EventBus.sendMessage("FlyBell");
            }
            return null;
        }

        SpineActor2 freeLabel = AssetLoader.loadSpineFromManager(FreeSpinMode.modeNameDefault, theme.getManager());

        Label freeCount = AssetLoader.loadSpriteLabel(BonusThemeLoader.bigFontPath, theme.getManager());
        freeCount.setAlignment(Align.center);
        freeCount.setFontScale(0.96f);
        BitmapFont font = freeCount.getStyle().font;
        // Fractional glyph positions and zero ascent with capHeight equal to lineHeight change how
        // the scaled number sits vertically inside the label.
        font.setUseIntegerPositions(false);
        font.getData().ascent = 0;
        font.getData().capHeight = font.getData().lineHeight;
        freeLabel.setPosition(gameDataTable.getWidth() / 2f, gameDataTable.getHeight() / 2f, Align.center);
        Image image = new Image(
                GameAssets.INSTANCE.getDefaultPatch());

        freeLabel.addActor(image);
        freeLabel.getSkeletonWidget().toFront();
        freeLabel.addActor(freeCount);
        EffectActor effects = null;
        if (BonusThemeLoader.caidaiParticles != null) {
            effects = AssetLoader.loadSpriteFromManager(BonusThemeLoader.caidaiParticles, theme.getManager());
            freeLabel.addActor(effects);
        }

        // The dim overlay is a black square at 70% alpha, the stage height plus 2 on each side,
        // centred on freeLabel's origin. It is shown only while a label is on screen.
        image.setSize(EventBus.getInstance().getStageHeight() + 2, EventBus.getInstance().getStageHeight() + 2);
        image.setPosition(0, 0, Align.center);
        image.setColor(0, 0, 0, 0.7f);
        image.setVisible(false);

        // The AtomicInteger is the counter that the lambdas share across repetitions to choose the
        // current label.
        AtomicInteger index = new AtomicInteger();
        EffectActor finalEffects = effects;


        // Each repetition shows one label: in/show for 2 s, then "out", then a wait of the out
        // duration plus 0.5 s, then the end check.
        freeLabel.addAction(Actions.repeat(labels.size(), Actions.sequence(
                Actions.run(() -> {
                    // A fresh Skeleton built from the same data resets the pose before the skin
                    // for this label's tier is applied.
                    freeLabel.getSkeletonWidget().setSkeleton(new Skeleton(freeLabel.getSkeletonWidget().getSkeleton().getData()));
                    freeLabel.getSkeletonWidget().setSkin(getTierName(labels.get(index.get())));
                    freeLabel.attachActor(getBonusTextName(), freeCount);
                    freeLabel.playAnimationThen("in", "show");
                    EventBus.getInstance().playSound(1, 8);
                    if (finalEffects != null) {
                        finalEffects.restart();
                    }
                    image.setVisible(true);
                    freeCount.setVisible(true);
                    // The amount is the total bet times theme.numberMulti[label − 9], so label 9
                    // uses entry 0 and label 13 uses entry 4. The counter moves on only after this
                    // read.
                    freeCount.setText(SlotUtils.formatWithThousands(com.valtavik.godlike.slot.model.SlotGameState.instance.getTotalBet() * theme.numberMulti[labels.get(index.get()) - 9]));
                    index.getAndIncrement();

                }),
                Actions.delay(2),

                Actions.run(() -> {
                            // The wait after this step uses the "out" duration, read once when the
                            // action chain is built.
                            freeLabel.playAnimation("out");
                            image.setVisible(false);

                        }
                ), Actions.delay(freeLabel.getSkeletonWidget().getAnimationDuration("out") + 0.5f),
                Actions.run(() -> {
                    // After the last label the counter equals labels.size(), so this runs the same
                    // end step as the empty case. clearActions stops the repeat and freeLabel is
                    // removed.
                    if (index.get() > labels.size() - 1) {
                        if (SlotGameState.getInstance().totalWeight < 8) {
                            EventBus.getInstance().showDialog(AssetMap.getInstance().createEndDialog());
                        } else {
                            EventBus.sendMessage("FlyBell");
                        }
                        if (finalEffects != null) {
                            finalEffects.remove();
                        }
                        freeLabel.clearActions();
                        freeLabel.remove();

                    }
                })
        )));
        return freeLabel;

    }

    public void refreshIdleState() {
        // Only stage 2 refreshes the respin counters.
        if (SlotGameState.getInstance().bonusStage == 2) {
            resetRespinIdle();
        }
    }

    public String getTierName(int index) {
        // Labels 9 to 13 map to skins from "mini" to "grand"; for example, 11 gives "major". Any
        // other value gives "default".
        switch (index) {
            case 9:
                return "mini";
            case 10:
                return "minor";
            case 11:
                return "major";
            case 12:
                return "ultra";
            case 13:
                return "grand";
            default:
                return "default";
        }
    }

    public String getBonusTextName() {
        return "textnumber1";
    }

    public void applyBonusLevel(int spin) {
        throw null;
    }

    public void addReelsToStage() {
        // Takes each reel's actor off this view with removeChild.
        for (RespinReel reel : reels) {
            removeChild(reel.getActor());
        }
    }

    public void buildRespinFrame() {
        respinFrame = new Group();
        // The frame group takes the size of the RESPIN_s image.
        Actor frame = new Image(theme.findRegionCommonAtlas(theme.path + "reels/RESPIN_s.png"));
        respinFrame.setSize(frame.getWidth(), frame.getHeight());
        respinFrame.addActor(frame);


        for (int i = 0; i < respinSkeletons.length; i++) {
            respinSkeletons[i] = AssetLoader.loadSpineFromManager(BonusThemeLoader.yxcsqSpine, theme.getManager());
            respinSkeletons[i].getSkeletonWidget().getSkeleton().setSkin(i + 1 + "");
            respinFrame.addActor(respinSkeletons[i]);
            // The counters sit 45 apart to the right of the frame centre, at offsets of +25, +70
            // and +115.
            respinSkeletons[i].setPosition(respinFrame.getWidth() / 2 + i * 45 + 25, respinFrame.getHeight() / 2, Align.center);
            // Counters below freeSpins loop idle1 and the rest loop idle2. For example, freeSpins
            // 1 gives idle1 to skeleton 0 and idle2 to skeletons 1 and 2.
            if (i < SlotGameState.getInstance().freeSpins) {
                respinSkeletons[i].setAnimation("idle1", true);
            } else {
                respinSkeletons[i].setAnimation("idle2", true);
            }
        }


        addChild(respinFrame);
        respinFrame.toFront();
        // The frame is centred horizontally on the reels and vertically on their bottom edge
        // (centre y minus half the height).
        respinFrame.setPosition(theme.reelPosCenter.x, theme.reelPosCenter.y - theme.reelsSize.y / 2, Align.center);
    }

    public void updateRightBell() {
        int weight = SlotGameState.getInstance().totalWeight;

        // A weight below 8 hides both spines. Otherwise levelIndex picks the level, which chooses
        // the "bell"/"label" actors.
        if (weight < 8) {
            bellSpine.setVisible(false);
            numberSpine.setVisible(false);
        } else {
            int level = SlotGameState.getInstance().levelIndex(weight);
            // The "bell"+level actor pulses to 1.3× and back over 0.6 s, but only when the level
            // changes and is not 9. Level 9 leaves lastBellLevel unchanged.
            if (lastBellLevel != level && level != 9) {
                lastBellLevel = level;
                Actor bell = gameDataTable.findActor("bell" + level);
                bell.addAction(Actions.sequence(
                        Actions.scaleTo(1.3f, 1.3f, 0.3f, Interpolation.fastSlow),
                        Actions.scaleTo(1f, 1f, 0.3f, Interpolation.slowFast)
                ));
            }
            Actor rightSpine = gameDataTable.findActor("label" + level);
            // Level 9 shows numberSpine and any other level shows bellSpine. Either one is placed
            // at the centre of the "label"+level actor.
            if (level == 9) {
                bellSpine.setVisible(false);
                numberSpine.setVisible(true);
                numberSpine.setPosition(rightSpine.getX(Align.center), rightSpine.getY(Align.center));
            } else {
                bellSpine.setVisible(true);
                numberSpine.setVisible(false);
                bellSpine.setPosition(rightSpine.getX(Align.center), rightSpine.getY(Align.center));
            }
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "ResultReceive":
                playReelStops();
                break;
            case "PenguinStartNextRolling":
                startNextRolling();
                break;
            case "StopNextReel":
                stopReel((int) event.payload);
                break;

            // PlayMoreReels hides reel_base and falls through into the PlayOneReels handling.
            // applyBonusLevel receives 4 for it and 1 for PlayOneReels, and only PlayOneReels
            // builds the respin frame.
            case "PlayMoreReels":
                getActor().findActor("reel_base").setVisible(false);
            case "PlayOneReels":
                RespinReel.refreshPayoutLabels(getActor());
                applyBonusLevel(event.name.equals("PlayOneReels") ? 1 : 4);
                if (event.name.equals("PlayOneReels")) buildRespinFrame();
                EventBus.sendMessage("PenguinShowBonusAni");
                lastBellLevel = -1;
                updateRightBell();
                EventBus.getInstance().playMusic(1, 1);
                break;
            case "BonusModeWinStart":
                EventBus.sendMessage("UpdateTotalWin");
                if (respinFrame != null) respinFrame.remove();
                break;
            case "PenguinShowBonusAni":
                // Only with 3 respins in stage 2: counters from startIndex onward play show1 then
                // idle1, each starting 0.2 s after the previous one.
                if (SlotGameState.getInstance().freeSpins == 3 && SlotGameState.getInstance().bonusStage == 2) {
                    for (int i = startIndex; i < respinSkeletons.length; i++) {
                        int finalI = i;
                        respinSkeletons[i].addAction(Actions.delay((i - startIndex)*0.2f, Actions.run(() -> {
                            respinSkeletons[finalI].playAnimationThen("show1", "idle1");
                        })));
                    }
                }
                break;
            case "UpdateRightBell":
                updateRightBell();
                break;
        }

        // Every event, handled here or not, reaches each reel before the superclass gives the
        // return value.
        for (RespinReel reel : reels) {
            reel.onTouch(event);
        }

        return super.onTouch(event);
    }
}
