/*
 * Shows a tutorial sidebar that slides in from the left and tracks the player's remaining guided
 * spins with a rotating spot, a radial progress fill and a spine effect. The constructor builds
 * the sidebar off-screen, adds a dimming mask behind it, attaches itself to the main stage just
 * below the main layer and calls showIntro to slide it in. Game events drive it: each
 * ResultReceive consumes a spin and redraws the tips, and a ShowWin with no spins left sets a flag
 * that act polls. Once no big win or pending layer item remains, act runs playSpinSequence. That
 * sequence awards the step, advances the tutorial, and either returns the sidebar or removes the
 * whole guide.
 */
package com.valtavik.godlike.slot.tutorial;

import engine.gdx.ext.ai.msg.GameEventListener;
import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialog2.NewPlayerAwardedDialog;
import com.valtavik.godlike.slot.dialogs.popup.BigWinDialog2;
import com.valtavik.godlike.slot.effects.actions.BezierMoveAction;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.gradingreward.LevelUpData;
import com.valtavik.godlike.slot.loading.SlotScreen;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.Quest;
import com.valtavik.godlike.slot.pushmap.pages.PushEntryDialog;
import com.valtavik.godlike.slot.ui.DialogTransition;
import com.valtavik.godlike.slot.ui.PopupFactory;

public class NoviceGuideDialog extends Group implements GameEventListener {
	private final Group sidebar;
	private final Actor mask;
	private final Actor spotActor;
	private final Actor boxActor;
	private final Vector2 boxHomePosition;
	private final RadialWipeImage progressIndicator;
	private final SpineActor guideSpine;
	/**
	 * Set by run actions when a slide starts; relayout uses it to choose between the on-screen and
	 * off-screen x.
	 */
	private boolean onScreen = false;
	/**
	 * Starts true at level 3 or above, so act's level-3 hook fires at most once, and only for
	 * players who reach level 3 while the guide exists.
	 */
	private boolean introShown;
	private Actor tipsActor;
	/**
	 * Guards against repeated free or bonus enter and exit events, so the sidebar is not moved
	 * twice in the same direction.
	 */
	private boolean inFreeMode = false;
	/**
	 * Set by a ShowWin with no spins left; act clears it before starting playSpinSequence so the
	 * sequence runs once.
	 */
	private boolean waitingForWin = false;

	public NoviceGuideDialog() {
		setSize(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight());
		
		sidebar = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "dialogs/main/Guide/NoviceSidebar.json");
		sidebar.setScale(1.5f);
		// The sidebar is drawn at scale 1.5, so x = -width * 1.5 puts it fully off the left edge;
		// showIntro later moves it by width * 1.5 + 25, ending at x = 25, the same value relayout
		// uses.
		sidebar.setX(-sidebar.getWidth() * 1.5f);
		sidebar.setY(getHeight() / 2, Align.center);
		addActor(sidebar);
		
		mask = PopupFactory.createSized(EventBus.getInstance());
		mask.setColor(0, 0, 0, 0);
		mask.setSize(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight());
		mask.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		addActor(mask);
		// Kept behind the sidebar and transparent with touch off; playSpinSequence darkens it and
		// enables touch to block input beneath.
		mask.toBack();
		mask.setTouchable(Touchable.disabled);
		
