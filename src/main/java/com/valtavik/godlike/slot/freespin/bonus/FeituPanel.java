/*
 * Background switcher that adds a looping theme animation to the reels frame and keeps two images
 * from the given group fitted to the viewport. Both images are looked up by name once in the
 * constructor and are refitted on each viewport change, after the base class has handled it.
 */
package com.valtavik.godlike.slot.freespin.bonus;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.background.bonus.BackgroundSwitcher;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class FeituPanel extends BackgroundSwitcher {

    private final Image bgImage;
    private final Image bonusImage;

    public FeituPanel(Group actor, ThemeData theme) {
        super(actor);

        SpineActor2 spine = AssetLoader.loadSpineWithTheme("themes/wastedland6/spines/feitu_bg.json", theme);
        spine.setSize(1560f, 720f);
        spine.setPosition(960f, 540f);
        reelsFrame.addActor(spine);
        spine.setAnimation("fengsha", true);


        bgImage = (Image) actor.findActor("bg");
        bonusImage = (Image) actor.findActor("bonus");
    }

    @Override
    public void onViewportChanged(float left, float right, float width, float height) {
        super.onViewportChanged(left, right, width, height);
        // Both images get the same left and right edges, so they stay aligned with each other.
        fitWidthHeight(bgImage, left, right);
        fitWidthHeight(bonusImage, left, right);

    }
}
