package com.valtavik.godlike.slot.battle.spin;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Base for views built on a scene group; loadRegion() reads regions from the theme's "ccs/" folder.
 */
public class SpriteHolder {
    protected Group game;

    public SpriteHolder(Group game) {
        this.game = game;
    }

    public Group getActor() {
        return game;
    }


    /**
     * The theme path is joined directly to "ccs/", so it must end with a separator. The theme
     * comes from SlotGameState, not from this view's stage.
     */
    protected TextureAtlas.AtlasRegion loadRegion(String name) {
        return AssetLoader.findRegion(SlotGameState.instance.themeData.path + "ccs/", name, FreeSpinTheme.imagePlist, SlotGameState.instance.themeData.getManager());
    }
}