		progressIndicator = new RadialWipeImage(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/Guide/Guide.plist", "dialogs/main/Guide/NoviceSidebar/process_en.png"));
		progressIndicator.setMode(5);
		Actor coin = sidebar.findActor("coin");
		progressIndicator.setPosition(coin.getX(Align.center) - 0.65f, coin.getY(Align.center) + 0.65f);
		sidebar.addActor(progressIndicator);
		
		spotActor = sidebar.findActor("spot");
		// Raised after progressIndicator was added, so the spot draws above the radial fill.
		spotActor.toFront();
		boxActor = sidebar.findActor("box");
		// Captured so playSpinSequence can put the box back after its flight and hide.
		boxHomePosition = new Vector2(boxActor.getX(), boxActor.getY());
		
		guideSpine = AssetLoader.loadSkeletonWrapperDefault("dialogs/spines/xinshou_fk.json");
		guideSpine.setPosition(coin.getX(Align.center), coin.getY(Align.center), Align.center);
		sidebar.addActor(guideSpine);
		
		// Draws the current state without consuming a spin, which also caches tipsActor on step 1
		// before showIntro needs it.
		refreshTips(false, false);
		EventBus.getInstance().mainStage.addActor(this);
		setZIndex(EventBus.getInstance().getMainLayer().getActor().getZIndex() - 1);

		setPosition(EventBus.getInstance().getMainViewportWidth() / 2f, EventBus.getInstance().getMainViewportHeight() / 2f, Align.center);
		setTouchable(Touchable.childrenOnly);
		// Players already at level 3 or above skip the level-up hook in act.
		introShown = PlayerProfile.instance.level >= 3;
		showIntro();
	}

	private long getCloseDelay() {
		switch (TutorialState.getInstance().getStep()) {
			// Worked values: step 1 gives 100000, step 2 gives 200000, step 3 gives 300000, and
			// any other step gives 0.
			case 1: return 1000l * 100 * 1;
			case 2: return 1000l * 100 * 2;
			case 3: return 1000l * 100 * 3;
		}
		return 0;
	}

