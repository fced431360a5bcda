/*
 * Shows a child actor under a colour layer held in a frame buffer that dragging changes. The
 * constructor fills the frame buffer once with the colour texture, and each drag stamps the mask
 * texture into it at the pointer. drawChildren draws the child and then the frame buffer over it,
 * so the stamped areas change what shows through.
 */
package com.valtavik.godlike.slot.analytics;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.render.batch.DefaultPolygonBatch;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Disposable;
import com.valtavik.godlike.slot.audio.EventBus;

public class MaskedImage extends Group implements Disposable {
    protected Texture maskTexture;
    protected Batch batch;
    protected FrameBuffer frameBuffer;
    /**
     * True only when the constructor generated the mask. It decides both the blend mode used on
     * drag and whether dispose frees the mask.
     */
    private boolean ownsMask;

    public MaskedImage(Texture colorTexture, Actor actor) {
        // Uses a generated 30 by 30 circle mask.
        this(null, colorTexture, actor, 30, 30);
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        super.drawChildren(batch, parentAlpha);
        // The overlay is drawn with normal alpha blending. The region is flipped because a frame
        // buffer texture is stored upside down relative to batch drawing.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        TextureRegion root = new TextureRegion(frameBuffer.getColorBufferTexture());
        root.flip(false, true);
        batch.draw(root, 0, 0);
    }

    @Override
    public void dispose() {
        frameBuffer.dispose();
        // A mask passed in by the caller is left for the caller to dispose.
        if (ownsMask) {
            maskTexture.dispose();
        }
    }

    /**
     * 构造函数
     * @param maskTex 空叫创建一个圆形的暗图,此纹路会在图面展开
     * @param colorTex 图面纹理
     * @param width maskTex宽度
     * @param height maskTex长度
     */
    public MaskedImage(Texture maskTex, Texture colorTex, Actor targetActor, int width, int height) {
        if (maskTex != null) {
            maskTexture = maskTex;
        } else {
            // fillCircle fills an opaque disc of radius width/2 at the centre. height only sets the
            // pixmap size and the centre row.
            Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.Alpha);
            pixmap.setColor(1f, 1f, 1f, 1f);
            pixmap.fillCircle(width / 2, height / 2, width / 2);
            maskTexture = new Texture(pixmap);
            pixmap.dispose();
            ownsMask = true;
        }

        batch = DefaultPolygonBatch.getDefault();
        setSize(targetActor.getWidth(), targetActor.getHeight());
        addActor(targetActor);

        // The buffer is sized to the main viewport, truncated to whole pixels. The colour texture
        // is drawn into it once, at its own size, from the origin.
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) EventBus.getInstance().getMainViewportWidth(), (int) EventBus.getInstance().getMainViewportHeight(), false);
        frameBuffer.begin();
        batch.begin();
        batch.draw(colorTex, 0, 0);
        batch.end();
        frameBuffer.end();

        addListener(new ClickListener() {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                frameBuffer.begin();
                batch.begin();
                // GL_ONE, GL_ZERO overwrites destination colour and alpha instead of blending. The
                // generated circle mask instead clears only the pixels under its disc. The
                // normal function is restored below because the batch is shared.
                if (ownsMask) {
                    batch.setBlendFunction(GL20.GL_ZERO, GL20.GL_ONE_MINUS_SRC_ALPHA);
                } else {
                    batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ZERO);
                }
                batch.enableBlending();
                // x and y are in this group's coordinates, and the mask is centred on them: width
                // 30 and height 30 at (100, 50) draw from (85, 35).
                batch.draw(maskTexture, x - (width / 2f), y - (height / 2f));
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                batch.end();
                frameBuffer.end();
            }
        });
    }

}
