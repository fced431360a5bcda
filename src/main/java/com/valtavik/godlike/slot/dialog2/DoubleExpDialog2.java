/*
 * Shows a strip of timed hint groups beside a progress bar widget. Features are switched on and
 * off by string key through activate and deactivate. The set of active keys decides whether the
 * strip is visible and whether the owner bar is shifted by slideOffset. Each activated feature
 * with a countdown gets its own once-per-second repeat action that updates a label and deactivates
 * the key when time runs out. All visible child groups share one looping fade cycle, which
 * animateChildren rebuilds when the active set changes.
 */
package com.valtavik.godlike.slot.dialog2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.ProgressBarWidget;
import com.valtavik.godlike.slot.levelrush.LevelRushActivity;
import com.valtavik.godlike.slot.model.PlayerProfile;

import java.util.Locale;

public class DoubleExpDialog2 extends Group {

    private final ProgressBarWidget owner;
    private final boolean compact;

    /**
     * Keys currently switched on, compared with equals (identity flag false); activate keeps it
     * free of duplicates.
     */
    private final Array<String> activeKeys;
    /**
     * Horizontal shift given to the owner while at least one key is active; it is fixed by the
     * compact flag.
     */
    private final float slideOffset;
    private RepeatAction cycleAction;
    /**
     * Static, so the near-expiry warning is shared by every instance: once shown, it stays off
     * until some countdown ends and resets it.
     */
    private static boolean rushWarned;

    public DoubleExpDialog2(ProgressBarWidget owner, boolean compact) {
        SlotUtils.copyGroupState(this, AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "dialogs/main/DoubleExp/dialogDoubleExp.json"));
        this.compact = compact;
        this.activeKeys = new Array<>();
        this.owner = owner;
        this.setTouchable(Touchable.disabled);
        if (compact) {
            // The compact layout sits 10 units right of the owner's x and 3 above its centre line,
            // with a 66 unit slide; the full layout uses 40, 2 and 96.
            this.setPosition(owner.getX()+10, owner.getY(Align.center) + 3, Align.center);
            this.slideOffset = 66;
        } else {
            this.setPosition(owner.getX()+40, owner.getY(Align.center) + 2, Align.center);
            this.slideOffset = 96;
        }

        // Level rush is activated only while its end time has not expired; screenMode is false
        // because the fade cycle is started once just below.
        if (!PlayerProfile.getInstance().isExpired(PlayerProfile.getInstance().activityMessages.time)) {
            activate("levelRush", false);
        }

