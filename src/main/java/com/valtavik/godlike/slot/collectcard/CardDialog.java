/*
 * Base dialog for the collect card screen. It locks the screen's input from construction until it
 * is hidden, and it asks the screen to refresh its card book once the main layer holds no dialogs.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.assets.AssetManager;
import ui.asset.panel.AssetPanel;

import com.valtavik.godlike.slot.analytics.GameAssets;

public class CardDialog extends AssetPanel {
    CollectCardScreen owner;
    boolean open;

    public CardDialog(CollectCardScreen screen, AssetManager manager, String json, String assetPath) {
        super(1080.0F, 1920.0F, GameAssets.INSTANCE.getDefaultPatch(), manager, json, true);
        this.owner = screen;
        this.assetPath = assetPath;
        open = true;
        screen.inputLocked = true;
    }

    @Override
    protected void enableTouch() {
        super.enableTouch();

        open = false;
    }

    @Override
    public void onHidden() {
        owner.inputLocked = false;
        super.onHidden();

        if (owner.getMainLayer().dialogCount() == 0) {
            owner.refreshCardBook();
        }
    }

    @Override
    public void show() {
        // This multiplies the current scale, so each call enlarges the content by another factor
        // of 1.5.
        content.setScale(content.getScaleX() * 1.5f, content.getScaleY() * 1.5f);
        super.show();
    }
}
