/*
 * Builds the shared board for a bonus round: it wraps a loaded layout group and adds dimmed bonus
 * reels, a tap-to-start dimmer, a pulsing tap prompt and a remaining-count bar, then drives them
 * from bonus-mode events. Clicking the dimmer runs onBonusReady, which hides the prompt,
 * broadcasts readiness and starts the intro. Later "BonusModePlaying" events call updateLocks,
 * which creates, shows, renumbers or releases per-row locks from the shared locked-rows state.
 * Theme-specific steps are hooks whose base versions throw, so a subclass must override each one
 * it reaches.
 */
package com.valtavik.godlike.slot.bonus.effect;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.BonusMode;
import com.valtavik.godlike.slot.background.bonus.DimmingBonusReels;
import com.valtavik.godlike.slot.background.bonus.LockedRowsBonus;
import com.valtavik.godlike.slot.background.bonus.MultiplierBar;
import com.valtavik.godlike.slot.background.bonus.NumberPopup;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;

/**
 * 动态夺宝背景的基类
 * <p>
 * 不同主题，同一种夺宝的背景不同，但是一些共用的组件是差不多的，这里抽离出来复用。
 * <p>
 * 把一些不能复用的方法抽离出来。通过继承自定义行为。
 */
public class BonusBoardView extends ActorWrapper {
    protected String lockPrefix;
    protected Image bgReels;
    /**
     * Built over the layout's "remain" group with 3 as a fixed argument; its lights go off while
     * preparing and on while playing, and it is hidden when settlement starts.
     */
    private final MultiplierBar remainCounter;
    protected DimmingBonusReels reels;
    /**
     * One slot per bonus row (themeData.rowBonus), each left null until updateLocks first sees
     * that row locked; slots are reused afterwards rather than recreated.
     */
    public NumberPopup[] locks;
    protected Image tapButton;
    protected Image dimmer;
    protected BonusWinEffect bonusFrame;
    /**
     * Layout Y captured once at construction and used as the base for every viewport shift, so
     * shifts never accumulate.
     */
    private final float baseY;
    public final ThemeData theme;

    public BonusBoardView(Group group, ThemeData themeData, AssetManager gameStage, String
            lockPrefix, String remainText) {
        super(group);
        this.lockPrefix = lockPrefix;
        this.theme = themeData;
        bgReels = (Image) gameDataTable.findActor("bgReelsLR");
        remainCounter = new MultiplierBar((Group) gameDataTable.findActor("remain"), 3, remainText, gameStage);
        reels = new DimmingBonusReels(themeData, gameStage, SlotGameState.instance.sessionState);
        // The reels actor is inserted right after the background image, so it draws above the
        // background; bgReels must be found first to serve as this anchor.
        gameDataTable.addActorAfter(bgReels, reels.getActor());
        locks = new NumberPopup[themeData.rowBonus];
        tapButton = (Image) gameDataTable.findActor("tap");
        // Pulses the prompt forever: a short pause, a shrink to 95% over about half a second,
        // another short pause, then a grow to 105% over 0.68 s.
        tapButton.addAction(Actions.forever(Actions.sequence(Actions.delay
                (0.06666f, Actions.scaleTo(0.95f, 0.95f, 0.51000005f)), Actions
                .delay(0.0667f, Actions.scaleTo(1.05f, 1.05f, 0.68f)))));
        dimmer = new Image(GameAssets.INSTANCE.getDefaultPatch());
        // The dimmer covers exactly the bonus grid: cell width times columns by cell height times
        // rows.
        dimmer.setSize(themeData.cellSize.x * themeData.colBonus,
                themeData.cellSize.y * themeData.rowBonus);
        // Align.center centers the dimmer on this point.
        dimmer.setPosition(themeData.reelPosCenter.x, themeData.getPosY(4, true), Align.center);
        dimmer.setColor(0f, 0f, 0f, 0.7f);
        addChild(dimmer);
        // Detaching the prompt and re-adding it after the dimmer puts it later in draw order, so
        // it stays visible above the 70% black overlay.
        tapButton.remove();
        addChild(tapButton);
        // The dimmer is also the tap target, so any click on it starts the bonus through
        // onBonusReady.
        SlotUtils.setClickListener(dimmer, () -> onBonusReady());
        baseY = gameDataTable.getY();
    }

    /**
     * 遮罩点击之后表示准备完毕，子类可以重写这里
     */
    public void onBonusReady() {
        // Hides the overlay and prompt first, then announces readiness on the event bus before
        // dimming cells and handing off to the intro hook.
        dimmer.setVisible(false);
        tapButton.setVisible(false);
        EventBus.sendMessage("BonusModeReady");
        reels.dimCells();
        showBonusIntro();
    }

