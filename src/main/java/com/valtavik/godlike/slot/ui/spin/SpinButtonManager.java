/*
 * Swaps the spin area between the normal, stop and auto-spin buttons as game events arrive, and
 * owns the auto-spin count panel. onEvent picks a button from SlotGameState's freeSpinFlag,
 * autoSpinCount, pending-reply and coupon flags plus the screen's readiness; events that break out
 * of the switch reach a shared tail that chooses stop, auto-spin or normal. Every swap goes
 * through switchTo. Count-panel clicks set autoSpinCount and collapse the panel.
 */
package com.valtavik.godlike.slot.ui.spin;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.ListenerAdapter;
import com.valtavik.godlike.slot.reel.ResultHandler;
import com.valtavik.godlike.slot.reel.SpinEventHandler;
import com.valtavik.godlike.slot.ui.BillboardButton;
import com.valtavik.godlike.slot.ui.DialogTransition;
import com.valtavik.godlike.slot.tutorial.NoviceGuideDialog;
import com.valtavik.godlike.slot.reel.view.BottomBar;

/**
 * Listener that swaps the spin-area button between normal, stop and auto-spin as game events
 * arrive. currentButton is the one attached.
 */
public class SpinButtonManager implements engine.gdx.ext.ai.msg.GameEventListener {

  protected final com.badlogic.gdx.scenes.scene2d.Group spinRoot;
  protected final BottomBar spinControl;

  /** Currently displayed button (the active one in the state machine). */
  private BillboardButton currentButton;

  /** Normal spin button instance. */
  protected final NormalButton normalButton;

  /** Stop spin button instance. */
  protected final StopButton stopButton;

  /** Auto-spin button instance. */
  protected final AutospineButton autoSpinButton;

  /** Auto-spin count selection panel inside the scene. */
  protected final com.badlogic.gdx.scenes.scene2d.Group spinList;

  public SpinButtonManager(
      com.badlogic.gdx.scenes.scene2d.Group spinRoot, BottomBar spinControl) {
    this.spinRoot = spinRoot;
    this.spinControl = spinControl;

    this.normalButton = new NormalButton(spinRoot);
    this.stopButton = new StopButton(spinRoot);
    this.autoSpinButton = new AutospineButton(spinRoot);
    // Expects a Group named spinList under spinRoot; bindCountButtons looks up its five child
    // buttons by name.
    this.spinList = (com.badlogic.gdx.scenes.scene2d.Group) spinRoot.findActor("spinList");

    // Listeners are bound before the first switch, and bindCountButtons leaves the panel collapsed.
    bindCountButtons(spinList);
    switchTo(normalButton);
  }

  /** Collapse the auto-spin count panel (scale Y -> 0) and send SpinHold. */
  private void holdSpinList() {
    // Scaling Y to 0 keeps the panel and its listeners in the tree; the SpinList event sets Y
    // scale back to 1.
    spinList.setScale(1.0f, 0.0f);
    EventBus.sendMessage("SpinHold");
  }

  /** Hide all three billboard buttons before swapping. */
  private void hideAllButtons() {
    normalButton.hide();
    stopButton.hide();
    autoSpinButton.hide();
  }

  public com.badlogic.gdx.scenes.scene2d.Group getSpinList() {
    return this.spinList;
  }

  public NormalButton getNormalButton() {
    return this.normalButton;
  }

  /**
   * Replays a tap on the attached button when it is the normal or stop button; nothing happens
   * while autoSpinButton is current.
   */
  public void refreshCurrent() {
    if (currentButton == normalButton) {
      normalButton.onTouchDown();
    } else if (currentButton == stopButton) {
      stopButton.onTouchDown();
    }
  }

