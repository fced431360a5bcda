/*
 * Draws a texture as a three-by-three grid of patches scaled to the actor's size. The centre patch
 * keeps the texture's pixel size, and the outer rows and columns absorb the difference. The
 * constructor stores the edge sizes and calls computeUvs once, which turns them into per-patch
 * texture coordinates held in fields. Each frame, draw reads those fields and issues nine
 * batch.draw calls under the actor's colour. setTexture swaps only the texture, so the coordinates
 * and centre size stay those computed from the constructor's texture.
 */
package com.valtavik.godlike.slot.effects.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

public class NinePatchActor2 extends OriginScaledWidget {
    /**
     * Texture coordinates for each patch, filled by computeUvs. U1/V1 are passed to batch.draw as
     * the patch's bottom-left (u, v) and U2/V2 as its top-right (u2, v2), so V1 is the larger V
     * because V runs downward from 0 at the texture's top.
     */
    private float topLeftU2;
    private float topLeftU1;
    private float middleLeftU2;
    private float middleLeftU1;
    private float bottomLeftU2;
    private float bottomLeftU1;
    private float topCenterU1;
    private float topCenterU2;
    private float topLeftV2;
    private float topLeftV1;
    private float topCenterV2;
    private float topCenterV1;
    private float topRightU1;

    private float topRightU2;
    private float middleLeftV1;
    private float middleCenterU2;
    private float middleCenterU1;
    private float middleCenterV1;
    private float middleCenterV2;
    private float middleRightV1;
    private float middleRightU1;
    private float middleRightU2;
    private float middleRightV2;

    private float bottomLeftV2;
    private float bottomLeftV1;
    private float bottomCenterU1;
    private float bottomCenterU2;
    private float bottomCenterV1;
    private float bottomCenterV2;
    private float bottomRightV1;
    private float bottomRightU1;
    private float bottomRightV2;
    private float bottomRightU2;

    private float middleLeftV2;
    private float topRightV1;
    private float topRightV2;

    private Texture texture;
    /**
     * Edge sizes in texture pixels. They set both the UV split and, in draw, the ratio in which
     * extra width or height is shared between opposite edges.
     */
    private int leftWidth;
    private int rightWidth;
    private int topHeight;
    private int bottomHeight;

    /**
     * Pixel size of the texture's middle band, which draw uses unchanged as the centre column
     * width and centre row height whatever the actor's size.
     */
    private float centerWidth;
    private float centerHeight;

    public NinePatchActor2(Texture texture, int leftWidth, int rightWidth, int topHeight, int bottomHeight) {
        this.texture = texture;

        this.leftWidth = leftWidth;
        this.rightWidth = rightWidth;
        this.topHeight = topHeight;
        this.bottomHeight = bottomHeight;
        // Starting at the texture's size makes the outer columns and rows match their source
        // pixels exactly, because the space outside the centre then equals leftWidth + rightWidth
        // and topHeight + bottomHeight.
        setSize(texture.getWidth(), texture.getHeight());
        // Coordinates cover the whole texture: U runs from 0 to 1, and V is given as start 1
        // (bottom edge) and end 0 (top edge).
        computeUvs(0,1,1,0);
    }
    
