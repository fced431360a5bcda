/*
 * Loads a theme's graphics into lookup tables keyed by pic id, and answers symbol-rule questions
 * for the slot reels. load must run before the lookups and rule checks. It clears every table,
 * loads the atlases, font, regions, Spine actors and PicData, and stores the ThemeData that
 * isScatter, isBonus, onAction and countWilds read. One shared instance is registered with
 * setInstance and fetched with getInstance. The rule checks read the reel table and records from
 * SlotGameState.instance, and update advances every Spine actor that load created.
 */
package com.valtavik.godlike.slot.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ActorType;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.assets.AssetManager;

public abstract class AssetMap {
    public boolean loaded = false;
    /**
     * Shared instance. It is null until setInstance runs, and getInstance throws a
     * RuntimeException while it is null.
     */
    private static AssetMap instance;
    protected BitmapFont font;
    /**
     * Actors for pics of type Spine, one SkeletonContext for each entry of pic.spine, kept in the
     * same order.
     */
    protected ArrayMap<Integer, SkeletonContext[]> spineActors = new ArrayMap<Integer, SkeletonContext[]>();
    protected ArrayMap<Integer, PicData> picData = new ArrayMap<Integer, PicData>();
    /**
     * Region for each non-Spine pic, taken from a standalone texture, from the theme plist, or
     * from a named atlas region.
     */
    protected ArrayMap<Integer, TextureAtlas.AtlasRegion> regions = new ArrayMap<Integer, TextureAtlas.AtlasRegion>();
    /**
     * Every SkeletonContext created in load, so that update can advance all of them together.
     */
    protected Array<SkeletonContext> allActors = new Array<SkeletonContext>();
    /**
     * Extra actors built from pic.spinePath, each placed with the offset for its index. Pics
     * without spinePath have no entry here.
     */
    protected ArrayMap<Integer, Array<SkeletonContext>> spineActorsByPic = new ArrayMap<Integer, Array<SkeletonContext>>();
    public int viewScale = 1;
    protected TextureAtlas[] atlases;
    protected ThemeData theme;

    public static AssetMap setInstance(AssetMap assetMap) {
        instance = assetMap;
        return instance;
    }

    public static AssetMap getInstance() {
        if (instance != null) return instance;
        else throw new RuntimeException(" asset map ins not setted!");
    }

    /**
     * Clearing every table first means that loading another theme leaves no actors or regions from
     * the previous one. Each pic lands in exactly one of spineActors or regions, chosen by its
     * type. A pic with spinePath also gets extra actors in spineActorsByPic.
     */
    public void load(ThemeData data, AssetManager mg) {
        spineActors.clear();
        allActors.clear();
        spineActorsByPic.clear();
        regions.clear();
        picData.clear();
        theme = data;
        // One atlas is loaded for each entry of resAtlasList, in list order.
        atlases = new TextureAtlas[data.resAtlasList.size];
        for (int i = 0; i < atlases.length; i++) {
            atlases[i] = AssetLoader.load(data.resAtlasList.get(i), mg, TextureAtlas.class);
        }
        font = GameAssets.INSTANCE.get("fonts/zt_bet_32.fnt", BitmapFont.class);
        PicData pic;
        for (int i = 0; i < data.pics.size; i++) {
            pic = data.pics.get(i);
            if (pic.type == ActorType.Spine) {
                SkeletonContext[] actors = new SkeletonContext[pic.spine.length];
                for (int j = 0; j < actors.length; j++) {
                    SkeletonData skeletonData = AssetLoader.load(data.path + pic.spine[j], mg, SkeletonData.class);
                    SkeletonContext actor = new SkeletonContext(skeletonData);
                    actor.needsUpdate = true;
                    // Every actor joins allActors so update advances its animation.
                    allActors.add(actor);
                    actors[j] = actor;
                }
                spineActors.put(pic.id, actors);

            } else {
                if (pic.type == ActorType.Tex) {
                    loadPic(data, mg, pic);
                } else {
                    // Pics that are neither Spine nor Tex use only the first file in pic.atlas.
                    // findRegion returns null when the name is absent, and that null is stored as
                    // the region.
                    TextureAtlas atlas = AssetLoader.load(data.path + pic.atlas[0], mg, TextureAtlas.class);
                    regions.put(pic.id, atlas.findRegion(pic.region));
                }
            }
            picData.put(pic.id, pic);

            if (pic.spinePath != null && pic.spinePath.length > 0) {
                Array<SkeletonContext> arrayList = new Array<SkeletonContext>();
                for (int j = 0; j < pic.spinePath.length; j++) {
                    String sp = pic.spinePath[j];
                    SkeletonData skeletonData = AssetLoader.load(data.path + sp, mg, SkeletonData.class);
                    SkeletonContext actor1 = new SkeletonContext(skeletonData, pic.getSpineOffsetX(j), pic.getSpineOffsetY(j));
                    allActors.add(actor1);
                    actor1.needsUpdate = true;
                    arrayList.add(actor1);
                }
                spineActorsByPic.put(pic.id, arrayList);
            }

        }
    }

