/*
 * Runs a bonus wheel dialog. It builds spine actors over the layout placeholders, waits for one
 * tap, then spins a skeleton bone to an angle derived from wheelPos and wheelLayout. At the same
 * moment it asks the server for the result. The server reply writes winType, win amounts and
 * free-spin counts into the shared SlotState and SlotGameState. When the bone settles,
 * onSpinFinished plays the light effects and closes the panel, and onHidden reads the stored
 * winType to open a jackpot dialog or an end dialog, or to broadcast free-mode messages.
 * wheelLayout and wheelPos must already be set, as WheelResultHandler.finishSpin sets them, before
 * a tap arrives.
 */
package com.valtavik.godlike.slot.ui.wheel;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.JackpotDialog;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.DefaultResponseListener;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.valtavik.godlike.slot.network.ServerError;
import com.esotericsoftware.spine.Bone;
import com.qs.utils.json.PythonDict;

public class WheelPanel extends CoinRewardDialog {
    private Actor wheelSpine;
    private Actor centerTarget;
    private SpineActor2 spin4Spine;
    private Actor wordTarget;
    private SpineActor2 wordSpine;
    private SpineActor2 lightSpine;
    private SpineActor2 pointerSpine;
    /**
     * Blocks a second tap from starting another spin or server request; only init resets it.
     */
    private boolean touchLocked = false;
    /**
     * Receives the follow-up dialog that onHidden chooses.
     */
    private MainSlotScreen resultListener;

    /**
     * The callback is stored before init, because init calls show straight away, which builds
     * every spine and binds the tap listener.
     */
    public WheelPanel(AssetManager parent, String bgName, boolean showOverlay, MainSlotScreen callback) {
        super(parent, bgName, showOverlay);
        this.resultListener = callback;
        init();
    }

    /**
     * The bone whose rotation the spin drives; it is looked up by name on every call rather than
     * cached.
     */
    private Bone getTextBone() {
        return this.mainSpine.getSkeletonWidget().getSkeleton().findBone("textnumber2");
    }