    private void computeUvs(float startU, float endU, float startV, float endV) {
        centerWidth = texture.getWidth() - leftWidth - rightWidth;
        centerHeight = texture.getHeight() - topHeight - bottomHeight;

        // Edge sizes as fractions of the texture. With a 100-pixel-wide texture and leftWidth 20,
        // leftUOffset is 0.2, so the left column samples U 0 to 0.2.
        float leftUOffset = (float) leftWidth / texture.getWidth();
        float rightUOffset = (float) rightWidth / texture.getWidth();
        float topVOffset = (float) topHeight / texture.getHeight();
        float bottomVOffset = (float) bottomHeight / texture.getHeight();

        topLeftU1 = startU;
        topLeftU2 = startU + leftUOffset;
        topLeftV2 = endV;
        // The top row spans V from endV (the top edge) down by topVOffset.
        topLeftV1 = endV + topVOffset;

        topRightU1 = endU - rightUOffset;
        topRightU2 = endU;
        topRightV2 = topLeftV2;
        topRightV1 = topLeftV1;

        topCenterU1 = topLeftU2;
        topCenterU2 = topRightU1;
        topCenterV2 = topLeftV2;
        topCenterV1 = topLeftV1;

        bottomLeftU1 = topLeftU1;
        bottomLeftU2 = topLeftU2;
        // The bottom row spans from startV up by bottomVOffset, e.g. V 0.8 to 1 for a bottomHeight
        // of 20 on a 100-pixel texture.
        bottomLeftV2 = startV - bottomVOffset;
        bottomLeftV1 = startV;

        bottomCenterU1 = topCenterU1;
        bottomCenterU2 = topCenterU2;
        bottomCenterV2 = bottomLeftV2;
        bottomCenterV1 = bottomLeftV1;

        bottomRightU1 = topRightU1;
        bottomRightU2 = topRightU2;
        bottomRightV2 = bottomLeftV2;
        bottomRightV1 = bottomLeftV1;

        middleLeftU1 = bottomLeftU1;
        middleLeftU2 = bottomLeftU2;
        // The middle row lies between the top row's lower V and the bottom row's upper V.
        middleLeftV2 = topCenterV1;
        middleLeftV1 = bottomLeftV2;

        middleCenterU1 = bottomCenterU1;
        middleCenterU2 = bottomCenterU2;
        middleCenterV2 = middleLeftV2;
        middleCenterV1 = bottomLeftV2;

        middleRightU1 = bottomRightU1;
        middleRightU2 = bottomRightU2;
        middleRightV2 = middleLeftV2;
        middleRightV1 = bottomLeftV2;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch colour is copied because the actor colour replaces it for the nine draws and
        // is then restored; parentAlpha is not applied.
        Color batchCol = batch.getColor().cpy();
        batch.setColor(getColor());

        float availableHeight = getHeight() - centerHeight;
        float availableWidth = getWidth() - centerWidth;

        // Space outside the fixed centre is split in proportion to the edge sizes. For a texture
        // 100 wide with left 20 and right 30 (centre 50) at actor width 150, 100 is left over,
        // giving a 40-pixel left column and a 60-pixel right column.
        float leftColumnWidth  = availableWidth * leftWidth / (leftWidth + rightWidth);
        float rightColumnWidth = availableWidth - leftColumnWidth;

        float topRowHeight = availableHeight * topHeight / (topHeight + bottomHeight);
        float bottomRowHeight = availableHeight - topRowHeight;

        // Rows are stacked upward from getY(): the bottom row, then the centre row at centerY,
        // then the top row at topY.
        float centerY = getY() + bottomRowHeight;
        float topY = centerY + centerHeight;
        float centerX = getX() + leftColumnWidth;
        float rightX = centerX + centerWidth;

        batch.draw(texture, getX(), topY, leftColumnWidth, topRowHeight, topLeftU1, topLeftV1,
                topLeftU2, topLeftV2);

        batch.draw(texture, centerX, topY, centerWidth, topRowHeight, topCenterU1, topCenterV1,
                topCenterU2, topCenterV2);

        batch.draw(texture, rightX, topY, rightColumnWidth, topRowHeight,
                topRightU1, topRightV1, topRightU2, topRightV2);

        batch.draw(texture, getX(), centerY, leftColumnWidth, centerHeight,
                middleLeftU1, middleLeftV1, middleLeftU2, middleLeftV2);

        batch.draw(texture, centerX, centerY, centerWidth, centerHeight,
                middleCenterU1, middleCenterV1, middleCenterU2, middleCenterV2);

        batch.draw(texture, rightX, centerY, rightColumnWidth, centerHeight,
                middleRightU1, middleRightV1, middleRightU2, middleRightV2);

        batch.draw(texture, getX(), getY(), leftColumnWidth, bottomRowHeight,
                bottomLeftU1, bottomLeftV1, bottomLeftU2, bottomLeftV2);

        batch.draw(texture, centerX, getY(), centerWidth, bottomRowHeight,
                bottomCenterU1, bottomCenterV1, bottomCenterU2, bottomCenterV2);

        batch.draw(texture, rightX, getY(), rightColumnWidth, bottomRowHeight,
                bottomRightU1, bottomRightV1, bottomRightU2, bottomRightV2);

        batch.setColor(batchCol);
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }
}
