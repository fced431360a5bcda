/*
 * Shows the free-spin choice dialog. It takes the pending spin count from the session, picks a row
 * of the bonus table by that count, and offers three animated buttons whose labels show that row's
 * two numbers per option. Touch stays off until the title's intro animation ends, and is turned
 * off again once an option is picked. A pick writes the option's values into the shared game state
 * and the grid view, and fans icons out from the button. It then plays the title's exit animation,
 * shows a timed popup whose callback starts free-spin mode, and removes the dialog.
 */
package com.valtavik.godlike.slot.freespin5;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.ui.PopupFactory;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;

public class FreeSpinTrigger extends Group {
    private final SymbolGridView owner;
    private final ThemeData data;

    private final SpineActor2 triggerSpine;
    private final SpineActor2[] icons;
    /**
     * Spins popped from the session, capped at 5; it picks the table row, the bonusCount value and
     * the scatterCount slot.
     */
    private int spinCount = 0;
    /**
     * One row of FreeSpinTheme.bonusTable: winTable[option][0] is the icon count given to the grid
     * and to spreadIcons, and winTable[option][1] is the value added to featureIndex and stored in
     * scatterCount.
     */
    private final int[][] winTable;

    public FreeSpinTrigger(ThemeData data, SymbolGridView gridView) {
        // Touch starts off so no button can be pressed before the title intro ends; enableTouch
        // turns it back on.
        this.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);

        this.data = data;
        this.owner = gridView;

        // 触发的spin数
        spinCount = Math.min(((CashFeature) SlotGameState.instance.sessionState).getPendingSpins().pop().intValue(), 5);

        // Counts 3, 4 and 5 map to rows 0, 1 and 2; the min keeps the row at 2 even at the cap of
        // 5.
        int level = Math.min(spinCount - 3, 2);
        winTable = FreeSpinTheme.bonusTable[level];

        Group container = AssetLoader.loadAnimation(data.getManager(), data.dialogFreeBegin);
        this.addActor((Actor) container);

        NinePatch patch = GameAssets.INSTANCE.getDefaultPatch();
        Actor bgActor = new Image(patch);
        // The background is 10 units larger than the viewport and centered, so it covers the
        // edges; black at 0.7 alpha dims the game behind it.
        bgActor.setSize(EventBus.getInstance().getMainViewportWidth() + 10, EventBus.getInstance().getMainViewportHeight() + 10);
        EventBus.getInstance().centerActor(bgActor, true, true);
        bgActor.setColor(0, 0, 0, 0.7f);
        // Index 0 draws it beneath every actor loaded from the dialog layout.
        container.addActorAt(0, bgActor);

        // 标题spine
        triggerSpine = SlotUtils.createSpineWithName(data.getManager(),
                "themes/bank19/spines/freespin_trigger.json",
                "themes/bank19/spines/freespin_trigger.atlas",
                container.findActor("spineBg"), true);
        // Plays "in" once, then loops "show"; enableTouch is passed as the callback, which is what
        // opens the buttons to clicks.
        SlotUtils.playSpineAnimationThen(triggerSpine, "in", "show", true, this::enableTouch);

        // 按钮spine01
        SpineActor2 spine1 = AssetLoader.loadSpineFromManager("themes/bank19/spines/freespin_trigger_anniu1.json", data.getManager());
        triggerSpine.attachSpineToBone("trigger_anniu1", spine1, "item1", new Vector2(), false);
        spine1.setVisible(true);
        // The option is applied before the icons spread, so the exit delay starts with the fan;
        // the fan's origin is the button's parent x/y plus the title spine's x/y.
        SlotUtils.addClickAnimation(spine1, 0.8f, () -> {
            selectOption1();
            spreadIcons(spine1.getParent().getX() + triggerSpine.getX(), spine1.getParent().getY() + triggerSpine.getY(),
                    winTable[0][0]);
        });
        Label textNumber1 = (Label) container.findActor("textnumber4");
        Label textNumber2 = (Label) container.findActor("textnumber5");
        // Each button shows column 1 and column 0 of its row, and the labels are re-parented onto
        // the button's bones so they move with it; the other two buttons repeat this with rows 1
        // and 2.
        textNumber1.setText(winTable[0][1]);
        textNumber2.setText(winTable[0][0]);
        spine1.attachToBone("textnumber4", textNumber1);
        spine1.attachToBone("textnumber5", textNumber2);

