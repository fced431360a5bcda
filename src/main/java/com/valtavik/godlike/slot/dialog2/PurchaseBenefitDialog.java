/*
 * Builds a purchase benefit panel that shows one row per benefit in a two-column grid. The
 * constructor counts the benefits, adding the VIP points and wild card when nonzero. It uses that
 * count to pick a background, scales sizes for portrait, positions the divider lines and the close
 * button, and then places the items. placeItem uses a running itemIndex to give each BenefitItem
 * its slot, so items appear in the order addBenefitItems creates them. Each BenefitItem picks its
 * icon from the atlas through getItemRegion and its labels from a benefit type code.
 */
package com.valtavik.godlike.slot.dialog2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.data.proguard.PurchaseBenefit;
import com.valtavik.godlike.slot.data.proguard.PurchaseData;

public class PurchaseBenefitDialog extends CoinRewardDialog {

    /**
     * Panel centre from which the background, divider lines, items and close button are all
     * positioned.
     */
    private float centerX = 960, centerY = 540;
    private float itemWidth = 400f, itemHeight = 144f;
    private final Actor background4;
    private final Actor divider;
    float rowSpacing = 150;
    Group closeButton;

    /**
     * Count of benefits plus one each for nonzero VIP points and wild card; it selects the
     * background and how many divider lines show.
     */
    int benefitCount;
    private float panelWidth = 1034;
    private float innerWidth = 884;


    /**
     * Next grid slot: even indices go to the left column, odd to the right, and the row is index /
     * 2.
     */
    int itemIndex;

    /**
     * One grid cell: icon on the left, a value label and a smaller description label to its right,
     * with content chosen by type codes 0 to 8.
     */
    class BenefitItem extends Group {

        Image icon;
        Label valueLabel;
        Label descLabel;


        public BenefitItem(int type, float onceValue, int duration) {
            this(type, onceValue, duration, 0);
        }

        /**
         * typeFortune is read only for type 7, where it selects the region "item07_" plus its
         * value.
         */
        public BenefitItem(int type, float onceValue, int duration, int typeFortune) {
            switch (type) {
                case 0:
                    icon = new Image(getItemRegion("item01"));

                    valueLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            "+" + (int) onceValue, assetManager);

                    descLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            "Vip Points", assetManager);
                    break;
                case 1:
                    icon = new Image(getItemRegion("item02"));
                    // Types 1, 3 and 4 show active_time as text through formatDuration.
                    String d = formatDuration(duration);
                    valueLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            d, assetManager);

