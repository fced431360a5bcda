/*
 * Runs the link bonus screen built from the theme's bonus layout. The screen holds a bonus reel
 * and a controller panel laid over it at the same bounds. It also holds three tier skeletons that
 * share one skeleton file with different skins, and a jackpot skeleton carrying a counting
 * settlement total. Bus messages in onTouch drive the flow: the cut-to resets state and reveals
 * the first tier, while the playing message refreshes the free-spin numbers. The win-start message
 * shows and starts the panel, and settlement swaps the tiers for the jackpot display. Totals grow
 * through addWinAmount, and spawnParticles sends effects toward the jackpot.
 */
package com.valtavik.godlike.slot.bonus3;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.BonusReels;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.CountUpLabel2;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;

public class VegasLinkBonusView extends ActorWrapper {
    protected float originX;
    protected float originY;
    private final ThemeData theme;
    private final BonusReels linkReel;
    private final VegasLinkController linkPanel;
    /**
     * Running total shown by the settlement label. resetBonusState sets it to 0, and only
     * addWinAmount increases it.
     */
    private Long totalWin;
    private final SpineActor2 blueSpine;
    private final SpineActor2 purpleSpine;
    private final SpineActor2 jackpotSpine;
    private final SpineActor2 redSpine;
    private final SpineActor2 lanternSpine;
    private final CountUpLabel2 settlementLabel;
    private final Label bonusNum2xLabel;
    private final Label bonusNum3xLabel;
    private final Label bonusNum5xLabel;

    public VegasLinkBonusView(ThemeData theme, AssetManager stage, BaseSpinEvaluator evaluator) {
        super(AssetLoader.loadAnimation(stage, theme.layoutBonus));
        this.theme = theme;
        this.originX = this.getActor().getX();
        this.originY = this.getActor().getY();
        this.linkReel = new BonusReels(theme, stage, SlotGameState.instance.sessionState) {
            @Override
            public void onSymbolSet(int repeats, int id) {
                // Looks up the first value in the bonusValues row at index id. When that value
                // counts as a bonus, the id is broadcast and a sound plays.
                if (AssetMap.getInstance().isBonus(BonusMode.getInstance().bonusValues[id][0])) {
                    EventBus.sendMessage("vegasLinkBonusNew", id);
                    EventBus.getInstance().playSound(1, 0);
                }
            }

            @Override
            public boolean tryStartRolling() {
                // The message goes out before the base check runs, so it is sent even when super
                // declines to start rolling.
                EventBus.sendMessage("vegasLinkBonusStartRolling");
                return super.tryStartRolling();
            }
        };
        this.linkReel.shortStopEnabled = false;
        this.linkReel.mode = 2;
        this.addChild(this.linkReel.getActor());
        this.linkPanel = new VegasLinkController(stage, theme, evaluator, this);
        this.addChild(this.linkPanel);
        this.linkPanel.setVisible(false);
        // The panel covers the reel exactly and stays hidden until the win-start message reveals
        // it.
        this.linkPanel.setSize(this.linkReel.getActor().getWidth(), this.linkReel.getActor().getHeight());
        this.linkPanel.setPosition(this.linkReel.getActor().getX(), this.linkReel.getActor().getY());
        // The layout must hold Labels named bonusNum2x, bonusNum3x, bonusNum5x and settlement. A
        // node of another type fails the cast with ClassCastException. A missing settlement node
        // fails at getStyle with NullPointerException.
        this.bonusNum2xLabel = (Label) this.getActor().findActor("bonusNum2x");
        this.blueSpine = AssetLoader.loadSpineFromManager("themes/36vegaslink/spines/bouns_t.json", stage);
        this.blueSpine.getSkeletonWidget().setSkinName("blue");
        // Each tier's label is attached to bone textnumber1 so the number moves with the
        // animation. All three tiers sit at (540, 960), the centre of a 1080 by 1920 area.
        this.blueSpine.attachToBone("textnumber1", this.bonusNum2xLabel);
        this.getActor().addActor(this.blueSpine);
        this.blueSpine.setPosition(540.0F, 960.0F);
        this.bonusNum3xLabel = (Label) this.getActor().findActor("bonusNum3x");
        this.purpleSpine = AssetLoader.loadSpineFromManager("themes/36vegaslink/spines/bouns_t.json", stage);
        this.purpleSpine.getSkeletonWidget().setSkinName("purole");
        this.purpleSpine.attachToBone("textnumber1", this.bonusNum3xLabel);
        this.getActor().addActor(this.purpleSpine);
        this.purpleSpine.setPosition(540.0F, 960.0F);
        this.bonusNum5xLabel = (Label) this.getActor().findActor("bonusNum5x");
        this.redSpine = AssetLoader.loadSpineFromManager("themes/36vegaslink/spines/bouns_t.json", stage);
        this.redSpine.getSkeletonWidget().setSkinName("red");
        this.redSpine.attachToBone("textnumber1", this.bonusNum5xLabel);
        this.getActor().addActor(this.redSpine);
        this.redSpine.setPosition(540.0F, 960.0F);
        this.jackpotSpine = AssetLoader.loadSpineFromManager("themes/36vegaslink/spines/bouns_nangua.json", stage);
        // Index 0 puts the jackpot skeleton behind every other child of the layout.
        this.getActor().addActorAt(0, this.jackpotSpine);
        this.jackpotSpine.setPosition(540.0F, 947.0F);
        Label jackPointNode = (Label) this.getActor().findActor("settlement");
        // The counting label takes over from the layout node. It copies the node's style, centre
        // and font scale, rides on the jackpot bone, and the node itself is hidden.
        this.settlementLabel = new CountUpLabel2("", jackPointNode.getStyle(), SlotUtils.integerFormat);
        SlotUtils.alignCenterTo(this.settlementLabel, jackPointNode);
        this.settlementLabel.setSize(0.0F, 0.0F);
        this.settlementLabel.setSpeed(1);
        this.settlementLabel.setFontScale(jackPointNode.getFontScaleX(), jackPointNode.getFontScaleY());
        this.jackpotSpine.attachToBone("textnumber1", this.settlementLabel);
        jackPointNode.setVisible(false);
        this.lanternSpine = AssetLoader.loadSpineWithPath("themes/36vegaslink/spines/bouns_lzbk.json",
                "themes/36vegaslink/spines/bouns_nangua.atlas", stage);
        // Inserting after the settlement node sets the lantern's draw order relative to it. The
        // lantern sits 30 units below the node's centre.
        this.getActor().addActorAfter(jackPointNode, this.lanternSpine);
        // Align.center places the lantern 30 units below the node's aligned point.
        this.lanternSpine.setPosition(jackPointNode.getX(Align.center), jackPointNode.getY(Align.center) - 30.0F);
        // The view starts hidden with a zero total, matching the state at the start of each bonus.
        this.resetBonusState();
    }