    /**
     * 更新锁的状态
     */
    public void updateLocks(boolean isShow) {
        // Hiding keeps the lock objects, so a later show can reuse them.
        if (!isShow) {
            for (NumberPopup l : locks) {
                if (l != null)
                    l.setVisible(false);
            }
            return;
        }
        // Reads the shared locked-rows counts, where a positive entry means row i is locked with
        // that number; the array must be at least locks.length long.
        int[] rows = LockedRowsBonus.instance12.lockRows;
        ThemeData theme = SlotGameState.instance.themeData;
        int showSeq = 0;
        for (int i = 0; i < locks.length; i++) {
            // Creates the lock lazily and keeps it hidden, so the visibility check below treats it
            // as newly shown.
            if (locks[i] == null && rows[i] > 0) {
                locks[i] = new NumberPopup(AssetLoader.loadAnimation(theme.getManager(),
                        theme.bonusLockJson));
                locks[i].show(AssetLoader.loadSkeletonWithTheme(lockPrefix, theme));
                locks[i].setVisible(false);// 先不显示
            }
            if (locks[i] != null) {
                // 锁着，需要显示，而且数字有变化，才移动  并且刷新数字
                if (rows[i] > 0) {
                    // 整体管理数字的显示位置，dimmer z-index 最高，所以放上去
                    locks[i].view.remove();
                    gameDataTable.addActorAfter(dimmer, locks[i].view);
                    locks[i].view.toFront();
                    // Centered horizontally on the reels, with Y at the middle of row i plus one
                    // unit; for example, row 2 uses getPosY(2.5, true) + 1.
                    locks[i].view.setPosition(theme.reelPosCenter.x, 1.f + theme
                            .getPosY(0.5f + i, true));
                    // Newly shown locks fade in one after another: if rows 1 and 3 become locked
                    // in one call, they appear after 0 s and 0.3 s and call lockReelAt(0) and
                    // lockReelAt(1).
                    if (!locks[i].isVisible()) {
                        locks[i].setVisible(true);
                        locks[i].view.setColor(1f, 1f, 1f, 0f);
                        // Copies the sequence number so the delayed lambda sees this lock's value,
                        // not the one after the later increment.
                        final int tmp = showSeq;
                        locks[i].view.addAction(Actions.sequence(Actions.delay
                                        (showSeq * 0.3f), Actions.fadeIn(0.f),
                                Actions.run(() -> lockReelAt(tmp))));
                        showSeq++;
                    } else if (locks[i].number != rows[i]) {
                        refreshLock(i);
                    }
                    locks[i].setNumber(rows[i]);
                } else if (locks[i].isVisible()) {
                    releaseLock(i);
                    onBonusShown();
                }
            }
        }
    }

    /**
     * 回到普通场景
     */
    public void hide(ThemeData theme) {
        reels.getActor().setVisible(false);
        updateLocks(false);
        dimmer.setVisible(false);
        tapButton.setVisible(false);
    }

    public BonusWinEffect getBonusFrame() {
        return bonusFrame;
    }

    @Override
    public boolean onTouch(GameEvent e) {
        // Each case adjusts this board first; the event is then always passed on to the reels, and
        // their answer is returned.
        switch (e.name) {
            case "BonusModePrepare":
                remainCounter.showLights(false);
                bonusFrame.hide();
                break;
            case "BonusModePlaying":
                remainCounter.showLights(true);
                updateLocks(true);
                // When the free-spin count reads exactly 3 on a playing update, the result hook
                // runs right after the locks are refreshed.
                if (BonusMode.getInstance().freeSpins == 3) {
                    showBonusResult();
                }
                break;
            case "BonusModeWinStart":
                // 进入结算流程,移除次数
                remainCounter.hide();
                bonusFrame.start();
                MusicPlayer.stop();
                break;
            case "BonusModeWinEnd":
                reels.dimCellsLight();
                break;
            default:
                break;
        }
        return reels.onTouch(e);
    }

    @Override
    public void onViewportChanged(float worldWidth, float worldHeight, float w, float h) {
        super.onViewportChanged(worldWidth, worldHeight, w, h);
        // Shifts the layout by three quarters of half the extra world height: worldHeight 1400 and
        // h 1280 give deltaY = -0.75 * 120 / 2 = -45.
        float deltaY = -0.75f * (worldHeight - h) / 2.f;
        gameDataTable.setY(baseY + deltaY);
        // The frame gets a smaller offset in the opposite direction: -(-45) / 4 * 0.75 = 8.4375 in
        // that example.
        bonusFrame.offsetY(-deltaY / 4.f * 0.75f);
    }

    /**
     * 夺宝动画完毕，子类重写
     */
    public void onBonusShown() {
        // The base version throws, so a subclass that can release a lock must override this.
        throw new NullPointerException();
    }

    protected void lockReelAt(int seq) {
        throw new NullPointerException();
    }

    protected void refreshLock(int i) {
        throw new NullPointerException();
    }

    protected void releaseLock(int i) {
        throw new NullPointerException();
    }

    protected void showBonusIntro() {
        throw new NullPointerException();
    }

    protected void showBonusResult() {
        throw new NullPointerException();
    }
}
