package com.valtavik.godlike.slot.freespin;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.ReelsController;

/**
 * Reels of this theme, placed inside the reel layout group; moving the group moves the reels.
 */
public class FreeSpinReelGroup extends ReelsController {
    protected final Group layout;

    public FreeSpinReelGroup(Group layout, ThemeData theme, AssetManager manager, BaseSpinEvaluator evaluator) {
        super(theme, manager, evaluator);
        this.layout = layout;
        layout.addActor(this.gameDataTable);
    }

    @Override
    public Group getActor() {
        return this.layout;
    }
}
