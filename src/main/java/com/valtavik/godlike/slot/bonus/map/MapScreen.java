/*
 * Builds and drives the overlay for the map bonus: a map panel that slides up and down, a figure
 * that hops between 21 seats, a progress bar that slides to show a fill rate, and a lock panel
 * shown while the total bet is below a threshold. The constructor loads one layout and several
 * spine effects, then syncs each part with the shared MapBonus held in
 * SlotGameState.instance.sessionState. From then on, onTouch reacts to named game events by
 * lowering or raising the map, animating the figure and the bar, and re-checking the bet
 * threshold. The busy, mapLowered and inputEnabled flags are shared by the button listener,
 * onTouch and update, and they decide when a touch may move the map.
 */
package com.valtavik.godlike.slot.bonus.map;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actions.BezierMoveAction;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.reel.view.SquareOverlay;
import com.valtavik.godlike.slot.model.GameMode;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.analytics.SlotUtils;

public class MapScreen extends SquareOverlay {
    protected final Group root;
    private final Group map;
    /**
     * The map's y from the layout, taken before the first raiseMap; lowerMap returns the map to
     * this y and raiseMap lifts it one map height above it.
     */
    private final float mapBaseY;
    private final Group progressBar;
    private final SpineActor2 lockEffect;
    private final SpineActor2 sparkEffect;
    private final Image manIcon;
    private final VisibilitySwitch[] seats;
    private final Image rightButton;
    private final Image leftButton;
    private final Image collectButton;
    private final Group mapLock;
    private final Group seatGroup;
    private final Image[] tierIcons;
    /**
     * The bar's x at load is the position for a full bar; moveProgress slides the bar left from
     * here by the unfilled share of its width.
     */
    private final float progressStartX;
    private final SpineActor2 eggGlow;
    private final SpineActor2 progressGlow;
    private boolean inputEnabled;
    /**
     * True while a map slide is running, from its start until the end of its sequence; the right
     * button and update both refuse to move the map while it is set.
     */
    private boolean busy;
    private boolean mapLowered;
    private boolean bonusShown;

