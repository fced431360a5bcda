/*
 * Circular progress indicator made of a background texture, a RadialWipeImage centred on it and a
 * centred percentage label, drawn in that order. setProgress takes a value on a 0–100 scale and
 * updates both the wipe and the label.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;

public class ProgressBarWidget extends Group {

    private final RadialWipeImage progressBar;
    private final Label percentLabel;

    public ProgressBarWidget() {
        Actor bg = AssetLoader.loadTexture("icons/progressbg.png");
        // The background is centred on the group's origin, so the group's position is the centre
        // of the widget.
        bg.setPosition(0, 0, Align.center);
        progressBar = new RadialWipeImage(GameAssets.INSTANCE.get("icons/progress.png", Texture.class));
        progressBar.setMode(5);
        progressBar.animate(0f, 1f);
        progressBar.setPosition(bg.getX(Align.center), bg.getY(Align.center));
        percentLabel = AssetLoader.loadLabel("fonts/Neuron-ExtraBold_45_3.fnt", "0%", (AssetManager) null);
        percentLabel.setPosition(bg.getX(Align.center), bg.getY(Align.center), Align.center);
        percentLabel.setAlignment(Align.center);
        addActor(bg);
        addActor(progressBar);
        addActor(percentLabel);
    }

    public void setProgress(float value) {
        // The value is divided by 100 for the wipe, e.g. 45 becomes 0.45, while the label shows
        // only the integer part, so 45.9 reads "45%".
        progressBar.animate(value / 100f, 0.00001f);
        percentLabel.setText((int) value + "%");
    }


}
