package com.valtavik.godlike.slot.collectcard;

import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOoOO0_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.oooOoo;
import OOoOO0.ooOOO0OO.OOoOO0.Ooooo.OoOOO00_2;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.common.AssetLoader;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.card.theme.CardThemeSlot;
import com.valtavik.godlike.slot.ui.SpriteButton;
import com.valtavik.godlike.slot.effects.actors.ClippedProgressBar;
import com.valtavik.godlike.slot.effects.actors.RegionActor;

/**
 * Shows the book's card sets six per page, in up to two rows of three.
 */
public class CardBookProgressDialog extends CardDialog {

    private int page = 1;
    private final ArrayMap<String, CardThemeSlot> cards;
    private final SpriteButton okButton;
    private final ooOOO00o_2 progressList;

    public CardBookProgressDialog(final CollectCardScreen screen, ArrayMap<String, CardThemeSlot> cards) {
        super(screen, OoOOO00_2.ooOOO000(), "main/CollectCardPack/cardBookProgressDialog.json", "DialogCardProgress");
        this.cards = cards;
        okButton = new SpriteButton(content, "okButton");
        okButton.setPressScale(0.9f);
        okButton.setClickHandler(() -> {
            // More pages remain while page*6 is below the set count; e.g. 14 sets give pages 1, 2
            // and 3, and the third press hides.
            if (page * 6 < CardBookProgressDialog.this.cards.size)  {
                page++;
                reloadPage();
            } else {
                hide();
            }
        });
        progressList = new ooOOO00o_2();
        content.Ooooo((OOoOO0_2) progressList);
        layoutCards();
    }

    public void layoutCards() {
        // The last page may fill fewer rows or cards; both loops stop at the end of the map.
        int index = (page - 1)  * 6;
        for (int i = 0; i < 2; i++) {
            if (index >= cards.size) {
                break;
            }
            ooOOO00o_2 row = new ooOOO00o_2();
            row.setHeight(347);
            float x = 0;
            for (int j = 0; j < 3; j++) {
                if (index >= cards.size) {
                    break;
                }
                OOoOO0_2 card = createCardItem(index);
                card.setPosition(x, 0);
                row.Ooooo(card);
                // Cards sit 342 apart, so a full row is 1026 wide, counting the gap after the last
                // card.
                x += 342;
                index++;
            }
            row.setWidth(x);
            progressList.Ooooo((OOoOO0_2) row);
            progressList.setWidth(Math.max(row.getWidth(), progressList.getWidth()));
        }
        float y = 0;
        // Rows are stacked from the last added upward, so the first row ends on top; two rows put
        // row 2 at 0 and row 1 at 347, 694 in all.
        for (int i = this.progressList.O00000Oo().size - 1; i >= 0; i--) {
            final OOoOO0_2 row = (ooOOO00o_2) this.progressList.ooOOO000(i);
            row.setY(y);
            y = y + row.getHeight();
        }
        progressList.setHeight(y);
        // Lists taller than 500 are scaled to fit; two rows give 500/694, about 0.72.
        if (progressList.getHeight() > 500) {
            progressList.setPosition(640, 410, 1);
            progressList.setOrigin(1);
            progressList.setScale(500 / progressList.getHeight());
        } else {
            progressList.setPosition(640, 360, 1);
            progressList.setScale(1);
        }
    }

    public void reloadPage() {
        progressList.clear();
        // The size must be reset because the width only ever grows through Math.max, and would
        // keep the previous page's width.
        progressList.setSize(0, 0);
        layoutCards();
    }

    public ooOOO00o_2 createCardItem(int index) {

        ooOOO00o_2 wrapper = AssetLoader.loadGroup(OoOOO00_2.ooOOO000(), "main/CollectCardPack/cardBookProgressGroup.json");

        String title = cards.getKeyAt(index);
        final CardThemeSlot theme = cards.get(title);
        final ClippedProgressBar progress;
        ooOOO00o_2 label = (ooOOO00o_2) wrapper.Ooooo("labelGroup");
        label.setOrigin(1);
        label.setScale(0);
        final oooOoo progressLabel = (oooOoo) wrapper.Ooooo("cardProgress");
        ((oooOoo) label.Ooooo("addNewCard")).Ooooo("+" + theme.count);
        progressLabel.setVisible(false);
        progressLabel.Ooooo(theme.theme.slotIndex + "/" + theme.theme.cards.length);
        // The bar starts at the progress before this pack's new cards, e.g. slotIndex 7 and count
        // 2 of 10 cards gives 0.5, then fills to 0.7 after the scale-in.
        wrapper.Ooooo((OOoOO0_2) (progress = new ClippedProgressBar(wrapper.Ooooo("progress"), null, (theme.theme.slotIndex - theme.count) / (float) theme.theme.cards.length)));
        progress.setVisible(theme.theme.slotIndex - theme.count > 0);
        // Raised so the count text draws over the bar.
        progressLabel.toFront();
        OOoOO0_2 boxActor = wrapper.Ooooo("kabao");
        OOoOO0_2 icon = new RegionActor(AssetLoader.findRegion("main/CollectCardPack/collectCardCommon/", title + ".png", "main/CollectCardPack/collectCardCommon/collectCardCommonPlist.plist", OoOOO00_2.ooOOO000()));
        icon.setPosition(boxActor.getX(1), boxActor.getY(1), 1);
        wrapper.Ooooo(icon);
        wrapper.setOrigin(1);
        wrapper.setScale(0);
        wrapper.addAction(Ooooo_2.OOoOO0(
                Ooooo_2.OoOOO00(1, 1, 0.3333f),
                Ooooo_2.Ooooo(() -> {
                    progressLabel.setVisible(true);
                    progress.setProgress(theme.theme.slotIndex / (float) theme.theme.cards.length);
                    progress.setVisible(theme.theme.slotIndex > 0);
                }),
                Ooooo_2.Ooooo(0.2f,
                        Ooooo_2.Ooooo(() -> {
                            label.addAction(Ooooo_2.OoOOO00(1, 1, 0.3f));
                            SoundPlayer.loadSound(CollectCardScreen.soundPaths[4], OoOOO00_2.ooOOO000(), false);
                        })
                )
        ));
        return wrapper;
    }
}
