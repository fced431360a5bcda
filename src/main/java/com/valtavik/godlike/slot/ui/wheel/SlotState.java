/*
 * Holds the wheel theme's bonus state in one lazily created instance: the active bonus mode,
 * coin-bag positions and win, wheel layout and landing index. MainSlotScreen.onSpinResult fills
 * these values from the server record, and the screen's actors read them.
 */
package com.valtavik.godlike.slot.ui.wheel;

import com.badlogic.gdx.math.Vector2;

public class SlotState {
    private static SlotState instance;

    protected BonusMode bonusMode = BonusMode.common;
    protected Vector2 centerPos;
    protected Vector2 idlePos;
    protected long bagWin = 0;
    protected int[] bagPositions;
    protected int[] wheelLayout = {9, 3, 2500, 2, 13, 9, 0, 7, 20, 4, 50, 6, 15, 3, 0, 8, 25, 5, 50, 2, 10, 6, 0, 8, 30, 4, 50, 5, 1, 30};
    /**
     * A value of -1 means no landing index has been stored. isWheelEmpty needs a valid index into
     * wheelLayout, 0 to 29 for the default layout.
     */
    protected int wheelPos = -1;
    protected long lastWin = 0;
    protected WinType winType;

    private SlotState(){ }

    public static SlotState getInstance(){
        if (instance == null) {
            instance = new SlotState();
        }
        return instance;
    }

    private int[] getScatterPositions() {
        return new int[] {2, 10, 18, 26};
    }

    public boolean isBonusPosition() {
        // Returns true only when wheelPos is 2, 10, 18 or 26, so the initial -1 gives false.
        int[] scatters = getScatterPositions();
        for (int i : scatters) {
            if (i == wheelPos) {
                return true;
            }
        }
        return false;
    }

    public boolean isWheelEmpty() {
        // Example: with the default layout, wheelPos 6 gives true because that entry is 0.
        return wheelLayout[wheelPos] == 0;
    }

    // 四種獲獎模式
    enum WinType {
        normalWinCoin,
        freeWinCoin,
        normalWinFree,
        freeWinFree
    }

    enum BonusMode {
        common,
        wheel,
        coin,
        free
    }
}
