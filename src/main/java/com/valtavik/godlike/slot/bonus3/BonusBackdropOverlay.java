/*
 * Puts the inherited game data table inside a fixed 1080 by 1920 group, exposes that group as the
 * view's actor, and moves it vertically whenever the viewport changes.
 */
package com.valtavik.godlike.slot.bonus3;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.PayLineHighlighter;

public class BonusBackdropOverlay extends PayLineHighlighter {
    private final Group overlayGroup;
    protected float originX;
    protected float originY;

    public BonusBackdropOverlay(ThemeData theme, com.badlogic.gdx.assets.AssetManager stage) {
        super(theme, stage);
        this.overlayGroup = new Group();
        this.overlayGroup.setPosition(0.0F, 0.0F);
        this.overlayGroup.setSize(1080.0F, 1920.0F);
        this.overlayGroup.setOrigin(Align.center);
        this.overlayGroup.addActor(this.gameDataTable);
        // getActor already returns the group placed at (0, 0) above, so both stored origins start
        // at 0.
        this.originX = this.getActor().getX();
        this.originY = this.getActor().getY();
    }

    @Override
    public Group getActor() {
        return this.overlayGroup;
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        // Subtracts half of (y - height) from originY and adds a fixed 180, so y 2100 with height
        // 1920 gives originY - 90 + 180 = originY + 90. Scale goes back to 1 on every call.
        this.getActor().setPosition(this.originX, this.originY - (y - height) / 2.0F * 1.0F + 180.0F);
        this.getActor().setOrigin(Align.center);
        this.getActor().setScale(1.0F);
    }
}
