/*
 * Builds the settings popup by copying a parent group's actor layout, then adds an enlarged,
 * invisible touch area over each menu button. A tap on a touch area opens the matching dialog, and
 * a tap on "setIcon" dismisses the current dialog. On every frame, act sets the "red" and "red1"
 * markers visible only while UsageGuard is active. loadSkins swaps in VIP artwork, including the
 * pay table when that button exists.
 */
package com.valtavik.godlike.slot.dialogs.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.PayTablePager;
import com.valtavik.godlike.slot.ui.DialogTransition;
import com.valtavik.godlike.slot.dialog2.RateDialog;
import com.valtavik.godlike.slot.dialogs.set.AboutUsDialog;
import com.valtavik.godlike.slot.dialogs.set.SettingsDialog;
import com.valtavik.godlike.slot.dialog.vip.VipSkinHelper;

public class SettingsMenu extends Group {
    @Override
    public void act(float delta) {
        super.act(delta);
        findActor("red").setVisible(com.valtavik.godlike.slot.audio.UsageGuard.getInstance().isActive());
        findActor("red1").setVisible(com.valtavik.godlike.slot.audio.UsageGuard.getInstance().isActive());
    }

    /**
     * Buttons missing from the copied layout are skipped, so layouts without "payTable" work.
     */
    private static final String[] buttonNames = {"about", "rate", "set", "payTable"};

    /**
     * Passed on to RateDialog when the "rate" entry opens it.
     */
    boolean vipMode;

    public SettingsMenu(Group parent, boolean vip) {
        vipMode = vip;
        SlotUtils.copyGroupState(this, parent);
        for (String name : buttonNames) {
            Actor button = findActor(name);
            if (button != null) {
                float w = button.getWidth(), h = button.getHeight();
                // larger invisible hit area placed in front of the button
                Actor ground = new Actor();
                ground.setPosition(button.getX() - w * .1f, button.getY() - h * 1.3f);
                ground.setSize(w * 1.6f, h * 2.8f);
                ground.setName(button.getName());
                // Adding the area after the button puts it later in the child order, so scene2d
                // hit-testing reaches it before the button. It carries the button's name, so
                // openMenuScreen receives the same key.
                button.getParent().addActorAfter(button, ground);

                SlotUtils.setClickListener(ground, () -> {
                    openMenuScreen(name);
                });
            }
        }
        SlotUtils.addClickAnimation(findActor("setIcon"), .9f, () -> {
            DialogTransition.getInstance().dismissCurrent();
        });
        findActor("red").moveBy(-9, 0);
    }

    /**
     * Expects the VIP actors above to exist in the copied layout; only the pay-table images are
     * guarded by a null check.
     */
    public void loadSkins() {
        VipSkinHelper.setRegionImage("main/vipRoom/skin/setting_bg.png", (Image) findActor("bg"));
        VipSkinHelper.setRegionImage("main/vipRoom/skin/setting_menu2.png", (Image) findActor("setIcon"));


        VipSkinHelper.setRegionImage("main/vipRoom/skin/SETTING.png", (Image) findActor("set"));
        VipSkinHelper.setRegionImage("main/vipRoom/skin/setting_icon.png", (Image) findActor("set_icon"));

        VipSkinHelper.setRegionImage("main/vipRoom/skin/RATE.png", (Image) findActor("rate"));
        VipSkinHelper.setRegionImage("main/vipRoom/skin/rate_icon.png", (Image) findActor("rate_icon"));

        VipSkinHelper.setRegionImage("main/vipRoom/skin/ABOUT_US.png", (Image) findActor("about"));
        VipSkinHelper.setRegionImage("main/vipRoom/skin/about_icon.png", (Image) findActor("about_icon"));

        VipSkinHelper.setRegionImage("main/vipRoom/skin/line.png", (Image) findActor("line"));
        VipSkinHelper.setRegionImage("main/vipRoom/skin/line.png", (Image) findActor("line1"));

        Image pay = (Image) findActor("payTable");
        if (pay != null) {
            VipSkinHelper.setRegionImage("main/vipRoom/skin/PAY_TABLE.png", pay);
            VipSkinHelper.setRegionImage("main/vipRoom/skin/PA_TABLE_icon.png", (Image) findActor("payTable_icon"));
            VipSkinHelper.setRegionImage("main/vipRoom/skin/line.png", (Image) findActor("line0"));

            // When a pay-table row exists, the "set" label and icon move down by 15 units.
            findActor("set").moveBy(0, -15);
            findActor("set_icon").moveBy(0, -15);
        }
    }

    public void openMenuScreen(String name) {
        // Maps a button name to a dialog; any other name leaves index at -1, and no dialog is
        // shown.
        int index = -1;
        switch (name) {
            case "rate":
                index = 0;
                break;
            case "about":
                index = 1;
                break;
            case "payTable":
                index = 2;
                break;
            case "set":
                index = 3;
                break;
        }

        switch (index) {
            case 0:
                EventBus.getInstance().showDialog(new RateDialog(vipMode));
                break;
            case 1:
                EventBus.getInstance().showDialog(new AboutUsDialog());
                break;
            case 2:
                EventBus.getInstance().showDialog(new PayTablePager());
                break;
            case 3:
                SettingsDialog set = new SettingsDialog();
                EventBus.getInstance().showDialog(set);
                break;
        }
    }
}
