/*
 * Shows a three-page VIP level explainer on a Spine skeleton, where arrows step between pages and
 * a green button on the last page opens the shop. Nine icon and word images and six point labels
 * hang on bones, three per page, with labels showing VipManager's level thresholds. Each arrow
 * click plays a page transition and starts a per-frame counter that hides the old page's items and
 * reveals the new ones at fixed ticks, keeping both arrows untouchable until it finishes. The
 * current page also picks the out animation in hide().
 */
package com.valtavik.godlike.slot.dialog.vip;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.ui.top.TopLayer;

public class VipRoomDialog extends CoinRewardDialog {
    /**
     * There is one label per level threshold, for items 0 to 5. Indexes 6 to 8 have no label,
     * which is why visibility changes guard them with a check against 6.
     */
    Label[] numberLabels = new Label[6];
    Image[] wordImages = new Image[9];
    Image[] iconImages = new Image[9];
    private Runnable afterHide;
    String[] numberImagePaths = new String[]{"main/vipRoom/image/111.png", "main/vipRoom/image/222.png",
            "main/vipRoom/image/333.png", "main/vipRoom/image/444.png", "main/vipRoom/image/555.png",
            "main/vipRoom/image/666.png", "main/vipRoom/image/777.png", "main/vipRoom/image/888.png", "main/vipRoom/image/999.png"};
    String[] iconImagePaths = new String[]{"main/vipRoom/image/level.png", "main/vipRoom/image/coins.png",
            "main/vipRoom/image/bonus.png", "main/vipRoom/image/icon_spin.png",
            "main/vipRoom/image/icon_zhuanpan.png", "main/vipRoom/image/icon_1.png",
            "main/vipRoom/image/bank.png", "main/vipRoom/image/wheel.png", "main/vipRoom/image/gift.png"};
    /**
     * Current page, kept between 1 and 3 by the arrow handlers.
     */
    private int level;

