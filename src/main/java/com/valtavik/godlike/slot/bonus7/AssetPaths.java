/*
 * Builds this theme's resource paths by appending fixed file names to the theme's base path, and
 * stores them in public static fields that the scene classes read. The paths must be set by load
 * before HeroScene or ReelScene is constructed, since their constructors read caishenSpinePath and
 * reel2Path. load then runs the parent loading, loads a font, sets layer and label flags on the
 * theme's picture entries, and registers six wheel regions under keys 14 to 19. The end-dialog
 * hook sends an event instead of building a dialog, and the id checks decide which symbols count
 * as bonus and which as first reel.
 */
package com.valtavik.godlike.slot.bonus7;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class AssetPaths extends AssetMap {

    /**
     * Static and shared by every reader: each field stays null until load runs, and each call to
     * load overwrites it, so the last theme loaded wins.
     */
    public static String reel2Path, reel3Path, wheelPath, dialogBeginPath, dialogAwardPath, dialogEndPath, dialogJackpotPath, caishenSpinePath, beijingSpinePath,
            jindutiao1SpinePath, jindutiao2SpinePath, jindutiao3SpinePath, freeTanchuangPath, pressSpinTanchuangPath, wheelSpinePath,
            freeZhuanchangPath, goldenFreeTanchuangPath, jubaopenSpinePath, jubaopenAtlasPath, jubaopenOutSpinePath, chufaTanchuangPath, chufaTanchuangAtlasPath,
            jiesuanFrontAtlasPath, jiesuanBackSpinePath, jiesuanFrontSpinePath, caishenZhuanchangPath, caishenTexiaoPath, freeTexiaokuangPath, bonusChufaPath, twfkPath,
            bagTanchuangPath, jackpotTanchuangPath, jackpotTanchuangAtlasPath, cstwParticlePath;

    @Override
    public void load(ThemeData data, AssetManager group) {
        // Plain concatenation, so data.path must end with a separator; a base of "res/" gives
        // "res/reel2.json", while a base of "res" would give "resreel2.json".
        reel2Path = data.path + "reel2.json";
        reel3Path = data.path + "reel3.json";
        wheelPath = data.path + "wheel.json";
        dialogAwardPath = data.path + "dialogAward.json";
        dialogJackpotPath = data.path + "dialogJetpot.json";
        dialogBeginPath = data.path + "dialogBegin.json";
        dialogEndPath = data.path + "dialogEnd.json";
        caishenSpinePath = data.path + "spines/caishen.json";
        beijingSpinePath = data.path + "spines/beijing.json";
        jindutiao1SpinePath = data.path + "spines/jindutiao1.json";
        jindutiao3SpinePath = data.path + "spines/jindutiao3.json";
        jubaopenSpinePath = data.path + "spines/jubaopen.json";
        jubaopenOutSpinePath = data.path + "spines/jubaopen_out.json";
        jubaopenAtlasPath = data.path + "spines/jubaopen.atlas";
        jindutiao2SpinePath = data.path + "spines/jindutiao2.json";
        goldenFreeTanchuangPath = data.path + "spines/golden_free_tanchuang.json";
        freeZhuanchangPath = data.path + "spines/free_zhuanchang.json";
        wheelSpinePath = data.path+"spines/wheel.json";
        pressSpinTanchuangPath = data.path+"spines/press_spin_tanchuang.json";
        freeTanchuangPath = data.path+"spines/free_tanchuang.json";
        chufaTanchuangPath = data.path+"spines/chufa_tanchuang.json";
        chufaTanchuangAtlasPath = data.path+"spines/chufa_tanchuang.atlas";
        jiesuanFrontSpinePath = data.path+"spines/jiesuan_tanchuang_f.json";
        jiesuanBackSpinePath = data.path+"spines/jiesuan_tanchuang_b.json";
        jiesuanFrontAtlasPath = data.path+"spines/jiesuan_tanchuang_f.atlas";
        caishenZhuanchangPath = data.path+"spines/caishen_zhuanchang.json";
        caishenTexiaoPath = data.path+"spines/caishen_texiao.json";
        freeTexiaokuangPath = data.path+"spines/free_texiaokuang.json";
        String freeTexiaoPath = data.path+"spines/free_texiao.json";
        bonusChufaPath = data.path+"spines/bonus_chufa.json";
        bagTanchuangPath = data.path+"spines/bag_tanchuang.json";
        jackpotTanchuangPath = data.path+"spines/jackpot_tanchuang.json";
        jackpotTanchuangAtlasPath = data.path+"spines/jackpot_tanchuang.atlas";
        twfkPath = data.path+"spines/twfk.json";
        // Unlike the other paths this one has no file extension, so it points at a name under the
        // particle folder.
        cstwParticlePath = data.path+"particle/cstw";

        // Runs only after every static path above is set, and before the font and the wheel
        // regions are fetched.
        super.load(data, group);
        // The font comes through data's own manager, not through the group passed to load.
        font = AssetLoader.loadFontFromManager(data.path + "font/cevicheOne_90_3.fnt", data.getManager());

        // Changes the shared PicData entries in place. For example, id 0 is drawn on the second
        // layer, id 25 gets additive labels, and id 39 gets neither flag.
        for (int index = 0; index < data.pics.size; index++) {
            PicData  set = data.pics.get(index);
            if (set.id == 0){
                set.drawOnSecondLayer = true;
            } else if (isBonus(set.id)){
                set.labelAdditive = true;
            }
        }

        // All six regions come from the same wheel.plist through the given group, and put replaces
        // any entry already stored under keys 14 to 19.
        regions.put(14, AssetLoader.findRegion("", "grand", data.path + "wheel.plist", group));
        regions.put(15, AssetLoader.findRegion("", "major", data.path + "wheel.plist", group));
        regions.put(16, AssetLoader.findRegion("", "minor", data.path + "wheel.plist", group));
        regions.put(17, AssetLoader.findRegion("", "", data.path + "wheel.plist", group));
        regions.put(18, AssetLoader.findRegion("", "freeGame", data.path + "wheel.plist", group));
        regions.put(19, AssetLoader.findRegion("", "bonus", data.path + "wheel.plist", group));
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        // Callers get null and no dialog. The end of the free game is left to whatever listens for
        // this message.
        EventBus.sendMessage("SHOWFREEGAME_END");
        return null;
    }

    @Override
    public FreeSpinDialog canDismiss() {
        // Always null, whatever the state.
        return null;
    }

    @Override
    public boolean isBonus(int id) {
        // Inclusive range of 19 ids: 20 and 38 return true, 19 and 39 return false.
        return id >= 20 && id <= 38;
    }

    @Override
    public boolean isFirstReel(int id) {
        // Only id 1 counts as the first reel.
        return id == 1;
    }
}
