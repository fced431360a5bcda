/*
 * Draws and animates one vertical slot reel as a scene2d Group: visibleCount pooled SymbolActor
 * slots plus one hidden slot above and one below, filled from a circular strip of symbol ids and
 * moved by a pixel offset. act feeds updateSpin, a state machine in which startSpin waits for a
 * wall-clock time, may wind the reel up, then scrolls it downward one retreatStrip per
 * symbolHeight. A stop armed by stopSpin and setStartIndex jumps the strip index a fixed distance
 * from the target, lets queued ids fill the landing window, and ends in an overshoot before
 * listeners get onSpinEnd. init must run before the first act or draw.
 */
package com.valtavik.godlike.slot.reel;

import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.gfx.loader.AssetLoader;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.data.proguard.PicData;

public class SpinReel extends Group {
    /**
     * Circular strip of symbol ids; stripLength mirrors its length, and strip indices are taken
     * modulo it.
     */
    protected int[] symbolIds;
    protected int stripLength;
    /**
     * Strip index shown by symbols[0]; symbols[i] shows strip index currentIndex + i, and
     * retreatStrip and advanceStrip keep that relation while moving it by one.
     */
    protected int currentIndex;
    /**
     * Target strip index that currentIndex must equal when the reel lands; completeSpin throws if
     * they differ, unless it is -1.
     */
    protected int finalIndex;
    protected float scrollOffset;
    /**
     * Pixels by which every symbol is drawn below its rest position; while spinning it stays
     * within [0, symbolHeight), because each whole symbolHeight is turned into one retreatStrip.
     */
    public float offset;
    protected SpinState state;
    /**
     * Ids placed after finalIndex on the strip once the reel has shifted; startSpin and forceStop
     * clear them.
     */
    private int[] queuedIds;
    public int index;
    public int reelId;
    public boolean marked;
    protected Array<SpinListener> listeners;
    protected Direction direction;
    public boolean keepVisible;
    public boolean showMask;
    public float clipPadX;
    public float clipPadY;
    /**
     * Set when stopSpin arrives during WaitingToStart or WindingUp, so the switch to StopStart
     * waits until Spinning begins.
     */
    protected boolean stopRequested;
    public boolean windUpEnabled;
    /**
     * Becomes true after the first whole symbol step of a spin, so a stop never shifts the strip
     * before the reel has moved at least once.
     */
    protected boolean settled;
    protected boolean delayedStop;
    /**
     * True once the strip index has been jumped onto its stop approach; gates the queued ids in
     * getSymbolId and the landing check.
     */
    protected boolean shifted;
    /**
     * Set by the first accepted stopSpin; later calls return without changing the stop.
     */
    protected boolean stopping;
    public boolean bounceRequested;
    public boolean stopOnMatch;
    /**
     * Absolute System.currentTimeMillis values: the start moment and the earliest landing moment;
     * stopDelay is the easing span in milliseconds.
     */
    protected long startTime;
    protected long stopTime;
    protected long stopDelay;
    public float stopEase;
    /**
     * Wind-up pulls the reel back by symbolHeight / windUpFactor, at speed / windUpTime pixels per
     * millisecond.
     */
    protected float windUpFactor;
    protected float windUpTime;
    /**
     * Overshoot phase 0 to 3; 4 marks a cut-short bounce that matches no phase.
     */
    protected int bounceStep;
    /**
     * Milliseconds of easing since the stop began; distinct from the local elapsed in updateSpin.
     */
    protected float elapsed;
    public float speed;
    /**
     * When frameInterval is positive, Spinning and StopStart movement happens only after
     * frameTimer has gathered that many seconds.
     */
    public float frameInterval;
    public float frameTimer;
    public float currentInterval;
    /**
     * Minimum steps beyond visibleCount in the stop approach; startSpin resets it to 0, so
     * setExtraSteps must follow startSpin.
     */
    protected int extraSteps;
    /**
     * Seconds left before a roll starts moving.
     */
    protected float rollingRemaining;
    /**
     * Guards stopQuickly and forceStop so each acts once per spin; startSpin clears it.
     */
    protected boolean finished;
    protected SymbolPlacer symbolPlacer;
    protected ArrayMap<Integer, PicData> symbolTextures;
    public final float symbolWidth;
    public float symbolHeight;
    public final int visibleCount;
    protected RegionActor mask;
    /**
     * visibleSymbols lists the on-screen slots bottom first, while symbols holds all totalSlots
     * from the hidden top slot 0 down to the hidden bottom slot.
     */
    protected SymbolActor[] visibleSymbols;
    public SymbolActor[] symbols;
    protected int totalSlots;
    /**
     * Pixels travelled since startSpin.
     */
    public float travelDistance;
    /**
     * rollDistance counts pixels moved by a roll; the roll ends once it reaches rollLimit.
     */
    protected float rollDistance;
    protected float rollLimit;
    /**
     * Pixel targets of the landing overshoot: out to 60, then back through 25 and 10 to 0.
     */
    public static final float[] bounceOffsets = {60.0f, 25.0f, 10.0f};
    public boolean drawOnTop;
    public float maskOffset;
    public float heightTrim;
    /**
     * Scale and blink actions started by scaleSymbol and bounceSymbol, kept so reset can cancel
     * them.
     */
    private final Array<Action> actions;
    /**
     * baseSpeed is pixels per millisecond at full speed; speedScale multiplies every movement.
     */
    public float baseSpeed;
    public float speedScale;

