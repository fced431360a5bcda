/*
 * A reel controller that shows a loaded layout with a "normal" and a "free" group, starting with
 * only the normal look. Any onAction call switches to the free look. refreshAll lays out the win
 * lines and may start the slide bonus.
 */
package com.valtavik.godlike.slot.bonus.wheel2;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.ReelsController;

public class FreeSpinLayer extends ReelsController {
    private final Group rootGroup;
    private final Group normalGroup;
    private final Group freeGroup;

    public FreeSpinLayer(ThemeData e, com.badlogic.gdx.assets.AssetManager s, BaseSpinEvaluator eval) {
        super(e, s, eval);
        this.rootGroup = AssetLoader.loadAnimation(s, e.layoutReels);
        this.normalGroup = (Group) this.rootGroup.findActor("normal");
        this.freeGroup = (Group) this.rootGroup.findActor("free");
        // gameDataTable goes into the root rather than into either mode group, so it stays visible
        // in both modes.
        this.rootGroup.addActor(this.gameDataTable);
        this.freeGroup.setVisible(false);
        slideEnabled = true;
    }

    @Override
    public void onAction(int i) {
        super.onAction(i);
        // The mode changes after the base handling has run, whatever the action code i is.
        setFreeMode(true);
    }

    @Override
    public Group getActor() {
        return this.rootGroup;
    }

    public void setFreeMode(boolean enabled) {
        this.freeGroup.setVisible(enabled);
        this.normalGroup.setVisible(!enabled);
    }

    // Lays out every pay line; the bonus starts only when there were none.
    @Override
    protected void refreshAll() {
        int size = SlotGameState.instance.winLines.size;
        boolean bonusTriggered = false;
        for (int i = 0; i < size; i++) {
            layoutReel(i);
            bonusTriggered = true;
        }
        if (expandEnabled) getReelCount();
        // Worked example: zero win lines with three scatter records reaches getPicMap, while a
        // single win line with three scatters does not, because the loop has already set the flag.
        if (!bonusTriggered && SlotGameState.instance.scatterRecords.size >= 2 && slideEnabled) {
            getPicMap();
        }
    }
}
