package com.valtavik.godlike.slot.screen.bonus;

import OOoOO0.OOoOO0.Ooooo.O00000oO.OOoOO0.OoOOO00_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOO00o_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooOOoO00.OOOOO0O_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOOO0.Ooooo_2;
import OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.oooOoo;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.reel.view.BonusMeter;

/**
 * Shows one mask per name in maskNames. A mask stays visible while the bonus coin count is below
 * that mask's entry in coinHistory.
 */
public class MaskPanel extends BonusMeter {

    /**
     * Order matters: index i pairs with coinHistory[i] and with the children named (i+1) in the
     * background and popup groups.
     */
    protected final String[] maskNames = {"miniMask", "minorMask", "majorMask", "grandMask"};

    protected OOOOO0O_2[] masks = new OOOOO0O_2[maskNames.length];

    protected ooOOO00o_2 miniGroup, majorGroup;

    protected ooOOO00o_2 background;

    protected CoinFlyLayer context;

    protected ThemeData theme;

    public MaskPanel(ooOOO00o_2 gameDataTable, CoinFlyLayer root, ThemeData theme) {
        super(gameDataTable, theme);
        context = root;
        miniGroup = root.topBar;
        majorGroup = root.bottomBar;
        OOOOO0O_2 coinBar = root.coinGroup;
        this.theme = theme;
        this.background = (ooOOO00o_2) layout.Ooooo("bg");

        for(int i=0; i<maskNames.length; i++) {
            masks[i] = (OOOOO0O_2) layout.Ooooo(maskNames[i]);
            masks[i].addListener(createMaskListener(i));
            masks[i].setTouchable(oooOoo.enabled);
        }

        // Runs once before any event arrives, so masks already past their threshold are hidden
        // here and can play the unlock effect during construction.
        updateMasks();
    }

    private OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.Ooooo_2 createMaskListener(int i) {
        return new OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.ooooOO0O.Ooooo_2() {
            @Override
            public void OOoOO0(OOoOO0.OOoOO0.Ooooo.O0000Oo.Ooooo.OOOOO0O_2 event, float x, float y, int pointer, int button) {
                if (button > 0 || SlotGameState.bonusConfig.spinState > 0) {
                    return; // only the primary button, and only while no spin state is active
                }

                // The bet index is changed only when the tapped mask's value raises betIndex. It
                // is never lowered.
                int newLevel = PlayerProfile.instance.changeBetIndex(GameState.getInstance().coinHistory[i]);
                if (newLevel > PlayerProfile.instance.betIndex) {
                    PlayerProfile.instance.betIndex = newLevel;
                    PlayerProfile.instance.updateBetLevel();
                }
            }
        };
    }

    @Override
    public boolean onEvent(OoOOO00_2 e) {
        switch (e.ooOOO000) {
            case "NormalSpinBegin": case "FreeSpinBegin": case "AutoSpinBegin": case "FreeModeEnter":
                for(OOOOO0O_2 mask : masks) {
                    mask.setTouchable(oooOoo.disabled); }
                break;
            // Masks become tappable again only once no spin state remains active.
            case "SpinStopped": case "FreeModeEnd":
                if (SlotGameState.bonusConfig.spinState == 0) {
                for(OOOOO0O_2 mask : masks) {
                    mask.setTouchable(oooOoo.enabled); }
                } break;
            case "BetLevelChanged":
                refreshMeter();
                updateMasks();
                // Returning here means the base class never receives BetLevelChanged.
                return true;
        }
        return super.onEvent(e);
    }

    protected void updateMasks() {
        // 100 means no mask changed its visibility
        int changeIndx = 100,
            isMajor = 0;
        for (int i = 0; i < masks.length; i++) {
            boolean state = masks[i].isVisible();
            // Mask i hides once the coin count reaches coinHistory[i]. For example, a count of 50
            // against a history entry of 50 hides it.
            masks[i].setVisible(SlotGameState.bonusConfig.getCoinCount() < GameState.getInstance().coinHistory[i]);
            // A mask going from visible to hidden plays the lock spine over background child
            // (i+1). The popup then points at the highest such index.
            if (state != masks[i].isVisible() && state) {
                final int ii = i;
                SpineActor2 spine = AssetLoader.loadSpineFromManager(TrainBonusScene.lockSpineName, theme.getManager());
                background.Ooooo(spine);
                spine.setPosition(background.Ooooo((i+1)+"").getX(1), background.Ooooo((i+1)+"").getY(1) / 2f, 1);
                spine.addAction(Ooooo_2.OOoOO0(
                        Ooooo_2.Ooooo(()-> spine.playAnimation("show" + (ii + 1))),
                        Ooooo_2.OOoOO0(spine.getSkeletonWidget().Ooooo("show" + (ii+1))),
                        Ooooo_2.Ooooo(spine::remove)
                ));

                changeIndx = i;
                isMajor = 1;
            } else if (state != masks[i].isVisible() && !state) {
                changeIndx = Math.min(changeIndx, i);
                isMajor = 0;
            }
        }

        if (changeIndx != 100) {
            // While a spin is active or something is pending, masks update without a popup.
            if (SlotGameState.bonusConfig.spinState == 0 && SlotGameState.bonusConfig.pending == 0) {
                // isMajor 0 selects majorGroup and 1 selects miniGroup. The popup is shifted -35
                // on y.
                showMaskAt(isMajor == 0 ? majorGroup : miniGroup, changeIndx, 0f, -35f);
            }
        }
    }

    public void hideMasks() {
        miniGroup.setVisible(false);
        majorGroup.setVisible(false);

        // Clearing actions cancels a pending hide from an earlier popup, so it cannot hide the
        // next one.
        miniGroup.clearActions();
        majorGroup.clearActions();

        // Children "1" to "4" match the four masks.
        for(int i=1; i<=4; i++) {
            miniGroup.Ooooo(i+"").setVisible(false);
            majorGroup.Ooooo(i+"").setVisible(false);
        }
    }

    public void showMask(ooOOO00o_2 group, int index) {
        showMaskAt(group, index, 0f, 0f);
    }

    public void showMaskAt(ooOOO00o_2 group, int index, float dx, float dy) {
        EventBus.getInstance().playSound(1, 14);
        // Only one popup shows at a time.
        hideMasks();
        group.setVisible(true);
        group.clearActions();
        // The popup is placed at the mask's position relative to context.Ooooo(), plus the offset.
        group.setX(masks[index].getX(1) - context.Ooooo().getX() + dx, 1);
        group.setY(masks[index].getY() - context.Ooooo().getY() + dy, 2);

        group.Ooooo((index+1)+"").setVisible(true);

        group.addAction(Ooooo_2.OOoOO0(
                Ooooo_2.Ooooo(Ooooo_2.OoOOO00(1.1f, 1.1f, 0.2f), Ooooo_2.Ooooo(1f, 0.2f)),
                Ooooo_2.OoOOO00(1f, 1f, 0.3f)
        ));

        // This action hides the group and its child again, unless hideMasks clears it first.
        group.addAction(Ooooo_2.OOoOO0(
                Ooooo_2.OOoOO0(3f),
                Ooooo_2.Ooooo(()-> {
                    group.setVisible(false);
                    group.Ooooo((index+1)+"").setVisible(false);
                })
        ));
    }


}
