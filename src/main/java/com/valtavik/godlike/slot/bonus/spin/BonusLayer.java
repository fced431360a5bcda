/*
 * Adds two particle effects over the bonus background, one for normal play and one for bonus mode,
 * and keeps one shown at a time. Both come from the same particle path. Mode-change event names
 * and a positive remain count switch which one is visible, restarting the newly shown effect on
 * events. On a viewport change, each effect is restarted and matched to the scale and position of
 * its background spine after the base class has laid them out.
 */
package com.valtavik.godlike.slot.bonus.spin;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.background.bonus.BonusBackground;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.EffectActor;

public class BonusLayer extends BonusBackground {
    final private EffectActor normalView;
    final private EffectActor bonusView;

    public BonusLayer(Group animation, ThemeData layoutBg, float designHeight, float screenHeight) {
        super(animation, layoutBg, designHeight, screenHeight);
        normalView = AssetLoader.loadSpriteWithTheme(FreeSpinSlot.particlePath, layoutBg);
        addChild(normalView);

        bonusView = AssetLoader.loadSpriteWithTheme(FreeSpinSlot.particlePath, layoutBg);
        addChild(bonusView);
        // The bonus effect starts hidden so only the normal one shows at first.
        bonusView.setVisible(false);
    }

    @Override
    public void onAction(int remain) {
        super.onAction(remain);
        // A remain of 0 or less leaves visibility as it is; this never switches back to normal.
        if (remain > 0) {
            normalView.setVisible(false);
            bonusView.setVisible(true);
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        // Switch between the normal and bonus effect on mode change events
        switch (event.name) {
            case "BonusModeEnter":
            case "ChangeBg2":
                normalView.setVisible(false);
                // Restarted before showing so the effect plays from its beginning.
                bonusView.restart();
                bonusView.setVisible(true);
                break;
            case "BonusModeExitPre":
            case "BonusModeExit":
            case "ChangeBg1":
                bonusView.setVisible(false);
                normalView.restart();
                normalView.setVisible(true);
                break;
        }
        // Every event, matched or not, is passed to the base class and its result returned.
        return super.onTouch(event);
    }

    @Override
    public void onViewportChanged(float top, float bottom, float left, float right) {
        // The base runs first so normalSpine and bonusSpine already hold their new scale and
        // position.
        super.onViewportChanged(top, bottom, left, right);
        normalView.restart();
        normalView.getEffect().setScale(normalSpine.getScaleX());
        normalView.setPosition(normalSpine.getX(), normalSpine.getY());

        bonusView.restart();
        bonusView.getEffect().setScale(bonusSpine.getScaleX());
        bonusView.setPosition(bonusSpine.getX(), bonusSpine.getY());
    }
}
