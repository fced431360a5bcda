/*
 * Builds the settings dialog from a JSON layout, wires its buttons, and keeps the sound, music and
 * notification toggles in step with the stored preferences. The constructor must run initButtons
 * before init, because init reads the toggles that initButtons creates. init also moves
 * scrollGroup, which already holds those toggles, into a scroll pane laid over the bg actor. Each
 * toggle click flips its stored preference and then sets the toggle from the new value, so the
 * preference stays the source of truth.
 */
package com.valtavik.godlike.slot.dialogs.set;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import ui.asset.panel.AssetPanel;

import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.GameConfig;
import static com.valtavik.godlike.slot.analytics.PlayerPrefs.Preferences;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.ui.SpriteToggle;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class SettingsDialog extends AssetPanel
{
	protected SpriteToggle soundButton;
	protected SpriteToggle musicButton;
	protected SpriteToggle notifyButton;

	protected ScrollPane borderClip;
	/**
	 * Looked up from the loaded layout; the toggles are added to it, and init later reparents it
	 * into the scroll pane.
	 */
	protected Group scrollGroup = (Group) content.findActor("groupScroll");

	public SettingsDialog()
	{
		super(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), GameAssets.INSTANCE.getDefaultPatch(), null, "dialogs/main/set/set.json", true);

		// Order is required: init calls setChecked on the three toggles, which stay null until
		// initButtons has run.
		initButtons();
		init();

		ThemeData theme1 = SlotGameState.instance.themeData;
		// Only portrait themes are shrunk to 80%; a null theme leaves the scale unchanged.
		if (theme1 != null && !theme1.landscape) {
			content.setScale(0.8f);
		}
	}

	private void initButtons() {

		Runnable closeHandler = () -> EventBus.getInstance().canHandleBack();
		// Each button gets a click animation at the given scale plus a handler; the close button
		// routes through the event bus's back handling rather than hiding the panel itself.
		SlotUtils.addClickAnimation(this.findActor("clostBt"), 0.9f, closeHandler);
		SlotUtils.addClickAnimation(this.findActor("fanBt"), 0.8f, () -> EventTracker.getInstance().flush());
		SlotUtils.addClickAnimation(this.findActor("termsBt"), 0.8f, () -> EventTracker.getInstance().pause());
		SlotUtils.addClickAnimation(this.findActor("privacyBt"), 0.8f, () -> EventTracker.getInstance().clearCache());

		Runnable delbtHandler = () -> {

			DeleteAccountDialog dialog = new DeleteAccountDialog();
			EventBus.getInstance().showDialog(dialog);
		};
		SlotUtils.addClickAnimation(this.findActor("delBt"), 0.8f, delbtHandler);

		soundButton = new SpriteToggle(this, "sound");
		soundButton.setClickHandler(() -> {
			// The new state negates the stored preference, not the toggle's look, so a toggle that
			// is out of step is corrected by setChecked two lines down.
			boolean soundOn = !Preferences.isStateSound();
			Preferences.setStateSound(soundOn);
			soundButton.setChecked(soundOn);
			// Turning sound off also stops what is already playing: every sound in the current
			// theme's list, then every path in GameConfig.sfxPaths; turning it on starts nothing.
			if (!soundOn) {
				ThemeData theme = SlotGameState.instance.themeData;
				if (theme != null) {
					for (String res : theme.resSoundList) {
						SoundPlayer.getSoundWithTheme(res, SlotGameState.instance.themeData).stop();
					}
				}
				for (String res : GameConfig.sfxPaths) {
					SoundPlayer.getSound(res).stop();
				}
			}
		});
		scrollGroup.addActor((Actor) soundButton);

		musicButton = new SpriteToggle(this, "music");
		musicButton.setClickHandler(() -> {
			boolean musicOn = !Preferences.isStateMusic();
			Preferences.setStateMusic(musicOn);
			musicButton.setChecked(musicOn);
			// Music is muted or unmuted rather than stopped and restarted.
			if (musicOn) {
				MusicPlayer.unmute();
			} else {
				MusicPlayer.mute();
			}
		});
		scrollGroup.addActor((Actor) musicButton);

		notifyButton = new SpriteToggle(this, "notifi");
		notifyButton.setClickHandler(() -> {
			boolean notiOn = !Preferences.isStateNotification();
			// Only the preference is stored; nothing else reacts to this toggle here.
			Preferences.setStateNotification(notiOn);
			notifyButton.setChecked(notiOn);
		});
		scrollGroup.addActor((Actor) notifyButton);
	}

	private void init(){

		// Initial checked states come straight from the preferences, the same values the click
		// handlers negate.
		soundButton.setChecked(Preferences.isStateSound());
		musicButton.setChecked(Preferences.isStateMusic());
		notifyButton.setChecked(Preferences.isStateNotification());

		Label idText = (Label)content.findActor("idText");
		idText.setAlignment(Align.left);
		idText.setText("ID:" + PlayerProfile.getInstance().deviceId);
		// The ID label is left aligned and shifted 140 units left, and the version label is right
		// aligned and shifted 60 units right, both relative to their layout positions.
		idText.moveBy(-140,0);

		Label versionText = (Label)content.findActor("versionText");
		versionText.setAlignment(Align.right);
		versionText.setText("App Version:1.3.4");
		versionText.moveBy(60,0);

		Actor copyButton = content.findActor("copyBt");
		// The label is sized to its preferred width so that copyBt sits 20 units past the position
		// getX(Align.right) reports for it.
		float prefWidth = idText.getPrefWidth();
		idText.setWidth(prefWidth);
		copyButton.setX(idText.getX(Align.right) + 20);

		SlotUtils.addScaledClickAnimation(copyButton, 0.9f, 1.0f, new Runnable() {
			@Override
			public void run() {
				try {
					// A clipboard failure is swallowed, so a tap that cannot copy shows nothing.
					com.badlogic.gdx.Gdx.app.getClipboard().setContents(PlayerProfile.getInstance().deviceId);
				} catch (Exception ignored) {

				}
			}
		});

		Actor bg_border = content.findActor("bg_border");
		// With touch disabled, hits pass through the border to the actors beneath it.
		bg_border.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);

		// put the scroll group into a scroll pane laid over the background
		int z_order = scrollGroup.getZIndex() ;
		Table layout = new Table();
		layout.top();

		this.borderClip = new ScrollPane(layout, new ScrollPane.ScrollPaneStyle());
		layout.left();

		com.badlogic.gdx.scenes.scene2d.ui.Cell cell = layout.add(scrollGroup);
		float width = scrollGroup.getWidth();
		float height = scrollGroup.getHeight();
		cell.width(width);
		cell.height(height);
		// The cell is fixed to the group's own size plus 2 units on every side. A 600x900 group
		// gives a 604x904 scrollable area inside a pane the size of bg.
		cell.pad(2,2,2,2);

		Actor bg = content.findActor("bg");
		borderClip.setSize(bg.getWidth(), bg.getHeight());
		borderClip.setPosition(bg.getX(), bg.getY());

		// When a drag starts scrolling, touch focus on the pane's children is cancelled so a
		// toggle under the finger is not clicked.
		borderClip.setCancelTouchFocus(true);
		// validate lays the pane out first, so setting the scroll to 0 percent applies to the
		// computed extent and the list starts at the top.
		borderClip.validate();

		borderClip.setScrollPercentY(0f);
		content.addActor((Actor) borderClip);

		// The pane is added last and then moved to scrollGroup's former index, taking its place in
		// the draw order of content.
		borderClip.setZIndex(z_order) ;
	}


	@Override
	public void onHidden() {
		super.onHidden();
		// The event bus's onCreate runs only once the main layer has no dialogs left; closing
		// settings while another dialog remains skips it.
		if (EventBus.getInstance().getMainLayer().dialogCount() <= 0) {
			EventBus.getInstance().onCreate();
		}
	}

	@Override
	public void enableTouch() {
		super.enableTouch();

		// After the panel's own touch enabling, the event bus's onRelease is called.
		EventBus.getInstance().onRelease();
	}


}
