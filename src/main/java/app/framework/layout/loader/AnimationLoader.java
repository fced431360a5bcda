package app.framework.layout.loader;

import app.framework.layout.AnimationTree;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Layout file: one JSON object per actor, the outermost one being the root Group.
 * Every node: "type" (Group, Image, Button, Label or Actor; Group if absent), "name", "x", "y",
 * "width", "height", "originX", "originY", "scaleX", "scaleY", "rotation", "visible", "color"
 * (hex RRGGBBAA), and for Group and Button "children" (array of nodes, drawn in order).
 * Image and Button: "texture" (image file) or "atlas" and "region"; "split": [left, right, top,
 * bottom] makes it a nine-patch; an atlas region without a split is drawn as a sprite. Label:
 * "text" and "font" (a .fnt file; without it the font from the parameters, or the default font).
 * Files are named relative to the layout file's folder. Images and labels take their own size
 * unless width and height are given.
 */
public class AnimationLoader extends SynchronousAssetLoader<AnimationTree, AnimationLoader.Parameters> {
    private BitmapFont defaultFont;

    public AnimationLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    public static class Parameters extends AssetLoaderParameters<AnimationTree> {
        public BitmapFont font;
        public AssetManager manager;

        public Parameters(BitmapFont font, AssetManager manager) {
            this.font = font;
            this.manager = manager;
        }
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Parameters parameter) {
        ObjectMap<String, Class> files = new ObjectMap<String, Class>();
        collect(new JsonReader().parse(file), files);
        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
        for (ObjectMap.Entry<String, Class> entry : files) {
            dependencies.add(new AssetDescriptor(folder(fileName) + entry.key, entry.value));
        }
        return dependencies;
    }

    @Override
    public AnimationTree load(AssetManager manager, String fileName, FileHandle file, Parameters parameter) {
        JsonValue root = new JsonReader().parse(file);
        ObjectMap<String, Class> files = new ObjectMap<String, Class>();
        collect(root, files);
        ObjectMap<String, Object> resources = new ObjectMap<String, Object>();
        for (ObjectMap.Entry<String, Class> entry : files) {
            resources.put(entry.key, manager.get(folder(fileName) + entry.key, entry.value));
        }
        BitmapFont font = parameter != null && parameter.font != null ? parameter.font : getDefaultFont();
        return new AnimationTree(root, resources, font);
    }

    private BitmapFont getDefaultFont() {
        if (defaultFont == null) {
            defaultFont = new BitmapFont();
        }
        return defaultFont;
    }

    private static String folder(String fileName) {
        return fileName.substring(0, fileName.lastIndexOf('/') + 1);
    }

    private static void collect(JsonValue node, ObjectMap<String, Class> files) {
        if (node.has("texture")) {
            files.put(node.getString("texture"), Texture.class);
        }
        if (node.has("atlas")) {
            files.put(node.getString("atlas"), TextureAtlas.class);
        }
        if (node.has("font")) {
            files.put(node.getString("font"), BitmapFont.class);
        }
        JsonValue children = node.get("children");
        if (children != null) {
            for (JsonValue child = children.child; child != null; child = child.next) {
                collect(child, files);
            }
        }
    }
}
