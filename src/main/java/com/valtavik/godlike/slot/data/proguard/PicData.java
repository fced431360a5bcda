/*
 * Extends ActorData with everything one slot symbol picture needs. This covers extra Spine layers
 * with per-layer offsets, back and front textures, clip and time settings, label placement and
 * additive flags, and a pay table. The static factories set the base ActorData fields (type,
 * spine, atlas, path, posCenter). The chainable addSpine, addTex, set* methods then fill the extra
 * layers on the same instance. Offsets are read back through getSpineOffsetX and getSpineOffsetY,
 * which tolerate missing or short arrays.
 */
package com.valtavik.godlike.slot.data.proguard;

public class PicData extends ActorData
        implements Cloneable
{
    /**
     * One entry per spinePath element when set by the index-aware addSpine overloads; read through
     * getSpineOffsetX.
     */
    public float[] spineOffsetX;
    public float[] spineOffsetY;
    public String texBack;
    public String texFront;
    /**
     * Defaults to 2.3 unless addSpine(path, clip, time) overrides it.
     */
    public float time = 2.3f;
    public boolean clip;
    public int id;
    public String[] spinePath;
    public String[] spineAtlas;
    /**
     * This float field hides ActorData's Vector2 scale, so code holding a PicData reference sees
     * this value while code typed as ActorData sees the vector.
     */
    public float scale = 1;
    /**
     * Set only by the four-argument newPngPic overload.
     */
    public boolean isNUll = false;
    public boolean drawOnSecondLayer = false;
    public boolean drawAboveMask = false;

    public boolean spinAdditive = false;
    public float spinTexOffsetX;
    public float spinTexOffsetY;

    public boolean spinAdditive2 = false;
    public float spinTexOffsetX2;
    public float spinTexOffsetY2;

    public float labelX;
    public float labelY;
    public float labelOffsetX;
    public float labelOffsetY;
    public boolean labelAdditive = false;
    public boolean labelBetMulti = true;

    public boolean labelAdditive2 = false;
    public float labelOffsetX2;
    public float labelOffsetY2;
    public boolean labelBetMulti2 = true;


    public boolean labelIsAddSpine = false;


    public boolean isAlwaysUpper = false;

    public int[] payTable;

    /**
     * Texture picture with no position; posCenter keeps its default of (0, 0).
     */
    public static PicData newPngPic(int id, String name, String png) {
        PicData data = new PicData();
        data.id = id;
        data.name = name;
        data.type = ActorType.Tex;
        data.path = png;
        return data;
    }

    public static PicData newPngPic(int id, String name, String png, float x, float y) {
        PicData data = new PicData();
        data.id = id;
        data.name = name;
        data.type = ActorType.Tex;
        data.path = png;
        data.posCenter.set(x, y);
        return data;
    }

    /**
     * The argument order is sp, region, at, so the third string is the region and the last one is
     * the atlas.
     */
    public static PicData newSpinePic(int id, String name, String sp, String region, String at) {
        PicData data = new PicData();
        data.id = id;
        data.name = name;
        data.type = ActorType.Spine;
        data.spine = new String[]{sp};
        data.atlas = new String[]{at};
        data.region = region;
        return data;
    }

    /**
     * Resolves to the (String, String, float, float) overload with position (0, 0).
     */
    public static PicData newSpinePic(int id, String name, String sp, String at) {
        return newSpinePic(id, name, sp, at, 0, 0);
    }

    /**
     * Wraps the single skeleton path into an array and passes on to the array-based overloads.
     */
    public static PicData newSpinePic(int id, String name, String sp, String at, float x, float y) {
        String[] sps = new String[]{sp};
        return newSpinePic(id, name, sps, at, x, y);
    }

    public static PicData newSpinePic(int id, String name, String[] sp, String at, float x, float y) {
        String[] ats = new String[]{at};
        return newSpinePic(id, name, sp, ats, x, y);
    }

    /**
     * The arrays are stored by reference, so later changes to the caller's arrays show through.
     * These fill ActorData's spine and atlas, not the spinePath and spineAtlas used by addSpine.
     */
    public static PicData newSpinePic(int id, String name, String[] sp, String[] at, float x, float y) {
        PicData data = new PicData();
        data.id = id;
        data.name = name;
        data.type = ActorType.Spine;
        data.spine = sp;
        data.atlas = at;
        data.posCenter.set(x, y);
        return data;
    }

    public static PicData newPngPic(int id, String name, String png, boolean isNUll) {
        PicData data = new PicData();
        data.id = id;
        data.name = name;
        data.type = ActorType.Tex;
        data.path = png;
        data.isNUll = isNUll;
        return data;
    }


    public PicData addSpine(String[] path)
    {
        this.spinePath = path;
        return this;
    }

    /**
     * With offset (5, 3), isDouble gives X [5, 5] and Y [3, 3]. Otherwise it gives X [0, 5] and Y
     * [0, 3], leaving the first layer unshifted. Both arrays have exactly two entries whatever the
     * length of path.
     */
    public PicData addSpine(String[] path, float offsetX, float offsetY, boolean isDouble)
    {
        spinePath = path;
        if (isDouble) {
            spineOffsetX = new float[] { offsetX, offsetX };
            spineOffsetY = new float[] { offsetY, offsetY };
        } else {
            spineOffsetX = new float[] { 0.0F, offsetX };
            spineOffsetY = new float[] { 0.0F, offsetY };
        }
        return this;
    }

    public PicData addSpine(String[] path, float[] offsetX, float[] offsetY) {
        spinePath = path;
        spineOffsetX = offsetX;
        spineOffsetY = offsetY;
        return this;
    }

    /**
     * Only one offset is stored, so for any layer index of 1 or more getSpineOffsetX and
     * getSpineOffsetY return 0.
     */
    public PicData addSpine(String[] path, float offsetX, float offsetY) {
        spinePath = path;
        spineOffsetX = new float[] { offsetX };
        spineOffsetY = new float[] { offsetY };
        return this;
    }

    /**
     * Leaves any earlier offset arrays in place; only path, clip and time change.
     */
    public PicData addSpine(String[] path, boolean clip, float time) {
        spinePath = path;
        this.clip = clip;
        this.time = time;
        return this;
    }

    /**
     * Applies the same (x, y) to every layer by building arrays as long as sp, so sp must be
     * non-null.
     */
    public PicData addSpine(String[] sp, boolean clip, float time, float x, float y) {
        addSpine(sp, clip, time);
        float[] offsetX = new float[sp.length];
        float[] offsetY = new float[sp.length];
        for (int i = 0; i < offsetX.length; i++) {
            offsetX[i] = x;
            offsetY[i] = y;
        }
        spineOffsetX = offsetX;
        spineOffsetY = offsetY;
        return this;
    }

    public PicData addSpine(String[] path, String[] atlas) {
        spinePath = path;
        spineAtlas = atlas;
        return this;
    }

    public PicData addSpine(String[] path, String[] atlas, float[] offsetX, float[] offsetY) {
        spinePath = path;
        spineAtlas = atlas;
        spineOffsetX = offsetX;
        spineOffsetY = offsetY;
        return this;
    }

    /**
     * Like the clip variant, the offset arrays are sized from spinePath, so path must be non-null.
     */
    public PicData addSpine(String[] path, String[] atlas, float offsetX, float offsetY) {
        spinePath = path;
        spineAtlas = atlas;
        spineOffsetX = new float[spinePath.length];
        spineOffsetY = new float[spinePath.length];
        for (int i = 0; i < spineOffsetX.length; i++) {
            spineOffsetX[i] = offsetX;
            spineOffsetY[i] = offsetY;
        }
        return this;
    }

    public PicData addTexBack(String path)
    {
        this.texBack = path;
        return this;
    }

    public PicData addTexFront(String path)
    {
        this.texFront = path;
        return this;
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the same arrays and Vector2
     * instances with the original.
     */
    @Override
    public Object clone()
            throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Returns 0 for a null array or an out-of-range index. For example, after addSpine(path, 4,
     * 2), index 0 gives 4 and index 1 gives 0.
     */
    public float getSpineOffsetX(int index) {
        if ((spineOffsetX != null) && (index >= 0) && (index < spineOffsetX.length)) {
            return spineOffsetX[index];
        }
        return 0.0F;
    }
    public float getSpineOffsetY(int index) {
        if ((spineOffsetY != null) && (index >= 0) && (index < spineOffsetY.length)) {
            return spineOffsetY[index];
        }
        return 0.0F;
    }
    public String toString()
    {
        return "id=" + id + " name=" + name;
    }
    /**
     * Sets the first label offset and returns this so calls can chain after a factory.
     */
    public PicData setLabelOffset(float x, float y) {
        labelOffsetX = x;
        labelOffsetY = y;
        return this;
    }

    public PicData setLabelOffset2(float x, float y) {
        labelOffsetX2 = x;
        labelOffsetY2 = y;
        return this;
    }

    public PicData setPayTable(int[] pt)
    {
        payTable = pt;
        return this;
    }

    /**
     * Stores the offset for the first additive spin layer; the second layer uses the separate "2"
     * fields.
     */
    public PicData setSpinTexOffset(float x, float y) {
        spinTexOffsetY = y;
        spinTexOffsetX = x;
        return this;
    }
}
