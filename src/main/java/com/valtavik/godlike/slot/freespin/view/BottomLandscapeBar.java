/*
 * Extends the bottom bar for landscape use with three hot-spin images stacked over the centre of
 * the bgBetAll actor; showHotSpinFrame shows at most one of them at a time. Events drive it:
 * hotSpinTrigger detaches the free-spin tip and label and shows the award image, while intoHotSpin
 * and spin begins inside a free spin switch images. finishHotSpin, or a SpinStopped outside free
 * spins, hides the images and re-attaches tip and label. The hotSpinActive flag links the trigger
 * to that later SpinStopped, and FreeSpinFeature's static fields choose the frames.
 */
package com.valtavik.godlike.slot.freespin.view;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.BottomBar;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class BottomLandscapeBar extends BottomBar {

    /**
     * Set when hotSpinTrigger arrives; while it stays set, the next SpinStopped outside a free
     * spin restores the tip and label.
     */
    private boolean hotSpinActive = false;

    private Image hotSpin1;
    private Image hotSpin2;
    private Image hotSpinAward;
    /** The free-spin tip and count of the layout, taken off the bar while a hot-spin image shows. */
    private final Actor freeSpinTip = gameDataTable.findActor("freeSpinTip");
    private final Actor freeSpinLabel = gameDataTable.findActor("freeSpinLabel");

    public BottomLandscapeBar(SlotScreen game, Group layoutBar, boolean initBall) {
        super(game, layoutBar, initBall);
        initSprites();
    }

    /**
     * 用横屏布局 newUi/bottomLandscapeNew.json 创建底部控件
     */
    public static BottomBar createLandscape() {
        // The event bus instance must be the SlotScreen, or this cast throws ClassCastException.
        SlotScreen slotScreen = (SlotScreen) EventBus.getInstance();
        // The layout is read through the asset manager of app.gfx.loader.AssetLoader, not through
        // the theme's manager.
        Group layout = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "newUi/bottomLandscapeNew.json");
        return new BottomLandscapeBar(slotScreen, layout, true);
    }

    private void initSprites() {
        ThemeData theme = SlotGameState.instance.themeData;
        // AssetManager.get throws if these hot-spin textures have not been loaded under the theme
        // path.
        hotSpin1 = new Image(theme.getManager().get(theme.path + "hotSpin/1.png", Texture.class));
        hotSpin2 = new Image(theme.getManager().get(theme.path + "hotSpin/2.png", Texture.class));
        hotSpinAward = new Image(theme.getManager().get(theme.path + "hotSpin/award.png", Texture.class));
        Actor target = gameDataTable.findActor("bgBetAll");
        // This is the centre of bgBetAll in gameDataTable's coordinates, and Align.center puts
        // each image's centre there. For example, a target at (100, 20) sized 200x40 gives (200,
        // 40).
        float centerX = target.getX() + target.getWidth() / 2f;
        float centerY = target.getY() + target.getHeight() / 2f;
        hotSpin1.setPosition(centerX, centerY, Align.center);
        hotSpin2.setPosition(centerX, centerY, Align.center);
        hotSpinAward.setPosition(centerX, centerY, Align.center);
        hotSpin1.setVisible(false);
        hotSpin2.setVisible(false);
        hotSpinAward.setVisible(false);
        // Added last and hidden, so once shown they draw over the existing bar children.
        gameDataTable.addActor(hotSpin1);
        gameDataTable.addActor(hotSpin2);
        gameDataTable.addActor(hotSpinAward);
    }

    /**
     * @param frameIndex 0 显示奖励图，1 显示第二张图，2 全部隐藏，其它值在 updateColumnLengths 为 1 时显示第一张图
     */
    private void showHotSpinFrame(int frameIndex) {
        if (frameIndex == 0) {
            hotSpinAward.setVisible(true);
            hotSpin1.setVisible(false);
            hotSpin2.setVisible(false);
        } else if (frameIndex == 1) {
            hotSpin2.setVisible(true);
            hotSpin1.setVisible(false);
            hotSpinAward.setVisible(false);
        } else if (frameIndex == 2) {//全部隐藏
            hotSpin1.setVisible(false);
            hotSpin2.setVisible(false);
            hotSpinAward.setVisible(false);
        } else if (FreeSpinFeature.remainingFreeSpins == 1) {//只显示第一张图
            hotSpin1.setVisible(true);
            hotSpin2.setVisible(false);
            hotSpinAward.setVisible(false);
        }
    }

    public void resetState() {
        // Tip and label are detached whatever the remaining count; with a count other than 1 or 2
        // no image is switched on.
        freeSpinTip.remove();
        freeSpinLabel.remove();
        if (FreeSpinFeature.remainingFreeSpins == 2) {
            showHotSpinFrame(1);
        } else if (FreeSpinFeature.remainingFreeSpins == 1) {
            showHotSpinFrame(3);
        }
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "hotSpinTrigger":
                freeSpinTip.remove();
                freeSpinLabel.remove();
                showHotSpinFrame(0);
                hotSpinActive = true;
                // Hot-spin events return true and skip the superclass handler; spin-begin and
                // SpinStopped events fall through to it.
                return true;
            case "intoHotSpin":
                hotSpinActive = false;
                showHotSpinFrame(1);
                return true;
            case "finishHotSpin":
                showHotSpinFrame(2);
                // Re-attaching puts tip and label at the end of gameDataTable's children, above
                // the now hidden images.
                gameDataTable.addActor(freeSpinTip);
                gameDataTable.addActor(freeSpinLabel);
                return true;
            case "FreeSpinBegin":
            case "NormalSpinBegin":
                if (FreeSpinFeature.freeSpinActive) {
                    hotSpinActive = false;
                    showHotSpinFrame(3);
                }
                break;
            case "SpinStopped":
                if (hotSpinActive && !FreeSpinFeature.freeSpinActive) {
                    gameDataTable.addActor(freeSpinTip);
                    gameDataTable.addActor(freeSpinLabel);
                    showHotSpinFrame(2);
                }
                break;
        }
        return super.onTouch(event);
    }
}
