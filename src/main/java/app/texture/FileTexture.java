/*
 * Turns an image file into a GPU texture by reading it into bytes and decoding them into a pixmap,
 * with one repair-and-retry pass if the first decode fails. Every constructor ends in the
 * TextureData constructor, and a null format is passed when none is given.
 */
package app.texture;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.util.HashMap;

public class FileTexture extends Texture
{
	static {
		new HashMap<>();
	}

	public FileTexture(FileHandle fileHandle,  Pixmap.Format format, boolean useMipMaps) {
		this(loadTextureData(fileHandle, format, useMipMaps));
	}

	public FileTexture(FileHandle fileHandle, boolean useMipMaps)
	{
		this(fileHandle, null, useMipMaps);
	}

	public FileTexture (TextureData data)
	{
		super(data);
	}

	public static TextureData loadTextureData (FileHandle file, Pixmap.Format format, boolean useMipMaps)
	{
		byte[] bytes = null;
		Pixmap pixmap;

		try {
			bytes = file.readBytes();
			pixmap = new Pixmap(new Gdx2DPixmap(bytes, 0, bytes.length, 0));
		}
		catch (Exception e)
		{
			// A null array means the read itself failed, so there is nothing to repair and the
			// load fails at once.
			if (bytes == null) throw new GdxRuntimeException("Couldn't load file: " + file, e);
			// Repair the bytes in place and try decoding once more
			ByteRepair.repair(bytes);
			try {
				pixmap = new Pixmap(new Gdx2DPixmap(bytes, 0, bytes.length, 0));
			} catch (IOException e1) {
				e1.printStackTrace();
				// The second failure is only logged, and the first decode error becomes the cause
				// of the thrown exception.
				throw new GdxRuntimeException("Couldn't load file: " + file, e);
			}
		}
		pixmap.setBlending(Pixmap.Blending.SourceOver);
		pixmap.setFilter(Pixmap.Filter.BiLinear);
		pixmap.setColor(0);

		return new FileTextureData(file, pixmap, format, useMipMaps);
	}

}
