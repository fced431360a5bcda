/*
 * Lets the player pick a missing card to replace with a wildcard. Construction gathers every card
 * slot that has no view, grouped by theme, into pages of up to ten cards that the arrows cycle
 * through, and counts down to the earliest wildcard time. Clicking a card highlights it and
 * records its theme and slot, and dragging the replace button then opens a confirmation dialog
 * with that selection. Pages are built lazily the first time they are shown and reused afterwards.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.card.theme.CardBookData;
import com.valtavik.godlike.slot.card.theme.CardInfo;
import com.valtavik.godlike.slot.card.theme.CardTheme;
import com.valtavik.godlike.slot.card.theme.CardView;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.state.touch.ScaleTouchListener;
import com.valtavik.godlike.slot.ui.SpriteButton;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.popup.FlipCardActor;

import java.util.Locale;

public class ReplaceWildCardDialog extends CardDialog {
   public ReplaceWildCardDialog(CollectCardScreen owner) {
      super(owner, app.gfx.loader.AssetLoader.getFallbackManager(), "main/CollectCardPack/replaceWildCardDialog.json", "DialogWildCardReplace");
      this.replaceButton.buildContent(0.0F, 5.0F);
      this.content.addActor((Actor)this.replaceButton);
      this.button3 = this.content.findActor("button3");
      // Starts hidden until a card is picked; showPage hides it again on every page change.
      this.setReplaceShown(false);
      // The glow region is scaled up and centered so it frames a card; the click handler in
      // fillEmptySlots moves it behind whichever card was clicked.
      this.cardPreview = new RegionActor(AssetLoader.findRegion("main/CollectCardPack/card/", "guang2", "main/CollectCardPack/card/cardPlist.plist", app.gfx.loader.AssetLoader.getFallbackManager()));
      this.cardPreview.setOrigin(Align.center);
      this.cardPreview.setScale(2.0F);
      this.closeButton = new SpriteButton(this.content, "close");
      this.closeButton.setPressScale(0.9F);
      this.closeButton.setClickHandler(() -> {
         this.hide();
      });
      this.wildNumLabel = (Label)this.content.findActor("wildNum");
      this.timeLabel = (Label)this.content.findActor("time");
      // wildCount counts empty slots, not the wildcards held, which wildNumLabel shows below. With
      // no empty slots no page is shown and pages has length zero, so the arrows are hidden.
      this.wildCount = this.fillEmptySlots();
      this.pages = new Group[this.cardsByTheme.size];
      this.noWildText = this.content.findActor("noWildText");
      if (this.wildCount > 0) {
         this.noWildText.setVisible(false);
         this.showPage(this.currentPage);
      } else {
         this.noWildText.setVisible(true);
      }

      this.leftArrow = this.content.findActor("left");
      this.rightArrow = this.content.findActor("right");
      if (this.pages.length > 1) {
         this.leftArrow.setTouchable(Touchable.enabled);
         this.leftArrow.addListener(new ScaleTouchListener(0.9F, 1.0F) {
            @Override
            public void clicked(InputEvent terminal, float x, float y) {
               // Pages are numbered from 1, so stepping left from page 1 wraps to the last page;
               // with 3 pages, 1 goes to 3.
               int prev = ReplaceWildCardDialog.this.currentPage - 1;
               if (prev < 1) {
                  prev = ReplaceWildCardDialog.this.pages.length;
               }

               ReplaceWildCardDialog.this.showPage(prev);
            }
         });
         this.rightArrow.setTouchable(Touchable.enabled);
         this.rightArrow.addListener(new ScaleTouchListener(0.9F, 1.0F) {
            @Override
            public void clicked(InputEvent terminal, float x, float y) {
               // Stepping right past the last page wraps back to 1; with 3 pages, 3 goes to 1.
               int next = ReplaceWildCardDialog.this.currentPage + 1;
               if (next > ReplaceWildCardDialog.this.pages.length) {
                  next = 1;
               }

               ReplaceWildCardDialog.this.showPage(next);
            }
         });
      } else {
         this.leftArrow.setVisible(false);
         this.rightArrow.setVisible(false);
      }

      this.wildNumLabel.setText(CardBookData.wildcards.length);
      // Starts at Long.MAX_VALUE so the smallest wildcard time wins; with no wildcards it stays at
      // that value.
      long minTime = Long.MAX_VALUE;

      for(int i = 0; i < CardBookData.wildcards.length; ++i) {
         minTime = Math.min(minTime, CardBookData.wildcards[i]);
      }

      // ticks once a second until the earliest wildcard expires
      final long endTime = minTime;
      final RepeatAction timer = new RepeatAction();
      timer.setAction(Actions.sequence(Actions.run(() -> {
         // A null result ends the countdown: the label is zeroed, the timer removes itself, the
         // dialog's hidden handling runs and CardBookData.popWildcard is called.
         String str = PlayerProfile.getInstance().formatRemainingTime(endTime);
         if (str != null) {
            this.timeLabel.setText(str);
         } else {
            this.timeLabel.setText("00:00:00");
            this.timeLabel.removeAction(timer);
            this.onHidden();
            CardBookData.popWildcard();
         }

      }), Actions.delay(1.0F)));
      // It repeats until the action removes itself.
      timer.setCount(RepeatAction.FOREVER);
      this.timeLabel.addAction(timer);
   }

   /**
    * Walks every theme and builds a clickable card view for each slot whose entry in the theme's
    * views array is null, storing it under the theme index and returning how many were added. A
    * click records the card, theme index and slot for the replace dialog and moves the highlight
    * to the clicked card.
    */
   public int fillEmptySlots() {
      int count = 0;

      for(int ti = 0; ti < CardBookData.getThemeCount(); ++ti) {
         CardTheme cardSet = CardBookData.getCardSet(ti);
         CardInfo[] cardsForTheme = CardBookData.getCardsForTheme(CardBookData.getThemeKey(ti));

         for(int i = 0; i < cardsForTheme.length; ++i) {
            if (cardSet.views[i] == null) {
               final CardView view = new CardView(cardsForTheme[i], false);
               Group cardActor = view.build();
               final int index = ti;
               final int slot = i;
               cardActor.addListener(new ClickListener() {
                  @Override
                  public void clicked(InputEvent terminal, float x, float y) {
                     Actor target = terminal.getTarget();
                     ReplaceWildCardDialog.this.cardPreview.setPosition(target.getX(Align.center), target.getY(Align.center), Align.center);
                     // addActorBefore first detaches the highlight from its previous parent, so
                     // only one card is highlighted at a time, and the highlight draws behind the
                     // card.
                     target.getParent().addActorBefore(target, ReplaceWildCardDialog.this.cardPreview);
                     ReplaceWildCardDialog.this.selectedCard = view;
                     ReplaceWildCardDialog.this.selectedIndex = index;
                     ReplaceWildCardDialog.this.selectedSlot = slot;
                     ReplaceWildCardDialog.this.setReplaceShown(true);
                  }
               });
               this.addCard(ti, cardActor);
               ++count;
            }
         }
      }

      return count;
   }

   /**
    * Showing is skipped when the replace button is already visible. Hiding also disables touch so
    * the invisible button cannot be dragged, and brings button3 back.
    */
   public void setReplaceShown(boolean b) {
      if (b) {
         if (!this.replaceButton.isVisible()) {
            this.replaceButton.setVisible(true);
            this.replaceButton.setTouchable(Touchable.enabled);
            this.button3.setVisible(false);
         }
      } else {
         this.replaceButton.setVisible(false);
         this.replaceButton.setTouchable(Touchable.disabled);
         this.button3.setVisible(true);
      }

   }

   /**
    * Takes a 1-based page number. It detaches the page currently shown, maps the page to a theme
    * by its position in cardsByTheme, and builds the page group only the first time it is shown.
    */
   public void showPage(int p) {
      if (this.pages[this.currentPage - 1] != null) {
         this.pages[this.currentPage - 1].remove();
      }

      this.currentPage = p;
      p -= 1;
      int themeId = this.cardsByTheme.getKeyAt(p);
      ((Label)this.content.findActor("themeTitle")).setText(CardBookData.getThemeName(themeId).toUpperCase(Locale.ROOT));
      if (this.pages[p] == null) {
         this.pages[p] = new Group();
         this.pages[p].setSize(905.0F, 405.0F);
         Array<Group> cards = (Array)this.cardsByTheme.getValueAt(p);
         if (cards == null) {
            return;
         }

         // up to two rows of five cards
         float startY = this.pages[p].getHeight() - 200.0F;
         int i = 0;

         for(int r = 0; r < 2 && i < cards.size; ++r) {
            float startX = 0.0F;

            for(int j = 0; j < 5 && i < cards.size; ++j) {
               Group row = cards.get(i);
               row.setPosition(startX, startY);
               this.pages[p].addActor(row);
               startX += 185.0F;
               ++i;
            }

            startY -= 205.0F;
         }
      }

      this.pages[p].setOrigin(Align.bottom);
      this.pages[p].setScale(0.9F);
      this.pages[p].setPosition(this.content.getWidth() / 2.0F, this.content.getHeight() / 2.0F + 5.0F, Align.center);
      this.content.addActor((Actor)this.pages[p]);
      // Hides the replace button, so a card must be clicked again on the new page before
      // replacing.
      this.setReplaceShown(false);
   }

   /**
    * Appends to the list for the given key and creates the list on first use; ArrayMap keeps
    * insertion order, which showPage relies on to map page numbers to themes.
    */
   public void addCard(int themeKey, Group card) {
      Array<Group> cards = (Array)this.cardsByTheme.get(themeKey);
      if (cards == null) {
         cards = new Array();
         this.cardsByTheme.put(themeKey, cards);
      }

      cards.add(card);
   }

   public int wildCount;
   /**
    * Maps a theme index to the card actors for that theme's empty slots; its size fixes the number
    * of pages.
    */
   ArrayMap<Integer, Array<Group>> cardsByTheme = new ArrayMap();
   int currentPage = 1;
   Group[] pages;
   Actor noWildText;
   Actor leftArrow;
   Actor rightArrow;
   /**
    * Field initializers run after the superclass constructor and before the constructor body, so
    * the layout actors this wraps must already be loaded by super.
    */
   FlipCardActor replaceButton = new FlipCardActor(this.content.findActor("button2"), this.content.findActor("buttonText2"), this.content.findActor("button1"), this.content.findActor("buttonText1"), 0.9F) {
      @Override
      public void onDragged(InputEvent terminal, float x, float y) {
         // Opens at most one confirmation dialog at a time, checked by its name on the event bus.
         if (!EventBus.getInstance().isDialogShowing("DialogWildCardReplaceSure")) {
            EventBus.getInstance().showDialog(new WildCardReplaceDialog(ReplaceWildCardDialog.this, ReplaceWildCardDialog.this.selectedCard, ReplaceWildCardDialog.this.selectedIndex, ReplaceWildCardDialog.this.selectedSlot));
         }

      }
   };
   Actor button3;
   public RegionActor cardPreview;
   private CardView selectedCard;
   private int selectedIndex;
   private int selectedSlot;
   SpriteButton closeButton;
   Label wildNumLabel;
   Label timeLabel;
}
