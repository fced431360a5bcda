/*
 * Builds and runs a VIP status dialog whose layout, spines and level paging depend on orientation.
 * The constructor wires everything in a fixed order, because later steps look up actors and bones
 * that earlier steps attached or removed. It fills the level icons, a radial progress bar and its
 * percentage label from PlayerProfile. refreshBoards fills the reward rows for one page of levels
 * and installs tip buttons whose popups share the tipPending and canShowTip flags. A three-step
 * intro tip sequence runs only while a stored preference is still true, and hide restores menu
 * music if getMusic switched it.
 */
package com.valtavik.godlike.slot.dialog2;

import app.gfx.loader.AssetLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.loading.LobbyScreen;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.ui.PopupFactory;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class VipDialog extends CoinRewardDialog {
    Group rootGroup;
    Group tipPanel;
    Group tipsGroup;
    Actor closeButton;
    /**
     * Number of reward rows, Board0 to Board6; each row index also selects an entry in the
     * GlobalState label, type and table arrays.
     */
    int boardCount = 7;
    /**
     * Level columns shown per page: 5 in landscape and 7 in portrait. It is set in the constructor
     * before the first refreshBoards call.
     */
    int levelCount;
    boolean landscape;
    int vipLevel;
    SpineActor2 vipSpine;
    /**
     * Set by getMusic when the dialog opens from the lobby, and cleared by hide after it calls
     * playMenuMusic.
     */
    boolean musicSwitched;

    @Override
    public void show() {
        // The dialog stays hidden from here until the callback below sets it visible and adds a
        // screen dim to the overlay stage.
        setVisible(false);
        loadAssets();
        enlargeForAsset();
        enableTouch();
        EventBus.getInstance().getOverlayStage().addActor(PopupFactory.createTimed(() -> {
            setVisible(true);
            EventBus.getInstance().getOverlayStage().addActor(PopupFactory.createScreenDim());
        }));
    }

    @Override
    public void hide() {
        // Index 1 is requested when closing; the constructor requests index 0 when opening.
        getSoundEffect(1);

        setVisible(true);
        EventBus.getInstance().getOverlayStage().addActor(PopupFactory.createTimed(() -> {
            // The first music asset is unloaded only while the manager still reports it as loaded,
            // so a second unload of it is skipped.
            MusicPlayer.currentMusic.stop();
            if (AssetLoader.getManager().isLoaded(musicNames[0])) {
                AssetLoader.getManager().unload(musicNames[0]);
            }

            // Restore the music that getMusic switched when the dialog opened.
            if (musicSwitched) {
                SlotUtils.playMenuMusic();
                musicSwitched = false;
            }

            onHidden();
            EventBus.getInstance().getOverlayStage().addActor(PopupFactory.createScreenDim());
        }));
    }

    @Override
    public void hideIfAuto() {
        // Reports a click with code 4 before delegating; the close button reports code 2 instead.
        EventReporter.reportPopupClick("VIPclub", this.vipLevel, 4);
        super.hideIfAuto();
    }

    /**
     * tipPending is true while a reward tip popup is open. canShowTip is false while that popup's
     * show or hide animation runs, which blocks both new tips and closing until the animation
     * callback sets it back to true.
     */
    boolean tipPending;
    boolean canShowTip = true;
    private Image progressFrame;
    /**
     * Y of the progress frame for row index 0; refreshBoards moves the frame down one row height
     * per index from here.
     */
    float progressBaseY;

    @Override
    public Music getMusic(int id) {
        // The music is swapped only when the current EventBus instance is a LobbyScreen. In that
        // case restoreMenuMusic runs, the flag is set so hide later restores menu music, and the
        // track is fetched through getMusicLoop(id, true, false). Every other screen uses the base
        // getMusic and leaves the flag false.
        if (EventBus.getInstance() instanceof LobbyScreen) {
            SlotUtils.restoreMenuMusic();
            musicSwitched = true;
            return super.getMusicLoop(id, true, false);
        }
        return super.getMusic(id);
    }

    public VipDialog(boolean landscape, int vipLevel) {
        // The layout JSON is chosen by orientation and passed to the base constructor before any
        // field of this class is assigned.
        super(landscape ? "dialogs/main/VIP/VipLandscape.json" : "dialogs/main/VIP/VipPortrait.json");

        this.assetPath = "dialogVipCommon";
        this.vipLevel = vipLevel;
        // Reports the popup being shown. When vipLevel is 1 on a SlotScreen, 2 is reported instead
        // of the level. For example, level 1 in the lobby reports 1, level 1 on a slot screen
        // reports 2, and level 3 anywhere reports 3.
        if (vipLevel == 1) {
            if (!(EventBus.getInstance() instanceof SlotScreen)) {
                EventReporter.showPopup("VIPclub", vipLevel);
            } else {
                EventReporter.showPopup("VIPclub", 2);
            }
        } else {
            EventReporter.showPopup("VIPclub", vipLevel);
        }

        this.landscape = landscape;
        getSoundEffect(0);

        this.setMusicNames(SoundAssets.vipMusic);
        // setMusicNames must come first; this call may also set musicSwitched.
        getMusic(0);

        // Load the dialog spine for the current orientation.
        if (landscape) {
            this.setMainSpineWithSkin("dialogs/spines/VIP/vip_h.json", "dialogs/spines/VIP/vip_h.atlas", landscape);
        } else {
            setMainSpineWithSkin("dialogs/spines/VIP/vip_s.json", "dialogs/spines/VIP/vip_h.atlas", landscape);
        }

        // Setup the board scroll view.
        setupScroll();

        // Create the background spine.
        this.vipSpine = SlotUtils.createSpineForActor(landscape ? "dialogs/spines/VIP/vip_bg.json" : "dialogs/spines/VIP/vip_s_bg.json", findActor("bg"), true);
        vipSpine.setAnimation("show", true);
        // Insertion after background puts the looping background spine above background in draw
        // order.
        addActorAfter(background, vipSpine);

        mainSpine.toFront();

        // Load the level tip group.
        tipsGroup = (Group)findActor("TipsGroup");
        // Calling remove right after addActor leaves tipsGroup detached from any parent. showTip
        // adds it back to mainSpine only when a tip is shown.
        mainSpine.addActor((Actor) tipsGroup);
        tipsGroup.remove();


        levelCount = landscape ? 5 : 7;

        // Attach the board root to the main spine.
        rootGroup = mainSpine.attachToBone("root1", findActor("root"));

        mainSpine.getSkeletonWidget().toFront();

        // Attach the inner root spine.
        this.setInnerSpine(landscape ? "dialogs/spines/VIP/root.json" : "dialogs/spines/VIP/root_s.json");
        // mainSpine is later attached to a bone of innerSpine, so innerSpine's in and out
        // animations move the whole dialog.
        addActor((Actor) this.innerSpine);

        // Position the inner spine root.
        if (landscape) {
            innerSpine.setPosition(960f, 540f);
        } else {
            innerSpine.setPosition(540f, 960f);
        }

        // Attach the title text.
        mainSpine.attachToBone("textnumber5", findActor("titleText"));

        Actor icons = findActor("icons");
        // The layout's icon group stays hidden; setupIcons attaches single level icons from it to
        // mainSpine bones.
        icons.setVisible(false);
        setupIcons();

        // Refresh board rows from level 1.
        refreshBoards(1);

        closeButton = findActor("close");
        // Closing reports the click, plays the out animation, clears the button's listeners so
        // repeated taps do nothing, and detaches both tip groups. Actor.remove returns false
        // without effect if a group is already detached. A CloseAnimationListener on innerSpine's
        // animation state handles the rest.
        SlotUtils.addClickAnimation(closeButton, 0.8F, () -> {
            EventReporter.reportPopupClick("VIPclub", vipLevel, 2);
            innerSpine.setAnimation("out", false);
            closeButton.clearListeners();
            VipDialog.this.tipPanel.remove();
            VipDialog.this.tipsGroup.remove();
            innerSpine.getSkeletonWidget().getAnimationState().addListener(new CloseAnimationListener(this, null));
        });

        // Load the tip panel.
        this.tipPanel = (Group)findActor("Tips");
        tipPanel.remove();
        // The preference defaults to true, so the intro tips run until the got-it button stores
        // false. setupTips must run after closeButton is assigned, because it disables that
        // button.
        if (PlayerPrefs.instance.getBoolean("isEntriesVip", true)) {
            setupTips();
        }

        // Attach the main spine to the inner spine.
        String bone = "root";
        // Portrait attaches mainSpine to bone root2, while landscape uses bone root.
        innerSpine.attachToBone(!landscape ? "root2" : bone, mainSpine);
        mainSpine.attachToBone("jindu", findActor("vipProgress"));

        // Handle the landscape level arrows.
        if (landscape) {
            Group arrow = (Group)findActor("arrow");
            arrow.findActor("up1").setVisible(false);
            arrow.findActor("down2").setVisible(false);
            SlotUtils.addClickAnimation(arrow.findActor("up1"),1F, ()-> {
                refreshBoards(1);
                arrow.findActor("down1").setVisible(true);
                arrow.findActor("down2").setVisible(false);
                arrow.findActor("up1").setVisible(false);
                arrow.findActor("up2").setVisible(true);
            });
            SlotUtils.addClickAnimation(arrow.findActor("down1"),1F, ()-> {
                refreshBoards(2);
                arrow.findActor("down1").setVisible(false);
                arrow.findActor("down2").setVisible(true);
                arrow.findActor("up1").setVisible(true);
                arrow.findActor("up2").setVisible(false);
            });
            mainSpine.attachToBone("arrow", arrow);
        }

        // After a 0.35 second delay, innerSpine plays in once. On track 0, mainSpine plays in once
        // and then loops show.
        content.addAction(Actions.delay(0.35F, Actions.run(() -> {
            innerSpine.setAnimation("in", false);
            mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0.0F);
            mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true, 0.0F);
        })));
    }

    /**
     * Runs the intro tips as a chain. Tip1 pops out after 1.2 seconds. Each next button pops its
     * own tip back in and pops out the following tip 0.5 seconds later. The got-it button stores
     * the preference as false, re-enables the close button and removes the panel after 0.5
     * seconds.
     */
    private void setupTips() {
        Group tip1 = (Group)this.tipPanel.findActor("tip1");
        Group tip2 = (Group)this.tipPanel.findActor("tip2");
        Group tip3 = (Group)this.tipPanel.findActor("tip3");


        tip1.moveBy(140.0F, 230.0F);
        tip2.moveBy(325.0F, 230.0F);
        tip3.moveBy(630.0F, 230.0F);


        addActor((Actor) this.tipPanel);
        tip1.setVisible(false);
        tip2.setVisible(false);
        tip3.setVisible(false);
        closeButton.setTouchable(Touchable.disabled);

        ((Label)tip1.findActor("text")).setWrap(true);
        ((Label)tip1.findActor("text")).setText("Your current status,which is usded to determine your in-game benefits.");
        tip1.findActor("text").setWidth(330f);

        ((Label)tip2.findActor("text")).setWrap(true);
        ((Label)tip2.findActor("text")).setText("Status Points you have earned/total Status Points required toreach the next Status.");
        tip2.findActor("text").setWidth(330f);

        ((Label)tip3.findActor("text")).setWrap(true);
        ((Label)tip3.findActor("text")).setText("Your progression towards the next Status for BIGGER benefits.");
        tip3.findActor("text").setWidth(330f);

        addAction(Actions.sequence(Actions.delay(1.2F), Actions.run(() -> {
            popOutActor(tip1);
        })));

        createActorButton("next", tip1.findActor("ButtonBg"), "dialogs/spines/Common/anniulv_vip.json", () -> {
            popInActor(tip1);
            addAction(Actions.delay(0.5F, Actions.run(() -> popOutActor(tip2))));
        }, true);

        createActorButton("next", tip2.findActor("ButtonBg"), "dialogs/spines/Common/anniulv_vip.json", () -> {
            addAction(Actions.delay(0.5F, Actions.run(() -> {
                popOutActor(tip3);
            })));
            popInActor(tip2);
        }, true);

        createActorButton("gotit", tip3.findActor("ButtonBg"), "dialogs/spines/Common/anniublue_vip.json", () -> {
            PlayerPrefs.instance.setBoolean("isEntriesVip", false);
            closeButton.setTouchable(Touchable.enabled);
            popInActor(tip3);
            tipPanel.addAction(Actions.delay(0.5F, Actions.removeActor()));
        }, true);
    }

    /**
     * Wraps scrollGroup in a new ScrollPane that takes the size and position of the scrollView
     * placeholder. The pane and placeholder are then passed to copyActorAndRemove. Setting
     * overscroll to zero distance and speed stops the pane from scrolling past its edges.
     */
    private void setupScroll() {
        final Group scrollGroup = (Group)findActor("scrollGroup");
        final Actor scrollView = (ScrollPane)findActor("scrollView");
        if (landscape) {
            scrollGroup.setSize(1204f, 426f);
        } else {
            scrollGroup.setSize(840f, 472f);
        }

        ScrollPane scrollPane = new ScrollPane(scrollGroup);
        scrollPane.setSize(scrollView.getWidth(), scrollView.getHeight());
        scrollPane.setPosition(scrollView.getX(), scrollView.getY());
        scrollPane.setupOverscroll(0f, 0f, 0f);
        SlotUtils.copyActorAndRemove(scrollPane, scrollView);

        progressFrame = (Image)findActor("frame2");
        Actor gold1 = findActor("gold1");

        progressFrame.setSize(scrollGroup.getWidth(), gold1.getHeight() + 2f);
        // The frame's height is truncated to an int and doubled. For example, in landscape with
        // gold1 40 high, the frame is 42 high and sits at y = 426 - 84 = 342. Portrait adds 12 to
        // that value.
        progressFrame.setPosition(0f, scrollGroup.getHeight() - ((int)progressFrame.getHeight() << 1) + (landscape ? 0 : 12));
        progressBaseY = progressFrame.getY();
        scrollGroup.addActor(progressFrame);
    }

    /**
     * The left bone gets the icon for the current level and the right bone gets the icon for the
     * next level. At level 7 only the left icon is attached. The bone offsets differ by
     * orientation.
     */
    private void setupIcons() {
        Group icons = (Group)findActor("icons");
        if (landscape) {
            if (PlayerProfile.instance.vipLevel == 7) {
                mainSpine.attachToBoneWithOffset("iconl", icons.findActor("lv7"), 1.0F, -8.0F);
            } else {
                mainSpine.attachToBoneWithOffset("iconl", icons.findActor("lv" + PlayerProfile.instance.vipLevel), 1.0F, -8.0F);
                mainSpine.attachToBoneWithOffset("iconr", icons.findActor("lv" + (PlayerProfile.instance.vipLevel + 1)), -9.0F, -6.0F);
            }
        } else if (PlayerProfile.instance.vipLevel == 7) {
            mainSpine.attachToBoneWithOffset("iconl", icons.findActor("lv7"), 0.0F, -8.0F);
        } else {
            mainSpine.attachToBoneWithOffset("iconl", icons.findActor("lv" + PlayerProfile.instance.vipLevel), 0.0F, -8.0F);
            mainSpine.attachToBoneWithOffset("iconr", icons.findActor("lv" + (PlayerProfile.instance.vipLevel + 1)), -6.0F, -7.0F);
        }


        Image progress = (Image)findActor("progress");
        Label textProgress = (Label)findActor("textProgress");
        textProgress.setSize(progress.getWidth(), progress.getHeight());
        textProgress.setPosition(progress.getX(), progress.getY() + 2.0F);


        RadialWipeImage wipe  = new RadialWipeImage(((TextureRegionDrawable)progress.getDrawable()).getRegion());
        float targetProgress;
        if (PlayerProfile.instance.vipLevel == 7) {
            // Highest level: show a full bar.
            targetProgress = 1.0F;
        } else {
            // Float division of experience by points. For example, 300 / 1200 gives 0.25.
            targetProgress = ((float)PlayerProfile.instance.vipExp / PlayerProfile.instance.points);
        }

        wipe.setProgress(targetProgress);

        // Rounds the value to a percentage with two decimals. For example, 0.25 becomes 25.0 and
        // prints as "25%", while 0.123456 becomes 12.35 and prints as "12.35%".
        float progressText = (float)Math.round(targetProgress * 10000.0F) / 100.0F;
        if (progressText % 1.0F == 0.0F) {
            textProgress.setText((int)progressText + "%");
        } else {
            textProgress.setText(String.format("%.2f", progressText) + "%");
        }

        // The radial wipe image is built from the progress image's texture region and takes the
        // place of that image.
        SlotUtils.copyActorAndRemove(wipe, progress);
    }

    /**
     * Hides lv1 to lv7, then shows levelCount icons starting at startLevel and centres each one on
     * the matching gold slot. For example, a landscape start of 3 puts lv3 to lv7 on gold0 to
     * gold4.
     */
    private void updateLevelIcons(int startLevel) {
        Group icon = (Group)this.rootGroup.findActor("icon");
        Group leftBoard = (Group)this.rootGroup.findActor("leftBoard");

        int i;
        for (i = 1; i < 8; ++i) {
            icon.findActor("lv" + i).setVisible(false);
        }

        for (i = startLevel; i < this.levelCount + startLevel; ++i) {
            int j = i - startLevel;
            icon.findActor("lv" + i).setVisible(true);
            icon.findActor("lv" + i).setPosition(leftBoard.findActor("gold" + j).getX(Align.center), leftBoard.findActor("gold" + j)
                    .getY(Align.center), Align.center);
        }
    }

    /**
     * Re-adds tipsGroup on top of mainSpine and fills it with the localized description for reward
     * i. The board is sized to twice the text's preferred height plus 50. For example, a preferred
     * height of 40 gives a board 130 high at y = -125.
     */
    private void showTip(int i) {
        mainSpine.addActor((Actor) this.tipsGroup);
        this.tipsGroup.toFront();
        Label tipText = ((Label)this.tipsGroup.findActor("tipText"));
        tipText.setWrap(true);
        tipText.setWidth(250F);
        tipText.setText(StreamUtils2.getLocalization("des_" + GlobalState.rewardKeys[i]));
        Actor tipBoard = this.tipsGroup.findActor("tipBoard");
        tipBoard.setSize(tipBoard.getWidth(), tipText.getPrefHeight() * 2.0F + 50.0f);
        tipBoard.setY(-85.0F - tipText.getPrefHeight());
        System.out.println(tipText.getX() + "XXX");
    }

    private void refreshBoards(int side) {
        // The start level is 1 for page 1. Otherwise it is 8 minus levelCount, which is 3 in
        // landscape.
        int startIndex = side == 1 ? 1 : 8 - this.levelCount;
        this.updateLevelIcons(startIndex);

        Actor frame1 = (Image)findActor("frame1");

        int index = PlayerProfile.instance.vipLevel - startIndex;
        Actor gold;
        // The highlight frames appear only for indices 0 to 4. For example, vipLevel 4 on
        // landscape page 2 gives index 1, so the frame moves down one row height.
        if (index >= 0 && index < 5) {
            frame1.setVisible(true);
            this.progressFrame.setVisible(true);
            gold = findActor("gold" + index);
            frame1.setSize(gold.getWidth() + 1.0F, gold.getHeight() + 2.0F);
            frame1.setPosition(0.0F, gold.getY(Align.center), Align.left);
            this.progressFrame.setY(this.progressBaseY - index * gold.getHeight());
        } else {
            frame1.setVisible(false);
            this.progressFrame.setVisible(false);
        }

        for (int i = 0; i < this.boardCount; ++i) {
            Group textBox = (Group)this.rootGroup.findActor("Board" + i);
            // Odd rows hide their dark mask, so the mask appears only on every other row.
            if (i % 2 != 0) {
                textBox.findActor("darkMask").setVisible(false);
            }


            Label text = ((Label)textBox.findActor("topText"));

            text.setAlignment(Align.left);
            text.setText(GlobalState.rewardLabels[i]);
            // Keeps the label's centre fixed while its width shrinks to the preferred width.
            float x = text.getX(Align.center);
            text.setWidth(text.getPrefWidth());
            text.setX(x, Align.center);


            // Column j reads table entry j + startIndex - 1. For example, on landscape page 2,
            // column 0 shows level 3's value.
            for (int j = 0; j < this.levelCount; ++j) {
                ((Label)textBox.findActor("text" + j)).setText(this.formatBonus(GlobalState.slotTables[i][j + startIndex - 1], GlobalState.rewardTypes[i]));
            }

            final int currentIndex = i;
            Actor buttonTig = textBox.findActor("ButtonTig");
            // refreshBoards runs again on each page change, so old listeners and actions are
            // cleared to avoid stacking duplicate handlers.
            buttonTig.clearListeners();
            buttonTig.clearActions();
            SlotUtils.addClickAnimation(buttonTig, 0.9F, () -> {
                if (!canShowTip) return;
                Vector2 vector2 = buttonTig.localToActorCoordinates(mainSpine, new Vector2(16.0F, -3.0F));
                // A tip opens only when the button's point (16, -3), in mainSpine coordinates,
                // lies strictly inside an x range. That range runs from -132 to 317 in portrait
                // and from -272 to 460 in landscape.
                if ((landscape || (vector2.x <= -132.0F || vector2.x >= 317.0F)) && (!landscape || (vector2.x <= -272.0F || vector2.x >= 460.0F))) {
                    return;
                }
                showTip(currentIndex);
                tipsGroup.setPosition(vector2.x, vector2.y);
                System.out.println(vector2.x);
                System.out.println(tipsGroup.findActor("tipBoard").getX());
                // In portrait, buttons at x 210 or more shift the text and board further left than
                // the default placement.
                if (!landscape) {
                    if (vector2.x >= 210.0F) {
                        tipsGroup.findActor("tipText").setX(-225.0F );
                        tipsGroup.findActor("tipBoard").setX(-(100.0F + (tipsGroup.findActor("tipBoard").getWidth() / 2.0F)));
                    } else {
                        tipsGroup.findActor("tipText").setX(-125.0F );
                        tipsGroup.findActor("tipBoard").setX(-(tipsGroup.findActor("tipBoard").getWidth() / 2.0F));
                    }
                } else {
                    tipsGroup.findActor("tipText").setX(-125.0F );
                    tipsGroup.findActor("tipBoard").setX(-(tipsGroup.findActor("tipBoard").getWidth() / 2.0F));
                }

                // The animation callback re-enables tips; until then, both reopening and closing
                // are blocked.
                showWithBounce(tipsGroup, () -> canShowTip = true);
                tipPending = true;
                canShowTip = false;
            });

            // Close the open tip on the next touch.
            buttonTig.addAction(new Action() {
                @Override
                public boolean act(float v) {
                    if (Gdx.input.isTouched(0) && tipPending && canShowTip) {
                        shrinkAndHide(tipsGroup, () -> canShowTip = true);
                        tipPending = false;
                        canShowTip = false;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Type 2 shows a percentage bonus: 1.0 gives "-" and 1.25 gives "+25%". Type 1 shows a
     * multiplier: 2.0 gives "x2" and 1.5 gives "x1.5". Any other type gives an empty string.
     */
    private String formatBonus(float rate, int type) {
        String bonusLabel = type == 2 ? (rate == 1F ? "-" : "+" + (int)(rate * 100F - 100F) + "%") : "";
        if (type == 1) {
            if (rate % 1F == 0F) bonusLabel = "x" + (int)rate;
            else bonusLabel = "x" + rate;
        }
        return bonusLabel;
    }

    @Override
    public void setPositions(float targetSize, float extraZoom, float screenZoom, float initialZoom) {
        super.setPositions(targetSize, extraZoom, screenZoom, initialZoom);
        // After the base layout, the background spine is fitted to 2340 by 1080 and centred. The
        // close button is then placed from content's top-right corner plus the viewport size
        // divided by 1.5, minus fixed offsets.
        EventBus.getInstance().fitActorToSize(this.vipSpine, 2340f, 1080F, true, true);
        EventBus.getInstance().centerActorInStage(this.vipSpine, true, true);
        this.closeButton.setPosition(content.getX(Align.right) + (EventBus.getInstance().getViewportWidth(false)/1.5f) - 420, content.getY(Align.top) + (EventBus.getInstance().getViewportScreenHeight(false)/1.5f) - 280.0f);
    }

    /**
     * Empty override, so calls to fadeTo on this dialog have no effect.
     */
    @Override
    protected void fadeTo(boolean fade, float time) {
    }
}
