/*
 * Sets up the dynamite free-spin theme on load: it assigns the asset paths used by the dialogs and
 * the counter, builds one SkeletonContext per shape animation, sets per-symbol drawing flags, maps
 * ids 300–600 and 310–610 to common-atlas regions, and fills missing symbol ids by copying base
 * entries. The dialog factories return ScatterDialog subclasses, and their hide overrides send
 * "ChangeBg2" when the opening dialog closes and "ChangeBg1" when the end dialog closes.
 * DynamiteBonusController's constructor reads dynamiteName through DynamiteBonusRules, so load has
 * to run before that controller is built.
 */
package com.valtavik.godlike.slot.bonus.dynamite.reel;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.bonus10.DynamiteBonusRules;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.SkeletonData;

/***
 * 承载逻辑、UI故事-炸弹玩法
 */
public class DynamiteFreeSpinReels extends DynamiteBonusRules {

    @Override
    public void load(ThemeData theme, AssetManager stage1) {
        super.load(theme, stage1);
        dynamiteName = theme.path + "remain.json";
        bonusName = theme.path + "spines/freespin2.json";
        winName = theme.path + "spines/jiesuan.json";
        spinName = theme.path + "spines/freespin_anniu.json";
        exitName = theme.path + "spines/zhuanchang";
        reelName = theme.path + "spines/huoshan_hui";
        symbolName = theme.path + "fonts/bonusText.fnt";
        bonusSoundName = theme.path + "ccs/PressPlayGraphic.png";
        soundNames = new String[]{
                "trans_3x5",
                "trans_3x4",
                "trans_3x3",
                "trans_3x2",
                "trans_3x1",
                "trans_2x5",
                "trans_2x4",
                "trans_2x3",
                "trans_2x2",
                "trans_2x1",
                "trans_1x1",
        };
        symbolNames = new String[]{
                "icon11_3x5",
                "icon11_3x4",
                "icon11_3x3",
                "icon11_3x2",
                "icon11_3x1",
                "icon11_2x5",
                "icon11_2x4",
                "icon11_2x3",
                "icon11_2x2",
                "icon11_2x1",
                "icon11_1x1",
        };
        font = theme.getBitmapFont(symbolName);
        for (int i = 0; i < symbolNames.length; i++) {
            // Entry i of symbolTypes plays symbolNames[i], and every shape's skeleton JSON is read
            // against the single icon11_3x5 atlas.
            symbolTypes[i] = new SkeletonContext(AssetLoader.loadSkeletonDataFromManager(theme.path + "spines/" + symbolNames[i] + ".json", theme.path + "spines/icon11_3x5.atlas", theme.getManager()));
        }
        wildSymbol = new SkeletonContext((SkeletonData) stage1.get(theme.path + "spines/trans.json"));
        bonusSymbol = new SkeletonContext((SkeletonData) stage1.get(theme.path + "spines/animation_r.json"));
        for (int i = 0; i < theme.pics.size; ++i) {
            PicData po = theme.pics.get(i);
            // Bonus symbols and ids from 10 up draw on the second layer above the mask with an
            // additive label, so id 10 gets all three flags and id 9 gets them only if isBonus(9)
            // holds.
            if (isBonus(po.id) || po.id>9) {
                po.drawOnSecondLayer = true;
                po.drawAboveMask = true;
                po.labelAdditive = true;
            }
            // Separately, id 0 and ids from 11 up go on the second layer even when they are not
            // bonus symbols, so id 10 reaches it only through the check above.
            if (po.id == 0 || po.id>10)
                po.drawOnSecondLayer = true;
            // The range 300 to 699 covers every region key mapped below.
            if (po.id >= 300&&po.id<700)
            po.spinAdditive = true;
        }
        // Each id and its +10 variant, such as 300 and 310, use the same image.
        regions.put(300,theme.findRegionCommonAtlas(theme.path+"ccs/mini.png"));
        regions.put(400,theme.findRegionCommonAtlas(theme.path+"ccs/minor.png"));
        regions.put(500,theme.findRegionCommonAtlas(theme.path+"ccs/major.png"));
        regions.put(600,theme.findRegionCommonAtlas(theme.path+"ccs/grand.png"));
        regions.put(310,theme.findRegionCommonAtlas(theme.path+"ccs/mini.png"));
        regions.put(410,theme.findRegionCommonAtlas(theme.path+"ccs/minor.png"));
        regions.put(510,theme.findRegionCommonAtlas(theme.path+"ccs/major.png"));
        regions.put(610,theme.findRegionCommonAtlas(theme.path+"ccs/grand.png"));
        // maps each symbol id without its own data to the base symbol it copies
        int[] config = new int[]{
                0,1,2,3,4,5,6,7,8,9,10,
                11,
                1,2,3,4,5,
                1,2,3,4,5,6,
                1,2,3,4,5,6,
                1,2,3,4,5,6,
                1,2,3,4,5,6,
                1,2,3,4,5,6,
                1,2,3,4,5,6,
                1,2,3,4,};
        try {
            // config has 57 entries, so ids 0–56 are covered. Entries 0–11 point to themselves,
            // and from 12 on each entry names a base id; for example config[17] = 1, so a missing
            // id 17 gets a clone of id 1's PicData renumbered to 17, while ids already present are
            // left unchanged.
            for (int i=0;i< config.length;++i){
                if(!picData.containsKey(i)){
                    PicData pic10=(PicData) picData.get(config[i]).clone();
                    pic10.id=i;
                    picData.put(i,pic10);
                }
                if(!spineActors.containsKey(i)) {
                    SkeletonContext[] skeletonData = spineActors.get(config[i]);
                    // The PicData is cloned, but the base id's SkeletonContext array is stored
                    // under the new id as is, so both ids share that array.
                    spineActors.put(i, skeletonData);
                }
            }
        }catch (Exception e){
            // An exception ends the loop at that id and leaves the later ids unfilled; the trace
            // is printed and load returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public FreeSpinDialog canDismiss() {
        return new ScatterDialog(0,bonusName,spinName,theme.getManager(),theme.dialogFreeBegin){
            @Override
            public void hide() {
                super.hide();
                // When the opening dialog closes it starts looped music and requests the
                // "ChangeBg2" background, the counterpart of the "ChangeBg1" sent when the end
                // dialog closes.
                EventBus.getInstance().playMusicLooped(1,2, true);
                EventBus.sendMessage("ChangeBg2");
            }

            @Override
            protected void onCreated() {
                position.set(1,-4);
            }
        };
    }

    @Override
    public FreeSpinDialog createEndDialog() {

        // The music stops and the sound plays as soon as the dialog is built, before it is shown.
        MusicPlayer.stop();
        EventBus.getInstance().playSound(1,21);
        return new ScatterDialog(1,winName,spinName,theme.getManager(),theme.dialogFreeEnd){
            @Override
            public void hide() {
                super.hide();
                EventBus.sendMessage("ChangeBg1");
            }

            @Override
            protected void onCreated() {
                maxWidth=15f;
                bgSpine.attachToBoneScaled("textnumber1", totalWinLabel, 0f,1f,1f);
                bgSpine.attachToBoneScaled("textnumber2", spinNumLabel, 3f,0f,1f);
                position.set(0,1);
            }
        };
    }
}
