/*
 * Builds a help dialog of five pages shown in a CardCarousel, with a row of page dots below it.
 * Pages turn either through the left and right buttons, which use the carousel's animated scroll
 * and its lock, or by dragging. When dragging, the gesture listener places the current and
 * neighbouring pages itself and then calls jumpBy to move the index. After each turn the dot row
 * is set to the carousel's current index, so the two stay in step.
 */
package com.valtavik.godlike.slot.collectcard;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import app.gfx.loader.AssetLoader;

import com.valtavik.godlike.slot.popup.CardRowActor;
import com.valtavik.godlike.slot.ui.SpriteButton;

public class CollectCardHelpDialog extends CardDialog {
    protected final String[] pageNames = new String[]{
            "collectCardHelp1",
            "collectCardHelp2",
            "collectCardHelp3",
            "collectCardHelp4",
            "collectCardHelp5"
    };
    protected Group[] pageActors;

    protected CardCarousel carousel;
    protected CardRowActor pointIndicator;

    protected SpriteButton closeButton, leftButton, rightButton;

    public CollectCardHelpDialog(CollectCardScreen screen) {
        super(screen, AssetLoader.getFallbackManager(), "main/CollectCardPack/collectCardHelp/collectCardHelpCommonDialog.json", "DialogHelp");

        // Each page's json is loaded with the fallback manager and also registered with addAsset
        // under the same path.
        this.pageActors = new Group[this.pageNames.length];
        for (int i = 0; i < this.pageNames.length; ++i) {
            String json = "main/CollectCardPack/collectCardHelp/" + this.pageNames[i] + ".json";
            this.pageActors[i] = com.valtavik.godlike.slot.audio.AssetLoader.loadAnimation(AssetLoader.getFallbackManager(), json);
            addAsset(json);
        }

        carousel = new CardCarousel(this.pageActors, 1000, 720);
        // Positions are in content coordinates: the carousel is centred at (640, 360), and the dot
        // row sits below it at y 126.
        carousel.setPosition(640, 360, Align.center);
        content.addActor(carousel);

        this.pointIndicator = new CardRowActor(com.valtavik.godlike.slot.audio.AssetLoader.findRegion("main/CollectCardPack/collectCardCommon/", "point.png", "main/CollectCardPack/collectCardCommon/collectCardCommonPlist.plist", AssetLoader.getFallbackManager()), com.valtavik.godlike.slot.audio.AssetLoader.findRegion("main/CollectCardPack/collectCardCommon/", "pointBg.png", "main/CollectCardPack/collectCardCommon/collectCardCommonPlist.plist", AssetLoader.getFallbackManager()));
        // There is one dot per page, so the dot count follows the length of pageNames.
        this.pointIndicator.setCount(this.pageNames.length);
        this.pointIndicator.setPosition(640, 126, Align.center);
        content.addActor(this.pointIndicator);

        // 手势拖动翻页：拖过半屏则切页，否则回弹
        this.carousel.addListener(new ActorGestureListener() {
            // This is the x at touch down, in carousel coordinates; both pan and touchUp measure
            // the whole drag from it, not from the previous event.
            float dragStartX;

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                this.dragStartX = x;
            }

            @Override
            public void pan(InputEvent event, float x, float y, float panDeltaX, float panDeltaY) {
                float deltaX = x - this.dragStartX;
                // With no horizontal movement the pages are left where they are.
                if (deltaX == 0.0F) {
                    return;
                }

                float tx = Math.abs(deltaX);
                float halfWidth = CollectCardHelpDialog.this.carousel.getWidth() / 2.0F;
                float halfHeight = CollectCardHelpDialog.this.carousel.getHeight() / 2.0F;
                int index = CollectCardHelpDialog.this.carousel.getCurrentIndex();

                // During a drag only the current page and the neighbour being revealed are
                // children. Example with width 1000 and a drag of 200 to the right: the current
                // page is centred at 700 and the previous page at -300, so both follow the finger.
                carousel.clearChildren();
                carousel.addActor(pageActors[index]);
                if (deltaX > 0.0F) {
                    pageActors[index].setPosition(tx + halfWidth, halfHeight, Align.center);
                    int newIndex = carousel.wrapIndex(index - 1);
                    carousel.addActor(pageActors[newIndex]);
                    pageActors[newIndex].setPosition(-carousel.getWidth() + tx + halfWidth, halfHeight, Align.center);
                } else if (deltaX < 0.0F) {
                    pageActors[index].setPosition(-tx + halfWidth, halfHeight, Align.center);
                    int newIndex = carousel.wrapIndex(index + 1);
                    carousel.addActor(pageActors[newIndex]);
                    pageActors[newIndex].setPosition(carousel.getWidth() - tx + halfWidth, halfHeight, Align.center);
                }

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                float deltaX = x - this.dragStartX;
                // A tap without horizontal movement neither turns the page nor slides it back.
                if (deltaX == 0.0F) {
                    return;
                }

                float tx = Math.abs(deltaX);
                float halfWidth = CollectCardHelpDialog.this.carousel.getWidth() / 2.0F;
                float halfHeight = CollectCardHelpDialog.this.carousel.getHeight() / 2.0F;
                int index = CollectCardHelpDialog.this.carousel.getCurrentIndex();
                carousel.clearChildren();
                carousel.addActor(pageActors[index]);

                if (deltaX > 0.0F) {
                    int newIndex = carousel.wrapIndex(index - 1);
                    carousel.addActor(pageActors[newIndex]);

                    // The page turns only when the drag passes half the width, here more than 500;
                    // a shorter drag slides both pages back in 0.2 seconds.
                    if (tx > halfWidth) {
                        pageActors[index].addAction(Actions.moveToAligned(carousel.getWidth() + halfWidth, halfHeight, Align.center, 0.3F));
                        pageActors[newIndex].addAction(Actions.moveToAligned(halfWidth, halfHeight, Align.center, 0.3F));

                        // The actions above already move the pages, so only the index changes
                        // here, and this path never sets the carousel's animating lock.
                        carousel.jumpBy(-1);
                        pointIndicator.setHighlight(carousel.getCurrentIndex());
                    } else {
                        pageActors[index].addAction(Actions.moveToAligned(halfWidth, halfHeight, Align.center, 0.2F));
                        pageActors[newIndex].addAction(Actions.moveToAligned(-carousel.getWidth() + halfWidth, halfHeight, Align.center, 0.2F));
                    }

                } else if (deltaX < 0.0F) {
                    int newIndex = carousel.wrapIndex(index + 1);
                    carousel.addActor(pageActors[newIndex]);

                    // Example with a drag of 600 to the left: 600 exceeds 500, so the current page
                    // slides to centre -500, the next page slides to 500, and the index advances
                    // by one.
                    if (tx > halfWidth) {
                        pageActors[index].addAction(Actions.moveToAligned(-carousel.getWidth() + halfWidth, halfHeight, Align.center, 0.3F));
                        pageActors[newIndex].addAction(Actions.moveToAligned(halfWidth, halfHeight, Align.center, 0.3F));

                        carousel.jumpBy(1);
                        pointIndicator.setHighlight(carousel.getCurrentIndex());
                    } else {
                        pageActors[index].addAction(Actions.moveToAligned(halfWidth, halfHeight, Align.center, 0.2F));
                        pageActors[newIndex].addAction(Actions.moveToAligned(carousel.getWidth() + halfWidth, halfHeight, Align.center, 0.2F));
                    }

                }
            }
        });

