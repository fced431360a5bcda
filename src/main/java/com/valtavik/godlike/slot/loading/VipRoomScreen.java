/*
 * Runs the VIP lounge screen. The constructor builds everything from layouts and Spine files; each
 * of those paths is recorded in loadedPaths so that dispose can unload them. show plays the intro,
 * then moves the buttons onto the bottom spine. Every frame, update compares the cached
 * membershipState, progressValue and diamondCount with VipManager and redraws the lock icons,
 * progress bar and diamonds when they differ. The close button or the back key calls startExit,
 * which plays the "out" animations, then dispose, which unloads assets and sets a new LobbyScreen.
 */
package com.valtavik.godlike.slot.loading;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.gfx.loader.AssetLoader;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.BaseScreen;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.model.MenuAssets;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.ui.DialogManager;
import com.valtavik.godlike.slot.dialog2.PiggyBankAssets;
import com.valtavik.godlike.slot.dialog2.SoundAssets;
import com.valtavik.godlike.slot.dialog.vip.PigMoneyDialog;
import com.valtavik.godlike.slot.dialog.vip.VipRoomDialog;
import com.valtavik.godlike.slot.dialog.vip.VipManager;
import com.valtavik.godlike.slot.ui.DialogTransition;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.SlotGame;

import java.util.ArrayList;
import java.util.List;

public class VipRoomScreen extends EventBus {
    /**
     * Fallback asset manager that most loads go through. dispose tries it first for each recorded
     * path and falls back to the main manager, which holds the buy button spine.
     */
    private final com.badlogic.gdx.assets.AssetManager assets = AssetLoader.getFallbackManager();
    private final VipManager vipData = VipManager.getInstance();
    private final Image background;
    private final SpineActor2 mainSpine;
    private final SpineActor2 upSpine;
    private final SpineActor2 downSpine;
    private final SpineActor2 bottomSpine;
    /**
     * Cleared by startExit so that repeated back presses don't restart the exit. The shown code
     * never sets it back to true.
     */
    private boolean canExit = true;
    /**
     * Gets one entry per loadLayout or loadSpine call, so a path can repeat. The icon Spine file
     * appears six times: five benefit icons plus the progress icon. dispose visits each entry.
     */
    private final List<String> loadedPaths = new ArrayList<>();
    private SpineActor2[] iconSpines;
    private RadialWipeImage progressBar;
    /**
     * Cached room state that update compares with VipManager. Per the checks below, 0 is not a
     * member, 1 is newly joined and 2 is active.
     */
    private int membershipState;
    /**
     * Tips are created lazily. Slots 0 to 4 belong to showBenefitTip, 5 and 6 to the info button,
     * and 7 to the reward spine's click area.
     */
    private final Actor[] benefitTips = new Actor[8];
    private SpineActor2 rewardSpine;
    private int diamondCount;
    private float progressValue;
    private Label progressText;
    private Group button1Group;
    private Actor button3;
    private final int roomId;

