/*
 * Shows the dialog that opens a feature and lets the player pick one of two buttons. The
 * constructor finds the dialog's actors, hides all text and images, loads a Spine animation and
 * wires both buttons. A pick plays an intro clip, and the listener then swaps it for its looping
 * version. resolveChoice reads bonusPayout from the session's FreeGameLogic. A positive value
 * shows the payout and starts free spins. Any other value copies bonus-symbol multipliers and
 * enters bonus mode. In both cases the dialog hides itself 2.5 seconds later.
 */
package com.valtavik.godlike.slot.bonus4;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import ui.asset.panel.AssetPanel;

import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;
import com.esotericsoftware.spine.AnimationState;

public class BonusSpinPanel extends AssetPanel {

    Label spinNumLabel;
    Label wildNumLabel;
    Actor moonImage;
    Actor awardsImage ;
    Actor freeGamesImage ;
    Actor addedImage;
    private SpineActor2 spineAnim;
    private Actor leftButton;
    private Actor rightButton;
    /**
     * Set once either button has been handled, so a second click, on the same button or the other
     * one, does nothing.
     */
    boolean choiceMade = false;

    public BonusSpinPanel() {
        super(EventBus.getInstance().getMainViewportWidth(), EventBus.getInstance().getMainViewportHeight(), GameAssets.INSTANCE.getDefaultPatch(), SlotGameState.instance.themeData.getManager(), ThemeResources.freeBeginDialog, true);
        this.spinNumLabel = (Label) this.content.findActor("textSpinNum");
        this.spinNumLabel.setVisible(false);

        this.moonImage = this.content.findActor("moon");
        this.moonImage.setVisible(false);
        this.awardsImage = this.content.findActor("awards");
        this.awardsImage.setVisible(false);
        this.freeGamesImage = this.content.findActor("freegames");
        this.freeGamesImage.setVisible(false);
        this.addedImage = this.content.findActor("added");
        this.addedImage.setVisible(false);


        this.wildNumLabel = (Label) this.content.findActor("textWildNum");
        this.wildNumLabel.setVisible(false);
        this.spineAnim = AssetLoader.loadSpineFromManager(ThemeResources.freeGameDialogSpine, SlotGameState.instance.themeData.getManager());
        // When an intro clip ("in", "in_1", "in_2") finishes, it is replaced by its looping "show"
        // counterpart, so the dialog holds on the chosen state. Completions of any other clip are
        // ignored.
        this.spineAnim.addAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                String name = entry.getAnimation().getName();
                if (name.equals("in")) {
                    spineAnim.setAnimation("show", true);
                    return;
                } else if (name.equals("in_1")) {
                    spineAnim.setAnimation("show_1", true);
                    return;
                } else if (name.equals("in_2")) {
                    spineAnim.setAnimation("show_2", true);
                    return;
                } else {
                    return;
                }
            }
        });
        // Fixed stage coordinates that place the animation inside the dialog content.
        this.spineAnim.setPosition(960.0F, 520.0F);
        this.content.addActor((Actor) this.spineAnim);
        // Binds the spin label to the "textnumber1" slot now, so it already follows the skeleton
        // before resolveChoice fills it in.
        this.spineAnim.attachActor("textnumber1", this.spinNumLabel);

        this.leftButton = this.content.findActor("left");
        this.leftButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        // The left button plays "in_2" and the right button plays "in_1". The animation is set
        // before resolveChoice, so the intro clip starts together with the sound and the labels.
        SlotUtils.setClickListener(leftButton, () -> {
            if (!choiceMade) {
                spineAnim.setAnimation("in_2", false);
                resolveChoice();
                choiceMade = true;
            }
        });

        this.rightButton = this.content.findActor("right");
        this.rightButton.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        SlotUtils.setClickListener(rightButton, () -> {
            if (!choiceMade) {
                spineAnim.setAnimation("in_1", false);
                resolveChoice();
                choiceMade = true;
            }
        });

        // Stops the current music before the opening sound, so the dialog plays over silence.
        MusicPlayer.stop();
        EventBus.getInstance().playSound(1, 5);
        enableTouch();
        return;
    }

	/**
	 * Chooses the result from the session state, not from which button was pressed. Both buttons
	 * lead here and produce the same outcome.
	 */
	public void resolveChoice() {
        EventBus.getInstance().playSound(1, 6);

        SlotGameState gameState = SlotGameState.instance;
        // Throws ClassCastException if the active session state is not a FreeGameLogic.
        FreeGameLogic spinLogic = (FreeGameLogic) gameState.sessionState;
        if (spinLogic.bonusPayout > 0) {
            // Settles the multiplier table only once, using the gameState.settled flag as the
            // guard.
            if (!gameState.settled) {
                BonusMultiplierTable.instance.settle();
            }
            this.wildNumLabel.setText(spinLogic.bonusPayout);

            // Records the spin level and shows scatterWin, which FreeGameLogic.evaluateSpin sets
            // from the scatter count table.
            SlotGameState.instance.spinLevel = 1;
            this.spinNumLabel.setText(String.valueOf(SlotGameState.instance.scatterWin));
            this.spinNumLabel.setVisible(true);
            this.spineAnim.attachActorToSlot("textnumber1", this.spinNumLabel, 0, 20);

			this.awardsImage.setVisible(true);
            this.spineAnim.attachActor("textnumber4", this.awardsImage);
            this.wildNumLabel.setVisible(true);
            this.spineAnim.attachActorToSlot("textnumber6", this.wildNumLabel, 0, 30);

			this.addedImage.setVisible(true);
            this.spineAnim.attachActor("textnumber7", this.addedImage);


            // JackpotView reacts to "ChangeBg2" by cross-fading from bg1 to bg2.
            EventBus.sendMessage("ChangeBg2");
            // The 2.5 second delay lets the result animation play before the free spins start.
            // startFreeSpin runs before "FreeSpinBegin" is sent, so listeners see the free-spin
            // state already set up.
            this.content.addAction(Actions.delay(2.5f, Actions.run(() -> {
                    MusicPlayer.stop();
                    EventBus.getInstance().playMusic(1, 0);
                    SlotGameState.instance.startFreeSpin();
                    EventBus.sendMessage("FreeSpinBegin");
                    hide();
                })));
        } else {
            ThemeData theme = gameState.themeData;
            for (int i = 0; i<theme.row; i++) {
                for (int j = 0; j<theme.col; j++) {
                    // reelTable is indexed [column][row]. For every cell holding a bonus symbol,
                    // that symbol id indexes bonusMulti to get its multiplier. Cells without a
                    // bonus symbol keep their previous multiplierTable value.
                    if ( AssetMap.getInstance().isBonus(SlotGameState.instance.reelTable[j][i])) {
                        SlotGameState.instance.multiplierTable[j][i] = SlotGameState.instance.themeData.bonusMulti[SlotGameState.instance.reelTable[j][i]];
                    }
                }
            }

            this.moonImage.setVisible(true);
            this.spineAnim.attachActor("textnumber5", this.moonImage);

            this.freeGamesImage.setVisible(true);
            this.spineAnim.attachActorToSlot("textnumber4", this.freeGamesImage, 0, -80);

            // Same 2.5 second hold as the free-spin branch. Music and "BonusModeEnter" fire before
            // hide(), and JackpotView then attaches its jackpot animation.
            this.content.addAction(Actions.delay(2.5f, Actions.run(() -> {
                    MusicPlayer.stop();
                    EventBus.getInstance().playMusic(1, 1);
                    EventBus.sendMessage("BonusModeEnter");
                    hide();
                })));
        }
        // Runs straight away in both branches, so the server call goes out before the delayed
        // actions finish.
        GameServerApi.sendDefaultThemeSpecial(null);
        return;
    }
}
