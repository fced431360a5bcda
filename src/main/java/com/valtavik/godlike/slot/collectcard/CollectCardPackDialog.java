/*
 * Shows the cards from opened packs: a row of pack-back animations plays first, then up to 24 card
 * faces per page pop in on a grid of at most three rows. Cards whose slot in their theme is empty
 * are written into the card book and counted per theme in cardCounts. The other cards become
 * PendingCollect entries, and their value is added to collectedCount and CardBookData.starCount.
 * Dragging the flip button plays the star flights from animateCollect, then either loads the next
 * page through nextPage or closes; the skip button credits every remaining page without animation.
 * The inherited open flag blocks both inputs while animations run, and onHidden opens the book
 * progress dialog when a new card was placed.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.card.theme.CardInfo;
import com.valtavik.godlike.slot.card.theme.CardTheme;
import com.valtavik.godlike.slot.card.theme.CardThemeSlot;
import com.valtavik.godlike.slot.card.theme.CardView;
import com.valtavik.godlike.slot.popup.FlipCardActor;
import com.valtavik.godlike.slot.state.touch.ScaleTouchListener;
import com.valtavik.godlike.slot.effects.actors.ClippedProgressBar;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor;

import java.util.Iterator;

public class CollectCardPackDialog extends CardDialog {
    /**
     * Total star value credited from duplicate cards across all pages, reported when the dialog
     * hides.
     */
    private int collectedCount;
    /**
     * One-based page number; page p shows cardTypes from index (p - 1) * 24 onward.
     */
    private int page;
    /**
     * One entry per pack, used for the pack-back animations and their skin colour.
     */
    private final int[] cardIds;
    /**
     * One entry per card shown, decoded by CardBookData into a theme level and a card index.
     */
    private final int[] cardTypes;
    /**
     * Duplicate cards on the current page not yet credited; clearCards empties it, so credit them
     * first.
     */
    private final Array<PendingCollect> pendingCollects;
    /**
     * New cards per theme key, filled by layoutCards and handed to CardBookProgressDialog.
     */
    private final ArrayMap<String, CardThemeSlot> cardCounts;
    private final Group cardRow;
    /**
     * One Group per row of card actors for the current page; its size is the widest row by the sum
     * of the row heights.
     */
    private final Group cardGrid;
    private final Group cardNumGroup;
    private final Actor skipAllButton;
    private Label cardNumLabel;
    private final FlipCardActor openButtons;
    /**
     * Star bar group from the owner screen, created on the first collect and reused; the stars fly
     * to its centre.
     */
    Group flyingEffect;
    /**
     * Length of the pack-back "in" animation, used as the delay before the card faces appear;
     * stays 0 when cardIds is empty.
     */
    private float firstCardIn;

    public CollectCardPackDialog(CollectCardScreen screen, int[] cardIds, int[] cardTypes) {
        super(screen, app.gfx.loader.AssetLoader.getFallbackManager(), "main/CollectCardPack/showCardsDialog.json", "DialogOpenCardPackage");
        page = 1;
        collectedCount = 0;
        this.cardIds = cardIds;
        this.cardTypes = cardTypes;
        pendingCollects = new Array();
        cardCounts = new ArrayMap();
        cardRow = new Group();
        layoutCardBacks();
        content.addActor((Actor) cardRow);
        cardGrid = new Group();
        layoutCards();
        // The faces wait for the pack backs; delay is the time the last face finishes popping in.
        float delay = animateCardsIn(firstCardIn);
        content.addActor((Actor) cardGrid);
        cardNumGroup = (Group)content.findActor("cardNumGroup");
        final Actor nextText1 = content.findActor("nextText1");
        final Actor nextText2 = content.findActor("nextText2");
        final Actor collectText1 = content.findActor("collectText1");
        final Actor collectText2 = content.findActor("collectText2");
        skipAllButton = content.findActor("skipAllButton");
        // More than one page: show the "(shown/total)" counter, the next-page texts and the skip
        // button.
        if (cardTypes.length > 24) {
            cardNumLabel = (Label)cardNumGroup.findActor("cardNum");
            cardNumLabel.setText("(24/" + cardTypes.length + ")");
            cardNumGroup.setVisible(true);
            cardNumGroup.setScale(0.0F);
            openButtons = new FlipCardActor(content.findActor("button2"), nextText2, content.findActor("button1"), nextText1, 0.9F) {
                @Override
                public void onDragged(InputEvent event, float dx, float dy) {
                    if (CollectCardPackDialog.this.open) return;
                    CollectCardPackDialog.this.open = true;
                    // animateCollect credits the stars at once and returns when the flights end,
                    // so the wait is 0.66 + 0.5 = 1.16 s with duplicates and 0.5 s without.
                    this.addAction(Actions.delay(CollectCardPackDialog.this.animateCollect(0.0F) + 0.5F, Actions.run(() -> {
                        // Cards remain while page * 24 < total: with 30 cards, page 1 gives 24 <
                        // 30, so page 2 shows the last 6.
                        if (CollectCardPackDialog.this.page * 24 < CollectCardPackDialog.this.cardTypes.length) {
                            ++CollectCardPackDialog.this.page;
                            CollectCardPackDialog.this.nextPage();
                        } else {
                            CollectCardPackDialog.this.onHidden();
                        }

                    })));
                }
            };
            collectText1.setVisible(false);
            collectText2.setVisible(false);
            skipAllButton.setVisible(true);
            skipAllButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
            skipAllButton.addListener(new ScaleTouchListener(0.9F, 1.0F) {
                @Override
                public void clicked(InputEvent event, float dx, float dy) {
                    if (CollectCardPackDialog.this.open) return;
                    // Credit the current page before clearCards empties pendingCollects; each
                    // later page is laid out only to register its new cards and credit its
                    // duplicates, with no animation.
                    CollectCardPackDialog.this.creditPending();
                    while (CollectCardPackDialog.this.page * 24 < CollectCardPackDialog.this.cardTypes.length) {
                        ++CollectCardPackDialog.this.page;
                        CollectCardPackDialog.this.clearCards();
                        CollectCardPackDialog.this.layoutCards();
                        CollectCardPackDialog.this.creditPending();
                    }
                    CollectCardPackDialog.this.owner.refreshStarBar();
                    CollectCardPackDialog.this.onHidden();
                }
            });
            skipAllButton.setOrigin(Align.center);
            skipAllButton.setScale(0.0F);
        } else {
            cardNumGroup.setVisible(false);
            // Single page: the flip button shows the collect texts and closes after the flights.
            openButtons = new FlipCardActor(content.findActor("button2"), collectText2, content.findActor("button1"), collectText1, 0.9F) {
                @Override
                public void onDragged(InputEvent event, float dx, float dy) {
                    if (CollectCardPackDialog.this.open) return;
                    CollectCardPackDialog.this.open = true;
                    this.addAction(Actions.delay(CollectCardPackDialog.this.animateCollect(0.0F) + 0.3F, Actions.run(() -> {
                        CollectCardPackDialog.this.onHidden();
                    })));
                }
            };
            nextText1.setVisible(false);
            nextText2.setVisible(false);
            skipAllButton.setVisible(false);
        }

        openButtons.buildContent(0.0F, 3.0F);
        content.addActor((Actor) openButtons);
        openButtons.setOrigin(Align.center);
        openButtons.setScale(0.0F);
        // The buttons appear 0.2 s before the last card lands, and input is allowed only from then
        // on.
        this.addAction(Actions.delay(delay - 0.2F, Actions.run(() -> {
            this.open = false;
            openButtons.addAction(Actions.scaleTo(1.0F, 1.0F, 0.2F));
            if (cardNumGroup.isVisible()) {
                cardNumGroup.addAction(Actions.scaleTo(1.0F, 1.0F, 0.2F));
            }

            if (skipAllButton.isVisible()) {
                skipAllButton.addAction(Actions.scaleTo(1.0F, 1.0F, 0.2F));
            }

        })));
        // Blocks input from the start; the timer above clears the flag later, when its action
        // runs.
        this.open = true;
    }

    @Override
    public void onHidden() {
        // The progress dialog opens only when at least one new card was placed and
        // CardBookData.isNew is false.
        if (this.cardCounts.size > 0 && !CardBookData.isNew) {
            EventBus.getInstance().showDialog(new CardBookProgressDialog(this.owner, this.cardCounts));
            EventReporter.reportStarsGet(this.collectedCount, CardBookData.starCount);
        }

        super.onHidden();
    }

    /**
     * Shows the page the caller has already advanced to, keeping input blocked until 0.2 s after
     * the cards land. The counter shows the cards seen so far, capped at the total, so page 2 of
     * 30 gives "(30/30)".
     */
    public void nextPage() {
        this.open = true;
        this.clearCards();
        this.layoutCards();
        float delay = this.animateCardsIn(0.1F);
        this.addAction(Actions.delay(delay + 0.2F, Actions.run(() -> {
            this.open = false;
        })));
        cardNumLabel.setText("(" + Math.min(this.page * 24, this.cardTypes.length) + "/" + this.cardTypes.length + ")");
    }

    public void clearCards() {
        cardGrid.clear();
        cardGrid.setWidth(0.0F);
        cardGrid.setHeight(0.0F);
        this.pendingCollects.clear();
        // Only detaches the star bar; the reference is kept so animateCollect can insert it again.
        if (flyingEffect != null) {
            flyingEffect.remove();
        }

    }

    /**
     * Places one pack-back animation per cardIds entry, 350 apart with centres at 175, 525 and so
     * on, then scales the row to fit 1280 wide and centres it at (640, 360). For 5 packs the row
     * is 1750 wide and is scaled by 1280 / 1750, about 0.73.
     */
    public void layoutCardBacks() {
        cardRow.setHeight(400.0F);
        SpineActor spineActor = null;
        float x = 0.0F;

        for (int i = 0; i < this.cardIds.length; ++i) {
            spineActor = AssetLoader.loadSkeletonWrapper("main/loadingAsserts/skkb.json", app.gfx.loader.AssetLoader.getFallbackManager());
            spineActor.setScale(0.5F);
            spineActor.setAnimationWithSkin("in", CardBookData.getPackageColor(this.cardIds[i]), false);
            spineActor.setPosition(175.0F + x, 200.0F, Align.center);
            cardRow.addActor(spineActor);
            x += 350.0F;
        }

        SoundPlayer.playSoundFromManager(CollectCardScreen.soundPaths[0], app.gfx.loader.AssetLoader.getFallbackManager(), false);
        if (spineActor != null) {
            // Taken from the last animation; every pack back loads the same skeleton file.
            this.firstCardIn = spineActor.getAnimationDuration("in");
        }

        cardRow.setWidth(x);
        float s = cardRow.getWidth() > 1280.0F ? 1280.0F / cardRow.getWidth() : 1.0F;
        cardRow.setOrigin(Align.center);
        cardRow.setScale(s);
        cardRow.setPosition(640.0F, 360.0F, Align.center);
    }

    /**
     * Lays out the current page as centred rows of at most col cards each and at most three rows.
     * New cards are registered in the book and duplicates are queued in pendingCollects. The grid
     * is then centred and scaled to fit.
     */
    public void layoutCards() {
        int row = 3;
        int col;
        // Columns per row: 7..14 cards use two rows, otherwise rows of at most 8 cards.
        if (this.cardTypes.length > 14 || this.cardTypes.length < 7) {
            col = 8;
            // Finds the row count i whose range (8(i - 1), 8i] holds the total and spreads the
            // cards evenly. 20 cards gives i = 3 and ceil(20 / 3) = 7 columns, so rows of 7, 7 and
            // 6. 5 cards gives one row of 5. Above 24 no range matches and col stays 8, so each
            // full page is 3 by 8.
            for (int i = 1; i <= row; ++i) {
                if (this.cardTypes.length <= i * 8 - 8 || this.cardTypes.length > i * 8) {
                    continue;
                }

                col = this.cardTypes.length / i + (this.cardTypes.length % i > 0 ? 1 : 0);
                break;
            }
        } else {
            // 11 cards gives ceil(11 / 2) = 6, so rows of 6 and 5.
            col = this.cardTypes.length / 2 + (this.cardTypes.length % 2 > 0 ? 1 : 0);
        }

        // Start of the current page; col never exceeds 8, so three rows never hold more than 24
        // cards.
        int index = (this.page - 1) * 24;

        for (int currentRow = 0; currentRow < 3 && index < this.cardTypes.length; ++currentRow) {
            Group rowGroup = new Group();

            float x;
            int currentCol;
            // Card centres are 158 apart starting at 79, so a row of n cards is 158n wide.
            for (x = -79.0F, currentCol = 0; currentCol < col && index < this.cardTypes.length; ++index) {
                x += 158.0F;
                int cardIndex = CardBookData.cardIndexOf(this.cardTypes[index]);
                int packageLevel = CardBookData.packageLevelOf(this.cardTypes[index]);
                CardTheme cardTheme = CardBookData.cardSets[packageLevel];
                String themeKey = CardBookData.getThemeKey(packageLevel);
                CardInfo[] cardInfos = CardBookData.getCardsForTheme(themeKey);
                // An empty slot means the card is new: it is registered in the book and counted
                // for its theme. Otherwise it is a duplicate worth cardInfos[cardIndex].value
                // stars.
                boolean isEmpty = cardTheme.isSlotEmpty(cardIndex);
                CardView cardView = new CardView(cardInfos[cardIndex], isEmpty);
                Actor cardActor = cardView.build();
                cardActor.setOrigin(Align.center);
                cardActor.setPosition(x, 0.0F, Align.bottom);
                rowGroup.addActor(cardActor);
                if (isEmpty) {
                    CardThemeSlot slot = this.cardCounts.get(themeKey);
                    if (slot == null) {
                        slot = new CardThemeSlot();
                        this.cardCounts.put(themeKey, slot);
                        slot.theme = cardTheme;
                    }

                    // Counts one more new card for this theme.
                    ++slot.slotIndex;
                    CardBookData.setCard(cardTheme, cardIndex, cardView);
                } else {
                    this.pendingCollects.add(new PendingCollect(cardInfos[cardIndex].value, cardActor));
                }

                ++currentCol;
            }

            rowGroup.setSize(x + 79.0F, 200.0F);
            cardGrid.setSize(Math.max(cardGrid.getWidth(), rowGroup.getWidth()), cardGrid.getHeight() + rowGroup.getHeight());
            cardGrid.addActor((Actor) rowGroup);
        }

        int y = 0;
        int i;
        Actor group;
        // Stacks the rows from the last one upward so the first row ends on top, each centred on
        // the grid width.
        for (i = cardGrid.getChildren().size - 1; i >= 0; --i) {
            group = cardGrid.getChildren().get(i);
            group.setPosition(cardGrid.getWidth() / 2.0F, (float)y, Align.bottom);
            y = (int)((float)y + group.getHeight());
        }

        cardGrid.setPosition(640.0F, 423.0F, Align.center);
        float sx = 1.0F;
        if (cardGrid.getWidth() > 1280.0F) {
            sx = 1280.0F / cardGrid.getWidth();
        }

        // Fits the grid in 1280 by 512: three rows are 600 high, giving 512 / 600, about 0.85.
        if (cardGrid.getHeight() > 512.0F) {
            sx = Math.min(sx, 512.0F / cardGrid.getHeight());
        }

        // Scaling about the centre keeps the grid centred on (640, 423); animateCollect relies on
        // this to map card positions to the screen.
        cardGrid.setOrigin(Align.center);
        cardGrid.setScale(sx);
    }

    /**
     * Starts each card 0.04 s after the previous one, following offset. A card begins 50 to the
     * left at scale 0 and slides back to its laid-out spot while growing over 0.12 s. Returns the
     * time the last card ends: 24 cards with offset 0.1 gives 0.1 + 0.96 + 0.12 = 1.18.
     */
    public float animateCardsIn(float offset) {
        int index = 0;
        Iterator rows = cardGrid.getChildren().iterator();

        while(rows.hasNext()) {
            Group row = (Group)rows.next();
            Iterator cards = row.getChildren().iterator();

            while(cards.hasNext()) {
                Actor card = (Actor)cards.next();
                card.clearActions();
                // moveTo reads the position before the shift that follows, so the target stays the
                // laid-out spot.
                card.addAction(Actions.delay((float)index * 0.04F + offset, Actions.parallel(Actions.moveTo(card.getX(), card.getY(), 0.12F), Actions.scaleTo(1.0F, 1.0F, 0.12F))));
                card.moveBy(-50.0F, 0.0F);
                card.setScale(0.0F);
                ++index;
            }
        }

        return offset + (float)index * 0.04F + 0.12F;
    }

    /**
     * Credits every pending duplicate to collectedCount and CardBookData.starCount at once. Then
     * it launches one particle per card from the card's on-screen centre to the star bar. All
     * flights start together after offset. The return value adds 0.16 + 0.5 = 0.66 s when there
     * are duplicates and leaves offset unchanged when there are none.
     */
    public float animateCollect(float offset) {
        if (this.pendingCollects.size > 0) {
            if (this.flyingEffect == null) {
                this.flyingEffect = this.owner.createStarGroup();
            }

            SoundPlayer.playSoundFromManager(CollectCardScreen.soundPaths[5], app.gfx.loader.AssetLoader.getFallbackManager(), false);

            for(int i = 0; i < this.pendingCollects.size; ++i) {
                PendingCollect p = this.pendingCollects.get(i);
                Actor cardActor = p.cardActor;
                this.collectedCount += p.count;
                CardBookData.starCount += p.count;
                EffectActor effectActor = AssetLoader.loadSpriteFromManager("main/CollectCardPack/particle/feixing", app.gfx.loader.AssetLoader.getFallbackManager());
                // Card centre in the grid's unscaled frame; the next step applies the grid scale
                // about (640, 423).
                float cardX = cardActor.getX(Align.center) + cardActor.getParent().getX() + cardGrid.getX();
                float cardY = cardActor.getY(Align.center) + cardActor.getParent().getY() + cardGrid.getY();
                effectActor.setPosition(640.0F + (cardX - 640.0F) * cardGrid.getScaleX(), 423.0F + (cardY - 423.0F) * cardGrid.getScaleY());
                this.content.addActor(effectActor);
                effectActor.setVisible(false);
                effectActor.clearActions();
                ParallelAction seq = Actions.sequence();
                seq.addAction(Actions.run(() -> {
                    // Puts the star bar at index 1 of content; adding an actor again moves it, so
                    // repeated flights keep a single copy.
                    this.content.addActorAt(1, this.flyingEffect);
                    effectActor.setVisible(true);
                    cardActor.addAction(Actions.scaleTo(0.0F, 0.0F, 0.2F));
                }));
                seq.addAction(Actions.delay(0.16F));
                seq.addAction(Actions.moveTo(this.flyingEffect.getX(Align.center), this.flyingEffect.getY(Align.center), 0.5F));
                // Only the last flight updates the bar, so it changes once per page.
                if (i == this.pendingCollects.size - 1) {
                    // Progress is capped at 1 while the label shows the raw count, so 130 of 100
                    // shows a full bar and "130/100".
                    seq.addAction(Actions.run(() -> {
                        ((ClippedProgressBar)this.flyingEffect.findActor("starProgress")).setBaseProgress((float)Math.min(CardBookData.starCount, CardBookData.starTarget) / (float)CardBookData.starTarget);
                        ((Label)this.flyingEffect.findActor("starProText")).setText(CardBookData.starCount + "/" + CardBookData.starTarget);
                        this.owner.refreshStarBar();
                    }));
                }

                seq.addAction(Actions.removeActor());
                effectActor.addAction(Actions.delay(offset, seq));
            }

            offset += 0.66F;
        }

        return offset;
    }

    /**
     * Does the same crediting as animateCollect without effects; callers run it before clearCards
     * empties the list.
     */
    private void creditPending() {
        for (int i = 0; i < this.pendingCollects.size; ++i) {
            PendingCollect p = this.pendingCollects.get(i);
            this.collectedCount += p.count;
            CardBookData.starCount += p.count;
        }
    }

    /**
     * A duplicate card's star value and the actor its stars fly from.
     */
    public class PendingCollect {
        int count;
        Actor cardActor;

        public PendingCollect(int count, Actor cardActor) {
            this.count = count;
            this.cardActor = cardActor;
        }
    }
}
