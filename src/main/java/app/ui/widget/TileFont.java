/*
 * Renders a string as a row of fixed-size image tiles in a Table, using the first row of a sliced
 * texture and finding each character's tile by its position in the mapping string.
 */
package app.ui.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TileFont extends Table {
    TextureRegion[] tiles;
    int tileWidth;
    int tileHeight;
    char[] chars;

    public TileFont(TextureRegion fontTexture, int tWidth, int tHeight, String mapping, String txt) {
        this.tileWidth = tWidth;
        this.tileHeight = tHeight;
        TextureRegion[][] arList = fontTexture.split(tWidth, tHeight);
        tiles = arList[0];

        if (mapping == null) mapping = "0";
        // The mapping must not be longer than the first tile row, or a character past its end
        // makes tiles[idx] throw.
        chars = mapping.toCharArray();

        setText(txt);
    }

    public void setText(String text) {
        clearChildren();
        if (text == null) return;

        for (char c : text.toCharArray()) {
            int idx = indexOf(c, chars);
            TextureRegion tile = null;
            if (idx != -1)
                tile = tiles[idx];
            com.badlogic.gdx.scenes.scene2d.Actor cTile;
            if (tile == null) {
                // Unmapped characters still take a blank tile-sized cell, so spacing stays even.
                cTile = new Image();
                cTile.setSize(tileWidth, tileHeight);
            } else {
                cTile = new Image(tile);
            }
            add(cTile).size(tileWidth, tileHeight);
        }
        // Example: 16-pixel tiles and three characters give a width of 48; null text returns
        // earlier and keeps the old size.
        setSize(tileWidth * text.length(), tileHeight);
    }

    /**
     * Returns the first match, so a duplicated mapping character uses its earliest tile.
     */
    int indexOf(char c, char[] arr) {
        int i = 0;
        for (char a : arr) {
            if (a == c)
                return i;
            i++;
        }
        return -1;
    }
}
