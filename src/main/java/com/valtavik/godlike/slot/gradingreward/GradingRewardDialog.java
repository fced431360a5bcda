/*
 * Shows a level-up reward track with one row per tier in LevelUpData, each row holding a free
 * column and a paid column whose buttons ask the game server for that tier's coins. The
 * constructor builds the rows and progress bar first, then the header with the coin total, title,
 * info and activate buttons. Once the reward end time has passed, act() starts a short animated
 * countdown whose last step calls tryClaimReward, which either opens GradingOverDialog or waits on
 * listenForLevelUp. showClaimedState redraws the rows after activation, relying on claimedRows and
 * on the light actor that setupLeftReward inserts at child index 1.
 */
package com.valtavik.godlike.slot.gradingreward;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.shop.dialog.ShopDialog;

public class GradingRewardDialog extends CoinRewardDialog {
    /**
     * Static flag shared by all instances: set in the constructor and cleared in onHidden, so it
     * reflects whichever dialog was most recently opened or hidden.
     */
    public static boolean isOpen;
    ScrollPane scrollPane;
    /**
     * Centre of the last clicked reward button in this dialog's coordinates, written just before
     * each reward request is sent.
     */
    Vector2 clickPosition;
    /**
     * Shared by both columns of every row, so only one reward request can be pending at a time;
     * nothing in this class sets it back to false.
     */
    boolean rewardInProgress = false;
    /**
     * Set when the countdown starts; it stops act() from restarting the countdown every frame and
     * is required by tryClaimReward before a claim can proceed.
     */
    private boolean timerStarted = false;
    /**
     * Never cleared, so the claim path in tryClaimReward runs at most once per dialog instance.
     */
    private boolean claimStarted = false;
    private boolean closeEnabled = false;
    /**
     * Index of the last tier, in array order, whose level the player has reached; stays -1 when
     * none is reached and feeds progressOffset.
     */
    private int lastUnlockedIndex = -1;
    //是否是main对话框 false是“S”对话框
    private final boolean isMainDialog;
    final LevelUpData levelUpData;//主数据
    private final boolean[] claimedRows;// 记录已设置免费领取按钮的行
    private Group rowsGroup;
    /**
     * Static, so each newly built dialog overwrites it; buildRewardRows must set it before calling
     * progressOffset.
     */
    private static float trackLength;

    public GradingRewardDialog(boolean isMain) {
        super(isMain ? "dialogs/main/GradingReward/dialogGradingReward.json" : "dialogs/main/GradingReward/dialogGradingRewardS.json");
        isMainDialog = isMain;
        levelUpData = LevelUpData.getInstance();
        this.assetPath = "DialogGradingReward";
        isOpen = true;
        claimedRows = new boolean[levelUpData.tiers.length];
        playCoinFly();
        // Rows come before the header; buildRewardRows sizes the progress bar only after its loop
        // has filled lastUnlockedIndex.
        buildRewardRows();
        setupHeader();
    }

