/*
 * Builds the bonus reel layout for a free-spin round and keeps its reels, backdrops and three
 * counter animations in step with the shared FreeSpinBonus state. The constructor loads the layout
 * group, adds a dimming shade, fire animations and particles, and turns off wind-up on every reel.
 * prepareReels switches backdrops and cell sizes by SlotGameState.freeSpinFlag and sets each
 * counter from the spins left. tryStartRolling then plays the counter for the spin being used, or
 * reports the bonus win once none remain. isStopAllowed, place and onTouch add sounds, labels and
 * animation replays before handing on to BonusReels.
 */
package com.valtavik.godlike.slot.bonus5;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.assets.AssetManager;
import app.texture.Effect;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.background.bonus.BonusReels;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.SymbolActor;

public class BonusSpineReels extends BonusReels {
    private static final String JSON_SPINE = "spines/yxcsq.json";

    /**
     * Shared singleton; its freeSpins count decides which counters show idle2 and which counter
     * each spin plays.
     */
    private final FreeSpinBonus bonusState = FreeSpinBonus.getInstance();
    /**
     * Built on the first prepareReels call, so tryStartRolling and onTouch rely on prepareReels
     * having run first.
     */
    private SpineActor[] idleSpines;
    private final Group reelsRoot;
    /**
     * Set by tryStartRolling to freeSpins - 1; onTouch replays counters from this index to the
     * end.
     */
    private int bonusIndex = 0;

    /**
     * Static, so each new instance overwrites the path that prepareReels of every instance reads.
     */
    private static String spinePath;