        // 按钮spine02
        SpineActor2 spine2 = AssetLoader.loadSpineFromManager("themes/bank19/spines/freespin_trigger_anniu2.json", data.getManager());
        triggerSpine.attachSpineToBone("trigger_anniu2", spine2, "item1", new Vector2(), false);
        spine2.setVisible(true);
        SlotUtils.addClickAnimation(spine2, 0.8f, () -> {
            selectOption2();
           spreadIcons(spine2.getParent().getX() + triggerSpine.getX(), spine2.getParent().getY() + triggerSpine.getY(),
                    winTable[1][0]);
        });
        textNumber1 = (Label) container.findActor("textnumber6");
        textNumber2 = (Label) container.findActor("textnumber7");
        textNumber1.setText(winTable[1][1]);
        textNumber2.setText(winTable[1][0]);
        spine2.attachToBone("textnumber6", textNumber1);
        spine2.attachToBone("textnumber7", textNumber2);

        // 按钮spine03
        SpineActor2 spine3 = AssetLoader.loadSpineFromManager("themes/bank19/spines/freespin_trigger_anniu3.json", data.getManager());
        triggerSpine.attachSpineToBone("trigger_anniu3", spine3, "item1", new Vector2(), false);
        spine3.setVisible(true);
        SlotUtils.addClickAnimation(spine3, 0.8f, () -> {
            selectOption3();
            spreadIcons(spine3.getParent().getX() + triggerSpine.getX(), spine3.getParent().getY() + triggerSpine.getY(),
                    winTable[2][0]);
        });
        textNumber1 = (Label) container.findActor("textnumber8");
        textNumber2 = (Label) container.findActor("textnumber9");
        textNumber1.setText(winTable[2][1]);
        textNumber2.setText(winTable[2][0]);
        spine3.attachToBone("textnumber8", textNumber1);
        spine3.attachToBone("textnumber9", textNumber2);

        // The array is sized row*col, but createIcons and spreadIcons index a fixed 20 slots.
        icons = new SpineActor2[data.row * data.col];
        createIcons();


