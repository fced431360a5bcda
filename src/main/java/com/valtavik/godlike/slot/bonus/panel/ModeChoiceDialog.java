/*
 * Shows a choice screen over a dimmed backdrop where the player picks free spins or lock-it mode.
 * The constructor loads a layout, then replaces its titletiles, btlock and btfree placeholders
 * with Spine actors at their positions. Each button is wrapped in a group that also holds a hidden
 * selection Spine and a hidden dark overlay. Choosing a button records selectedChoice, shows those
 * effects, blocks further touches and schedules a timed popup. The popup's callback either starts
 * free spins or pays out the pending win and begins lock-it.
 */
package com.valtavik.godlike.slot.bonus.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.GameConfig;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.ui.PopupFactory;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * Scatter-based bonus choice screen.
 * Allows player to pick between a free-spin mode or a lock-it mode.
 */
public class ModeChoiceDialog extends Group {
    private final Image freeOverlay;
    private final SpineActor freeSpine;
    private final Image lockOverlay;
    private final SpineActor lockSpine;
    /**
     * This is -1 until a button is chosen, then 0 for free spins or 1 for lock-it. The popup
     * callback branches on this value.
     */
    public int selectedChoice;

    public ModeChoiceDialog(AssetManager stage, String str) {
        this.selectedChoice = -1;
        Group group = new Group();
        addActor((Actor) group);
        NinePatch ninePatch = GameAssets.Patches.getDefaultPatch();
        Image dimImage = new Image(ninePatch);
        // The dim image is 10 units larger than the viewport in each dimension, so no edge shows
        // after centering.
        dimImage.setSize(EventBus.getInstance().getMainViewportWidth() + 10.0f, EventBus.getInstance().getMainViewportHeight() + 10.0f);
        EventBus.getInstance().centerActor(dimImage, true, true);
        dimImage.setColor(0.0f, 0.0f, 0.0f, 0.7f);
        group.addActor(dimImage);
        // findActor searches this dialog's descendants, so the placeholders come from this loaded
        // layout. Each placeholder name must exist there, or the remove call that follows throws a
        // NullPointerException.
        Actor layout = AssetLoader.loadAnimation(stage, str);
        group.addActor(layout);
        Actor titleTiles = findActor("titletiles");
        // The placeholder is removed from the layout but still supplies the position for its
        // replacement Spine.
        titleTiles.remove();
        SpineActor titleSpine = AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.scatterK1Path, SlotGameState.instance.themeData);
        titleSpine.setPosition(titleTiles.getX(Align.center), titleTiles.getY(Align.center));
        SlotUtils.playAnimation(titleSpine, "1", "2", true);
        group.addActor(titleSpine);
        Actor lockButton = findActor("btlock");
        lockButton.remove();
        // The wrapper copies the button's size and position and sets its origin to the center, so
        // transforms act about its middle.
        Group group2 = new Group();
        group2.setSize(lockButton.getWidth(), lockButton.getHeight());
        group2.setOrigin(Align.center);
        group2.setPosition(lockButton.getX(), lockButton.getY());
        group.addActor(group2);
        SpineActor lockButtonSpine = AssetLoader.loadSkeletonDataWithThemeFromPath(FreeSpinTheme.scatterK2Path, FreeSpinTheme.scatterK2AtlasPath, SlotGameState.instance.themeData);
        lockButtonSpine.setPosition(group2.getWidth() / 2.0f, group2.getHeight() / 2.0f);
        SlotUtils.playAnimation(lockButtonSpine, "1", "2", true);
        group2.addActor(lockButtonSpine);
        this.lockSpine = AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.scatter4Path, SlotGameState.instance.themeData);
        this.lockSpine.setPosition(group2.getWidth() / 2.0f, group2.getHeight() / 2.0f);
        this.lockSpine.setVisible(false);
        group2.addActor(this.lockSpine);
        // freeOverlay is added to the lock group and shown by onFreeSpinChosen, which darkens the
        // button that was not picked. lockOverlay likewise sits in the free group. Both are 1.5
        // times the button size and 50% black.
        this.freeOverlay = new Image(ninePatch);
        this.freeOverlay.setSize(lockButton.getWidth() * 1.5f, lockButton.getHeight() * 1.5f);
        this.freeOverlay.setPosition(group2.getWidth() / 2.0f, group2.getHeight() / 2.0f, Align.center);
        this.freeOverlay.setColor(0.0f, 0.0f, 0.0f, 0.5f);
        group2.addActor(this.freeOverlay);
        Actor freeButton = findActor("btfree");
        freeButton.remove();
        Group group3 = new Group();
        group3.setSize(freeButton.getWidth(), freeButton.getHeight());
        group3.setOrigin(Align.center);
        group3.setPosition(freeButton.getX(), freeButton.getY());
        group.addActor(group3);
        SpineActor freeButtonSpine = AssetLoader.loadSkeletonDataWithThemeFromPath(FreeSpinTheme.scatterK3Path, FreeSpinTheme.scatterK2AtlasPath, SlotGameState.instance.themeData);
        freeButtonSpine.setPosition(group3.getWidth() / 2.0f, group3.getHeight() / 2.0f);
        SlotUtils.playAnimation(freeButtonSpine, "1", "2", true);
        group3.addActor(freeButtonSpine);
        this.freeSpine = AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.scatter4Path, SlotGameState.instance.themeData);
        this.freeSpine.setVisible(false);
        this.freeSpine.setPosition(group3.getWidth() / 2.0f, group3.getHeight() / 2.0f);
        group3.addActor(this.freeSpine);
        this.lockOverlay = new Image(ninePatch);
        this.lockOverlay.setSize(freeButton.getWidth() * 1.5f, freeButton.getHeight() * 1.5f);
        this.lockOverlay.setPosition(group3.getWidth() / 2.0f, group3.getHeight() / 2.0f, Align.center);
        this.lockOverlay.setColor(0.0f, 0.0f, 0.0f, 0.5f);
        group3.addActor(this.lockOverlay);
        SlotUtils.addClickAnimation(group2, 0.95f, this::onLockChosen);
        SlotUtils.addClickAnimation(group3, 0.95f, this::onFreeSpinChosen);
        // The whole dialog starts fully transparent and fades in over 0.5 seconds.
        setColor(1.0f, 1.0f, 1.0f, 0.0f);
        addAction(Actions.fadeIn(0.5f));
        // Both overlays stay hidden until a choice is made.
        this.freeOverlay.setVisible(false);
        this.lockOverlay.setVisible(false);
        EventBus.getInstance().playMusic(1, 0);
    }

    public void onFreeSpinChosen() {
        this.selectedChoice = 0;
        runChoiceReveal();
        this.freeOverlay.setVisible(true);
        EventBus.getInstance().playSound(1, 43);
        this.freeSpine.setAnimation("choice", true);
        this.freeSpine.setVisible(true);
        // Touch is disabled in the same call as the choice, so a second tap cannot change
        // selectedChoice or schedule another reveal.
        setTouchable(Touchable.disabled);
    }

    public void onLockChosen() {
        // Choosing lock-it mirrors onFreeSpinChosen, but it shows the lock-side Spine and the
        // overlay over the free button.
        this.selectedChoice = 1;
        runChoiceReveal();
        this.lockOverlay.setVisible(true);
        EventBus.getInstance().playSound(1, 43);
        this.lockSpine.setAnimation("choice", true);
        this.lockSpine.setVisible(true);
        setTouchable(Touchable.disabled);
    }

    public void runChoiceReveal() {
        // After 1.5 seconds a timed popup is added as a child of this dialog. After another 0.32
        // seconds the removeActor action runs on this dialog.
        addAction(Actions.sequence(Actions.delay(1.5f, Actions.run(() -> {
            addActor(PopupFactory.createTimedWith(() -> {
                setTouchable(Touchable.disabled);
                if (ModeChoiceDialog.this.selectedChoice == 0) {
                    // The free-spin count is only raised while GameConfig.cacheReady is true. The
                    // value from getScatterCount is added to both the current and total free-spin
                    // counts, so 8 adds 8 to each.
                    if (GameConfig.cacheReady) {
                        int i = AssetMap.getInstance().getScatterCount();
                        SlotGameState state = SlotGameState.instance;
                        state.freeSpinCount = state.freeSpinCount + i;
                        SlotGameState state2 = SlotGameState.instance;
                        state2.freeSpinsTotal = state2.freeSpinsTotal + i;
                    }
                    // Free-spin mode 1 is set before startFreeSpin runs and before FreeSpinBegin
                    // is broadcast.
                    SlotGameState.instance.freeSpinMode = 1;
                    SlotGameState.instance.startFreeSpin();
                    EventBus.sendMessage("FreeSpinBegin", Boolean.valueOf(true));
                    EventBus.getInstance().playMusic(1, 3);
                    return;
                }
                // The pending win is credited to the player's coins and then cleared so it is not
                // credited again, before LockItLockBegin is sent.
                PlayerProfile.instance.updateCoins(SlotGameState.instance.pendingWin, true);
                SlotGameState.instance.pendingWin = 0L;
                EventBus.sendMessage("LockItLockBegin");
            }, EventBus.getInstance(), false));
        })), Actions.delay(0.32f, Actions.removeActor())));
        // Music stops as soon as the reveal is scheduled, before the delayed popup appears.
        MusicPlayer.stop();
    }
}