  @Override
  public boolean onEvent(engine.gdx.ext.ai.msg.GameEvent event) {
    // Cases returning true end here; BonusModeExit, FreeModeEnd and ScatterReTrigger break to the
    // shared tail below, and GuideSpin continues into default.
    switch (event.name) {
      case "SpinStop":
        {
          // Returns early when the event hub is not the slot screen, which also guards the
          // SlotScreen casts in this case.
          if (!(EventBus.getInstance() instanceof SlotScreen)) {
            return true;
          }
          ListenerAdapter ad = ((SlotScreen) EventBus.getInstance()).getStateNode();
          // While the screen is in the result or spin-event state, a stop event leaves the buttons
          // unchanged.
          if (ad instanceof ResultHandler || ad instanceof SpinEventHandler) {
            return true;
          }
          SlotGameState game = SlotGameState.instance;
          // Free spins (freeSpinFlag above 0) and Bonus mode keep the current button.
          if (game.freeSpinFlag <= 0 && game.spinMode != GameMode.Bonus) {
            // A pending auto-spin reply on a ready screen ends auto-spin: EndAuto2 goes out, the
            // count is reset and the normal button attaches at sub-state 0; otherwise it attaches
            // at sub-state 2.
            if (SlotGameState.isPendingReply() && ((SlotScreen) EventBus.getInstance()).isReadyToSpin()) {
              EventBus.sendMessage("EndAuto2");
              SlotGameState.instance.resetAutoSpin();
              switchTo(normalButton);
            } else {
              switchTo(normalButton, 2);
            }
          }
          return true;
        }
      case "NormalButtonUnClick":
        switchTo(normalButton, 2);
        return true;
      case "CouponEnd":
      case "NormalButtonEnableClick":
        switchTo(normalButton);
        return true;
      case "SpinList":
        // Answers the message NormalButton's long press sends; the panel returns to Y scale 1 when
        // the action next runs, and collapses again once a count is chosen or a spin begins.
        spinList.addAction(Actions.scaleTo(1.0f, 1.0f));
        return true;
      case "AutoSpinBegin":
        // -1 is what the until button stores, so an unlimited run shows the stop button and any
        // other count the auto-spin button.
        if (SlotGameState.instance.autoSpinCount == -1) {
          switchTo(stopButton);
        } else {
          switchTo(autoSpinButton);
        }
        return true;
      case "NormalSpinBegin":
      case "CouponBegin":
      case "FreeSpinBegin":
      case "BonusModePrepare":
      case "showStopSpinButton":
        // A new spin clears the long-press flag so the normal button can fire again later, and the
        // count panel collapses at once.
        normalButton.spinDone = false;
        spinList.setScale(1.0f, 0.0f);
        switchTo(stopButton);
        return true;
      case "BonusModeWinStart":
        DialogTransition.getInstance().dismissCurrent();
        // Puts the stop button into state 0 without reattaching it.
        stopButton.setState(0);
        return true;
      case "MissionCollectEnd":
      case "ShowWin":
      case "ForceReset":
      case "EndAuto2":
        {
          // Does nothing while the AssetMap actor is visible. Pending spins or couponPending keep the
          // stop button. During a pending auto-spin reply, a count above 0 attaches
          // autoSpinButton, -1 the stop button, and 0 changes nothing.
          if (!AssetMap.getInstance().isActorVisible()) {
            if (SlotGameState.instance.freeSpinFlag <= 0) {
              if (!((SlotScreen) EventBus.getInstance()).isReadyToSpin()) {
                switchTo(stopButton);
              } else if (SlotGameState.isPendingReply()) {
                int ac = SlotGameState.instance.autoSpinCount;
                if (ac > 0) {
                  switchTo(autoSpinButton);
                } else if (ac == -1) {
                  switchTo(stopButton);
                }
              } else if (SlotGameState.instance.couponPending) {
                switchTo(stopButton);
              } else {
                switchTo(normalButton);
              }
            } else {
              switchTo(stopButton);
            }
          }
          return true;
        }
      case "GuideSpin":
        {
          new GuideSpinDialog(this, spinRoot).exit();
          Object obj = event.payload;
          if (obj != null) {
            // A non-null payload must be a NoviceGuideDialog or the cast throws
            // ClassCastException; it goes on the overlay stage with a z-index one below that of
            // the main layer's actor.
            com.badlogic.gdx.scenes.scene2d.Actor ac = (NoviceGuideDialog) obj;
            EventBus.getInstance().overlayStage.addActor(ac);
            ac.setZIndex(EventBus.getInstance().getMainLayer().getActor().getZIndex() - 1);
          }
        }
      // Unknown events, and GuideSpin after its work, return false without touching the buttons.
      default:
        return false;
      case "BonusModeExit":
      case "FreeModeEnd":
        {
          SlotGameState game = SlotGameState.instance;
          // Resuming after bonus or free mode with a positive count attaches the auto-spin button
          // and marks a pending reply; if the screen is ready, the tail below then attaches the
          // same button again.
          if (game.freeSpinFlag <= 0 && game.autoSpinCount > 0) {
            switchTo(autoSpinButton);
            SlotGameState.setPendingReply(true);
          }
          break;
        }
      case "ScatterReTrigger":
        break;
    }
    // In free spins the stop button wins and the event and spin progress are logged; otherwise a
    // ready screen gets the auto-spin button when a reply is pending, else the normal button, and
    // a screen that is not ready keeps whatever is attached.
    SlotGameState game = SlotGameState.instance;
    if (game.freeSpinFlag > 0) {
      EventLogger.log(
          "SpinButtonManager handleMsg: "
              + event.name
              + "  "
              + game.currentSpin
              + "/"
              + game.totalSpins);
      switchTo(stopButton);
      return true;
    }
    if (((SlotScreen) EventBus.getInstance()).isReadyToSpin()) {
      switchTo(SlotGameState.isPendingReply() ? autoSpinButton : normalButton);
    }
    return true;
  }

