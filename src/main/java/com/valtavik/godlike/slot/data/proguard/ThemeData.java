/*
 * Holds a slot theme's configuration, read from JSON by libGDX `Json`, and loads and releases the
 * theme's assets. After deserialization, `initThemeData` builds the lookup tables, the pay lines
 * and the reel math loader. `loadUI` then queues the layouts, textures, spines, particles and
 * audio into the `AssetManager` returned by `getManager`, which depends on `downloadable`. The
 * lazy getters load a single asset synchronously with `finishLoading`. Loading methods record
 * paths in `loadedAssets` so that `unloadAll` can release them later through the same manager.
 * `saveJsonFile`, `saveExtraJsonFile` and `saveLua` write the current state back out as JSON or as
 * a Lua table.
 */
package com.valtavik.godlike.slot.data.proguard;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import spine.loader.SkeletonDataLoader;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Json;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.FileUtils;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.outcome.ReelConfigLoader;
import com.valtavik.godlike.slot.model.IntArrayHolder;
import com.esotericsoftware.spine.SkeletonData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ThemeData {
    /**
     * Font parameter shared by `getBitmapFont`. Linear min and mag filtering smooths glyphs when
     * fonts are drawn scaled.
     */
    public static final BitmapFontLoader.BitmapFontParameter bitmapFontParameter = new BitmapFontLoader.BitmapFontParameter() {
        {
            this.minFilter = Texture.TextureFilter.Linear;
            this.magFilter = Texture.TextureFilter.Linear;
        }
    };
    /**
     * Default texture parameter used by `loadUI(boolean)` and `getTexture`. It uses linear
     * filtering, and clamping to the edge stops sampling at a border from wrapping to the opposite
     * side.
     */
    public static final TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter() {
        {
            this.minFilter = Texture.TextureFilter.Linear;
            this.magFilter = Texture.TextureFilter.Linear;
            this.wrapU = Texture.TextureWrap.ClampToEdge;
            this.wrapV = Texture.TextureWrap.ClampToEdge;
        }
    };
    public String bgParticleBonus;
    public String bgParticleNormal;
    public String bgSpineBonus;
    public String bgSpineLoading;
    public String bgSpineNormal;
    public String bigWinPreTriggerSpine;
    public String bigWinPreTriggerSpineName;
    public String bonusLockJson;
    /**
     * Written by `saveLua` as the `BonusMulti` list, but only when it is non-empty.
     */
    public int[] bonusMulti;
    public String bonusPreTriggerSpine;
    public String bonusPreTriggerSpineAniName;
    public Array<ActorData> bottomBar;
    public Vector2 cellSize;
    public String dialogBigWin;
    public String dialogFreeBegin;
    public String dialogFreeEnd;
    public String enterBoard;
    public String enterBoardParticle;
    public ActorData hero;
    public int[][] initChangeBetChangeTable;
    public String layoutBg;
    public String layoutBonus;
    public String layoutReels;
    public String layoutText;
    public String loadingEnter;
    @Deprecated
    public String loadingProgress;
    public String mathFile;
    public ReelConfigLoader mathLoader;
    public int[] numberMulti;
    public String path;
    /**
     * Derived from `payLinesStr` by `initThemeData` or `saveLua`. Each entry is a row index equal
     * to `row` minus a digit of the string.
     */
    public int[][] payLines;
    public String[] payLinesStr;
    /**
     * Rebuilt by `initThemeData`, keyed by pic id. It holds only the pics whose own pay table is
     * non-empty.
     */
    public HashMap<Integer, IntArrayHolder> payTable;
    @Deprecated
    public String payTableBG;
    @Deprecated
    public String payTableBgSpine;
    /**
     * Indexed by scatter count in `getScatterMulti`, with out-of-range counts clamped to the ends.
     */
    public int[] payTableScatter;
    /**
     * Filled by `initThemeData` with the pic ids in the same order as `pics`.
     */
    public int[] picIds;
    public Vector2 reelPosCenter;
    public Array<ActorData> reelsEffect;
    public Array<ActorData> reelsMask;
    public Vector2 reelsSize;
    public int scatter;
    public String scatterPreTriggerSpine;
    public String scatterPreTriggerSpineAniName;
    public String scatterReTrigger;
    public String scatterWaitEffect;
    /**
     * When null, `loadUI` fills it with 2.0 for every entry of `soundArr`.
     */
    public float[] soundLen;
    /**
     * When null, `loadUI` fills it with 1.0 for every entry of `soundArr`.
     */
    public float[] soundRatio;
    public Array<ActorData> topBar;

    /**
     * Converts pay line digit strings into row indices counted down from the given row count.
     */
    public static int[][] calcPayLines(String[] lines, int rowCount) {
        // Subtracting 48, the code of '0', turns each character into its digit. With `rowCount` 4,
        // the line "1234" becomes {3,2,1,0}, so a higher digit gives a lower index. Each result
        // row is as long as its string.
        int[][] result = new int[lines.length][];
        for (int i = 0; i < lines.length; i++) {
            result[i] = new int[lines[i].length()];
            for (int j = 0; j < lines[i].length(); j++) {
                result[i][j] = rowCount - (lines[i].charAt(j) - 48);
            }
        }
        return result;
    }

    /**
     * `fromDownload` picks a local file (written storage) over an internal one (bundled with the
     * app). Any exception from reading or parsing is printed and the method returns null, so
     * callers must check the result before calling `initThemeData`.
     */
    public static ThemeData createThemeDataFromJson(boolean fromDownload, String str) {
        com.badlogic.gdx.files.FileHandle jsonFile;
        ThemeData themeData = null;
        try {
            if (fromDownload) {
                jsonFile = Gdx.files.local(str);
            } else {
                jsonFile = Gdx.files.internal(str);
            }
            if (!jsonFile.exists()) {
                // This only logs a missing file; parsing is still attempted and its failure is
                // caught below.
                EventLogger.log(" theme json file is exist in " + (fromDownload ? " download" : " internal") + " folder " + jsonFile.exists() + "  " + jsonFile.path());
            }
            // `Json` creates a fresh instance, so field initializers run first. JSON keys then
            // overwrite the public fields with matching names, and fields absent from the JSON
            // keep their defaults.
            themeData = new Json().fromJson(ThemeData.class, jsonFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return themeData;
    }

    /**
     * Appends a Lua `PayLines` table to `sb`, one line per pay line, each followed by a 1-based
     * `--` index. For {{3,2,1}} it writes "PayLines={\n\t{3,2,1}  --1\n},\n". Element 0 of each
     * row is read before the loop, so every row must be non-empty.
     */
    public static void luaPayLines(int[][] lines, StringBuilder sb) {
        sb.append("PayLines={\n");
        for (int i = 0; i < lines.length; i++) {
            sb.append("\t{");
            sb.append(lines[i][0]);
            for (int j = 1; j < lines[i].length; j++) {
                sb.append(",");
                sb.append(lines[i][j]);
            }
            // The final entry is written without a trailing comma.
            sb.append(i < lines.length - 1 ? "}," : "}");
            sb.append("  --");
            sb.append(i + 1);
            sb.append("\n");
        }
        sb.append("},\n");
    }

    /**
     * Appends an empty atlas path so that `resSpineAtlasList` stays the same length as
     * `resSpineList`. `loadUI` pairs the two lists by index. Returns this so calls can be chained.
     */
    public ThemeData addSpineRes(String str) {
        this.resSpineList.add(str);
        this.resSpineAtlasList.add("");
        return this;
    }

    /**
     * A null or empty array queues nothing. Each element goes through the single-actor overload
     * with the same prefix and parameter.
     */
    public void addToManager(Array<ActorData> array, AssetManager manager, String str, TextureLoader.TextureParameter parameter) {
        if (array != null && array.size > 0) {
            Iterator<ActorData> it = array.iterator();
            while (it.hasNext()) {
                addToManager(it.next(), manager, str, parameter);
            }
        }
    }

    /**
     * Copies the keys into a new `Array` in iteration order, so later changes to the map do not
     * affect the result.
     */
    public Array<String> changeToArr(ArrayMap.Keys<String> keys) {
        Array<String> array = new Array<>();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            array.add(it.next());
        }
        return array;
    }

    /**
     * Records the path once, then delegates to `AssetLoader.loadAnimation` with the manager chosen
     * by `downloadable`.
     */
    public com.badlogic.gdx.scenes.scene2d.Group createCsdJson(String str) {
        if (!this.loadedAssets.contains(str)) {
            this.loadedAssets.add(str);
        }
        return AssetLoader.loadAnimation(getManager(), str);
    }

    /**
     * Unlike `findRegionCommonAtlas`, this never loads the shared "image.plist" atlas. It returns
     * null until something else has loaded it. The sprite is looked up by the name with ".png"
     * removed.
     */
    public Sprite createSpriteCommonAtlas(String str) {
        AssetManager manager = getManager();
        if (manager == null || !manager.isLoaded(this.path + "image.plist")) {
            return null;
        }
        return ((texture.atlas.Atlas) manager.get(this.path + "image.plist")).createSprite(str.replace(".png", ""));
    }

    /**
     * Loads the shared "image.plist" atlas synchronously on first use. A load failure is printed,
     * and the method then returns null because the atlas is still not loaded. This path is not
     * added to `loadedAssets`, so `unloadAll` leaves it loaded.
     */
    public TextureAtlas.AtlasRegion findRegionCommonAtlas(String str) {
        AssetManager manager = getManager();
        if (manager != null) {
            try {
                if (!manager.isLoaded(this.path + "image.plist")) {
                    manager.load(this.path + "image.plist", texture.atlas.Atlas.class);
                    manager.finishLoading();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (manager == null || !manager.isLoaded(this.path + "image.plist")) {
            return null;
        }
        // The name is normalized before lookup: "sym//a.png" becomes "sym/a".
        return ((texture.atlas.Atlas) manager.get(this.path + "image.plist")).findRegion(str.replaceAll("//", "/").replace(".png", ""));
    }

    /**
     * Queues the font only if it is not loaded and records the path. `finishLoading` blocks until
     * every queued asset is done, including any left queued by `loadUI(false)`. A font that is
     * already loaded is returned without waiting.
     */
    public BitmapFont getBitmapFont(String str) {
        AssetManager manager = getManager();
        if (!manager.isLoaded(str)) {
            manager.load(str, BitmapFont.class, bitmapFontParameter);
            this.loadedAssets.add(str);
            manager.finishLoading();
        }
        return (BitmapFont) manager.get(str);
    }

    /**
     * Every asset method here goes through this choice. Loads and the later `unloadAll` therefore
     * reach the same manager only while `downloadable` keeps its value.
     */
    public AssetManager getManager() {
        return this.downloadable ? app.gfx.loader.AssetLoader.getFallbackManager() : app.gfx.loader.AssetLoader.getManager();
    }

    /**
     * Same load-on-demand pattern as `getTexture`, for particle effects. The path is recorded
     * before blocking on `finishLoading`.
     */
    public app.texture.Effect getParticleEffect(String str) {
        AssetManager manager = getManager();
        if (!manager.isLoaded(str)) {
            manager.load(str, app.texture.Effect.class);
            this.loadedAssets.add(str);
            manager.finishLoading();
        }
        return manager.get(str, app.texture.Effect.class);
    }

    /**
     * Linear scan of `pics`. It returns the first pic with a matching id, or null, which `saveLua`
     * relies on to write zero rows for missing ids.
     */
    public PicData getPicData(int id) {
        Iterator<PicData> it = this.pics.iterator();
        while (it.hasNext()) {
            PicData picData = it.next();
            if (picData.id == id) {
                return picData;
            }
        }
        return null;
    }

    /**
     * Centers the columns on `reelPosCenter.x`. With `col` 5, `cellSize.x` 100 and a center of 0,
     * column 0 gives -250 and column 2 gives -50. The padding term is zero at column 2 regardless
     * of `col`; with padding 10, column 4 adds 20.
     */
    public float getPosX(float column) {
        return this.reelPosCenter.x + (this.cellSize.x * (column - (((float) this.col) / 2.0f))) + ((this.reelColPadding) * (column - 2.0f));
    }

    public float getPosY(float rowIndex) {
        return getPosY(rowIndex, false);
    }

    /**
     * Returns 0 when there is no table. A negative count maps to element 0 and a count past the
     * end maps to the last element. With {0,0,5,10,20}, a count of 3 gives 10 and a count of 7
     * gives 20.
     */
    public int getScatterMulti(int count) {
        if (this.payTableScatter == null) {
            return 0;
        }
        if (count < 0) {
            return this.payTableScatter[0];
        }
        if (count >= this.payTableScatter.length) {
            count = this.payTableScatter.length - 1;
        }
        return this.payTableScatter[count];
    }

    /**
     * Loads the skeleton with no explicit atlas, via the two-argument overload.
     */
    public SkeletonData getSkeletonData(String str) {
        return getSkeletonData(str, (String) null);
    }

    /**
     * Loads synchronously with `textureParameter` the first time a path is asked for, recording it
     * for `unloadAll`. Later calls return the cached texture.
     */
    public Texture getTexture(String str) {
        AssetManager manager = getManager();
        if (!manager.isLoaded(str)) {
            manager.load(str, Texture.class, textureParameter);
            this.loadedAssets.add(str);
            manager.finishLoading();
        }
        return (Texture) manager.get(str);
    }

    /**
     * Used by `initThemeData` to build the default math file name: "SlotGame" becomes
     * "slotgame001.txt".
     */
    public String getThemeNameLower() {
        return this.themeName.toLowerCase().trim();
    }

    /**
     * Must run after JSON loading, because it depends on `pics`, `payLinesStr`, `row` and `path`.
     * `picIds` and `payTable` are replaced on each call, while `picHasSpines` is only overwritten
     * per id.
     */
    public void initThemeData() {
        this.picIds = new int[this.pics.size];
        this.payTable = new HashMap<>();
        for (int i = 0; i < this.pics.size; i++) {
            PicData picData = this.pics.get(i);
            this.picIds[i] = picData.id;
            // True only when the pic lists at least one spine path.
            this.picHasSpines.put(Integer.valueOf(picData.id), Boolean.valueOf((picData.spinePath == null || picData.spinePath.length <= 0) ? false : true));
            if (picData.payTable != null && picData.payTable.length > 0) {
                this.payTable.put(Integer.valueOf(picData.id), new IntArrayHolder(picData.id, picData.payTable));
            }
        }
        if (this.payLinesStr != null && this.payLinesStr.length > 0) {
            // A `betMin` of 0 is treated as unset and becomes the number of pay lines, for example
            // 20 lines give 20.
            this.payLines = calcPayLines(this.payLinesStr, this.row);
            if (this.betMin == 0) {
                this.betMin = this.payLines.length;
            }
        }
        String mathFileName;
        // A blank `mathFile` falls back to the lower-cased theme name followed by "001.txt".
        if (SlotUtils.isBlank(this.mathFile)) {
            mathFileName = getThemeNameLower() + "001.txt";
        } else {
            mathFileName = this.mathFile;
        }
        Files files = Gdx.files;
        // Without a libGDX `Files` instance, `mathLoader` is left untouched. The reel file is read
        // from local storage for downloadable themes and from internal assets otherwise.
        if (files != null) {
            if (this.downloadable) {
                this.mathLoader = new ReelConfigLoader(files.local(this.path + "/" + mathFileName));
            } else {
                this.mathLoader = new ReelConfigLoader(files.internal(this.path + "/" + mathFileName));
            }
        }
    }

    /**
     * Only queues loads; the caller decides when to finish them. A Tex pic is loaded as its own
     * texture only when `isIconUsePlist` is false. A Spine pic loads each skeleton in `spine` with
     * its paired atlas. `texFront` and `texBack` are loaded as skeleton data, not as textures. All
     * paths are prefixed with `path`.
     */
    public void loadPicData(PicData picData, AssetManager manager, TextureLoader.TextureParameter parameter) {
        if (picData.type == ActorType.Tex && !this.isIconUsePlist) {
            manager.load(this.path + picData.path, Texture.class, parameter);
            this.loadedAssets.add(this.path + picData.path);
        } else if (picData.type == ActorType.Spine) {
            int spineCount = picData.spine.length;
            for (int i = 0; i < spineCount; i++) {
                String spineFile = picData.spine[i];
                String[] atlases = picData.atlas;
                // Reuse the last atlas when there are fewer atlases than skeletons
                String atlasFile = i < picData.atlas.length ? atlases[i] : atlases[atlases.length - 1];
                // For example, with three skeletons and two atlases, the third skeleton uses
                // `atlas[1]`.
                manager.load(this.path + spineFile, SkeletonData.class, new SkeletonDataLoader.SkeletonLoaderParameters(this.path + atlasFile, this.spineScale));
                this.loadedAssets.add(this.path + spineFile);
            }
        }
        if (picData.spinePath != null) {
            for (int i = 0; i < picData.spinePath.length; i++) {
                String spineFile = picData.spinePath[i];
                // An atlas list that is missing, too short or holds null at this index makes the
                // skeleton load with only the scale.
                if (picData.spineAtlas == null || i >= picData.spineAtlas.length || picData.spineAtlas[i] == null) {
                    manager.load(this.path + spineFile, SkeletonData.class, new SkeletonDataLoader.SkeletonLoaderParameters(this.spineScale));
                } else {
                    manager.load(this.path + spineFile, SkeletonData.class, new SkeletonDataLoader.SkeletonLoaderParameters(this.path + picData.spineAtlas[i], this.spineScale));
                }
                this.loadedAssets.add(this.path + spineFile);
            }
        }
        if (picData.texFront != null) {
            manager.load(this.path + picData.texFront, SkeletonData.class, new SkeletonDataLoader.SkeletonLoaderParameters(this.spineScale));
            this.loadedAssets.add(this.path + picData.texFront);
        }
        if (picData.texBack != null) {
            manager.load(this.path + picData.texBack, SkeletonData.class, new SkeletonDataLoader.SkeletonLoaderParameters(this.spineScale));
            this.loadedAssets.add(this.path + picData.texBack);
        }
    }

    /**
     * Uses the shared `textureParameter`.
     */
    public void loadUI(boolean finishLoading) {
        loadUI(finishLoading, textureParameter);
    }

    public void saveExtraJsonFile() {
        if (Gdx.files != null) {
            // Writes "themes/theme<id>x.json" relative to the working directory, with line endings
            // converted to CRLF. It is skipped when no libGDX `Files` instance exists.
            FileUtils.writeStringFile(new File("themes/theme" + this.themeId + "x.json"), SlotUtils.toPrettyJson(this).replaceAll("\n", "\r\n"));
        }
    }

    public void saveJsonFile() {
        saveJsonFile(false);
    }

    /**
     * Produces a Lua config: it recomputes `payLines` the same way as `calcPayLines`, then appends
     * the scalar fields, the optional multiplier lists, the pay table and the pay lines. The
     * result is written to "../lua/theme<id>.lua".
     */
    public void saveLua() {
        if (this.payLinesStr != null && this.payLinesStr.length > 0) {
            int length = this.payLinesStr.length;
            this.payLines = new int[length][];
            for (int i = 0; i < length; i++) {
                this.payLines[i] = new int[this.payLinesStr[i].length()];
                for (int j = 0; j < this.payLinesStr[i].length(); j++) {
                    this.payLines[i][j] = this.row - (this.payLinesStr[i].charAt(j) - '0');
                }
            }
            if (this.betMin == 0) {
                this.betMin = this.payLines.length;
            }
        }
        StringBuilder sb = new StringBuilder();
        // `StringBuilder.append` returns the same builder, so `builder` and `sb` are one object
        // and `luaPayLines(…, sb)` below adds to the same text. The `--` parts are Lua comments
        // written into the output file.
        StringBuilder builder = sb.append("id=" + this.themeId + ",\n").append("Row=" + this.row + ",\n").append("Col=" + this.col + ",\n").append("RowBonus=" + this.rowBonus + ",--bonus模式的行数\n").append("ColBonus=" + this.colBonus + ",--bonus模式的列数\n").append("BetLineCount=" + this.betMin + ",--赔付线条数\n").append("ScatterId=" + this.scatter + ",\n").append("FreeSpinMulti=" + this.freeSpinMulti + ",\n").append("TriggerBonusCount=" + this.triggerBonusCount + ",--触发bonus模式需要的bonus图标个数\n").append("TriggerScatterCount=" + this.triggerScatterCount + ",--触发Scatter模式需要的Scatter图标个数\n");
        if (this.bonusMulti != null && this.bonusMulti.length > 0) {
            builder.append("BonusMulti={");
            builder.append(this.bonusMulti[0]);
            for (int i = 1; i < this.bonusMulti.length; i++) {
                builder.append(",");
                builder.append(this.bonusMulti[i]);
            }
            builder.append("},\n");
        }
        // `scatterCount` and `payTableScatter` are written whenever they are non-null, and their
        // element 0 is read before the loop.
        if (this.scatterCount != null) {
            builder.append("ScatterCount={");
            builder.append(this.scatterCount[0]);
            for (int i = 1; i < this.scatterCount.length; i++) {
                builder.append(",");
                builder.append(this.scatterCount[i]);
            }
            builder.append("},\n");
        }
        if (this.payTableScatter != null) {
            builder.append("PayTableScatter={");
            builder.append(this.payTableScatter[0]);
            for (int i = 1; i < this.payTableScatter.length; i++) {
                builder.append(",");
                builder.append(this.payTableScatter[i]);
            }
            builder.append("},\n");
        }
        // The first pass finds the highest id among pics that have a pay table. The second pass
        // writes one row for every id from 0 to that maximum, so row positions match ids. For
        // example, if ids 0 and 2 have tables and `col` is 5, id 1 is written as "{0,0,0,0,0}".
        if (this.pics.size > 0) {
            builder.append("PayTable={\n");
            int index = 0;
            int maxId = 0;
            while (true) {
                int current = index;
                if (current >= this.pics.size) {
                    break;
                }
                PicData picData = this.pics.get(current);
                if (picData.payTable != null && picData.id > maxId) {
                    maxId = picData.id;
                }
                index = current + 1;
            }
            // Ids without a pay table are written as a row of zeros
            for (int id = 0; id <= maxId; id++) {
                PicData entry = getPicData(id);
                if (entry == null || entry.payTable == null) {
                    builder.append("\t{0");
                    for (int j = 1; j < this.col; j++) {
                        builder.append(",0");
                    }
                } else {
                    builder.append("\t{");
                    builder.append(entry.payTable[0]);
                    for (int j = 1; j < entry.payTable.length; j++) {
                        builder.append(",");
                        builder.append(entry.payTable[j]);
                    }
                }
                builder.append("},  --");
                builder.append(id);
                builder.append("\n");
            }
            builder.append("},\n");
        }
        // Pay lines come last; a null or empty `payLines` leaves the `PayLines` table out.
        if (this.payLines != null && this.payLines.length > 0) {
            luaPayLines(this.payLines, sb);
        }
        FileUtils.writeStringFile(new File("../lua/theme" + this.themeId + ".lua"), sb.toString());
    }

    /**
     * Records the path once, then delegates loading and retrieval to `AssetLoader.load` on the
     * manager chosen by `downloadable`.
     */
    public <T> T themeLazyLoadRes(String str, Class<T> cls) {
        if (!this.loadedAssets.contains(str)) {
            this.loadedAssets.add(str);
        }
        return AssetLoader.load(str, getManager(), cls);
    }

    public <T> void themeLoad(String str, Class<T> cls) {
        // Requested only when the asset is not loaded or queued yet; the path is recorded once.
        AssetManager manager = getManager();
        if (!manager.contains(str)) {
            manager.load(str, cls);
        }
        if (!this.loadedAssets.contains(str)) {
            this.loadedAssets.add(str);
        }
    }

    /**
     * Unloads each recorded path that is still loaded. A failure on one asset is printed and the
     * loop moves on to the rest. The list itself is not cleared.
     */
    public void unloadAll() {
        try {
            AssetManager manager = getManager();
            for (String asset : this.loadedAssets) {
                try {
                    if (manager.isLoaded(asset)) {
                        manager.unload(asset);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same layout rule as `getPosX`, but along rows. With `row` 4, `cellSize.y` 100 and a center
     * of 0, row index 0 gives -200 and row index 2 gives 0. In bonus mode `bonusOffsetY` is added
     * on top.
     */
    public float getPosY(float rowIndex, boolean isBonus) {
        return (this.cellSize.y * (rowIndex - (((float) this.row) / 2.0f))) + this.reelPosCenter.y + ((this.reelColPadding) * (rowIndex - 2.0f)) + (isBonus ? this.bonusOffsetY : 0.0f);
    }

    /**
     * A blank atlas path loads the skeleton with default parameters; otherwise the given atlas is
     * passed to the loader. As in the other getters, the first request blocks on `finishLoading`.
     */
    public SkeletonData getSkeletonData(String str, String atlasPath) {
        AssetManager manager = getManager();
        if (!manager.isLoaded(str)) {
            if (SlotUtils.isBlank(atlasPath)) {
                manager.load(str, SkeletonData.class);
            } else {
                manager.load(str, SkeletonData.class, new SkeletonDataLoader.SkeletonLoaderParameters(atlasPath));
            }
            this.loadedAssets.add(str);
            manager.finishLoading();
        }
        return (SkeletonData) manager.get(str);
    }

    /**
     * Queues the theme's assets on one manager, in this order: layouts, actor groups, the extra
     * resource lists, audio, standalone spines and finally the pics. Only `layoutReels` is queued
     * without a check, so it must be set. Apart from `soundArr` and `musicArr` entries and
     * `scatterWaitEffect`, which are prefixed with `path`, the extra lists and spine fields are
     * used as full paths.
     */
    public void loadUI(boolean finishLoading, TextureLoader.TextureParameter parameter) {
        AssetManager manager = getManager();
        if (!SlotUtils.isBlank(this.layoutBg)) {
            manager.load(this.layoutBg, app.framework.layout.AnimationTree.class, new app.framework.layout.loader.AnimationLoader.Parameters(null, manager));
            this.loadedAssets.add(this.layoutBg);
        }
        manager.load(this.layoutReels, app.framework.layout.AnimationTree.class, new app.framework.layout.loader.AnimationLoader.Parameters(null, manager));
        this.loadedAssets.add(this.layoutReels);
        if (this.layoutBonus != null) {
            manager.load(this.layoutBonus, app.framework.layout.AnimationTree.class, new app.framework.layout.loader.AnimationLoader.Parameters(null, manager));
            this.loadedAssets.add(this.layoutBonus);
        }
        if (this.layoutText != null) {
            manager.load(this.layoutText, app.framework.layout.AnimationTree.class, new app.framework.layout.loader.AnimationLoader.Parameters(null, manager));
            this.loadedAssets.add(this.layoutText);
        }
        addToManager(this.bg, manager, this.path, parameter);
        addToManager(this.bgEffect, manager, this.path, parameter);
        addToManager(this.bgReels, manager, this.path, parameter);
        addToManager(this.reelsMask, manager, this.path, parameter);
        addToManager(this.reelsEffect, manager, this.path, parameter);
        addToManager(this.topBar, manager, this.path, parameter);
        addToManager(this.bottomBar, manager, this.path, parameter);
        addToManager(this.hero, manager, this.path, parameter);
        if (this.resLayoutList != null && this.resLayoutList.size > 0) {
            for (int i = 0; i < this.resLayoutList.size; i++) {
                String layout = this.resLayoutList.get(i);
                manager.load(layout, app.framework.layout.AnimationTree.class, new app.framework.layout.loader.AnimationLoader.Parameters(null, manager));
                this.loadedAssets.add(layout);
            }
        }
        if (this.resTexList != null && this.resTexList.size > 0) {
            for (int i = 0; i < this.resTexList.size; i++) {
                String texture = this.resTexList.get(i);
                manager.load(texture, Texture.class, parameter);
                this.loadedAssets.add(texture);
            }
        }
        if (this.resAtlasList != null && this.resAtlasList.size > 0) {
            for (int i = 0; i < this.resAtlasList.size; i++) {
                String atlas = this.resAtlasList.get(i);
                manager.load(atlas, TextureAtlas.class);
                this.loadedAssets.add(atlas);
            }
        }
        if (this.resSpineList != null && this.resSpineList.size > 0) {
            for (int i = 0; i < this.resSpineList.size; i++) {
                String spine = this.resSpineList.get(i);
                // Relies on `resSpineAtlasList` having an entry at each index of `resSpineList`,
                // which `addSpineRes` maintains.
                manager.load(spine, SkeletonData.class, new SkeletonDataLoader.SkeletonLoaderParameters(this.resSpineAtlasList.get(i), this.spineScale));
                this.loadedAssets.add(spine);
            }
        }
        if (this.resParticleList != null && this.resParticleList.size > 0) {
            for (int i = 0; i < this.resParticleList.size; i++) {
                String particle = this.resParticleList.get(i);
                manager.load(particle, app.texture.Effect.class);
                this.loadedAssets.add(particle);
            }
        }
        // Fills default ratio and length arrays sized to `soundArr`, so that each sound index has
        // a value.
        if (this.soundRatio == null) {
            this.soundRatio = new float[this.soundArr.length];
            Arrays.fill(this.soundRatio, 1.0f);
        }
        if (this.soundLen == null) {
            this.soundLen = new float[this.soundArr.length];
            Arrays.fill(this.soundLen, 2.0f);
        }
        // Adds `path` plus the name for each non-blank entry, whether or not sound is enabled, so
        // the list is complete even when nothing is loaded.
        for (String sound : this.soundArr) {
            if (!SlotUtils.isBlank(sound)) {
                this.resSoundList.add(this.path + sound);
            }
        }
        // Sounds are queued only when the player's sound setting is on; music below follows the
        // music setting.
        if (PlayerPrefs.instance.isStateSound() && this.resSoundList != null && this.resSoundList.size > 0) {
            for (int i = 0; i < this.resSoundList.size; i++) {
                String sound = this.resSoundList.get(i);
                manager.load(sound, Sound.class);
                this.loadedAssets.add(sound);
            }
        }
        for (String music : this.musicArr) {
            if (!SlotUtils.isBlank(music)) {
                this.resMusicList.add(this.path + music);
            }
        }
        if (PlayerPrefs.instance.isStateMusic() && this.resMusicList != null && this.resMusicList.size > 0) {
            for (int i = 0; i < this.resMusicList.size; i++) {
                String music = this.resMusicList.get(i);
                manager.load(music, Music.class);
                this.loadedAssets.add(music);
            }
        }
        // This is the only standalone spine field prefixed with `path`; the others that follow are
        // used as given.
        if (!SlotUtils.isBlank(this.scatterWaitEffect)) {
            manager.load(this.path + this.scatterWaitEffect, SkeletonData.class, new SkeletonDataLoader.SkeletonLoaderParameters(this.spineScale));
            this.loadedAssets.add(this.path + this.scatterWaitEffect);
        }
        if (!SlotUtils.isBlank(this.scatterReTrigger)) {
            manager.load(this.scatterReTrigger, SkeletonData.class, new SkeletonDataLoader.SkeletonLoaderParameters(this.spineScale));
            this.loadedAssets.add(this.scatterReTrigger);
        }
        if (!SlotUtils.isBlank(this.bgSpineNormal)) {
            manager.load(this.bgSpineNormal, SkeletonData.class, new SkeletonDataLoader.SkeletonLoaderParameters(this.spineScale));
            this.loadedAssets.add(this.bgSpineNormal);
        }
        if (!SlotUtils.isBlank(this.enterBoard)) {
            manager.load(this.enterBoard, SkeletonData.class, new SkeletonDataLoader.SkeletonLoaderParameters(this.spineScale));
            this.loadedAssets.add(this.enterBoard);
        }
        if (!SlotUtils.isBlank(this.bgSpineLoading)) {
            manager.load(this.bgSpineLoading, SkeletonData.class, new SkeletonDataLoader.SkeletonLoaderParameters(this.spineScale));
            this.loadedAssets.add(this.bgSpineLoading);
        }
        if (!SlotUtils.isBlank(this.bgSpineBonus)) {
            manager.load(this.bgSpineBonus, SkeletonData.class, new SkeletonDataLoader.SkeletonLoaderParameters(this.spineScale));
            this.loadedAssets.add(this.bgSpineBonus);
        }
        Iterator<PicData> it = this.pics.iterator();
        while (it.hasNext()) {
            loadPicData(it.next(), manager, parameter);
        }
        // Passing false leaves the assets queued, so the caller can advance the manager
        // incrementally, for example behind a loading screen.
        if (finishLoading) {
            manager.finishLoading();
        }
    }

    public void saveJsonFile(boolean variantB) {
        if (Gdx.files != null) {
            // Serializes the whole object and converts line endings to CRLF before writing.
            String json = SlotUtils.toPrettyJson(this).replaceAll("\n", "\r\n");
            if (this.downloadable) {
                // Downloadable themes write under the directory from getLocalStoragePath(), others under the
                // relative "themes/". variantB adds "B", as in theme7B.json.
                FileUtils.writeStringFile(new File(Gdx.files.getLocalStoragePath() + "/themes/theme" + this.themeId + (!variantB ? "" : "B") + ".json"), json);
                return;
            }
            FileUtils.writeStringFile(new File("themes/theme" + this.themeId + (!variantB ? "" : "B") + ".json"), json);
        }
    }

    /**
     * Keeps the spine and atlas lists aligned by index for `loadUI`, and returns this for
     * chaining.
     */
    public ThemeData addSpineRes(String str, String atlasPath) {
        this.resSpineList.add(str);
        this.resSpineAtlasList.add(atlasPath);
        return this;
    }

    /**
     * Picks the asset class from the actor type, with `str` as the path prefix. TexRegion loads
     * the atlas data rather than a `TextureAtlas`, and Spine loads without explicit parameters.
     * Any other type, or a null actor, queues nothing.
     */
    public void addToManager(ActorData actorData, AssetManager manager, String str, TextureLoader.TextureParameter parameter) {
        if (actorData == null) {
            return;
        }
        ActorType type = actorData.type;
        if (type == ActorType.Tex) {
            manager.load(str + actorData.path, Texture.class, parameter);
            this.loadedAssets.add(str + actorData.path);
        } else if (type == ActorType.TexRegion) {
            manager.load(str + actorData.atlas, TextureAtlas.TextureAtlasData.class);
            this.loadedAssets.add(str + actorData.atlas);
        } else if (type == ActorType.Spine) {
            manager.load(str + actorData.path, SkeletonData.class);
            this.loadedAssets.add(str + actorData.path);
        } else if (type == ActorType.CsdJson) {
            manager.load(str + actorData.path, app.framework.layout.AnimationTree.class, new app.framework.layout.loader.AnimationLoader.Parameters(null, manager));
            this.loadedAssets.add(str + actorData.path);
        }
    }

    /**
     * Same as the two-argument overload, but passes loader parameters through to
     * `AssetLoader.load`.
     */
    public <T> T themeLazyLoadRes(String str, Class<T> cls, com.badlogic.gdx.assets.AssetLoaderParameters<T> parameter) {
        if (!this.loadedAssets.contains(str)) {
            this.loadedAssets.add(str);
        }
        return AssetLoader.load(str, getManager(), cls, parameter);
    }

    /**
     * Paths that `unloadAll` releases. Some callers add a path without checking, so an entry can
     * appear more than once.
     */
    protected List<String> loadedAssets = new ArrayList<>();
    public String themeName = "SlotGame";
    public int themeId = 0;
    public boolean downloadable = false;
    public boolean landscape = true;
    public boolean isPayTableBGAct = false;
    public boolean showItemMask = false;
    public boolean isWildExtend = false;
    public float speedStandard = 2.55f;
    public boolean bSlowDown = false;
    public float speedStopDown = 2.0f;
    public float speedStandardBonus = 2.55f;
    public boolean bSlowDownBonus = false;
    public float speedStopDownBonus = 0.5f;
    public float speedScatterWaiting = 2.55f;
    public float fpsTimeDelta = 0.0f;
    public boolean slowDownAfterAdjust = false;
    public float stopDuration = 150.0f;
    public float stopDurationScatter = 1600.0f;
    public float stopDurationBonus = 400.0f;
    public float TIME_CHANGE_DELTA = 3.0f;
    public float Time_Free_Cut = 0.2f;
    public float stopNowDuration = 100.0f;
    public boolean isStopInRow = false;
    public float stopInRowDuration = 100.0f;
    public float stopBonusLast3 = 3000.0f;
    public float speedBonusLast3 = 1.0f;
    public int localServerDelay = 270;
    /**
     * Names relative to `path`; `loadUI` turns them into full entries of `resSoundList` and
     * `resMusicList`.
     */
    public String[] soundArr = new String[0];
    public String[] musicArr = new String[0];
    public boolean playSlotSound = true;
    /**
     * These lists hold full asset paths that `loadUI` queues as given.
     */
    public Array<String> resLayoutList = new Array<>();
    public Array<String> resTexList = new Array<>();
    /**
     * Protected so that entries come through `addSpineRes`, which keeps this list and
     * `resSpineAtlasList` the same length.
     */
    protected Array<String> resSpineList = new Array<>();
    protected Array<String> resSpineAtlasList = new Array<>();
    public Array<String> resParticleList = new Array<>();
    public Array<String> resAtlasList = new Array<>();
    public Array<String> resSoundList = new Array<>();
    public Array<String> resMusicList = new Array<>();
    public Array<String> globalAtlases = new Array<>();
    public Array<ActorData> bg = new Array<>();
    public Array<ActorData> bgEffect = new Array<>();
    public Array<ActorData> bgReels = new Array<>();
    public Array<PicData> pics = new Array<>();
    /**
     * Filled by `initThemeData`: true for a pic id whose `spinePath` is non-empty.
     */
    public HashMap<Integer, Boolean> picHasSpines = new HashMap<>();
    /**
     * Extra spacing per index step in both `getPosX` and `getPosY`, measured from index 2.
     */
    public float reelColPadding = 0.0f;
    /**
     * `row` sets the pay line conversion and the vertical centering; `col` sets the horizontal
     * centering and the width of the zero rows written by `saveLua`.
     */
    public int row = 4;
    public int col = 5;
    public int COL_SCATTER_MAX = 5;
    public int COL_BONUS_MAX = 5;
    public int rowBonus = 8;
    public int colBonus = 5;
    public float bonusScale = 1.0f;
    public float normalOffsetY = 0.0f;
    public float bonusOffsetY = 0.0f;
    public float linePayPadding = 0.0f;
    public int triggerBonusCount = 4;
    public int triggerScatterCount = 3;
    public int payTablePageCount = 4;
    public float payTableOffsetX = 0.0f;
    public float payTableOffsetY = 0.0f;
    public float spineScale = 1.0f;
    public float symbolScale = 1.0f;
    public float symbolAniScale = 1.0f;
    public boolean isScatterPreTrigger = false;
    public boolean isBonusPreTrigger = false;
    public boolean isBigWinPreTrigger = false;
    public float ratioPreTrigger = 1.0f;
    public float timeScatterPreTrigger = 1.0f;
    public float timeBonusPreTrigger = 1.0f;
    public float timeBigWinPreTrigger = 1.0f;
    public int bigWinTimes = 10;
    public float timeFreeEndDelay = 0.3f;
    public int bonus = -1;
    public int grand = -1;
    public int betMultiIndex = 0;
    /**
     * Zero means unset; `initThemeData` and `saveLua` replace it with the pay line count.
     */
    public int betMin = 0;
    public boolean isBetMulti = true;
    public boolean numberBet = true;
    public boolean isIconUsePlist = false;
    public float[] numberAdderPerSec = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    public float[] numberIncreaseRate = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    /**
     * Written to the Lua output as `ScatterCount`.
     */
    public int[] scatterCount = {0, 0, 5, 10, 20};
    public int freeSpinMulti = 1;
    public boolean changeBetChangeTable = false;
    public boolean hasInitChangeBetChangeTable = false;
}