    /**
     * Builds the reel without a SymbolPlacer, so symbols take their PicData from the map.
     */
    public SpinReel( final SpinListener listener, final int id, final ArrayMap<Integer, PicData> symbolSelection, final int[] reels, final float width, final float height, final int count) {
        this(null, listener, id, symbolSelection, reels, width, height, count);
    }
    
    /**
     * Needs symbols filled by init or layoutSymbols first.
     */
    public void flushSymbols() {
        for (final SymbolActor s : this.symbols) {
            s.updateLabels();
        }
    }
    
    /**
     * Drops straight to Idle with no landing, overshoot or listener call; the symbols stay where
     * they are and offset snaps to 0.
     */
    public void forceStop() {
        if ( this.finished )
            return;
        this.finished = true;
        this.shifted = false;
        this.stopping = false;
        this.settled = false;
        this.travelDistance = 0.0f;
        this.stopRequested = false;
        this.offset = 0.0f;
        this.queuedIds = null;
        this.extraSteps = 0;
        this.state = SpinState.Idle;
    }
    
    /**
     * Stops at once; if the stop is accepted before the strip has shifted, speed also rises by
     * half. Runs only once per spin.
     */
    public void stopQuickly() {
        if ( this.finished )
            return;
        this.finished = true;
        if ( this.stopSpin(0.0f, false) && !this.shifted )
            this.speed *= 1.5f;
    }
    
    /**
     * MathUtils.random(int) is inclusive, so this yields 0 to length - 1.
     */
    public int randomIndex() {
        return MathUtils.random(this.symbolIds.length - 1);
    }
    
    public RegionActor getMask() {
        return this.mask;
    }
    
    public int[] getSymbolIds() {
        return this.symbolIds;
    }
    
    public SymbolActor[] getSymbols() {
        return this.symbols;
    }
    
    /**
     * Maps bottom-up: with visibleCount 3, visibleSymbols[0..2] are symbols[3], symbols[2] and
     * symbols[1]; the hidden slots 0 and 4 are left out.
     */
    public void syncVisibleSymbols() {
        for (int i = 0; i < this.visibleCount; ++i) {
            this.visibleSymbols[i] = this.symbols[this.visibleCount - i];
        }
    }
    
    public int getCurrentIndex() {
        return this.currentIndex;
    }
    
    public int getVisibleCount() {
        return this.visibleCount;
    }
    
    /**
     * Refills every slot from a random strip index, returning old actors to the pool; slot i gets
     * strip index currentIndex + i at y = (visibleCount + 0.5 - i) * symbolHeight, so with count 3
     * and height 100 slot 0 sits at 350 above the 300-high reel and slot 4 at -50 below it.
     */
    public void layoutSymbols() {
        this.currentIndex = this.randomIndex();
        for (int slot = this.totalSlots - 1; slot >= 0; --slot) {
            this.releaseSymbol(this.symbols[slot]);
            this.symbols[slot] = this.createSymbol(this.symbolIdAt((this.currentIndex + this.stripLength + slot) % this.stripLength));
            this.symbols[slot].updatePositions(this.symbolWidth / 2.0f, (this.visibleCount + 0.5f - slot) * this.symbolHeight - this.offset);
        }
        this.state = SpinState.Idle;
        this.offset = 0.0f;
        this.syncVisibleSymbols();
    }
    
    /**
     * StopStart, Bounce and RollingContinue do not count as spinning here.
     */
    public boolean isSpinning() {
        return this.state == SpinState.Spinning || this.state == SpinState.WindingUp || this.state == SpinState.WaitingToStart;
    }
    
    /**
     * Rotates the slots up by one: the top actor is released, the rest move up, currentIndex rises
     * with wrap to 0, and a new bottom actor shows strip index currentIndex + totalSlots - 1.
     */
    public void advanceStrip() {
        this.releaseSymbol(this.symbols[0]);
        this.symbols[0] = null;
        for (int i = 0; i < this.totalSlots - 1; ++i) {
            this.symbols[i] = this.symbols[i + 1];
        }
        if (++this.currentIndex >= this.stripLength) {
            this.currentIndex = 0;
        }
        this.symbols[this.totalSlots - 1] = this.createSymbol(this.getSymbolId((this.currentIndex + this.totalSlots - 1) % this.stripLength));
    }
    
