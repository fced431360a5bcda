/*
 * Builds a scene2d Group for one card. The group holds the card image layered over a background
 * coloured by level, with an optional "new" badge, and a title label near the bottom. Disabled
 * cards also get a row of stars, one per level. Each build call creates fresh actors, and
 * setShowNewBadge only changes what later builds produce.
 */
package com.valtavik.godlike.slot.card.theme;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.popup.LayeredRegionActor;

public class CardView
{
    private final CardInfo cardData;
    private boolean showNewBadge;

    public CardView(CardInfo cardData, boolean showNewBadge)
    {
        this.cardData = cardData;
        this.showNewBadge = showNewBadge;
    }

    public Group build()
    {
        Group group = new Group();
        Actor background;
        // cardBdName is the atlas folder prefix shared by every region lookup below, and
        // cardBgName is picked from the enabled flag and level.
        String cardBgName, cardBdName = "main/CollectCardPack/card/";

        CardInfo cardData = this.cardData;
        // Disabled cards always use the "special" background. Enabled cards map levels 1 to 4 to a
        // colour, and any other level, such as 0 or 5, falls to yellow.
        if (!cardData.enabled)
        {
            cardBgName = "special";
        }
        else
        {
            // background colour by card level
            switch (cardData.level)
            {
                case 1:
                    cardBgName = "green";
                    break;
                case 2:
                    cardBgName = "blue";
                    break;
                case 3:
                    cardBgName = "orange";
                    break;
                case 4:
                    cardBgName = "purple";
                    break;

                default:
                    cardBgName = "yellow";
                    break;
            }
        }

        TextureAtlas.AtlasRegion newBadge = null;
        // The badge region is looked up only when the flag is set; otherwise null is passed as the
        // badge layer.
        if (showNewBadge)
            newBadge = AssetLoader.findRegion(cardBdName, "new", "main/CollectCardPack/card/cardPlist.plist",
                app.gfx.loader.AssetLoader.getFallbackManager());

        background = new LayeredRegionActor(AssetLoader.findRegion(cardBdName, cardData.key, "main/CollectCardPack/card/cardPlist.plist",
            app.gfx.loader.AssetLoader.getFallbackManager()), AssetLoader.findRegion(cardBdName, cardBgName, "main/CollectCardPack/card/cardPlist.plist",
            app.gfx.loader.AssetLoader.getFallbackManager()), newBadge);

        // The group takes the background's size, so the centring and top alignment below are
        // relative to the card image.
        group.setSize(background.getWidth(), background.getHeight());
        group.addActor(background);

        float centerX, centerY;
        centerX = group.getWidth() / 2;
        // The title is anchored by its bottom centre, 3 units above the card's bottom edge.
        centerY = 3;

        Label titleLabel = AssetLoader.loadLabel("main/CollectCardPack/font/Neuron-Heavy_27_1.fnt", cardData.title,
            app.gfx.loader.AssetLoader.getFallbackManager());
        titleLabel.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        titleLabel.setPosition(centerX, centerY, Align.bottom);
        SlotUtils.fitLabelText(titleLabel, cardData.title, 130, 0.5F);
        group.addActor(titleLabel);

        // Stars are drawn only for disabled cards.
        if (!cardData.enabled)
        {
            Group starsGroup = new Group();
            starsGroup.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);

            TextureRegion region = AssetLoader.findRegion(cardBdName, "star", "main/CollectCardPack/card/cardPlist.plist",
                app.gfx.loader.AssetLoader.getFallbackManager());
            float startX, padding;

            startX = 5;
            padding = 5;

            for (int i = 0; i < cardData.level; i++)
            {
                Actor star = new RegionActor(region);
                star.setPosition(startX, 0);
                // Each star moves x on by its region width plus 5. With a 20-wide region and level
                // 3, stars sit at 5, 30 and 55, leaving startX at 80.
                startX += region.getRegionWidth() + padding;
                starsGroup.addActor(star);
            }
            // The star group's width includes the trailing padding (80 in the example above). It
            // is centred horizontally with its top 5 units below the card's top.
            starsGroup.setSize(startX, region.getRegionHeight());
            starsGroup.setPosition(centerX, group.getHeight() - padding, Align.top);
            group.addActor(starsGroup);
        }

        return group;
    }

    /**
     * Takes effect only on the next call to build.
     */
    public void setShowNewBadge(boolean show)
    {
        this.showNewBadge = show;
    }
}