    public BonusSpineReels(ThemeData gameData, AssetManager stage, BaseSpinEvaluator outcome) {
        super(2,gameData, stage, outcome);
        reelsRoot = AssetLoader.loadAnimation(stage, gameData.layoutReels);
        reelsRoot.addActor(gameDataTable);
        spinePath = gameData.path + JSON_SPINE;
        // create shade
        Actor shade =new NinePatchActor(GameAssets.INSTANCE.getDefaultPatch());
        shade.setColor(0, 0, 0, 0.6f);
        // The shade covers the design area plus 2 units in width and 8 in height. With Align.center
        // on both calls, it shares bg's anchor point.
        shade.setSize(FreeSpinTheme.DESIGN_SIZE.x + 2, FreeSpinTheme.DESIGN_SIZE.y + 8);
        Actor bgActor = reelsRoot.findActor("bg");
        shade.setPosition(bgActor.getX(Align.center), bgActor.getY(Align.center), Align.center);
        reelsRoot.addActor(shade);

        SpineActor spine1 = AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.fireJson, gameData);
        // Copies the transform of the layout's placeholder actor, so this fire sits where the
        // layout puts fire1.
        SlotUtils.copySpineTransform(spine1, reelsRoot.findActor("fire1"));
        // A count of -1 loops the animation with no end.
        spine1.playTimes(-1);
        spine1.setScale(0.5f);
        SpineActor spine2 = AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.fireJson, gameData);
        SlotUtils.copySpineTransform(spine2, reelsRoot.findActor("fire2"));
        spine2.playTimes(-1);
        spine2.setScale(0.5f);

        Actor particle = new EffectActor(new Effect(AssetLoader.loadLazyResWithTheme(FreeSpinTheme.particlePath,gameData)));
        // Reads the spine's position after the transform copy above, so the particles land on
        // fire1.
        particle.setPosition(spine1.getX(), spine1.getY());
        reelsRoot.addActor(particle);

        particle = new EffectActor(new Effect(AssetLoader.loadLazyResWithTheme(FreeSpinTheme.particlePath,gameData)));
        particle.setPosition(spine2.getX(), spine2.getY());
        reelsRoot.addActor(particle);

        // Reels are stored row by row at y * bonusCols + x; with 5 columns, row 1 column 2 is
        // index 7.
        for (int y = 0; y < bonusRows; y++) {
            for (int x = 0; x < bonusCols; x++) {
                reels[y * bonusCols + x].windUpEnabled = false;
            }
        }
        mode = 2;
    }

    @Override
    public void prepareReels() {
        boolean showNormalBg = (SlotGameState.freeSpinFlag != 1);
        // In free spins, the centre cell (x 2, y 1) grows to three times cellSize, e.g. 100x80
        // becomes 300x240. The other cells of columns 1, 2 and 3 are hidden. Other variants keep
        // size 1x.
        int scaleAdjust = (SlotGameState.freeSpinFlag == 1) ? 3 : 1;

        // odd columns and the middle column follow the variant; the centre cell is resized
        for (int y = 0; y < bonusRows; y++) {
            for (int x = 0; x < bonusCols; x++) {
                int idx = y * bonusCols + x;
                // Even columns other than 2 are not touched here and keep whatever visibility they
                // had.
                if (x % 2 != 0) {
                    reels[idx].setVisible(showNormalBg);
                } else if (x == 2) {
                    if (y == 1) {
                        // Outside free spins scaleAdjust is 1, so this restores the plain cellSize
                        // after an enlarged round.
                        reels[idx].setSize(cellSize.x*scaleAdjust, cellSize.y*scaleAdjust);
                    } else {
                        reels[idx].setVisible(showNormalBg);
                    }
                }
            }
        }

        // After these two calls exactly one of the two backdrops is visible.
        reelsRoot.findActor("bgScatter").setVisible(!showNormalBg);
        reelsRoot.findActor("bg").setVisible(showNormalBg);

        Group tipsGroup = (Group) reelsRoot.findActor("tipsGroup");
        tipsGroup.setVisible(true);
        // Raised above the shade and the actors added to the root earlier.
        tipsGroup.toFront();

        if (idleSpines == null) {
            idleSpines = new SpineActor[3];
            for (int i = 0; i < idleSpines.length; i++) {
                idleSpines[i] = AssetLoader.loadSkeletonWithTheme(spinePath, theme);
                idleSpines[i].setScale(0.8f);
                // Counters sit 60 apart from an offset of +90 on the group centre: i of 0, 1 and 2
                // land at +30, +90 and +150.
                idleSpines[i].setPosition(tipsGroup.getX(Align.center)+(i-1)*60+ 90, tipsGroup.getY(Align.center)+2);
                // Counters below freeSpins show idle2 and the rest idle1; freeSpins 2 gives idle2,
                // idle2, idle1.
                idleSpines[i].setAnimation((i >= bonusState.freeSpins) ? "idle1" : "idle2", true);
                tipsGroup.addActor(idleSpines[i]);
            }
        } else {
            for (int i = 0; i < idleSpines.length; i++) {
                // Later rounds reuse the spines and only reset their looping animation.
                idleSpines[i].setAnimation((i >= bonusState.freeSpins)? "idle1" : "idle2", true);

            }
        }
        super.prepareReels();
    }

    @Override
    public boolean isStopAllowed(int index, int pos) {
        // Sent for every stop, before the range check.
        EventBus.sendMessage("ReelsStopIndex", pos);
        // The bounds check keeps an out-of-range pos from indexing bonusValues; only the first
        // value of that entry is tested.
        if (pos >= 0 && pos < bonusState.bonusValues.length && AssetMap.getInstance().isBonus(bonusState.bonusValues[pos][0])) {
            EventBus.getInstance().playSound(1, 5);
        }
        return super.isStopAllowed(index, pos);
    }

    @Override
    public Group getActor() {
        return reelsRoot;
    }

    @Override
    public boolean tryStartRolling() {
        // 通知动画开始转动
        if (bonusState.hasRemaining()) {
            // Picks the last lit counter; freeSpins 3 gives index 2.
            bonusIndex = bonusState.freeSpins - 1;
            SlotUtils.playAnimation(idleSpines[bonusIndex], "show2", "idle1", true);
            return super.tryStartRolling();
        } else {
            // With no spins left the reels stay still and the message starts the bonus win step.
            EventBus.sendMessage("BonusModeWinStart");
            return false;
        }
    }

    @Override
    public void place(SymbolActor symbol, int row, int index, int bonusAmount) {
        super.place(symbol, row, index, bonusAmount);
        // Negative amounts skip all labelling, which also keeps bonusMulti from being read at a
        // negative index.
        if (bonusAmount < 0) {
            return;
        }
        FreeSpinTheme.setTinySymbolScale();
        if (bonusAmount == 20) {
            // index 20 shows half of the amount as text
            long totalBet = SlotGameState.instance.getWinAmount();
            // The cast truncates, so a win of 1001 gives 500.
            long price = (long)(totalBet * 0.5);
            symbol.setLabel1Text(SlotUtils.formatShortNumber(price));
        } else {
            int multi = theme.bonusMulti[bonusAmount];
            // Only negative entries add a count label, shown as the magnitude: -3 shows 3.
            if (multi < 0) {
                symbol.setLabel1Count(-multi);
            }
        }
        symbol.spinScaled = true;
        symbol.applyScale();
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // Only when all three spins are back, replays show1 then idle2 from bonusIndex to the last
        // counter; bonusIndex 1 replays counters 1 and 2.
        if ("BonusModePlaying".equals(event.name) && bonusState.freeSpins == 3) {
            for (int i = bonusIndex; i < bonusState.freeSpins; i++) {
                SlotUtils.playAnimation(idleSpines[i], "show1", "idle2", true);
            }
        }
        return super.onTouch(event);
    }
}
