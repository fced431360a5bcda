/*
 * Shows a jackpot win panel for one of six tiers. The tier index picks a spine skin name and a
 * sound, and the panel plays an "in" animation that hands off to a looping "show" animation while
 * a label counts up the win. The constructor drops music and sound volume to 0.3 and, when
 * duckMusic is set, stores the game time scale and sets it to 0. It then arms a delay action that
 * hides the panel. The button tap and the timeout in act both go through dismiss. hide restores
 * the volumes to 1, and onHidden restores the time scale and runs onFinished.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import ui.asset.panel.AssetPanel;

import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;

public class JackpotDialog extends AssetPanel {

	/**
	 * Skin name used for both the "in" and "show" animations. Indexes outside 0–5 give "default",
	 * and for those no tier sound plays and the volumes are not lowered.
	 */
	protected final String tier;
	protected SpineActor2 jackpotSpine, buttonSpine;
	protected Actor buttonText;
	protected CountUpLabel2 totalWinLabel;
	/**
	 * Created by startHideTimer; hide removes it so that a manual dismiss is not followed by a
	 * second hide when the timer runs out.
	 */
	protected DelayAction hideAction;
	public boolean duckMusic = true;
	/**
	 * savedVolume holds the game time scale captured before it is set to 0, not an audio volume;
	 * delay is the timer length in seconds, set by setDefaultDelay just before startHideTimer
	 * reads it.
	 */
	private float savedVolume, delay;
	/**
	 * A value of 0 turns off the font shrink in setWinAmount.
	 */
	public float maxTextLength = 0;
	/**
	 * Wall-clock milliseconds taken at the end of construction; act measures its timeout from
	 * here.
	 */
	protected long startTime;
	public Runnable onFinished;

	/**
	 * Hook run from the superclass constructor, after the button is built and before the time
	 * scale changes and the timer starts, so a subclass's own field initializers have not run yet
	 * when it is called.
	 */
	protected void onInit() {
	}

	/**
	 * Runs after onInit and before startHideTimer, so a subclass that overrides it sets the timer
	 * length; the timer runs 5 seconds unless a subclass overrides this.
	 */
	protected void setDefaultDelay() {
		delay = 5f;
	}

	/**
	 * Lowers music and sound-effect volume to 0.3 along with the sound; hide later raises both
	 * back to 1.
	 */
	private void playTierAudio(int audioId) {
		EventBus.getInstance().playSound(0, audioId);
		MusicPlayer.setMusicVolume(0.3f);
		SoundPlayer.volume = 0.3f;
	}

	public JackpotDialog (int tierIndex, String spineFile, String spineAtlas, String buttonSpineFile, String buttonSpineAtlas, float width, float height, ThemeData theme, String layoutFile) {
		this(tierIndex, spineFile, spineAtlas, buttonSpineFile, buttonSpineAtlas, width, height, theme, layoutFile, null);
	}

	/**
	 * The onHidden argument is kept as onFinished and run once the panel has finished hiding.
	 */
	public JackpotDialog (int tierIndex, String spineFile, String spineAtlas, String buttonSpineFile, String buttonSpineAtlas, float width, float height, ThemeData theme, String layoutFile, Runnable onHidden) {
		super(width, height, GameAssets.INSTANCE.getDefaultPatch(), theme.getManager(), layoutFile, true);

		this.onFinished = onHidden;
		switch (tierIndex) {
		case 0:
			tier = "grand";
			playTierAudio(18);
			break;
		case 1:
			tier = "major";
			playTierAudio(20);
			break;
		case 2:
			tier = "minor";
			playTierAudio(21);
			break;
		case 3:
			tier = "mini";
			playTierAudio(19);
			break;
		case 4:
			tier = "maxi";
			playTierAudio(25);
			break;
		case 5:
			tier = "mega";
			playTierAudio(26);
			break;

		default:
			tier = "default";
			break;
		}
		buttonText = content.findActor("buttonText");
		// The jackpot spine is created over the layout's "spineBg" actor.
		jackpotSpine = SlotUtils.createSpineWithName(assetManager, spineFile, spineAtlas, content.findActor("spineBg"), true);
		// Only the completion of "in" is acted on; it starts "show" looping in the same skin, so
		// other completions leave the animation unchanged.
		jackpotSpine.setAnimationListener(new AnimationState.AnimationStateAdapter(){
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				if (entry.getAnimation().getName().equals("in")) {
					jackpotSpine.getSkeletonWidget().setAnimationWithSkin("show", tier, true);
				}
			}
		}, true);
		addAsset(spineFile);
		// "in" is started non-looping so that it completes and the listener above can switch to
		// "show".
		jackpotSpine.getSkeletonWidget().setAnimationWithSkin("in", tier, false);

		createTotalWinLabel();

		// The button is built only when a button spine file is given; without it, only the timer
		// or the act timeout close the panel.
		if (!SlotUtils.isBlank(buttonSpineFile)) {
			SkeletonData data = AssetLoader.loadSkeletonDataFromManager(buttonSpineFile, buttonSpineAtlas, assetManager);
			buttonSpine = new SpineActor2(data);
			// With more than one skin the button loops "collect"; otherwise setLoopCount(-1) is
			// used instead.
			if (data.getSkins().size > 1) {
				buttonSpine.getSkeletonWidget().setAnimation("collect", true);
			} else {
				buttonSpine.setLoopCount(-1);
			}
			// The button spine is attached to the jackpot spine's "anniu" slot so it follows that
			// animation, and the button text is raised so it draws above it.
			jackpotSpine.attachSpineToSlot("anniu", buttonSpine, "anniu");
			if (buttonText != null) {
				buttonText.toFront();
			}
			addAsset(buttonSpineFile);
			// The press runnable shrinks the button to 0.9 and the text to 0.8. The release
			// runnable sets them back to 1 and 0.9, and the click runnable calls dismiss.
			SlotUtils.addClickListener(buttonSpine, new Runnable(){
				@Override
				public void run() {
					buttonSpine.setScale(0.9f);
					if (buttonText != null) {
						buttonText.setScale(0.8f);
					}
				}
			}, new Runnable(){
				@Override
				public void run() {
					buttonSpine.setScale(1);
					if (buttonText != null) {
						buttonText.setScale(0.9f);
					}
				}
			}, new Runnable(){

				@Override
				public void run() {
					dismiss();
				}

			});
		}
		setTouchable(Touchable.enabled);
		onInit();
		// duckMusic is read here in the constructor, so changing it afterwards only affects
		// whether onHidden restores the saved time scale.
		if (duckMusic) {
			this.savedVolume = SlotGame.getInstance().getTimeScale();
			SlotGame.getInstance().setTimeScale(0f);
		}
		setDefaultDelay();
		// The label must already exist, because the timer's action calls finish on it.
		startHideTimer();
		startTime = System.currentTimeMillis();
	}

	@Override
	public void hide() {
		if (hideAction != null) {
			removeAction(hideAction);
		}
		super.hide();
		MusicPlayer.setMusicVolume(1f);
		SoundPlayer.volume = 1f;
	}

	@Override
	public void onHidden() {
		if (duckMusic) {
			SlotGame.getInstance().setTimeScale(savedVolume);
		}
		super.onHidden();
		if (onFinished != null) {
			onFinished.run();
		}
	}

	/**
	 * The first call while the count-up is still running jumps it to the final value. A later call
	 * hides the panel and removes the button's listeners so further taps do nothing.
	 */
	protected void dismiss() {
		if (totalWinLabel == null || totalWinLabel.isFinished()) {
			hide();
			if (buttonSpine != null) {
				buttonSpine.clearListeners();
			}
		} else {
			totalWinLabel.finish();
		}
	}

	protected void createTotalWinLabel() {
		totalWinLabel = SlotUtils.convertToCenteredLabel((Label) content.findActor("textTotalWin"));
	}

	protected void startHideTimer() {
		hideAction = new DelayAction();
		hideAction.setDuration(delay);
		hideAction.setAction(Actions.run(() -> {
			// The timer path finishes the count and disables touch so no tap lands during the
			// hide, then hides.
			totalWinLabel.finish();
			setTouchable(Touchable.disabled);
			hide();
		}));
		addAction(hideAction);
	}

	public void setWinAmount(long win, boolean celebrate) {
		// The full formatted text is set first so that its length can drive the font shrink below.
		totalWinLabel.setText((CharSequence) SlotUtils.formatWithThousands(win));

		// shrink the font so that long amounts fit into maxTextLength characters
		if (maxTextLength != 0) {
			// Example: maxTextLength 8 with "1,234,567,890" (13 chars) passes 8/13 ≈ 0.62 times
			// the current getFontScaleX() value. A value of 0 skips this step.
			if (totalWinLabel.getText().length > maxTextLength){
				totalWinLabel.setFontScale(maxTextLength / totalWinLabel.getText().length * totalWinLabel.getFontScaleX());
			}
		}

		totalWinLabel.animateTo(win, celebrate).setSpeedMultiplier(2.5f);
		totalWinLabel.toFront();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// close on its own after 10 seconds while auto spin is running
		if (SlotGameState.isPendingReply()) {
			// On successive frames past the limit, the first dismiss call finishes the count and
			// the next one hides the panel.
			if (System.currentTimeMillis() - startTime > 10000) {
				dismiss();
			}
		}
	}

}