  /**
   * Sub-state 0 is the default attach; for StopButton it means state 1, overlay shown and enabled.
   */
  protected void switchTo(BillboardButton btn) {
    switchTo(btn, 0);
  }

  /** Detach the old button and attach the new one at the given sub-state. */
  private void switchTo(BillboardButton btn, int subState) {
    // The overlay reset and hiding all three buttons come before the attach, so only btn ends up
    // shown. The bottom panel shows in free mode or while couponPending is set.
    this.currentButton = btn;
    DialogTransition.getInstance().dismissCurrent();
    hideAllButtons();
    // The button's attachTo interprets subState; StopButton maps 0, 1 and 2 to state 1, showIdle
    // and state 0.
    btn.attachTo(spinRoot, subState);
    SlotGameState game = SlotGameState.instance;
    spinControl.setPanelVisible(game.freeSpinFlag > 0 || game.couponPending);
  }

  /** Wire up the five auto-spin count buttons. */
  private void bindCountButtons(com.badlogic.gdx.scenes.scene2d.Group countPanel) {
    countPanel
        .findActor("20Bt")
        .addListener(
            new app.ui.listener.ScaleClickListener(0.8f) {
              @Override
              public void clicked(InputEvent event, float x, float y) {
                SlotGameState.instance.autoSpinCount = 20;
                // Labels are refreshed before the collapse so the auto-spin button already shows
                // 20 when it next attaches.
                autoSpinButton.refreshLabels();
                holdSpinList();
              }
            });

    countPanel
        .findActor("50Bt")
        .addListener(
            new app.ui.listener.ScaleClickListener() {
              @Override
              public void clicked(InputEvent event, float x, float y) {
                SlotGameState.instance.autoSpinCount = 50;
                autoSpinButton.refreshLabels();
                holdSpinList();
              }
            });

    countPanel
        .findActor("100Bt")
        .addListener(
            new app.ui.listener.ScaleClickListener() {
              @Override
              public void clicked(InputEvent event, float x, float y) {
                SlotGameState.instance.autoSpinCount = 100;
                autoSpinButton.refreshLabels();
                holdSpinList();
              }
            });

    countPanel
        .findActor("200Bt")
        .addListener(
            new app.ui.listener.ScaleClickListener() {
              @Override
              public void clicked(InputEvent event, float x, float y) {
                SlotGameState.instance.autoSpinCount = 200;
                autoSpinButton.refreshLabels();
                holdSpinList();
              }
            });

    countPanel
        .findActor("untilBt")
        .addListener(
            new app.ui.listener.ScaleClickListener() {
              @Override
              public void clicked(InputEvent event, float x, float y) {
                // -1 marks an unlimited run; AutoSpinBegin then attaches the stop button rather
                // than the auto-spin button.
                SlotGameState.instance.autoSpinCount = -1;
                holdSpinList();
              }
            });

    countPanel.setScale(1.0f, 0.0f);
  }
}
