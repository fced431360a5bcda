/*
 * Renders one reel symbol as either a pooled static image or a set of pooled Spine actors, plus
 * two optional spin overlay images, two count labels and an item mask. setPicData swaps the
 * visual: it releases the old pooled actors back to SymbolPools and obtains new ones for the
 * PicData's type, and release returns them again. updatePositions stores the symbol's centre in
 * position, and draw or drawLayer render relative to that centre plus a caller offset, with
 * drawLayer picking the layer from PicData flags. Scale calls go to whichever visual is present
 * rather than to the group itself.
 */
package com.valtavik.godlike.slot.reel;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.valtavik.godlike.slot.SlotGame;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.data.proguard.ActorType;
import com.valtavik.godlike.slot.data.proguard.PicData;
import com.valtavik.godlike.slot.effects.actors.LabelWrapper;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SkeletonContext;
import com.valtavik.godlike.slot.effects.actors.SpineActor;
import com.valtavik.godlike.slot.model.AssetMap;
import com.valtavik.godlike.slot.model.SlotGameState;
import app.gfx.loader.TextureParams;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class SymbolActor extends Group {
    /**
     * Set only through setHeightOffset, which stores its second argument; nothing in this class
     * reads it.
     */
    public float heightOffset;

    /**
     * Current symbol definition, null before the first setPicData and after release;
     * updatePositions, setLabel1/2 and drawSymbol read it without a null check, so setPicData must
     * come first.
     */
    public PicData picData;

    /**
     * Copy of picData.id used to look up regions and skeletons in AssetMap; release leaves it
     * unchanged.
     */
    public int picId;
    /**
     * Values of 0 or below mean the label is not drawn: setPicData starts both at 0, release sets
     * -1, and drawSymbol needs a positive count.
     */
    public int label1Count = -1;
    public int label2Count = -1;
    /**
     * Filled from the first non-empty prefix given to setLabel1/2 and kept after that, even across
     * release.
     */
    public String label1Prefix = "";
    public String label2Prefix = "";
    /**
     * Copied from PicData; such symbols draw only on layer 5 unless drawLayer is called with
     * force.
     */
    public boolean alwaysUpper = false;

    /**
     * Copied from PicData.isNUll; drawLayer then draws nothing, but draw still renders the symbol.
     */
    public boolean hidden = false;
    /**
     * When true, applyScale also scales both spin overlay images.
     */
    public boolean spinScaled = false;
    /**
     * Multiplies every scale passed on to the child visuals; nothing in this class changes either
     * factor from 1.
     */
    private float scaleXFactor = 1;
    private float scaleYFactor = 1;
    /**
     * Symbol centre set by updatePositions; all drawing and hit testing offset from it.
     */
    protected Vector2 position = new Vector2();
    public LabelWrapper label1;
    public LabelWrapper label2;
    /**
     * One pooled actor per skeleton context, non-null only for Spine symbols, in which case
     * picImage is null.
     */
    protected SpineActor spineAnims[];
    /**
     * Contexts taken from AssetMap; with copyAnim each actor gets spineData[i].copy() instead.
     */
    protected SkeletonContext spineData[];
    /**
     * Pooled image used only for non-Spine symbols.
     */
    protected RegionActor picImage;
    protected RegionActor spinImage1;
    protected RegionActor spinImage2;

    /**
     * Drawn on layer 2 when the theme shows item masks; sized to the theme cell width minus 5 by
     * the cell height.
     */
    protected RegionActor maskImage;

    /**
     * Controls whether drawSymbol draws the matching spin overlay image.
     */
    protected boolean spinAdditiveActive;
    protected boolean spinAdditive2Active;

    /**
     * Needs AssetMap and SlotGameState.instance with theme data before it runs, including when
     * SymbolPools creates a new instance through reflection.
     */
    public SymbolActor() {
        setTransform(false);
        label1 = new LabelWrapper(AssetMap.getInstance().getFont());
        label2 = new LabelWrapper(AssetMap.getInstance().getFont());
        spinImage1 = new RegionActor();
        spinImage2 = new RegionActor();
        maskImage = new RegionActor(new TextureRegion(GameAssets.INSTANCE.load("images/mask.png", Texture.class, TextureParams.mipmapClampParams)));
        this.maskImage.setSize(SlotGameState.instance.themeData.cellSize.x - 5, SlotGameState.instance.themeData.cellSize.y);
    }

    /**
     * Reapplies the stored counts so bet-scaled labels follow the current bet; the early return
     * means label 2 is refreshed only when label 1's count is positive.
     */
    public void updateLabels() {
        if (label1Count <= 0) return;
        setLabel1Count(label1Count);
        if (label2Count <= 0) return;
        setLabel2Count(label2Count);
    }

    public RegionActor getSpinImage1() {
        return spinImage1;
    }

    public RegionActor getSpinImage2() {
        return spinImage2;
    }

    public Vector2 getPosition() {
        return position;
    }

    public LabelWrapper getLabel1() {
        return label1;
    }

    public SpineActor[] getSpineAnims() {
        return spineAnims;
    }

    /**
     * Clears children and returns the pooled visuals; labels, spin overlays and mask stay with
     * this actor. Once picData is null, the next setPicData always loads, even for the same id.
     */
    public void release() {
        clear();
        if (spineAnims != null && spineAnims.length > 0) {
            int count = spineAnims.length;
            for (int i = 0; i < count; i++) {
                // Spine scale is reset to 1 before freeing so the next user of the pooled actor
                // starts unscaled.
                spineAnims[i].setScale(1);
                SymbolPools.spinePool.free(spineAnims[i]);
                spineAnims[i] = null;
                spineData = null;
            }
            spineAnims = null;
        } else if (picImage != null) {
            SymbolPools.imagePool.free(picImage);
            picImage = null;
        }
        label1Count = -1;
        label2Count = -1;
        picData = null;
    }

    /**
     * Image scale is symbolScale times picData.scale and Spine scale is symbolAniScale times
     * picData.scale; for example symbolScale 0.8 and picData.scale 1.25 give an image scale of
     * 1.0. Labels and scaled overlays get symbolScale only.
     */
    public void applyScale() {
        if (this.picImage != null) {
            this.picImage.setScale(SlotGameState.pmConfig.symbolScale * this.picData.scale);
        } else if (spineAnims != null) {
            for (SpineActor anim : spineAnims) {
                anim.setScale(SlotGameState.pmConfig.symbolAniScale * this.picData.scale);
            }
        }
        if (label1 != null)
            label1.setScale(SlotGameState.pmConfig.symbolScale);
        if (label2 != null)
            label2.setScale(SlotGameState.pmConfig.symbolScale);

        if (spinImage1 != null && spinScaled)
            spinImage1.setScale(SlotGameState.pmConfig.symbolScale);
        if (spinImage2 != null && spinScaled)
            spinImage2.setScale(SlotGameState.pmConfig.symbolScale);

    }

    /**
     * The empty prefix keeps any existing label2Prefix.
     */
    public void setLabel2Count(int count) {
        setLabel2("", count);
    }

    /**
     * Calls setAnimation with the name and false on every Spine actor. Any exception is swallowed,
     * including the one from iterating a null spineAnims on an image symbol, so failures are
     * silent.
     */
    public void setAnimationText(String text) {
        try {
            for (SpineActor anim : spineAnims) {
                try {
                    anim.setAnimation(text, false);
                } catch (Exception ex) {

                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * When the label is bet-scaled, the count is multiplied by the total bet for bet-multi themes
     * or by the bet unit otherwise, then divided by viewScale and short-formatted. For example
     * count 5, bet unit 20 and viewScale 1 format 100. Otherwise the prefix and raw count are
     * shown.
     */
    public void setLabel2(String prefix, int count) {
        label2Count = count;
        if (label2Prefix.equals("")) {
            label2Prefix = prefix;
        }
        if (picData.labelBetMulti2) {
            if (SlotGameState.instance.themeData.isBetMulti) {
                label2.setText(label2Prefix + SlotUtils.formatShortNumber(label2Count * SlotGameState.instance.getTotalBet() / AssetMap.getInstance().viewScale));
            } else {
                label2.setText(label2Prefix + SlotUtils.formatShortNumber(label2Count * SlotGameState.instance.getBetUnit() / AssetMap.getInstance().viewScale));
            }
        } else {
            label2.setText(label2Prefix + label2Count);
        }
    }

    public void setHeightOffset(float heightOffset, float z) {
        this.heightOffset = z;
    }

    /**
     * Non-blank text sets the count to 1 so drawSymbol shows the label. Blank text sets it to -1,
     * hiding the label but leaving the old text in place.
     */
    public void setLabel1Text(String text) {
        if (SlotUtils.isBlank(text)) {
            label1Count = -1;
        } else {
            label1Count = 1;
            label1.setText(text);
        }
    }

    /**
     * Passes copyAnim false, so each Spine actor gets AssetMap's context itself.
     */
    public void setPicData(PicData pd) {
        setPicData(pd, false);
    }

    @Override
    public void act(float delta) {
        // This class never adds its visuals as children, so super.act does not reach them and they
        // are advanced by hand below.
        super.act(delta);
        if (spineAnims != null && spineAnims.length > 0) {
            for (SpineActor spineAnim : spineAnims) {
                spineAnim.act(delta);
            }
        }
        if (picImage != null) {
            picImage.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draws at the actor's own x and y with its alpha, without layer selection or the hidden
        // check.
        drawSymbol(batch, (parentAlpha * getColor().a), getX(), getY());
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Accepts points inside a box of the actor's size centred on -position. For example width
        // 100 and position.x 0 accept x strictly between -50 and 50; the lower y edge is
        // inclusive.
        if (x + position.x > -getWidth() / 2 && x + position.x < getWidth() / 2 && y + position.y >= -getHeight() / 2 && y + position.y < getHeight() / 2)
            return this;
        return null;
    }

    public void setSpinAdditive2Active(boolean v) {
        spinAdditive2Active = v;
    }

    public void setLabel1Count(int count) {
        setLabel1("", count);
    }

    @Override
    public void setScale(float scale) {
        // Scale goes to the visual times the per-axis factors instead of to the group, so the
        // group's own scale values stay unchanged.
        if (spineAnims != null && spineAnims.length > 0) {
            for (SpineActor anim : spineAnims) {
                anim.setScale(scaleXFactor * scale, scaleYFactor * scale);
            }
        } else if (picImage != null) {
            picImage.setScale(scaleXFactor * scale, scaleYFactor * scale);
        }
    }

    @Override
    public void setScaleX(float scale) {
        if (spineAnims != null && spineAnims.length > 0) {
            for (SpineActor anim : spineAnims) {
                anim.setScaleX(scaleXFactor * scale);
            }
        } else if (picImage != null) {
            picImage.setScaleX(scale * scaleXFactor);
        }
    }

    @Override
    public void setScaleY(float scale) {
        if (spineAnims != null && spineAnims.length > 0) {
            for (SpineActor anim : spineAnims) {
                anim.setScaleY(scaleYFactor * scale);
            }
        } else if (picImage != null) {
            picImage.setScaleY(scale * scaleYFactor);
        }
    }


    public void setPicData(PicData pd, boolean copyAnim) {
        // The same id already showing returns at once, keeping running animations and label text;
        // requires pd non-null.
        if (this.picData != null && pd.id == this.picData.id) return;
        // Releasing first returns the old pooled actors before new ones are obtained.
        if (this.picData != null) {
            release();
        }
        this.picData = pd;
        this.picId = pd.id;
        // Zero counts mean no label draws until a count is set.
        label1Count = 0;
        label2Count = 0;
        alwaysUpper = pd.isAlwaysUpper;
        hidden = pd.isNUll;

        // A Spine symbol takes one pooled actor per skeleton context; anything else takes one
        // pooled image holding the symbol's region.
        if (pd.type == ActorType.Spine) {
            spineData = AssetMap.getInstance().getActors(picId);
            int count = spineData.length;
            spineAnims = new SpineActor[count];
            for (int i = 0; i < count; i++) {
                spineAnims[i] = SymbolPools.spinePool.obtain();
                if (copyAnim) {
                    spineAnims[i].setSpine(spineData[i].copy());
                } else {
                    spineAnims[i].setSpine(spineData[i]);
                }
                spineAnims[i].setRenderer(SlotGame.getSkeletonRenderer());
            }
            picImage = null;
        } else {
            RegionActor img = SymbolPools.imagePool.obtain();
            img.setRegion(AssetMap.getInstance().getRegion(picId));
            picImage = img;
            spineAnims = null;
            spineData = null;
        }
        // Overlays reuse the symbol's own region and are switched on only for Spine symbols
        // flagged spinAdditive; the second also needs spinAdditive2.
        spinAdditive2Active = false;
        if (pd.type == ActorType.Spine && pd.spinAdditive) {
            spinImage1.setRegion(AssetMap.getInstance().getRegion(picId));
            spinAdditiveActive = true;
            if (pd.spinAdditive2) {
                spinImage2.setRegion(AssetMap.getInstance().getRegion(picId));
                spinAdditive2Active = true;
            }
        } else {
            spinImage1.setRegion((TextureRegion) null);
            spinImage2.setRegion((TextureRegion) null);
            spinAdditiveActive = false;
        }
        // Labels are reused across symbols, so the previous symbol's text is wiped.
        label1.setText("");
        label2.setText("");
    }

    public void setSpinAdditiveActive(boolean a) {
        spinAdditiveActive = a;
    }

    @Override
    public void setScale(float x, float y) {
        if (spineAnims != null && spineAnims.length > 0) {
            for (SpineActor anim : spineAnims) {
                anim.setScale(scaleXFactor * x, scaleYFactor * y);
            }
        } else if (picImage != null) {
            picImage.setScale(x * scaleXFactor, y * scaleYFactor);
        }
    }

    /**
     * Same formula as setLabel2 with label 1's flags; for example a bet-multi theme, total bet 50,
     * count 3 and viewScale 1 format 150.
     */
    public void setLabel1(String prefix, int count) {
        label1Count = count;
        if (label1Prefix.equals("")) {
            label1Prefix = prefix;
        }
        if (picData.labelBetMulti) {
            if (SlotGameState.instance.themeData.isBetMulti) {
                label1.setText(label1Prefix + SlotUtils.formatShortNumber(label1Count * SlotGameState.instance.getTotalBet() / AssetMap.getInstance().viewScale));
            } else {
                label1.setText(label1Prefix + SlotUtils.formatShortNumber(label1Count * SlotGameState.instance.getBetUnit() / AssetMap.getInstance().viewScale));
            }
        } else {
            label1.setText(label1Prefix + label1Count);
        }
    }

    /**
     * Stores the centre and lays out every visual, with labels, overlays and mask shifted by their
     * PicData offsets; drawSymbol re-centres them with the caller's x and y on each draw.
     */
    public void updatePositions(float x, float y) {
        position.set(x, y);
        if (spineAnims != null && spineAnims.length > 0) {
            for (SpineActor anim : spineAnims) {
                anim.setCenteredPosition(position);
            }
        } else if (picImage != null) {
            picImage.setCenteredPosition(position);
        }
        label1.setPosition(position.x + picData.labelOffsetX, position.y + picData.labelOffsetY);
        label2.setPosition(position.x + picData.labelOffsetX2, position.y + picData.labelOffsetY2);

        spinImage1.setPosition(position.x + picData.spinTexOffsetX, position.y + picData.spinTexOffsetY);
        spinImage2.setPosition(position.x + picData.spinTexOffsetX2, position.y + picData.spinTexOffsetY2);
        maskImage.setPosition(position.x + picData.spinTexOffsetX, position.y + picData.spinTexOffsetY);

    }

    // Layer 5 draws always-upper symbols, 0 the base layer, 1 the second layer below the mask,
    // 2 the second layer above the mask plus the item mask.
    public void drawLayer(int layer, Batch batch, float alpha, float x, float y, boolean force) {
        if (hidden) return;

        // The caller's alpha is combined with this actor's colour alpha, and the product goes to
        // drawSymbol.
        alpha = alpha * this.getColor().a;
        // An always-upper symbol returns here after drawing. Other symbols fall through, but no
        // branch below matches layer 5, so they draw nothing.
        if (layer == 5) {
            if (alwaysUpper) {
                drawSymbol(batch, alpha, x, y);
                return;
            }
        }
        // Without force, always-upper symbols stay off layers 0 to 2 and appear only on layer 5.
        if (!force) {
            if (alwaysUpper) return;
        }
        if (picData == null)
            return;
        // Layer 0 takes symbols not flagged for the second layer; layers 1 and 2 split
        // second-layer symbols by drawAboveMask.
        if (layer == 0) {
            if (picData.drawOnSecondLayer)
                return;
            drawSymbol(batch, alpha, x, y);
        } else if (layer == 1) {
            if (picData.drawOnSecondLayer && !picData.drawAboveMask)
                drawSymbol(batch, alpha, x, y);
        } else if (layer == 2) {
            if (picData.drawOnSecondLayer && picData.drawAboveMask)
                drawSymbol(batch, alpha, x, y);
            // Every visible symbol draws the mask on layer 2 once assets are loaded, whatever its
            // own layer flags.
            if (SlotGameState.instance.themeData.showItemMask) {
                if (AssetMap.getInstance().loaded) {
                    maskImage.setCenteredPosition(position.x + x + picData.spinTexOffsetX, position.y + y + picData.spinTexOffsetY);
                    maskImage.draw(batch, alpha);
                }
            }
        }
    }

    /**
     * Needs picData set and either picImage or spineAnims non-null. The draw order is visual, then
     * spin overlays, then labels, so labels sit on top.
     */
    protected void drawSymbol(Batch batch, float alpha, float x, float y) {
        if (picImage != null) {
            picImage.setPosition(position.x + x + picData.posCenter.x, position.y + y + picData.posCenter.y, Align.center);
            picImage.draw(batch, alpha);
        } else {
            for (SpineActor anim : spineAnims) {
                anim.setCenteredPosition(position.x + x + picData.posCenter.x, position.y + y + picData.posCenter.y);
                // The transform is recomputed after re-centring so the draw uses the new position.
                anim.updateTransform();
                anim.draw(batch, alpha);
            }
        }

        if (spinAdditiveActive) {
            spinImage1.setCenteredPosition(position.x + x + picData.spinTexOffsetX, position.y + y + picData.spinTexOffsetY);
            spinImage1.draw(batch, alpha);
        }
        if (spinAdditive2Active) {
            spinImage2.setCenteredPosition(position.x + x + picData.spinTexOffsetX2, position.y + y + picData.spinTexOffsetY2);
            spinImage2.draw(batch, alpha);
        }
        // A label draws only with a positive count and when its PicData flag enables it.
        if (label1Count > 0 && picData.labelAdditive) {
            label1.setPositionWithAlign(position.x + x + picData.labelOffsetX, position.y + y + picData.labelOffsetY, Align.center);
            label1.draw(batch, alpha);
        }
        if (label2Count > 0 && picData.labelAdditive2) {
            label2.setPositionWithAlign(position.x + x + picData.labelOffsetX2, position.y + y + picData.labelOffsetY2, Align.center);
            label2.draw(batch, alpha);
        }
    }

    /**
     * Replaces only label 1, and the new wrapper has no position until updatePositions or a draw
     * sets one; label 2 keeps the AssetMap font.
     */
    public void setLabelFont(BitmapFont font) {
        label1 = new LabelWrapper(font);
    }

    /**
     * The supplied label replaces label 1; release does not free it.
     */
    public void setLabel1Actor(LabelWrapper title) {
        this.label1 = title;

    }
}
