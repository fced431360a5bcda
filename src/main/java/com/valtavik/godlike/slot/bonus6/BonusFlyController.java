/*
 * Flies a copy of every bonus symbol left on the reels to the centre of the overlay's progress
 * ring when a spin stops in bonus state 0. onTouch turns two bus events into actions:
 * "SpinStopped" starts the flights, and "flyBonusEnd" clears the flying flag that flyMultiplierTo
 * sets. Only the first symbol of a spin plays the sound and, on landing, sends "flyBonusEnd" with
 * the collect progress read at launch. When that progress has reached 1, it also sends
 * "flyCollectFull" one second later. Every event, handled or not, is still passed on to the parent
 * view.
 */
package com.valtavik.godlike.slot.bonus6;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;

public class BonusFlyController extends SpinReelsView {
    private final BonusOverlay overlay;
    private boolean flying;

    public BonusFlyController(ThemeData theme, AssetManager stage, BonusOverlay overlay) {
        super(theme, stage);
        this.overlay = overlay;
    }

    @Override
    public boolean onTouch(GameEvent key) {
        // Stays -1 for any other event name, so neither switch acts and the event only reaches
        // super.onTouch. The hash match is confirmed with equals, so a colliding name cannot be
        // mistaken for either event.
        int eventIndex = -1;
        String eventName = key.name;
        switch (eventName.hashCode()) {
            case -1945998581:
                if (eventName.equals("SpinStopped")) {
                    eventIndex = 0;
                    break;
                }
                break;
            case -256911921:
                if (eventName.equals("flyBonusEnd")) {
                    eventIndex = 1;
                    break;
                }
                break;
        }
        switch (eventIndex) {
            case 0:
                // Flights start only while the shared bonus state is 0; in any other bonus state a
                // stopped spin sends nothing.
                if (SlotGameState.instance.bonusState == 0) {
                    flyBonusSymbols();
                    break;
                }
                break;
            case 1:
                // The flag is cleared by the event the first flight sends, so isFlying turns false
                // when that image lands even if later images are still moving.
                this.flying = false;
                break;
        }
        return super.onTouch(key);
    }

    public void flyBonusSymbols() {
        boolean playSound = true;
        AssetMap symbolMap = AssetMap.getInstance();
        // Each bonus cell produces one image, but only the first in column-then-row order carries
        // playSound=true. For example, three bonus symbols give three flights, one sound and one
        // "flyBonusEnd".
        int[][] reelTable = SlotGameState.instance.reelTable;
        // reelTable is indexed as [column][row], which matches colPositions[i] and
        // rowPositions[row].
        for (int i = 0; i < reelTable.length; i++) {
            for (int row = 0; row < reelTable[i].length; row++) {
                if (symbolMap.isBonus(reelTable[i][row])) {
                    if (playSound) {
                        EventBus.getInstance().playSound(1, 6);
                    }
                    flyMultiplierTo(this.colPositions[i], this.rowPositions[row], playSound);
                    playSound = false;
                }
            }
        }
    }

    public boolean isFlying() {
        return this.flying;
    }

    public void flyMultiplierTo(float x, float y, boolean playSound) {
        this.flying = true;
        // The ring's centre is converted into gameDataTable space, the same parent the image is
        // added to. That lets the move target be used directly, with the image aligned by its
        // centre.
        Vector2 localToOtherCoordinates = this.overlay.getProgressBar().getRing().localToActorCoordinates(this.gameDataTable, new Vector2(this.overlay.getProgressBar().getRing().getWidth() / 2.0f, this.overlay.getProgressBar().getRing().getHeight() / 2.0f));
        Image image = new Image(SlotUtils.loadAtlasRegion("themes/58aladdin/image.plist", "themes/58aladdin/ccs/jie0x7ahi", app.gfx.loader.AssetLoader.getFallbackManager()));
        image.setOrigin(Align.center);
        image.setScale(2.3255813f);
        // The start point is the cell's reel position, used as the image's bottom-left corner. The
        // end point instead aligns the image's centre on the ring.
        image.setPosition(x, y);
        this.gameDataTable.addActor(image);
        // Read once at launch and captured by the lambda, so the value sent on landing is the
        // progress as it was when the flight began.
        float collectProgress = ((SpinData) SlotGameState.instance.sessionState).getCollectProgress();
        // Move to the ring while shrinking, then notify once for the first symbol
        image.addAction(Actions.sequence(Actions.parallel(Actions.moveToAligned(localToOtherCoordinates.x, localToOtherCoordinates.y, Align.center, 0.8f), Actions.scaleTo(1.0f, 1.0f, 0.8f)), Actions.run(() -> {
            image.remove();
            if (playSound) {
                EventBus.sendMessage("flyBonusEnd", Float.valueOf(collectProgress));
                // Progress of exactly 1.0 or above counts as full.
                if (collectProgress >= 1.0f) {
                    EventBus.sendMessageTimed(1.0f, "flyCollectFull");
                }
            }
        })));
    }
}
