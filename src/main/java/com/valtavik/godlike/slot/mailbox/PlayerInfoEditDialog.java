package com.valtavik.godlike.slot.mailbox;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.O00000o;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOO000_2;
import OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OoOOO00_2;

import com.badlogic.gdx.graphics.Color;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;
import com.qs.utils.json.PythonDict;

public class PlayerInfoEditDialog
extends CoinRewardDialog {
    int selectedIndex;
    oooOoo nameLabel;
    O00000o nameField;
    OOOOO0O_2 portraitActor;
    OOOOO0O_2 portraitImage;
    boolean portraitLoaded = false;
    boolean nameConfirmed = false;
    OOOOO0O_2 fallbackSlot;
    boolean editing = false;
    OOOOO0O_2 portraitSlot;

    public PlayerInfoEditDialog(OOOOO0O_2 portraitArg, OOOOO0O_2 fallbackArg, oooOoo nameArg) {
        // Two flags drive the Save button. `editing` means a portrait was picked and
        // `nameConfirmed` means the name field is open. Both can be set at once, and one Save
        // click commits both.
        super("dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit.json");
        this.portraitImage = (OOOOO0O_2)this.findActor("headPortrait");
        this.dialogName = "dialogPlayerInfoEdit";
        this.portraitSlot = portraitArg;
        this.fallbackSlot = fallbackArg;
        ooOOO00o_2 closeGroup = (ooOOO00o_2)this.findActor("closeGroup");
        this.setCloseGroup(closeGroup);
        this.nameLabel = (oooOoo)this.findActor("textName");
        this.nameLabel.Ooooo(PlayerProfile.CurrentPlayerState.name);
        oooOoo textTemplate = (oooOoo)this.findActor("text");
        O00000o.ooOOO0OO_2 fieldStyle = new O00000o.ooOOO0OO_2();
        fieldStyle.Ooooo = textTemplate.O00000Oo().Ooooo;
        fieldStyle.OOoOO0 = Color.WHITE;
        this.nameField = new O00000o("", fieldStyle);
        // The field takes the template's on-screen size. For example, a template 100 wide at
        // scaleX 0.5 gives a field 50 wide.
        this.nameField.setSize(textTemplate.getWidth() * textTemplate.getScaleX(), textTemplate.getHeight() * textTemplate.getScaleY());
        this.nameField.setPosition(textTemplate.getX(), textTemplate.getY());
        this.updateWinStatus.Ooooo(this.nameField);
        this.nameField.ooOOO00o(14);
        OOOOO0O_2 cursorImage = new OOOOO0O_2(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/PlayerOverview/common.plist", "dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit/cursor"));
        this.nameField.O00000oo().ooOOO0OO = cursorImage.ooOOOOo0();
        this.nameField.O00000oo().ooOOO0OO.setMinWidth(5.0f);
        this.nameField.ooOOO00o(0.5f);
        // The field stays hidden and the label shows until Edit is pressed.
        this.nameField.setVisible(false);
        OOoOO0_2 editButton = this.findActor("buttonEdit");
        SpineActor2 saveButton = this.createActorButton("update", this.findActor("buttonSave"), "dialogs/spines/Common/anniubig_green.json", null, false);
        saveButton.setScale(0.47f);
        SlotUtils.addClickAnimation(editButton, 0.9f, () -> {
            // Only the first Edit click clears the field and swaps it in. Later clicks skip this,
            // so typed text survives, and they run only the line after this block.
            if (!this.nameConfirmed) {
                this.setTouchStates(null, saveButton);
                saveButton.setAnimation("idle", true);
                this.nameConfirmed = true;
                this.nameField.OOoOO0("");
                this.nameField.setVisible(true);
                this.nameLabel.setVisible(false);
                this.nameField.O00000o().Ooooo(null, this.nameField.getX() + this.nameField.getWidth(), 0.0f, 0, 0);
            }
            this.nameField.O00000oO().Ooooo(true);
        });
        saveButton.addListener(new ooOOO000_2(){

            @Override
            public void OOoOO0(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOO0O_2 event, float x, float y) {
                // The portrait is committed first. If the name is also being edited, hiding waits
                // for the name branch below, so the dialog is not closed before the server reply.
                if (PlayerInfoEditDialog.this.editing) {
                    PlayerInfoEditDialog.this.editing = false;
                    PlayerInfoEditDialog.this.setTouchStates(saveButton, null);
                    saveButton.setAnimation("show", true);
                    PlayerPrefs.instance.setPlayerInfoHeadPortraitId(PlayerInfoEditDialog.this.selectedIndex);
                    // Either external slot may be null and is then skipped.
                    if (portraitArg != null) {
                        portraitArg.Ooooo(PlayerInfoEditDialog.this.portraitImage.ooOOOOo0());
                    }
                    if (fallbackArg != null) {
                        fallbackArg.Ooooo(PlayerInfoEditDialog.this.portraitImage.ooOOOOo0());
                    }
                    if (!PlayerInfoEditDialog.this.nameConfirmed) {
                        PlayerInfoEditDialog.this.hide();
                    }
                }
                if (PlayerInfoEditDialog.this.nameConfirmed) {
                    PlayerInfoEditDialog.this.nameConfirmed = false;
                    PlayerInfoEditDialog.this.setTouchStates(saveButton, editButton);
                    saveButton.setAnimation("show", true);
                    // The name is captured before the request so the reply handlers use the text
                    // that was sent.
                    final String newName = PlayerInfoEditDialog.this.nameField.O0000O0o();
                    // An empty name sends no request and just returns to display mode and hides.
                    if (!newName.equals("")) {
                        GameServerApi.sendWithParam("change_name", "name", newName, new DefaultResponseListener(){

                            @Override
                            public void onSuccess(String command, PythonDict response) {
                                PlayerProfile.CurrentPlayerState.name = PlayerInfoEditDialog.this.nameField.O0000O0o();
                                PlayerInfoEditDialog.this.nameLabel.Ooooo(newName);
                                if (nameArg != null) {
                                    nameArg.Ooooo(newName);
                                }
                                PlayerInfoEditDialog.this.nameLabel.setVisible(true);
                                PlayerInfoEditDialog.this.nameField.setVisible(false);
                                PlayerInfoEditDialog.this.hide();
                            }

                            @Override
                            public void onError(String command, int code, String message, ServerError error) {
                                super.onError(command, code, message, error);
                                // On failure the label is restored and the dialog hidden only
                                // after the notice is dismissed.
                                EventBus.getInstance().showDialog(new NoticeDialog(9, () -> {
                                    PlayerInfoEditDialog.this.nameLabel.setVisible(true);
                                    PlayerInfoEditDialog.this.nameField.setVisible(false);
                                    PlayerInfoEditDialog.this.hide();
                                }));
                            }
                        });
                    } else {
                        PlayerInfoEditDialog.this.nameLabel.setVisible(true);
                        PlayerInfoEditDialog.this.nameField.setVisible(false);
                        PlayerInfoEditDialog.this.hide();
                    }
                }
            }
        });
        // Save starts disabled until a portrait is picked or Edit is pressed.
        this.setTouchStates(saveButton, null);
        saveButton.setAnimation("show", true);
        ooOOO00o_2 imageGroup = (ooOOO00o_2)this.findActor("imageGroup");
        this.portraitActor = (OOOOO0O_2)imageGroup.ooOOO000(0);
        OOoOO0_2 checkMark = this.findActor("check");
        int n = imageGroup.O00000Oo().size;
        // The last two children of the group are not selectable portraits.
        for (int i = 0; i < n - 2; ++i) {
            // Children named "mask" are not options and get no scale, ring or click handler.
            if ("mask".equals(imageGroup.ooOOO000(i).getName())) continue;
            OOoOO0_2 portraitOption = imageGroup.ooOOO000(i);
            portraitOption.setScale(0.485f);
            OOoOO0_2 ring = new OOOOO0O_2(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/PlayerOverview/common.plist", "dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit/round.png"));
            ring.setPosition(portraitOption.getX(1), portraitOption.getY(1), 1);
            ring.setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.disabled);
            // Each ring goes in at size - 2, which is never below n - 2. The indices the loop
            // still visits therefore keep pointing at the original options.
            imageGroup.Ooooo(imageGroup.O00000Oo().size - 2, ring);
            SlotUtils.addClickAnimation(portraitOption, 1.0f, new DeferredPanelMove(this, saveButton, i, checkMark, portraitOption));
        }
        int headPortraitId = PlayerPrefs.instance.getPlayerInfoHeadPortraitId();
        // selectTab stores 1 when slot 0 is tapped without a custom picture, so a stored 1 puts
        // the check on child 0.
        if (headPortraitId == 1) {
            headPortraitId = 0;
        }
        OOoOO0_2 selectedOption = imageGroup.ooOOO000(headPortraitId);
        // Place the check mark next to the selected portrait.
        double d = selectedOption.getX(16);
        double d2 = selectedOption.getWidth();
        double d3 = Math.pow(selectedOption.getScaleX(), 2.0);
        Double.isNaN(d2);
        Double.isNaN(d);
        double d4 = selectedOption.getY();
        double d5 = selectedOption.getHeight();
        double d6 = Math.pow(selectedOption.getScaleY(), 2.0);
        Double.isNaN(d5);
        Double.isNaN(d4);
        checkMark.setPosition((float)(d - d2 * d3 - 15.0), (float)(d4 + d5 * d6 + 15.0), 1);
        this.loadPortrait();
    }

    @Override
    public void hide() {
        super.hide();
        if (this.nameField.isVisible()) {
            this.nameField.setVisible(false);
        }
        if (!this.nameLabel.isVisible()) {
            this.nameLabel.setVisible(true);
        }
    }

    public void loadPortrait() {
        // `portraitLoaded` is set only when a custom picture file exists. selectTab relies on it
        // to decide whether slot 0 is usable.
        if (OOoOO0.OOoOO0.Ooooo.oooOoo.ooOOO00o.OoOOO00("headPortrait.png").OoOOO00()) {
            this.portraitActor.Ooooo(AssetLoader.loadTextureFromManager("headPortrait.png", OoOOO00_2.ooOOO000()).ooOOOOo0());
            this.portraitLoaded = true;
        }
        int n = PlayerPrefs.instance.getPlayerInfoHeadPortraitId();
        // With stored id 0, the custom picture already in the layout is kept. Any other id loads
        // the built-in region named by that number and pushes it to both external slots.
        if (n == 0) {
            SlotUtils.addClickListener(this.portraitImage, () -> {
                this.portraitActor.Ooooo(this.portraitImage.ooOOOOo0());
                this.portraitLoaded = true;
            }, () -> {
                if (this.portraitSlot != null) {
                    this.portraitSlot.Ooooo(this.portraitImage.ooOOOOo0());
                }
                if (this.fallbackSlot != null) {
                    this.fallbackSlot.Ooooo(this.portraitImage.ooOOOOo0());
                }
            });
        } else {
            this.portraitImage.Ooooo(new OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.ooOOOOo0(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/PlayerOverview/PlayerInfo/edit.plist", "dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit/" + n)));
            if (this.portraitSlot != null) {
                this.portraitSlot.Ooooo(this.portraitImage.ooOOOOo0());
            }
            if (this.fallbackSlot != null) {
                this.fallbackSlot.Ooooo(this.portraitImage.ooOOOOo0());
            }
        }
    }

    /**
     * Marks a pending portrait change and enables Save. Nothing is stored until Save is clicked.
     */
    public void selectTab(SpineActor2 saveButton, int n, OOoOO0_2 checkMark, OOoOO0_2 portraitOption) {
        this.editing = true;
        this.setTouchStates(null, saveButton);
        saveButton.setAnimation("idle", true);
        // Without a custom portrait the first slot falls back to the first built-in one.
        this.selectedIndex = n == 0 && !this.portraitLoaded ? n + 1 : n;
        if (this.selectedIndex == 0) {
            this.portraitImage.Ooooo(AssetLoader.loadTextureFromManager("headPortrait.png", OoOOO00_2.ooOOO000()).ooOOOOo0());
        } else {
            OOOOO0O_2 builtInPortrait = new OOOOO0O_2(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/PlayerOverview/PlayerInfo/edit.plist", "dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit/" + this.selectedIndex));
            this.portraitImage.Ooooo(builtInPortrait.ooOOOOo0());
        }
        double d = portraitOption.getX(16);
        double d2 = portraitOption.getWidth();
        double d3 = Math.pow(portraitOption.getScaleX(), 2.0);
        Double.isNaN(d2);
        Double.isNaN(d);
        double d4 = portraitOption.getY();
        double d5 = portraitOption.getHeight();
        double d6 = Math.pow(portraitOption.getScaleY(), 2.0);
        Double.isNaN(d5);
        Double.isNaN(d4);
        checkMark.setPosition((float)(d - d2 * d3 - 15.0), (float)(d4 + d5 * d6 + 15.0), 1);
    }

    /**
     * Either argument may be null, and that side is left untouched.
     */
    public void setTouchStates(OOoOO0_2 disabledActor, OOoOO0_2 enabledActor) {
        if (disabledActor != null) {
            disabledActor.setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.disabled);
        }
        if (enabledActor != null) {
            enabledActor.setTouchable(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo.enabled);
        }
    }

}