    public VipRoomScreen(int roomId) {
        super(false);
        this.roomId = roomId;
        com.valtavik.godlike.slot.analytics.EventReporter.showPopup("VIProom", roomId);
        // The root layout serves only as a source of actors. Its children are reparented onto
        // spines or the stage, and root itself is never added to the stage here.
        Group root = loadLayout(assets, "main/vipRoom/dialogViproom.json");
        // A stored 1 is turned into 2 on entry because update only detects a lapse from 2. Left
        // at 1, a later drop to 0 would go unnoticed.
        if (vipData.getRoomState() == 1) {
            vipData.setRoomState(2);
        }

        // These snapshots are the baseline for update. They must be taken after the 1→2
        // normalization above so that a stored 1 is cached as 2.
        membershipState = vipData.getRoomState();
        diamondCount = vipData.getVipData().getPrivilegeNum();
        progressValue = vipData.getVipData().getProgress();

        String vipRoomBgPath = PiggyBankAssets.vipRoomBackground;
        // With no piggy bank background path, the menu background comes from the main manager, and
        // the layout's "fire" actor is added as well.
        if (vipRoomBgPath != null) {
            background = com.valtavik.godlike.slot.audio.AssetLoader.loadTextureFromManager(vipRoomBgPath, assets);
            mainStage.addActor(background);
        } else {
            background = com.valtavik.godlike.slot.audio.AssetLoader.loadTextureFromManager(MenuAssets.menuBackground, AssetLoader.getManager());
            mainStage.addActor(background);
            Actor fire = root.findActor("fire");
            mainStage.addActor(fire);
        }
        mainSpine = loadSpine("main/vipRoom/spines/zhuhuamian_a.json", assets);
        upSpine = loadSpine("main/vipRoom/spines/zhuhuamian_up.json", assets);
        downSpine = loadSpine("main/vipRoom/spines/zhuhuamian_down.json", assets);
        bottomSpine = loadSpine("main/vipRoom/spines/zhuhuamian_b.json", assets);

        // Main and down spines ignore touches during the intro; resetButtonLayout turns them back
        // on.
        mainSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        downSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        // The order of addActor calls sets the draw order: down draws over main, bottom over both,
        // and up on top.
        mainStage.addActor(mainSpine);
        mainStage.addActor(downSpine);
        mainStage.addActor(bottomSpine);
        mainStage.addActor(upSpine);
        // Brings the main layer above the spines just added, so dialogs draw over the room.
        mainLayer.getActor().toFront();

        // Call order matters. setupBenefitIcons reads membershipState and diamondCount,
        // setupProgressBar reads progressValue, and setupButtons must set button1Group and button3
        // before show's delayed resetButtonLayout runs.
        setupInfoButton(root);
        setupButtons(root);
        setupBenefitIcons(root);
        setupProgressBar(root);

        // This tip is attached to mainSpine and made visible, and a delayed removeActor takes it
        // off again after 0.1 seconds.
        Actor text = createTip("YOU CAN STORE MAXIMUM [#1800ff]2[] DIAMONDS,\nANY EXTRA DAYS DURING THE 14 DAYS\nWILL BE CONVERTED TO COINS FOR YOU.\nAFTER THE TIME EXPIRES,\nYOU WILL LOSE THE BENEFITS UNTIL\nYOU GET ANOTHER DIAMOND\n",
                "main/vipRoom/image/bg3.png");
        mainSpine.addActor(text);
        text.setVisible(true);
        text.addAction(Actions.delay(0.1F, Actions.removeActor()));

        // bottomSpine is left out of this scaling. onResize also fits mainSpine and bottomSpine to
        // the viewport.
        mainSpine.setScale(1.5f);
        upSpine.setScale(1.5f);
        downSpine.setScale(1.5f);
    }

    // Moves the buttons onto the bottom spine and fades them in once the intro animation is done.
    private void resetButtonLayout() {
        mainSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        downSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        // Converts each button's local origin into bottomSpine's coordinates before reparenting,
        // so the button stays in the same place on screen.
        Vector2 pos3 = button3.localToActorCoordinates(bottomSpine, new Vector2());
        Vector2 pos1 = button1Group.localToActorCoordinates(bottomSpine, new Vector2());
        button3.setPosition(pos3.x, pos3.y);
        button1Group.setPosition(pos1.x, pos1.y);
        bottomSpine.addActor(button3);
        bottomSpine.addActor(button1Group);
        button3.addAction(Actions.fadeIn(0.2F));
        button1Group.addAction(Actions.fadeIn(0.2F));
    }

    /**
     * Called every frame from update. It does nothing unless progress or diamond count differs
     * from the cached values.
     */
    private void updateVipStatus() {
        float newProgress = vipData.getVipData().getProgress();
        if (progressValue != newProgress) {
            if (progressValue < newProgress) {
                // A forward change animates over 1 second; for example, 0.3 to 0.7 sweeps that
                // range directly.
                progressBar.animate(progressValue, newProgress, 1.0F);
            } else {
                // The bar wrapped around: fill it up first, then start again from empty.
                progressBar.animate(progressValue, 1.0F, 0.5F);
                // The restart is timed by an action on mainSpine. For 0.8 to 0.2, the bar goes
                // 0.8→1.0 in 0.5 s, snaps to 0, then goes 0→0.2 in 0.5 s, taking 1 second in total
                // like a forward change.
                mainSpine.addAction(Actions.delay(0.5F, Actions.run(() -> {
                    progressBar.setProgress(0.0F);
                    progressBar.animate(0.0F, newProgress, 0.5F);
                })));
            }
            // The cache is updated at once, not when the animation ends, so the next frame doesn't
            // start the animation again.
            progressValue = newProgress;
            // The point text is refreshed only when progress changes, not when only the diamond
            // count does.
            progressText.setText(vipData.getVipData().getVipPoint() + "/" + vipData.getTimeoutMillis());
        }

        if (diamondCount != vipData.getVipData().getPrivilegeNum()) {
            int newCount = vipData.getVipData().getPrivilegeNum();
            if (diamondCount < newCount) {
                // Walks every index up to the new count and attaches an image only where findActor
                // finds nothing by that name. Going from 1 to 2 adds only index 2.
                for (int i = 1; i <= newCount; i++) {
                    if (rewardSpine.findActor("zuanshi" + i) == null) {
                        Image diamond = new Image(SlotUtils.loadAtlasRegion(
                                "main/vipRoom/vipRoom.plist", "main/vipRoom/image/diamonds.png", AssetLoader.getFallbackManager()));
                        rewardSpine.attachToBone("zuanshi" + i, diamond);
                    }
                }
            } else {
                // Removes from the old count down to newCount + 1; for example, 3→1 removes
                // indexes 3 and 2. Missing actors are skipped.
                for (int i = diamondCount; i > newCount; i--) {
                    Actor diamond = rewardSpine.findActor("zuanshi" + i);
                    if (diamond != null) {
                        diamond.remove();
                    }
                }
            }
            diamondCount = newCount;
        }
    }

