/*
 * Region and mesh attachments both pass their path through resolve before the base atlas loader
 * builds them.
 */
package spine.loader;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * Atlas attachment loader that first looks for each image under imagesDir in the atlas, and then
 * under the attachment's own path.
 */
public class ImageAttachmentLoader extends AtlasAttachmentLoader {
    private final TextureAtlas atlas;
    private final String imagesDir;

    public ImageAttachmentLoader(TextureAtlas atlas, String imagesDir) {
        super(atlas);
        this.atlas = atlas;
        // Adding the slash only when it is missing makes "img" and "img/" behave the same.
        this.imagesDir = imagesDir.endsWith("/") ? imagesDir : imagesDir + "/";
    }

    @Override
    public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
        return super.newRegionAttachment(skin, name, resolve(path));
    }

    @Override
    public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
        return super.newMeshAttachment(skin, name, resolve(path));
    }

    private String resolve(String path) {
        String inDir = imagesDir + path;
        // Example: with imagesDir "parts/" and path "arm", the region "parts/arm" is used if the
        // atlas holds it; otherwise "arm" is passed on unchanged.
        return atlas.findRegion(inDir) != null ? inDir : path;
    }
}
