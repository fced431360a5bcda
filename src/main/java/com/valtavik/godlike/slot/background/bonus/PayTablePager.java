/*
 * Full-screen pay table that shows page images one at a time. Previous and next buttons slide the
 * pages sideways with wraparound, and a back button slides the panel down and closes it. The
 * constructor sets up the buttons and adds an optional background spine and image behind
 * everything else. It takes the page centre from the "paytable" placeholder and creates one
 * RegionActor per page before refreshPages loads the textures. The animating flag is shared by the
 * buttons, turnPage and hide, so no click starts a slide or close while one is running. dispose
 * unloads the page textures listed in loadedPaths.
 */
package com.valtavik.godlike.slot.background.bonus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.asset.panel.AssetPanel;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.state.touch.ScaleTouchListener;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class PayTablePager extends AssetPanel {

	/**
	 * One actor per page, each centred on (centerX, centerY); at rest only currentPage is visible.
	 */
	protected RegionActor[] pages;
	protected int currentPage, pageCount;
	/**
	 * Centre of the "paytable" placeholder plus the theme offsets; e.g. a placeholder at x 100
	 * with width 800 and offset 20 gives centerX 100 + 400 + 20 = 520.
	 */
	protected float centerX, centerY, offsetX, offsetY;
	protected Image bgImage;
	protected SpineActor2 bgSpine;

	/**
	 * Every texture path requested by refreshPages; dispose unloads them from the theme's asset
	 * manager.
	 */
	private Array<String> loadedPaths = new Array<String>();

	public PayTablePager() {
		// Page count comes from the theme, and the layout file is chosen by its landscape flag.
		this(SlotGameState.instance.themeData.payTablePageCount, SlotGameState.instance.themeData.landscape ? "common/paytableLandscape.json" : "common/paytablePortrait.json");
	}

	public PayTablePager (int pageCount, String prefsKey) {
		super(EventBus.getInstance().getStageWidth(), EventBus.getInstance().getLayoutHeight(), GameAssets.INSTANCE.getDefaultPatch(), null, prefsKey, false);
		ThemeData theme = SlotGameState.instance.themeData;

		Actor prevButton = new RegionActor(theme.getTexture(theme.path + "bg/buttonA.png"));
		prevButton.setTouchable(Touchable.enabled);
		SlotUtils.copyActorAndRemove(prevButton, content.findActor("prePage"));
		// Clicks are ignored while animating is true, so a slide or close must finish before
		// another can start.
		prevButton.addListener(new ScaleTouchListener(0.95f, 1.0f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!animating) {
					slidePage(-1);
				}
			}
		});
		Actor nextButton = new RegionActor(theme.getTexture(theme.path + "bg/buttonB.png"));
		nextButton.setTouchable(Touchable.enabled);
		SlotUtils.copyActorAndRemove(nextButton, content.findActor("nexPage"));
		nextButton.addListener(new ScaleTouchListener(0.95f, 1.0f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!animating) {
					slidePage(1);
				}
			}
		});
		Actor backButton = new RegionActor(theme.getTexture(theme.path + "bg/buttonBTG.png"));
		backButton.setTouchable(Touchable.enabled);
		SlotUtils.copyActorAndRemove(backButton, content.findActor("back"));
		backButton.addListener(new ScaleTouchListener(0.95f, 1.0f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (!animating) {
					hide();
				}
			}
		});
		final ThemeData theme2 = SlotGameState.instance.themeData;
		if (!SlotUtils.isBlank(theme2.payTableBgSpine)) {
			bgSpine = AssetLoader.loadSpineWithTheme(theme2.payTableBgSpine, theme2);
			EventBus.getInstance().fitActor((Actor) bgSpine, true, true);
			// The spine is first fit to the screen, then ignoreInput selects a 1080×2340 or a
			// 2340×1080 target size.
			if (ignoreInput) {
				EventBus.getInstance().fitActorToSize(bgSpine, 1080f, 2340f, true, true);
			} else {
				EventBus.getInstance().fitActorToSize(bgSpine, 2340f, 1080f, true, true);
			}
			if (SlotGameState.instance.themeData.isPayTableBGAct) {
				bgSpine.setLoopCount(-1);
			}
			// The image is added after the spine, also at index 0, so when both exist the image
			// sits behind the spine.
			addActorAt(0, bgSpine);
		}
		if (!SlotUtils.isBlank(theme2.payTableBG)) {
			this.bgImage = new Image(theme2.getTexture(theme2.payTableBG));
			EventBus.getInstance().fitActor(bgImage, true, true);
			EventBus.getInstance().centerActor(bgImage, true, true);
			addActorAt(0, bgImage);
		}
		// The placeholder is removed from content and only its bounds are kept to place the pages.
		Actor paytable = content.findActor("paytable");
		paytable.remove();
		this.centerX = paytable.getX() + (paytable.getWidth() / 2);
		this.centerY = paytable.getY() + (paytable.getHeight() / 2);
		this.offsetX = theme2.payTableOffsetX;
		this.offsetY = theme2.payTableOffsetY;
		this.centerX += offsetX;
		this.centerY += offsetY;
		this.pageCount = pageCount;
		pages = new RegionActor[pageCount];
		for (int i = 0; i < pageCount; i++) {
			pages[i] = new RegionActor();
			content.addActor(pages[i]);
		}
		// loadedPaths is emptied so that refreshPages fills it with exactly one path per page.
		this.loadedPaths.clear();
		this.currentPage = 0;
		refreshPages();
	}

	private void refreshPages() {
		for (int i = 0; i < pageCount; i++) {
			SlotGameState state = SlotGameState.instance;
			ThemeData theme = state.themeData;
			String path;
			int layoutType = state.themeVersion;
			// With themeVersion 1, page index 0 tries "bg/page1_new.png", checking local and then
			// internal storage, and uses "bg/page1.png" only if neither has it.
			if (layoutType == 1) {
				// prefer the "_new" page image, fall back to the plain one when it is missing
				path = theme.path + "bg/page" + (i + 1) + "_new.png";
				if (!Gdx.files.local(path).exists() && !Gdx.files.internal(path).exists()) {
					path = theme.path + "bg/page" + (i + 1) + ".png";
				}
			} else {
				path = theme.path + "bg/page" + (i + 1) + ".png";
			}
			this.loadedPaths.add(path);
			this.pages[i].setRegion(theme.getTexture(path));
			this.pages[i].setCenteredPosition(this.centerX, this.centerY);
			this.pages[i].setVisible(i == this.currentPage);
		}
	}

	private void showOnlyPage(int index) {
		for (int i = 0; i < pageCount; i++) {
			this.pages[i].setVisible(index == i);
		}
	}

	/**
	 * Wraps around, so with 3 pages dir 1 from page 2 goes to page 0 and dir -1 from page 0 goes
	 * to page 2. The outgoing page moves one stage width away while the incoming one starts one
	 * width on the other side and moves to the centre over the same duration.
	 */
	private void turnPage(final int dir, final float duration) {
		int targetPage = currentPage + dir;

		animating = true;

		if (targetPage >= pageCount) {
			targetPage = 0;
		} else if (targetPage < 0) {
			targetPage = pageCount - 1;
		}
		// slide the current page out and the target page in from the opposite side
		if (dir > 0) {
			pages[currentPage].setCenteredPosition(centerX, centerY);
			pages[currentPage].addAction(Actions.moveBy(-EventBus.getInstance().getStageWidth(), 0, duration));
			// currentPage is updated before the incoming page is placed, so the completion lambda
			// reveals the new page.
			currentPage = targetPage;
			pages[currentPage].setCenteredPosition(centerX + EventBus.getInstance().getStageWidth(), centerY);
			pages[currentPage].addAction(Actions.sequence(Actions.moveBy(-EventBus.getInstance().getStageWidth(), 0, duration), Actions.run(() -> {
				animating = false;
				showOnlyPage(currentPage);
			})));
		} else {
			pages[currentPage].setCenteredPosition(centerX, centerY);
			pages[currentPage].addAction(Actions.moveBy(EventBus.getInstance().getStageWidth(), 0, duration));
			currentPage = targetPage;
			pages[currentPage].setCenteredPosition(centerX - EventBus.getInstance().getStageWidth(), centerY);
			pages[currentPage].addAction(Actions.sequence(Actions.moveBy(EventBus.getInstance().getStageWidth(), 0, duration), Actions.run(() -> {
				animating = false;
				showOnlyPage(currentPage);
			})));
		}
		// The incoming page must be visible during the slide, because showOnlyPage hides the
		// outgoing page only when the slide completes.
		pages[currentPage].setVisible(true);
	}

	@Override
	public void hide() {
		// animating stays true until onHidden has run, so all three buttons are blocked for the
		// whole close.
		animating = true;
		// After a 0.2 s delay the content slides down by the layout height over 0.3 s while the
		// panel fades out; onHidden runs only once the slide ends.
		content.addAction(Actions.sequence(Actions.delay(0.2f, Actions.moveBy(0, -EventBus.getInstance().getLayoutHeight(), 0.3f)), Actions.run(() -> {
			onHidden();
			animating = false;
		})));
		fadeTo(false, 0.3f);
	}

	@Override
	public void onHidden() {
		super.onHidden();
		// closeWhenEmpty runs only when no dialogs remain on the main layer.
		if (EventBus.getInstance().getMainLayer().dialogCount() <= 0) {
			closeWhenEmpty();
		}
	}

	public void closeWhenEmpty() {
		EventBus.getInstance().onCreate();
	}

	public void hideControls() {
		EventBus.getInstance().onRelease();
	}

	@Override
	public void showStatic() {
		super.showStatic();
		hideControls();
		fadeTo(true, 0.5f);
		// The content is hidden, moved down one layout height at once, shown, then slid back up
		// over 0.3 s while the panel fades in over 0.5 s.
		content.setVisible(false);
		content.addAction(Actions.sequence(Actions.moveBy(0, -EventBus.getInstance().getLayoutHeight()), Actions.show(),
				Actions.moveBy(0, EventBus.getInstance().getLayoutHeight(), 0.3f)));
	}

	public void slidePage(int dir) {
		turnPage(dir, 0.3f);
	}

	@Override
	public synchronized void dispose() {
		super.dispose();
		// Uses the theme's manager, not the null manager given to the superclass, and unloads only
		// paths it still reports as loaded.
		AssetManager assetManager = SlotGameState.instance.themeData.getManager();
		for (String path : loadedPaths) {
			if (assetManager.isLoaded(path)) {
				assetManager.unload(path);
			}
		}
		loadedPaths.clear();
	}

	/**
	 * Package-private flag, true while a page slide or the close animation runs.
	 */
	boolean animating = false;

}
