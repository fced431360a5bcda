/*
 * Asset map for the bonus theme that also holds static spine paths and the single live jackpot
 * dialog. load fills the paths from the theme folder and marks scatter pictures for the second
 * layer. The paths stay null until it has run, and MainThemeScreen and the dialogs read them.
 * canDismiss builds the intro dialog: its spine depends on bonusWild, it hides itself about four
 * seconds after opening, and it sends "ChangeBg2". createEndDialog first drops any jackpot state,
 * then builds a congrats dialog that hides when its "show" animation ends and sends "ChangeBg1".
 * MainThemeScreen reacts to both messages with its transition animation.
 */
package com.valtavik.godlike.slot.dialog;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class JackpotThemeScreen extends AssetMap {

    public static String countDigitsPath;
    public static String jackpotPath;
    public static String jackpotCanPath;
    public static String allWinPath;
    public static String ballsPath;
    public static String centerPath;
    public static String congratsPath;
    public static String dialogFreePath;
    /**
     * Set by createJackpot and nulled by clearJackpot. Both callers of clearJackpot test it for
     * null first, because clearJackpot calls hide on it without a check.
     */
    public static MammothDialog activeJackpot;

    /**
     * 创建大奖
     */
    public static MammothDialog createJackpot() {
        // Sized from the current winLines count plus one, together with the win amount ThemeConfig
        // read from the paylines.
        activeJackpot = new MammothDialog(ThemeConfig.winLines.size + 1, ThemeConfig.winLineCount);
        return activeJackpot;
    }

    public static void clearJackpot() {
        activeJackpot.hide();
        activeJackpot = null;
    }

    @Override
    public FreeSpinDialog canDismiss() {
        MusicPlayer.stop();// 停止原来的背景音乐
        EventBus.getInstance().playSound(1, 5);
        String spinesPath = theme.path + "spines/";
        // Spine file chosen by bonusWild: 3 gives icon2.json, 4 gives icon3.json, 5 gives
        // icon4.json, and any other value, including the default 2, gives icon1.json.
        String mathMapping = ThemeConfig.bonusWild != 3 ?
                ThemeConfig.bonusWild != 4 ?
                ThemeConfig.bonusWild != 5 ?
                spinesPath + "icon1.json" :
                spinesPath + "icon4.json" :
                spinesPath + "icon3.json"
                :
                spinesPath + "icon2.json";
        return new ScatterDialog(0, mathMapping, null, theme) {
            // Set in act before hide is called, so the timed hide runs once per showing.
            // showStatic clears it again.
            private boolean hideQueued;

            @Override
            public void hide() {
                // 当面板展示一定时间后，自动隐藏
                JackpotThemeScreen.this.fadeOut(content, () -> { // 隐藏操作
                    onHidden();
                });
                // act calls this once after 4000 ms have passed since shownAt.
                setActive(false);
            }

            @Override
            public void onHidden() {
                super.onHidden();
                // 通知使用view切换背景
                EventBus.sendMessage("ChangeBg2");
            }

            @Override
            public void showStatic() {
                // Scale and colour are reset because fadeOut leaves content at alpha 0 and scale
                // 0.2. Without this, a dialog shown again would stay invisible and shrunken.
                sendBeginEvent = false;
                hideQueued = false;
                content.setScale(1.0f);
                content.setColor(1f, 1f, 1f, 1f);
                setActive(true);
                // A new spine from ballsPath is added on each call and centred in content.
                SpineActor bottomSpine = AssetLoader.loadSkeletonWithTheme(JackpotThemeScreen.ballsPath, JackpotThemeScreen.this.theme);
                content.addActor(bottomSpine);
                bottomSpine.setPosition(content.getWidth() / 2.0f,
                        content.getHeight() / 2.0f);
                bottomSpine.setAnimation("show", false);

                bgSpine.setAnimation("special", false);
                // 1秒后播放对应等级的音效
                content.addAction(Actions.delay(1.0f, Actions.run(()-> {
                    // The sound id follows the level: bonusWild 2 gives 9, bonusWild 5 gives 12.
                    // It plays one second after showing.
                    EventBus.getInstance().playSound(1,  7 + ThemeConfig.bonusWild);
                })));
            }

            @Override
            public void act(float delta) {
                super.act(delta);
                // Checked every frame against the inherited openTime. The first frame past 4000 ms
                // queues the hide.
                if (!hideQueued && (System.currentTimeMillis() - openTime) > 4000) {
                    hideQueued = true;
                    hide();
                }
            }
        };
    }

    @Override
    public boolean isBonusAndScatter(final int id, final int color) {
        // Returns false for every id and color.
        return false;
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        MusicPlayer.stop();// 停止原来的背景音乐
        EventBus.getInstance().playSound(1, 6);
        // Empties winLines and closes the jackpot dialog before the end dialog, so no jackpot
        // cells carry past the free spins.
        if (activeJackpot != null) {
            ThemeConfig.winLines.clear();
            clearJackpot();
        }
        return new ScatterDialog(1, congratsPath, null, theme) {
            @Override
            public void hide() {
                // 当面板展示一定时间后，自动隐藏
                ActionEffects.hideAnimated(content, () -> { // 隐藏操作
                    onHidden();
                });
                setActive(false);
            }

            @Override
            public void onHidden() {
                super.onHidden();
                // 通知使用view切换背景
                EventBus.sendMessage("ChangeBg1");
            }

            @Override
            public void showStatic() {
                content.setScale(1.0f);
                content.setColor(1f, 1f, 1f, 1f);
                setActive(true);
                bgSpine.playAnimation("show");
                // hide is scheduled for exactly the length of the "show" animation, so this dialog
                // needs no timer in act.
                content.addAction(Actions.delay(bgSpine.getSkeletonWidget().getAnimationDuration("show"),
                        Actions.run(this::hide)));
            }

            @Override
            protected void onCreated() {
                // The total-win label is attached to bone "textnumber1" with an offset of 0, 10
                // and a scale of 1.5.
                bgSpine.attachToBoneScaled("textnumber1", totalWinLabel, 0, 10, 1.5f);
                sendEndEvent = false;
            }
        };
    }

    @Override
    public void load(final ThemeData theme, final AssetManager container) {
        super.load(theme, container);

        centerPath = theme.path + "spines/zhuangchang.json";
        ballsPath = theme.path + "spines/bingkuais.json";
        congratsPath = theme.path + "spines/congratstc.json";
        allWinPath = theme.path + "spines/allwintc.json";
        dialogFreePath = theme.path + "dialogFree.json";
        countDigitsPath = theme.path + "spines/shuzitx.json";
        jackpotPath = theme.path + "spines/jackpottc.json";
        jackpotCanPath = theme.path + "spines/jackpottcan.json";

        // Every picture whose id isScatter accepts is flagged to draw on the second layer.
        for (PicData pic : theme.pics) {
            if (isScatter(pic.id)) {
                pic.drawOnSecondLayer = true;
            }
        }
    }

    private void fadeOut(Actor target, Runnable from) {
        // The first stage lasts 0.2 s: the alpha reaches 0 after 0.1 s while the delay runs. In
        // the second stage the run step fires at the start, alongside the 0.3 s scale-down, so the
        // callback runs about 0.2 s in, not after the shrink. A null callback is skipped.
        target.addAction(Actions.sequence(Actions.parallel(
                Actions.delay(0.2f),
                Actions.alpha(0f, 0.1f)),
                Actions.parallel(
                        Actions.scaleTo(0.2f, 0.2f, 0.3f, Interpolation.slowFast),
                        Actions.run(() -> {
                            if (from != null) {
                                from.run();
                            }
        }))));
    }
}