    // ===== 头部按钮和领取逻辑 =====
    private void setupHeader() {
        Label coinText = content.findActor("coin");
        // The paid total is added only once the paid track is active; showClaimedState later adds
        // it unconditionally.
        long totalReward = levelUpData.totalCoinReward + (levelUpData.levelUpPayed ? levelUpData.totalPayCoinReward : 0);
        coinText.setText(PlayerProfile.formatNumber(totalReward));

        addContent((Group) content.findActor("closeGroup"));
        // Title
        SpineActor titleSpine = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/GradingReward/title.json");
        long levelUpEndTime = levelUpData.levelUpEndTime;
        // An end time of 1, or one at least 86400 ahead of server time, picks the tittle2
        // animation; anything else, including end times already past, picks tittle.
        if (levelUpEndTime == 1 || levelUpEndTime - PlayerProfile.getInstance().getServerTime() >= 86400) {
            titleSpine.setAnimation("tittle2", true);
        } else {
            titleSpine.setAnimation("tittle", true);
        }
        ShopDialog.replaceActor(titleSpine, content.findActor("title"));
        if (levelUpData.levelUpPayed) {
            titleSpine.moveBy(0, -40);
        }

        // Info 按钮
        Actor infoGroup = content.findActor("infoGroup");
        SlotUtils.addClickAnimation(infoGroup, 0.9f, () -> EventBus.getInstance().showDialog(new GradingInfoDialog(isMainDialog)));

        // Activate 按钮
        Group buttonGroup = content.findActor("buttonGroup");
        if (levelUpData.levelUpPayed) {
            ((Label) buttonGroup.findActor("text")).setText("ACTIVATED");
        }
        // The press and release handlers expect buttonGroup to have at least three children:
        // children 0 and 1 swap visibility as normal and pressed images, and child 2 is dimmed to
        // 0.6 alpha while held.
        SlotUtils.addClickListener(buttonGroup,
            () -> {
                buttonGroup.getChild(0).setVisible(false);
                buttonGroup.getChild(1).setVisible(true);
                buttonGroup.getChild(2).getColor().a = 0.6f;
                getSoundEffect(2);
            },
            () -> {
                buttonGroup.getChild(0).setVisible(true);
                buttonGroup.getChild(1).setVisible(false);
                buttonGroup.getChild(2).getColor().a = 1f;
            },
            // 把自己的领取方法做为Runnable传入
            () -> tryClaimReward());

        // Three states: a passed end time with rewards left starts the countdown now; the value 1
        // hides the timer and shows the close button; any other value makes the label show the end
        // time.
        if (shouldStartCountdown()) {
            startCountdown();
        } else if (levelUpData.levelUpEndTime == 1) {
            content.findActor("time").setVisible(false);
            content.findActor("timeBg").setVisible(false);
            content.findActor("closeGroup").setVisible(true);
        } else {
            SlotUtils.setLabelTime((Label) content.findActor("time"), levelUpData.levelUpEndTime);
        }
    }

    private void buildRewardRows() {
        int currentLevel = PlayerProfile.getInstance().getLevel();
        String rowBundle;
        if (isMainDialog) {
            // The main layout places rows side by side with 40 padding left and right; the S
            // layout stacks them with 40 padding top and bottom. Both use spacing 90, and the
            // progress track reuses the 40 inset.
            rowsGroup = new HorizontalGroup();
            rowBundle = "dialogs/main/GradingReward/demo.json";
            ((HorizontalGroup) rowsGroup).pad(0, 40, 0, 40);
            ((HorizontalGroup) rowsGroup).space(90);
        } else {
            rowsGroup = new VerticalGroup();
            rowBundle = "dialogs/main/GradingReward/demoS.json";
            ((VerticalGroup) rowsGroup).pad(40, 0, 40, 0);
            ((VerticalGroup) rowsGroup).space(90);
        }

        for (int i = 0; i < levelUpData.tiers.length; i++) {
            LevelUpData.Tier tier = levelUpData.tiers[i];

            // A fresh row actor tree is loaded for each tier and added at the end of the loop, so
            // row i of rowsGroup matches tiers[i] and index i of both reward arrays.
            Group row = AssetLoader.loadAnimation(assetManager, rowBundle);
            Group leftButton = row.findActor("buttonGroup1");
            Group rightButton = row.findActor("buttonGroup2");

            ((Label) row.findActor("level")).setText("LV." + tier.level);
            ((Label) leftButton.findActor("text")).setText(SlotUtils.formatAbbreviated(tier.coinReward));
            ((Label) rightButton.findActor("text")).setText(SlotUtils.formatAbbreviated(tier.payCoinReward));

            // Tiers above the player's level get lock animations in both columns and no click
            // handlers.
            if (currentLevel < tier.level) {
                // 未解锁
                SpineActor lock = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/GradingReward/lock.json");
                ShopDialog.replaceActor(lock, row.findActor("lock1"));
                lock.setAnimation("show", true);

                SpineActor lockRight = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/GradingReward/lock.json");
                ShopDialog.replaceActor(lockRight, row.findActor("lock2"));
                lockRight.setAnimation("show", true);

                row.findActor("progressInfo").setVisible(false);
            } else {
                // 已解锁
                SpineActor taskBg = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/GradingReward/board.json");
                ShopDialog.replaceActor(taskBg, row.findActor("gou1"));
                //已领取
                if (levelUpData.levelUpRewards[i] == 2) {
                    taskBg.setAnimation("tick_show", false);
                    leftButton.findActor("coin").remove();
                    leftButton.findActor("text").remove();
                } else {
                    taskBg.setVisible(false);
                    boolean hasCoin = levelUpData.levelUpEndTime > 0;
                    setupLeftReward(row, i, hasCoin);
                }
                // 未激活付费特效
                if (!levelUpData.levelUpPayed) {
                    SpineActor lockSpine = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/GradingReward/lock.json");
                    ShopDialog.replaceActor(lockSpine, row.findActor("lock2"));
                    lockSpine.setAnimation("show", true);
                    // 时间未到时，点击付费列走激活流程
                    if (!PlayerProfile.instance.isPast(levelUpData.levelUpEndTime)) {
                        rightButton.addListener(new ClickListener() {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                getSoundEffect(2);
                                tryClaimReward();
                            }
                        });
                    }
                } else {
                    SpineActor taskBg1 = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/GradingReward/board.json");
                    ShopDialog.replaceActor(taskBg1, row.findActor("gou2"));
                    if (levelUpData.payLevelUpRewards[i] == 2) {
                        taskBg1.setAnimation("tick_show", false);
                        rightButton.findActor("coin").remove();
                        rightButton.findActor("text").remove();
                    } else {
                        taskBg1.setVisible(false);// 隐藏对勾
                        boolean hasPayCoin = levelUpData.levelUpEndTime > 0;
                        setupRightReward(row, i, hasPayCoin);
                    }
                }
                // Overwritten for every reached tier, so the final value is the last reached index
                // in iteration order.
                lastUnlockedIndex = i;
            }
            rowsGroup.addActor(row);
        }