    /**
     * A higher offset moves all symbols down; slot i rests at (visibleCount + 0.5 - i) *
     * symbolHeight.
     */
    protected void updateSymbolPositions() {
        for (int i = 0; i < this.totalSlots; ++i) {
            this.symbols[i].updatePositions(this.symbolWidth / 2.0f, (this.visibleCount + 0.5f - i) * this.symbolHeight - this.offset);
        }
    }
    
    /**
     * A locked reel counts as idle whatever its state.
     */
    public boolean isIdle() {
        return this.state == SpinState.Idle || this.locked;
    }
    
    /**
     * Mirror of advanceStrip, used while spinning: the bottom actor is released, the rest move
     * down, currentIndex drops with wrap to stripLength - 1, and the new top actor shows that
     * index.
     */
    public void retreatStrip() {
        this.releaseSymbol(this.symbols[this.totalSlots - 1]);
        this.symbols[this.totalSlots - 1] = null;
        for (int i = this.totalSlots - 1; i > 0; --i) {
            this.symbols[i] = this.symbols[i - 1];
        }
        if (--this.currentIndex < 0) {
            this.currentIndex = this.stripLength - 1;
        }
        this.symbols[0] = this.createSymbol(this.getSymbolId(this.currentIndex));
    }
    
    // Once the stop target is known, the queued ids are placed in front of the final index.
    public int getSymbolId(final int slot) {
        // Forwards, the strip index k places after finalIndex gets queuedIds[length - k]; with
        // finalIndex 10, three queued ids and visibleCount 3, indices 11, 12 and 13 land in
        // symbols[1..3], so queuedIds[k] ends in visibleSymbols[k]. Backwards counts the distance
        // the other way, and indices outside that range fall back to the strip.
        if (this.queuedIds != null && this.queuedIds.length > 0 && this.shifted) {
            int offset;
            if (this.direction == Direction.Backwards) {
                offset = (this.finalIndex + this.stripLength - slot) % this.stripLength;
            }
            else {
                offset = (slot - this.finalIndex + this.stripLength) % this.stripLength;
            }
            if (offset > 0 && offset <= this.queuedIds.length) {
                return this.queuedIds[this.queuedIds.length - offset];
            }
        }
        return this.symbolIdAt(slot);
    }
    
    public SymbolActor getSymbol(final int slot) {
        return this.symbols[slot];
    }
    
    public void setDirection(final Direction dir) {
        this.direction = dir;
    }
    
    /**
     * The spin must end on finalIndex. skip suppresses onSpinEnd, as init does.
     */
    protected void completeSpin(final boolean skip) {
        if (this.currentIndex != this.finalIndex && this.finalIndex != -1) {
            throw new RuntimeException(this.getName() + " id=" + this.index + " next=" + this.currentIndex + " final=" + this.finalIndex + "  " + this.scrollOffset);
        }
        this.state = SpinState.Idle;
        // With keepVisible false, the two hidden edge slots are hidden while idle.
        if (!this.keepVisible) {
            this.setSymbolsVisible(false);
        }
        if (!skip) {
            for (final SpinListener l : this.listeners) {
                l.onSpinEnd(this.index);
            }
        }
    }
    
    /**
     * An out-of-range slot still forces Idle with offset 0. The new actor is not positioned here;
     * the Idle branch of updateSpin repositions every slot on the next act.
     */
    public void replaceSymbol(final int slot, final int symbolId) {
        if (slot >= 0 && slot < this.symbols.length) {
            this.releaseSymbol(this.symbols[slot]);
            this.symbols[slot] = this.createSymbol(symbolId);
        }
        this.state = SpinState.Idle;
        this.offset = 0.0f;
        this.syncVisibleSymbols();
    }
    
    /**
     * Keeps the given array and picks a new random currentIndex; the slots are not refilled until
     * layoutSymbols.
     */
    public void setSymbolIds(final int[] ids) {
        this.symbolIds = ids;
        this.stripLength = ids.length;
        this.currentIndex = this.randomIndex();
    }
    
    @Override
    public void act(final float delta) {
        // The mask is not a child of this group, so it is acted on separately.
        super.act(delta);
        if (this.mask != null) {
            this.mask.act(delta);
        }
        this.updateSpin(delta);
    }
    
    /**
     * The slot array is empty until layoutSymbols fills it. Setting finalIndex to currentIndex
     * lets completeSpin pass its check, and skip keeps listeners silent.
     */
    public void init() {
        this.layoutSymbols();
        this.syncVisibleSymbols();
        this.finalIndex = this.currentIndex;
        this.completeSpin(true);
    }
    
