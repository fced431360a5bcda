/*
 * Builds and runs the slot screen's bottom bar from a loaded layout group. It covers the bet
 * +/−/max buttons, the total-bet and win counters, the free/coupon spin panel, the daily-mission
 * box with its water-level progress, the lounge-point hint, the card pack and the sliding
 * grading-reward box. After construction, nearly all behaviour is driven by named game events
 * arriving in onTouch. For example, a spin begin locks the bet buttons, ShowWin counts up and
 * credits the win, and MissionUpdate animates the mission progress. State is shared through the
 * SlotGameState, PlayerProfile, SlotMissionManager and LevelUpData singletons. animFlag and baseY
 * track where the grading box and the whole bar sit, so slides, viewport changes and spin
 * readiness agree.
 */
package com.valtavik.godlike.slot.reel.view;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.TextureLoader;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.MissionDescriptor;
import com.valtavik.godlike.slot.model.Pair2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.PushMissionManager;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.model.SlotMissionManager;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.popup.CardPackView;
import com.valtavik.godlike.slot.ui.DialogManager;
import com.valtavik.godlike.slot.ui.DialogTransition;
import com.valtavik.godlike.slot.ui.SpriteButton;
import com.valtavik.godlike.slot.dialog2.SoundAssets;
import com.valtavik.godlike.slot.gradingreward.GradingRewardDialog;
import com.valtavik.godlike.slot.gradingreward.LevelUpData;
import com.valtavik.godlike.slot.dialog.vip.VipManager;
import com.valtavik.godlike.slot.dialog.vip.VipSkinHelper;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor2;
import com.valtavik.godlike.slot.effects.actors.PulseCountLabel;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.dialogs.popup.DailyMissionDialog;
import com.valtavik.godlike.slot.dialogs.popup.MissionCollectDialog;
import com.valtavik.godlike.slot.ui.spin.SpinButtonManager;
import com.valtavik.godlike.slot.reel.SpinStateHandler;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

/**
 * Wraps the bottom-bar layout group (gameDataTable) and replaces several of its layout actors with
 * live widgets. It also reacts to game events through onTouch and onAction.
 */
public class BottomBar extends ActorWrapper {
    /**
     * lpHintState starts at 0, which is neither of these two values, so the first
     * updateLoungePoints call always shows the tip.
     */
    private static final int LOUNGE_HINT_NOT_QUALIFIED = 1;
    private static final int LOUNGE_HINT_QUALIFIED = 2;

    /**
     * Static, so it is shared by every bar instance; isReelsReady refuses spins while it is true,
     * and each constructor resets it to false.
     */
    public static boolean dialogShowing = false;

    private SlotScreen screen;
    protected Group betFreeGroup;
    /**
     * Set when the mission progress bar finishes at full and the box is opened. A later finish at
     * full then only re-enables touch instead of opening the box again. It is cleared when a
     * finish lands below full.
     */
    private boolean missionClaimPending = false;
    protected SpinButtonManager spinButtonManager;
    protected float baseY;
    private NinePatchActor2 bgPatch;
    public Label betText;
    public final PulseCountLabel winNumLabel;
    public SpriteButton addButton;
    public SpriteButton subButton;
    public SpriteButton maxBetButton;
    public final Label winningText;
    public final Label taskText;
    protected Label betFreeText;
    protected Label freeCountText;
    protected Label spinText;
    public SpineActor2 maxBetEffect;
    /**
     * Guards the max-bet banner so a second trigger cannot restart it mid-play. It is cleared only
     * when an "out" animation completes.
     */
    public boolean maxBetAnimShowing = false;
    public SpineActor betBgEffect;
    public SpineActor maxBetAnim;
    private boolean levelUpdated;
    private boolean isLandscape;
    /**
     * Last lounge hint shown: 0 none yet, otherwise one of the LOUNGE_HINT constants.
     */
    private int lpHintState = 0;
    /**
     * Highest win amount shown since the last zero or base-game result; hasNewWin is true only
     * when a result exceeds it.
     */
    private long lastShownWin = 0;
    private boolean hasNewWin;
    /**
     * True when ShowWin left spinTotalWin uncredited during free, coupon or bonus play;
     * creditPendingWin pays it when the mode ends.
     */
    private boolean pendingWinUpdate = false;
    private SpineActor2 gradingBox;
    EffectActor bgParticle;
    private boolean bigWinSoundPlaying = false;
    /**
     * Counter speed pushed by ChangeTextWinNumSpeed; 0 means keep the speed that showWinResult
     * picked.
     */
    private float winNumSpeed;
    private SpineActor2 missionBox;
    public RadialWipeImage dailyProgressBar;
    /**
     * Bone of the water effect whose Y is the water level; it is driven each frame from
     * progressBoneHolder.
     */
    private Bone progressBone;
    private TaskTip taskTip;
    private final SpineActor2 waterCover;
    private SpineActor2 waterEffect;
    private SpineActor2 loungeTip;
    CardPackView cardPack;
    private Actor progressBoneHolder;
    /**
     * One-shot flag: showWinResult forces speed 0.5 when it is set and then clears it.
     */
    public boolean winAnimSkip;
    // Key: grading box slid in; value: grading box sliding out.
    private final Pair2<Boolean, Boolean> animFlag;

    static {
        String[] bigWinTips = {"KEEP SPINNING!", "SPIN! SPIN! SPIN!", "BIG WIN IS COMING!",
                "BET HIGHER TO WIN BIG!", "WINNING TO THE MOON!", "DON'T STOP! WON'T STOP!",
                "MAY THE LUCK BE WITH YOU!", "YOU NEVER KNOW WHAT'S NEXT!", "MIRACLES HAPPEN EVERY DAY!"};
    }

    /**
     * The order of steps matters: the layout lookups, the widgets built from them and the
     * water/progress actors must exist before the mission broadcast and the bet-text refresh near
     * the end, which read them.
     */
    public BottomBar(SlotScreen screen, Group ui2, boolean landscape) {
        super(ui2);
        animFlag = new Pair2<>(false, false);
        setAutoFit(true);

        this.screen = screen;

        this.isLandscape = landscape;

        // With no group given, the portrait layout is loaded here instead.
        if (ui2 == null) {
            gameDataTable = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "newUi/bottomNew.json");
        }

        if (gameDataTable != null) {
            spinButtonManager = new SpinButtonManager((Group) gameDataTable.findActor("groupSpin"), this);
            Image bg = (Image) gameDataTable.findActor("bg");
            // A nine-patch with 50-pixel borders replaces the layout background, so
            // onViewportChanged can stretch it to any stage width without distorting the corners.
            bgPatch = new NinePatchActor2(((TextureRegionDrawable) bg.getDrawable()).getRegion().getTexture(), 50, 50, 50, 50);
            SlotUtils.copyActorAndRemove(bgPatch, bg);
        }


        betFreeGroup = (Group) gameDataTable.findActor("betFree");
        betFreeText = (Label) betFreeGroup.findActor("textBet");
        freeCountText = (Label) betFreeGroup.findActor("textFreeCount");
        spinText = (Label) betFreeGroup.findActor("textSpin");

