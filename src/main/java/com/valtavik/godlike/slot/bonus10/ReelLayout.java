package com.valtavik.godlike.slot.bonus10;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.background.bonus.GridPosition;
import com.valtavik.godlike.slot.background.bonus.TimedActor;

/**
 * Holds the shape reels and the 45 shape definitions of the shape bonus.
 */
public class ReelLayout {

    protected int cellCount;

    /** Cell values (45 slots) */
    protected int[] shapeStates;

    /** Shape reels updated on each frame */
    protected Array<ReelShape> reels;

    protected Array<ReelShape> reelsBackup;

    /** Shape definitions, indexed by shape number */
    protected Array<DynamiteBlock> shapes;

    /** Whether the reels are updated on each frame */
    protected boolean spinning;

    protected TimedActor random;

    public ReelShape activeReel;

    /**
     * The shape table is built here, so it already exists before any lookup. Spinning starts
     * false, so animate does nothing until it is switched on.
     */
    public ReelLayout() {
        this.random = TimedActor.create();
        this.reels = new Array();
        this.reelsBackup = new Array();
        this.spinning = false;
        this.initShapes();
    }

    /**
     * Initializes the 45 shape definitions.
     * Each shape has a span, a row count and a grid origin.
     */
    private void initShapes() {
        // Every rectangle with at least two rows that fits a 5-column, 3-row grid appears exactly
        // once. With width w there are 6 - w column origins, and with height h there are 4 - h row
        // origins. That gives (5+4+3+2+1) * (2+1) = 15 * 3 = 45, which matches the array length.
        this.shapeStates = new int[45];
        // Each definition is added in the order of its own id, so a shape's number equals its
        // position in this array. getShapeValue relies on that, so inserting or reordering an add
        // shifts every later shape. Entries run from most cells to fewest (15, 12, 10, 9, 8, 6, 4,
        // 3, 2). In each one, the first origin coordinate plus the second argument stays at most
        // 5, and the second coordinate plus the third argument stays at most 3.
        this.shapes = new Array();

        // Shape 0: 5x3 @ (0,0)
        this.shapes.add(new DynamiteBlock(0, 5, 3, new GridPosition(0, 0)));

        // Shape 1: 4x3 @ (1,0)
        this.shapes.add(new DynamiteBlock(1, 4, 3, new GridPosition(1, 0)));

        // Shape 2: 4x3 @ (0,0)
        this.shapes.add(new DynamiteBlock(2, 4, 3, new GridPosition(0, 0)));

        // Shape 3: 5x2 @ (0,1)
        this.shapes.add(new DynamiteBlock(3, 5, 2, new GridPosition(0, 1)));

        // Shape 4: 5x2 @ (0,0)
        this.shapes.add(new DynamiteBlock(4, 5, 2, new GridPosition(0, 0)));

        // Shape 5: 3x3 @ (2,0)
        this.shapes.add(new DynamiteBlock(5, 3, 3, new GridPosition(2, 0)));

        // Shape 6: 3x3 @ (1,0)
        this.shapes.add(new DynamiteBlock(6, 3, 3, new GridPosition(1, 0)));

        // Shape 7: 3x3 @ (0,0)
        this.shapes.add(new DynamiteBlock(7, 3, 3, new GridPosition(0, 0)));

        // Shape 8: 4x2 @ (1,1)
        this.shapes.add(new DynamiteBlock(8, 4, 2, new GridPosition(1, 1)));

        // Shape 9: 4x2 @ (0,1)
        this.shapes.add(new DynamiteBlock(9, 4, 2, new GridPosition(0, 1)));

        // Shape 10: 4x2 @ (1,0)
        this.shapes.add(new DynamiteBlock(10, 4, 2, new GridPosition(1, 0)));

        // Shape 11: 4x2 @ (0,0)
        this.shapes.add(new DynamiteBlock(11, 4, 2, new GridPosition(0, 0)));

        // Shape 12: 2x3 @ (3,0)
        this.shapes.add(new DynamiteBlock(12, 2, 3, new GridPosition(3, 0)));

        // Shape 13: 2x3 @ (2,0)
        this.shapes.add(new DynamiteBlock(13, 2, 3, new GridPosition(2, 0)));

        // Shape 14: 2x3 @ (1,0)
        this.shapes.add(new DynamiteBlock(14, 2, 3, new GridPosition(1, 0)));

        // Shape 15: 2x3 @ (0,0)
        this.shapes.add(new DynamiteBlock(15, 2, 3, new GridPosition(0, 0)));

        // Shape 16: 3x2 @ (2,1)
        this.shapes.add(new DynamiteBlock(16, 3, 2, new GridPosition(2, 1)));

        // Shape 17: 3x2 @ (1,1)
        this.shapes.add(new DynamiteBlock(17, 3, 2, new GridPosition(1, 1)));

        // Shape 18: 3x2 @ (0,1)
        this.shapes.add(new DynamiteBlock(18, 3, 2, new GridPosition(0, 1)));

        // Shape 19: 3x2 @ (2,0)
        this.shapes.add(new DynamiteBlock(19, 3, 2, new GridPosition(2, 0)));

        // Shape 20: 3x2 @ (1,0)
        this.shapes.add(new DynamiteBlock(20, 3, 2, new GridPosition(1, 0)));

        // Shape 21: 3x2 @ (0,0)
        this.shapes.add(new DynamiteBlock(21, 3, 2, new GridPosition(0, 0)));

        // Shape 22: 2x2 @ (3,1)
        this.shapes.add(new DynamiteBlock(22, 2, 2, new GridPosition(3, 1)));

        // Shape 23: 2x2 @ (2,1)
        this.shapes.add(new DynamiteBlock(23, 2, 2, new GridPosition(2, 1)));

        // Shape 24: 2x2 @ (3,0)
        this.shapes.add(new DynamiteBlock(24, 2, 2, new GridPosition(3, 0)));

        // Shape 25: 2x2 @ (2,0)
        this.shapes.add(new DynamiteBlock(25, 2, 2, new GridPosition(2, 0)));

        // Shape 26: 2x2 @ (1,1)
        this.shapes.add(new DynamiteBlock(26, 2, 2, new GridPosition(1, 1)));

        // Shape 27: 2x2 @ (0,1)
        this.shapes.add(new DynamiteBlock(27, 2, 2, new GridPosition(0, 1)));

        // Shape 28: 2x2 @ (1,0)
        this.shapes.add(new DynamiteBlock(28, 2, 2, new GridPosition(1, 0)));

        // Shape 29: 2x2 @ (0,0)
        this.shapes.add(new DynamiteBlock(29, 2, 2, new GridPosition(0, 0)));

        // Shape 30: 1x3 @ (4,0)
        this.shapes.add(new DynamiteBlock(30, 1, 3, new GridPosition(4, 0)));

        // Shape 31: 1x3 @ (3,0)
        this.shapes.add(new DynamiteBlock(31, 1, 3, new GridPosition(3, 0)));

        // Shape 32: 1x3 @ (2,0)
        this.shapes.add(new DynamiteBlock(32, 1, 3, new GridPosition(2, 0)));

        // Shape 33: 1x3 @ (1,0)
        this.shapes.add(new DynamiteBlock(33, 1, 3, new GridPosition(1, 0)));

        // Shape 34: 1x3 @ (0,0)
        this.shapes.add(new DynamiteBlock(34, 1, 3, new GridPosition(0, 0)));

        // Shape 35: 1x2 @ (4,1)
        this.shapes.add(new DynamiteBlock(35, 1, 2, new GridPosition(4, 1)));

        // Shape 36: 1x2 @ (4,0)
        this.shapes.add(new DynamiteBlock(36, 1, 2, new GridPosition(4, 0)));

        // Shape 37: 1x2 @ (3,1)
        this.shapes.add(new DynamiteBlock(37, 1, 2, new GridPosition(3, 1)));

        // Shape 38: 1x2 @ (3,0)
        this.shapes.add(new DynamiteBlock(38, 1, 2, new GridPosition(3, 0)));

        // Shape 39: 1x2 @ (2,1)
        this.shapes.add(new DynamiteBlock(39, 1, 2, new GridPosition(2, 1)));

        // Shape 40: 1x2 @ (2,0)
        this.shapes.add(new DynamiteBlock(40, 1, 2, new GridPosition(2, 0)));

        // Shape 41: 1x2 @ (1,1)
        this.shapes.add(new DynamiteBlock(41, 1, 2, new GridPosition(1, 1)));

        // Shape 42: 1x2 @ (1,0)
        this.shapes.add(new DynamiteBlock(42, 1, 2, new GridPosition(1, 0)));

        // Shape 43: 1x2 @ (0,1)
        this.shapes.add(new DynamiteBlock(43, 1, 2, new GridPosition(0, 1)));

        // Shape 44: 1x2 @ (0,0)
        this.shapes.add(new DynamiteBlock(44, 1, 2, new GridPosition(0, 0)));
    }

    /**
     * Prepares the reels and updates each of them while spinning.
     */
    public void animate(float delta) {
        // When not spinning, no reel is prepared or ticked.
        if (this.spinning) {
            this.prepareReels();
            int i = 0;
            // Every reel gets the same delta, in array order.
            while (i < this.reels.size) {
                this.reels.get(i).onTick(delta);
                i++;
            }
        }
    }

    /**
     * reelIndex indexes the shape table by position and must be 0 to 44. The libGDX Array throws
     * for anything outside that range.
     */
    public int getShapeValue(int reelIndex) {
        return this.shapes.get(reelIndex).shapeType;
    }

    public void prepareReels() {
        throw new NullPointerException();
    }

}
