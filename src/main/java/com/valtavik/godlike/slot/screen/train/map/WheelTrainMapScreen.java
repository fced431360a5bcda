/*
 * Free-game screen for the train map. It fixes static reel offsets before building reels and
 * shortens column 5 of both reels. It draws symbols with coin counts and lock overlays. It answers
 * the "GoldenShowWheel" event by queuing on goldenWheel either a collect dialog, when triggerIndex
 * is 1, or a bonus wheel dialog.
 */
package com.valtavik.godlike.slot.screen.train.map;

import com.badlogic.gdx.assets.AssetManager;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.analytics.TextureLoader;
import com.valtavik.godlike.slot.screen.bonus.FreeGameScreen;
import com.valtavik.godlike.slot.screen.bonus.FreeModeScreen;
import com.valtavik.godlike.slot.screen.bonus.GameState;
import com.valtavik.godlike.slot.screen.bonus.TrainBonusScene;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class WheelTrainMapScreen extends FreeGameScreen {
    public WheelTrainMapScreen(Group baseStage, ThemeData themeData, AssetManager board2, BaseSpinEvaluator spinner, FreeGameStage cascadeManager) {
        super(baseStage, themeData, board2, spinner, cascadeManager);
        // Column 5 is three cells tall less 20, e.g. cellSize.y 150 gives 430.
        reels[0].getColumns()[5].setHeight((cellSize.y * 3.0f) - 20.0f);
        reels[1].getColumns()[5].setHeight((cellSize.y * 3.0f) - 20.0f);
    }

    @Override
    public void createReels(ThemeData themeData, ArrayMap<Integer, PicData> inRows) {
        // The static offsets, five x/y pairs shared by every FreeGameScreen, are assigned before
        // delegating so the base reel build sees them.
        FreeGameScreen.reelOffsets = new float[][]{new float[]{0.0f, 0.0f}, new float[]{173.5f, 63.0f}, new float[]{44.0f, 62.0f}, new float[]{175.0f, 57.0f}, new float[]{44.0f, 62.0f}};
        super.createReels(themeData, inRows);
    }

    @Override
    public void place(SymbolActor spin, int hitR, int hitC, int reel) {
        // The low three decimal digits give the symbol id. For symbol 14 the thousands give a
        // count, e.g. 3014 gives count 3, while a plain 14 gets count 50.
        int val = reel % 1000;
        spin.setPicData(AssetMap.getInstance().getPic(val));
        if (val == 14) {
            if (reel >= 1000) {
                spin.setLabel1Count(reel / 1000);
            } else {
                spin.setLabel1Count(50);
            }
        }
        // Special symbols get the lock texture, with the additive layer on only while isLockedCoin
        // holds for that actor.
        if (TrainBonusScene.isSpecialSymbol(val)) {
            TextureRegion texture = TextureLoader.loadLinearRegion(this.theme.path + "bg/lock.png", this.theme.getManager());
            spin.getSpinImage1().setRegion(texture);
            spin.setSpinAdditiveActive(isLockedCoin(spin));
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        char c;
        String msgType = event.name;
        // Matches the event name by hashCode and then equals. Only "GoldenShowWheel" leaves c at
        // 0, and every other event goes to the base handler.
        switch (msgType.hashCode()) {
            case 922927925:
                if (msgType.equals("GoldenShowWheel")) {
                    c = 0;
                    break;
                }
            default:
                c = 65535;
                break;
        }
        if (c != 0) {
            return super.onTouch(event);
        }
        // Waits 2 s after a coin boom, otherwise 0, before queuing the dialog on goldenWheel with
        // argument 3.
        getActor().addAction(Actions.delay((float) (GameState.getInstance().hasCoinBoomed ? 2 : 0), Actions.run(() -> {
            if (GameState.getInstance().triggerIndex == 1) {
                // With triggerIndex 1 the collect dialog comes first, and its hide then queues the
                // wheel itself.
                WheelTrainMapScreen.this.goldenWheel.insertDialog(3, new WaitingTimerAction(WheelTrainMapScreen.this, TrainBonusScene.freeSpin2Path));
            } else {
                FreeModeScreen freeModeScreen = WheelTrainMapScreen.this.goldenWheel;
                freeModeScreen.insertDialog(3, new StageAction(this, freeModeScreen));
            }
        })));
        // Returning true marks the event as handled after the dialog is scheduled.
        return true;
    }

    @Override
    public float getColumnShiftX() {
        return 75.0f;
    }
}
