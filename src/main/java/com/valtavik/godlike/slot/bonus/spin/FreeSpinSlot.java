/*
 * Sets up the free-spin theme: load builds asset paths from the theme's base path and creates
 * symbol skeletons. It sets draw flags on each pic by id and fills ids 0 to 56 that lack entries
 * by copying from base ids. The two dialog factories build ScatterDialog subclasses for the start
 * and end of free spins, and each sends a background-change message when hidden. The static paths
 * are filled by load and read elsewhere, for example txTongyongPath by ShowLinesSlot.placeSymbol,
 * so load has to run before those readers.
 */
package com.valtavik.godlike.slot.bonus.spin;

import com.badlogic.gdx.assets.AssetManager;

import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.bonus10.DynamiteBonusRules;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.esotericsoftware.spine.SkeletonData;

public class FreeSpinSlot extends DynamiteBonusRules {
    /**
     * Static so other classes can read it without an instance; it is null until load runs.
     */
    public static String jiesuanAtlasPath;
    public static String particlePath;
    public static String txTongyongPath;
    public SkeletonContext coverActor;
    public String[] coverNames;

    @Override
    public void load(ThemeData data, AssetManager assets) {
        super.load(data, assets);
        dynamiteName = data.path + "remain.json";
        bonusName = data.path + "spines/freespin.json";
        winName = data.path + "spines/jiesuan.json";
        jiesuanAtlasPath = data.path + "spines/jiesuan.atlas";
        spinName = data.path + "spines/anniu.json";
        exitName = data.path + "spines/prepare";
        reelName = data.path + "spines/shengdan_hui";
        symbolName = data.path + "fonts/BalooBhai_312-ZSH.fnt";
        bonusSoundName = data.path + "ccs/PressPlayGraphic.png";
        txTongyongPath = data.path + "spines/tx_tongyong.json";
        particlePath = data.path + "particle/xuehua";
        // These three arrays run in parallel, in the same order, with 11 entries each to match the
        // loop below.
        this.soundNames = new String[]{"trans35", "trans34", "trans33", "trans32", "trans31", "trans25", "trans24", "trans23", "trans22", "trans21", "trans11"};
        this.symbolNames = new String[]{"b01_35", "b01_34", "b01_33", "b01_32", "b01_31", "b01_25", "b01_24", "b01_23", "b01_22", "b01_21", "b01_11"};
        this.coverNames = new String[]{"cover35", "cover34", "cover33", "cover32", "cover31", "cover25", "cover24", "cover23", "cover22", "cover21", "cover11"};
        this.font = data.getBitmapFont(symbolName);

        // The bound of 11 is fixed, so symbolNames and symbolTypes must both hold at least 11
        // entries.
        for(int index = 0; index < 11; ++index) {
            String skeletonPath = data.path + "spines/" + this.symbolNames[index] + ".json";
            // Every symbol skeleton is read against this one shared atlas, whatever its own name.
            String atlasPath = data.path + "spines/b01_35.atlas";
            this.symbolTypes[index] = new SkeletonContext(AssetLoader.loadSkeletonDataFromManager(skeletonPath, atlasPath, data.getManager()));
        }

        // AssetManager.get throws if these assets were not already loaded into the manager.
        this.wildSymbol = new SkeletonContext((SkeletonData)assets.get(data.path + "spines/trans.json"));
        this.bonusSymbol = new SkeletonContext((SkeletonData)assets.get(data.path + "spines/b2.json"));
        this.coverActor = new SkeletonContext((SkeletonData)assets.get(data.path + "spines/cover.json"));

        PicData pic;
        for(int picIndex = 0; picIndex < data.pics.size; ++picIndex) {
            pic = data.pics.get(picIndex);
            // Ids from 10 up always get all three flags, along with any id that isBonus accepts;
            // for example id 10 and id 450 both qualify.
            if(isBonus(pic.id) || pic.id >= 10) {
                pic.drawOnSecondLayer = true;
                pic.drawAboveMask = true;
                pic.labelAdditive = true;
            }

            // For ids above 10 this repeats the first block, so the only new case is id 0 when it
            // is not a bonus id.
            if(pic.id == 0 || pic.id > 10) {
                pic.drawOnSecondLayer = true;
            }

            // Ids from 300 to 699 also pass the first check, so they end with all four flags.
            if(pic.id >= 300 && pic.id < 700) {
                pic.spinAdditive = true;
            }
        }

        // Ids without their own entries reuse the pic data and skeletons of the base id they map to
        int[] sourceIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 1, 2, 3, 4, 5, 1, 2, 3, 4, 5, 6, 1, 2, 3, 4, 5, 6, 1, 2, 3, 4, 5, 6, 1, 2, 3, 4, 5, 6, 1, 2, 3, 4, 5, 6, 1, 2, 3, 4, 5, 6, 1, 2, 3, 4};

        // Any exception inside ends the whole loop and leaves later ids unfilled; it is only
        // printed.
        try {
            int id;
            for(id = 0; id < sourceIds.length; ++id) {
                if (!this.picData.containsKey(id)) {
                    pic = (PicData) this.picData.get(Integer.valueOf(sourceIds[id])).clone();
                    pic.id = id;
                    this.picData.put(Integer.valueOf(id), pic);
                }

                if (!spineActors.containsKey(Integer.valueOf(id))) {
                    // The same array object is stored under both keys, so the target id shares the
                    // source's skeletons.
                    SkeletonContext[] skeletons = spineActors.get(Integer.valueOf(sourceIds[id]));
                    spineActors.put(Integer.valueOf(id), skeletons);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public FreeSpinDialog canDismiss() {
        // Start dialog: on hide it starts looped music and switches to background 2.
        return new ScatterDialog(0, bonusName, jiesuanAtlasPath, spinName, theme.getManager(), theme.dialogFreeBegin) {
            @Override
            public void hide() {
                super.hide();
                EventBus.getInstance().playMusicLooped(1, 2, true);
                EventBus.sendMessage("ChangeBg2");
            }

            @Override
            protected void onCreated() {
                this.position.set(1.0F, -4.0F);
            }
        };
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        // Current music stops and a sound plays before the end dialog is built.
        MusicPlayer.stop();
        EventBus.getInstance().playSound(1, 21);

        // On hide, the end dialog switches back to background 1.
        return new ScatterDialog(1, winName, jiesuanAtlasPath, spinName, theme.getManager(), theme.dialogFreeEnd) {
            @Override
            public void hide() {
                super.hide();
                EventBus.sendMessage("ChangeBg1");
            }

            @Override
            protected void onCreated() {
                this.maxWidth = 13.0F;
                // The total-win label is offset 90 down from its bone, and the spin-count label
                // sits on its bone.
                this.bgSpine.attachToBoneScaled("textnumber1", this.totalWinLabel, 0.0F, -90.0F, 1.0F);
                this.bgSpine.attachToBoneScaled("textnumber3", this.spinNumLabel, 0.0F, 0.0F, 1.0F);
            }
        };
    }
}
