package com.valtavik.godlike.slot.ui.wheel;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.network.GameServerApi;

/**
 * Money box pick of the casino theme. The layout holds one actor per box, named "box0", "box1"
 * and so on, and two label templates: "lightNum" for the picked box and "grayNum" for the others.
 * One tap asks the server for the bag win; BonusWinAnimator then opens the boxes and calls
 * finishBoxBonus.
 */
public class BoxPickBonus extends CoinRewardDialog {
    private static final String BOX_SPINE = "themes/44casino/spines/xiangzi.json";

    final Array<SpineActor2> boxSpines = new Array<>();
    Label[] lightBoxes;
    Label[] grayBoxes;
    Vector2[] boxPositions;
    private boolean picked = false;

    public BoxPickBonus(AssetManager manager, String layout, boolean showOverlay) {
        super(manager, layout, showOverlay);
        loadBoxes(manager);
        show();
    }

    private void loadBoxes(AssetManager manager) {
        Array<Actor> boxes = new Array<>();
        Actor box = content.findActor("box0");
        while (box != null) {
            boxes.add(box);
            box = content.findActor("box" + boxes.size);
        }
        Label.LabelStyle lightStyle = labelStyle("lightNum");
        Label.LabelStyle grayStyle = labelStyle("grayNum");
        lightBoxes = new Label[boxes.size];
        grayBoxes = new Label[boxes.size];
        boxPositions = new Vector2[boxes.size];
        for (int i = 0; i < boxes.size; i++) {
            final int index = i;
            // The position is taken before the spine replaces the placeholder actor.
            boxPositions[i] = new Vector2(boxes.get(i).getX(Align.center), boxes.get(i).getY(Align.center));
            final SpineActor2 spine = addSkeleton(manager, BOX_SPINE, boxes.get(i), true);
            spine.setAnimation("xiangzi1", true);
            boxSpines.add(spine);
            lightBoxes[i] = createValueLabel(lightStyle);
            grayBoxes[i] = createValueLabel(grayStyle);
            SlotUtils.addClickListener(spine, () -> spine.setScale(0.95f), () -> spine.setScale(1.0f), () -> pick(index));
        }
    }

    private Label.LabelStyle labelStyle(String name) {
        Label template = content.findActor(name);
        if (template != null) {
            // The template only lends its style; the values sit on the box bones.
            template.setVisible(false);
            return template.getStyle();
        }
        return new Label.LabelStyle(app.gfx.loader.AssetLoader.getFont(), Color.WHITE);
    }

    private Label createValueLabel(Label.LabelStyle style) {
        Label label = new Label("", style);
        label.setAlignment(Align.center);
        return label;
    }

    private void pick(int index) {
        // Only the first tap counts; the boxes stay locked until the bonus closes.
        if (picked) return;
        picked = true;
        setTouchable(Touchable.disabled);
        GameServerApi.sendDefaultThemeSpecial(new BonusWinAnimator(this, index));
    }

    /**
     * Every box except the picked one, in box order.
     */
    List<Integer> otherBoxIndices(int pickedIndex) {
        List<Integer> others = new ArrayList<>();
        for (int i = 0; i < boxSpines.size; i++) {
            if (i != pickedIndex) {
                others.add(i);
            }
        }
        return others;
    }

    /**
     * The picked box shows the bag win. The others show the server's bag values, numbered from 1
     * in reveal order; entry 0 belongs to the picked box.
     */
    void setBoxValue(int index, int seq, boolean isPicked) {
        long value;
        if (isPicked) {
            value = SlotState.getInstance().bagWin;
        } else {
            int[] values = SlotState.getInstance().bagPositions;
            value = values != null && seq < values.length ? values[seq] : 0L;
        }
        Label label = isPicked ? lightBoxes[index] : grayBoxes[index];
        label.setText(SlotUtils.integerFormat.format(value));
    }

    void finishBoxBonus() {
        hide();
    }

    @Override
    public void onHidden() {
        // Outside bonus free spins the bag win is paid at once; during them it is already part of
        // the bonus total.
        if (SlotGameState.instance.freeSpinCount <= 0) {
            PlayerProfile.getInstance().updateCoins(SlotState.getInstance().bagWin, true);
        }
        EventBus.sendMessage("BackToStateShow");
        super.onHidden();
    }
}