	private void playSpinSequence() {
		// Input is blocked while the mask fades to 0.7 alpha over 0.5 s.
		mask.setTouchable(Touchable.enabled);
		mask.addAction(Actions.sequence(
				Actions.alpha(0.7f, 0.5f),
				Actions.run(() -> {
					BezierMoveAction bezierAction = new BezierMoveAction();
					Vector2 boxCenter = boxActor.localToActorCoordinates(this, new Vector2(boxActor.getWidth() / 2f, boxActor.getHeight() / 2f));
					Vector2 endPoint = new Vector2(getWidth() / 2f - boxCenter.x - (102 + 201), getHeight() / 2f - boxCenter.y + (50 + 5));
					// The last two control points are equal, so the path ends exactly at the
					// computed end point; the second point pulls the curve up and right first.
					bezierAction.setCurve(
							boxActor.getX(), boxActor.getY(),
							boxActor.getX() + 200, boxActor.getY() + 300,
							boxActor.getX() + endPoint.x, boxActor.getY() + endPoint.y,
							boxActor.getX() + endPoint.x, boxActor.getY() + endPoint.y);
					bezierAction.setDuration(0.8f);
					boxActor.addAction(bezierAction);
					// Runs alongside the 0.8 s bezier move, and the following 0.8 s delay waits
					// for both to finish.
					boxActor.addAction(Actions.scaleTo(2.5f, 2.5f, 0.8f, Interpolation.pow2In));
				}),
				Actions.delay(0.8f),
				Actions.run(() -> {
					boxActor.setVisible(false);
					mask.setColor(0, 0, 0, 0);
					mask.setTouchable(Touchable.disabled);

					// getCloseDelay reads the step before advanceStep changes it, so the dialog
					// gets the delay for the step just completed.
					EventBus.getInstance().showDialog(new NewPlayerAwardedDialog(!EventBus.getInstance().isPortrait(), true, "in2", getCloseDelay()));
					TutorialState.getInstance().advanceStep();

					// SequenceAction extends ParallelAction but runs its children one after
					// another: a 6 s wait, slide out, reset the box to scale 0.5 at home, then
					// redraw tips for the new step.
					ParallelAction actions = new SequenceAction();
					actions.addAction(Actions.delay(6));
					actions.addAction(Actions.moveBy(-sidebar.getWidth() * 1.5f, 0, 0.3f, Interpolation.pow3In));
					actions.addAction(Actions.run(() -> {
						onScreen = false;
						boxActor.setVisible(true);
						boxActor.setScale(0.5f);
						boxActor.setPosition(boxHomePosition.x, boxHomePosition.y);
						refreshTips(true, false);
					}));

					// When a hint may still be shown, the sidebar returns after 0.6 s; otherwise
					// the guide removes itself and announces CloseNoviceGuide.
					if (TutorialState.getInstance().canShowHint()) {
						actions.addAction(Actions.delay(0.6f, Actions.moveBy(sidebar.getWidth() * 1.5f, 0, 0.3f, Interpolation.pow3In)));
						actions.addAction(Actions.run(() -> onScreen = true));
					} else {
						actions.addAction(Actions.run(() -> {
							remove();
							EventBus.sendMessage("CloseNoviceGuide");
							// At level 4, a push entry dialog is offered only when the pushMap
							// state check returns 0 and the quest has an id and slot ids; any
							// exception from building it is printed and ignored.
							if (PlayerProfile.instance.level == 4) {
								if (AssetDownloader.checkState("pushMap", true) == 0) {
									Quest cashQuest = PlayerProfile.instance.quest;
									if (cashQuest != null && cashQuest.questId != null && cashQuest.slotIds != null) {
										try {
											PushEntryDialog entry = new PushEntryDialog(!EventBus.getInstance().isPortrait(), false);
											entry.setCallback(() -> EventReporter.reportGuiding("enterQuestSystem"));
											EventBus.getInstance().showDialog(entry);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}));
					}

					sidebar.addAction(actions);
				})));
	}

	private void slideOut() {
		// Parallel means onScreen turns false as the move starts, not when it ends.
		sidebar.addAction(Actions.parallel(
				Actions.moveBy(-sidebar.getWidth() * 1.5f, 0, 0.3f, Interpolation.pow3In),
				Actions.run(() -> onScreen = false)
		));
	}

	private void slideIn() {
		// Moves by width * 1.5 only, so a sidebar slid out from x = 25 returns to x = 25.
		sidebar.addAction(Actions.parallel(
				Actions.moveBy(sidebar.getWidth() * 1.5f, 0, 0.3f, Interpolation.pow3In),
				Actions.run(() -> onScreen = true)
		));
	}

	private void refreshTips(boolean animated, boolean updateSpinCount) {
		int step = TutorialState.getInstance().getStep();
		int spinCount;
		{
			TutorialState tutorialState = TutorialState.getInstance();
			if (updateSpinCount) {
				// Only ResultReceive passes true, so a spin is consumed at most once per result
				// received outside free mode.
				spinCount = tutorialState.consumeSpin();
			} else {
				spinCount = tutorialState.getRemainingSpins();
			}
		}
		
		switch (step) {
			case 1: {
				if (tipsActor == null) {
					tipsActor = sidebar.findActor("tips");
				}
				
				// Each remaining-spin count toggles fixed sidebar children by index, so reordering
				// the sidebar's children changes which parts appear.
				if (spinCount == 2) {
					sidebar.getChild(1).setVisible(false);
					sidebar.getChild(2).setVisible(true);
					animateSpot(animated);
				} else if (spinCount == 1) {
					sidebar.getChild(3).setVisible(false);
					Label text = (Label) sidebar.findActor("text1");
					text.setVisible(true);
					text.setText("LAST\n\nSPIN!");
					// The child hidden depends on whether this is a live update or a static
					// redraw.
					sidebar.getChild(animated ? 2 : 1).setVisible(false);
					animateSpot(animated);
				} else if (spinCount == 0) {
					((Label) sidebar.findActor("text1")).setText("GOOD\n\nJOB!");
					animateSpot(true);
				}
				break;
			}
			case 2: {
				// During play on step 2 only the spot advances; the static branch sets up the
				// step-2 layout shown after the box sequence.
				if (updateSpinCount) {
					animateSpot(true);
				} else {
					if (animated) {
						sidebar.getChild(4).setVisible(false);
					} else {
						sidebar.getChild(1).setVisible(false);
						sidebar.getChild(3).setVisible(false);
					}
					animateSpot(false);
					sidebar.getChild(5).setVisible(true);
				}
				break;
			}
		}
	}

	private void animateSpot(boolean animated) {
		float progress = TutorialState.getInstance().getProgress();
		if (animated) {
			// Only at full progress does the spine effect play, alongside the 1 s rotation.
			if (progress == 1) {
				spotActor.addAction(Actions.parallel(
						Actions.rotateBy(-360 * progress, 1),
						Actions.run(guideSpine::playOnce)
				));
			} else {
				// rotateBy adds to the current rotation, while the static branch sets an absolute
				// angle; progress 0.5 gives -180 degrees.
				spotActor.addAction(Actions.rotateBy(-360 * progress, 1));
			}
			progressIndicator.animate(progress, 1);
		} else {
			spotActor.setRotation(-360 * progress);
			progressIndicator.setProgress(TutorialState.getInstance().getProgress());
		}
		// At zero progress the spot is hidden.
		spotActor.setVisible(progress != 0);
	}

	public void relayout() {
		setSize(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight());
		setPosition(EventBus.getInstance().getMainViewportWidth() / 2f, EventBus.getInstance().getMainViewportHeight() / 2f, Align.center);
		mask.setSize(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight());
		mask.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		// Snaps to the final slide position for the current onScreen state, without animation.
		sidebar.setX(onScreen ? 25f : -sidebar.getWidth() * 1.5f);
		sidebar.setY(getHeight() / 2, Align.center);
	}

	public void showIntro() {
		ParallelAction actions = new SequenceAction();
		actions.addAction(Actions.moveBy(sidebar.getWidth() * 1.5f + 25f, 0, 0.3f, Interpolation.pow3In));
		actions.addAction(Actions.run(() -> onScreen = true));
		
		// Only the very first state, step 1 with all 3 spins left, sends GuideSpin and pops the
		// tips 0.2 s after the slide.
		if (TutorialState.getInstance().getStep() == 1 && TutorialState.getInstance().getRemainingSpins() == 3) {
			EventBus.sendMessage("GuideSpin", this);
			actions.addAction(Actions.delay(0.2f));
			actions.addAction(Actions.run(() -> DialogTransition.getInstance().show(tipsActor)));
		}
		sidebar.addAction(actions);
	}

	@Override
	public boolean onEvent(GameEvent event) {
		switch (event.name) {
			case "GuideSpinClose":
				if (tipsActor != null) {
					DialogTransition.getInstance().hide(tipsActor);
				}
				return true;
			case "ShowWin":
				// With spins used up, the final win is marked so act starts the box sequence once
				// any big win and pending layer items clear.
				if (TutorialState.getInstance().getRemainingSpins() <= 0) {
					TutorialState.getInstance().registerGuideListener();
					waitingForWin = true;
				}
				// On step 2 with two spins left, the bottom-bar spin hint plays only when the
				// event bus instance is a SlotScreen.
				if (TutorialState.getInstance().getStep() == 2 && TutorialState.getInstance().getRemainingSpins() == 2) {
					if (EventBus.getInstance() instanceof SlotScreen) {
						((SlotScreen) EventBus.getInstance()).getBottomBar().playSpinGroupHint();
					}
				}
				return true;
			case "FreeSpinBegin":
			case "BonusModeEnter":
				// Free spins and bonus modes share one flag, so entering either hides the sidebar
				// once.
				if (!inFreeMode) {
					slideOut();
					inFreeMode = true;
				}
				return true;
			case "FreeModeEndPre":
			case "BonusModeExitPre":
			case "FreeModeEnd":
			case "BonusModeExit":
				if (inFreeMode) {
					slideIn();
					inFreeMode = false;
				}
				// Exit events return false, unlike the other handled events.
				return false;
			case "ResultReceive":
				// Results received during free or bonus mode consume no tutorial spins.
				if (!inFreeMode) {
					refreshTips(true, true);
				}
				return true;
		}
		return false;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Polled every frame until the big win dialog is gone and the main layer has nothing
		// pending.
		if (waitingForWin && !BigWinDialog2.bigWinShowing && EventBus.getInstance().getMainLayer().pendingCount() <= 0) {
			waitingForWin = false;
			playSpinSequence();
		}
		if (PlayerProfile.getInstance().getLevel() == 3 && !introShown) {
			introShown = true;
			// Registered once, when the player is seen at level 3 after the guide was created
			// below it.
			LevelUpData.getInstance().listenForLevelUp(() -> LevelUpData.getInstance().refreshState(true), null);
		}
	}
}
