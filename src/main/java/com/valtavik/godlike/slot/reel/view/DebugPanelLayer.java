/*
 * Debug panel of tappable images, loaded from a layout file by create(), that toggles static test
 * switches and opens test dialogs. Each button is looked up by actor name and given a scaled click
 * animation whose callback flips a flag or triggers a manager. The bonus, scatter and edit flags
 * are static, so they outlast the panel. update re-reads them every frame to tint their buttons.
 * onViewportChanged pins the panel vertically by orientation.
 */
package com.valtavik.godlike.slot.reel.view;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Color;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.PushMissionManager;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SlotMissionManager;
import com.valtavik.godlike.slot.model.SpinResultHandler;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;

public class DebugPanelLayer extends ActorWrapper {

    private Image pmBonus;
    private Image pmScatter;
    private Image pmEdit;

    public DebugPanelLayer(Group group) {
        super(group);
        // Kept as fields so update can tint them by their current flag.
        pmBonus = (Image) group.findActor("PMBonus");
        pmScatter = (Image) group.findActor("PMScatter");

        // Each tap flips a static flag. The tint is refreshed only in update, not here.
        SlotUtils.addScaledClickAnimation(pmBonus, 0.9f, 1.f, () -> SpinResultHandler.forceBonus = !SpinResultHandler.forceBonus);
        SlotUtils.addScaledClickAnimation(pmScatter, 0.9f, 1.f, () -> SpinResultHandler.forceScatter = !SpinResultHandler.forceScatter);
        // Shows whatever dialog canDismiss returns; a null result does nothing.
        SlotUtils.addScaledClickAnimation(group.findActor("PMFreeBegin"), 0.9f, 1.f, () -> {
            FreeSpinDialog firstDlg = AssetMap.getInstance().canDismiss();
            if (firstDlg != null)
                EventBus.getInstance().showDialog(firstDlg);
        });
        SlotUtils.addScaledClickAnimation(group.findActor("PMFreeEnd"), 0.9f, 1.f, () -> {
            FreeSpinDialog endDlg = AssetMap.getInstance().createEndDialog();
            if (endDlg != null) {
                // Debug win and spin values are set only when an end dialog exists, just before it
                // is shown.
                SlotGameState.instance.debugWinLimit = 1000000L;
                SlotGameState.instance.debugSpinCount = 10;
                EventBus.getInstance().showDialog(endDlg);
            }
        });
        pmEdit = (Image) group.findActor("PMEdit");
        SlotUtils.addScaledClickAnimation(pmEdit, 0.9f, 1.f, () -> {
            // Flips vipMode and broadcasts the matching enter or exit message, so listeners always
            // see the new state.
            GameConfig.vipMode = !GameConfig.vipMode;
            if (GameConfig.vipMode) {
                EventBus.sendMessage("EditModeEnter");
            } else {
                EventBus.sendMessage("EditModeExit");
            }
        });
        SlotUtils.addScaledClickAnimation((Image)group.findActor("PMMissionDebug"), 0.9f, 1.f, () -> {
            // Mission targets are refreshed first, so the push-mission update that follows works
            // from the new targets.
            SlotMissionManager.getInstance().refreshTargets();
            PushMissionManager.getInstance().updateAllMissions();
        });
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // toggled debug switches are tinted red
        pmBonus.setColor(SpinResultHandler.forceBonus ? Color.RED : Color.WHITE);
        pmScatter.setColor(SpinResultHandler.forceScatter ? Color.RED : Color.WHITE);
        pmEdit.setColor(GameConfig.vipMode ? Color.RED : Color.WHITE);
    }

    @Override
    public void onViewportChanged(float fScale, float fWidth, float fHeight, float fScreenX) {
        super.onViewportChanged(fScale, fWidth, fHeight, fScreenX);
        // Only the y position changes; x is kept from the base layout.
        if (SlotGameState.instance.themeData.landscape)
            getActor().setPosition(getActor().getX(), 0);
        else
            getActor().setPosition(getActor().getX(), 600);
    }

    public static DebugPanelLayer create() {
        // The panel's group comes from the shared asset manager, so that asset must already be
        // loaded when this is called.
        return new DebugPanelLayer(AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "common/pmlayer.json"));
    }
}