    public VipRoomDialog() {
        super(EventBus.getInstance().getStageHeight(), EventBus.getInstance().getLayoutWidth(), true);
        assetPath = "dialogRewardExplain";
        level = 1;
        // The skeleton must provide the bones textnumber1-6, word1-9, icon1-9, anniu, l, r and
        // close, which are all attached below.
        setMainSpineCentered(AssetLoader.getFallbackManager(), "main/vipRoom/spines/107tc.json", true);
        int[] levelPoints = VipManager.getInstance().getVipData().getLevelPoints();
        for (int i = 0; i < numberLabels.length; i++) {
            numberLabels[i] = com.valtavik.godlike.slot.audio.AssetLoader.loadLabel("main/vipRoom/font/Neuron_35-ZSH.fnt", Integer.toString(levelPoints[i]), AssetLoader.getFallbackManager());
            mainSpine.attachToBone("textnumber" + (i + 1), numberLabels[i]);
            // Only the first page's three labels start visible.
            if (i > 2) {
                numberLabels[i].setVisible(false);
            }
        }
        for (int i = 0; i < iconImages.length; i++) {
            iconImages[i] = new Image(SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist",
                    iconImagePaths[i], AssetLoader.getFallbackManager()));
            wordImages[i] = new Image(SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist",
                    numberImagePaths[i], AssetLoader.getFallbackManager()));
            mainSpine.attachToBone("word" + (i + 1), wordImages[i]);
            if (i < 3) {
                if (i == 1) {
                    // The second icon is nudged 5 units right on its bone, and the fourth below is
                    // shifted 20 units down.
                    mainSpine.attachToBoneWithOffset("icon" + (i + 1), iconImages[i], 5, 0);
                } else {
                    mainSpine.attachToBone("icon" + (i + 1), iconImages[i]);
                }
            } else {
                // Items of the later pages start hidden
                if (i == 3) {
                    mainSpine.attachToBoneWithOffset("icon" + (i + 1), iconImages[i], 0, -20);
                } else {
                    mainSpine.attachToBone("icon" + (i + 1), iconImages[i]);
                }
                iconImages[i].setVisible(false);
                wordImages[i].setVisible(false);
            }
        }

        SpineActor2 anniuButton = addSkeleton(AssetLoader.getManager(), "dialogs/spines/Common/anniubig_green.json", null);
        mainSpine.attachSpineToBone("anniu", anniuButton, "anniu").getChild(0).setVisible(true);
        anniuButton.setScale(0.6666667f);
        anniuButton.queueAnimation("idle", "letsgo", true);
        SlotUtils.addClickListener(anniuButton, () -> {
            anniuButton.queueAnimation("show", "letsgo", true);
            getSoundEffect(2);
        }, () -> anniuButton.queueAnimation("idle", "letsgo", true), () -> {
            // Stops the button skeleton after a short delay, queues the shop opening and calls
            // onHidden() directly, so this path skips the out animation in hide().
            anniuButton.addAction(Actions.delay(0.01f, Actions.run(anniuButton::stop)));
            afterHide = () -> TopLayer.openShop(true, 7);
            onHidden();
        });
        // The button stays hidden and untouchable until the right arrow reaches page 3, where it
        // fades in; the left arrow hides it again when leaving page 3.
        anniuButton.getColor().a = 0;
        anniuButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        Image leftArrow = new Image(SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist", "main/vipRoom/image/left.png", AssetLoader.getFallbackManager()));
        Image rightArrow = new Image(SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist", "main/vipRoom/image/right.png", AssetLoader.getFallbackManager()));
        SlotUtils.addClickAnimation(leftArrow, 0.9f, () -> {
            // This guard stops page 1 from going further left, and level only drops after the
            // repeat action is set up.
            if (level > 1) {
                leftArrow.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                rightArrow.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                // Transition names join the two page numbers, for example 3_2 when going from page
                // 3 to page 2, with show2 as the page name.
                SlotUtils.playSpineAnimation(mainSpine, level + "_" + (level - 1), "show" + (level - 1), true);
                // The array wrapper lets the lambda increment the counter across runs.
                final int[] count = {0};
                RepeatAction repeat = new RepeatAction();
                // base is the first item of the destination page: 0 from page 2 and 3 from page 3.
                // The page being left starts at base + 3, and its items are hidden one per tick at
                // click time, tick 1 and tick 2.
                int base = (level - 2) * 3;
                iconImages[base + 3].setVisible(false);
                wordImages[base + 3].setVisible(false);
                // From page 3, base + 3 is 6, past the last label, so page-3 items have no label
                // to hide.
                if (base + 3 < 6) {
                    numberLabels[base + 3].setVisible(false);
                }
                // Runs once per frame, swapping page items at fixed frame counts
                repeat.setAction(Actions.run(() -> {
                    count[0]++;
                    // Ticks 22, 23 and 24 reveal the destination items. Tick 25 reaches the else
                    // branch, which restores both arrows and removes this repeat.
                    if (count[0] < 25) {
                        switch (count[0]) {
                            case 1:
                                iconImages[base + 4].setVisible(false);
                                wordImages[base + 4].setVisible(false);
                                if (base + 3 < 6) {
                                    numberLabels[base + 4].setVisible(false);
                                }
                                break;
                            case 2:
                                iconImages[base + 5].setVisible(false);
                                wordImages[base + 5].setVisible(false);
                                if (base + 3 < 6) {
                                    numberLabels[base + 5].setVisible(false);
                                }
                                break;
                            case 22:
                                iconImages[base].setVisible(true);
                                numberLabels[base].setVisible(true);
                                wordImages[base].setVisible(true);
                                break;
                            case 23:
                                iconImages[base + 1].setVisible(true);
                                numberLabels[base + 1].setVisible(true);
                                wordImages[base + 1].setVisible(true);
                                break;
                            case 24:
                                iconImages[base + 2].setVisible(true);
                                numberLabels[base + 2].setVisible(true);
                                wordImages[base + 2].setVisible(true);
                                break;
                        }
                    } else {
                        leftArrow.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                        rightArrow.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                        // Removing the action is the only thing that ends the FOREVER repeat.
                        mainSpine.removeAction(repeat);
                    }
                }));
                repeat.setCount(RepeatAction.FOREVER);
                mainSpine.addAction(repeat);
                // Leaving page 3 hides the shop button again, so it can only be used on the last
                // page.
                if (level == 3) {
                    anniuButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                    anniuButton.addAction(Actions.fadeOut(0.08f));
                }
                level--;
            }
        });
        SlotUtils.addClickAnimation(rightArrow, 0.9f, () -> {
            // This guard stops page 3 from going further right.
            if (level < 3) {
                leftArrow.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                rightArrow.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                SlotUtils.playSpineAnimation(mainSpine, level + "_" + (level + 1), "show" + (level + 1), true);
                final int[] count = {0};
                // base is the first item of the page being left: 0 from page 1 and 3 from page 2.
                // The new items are base + 3 to base + 5, shown on ticks 20 to 22, and tick 23
                // ends the repeat.
                int base = (level - 1) * 3;
                iconImages[base].setVisible(false);
                numberLabels[base].setVisible(false);
                wordImages[base].setVisible(false);
                RepeatAction repeat = new RepeatAction();
                // Runs once per frame, swapping page items at fixed frame counts
                repeat.setAction(Actions.run(() -> {
                    count[0]++;
                    if (count[0] < 23) {
                        switch (count[0]) {
                            case 1:
                                iconImages[base + 1].setVisible(false);
                                numberLabels[base + 1].setVisible(false);
                                wordImages[base + 1].setVisible(false);
                                break;
                            case 2:
                                iconImages[base + 2].setVisible(false);
                                numberLabels[base + 2].setVisible(false);
                                wordImages[base + 2].setVisible(false);
                                break;
                            case 20:
                                iconImages[base + 3].setVisible(true);
                                wordImages[base + 3].setVisible(true);
                                // From page 2, base + 3 and above reach 6 or more, so page-3 items
                                // show no label.
                                if (base + 3 < 6) {
                                    numberLabels[base + 3].setVisible(true);
                                }
                                break;
                            case 21:
                                iconImages[base + 4].setVisible(true);
                                wordImages[base + 4].setVisible(true);
                                if (base + 4 < 6) {
                                    numberLabels[base + 4].setVisible(true);
                                }
                                break;
                            case 22:
                                iconImages[base + 5].setVisible(true);
                                wordImages[base + 5].setVisible(true);
                                if (base + 5 < 6) {
                                    numberLabels[base + 5].setVisible(true);
                                }
                                break;
                        }
                    } else {
                        leftArrow.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                        rightArrow.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                        mainSpine.removeAction(repeat);
                    }
                }));
                repeat.setCount(RepeatAction.FOREVER);
                mainSpine.addAction(repeat);
                level++;
                // This is checked after the increment, so the button appears only once page 3 is
                // reached, fading in after 0.3 seconds.
                if (level == 3) {
                    anniuButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                    anniuButton.addAction(Actions.delay(0.3f,
                            Actions.fadeIn(0.08f)));
                }
            }
        });
        mainSpine.attachToBone("l", leftArrow);
        mainSpine.attachToBone("r", rightArrow);

        Group closeButton = createDialogFrame("guanbianniu1", "guanbianniu2", null);
        mainSpine.attachToBone("close", closeButton);
        content.remove();
        addAsset("main/vipRoom/spines/107tc.json");
    }

    @Override
    public void hide() {
        this.autoHide = false;
        getSoundEffect(1);
        // Stops taps on the arrows and buttons during the out animation.
        mainSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        // The out animation follows the page, for example out2 on page 2, and onHidden() waits
        // exactly for its duration.
        String outAnim = "out" + level;
        mainSpine.playAnimation(outAnim);
        mainSpine.addAction(Actions.delay(
                mainSpine.getSkeletonWidget().getAnimationDuration(outAnim),
                Actions.run(this::onHidden)));
    }

    @Override
    public void onHidden() {
        // afterHide is only set by the green button, so other closes run nothing extra.
        super.onHidden();
        if (afterHide != null) {
            afterHide.run();
        }
    }

    @Override
    public void show() {
        super.show();
        getSoundEffect(0);
        // Uses in with show1, the page-1 name, which matches the starting level of 1.
        SlotUtils.playSpineAnimation(mainSpine, "in", "show1", true);
    }

}
