/*
 * Collect view that adds an optional remaining-spin counter and an effect spine that hides after
 * each animation completes. The counter exists only when remain.json loads; the effect is added
 * last, after the counter.
 */
package com.valtavik.godlike.slot.freespin.state;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.bonus.view.BonusCollectView;
import com.valtavik.godlike.slot.bonus.view.RemainCounter;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.assets.AssetManager;

public class FreeSpinBoard extends BonusCollectView {

    public FreeSpinBoard(ThemeData data, AssetManager stage) {
        super(data, stage);
        com.badlogic.gdx.scenes.scene2d.Group remain = AssetLoader.loadAnimation(stage, data.path + "remain.json");
        if (remain != null) {
            // Shifted by minus gameDataTable's position; a table at (40, 20) puts the group at
            // (-40, -20).
            remain.setPosition(-gameDataTable.getX(), -gameDataTable.getY());
            counter = new RemainCounter(remain);
            counter.hide();
            addChild(remain);
        }
        spineEffect = AssetLoader.loadSkeletonWithTheme(data.path + "spines/jiesuank.json", data);
        // Existing listeners are dropped so only the hide-on-complete handler below runs.
        spineEffect.getAnimationState().clearListeners();
        spineEffect.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                spineEffect.setVisible(false);
            }
        });
        addChild(spineEffect);
    }
}