                    descLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            "Game Fever", assetManager);
                    break;
                case 2:
                    icon = new Image(getItemRegion("item03"));

                    // The multiplier is shown as a truncated percentage, e.g. 0.5 becomes "50%".
                    valueLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            (int) (onceValue * 100) + "%", assetManager);

                    descLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            "LevelUp Booster", assetManager);
                    break;
                case 3:

                    icon = new Image(getItemRegion("item06"));
                    String minute2 = formatDuration(duration);
                    valueLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            minute2, assetManager);

                    descLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            "200% EXP", assetManager);
                    break;
                case 4:

                    icon = new Image(getItemRegion("item05"));
                    String minute3 = formatDuration(duration);
                    valueLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            minute3, assetManager);

                    descLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            "1 HR Power", assetManager);
                    break;
                case 5:
                    icon = new Image(getItemRegion("item04"));
                    valueLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            "+1", assetManager);
                    descLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            "Puzzle Pieces", assetManager);
                    break;
                case 6:
                    icon = new Image(getItemRegion("item08"));
                    valueLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            "+" + (int) onceValue, assetManager);
                    descLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            "Lounge Points", assetManager);
                    break;
                case 7:
                    icon = new Image(getItemRegion("item07_" + typeFortune));
                    valueLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            "X" + (int) onceValue, assetManager);
                    descLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            "Fortune Pack", assetManager);
                    break;
                case 8:
                    icon = new Image(getItemRegion("item09"));
                    valueLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            "X" + (int) onceValue, assetManager);
                    descLabel = AssetLoader.loadLabel("fonts/PurchaseBenefit/Neuron_ExtraBold_47-export.fnt",
                            "Wild Card", assetManager);
                    break;
                default:
                    break;
            }

            // Icon centred at x 84 and mid-height of the cell; both labels start at x 180, with
            // the description scaled down and placed below the value.
            icon.setPosition(84, itemHeight / 2 - 3, Align.center);
            valueLabel.setPosition(180, icon.getY(Align.center) - 3);
            descLabel.setFontScale(0.71428573f);
            descLabel.setPosition(180, icon.getY(Align.center) - valueLabel.getHeight() + 17);

            addActor(icon);
            addActor(valueLabel);
            addActor(descLabel);
        }
    }

    /**
     * Turns seconds into the largest whole unit, truncating, and uses the singular only for
     * exactly 1: 90000 gives "1 Day", 7200 gives "2 Hours", 59 gives "0 Minutes".
     */
    public static String formatDuration(int duration) {
        String ret;
        if (duration >= 86400) {
            int responseTemp = duration / 86400;
            if (responseTemp == 1) {
                ret = responseTemp + " Day";
            } else {
                ret = responseTemp + " Days";
            }
        } else if (duration >= 3600) {
            int responseTemp = duration / 3600;
            if (responseTemp == 1) {
                ret = responseTemp + " Hour";
            } else {
                ret = responseTemp + " Hours";
            }
        } else {
            int responseTemp = duration / 60;
            if (responseTemp == 1) {
                ret = responseTemp + " Minute";
            } else {
                ret = responseTemp + " Minutes";
            }
        }
        return ret;
    }

    /**
     * Returns null without an asset manager; otherwise loads the atlas synchronously on first use
     * and looks up the key with any ".png" removed.
     */
    public TextureAtlas.AtlasRegion getItemRegion(String key) {
        if (assetManager == null) {
            return null;
        }

        String atlasName = "dialogs/main/PurBenefit/atlas.plist";
        if (!assetManager.isLoaded(atlasName)) {
            assetManager.load(atlasName, texture.atlas.Atlas.class);
            assetManager.finishLoading();
        }
        return ((texture.atlas.Atlas) assetManager.get(atlasName))
                .findRegion("dialogs/main/PurBenefit/pic/" + key.replace(".png", ""));
    }


    private void placeItem(BenefitItem item) {
        item.setSize(itemWidth, itemHeight);
        // Worked example: index 0 lands at x = centerX - backgroundWidth/2 + 70; index 1 lands at
        // centerX + 20 = 980.
        item.setX(itemIndex % 2 == 0 ? centerX - background4.getWidth() / 2
                + 70 : centerX + 20);
        // Integer division gives the row, so indices 2 and 3 both sit one rowSpacing below the
        // first row, which is 5 above the divider.
        item.setY(divider.getY() + 5 - itemIndex / 2
                * rowSpacing);
        itemIndex++;
        content.addActor((Actor) item);
    }

    /**
     * Placement order: a fortune pack at index 0, then the wild card, then VIP points, then every
     * non-type-7 benefit in array order. A type 7 at any other index is not placed. With an empty
     * array only the wild card and VIP points are placed.
     */
    private void addBenefitItems(Boolean landscape, PurchaseBenefit[] benefits, int vipPoint, int wildCard) {
        for (int i = 0; i < benefits.length; i++) {
            if (i == 0) {
                if (benefits[i].type == 7) {
                    // the fortune pack's tier is the second-to-last character of its id
                    String typeFortune = benefits[i].id;
                    // Integer.parseInt throws NumberFormatException if that character is not a
                    // digit.
                    int type = Integer.parseInt(typeFortune.substring(typeFortune.length() - 2, typeFortune.length() - 1));
                    placeItem(new BenefitItem(benefits[i].type, benefits[i].multiplier, benefits[i].active_time, type));
                }

                placeWildCardAndVipPoints(vipPoint, wildCard);
            }
            if (benefits[i].type != 7) {
                placeItem(new BenefitItem(benefits[i].type, benefits[i].multiplier, benefits[i].active_time));
            }
        }
        if (benefits.length == 0) {
            placeWildCardAndVipPoints(vipPoint, wildCard);
        }
    }

    private void placeWildCardAndVipPoints(int vipPoint, int wildCard) {
        if (wildCard != 0) {
            placeItem(new BenefitItem(8, wildCard, 0));
        }

        if (vipPoint != 0) {
            placeItem(new BenefitItem(0, vipPoint, 0));
        }
    }

    public PurchaseBenefitDialog(Boolean landscape, PurchaseData data) {
        this(landscape, data.getBenefits(), data.vipPoint, data.wildCard);
    }

    /**
     * Builds the layout before the items because placeItem reads the background width and the
     * divider position.
     */
    public PurchaseBenefitDialog(Boolean landscape, PurchaseBenefit[] benefits, int vipPoint, int wildCard) {
        super("dialogs/main/PurBenefit/benefitBg.json");

        this.assetPath = "PurchaseBenefit";

        benefitCount = benefits.length;
        if (vipPoint != 0) {
            benefitCount++;
        }
        if (wildCard != 0) {
            benefitCount++;
        }

        // One background per row pair: 5 items give (5 + 1) / 2 = 3, so "bg3"; 0 items give "bg0".
        background4 = findActor("bg" + (benefitCount + 1) / 2);

        background4.setVisible(true);


        divider = findActor("line1");

        closeButton = (Group) findActor("closeGroup");

        // The portrait layout scales the widths, heights, row spacing and item size by 0.9 before
        // any positioning, so every later position uses the scaled values.
        if (!landscape) {
            panelWidth *= 0.9f;
            innerWidth *= 0.9f;

            background4.setHeight(background4.getHeight() * 0.9f);
            rowSpacing *= 0.9f;
            itemWidth *= 0.9f;
            itemHeight *= 0.9f;
        }

        background4.setWidth(panelWidth);
        background4.setPosition(centerX, centerY, Align.center);
        divider.setWidth(innerWidth);
        divider.setVisible(true);
        // The first divider sits one rowSpacing plus 100 below the top of the background; each
        // extra line below is placed a further rowSpacing down.
        divider.setPosition(centerX, centerY + background4.getHeight() / 2 - rowSpacing - 100, Align.center);

        // each extra row needs its divider line; the cases fall through
        switch (benefitCount) {
            // E.g. a count of 7 shows line3 and line2; a count of 4 or less, or more than 10,
            // shows no extra line.
            case 10:
            case 9: {
                Actor line4 = findActor("line4");
                line4.setVisible(true);
                line4.setWidth(innerWidth);
                line4.setPosition(divider.getX(Align.center), divider.getY() - rowSpacing * 3, Align.center);
            }

            case 8:
            case 7: {
                Actor line3 = findActor("line3");
                line3.setVisible(true);
                line3.setWidth(innerWidth);
                line3.setPosition(divider.getX(Align.center), divider.getY() - rowSpacing * 2, Align.center);
            }
            case 6:
            case 5: {
                Actor line2 = findActor("line2");
                line2.setVisible(true);
                line2.setWidth(innerWidth);
                line2.setPosition(divider.getX(Align.center), divider.getY() - rowSpacing, Align.center);
            }
        }

        // Top-right corner of the background, inset by 15 on both axes.
        closeButton.setPosition(centerX + background4.getWidth() / 2 - 15, centerY + background4.getHeight() / 2 - 15, Align.center);
        Actor close1 = closeButton.findActor("close");
        Actor close2 = closeButton.findActor("down");
        close2.setVisible(false);

        // The click invokes EventBus canHandleBack; pressing swaps the "close" image for "down",
        // and release swaps them back.
        SlotUtils.addClickAnimationWithCallbacks(closeButton, 0.8F,
                () -> EventBus.getInstance().canHandleBack()
                , () -> {
                    close1.setVisible(false);
                    close2.setVisible(true);
                }, () -> {
                    close1.setVisible(true);
                    close2.setVisible(false);
                });

        addBenefitItems(landscape, benefits, vipPoint, wildCard);

        // Added to content after the items so it is drawn above them; it is centred horizontally,
        // 27 below the top of the background.
        Actor image = (Image) findActor("title");
        content.addActor(image);
        image.setPosition(background4.getX(Align.center) - image.getWidth() / 2, background4.getY(Align.top) - image.getHeight() - 27);

    }
}
