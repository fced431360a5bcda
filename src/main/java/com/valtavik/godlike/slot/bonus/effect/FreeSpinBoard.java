/*
 * Header board that adds its table to the given root group. On free-spin events it swaps the
 * normal title layer for the free-spins layer and its two number labels. onTouch lets the
 * superclass handle each event first and returns that result, then toggles the layers. A viewport
 * change moves the whole root down from its constructed position.
 */
package com.valtavik.godlike.slot.bonus.effect;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;

/**
 * Board header that switches between the normal title and the free-spins counter.
 */
public class FreeSpinBoard extends BackgroundMusicView {

    public  Group root;
    protected Label winCountTextAlt;
    protected Label winCountText;

    protected Actor baseLayer, freeSpinsLayer;

    protected float originX, originY;

    public FreeSpinBoard(
        Group root,
        ThemeData  theme,
        com.badlogic.gdx.assets.AssetManager viewport,
        BaseSpinEvaluator spinEvaluator)
    {
        super(theme, viewport, spinEvaluator);

        this.root = root;
        root.addActor(gameDataTable);

        // Actors are found in the root by name; the free-spins layer and both labels stay hidden
        // until free spins show.
        baseLayer       = root.findActor("zi_2");
        freeSpinsLayer  = root.findActor("free_spins_3");
        freeSpinsLayer.setVisible(false);

        winCountText    = (Label) root.findActor("textNum");
        winCountText.setVisible(false);

        winCountTextAlt = (Label) root.findActor("textNum_0");
        winCountTextAlt.setVisible(false);

        originX = root.getX();
        originY = root.getY();

        root.findActor("reel_kaobei");
    }

    private void setFreeSpinsVisible(boolean visible) {
        baseLayer.setVisible(!visible);
        freeSpinsLayer.setVisible(visible);
        winCountText.setVisible(visible);
        winCountTextAlt.setVisible(visible);
        if (visible) {
            // The labels show frameStyle and numberStyle as plain decimal text.
            winCountTextAlt.setText(SlotGameState.instance.frameStyle + "");
            winCountText.setText(SlotGameState.instance.numberStyle + "");
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        boolean handled = super.onTouch(event);
        switch (event.name) {
            case "FreeSpinBegin":
                setFreeSpinsVisible(true);
                break;
            case "ShowWin":
                // ShowWin only shows the layer, while freeSpinCount is above zero; it never hides
                // it.
                if (SlotGameState.instance.freeSpinCount > 0) setFreeSpinsVisible(true);
                break;
            case "FreeModeEnd":
                setFreeSpinsVisible(false);
                break;
        }
        return handled;
    }

    @Override
    protected void getScatterCount() {
        getReelCount();
    }

    @Override
    public boolean isScatterReel(int reel) {
        boolean result = super.isScatterReel(reel);
        // Every reel but the last also counts once it holds at least two spins.
        if (!result && reel < colCount - 1) {
            result = SlotGameState.instance.scatterCountTo(reel) >= 2;
        }
        return result;
    }

    @Override
    protected void onReset() {
        getPicMap();
    }

    @Override
    public Group getActor() {
        return root;
    }

    @Override
    public void onViewportChanged(float width, float height, float hw, float minY) {
        // Keeps originX and lowers the root by the same 0.75 × (height − minY) / 2 shift as the
        // bonus board.
        root.setPosition(originX, originY - (height - minY) / 2f * 0.75f);
    }
}
