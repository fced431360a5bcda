/*
 * Reads an XML pack file, whose nodes are located by child position, into one texture page and a
 * list of named regions, then turns that data into textures and AtlasRegions that can be looked up
 * by name or wrapped in Sprites. AtlasData is parsed first from the pack file and an image
 * directory. The Atlas constructor passes it to build, which gets one Texture per page and binds
 * each region to its page's texture. Lookups scan the regions in insertion order, and dispose
 * releases the textures gathered in build.
 */
package texture.atlas;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.XmlReader;

/**
 * 图集
 */
public class Atlas implements Disposable {

	/**
	 * Each page's texture is collected here so that dispose can release it. A set keeps one entry
	 * even when several pages share the same Texture object.
	 */
	private final ObjectSet<Texture> textures = new ObjectSet<Texture>(4);

	private final Array<TextureAtlas.AtlasRegion> regions = new Array<TextureAtlas.AtlasRegion>();

	/**
	 * Pages are handled before regions because each region needs its page's Texture from
	 * pageToTexture. A page without a preassigned texture gets a new one loaded from textureFile,
	 * and a preassigned one is reused. In both cases the page's filter and wrap are applied.
	 */
	private void build(Atlas.AtlasData data) {

		ObjectMap<TextureAtlas.TextureAtlasData.Page, Texture> pageToTexture = new ObjectMap<TextureAtlas.TextureAtlasData.Page, Texture>();

		for (TextureAtlas.TextureAtlasData.Page page : data.pages) {
			Texture texture;

			if (page.texture == null) {

				texture = new Texture(page.textureFile, page.format, page.useMipMaps);
				texture.setFilter(page.minFilter, page.magFilter);
				texture.setWrap(page.uWrap, page.vWrap);
			} else {
				texture = page.texture;
				texture.setFilter(page.minFilter, page.magFilter);
				texture.setWrap(page.uWrap, page.vWrap);
			}

			this.textures.add(texture);
			pageToTexture.put(page, texture);
		}

		for (TextureAtlas.TextureAtlasData.Region region : data.regions) {
			int width = region.width;
			int height = region.height;
			// Rotated regions store width and height swapped in the texture. For example, a 30x50
			// frame with rotate set becomes an AtlasRegion 50 wide and 30 tall, starting at left,
			// top.
			TextureAtlas.AtlasRegion atlasRegion = new TextureAtlas.AtlasRegion(pageToTexture.get(region.page), region.left, region.top, region.rotate ? height : width, region.rotate ? width : height);

			atlasRegion.index = region.index;
			atlasRegion.name = region.name;
			atlasRegion.offsetX = region.offsetX;
			atlasRegion.offsetY = region.offsetY;
			atlasRegion.originalHeight = region.originalHeight;
			atlasRegion.originalWidth = region.originalWidth;
			atlasRegion.rotate = region.rotate;
			atlasRegion.degrees = region.degrees;
			atlasRegion.names = region.names;
			atlasRegion.values = region.values;

			if (region.flip) {
				atlasRegion.flip(false, true);
			}

			this.regions.add(atlasRegion);
		}
	}

	/** @see TextureAtlas#findRegion(String) */
	public TextureAtlas.AtlasRegion findRegion(String name) {

		// Linear scan that returns the first region whose name matches, so a duplicate name
		// resolves to the earlier region. It returns null when nothing matches, including when
		// name is null.
		for (int i = 0, n = this.regions.size; i < n; i++) {
			if (this.regions.get(i).name.equals(name)) {
				return this.regions.get(i);
			}
		}

		return null;
	}

	@Override
	public void dispose() {
		// Only the textures are released and cleared; the region list is left in place.
		for (Texture texture : this.textures) {
			texture.dispose();
		}

		this.textures.clear();
	}

	/**
	 * Produces an atlas with no regions, so every lookup returns null.
	 */
	public Atlas() {
		super();
	}

	public Atlas(Atlas.AtlasData data) {
		super();

		// A null data argument also leaves the atlas empty instead of failing.
		if (data != null) {
			this.build(data);
		}
	}

	/**
	 * Uses the same first-match scan as findRegion. Each call builds a new Sprite, and it returns
	 * null when no region matches.
	 */
	public Sprite createSprite(String name) {

		for (int i = 0, n = this.regions.size; i < n; i++) {
			if (this.regions.get(i).name.equals(name)) {
				return newSprite(this.regions.get(i));
			}
		}

		return null;
	}

	private Sprite newSprite(TextureAtlas.AtlasRegion region) {
		// Untrimmed regions, whose packed size equals the original size, get a plain Sprite. A
		// rotated one, for example a region 50 wide and 30 tall, gets bounds of 30x50 and is then
		// turned by rotate90(true) so it appears upright. Trimmed regions become an AtlasSprite,
		// which applies the stored offsets and original size.
		if ((region.packedWidth == region.originalWidth) && (region.packedHeight == region.originalHeight)) {
			if (region.rotate) {
				Sprite tempSprite = new Sprite(region);
				tempSprite.setBounds(0, 0, region.getRegionHeight(), region.getRegionWidth());
				tempSprite.rotate90(true);
				return tempSprite;
			}

			return new Sprite(region);
		}

		return new TextureAtlas.AtlasSprite(region);
	}

	/**
	 * Parsed pages and regions, kept package-visible so that build can read them directly.
	 */
	public static class AtlasData {
		final Array<TextureAtlas.TextureAtlasData.Page> pages = new Array<TextureAtlas.TextureAtlasData.Page>();

		final Array<TextureAtlas.TextureAtlasData.Region> regions = new Array<TextureAtlas.TextureAtlasData.Region>();

