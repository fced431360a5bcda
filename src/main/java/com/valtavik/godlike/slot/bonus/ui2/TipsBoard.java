/*
 * Wraps the tips board and moves its "tips" group into a new group that clips drawing to that
 * group's size, so sliding content stays inside the panel. Five BonusWinPanels are built from the
 * "tip1" to "tip5" children and start hidden, and five looping spines are placed over anchor
 * actors in "top". In A/B variant 1 each spine is shown only once the total bet reaches that
 * tier's unlock level, and the check runs again on every BetLevelChanged. Bonus prepare and exit
 * events hide all panels again.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import engine.gdx.ext.ai.msg.GameEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.PlayerPrefs;
import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.model.SlotGameState;

public class TipsBoard extends ActorWrapper
{

    private final BonusWinPanel[] tipItems;

    private final ThemeData themeData;

    private final SpineActor2[] spines = new SpineActor2[5];

    public TipsBoard(Group actor, ThemeData themeData)
    {
        super(actor);

        this.themeData = themeData;

        float groupX = actor.getX();
        float groupY = actor.getY();

        // The clip rectangle uses this group's width and height, read on every draw.
        Group tips = (Group) this.gameDataTable.findActor("tips");
        // draws its children clipped to the bounds of the "tips" group
        Group group = new Group()
        {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Clipping needs the stage's camera, so nothing is drawn while the group is
                // detached.
                if(getStage() == null) return;
                // Flushing first keeps sprites already batched from being cut by the new clip
                // rectangle.
                batch.flush();
                boolean isClip = clipBegin(getX(), getY(), tips.getWidth(), tips.getHeight());
                super.draw(batch, parentAlpha);
                if(isClip) clipEnd();
            }
        };
        // Placed right after "top" in the child order, so it draws above that actor.
        this.gameDataTable.addActorAfter(this.gameDataTable.findActor("top"), group);
        group.setSize(tips.getWidth(), tips.getHeight());
        group.setOrigin(Align.center);
        // Adds the old parent's offset so the clipping group sits where tips appeared before; tips
        // itself is then reset to the group's origin.
        group.setPosition(tips.getX() + tips.getParent().getX(), tips.getY() + tips.getParent().getY());
        group.addActor(tips);

        tips.setPosition(0, 0);

        // fill the win panels
        tipItems = new BonusWinPanel[5];
        for(int i = 0; i < 5; i++)
        {
            final BonusWinPanel panel = new BonusWinPanel((Group) tips.findActor("tip" + (i + 1)));
            tipItems[i] = panel;
            panel.setShown(false);
        }

        // modify spines
        try {
            Group top = (Group) this.gameDataTable.findActor("top");
            SpineActor2 actor2;
            Actor a;

            actor2 = AssetLoader.loadSpineWithTheme("themes/18evil/spines/sfzs.json", themeData);
            spines[0] = actor2;
            top.addActor(actor2);
            actor2.setAnimation("lv", true);
            a = top.findActor("1x");
            // Each spine is centered on its anchor actor.
            actor2.setPosition(a.getX(Align.center), a.getY(Align.center));

            actor2 = AssetLoader.loadSpineWithTheme("themes/18evil/spines/sfzs.json", themeData);
            spines[1] = actor2;
            top.addActor(actor2);
            actor2.setAnimation("lan", true);
            a = top.findActor("2x");
            actor2.setPosition(a.getX(Align.center) + 1, a.getY(Align.center));

            actor2 = AssetLoader.loadSpineWithTheme("themes/18evil/spines/sfzs.json", themeData);
            spines[2] = actor2;
            top.addActor(actor2);
            actor2.setAnimation("zi", true);
            a = top.findActor("3x");
            actor2.setPosition(a.getX(Align.center) + 1, a.getY(Align.center));

            actor2 = AssetLoader.loadSpineWithTheme("themes/18evil/spines/sfzs.json", themeData);
            spines[3] = actor2;
            top.addActor(actor2);
            actor2.setAnimation("hong", true);
            a = top.findActor("5x");
            actor2.setPosition(a.getX(Align.center) + 1, a.getY(Align.center));

            actor2 = AssetLoader.loadSpineWithTheme("themes/18evil/spines/sfzs.json", themeData);
            spines[4] = actor2;
            top.addActor(actor2);
            actor2.setAnimation("huang", true);
            a = top.findActor("2x3x5x");
            // Each anchor gets a small x nudge: none for "1x", 1 pixel for the next three, 3
            // pixels for "2x3x5x".
            actor2.setPosition(a.getX(Align.center) + 3, a.getY(Align.center));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (PlayerPrefs.instance.getThemeAbTest(themeData.themeId, 4) == 1)
        {
            updateSpineVisibility();
        }
    }

    private void updateSpineVisibility()
    {
        for(int i=0;i< 5; i++)
        {
            // Visible when total bet is at or above the unlock level, the opposite of the masks,
            // so a bet of 500 against a level of 1000 hides the spine.
            spines[i].setVisible(SlotGameState.instance.getTotalBet() >= ((RapidWinFeature)SlotGameState.instance.sessionState).getUnlockLevels()[i]);
        }

    }

    @Override
    public boolean onTouch(GameEvent event)
    {
        switch (event.name)
        {
        case "BonusModePrepare":
        case "wickedWildBonusExit":
            // Both bonus prepare and bonus exit clear every win panel.
            for(BonusWinPanel i : tipItems) i.setShown(false);
            break;
        case "BetLevelChanged":
            if (PlayerPrefs.instance.getThemeAbTest(themeData.themeId, 4) == 1)
            {
                updateSpineVisibility();
            }
            // BetLevelChanged is consumed here and is not passed on to the base handler.
            return true;
        }
        return super.onTouch(event);
    }

    public BonusWinPanel[] getTipItems()
    {
        return tipItems;
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        getActor().setOrigin(Align.center);
        getActor().setScale(0.9f);
    }
}