        winningText = (Label) gameDataTable.findActor("winningText");
        // winningText must already be assigned, because showTotalWinLabel writes to it.
        showTotalWinLabel();
        taskText = (Label) gameDataTable.findActor("taskText");
        taskText.setText(SlotMissionManager.getInstance().getSpinLabel(false));
        addButton = new SpriteButton((Group) gameDataTable.findActor("btAdd"), "btAdd");
        subButton = new SpriteButton((Group) gameDataTable.findActor("btSub"), "btSub");
        // The layout's max-bet group is only used to position the banner effect; the SpriteButton
        // wraps the same group.
        Actor maxbet = (Group) gameDataTable.findActor("btMax");
        maxBetButton = new SpriteButton((Group) gameDataTable.findActor("btMax"), "btMax");
        betText = (Label) gameDataTable.findActor("textBet");
        Label win = (Label) gameDataTable.findActor("textWinNum");
        float offset = 0;
        maxBetEffect = AssetLoader.loadSpineFromManager(
                "common/spines/MAX_BET_ACTIVATED.json",
                app.gfx.loader.AssetLoader.getManager());
        // Portrait shifts the banner 75 units left of the max button's centre; landscape keeps it
        // centred.
        if (!landscape) {
            offset = -75;
        }
        maxBetEffect.setPosition(maxbet.getX(Align.center) + offset, maxbet.getY(Align.top));
        // The banner runs "in", waits 0.5 s, then queues "out" in the variant for the current
        // orientation. When "out" ends, the banner hides and maxBetAnimShowing is cleared so the
        // next trigger can play it.
        maxBetEffect.setAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("in")) {
                    maxBetEffect.addAction(Actions.delay(0.5f, Actions.run(() -> {
                        maxBetEffect.queueAnimation("out", landscape ? "heng" : "shu", false);
                    })));
                } else if (entry.getAnimation().getName().equals("out")) {
                    maxBetEffect.setVisible(false);
                    maxBetAnimShowing = false;
                }
            }
        }, true);
        maxBetEffect.setVisible(false);
        addChild(maxBetEffect);
        // Does nothing when the bet is already at max. Otherwise it jumps to max, disables the
        // button at once, plays the banner unless it is already playing, and lets onBetChanged
        // update the lounge hint and card pack.
        maxBetButton.setClickHandler(() -> {
            if (!PlayerProfile.instance.isAtMaxBet()) {
                PlayerProfile.instance.setMaxBet();
                maxBetButton.setDisabled(true);
                if (!maxBetAnimShowing) {
                    maxBetEffect.setVisible(true);
                    maxBetEffect.queueAnimation("in", landscape ? "heng" : "shu", false);
                    maxBetAnimShowing = true;
                }
                onBetChanged();
            }
        });
        // maxBetAnim sits at the centre of the bet text and plays "show" whenever a +/− press
        // lands on the max bet.
        maxBetAnim = AssetLoader.loadSkeletonWrapperDefault("common/spines/maxbet.json");
        maxBetAnim.setPosition(betText.getX(Align.center), betText.getY(Align.center));
        addChild(maxBetAnim);
        // After the step, the max button's disabled state tracks isAtMaxBet. When the index sits
        // at max, the "show" animation and the banner run as in the add handler.
        subButton.setClickHandler(() -> {
            PlayerProfile.instance.changeBetIndex(-1);
            maxBetButton.setDisabled(PlayerProfile.instance.isAtMaxBet());
            if (PlayerProfile.instance.isAtMaxBet()) {
                maxBetAnim.setAnimation("show", false);
                if (!maxBetAnimShowing) {
                    maxBetEffect.setVisible(true);
                    maxBetEffect.queueAnimation("in", landscape ? "heng" : "shu", false);
                    maxBetAnimShowing = true;
                }
            }
            onBetChanged();
        });
        // The press sound is picked before the click runs: sound 1 while betIndex is above 1,
        // sound 0 otherwise.
        subButton.setPressHandler(() -> {
            if (PlayerProfile.instance.betIndex > 1) {
                EventBus.getInstance().playSound(0, 1);
            } else {
                EventBus.getInstance().playSound(0, 0);
            }
        });
        // The same flow as the minus button, one bet step up.
        addButton.setClickHandler(() -> {
            PlayerProfile.instance.changeBetIndex(1);
            maxBetButton.setDisabled(PlayerProfile.instance.isAtMaxBet());
            if (PlayerProfile.instance.isAtMaxBet()) {
                maxBetAnim.setAnimation("show", false);
                if (!maxBetAnimShowing) {
                    maxBetEffect.setVisible(true);
                    maxBetEffect.queueAnimation("in", landscape ? "heng" : "shu", false);
                    maxBetAnimShowing = true;
                }
            }
            onBetChanged();
        });
        // The opposite rule to the minus button: sound 0 while there is room below maxBetIndex,
        // sound 1 once at the top.
        addButton.setPressHandler(() -> {
            PlayerProfile playerState = PlayerProfile.instance;
            if (playerState.betIndex < playerState.maxBetIndex) {
                EventBus.getInstance().playSound(0, 0);
            } else {
                EventBus.getInstance().playSound(0, 1);
            }
        });
        // A counting label takes over from the layout's static textWinNum label. It copies its
        // style and font scale and is centred horizontally at 5/8 of its height minus 10. For
        // example, a label at y 0 with height 80 gives a centre y of 40.
        winNumLabel = new PulseCountLabel("0", win.getStyle(), SlotUtils.integerFormat);
        winNumLabel.setFontScale(win.getFontScaleX(), win.getFontScaleY());
        winNumLabel.setPosition(win.getX() + win.getWidth() / 2, win.getY() + win.getHeight() * 5 / 8 - 10, Align.center);
        winNumLabel.setOffset(winNumLabel.getX(), winNumLabel.getY());
        winNumLabel.setAlignment(Align.bottom);
        winNumLabel.setScale(win.getFontScaleX());

        // Inserted at the old label's z index before the old one is removed, so the drawing order
        // is unchanged.
        gameDataTable.addActorAt(win.getZIndex(), winNumLabel);
        win.remove();

        betBgEffect = AssetLoader.loadSkeletonWrapperDefault("common/spines/ui_gx4.json");

        Actor betBg = gameDataTable.findActor("bet_bg");

        // The bet-background effect is centred on bet_bg and added right after it, so it draws
        // above it.
        SlotUtils.alignCenterTo(betBgEffect, betBg);
        betBgEffect.playTimes(-1);
        gameDataTable.addActorAfter(betBg, betBgEffect);

        SpineActor gift = AssetLoader.loadSkeletonWrapperDefault("common/spines/ui_gx3.json");


        Actor bgGift = gameDataTable.findActor("bgGift");
        // The looping gift effect sits at the gift background's centre, one unit higher, and draws
        // just after it.
        gift.setPosition(bgGift.getX(Align.center), bgGift.getY(Align.center) + 1);
        gift.setAnimation("show", true);
        gameDataTable.addActorAfter(bgGift, gift);


        // The water cover is centred on bgGift and added before it. bgGift itself is hidden, so
        // the cover replaces it visually.
        waterCover = AssetLoader.loadSpineFromManager("common/spines/shuimian_cover.json", app.gfx.loader.AssetLoader.getManager());
        waterCover.setPosition(bgGift.getX(Align.center), bgGift.getY(Align.center));
        bgGift.setVisible(false);
        gameDataTable.addActorBefore(bgGift, waterCover);
        Skeleton coverSkel = waterCover.getSkeletonWidget().getSkeleton();
        // The skin is red only when the VIP point state is 2, otherwise blue. applyVipSkin later forces
        // red.
        coverSkel.setSkin(VipManager.getInstance().getPointState() != 2 ? "blue" : "red");
        // The cover loops "animation" on track 0 for the life of the bar.
        waterCover.getSkeletonWidget().getAnimationState().setAnimation(0, "animation", true);


        // The particle asset and the offsets below differ by orientation; applyVipSkin later
        // reloads this particle with a different asset.
        bgParticle = AssetLoader.loadSpriteFromManager(landscape ? "particle/bj1" : "particle/bj", null);

        Actor bgBetAll = gameDataTable.findActor("bgBetAll");
        SpineActor bgEffect = AssetLoader.loadSkeletonWrapperDefault("common/spines/ui_gx2.json");
        bgEffect.playTimes(-1);
        if (landscape) {
            bgEffect.setPosition(bgBetAll.getX(Align.center), bgBetAll.getY(Align.center) + 2);
            bgParticle.setPosition(bgBetAll.getX(Align.center), bgBetAll.getY(Align.center) - 40);
        } else {
            bgEffect.setPosition(bgBetAll.getX(Align.center) - 5, bgBetAll.getY(Align.center) - 90);
            bgParticle.setPosition(bgBetAll.getX(Align.center), bgBetAll.getY(Align.center) - 43);
        }
        // bgEffect goes just above the layout's "bg" entry and the particle just above bgBetAll.
        gameDataTable.addActorAfter(gameDataTable.findActor("bg"), bgEffect);
        gameDataTable.addActorAfter(bgBetAll, bgParticle);
        // The text progress readout is dropped; progress is shown by the radial bar and the water
        // level instead.
        gameDataTable.findActor("progressText").remove();

        Image dailyProgress = (Image) gameDataTable.findActor("daily_progress");
        // A RadialWipeImage is rebuilt from the layout image's sprite and then re-centred on the
        // original image's centre.
        dailyProgressBar = new RadialWipeImage(((SpriteDrawable) dailyProgress.getDrawable()).getSprite());
        dailyProgressBar.setMode(2);
        SlotUtils.copyActorAndRemove(dailyProgressBar, dailyProgress);
        dailyProgressBar.setPosition(dailyProgress.getX(Align.center), dailyProgress.getY(Align.center), Align.center);

        waterEffect = AssetLoader.loadSpineFromManager("common/spines/shuimian_shui.json", app.gfx.loader.AssetLoader.getManager());
        waterEffect.getSkeletonWidget().getAnimationState().setAnimation(0, "animation", true);
        Skeleton waterSkel = waterEffect.getSkeletonWidget().getSkeleton();
        int pointState = VipManager.getInstance().getPointState();
        // The same skin rule as the water cover: red only when the VIP point state is 2.
        waterSkel.setSkin(pointState != 2 ? "blue" : "red");

        // The water effect is centred on the progress bar, one unit left, and drawn after bgGift.
        waterEffect.setPosition(dailyProgressBar.getX() + dailyProgressBar.getWidth() / 2 - 1, dailyProgressBar.getY() + dailyProgressBar.getHeight() / 2);
        gameDataTable.addActorAfter(bgGift, waterEffect);

        progressBone = waterEffect.getSkeletonWidget().getSkeleton().findBone("1");
        // The holder actor is animated; its Y drives the water level bone.
        progressBoneHolder = new Actor() {
            @Override
            public void act(float delta) {
                super.act(delta);
                progressBone.setY(progressBoneHolder.getY());
            }
        };
        // The water starts empty at −230. The holder's X copies the bone's X, so later moveTo
        // calls that pass progressBone.getX() leave X unchanged.
        progressBone.setY(-230);
        progressBoneHolder.setPosition(progressBone.getX(), -230);
        addChild(progressBoneHolder);


        // The radial bar is fully transparent, but its progress value still drives the mission
        // logic in onTouch.
        dailyProgressBar.getColor().a = 0;

        missionBox = SlotUtils.createSpineInParent(app.gfx.loader.AssetLoader.getManager(), "common/spines/lbox.json", gameDataTable.findActor("mission_box_cover_22"), true);
        float xsizeM = missionBox.getWidth();
        float ysizeM = missionBox.getHeight();
        // Below level 7 the box loops "lock1". At level 7 and above, both branches of the
        // dailyMission check play "idle".
        if (PlayerProfile.getInstance().level < 7) {
            missionBox.getSkeletonWidget().getAnimationState().setAnimation(0, "lock1", true);
        } else {
            if (PlayerProfile.getInstance().dailyMission == null) {
                missionBox.playAnimation("idle");
            } else {
                missionBox.playAnimation("idle");
            }
        }
        // The size is divided by the scale so that, once scaled, it matches the size read before.
        // For example, a width of 60 at scale 0.5 is stored as 120 and still covers 60 on screen
        // for clicks.
        missionBox.setSize(xsizeM / missionBox.getScaleX(), ysizeM / missionBox.getScaleY());
        // Clicks are ignored below level 7; otherwise they open the daily mission dialog, passing
        // true for portrait.
        SlotUtils.setClickListener(missionBox, () -> {
            if (PlayerProfile.getInstance().level < 7) {
                return;
            }
            EventBus.getInstance().showDialog(new DailyMissionDialog(!landscape));
        });
        missionBox.moveBy(-1, 3);

        taskTip = new TaskTip();

        // This replaces the shared GameAssets number style for every user of GameAssets, not only
        // this bar.
        GameAssets.INSTANCE.numberTextStyle = new Label.LabelStyle(AssetLoader.load("fonts/winCelebrations.fnt", BitmapFont.class), null);
        // From level 7, the current daily mission is broadcast as MissionUpdate and MissionShow.
        // If there is no daily mission, a super mission is broadcast as MissionUpdate only. This
        // brings the progress display up to date at creation.
        if (PlayerProfile.getInstance().level >= 7) {
            PlayerProfile playerState = PlayerProfile.instance;
            MissionDescriptor activeMission = playerState.dailyMission;
            if (activeMission != null) {
                SlotMissionManager.MissionProgressInfo mission = SlotMissionManager.toProgressInfo(activeMission);
                EventBus.sendMessage("MissionUpdate", mission);
                EventBus.sendMessage("MissionShow", mission);
            } else if (playerState.superMission != null) {
                SlotMissionManager.MissionProgressInfo mission = SlotMissionManager.toProgressInfo(playerState.superMission);
                EventBus.sendMessage("MissionUpdate", mission);
            }
        }

        // Fills betText with the current total bet and sets the max button's state.
        refreshAutoSpinButtons();

        BottomBar.dialogShowing = false;

        // The lounge tip exists only if the player is level 9 or higher when the bar is built.
        // updateLoungePoints needs it, and onBetChanged only calls that method when it is not
        // null.
        if (PlayerProfile.getInstance().getLevel() >= 9) {
            loungeTip = AssetLoader.loadSpineFromManager("common/spines/ztqp.json", app.gfx.loader.AssetLoader.getManager());
            loungeTip.setPosition(maxBetAnim.getX(Align.center), maxBetAnim.getY(Align.center) + 45, Align.center);
            addChild(loungeTip);
            loungeTip.setScale(1.5f);
            loungeTip.setVisible(false);
        }

        // The card pack is created now if every condition holds; otherwise onBetChanged can still
        // create it later.
        if (GlobalState.vipUnlocked && AssetDownloader.checkState("CollectCardPack", true) == 0 && PlayerProfile.getInstance().getLevel() >= 9) {
            cardPack = new CardPackView();
            gameDataTable.addActor(cardPack.getRoot());
        }

        // Refreshes the level-up data once it is available; null is passed as the second callback.
        LevelUpData.getInstance().listenForLevelUp(() -> LevelUpData.getInstance().refreshState(false), null);
    }

    /**
     * Builds a portrait bar from the portrait layout; the screen comes from the EventBus instance,
     * which is cast to SlotScreen.
     */
    public static BottomBar createPortrait() {
        Group actor = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "newUi/bottomNew.json");
        return new BottomBar((SlotScreen) EventBus.getInstance(), actor, false);
    }

    /**
     * Adds the mission collect dialog only when super progress is full and no collect dialog is
     * found by either lookup. It also stays out while a big-win dialog is on stage. canStop is
     * true here, while openMissionBox sets it to false.
     */
    private void showMissionDialog() {
        if (SlotMissionManager.getInstance().getSuperProgress() >= 1 && EventBus.getInstance().getMainLayer().findDialog("DailyMissionCollect") == null && EventBus.getInstance().getMainLayer().findByName("DailyMissionCollect") == null && EventBus.getInstance().getMainStage().getRoot().findActor("dialogBigWin") == null) {
            MissionCollectDialog.canStop = true;
            EventBus.getInstance().addDialog(new MissionCollectDialog(screen.isPortrait()));
        }
    }

    /**
     * Picks the layout to match the current orientation of the EventBus screen.
     */
    public static BottomBar create() {
        return !EventBus.getInstance().isPortrait() ? createLandscape() : createPortrait();
    }

    public static BottomBar createLandscape() {
        Group actor = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "newUi/bottomLandscapeNew.json");
        return new BottomBar((SlotScreen) EventBus.getInstance(), actor, true);
    }

    /**
     * Stops auto spin, broadcasts EndAuto2 and pops up the "Out Of Spins!" message. Its label and
     * close handler are built only the first time, when no "tips" child exists.
     */
    private void showOutOfSpins() {
        SlotGameState.instance.resetAutoSpin();
        EventBus.sendMessage("EndAuto2");
        Group msgBg = (Group) gameDataTable.findActor("msgBg");
        // Clearing the actions cancels any hide still running from hideMsgBg, so it cannot hide
        // the message that is being shown now.
        msgBg.clearActions();
        msgBg.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        if (msgBg.findActor("tips") == null) {
            Label tips = new Label("Out Of Spins!", new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/NeuronHeavy_20_1.fnt",
                    app.gfx.loader.AssetLoader.getManager()), new Color(Color.WHITE)));
            tips.setAlignment(Align.center);
            tips.setName("tips");
            tips.setFontScale(1.5f);
            tips.setPosition(msgBg.getWidth() / 2, msgBg.getHeight() / 2 + 3, Align.center);
            msgBg.addActor(tips);
            Actor msgClose = msgBg.findActor("msgClose");
            msgClose.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
            SlotUtils.addClickAnimation(msgClose, 0.9f, this::hideMsgBg);
        }
        msgBg.setOrigin(Align.center);
        msgBg.getColor().a = 0;
        msgBg.setScale(0);
        msgBg.setVisible(true);
        // Pop-in: it scales from 0 to 1.1 while fading in over 0.2 s, then settles to 1.0 over 0.3
        // s.
        msgBg.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(1.1f, 1.1f, 0.2f),
                        Actions.alpha(1.0f, 0.2f)
                ),
                Actions.scaleTo(1.0f, 1.0f, 0.3f)
        ));
    }

    /**
     * Runs only when no grading reward dialog is open. It covers the screen with a loading overlay
     * while waiting for level-up data, then opens the grading reward dialog on success or just
     * removes the overlay on failure.
     */
    private void scheduleSpinAgain() {
        if (!GradingRewardDialog.isOpen) {
            EventBus.getInstance().showLoadingOverlay();
            LevelUpData.getInstance().listenForLevelUp(() -> {
                EventBus.getInstance().closeLoading();
                EventBus.getInstance().showDialogNow(new GradingRewardDialog(!EventBus.getInstance().isPortrait()), false);
            }, () -> {
                EventBus.getInstance().closeLoading();
            });
        }
    }

    /**
     * Shows the lounge hint only when the bet crosses the qualifying line or no hint has been
     * shown yet. An unchanged side returns early.
     */
    private void updateLoungePoints() {
        PlayerProfile playerState = PlayerProfile.getInstance();
        // Lounge points need a bet level of at least three quarters of the max bet level.
        int targetBet = (int) Math.floor(3d * playerState.maxBetIndex / 4);
        if ((lpHintState == LOUNGE_HINT_NOT_QUALIFIED && playerState.betIndex < targetBet) ||
                (lpHintState == LOUNGE_HINT_QUALIFIED && playerState.betIndex >= targetBet)) {
            return;
        }
        // Any pending hide is cancelled before the tip is shown again, so the tip always gets a
        // full two seconds before hiding.
        loungeTip.clearActions();
        loungeTip.playAnimation("1_show");
        DialogTransition.getInstance().show(loungeTip);
        loungeTip.addAction(Actions.delay(2.0F, Actions.run(() -> {
            DialogTransition.getInstance().hide(loungeTip);
        })));
        // The labels attached as "s1" and "s2" are replaced on each call, using the qualified or
        // unqualified wording.
        if (playerState.betIndex >= targetBet) {
            lpHintState = LOUNGE_HINT_QUALIFIED;
            Label s1 = createMarkupLabel("YOU CAN GET [#ffff00]LOUNGE POINTS[]\nWITH CURRENT QUALIFIED BET!");
            Label s2 = createMarkupLabel("RAISE BET FOR\nMORE [#ffff00]LOUNGE POINTS![]");
            loungeTip.attachActor("s1", s1);
            loungeTip.attachActor("s2", s2);
        } else {
            lpHintState = LOUNGE_HINT_NOT_QUALIFIED;
            long bet = playerState.getBetValue(targetBet);
            Label s1 = createMarkupLabel("YOUR CURRENT BET IS NOT\nQUALIFIED FOR [#ffff00]LOUNGE POINTS![]");
            // The XXX placeholder gets the formatted coin bet of the target index, which is the
            // least bet that qualifies.
            Label s2 = createMarkupLabel("RAISE BET TO [#ffff00]XXX[] TO GET\n[#ffff00]LOUNGE POINTS[] BY SPINNING!"
                    .replace("XXX", PlayerProfile.formatNumber(Long.valueOf(bet))));
            loungeTip.attachActor("s1", s1);
            loungeTip.attachActor("s2", s2);
        }
    }

    /**
     * Only at exactly level 7 does the box play "lock2" once. When it completes, every listener on
     * the box's animation state is removed, and "idle" (no progress) or "idle2" (partial) follows.
     * At full progress, neither is set.
     */
    private void initMissionBoxLock() {
        if (PlayerProfile.getInstance().level == 7) {
            missionBox.playAnimation("lock2");
            missionBox.getSkeletonWidget().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    missionBox.getSkeletonWidget().getAnimationState().clearListeners();
                    if (SlotMissionManager.getInstance().getDailyRatio() == 0) {
                        missionBox.playAnimation("idle");
                    } else if (SlotMissionManager.getInstance().getDailyRatio() < 1) {
                        missionBox.playAnimation("idle2");
                    }
                }
            });
        }
    }

    /**
     * Only runs while a grading box exists and a next tier remains. The percent is truncated: a
     * ratio of 0.456 shows "45%".
     */
    private void updateGradingProgress() {
        LevelUpData levelUp = LevelUpData.getInstance();
        if (gradingBox != null && levelUp.hasNextTier()) {
            levelUp.updateProgress();
            Label progress = (Label) gradingBox.findActor("progress");
            progress.setText((int) (LevelUpData.getInstance().getProgressRatio() * 100) + "%");
            RadialWipeImage jindutiao = (RadialWipeImage) gradingBox.findActor("jindutiao");
            jindutiao.animate(LevelUpData.getInstance().getProgressRatio(), 0.4f);
            // When a tier is passed, it waits 0.4 s to match the bar animation above. It then
            // replays "show2" then "show" and resets the text, bar and claimed count to the new
            // tier's values.
            if (levelUp.advanceTier()) {
                gradingBox.addAction(Actions.sequence(
                        Actions.delay(0.4f),
                        Actions.run(() -> {
                            SlotUtils.playSpineAnimation(gradingBox, "show2", "show", true);
                            progress.setText((int) (LevelUpData.getInstance().getProgressRatio() * 100) + "%");
                            jindutiao.setProgress(LevelUpData.getInstance().getProgressRatio());
                            Label sz = (Label) gradingBox.findActor("sz");
                            sz.setText(levelUp.claimedCount);
                        })
                ));
            }
        }
    }

    /**
     * Builds a fresh banner for each call, centred between the add and sub button groups plus 37.5
     * and 10 units above the sub button's top. The banner removes itself after "out" and clears
     * the shared maxBetAnimShowing flag.
     */
    public void showMaxBetEffect() {
        SpineActor2 effect = AssetLoader.loadSpineFromManager(
                "common/spines/MAX_BET_ACTIVATED.json",
                app.gfx.loader.AssetLoader.getManager());
        effect.setPosition((addButton.getParent().getX(Align.center) + subButton.getParent().getX(Align.center)) / 2 + 37.5f, subButton.getY(Align.top) + 10);
        effect.setAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (entry.getAnimation().getName().equals("in")) {
                    effect.addAction(Actions.delay(2f, Actions.run(() -> {
                        effect.queueAnimation("out", "shu2", false);
                    })));
                } else if (entry.getAnimation().getName().equals("out")) {
                    effect.remove();
                    maxBetAnimShowing = false;
                }
            }
        }, true);
        effect.queueAnimation("in", "shu2", false);
        addChild(effect);
    }

    /**
     * Mission interaction is switched off while the box plays "open" once. On completion, touch is
     * restored and a collect dialog with canStop false is added, using the same dialog and big-win
     * checks as showMissionDialog.
     */
    public void openMissionBox() {
        AnimationState animationState = missionBox.getSkeletonWidget().getAnimationState();

        SoundPlayer.loadSound("sound/MissionCollect/missionicon_halo_complete.ogg");
        SlotGameState.instance.setMissionInteractive(false);
        animationState.setAnimation(0, "open", false).setListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                missionBox.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                EventBus bus = EventBus.getInstance();
                if (bus.getMainLayer().findDialog("DailyMissionCollect") == null &&
                        bus.getMainLayer().findByName("DailyMissionCollect") == null &&
                        bus.getMainStage().getRoot().findActor("dialogBigWin") == null
                ) {
                    MissionCollectDialog.canStop = false;
                    bus.addDialog(new MissionCollectDialog(screen.isPortrait()));
                }
            }
        });
    }

    /**
     * Refreshes the normal spin button only in normal mode, with freeSpinCount not equal to 1, and
     * with no dialog open.
     */
    public void playSpinGroupHint() {
        SlotGameState gameState = SlotGameState.instance;
        if (gameState != null && gameState.freeSpinCount != 1 && gameState.spinMode == GameMode.Normal) {
            if (screen.getMainLayer().dialogCount() <= 0) {
                spinButtonManager.getNormalButton().refresh();
            }
        }
    }

    public void finishWinCount() {
        winNumLabel.finish();
    }

    /**
     * Resets the text to scale 1 and then shrinks it to fit. For example, a width of 150 in
     * portrait (limit 96) gives a scale of 0.64.
     */
    public void fitFreeCountText() {
        if (betFreeText != null) {
            betFreeText.setText("AVERAGE");
            betFreeText.setFontScale(1.0f);
            float maxWidth = isLandscape ? 120 : 96;
            if (betFreeText.getPrefWidth() > maxWidth) {
                betFreeText.setFontScale(maxWidth / betFreeText.getPrefWidth());
            }
        }
    }

    /**
     * Writes the current total bet into the free/coupon panel's amount label.
     */
    public void refreshCoins() {
        long coins = SlotGameState.instance.getTotalBet();
        setWinNum(coins);
    }

    /**
     * betButtonsEnabled is cleared first and set again only in the one branch that unlocks the
     * buttons. That branch needs no pending reply, idle reels, no free spins left and no coupon
     * pending.
     */
    public void refreshBetButtons() {
        SlotGameState.instance.betButtonsEnabled = false;
        if (SlotGameState.isPendingReply()) {
            setPanelDisabled(false, false, false, false);
            setButtonsEnabled(false, false, false, false);
        } else if (!screen.reelsController.getCurrentReel().isIdle()) {
            setPanelDisabled(false, false, false, false);
            setButtonsEnabled(false, false, false, false);
        } else {
            SlotGameState gameState = SlotGameState.instance;
            if (gameState.freeSpinCount < 1 && !gameState.couponPending) {
                gameState.betButtonsEnabled = true;
                setPanelDisabled(true, true, true, true);
                setButtonsEnabled(true, true, true, true);
            } else {
                setPanelDisabled(false, false, false, false);
                setButtonsEnabled(false, false, false, false);
            }
        }
    }

    /**
     * Totals above 99,999,999,999 are divided by 1,000,000 and marked M. Totals above 99,999,999
     * are divided by 1,000 and marked K. For example, 250,000,000 shows 250,000 with a K.
     */
    public void refreshAutoSpinButtons() {
        long coins = SlotGameState.instance.getTotalBet();
        String unit = "";
        if (coins > 99999999999L) {
            coins /= 1000000;
            unit = "M";
        } else if (coins > 99999999) {
            coins /= 1000;
            unit = "K";
        }
        String numText = SlotUtils.integerFormat.format(coins);
        betText.setText(numText + unit);
        betText.setFontScale(0.625f);
        float maxWidth = 240;
        // The width is measured at scale 0.625, so the ratio scales that base. A width of 300
        // gives 240 / 300 × 0.625 = 0.5.
        if (betText.getPrefWidth() > maxWidth) {
            betText.setFontScale(maxWidth / betText.getPrefWidth() * 0.625f);
        }
        // The max button is also disabled while setButtonsEnabled has made it untouchable.
        maxBetButton.setDisabled(PlayerProfile.instance.isAtMaxBet() || !maxBetButton.isTouchable());
    }

    /**
     * Slides the grading box back into view. The key flag is set at the start, so a repeat call is
     * ignored while the box is in. The value flag is cleared when the slide ends.
     */
    public void slideInSpinGroup() {
        if (gradingBox != null && !animFlag.getKey()) {
            animFlag.setKey(true);
            // A SequenceAction held through its ParallelAction supertype; the show, move and run
            // steps still run one after another.
            ParallelAction action = new com.badlogic.gdx.scenes.scene2d.actions.SequenceAction();
            action.addAction(Actions.show());
            if (isLandscape) {
                // Landscape slides to the right edge of the spin group. Portrait slides to the
                // table width plus the viewport width. Both use a 0.6 s swingOut.
                action.addAction(Actions.moveToAligned(gameDataTable.findActor("groupSpin").getX(Align.right), gradingBox.getY(), Align.bottom, 0.6f, Interpolation.swingOut));
            } else {
                action.addAction(Actions.moveToAligned(gameDataTable.getWidth() + screen.getViewportWidth(true), gradingBox.getY(), Align.bottom, 0.6f, Interpolation.swingOut));
            }
            action.addAction(Actions.run(() -> {
                animFlag.setValue(false);
            }));
            gradingBox.addAction(action);
        }
    }

    /**
     * This applies the credit deferred by ShowWin and clears the flag and the win, so neither a
     * second end event nor the win display that follows adds it again.
     */
    public void creditPendingWin() {
        if (pendingWinUpdate) {
            // The credit is deferred by ShowWin during free, coupon or bonus play.
            PlayerProfile.instance.updateCoins(SlotGameState.instance.spinTotalWin, true);
            SlotGameState.instance.spinTotalWin = 0;
            pendingWinUpdate = false;
        }
    }

    public void showTotalWinLabel() {
        winningText.setVisible(true);
        winningText.setText("TOTAL WIN");
    }

    /**
     * Does nothing if the message is already hidden. Touch is disabled at once so the close button
     * cannot fire during the 0.5 s shrink-and-fade, and the group is hidden at the end.
     */
    public void hideMsgBg() {
        Actor msgBg = gameDataTable.findActor("msgBg");
        if (!msgBg.isVisible()) return;
        msgBg.setOrigin(Align.center);
        msgBg.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        msgBg.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.2f),
                Actions.parallel(
                        Actions.scaleTo(0.0f, 0.0f, 0.3f),
                        Actions.alpha(0.0f, 0.3f)
                ),
                Actions.run(() -> {
                    gameDataTable.findActor("msgBg").setVisible(false);
                })
        ));
    }

    /**
     * A request to show the panel is ignored unless winStreak or couponSpinTotal is positive; a
     * request to hide it always goes through. The panel and the bet controls are shown as
     * opposites.
     */
    public void setPanelVisible(boolean visible) {
        if (visible && SlotGameState.instance.winStreak <= 0 && SlotGameState.instance.couponSpinTotal <= 0) {
            return;
        }
        if (betFreeGroup != null) {
            betFreeGroup.setVisible(visible);
        }
        if (addButton != null) {
            addButton.setVisible(!visible);
        }
        if (betBgEffect != null) {
            betBgEffect.setVisible(!visible);
        }
        if (subButton != null) {
            subButton.setVisible(!visible);
        }
        gameDataTable.findActor("textBet").setVisible(!visible);
        gameDataTable.findActor("bet_bg").setVisible(!visible);
        gameDataTable.findActor("bet").setVisible(!visible);
        // refreshCoins runs on every call that is not ignored, so the panel amount always shows
        // the current total bet.
        refreshCoins();
    }

    /**
     * Only touchability changes here; the disabled look is set separately by setPanelDisabled.
     */
    public void setButtonsEnabled(boolean plusEnabled, boolean minusEnabled, boolean maxEnabled, boolean hasPanel) {
        addButton.setTouchable(plusEnabled ? com.badlogic.gdx.scenes.scene2d.Touchable.enabled
                : com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        subButton.setTouchable(minusEnabled ? com.badlogic.gdx.scenes.scene2d.Touchable.enabled
                : com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        maxBetButton.setTouchable(maxEnabled ? com.badlogic.gdx.scenes.scene2d.Touchable.enabled
                : com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    }

    /**
     * Mode 0 is free spins and mode 1 is coupon spins. Any other value changes no text but still
     * hides the message box.
     */
    public void refreshFreeOrSpinCount(int moneySpin) {
        if (moneySpin == 0) {
            if (dailyProgressBar.getProgress() < 1) {
                taskText.setText(SlotMissionManager.getInstance().getSpinLabel(true));
            }
            SlotGameState gameState = SlotGameState.instance;
            // Shows played over total. For example, 10 total with 3 left gives "7/10".
            freeCountText.setText(gameState.winStreak - gameState.freeSpinCount + "/" + SlotGameState.instance.winStreak);
            spinText.setText("FREE SPINS");
        } else if (moneySpin == 1) {
            SlotGameState gameState = SlotGameState.instance;
            freeCountText.setText(gameState.couponSpinTotal - gameState.couponSpinUsed + "/" +
                    SlotGameState.instance.couponSpinTotal);
            spinText.setText("SPINS");
        }
        hideMsgBg();
    }

    public void showTaskTip(String content) {
        taskTip.setTipText(content);
        taskTip.playTipAnimation();
    }

    /**
     * Swaps the bar to VIP art using paths chosen by orientation. The dock texture changes only if
     * its local file exists. The water effects are forced red whatever the VIP point state, and
     * the background particle gets the red variant.
     */
    @Override
    public void applyVipSkin() {
        super.applyVipSkin();
        com.badlogic.gdx.assets.AssetManager manager = app.gfx.loader.AssetLoader.getFallbackManager();
        boolean landscape = this.isLandscape;
        // bg1 keeps this portrait default unless the landscape branch overrides it, so in portrait
        // both bg1 and bg2 use the same image.
        String bg1 = "main/vipRoom/skin/portraitBg.png";
        String dock;
        String displayWin;
        String bg2;
        if (landscape) {
            VipSkinHelper.setRegionImage("main/vipRoom/skin/misson_type.png", (Image) gameDataTable.findActor("misson_type_24"));
            VipSkinHelper.setRegionImage("main/vipRoom/skin/display_bet.png", (Image) gameDataTable.findActor("bet_bg"));
            VipSkinHelper.setButtonImages("main/vipRoom/skin/add1.png", "main/vipRoom/skin/add2.png", null, addButton);
            VipSkinHelper.setButtonImages("main/vipRoom/skin/sub1.png", "main/vipRoom/skin/sub2.png", null, subButton);
            VipSkinHelper.setButtonImages("main/vipRoom/skin/maxbet1.png", "main/vipRoom/skin/maxbet2.png", null, maxBetButton);
            dock = "main/vipRoom/skin/dock_spinUI.png";
            displayWin = "main/vipRoom/skin/display_win.png";
            bg1 = "main/vipRoom/skin/landscapeBg1.png";
            bg2 = "main/vipRoom/skin/landscapeBg2.png";
        } else {
            VipSkinHelper.setRegionImage("main/vipRoom/skin/misson_type2.png", (Image) gameDataTable.findActor("misson_type_24"));
            VipSkinHelper.setRegionImage("main/vipRoom/skin/display_bet2.png", (Image) gameDataTable.findActor("bet_bg"));
            VipSkinHelper.setButtonImages("main/vipRoom/skin/adds1.png", "main/vipRoom/skin/adds2.png", null, addButton);
            VipSkinHelper.setButtonImages("main/vipRoom/skin/subs1.png", "main/vipRoom/skin/subs2.png", null, subButton);
            VipSkinHelper.setButtonImages("main/vipRoom/skin/maxbets1.png", "main/vipRoom/skin/maxbets2.png", null, maxBetButton);
            dock = "main/vipRoom/skin/dock_spinUI2.png";
            displayWin = "main/vipRoom/skin/display_win2.png";
            bg2 = "main/vipRoom/skin/portraitBg.png";
        }
        if (com.badlogic.gdx.Gdx.files.local(dock).exists()) {
            Image temp = AssetLoader.loadTextureFromManager(dock, manager);
            bgPatch.setTexture(((TextureRegionDrawable) temp.getDrawable()).getRegion().getTexture());
        }
        VipSkinHelper.setRegionImage(displayWin, (Image) gameDataTable.findActor("bgBetAll"));
        VipSkinHelper.setRegionImage(bg1, (Image) betFreeGroup.findActor("bg1"));
        VipSkinHelper.setRegionImage(bg2, (Image) betFreeGroup.findActor("bg2"));
        VipSkinHelper.applyFont("main/vipRoom/skin/Neuron_30-ZSH.fnt", taskText);
        VipSkinHelper.applyFont("main/vipRoom/skin/Neuron_79-ZSH.fnt", betText);
        VipSkinHelper.applyFont("main/vipRoom/skin/Neuron_79-ZSH.fnt", winNumLabel);
        VipSkinHelper.applyFont("main/vipRoom/skin/Neuron_25-ZSH.fnt", winningText);
        VipSkinHelper.applyFont("main/vipRoom/skin/Neuron_25-ZSH.fnt", (Label) gameDataTable.findActor("bet"));
        VipSkinHelper.applyFont("main/vipRoom/skin/Neuron_79-ZSH.fnt", (Label) betFreeGroup.findActor("textSpin"));
        VipSkinHelper.applyFont("main/vipRoom/skin/Neuron_79-ZSH.fnt", (Label) betFreeGroup.findActor("total_bet"));
        VipSkinHelper.applyFont("main/vipRoom/skin/Neuron_79-ZSH.fnt", (Label) betFreeGroup.findActor("textBet"));
        VipSkinHelper.applyFont("main/vipRoom/skin/Neuron_79-ZSH.fnt", (Label) betFreeGroup.findActor("textFreeCount"));

        if (waterCover != null) {
            waterCover.getSkeletonWidget().getSkeleton().setSkin("red");
        }
        if (waterEffect != null) {
            waterEffect.getSkeletonWidget().getSkeleton().setSkin("red");
        }
        String bgPath = this.isLandscape ? "particle/hong1" : "particle/hong";
        VipSkinHelper.loadSkinData(bgPath, bgParticle, false);
    }

    /**
     * Creates the card pack at most once, the first time its conditions hold. A visible lounge tip
     * collapses the card pack to scale 0. Otherwise the card pack is refreshed.
     */
    public void onBetChanged() {
        if (GlobalState.vipUnlocked && cardPack == null && AssetDownloader.checkState("CollectCardPack", true) == 0 && PlayerProfile.getInstance().getLevel() >= 9) {
            cardPack = new CardPackView();
            gameDataTable.addActor(cardPack.getRoot());
        }
        if (loungeTip != null) {
            updateLoungePoints();
            if (cardPack != null && loungeTip.isVisible()) {
                cardPack.getRoot().setScale(0);
            }
        }
        if (loungeTip == null || !loungeTip.isVisible()) {
            if (cardPack != null) {
                cardPack.refresh();
            }
        }
    }

    public boolean isWinCounting() {
        return !winNumLabel.isFinished();
    }

    /**
     * down moves the table 200 below baseY, but only if it is within 10 units of base. up returns
     * it to baseY, but only if it is more than 10 away. Both clear running moves first so they
     * don't fight.
     */
    public void setBusy(boolean down, float time) {
        if (down) {
            if (Math.abs(gameDataTable.getY() - baseY) < 10) {
                gameDataTable.clearActions();
                gameDataTable.addAction(Actions.moveTo(gameDataTable.getX(), baseY - 200, time));
            }
        } else {
            if (Math.abs(gameDataTable.getY() - baseY) > 10) {
                gameDataTable.clearActions();
                gameDataTable.addAction(Actions.moveTo(gameDataTable.getX(), baseY, time));
            }
        }
    }

    /**
     * markupEnabled is set on the font's data, which lets colour tags such as [#ffff00]…[] in the
     * hint text change colour.
     */
    private Label createMarkupLabel(String text) {
        Label label = AssetLoader.loadLabel("fonts/Neuron_20-ZSH.fnt", text, app.gfx.loader.AssetLoader.getManager());
        label.setAlignment(Align.center);
        label.getStyle().font.getData().markupEnabled = true;
        return label;
    }

    @Override
    public void onAction(int type) {
        // A type of 1, or a free game under way, updates the free counter. A type of -1
        // updates the coupon counter only in coupon mode.
        if (type == 1 || SlotGameState.instance.freeSpinFlag == 1) {
            refreshFreeOrSpinCount(0);
        } else if (type == -1) {
            if (SlotGameState.instance.couponPending) {
                refreshFreeOrSpinCount(1);
            }
        }
    }

    /**
     * Uses the same M/K abbreviation as refreshAutoSpinButtons. The base scale is 0.625 in
     * landscape and 0.5 in portrait, with width limits of 175 and 140. A landscape width of 350
     * gives 175 / 350 × 0.625 = 0.3125.
     */
    public void setWinNum(long winNum) {
        if (betFreeText != null) {
            String unit = "";
            if (winNum > 99999999999L) {
                winNum /= 1000000;
                unit = "M";
            } else if (winNum > 99999999) {
                winNum /= 1000;
                unit = "K";
            }
            String numText = SlotUtils.integerFormat.format(winNum);
            betFreeText.setText(numText + unit);
            betFreeText.setFontScale(isLandscape ? 0.625f : 0.5f);
            float maxWidth = isLandscape ? 175 : 140;
            if (betFreeText.getPrefWidth() > maxWidth) {
                betFreeText.setFontScale(maxWidth / betFreeText.getPrefWidth() * (isLandscape ? 0.625f : 0.5f));
            }
        }
    }

    /**
     * The spin button manager sees every event first. Cases that return true report the event as
     * handled; cases that break fall through to return false.
     */
    @Override
    public boolean onTouch(engine.gdx.ext.ai.msg.GameEvent e) {
        spinButtonManager.onEvent(e);
        String name = e.name;
        long noWin = 0L;
        switch (name) {
            case "MissionShow": {
                Object payload = e.payload;
                if (payload != null) {
                    showTaskTip(((SlotMissionManager.MissionProgressInfo) payload).label);
                }
                break;
            }
            case "MissionUpdate": {
                // Mission updates are skipped while a big-win dialog is on stage.
                if (EventBus.getInstance().getMainStage().getRoot().findActor("dialogBigWin") != null) {
                    break;
                }
                if (e.payload != null) {
                    AnimationState animationState = missionBox.getSkeletonWidget().getAnimationState();
                    SlotMissionManager.MissionProgressInfo mission = (SlotMissionManager.MissionProgressInfo) e.payload;

                    // Animations run only when the progress actually changed; the dialog and reset
                    // checks below run either way.
                    if (mission.progress != dailyProgressBar.getProgress()) {
                        missionBox.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);

                        // Falling back to zero resets the box to "idle" unless the unlock
                        // animation "lock2" is playing.
                        if (mission.progress == 0 && !"lock2".equals(missionBox.getSkeletonWidget().getCurrentAnimationName())) {
                            animationState.setAnimation(0, "idle", false);
                        }
                        // Water level bone: -230 is empty, -17 is full.
                        if (mission.progress == 0) {
                            progressBoneHolder.clearActions();
                            progressBoneHolder.setY(-230);
                            progressBone.setY(-230);
                        } else if (mission.progress < 1) {
                            // The water rises linearly across 213 units, from −230 to −17. For
                            // example, progress 0.5 moves it to −230 + 106.5 = −123.5 over 0.2 s.
                            progressBoneHolder.addAction(Actions.moveTo(progressBone.getX(), -230 + mission.progress * 213, 0.2f));
                        } else {
                            progressBoneHolder.addAction(Actions.moveTo(progressBone.getX(), -17, 0.2f));
                        }
                        dailyProgressBar.animate(mission.progress, 0.2f);
                        if (mission.progress >= 1) {
                            // Full progress blocks mission interaction until the finish callback
                            // or the collect flow restores it.
                            SlotGameState.instance.setMissionInteractive(false);
                        }
                        // The callback is replaced on every changed update, so it always closes
                        // over the latest mission.
                        dailyProgressBar.setOnFinished(() -> {
                            if (dailyProgressBar.getProgress() == 1) {
                                // The first finish at full opens the box; later finishes at full
                                // only restore interaction and touch.
                                if (!missionClaimPending) {
                                    missionClaimPending = true;
                                    openMissionBox();
                                    progressBoneHolder.addAction(Actions.moveTo(progressBone.getX(), -17, 0.2f));
                                } else {
                                    SlotGameState.instance.setMissionInteractive(true);
                                    missionBox.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                                }
                                taskText.setText("CLAIM!");
                            } else {
                                // Below full, the claim flag is reset so the next fill opens the
                                // box again. Partial progress switches the box to "idle2" unless
                                // it is already playing or "lock2" is.
                                missionClaimPending = false;
                                if (dailyProgressBar.getProgress() < 1 && dailyProgressBar.getProgress() > 0) {
                                    String anim = missionBox.getSkeletonWidget().getCurrentAnimationName();
                                    if (anim != null && !anim.equals("idle2")
                                            && !"lock2".equals(missionBox.getSkeletonWidget().getCurrentAnimationName())) {
                                        animationState.setAnimation(0, "idle2", true);
                                    }
                                    progressBoneHolder.addAction(Actions.moveTo(progressBone.getX(), -230 + mission.progress * 213, 0.2f));
                                }
                                missionBox.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                                taskText.setText(SlotMissionManager.getInstance().getSpinLabel(false));
                            }
                        });
                    }
                    // Below full, showMissionDialog may still open the collect dialog for a
                    // completed super mission.
                    if (mission.progress < 1) {
                        showMissionDialog();
                    }
                } else {
                    showMissionDialog();
                }
                // With no daily mission at all, the box, the label and the water are reset to
                // empty, whatever the payload was.
                if (PlayerProfile.getInstance().dailyMission == null) {
                    missionBox.playAnimation("idle");
                    taskText.setText(SlotMissionManager.getInstance().getSpinLabel(false));
                    progressBoneHolder.clearActions();
                    progressBoneHolder.setY(-230);
                    progressBone.setY(-230);
                }
                break;
            }
            // levelUpdated lets the next ShowWin run its level follow-ups; the next spin begin
            // clears it.
            case "LevelUpdate":
                initMissionBoxLock();
                updateGradingProgress();
                levelUpdated = true;
                break;
            case "UpdateTotalWin":
                // Counts the win display up to the accumulated bonus win.
                winNumLabel.animateTo(SlotGameState.instance.bonusWin);
                return true;
            case "AutoSpinBegin":
            case "NormalSpinBegin":
                // The bet controls are locked for the whole spin, and the win counter is zeroed
                // and hidden until the result arrives.
                setPanelDisabled(false, false, false, false);
                setButtonsEnabled(false, false, false, false);
                winNumLabel.animateTo(0L);
                winNumLabel.setVisible(false);
                // No free game's win is held from a base spin on (a hold board's round settles its win there).
                SlotGameState.instance.bonusWin = 0L;
                if (dailyProgressBar.getProgress() < 1) {
                    taskText.setText(SlotMissionManager.getInstance().getSpinLabel(true));
                }
                hideMsgBg();
                levelUpdated = false;
                return true;
            case "ScatterReTrigger":
            case "FreeSpinBegin":
                // A free-spin start or retrigger updates the counter and hides the grading box
                // without removing it.
                refreshFreeOrSpinCount(0);
                showGradingReward(false);
                return true;
            case "CouponBegin":
                refreshFreeOrSpinCount(1);
                return true;
            case "BonusModePrepare": {
                SlotGameState gameState = SlotGameState.instance;
                // The counter is zeroed only when no free spins remain and bonusKind is not 2.
                if (gameState.freeSpinCount == 0 && gameState.bonusKind != 2) {
                    winNumLabel.animateTo(0L);
                }
                if (dailyProgressBar.getProgress() < 1) {
                    taskText.setText(SlotMissionManager.getInstance().getSpinLabel(false));
                }
                return true;
            }
            case "ShowAll":
            case "ShowLine":
                showTotalWinLabel();
                return true;
            case "CouponEnd":
            case "FreeModeEnd":
                // Pays any win held back during the mode, then brings the grading box back in.
                creditPendingWin();
                slideInSpinGroup();
                return true;
            case "ShowScatter": {
                // SpinWin 2 is sent after a 0.01 s delay rather than at once.
                winNumLabel.addAction(Actions.delay(0.01f, Actions.run(() -> {
                    EventBus.sendMessage("SpinWin", Integer.valueOf(2));
                })));
                SlotGameState gameState = SlotGameState.instance;
                // A scatter win is folded into bonusWin and counted up at speed 1.05 after a 0.5 s
                // delay, with the camera shaking and music and sounds at 40%. For example,
                // bonusWin 0 with scatterWin 500 counts to 500.
                if (gameState.scatterWin > 0L) {
                    if (gameState.bonusWin <= 0L && AssetMap.getInstance().supportsWild()) {
                        winNumLabel.animateTo(0L, true);
                    }
                    SlotGameState current = SlotGameState.instance;
                    current.bonusWin += current.scatterWin;
                    current.scatterWin = 0L;
                    screen.setCameraShake(true);
                    winNumLabel.animateTo(SlotGameState.instance.bonusWin);
                    winNumLabel.setSpeed(1.05f);
                    winNumLabel.setDelay(0.5f);
                    MusicPlayer.setMusicVolume(0.4f);
                    SoundPlayer.volume = 0.4f;
                    // When the count ends, the looped count sound stops, the shake and volumes are
                    // restored, and the SHOW state handler enters the free state with 1.6.
                    winNumLabel.setEndCallback(() -> {
                        SoundPlayer.getSound(winNumLabel.getSoundPath()).stop();
                        screen.setCameraShake(false);
                        MusicPlayer.setMusicVolume(1.00f);
                        SoundPlayer.volume = 1.00f;
                        SpinStateHandler stateHandler = (SpinStateHandler) screen.getState("SHOW");
                        stateHandler.enterFreeState(1.6f);
                    });
                } else if (gameState.freeSpinCount == 0 && gameState.scatterState == 1) {
                    winNumLabel.animateTo(0L, true);
                }
                return true;
            }
            case "ShowWin": {
                int winType = SlotGameState.instance.multiplierCopy;
                // multiplierCopy values from 5 through 9 skip showWinResult and only refresh the
                // bet buttons. In that case hasNewWin keeps its value from the previous result.
                if (winType >= 5 && winType < 10) {
                    refreshBetButtons();
                } else {
                    showWinResult();
                }
                if (hasNewWin) {
                    EventBus.sendMessage("SpinWin", Integer.valueOf(1));
                } else {
                    EventBus.sendMessage("SpinWin", Integer.valueOf(0));
                }

                SlotGameState gameState = SlotGameState.instance;
                // In base play (no win streak, no free flag, not in bonus mode) coins are credited
                // at once. Otherwise creditPendingWin pays them when the mode ends.
                if (gameState.winStreak <= 0 && gameState.freeSpinFlag <= 0 && gameState.spinMode != GameMode.Bonus) {
                    PlayerProfile.instance.updateCoins(SlotGameState.instance.spinTotalWin, true);
                    // A cascade sends ShowWin again after each fall; the spin's win goes in once.
                    SlotGameState.instance.spinTotalWin = 0;
                } else {
                    pendingWinUpdate = true;
                }
                // While the daily mission is unfinished, its label is refreshed, and the
                // out-of-spins message appears if spinRepeated is set.
                if (dailyProgressBar.getProgress() < 1) {
                    boolean missionFailed = SlotMissionManager.getInstance().spinRepeated;
                    taskText.setText(SlotMissionManager.getInstance().getSpinLabel(false));
                    if (missionFailed) {
                        showOutOfSpins();
                    }
                }
                // After a level-up during this spin, level 5 starts the grading reward flow and
                // level 17 shows dialog 7 through DialogManager.
                if (levelUpdated) {
                    if (PlayerProfile.getInstance().getLevel() == 5) {
                        scheduleSpinAgain();
                    }
                    if (PlayerProfile.getInstance().getLevel() == 17) {
                        DialogManager.getInstance().show(7);
                    }
                }
                return true;
            }
            case "EndAuto":
            case "EndAuto2":
                // Ending auto spin unlocks the bet buttons and repeats ShowWin's mission check.
                refreshBetButtons();
                if (dailyProgressBar.getProgress() < 1) {
                    taskText.setText(SlotMissionManager.getInstance().getSpinLabel(false));
                    if (SlotMissionManager.getInstance().spinRepeated) {
                        showOutOfSpins();
                    }
                }
                return true;
            case "SpinWin":
                showTotalWinLabel();
                break;
            case "BetLevelChanged":
                refreshAutoSpinButtons();
                break;
            case "ChangeTextWinNumSpeed": {
                Object payload = e.payload;
                if (payload != null) {
                    // A null payload sets the speed back to 0, so showWinResult keeps its own
                    // speed.
                    winNumSpeed = (Float) payload;
                    break;
                }
                winNumSpeed = 0.0f;
                break;
            }
            case "openNoviceReward":
                // The payload's presence decides whether the grading dialog opens once the box has
                // slid in.
                showGradingRewardBox(e.payload != null);
                return true;
            case "closeDialogGradingReward": {
                SpineActor2 box = gradingBox;
                if (box != null) {
                    Label sz = (Label) box.findActor("sz");
                    sz.setText(LevelUpData.getInstance().claimedCount);
                    // The box leaves for good when levelUpEndTime is −1 or every reward is
                    // claimed; otherwise only its count is updated.
                    if (LevelUpData.getInstance().levelUpEndTime == -1L || LevelUpData.getInstance().isFullyClaimed()) {
                        showGradingReward(true);
                    }
                }
                return true;
            }
            case "ChangeBg2":
            case "BonusModeEnter":
                // Entering bonus mode or the second background hides the grading box without
                // removing it.
                showGradingReward(false);
                return true;
            case "FreeModeEndPre":
            case "BonusModeExit":
            case "BonusModeExitPre":
                slideInSpinGroup();
                return true;
            // In base play the counter target is the spin's win. In free play it is bonusWin. With
            // a coupon pending or in bonus mode it is couponWin, plus win when bonusFlag is set.
            case "HideTextWinNum": {
                winNumLabel.setVisible(false);
                SlotGameState gameState = SlotGameState.instance;
                if (gameState.freeSpinFlag < 1 && !gameState.couponPending && gameState.spinMode != GameMode.Bonus) {
                    winNumLabel.animateTo(SlotGameState.instance.win, true);
                } else {
                    SlotGameState current = SlotGameState.instance;
                    long lastWonCoins = current.freeSpinFlag >= 1 ? current.bonusWin :
                            current.couponWin + (current.bonusFlag ? current.win : noWin);
                    winNumLabel.animateTo(lastWonCoins, true);
                }
                return true;
            }
            default:
                break;
        }


        return false;
    }

    /**
     * The flag says whether to remove the box. The box slides off to the right over 0.4 s with
     * swingIn. true removes it and nulls gradingBox; false only hides it. The value flag blocks a
     * second slide-out meanwhile, and the key flag is cleared at the end so slideInSpinGroup can
     * run again.
     */
    public void showGradingReward(boolean flag) {
        if (gradingBox != null && !animFlag.getValue()) {
            animFlag.setValue(true);
            // The off-screen X is the table width plus the box width plus the viewport width, the
            // same start point that showGradingRewardBox uses.
            gradingBox.addAction(Actions.sequence(
                    Actions.moveTo(gameDataTable.getWidth() + gradingBox.getWidth()
                            + EventBus.getInstance().getViewportWidth(true), gradingBox.getY(), 0.4f, Interpolation.swingIn),
                    Actions.run(() -> {
                        if (flag) {
                            gradingBox.remove();
                            gradingBox = null;
                            animFlag.setValue(false);
                        } else {
                            gradingBox.setVisible(false);
                        }
                        animFlag.setKey(false);
                    })
            ));

        }
    }

    /**
     * Works out the amount to show and reports it to the mission trackers. It then sets how fast
     * the counter runs and what sound plays while counting. Both win sounds are stopped first so a
     * previous count's loop does not carry over.
     */
    public void showWinResult() {
        SoundPlayer.getSound("sound/generic_win.ogg").stop();
        SoundPlayer.getSound("sound/generic_win2.ogg").stop();
        refreshBetButtons();
        long winNum;
        boolean countWithSound = true;

        SlotGameState gameState = SlotGameState.instance;
        // Base play reads pendingBet as the amount, clears the pending win, and feeds mission
        // events 4, 5 and 10/11 plus push progress. A zero amount sends −1 to events 10 and 11.
        if (gameState.freeSpinFlag < 1 && !gameState.couponPending && gameState.spinMode != GameMode.Bonus) {
            lastShownWin = 0;
            winNum = SlotGameState.instance.pendingBet;
            if (winNumLabel.isVisible()) {
                winNumLabel.animateTo(0L, true);
            }
            SlotGameState.instance.clearPendingWin();
            SlotMissionManager.getInstance().onMissionEvent(4, winNum, SlotGameState.instance.themeId);
            SlotMissionManager.getInstance().onMissionEvent(5, winNum, SlotGameState.instance.lastSpinFlag);
            PushMissionManager.getInstance().addProgress(4, winNum);
            if (winNum == 0) {
                SlotMissionManager.getInstance().onMissionEvent(10, -1L, SlotGameState.instance.themeId);
                SlotMissionManager.getInstance().onMissionEvent(11, -1L, 1L);
            } else {
                SlotMissionManager.getInstance().onMissionEvent(10, 1L, SlotGameState.instance.themeId);
                PushMissionManager.getInstance().addProgress(19, 1L);
                PushMissionManager.getInstance().addProgress(20, AssetMap.getInstance().countWilds());
                if (SlotGameState.instance.lastSpinFlag == 1) {
                    SlotMissionManager.getInstance().onMissionEvent(11, 1L, 1L);
                }
            }
        } else {
            // In free play the amount is bonusWin. Otherwise it is couponWin, plus win when
            // bonusFlag is set.
            SlotGameState current = SlotGameState.instance;
            if (current.freeSpinFlag >= 1) {
                winNum = current.bonusWin;
            } else {
                winNum = current.couponWin + (current.bonusFlag ? current.win : 0L);
            }
            winNumLabel.animateTo(winNum);
            PushMissionManager.getInstance().addProgress(20, AssetMap.getInstance().countWilds());
        }
        // lastSpinFlag is cleared only after mission events 5 and 11 have read it.
        SlotGameState.instance.lastSpinFlag = 0;

        winNumLabel.setVisible(true);
        // For example, with lastShownWin 100 a result of 300 sets hasNewWin and stores 300. The
        // same 300 again leaves hasNewWin false.
        if (winNum == 0) {
            lastShownWin = 0;
            hasNewWin = false;
        } else {
            if (winNum > lastShownWin) {
                lastShownWin = winNum;
                hasNewWin = true;
            } else {
                hasNewWin = false;
            }
        }
        EventLogger.log("bottomlayer showwin: " + winNum + " win:" + SlotGameState.instance.win + "  free:" +
                SlotGameState.instance.freeSpinCount + " fwin:" + SlotGameState.instance.bonusWin + "  scatter:" +
                SlotGameState.instance.scatterFlag + "  sg:" + SlotGameState.instance.scatterState + "  bonus:" +
                SlotGameState.instance.bonusFlag + " bg:" + SlotGameState.instance.bonusState);
        winNumLabel.animateTo(winNum);
        // A zero amount finishes the count at once with no sound.
        if (winNum == 0) {
            finishWinCount();
            countWithSound = false;
        } else if (!SlotGameState.isPendingReply()) {
            SlotGameState current = SlotGameState.instance;
            if (current.bonusState <= 0 && current.scatterState <= 0) {
                winNumLabel.setSpeed(SlotUtils.getMultiplierForCount(winNum / current.getTotalBet()));
            } else {
                winNumLabel.setSpeed(1.0f);
            }
        } else {
            // With a reply pending, the count finishes at once. The end sound depends on whether
            // the integer ratio is below 5: 499 on a bet of 100 gives 4, so the first sound is
            // used.
            if (winNumLabel.getCurrentValue() / SlotGameState.instance.getTotalBet() < 5L) {
                SoundPlayer.loadSound("sound/generic_win_over2.ogg");
            } else {
                SoundPlayer.loadSound("sound/generic_win_over.ogg");
            }
            winNumLabel.finish();
            countWithSound = false;
        }
        // A skip request overrides any pushed speed with 0.5. Otherwise a non-zero winNumSpeed
        // replaces the speed picked above.
        if (winAnimSkip) {
            winNumLabel.setSpeed(0.5f);
            winAnimSkip = false;
        } else {
            if (winNumSpeed != 0) {
                winNumLabel.setSpeed(winNumSpeed);
            }
        }
        // Zero wins and pending replies have already finished, so they attach no sound callbacks.
        if (!countWithSound) {
            return;
        }
        // When counting starts, music and sounds duck to 40% and the count sound loops.
        // bigWinSoundPlaying records that the loop began.
        winNumLabel.setStartCallback(() -> {
            bigWinSoundPlaying = true;
            MusicPlayer.setMusicVolume(0.4f);
            SoundPlayer.volume = 0.4f;
            Sound sound;
            if (winAnimSkip) {
                sound = SoundPlayer.loadSound("sound/generic_win_over2.ogg");
            } else {
                sound = SoundPlayer.loadSound(winNumLabel.getSoundPath());
            }
            if (sound != null) {
                sound.loop();
            }

        });
        // When counting ends, both loops stop and volumes return to full. The end sound plays only
        // if the start callback ran, chosen by the same ratio-below-5 rule.
        winNumLabel.setEndCallback(() -> {
            SoundPlayer.getSound("sound/generic_win.ogg").stop();
            SoundPlayer.getSound("sound/generic_win2.ogg").stop();
            MusicPlayer.setMusicVolume(1.00f);
            SoundPlayer.volume = 1.00f;
            if (bigWinSoundPlaying) {
                if (winNumLabel.getCurrentValue() / SlotGameState.instance.getTotalBet() < 5L) {
                    SoundPlayer.loadSound("sound/generic_win_over2.ogg");
                } else {
                    SoundPlayer.loadSound("sound/generic_win_over.ogg");
                }
                bigWinSoundPlaying = false;
            }
        });

    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        super.onViewportChanged(x, y, width, height);
        // The nine-patch background is stretched to the full stage width and centred on the new
        // viewport.
        bgPatch.setWidth(EventBus.getInstance().getStageWidth());
        bgPatch.setX(width / 2, Align.center);
        // A box that is in (key) or sliding out (value) is snapped to that state's target X, since
        // the targets depend on the viewport width.
        if (gradingBox != null) {
            if (animFlag.getKey()) {
                if (isLandscape) {
                    gradingBox.setX(gameDataTable.findActor("groupSpin").getX(Align.right), Align.center);
                } else {
                    gradingBox.setX(gameDataTable.getWidth() + screen.getViewportWidth(true), Align.center);
                }
            } else if (animFlag.getValue()) {
                gradingBox.setX(gameDataTable.getWidth() + gradingBox.getWidth() + screen.getViewportWidth(true));
            }
        }
        // baseY is the rest position. The table is then parked 200 below it, so a later
        // setBusy(false) raises it and isReelsReady stays false until then.
        float yOffset = centerOffset(y, height);
        gameDataTable.setY(-yOffset);
        baseY = gameDataTable.getY();
        gameDataTable.setY(-yOffset - 200);
    }

    /**
     * Builds the grading box off-screen to the right, above the bar, with a progress ring
     * ("jindutiao"), a percent label and the claimed count ("sz"). It then slides the box in.
     * Calling it while a box already exists replaces the gradingBox reference with the new box.
     */
    private void showGradingRewardBox(boolean showDialog) {
        LevelUpData levelUp = LevelUpData.getInstance();
        gradingBox = AssetLoader.loadSpineFromManager("dialogs/spines/GradingReward/box.json", app.gfx.loader.AssetLoader.getManager());
        if (isLandscape) {
            // The box size and scale differ by orientation: 120×100 in landscape, and 130×20 at
            // scale 0.9 in portrait.
            gradingBox.setSize(120, 100);
        } else {
            gradingBox.setSize(130, 20);
            gradingBox.setScale(0.9f);
        }
        gradingBox.setAnimation("show", true);
        gameDataTable.addActorAfter(bgPatch, gradingBox);
        gradingBox.setPosition(gameDataTable.getWidth() + gradingBox.getWidth() + screen.getViewportWidth(true), bgPatch.getHeight() + gradingBox.getHeight() / 2);

        RadialWipeImage jindutiao = new RadialWipeImage(TextureLoader.loadLinearRegion("dialogs/main/GradingReward/dialogGradingReward/progress111.png"));
        jindutiao.setMode(0);
        jindutiao.setProgress(levelUp.getProgressRatio());
        Label progress = AssetLoader.loadLabel(
                "fonts/GradingReward/Neuron_24-ZSH.fnt",
                (int) (levelUp.getProgressRatio() * 100) + "%", app.gfx.loader.AssetLoader.getManager());
        progress.setName("progress");
        gradingBox.attachActorToSlot("jindutiao", jindutiao, 0, 1.5f);
        gradingBox.addActor(progress);
        progress.setPosition(3, -50, Align.center);
        progress.setAlignment(Align.center);
        Label sz = AssetLoader.loadLabel(
                "fonts/GradingReward/Neuron_24-ZSH.fnt",
                Integer.toString(levelUp.claimedCount), app.gfx.loader.AssetLoader.getManager());
        sz.setAlignment(Align.center);
        gradingBox.attachActorToSlot("sz", sz, 0, -3);

        // A SequenceAction held through its supertype. After the slide in, it marks the box as in,
        // makes a click start the grading reward flow, and opens the dialog if asked.
        ParallelAction action = new com.badlogic.gdx.scenes.scene2d.actions.SequenceAction();
        if (isLandscape) {
            action.addAction(Actions.moveToAligned(gameDataTable.findActor("groupSpin").getX(Align.right), gradingBox.getY(), Align.bottom, 0.6f, Interpolation.swingOut));
        } else {
            action.addAction(Actions.moveToAligned(gameDataTable.getWidth() + screen.getViewportWidth(true), gradingBox.getY(), Align.bottom, 0.6f, Interpolation.swingOut));
        }
        action.addAction(Actions.run(() -> {
            animFlag.setKey(true);
            SlotUtils.addClickAnimation(gradingBox, 0.9f, this::scheduleSpinAgain);
            if (showDialog) {
                EventBus.getInstance().showDialogNow(new GradingRewardDialog(!EventBus.getInstance().isPortrait()), false);
            }
        }));
        gradingBox.addAction(action);
        // Waits until the level-up state is known, then resolves the grading box once.
        gradingBox.addAction(new com.badlogic.gdx.scenes.scene2d.Action() {
            @Override
            public boolean act(float delta) {
                if (levelUp.levelUpEndTime == 0L || LevelUpData.getInstance().isLevelUpOpen()) {
                    gradingBox.removeAction(this);
                    // Fully claimed removes the box. An end time of 0 opens the dialog directly.
                    // Anything else goes through the loading-overlay flow.
                    if (LevelUpData.getInstance().isFullyClaimed()) {
                        showGradingReward(true);
                    } else if (levelUp.levelUpEndTime == 0L) {
                        EventBus.getInstance().showDialogNow(new GradingRewardDialog(BottomBar.this.isLandscape), false);
                    } else {
                        scheduleSpinAgain();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns the free/coupon counter label, freeCountText, not the TaskTip popup.
     */
    public Label getTaskTip() {
        return freeCountText;
    }

    public float getBarHeight() {
        return bgPatch.getHeight();
    }

    public SpinButtonManager getSpinButtonManager() {
        return spinButtonManager;
    }

    /**
     * Sets the buttons' disabled look; the max button also stays disabled at max bet whatever
     * maxEnabled says.
     */
    public void setPanelDisabled(boolean plusEnabled, boolean minusEnabled, boolean maxEnabled, boolean allEnabled) {
        addButton.setDisabled(!plusEnabled);
        subButton.setDisabled(!minusEnabled);
        maxBetButton.setDisabled(!maxEnabled || PlayerProfile.instance.isAtMaxBet());
    }

    /**
     * Spins are accepted only while no bar dialog is up and the bar rests at its base position
     * (setBusy has not slid it away).
     */
    public boolean isReelsReady() {
        return !dialogShowing && Math.abs(gameDataTable.getY() - baseY) < 10;
    }

    /**
     * A refused spin press collapses the auto-spin count panel and re-evaluates the bet buttons.
     */
    public void onSpinRejected() {
        spinButtonManager.getSpinList().setScale(1.0f, 0.0f);
        refreshBetButtons();
    }

    /**
     * Selects the auto-spin count; -1 spins until stopped.
     */
    public void setSpinIndex(int index) {
        SlotGameState.instance.autoSpinCount = index;
    }

    /**
     * Shows the free/coupon panel while free or coupon spins remain, otherwise the bet controls.
     */
    public void refreshSideBar() {
        SlotGameState gameState = SlotGameState.instance;
        setPanelVisible(gameState.freeSpinCount > 0 || gameState.couponPending);
        refreshBetButtons();
    }

    /**
     * A popup above the gift background that shows the current mission text. It is hidden until
     * playTipAnimation runs.
     */
    private class TaskTip {
        Group container;
        Image background;
        Image titleImage;
        Label messageLabel;

        public TaskTip() {
            final com.badlogic.gdx.assets.AssetManager manager = app.gfx.loader.AssetLoader.getManager();
            Actor bgGift = gameDataTable.findActor("bgGift");
            container = new Group();
            container.setSize(286, 93);
            container.setOrigin(Align.center);
            // Centred 40 left of the gift centre. Its Y is the gift's bottom plus the gift's width
            // plus 15.
            container.setPosition(bgGift.getX(Align.center) - 40, bgGift.getY() + bgGift.getWidth() + 15);
            // Stretch borders of 100 on the left and right and 0 on the top and bottom, so the
            // background widens without distorting its ends.
            background = new Image(new NinePatch(TextureLoader.loadLinearRegion("images/pigbank/taskTipsbg.png"), 100, 100, 0, 0));
            titleImage = new Image(TextureLoader.loadLinearRegion("images/pigbank/taskTipsTitle.png"));
            messageLabel = new Label("Win 10.2M coins in 75 spins.",
                    new Label.LabelStyle(TextureLoader.loadLinearFont("fonts/NeuronHeavy_20_1.fnt", manager),
                            new Color(Color.WHITE)));
            titleImage.setPosition(container.getWidth() / 2, 61, Align.center);
            messageLabel.setPosition(container.getWidth() / 2, 36, Align.center);
            container.addActor(background);
            container.addActor(messageLabel);
            container.addActor(titleImage);
            addChild(container);
            container.setVisible(false);
        }

        /**
         * It pops in only when hidden, but every call queues a hide after 3 s. That hide clears
         * all actions, including later queued hides. So after calls at t = 0 and t = 1, the tip
         * starts hiding at t = 3.
         */
        public void playTipAnimation() {
            if (!container.isVisible()) {
                SoundPlayer.loadSound(SoundAssets.genericSounds[3]);
                container.clearActions();
                container.setScale(0);
                container.getColor().a = 0;
                container.setVisible(true);
                container.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(1.1f, 1.1f, 0.2f),
                                Actions.alpha(1.0f, 0.2f)
                        ),
                        Actions.scaleTo(1.0f, 1.0f, 0.3f)
                ));
            }
            container.addAction(Actions.sequence(
                    Actions.delay(3.0f),
                    Actions.run(() -> {
                        container.clearActions();
                        container.addAction(Actions.sequence(
                                Actions.scaleTo(1.1f, 1.1f, 0.2f),
                                Actions.parallel(
                                        Actions.scaleTo(0.0f, 0.0f, 0.3f),
                                        Actions.alpha(0.0f, 0.3f)
                                ),
                                Actions.hide()
                        ));
                    })
            ));
        }

        /**
         * The container and background are resized to the text width plus 64. For example, a text
         * 222 wide gives 286, the container's starting width. The text is centred 3 units right of
         * the middle.
         */
        private void setTipText(final String message) {
            messageLabel.setText(message);
            messageLabel.setSize(messageLabel.getPrefWidth(), messageLabel.getPrefHeight());
            background.setWidth(messageLabel.getWidth() + 64);
            container.setWidth(messageLabel.getWidth() + 64);
            messageLabel.setX(container.getWidth() / 2 + 3, Align.center);
            titleImage.setX(container.getWidth() / 2, Align.center);
        }
    }
}