    private void bindTouchListener() {
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the first click gets past this point; later clicks return at once.
                if (WheelPanel.this.touchLocked) return;
                WheelPanel.this.touchLocked = true;
                // Touch is turned off on the panel, its content and the main spine, so nothing
                // else reacts while the wheel turns.
                WheelPanel.this.setTouchable(Touchable.disabled);
                WheelPanel.this.content.setTouchable(Touchable.disabled);
                WheelPanel.this.mainSpine.setTouchable(Touchable.disabled);
                // The spin starts before the server answers; its angle comes from the wheelPos
                // already held in SlotState, not from this reply.
                WheelPanel.this.startSpin(WheelPanel.this.computeTargetAngle());
                WheelPanel.this.wordSpine.setVisible(false);
                // The reply only records the outcome, and the wheel does not wait for it; onHidden
                // later acts on the winType written here.
                GameServerApi.sendDefaultThemeSpecial(new DefaultResponseListener() {
                    @Override
                    public void onSuccess(String action, PythonDict data) {
                        // In free spins, a coin result adds to freeScatterWin and clears
                        // wheelActive, and a free-spin result replaces freeScatterWin; outside
                        // free spins, a coin result sets spinTotalWin and normalWheelWin instead.
                        // If neither key arrives, winType keeps its earlier value.
                        if (SlotGameState.instance.freeSpinCount > 0) {
                            if (data.containsKey("wheelwin")) {
                                SlotState.getInstance().winType = SlotState.WinType.freeWinCoin;
                                SlotState.getInstance().lastWin = data.getLong("wheelwin");
                                SlotGameState.instance.freeScatterWin += SlotState.getInstance().lastWin;
                                SlotGameState.instance.wheelActive = false;
                            } else if (data.containsKey("scatterwin")) {
                                SlotState.getInstance().winType = SlotState.WinType.freeWinFree;
                                SlotGameState.instance.freeScatterWin = data.getLong("scatterwin");
                            }
                        } else if (data.containsKey("wheelwin")) {
                            SlotState.getInstance().winType = SlotState.WinType.normalWinCoin;
                            SlotState.getInstance().lastWin = data.getLong("wheelwin");
                            SlotGameState.instance.spinTotalWin = data.getLong("spintotalwin");
                            SlotGameState.instance.normalWheelWin = SlotState.getInstance().lastWin;
                        } else if (data.containsKey("scatterwin")) {
                            SlotState.getInstance().winType = SlotState.WinType.normalWinFree;
                            SlotGameState.instance.freeScatterWin = data.getLong("scatterwin");
                        }
                        // These two keys are applied whichever branch ran above.
                        if (data.containsKey("freecount")) {
                            SlotGameState.instance.freeSpinCount = data.getInteger("freecount", 0);
                        }
                        if (data.containsKey("freeall")) {
                            SlotGameState.instance.winStreak = data.getInteger("freeall", 0);
                        }
                    }

                    @Override
                    public void onError(String action, int errorType, String message, ServerError error) {
                        // Errors go to the default handling only; the spin action already running
                        // is unaffected and the panel stays locked.
                        super.onError(action, errorType, message, error);
                    }
                });
            }
        });
    }

    /**
     * Attaches spines to the "wheel", "word" and "center" placeholders, and adds the light and
     * pointer spines straight to content, positioned from mainSpine's coordinates. It ends by
     * binding the tap listener and sending "hideWheel".
     */
    private void loadSpines() {
        this.wheelSpine = this.content.findActor("wheel");
        this.wordTarget = this.content.findActor("word");
        this.centerTarget = this.content.findActor("center");
        this.mainSpine = AssetLoader.loadSpineWithTheme("themes/44casino/spines/zhuanpan.json", SlotGameState.instance.themeData);
        SlotUtils.attachSpineToActor(this.mainSpine, this.wheelSpine, true);
        this.mainSpine.setAnimation("show", true);
        // mainSpine is shifted down by 50 here; lightSpine and pointerSpine later copy its
        // coordinates, so this step must come first.
        this.mainSpine.setPosition(this.mainSpine.getX(), this.mainSpine.getY() - 50.0f);
        this.wordSpine = AssetLoader.loadSpineWithTheme("themes/44casino/spines/zhuanpan_word.json", SlotGameState.instance.themeData);
        this.wordSpine.getSkeletonWidget().getSkeleton().setScale(0.9f, 0.9f);
        SlotUtils.attachSpineToActor(this.wordSpine, this.wordTarget, true);
        // y is reduced by 6% of itself and then by 50 more; for example y = 200 becomes 200 - 12 -
        // 50 = 138.
        this.wordSpine.setPosition(this.wordSpine.getX() + 40.0f, (this.wordSpine.getY() - (this.wordSpine.getY() * 0.06f)) - 50.0f);
        // When the word animation completes, the panel becomes touchable, which is what first
        // allows a tap, since init disabled touch.
        this.wordSpine.getSkeletonWidget().setCompleteListener(() -> {
            WheelPanel.this.setTouchable(Touchable.enabled);
            WheelPanel.this.wordSpine.setAnimation("show", true);
        });
        this.wordSpine.playAnimationThen("in", "show");
        this.lightSpine = AssetLoader.loadSpineWithTheme("themes/44casino/spines/zhuanpan_light.json", SlotGameState.instance.themeData);
        this.lightSpine.setPosition(this.mainSpine.getX() - 2.0f, this.mainSpine.getY());
        this.lightSpine.setScale(0.97f);
        this.content.addActor((Actor) this.lightSpine);
        // Hidden until onSpinFinished starts the light animation.
        this.lightSpine.setVisible(false);
        this.spin4Spine = AssetLoader.loadSpineWithTheme("themes/44casino/spines/zhuanpan4.json", SlotGameState.instance.themeData);
        SlotUtils.attachSpineToActor(this.spin4Spine, this.centerTarget, true);
        this.spin4Spine.setAnimation("4", true);
        this.spin4Spine.setPosition(this.spin4Spine.getX() - 1.5f, this.spin4Spine.getY() - 63.0f);
        this.content.addActor((Actor) this.spin4Spine);
        // Brought to front so it draws above the spines added before it.
        this.spin4Spine.toFront();
        this.pointerSpine = AssetLoader.loadSpineWithTheme("themes/44casino/spines/zhuanpan_zhizhen.json", SlotGameState.instance.themeData);
        this.pointerSpine.setAnimation("show", true);
        this.pointerSpine.setPosition(this.mainSpine.getX(), this.mainSpine.getY() + 3.0f);
        this.pointerSpine.setScale(1.06f);
        // Empties the "zhizhen" slot of the main skeleton, while pointerSpine is drawn separately
        // in front of it.
        this.mainSpine.getSkeletonWidget().getSkeleton().findSlot("zhizhen").setAttachment(null);
        this.content.addActor((Actor) this.pointerSpine);
        this.pointerSpine.toFront();
        bindTouchListener();
        EventBus.sendMessage("hideWheel");
    }

    /**
     * Aims at the centre of the segment at wheelPos: each segment spans 360/n degrees, and half a
     * segment is added. With 8 entries and wheelPos 3 this gives 45 * 3 + 22.5 = 157.5 degrees.
     */
    private float computeTargetAngle() {
        return ((360.0f / ((float) SlotState.getInstance().wheelLayout.length)) * ((float) SlotState.getInstance().wheelPos)) + ((360.0f / ((float) SlotState.getInstance().wheelLayout.length)) / 2.0f);
    }

    /**
     * Touch starts disabled; the word spine's completion listener turns it on.
     */
    private void init() {
        this.touchLocked = false;
        setTouchable(Touchable.disabled);
        show();
    }

    /**
     * "restoreWheel" goes out before the parent hides the panel and "switchZIndex" after.
     */
    @Override
    public void hide() {
        EventBus.sendMessage("restoreWheel");
        super.hide();
        EventBus.sendMessage("switchZIndex");
    }

    /**
     * Picks the follow-up from winType. A coin win at a bonus position opens the jackpot; any
     * other coin win opens the end dialog, with true for normal play and false for free mode. A
     * free-spin win in normal play enters free mode, and one in free mode sends "gotoReTrigger".
     */
    @Override
    public void onHidden() {
        if (SlotState.getInstance().winType == SlotState.WinType.normalWinCoin) {
            if (SlotState.getInstance().isBonusPosition()) {
                showJackpot(AssetMap.getInstance().findLine(SlotState.getInstance().wheelPos), SlotState.getInstance().lastWin);
            } else {
                this.resultListener.showDialog(((FreeSpinDialogs) AssetMap.getInstance()).createTurntableEndDialog(true));
            }
        } else if (SlotState.getInstance().winType == SlotState.WinType.normalWinFree) {
            EventBus.sendMessage("updateCoin");
            EventBus.sendMessage("FreeModeEnter");
            this.resultListener.showDialog(AssetMap.getInstance().canDismiss());
        } else if (SlotState.getInstance().winType == SlotState.WinType.freeWinCoin) {
            if (SlotState.getInstance().isBonusPosition()) {
                showJackpot(AssetMap.getInstance().findLine(SlotState.getInstance().wheelPos), SlotState.getInstance().lastWin);
            } else {
                this.resultListener.showDialog(((FreeSpinDialogs) AssetMap.getInstance()).createTurntableEndDialog(false));
            }
        } else if (SlotState.getInstance().winType == SlotState.WinType.freeWinFree) {
            EventBus.sendMessage("updateCoin");
            EventBus.sendMessage("gotoReTrigger");
        }
        // Cleared for every win type before the parent's handling runs.
        SlotGameState.instance.winLines.clear();
        super.onHidden();
    }

    @Override
    public void show() {
        this.content.setScale(1.0f, 1.0f);
        this.content.getColor().a = 1.0f;
        fadeTo(true, 0.7f);
        bindTouchListener();
        loadSpines();
        EventBus.sendMessage("hideLady");
    }

    /**
     * Plays sounds and loops the light animation. It then waits the animation's duration plus 2
     * seconds, hides the centre, light and pointer spines, and closes the panel, which leads on to
     * hide and onHidden. At a bonus position a flash message is sent first: wheelPos 2 sends
     * "majorFlash", and any other bonus position sends "minorFlash".
     */
    public void onSpinFinished() {
        EventBus.getInstance().playButtonSound(1, 13);
        EventBus.getInstance().playSound(1, 14);
        this.lightSpine.setVisible(true);
        this.lightSpine.setAnimation("light", true);
        // Read after the light animation is set; both sequences wait this long plus 2 seconds.
        final float duration = this.lightSpine.getSkeletonWidget().getAnimationDuration();
        if (SlotState.getInstance().isBonusPosition()) {
            final String flashType = SlotState.getInstance().wheelPos == 2 ? "majorFlash" : "minorFlash";
            addAction(Actions.sequence(
                    Actions.run(() -> {
                        EventBus.sendMessage(flashType);
                    }), Actions.delay((duration + 2.0f)),
                    Actions.run(() -> {
                        EventBus.sendMessage("removeFlash");
                        WheelPanel.this.spin4Spine.setVisible(false);
                        WheelPanel.this.lightSpine.setVisible(false);
                        WheelPanel.this.pointerSpine.setVisible(false);
                        WheelPanel.this.closeAndRun(() -> {
                            WheelPanel.this.hide();
                        });
                    })
            ));
            // Returns so the non-bonus sequence below is not scheduled as well.
            return;
        }
        addAction(Actions.sequence(Actions.delay((duration + 2.0f)),
                Actions.run(() -> {
                    EventBus.sendMessage("removeFlash");
                    WheelPanel.this.spin4Spine.setVisible(false);
                    WheelPanel.this.lightSpine.setVisible(false);
                    WheelPanel.this.pointerSpine.setVisible(false);
                    WheelPanel.this.closeAndRun(() -> {
                        WheelPanel.this.hide();
                    });
                })));
    }

    /**
     * Turns the text bone backwards by speed degrees each frame. For the first 1.5 s, speed grows
     * by 0.1 per frame. It holds until 3 s, then drops by 0.1 per frame down to maxSpeed 4. It
     * then waits until the bone comes within ±4 of offset, snaps there, and brakes evenly over
     * about 180 degrees. Finally it nudges 0.1 per frame until it is within 0.1 of the target.
     */
    private void startSpin(final float targetAngle) {
        EventBus.getInstance().playSound(1, 13);
        // Drops any earlier action on the panel so only this spin drives the bone.
        clearActions();
        // Speeds up, then slows down and brakes so the wheel settles exactly on the target angle
        addAction(new com.badlogic.gdx.scenes.scene2d.Action() {
            float spinUpTime = 1.5f;
            float decelStart = 3.0f;
            float maxSpeed = 4.0f;
            float accel = 0.1f;
            float decel = 0.1f;
            float brakeConstant = 180.0f;
            float elapsed = 0.0f;
            float speed = 0.1f;
            boolean landed = false;
            boolean started = false;
            float brakeDecel = 0.0f;
            // The angle 180 degrees before the target, wrapped into 0..360. A target of 157.5
            // gives (157.5 - 180 + 360) % 360 = 337.5, and braking back 180 degrees from there
            // ends near 157.5.
            float offset = ((targetAngle - this.brakeConstant) + 360.0f) % 360.0f;
            float diff = 0.0f;
            float correction = 0.0f;
            float settleTime = 0.0f;

            @Override
            public boolean act(float delta) {
                this.elapsed += delta;
                // Speed changes are applied per frame, not scaled by delta.
                if (this.elapsed <= this.spinUpTime) {
                    this.speed += this.accel;
                } else if (this.elapsed >= this.decelStart && !this.landed) {
                    if (this.speed > this.maxSpeed) {
                        this.speed -= this.decel;
                    } else if (WheelPanel.this.getTextBone().getRotation() <= this.offset + this.maxSpeed && WheelPanel.this.getTextBone().getRotation() >= this.offset - this.maxSpeed) {
                        this.landed = true;
                        WheelPanel.this.getTextBone().setRotation(this.offset);
                        // The deceleration that stops after brakeConstant degrees: v²/(2·180). At
                        // speed 4 this is 16 / 360 ≈ 0.044 per frame, and the steps sum to about
                        // 180 degrees.
                        this.brakeDecel = this.speed * this.speed / 2.0f / this.brakeConstant;
                    }
                }
                if (this.landed) {
                    if (!this.started) {
                        this.started = true;
                    }
                    if (this.speed > 0.0f) {
                        this.speed -= this.brakeDecel;
                    } else {
                        this.speed = 0.0f;
                        this.settleTime += delta;
                        if (this.settleTime > 0.0f) {
                            // Once within ±0.1 of the target, the bone snaps exactly onto it and
                            // returning true ends the action. Otherwise correction steps it 0.1
                            // per frame: a diff of -0.5 gives a correction of -0.1, so rotation
                            // rises by 0.1 toward the target.
                            this.diff = WheelPanel.this.getTextBone().getRotation() - targetAngle;
                            if (this.diff <= 0.1f && this.diff >= -0.1f) {
                                WheelPanel.this.getTextBone().setRotation(targetAngle);
                                WheelPanel.this.onSpinFinished();
                                return true;
                            } else if (this.diff < -0.1f) {
                                this.correction = -0.1f;
                            } else if (this.diff > 0.1f) {
                                this.correction = 0.1f;
                            }
                        }
                    }
                }
                // Speed and correction are subtracted; adding 360 before the modulo keeps the
                // angle in 0..360.
                WheelPanel.this.getTextBone().setRotation((((WheelPanel.this.getTextBone().getRotation() - this.speed) - this.correction) + 360.0f) % 360.0f);
                return false;
            }
        });
    }

    /**
     * A type of -1 shows nothing. The dialog's hide credits the win. For a normal coin win it
     * sends "BackToStateShow", records the bonus win, adds lastWin to the coins, and turns bonus
     * mode back on when pendingBonusSpins remain. For a free-mode coin win it only sends the
     * message and records the win.
     */
    private void showJackpot(int type, long win) {
        if (type != -1) {
            JackpotDialog jackpotDialog = new JackpotDialog(type, "themes/44casino/spines/jackpot.json", "themes/44casino/spines/jackpot.atlas", "themes/44casino/spines/jackpot_anniu.json", null, EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), SlotGameState.instance.themeData, SlotGameState.instance.themeData.dialogBigWin) {
                @Override
                public void hide() {
                    EventBus.getInstance().onCreate();
                    if (SlotState.getInstance().winType == SlotState.WinType.normalWinCoin) {
                        EventBus.sendMessage("BackToStateShow");
                        SlotGameState.instance.recordBonusWin(SlotState.getInstance().lastWin);
                        PlayerProfile.getInstance().updateCoins(SlotState.getInstance().lastWin, true);
                        if (SlotGameState.instance.pendingBonusSpins > 0) {
                            SlotGameState.setBonusActive(true);
                        }
                    } else if (SlotState.getInstance().winType == SlotState.WinType.freeWinCoin) {
                        EventBus.sendMessage("BackToStateShow");
                        SlotGameState.instance.recordBonusWin(SlotState.getInstance().lastWin);
                    }
                    super.hide();
                }

                @Override
                protected void onInit() {
                    // Pins the total-win label to the "textnumber1" bone with a 12 offset on y and
                    // a scale of 0.85.
                    this.jackpotSpine.attachToBoneScaled("textnumber1", this.totalWinLabel, 0.0f, 12.0f, 0.85f);
                    EventBus.sendMessage("restoreLady");
                }
            };
            // The amount is set before the dialog is shown.
            jackpotDialog.setWinAmount(win, false);
            EventBus.getInstance().showDialog(jackpotDialog);
        }
    }

    @Override
    public void setPositions(float x, float y, float viewportWidth, float viewportHeight) {
        super.setPositions(x, y, viewportWidth, viewportHeight);
        // Content y becomes -(y - viewportHeight) / 2; for example y = 100 with height 720 gives
        // 310.
        this.content.setY(-((y - viewportHeight) / 2.0f));
    }
}
