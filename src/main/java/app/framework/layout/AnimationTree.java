/*
 * Turns a parsed layout node tree into a scene2d actor tree. getContext builds from the root.
 * build makes one actor for each node by its type, applies the shared transform and look fields,
 * and recurses into the children. drawable turns a node's texture or atlas reference into a plain,
 * sprite or nine-patch drawable. Textures, atlases and fonts are looked up in the resources map by
 * the exact string the node gives. The tree and the map are only read, so each call yields a new,
 * separate actor tree.
 */
package app.framework.layout;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * A loaded layout. The node tree and the textures, atlases and fonts it names stay here, and each
 * getContext() call builds a new actor tree from them.
 */
public class AnimationTree {
    /**
     * Kept as parsed, not consumed: every getContext call walks it again.
     */
    private final JsonValue root;
    /**
     * Keyed by the file names exactly as the nodes write them; each value is cast to a texture,
     * atlas or font according to the field that names it.
     */
    private final ObjectMap<String, Object> resources;
    /**
     * Used by every label that names no font of its own.
     */
    private final BitmapFont font;

    public AnimationTree(JsonValue root, ObjectMap<String, Object> resources, BitmapFont font) {
        this.root = root;
        this.resources = resources;
        this.font = font;
    }

    /**
     * A root of type Label, Image or Actor is built but then rejected here; Button passes because
     * it is a Group.
     */
    public Group getContext() {
        Actor actor = build(root);
        if (!(actor instanceof Group)) {
            throw new GdxRuntimeException("Layout root must be a Group or Button: " + root.getString("type"));
        }
        return (Group) actor;
    }

    private Actor build(JsonValue node) {
        // A node without a type becomes a Group.
        String type = node.getString("type", "Group");
        Actor actor;
        if (type.equals("Group")) {
            actor = new Group();
        } else if (type.equals("Image")) {
            actor = new Image(drawable(node));
        } else if (type.equals("Button")) {
            actor = new Button(drawable(node));
        } else if (type.equals("Label")) {
            // A named font is looked up under that exact string; otherwise the tree's default font
            // is used.
            BitmapFont labelFont = node.has("font") ? (BitmapFont) resources.get(node.getString("font")) : font;
            actor = new Label(node.getString("text", ""), new Label.LabelStyle(labelFont, Color.WHITE));
        } else if (type.equals("Actor")) {
            actor = new Actor();
        } else if (type.equals("ScrollPane")) {
            actor = new ScrollPane(null);
        } else {
            throw new GdxRuntimeException("Unknown layout node type: " + type);
        }
        actor.setName(node.getString("name", null));
        // A missing width or height keeps the size the constructor gave: an image's drawable size,
        // a label's text size, zero for Group and Actor.
        actor.setSize(node.getFloat("width", actor.getWidth()), node.getFloat("height", actor.getHeight()));
        actor.setPosition(node.getFloat("x", 0), node.getFloat("y", 0));
        // Scale and rotation act about this origin, which defaults to the bottom-left corner, not
        // the centre.
        actor.setOrigin(node.getFloat("originX", 0), node.getFloat("originY", 0));
        actor.setScale(node.getFloat("scaleX", 1), node.getFloat("scaleY", 1));
        actor.setRotation(node.getFloat("rotation", 0));
        actor.setVisible(node.getBoolean("visible", true));
        if (node.has("color")) {
            // Color.valueOf reads hex such as "ff000080" as red at about half alpha; six digits
            // give full alpha.
            actor.setColor(Color.valueOf(node.getString("color")));
        }
        JsonValue children = node.get("children");
        if (children != null) {
            if (!(actor instanceof Group)) {
                throw new GdxRuntimeException("Only a Group or Button can have children: " + actor.getName());
            }
            // Children are added in array order, so a later child draws over an earlier one.
            for (JsonValue child = children.child; child != null; child = child.next) {
                ((Group) actor).addActor(build(child));
            }
        }
        return actor;
    }

    /**
     * Returns null when the node names neither an atlas nor a texture, and the actor is then built
     * without a drawable.
     */
    private Drawable drawable(JsonValue node) {
        TextureRegion region;
        if (node.has("atlas")) {
            TextureAtlas atlas = (TextureAtlas) resources.get(node.getString("atlas"));
            region = atlas.findRegion(node.getString("region"));
            if (region == null) {
                throw new GdxRuntimeException("Region not found: " + node.getString("region"));
            }
        } else if (node.has("texture")) {
            region = new TextureRegion((Texture) resources.get(node.getString("texture")));
        } else {
            return null;
        }
        // The split is read as [left, right, top, bottom] in pixels: [8, 8, 4, 4] keeps 8-pixel
        // side borders and 4-pixel top and bottom borders unstretched.
        int[] split = node.has("split") ? node.get("split").asIntArray() : null;
        if (split != null) {
            return new NinePatchDrawable(new NinePatch(region, split[0], split[1], split[2], split[3]));
        }
        // Without a split, an atlas region becomes a sprite drawable and a whole texture becomes a
        // region drawable.
        return node.has("atlas") ? new SpriteDrawable(new Sprite(region)) : new TextureRegionDrawable(region);
    }
}
