/*
 * Builds the main slot stage for this theme on a supplied root group, with base and free
 * backgrounds, a bonus counter panel and two Spine actors for the rapid-win effect. The
 * constructor wires everything once; after that, game events reach onTouch, which switches
 * backgrounds, recounts reels on spin stops, then forwards the event to the bonus panel and the
 * parent. When a spin finishes, onSpinFinished places the rapid-win spines if they apply and picks
 * the delay before "SpinStopped" from that. Shared game data is read from the SlotGameState,
 * PlayerProfile and AssetMap singletons, and session state is cast to RapidWinFeature.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.reel.SymbolActor;
import com.valtavik.godlike.slot.outcome.BaseSpinEvaluator;
import com.valtavik.godlike.slot.reel.view.BackgroundMusicView;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class MainStage extends BackgroundMusicView {
    private final SuperBonusCounter bonusPanel;
    private final Group root;
    private final SpineActor2 bonusSpine;
    private final SpineActor2 bonusSpineBack;

    protected Actor baseGroup, freeGroup;

    public MainStage(Group e, ThemeData p, com.badlogic.gdx.assets.AssetManager a, BaseSpinEvaluator t) {
        super(p, a, t);
        this.root = e;
        // The game data table is attached to the caller's root group, so it is drawn inside that
        // group.
        e.addActor(gameDataTable);
        // The root group must hold a child named "bonus" that is a Group, or this cast fails.
        bonusPanel = new SuperBonusCounter((Group) e.findActor("bonus"), a, p);
        // Both spines load the same skeleton. One plays the numbered front animation and the other
        // the "bk" backing animation, so each needs its own actor.
        bonusSpine = AssetLoader.loadSpineFromManager("themes/18evil/spines/yczj.json", a);
        bonusSpineBack = AssetLoader.loadSpineFromManager("themes/18evil/spines/yczj.json", a);

        float centerX = e.getX();
        float centerY = e.getY();

        baseGroup = e.findActor("base");
        freeGroup = e.findActor("free");
        // The stage starts on the base background. The "ChangeBg" events switch it later.
        freeGroup.setVisible(false);
        expandEnabled = false;
        slideEnabled = false;
        bonusPanel.getContainer().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent u, float x, float y) {
                // Below the unlock level: raise the bet to it, otherwise show the tip
                if (SlotGameState.instance.getTotalBet() < ((RapidWinFeature) SlotGameState.instance.sessionState).getUnlockLevels()[5] &&
                        PlayerPrefs.instance.getThemeAbTest(p.themeId, 4) == 1) {
                    int i = PlayerProfile.instance.indexOfBet(((RapidWinFeature) SlotGameState.instance.sessionState).getUnlockLevels()[5]);
                    // The bet index only ever moves up. If the unlock bet is already at or below
                    // the current index, nothing changes and no tip is shown.
                    if (i > PlayerProfile.instance.betIndex) {
                        PlayerProfile.instance.betIndex = i;
                        PlayerProfile.instance.updateBetLevel();
                    }
                } else
                    EventBus.sendMessage("wickedWildClickTip");
            }
        });

        // The spines are added last, so they draw above the root's earlier children.
        getActor().addActor(bonusSpine);
        getActor().addActor(bonusSpineBack);
    }
    @Override
    protected String getMusicName() {
        return SlotGameState.instance.themeData.path + SlotGameState.instance.themeData.musicArr[0];
    }
    public SuperBonusCounter getBonusPanel() {
        return bonusPanel;
    }

    /**
     * Returns true only when the rapid win is active. The caller uses that to choose a longer
     * pause.
     */
    public boolean playBonusSpines() {
        int n = ((RapidWinFeature) SlotGameState.instance.sessionState).getRapidCount();
        if (((RapidWinFeature) SlotGameState.instance.sessionState).isRapidWinActive()) {
            // The root needs children named by the rapid count (for example "6") and by that count
            // plus "_1" (for example "6_1"). Each spine is centred on one of them.
            Actor a = getActor().findActor("" + n);
            bonusSpine.setPosition(a.getX(Align.center), a.getY(Align.center));
            // Animation names start 4 below the count, so a count of 6 plays animation "2".
            bonusSpine.setAnimation("" + (n - 4), false);
            Actor a1 = getActor().findActor(n + "_1");
            bonusSpineBack.setPosition(a1.getX(Align.center), a1.getY(Align.center));
            bonusSpineBack.setAnimation("bk", false);
            return true;
        } else return false;
    }

    @Override
    public void onAction(int k) {
        bonusPanel.refresh();
    }

    @Override
    public boolean onTouch(GameEvent msg) {
        // Cases that only break fall through to the bonus panel and the parent handler.
        switch (msg.name) {
            case "ChangeBg1":
                freeGroup.setVisible(false);
                baseGroup.setVisible(true);
                break;
            case "ChangeBg2":
                freeGroup.setVisible(true);
                baseGroup.setVisible(false);
                break;
            case "wickedWildSpinStop":
            case "SpinStopped":
                getReelCount();
                break;
            case "BonusModeEnter":
                getReelCount();
                // "BonusModeEnter" returns here, so the bonus panel and the parent never receive
                // it.
                return true;
        }
        bonusPanel.onEvent(msg);
        return super.onTouch(msg);
    }

    @Override
    public boolean isScatterReel(int c) {
        // With five columns, column 4 counts as a scatter reel at three scatters, and columns 0 to
        // 3 at two.
        int n = SlotGameState.instance.scatterCountTo(c);
        // The last reel needs three hits, the others two
        if (c == theme.col - 1)
            return n >= 3;
        return n >= 2;
    }

    @Override
    protected void handleStopIndex(int c) {
        int[][] table = SlotGameState.instance.reelTable;
        AssetMap data = AssetMap.getInstance();
        // The column is checked against both the table size and the theme width before any row is
        // read.
        if (table != null && c >= 0 && c < table.length && c < theme.col) {
            for (int row = 0; row < table[c].length; row++) {
                // Within a cell the checks are tried in order: scatter, then bonus, then special
                // symbol. Only the first match is placed.
                if (scatterEnabled && data.isScatterWin(c, table[c][row])) {
                    placeSymbol(row, c, 0, data.supportsReel(c));
                } else { if (bonusEnabled && data.isBonusWin(c, table[c][row])) {
                    placeSymbol(row, c, 0);
                } else { if (((FreeSpinFlow) data).isSpecialSymbol(table[c][row]))
                    placeSymbol(row, c, 0, false);
                }}
            }
        }
    }

    @Override
    public void onSpinFinished(int n) {
        // When the spines play, the stop message waits 1s instead of 0.2s so the animation can be
        // seen. Because the message is timed, resetCurrentReel runs before "SpinStopped" is
        // delivered.
        if (playBonusSpines())
            EventBus.sendMessageTimed(1f, "SpinStopped");
        else
            EventBus.sendMessageTimed(0.2f, "SpinStopped");
        resetCurrentReel();
    }

    @Override
    public void place(SymbolActor d, int c, int row, int c1) {
        // Ids of zero or below are shown as picture 11.
        if (c1 <= 0)
            c1 = 11;
        d.setPicData(AssetMap.getInstance().getPic(c1));
    }

    @Override
    public Group getActor() {
        return root;
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        // The viewport arguments are ignored. The root is always scaled to 90% around its own
        // centre.
        getActor().setOrigin(Align.center);
        getActor().setScale(0.9f);
    }
}
