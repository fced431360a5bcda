/*
 * Runs a pick bonus where items rise from below the dialog and the player taps them to reveal
 * preset rewards. Each tap consumes the next entry of the pick list. Column 0 adds free spins; any
 * other column adds extra picks. A floating label flies to the matching counter and refreshes it
 * on arrival. act() moves items upward, returns off-screen ones to a shared pool and spawns new
 * ones at intervals. When the picks used reach the pick total, the dialog hides once and publishes
 * the won spins to the global game state.
 */
package com.valtavik.godlike.slot.lantern;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.grid.GridPoint;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;

import java.util.ArrayList;
import java.util.List;

public class FreePickDialog extends FreeSpinDialog {
    /**
     * Static, so pooled actors are shared by every instance of this dialog.
     */
    protected static Pool<SpineActor> pickPool = PoolRegistry.getPool(SpineActor.class);
    /**
     * Items currently on screen. act() moves and culls only the actors held here.
     */
    protected ArrayList<SpineActor> activeItems = new ArrayList<>();
    private LanternScreen stateMachine;

    protected Label pickCountLabel;
    protected Label pickTotalLabel;
    protected Image borderImage;
    protected Image spineBg;
    protected SpineActor2 dialogSpine;
    /**
     * 0 until the pick total is reached, then 1, so the finishing branch in refreshCounters runs
     * only once.
     */
    protected int phase;
    /**
     * Starts at the scatter count and grows by the row value of every non-zero-column pick.
     */
    protected int pickTotal;
    /**
     * Preset rewards consumed in order by pickCursor. column 0 means free spins, any other column
     * means extra picks, and row is the amount.
     */
    protected List<GridPoint> pendingPicks;

    private Vector2 freeSpinLabelPos;
    private Vector2 freePickLabelPos;

    protected SkeletonContext skeleton;
    float[] cellXs;

    /**
     * Distance risen since the last spawn. A spawn happens once it climbs above -50.
     */
    float scrollOffset;

    /**
     * Number of picks used so far. It indexes pendingPicks and is compared with pickTotal.
     */
    protected int pickCursor;

    public FreePickDialog(final List<GridPoint> picks, final String renderer, ThemeData theme, final String dialogJson, final int mode, LanternScreen stateMachine) {
        super(mode, theme.getManager(), dialogJson);
        this.stateMachine = stateMachine;
        this.phase = 0;
        this.pickCountLabel = (Label) content.findActor("textPickCount");
        this.pickTotalLabel = (Label) content.findActor("textPickTotal");
        this.borderImage = (Image) content.findActor("border");
        this.spineBg = (Image) content.findActor("spineBg");
        System.err.println(spineBg.getWidth());
        System.err.println(spineBg.getHeight());
        this.dialogSpine = AssetLoader.loadSpineWithTheme(LanternDialogFactory.cloudJson, theme);
        this.pickTotal = AssetMap.getInstance().getScatterCount();
        winStreak = 0;
        pendingPicks = picks;
        SlotUtils.attachSpineToActor(dialogSpine, borderImage, true);
        dialogSpine.setAnimation("show3", true);
        // Captured before the labels are attached to spine bones, so flying reward labels head to
        // these layout positions.
        freeSpinLabelPos = new Vector2(spinNumLabel.getX(),spinNumLabel.getY());
        freePickLabelPos = new Vector2(pickTotalLabel.getX(),pickTotalLabel.getY());
        dialogSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        dialogSpine.attachToBone("textnumber1", spinNumLabel);
        dialogSpine.attachToBone("textnumber2", pickCountLabel);
        dialogSpine.attachToBone("textnumber3", pickTotalLabel);

        skeleton = new SkeletonContext(theme.getSkeletonData(renderer));
        cellXs = new float[theme.col];

        // one spawn column per reel, centred on the content
        for(int i = 0;i<cellXs.length;i++){
            // theme.col / 2 is integer division. With col 5, cellSize.x 100 and content width
            // 1000, i = 0 gives 500 + 2*100 = 700 and i = 4 gives 500 - 2*100 = 300.
            cellXs[i] = content.getWidth() / 2 + (theme.col / 2  -i)*theme.cellSize.x;
        }
        spawnPickItem();
        scrollOffset = -200;
        pickCursor= 0;
        refreshCounters();

        this.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);