    /**
     * Runs only when update sees a change. State 1 means newly joined: icons unlock, the reward
     * loop and countdown start, and the state is raised to 2 so this branch doesn't run again. Any
     * other state is a lapse: the reward spine stops and the icons are locked again.
     */
    private void handleMembershipChange() {
        if (vipData.getRoomState() == 1) {
            removeLockIcons(iconSpines);
            rewardSpine.setLoopCount(-1);
            startCountdown((Label) rewardSpine.findActor("time"));
            vipData.setRoomState(2);
            // Setting the cache straight to 2 means the join condition in update (0 then 1) can't
            // match again, and a later drop to 0 is caught as a lapse.
            membershipState = 2;
        } else {
            rewardSpine.stop();
            addLockIcons(iconSpines);
        }
    }

    /**
     * Adds the bar before the text so the text draws on top. Both the bar and the icon spine are
     * centred in the group, and the group is attached to down spine's "jindu" bone.
     */
    private void setupProgressBar(Group root) {
        Group progressGroup = (Group) root.findActor("progressBarGroup");
        progressText = (Label) progressGroup.findActor("progressBarText");
        progressText.setText(vipData.getVipData().getVipPoint() + "/" + vipData.getTimeoutMillis());
        progressBar = new RadialWipeImage(SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist", "main/vipRoom/image/progressBar.png", AssetLoader.getFallbackManager()));
        progressBar.setMode(0);
        progressBar.setProgress(progressValue);
        progressGroup.addActorBefore(progressText, progressBar);
        progressBar.setPosition(progressGroup.getWidth() / 2.0F, progressGroup.getHeight() / 2.0F, Align.center);
        SpineActor2 progressIcon = loadSpine("main/vipRoom/spines/zhuhuamian_icon.json", assets);
        progressGroup.addActor(progressIcon);
        progressIcon.setPosition(progressGroup.getWidth() / 2.0F, progressGroup.getHeight() / 2.0F, Align.center);
        progressIcon.setAnimation("jindu_light", true);
        downSpine.attachToBone("jindu", progressGroup);
    }

    @Override
    public TopLayer createTopLayer() {
        return TopLayer.create();
    }

    /**
     * Button fades and touch disabling start at once. After 0.3 s the "out" animations play, and
     * dispose runs after another span equal to bottomSpine's "out" duration, read now. With a 1.2
     * s animation, dispose runs at 1.5 s.
     */
    public void startExit() {
        canExit = false;
        button1Group.addAction(Actions.fadeOut(0.2F));
        button3.addAction(Actions.fadeOut(0.2F));
        bottomSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        mainSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        downSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        bottomSpine.addAction(Actions.sequence(Actions.delay(0.3F), Actions.run(() -> {
            upSpine.playAnimation("out");
            bottomSpine.playAnimation("out");
        }), Actions.delay(bottomSpine.getSkeletonWidget().getAnimationDuration("out"), Actions.run(this::dispose))));
    }

    @Override
    public void dispose() {
        // Stops music and unloads the VIP track from the fallback manager, then each recorded
        // path. Only after that does it set the lobby entry mode and switch the screen.
        super.dispose();
        MusicPlayer.stopAll();
        if (AssetLoader.getFallbackManager().isLoaded("music/Vip/slot_vip_bg.ogg")) {
            AssetLoader.getFallbackManager().unload("music/Vip/slot_vip_bg.ogg");
            com.valtavik.godlike.slot.analytics.EventLogger.log("vipRoomScreen dispose unload: music/Vip/slot_vip_bg.ogg");
        }
        for (String path : this.loadedPaths) {
            if (this.assets.isLoaded(path)) {
                this.assets.unload(path);
                com.valtavik.godlike.slot.analytics.EventLogger.log("vipRoomScreen dispose unload: " + path);
            } else if (AssetLoader.getManager().isLoaded(path)) {
                AssetLoader.getManager().unload(path);
                com.valtavik.godlike.slot.analytics.EventLogger.log("vipRoomScreen dispose raw unload: " + path);
            }
        }
        com.valtavik.godlike.slot.analytics.EventLogger.log("vipRoomScreen dispose unload finished");
        LobbyScreen.setEntryMode(1);
        SlotGame.getInstance().setScreen(new LobbyScreen(false, "main/main.json"));
    }

    @Override
    public boolean canHandleBack() {
        // When the parent doesn't handle back, the exit starts at most once thanks to canExit. It
        // always returns true, so the back key is always consumed here.
        if (!super.canHandleBack()) {
            if (this.canExit) {
                this.startExit();
            }
        }
        return true;
    }

    @Override
    public void show() {
        // Bottom and up spines play "in" and then "show". After bottomSpine's "in" duration, main
        // and down switch to "show" and the buttons are reparented and faded in.
        super.show();
        SlotUtils.restoreMenuMusic();
        MusicPlayer.playMusic("music/Vip/slot_vip_bg.ogg", null, true);
        SlotUtils.playSpineAnimation(bottomSpine, "in", "show", true);
        SlotUtils.playSpineAnimation(upSpine, "in", "show", true);
        mainSpine.addAction(Actions.delay(bottomSpine.getSkeletonWidget().getAnimationDuration("in"), Actions.run(() -> {
            mainSpine.setAnimation("show", true);
            downSpine.setAnimation("show", true);
            resetButtonLayout();
        })));
    }

    /**
     * Expects each icon to hold the lock that addLockIcons attached under "lock_js_" + (i + 1).
     * This uses the same 1-based naming, so icon 0 uses "lock_js_1".
     */
    private void removeLockIcons(SpineActor2[] spines) {
        for (int i = 0, count = spines.length; i < count; i++) {
            Group spine = spines[i];
            spine.findActor("lock_js_" + (i + 1)).remove();
        }
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        background.setSize(getMainViewportWidth() + 2.0F, getMainViewportHeight() + 2.0F);
        background.setPosition(getMainViewportWidth() / 2.0F, getMainViewportHeight() / 2.0F, Align.center);
        float centerX = getLayoutWidth() / 2.0F;
        float centerY = getLayoutHeight() / 2.0F;
        background.setPosition(centerX, centerY, Align.center);
        BaseScreen.getCurrent().fitActorToViewport(mainSpine, 1560.0F, 1170.0F, true, true);
        mainSpine.setPosition(centerX, centerY, Align.center);
        // Up and down spines are placed from the top and bottom layout edges, offset by
        // getWorldWidth(true), not centred like main and bottom.
        upSpine.setPosition(centerX, getLayoutHeight() + getWorldWidth(true) - 52.5F);
        downSpine.setPosition(centerX, 105.0F - getWorldWidth(true));
        BaseScreen.getCurrent().fitActorToViewport(bottomSpine, 1560.0F, 1170.0F, true, true);
        bottomSpine.setPosition(centerX, centerY);
    }

    /**
     * Each of the five icons is its own instance of the same Spine file, set to its own animation
     * and attached to one of mainSpine's bones. A non-member tapping any icon gets the shared tip
     * 0. A member runs the icon's action instead: icon 1 opens VipRoomDialog, and icons 2 to 5
     * show their own tips 1 to 4.
     */
    private void setupBenefitIcons(Group root) {
        SpineActor2 icon1 = loadSpine("main/vipRoom/spines/zhuhuamian_icon.json", assets);
        SpineActor2 icon2 = loadSpine("main/vipRoom/spines/zhuhuamian_icon.json", assets);
        SpineActor2 icon3 = loadSpine("main/vipRoom/spines/zhuhuamian_icon.json", assets);
        SpineActor2 icon4 = loadSpine("main/vipRoom/spines/zhuhuamian_icon.json", assets);
        SpineActor2 icon5 = loadSpine("main/vipRoom/spines/zhuhuamian_icon.json", assets);
        iconSpines = new SpineActor2[]{icon1, icon2, icon3, icon4, icon5};
        icon1.setAnimation("icon1", true);
        icon2.setAnimation("icon2", true);
        icon3.setAnimation("icon3", true);
        icon4.setAnimation("icon4", true);
        icon5.setAnimation("icon5", true);
        mainSpine.attachSpineToBone("icon1", icon1, "Commonplate_1").getChild(0).setVisible(true);
        mainSpine.attachSpineToBone("icon2", icon2, "Commonplate_2").getChild(0).setVisible(true);
        mainSpine.attachSpineToBone("icon3", icon3, "Commonplate_3").getChild(0).setVisible(true);
        mainSpine.attachSpineToBone("icon4", icon4, "Commonplate_4").getChild(0).setVisible(true);
        mainSpine.attachSpineToBone("icon5", icon5, "Commonplate_5").getChild(0).setVisible(true);
        // Each icon passes its own bone, offset and alignment, so the rebuilt tip 0 appears next
        // to the tapped icon. All five clicks report code 1.
        SlotUtils.addClickAnimation(icon1, 0.9F, () -> showBenefitTip(0, "YOU NEED TO BE THE\nLOUNGE MEMBER TO\nACTIVE THIS BENEFIT",
                "main/vipRoom/image/bg1.png", "qptc2", -105.0F, -50.0F, Align.top, () -> {
                    com.valtavik.godlike.slot.analytics.EventReporter.reportPopupClick("VIProom", this.roomId, 1);
                    BaseScreen.getCurrent().showDialog(new VipRoomDialog());
                }));
        SlotUtils.addClickAnimation(icon2, 0.9F, () -> showBenefitTip(0, "YOU NEED TO BE THE\nLOUNGE MEMBER TO\nACTIVE THIS BENEFIT",
                "main/vipRoom/image/bg1.png", "qptc4", 0.0F, -50.0F, Align.top, () -> {
                    com.valtavik.godlike.slot.analytics.EventReporter.reportPopupClick("VIProom", this.roomId, 1);
                    showBenefitTip(1, "GET MORE EXP AND\nLEVEL UP FASTER", "main/vipRoom/image/bg1.png", "qptc4", 0.0F, -50.0F, Align.top, null);
                }));
        SlotUtils.addClickAnimation(icon3, 0.9F, () -> showBenefitTip(0, "YOU NEED TO BE THE\nLOUNGE MEMBER TO\nACTIVE THIS BENEFIT",
                "main/vipRoom/image/bg1.png", "qptc6", 105.0F, -50.0F, Align.top, () -> {
                    com.valtavik.godlike.slot.analytics.EventReporter.reportPopupClick("VIProom", this.roomId, 1);
                    showBenefitTip(2, "RECEIVE FOURTUNE\nPACK EVERY DAY", "main/vipRoom/image/bg1.png", "qptc6", 105.0F, -50.0F, Align.top, null);
                }));
        SlotUtils.addClickAnimation(icon4, 0.9F, () -> showBenefitTip(0, "YOU NEED TO BE THE\nLOUNGE MEMBER TO\nACTIVE THIS BENEFIT",
                "main/vipRoom/image/bg2.png", "qptc3", -52.0F, 60.0F, Align.bottom, () -> {
                    com.valtavik.godlike.slot.analytics.EventReporter.reportPopupClick("VIProom", this.roomId, 1);
                    showBenefitTip(3, "ACTIVE HIGH LIMIT\nROLLER FOR ALL SLOT\nGAMES", "main/vipRoom/image/bg2.png", "qptc3", -52.0F, 60.0F, Align.bottom, null);
                }));
        SlotUtils.addClickAnimation(icon5, 0.9F, () -> showBenefitTip(0, "YOU NEED TO BE THE\nLOUNGE MEMBER TO\nACTIVE THIS BENEFIT",
                "main/vipRoom/image/bg2.png", "qptc5", 48.0F, 60.0F, Align.bottom, () -> {
                    com.valtavik.godlike.slot.analytics.EventReporter.reportPopupClick("VIProom", this.roomId, 1);
                    showBenefitTip(4, "GET 50% MORE REWARD IN\nYOUR BONUS CENTER\nAND DAILY SHOP BONUS", "main/vipRoom/image/bg2.png", "qptc5", 48.0F, 60.0F, Align.bottom, null);
                }));
        // Any nonzero state, 1 or 2, counts as a member here. Non-members also get lock icons on
        // all five icons.
        if (membershipState > 0) {
            setupRewardSpine(root, true);
        } else {
            setupRewardSpine(root, false);
            addLockIcons(iconSpines);
        }
    }

    @Override
    public void update(float delta) {
        // The next queued dialog is processed only when no dialog is open, so only one is shown at
        // a time.
        if (mainLayer.dialogCount() < 1) {
            DialogManager.getInstance().processNext();
        }
        super.update(delta);
        int state = vipData.getRoomState();
        // Only two transitions are acted on: 0→1 (joined) and 2→0 (lapsed). With a cached 2 and a
        // manager value of 0, the lapse branch runs. Pairs such as 1→0 or 2→1 leave the cache
        // unchanged.
        if (membershipState == 0 && state == 1 || state == 0 && membershipState == 2) {
            membershipState = state;
            handleMembershipChange();
        }
        updateVipStatus();
    }

    /**
     * The info tip is chosen at tap time: tip 6 for members, tip 5 otherwise. Each is built once,
     * attached to down spine's "qptc1" bone and given origin (110, 0).
     */
    private void setupInfoButton(Group root) {
        Group btn2 = (Group) root.findActor("button2Group");
        setupMembershipButton(btn2, () -> {
            if (membershipState > 0) {
                if (benefitTips[6] == null) {
                    benefitTips[6] = createTip("YOU ARE A LOUNGE MEMBER!\nEARN MORE POINTS TO KEEP THE\nMEMBERSHIP", "main/vipRoom/image/bg3.png");
                    downSpine.attachToBone("qptc1", benefitTips[6]);
                    benefitTips[6].setOrigin(110.0F, 0.0F);
                }
                DialogTransition.getInstance().showActor(benefitTips[6]);
            } else {
                if (benefitTips[5] == null) {
                    benefitTips[5] = createTip("EARN [#002aff]15000[] LOUNGE POINTS TO GET\nYOUR [#002aff]7 DAYS[] VIP LOUNGE PASS", "main/vipRoom/image/bg3.png");
                    downSpine.attachToBone("qptc1", benefitTips[5]);
                    benefitTips[5].setOrigin(110.0F, 0.0F);
                }
                DialogTransition.getInstance().showActor(benefitTips[5]);
            }
        });
        downSpine.attachToBone("wen", btn2);
        // The buy button spine loads through the main manager, so in dispose it reaches the "raw
        // unload" branch.
        SpineActor2 buyBtn = loadSpine("dialogs/spines/Wheel/GoldenWheel/anniu_bluebig.json", AssetLoader.getManager());
        buyBtn.setScale(buyBtn.getScaleX() / 1.5F, buyBtn.getScaleY() / 1.5F);
        downSpine.attachSpineToBone("anniu", buyBtn, "anniu").getChild(0).setVisible(true);
        buyBtn.queueAnimation("idle", "earning", true);
        // The first callback plays "show" and sound 2, and the second returns to "idle". The third
        // stops the spine after 0.01 s, reports click code 3 and opens the shop.
        SlotUtils.addClickListener(buyBtn, () -> {
            buyBtn.queueAnimation("show", "earning", true);
            playSound(2);
        }, () -> buyBtn.queueAnimation("idle", "earning", true), () -> {
            buyBtn.addAction(Actions.delay(0.01F, Actions.run(buyBtn::stop)));
            com.valtavik.godlike.slot.analytics.EventReporter.reportPopupClick("VIProom", this.roomId, 3);
            TopLayer.openShop(true, 7);
        });
    }

    /**
     * Builds a new lock image for each icon, loaded through the fallback manager each time.
     */
    private void addLockIcons(SpineActor2[] spines) {
        Image lockIcon;
        for (int i = 0, count = spines.length; i < count; i++) {
            lockIcon = new Image(SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist", "main/vipRoom/image/lock.png", AssetLoader.getFallbackManager()));
            SpineActor2 spine = spines[i];
            // The last icon's lock sits lower than the others.
            spine.attachToBoneWithOffset("lock_js_" + (i + 1), lockIcon, 0.0F, i == spines.length - 1 ? -210.0F : 0.0F);
        }
    }

    /**
     * button1 opens PigMoneyDialog, and button3 is the close button. Both start fully transparent
     * on mainSpine bones until resetButtonLayout moves them and fades them in.
     */
    private void setupButtons(Group root) {
        this.button1Group = (Group) root.findActor("button1Group");
        setupMembershipButton(this.button1Group, () -> BaseScreen.getCurrent().showDialog(new PigMoneyDialog()));
        this.button3 = createCloseButton("button3", "button4", null);
        this.mainSpine.attachToBone("wen2", this.button1Group);
        this.mainSpine.attachToBone("close", this.button3);
        this.button1Group.getColor().a = 0.0f;
        this.button3.getColor().a = 0.0f;
    }

    // Updates the label every second until the membership time runs out.
    private void startCountdown(Label label) {
        RepeatAction action = new RepeatAction();
        action.setAction(Actions.sequence(Actions.run(() -> {
            // formatRemainingTime returning null is treated as expiry. The label then shows zeros,
            // a points request with 0 goes to VipManager, and the repeat action removes itself
            // from the label.
            String remainingTime = PlayerProfile.getInstance().formatRemainingTime(VipRoomScreen.this.vipData.getVipData().getVipTime());
            if (remainingTime != null) {
                label.setText(remainingTime);
            } else {
                label.setText("00:00:00");
                VipRoomScreen.this.vipData.requestVipPoints(0, null, null);
                label.removeAction(action);
            }
        }), Actions.delay(1.0F)));
        // Each repeat runs the update and then waits 1 second, so the first text appears
        // immediately.
        action.setCount(RepeatAction.FOREVER);
        label.addAction(action);
    }

    /**
     * Returns whatever SoundPlayer.loadSound gives for that generic sound index.
     */
    public Sound playSound(int index) {
        return SoundPlayer.loadSound(SoundAssets.genericSounds[index]);
    }

    /**
     * The countdown starts whether or not the player is a member. At most two diamond images are
     * attached at setup: with diamondCount 3, only indexes 1 and 2 get images.
     */
    private void setupRewardSpine(Group root, boolean isMember) {
        rewardSpine = loadSpine("main/vipRoom/spines/zhuhuamian_jiangli.json", assets);
        Label timeText = (Label) root.findActor("time");
        startCountdown(timeText);
        rewardSpine.attachToBone("time", timeText);
        int count = Math.min(diamondCount, 2);
        for (int i = 1; i <= count; i++) {
            Image diamond = new Image(SlotUtils.loadAtlasRegion(
                    "main/vipRoom/vipRoom.plist", "main/vipRoom/image/diamonds.png", AssetLoader.getFallbackManager()));
            rewardSpine.attachToBone("zuanshi" + i, diamond);
        }
        if (isMember) {
            rewardSpine.setLoopCount(-1);
        }
        downSpine.attachToBone("jiangli", rewardSpine);
        // An invisible actor of 175.5 by 90 at (-87.5, -46), placed around rewardSpine's origin,
        // serves as the tap area.
        Actor clickArea = new Actor();
        clickArea.setSize(175.5F, 90.0F);
        clickArea.setPosition(-87.5F, -46.0F);
        rewardSpine.addActor(clickArea);
        clickArea.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                if (benefitTips[7] == null) {
                    benefitTips[7] = VipRoomScreen.this.createTip("YOU CAN STORE MAXIMUM [#1800ff]2[] DIAMONDS,\nANY EXTRA DAYS DURING THE 14 DAYS\nWILL BE CONVERTED TO COINS FOR YOU.\nAFTER THE TIME EXPIRES,\nYOU WILL LOSE THE BENEFITS UNTIL\nYOU GET ANOTHER DIAMOND\n",
                            "main/vipRoom/image/bg3.png");
                    ((Group) benefitTips[7]).findActor("text").moveBy(0.0F, -5.0F);
                    benefitTips[7].setOrigin(114.0F, 0.0F);
                    rewardSpine.addActor(benefitTips[7]);
                    benefitTips[7].setPosition(-156.0F, 35.0F);
                }
                // Tapping again while tip 7 is visible dismisses the current transition instead of
                // showing the tip again.
                if (benefitTips[7].isVisible()) {
                    DialogTransition.getInstance().dismissCurrent();
                } else {
                    DialogTransition.getInstance().showActor(benefitTips[7]);
                }
            }
        });
    }

    /**
     * Each call loads the guideTips layout again, adding its path to loadedPaths once more. The
     * tip is returned hidden, and DialogTransition shows it later.
     */
    private Group createTip(String text, String bgPath) {
        Group wrapper = loadLayout(AssetLoader.getFallbackManager(), "main/vipRoom/other/guideTips.json");
        Label label = (Label) wrapper.findActor("text");
        Image bg = (Image) wrapper.findActor("bg");
        bg.setDrawable(new TextureRegionDrawable(SlotUtils.loadAtlasRegion("main/vipRoom/vipRoom.plist", bgPath, AssetLoader.getFallbackManager())));
        label.setText(text);
        // Background pads the label by 40 in width and 30 in height, and the wrapper matches the
        // background. A 200×60 label gives 240×90, with the text centred at y 45 for bg1 and
        // raised 10, to y 55, for the other backgrounds.
        label.setSize(label.getPrefWidth(), label.getPrefHeight());
        // markupEnabled is a field of the font's BitmapFontData, so every label sharing that font
        // is affected, and the [#rrggbb] colour tags take effect.
        label.getStyle().font.getData().markupEnabled = true;
        bg.setSize(label.getWidth() + 40.0F, label.getHeight() + 30.0F);
        wrapper.setSize(bg.getWidth(), bg.getHeight());
        label.setPosition(wrapper.getWidth() / 2.0F, wrapper.getHeight() / 2.0F + (bgPath.endsWith("bg1.png") ? 0 : 10), Align.center);
        bg.setPosition(wrapper.getWidth() / 2.0F, wrapper.getHeight() / 2.0F, Align.center);
        wrapper.setVisible(false);
        return wrapper;
    }

    // Members run the action; others see the tip. Tip 0 is shared by all icons, so it is rebuilt each time.
    private void showBenefitTip(int index, String text, String bgPath, String boneName, float offsetX, float offsetY, int origin, Runnable action) {
        if (membershipState > 0 && action != null) {
            action.run();
        } else {
            // Slots 1 to 4 are built once and reused. Slot 0 is rebuilt on every call so it takes
            // the bone and offset of whichever icon was tapped.
            if (benefitTips[index] == null || index == 0) {
                benefitTips[index] = createTip(text, bgPath);
                mainSpine.attachToBoneWithOffset(boneName, benefitTips[index], offsetX, offsetY);
                benefitTips[index].setOrigin(origin);
            }
            DialogTransition.getInstance().showActor(benefitTips[index]);
        }
    }

    /**
     * Records the path before loading so dispose will unload it.
     */
    private Group loadLayout(com.badlogic.gdx.assets.AssetManager assets, String path) {
        this.loadedPaths.add(path);
        return com.valtavik.godlike.slot.audio.AssetLoader.loadAnimation(assets, path);
    }

    private SpineActor2 loadSpine(String path, com.badlogic.gdx.assets.AssetManager assets) {
        this.loadedPaths.add(path);
        return com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager(path, assets);
    }

    /**
     * The group takes the size of the normal image, with bgId drawn beneath it. The callbacks are
     * the click, which reports code 2, runs the optional action and then startExit, and a pair
     * that swaps the visible image to bgId and back.
     */
    public Group createCloseButton(String id, String bgId, Runnable action) {
        Group btn = new Group();
        Image btnImg = new Image(
                SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas.plist", "dialogs/main/common/" + id));
        Image bgImg = new Image(
                SlotUtils.loadAtlasRegionFromDefault("dialogs/main/commonAtlas.plist", "dialogs/main/common/" + bgId));
        btn.setSize(btnImg.getWidth(), btnImg.getHeight());
        btn.addActor(bgImg);
        btn.addActor(btnImg);
        btnImg.setPosition(btn.getWidth() / 2.0F, btn.getHeight() / 2.0F, Align.center);
        bgImg.setPosition(btn.getWidth() / 2.0F, btn.getHeight() / 2.0F, Align.center);
        SlotUtils.addClickAnimationWithCallbacks(btn, 0.9F, () -> {
            com.valtavik.godlike.slot.analytics.EventReporter.reportPopupClick("VIProom", this.roomId, 2);
            if (action != null) {
                action.run();
            }
            this.startExit();
        }, () -> {
            btnImg.setVisible(false);
            bgImg.setVisible(true);
        }, () -> {
            btnImg.setVisible(true);
            bgImg.setVisible(false);
        });
        return btn;
    }

    /**
     * Expects the group to contain children named "up" and "down". The last two callbacks swap
     * their visibility.
     */
    private void setupMembershipButton(Group root, Runnable action) {
        Actor up = root.findActor("up");
        Actor down = root.findActor("down");
        SlotUtils.addClickAnimationWithCallbacks(root, 0.9F, () -> {
            if (action != null) {
                action.run();
            }
        }, () -> {
            up.setVisible(false);
            down.setVisible(true);
        }, () -> {
            up.setVisible(true);
            down.setVisible(false);
        });
    }
}
