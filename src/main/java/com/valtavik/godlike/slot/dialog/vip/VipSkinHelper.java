/*
 * Reskins existing scene2d widgets with regions from the "main/vipRoom/skin_vipRoom.plist" atlas,
 * with fonts from local files, and with effect data. Each atlas setter loads the named region
 * through SlotUtils with the fallback asset manager and changes the widget only if that region is
 * found, so a missing region keeps the old look. Fonts are replaced only when the local font file
 * exists, and effect loading ignores failures.
 */
package com.valtavik.godlike.slot.dialog.vip;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.effects.actors.EffectActor;
import com.valtavik.godlike.slot.effects.actors.NinePatchActor;

public class VipSkinHelper {

    public static void setRegionImage(String regionName, Image image) {
        // A null region leaves the image's current drawable in place.
        TextureAtlas.AtlasRegion region = SlotUtils.loadAtlasRegion("main/vipRoom/skin_vipRoom.plist", regionName, app.gfx.loader.AssetLoader.getFallbackManager());
        if (region != null) {
            image.setDrawable(new TextureRegionDrawable(region));
        }
    }

    public static void setNinePatchImage(String regionName, NinePatchActor actor) {
        TextureAtlas.AtlasRegion region = SlotUtils.loadAtlasRegion("main/vipRoom/skin_vipRoom.plist", regionName, app.gfx.loader.AssetLoader.getFallbackManager());
        if (region != null) {
            // Keep the insets of the current patch for the new region.
            int left = (int) actor.patch.getLeftWidth();
            int right = (int) actor.patch.getRightWidth();
            int bottom = (int) actor.patch.getBottomHeight();
            int top = (int) actor.patch.getTopHeight();
            // NinePatch takes its insets in the order left, right, top, bottom, which differs from
            // the order they were read in. The int casts drop any fractional part of the old
            // insets.
            actor.setPatch(new NinePatch(region, left, right, top, bottom));
        }
    }

    public static void setButtonImages(String upRegion, String downRegion, String checkedRegion, Button button) {
        // The button's own style object is changed in place. A null region name skips that slot,
        // so a caller can replace only the up, down or checked image.
        Button.ButtonStyle style = button.getStyle();

        if (upRegion != null) {
            TextureAtlas.AtlasRegion region = SlotUtils.loadAtlasRegion("main/vipRoom/skin_vipRoom.plist", upRegion, app.gfx.loader.AssetLoader.getFallbackManager());
            if (region != null) {
                style.up = new TextureRegionDrawable(region);
            }
        }

        if (downRegion != null) {
            TextureAtlas.AtlasRegion region = SlotUtils.loadAtlasRegion("main/vipRoom/skin_vipRoom.plist", downRegion, app.gfx.loader.AssetLoader.getFallbackManager());
            if (region != null) {
                style.down = new TextureRegionDrawable(region);
            }
        }

        if (checkedRegion != null) {
            TextureAtlas.AtlasRegion region = SlotUtils.loadAtlasRegion("main/vipRoom/skin_vipRoom.plist", checkedRegion, app.gfx.loader.AssetLoader.getFallbackManager());
            if (region != null) {
                style.checked = new TextureRegionDrawable(region);
            }
        }
    }

    public static void applyFont(String fontFileName, Label label) {
        // -1 is the marker that applyFontScaled reads as "keep the current scale".
        applyFontScaled(fontFileName, label, -1f);
    }

    // A scale of -1 leaves the label's current font scale unchanged.
    public static void applyFontScaled(String fontFileName, Label label, float scale) {
        // Existence is checked in local storage. When the file is missing, neither the scale nor
        // the font changes.
        if (Gdx.files.local(fontFileName).exists()) {
            if (scale != -1f) {
                label.setFontScale(scale);
            }
            Label.LabelStyle labelStyle = label.getStyle();
            labelStyle.font = AssetLoader.loadFontFromManager(fontFileName, app.gfx.loader.AssetLoader.getFallbackManager());
            // A zero ascent and a cap height equal to the line height change where text sits
            // vertically within the label. Passing the style back through setStyle makes the label
            // use the new font.
            labelStyle.font.getData().ascent = 0f;
            labelStyle.font.getData().capHeight = labelStyle.font.getData().lineHeight;
            label.setStyle(labelStyle);
        }
    }

    public static void loadSkinData(String skinPath, EffectActor actor, boolean isBundle) {
        try {
            FileHandle handle;
            // isBundle picks local storage for downloaded files and internal storage for files
            // packaged with the app.
            if (isBundle) {
                handle = Gdx.files.local(skinPath);
            } else {
                handle = Gdx.files.internal(skinPath);
            }
            // The file's parent directory is passed as the second argument, so any images the
            // effect refers to are found next to the effect file.
            actor.getEffect().load(handle, handle.parent());
        } catch (Exception e) {
            // Effects that cannot be loaded are skipped.
        }
    }
}