    /**
     * Wraps large indices; a negative one would throw.
     */
    public int symbolIdAt(final int currentIndex) {
        return this.symbolIds[currentIndex % this.stripLength];
    }
    
    /**
     * Only the hidden top and bottom slots change.
     */
    protected void setSymbolsVisible(final boolean visible) {
        this.symbols[0].setVisible(visible);
        this.symbols[this.totalSlots - 1].setVisible(visible);
    }
    
    public void updateSpin(float delta) {
        // step is in seconds; it becomes the gathered frameTimer when frame stepping applies.
        float step = delta;
        // With a frame interval set, spinning moves in steps of the accumulated time.
        if (this.frameInterval > 0.0f && (this.state == SpinState.Spinning || this.state == SpinState.StopStart)) {
            // Example: frameInterval 0.05 at 60 fps gathers 0.016, 0.032 and 0.048, then moves
            // once by 0.064 seconds. While it waits the symbols are not repositioned.
            this.frameTimer += delta;
            this.currentInterval = this.frameInterval;
            step = this.frameTimer;
            if (this.frameTimer < this.currentInterval) {
                return;
            }
            this.frameTimer = 0.0f;
        }
        // During a global stop in Bonus mode the landing deadline counts as already passed and
        // easing is skipped.
        if ( SlotGameState.stopRequested && SlotGameState.instance.spinMode.name().equals("Bonus") ) {
            this.stopTime = 0;
            this.delayedStop = false;
        }
        // Milliseconds of this step, clamped to 0..1000 so a long pause cannot move the reel by
        // more than a second's travel.
        float elapsed = Math.min(1000.0f, Math.max(0.0f, step * 1000.0f));
        if (this.state == SpinState.Idle || this.locked) {
            this.updateSymbolPositions();
            return;
        }
        int advancedCount = 0;
        // startTime is compared with the wall clock, not with gathered delta.
        if (this.state == SpinState.WaitingToStart) {
            if (System.currentTimeMillis() > this.startTime) {
                this.state = (this.windUpEnabled ? SpinState.WindingUp : SpinState.Spinning);
                // Going straight to Spinning without wind-up moves currentIndex back one, with
                // wrap.
                if (this.state == SpinState.Spinning && --this.currentIndex < 0) {
                    this.currentIndex = this.stripLength - 1;
                }
            }
            this.updateSymbolPositions();
            return;
        }
        if (this.state == SpinState.WindingUp) {
            // Moves the symbols up; with windUpFactor 2 the pull-back ends once offset passes
            // -symbolHeight / 2, and Spinning then drives it positive.
            this.offset -= elapsed * (this.speed * this.speedScale / this.windUpTime);
            if (this.offset < this.symbolHeight / -this.windUpFactor) {
                this.state = SpinState.Spinning;
            }
            this.updateSymbolPositions();
            return;
        }
        if (this.state == SpinState.Spinning || this.state == SpinState.StopStart) {
            // speed is pixels per millisecond, so speed 2 over 16 ms moves 32 pixels.
            final float movement = this.speed * this.speedScale * elapsed;
            this.travelDistance += movement;
            this.offset += movement;
            if (this.stopRequested) {
                this.stopRequested = false;
                this.state = SpinState.StopStart;
            }
            // Easing lowers speed linearly from baseSpeed: with baseSpeed 3, stopEase 1.2 and
            // stopDelay 800, after 400 ms ratio is 0.5 and speed 2.4. With stopOnMatch it waits
            // until the strip has shifted.
            if (this.delayedStop && (!this.stopOnMatch || this.shifted)) {
                this.elapsed += elapsed;
                final float ratio = Math.min(Math.max(0.0f, this.elapsed / this.stopDelay), 1.0f);
                this.speed = this.baseSpeed - this.stopEase * ratio;
            }
            // A fast frame can cross several symbol heights; each is a separate retreat and
            // landing check.
            while (this.offset >= this.symbolHeight) {
                this.offset -= this.symbolHeight;
                this.retreatStrip();
                advancedCount = 0;
                // Needs the deadline passed, a stop armed and one whole step already taken; the
                // first such step shifts the strip, and a later one lands on finalIndex.
                if (System.currentTimeMillis() > this.stopTime && this.stopping && this.settled) {
                    // On landing symbols[1..visibleCount] hold finalIndex + 1 onward, so the
                    // visible map is refreshed and listeners get onSpinStart before the overshoot.
                    if (this.currentIndex == this.finalIndex && this.shifted) {
                        this.delayedStop = false;
                        this.state = SpinState.Bounce;
                        this.bounceStep = 0;
                        this.syncVisibleSymbols();
                        for (final SpinListener l : this.listeners) {
                            l.onSpinStart(this.index);
                        }
                        this.updateSymbolPositions();
                        return;
                    }
                    // The jump puts the reel a fixed number of steps from the target: with
                    // visibleCount 3 and step size 1, step2 is 4, so forwards with finalIndex 10
                    // and stripLength 30 currentIndex becomes 14 and four retreats reach 10.
                    // Actors already on screen stay; only new ones follow the new index.
                    if (!this.shifted && this.canAdvance()) {
                        this.finalIndex %= this.stripLength;
                        int step2 = this.getVisibleCount() + Math.max(SlotGameState.stopRequested ? 1 : this.getStepSize(this.direction), this.extraSteps);
                        if (this.direction == Direction.Forwards) {
                            this.currentIndex = (this.finalIndex + step2 + this.stripLength) % this.stripLength;
                        }
                        else {
                            this.currentIndex = (this.finalIndex - step2 + this.stripLength) % this.stripLength;
                        }
                        advancedCount = 1;
                        this.shifted = true;
                    }
                }
                // advancedCount is 1 only on the shifting step, so ordinary steps are what set
                // settled.
                if (advancedCount == 0) {
                    this.settled = true;
                }
            }
            this.updateSymbolPositions();
            return;
        }
        if (this.state == SpinState.Bounce) {
            // The factor falls from 4 to 1 across the phases at 0.15 pixels per millisecond each:
            // 0.6 out to 60, then 0.45, 0.3 and 0.15 back through 25 and 10 to 0.
            int acceleration = 4 - this.bounceStep;
            // bounceRequested cuts the overshoot short: completeSpin runs at once and bounceStep 4
            // skips every phase below. It is not cleared here.
            if (this.bounceRequested) {
                this.offset = 0.0f;
                this.bounceStep = 4;
                this.completeSpin(false);
            }
            if (this.bounceStep == 0) {
                // A positive offset pushes the symbols below rest, so phase 0 overshoots downward.
                this.offset += (float)acceleration * 0.15f * elapsed;
                if (this.offset > SpinReel.bounceOffsets[this.bounceStep]) {
                    this.offset = SpinReel.bounceOffsets[this.bounceStep];
                    ++this.bounceStep;
                }
            }
            else if (this.bounceStep == 1) {
                this.offset -= (float)acceleration * 0.15f * elapsed;
                if (this.offset < SpinReel.bounceOffsets[this.bounceStep]) {
                    this.offset = SpinReel.bounceOffsets[this.bounceStep];
                    ++this.bounceStep;
                }
            }
            else if (this.bounceStep == 2) {
                this.offset -= (float)acceleration * 0.15f * elapsed;
                if (this.offset < SpinReel.bounceOffsets[this.bounceStep]) {
                    this.offset = SpinReel.bounceOffsets[this.bounceStep];
                    ++this.bounceStep;
                }
            }
            else if (this.bounceStep == 3) {
                this.offset -= (float)acceleration * 0.15f * elapsed;
                if (this.offset < 0.0f) {
                    this.offset = 0.0f;
                    this.completeSpin(false);
                }
            }
            this.updateSymbolPositions();
            return;
        }
        if (this.state == SpinState.RollingContinue) {
            // The delay counts down in raw seconds, without the millisecond clamp.
            if (this.rollingRemaining > 0.0f) {
                this.rollingRemaining -= delta;
            }
            else {
                final float movement = elapsed * this.speed * this.speedScale;
                // At most one symbol step per frame; finalIndex moves with currentIndex so the
                // equality check in completeSpin still holds at the end.
                if (this.direction == Direction.Forwards) {
                    this.offset += movement;
                    if (this.offset >= this.symbolHeight) {
                        this.offset -= this.symbolHeight;
                        this.finalIndex = (this.finalIndex - 1 + this.stripLength) % this.stripLength;
                        this.retreatStrip();
                    }
                }
                else {
                    this.offset -= movement;
                    if (this.offset <= -this.symbolHeight) {
                        this.offset += this.symbolHeight;
                        this.finalIndex = (this.finalIndex + 1) % this.stripLength;
                        this.advanceStrip();
                    }
                }
                this.rollDistance += movement;
                // Example: steps 2 and symbolHeight 100 give rollLimit 200; the roll ends after
                // 200 pixels and offset snaps to 0.
                if (this.rollDistance >= this.rollLimit) {
                    this.offset = 0.0f;
                    this.completeSpin(false);
                }
            }
        }
        this.updateSymbolPositions();
    }
    
