/*
 * Hosts a reel set inside a scene-graph group shifted by the theme's reel centre, with the group
 * passed to the constructor drawn beneath the reel. The constructor adds that group, lets the
 * subclass build the reel through createReels, then positions and adds the reel. shiftY later
 * moves the whole group vertically relative to its starting Y. The reel-listener callbacks and
 * event hooks are defaults that subclasses override.
 */
package com.valtavik.godlike.slot.bonus7;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.reel.Reel;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public abstract class BaseReel extends Group implements Reel.ReelListener {
    protected ModeReelManager manager;
    protected Reel reel;
    protected Group rootGroup;
    protected float centerX = 540f;
    protected float centerY = 960f;
    private float baseY;
    /**
     * createReels runs inside this constructor, so a subclass override runs before the subclass's
     * own field initializers and must assign reel before the reel is positioned and added.
     */
    public BaseReel(ModeReelManager mgr, ThemeData theme,
                    ArrayMap<Integer, PicData> atlas, Group parent) {
        manager = mgr;
        Vector2 center = theme.reelPosCenter;
        this.setPosition(-center.x, -center.y);
        this.rootGroup = parent;
        // the given group becomes a child of this one, below the reel
        addActor((Actor) parent);
        createReels(theme, atlas);
        reel.setPosition(theme.reelPosCenter.x, theme.reelPosCenter.y);
        addActor((Actor) reel);
        // baseY is taken after setPosition, so it equals -center.y; with center.y 960, shiftY(100)
        // sets Y to -1060.
        baseY = this.getY();
    }
    public void shiftY(float y){
        this.setY(baseY - y);
    }
    /**
     * By default no reel may be stopped early, whatever its index or mode.
     */
    @Override
    public boolean isStopAllowed(int reelIndex, int reelMode) { return false; }
    @Override
    public void onSymbolSet(int sym, int col) { }
    @Override
    public abstract void onSpinFinished(int reel);
    public abstract void createReels(ThemeData theme, ArrayMap<Integer, PicData> atlas);
    /**
     * By default every event counts as handled.
     */
    public boolean onEvent(GameEvent event) { return true; }
    public void reset() { }
    public void settle() { }
}
