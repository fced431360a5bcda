/*
 * Builds the free-games pick screen: five pick items, each with a spine at the layer centre nudged
 * by a per-index x offset, plus six win ("click") and six miss number images. It also adds a
 * translucent black backdrop and a title spine. showIntro resets the screen to idle and hides all
 * number images. selectPick locks every item, gives the chosen one the win image for the session's
 * wheel index and gives the other four distinct miss images. It then schedules "preRemovePick" and
 * "FreeSpinBegin" one second later. playOutDuration starts every exit animation and returns how
 * long the title's exit takes.
 */
package com.valtavik.godlike.slot.bonus6;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Color;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.util.Random;

public class PickLayer extends ActorWrapper {
    private final PickItem[] pickItems;
    private final Image[] clickImages;
    private final Image[] missImages;
    private final Image dimOverlay;
    private final SpineActor2 pickSpine;
    private int selectedIndex;

    public PickLayer(ThemeData theme) {
        super(AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getFallbackManager(), "themes/58aladdin/pickLayer.json"));
        SpineActor2[] itemSpines = new SpineActor2[5];
        // Horizontal shifts from the centre for item spines 1 to 5, applied in the same index
        // order.
        int[] offsets = {-6, 7, 7, 14, 31};
        for (int i = 0; i < 5; i++) {
            itemSpines[i] = AssetLoader.loadSpineWithThemePath("themes/58aladdin/spines/freegames_" + (i + 1) + ".json", "themes/58aladdin/spines/freegames.atlas", theme);
            // Each spine is inserted at index 0, so later spines draw beneath earlier ones, and
            // all of them beneath the named pick groups.
            this.gameDataTable.addActorAt(0, itemSpines[i]);
            itemSpines[i].setPosition((this.gameDataTable.getWidth() / 2.0f) + offsets[i], this.gameDataTable.getHeight() / 2.0f);
        }
        this.pickItems = new PickItem[5];
        for (int i = 0; i < 5; i++) {
            this.pickItems[i] = new PickItem((Group) this.gameDataTable.findActor("pick" + i), i, this, itemSpines[i], theme);
        }
        this.clickImages = new Image[6];
        for (int i = 0; i < 6; i++) {
            this.clickImages[i] = (Image) this.gameDataTable.findActor("click" + (i + 1));
        }
        this.missImages = new Image[6];
        for (int i = 0; i < 6; i++) {
            this.missImages[i] = (Image) this.gameDataTable.findActor("miss" + (i + 1));
        }
        this.dimOverlay = AssetLoader.loadTexture("images/img_square.png");
        this.dimOverlay.setColor(Color.BLACK);
        this.dimOverlay.getColor().a = 0.8f;
        // Inserted at index 0 after the spines, so the dark backdrop draws below everything else
        // in the layer.
        this.gameDataTable.addActorAt(0, this.dimOverlay);
        this.pickSpine = AssetLoader.loadSpineWithThemePath("themes/58aladdin/spines/freegames_pick.json", "themes/58aladdin/spines/freegames.atlas", theme);
        this.gameDataTable.addActor(this.pickSpine);
        this.pickSpine.setPosition(this.gameDataTable.getWidth() / 2.0f, this.gameDataTable.getHeight() / 2.0f);
        showIntro();
    }

    public void showIntro() {
        SlotUtils.playSpineAnimation(this.pickSpine, "in", "show", true);
        for (int i = 0; i < 5; i++) {
            this.pickItems[i].playIdle();
        }
        // Hiding the number images also clears the "used" marks that selectPick reads through
        // isVisible, so this must run before the next selection.
        for (int i = 0; i < 6; i++) {
            this.clickImages[i].setVisible(false);
        }
        for (int i = 0; i < 6; i++) {
            this.missImages[i].setVisible(false);
        }
        EventBus.getInstance().playSound(1, 14);
    }

    public void selectPick(int index) {
        this.selectedIndex = index;
        for (PickItem pickItem : this.pickItems) {
            pickItem.getGroup().setTouchable(Touchable.disabled);
        }
        SpinData spinData = (SpinData) SlotGameState.instance.sessionState;
        // The win image is chosen by the session's wheel index; for example, index 2 attaches
        // "click3".
        this.pickItems[index].attachNumber(this.clickImages[spinData.getWheelIndex()]);
        Random random = new Random();
        int assigned = 0;
        // Give every other pick an unused miss value that differs from the won one
        for (int i = 0; i < 5; i++) {
            if (i != index) {
                // The random start's upper bound shrinks by one per assigned miss, from 5 to 2
                // over the four other picks. The scan then moves forward to the first image that
                // is neither the wheel index nor already visible. For example, with wheel index 2
                // and a first draw of 2, j=2 is skipped and miss image 3 is used. If no forward
                // image qualifies, the drawn index itself is used.
                int missIndex = random.nextInt(6 - assigned - 1);
                for (int j = missIndex; j < 6; j++) {
                    if (j != spinData.getWheelIndex() && !this.missImages[j].isVisible()) {
                        missIndex = j;
                        break;
                    }
                }
                assigned++;
                this.pickItems[i].attachNumber(this.missImages[missIndex]);
                this.pickItems[i].playHighlight();
            }
        }
        // Both messages go out one second later, giving the pick and highlight animations time to
        // play.
        EventBus.sendMessageTimed(1.0f, "preRemovePick");
        EventBus.sendMessageTimed(1.0f, "FreeSpinBegin");
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        super.onViewportChanged(x, y, width, height);
        // Sizes the backdrop to the first two arguments and centres it within the width by height
        // area passed in.
        this.dimOverlay.setSize(x, y);
        this.dimOverlay.setPosition((width - x) / 2.0f, (height - y) / 2.0f);
    }

    /**
     * Starts every item's exit animation and the title's "out" animation. The return value is the
     * title's duration only, so a caller can wait for that time.
     */
    public float playOutDuration() {
        for (int i = 0; i < 5; i++) {
            this.pickItems[i].playOut();
        }
        this.pickSpine.setAnimation("out", false);
        return this.pickSpine.getSkeletonWidget().getAnimationDuration("out");
    }

    /**
     * Defaults to 0 until selectPick runs.
     */
    public int getSelectedIndex() {
        return this.selectedIndex;
    }
}
