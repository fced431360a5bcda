/*
 * Builds and lays out the bonus-stage reels. applyBonusLevel creates one SlotReel and one overlay
 * Group per reel, adding each overlay after its reel so it draws above it, then either centers a
 * single full-size reel or places the reels as half-size quadrants. addReelsToStage detaches the
 * overlays again after the parent's staging, and a "FlyBell" event raises the first two overlays
 * before the parent handles the event. The spines array is filled only by applyBonusLevel, so both
 * of those paths need it to have run first.
 */
package com.valtavik.godlike.slot.bonus.reels;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.game.freespin.PenguinBonusView;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class BonusReelsGroup extends PenguinBonusView {


    public BonusReelsGroup(ThemeData theme, AssetManager groupStage, BaseSpinEvaluator instance, BottomBar spinMode) {
        super(theme, groupStage);
        this.theme = theme;
        this.penguinState=instance;
        this.reelController=spinMode;
    }


    /**
     * Holds one overlay group per reel, with the same length as reels; each is passed to its
     * SlotReel's PenguinBellSymbol and positioned over that reel.
     */
    public Group spines[];
    @Override
    public void addReelsToStage() {
        super.addReelsToStage();
        for (Group spine : spines) {
            removeChild(spine);
        }
    }


    @Override
    public boolean onTouch(GameEvent gameEvent) {
        switch (gameEvent.name) {
            case "FlyBell":
                // Only indices 0 and 1 are raised, so with four quadrants this brings the top two
                // overlays forward.
                for (int i = 0; i < reels.length; i++) {
                    if (i<2){
                        spines[i].toFront();
                    }
                }
                break;
        }
        return super.onTouch(gameEvent);
    }


    /**
     * A single reel is shown full size and centered; otherwise the reels are laid out as half-size quadrants.
     * @param type number of reels
     */
    @Override
    public void applyBonusLevel(int type) {
        SlotGameState.instance.spinMode = GameMode.Bonus;
        reels = new SlotReel[type];
        spines = new Group[type];
        for (int i = 0; i < reels.length; i++) {
            spines[i] = new Group();
            // The float becomes SlotReel.scale, which is the per-column stop stagger in stopSpin,
            // so a lone reel stops its columns five times slower than each quadrant reel.
            reels[i] = new SlotReel(i, stepDelayMs * (type == 1 ? 5f : 1f), theme, penguinState, spines[i]);
            addChild(reels[i].getActor());
            addChild(spines[i]);
            spines[i].setSize(theme.reelsSize.x,theme.reelsSize.y);
            if (type == 1) {
                reels[i].getActor().setPosition(theme.reelPosCenter.x, theme.reelPosCenter.y, Align.center);
                spines[i].setPosition(reels[i].getActor().getX()+theme.reelsSize.x/2,reels[i].getActor().getY());
            } else {
                // Even i shifts left and odd i shifts right by a quarter reel width, while i 0 and
                // 1 shift up and i 2 and higher shift down by a quarter height. This gives 0
                // top-left, 1 top-right, 2 bottom-left and 3 bottom-right.
                reels[i].getActor().setPosition(theme.reelPosCenter.x + theme.reelsSize.x / 4f * (i % 2 == 0 ? -1 : 1), theme.reelPosCenter.y - theme.reelsSize.y / 4f * (i / 2 == 0 ? -1 : 1), Align.center);
                reels[i].getActor().setScale(.5f);
                spines[i].setPosition(reels[i].getActor().getX()+theme.reelsSize.x/4,reels[i].getActor().getY());
                spines[i].setOrigin(reels[i].getActor().getOriginX(),reels[i].getActor().getOriginY());
                spines[i].setScale(.5f);
            }
        }
    }


}