    /**
     * Either the whole texture at pic.path becomes one region, or, when isIconUsePlist is set, the
     * region is looked up in the theme's iconPlist.plist.
     */
    public void loadPic(ThemeData data, AssetManager mg, PicData pic) {
        if (!data.isIconUsePlist) {
            Texture texture;
            texture = AssetLoader.load(data.path + pic.path, mg, Texture.class);
            regions.put(pic.id, new TextureAtlas.AtlasRegion(new TextureRegion(texture)));
        } else {
            TextureAtlas.AtlasRegion region =
                    AssetLoader.findRegion(data.path, pic.path, data.path + "iconPlist.plist", data.getManager());
            regions.put(pic.id, new TextureAtlas.AtlasRegion(region));
        }
    }

    /**
     * Please override these methods
     */
    public boolean isEnabled() {
        return true;
    }

    public boolean supportsWild() {
        return true;
    }

    public boolean supportsReel(int index) {
        return true;
    }

    public boolean isAvailable(int index) {
        return true;
    }

    public void onFlagsChanged(boolean haveGold, boolean haveScatter) {
    }

    /**
     * Symbol 0 is the symbol that countWilds counts and that isFirstReelAt checks, unless a
     * subclass overrides this.
     */
    public boolean isFirstReel(int symbol) {
        return symbol == 0;
    }

    public boolean getActor() {
        return true;
    }

    public int getReelCount() {
        return 5;
    }

    /**
     * Row count returned by getRowCount. Subclasses can change it.
     */
    protected int rowCount = 5;

    public int getRowCount() {
        return rowCount;
    }

    public int findLine(int symbol) {
        return -1;
    }

    /**
     * end of override
     */

    public boolean isFirstReelAt(int index, int symbol) {
        return isFirstReel(symbol);
    }

    public boolean isScatter(int symbol) {
        return symbol == theme.scatter;
    }

    public boolean isBonus(int symbol) {
        return symbol == theme.bonus;
    }

    public boolean isBonusOrScatter(int index, int symbol) {
        return isScatter(symbol) || isBonus(symbol);
    }


    public boolean isScatterWin(int index, int symbol) {
        return isScatter(symbol) && isScatterTriggered(index);
    }

    public boolean isBonusAndScatter(int index, int symbol) {
        return isBonus(symbol) && isAvailable(index);
    }

    public boolean isBonusWin(int index, int symbol) {
        return isBonus(symbol) && onAction(index);
    }

    /**
     * Returns false only when two things hold: fewer bonus records than triggerBonusCount exist,
     * and even filling every cell of the reels after index with bonus symbols could not reach the
     * trigger. Example with col 5, row 3 and trigger 3: at index 2 with count 1, (5-2-1)*3+1 = 7,
     * which reaches 3, so the result is true; at index 4 with count 1, 0+1 = 1, so the result is
     * false.
     */
    public boolean onAction(int index) {
        SlotGameState state = SlotGameState.instance;
        if (state.bonusRecords.size < theme.triggerBonusCount) {
            int count = state.countBonusSymbols(index);
            if ((theme.col - index - 1) * theme.row + count < theme.triggerBonusCount)
                return false;
        }
        return true;
    }

    public int countScatters(int[][] reelTable, int index) {
        int c = 0;
        // An index outside the table counts as zero scatters instead of throwing.
        if (index < 0 || index >= reelTable.length) {
            return c;
        }
        for (int i = 0; i < reelTable[index].length; i++) {
            if (isScatter(reelTable[index][i])) {
                c++;
            }
        }
        return c;
    }

