/*
 * Configures symbol pictures for a theme whose bonus symbols are ids 10 to 27. load flags those
 * ids and the scatter to draw on upper layers, additively and above the mask, and stores an atlas
 * region for each bonus id from a fixed name table. getActors restarts looping "show" animations
 * for bonus ids and id 28 before delegating. supportsReel gates reels on scatter records, and
 * findLine maps four ids to line indexes.
 */
package com.valtavik.godlike.slot.bonus.effect;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.esotericsoftware.spine.Animation;

public abstract class PicMultiplierView extends AssetMap {

    /**
     * Indexed by id - 10 for bonus ids, so its 18 entries cover ids 10 through 27: id 10 uses
     * "x375" and id 27 uses "xMega"; the order must match that numbering.
     */
    String[] picNames = new String[]{
            "x375", "x250", "x200", "x150", "x125", "x100",
            "x75", "x50", "x5000", "x2500", "xMini",
            "x1000", "x750", "x625",
            "xMajor", "xMinor", "x500", "xMega"
    };

    @Override
    public void load(ThemeData gameData, AssetManager gameStage) {
        super.load(gameData, gameStage);
        for (int i = 0; i < gameData.pics.size; i++) {
            PicData picData = gameData.pics.get(i);
            if (isBonus(picData.id) || picData.id == gameData.scatter) {
                picData.drawOnSecondLayer = true;
                picData.spinAdditive = true;
                picData.drawAboveMask = true;
                picData.isAlwaysUpper = true;
            }
            // Ids 0 and 28 also draw on the second layer, but without the other bonus flags.
            if (picData.id == 0) {
                picData.drawOnSecondLayer = true;
            } else if (picData.id == 28) {
                picData.drawOnSecondLayer = true;
            }
            // Only bonus ids yield a region here; other ids get nothing put into regions by this
            // loop.
            TextureAtlas.AtlasRegion region = findRegion(gameStage, picData.id);
            if (region != null) {
                regions.put(picData.id, region);
            }
        }
    }

    @Override
    public SkeletonContext[] getActors(int id) {
        // 循环播放 show 动画，找不到时用第一个动画
        if (isBonus(id) || id == 28) {
            // Assumes spineActors holds an entry for every bonus id and for id 28; each context
            // loops "show", or its first animation if none has that name.
            for (SkeletonContext p : spineActors.get(id)) {
                Array<Animation> animations = p.animationStateData.getSkeletonData().getAnimations();
                int seq = 0;
                for (int i = 0, n = animations.size; i < n; ++i) {
                    if (animations.get(i).getName().equals("show")) {
                        seq = i;
                        break;
                    }
                }
                p.animationState.setAnimation(0, animations.get(seq), true);
            }
        }
        return super.getActors(id);
    }

    @Override
    public boolean supportsReel(int reel) {
        SlotGameState bs = SlotGameState.instance;
        // Any reel is allowed once three or more scatters are recorded; otherwise a reel is
        // allowed only while its index is at most one more than the scatter count returned for the
        // reel before it.
        return bs.scatterRecords.size >= 3 || reel <= bs.countScatterReels(reel - 1) + 1;
    }

    private TextureAtlas.AtlasRegion findRegion(AssetManager gameStage, int id) {
        if (isBonus(id)) {
            return theme.findRegionCommonAtlas(theme.path + "pics/" + picNames[id - 10] + ".png");
        }
        return null;
    }

    @Override
    public boolean isBonus(int id) {
        return id > 9 && id < 28;
    }

    @Override
    public int findLine(int satellite) {
        // Only these four ids map to a line; every other id returns -1.
        if (satellite == 20) return 3;
        if (satellite == 24) return 1;
        if (satellite == 25) return 2;
        if (satellite == 27) return 0;
        return -1;
    }
}