    /**
     * Reveals the third tier: red plays show1, while blue and purple get show2 through
     * queueAnimation with their skin names.
     */
    public void playShowSequence() {
        EventBus.getInstance().playSound(1, 7);
        this.redSpine.setVisible(true);
        this.blueSpine.queueAnimation("show2", "blue", false);
        this.purpleSpine.queueAnimation("show2", "purole", false);
        this.redSpine.setAnimation("show1", false);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "BonusModeWinStart":
                // The panel appears one second after the win start, through a second timed
                // message.
                EventBus.sendMessageTimed(1.0F, "vegasLinkBonusModeWinStart");
                break;
            case "vegasLinkBonusModeWinStart":
                this.linkPanel.setVisible(true);
                this.linkPanel.start();
                break;
            case "BonusModePlaying":
                // Compares the label text with freeSpins as a string. The three tiers play "spine"
                // only when the value has changed, so an unchanged count does not replay it.
                if (!this.bonusNum2xLabel.getText()
                        .equals(new com.badlogic.gdx.utils.StringBuilder(BonusMode.getInstance().freeSpins + ""))) {
                    this.blueSpine.setAnimation("spine", false);
                    this.purpleSpine.setAnimation("spine", false);
                    this.redSpine.setAnimation("spine", false);
                }

                if (BonusMode.getInstance().freeSpins == 3) {
                    EventBus.getInstance().playSound(1, 3);
                }

                this.bonusNum2xLabel.setText(BonusMode.getInstance().freeSpins);
                this.bonusNum3xLabel.setText(BonusMode.getInstance().freeSpins);
                this.bonusNum5xLabel.setText(BonusMode.getInstance().freeSpins);
                break;
            case "vegasLinkBonusCutTo":
                this.resetBonusState();
                this.showLinkPanel();
                // BonusModeReady is timed to blue's "show1", which is the reveal showLinkPanel has
                // just started.
                EventBus.sendMessageTimed(this.blueSpine.getSkeletonWidget().getAnimationDuration("show1"),
                        "BonusModeReady");
                MusicPlayer.stop();
                EventBus.getInstance().playMusic(1, 2);
                break;
            case "vegasLinkStartSettlement":
                this.blueSpine.setVisible(false);
                this.purpleSpine.setVisible(false);
                this.redSpine.setVisible(false);
                this.jackpotSpine.setVisible(true);
                EventBus.getInstance().playSound(1, 12);
                // The jackpot skeleton plays "in" and then "show" looping, while the settlement
                // label riding on it is shown.
                SlotUtils.playSpineAnimation(this.jackpotSpine, "in", "show", true);
                this.settlementLabel.setVisible(true);
                break;
            case "vegasLinkBonusJackpotEnd":
                // The payload is unboxed as an Integer. A value of 15 calls beginNext and any
                // other value calls beginSettle. A null payload throws NullPointerException.
                if ((Integer) event.payload == 15) {
                    this.linkPanel.beginNext();
                } else {
                    this.linkPanel.beginSettle();
                }
                break;
            case "BonusModePrepare":
                this.linkPanel.setVisible(false);
                break;
            case "vegasLinkBonusExit":
                this.jackpotSpine.setAnimation("out", false);
                break;
            default:
                break;
        }

