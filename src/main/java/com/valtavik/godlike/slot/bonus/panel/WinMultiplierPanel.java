/*
 * Shows the free-spin counter bar, the win view and a spine badge for the heart-feature multiplier
 * over the reels. The badge is shown on ShowWin, loops its "show" animation after "in" ends, and
 * hides once "out" ends. The multiplierLeaving flag ties these steps together, so "out" starts
 * once for each shown badge and only the matching "out" hides it. Other bonus events turn the
 * counter bar and win view on or off, and a lock-select event adds a mode-choice dialog.
 */
package com.valtavik.godlike.slot.bonus.panel;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.MultiplierBar;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.esotericsoftware.spine.AnimationState;

public class WinMultiplierPanel extends SpinReelsView {
  private final MultiplierBar animator;
  public HeartIntroActor winView;
  /**
   * Entries cover multipliers 3 to 8 in order, so a multiplier m selects entry m - 3.
   */
  private final String[] multiplierLabels = {"x3", "x4", "x5", "x6", "x7", "x8"};
  private final SpineActor multiplierSpine;
  private String currentLabel = "x3";
  private boolean multiplierLeaving;

  public WinMultiplierPanel(ThemeData data, AssetManager stage) {
    super(data, stage);
    // The view is offset by the negative table position, and the dialog added later is placed the
    // same way.
    Group mainView = data.createCsdJson(FreeSpinTheme.remainJsonPath);
    mainView.setPosition(-gameDataTable.getX(), -gameDataTable.getY());
    addChild(mainView);
    animator = new MultiplierBar(mainView, 5, FreeSpinTheme.refreshSpinePath, stage);
    animator.hide();
    winView = new HeartIntroActor((Group) mainView.findActor("win"), mainView);
    winView.container.setVisible(false);
    multiplierSpine = AssetLoader.loadSkeletonWithTheme(FreeSpinTheme.wildMultiPath, data);
    // Listeners are cleared before this one is added, so only these completion rules drive the
    // badge.
    multiplierSpine.getAnimationState().clearListeners();
    multiplierSpine
        .getAnimationState()
        .addListener(
            new AnimationState.AnimationStateAdapter() {
              @Override
              public void complete(AnimationState.TrackEntry entry) {
                // once the intro has played, loop the current multiplier skin
                if (entry.getAnimation().getName().equals("in")) {
                  multiplierSpine.setAnimationWithSkin("show", currentLabel, true);
                } else if (entry.getAnimation().getName().equals("out") && multiplierLeaving) {
                  multiplierLeaving = false;
                  multiplierSpine.setVisible(false);
                }
              }
            });
    SlotUtils.alignCenterTo(multiplierSpine, winView.container);
    // The badge sits 45 right of the win container's scaled centre and 20 below it, shifted into
    // the same offset space as mainView.
    multiplierSpine.setPosition(
        winView.container.getX()
            + winView.container.getWidth() * winView.container.getScaleX() / 2.0F
            + 45.0F
            - gameDataTable.getX(),
        winView.container.getY()
            + winView.container.getHeight() * winView.container.getScaleY() / 2.0F
            - gameDataTable.getY()
            - 20.0F);
    addChild(multiplierSpine);
    multiplierSpine.setVisible(false);
    gameDataTable.setTouchable(Touchable.enabled);
  }

  @Override
  public boolean onTouch(GameEvent event) {
    switch (event.name) {
      case "ShowWin":
        // The badge is shown only when there were wins and the feature reports both a positive
        // multiplier and a positive total win.
        if (SlotGameState.instance.winCount > 0
            && HeartFeature.heartMultiplier > 0
            && HeartFeature.heartTotalWin > 0L) {
          // labels start at x3
          currentLabel = multiplierLabels[HeartFeature.heartMultiplier - 3];
          multiplierSpine.applyAnimation();
          // Clearing the flag here means an "out" still playing from an earlier badge will not
          // hide this new one when it completes.
          multiplierLeaving = false;
          multiplierSpine.setAnimationWithSkin("in", currentLabel, false);
          multiplierSpine.setVisible(true);
          EventBus.getInstance().playSound(1, 44);
        }
        return true;
      case "ReelsStopScatter":
        // The payload holds the column index, and indexes outside the reel array are ignored.
        int col = (Integer) event.payload;
        if (col >= 0 && col < reels.length) {
          reels[col].setVisible(true);
          reels[col].setZIndex(0);
          // The reel is made visible but fully transparent and moved to the back, and
          // onReelSettled runs for that column after 0.1.
          reels[col].setColor(1.0F, 1.0F, 1.0F, 0.0F);
          reels[col].clearActions();
          reels[col].addAction(
              Actions.sequence(
                  Actions.delay(0.1F), Actions.run(() -> onReelSettled(col))));
          EventBus.getInstance().playSound(1, 31);
        }
        return true;
      // Cases that break, instead of returning, also pass the event on to the base view's onTouch.
      case "BonusModeWinStart":
        animator.setContentVisible(false);
        break;
      case "Change_SpinCnt":
        animator.showLights(true);
        // Sound 38 plays only when the free-spin count has reached or passed the maximum.
        if (BonusMode.getInstance().maxFreeSpins <= BonusMode.getInstance().freeSpins) {
          EventBus.getInstance().playSound(1, 38);
        }
        break;
      case "BonusModeExit":
        animator.hide();
        winView.hide();
        break;
      case "BonusModePlaying":
        EventBus.getInstance().playSound(1, 39);
        break;
      case "BonusModePrepare":
        winView.container.setVisible(true);
        winView.reset();
        // The counter bar starts at the maximum free spins, with its lights off until the next
        // Change_SpinCnt.
        animator.setCount(BonusMode.getInstance().maxFreeSpins);
        animator.showLights(false);
        break;
      case "NormalSpinBegin":
      case "Stop":
      case "FreeSpinBegin":
      case "SpinStopped":
      case "AutoSpinBegin":
        resetReels();
        // Several of these events can arrive in a row; these checks let "out" start only
        // once per shown multiplier.
        if (multiplierSpine.isVisible() && !multiplierLeaving) {
          multiplierLeaving = true;
          multiplierSpine.setAnimationWithSkin("out", currentLabel, false);
        }
        return true;
      case "LockItLockSelect":
        Actor dialog =
            new ModeChoiceDialog(theme.getManager(), theme.dialogFreeBegin);
        dialog.setPosition(-gameDataTable.getX(), -gameDataTable.getY());
        addChild(dialog);
        return true;
    }
    return super.onTouch(event);
  }
}
