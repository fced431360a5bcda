/*
 * Extends the bonus collect view with a remaining-count display and a one-shot Spine effect, both
 * placed inside gameDataTable. The count display is optional: it is built only when remain.json
 * loads. The effect hides itself each time one of its animations completes.
 */
package com.valtavik.godlike.slot.theme.view;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.bonus.view.BonusCollectView;
import com.valtavik.godlike.slot.bonus.view.RemainCounter;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Decoration layer for theme effects.
 */
public class ThemeDecorLayer extends BonusCollectView {
    /**
     * Creates the theme decor layer.
     *
     * @param themeData theme
     * @param stage     UI stage
     */
    public ThemeDecorLayer(ThemeData themeData, AssetManager stage) {
        super(themeData, stage);
        // If the group is null, no counter is assigned here.
        Group skin = AssetLoader.loadAnimation(stage, themeData.path + "remain.json");
        if (skin != null) {
            // Negating the table's position cancels its offset, placing the skin at the table
            // parent's origin.
            skin.setPosition(-gameDataTable.getX(), -gameDataTable.getY());
            counter = new RemainCounter(skin);
            counter.hide();
            gameDataTable.addActor(skin);
        }
        // Listeners are cleared so that hiding on completion is the only reaction to any finished
        // track.
        spineEffect = AssetLoader.loadSkeletonWithTheme(themeData.path + "spines/jiesuank.json", themeData);
        spineEffect.getAnimationState().clearListeners();
        spineEffect.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry trackEntry) {
                spineEffect.setVisible(false);
            }
        });
        gameDataTable.addActor(spineEffect);
    }
}