    /**
     * offset 0 is the bottom visible symbol, the same actor as visibleSymbols[offset].
     */
    public SymbolActor getSymbolFromEnd(final int offset) {
        return this.symbols[this.visibleCount - offset];
    }
    
    public void setExtraSteps(final int steps) {
        this.extraSteps = steps;
    }
    
    /**
     * Slots count visible positions from the bottom; out-of-range or unfilled ones are ignored.
     */
    public void hideSymbol(final int slot) {
        if (this.visibleSymbols != null && this.visibleSymbols.length > slot && this.visibleSymbols[slot] != null) {
            this.visibleSymbols[slot].setVisible(false);
        }
    }
    
    /**
     * Grows to 1.25 over one second and back over one second, with sine easing.
     */
    public void scaleSymbol(final int slot) {
        if (this.visibleSymbols != null && this.visibleSymbols.length > slot && this.visibleSymbols[slot] != null) {
            final SequenceAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.25f, 1.25f, 1.0f, Interpolation.sine), com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.0f, 1.0f, 1.0f, Interpolation.sine));
            this.visibleSymbols[slot].addAction(action);
            this.actions.add(action);
        }
    }
    
    /**
     * Same bottom-up counting as getSymbolFromEnd.
     */
    public int getSymbolIndex(final int i) {
        return this.symbols[this.visibleCount - i].picId;
    }
    
    /**
     * Pooled actors are resized, shown and attached on every use; a SymbolPlacer, when set,
     * chooses the picture, otherwise the id is looked up in the PicData map.
     */
    protected SymbolActor createSymbol(final int symbolId) {
        final SymbolActor s = SymbolPools.symbolPool.obtain();
        s.setHeightOffset(this.symbolWidth, this.symbolHeight);
        s.setVisible(true);
        this.addActor((Actor)s);
        if (this.symbolPlacer != null) {
            this.symbolPlacer.place(s, this.reelId, this.index, symbolId);
        }
        else {
            s.setPicData(this.symbolTextures.get(symbolId));
            s.applyScale();
        }
        return s;
    }
    
    /**
     * Undoes per-symbol highlights: shows every visible slot, removes tracked actions from their
     * actors, and rehides the edge slots when keepVisible is false.
     */
    public void reset() {
        if (this.visibleSymbols != null) {
            for (final Actor a : this.visibleSymbols) {
                if (a != null)
                    a.setVisible(true);
            }
        }
        for (final Action action : this.actions) {
            final Actor target = action.getTarget();
            // Actions with no target are skipped.
            if (target == null) {
                continue;
            }
            target.removeAction(action);
        }
        this.actions.clear();
        if (!this.keepVisible) {
            this.setSymbolsVisible(false);
        }
    }
    
    public SpinReel(final SymbolPlacer placer, final SpinListener listener, final int id, final ArrayMap<Integer, PicData> symbolSelection, final int[] reels, final float width, final float height, final int count) {
        this.listeners = new Array<SpinListener>();
        this.direction = Direction.Forwards;
        this.keepVisible = true;
        this.showMask = false;
        this.clipPadX = 0.0f;
        this.clipPadY = 0.0f;
        this.stopRequested = false;
        this.windUpEnabled = true;
        this.settled = false;
        this.delayedStop = false;
        this.shifted = false;
        this.stopping = false;
        this.bounceRequested = false;
        this.stopOnMatch = false;
        this.stopDelay = 800L;
        this.stopEase = 1.2f;
        this.windUpFactor = 2.0f;
        this.windUpTime = 3.0f;
        this.bounceStep = 0;
        this.elapsed = 0.0f;
        this.speed = 0.0f;
        this.frameTimer = 0.0f;
        this.currentInterval = 0.02f;
        this.extraSteps = 1;
        this.rollingRemaining = 0.0f;
        this.finished = false;
        this.travelDistance = 0.0f;
        this.drawOnTop = false;
        this.actions = new Array<Action>();
        this.baseSpeed = 0.0f;
        this.speedScale = 1.0f;
        this.offset = 0.0f;
        this.locked = false;
        // Without transform, children are drawn offset by the group position, so the draw methods
        // pass x and y along.
        this.setTransform(false);
        // The group spans the visible symbols only: count 3 at height 100 gives 300.
        final float h = count * height;
        this.setSize(width, h);
        if ( listener != null )
            this.listeners.add(listener);
        this.symbolPlacer = placer;
        this.index = id;
        this.symbolTextures = symbolSelection;
        this.symbolWidth = width;
        this.symbolHeight = height;
        this.visibleCount = count;
        this.setSymbolIds(reels);
        final Texture t = (Texture)AssetLoader.getManager().get("images/img_square.png");
        (this.mask = new RegionActor(t)).setName("mask");
        // A little larger than the reel, and 60 percent black by default.
        this.mask.setSize(width + 4.0f, h + 12.0f);
        this.mask.setCenteredPosition(this.mask.getWidth() / 2.0f, this.mask.getHeight() / 2.0f);
        this.mask.setColor(0.0f, 0.0f, 0.0f, 0.6f);
        // One hidden slot above and one below the visible ones.
        this.totalSlots = count + 2;
        this.visibleSymbols = new SymbolActor[count];
        this.symbols = new SymbolActor[this.totalSlots];
    }
    
    /**
     * Layer 5 of the hidden top and bottom slots only.
     */
    protected void drawEdgeSymbols(final Batch batch, final float parentAlpha, final float x, final float y) {
        for (int i = 0; i < this.totalSlots; ++i) {
            if ((i == 0 || i == this.totalSlots - 1) && this.symbols[i].isVisible()) {
                this.symbols[i].drawLayer(5, batch, parentAlpha, x, y, true);
            }
        }
    }
    
    /**
     * Runs the group's own actions, without the mask or the spin update.
     */
    public void advance(final float delta) {
        super.act(delta);
    }
    
    public void setSymbolPlacer(final SymbolPlacer symbolPlacer) {
        this.symbolPlacer = symbolPlacer;
    }
    
    /**
     * Arms the target and queued ids; call after startSpin, which clears queuedIds, and before the
     * strip shifts, since the shift reads finalIndex then.
     */
    public void setStartIndex(final int idx, final int[] extra) {
        this.finalIndex = idx % this.stripLength;
        this.queuedIds = extra;
    }
    
    public void setMaskColor(final float r, final float g, final float b, final float a) {
        this.mask.setColor(r, g, b, a);
    }
    
    /**
     * Moves the reel steps symbols after delay seconds, at rollSpeed pixels per millisecond, apart
     * from the stop logic; forwards scrolls down.
     */
    public void startRolling(final float delay, final boolean forwards, final int steps, final float rollSpeed) {
        this.rollingRemaining = delay;
        this.speed = rollSpeed;
        this.state = SpinState.RollingContinue;
        this.direction = forwards ? Direction.Forwards : Direction.Backwards;
        this.rollLimit = steps * this.symbolHeight;
        this.rollDistance = 0.0f;
        this.setSymbolsVisible(true);
    }
    
    /**
     * The mask keeps local coordinates, so it is moved by the reel position just for the draw and
     * then put back.
     */
    protected void drawMask(final Batch batch, final float parentAlpha, final float x, final float y) {
        final float mX = this.mask.getX();
        final float mY = this.mask.getY();
        this.mask.setPosition(x + mX, y + mY);
        this.mask.draw(batch, parentAlpha);
        this.mask.setPosition(mX, mY);
    }
    
    /**
     * startTime is a wall-clock millisecond value; a locked reel ignores the call. Stop flags and
     * queued ids are cleared and speed returns to baseSpeed.
     */
    public void startSpin(final long startTime) {
        if ( this.locked )
            return;
        this.state = SpinState.WaitingToStart;
        this.startTime = startTime;
        this.speed = this.baseSpeed;
        this.shifted = false;
        this.stopping = false;
        this.settled = false;
        this.travelDistance = 0.0f;
        this.offset = 0.0f;
        this.stopRequested = false;
        this.queuedIds = null;
        this.finished = false;
        this.extraSteps = 0;
        this.setSymbolsVisible(true);
    }
    
    /**
     * Returns false when there is nothing to stop. A stop during WaitingToStart or WindingUp is
     * deferred through stopRequested; otherwise StopStart begins now. delay is milliseconds until
     * landing may happen, and ease turns on the speed ramp unless a global stop is pending.
     */
    public boolean stopSpin(final float delay, final boolean ease) {
        if (this.state == SpinState.Idle || this.state == SpinState.Bounce || this.state == SpinState.RollingContinue) {
            return false;
        }
        if (!this.stopping) {
            this.elapsed = 0.0f;
            if (this.state == SpinState.WaitingToStart || this.state == SpinState.WindingUp) {
                this.stopRequested = true;
            }
            else {
                this.stopRequested = false;
                this.state = SpinState.StopStart;
            }
            this.stopping = true;
            this.delayedStop = ease;
            if ( SlotGameState.stopRequested )
                this.delayedStop = false;
            this.shifted = false;
            this.stopDelay = (long)delay;
            System.currentTimeMillis();
            this.stopTime = System.currentTimeMillis() + this.stopDelay;
            EventLogger.log(this.index + " start stop: " + System.currentTimeMillis() + "  " + this.stopTime + " delay:" + delay);
        }
        return true;
    }

    /**
     * While true, startSpin is ignored and updateSpin only repositions symbols.
     */
    public boolean locked;
    /**
     * Draws symbol layers 0, 1 and 2 inside a scissor clip widened by clipPadX and clipPadY, with
     * the mask between layers 1 and 2. While Idle, layer 5 of the edge slots is drawn clipped, and
     * that of the middle slots inside the clip when drawOnTop, otherwise after the clip ends.
     */
    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        parentAlpha *= this.getColor().a;
        boolean clipped = this.state == SpinState.Idle;
        float x = this.getX(), y = this.getY();
        // Flushing before clipBegin and before clipEnd makes the scissor cover exactly these
        // draws.
        batch.flush();
        boolean clipBegin = this.clipBegin(
            x - this.clipPadX / 2.0f,
            y - this.clipPadY / 2.0f,
            this.getWidth() + this.clipPadX + 1.0f,
            this.getHeight() + this.clipPadY + 1.0f
        );
        
        this.drawLayer(0, batch, parentAlpha, x, y, !clipped);
        this.drawLayer(1, batch, parentAlpha, x, y, !clipped);
        if ( this.showMask )
            this.drawMask(batch, parentAlpha, x, y);
        this.drawLayer(2, batch, parentAlpha, x, y, !clipped);
        if (clipped)
            this.drawEdgeSymbols(batch, parentAlpha, x, y);
        if ( this.drawOnTop && clipped )
            this.drawMiddleSymbols(batch, parentAlpha, x, y);
        batch.flush();
        if (clipBegin) {
            this.clipEnd();
        }
        if ( !this.drawOnTop && clipped )
            this.drawMiddleSymbols(batch, parentAlpha, x, y);
    }
    /**
     * Walks children from last to first; every child is cast to SymbolActor, so any other actor
     * added to this group would fail here. begin and end keep the snapshot stable while children
     * change.
     */
    protected void drawLayer(int layer, Batch batch, float parentAlpha, float x, float y, boolean clipped) {
        SnapshotArray<Actor> children = this.getChildren();
        Actor[] actors = children.begin();
        for (int i = children.size - 1; i >= 0; --i) {
            SymbolActor s = (SymbolActor)actors[i];
            if ( s.isVisible() ) {
                s.drawLayer(layer, batch, parentAlpha, x, y, clipped);
            }
        }
        children.end();
    }
    /**
     * Layer 5 of visible slots 1 to visibleCount.
     */
    protected void drawMiddleSymbols(final Batch batch, final float parentAlpha, final float x, final float y) {
        for (int i = 1; i < this.totalSlots - 1; ++i) {
            if (this.symbols[i].isVisible()) {
                this.symbols[i].drawLayer(5, batch, parentAlpha, x, y, true);
            }
        }
    }
    
    /**
     * null is ignored, since slots are nulled while rotating and empty before init.
     */
    public void releaseSymbol(final SymbolActor symbol) {
        if (symbol == null) {
            return;
        }
        symbol.release();
        symbol.remove();
        SymbolPools.symbolPool.free(symbol);
    }
    
    /**
     * Replaces the mask's actions with a fade to alpha high over low seconds, then shows the mask
     * when repeatForever is true and hides it otherwise. Actions.sequence returns a
     * SequenceAction, a ParallelAction subtype.
     */
    public void pulseMask(final float low, final float high, final boolean repeatForever) {
        if (this.mask != null) {
            this.mask.clearActions();
            final ParallelAction seq = com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence();
            seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(high, low)));
            if (repeatForever) {
                seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.show());
            }
            else {
                seq.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.hide());
            }
            this.mask.addAction(seq);
        }
    }
    
    /**
     * Blinks the slot: alpha to 0 and back to 1 twice, a quarter second per fade.
     */
    public void bounceSymbol(final int slot) {
        if (this.visibleSymbols != null && this.visibleSymbols.length > slot && this.visibleSymbols[slot] != null) {
            final SequenceAction action = com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.0f, 0.25f, Interpolation.sine), com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(1.0f, 0.25f, Interpolation.sine), com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0.0f, 0.25f, Interpolation.sine), com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(1.0f, 0.25f, Interpolation.sine));
            this.visibleSymbols[slot].addAction(action);
            this.actions.add(action);
        }
    }
    
    /**
     * Hooks read when the strip shifts: canAdvance allows the shift and getStepSize sets the
     * approach length; here they allow it and add 1.
     */
    public boolean canAdvance() {
        return true;
    }
    
    public int getStepSize(final Direction dir) {
        return 1;
    }
    
    /**
     * Sets up each new symbol actor from the reel id, reel index and symbol id.
     */
    public interface SymbolPlacer {
        void place(SymbolActor symbol, int reelId, int index, int symbolId);
    }
    
    /**
     * onSpinStart fires when the reel reaches its target, before the overshoot; onSpinEnd fires
     * when completeSpin runs without skip.
     */
    public interface SpinListener {
        void onSpinStart(int index);
        
        void onSpinEnd(int index);
    }
}