		/**
		 * Passing null filters makes both fall back to Linear.
		 */
		public AtlasData(FileHandle packFile, FileHandle imagesDir) {
			this(packFile, imagesDir, null, null);
		}

		/**
		 * Returns the live list, so changes to a page, such as setting its texture, are seen by a
		 * later build.
		 */
		public Array<TextureAtlas.TextureAtlasData.Page> getPages() {
			return pages;
		}

		public AtlasData(FileHandle packFile, FileHandle imagesDir, Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {

			try {
				XmlReader reader = new XmlReader();
				// An empty file makes charAt(0) throw, and that exception is wrapped by the catch
				// below like any other parse failure.
				String info = packFile.readString("UTF-8");
				// 某些txt开头携带BOM“\uFEFF”作为编码标识，此处判断并移除
				if (info.charAt(0) == '\uFEFF') {
					info = info.substring(1);
				}
				XmlReader.Element xmlRoot = reader.parse(info);

				// 纹理页尺寸与图片文件按子节点位置读取
				float width = Float.parseFloat(xmlRoot.getChild(0).getChild(5).getChild(1).getText());
				float height = Float.parseFloat(xmlRoot.getChild(0).getChild(5).getChild(3).getText());
				// A mipmap minification filter switches on useMipMaps, while the default Linear
				// leaves it off. Format and wrap are fixed.
				Texture.TextureFilter imageMinFilter = minFilter != null ? minFilter : Texture.TextureFilter.Linear;
				Texture.TextureFilter imageMagFilter = magFilter != null ? magFilter : Texture.TextureFilter.Linear;
				Pixmap.Format imageFormat = Pixmap.Format.RGBA8888;
				Texture.TextureWrap imageUWrap = Texture.TextureWrap.ClampToEdge;
				Texture.TextureWrap imageVWrap = Texture.TextureWrap.ClampToEdge;
				// The image file name comes from a text node and is resolved against imagesDir.
				FileHandle imageFile = imagesDir.child(xmlRoot.getChild(0).getChild(3).getChild(3).getText());

				TextureAtlas.TextureAtlasData.Page page = new TextureAtlas.TextureAtlasData.Page();
				page.textureFile = imageFile;
				page.width = width;
				page.height = height;
				page.useMipMaps = imageMinFilter.isMipMap();
				page.format = imageFormat;
				page.minFilter = imageMinFilter;
				page.magFilter = imageMagFilter;
				page.uWrap = imageUWrap;
				page.vWrap = imageVWrap;
				// Each pack file yields exactly one page, and every region refers to it.
				pages.add(page);

				// 帧列表中名称节点与属性节点成对出现
				XmlReader.Element elements = xmlRoot.getChild(0).getChild(1);
				// Steps by two because child i is the frame name and child i+1 holds its
				// attributes. An odd child count makes getChild(i + 1) fail, which surfaces as the
				// wrapped exception.
				int i = 0;
				int n = elements.getChildCount();
				while (i < n) {
					String name = elements.getChild(i).getText();

					XmlReader.Element element = elements.getChild(i + 1);
					// Attribute values sit at odd positions 1, 3, 5 and 7. Rotation is taken from
					// the tag name of child 5, so only a tag named true, in any letter case,
					// yields true.
					String Frame = element.getChild(1).getText();
					String Offset = element.getChild(3).getText();
					String TrimmedBoolean = element.getChild(5).getName();
					String SourceColorRect = element.getChild(7).getText();

					// Frame
					String[] parts = Frame.replace("{", "").replace("}", "").split(",");
					// For example, "{{2,4},{30,50}}" becomes "2,4,30,50", which gives x 2, y 4,
					// width 30 and height 50.
					int frameX = Integer.parseInt(parts[0]);
					int frameY = Integer.parseInt(parts[1]);
					int frameWidth = Integer.parseInt(parts[2]);
					int frameHeight = Integer.parseInt(parts[3]);

					// Offset
					String[] sOffset = Offset.replace("{", "").replace("}", "").split(",");
					int offsetX = Integer.parseInt(sOffset[0]);
					int offsetY = Integer.parseInt(sOffset[1]);

					// rotate
					boolean rotate = Boolean.parseBoolean(TrimmedBoolean);

					// sourceSize
					String[] sourceSize = SourceColorRect.replace("{", "").replace("}", "").split(",");
					// Only the first two numbers are used, as the original width and height.
					int sourceSizeWidth = Integer.parseInt(sourceSize[0]);
					int sourceSizeHeight = Integer.parseInt(sourceSize[1]);

					TextureAtlas.TextureAtlasData.Region region = new TextureAtlas.TextureAtlasData.Region();
					region.page = page;
					region.index = -1;
					// Removes every occurrence of ".png" from the name, not only a trailing one.
					region.name = name.replace(".png", "");
					// Centres the trimmed frame inside the source size. For example, offset 2,
					// source width 40 and frame width 30 give 2 + 10 / 2 = 7. Integer division
					// truncates, so a difference of 11 adds 5.
					region.offsetX = offsetX + (sourceSizeWidth - frameWidth) / 2;
					region.offsetY = offsetY + (sourceSizeHeight - frameHeight) / 2;
					region.originalWidth = sourceSizeWidth;
					region.originalHeight = sourceSizeHeight;
					region.rotate = rotate;
					region.left = frameX;
					region.top = frameY;
					region.width = frameWidth;
					region.height = frameHeight;
					this.regions.add(region);
					i = i + 2;
				}

			} catch (Exception ex) {
				// Any parse or index failure is rethrown with the pack file attached.
				throw new GdxRuntimeException("Error reading pack file: " + packFile, ex);
			}
		}
	}
}
