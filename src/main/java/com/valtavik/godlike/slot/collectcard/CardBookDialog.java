/*
 * Shows a card book page per theme: each page is a cached Group holding the theme's border image
 * and one built card per view, placed on the groove actors of the layout, with a progress bar, a
 * count label and a reward label refreshed on each page change. The left and right buttons step
 * the page by one through showCard, which wraps at either end, and the close button hides the
 * dialog with an animation. When CardBookData.isNew is set, three modal tutorial steps are stacked
 * on the content, each opened from the previous one's background click, and the last hands control
 * to the owner screen.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.card.theme.CardTheme;
import com.valtavik.godlike.slot.effects.actions.ActionEffects;
import com.valtavik.godlike.slot.effects.actors.ClippedProgressBar;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.ui.SpriteButton;

public class CardBookDialog extends CardDialog {

	/**
	 * The named actors are looked up before showCard is called, since showCard needs cardGroups,
	 * the progress bar and both labels to be set.
	 */
	public CardBookDialog(CollectCardScreen owner, int index) {
		super(owner, app.gfx.loader.AssetLoader.getFallbackManager(), "main/CollectCardPack/cardBookDialog.json", "DialogCardBook");
		this.owner = owner;

		currentIndex = index;

		content.setTouchable(Touchable.enabled);
		// One cached page per theme, filled on first visit by showCard.
		cardGroups = new Group[CardBookData.getThemeCount()];
		titleGroup = (Group) content.findActor("titleGroup");
		finalPrizeLabel = (Label) titleGroup.findActor("finalParizeText");
		progressGroup = (Group) content.findActor("jindudi");
		cardNumLabel = (Label) progressGroup.findActor("cardNumLabel");

		// The layout's bar image is wrapped in a ClippedProgressBar at the same position in the
		// same group, and cardNumLabel is brought to the front afterwards so the new bar does not
		// cover it.
		Actor progressBarSrc = progressGroup.findActor("jindutiao");
		float x = progressBarSrc.getX();
		float y = progressBarSrc.getY();
		progressBar = new ClippedProgressBar(progressBarSrc, null, 0.0F);
		progressBar.setPosition(x, y);
		progressGroup.addActor(progressBar);

		cardNumLabel.toFront();

		leftButton = new SpriteButton(content, "left");
		leftButton.setPressScale(0.9F);
		leftButton.setClickHandler(() -> showCard(-1, true));

        rightButton = new SpriteButton(content, "right");
        rightButton.setPressScale(0.9F);
		rightButton.setClickHandler(() -> showCard(1, true));

		closeButton = new SpriteButton(content, "close");
        closeButton.setPressScale(0.9F);
		closeButton.setClickHandler(() -> hide());

		// Direction 0 keeps currentIndex at the given index and builds that page without the
		// page-turn sound.
		showCard(0, false);

		if (CardBookData.isNew) {
			// Tutorial steps 5 to 7; dismissing one step opens the next
			tutorial = new ModalDialog("main/CollectCardPack/tutorial/tutorial5.json") {
				@Override
				public void onBackgroundClick() {
					dispose();
					tutorial = new ModalDialog("main/CollectCardPack/tutorial/tutorial6.json") {
						@Override
						public void onBackgroundClick() {
							dispose();
							tutorial = new ModalDialog("main/CollectCardPack/tutorial/tutorial7.json", false) {
								// finished keeps the owner's final tutorial from starting twice,
								// since both the background and the close button route to this
								// handler.
								boolean finished;
								@Override
								public void onBackgroundClick() {
									if (finished)
										return;
									finished = true;
									CardBookDialog.this.onHidden();
									CardBookDialog.this.owner.startFinalTutorial();
								}

								@Override
								public void onInit() {
									closeButton = new SpriteButton(getRoot(), "close") {
										// Hit area enlarged by the hit scale plus a fixed padding
										@Override
										public Actor hit(float x, float y, boolean touchable) {
										    if (touchable && this.getTouchable() == Touchable.disabled) {
										    	return null;
										    }
											float width = this.getWidth();
											int	padding = 10;
											width += padding;
											float height = this.getHeight();
											height += padding;
											// For example, width 100 and hitScaleX 1.2 give width
											// 110 and w_dis (132 - 110) / 2 + 10 = 21, so x is
											// accepted from -21 up to but not including 131.
											float w_dis = (((width * this.hitScaleX) - width) / 2.0F) + padding;
											float h_dis = (((height * this.hitScaleY) - height) / 2.0F) + padding;
										    if (x < -w_dis || x >= width + w_dis || y < -h_dis || y >= height + h_dis) {
										    	return null;
										    }
										    return this;
										}
									};
									closeButton.setPressScale(0.9F);
									closeButton.setClickHandler(() -> onBackgroundClick());

									SpineActor2 finger = AssetLoader.loadSpineFromManager("main/CollectCardPack/spines/finger.json", app.gfx.loader.AssetLoader.getFallbackManager());
									finger.setPosition(closeButton.getX() + 5, closeButton.getY() + 10);
									finger.setRotation(-90);
									root.addActor(finger);
									finger.setAnimation("show", true);

									loadedAssets.add("main/CollectCardPack/spines/finger.json");
								}
							};

							CardBookDialog.this.content.addActor(tutorial.getRoot());
						}

						@Override
						public void onInit() {
							// The prize text shows rewards[1], the reward of card set 1 whose card
							// is placed in step 5.
							SlotUtils.setLabelNumberFitted((Label) root.findActor("finalParizeText"), CardBookData.rewards[1], 442, 0.4F, 15, 0.45F);
						}
					};

					titleGroup.toFront();
					CardBookDialog.this.content.addActor(tutorial.getRoot());
				}

				@Override
				public void onInit() {
					// Step 5 places view 1 of card set 1 at the center of groove2, the same groove
					// showCard uses for view index 1.
					Actor card = CardBookData.cardSets[1].views[1].build();
					Actor groove = CardBookDialog.this.content.findActor("groove2");
					card.setPosition(groove.getX(Align.center), groove.getY(Align.center), Align.center);
					root.addActor(card);
				}
			};

			content.addActor((Actor) tutorial.getRoot());
		}
	}

	@Override
	public void hide() {
		// Touch is disabled first so no button fires during the 0.4 s hide animation, and onHidden
		// runs when that animation ends.
		content.setTouchable(Touchable.disabled);
		ActionEffects.hideAnimated(content, 0.4F, 0.1F, () -> onHidden());
		open = false;
	}

	/**
	 * Removes the current page from the stage, moves currentIndex by direction with wrap-around,
	 * builds the new page on its first visit and replays the scale-up animations on every call.
	 */
	public void showCard (final int direction, boolean shouldPlaySound) {
		Group[] stageContextArr = this.cardGroups;
		int i = currentIndex;
		if (stageContextArr[i] != null) {
			stageContextArr[i].remove();
		}

		currentIndex += direction;
		// With 5 themes, index 4 plus 1 gives 5 and wraps to 0, and index 0 minus 1 gives -1 and
		// wraps to 4.
		if (currentIndex >= CardBookData.getThemeCount()) {
			currentIndex = 0;
		} else if (currentIndex < 0) {
			currentIndex = CardBookData.getThemeCount() - 1;
		}

		if (shouldPlaySound) {
			SoundPlayer.playSoundFromManager(CollectCardScreen.soundPaths[1], app.gfx.loader.AssetLoader.getFallbackManager(), false);
		}
		
		int setIndex = currentIndex;
		CardTheme cardTheme = CardBookData.getCardSet(setIndex);
		// Pages are built once and reused, so later visits only rerun the animations below.
		if (stageContextArr[setIndex] == null) {
			stageContextArr[setIndex] = new Group();
			Actor border = new RegionActor(AssetLoader.findRegion("main/CollectCardPack/collectCardCommon/", CardBookData.getThemeKey(currentIndex) + ".png", "main/CollectCardPack/collectCardCommon/collectCardCommonPlist.plist", app.gfx.loader.AssetLoader.getFallbackManager()));
			border.setPosition(259.0F,618.0F, Align.center);
            // Border and cards start at scale zero around their centers so the staggered scale-up
            // below grows them in place.
            border.setScale(0.0F);
            border.setOrigin(Align.center);
			cardGroups[currentIndex].addActor(border);
			if (cardTheme != null && cardTheme.views != null) {
				for (int viewIndex = 0; viewIndex < cardTheme.views.length; viewIndex++) {
					if (cardTheme.views[viewIndex] != null) {
						Actor card = cardTheme.views[viewIndex].build();
						card.setScale(0.0F);
						card.setOrigin(Align.center);

						// View viewIndex goes into groove viewIndex + 1.
						Actor groove = content.findActor("groove" + (viewIndex + 1));
						card.setPosition(groove.getX(Align.center), groove.getY(Align.center), Align.center);
						cardGroups[currentIndex].addActor(card);
					}
				}
				// The card atlas is registered with the dialog's assets once the views of this
				// theme have been built.
				addAsset("main/CollectCardPack/card/cardPlist.plist");
			}
		}
		// The bar is hidden for a theme with no views or no collected cards.
		if (cardTheme.views == null || cardTheme.collectedCount == 0) {
			progressBar.setVisible(false);
		} else {
			progressBar.setVisible(true);
			// For example, 3 of 9 cards collected gives a base progress of 0.33, and the label
			// below reads 3/9.
			progressBar.setBaseProgress((float) cardTheme.collectedCount / cardTheme.views.length);
		}
		progressGroup.setScale(0.0F);
		progressGroup.addAction(Actions.scaleTo(1.0F, 1.0F, 0.2F));

		cardNumLabel.setText(cardTheme.collectedCount + "/" + (cardTheme.views == null ? 0 : cardTheme.views.length));

		Group labelGroup = (Group) content.findActor("labelGroup");
		labelGroup.setScale(0.0F);
		labelGroup.addAction(Actions.scaleTo(1.0F, 1.0F, 0.2F));
		// The reward label is fitted to 442 units for the theme's entry in CardBookData.rewards.
		SlotUtils.setLabelNumberFitted(finalPrizeLabel, CardBookData.rewards[currentIndex], 442, 0.4F, 15, 0.45F);
		for (int childIndex = 0; childIndex < cardGroups[currentIndex].getChildren().size; childIndex++) {
			Actor actor = cardGroups[currentIndex].getChild(childIndex);
			actor.setScale(0.0F);
            // Child i starts after 0.02 * i seconds, so the border (child 0) grows first and the
            // fourth child starts at 0.06 s, each taking 0.15 s.
            actor.addAction(Actions.delay(0.02F * childIndex, Actions.scaleTo(1.0F, 1.0F, 0.15F)));
		}
		// Adding the page after the other content puts it on top of them.
		content.addActor(cardGroups[currentIndex]);
    }

	/**
	 * Index of the shown theme page, brought back into the theme range by the wrap in showCard.
	 */
	private int currentIndex;

	private final Group[] cardGroups;
	private final Group titleGroup;
	private final Label finalPrizeLabel;
	private final Group progressGroup;
	private final Label cardNumLabel;
	ClippedProgressBar progressBar;
	private final SpriteButton leftButton;
    private final SpriteButton rightButton;
	private SpriteButton closeButton;

	/**
	 * Current tutorial step; each step's background click replaces it with the next one.
	 */
	private ModalDialog tutorial;
}
