/*
 * Drives the free-spin overlay on top of the reel view. The constructor loads one animation group,
 * hangs a multiplier bar and a win panel off it, and detaches the win panel until it is needed.
 * Game events that reach onTouch are matched by name and attach, reset, light, hide or clear these
 * pieces over the bonus round, and one event opens a start dialog. Events that match no case go to
 * the base view. The win panel is resized whenever the viewport changes.
 */
package com.valtavik.godlike.slot.freespin.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.MultiplierBar;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.view.SpinReelsView;

public class BonusPanel extends SpinReelsView {

    public BonusHeartIcon winPanel;
    Group remainSpine;
    private final MultiplierBar refreshSpine;

    public BonusPanel(final ThemeData theme, final com.badlogic.gdx.assets.AssetManager stage) {
        super(theme, stage);
        this.gameDataTable.setTouchable(Touchable.enabled);

        remainSpine = AssetLoader.loadAnimation(stage, "themes/wastedland6/remain.json");
        // Negating the table's position cancels its offset, so the animation is laid out from the
        // panel's own origin; the start dialog below uses the same offset.
        remainSpine.setPosition(-this.gameDataTable.getX(), -this.gameDataTable.getY());
        addChild(remainSpine);

        refreshSpine = new MultiplierBar(remainSpine,5,"themes/wastedland6/spines/refresh.json", stage);
        refreshSpine.hide();

        winPanel = new BonusHeartIcon((Group) remainSpine.findActor("win"), remainSpine);
        // The win panel is detached here and re-added on BonusModePrepare, so it stays off screen
        // outside the bonus round.
        winPanel.container.remove();
    }

    @Override
    protected void onReelSettled(int reelIndex) {
    }

    @Override
    public boolean onTouch(GameEvent e) {
        switch (e.name) {
            case "BonusModePrepare":
                remainSpine.addActor(winPanel.container);
                winPanel.reset();
                refreshSpine.setCount(BonusMode.getInstance().maxFreeSpins);
                refreshSpine.showLights(false);
                break;
            case "Change_SpinCnt":
                refreshSpine.showLights(true);
                // The sound plays once freeSpins has reached or passed maxFreeSpins, for example
                // with a maximum of 10 and a current count of 10.
                if(BonusMode.getInstance().maxFreeSpins<=BonusMode.getInstance().freeSpins){
                    EventBus.getInstance().playSound(1,33);
                }
                break;
            case "BonusModeWinStart":
                refreshSpine.setContentVisible(false);
                break;
            case "BonusModeExit":
                refreshSpine.hide();
                winPanel.hide();
                break;
            case "LockItLockSelect":
                final ThemeData theme = SlotGameState.instance.themeData;
                Actor dialog = new FreeSpinStartView(theme.getManager(), theme.dialogFreeBegin);
                dialog.setPosition(-this.gameDataTable.getX(), -this.gameDataTable.getY());
                addChild(dialog);
                // Returning true consumes the event, so the base view never sees it.
                return true;
        }

        return super.onTouch(e);
    }



    @Override
    public void onViewportChanged(float left, float right, float width, float height) {
        super.onViewportChanged(left, right, width, height);
        // winPanel is assigned only after super() returns, so this guards any call made before the
        // constructor finishes.
        if (this.winPanel != null) {
            this.winPanel.resizeOverlay(left, right);
        }
    }
}
