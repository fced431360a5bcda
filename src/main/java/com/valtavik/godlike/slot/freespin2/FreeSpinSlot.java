/*
 * Supplies asset and rule hooks for a theme whose free-spin mode swaps reel sets through
 * FreeSpinController. Scatter rules rest on leading columns: countScatters marks a column holding
 * a scatter or symbol 0, countScatterColumns adds marked columns up to the first miss, and
 * getRowCount, getScatterCount and isScatterWin build on that count. The begin and end dialogs set
 * music and sound, then send the event names FreeSpinController.onTouch turns into reel flips,
 * plus a background change. load registers an extra wild skeleton, and getActors picks skeletons
 * by the current reel set.
 */
package com.valtavik.godlike.slot.freespin2;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.texture.Effect;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.MusicPlayer;
import com.valtavik.godlike.slot.background.bonus.ScatterDialog;
import com.valtavik.godlike.slot.freespin2.PonyThemeSlot;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.dialogs.popup.FreeSpinDialog;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.esotericsoftware.spine.SkeletonData;

import java.util.Random;

public class FreeSpinSlot extends AssetMap {

    @Override
    public int getRowCount() {
        // Gives the leading scatter column count, not a row count; isScatterWin compares against
        // this through the AssetMap singleton.
        return countScatterColumns();
    }

    @Override
    public FreeSpinDialog canDismiss() {

        ThemeData data = SlotGameState.instance.themeData;
        // Kept so onHidden can stop it; it may be null, hence the check there.
        final Sound sound = PonyThemeSlot.loadSound(0);
        // 背景音乐
        PonyThemeSlot.loadMusic(2, true);
        return new ScatterDialog(0,
                data.path + "spines/freespin_small.json",
                data.path + "spines/freespin_small.atlas",
                data.path + "spines/freespin_anniu.json", data) {

            @Override
            public void onHidden() {
                super.onHidden();
                // Stops the looping track started above as well as the dialog sound.
                MusicPlayer.stop();
                if (sound != null) {
                    sound.stop();
                }
            }

            @Override
            public void startFreeSpin() {
                super.startFreeSpin();
                // Free spins are unlocked here, as in theme 10's begin dialog; a retrigger's reel
                // swap returns at once and does not unlock them.
                SlotGameState.instance.setFreeSpinLocked(false);

                // FreeSpinController.onTouch answers this name with playTransition(true).
                EventBus.sendMessage("PonyFreeSpineBeginReelOpen");
                EventBus.sendMessage("ChangeBg2");

            }

            @Override
            protected void onCreated() {
                sendBeginEvent = false;
                // The spin count label follows bone "textnumber1" at scale 1 with no offset.
                bgSpine.attachToBoneScaled("textnumber1", spinNumLabel, 0, 0, 1);
                bgSpine.moveBy(0, -27);
            }
        };
    }

    @Override
    public void load(ThemeData data, AssetManager stage) {
        super.load(data, stage);
        for (int i = 0; i < data.pics.size; i++) {
            PicData pic = data.pics.get(i);
            if (isBonus(pic.id)) {
                // draw on second layer
                pic.drawOnSecondLayer = true;
            }
            // Scatter and symbol 0, the two symbols countScatters treats as column markers, go on
            // the second layer.
            if (pic.id==data.scatter||pic.id==0){
                pic.drawOnSecondLayer = true;
            }
        }

        // 加载wild模式动画
        Array<SkeletonContext> wildContexts = new Array<>();
        // AssetManager.get throws if wild_ex.json is not already loaded, so the theme's preload
        // must include it.
        SkeletonData skeletonData = (SkeletonData) stage.get(data.path + "spines/wild_ex.json");
        wildContexts.add(new SkeletonContext(skeletonData));
        // Stored under picture id 90, where getSpineActors reads it directly.
        spineActorsByPic.put(90, wildContexts);
    }

