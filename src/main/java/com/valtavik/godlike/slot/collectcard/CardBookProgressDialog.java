/*
 * Shows the card-book progress popup: six set tiles per page, laid out as up to two rows of three,
 * with one OK button to page through them. The constructor builds the button and an empty
 * progressList group, then lays out page 1. Each OK press either moves to the next page through
 * reloadPage, which empties progressList before laying out the next slice, or hides the dialog
 * after the last slice. createCardItem builds one tile from the map entry at an index and
 * schedules its pop-in, progress-bar and sound animation.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.gfx.loader.AssetLoader;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.card.theme.CardThemeSlot;
import com.valtavik.godlike.slot.ui.SpriteButton;
import com.valtavik.godlike.slot.effects.actors.ClippedProgressBar;
import com.valtavik.godlike.slot.effects.actors.RegionActor;

public class CardBookProgressDialog extends CardDialog {

    /**
     * One-based page number; page p shows map entries (p-1)*6 through p*6-1.
     */
    private int page = 1;
    /**
     * Key order fixes tile order, and each key is also the icon image name.
     */
    private final ArrayMap<String, CardThemeSlot> cards;
    private final SpriteButton okButton;
    private final Group progressList;

    public CardBookProgressDialog(final CollectCardScreen screen, ArrayMap<String, CardThemeSlot> cards) {
        super(screen, AssetLoader.getFallbackManager(), "main/CollectCardPack/cardBookProgressDialog.json", "DialogCardProgress");
        this.cards = cards;
        okButton = new SpriteButton(content, "okButton");
        okButton.setPressScale(0.9f);
        okButton.setClickHandler(() -> {
            // More entries remain while page*6 is below the size: with 8 entries, page 1 (6 < 8)
            // moves to page 2, which shows entries 6 and 7, and page 2 (12 < 8 fails) hides.
            if (page * 6 < CardBookProgressDialog.this.cards.size)  {
                page++;
                reloadPage();
            } else {
                hide();
            }
        });
        progressList = new Group();
        content.addActor((Actor) progressList);
        layoutCards();
    }

    public void layoutCards() {
        // The loops stop when the map runs out, so the last page may have one row or a short row.
        int index = (page - 1)  * 6;
        for (int i = 0; i < 2; i++) {
            if (index >= cards.size) {
                break;
            }
            Group row = new Group();
            row.setHeight(347);
            float x = 0;
            for (int j = 0; j < 3; j++) {
                if (index >= cards.size) {
                    break;
                }
                Actor card = createCardItem(index);
                card.setPosition(x, 0);
                row.addActor(card);
                // Columns are 342 apart, so a row ends 342 times its tile count wide.
                x += 342;
                index++;
            }
            row.setWidth(x);
            progressList.addActor((Actor) row);
            progressList.setWidth(Math.max(row.getWidth(), progressList.getWidth()));
        }
        float y = 0;
        // Rows are stacked from the last one added upward, so the first row sits on top in y-up
        // coordinates: with two rows, the second gets y 0 and the first y 347, for a height of
        // 694.
        for (int i = this.progressList.getChildren().size - 1; i >= 0; i--) {
            final Actor row = (Group) this.progressList.getChild(i);
            row.setY(y);
            y = y + row.getHeight();
        }
        progressList.setHeight(y);
        // Two rows (694) exceed 500, so the group shrinks about its centre by 500/694, about 0.72,
        // and is centred at 640, 410; one row (347) keeps scale 1 at 640, 360.
        if (progressList.getHeight() > 500) {
            progressList.setPosition(640, 410, Align.center);
            progressList.setOrigin(Align.center);
            progressList.setScale(500 / progressList.getHeight());
        } else {
            progressList.setPosition(640, 360, Align.center);
            progressList.setScale(1);
        }
    }

    public void reloadPage() {
        // Zeroing the size is needed because layoutCards only widens the group through Math.max;
        // otherwise a narrower page would keep the old width and sit off centre.
        progressList.clear();
        progressList.setSize(0, 0);
        layoutCards();
    }

    public Group createCardItem(int index) {

        Group wrapper = com.valtavik.godlike.slot.audio.AssetLoader.loadAnimation(AssetLoader.getFallbackManager(), "main/CollectCardPack/cardBookProgressGroup.json");

        String title = cards.getKeyAt(index);
        final CardThemeSlot theme = cards.get(title);
        final ClippedProgressBar progress;
        Group label = (Group) wrapper.findActor("labelGroup");
        label.setOrigin(Align.center);
        label.setScale(0);
        final Label progressLabel = (Label) wrapper.findActor("cardProgress");
        ((Label) label.findActor("addNewCard")).setText("+" + theme.slotIndex);
        progressLabel.setVisible(false);
        progressLabel.setText(theme.theme.collectedCount + "/" + theme.theme.cards.length);
        // The bar starts at collectedCount minus slotIndex: with 5 collected, slotIndex 2 and 9
        // cards, it starts at 3/9 while the text reads 5/9 and the label reads +2.
        wrapper.addActor((Actor) (progress = new ClippedProgressBar(wrapper.findActor("progress"), null, (theme.theme.collectedCount - theme.slotIndex) / (float) theme.theme.cards.length)));
        progress.setVisible(theme.theme.collectedCount - theme.slotIndex > 0);
        // The bar was added after the label, so the label is brought forward to draw over it.
        progressLabel.toFront();
        Actor boxActor = wrapper.findActor("kabao");
        Actor icon = new RegionActor(com.valtavik.godlike.slot.audio.AssetLoader.findRegion("main/CollectCardPack/collectCardCommon/", title + ".png", "main/CollectCardPack/collectCardCommon/collectCardCommonPlist.plist", AssetLoader.getFallbackManager()));
        icon.setPosition(boxActor.getX(Align.center), boxActor.getY(Align.center), Align.center);
        wrapper.addActor(icon);
        wrapper.setOrigin(Align.center);
        wrapper.setScale(0);
        // The tile scales in over a third of a second, then the text appears and the bar animates
        // to collectedCount over the card total; after 0.2 s the label pops in and sound 4 plays.
        wrapper.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.3333f),
                Actions.run(() -> {
                    progressLabel.setVisible(true);
                    progress.animateProgressTo(theme.theme.collectedCount / (float) theme.theme.cards.length);
                    progress.setVisible(theme.theme.collectedCount > 0);
                }),
                Actions.delay(0.2f,
                        Actions.run(() -> {
                            label.addAction(Actions.scaleTo(1, 1, 0.3f));
                            SoundPlayer.playSoundFromManager(CollectCardScreen.soundPaths[4], AssetLoader.getFallbackManager(), false);
                        })
                )
        ));
        return wrapper;
    }
}