        closeButton = new SpriteButton(content, "close");
        // This is brought to the front so the button sits above the carousel, which was added to
        // content earlier.
        closeButton.toFront();
        closeButton.setPressScale(0.9F);
        closeButton.setClickHandler(() -> CollectCardHelpDialog.this.hide());
        leftButton = new SpriteButton(content, "left");
        leftButton.toFront();
        leftButton.setPressScale(0.9F);
        leftButton.setClickHandler(() -> {
            // If a slide is still running, animateScroll returns without moving, and the dot row
            // is set to the unchanged index.
            CollectCardHelpDialog.this.carousel.animateScroll(-1);
            CollectCardHelpDialog.this.pointIndicator.setHighlight(CollectCardHelpDialog.this.carousel.getCurrentIndex());
        });
        rightButton = new SpriteButton(content, "right");
        rightButton.toFront();
        rightButton.setPressScale(0.9F);
        rightButton.setClickHandler(() -> {
            // This mirrors the left button with a forward step; from the last page, index 4 wraps
            // to 0 through wrapIndex.
            CollectCardHelpDialog.this.carousel.animateScroll(1);
            CollectCardHelpDialog.this.pointIndicator.setHighlight(CollectCardHelpDialog.this.carousel.getCurrentIndex());
        });
    }
}