    @Override
    public SkeletonContext[] getActors(int reelIndex) {
        // While reelSet is above 0 a reel's skeletons come from key reelIndex + 10, e.g. reel 2
        // uses key 12; FreeSpinController raises reelSet only while building its second set.
        if(SlotGameState.instance.reelSet > 0)
            return spineActors.get(reelIndex + 10);
        return spineActors.get(reelIndex);
    }

    @Override
    public boolean isScatterWin(int count, int boxAmount) {
        if(!super.isScatterWin(count, boxAmount))
            return false;

        // The count may not exceed the singleton's getRowCount, which in this class is
        // countScatterColumns: with 3 leading columns, 3 passes and 4 fails.
        return count <= AssetMap.getInstance().getRowCount();
    }

    @Override
    public void unloadAll() {
        // Unloads through theme rather than through super.unloadAll.
        theme.unloadAll();
    }

    /**
     * Each column adds at most 1, since countScatters returns 0 or 1, and the run ends at the
     * first unmarked column. Example: markers in columns 0, 1 and 3 give 2, as column 2 stops the
     * loop. Columns past reelTable.length return 0 and end the run too.
     */
    public int countScatterColumns() {
        int count = 0;
        int[][] reelTable = SlotGameState.instance.reelTable;
        for(int i = 0; i < theme.col; ++i) {
            int scatter = countScatters(reelTable, i);
            if(scatter <= 0)
                break;

            count += scatter;
        }

        return count;
    }

    @Override
    public Array<SkeletonContext> getSpineActors(int id) {
        return spineActorsByPic.get(id);
    }