    /**
     * For each winning line, counts wild symbols on the first num reels of that line. With pay
     * lines, only the line's row on each reel is checked, and reels or rows beyond the reel table
     * are skipped. Without pay lines, each reel is scanned up to reelHeights and theme.row.
     */
    public int countWilds() {
        SlotGameState state = SlotGameState.instance;
        if (state.reelTable == null) return 0;
        int c = 0;
        for (int i = 0; i < state.winLines.size; i++) {
            int depth = state.winLines.getValueAt(i).num;
            int line = state.winLines.getKeyAt(i);
            int[][] lines = theme.payLines;
            if (lines != null) {
                // Line ids beyond the payLines table are skipped.
                if (line >= lines.length) continue;
                int[] aLine = lines[line];

                for (int j = 0; j < depth; j++) {
                    if (j >= state.reelTable.length) continue;


                    if (aLine[j] >= state.reelTable[j].length) continue;

                    if (isFirstReel(state.reelTable[j][aLine[j]])) {
                        c++;
                    }
                }
            } else {
                for (int j = 0; j < depth; j++) {
                    for (int k = 0; k < state.reelHeights[j] && k < theme.row; k++) {

                        if (isFirstReel(state.reelTable[j][k])) {
                            c++;
                            // With expanding wilds, at most one wild is counted per reel for each
                            // line.
                            if (theme.isWildExtend) break;

                        }
                    }
                }
            }

        }

        // Each expanded wild fills a whole reel, so the count is scaled by the row count. For
        // example, 2 wilds with row 3 returns 6.
        if (theme.payLines == null && theme.isWildExtend) {
            return c * theme.row;
        }
        return c;
    }

    // Checks whether enough scatters can still land on the remaining reels.
    public boolean isScatterTriggered(int reelCount) {
        SlotGameState state = SlotGameState.instance;
        if (state.skipCheck) return true;
        // Starting at 1, the count adds the scatters on reels 0 to reelCount-1 and then one for
        // each reel after the next. Example with col 5, reelCount 2, one scatter found and trigger
        // 3: 2 + (5-2-1) = 4, which reaches 3, so the result is true. When skipCheck is set, this
        // returns true without counting.
        int count = 1;

        for (int i = 0; i < reelCount; i++) {
            for (int j = 0; j < state.reelTable[i].length; j++) {
                if (isScatter(state.reelTable[i][j]))
                    count++;
            }
        }
        return count + (theme.col - reelCount - 1) >= theme.triggerScatterCount;
    }

    public SkeletonContext[] getActors(int symbol) {
        return spineActors.get(symbol);
    }

    public boolean isActorVisible() {
        return SlotGameState.instance.spinMode == GameMode.Bonus;
    }

    public TextureAtlas.AtlasRegion getRegion(int i) {
        return regions.get(i);
    }

    public abstract FreeSpinDialog canDismiss();

    public abstract FreeSpinDialog createEndDialog();


    public BitmapFont getFont() {
        return font;
    }


    /**
     * Uses the number of scatter records minus one as the index into theme.scatterCount. For
     * example, 3 records reads scatterCount[2]. With no records, or more records than entries, it
     * returns 0.
     */
    public int getScatterCount() {
        int i = SlotGameState.instance.scatterRecords.size - 1;
        if (i < 0 || i >= theme.scatterCount.length) return 0;
        return theme.scatterCount[i];
    }

    /**
     * Advances only each actor's animation state. The needsUpdate flag is not consulted here.
     */
    public void update(float dt) {
        for (SkeletonContext ctx : allActors) {
            ctx.animationState.update(dt);
        }
    }

    public ArrayMap<Integer, PicData> getPicMap() {
        return picData;
    }

    // Unknown symbols fall back to the second entry.
    public PicData getPic(int symbol) {
        if (!picData.containsKey(symbol)) {
            // Index 1 follows insertion order in picData. With fewer than two pics,
            // ArrayMap.getValueAt throws IndexOutOfBoundsException.
            return picData.getValueAt(1);
        }
        return picData.get(symbol);
    }

    /**
     * Needs load to have run first, because theme is only set there.
     */
    public void unloadAll() {
        theme.unloadAll();
    }

    public Array<SkeletonContext> getSpineActors(int symbol) {
        return spineActorsByPic.get(symbol);
    }
}