        // Taking the larger ratio makes the background cover the viewport in both directions. A
        // 1000x500 image in a 1920x1080 viewport gets max(1.92, 2.16) = 2.16, and the extra width
        // overflows.
        spineBg.setScale(
                Math.max(
                        EventBus.getInstance().getMainViewportWidth() / spineBg.getWidth(),
                        EventBus.getInstance().getMainViewportHeight() / spineBg.getHeight()
                )
        );
        content.setPosition(
                getWidth() / 2,
                getHeight() / 2
        );
    }

    @Override
    public void hide() {
        // After a one-second delay, super.hide and a callback that sends gotoRealBegin are handed
        // to showLantern. The dialog's own hide runs as one of those callbacks rather than
        // immediately.
        addAction(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(1.0f)
                        ,com.badlogic.gdx.scenes.scene2d.actions.Actions.run(()->stateMachine.showLantern(0,()->super.hide(),()->{EventBus.sendMessage("gotoRealBegin");},false))
                )
        );
    }

    protected SpineActor spawnPickItem() {
        final SpineActor spine = pickPool.obtain();
        // A fresh skeleton copy per use, so a pooled actor does not carry over the animation state
        // of its last pick.
        spine.setSpine(skeleton.copy());
        spine.setRenderer(SlotGame.getSkeletonRenderer());
        // Starts below the visible area at a random spawn column. MathUtils.random(n) includes n,
        // so every column can be chosen.
        spine.setPosition(cellXs[MathUtils.random(cellXs.length-1)],-350f);
        spine.setSize(500,300);
        spine.setAnimation("show",true);
        spine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        spine.setAlign(Align.left);
        // Pooled actors keep old listeners. Without clearing them, a reused item would fire
        // applyPick once per earlier use on each tap.
        spine.clearListeners();
        spine.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                applyPick(spine);
            }
        });
        content.addActor(spine);
        activeItems.add(spine);
        spine.toBack();

        // Sends the background behind the newly added item, so it stays at the very back.
        content.findActor("spineBg").toBack();
        return spine;
    }

    /**
     * Called right after each pick and again when its flying label arrives. A pick that raises
     * pickTotal can therefore keep the session going after an earlier call saw the limit reached.
     */
    public void refreshCounters() {
        spinNumLabel.setText(winStreak + "");
        pickCountLabel.setText(pickCursor);
        pickTotalLabel.setText(pickTotal);

        if (pickCursor >= pickTotal) {
            switch (phase) {
                case 0:
                    phase++;
                    hide();
                    EventBus.sendMessageTimed(0.1f, "FreeModeEnter");
                    // The won spin count is written to both global fields before the free mode
                    // that was messaged at 0.1 seconds starts.
                    SlotGameState.instance.freeSpinMode = SlotGameState.instance.winStreak = winStreak;
                    return;
            }
        }
    }

    protected void applyPick(SpineActor pick) {
        // Taps beyond the prepared pick list do nothing, even if pickTotal is still larger.
        if(pickCursor >= pendingPicks.size()){
            return;
        }

        // Disabled first so the same item cannot be picked twice while it plays its reveal.
        pick.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);

        GridPoint point = pendingPicks.get(pickCursor);
        final Label numberText= new Label("",pickCountLabel.getStyle());
        numberText.toFront();
        if (point.column == 0) {
            winStreak +=point.row;
            numberText.setText( "  +" + point.row + "\nFree Spin");
            final Vector2 vector2 = freeSpinLabelPos;
            numberText.addAction(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(vector2.x, vector2.y, 0.9f),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.1f),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::refreshCounters),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor()
                    )
            );
            EventBus.getInstance().playSound(1,11);
        } else {
            // Example: with pickTotal 3, a pick at column 1, row 2 raises it to 5, giving two more
            // taps.
            pickTotal +=point.row;
            numberText.setText( "  +" + point.row + "\nFree Pick");
            final Vector2 vector2 = freePickLabelPos;
            numberText.addAction(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(vector2.x, vector2.y, 0.9f),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.1f),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::refreshCounters),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor()
                    )
            );
            EventBus.getInstance().playSound(1,12);
        }
        numberText.setPosition(pick.getX(), pick.getY());
        content.addActor(numberText);
        pickCursor++;
        refreshCounters();

        pick.setAnimation("show2", false);
        // Returned to the pool once the non-looping show2 has played plus 0.2 seconds. If act()
        // culls the item first, its clearActions drops this action, so the item is never freed
        // twice.
        pick.addAction(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(pick.getAnimationDuration("show2") + 0.2f),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                            pick.remove();
                            activeItems.remove(pick);
                            pickPool.free(pick);
                        })
                )
        );
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Items rise 250 units per second. At 60 fps a frame moves them about 4.2 units.
        float d = delta * 250;
        // items drift upward; those past the top go back to the pool
        for (int i = 0; i < activeItems.size(); i++) {
            SpineActor pick = activeItems.get(i);
            pick.setPosition(pick.getX(), pick.getY() + d);
            if (pick.getY() > 1200) {
                pick.remove();
                pick.clearActions();
                pickPool.free(pick);
                activeItems.remove(i);
                // Steps back because remove(i) shifts the next item into slot i.
                i --;
            }
        }
        // spawn the next item once the previous one has risen far enough
        scrollOffset = scrollOffset + d;
        if(scrollOffset>-50){
            spawnPickItem();
            // The first extra spawn comes after 150 units, from -200 to -50, which is 0.6 seconds.
            // Later ones follow every 350 units, from -400 to -50, which is 1.4 seconds.
            scrollOffset = -400f;
        }
    }

    @Override
    public void setPositions(float in, float out, float x, float y) {
        super.setPositions(in, out, x, y);
        System.err.println("arst");
        System.err.println(out);
        System.err.println(in);
        System.err.println(y);
        System.err.println(x);
        // Applies the same cover scaling as the constructor, with out as the width and in as the
        // height.
        spineBg.setScale(
                Math.max(
                        out / spineBg.getWidth(),
                        in / spineBg.getHeight()
                )
        );
    }
}