    @Override
    public FreeSpinDialog createEndDialog() {
        ThemeData data = SlotGameState.instance.themeData;
        // Music stops first; then the dialog sound plays and track 1 loops until onHidden.
        MusicPlayer.stop();
        final Sound sound = PonyThemeSlot.loadSound(0);
        PonyThemeSlot.loadMusic(1, true);
        return new ScatterDialog(1,
                data.path + "spines/freespin_big.json",
                data.path + "spines/freespin_small.atlas",
                data.path + "spines/freespin_anniu.json", data) {

            // Adds four effect actors built from the one loaded effect, each at a random spot in
            // 0–1919 by 0–1079, inserted before bgSpine so they draw behind it. After its own
            // delay (1.6, 1.2, 1.4, 1.5 s) each moves to a new spot and restarts.
            private void spawnParticles() {
                final Random random = new Random();
                final Effect particle = AssetLoader.loadLazyResFromManager(
                        SlotGameState.instance.themeData.path + "particle/freeSpine/yanhua1", assetManager);
                final EffectActor particle1 = new EffectActor(new Effect(particle));
                final EffectActor particle2 = new EffectActor(new Effect(particle));
                final EffectActor particle3 = new EffectActor(new Effect(particle));
                final EffectActor particle4 = new EffectActor(new Effect(particle));
                particle1.restart();
                particle2.restart();
                particle3.restart();
                particle4.restart();
                particle1.setPosition(random.nextInt(1920), random.nextInt(1080));
                particle2.setPosition(random.nextInt(1920), random.nextInt(1080));
                particle3.setPosition(random.nextInt(1920), random.nextInt(1080));
                particle4.setPosition(random.nextInt(1920), random.nextInt(1080));
                content.addActorBefore(bgSpine, particle1);
                content.addActorBefore(bgSpine, particle2);
                content.addActorBefore(bgSpine, particle3);
                content.addActorBefore(bgSpine, particle4);
                // Actions.delay wraps the run action, so it fires once after the delay; nothing
                // follows in the sequence and it does not repeat.
                particle1.addAction(Actions.sequence(Actions.delay(1.6f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        int x = random.nextInt(1920);
                        // x is redrawn while strictly between 400 and 880, and y while strictly
                        // between 200 and 500, so the new spot lies outside both bands; e.g. x 600
                        // is redrawn, x 400 kept.
                        while (x < 880 && x > 400) {
                            x = random.nextInt(1920);
                        }
                        int y = random.nextInt(1080);
                        while (y > 200 && y < 500) {
                            y = random.nextInt(1080);
                        }
                        particle1.setPosition(x,y);
                        particle1.restart();
                        // setDuration acts on the loaded source effect handed to all four actors,
                        // not on particle1's own Effect; 1.6 minus a float in [0, 1) lies in (0.6,
                        // 1.6].
                        particle.setDuration(1.6f- random.nextFloat());
                    }
                }))));
                particle2.addAction(Actions.sequence(Actions.delay(1.2f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        int x = random.nextInt(1920);
                        while (x < 880 && x > 400) {
                            x = random.nextInt(1920);
                        }
                        int y = random.nextInt(1080);
                        while (y > 200 && y < 500) {
                            y = random.nextInt(1080);
                        }
                        particle2.setPosition(x,y);
                        particle2.restart();
                        particle.setDuration(1.4f- random.nextFloat());
                    }
                }))));
                particle3.addAction(Actions.sequence(Actions.delay(1.4f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        int x = random.nextInt(1920);
                        while (x < 880 && x > 400) {
                            x = random.nextInt(1920);
                        }
                        int y = random.nextInt(1080);
                        while (y > 200 && y < 500) {
                            y = random.nextInt(1080);
                        }
                        particle3.setPosition(x,y);
                        particle3.restart();
                        particle.setDuration(1.5f- random.nextFloat());
                    }
                }))));
                particle4.addAction(Actions.sequence(Actions.delay(1.5f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        int x = random.nextInt(1920);
                        while (x < 880 && x > 400) {
                            x = random.nextInt(1920);
                        }
                        int y = random.nextInt(1080);
                        while (y > 200 && y < 500) {
                            y = random.nextInt(1080);
                        }
                        particle4.setPosition(x,y);
                        particle4.restart();
                        particle.setDuration(1.5f- random.nextFloat());
                    }
                }))));

            }

            @Override
            public void onHidden() {
                super.onHidden();
                MusicPlayer.stop();
                if (sound != null) {
                    sound.stop();
                }
            }

            @Override
            public void endFreeSpin() {
                super.endFreeSpin();

                // FreeSpinController.onTouch answers this name with playTransition(false),
                // flipping back to reel set 0.
                EventBus.sendMessage("PonyFreeSpineEndReelClose");
                EventBus.sendMessage("ChangeBg1");
            }

            @Override
            protected void onCreated() {
                sendEndEvent = false;
                // totalWinLabel follows bone "textnumber1" and spinNumLabel "textnumber2";
                // particles start after both are attached.
                bgSpine.attachToBoneScaled("textnumber1", totalWinLabel, 0, 0, 1);
                bgSpine.attachToBoneScaled("textnumber2", spinNumLabel, 0, 0, 1);
                bgSpine.moveBy(0, -27);
                spawnParticles();
            }
        };
    }

    @Override
    public boolean isBonus(int i) {
        return false;
    }

    @Override
    public int getScatterCount() {
        int col = countScatterColumns();
        if (col > 0) {
            // The leading-column count is used 1-based, e.g. 3 columns reads scatterCount[2], so
            // scatterCount needs an entry for every count that can occur.
            return SlotGameState.instance.themeData.scatterCount[col - 1];
        }
        return 0;
    }

    @Override
    public int countScatters(int[][] reelTable, int col) {
        // a column counts when it holds a scatter or symbol 0

        if(col < 0 || col >= reelTable.length)
            return 0;

        // Returns on the first match, so a column with several markers still reports 1.
        for(int i = 0; i < reelTable[col].length; ++i) {
            if (reelTable[col][i] == theme.scatter || reelTable[col][i] == 0) {
                return 1;
            }
        }
        return 0;
    }
}
