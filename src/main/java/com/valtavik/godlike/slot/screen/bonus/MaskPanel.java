/*
 * Manages four mask images whose visibility follows the total bet: each mask shows while the bet
 * is below its matching coinHistory threshold. Bet changes reach onTouch, which calls updateMasks
 * to recompute visibility, play a lock animation where a mask disappears, and pop up one of the
 * CoinFlyLayer's two bar groups through showMaskAt. Tapping a mask raises the bet to that mask's
 * threshold, and spin and free-mode events switch mask taps off and back on.
 */
package com.valtavik.godlike.slot.screen.bonus;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.BonusMeter;

public class MaskPanel extends BonusMeter {

    /**
     * Index i pairs with coinHistory[i], with background child "i+1" and with child "i+1" of both
     * popup groups, so each of those needs four matching entries.
     */
    protected final String[] maskNames = {"miniMask", "minorMask", "majorMask", "grandMask"};

    protected Image[] masks = new Image[maskNames.length];

    protected Group miniGroup, majorGroup;

    protected Group background;

    protected CoinFlyLayer context;

    protected ThemeData theme;

    public MaskPanel(Group gameDataTable, CoinFlyLayer root, ThemeData theme) {
        super(gameDataTable, theme);
        context = root;
        miniGroup = root.topBar;
        majorGroup = root.bottomBar;
        Image coinBar = root.coinGroup;
        this.theme = theme;
        this.background = (Group) gameDataTable.findActor("bg");

        for(int i=0; i<maskNames.length; i++) {
            masks[i] = (Image) gameDataTable.findActor(maskNames[i]);
            masks[i].addListener(createMaskListener(i));
            masks[i].setTouchable(Touchable.enabled);
        }

        // Runs at construction, so a mask that is visible in the layout but already covered by the
        // current bet is hidden here and can trigger the lock animation and popup at once.
        updateMasks();
    }

    private com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener createMaskListener(int i) {
        return new com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener() {
            @Override
            public void tap(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (button > 0 || SlotGameState.instance.spinState > 0) {
                    return; // only the primary button, and only while no spin state is active
                }

                // The bet is only ever raised, so tapping a mask whose level is at or below the
                // current bet index does nothing.
                int newLevel = PlayerProfile.instance.indexOfBet(GameState.getInstance().coinHistory[i]);
                if (newLevel > PlayerProfile.instance.betIndex) {
                    PlayerProfile.instance.betIndex = newLevel;
                    PlayerProfile.instance.updateBetLevel();
                }
            }
        };
    }

    @Override
    public boolean onTouch(GameEvent e) {
        switch (e.name) {
            case "NormalSpinBegin": case "FreeSpinBegin": case "AutoSpinBegin": case "FreeModeEnter":
                for(Image mask : masks) {
                    mask.setTouchable(Touchable.disabled); }
                break;
            case "SpinStopped": case "FreeModeEnd":
                // A stop event that arrives while spinState is still nonzero leaves the masks
                // disabled until a later stop event finds it at 0.
                if (SlotGameState.instance.spinState == 0) {
                for(Image mask : masks) {
                    mask.setTouchable(Touchable.enabled); }
                } break;
            case "BetLevelChanged":
                refreshMeter();
                updateMasks();
                // Returns without calling BonusMeter; the other handled cases break and still
                // reach super.onTouch.
                return true;
        }
        return super.onTouch(e);
    }

    protected void updateMasks() {
        // 100 means no mask changed its visibility
        int changeIndx = 100,
            isMajor = 0;
        for (int i = 0; i < masks.length; i++) {
            boolean state = masks[i].isVisible();
            // The comparison is strict, so a bet equal to coinHistory[i] already hides the mask.
            masks[i].setVisible(SlotGameState.instance.getTotalBet() < GameState.getInstance().coinHistory[i]);
            // Visible to hidden means the bet rose past this threshold: a lock spine plays
            // "show"+(i+1) at the matching background slot and removes itself when that
            // animation's duration has passed.
            if (state != masks[i].isVisible() && state) {
                final int ii = i;
                SpineActor2 spine = AssetLoader.loadSpineFromManager(TrainBonusScene.lockSpineName, theme.getManager());
                background.addActor(spine);
                spine.setPosition(background.findActor((i+1)+"").getX(Align.center), background.findActor((i+1)+"").getY(Align.center) / 2f, Align.center);
                spine.addAction(Actions.sequence(
                        Actions.run(()-> spine.playAnimation("show" + (ii + 1))),
                        Actions.delay(spine.getSkeletonWidget().getAnimationDuration("show" + (ii+1))),
                        Actions.run(spine::remove)
                ));

                // The last mask hidden wins; e.g. a bet rising past thresholds 0 and 1 leaves
                // changeIndx 1 and isMajor 1, so miniGroup pops up at mask 1.
                changeIndx = i;
                isMajor = 1;
            } else if (state != masks[i].isVisible() && !state) {
                // Hidden to visible keeps the lowest index; e.g. masks 2 and 3 reappearing give
                // changeIndx 2 and isMajor 0, so majorGroup pops up. Whichever kind of change the
                // loop meets last sets isMajor.
                changeIndx = Math.min(changeIndx, i);
                isMajor = 0;
            }
        }

        if (changeIndx != 100) {
            // During a spin or free spins only the popup is skipped; visibility and lock
            // animations still change.
            if (SlotGameState.instance.spinState == 0 && SlotGameState.instance.freeSpinCount == 0) {
                showMaskAt(isMajor == 0 ? majorGroup : miniGroup, changeIndx, 0f, -35f);
            }
        }
    }

    /**
     * Cancelling both groups' actions stops a pending 3-second hide from an earlier popup firing
     * on the new one.
     */
    public void hideMasks() {
        miniGroup.setVisible(false);
        majorGroup.setVisible(false);

        miniGroup.clearActions();
        majorGroup.clearActions();

        for(int i=1; i<=4; i++) {
            miniGroup.findActor(i+"").setVisible(false);
            majorGroup.findActor(i+"").setVisible(false);
        }
    }

    public void showMask(Group group, int index) {
        showMaskAt(group, index, 0f, 0f);
    }

    public void showMaskAt(Group group, int index, float dx, float dy) {
        EventBus.getInstance().playSound(1, 14);
        hideMasks();
        group.setVisible(true);
        group.clearActions();
        // The popup is placed at the mask's position relative to context.getActor(), plus the offset.
        group.setX(masks[index].getX(Align.center) - context.getActor().getX() + dx, Align.center);
        // Align.top puts the group's top edge at the mask's bottom edge plus dy; updateMasks
        // passes -35.
        group.setY(masks[index].getY() - context.getActor().getY() + dy, Align.top);

        group.findActor((index+1)+"").setVisible(true);

        // This sequence and the hide timer are added separately and run together: scale to 1.1
        // while fading to full alpha over 0.2s, then settle to 1 over 0.3s.
        group.addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.alpha(1f, 0.2f)),
                Actions.scaleTo(1f, 1f, 0.3f)
        ));

        group.addAction(Actions.sequence(
                Actions.delay(3f),
                Actions.run(()-> {
                    group.setVisible(false);
                    group.findActor((index+1)+"").setVisible(false);
                })
        ));
    }


}