        if (activeKeys.isEmpty()) {
            this.setVisible(false);
        } else {
            this.animateChildren();
        }
        owner.layoutBars();
    }

    /**
     * 定时播放提示
     */
    private void animateChildren() {
        // Children join one shared sequence in the order getChildren() returns them. Only visible
        // groups take part.
        ParallelAction sequenceAction = new SequenceAction();
        // Visibility is checked when the cycle is built, so a group hidden by deactivate drops out
        // of the next rebuild and one made visible by activate joins it.
        for (Actor actor : getChildren()) {
            if (actor instanceof Group && actor.isVisible()) {
                actor.clearActions();
                actor.getColor().a = 0;
                sequenceAction.addAction(Actions.run(() -> {
                    actor.addAction(Actions.fadeIn(.5f));
                }));
                // Each group's slot lasts 10 seconds: the fade-in takes the first 0.5 s of a 9.5 s
                // wait, then the fade-out fills the last 0.5 s. With two visible groups, one full
                // loop is 20 seconds.
                sequenceAction.addAction(Actions.delay(9.5f));
                sequenceAction.addAction(Actions.run(() -> actor.addAction(Actions.fadeOut(.5f))));
                sequenceAction.addAction(Actions.delay(.5f));
            }
        }
        // The old cycle is removed first so only one loop drives the children.
        if (cycleAction != null) {
            removeAction(cycleAction);
        }
        cycleAction = Actions.forever(sequenceAction);
        addAction(cycleAction);
    }

    public void deactivate(String key) {
        if (activeKeys.contains(key, false)) {
            for (Actor actor : getChildren()) {
                if (actor instanceof Group) {
                    // This is a substring match on the child's name, so the key levelRush hides
                    // both levelRushGroup1 and levelRushGroup2.
                    if (actor.getName().contains(key)) {
                        actor.clearActions();
                        actor.setVisible(false);
                    }
                }
            }
            activeKeys.removeValue(key, false);
            // When the last key goes, clearActions also stops any running countdown repeats, and
            // the owner's offset returns to 0 before relayout.
            if (activeKeys.isEmpty()) {
                clearActions();
                setVisible(false);
                owner.setOffsetX(0);
                owner.layoutBars();
            } else {
                animateChildren();
            }
        }
    }

    public void refreshRushText(String key) {
        if (activeKeys.contains(key, false)) {
            if ("levelRush".equals(key)) {
                Group levelRushGroup2 = (Group) findActor("levelRushGroup2");
                com.badlogic.gdx.scenes.scene2d.ui.Label progressText =
                        (com.badlogic.gdx.scenes.scene2d.ui.Label) levelRushGroup2.findActor("text1");
                // Shows the levels still needed: a required level of 50 at player level 47 shows
                // 3.
                progressText.setText(LevelRushActivity.getInstance().getRequiredLevel() - PlayerProfile.getInstance().getLevel());
            }
        }
    }

    public void activate(String key, boolean screenMode) {
        // A key that is already active is ignored, so a second call neither starts a second
        // countdown nor shifts the owner twice.
        if (!activeKeys.contains(key, false)) {
            if ("levelRush".equals(key)) {
                Group levelUpGroup1 = (Group) findActor("levelRushGroup1");
                com.badlogic.gdx.scenes.scene2d.ui.Label labelText =
                        (com.badlogic.gdx.scenes.scene2d.ui.Label) levelUpGroup1.findActor("text1");
                startCountdown(labelText, key, () -> {
                    if (LevelRushActivity.getInstance().hasBonusReady()) {
                        LevelRushActivity.getInstance().collectActivity();
                    }
                });
                Group levelRushGroup2 = (Group) findActor("levelRushGroup2");
                com.badlogic.gdx.scenes.scene2d.ui.Label progressText =
                        (com.badlogic.gdx.scenes.scene2d.ui.Label) levelRushGroup2.findActor("text1");
                progressText.setText(LevelRushActivity.getInstance().getRequiredLevel()-PlayerProfile.getInstance().getLevel());

                levelUpGroup1.setVisible(true);
                levelRushGroup2.setVisible(true);
            }
            // This is checked before the key is added, so only the first active key makes the
            // strip visible and slides the owner.
            if (activeKeys.isEmpty()) {
                this.setVisible(true);
                owner.setOffsetX(slideOffset);
                owner.layoutBars();
            }
            activeKeys.add(key);
            // With screenMode false, the caller starts the fade cycle itself, as the constructor
            // does.
            if (screenMode) {
                animateChildren();
            }
        }
    }

    private String formatCountdown(long endTime) {
        // Returns null once the end time has passed, and the countdown takes that as its signal to
        // stop.
        if (PlayerProfile.instance.isExpired(endTime)) {
            return null;
        }
        long timeLeft = endTime - PlayerProfile.instance.getServerTime();
        // The difference is treated as seconds. 3725 gives 1 h, 2 min and 5 s, shown as 01:02:05.
        // 125 gives 02:05, because the hour field is dropped at zero.
        int hours = (int) (timeLeft / 60 / 60);
        if (hours < 24) {
            int minutes = (int) ((timeLeft / 60) % 60);
            int seconds = (int) (timeLeft % 60);
            if (hours == 0) {
                return String.format(Locale.US, "%02d:%02d", minutes, seconds);
            } else {
                return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
            }
        }
         // From 24 hours up, only days and hours are shown: 97200 seconds is 27 hours, shown as 1D
         // 3H.
         return ((hours/24)+"D "+(hours % 24)+"H");
    }

    private void startCountdown(com.badlogic.gdx.scenes.scene2d.ui.Label uiText, String key, Runnable onEnd) {
        // Without a label, no countdown is started, and the key will not deactivate itself on
        // expiry.
        if (uiText == null) return;
        RepeatAction repeat = new RepeatAction();
        repeat.setAction(Actions.sequence(
                Actions.run(() -> {
                    // The end time is read again on every tick, so profile changes show within a
                    // second. The run comes before the delay, so the first tick happens at once.
                    long timestamp = 0;
                    switch (key) {
                        case "levelRush":
                            timestamp = PlayerProfile.getInstance().activityMessages.time;
                            break;
                        case "levelUpCoin":
                            timestamp = PlayerProfile.getInstance().levelCoinBuff.time;
                            break;
                        case "doubleExp":
                            timestamp = PlayerProfile.getInstance().doubleExpBuff.time;
                            break;
                        case "gameFever":
                            timestamp = PlayerProfile.getInstance().gameFeverBuff.time;
                            break;
                        default:
                            break;
                    }
                    String txt = formatCountdown(timestamp);
                    if (txt != null) {
                        uiText.setText(txt);
                        if ("levelRush".equals(key)) {
                            // The warning dialog is shown once, when three seconds or fewer remain
                            // before the level rush end time.
                            if (!rushWarned && timestamp- PlayerProfile.getInstance().getServerTime() <= 3) {
                                EventBus.getInstance().showDialog(new DoubleExpDialog(compact,false, timestamp));
                                rushWarned = true;
                            }
                        }
                    } else {
                        // On expiry the key is deactivated and this repeat removed so ticking
                        // stops. The warning flag is then reset for the next rush before the end
                        // callback runs.
                        deactivate(key);
                        removeAction(repeat);
                        rushWarned = false;
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                }),
                Actions.delay(1f)
        ));
        repeat.setCount(RepeatAction.FOREVER);
        addAction(repeat);
    }

}
