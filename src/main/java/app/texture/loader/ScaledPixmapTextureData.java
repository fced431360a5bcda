/*
 * Supplies a libGDX texture with pixel data rescaled by a fixed factor, taken either from a
 * preloaded pixmap (scaled in the constructor) or from the file (loaded and scaled in prepare()).
 * Non-cim images are redrawn into an RGBA4444 pixmap of the rounded scaled size, while cim files
 * are used at their stored size. prepare() must run before consumePixmap(), which hands the pixmap
 * over and clears it, so the next prepare() reads the file again. getWidth and getHeight report
 * the unscaled source size, not the size of the handed-over pixmap.
 */
package app.texture.loader;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.files.FileHandle;

public class ScaledPixmapTextureData implements TextureData {
    final FileHandle file;
    /**
     * Applied to both axes; for example, 0.5 turns a 200x100 image into a 100x50 pixmap.
     */
    final float scale;

    /**
     * Unscaled size, set by resize or by the cim branch of prepare; zero until one of them runs.
     */
    int sourceWidth = 0;
    int sourceHeight = 0;
    boolean prepared = false;
    Pixmap pixmap;
    Pixmap.Format format;

    public ScaledPixmapTextureData (FileHandle file, Pixmap preloadedPixmap, Pixmap.Format format, float scale) {
        this.file = file;
        this.pixmap = preloadedPixmap;
        this.format = format;
        this.scale = scale;

        if (pixmap != null) {
            pixmap = resize(pixmap);
            if (format == null) this.format = pixmap.getFormat();
        }
    }

    /** Scales the given pixmap by {@code scale} into a new RGBA4444 pixmap and disposes the source. */
    private Pixmap resize(Pixmap pixmap) {
        // save off the source width and height to ensure proper scaling.
        sourceWidth = pixmap.getWidth();
        sourceHeight = pixmap.getHeight();
        // Rounded to the nearest pixel: a 101-pixel width at scale 0.5 gives round(50.5) = 51.
        int targetWidth = Math.round(sourceWidth * scale);
        int targetHeight = Math.round(sourceHeight * scale);
        Pixmap newPixmap = new Pixmap(targetWidth, targetHeight, Pixmap.Format.RGBA4444);
        // With blending off, source pixels, alpha included, replace the target's pixels instead of
        // being blended over its transparent content.
        newPixmap.setBlending(Pixmap.Blending.None);
        newPixmap.drawPixmap(pixmap, 0, 0, sourceWidth, sourceHeight, 0, 0, targetWidth, targetHeight);
        // The source is disposed here, so a pixmap passed to the constructor can't be used by the
        // caller afterwards.
        pixmap.dispose();
        return newPixmap;
    }

    @Override
    public void consumeCustomData (int target) {
        throw new GdxRuntimeException("This TextureData implementation does not upload data itself");
    }

    @Override
    public Pixmap consumePixmap () {
        if (!prepared) throw new GdxRuntimeException("Call prepare() before calling getPixmap()");
        // Resetting the flag and clearing the field means the pixmap is handed out once per
        // prepare, and the next prepare has to reload it.
        prepared = false;
        Pixmap pixmap = this.pixmap;
        this.pixmap = null;
        return pixmap;
    }

    @Override
    public boolean disposePixmap () {
        // Returning true tells the consumer to dispose the pixmap after uploading it.
        return true;
    }

    @Override
    public Pixmap.Format getFormat () {
        return format;
    }

    @Override
    public int getHeight () {
        return MathUtils.round(sourceHeight);
    }

    @Override
    public TextureDataType getType () {
        return TextureDataType.Pixmap;
    }

    @Override
    public int getWidth () {
        return MathUtils.round(sourceWidth);
    }

    @Override
    public boolean isManaged () {
        return true;
    }

    @Override
    public boolean isPrepared () {
        return prepared;
    }

    @Override
    public void prepare () {
        if (prepared) throw new GdxRuntimeException("Already prepared");
        // A pixmap is present here only when one was preloaded and not yet consumed; otherwise it
        // is read from the file.
        if (pixmap == null) {
            // cim files are read as they are; other images are loaded and scaled
            if (file.extension().equals("cim")) {
                pixmap = PixmapIO.readCIM(file);
                sourceWidth = pixmap.getWidth();
                sourceHeight = pixmap.getHeight();
            } else {
                pixmap = new Pixmap(file);
                pixmap = resize(pixmap);
            }
            // A format passed in wins; only when none was given is the loaded pixmap's format
            // used.
            if (format == null) format = pixmap.getFormat();
        }
        prepared = true;
    }

    @Override
    public boolean useMipMaps () {
        return false;
    }

}
