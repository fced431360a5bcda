/*
 * Shows a lotto win: a spine animation with the amount in its number slot, the given button group
 * on the anniu bone, a burst particle effect and the drawn balls on bones picked from type and
 * ball count. The coin counter starts at the balance minus the win, and clicking the button plays
 * a coin burst to the current balance, then hides the dialog. Hiding runs onFinish and, for type
 * 2, also notifies the dialog found as DialogLotto.
 */
package com.valtavik.godlike.slot.lotto;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.EffectActor;

public class LottoRewardDialog extends CoinRewardDialog {
    Runnable onFinish;
    int type;
    public LottoRewardDialog(Runnable onFinish, long value, int type, Group group, Image[] balls) {
        super(null);
        this.onFinish = onFinish;
        this.type = type;
        // autoHide is turned off here, and the button's click path calls hide itself.
        autoHide = false;
        loadMainSpine("dialogs/main/Lotto/LottoMain/lotto03.json", true);
        addAsset("dialogs/main/Lotto/LottoMain/lotto03.json");

        Label label = AssetLoader.loadLabel("dialogs/main/Lotto/fonts/Neuron_Heavy_113.fnt-export.fnt", SlotUtils.formatWithThousands(value), app.gfx.loader.AssetLoader.getManager());
        BitmapFont font = label.getStyle().font;

        // Fractional positions, zero ascent and cap height equal to line height change how the
        // label lays out vertically inside the textnumber1 slot.
        font.setUseIntegerPositions(false);
        font.getData().ascent = 0;
        font.getData().capHeight = font.getData().lineHeight;

        label.setAlignment(Align.center);
        setProgressByIndex(label, 14);
        mainSpine.attachActorToSlot("textnumber1", label, 0, 1);

        Group anniu = mainSpine.attachToBone("anniu", group);
        group.setVisible(true);
        group.setOrigin(Align.center);
        group.setScale(1.5f);
        mainSpine.toFront();
        EffectActor caidaibaokai = new EffectActor(AssetLoader.loadLazyResFromManager("dialogs/main/Lotto/particle/caidaibaokai", app.gfx.loader.AssetLoader.getManager()));
        addAsset("dialogs/main/Lotto/particle/caidaibaokai");
        mainSpine.addActor(caidaibaokai);
        caidaibaokai.restart();

        // Each ball is placed on its own slot together with a glow image
        for (int j = 0; j < balls.length; j++){
            Actor  guang = AssetLoader.loadTexture("dialogs/main/Lotto/balls/guang.png");
            addAsset("dialogs/main/Lotto/balls/guang.png");

            Group cur = new Group();
            cur.addActor(guang);
            cur.addActor(balls[j]);
            balls[j].setVisible(true);
            guang.setScale(1.5f);
            balls[j].setScale(1.5f);
            guang.setOrigin(Align.center);
            balls[j].setOrigin(Align.center);
            guang.setPosition(0,0,Align.center);
            balls[j].setPosition(0,0,Align.center);
            // The bone index is (type - 1) * 2 + balls.length - j, so type 2 with two balls puts j
            // = 0 on q4 and j = 1 on q3, while type 1 uses q2 and q1.
            mainSpine.attachToBone("q"+((type - 1) * 2 + balls.length - j), cur);
        }

        // Starting the counter one win below the balance lets the burst count up by exactly value.
        refreshCoinLabel(PlayerProfile.instance.getCoins()-value);
        SlotUtils.addClickAnimationWithCallbacks(group,1f,()->{

            playCoinBurstFull(mainSpine.getX() + anniu.getX(Align.center),mainSpine.getY()+ anniu.getY(Align.center),PlayerProfile.instance.getCoins(),true,true,this::hide);
            // Touch is disabled after the first click so the burst and hide run only once.
            group.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);

            }, () -> LottoDialog2.setBoardUp(group,false),
                () -> LottoDialog2.setBoardUp(group,true));
    }

    @Override
    public void onHidden() {
        super.onHidden();
        if (type == 2){
            EventBus.getInstance().findDialog("DialogLotto").onHidden();
        }
        if (onFinish != null) onFinish.run();
    }

    @Override
    public void show() {
        super.show();
        // Spine plays in once, then switches to show.
        mainSpine.playAnimationThen("in","show");
    }
}
