/*
 * A spin reels view that swaps the last reel entry for a Spine actor built from the theme's
 * reelFrame skeleton. The actor is centred on the last column at half height, added to
 * gameDataTable and hidden.
 */
package com.valtavik.godlike.slot.bonus.wheel2;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;

public class ReelBaseLayer extends SpinReelsView {

    public ReelBaseLayer(ThemeData e, AssetManager s) {
        super(e, s);
        // When reels is null, the view keeps what the parent class set up unchanged.
        if (reels != null) {
            //更换卷轴框参数
            reels[reels.length - 1] = new SpineActor();
            SkeletonContext reelSkeleton = new SkeletonContext(e.getSkeletonData(SkeletonKeys.reelFrame));
            reels[reels.length - 1].setSpine(reelSkeleton);
            reels[reels.length - 1].setCenteredPosition(colPositions[reels.length - 1], halfHeight);
            reels[reels.length - 1].setRenderer(SlotGame.getSkeletonRenderer());
            gameDataTable.addActor(reels[reels.length - 1]);
            reels[reels.length - 1].setVisible(false);
        }
    }
}
