/*
 * Draws a pay line as a thick textured band through one chosen row per reel column, built from
 * columns+1 quads. The constructor reads the reel grid from the theme and sets each quad's texture
 * coordinates once. layoutLine then computes the band's centre points, mitres its corners and
 * writes the four corners of every quad. The cell-width setter affects the next layout, and the
 * colour setter passes the colour straight to every quad.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.valtavik.godlike.slot.data.proguard.ThemeData;

public class PayLineGroup extends Group {
    public float linePadding = 0f;
    protected QuadActor[] cells;
    protected int columns;
    protected int rows;
    protected float regionHeight;
    protected float cellHeight;
    protected float cellWidth;
    protected float centerX;
    protected float centerY;

    public PayLineGroup(Color color, TextureRegion region, ThemeData themeData) {
        // Quads draw from their raw corner arrays, and without a transform the group's own
        // position, scale and rotation do not reach them.
        setTransform(false);

        this.linePadding = themeData.linePayPadding;
        cellHeight = themeData.cellSize.y;
        cellWidth = themeData.cellSize.x;
        centerX = themeData.reelPosCenter.x;
        centerY = themeData.reelPosCenter.y;
        columns = themeData.col;
        rows = themeData.row;

        regionHeight = region.getRegionHeight();

        int x = region.getRegionWidth() / 2;
        float uMin, uMax, vMin, vMax;

        // A 4-pixel-wide strip from the middle of the region, over its full height.
        final TextureRegion vlSlice = new TextureRegion(region, x - 2, 0, 4, (int)regionHeight);
        uMin = vlSlice.getU();
        vMin = vlSlice.getV();
        uMax = vlSlice.getU2();
        vMax = vlSlice.getV2();

        final Texture texture = region.getTexture();
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        texture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

        // One quad per segment: the column points plus two end points give columns+1 segments.
        cells = new QuadActor[columns+1];

        for(int i=0; i<cells.length; i++){
            cells[i] = new QuadActor(texture);
            cells[i].setColor(color);

            // v runs across the band, with the lower edge at vMin and the upper at vMax, and u
            // runs along it over the narrow strip.
            cells[i].uCoords[0] = uMin;
            cells[i].vCoords[0] = vMin;
            cells[i].uCoords[1] = uMin;
            cells[i].vCoords[1] = vMax;
            cells[i].uCoords[2] = uMax;
            cells[i].vCoords[2] = vMax;
            cells[i].uCoords[3] = uMax;
            cells[i].vCoords[3] = vMin;
            addActor(cells[i]);
        }
    }

    public Color getCellColor() {
        // setColor gives every quad the same colour, so the first one's colour is returned.
        return cells[0].getColor();
    }

    /**
     * rows must hold at least columns row indices; the parameter shadows the field, which is read
     * as this.rows.
     */
    public void layoutLine(int[] rows, int offsetX, int offsetY) {
        // points, upper, lower
        Vector2[] pts = new Vector2[columns+2];
        Vector2[] upper = new Vector2[columns+2];
        Vector2[] lower = new Vector2[columns+2];

        for(int i=1; i<=columns; i++){
            // With 5 columns, column 3 lands on centerX; with 3 rows, row index 0 sits one cell
            // below centerY, since (3-1)/2 = 1.
            pts[i] = new Vector2(centerX + (i - (columns+1) / 2f)*cellWidth + offsetX,
                    centerY + (rows[i-1] - (this.rows-1)/2f)*cellHeight + offsetY);
        }

        // extend the line past the first and last columns
        pts[0] = new Vector2(centerX - (columns / 2f) * cellWidth - linePadding, pts[1].y);
        // The factor columns/2 places these ends half a cell past the outer columns for any
        // column count.
        pts[columns+1] = new Vector2(centerX + (columns / 2f) * cellWidth + linePadding, pts[columns].y);

        // Half the band's thickness: a 48-pixel region gives 8, so the band is 16 pixels thick.
        float padding = regionHeight/2 / 3;

        //generate upper and lower point;
        upper[0] = new Vector2(pts[0].x, pts[0].y + padding);
        lower[0] = new Vector2(pts[0].x, pts[0].y - padding);
        upper[columns+1] = new Vector2(pts[columns+1].x, pts[columns+1].y + padding);
        lower[columns+1] = new Vector2(pts[columns+1].x, pts[columns+1].y - padding);

        for(int i=1; i<=columns; i++){
            float vX = pts[i].x - pts[i-1].x;
            float vY = pts[i].y - pts[i - 1].y;
            float norm_vX = vX*padding / (float)Math.sqrt(vX*vX + vY*vY);
            float norm_vY = vY*padding / (float)Math.sqrt(vX*vX + vY*vY);

            // Rotating the incoming direction by 90 degrees gives offsets of length padding on
            // each side of the point.
            Vector2 v1 = new Vector2(pts[i].x - norm_vY, pts[i].y + norm_vX);
            Vector2 v2 = new Vector2(pts[i].x + norm_vY, pts[i].y - norm_vX);

            vX = pts[i+1].x - pts[i].x;
            vY = pts[i+1].y - pts[i].y;
            norm_vX = vX*padding / (float)Math.sqrt(vX*vX + vY*vY);
            norm_vY = vY*padding / (float)Math.sqrt(vX*vX + vY*vY);

            Vector2 v3 = new Vector2(pts[i].x - norm_vY, pts[i].y + norm_vX);
            Vector2 v4 = new Vector2(pts[i].x + norm_vY, pts[i].y - norm_vX);

            // Averaging the offsets of both segments gives the corner bisector, but shorter than
            // padding by the cosine of half the turn.
            upper[i] = new Vector2((v1.x + v3.x)/2, (v1.y + v3.y)/2);
            lower[i] = new Vector2((v2.x + v4.x)/2, (v2.y + v4.y)/2);

            Vector2 v_u = upper[i].cpy().sub(pts[i]);
            float len = v_u.len();
            // Scaling by padding squared over len squared makes the length padding divided by that
            // cosine, a mitre join that keeps the band padding thick along both segments; on a
            // straight run len equals padding and the scale is 1.
            float scale = padding*padding/len/len;
            v_u.scl(scale);
            upper[i].set(pts[i]).add(v_u);
            lower[i].set(pts[i]).sub(v_u);
        }

        //set the coordinate;
        for(int i=0; i<=columns; i++) {
            // Quad i spans points i and i+1, with corners ordered lower, upper, next upper, next
            // lower.
            cells[i].xCoords[0] = lower[i].x;
            cells[i].yCoords[0] = lower[i].y;
            cells[i].xCoords[1] = upper[i].x;
            cells[i].yCoords[1] = upper[i].y;
            cells[i].xCoords[2] = upper[i+1].x;
            cells[i].yCoords[2] = upper[i+1].y;
            cells[i].xCoords[3] = lower[i+1].x;
            cells[i].yCoords[3] = lower[i+1].y;
        }
    }

    public void setCellWidth(float width) {
        // Takes effect on the next layoutLine.
        this.cellWidth =width;
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        for (int i = 0; i < cells.length; i++) {
            cells[i].setColor(color);
        }
    }
}
