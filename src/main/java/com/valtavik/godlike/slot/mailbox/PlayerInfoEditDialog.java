/*
 * Builds a profile-edit dialog where the player picks a head portrait from a grid and can rename
 * themselves through an on-screen text field. Choosing a portrait runs selectTab, which sets
 * editing and enables the save button. The edit button sets nameConfirmed and swaps the name label
 * for the text field. One save click handles both flags in order: it stores the portrait id and
 * copies the preview drawable to the caller's images, then sends a change_name request if a name
 * was typed. The two flags and the touchable state of the save and edit buttons are the shared
 * state, and hide puts the label and field back.
 */
package com.valtavik.godlike.slot.mailbox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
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
    /**
     * Child index of the chosen portrait, saved as the head portrait id on save; 0 means the
     * custom headPortrait.png.
     */
    int selectedIndex;
    Label nameLabel;
    TextField nameField;
    /**
     * First child of imageGroup; it shows the custom portrait once one is available.
     */
    Image portraitActor;
    /**
     * Large preview image; its drawable is what save copies into the caller's images.
     */
    Image portraitImage;
    /**
     * True once a custom portrait has been shown; selectTab uses it to redirect slot 0 to slot 1.
     */
    boolean portraitLoaded = false;
    /**
     * Set by the edit button, meaning a rename is in progress and save must process the text
     * field.
     */
    boolean nameConfirmed = false;
    Image fallbackSlot;
    /**
     * Set by selectTab, meaning a portrait choice is waiting to be saved.
     */
    boolean editing = false;
    Image portraitSlot;

    /**
     * The three arguments are the caller's portrait images and name label, which are kept in sync
     * with edits; any of them may be null.
     */
    public PlayerInfoEditDialog(Image portraitArg, Image fallbackArg, Label nameArg) {
        super("dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit.json");
        this.portraitImage = (Image)this.findActor("headPortrait");
        this.assetPath = "dialogPlayerInfoEdit";
        this.portraitSlot = portraitArg;
        this.fallbackSlot = fallbackArg;
        Group closeGroup = (Group)this.findActor("closeGroup");
        this.addContent(closeGroup);
        this.nameLabel = (Label)this.findActor("textName");
        this.nameLabel.setText(PlayerProfile.instance.name);
        Label textTemplate = (Label)this.findActor("text");
        // The text field copies the template label's font and sits at its position, replacing it
        // visually while editing.
        TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
        fieldStyle.font = textTemplate.getStyle().font;
        fieldStyle.fontColor = Color.WHITE;
        this.nameField = new TextField("", fieldStyle);
        // Width and height are multiplied by the label's scale so the unscaled field covers the
        // label's on-screen area.
        this.nameField.setSize(textTemplate.getWidth() * textTemplate.getScaleX(), textTemplate.getHeight() * textTemplate.getScaleY());
        this.nameField.setPosition(textTemplate.getX(), textTemplate.getY());
        this.content.addActor(this.nameField);
        this.nameField.setMaxLength(14);
        Image cursorImage = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/PlayerOverview/common.plist", "dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit/cursor"));
        this.nameField.getStyle().cursor = cursorImage.getDrawable();
        this.nameField.getStyle().cursor.setMinWidth(5.0f);
        this.nameField.setBlinkTime(0.5f);
        // Stays hidden until the edit button switches to input mode.
        this.nameField.setVisible(false);
        Actor editButton = this.findActor("buttonEdit");
        SpineActor2 saveButton = this.createActorButton("update", this.findActor("buttonSave"), "dialogs/spines/Common/anniubig_green.json", null, false);
        saveButton.setScale(0.47f);
        // The first press clears the field, swaps it in for the label and enables save, and the
        // simulated touch at the field's right edge focuses it; every press shows the keyboard
        // again.
        SlotUtils.addClickAnimation(editButton, 0.9f, () -> {
            if (!this.nameConfirmed) {
                this.setTouchStates(null, saveButton);
                saveButton.setAnimation("idle", true);
                this.nameConfirmed = true;
                this.nameField.setText("");
                this.nameField.setVisible(true);
                this.nameLabel.setVisible(false);
                this.nameField.getDefaultInputListener().touchDown(null, this.nameField.getX() + this.nameField.getWidth(), 0.0f, 0, 0);
            }
            this.nameField.getOnscreenKeyboard().show(true);
        });
        // Both branches can run in one click; the portrait branch hides the dialog only when no
        // rename is pending, so the rename branch can still send its request.
        saveButton.addListener(new ClickListener(){

            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (PlayerInfoEditDialog.this.editing) {
                    PlayerInfoEditDialog.this.editing = false;
                    PlayerInfoEditDialog.this.setTouchStates(saveButton, null);
                    saveButton.setAnimation("show", true);
                    PlayerPrefs.instance.setPlayerInfoHeadPortraitId(PlayerInfoEditDialog.this.selectedIndex);
                    if (portraitArg != null) {
                        // The caller's images get the preview's current drawable, which selectTab
                        // has already set.
                        portraitArg.setDrawable(PlayerInfoEditDialog.this.portraitImage.getDrawable());
                    }
                    if (fallbackArg != null) {
                        fallbackArg.setDrawable(PlayerInfoEditDialog.this.portraitImage.getDrawable());
                    }
                    if (!PlayerInfoEditDialog.this.nameConfirmed) {
                        PlayerInfoEditDialog.this.hide();
                    }
                }
                if (PlayerInfoEditDialog.this.nameConfirmed) {
                    PlayerInfoEditDialog.this.nameConfirmed = false;
                    // Save is disabled again and the edit button re-enabled until the next edit or
                    // selection.
                    PlayerInfoEditDialog.this.setTouchStates(saveButton, editButton);
                    saveButton.setAnimation("show", true);
                    final String newName = PlayerInfoEditDialog.this.nameField.getText();
                    // An empty name sends nothing and just restores the label and closes.
                    if (!newName.equals("")) {
                        GameServerApi.sendWithParam("change_name", "name", newName, new DefaultResponseListener(){

                            @Override
                            public void onSuccess(String command, PythonDict response) {
                                // The profile, this dialog's label and the caller's label change
                                // only after the server accepts the name.
                                PlayerProfile.instance.name = newName;
                                PlayerInfoEditDialog.this.nameLabel.setText(newName);
                                if (nameArg != null) {
                                    nameArg.setText(newName);
                                }
                                PlayerInfoEditDialog.this.nameLabel.setVisible(true);
                                PlayerInfoEditDialog.this.nameField.setVisible(false);
                                PlayerInfoEditDialog.this.hide();
                            }

                            @Override
                            public void onError(String command, int code, String message, ServerError error) {
                                super.onError(command, code, message, error);
                                // On failure a notice dialog is shown, and closing it restores the
                                // label and hides this dialog.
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
        // Save starts disabled until a portrait is picked or the edit button is pressed.
        this.setTouchStates(saveButton, null);
        saveButton.setAnimation("show", true);
        Group imageGroup = (Group)this.findActor("imageGroup");
        // Child 0 is the custom-portrait slot that loadPortrait fills.
        this.portraitActor = (Image)imageGroup.getChild(0);
        Actor checkMark = this.findActor("check");
        // n is read before the loop, so rings added inside it do not extend the range.
        int n = imageGroup.getChildren().size;
        // The last two children of the group are not selectable portraits.
        for (int i = 0; i < n - 2; ++i) {
            // Children named mask are skipped, so they get no ring and no click handler.
            if ("mask".equals(imageGroup.getChild(i).getName())) continue;
            Actor portraitOption = imageGroup.getChild(i);
            portraitOption.setScale(0.485f);
            Actor ring = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/PlayerOverview/common.plist", "dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit/round.png"));
            ring.setPosition(portraitOption.getX(Align.center), portraitOption.getY(Align.center), Align.center);
            ring.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
            // Rings go in at size minus 2, keeping the last two children last, and always above
            // index i, so getChild(i) still finds the original portraits; with n = 8, i runs 0 to
            // 5 and the first ring lands at 6.
            imageGroup.addActorAt(imageGroup.getChildren().size - 2, ring);
            // Each option's click handler receives its own child index i.
            SlotUtils.addClickAnimation(portraitOption, 1.0f, new DeferredPanelMove(this, saveButton, i, checkMark, portraitOption));
        }
        // The stored id is used as a child index, and a stored 1 is shown on slot 0.
        int headPortraitId = PlayerPrefs.instance.getPlayerInfoHeadPortraitId();
        if (headPortraitId == 1) {
            headPortraitId = 0;
        }
        Actor selectedOption = imageGroup.getChild(headPortraitId);
        // Place the check mark next to the selected portrait.
        double right = selectedOption.getX(Align.right);
        double width = selectedOption.getWidth();
        double scaleXSquared = Math.pow(selectedOption.getScaleX(), 2.0);
        Double.isNaN(width);
        Double.isNaN(right);
        double y = selectedOption.getY();
        double height = selectedOption.getHeight();
        double scaleYSquared = Math.pow(selectedOption.getScaleY(), 2.0);
        Double.isNaN(height);
        Double.isNaN(y);
        checkMark.setPosition((float)(right - width * scaleXSquared - 15.0), (float)(y + height * scaleYSquared + 15.0), Align.center);
        // Runs after the grid is built so portraitActor already refers to child 0.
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

    /**
     * A saved local headPortrait.png is shown in slot 0 and marks portraitLoaded. Id 0 goes
     * through setHeadPortraitWithFallback with two callbacks: one copies the preview into slot 0,
     * the other into the caller's images. Any other id loads the atlas region named by that number
     * and copies it into the caller's images.
     */
    public void loadPortrait() {
        if (com.badlogic.gdx.Gdx.files.local("headPortrait.png").exists()) {
            this.portraitActor.setDrawable(AssetLoader.loadTextureFromManager("headPortrait.png", app.gfx.loader.AssetLoader.getFallbackManager()).getDrawable());
            this.portraitLoaded = true;
        }
        int n = PlayerPrefs.instance.getPlayerInfoHeadPortraitId();
        if (n == 0) {
            SlotUtils.setHeadPortraitWithFallback(this.portraitImage, () -> {
                this.portraitActor.setDrawable(this.portraitImage.getDrawable());
                this.portraitLoaded = true;
            }, () -> {
                if (this.portraitSlot != null) {
                    this.portraitSlot.setDrawable(this.portraitImage.getDrawable());
                }
                if (this.fallbackSlot != null) {
                    this.fallbackSlot.setDrawable(this.portraitImage.getDrawable());
                }
            });
        } else {
            this.portraitImage.setDrawable(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/PlayerOverview/PlayerInfo/edit.plist", "dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit/" + n)));
            if (this.portraitSlot != null) {
                this.portraitSlot.setDrawable(this.portraitImage.getDrawable());
            }
            if (this.fallbackSlot != null) {
                this.fallbackSlot.setDrawable(this.portraitImage.getDrawable());
            }
        }
    }

    /**
     * Handles a portrait click: it marks an unsaved choice, enables save, updates the preview and
     * moves the check mark to the clicked option.
     */
    public void selectTab(SpineActor2 saveButton, int n, Actor checkMark, Actor portraitOption) {
        this.editing = true;
        this.setTouchStates(null, saveButton);
        saveButton.setAnimation("idle", true);
        // Without a custom portrait the first slot falls back to the first built-in one.
        this.selectedIndex = n == 0 && !this.portraitLoaded ? n + 1 : n;
        if (this.selectedIndex == 0) {
            // Index 0 shows the saved custom portrait, and any other index shows the built-in
            // atlas region with that number.
            this.portraitImage.setDrawable(AssetLoader.loadTextureFromManager("headPortrait.png", app.gfx.loader.AssetLoader.getFallbackManager()).getDrawable());
        } else {
            Image builtInPortrait = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/PlayerOverview/PlayerInfo/edit.plist", "dialogs/main/PlayerOverview/PlayerInfo/dialogPlayerInfoEdit/" + this.selectedIndex));
            this.portraitImage.setDrawable(builtInPortrait.getDrawable());
        }
        // Same check-mark placement as in the constructor, now relative to the clicked option.
        double right = portraitOption.getX(Align.right);
        double width = portraitOption.getWidth();
        double scaleXSquared = Math.pow(portraitOption.getScaleX(), 2.0);
        Double.isNaN(width);
        Double.isNaN(right);
        double y = portraitOption.getY();
        double height = portraitOption.getHeight();
        double scaleYSquared = Math.pow(portraitOption.getScaleY(), 2.0);
        Double.isNaN(height);
        Double.isNaN(y);
        checkMark.setPosition((float)(right - width * scaleXSquared - 15.0), (float)(y + height * scaleYSquared + 15.0), Align.center);
    }

    /**
     * Either argument may be null, and that side is left untouched.
     */
    public void setTouchStates(Actor disabledActor, Actor enabledActor) {
        if (disabledActor != null) {
            disabledActor.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        }
        if (enabledActor != null) {
            enabledActor.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        }
    }

}
