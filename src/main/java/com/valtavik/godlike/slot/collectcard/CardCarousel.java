/*
 * Shows one page at a time from a fixed array of page groups, clipped to its own bounds, and
 * slides between pages in a looping order. Each scroll clears the children, adds the pages from
 * the current page to the target side by side one width apart, and moves them all together until
 * the target is centred. currentIndex still holds the starting page while this layout is built and
 * is updated afterwards. The animating flag blocks further animated scrolls until a delayed action
 * on the starting page clears it.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class CardCarousel extends Group {
    private final Group[] pages;
    private int currentIndex;
    private float animDuration = 0.3F;
    private boolean animating = false;

    public CardCarousel(Group[] pages, float width, float height) {
        this.pages = pages;

        this.setSize(width, height);
        scrollPages(false, 0);
    }

    /**
     * 获取当前页索引（取值范围0~pages.length-1）
     */
    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * 取值循环（0~count-1循环）
     */
    public int wrapIndex(int i) {
        // Adding the length maps -1 to the last page, so with 5 pages -1 gives 4; values at or
        // past the length wrap by remainder, so 5 gives 0.
        if (i < 0) {
            return this.pages.length + i;
        } else {
            return i >= this.pages.length ? i % this.pages.length : i;
        }
    }

    /**
     * pageDist is the signed number of pages to move from currentIndex, which must still be the
     * starting page; with anim false the pages are placed at their end positions at once.
     */
    protected void scrollPages(boolean anim, int pageDist) {
        this.clearChildren();
        float halfW = getWidth() / 2;
        float halfH = getHeight() / 2;
        int distAbs = Math.abs(pageDist);

        int i;
        int p;
        float offset;
        if (pageDist == 0) {
            this.addActor(pages[currentIndex]);
            pages[currentIndex].setPosition(halfW, halfH, Align.center);

            // Neighbours are placed one width to each side but not added as children, so they are
            // not drawn until a scroll or drag adds them.
            p = this.wrapIndex(this.currentIndex + 1);
            pages[p].setPosition(this.getWidth() + halfW, halfH, Align.center);

            p = this.wrapIndex(this.currentIndex - 1);
            pages[p].setPosition(-this.getWidth() + halfW, halfH, Align.center);
        } else if (pageDist > 0) {
            for (i = 0; i <= distAbs; ++i) {
                p = this.wrapIndex(this.currentIndex + i);
                // Example with width 1000 and pageDist 2: the pages start centred at 500, 1500 and
                // 2500, and each moves left by 2000, which leaves the target at 500.
                offset = this.getWidth() * (float) i + halfW;
                this.addActor(pages[p]);
                if (anim) {
                    this.animating = true;
                    pages[p].setPosition(offset, halfH, Align.center);
                    // This drops any slide still running; the unlock action is added after the
                    // loop, so it is not cleared.
                    pages[p].clearActions();
                    pages[p].addAction(Actions.moveToAligned(offset - this.getWidth() * (float) distAbs, halfH, Align.center, this.animDuration));
                } else {
                    pages[p].setPosition(offset - this.getWidth() * (float) distAbs, halfH, Align.center);
                }
            }
        } else if (pageDist < 0) {
            for (i = 0; i <= distAbs; ++i) {
                p = this.wrapIndex(this.currentIndex - i);
                offset = -this.getWidth() * (float) i + halfW;
                this.addActor(pages[p]);
                if (anim) {
                    this.animating = true;
                    pages[p].setPosition(offset, halfH, Align.center);
                    pages[p].clearActions();
                    pages[p].addAction(Actions.moveToAligned(offset + this.getWidth() * (float) distAbs, halfH, Align.center, this.animDuration));
                } else {
                    pages[p].setPosition(offset + this.getWidth() * (float) distAbs, halfH, Align.center);
                }
            }
        }

        // 动画结束后解除翻页锁定
        if (pageDist != 0) {
            pages[currentIndex].addAction(Actions.delay(animDuration, Actions.run(() -> animating = false)));
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Flushing before clipping keeps sprites batched earlier out of the scissor area, and
        // flushing before clipEnd draws the pages inside it, which hides pages outside the
        // carousel.
        batch.flush();
        boolean clip = clipBegin(getX(), getY(), getWidth(), getHeight());
        super.draw(batch, parentAlpha);
        if (clip) {
            batch.flush();
            clipEnd();
        }
    }

    public void animateScroll(int pageDist) {
        if (this.animating) {
            return;
        }

        // The layout needs the old index, so the index moves to the target only after scrollPages;
        // a call ignored while animating leaves the index unchanged.
        this.scrollPages(true, pageDist);
        int target = this.wrapIndex(this.currentIndex + pageDist);
        this.currentIndex = target;
    }

    /**
     * Changes only the index, with no layout and no lock, for callers that move the pages
     * themselves.
     */
    public void jumpBy(int jump) {
        this.currentIndex = this.wrapIndex(this.currentIndex + jump);
    }
}