        // ===== 计算 ScrollPane 尺寸和位置 =====
        Group contentGroup = new Group();
        Group rewardPane = content.findActor("rewardPane");
        Actor progressBar = content.findActor("progress");
        Actor progressBg = content.findActor("progressBg");
        if (isMainDialog) {
            contentGroup.setSize(((HorizontalGroup) rowsGroup).getPrefWidth(), rewardPane.getHeight());
            rowsGroup.setSize(contentGroup.getWidth(), contentGroup.getHeight());

            // The track leaves 140 off the content width and the bar starts 5 inside it: rows 1000
            // wide give an 860 background and a trackLength of 850. The 40 x offset matches the
            // rows' left padding.
            progressBg.setWidth(contentGroup.getWidth() - 80 - 60);
            trackLength = progressBg.getWidth() - 10;
            progressBar.setWidth(progressOffset(currentLevel));
            progressBg.setX(40);
            progressBg.setY(contentGroup.getHeight() / 2 + 4, Align.center);
            progressBar.setX(progressBg.getX() + 5);
            progressBar.setY(progressBg.getY(Align.center) + 0.5f, Align.center);
        } else {
            contentGroup.setSize(rewardPane.getWidth(), ((VerticalGroup) rowsGroup).getPrefHeight());
            rowsGroup.setSize(contentGroup.getWidth(), contentGroup.getHeight());

            // Same layout turned vertical: the track hangs from 40 below the top, and the bar is
            // aligned by its top 5 below the track top, so a longer bar grows downward.
            progressBg.setHeight(contentGroup.getHeight() - 80 - 60);
            trackLength = progressBg.getHeight() - 10;
            progressBar.setHeight(progressOffset(currentLevel));
            progressBg.setY(contentGroup.getHeight() - 40, Align.top);
            progressBg.setX(contentGroup.getWidth() / 2 + 4, Align.center);
            progressBar.setY(progressBg.getY(Align.top) - 5, Align.top);
            progressBar.setX(progressBg.getX(Align.center) + 0.5f, Align.center);
        }
        // Track and bar are added before the rows so the rows draw over them.
        contentGroup.addActor(progressBg);
        contentGroup.addActor(progressBar);
        contentGroup.addActor((Actor) rowsGroup);
        scrollPane = new ScrollPane(contentGroup);
        SlotUtils.copyActorState(scrollPane, rewardPane, true);
        // The main dialog scrolls only horizontally and the S dialog only vertically.
        scrollPane.setScrollingDisabled(!isMainDialog, isMainDialog);
    }

    // ===== 点击激活或倒计时结束后的处理 =====
    private void tryClaimReward() {
        long levelUpEndTime = levelUpData.levelUpEndTime;
        // Before the end time passes, or when it is 1, only the over dialog is shown and no claim
        // is started.
        if (levelUpEndTime == 1 || !PlayerProfile.instance.isPast(levelUpEndTime)) {
            EventBus.getInstance().showDialog(new GradingOverDialog(isMainDialog));
            return;
        }
        // Past the end time, a claim needs the countdown to have started and happens only once,
        // because claimStarted is never cleared.
        if (!timerStarted || claimStarted) return;// 防重复点击
        claimStarted = true;
        long endTime = levelUpData.levelUpEndTime;
        // End time 0 opens the over dialog directly; values above 1 wait on listenForLevelUp
        // behind a loading overlay, closing it on either callback and opening the over dialog only
        // on the first. Negative values match neither branch, so nothing follows.
        if (endTime == 0) {
            EventBus.getInstance().showDialog(new GradingOverDialog(isMainDialog));
        } else if (endTime > 1) {
            EventBus.getInstance().showLoadingOverlay();
            levelUpData.listenForLevelUp(
                () -> {
                    EventBus.getInstance().closeLoading();
                    EventBus.getInstance().showDialog(new GradingOverDialog(isMainDialog));
                },
                () -> EventBus.getInstance().closeLoading()
            );
        }
    }

    // ===== 启动倒计时 =====
    private void startCountdown() {
        // Set first so that shouldStartCountdown reports the countdown as running from this frame
        // on.
        timerStarted = true;

        // 禁用按钮，防止倒计时期间操作
        Actor buttonGroup = content.findActor("buttonGroup");
        // The header button and close button stay off until the last step of the sequence below
        // turns them back on.
        buttonGroup.setTouchable(Touchable.disabled);
        Actor closeGroup = content.findActor("closeGroup");
        closeGroup.setVisible(false);
        this.closeEnabled = false;
        // 把 time 文本放进一个新容器中缩放
        Label timeText = content.findActor("time");
        // The label is given a target three ahead of the current server time.
        long stopTime = PlayerProfile.getInstance().getServerTime() + 3;
        SlotUtils.setLabelTime(timeText, stopTime);

        // The label moves into a wrapper centred where it stood, with its origin at the centre, so
        // scaleTo enlarges it around its middle.
        Group wrap = new Group();
        wrap.setSize(timeText.getWidth(), timeText.getHeight());
        wrap.setPosition(timeText.getX(Align.center), timeText.getY(Align.center), Align.center);
        wrap.setOrigin(Align.center);
        wrap.addActor(timeText);
        timeText.setPosition(wrap.getWidth() / 2, wrap.getHeight() / 2, Align.center);
        content.addActor(wrap);

        // 倒计时序列：闪3次→等0.5s→显时间结束!→闪2次→领奖→放开按钮
        wrap.addAction(sequence(
            // 第一步闪三下，第二步等待0.5s，第三步显示时间结束，第四步闪两下，第五步领奖，第六步放开按钮
            repeat(3, sequence(delay(0.2f), scaleTo(1.2f, 1.2f, 0.4f), scaleTo(1f, 1f, 0.4f))),
            delay(0.5f),
            run(() -> {
                // Actions on the label are cleared before its text is replaced.
                timeText.clearActions();
                timeText.setText("TIME'S UP!");
            }),
            repeat(2, sequence(scaleTo(1.2f, 1.2f, 0.2f), scaleTo(1f, 1f, 0.2f))),
            run(() -> {
                // Runs after about 4.3 seconds: three 1.0s pulses, a 0.5s wait and two 0.4s
                // pulses. timerStarted is already true here, so tryClaimReward can reach the claim
                // path; the close and header buttons are then enabled again.
                tryClaimReward();
                closeGroup.setVisible(true);
                closeEnabled = true;
                buttonGroup.setTouchable(Touchable.enabled);
            })
        ));
    }

    // ===== 是否需要启动倒计时 =====
    private boolean shouldStartCountdown() {
        // The countdown starts at most once per dialog, never when all rewards are claimed or the
        // end time is 1, and only after the end time has passed.
        if (timerStarted) return false;
        if (levelUpData.isFullyClaimed()) return false;

        long endTime = levelUpData.levelUpEndTime;
        return endTime != 1 && PlayerProfile.instance.isPast(endTime);
    }

    @Override
    public void hide() {
        super.hide();
        // Plays effect 1 after hiding; show plays 0 and button presses play 2.
        getSoundEffect(1);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // Clears the static flag, then posts closeDialogGradingReward on the EventBus.
        isOpen = false;
        EventBus.sendMessage("closeDialogGradingReward");
    }

    @Override
    public void show() {
        super.show();
        getSoundEffect(0);
    }

    /**
     * 激活后刷新界面：显示关闭按钮，开放付费列领取，并标记为已激活
     */
    public void showClaimedState() {
        // 隐藏倒计时，显示关闭按钮
        content.findActor("time").setVisible(false);
        content.findActor("timeBg").setVisible(false);
        content.findActor("closeGroup").setVisible(true);
        this.closeEnabled = true;

        // Rows are matched to the reward arrays by index, relying on buildRewardRows adding
        // exactly one row per tier in order.
        int rowCount = this.rowsGroup.getChildren().size;
        for (int i = 0; i < rowCount; i++) {
            Group row = (Group) this.rowsGroup.getChild(i);
            //free
            if (claimedRows[i]) {
                Group buttonGroup1 = (Group) row.findActor("buttonGroup1");
                buttonGroup1.getChildren().peek().setVisible(false);
                if (levelUpData.levelUpRewards[i] == 1) {
                    ((SpineActor) buttonGroup1.getChild(1)).setAnimation("blue_light", true);
                    buttonGroup1.setTouchable(Touchable.enabled);
                }
            }
            Group buttonGroup2 = (Group) row.findActor("buttonGroup2");
            buttonGroup2.getChildren().peek().setVisible(false);
            //pay
            if (levelUpData.payLevelUpRewards[i] == 1) {
                setupRightReward(row, i, true);
                Actor lock = row.findActor("lock2");
                if (lock instanceof SpineActor) {
                    ((SpineActor) row.findActor("lock2")).setAnimation("lock", false);
                } else {
                    lock.remove();
                }
                Actor taskBg = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/GradingReward/board.json");
                ShopDialog.replaceActor(taskBg, row.findActor("gou2"));
                taskBg.setVisible(false);// 隐藏对勾
            }
        }
        // 更新头部金币显示为全部奖励
        Label coinText = content.findActor("coin");
        // Always adds the paid total here, matching the header formula for a dialog whose paid
        // track is active.
        long totalReward = levelUpData.totalCoinReward + levelUpData.totalPayCoinReward;
        coinText.setText(PlayerProfile.formatNumber(totalReward));

        // Activate 按钮更新为已激活状态
        ((Label) ((Group) content.findActor("buttonGroup")).findActor("text")).setText("ACTIVATED");
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Checked every frame so the countdown starts as soon as the end time passes while the
        // dialog is open; the label's actions are cleared first.
        if (shouldStartCountdown()) {
            content.findActor("time").clearActions();
            startCountdown();
        }
    }

    // ===== 行领取按钮（付费列）=====
    private void setupRightReward(Group row, int rowIndex, boolean hasCoin) {
        Group rightButton = row.findActor("buttonGroup2");
        SpineActor light = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/GradingReward/board.json");
        // Inserted at child index 1 and centred on the button.
        rightButton.addActorAt(1, light);
        light.setPosition(rightButton.getWidth() / 2, rightButton.getHeight() / 2, Align.center);

        // With a positive end time the light loops; otherwise the pressed image stays visible and
        // the button takes no touches.
        if (hasCoin) {
            light.setAnimation("huang_light", true);
        } else {
            Actor click = rightButton.findActor("buttonClick");
            click.setVisible(true);
            rightButton.setTouchable(Touchable.disabled);
        }

        // Removes every listener on the button, including the activate listener that unpaid rows
        // receive in buildRewardRows, before binding the claim handler.
        rightButton.clearListeners();
        bindClickAction(rightButton, () -> {
            if (rewardInProgress) {
                System.out.println("click invalid!");
                return;
            }
            EventBus.getInstance().showLoadingOverlay();
            rewardInProgress = true;
            clickPosition = rightButton.localToActorCoordinates(
                    this, new Vector2(rightButton.getWidth() / 2, rightButton.getHeight() / 2));
            // Paid claims send the tier level plus type 1, whereas free claims send only the
            // level; the response goes to GradingCollectSecondListener along with the row's
            // actors.
            GameServerApi.sendWithTwoParams("get_newplayer_levelupreward",
                "level", levelUpData.tiers[rowIndex].level,
                "type", 1,
                new GradingCollectSecondListener(this, rowIndex, rightButton, light, row));
        });
    }

    /**
     * Returns the bar length along the track: the first 80 leads up to the first tier, tiers then
     * sit step apart, and the end stops 20 short of trackLength. With trackLength 850 and tiers 5,
     * 10, 15, 20 and 25, step is 187.5; level 12 uses index 1 at 0.4 of the way, giving 187.5 ×
     * 1.4 + 80 = 342.5.
     */
    private float progressOffset(int currentLevel) {
        int firstLevel = levelUpData.tiers[0].level;
        int lastLevel = levelUpData.tiers[levelUpData.tiers.length - 1].level;
        // With a single tier this divides by zero, but then one of the first two branches always
        // returns, so step goes unused.
        float step = (trackLength - 100) / (levelUpData.tiers.length - 1);

        if (currentLevel <= firstLevel) {
            // A proportional share of the first 80, at least 30: with a first tier of 5, level 2
            // gives 32, while level 1 gives 16 and is raised to 30.
            return Math.max(currentLevel * 80f / levelUpData.tiers[0].level, 30f);
        }
        if (currentLevel >= lastLevel) {
            // At the last tier this is trackLength - 20, matching the end of the middle formula;
            // each level beyond adds 80, capped at trackLength.
            return Math.min(trackLength - (20) + (currentLevel - lastLevel) * 80, trackLength);
        }

        // Needs lastUnlockedIndex to be the tier just below currentLevel and index + 1 to exist,
        // which holds when tiers ascend by level.
        int currentIndex = lastUnlockedIndex;
        int currentTierLevel = levelUpData.tiers[currentIndex].level;
        int nextTierLevel = levelUpData.tiers[currentIndex + 1].level;
        // The cast makes this float division: 0 at a tier's level, approaching 1 just below the
        // next tier.
        float progressIn = (float) (currentLevel - currentTierLevel) / (nextTierLevel - currentTierLevel);
        return step * (currentIndex + progressIn) + (80);
    }

    // ===== 行领取按钮（免费列）=====
    private void setupLeftReward(Group row, int rowIndex, boolean hasCoin) {
        Group leftButton = row.findActor("buttonGroup1");
        SpineActor light = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/GradingReward/board.json");
        // showClaimedState later reads this light back as child 1 of the free button.
        leftButton.addActorAt(1, light);
        light.setPosition(leftButton.getWidth() / 2, leftButton.getHeight() / 2, Align.center);

        if (hasCoin) {
            light.setAnimation("blue_light", true);
        } else {
            Actor click = leftButton.findActor("buttonClick");
            click.setVisible(true);
            leftButton.setTouchable(Touchable.disabled);
        }

        // Same claim handler as the paid column, but existing listeners are kept.
        bindClickAction(leftButton, () -> {
            if (rewardInProgress) {
                System.out.println("click invalid!");
                return;
            }
            EventBus.getInstance().showLoadingOverlay();
            rewardInProgress = true;
            clickPosition = leftButton.localToActorCoordinates(
                    this, new Vector2(leftButton.getWidth() / 2, leftButton.getHeight() / 2));
            GameServerApi.sendWithParam("get_newplayer_levelupreward",
                "level", levelUpData.tiers[rowIndex].level,
                new GradingCollectListener(this, rowIndex, leftButton, light, row));
        });
        // Marked even when the button is disabled, so showClaimedState can enable it later.
        claimedRows[rowIndex] = true;
    }

    private void bindClickAction(Group button, Runnable onClick) {
        // Press shows the pressed image and plays effect 2, release hides it, and a full click
        // runs onClick; the button must contain an actor named buttonClick.
        Actor buttonClick = button.findActor("buttonClick");
        SlotUtils.addClickListener(button, () -> {
            buttonClick.setVisible(true);
            getSoundEffect(2);
        }, () -> buttonClick.setVisible(false), onClick);
    }

    // ===== 信息对话框 =====
    static class GradingInfoDialog extends CoinRewardDialog {
        /**
         * Opens the info layout, scaled to 0.9 for the S variant, and adds its close group to the
         * content.
         */
        public GradingInfoDialog(boolean isMainDialog) {
            super("dialogs/main/GradingReward/dialogGradingInfo.json");
            if (!isMainDialog) {
                content.setScale(0.9f);
            }
            addContent((Group) content.findActor("closeGroup"));
        }

        @Override
        public void hide() {
            super.hide();
            getSoundEffect(1);
        }

        @Override
        public void show() {
            super.show();
            getSoundEffect(0);
        }
    }
}