    public MapScreen(com.badlogic.gdx.assets.AssetManager parent) {
        inputEnabled = true;
        tierIcons = new Image[5];
        root = AssetLoader.loadAnimation(parent, "themes/52easter/maskLayer.json");
        map = (Group) ((Group) root.findActor("mapClip")).findActor("map");
        mapBaseY = map.getY();
        // Must follow the capture of mapBaseY, because raiseMap reads it; with a duration of zero
        // the map is placed out of view when the stage first acts.
        raiseMap(0.0f);
        Group progress = (Group) root.findActor("progress");
        root.setTouchable(Touchable.enabled);
        progressBar = (Group) ((Group) progress.findActor("progressClip")).findActor("progress");
        SpineActor2 progressSpine = AssetLoader.loadSpineFromManager("themes/52easter/spines/mianban.json", parent);
        progressBar.addActor(progressSpine);
        progressSpine.setPosition(progressBar.getWidth() / 2.0f, progressBar.getHeight() / 2.0f);
        progressStartX = progressBar.getX();
        progressSpine.setAnimation("show", true);
        sparkEffect = AssetLoader.loadSpineFromManager("themes/52easter/spines/eff1.json", parent);
        progressBar.addActor(sparkEffect);
        sparkEffect.setPosition(progressBar.getWidth(), progressBar.getHeight() / 2.0f);
        sparkEffect.setVisible(false);
        MapBonus bonus = (MapBonus) SlotGameState.instance.sessionState;
        // Duration zero shows the stored rate without the spark effect and without setting
        // bonusShown for longer than the first act.
        moveProgress(0.0f, bonus.getMapRate());
        mapLock = (Group) root.findActor("mapLock");
        lockEffect = AssetLoader.loadSpineFromManager("themes/52easter/spines/eff1.json", parent);
        progress.addActorAfter(mapLock, lockEffect);
        lockEffect.setPosition(this.mapLock.getX(Align.center), this.mapLock.getY(Align.center));
        lockEffect.setVisible(false);
        rightButton = (Image) root.findActor("buttonR");
        leftButton = (Image) root.findActor("buttonL");
        SlotUtils.setClickListener(rightButton, () -> {
            if (!busy && inputEnabled && !mapLowered) {
                lowerMap();
            }
        });
        // Tapping the locked progress panel switches to the bet that unlocks the map
        progress.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener() {
            @Override
            public void tap(com.badlogic.gdx.scenes.scene2d.InputEvent event, float touchX, float position, int pointer, int value) {
                if (value > 0) {
                    return;
                }
                SlotGameState bonusConfig = SlotGameState.instance;
                // The tap goes on only when remainingTime is zero or less, the mode is Normal,
                // isTurboMode() is true and the map is not active.
                if (bonusConfig.remainingTime > 0 || bonusConfig.spinMode != GameMode.Normal || !bonusConfig.isTurboMode() || ((MapBonus) bonusConfig.sessionState).isMapActive()) {
                    return;
                }
                int betIdx = PlayerProfile.getInstance().indexOfBet(((MapBonus) bonusConfig.sessionState).getUnlockLevels()[4]);

                // The bet is switched only while the lock is shown and the unlocking bet lies
                // within the player's highest allowed index.
                if (mapLock.isVisible() && betIdx <= PlayerProfile.instance.maxBetIndex) {
                    PlayerProfile.instance.betIndex = betIdx;
                    PlayerProfile.instance.updateBetLevel();
                }
            }
        });
        // Seats 0 to 20 match map levels 0 to 20, so a map level indexes this array directly.
        seats = new VisibilitySwitch[21];
        for (int i = 0; i <= 20; ++i) {
            seats[i] = new VisibilitySwitch((Group) map.findActor("seat_" + i));
        }
        // Seats must exist before the figure is placed, and manIcon is read only after this line;
        // the figure starts on the seat of the stored map level.
        refreshSeats();
        manIcon = (Image) map.findActor("mapMan");
        moveManToSeat(((MapBonus) SlotGameState.instance.sessionState).getMapLevel());
        seatGroup = (Group) progress.findActor("seat");
        seatGroup.setTouchable(Touchable.disabled);
        for (int j = 0; j < this.tierIcons.length; ++j) {
            tierIcons[j] = (Image) seatGroup.findActor("seat" + (j + 1));
        }
        updateSeatVisibility();
        refreshTierIcon();
        collectButton = (Image) progress.findActor("collect");
        eggGlow = AssetLoader.loadSpineWithPath("themes/52easter/spines/egg_glow.json", "themes/52easter/spines/icon11.atlas", parent);
        progress.addActorAfter(collectButton, eggGlow);
        eggGlow.setPosition(collectButton.getX(Align.center), collectButton.getY(Align.center));
        eggGlow.setVisible(false);
        eggGlow.setScale(0.36f);
        SpineActor2 progressBg = AssetLoader.loadSpineFromManager("themes/52easter/spines/mianban.json", parent);
        SlotUtils.copySpineTransform(progressBg, progress.findActor("progressBg"));
        progressBg.setAnimation("show3", true);
        progressGlow = AssetLoader.loadSpineFromManager("themes/52easter/spines/mianban.json", parent);
        progress.addActorAfter(progress.findActor("progressClip"), progressGlow);
        progressGlow.setPosition(progressBg.getX(), progressBg.getY());
        progressGlow.setVisible(false);
        // Runs last because it sets the visibility of rightButton, leftButton and collectButton,
        // which are assigned only above.
        refreshState();
    }

    /**
     * Map type 2 uses Align.center and every other type uses Align.bottom. The result feeds both the instant
     * placement and the animated hop.
     */
    private int getSeatRowOffset() {
        // The alignment follows the current map level, not the seat being targeted, so a seat
        // passed to moveManToSeat uses the row type of the current level.
        MapBonus bonus = (MapBonus) SlotGameState.instance.sessionState;
        return bonus.mapTypeOf(bonus.getMapLevel()) == 2 ? Align.center : Align.bottom;
    }

    private void refreshState() {
        if (mapLock.isVisible() && SlotGameState.instance.getTotalBet() >= ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[4]) {
            EventBus.getInstance().playSound(1, 7);
            lockEffect.setVisible(true);
            lockEffect.setAnimation("show7", false);
        }
        if (!mapLock.isVisible() && SlotGameState.instance.getTotalBet() < ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[4]) {
            Actor mapTick = (Image) mapLock.findActor("mapTick");
            mapTick.clearActions();
            mapTick.setScale(0.0f);
            mapTick.addAction(Actions.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.sine));
        }
        // unlockLevels()[4] is the single threshold here: below it only the lock shows, and at or
        // above it the buttons, the collect icon and a touchable right button show.
        mapLock.setVisible(SlotGameState.instance.getTotalBet() < ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[4]);
        rightButton.setVisible(SlotGameState.instance.getTotalBet() >= ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[4]);
        rightButton.setTouchable(SlotGameState.instance.getTotalBet() >= ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[4] ? Touchable.enabled : Touchable.disabled);
        leftButton.setVisible(SlotGameState.instance.getTotalBet() >= ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[4]);
        collectButton.setVisible(SlotGameState.instance.getTotalBet() >= ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[4]);
    }

    private void animateManToSeat() {
        // The hop always targets the current map level, so the level must already be advanced
        // before this runs.
        int seatIdx = ((MapBonus) SlotGameState.instance.sessionState).getMapLevel();
        BezierMoveAction bezierAction = new BezierMoveAction();
        Vector2 startPoint = new Vector2(manIcon.getX(Align.center), manIcon.getY(Align.center));
        // The target must match moveManToSeat: the seat's x at Align.center and its y at the row
        // alignment, plus half the man's height.
        Vector2 endPoint = new Vector2(seats[seatIdx].getRoot().getX(Align.center), seats[seatIdx].getRoot().getY(getSeatRowOffset()) + manIcon.getHeight() / 2.0f);

        // The control point sits midway in x and above the higher end by a quarter of the larger
        // span. Example: start (100, 50) and end (300, 150) give a control point of (200, 150 +
        // 200 / 4) = (200, 200).
        bezierAction.setCurve(startPoint.x, startPoint.y,
                (endPoint.x + startPoint.x) / 2.0f,
                Math.max(startPoint.y, endPoint.y) + Math.max(Math.abs(endPoint.x - startPoint.x), Math.abs(endPoint.y - startPoint.y)) / 4.0f,
                endPoint.x, endPoint.y, false);
        bezierAction.setDuration(0.5f);
        bezierAction.setInterpolation(Interpolation.fastSlow);

        // The hop waits 2 seconds, which covers the 1 second map slide started just before it in
        // onTouch, and seats are refilled 0.3 seconds after landing, so the newly reached seat
        // changes state only once the figure is on it.
        manIcon.addAction(
                Actions.sequence(Actions.delay(2.0f),
                        Actions.run(() -> EventBus.getInstance().playSound(1, 11)),
                        bezierAction,
                        Actions.delay(0.3f,
                                Actions.run(() -> {
                                    refreshSeats();
                                    EventBus.getInstance().playSound(1, 10);
                                })
                        )
                )
        );
    }

    private void lowerMap() {
        // Clearing actions stops a running raise, so its end callback, which re-enables the bottom
        // buttons, does not run after this lowering.
        map.clearActions();
        busy = true;
        mapLowered = true;
        EventBus.sendMessage("bottomButtonDisable");
        EventBus.sendMessage("mapDowning");
        map.addAction(Actions.sequence(Actions.moveTo(map.getX(), mapBaseY, 1.0f, Interpolation.sine), Actions.run(() -> busy = false)));
    }

    public Actor getCollectButton() {
        return collectButton;
    }

    public void raiseMap(float duration) {
        map.clearActions();
        busy = true;
        mapLowered = false;
        // The map ends one map height above its base y, which is out of view for the map clip;
        // busy stays set until the move ends.
        map.addAction(Actions.sequence(Actions.moveTo(map.getX(), mapBaseY + map.getHeight(), duration, Interpolation.sineOut), Actions.run(() -> {
            busy = false;
            // The figure is placed directly and the seats reset only when the level has returned
            // to 0; at any other level the figure stays where the hop left it.
            if (((MapBonus) SlotGameState.instance.sessionState).getMapLevel() == 0) {
                int seatIdx = ((MapBonus) SlotGameState.instance.sessionState).getMapLevel();
                moveManToSeat(seatIdx);
                refreshSeats();
            }
            EventBus.sendMessage("bottomButtonEnable");
            EventBus.sendMessage("mapUp");
        })));
    }

    public void setSeatsFilled(int currentSeat) {
        // Seat 0 is never changed. Example: currentSeat 3 puts seats 1 to 3 in state 1 and seats 4
        // to 20 in state 0.
        for (int i = 1; i <= 20; ++i) {
            if (currentSeat >= i) {
                seats[i].showState(1);
            } else {
                seats[i].showState(0);
            }
        }
    }

    public boolean isBonusShown() {
        return bonusShown;
    }

    public void moveManToSeat(int seatIdx) {
        // Passing Align.center makes the computed point the figure's center, which is the same
        // point animateManToSeat aims its hop at.
        manIcon.setPosition(seats[seatIdx].getRoot().getX(Align.center), seats[seatIdx].getRoot().getY(getSeatRowOffset()) + manIcon.getHeight() / 2.0f, Align.center);
    }

    public void resetBonus() {
        ((MapBonus) SlotGameState.instance.sessionState).resetMapRate();
        moveProgress(0.0f, ((MapBonus) SlotGameState.instance.sessionState).getMapRate());
    }

    public void refreshTierIcon() {
        showTierIcon(((MapBonus) SlotGameState.instance.sessionState).getMapLevel());
    }

    public void updateSeatVisibility() {
        seatGroup.setVisible(SlotGameState.instance.getTotalBet() >= ((MapBonus) SlotGameState.instance.sessionState).getUnlockLevels()[4]);
    }

    public void resetMapPosition() {
        raiseMap(1.0f);
    }

    public void refreshSeats() {
        setSeatsFilled(((MapBonus) SlotGameState.instance.sessionState).getMapLevel());
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            // Input stays off after the map goes down, so the touch in update cannot raise it;
            // mapUpNoTime turns it back on.
            case "mapDown" -> {
                lowerMap();
                animateManToSeat();
                setInputEnabled(false);
            }
            // Raises the map at once, empties or resets the bar and re-enables touch-driven
            // raising.
            case "mapUpNoTime" -> {
                raiseMap(0.0f);
                resetBonus();
                setInputEnabled(true);
                refreshTierIcon();
            }
            case "mapScatterExit" -> resetBonus();
            case "BonusModeExit" -> fillProgress(((MapBonus) SlotGameState.instance.sessionState).getMapRate());
            case "NormalSpinBegin", "AutoSpinBegin", "CouponBegin" -> setInputEnabled(false);
            case "flyBonusEnd" -> {
                // The payload must be a Float; it becomes the bar's target fill over one second,
                // and the egg glow plays once.
                fillProgress((float) event.payload);
                eggGlow.setVisible(true);
                eggGlow.setAnimation("show", false);
            }
            case "BetLevelChanged" -> {
                refreshState();
                updateSeatVisibility();
            }
            default -> {}
        }
        // Every event, handled or not, is also passed on to the parent overlay.
        return super.onTouch(event);
    }

    private void fillProgress(float targetValue) {
        moveProgress(1.0f, targetValue);
    }

    public void showTierIcon(int tier) {
        for (Image icon : tierIcons) {
            icon.setVisible(false);
        }
        // Tier and seat indexes differ by one. Example: map level 6 gives 7, which shows
        // tierIcons[2]; levels 1, 12 and 19 show icons 1, 3 and 4, and all other levels show icon
        // 0.
        switch (tier + 1) {
            case 2 -> tierIcons[1].setVisible(true);
            case 7 -> tierIcons[2].setVisible(true);
            case 13 -> tierIcons[3].setVisible(true);
            case 20 -> tierIcons[4].setVisible(true);
            default -> tierIcons[0].setVisible(true);
        }
    }

    public void moveProgress(float duration, float targetValue) {
        progressBar.clearActions();
        // Only animated moves count as a shown bonus and play the spark; bonusShown is cleared
        // when the move ends.
        if (duration > 0.0f) {
            bonusShown = true;
            sparkEffect.setVisible(true);
            sparkEffect.setAnimation("show6", false);
        }
        float barWidth = progressBar.getWidth();
        // Example: with a bar width of 400 and a target of 0.25, the bar ends 300 to the left of
        // its start x; a target of 1 returns it to the start x.
        progressBar.addAction(Actions.sequence(Actions.moveTo(progressStartX - (1.0f - targetValue) * barWidth, progressBar.getY(), duration),
                Actions.run(() -> {
                    bonusShown = false;
                    // The full-bar glow and sound need both an animated move and a target of
                    // exactly 1.0.
                    if (duration > 0.0f && targetValue == 1.0f) {
                        progressGlow.setVisible(true);
                        progressGlow.setAnimation("show4", false);
                        EventBus.getInstance().playSound(1, 12);
                    }
                })));
    }

    public boolean isBusy() {
        return busy;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    @Override
    public void update(float delta) {
        // A touch while the map is down and idle raises it again
        if (com.badlogic.gdx.Gdx.input.isTouched(0) && mapLowered && inputEnabled && !busy) {
            // raiseMap sets busy and clears mapLowered at once, so holding the touch over later
            // frames does not start the raise again.
            resetMapPosition();
        }
    }

    @Override
    public Group getActor() {
        return root;
    }
}