        this.addAction(Actions.delay(4.0f, Actions.run(() -> {
            (EventBus.getInstance()).playMusicLooped(1, 1, true);
        })));
    }

    private void selectOption1() {
        SlotGameState.instance.triggerIndex = 1;
        // Each level gives three values: 3 spins gives 1–3, 4 gives 4–6, 5 gives 7–9; e.g. option
        // 2 at 4 spins gives 2 + 3 = 5.
        SlotGameState.instance.bonusCount = 1 + 3 * (this.spinCount - 3);
        // The slot is 2, 3 or 4 for 3, 4 or 5 spins. It is written through the global state's
        // themeData, while getScatterPayout reads this.data at spinCount - 1.
        SlotGameState.instance.themeData.scatterCount[Math.min(this.spinCount - 1, 4)] = this.winTable[0][1];
        (this.owner).setVisibleCount(this.winTable[0][0]);
        // featureIndex is static, so it accumulates across triggers.
        CashFeature.featureIndex += this.winTable[0][1];
        playExitAnimation(this.winTable[0][0]);
    }

    private void selectOption2() {
        SlotGameState.instance.triggerIndex = 2;
        SlotGameState.instance.bonusCount = 2 + 3 * (this.spinCount - 3);
        SlotGameState.instance.themeData.scatterCount[Math.min(this.spinCount - 1, 4)] = this.winTable[1][1];
        (this.owner).setVisibleCount(this.winTable[1][0]);
        CashFeature.featureIndex += this.winTable[1][1];
        playExitAnimation(this.winTable[1][0]);
    }

    private void selectOption3() {
        SlotGameState.instance.triggerIndex = 3;
        SlotGameState.instance.bonusCount = 3 + 3 * (this.spinCount - 3);
        SlotGameState.instance.themeData.scatterCount[Math.min(this.spinCount - 1, 4)] = this.winTable[2][1];
        (this.owner).setVisibleCount(this.winTable[2][0]);
        CashFeature.featureIndex += this.winTable[2][1];
        playExitAnimation(this.winTable[2][0]);
    }

    private void createIcons() {
        // Exactly 20 icons are built, matching the 20 that spreadIcons hides and shows.
        for (int i = 0; i < 4 * 5; i++) {
            SpineActor2 icon = AssetLoader.loadSpineFromManager("themes/bank19/spines/icon12.json", this.data.getManager());
            icon.setOrigin(Align.center);
            this.icons[i] = icon;
            icon.setVisible(false);
            // Icons loop "show" while hidden; spreadIcons switches each one shown to "in".
            icon.setAnimation("show", true);
            this.addActor((Actor) icon);
        }
    }

    private void enableTouch() {
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
    }

    private void playExitAnimation(int pairs) {
        // Touch is disabled first so a second click cannot apply another option.
        this.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        EventBus.sendMessage("FreeModeEnter");
        EventBus.sendMessage("ChangeBg2");
        // icons飞完后播放 out 动画
        float asterUpDelay = pairs * 0.6f / 20.0f + 1.8000001F;
        // The delays run one after another: the popup appears asterUpDelay + 1.5 s after the pick,
        // and the group removes itself 0.5 s later.
        this.addAction(Actions.sequence(Actions.delay(asterUpDelay, Actions.run(() -> {
                    this.triggerSpine.setAnimation("out", false);
                })),
                Actions.delay(1.5f, Actions.run(() -> {
                    this.addActor(PopupFactory.createTimedWith(() -> {
                        // When the popup calls back, the free-spin count and winStreak both take
                        // the scatter payout, the mode is set before startFreeSpin, and
                        // FreeSpinBegin is sent with true.
                        int spinsLeft = getScatterPayout();
                        SlotGameState.instance.freeSpinCount = spinsLeft;
                        SlotGameState.instance.winStreak = spinsLeft;
                        SlotGameState.instance.freeSpinMode = 1;
                        SlotGameState.instance.startFreeSpin();
                        EventBus.sendMessage("FreeSpinBegin", Boolean.valueOf(true));
                    }, EventBus.getInstance(), false));
                })),
                Actions.delay(0.5f, Actions.removeActor())));
    }

    /**
     * Returns the scatter payout count for the triggered spin level,
     * read from the theme's scatterCount array.
     */
    public int getScatterPayout() {
        // Returns 0 for a spinCount of 0 or one past the array length; 4 spins reads index 3.
        return (this.spinCount > 0 && this.spinCount <= this.data.scatterCount.length)
                ? this.data.scatterCount[this.spinCount - 1]
                : 0;
    }

    private void spreadIcons(float startX, float startY, int num) {
        // Hides icons from num up to 19, so ones left from an earlier spread do not stay visible.
        for (int it = num; it < 20; it++) {
            this.icons[it].setVisible(false);
        }
        // Each icon ends 0.8 viewport heights from the start point.
        float radius = EventBus.getInstance().getMainViewportHeight() * 0.8f;
        // For num = 10 the step is 34°, giving angles 0 to 306°, so the fan spans less than a full
        // turn and the first and last icons do not meet at 360°.
        float deltaAngle = 340.0f / num;

        for (int i = 0; i < num; i++) {
            this.icons[i].setPosition(startX, startY);
            this.icons[i].setVisible(true);
            this.icons[i].setAnimation("in", false);
            this.icons[i].clearActions();
            float rad = deltaAngle * i;
            float offsetX = MathUtils.cosDeg(rad) * radius;
            float offsetY = MathUtils.sinDeg(rad) * radius;
            // Starts are staggered by 0.03 s per icon, so 20 icons start over 0.57 s.
            float duration = i * 0.6f / 20.0f;
            moveIcon(this.icons[i], startX + offsetX, startY + offsetY, duration);
        }
    }

    public void moveIcon(Actor image, float px, float py, float dt) {
        // Clearing stops any move still running from an earlier spread.
        image.clearActions();
        // Center alignment puts the icon's center on the target after 1.8 s of slowFast easing.
        image.addAction(Actions.delay(dt, Actions.moveToAligned(px, py, Align.center, 1.8000001F, Interpolation.slowFast)));
    }
}