        // Every event, handled or not, ends up at the reel, and the reel's answer is returned.
        return this.linkReel.onTouch(event);
    }

    public void resetBonusState() {
        this.blueSpine.setVisible(false);
        this.purpleSpine.setVisible(false);
        this.redSpine.setVisible(false);
        // The count animates back to 0 before the label is hidden.
        this.settlementLabel.animateTo(0L);
        this.settlementLabel.setVisible(false);
        this.totalWin = 0L;
        this.jackpotSpine.setVisible(false);
    }

    public void showLinkPanel() {
        EventBus.getInstance().playSound(1, 7);
        this.blueSpine.setVisible(true);
        this.blueSpine.setAnimation("show1", false);
    }

    /**
     * Reveals the second tier: purple plays show1 while blue receives show2.
     */
    public void showPurplePanel() {
        EventBus.getInstance().playSound(1, 7);
        this.purpleSpine.setVisible(true);
        this.blueSpine.queueAnimation("show2", "blue", false);
        this.purpleSpine.setAnimation("show1", false);
    }

    /**
     * The particle starts at position, in gameDataTable coordinates, and moves for 0.5 s to 110
     * units below the jackpot skeleton. It then starts the lantern's "in", waits 0.2 s and removes
     * itself. The returned 0.7 is that total, 0.5 + 0.2.
     */
    public float spawnParticles(Vector2 position) {
        Vector2 endPosition = new Vector2(this.jackpotSpine.getX(), this.jackpotSpine.getY() - 110.0F);
        EffectActor particle = AssetLoader.loadSpriteWithTheme("themes/36vegaslink/particle/fx", this.theme);
        particle.restart();
        this.gameDataTable.addActor(particle);
        particle.setPosition(position.x, position.y);
        particle.addAction(Actions.sequence(Actions.moveTo(endPosition.x, endPosition.y, 0.5F, Interpolation.sineOut), Actions.run(() -> {
            this.lanternSpine.setAnimation("in", false);
            EventBus.getInstance().playSound(1, 11);
        }), Actions.delay(0.2F), Actions.removeActor()));
        return 0.7F;
    }

    public void addWinAmount(long winAmount) {
        try {
            this.totalWin = this.totalWin + winAmount;
            // shrink the label once the formatted total is longer than 16 characters
            float textScale = 1.0F;
            // A formatted total longer than 16 characters shrinks the label. An 18-character total
            // such as 12,345,678,901,234 gives 16 / 18 ≈ 0.889.
            if (SlotUtils.formatWithThousands(this.totalWin).length() > 16.0F) {
                textScale = 16.0F / SlotUtils.formatWithThousands(this.totalWin).length();
            }

            // After 0.5 s the label pops to 1.5 × scale, counts up, then settles to the scale
            // itself. The lambda reads totalWin when it runs, so amounts added during the delay
            // are included.
            this.settlementLabel.addAction(Actions.sequence(Actions.delay(0.5F),
                    Actions.scaleTo(1.5F * textScale, 1.5F * textScale, 0.1F, Interpolation.sineOut), Actions.run(() -> this.settlementLabel.animateTo(this.totalWin)),
                    Actions.scaleTo(1.0F * textScale, 1.0F * textScale, 0.14F, Interpolation.sine)));
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so a failed add does not reach the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // The controller panel advances once per frame, after the base update.
        this.linkPanel.update();
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        // Uses the same vertical placement as the other overlays: y 2100 with height 1920 puts the
        // actor at originY + 90.
        this.getActor().setPosition(this.originX, this.originY - (y - height) / 2.0F * 1.0F + 180.0F);
        this.getActor().setOrigin(Align.center);
        this.getActor().setScale(1.0F);
    }
}
