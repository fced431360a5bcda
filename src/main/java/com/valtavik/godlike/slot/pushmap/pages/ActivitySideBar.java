/*
 * Builds a draggable side panel that shows one of two layouts, picked by
 * PlayerProfile.instance.online when constructed. Online, it loads the mission layout: round
 * progress items for each quest type, each with a tip bubble. The item list sits in a clipped
 * group, so the arrow slides it up under the logo and the logo slides it back. Offline, it loads a
 * column of activity icons from StreamUtils2.activityTables, spread evenly down a stretched
 * background. missionItems and activityIcons are each filled only by their own layout, so methods
 * that use one array need that layout to have been built.
 */
package com.valtavik.godlike.slot.pushmap.pages;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import app.gfx.loader.AssetLoader;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.model.StreamUtils2;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.PushMissionManager;
import com.valtavik.godlike.slot.model.Quest;
import com.valtavik.godlike.slot.analytics.AssetDownloader;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.SoundAssets;
import com.valtavik.godlike.slot.effects.actors.RadialWipeImage;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;
import com.valtavik.godlike.slot.loading.LoadingScreen2;
import com.valtavik.godlike.slot.ui.top.TopLayer;
import com.valtavik.godlike.slot.data.proguard.ActivityTable;
import com.valtavik.godlike.slot.SlotGame;

public class ActivitySideBar extends Group {
    public Group panel;
    public Group background;
    public Group arrow;
    public Group logo;
    public Image backgroundImage;
    public Label timeLabel;
    /**
     * Horizontal span of the screen area. Its midpoint decides which edge the panel snaps to, and
     * which side a tip bubble opens on.
     */
    public float panelWidth;
    /**
     * Horizontal viewport offset from EventBus. It is subtracted from every x so edges line up
     * with the visible screen.
     */
    public float leftInset;
    /**
     * Vertical viewport offset from EventBus. It is added or subtracted where the panel's top or
     * bottom is checked against screen limits.
     */
    public float topInset;
    public Quest missionData;
    public MissionItem[] missionItems;
    public ActivityIcon[] activityIcons;
    public float screenHeight;
    /**
     * In the main layout, the activity panel is shrunk and shifted when it would cross this x.
     */
    public float rightBound;
    /**
     * Lowest y the panel's bottom may be dragged to, after topInset and the collapsed-list offset
     * are added.
     */
    public float bottomBound;
    /**
     * Chooses the fixed centre y of the mission panel (540 versus 960), and allows the
     * shrink-to-fit step for the activity panel.
     */
    public boolean isMainLayout;

    /**
     * Plays the same pop-and-vanish sequence as playBounce on every tip bubble, with no sound and
     * no visibility check, so tips that are already hidden also end hidden. Pending actions are
     * not cleared first. A tip's delayed auto-hide from toggleWithAnimation can therefore still
     * run afterwards.
     */
    private void bounceItems() {

        if (this.missionItems != null) {
            for (MissionItem missionItem : missionItems) {
                missionItem.tipGroup.addAction(Actions.sequence(
                        Actions.scaleTo(1.1f, 1.1f, 0.2f),
                        Actions.parallel(
                                Actions.scaleTo(0.0f, 0.0f, 0.3f),
                                Actions.alpha(0.0f, 0.3f)),
                        Actions.hide()));
            }
        }
    }

    /**
     * Sizes the background to the activity count, sizes the panel around it, then stacks the icons
     * top to bottom. The panel is placed under the top bar, and may be shrunk to fit rightBound.
     */
    private void buildActivityIcons() {

        ActivityTable[] activities = StreamUtils2.activityTables;
        // The loaded background height is treated as the size for four activities. With 8
        // activities it doubles; with 2 it halves.
        backgroundImage.setHeight(activities.length / 4f * backgroundImage.getHeight());
        // The panel is 11 units wider than the background, and the background is centred in it
        // horizontally and pinned to its top.
        panel.setSize(backgroundImage.getWidth() + 11, backgroundImage.getHeight());
        backgroundImage.setY(panel.getHeight(), Align.top);
        backgroundImage.setX(panel.getWidth() / 2, Align.center);

        this.activityIcons = new ActivityIcon[activities.length];
        for (int index = 0; index < activities.length; index++) {
            activityIcons[index] = new ActivityIcon(activities[index].activity_id);
            // Spreads the free height over the gaps between icons, so the first icon touches the
            // top and the last touches the bottom. With a panel 600 high, 4 icons of 106 give (600
            // - 424) / 3 ≈ 58.7. The max(1, …) stops a single icon from dividing by zero.
            float centerGap = (panel.getHeight() - activities.length * activityIcons[index].getHeight()) / Math.max(1, activities.length - 1);
            activityIcons[index].setX(panel.getWidth() / 2, Align.center);
            activityIcons[index].setY(panel.getHeight() - index * (activityIcons[index].getHeight() + centerGap), Align.top);
            panel.addActor(activityIcons[index]);
        }
        addActor(panel);
        panel.setX(15 - leftInset);
        // Hangs the panel's top just under the top bar. On a 1080-high layout, an extra topInset *
        // 0.5 + 360 is dropped.
        panel.setY(screenHeight - TopLayer.getInstance().getBackgroundHeight() - (EventBus.getInstance().getLayoutHeight() == 1080 ? topInset * 1.5f + 360 : topInset), Align.top);

        // Only in the main layout, and only when the panel plus its 15-unit margin overflows
        // rightBound, is the panel scaled to 0.66 around its top-left corner.
        if (isMainLayout && rightBound < panel.getWidth() + 15) {
            panel.setOrigin(Align.topLeft);
            panel.setScale(0.66f);
            // Scales the on-screen offset rather than the raw x. With x = 15 - leftInset, this
            // gives 15 * 0.66 - leftInset = 9.9 - leftInset.
            panel.setX((panel.getX() + leftInset) * 0.66f - leftInset);
            if (panel.getX() + panel.getWidth() * .66f > rightBound) {
                // Pulls the scaled panel left until its right edge sits 2 units inside rightBound.
                panel.moveBy(rightBound - (panel.getX() + panel.getWidth() * .66f) - 2, 0);
            }
        }
    }

    /**
     * missionData must be assigned before any MissionItem is created, because the MissionItem
     * constructor and formatProgress both read it.
     */
    private void buildMissionItems() {

        missionData = PlayerProfile.instance.quest;
        panel.setY(this.isMainLayout ? 540 : 960, Align.center);
        addActor(panel);

        int[] questTypes = missionData.questTypes;
        missionItems = new MissionItem[questTypes.length];
        for (int index = 0; index < questTypes.length; index++) {
            missionItems[index] = new MissionItem(questTypes[index], index);
            missionItems[index].setOrigin(Align.center);
            missionItems[index].setX(background.getX(Align.center), Align.center);
            // Only lists of three or two quests get a vertical slot below the logo (120 or 160
            // apart). Any other count leaves each item's y as loaded.
            if (questTypes.length == 3) {
                missionItems[index].setY(panel.getHeight() - 75 - logo.getHeight() - index * 120, Align.top);
            } else if (questTypes.length == 2) {
                missionItems[index].setY(panel.getHeight() - 110 - logo.getHeight() - index * 160, Align.top);
            }
            MissionItem missionItem = missionItems[index];
            // Press-and-release feedback: down shrinks to 0.675 (90% of the 0.75 resting scale),
            // up restores 0.75 and toggles this item's tip bubble.
            missionItems[index].addListener(new com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener() {
                @Override
                public void touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent evt, float x, float y, int pointer, int button) {
                    missionItem.addAction(Actions.scaleTo(0.675f, 0.675f, 0.1f));
                }

                @Override
                public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent evt, float x, float y, int pointer, int button) {
                    missionItem.tipGroup.findActor("bgMission").setOrigin(missionItem.tipGroup.getWidth() / 2, missionItem.tipGroup.getHeight() / 2);
                    // A panel on the left half opens the bubble to the right of the item. A panel
                    // on the right half flips the bubble image 180° and places the bubble to the
                    // item's left, so it points back into the screen.
                    if (panel.getX() <= panelWidth / 2) {
                        missionItem.tipGroup.findActor("bgMission").setRotation(360);
                        missionItem.tipGroup.setX(missionItem.progressBackground.getWidth() / 2);
                        missionItem.tipGroup.setOrigin(Align.left);
                    } else {
                        missionItem.tipGroup.findActor("bgMission").setRotation(180);
                        missionItem.tipGroup.setX(-missionItem.progressBackground.getWidth() / 2, Align.right);
                        missionItem.tipGroup.setOrigin(Align.right);
                    }
                    // Drops the bubble's running actions, including a pending auto-hide, before
                    // toggling, so an old timer cannot hide a freshly shown bubble.
                    missionItem.tipGroup.clearActions();
                    toggleWithAnimation(missionItem.tipGroup);
                    missionItem.addAction(Actions.scaleTo(0.75f, 0.75f, 0.1f));
                }
            });
            background.addActor(missionItems[index]);
            missionItems[index].setScale(0.75f);
        }

        // Clips the mission list to the area below the logo while it slides in and out.
        Group clipGroup = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // clipBegin needs the stage's camera to compute the scissor area, so nothing is
                // drawn while detached.
                if (getStage() == null) {
                    return;
                }

                // Flushes before setting the scissor so earlier sprites are not clipped. Flushes
                // again before clipEnd so this group's sprites are drawn while the clip is still
                // active.
                batch.flush();
                // The clip spans twice panelWidth, starting at -panelWidth, so only the vertical
                // limit matters: everything above background height minus logo height is cut off.
                // clipEnd runs only if clipBegin actually pushed an area.
                boolean isPushed = clipBegin(-panelWidth, 0, panelWidth * 2, background.getHeight() - logo.getHeight());
                super.draw(batch, parentAlpha);
                batch.flush();
                if (isPushed) {
                    clipEnd();
                }
            }
        };
        // The background is moved into clipGroup, and clipGroup then takes the background's old
        // z-index, so the draw order inside the panel stays the same.
        int oldZIndex = background.getZIndex();
        clipGroup.setPosition(background.getX(), background.getY());
        clipGroup.setSize(background.getWidth(), background.getHeight());
        clipGroup.setOrigin(Align.center);
        clipGroup.addActor(background);
        panel.addActor(clipGroup);
        clipGroup.setZIndex(oldZIndex);
        logo.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        arrow.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);

        // The arrow collapses the list and the logo expands it. Each action switches off the
        // control that started it until the slide has finished, so overlapping taps cannot stack
        // moves.
        arrow.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener() {
            @Override
            public void tap(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Ignores taps from buttons other than the primary one.
                if (button > 0) {
                    return;
                }
                bounceItems();
                // Slides the background up by its height minus the logo height minus 35 over 0.5
                // s, out of the clip area. The logo becomes tappable only after a further 0.5 s.
                background.addAction(Actions.sequence(
                        Actions.run(() -> {
                            background.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                            arrow.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                            arrow.setVisible(false);
                        }),
                        Actions.moveBy(0, background.getHeight() - logo.getHeight() - 35, 0.5f),
                        Actions.delay(0.5f),
                        Actions.run(() -> logo.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled))));
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent evt, float x, float y, int pointer, int button) {
                super.touchUp(evt, x, y, pointer, button);
                // arrow1 is hidden while the arrow is held and shown again on release, as a
                // pressed look.
                arrow.findActor("arrow1").setVisible(true);
            }

            @Override
            public void touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                arrow.findActor("arrow1").setVisible(false);
            }
        });

        logo.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener() {
            @Override
            public void tap(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (button > 0) {
                    return;
                }
                // Moves down by exactly the amount the arrow moved up, so one collapse and one
                // expand return the background to its start. The arrow and background are
                // re-enabled only when the slide has finished.
                background.addAction(Actions.sequence(
                        Actions.run(() -> logo.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled)),
                        Actions.moveBy(0, -background.getHeight() + logo.getHeight() + 35, 0.5f),
                        Actions.delay(0.5f),
                        Actions.run(() -> {
                            arrow.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                            arrow.setVisible(true);
                            background.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
                        })));
            }
        });

        panel.addActor(arrow);
        panel.setOrigin(Align.center);
        // Scales around the centre, so the panel extends 0.25 of its width past each side. The x
        // formulas that add or subtract panel.getWidth() / 4 rely on this.
        panel.setScale(1.5f);
    }

    /**
     * Drag coordinates are local to the panel, which moves with the finger, so x - getTouchDownX()
     * is the step since the last event. Moving by it keeps the grabbed point under the finger.
     */
    private DragListener createDragListener(Group finalPanel) {
        return new DragListener() {
            @Override
            public void drag(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer) {
                // Any drag hides the open tip bubbles.
                bounceItems();
                float offsetY = 0;

                // Vertical movement only applies while the panel stays between the top bar and the bottom bound.
                boolean isFound = false;
                // While online with the arrow hidden, the list is collapsed. The bottom check then
                // adds most of the background height, because the visible panel is shorter.
                if (PlayerProfile.instance.online && !arrow.isVisible()) {
                    offsetY = background.getHeight() - logo.getHeight() - 20;
                }
                // Vertical movement is allowed only when the new top, plus topInset, stays below
                // the top bar and the new bottom stays above bottomBound. Horizontal movement is
                // always applied.
                if (finalPanel.getY(Align.top) + (y - getTouchDownY()) + topInset < screenHeight - TopLayer.getInstance().getBackgroundHeight()) {
                    float targetY = finalPanel.getY(Align.bottom) + (y - getTouchDownY());
                    if (targetY + topInset + offsetY > bottomBound) {
                        isFound = true;
                    }
                }
                finalPanel.moveBy(x - getTouchDownX(), isFound ? (y - getTouchDownY()) : 0);
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // On release the panel snaps to the nearer edge over 0.2 s. With the 1.5 scale,
                // the left target puts the visible left edge exactly at -leftInset, since x -
                // 0.25w = -leftInset.
                if (finalPanel.getX(Align.center) <= panelWidth / 2) {
                    finalPanel.addAction(Actions.moveTo(-leftInset + panel.getWidth() / 4f, finalPanel.getY(), 0.2f));
                } else {
                    // Right target: x + w + 0.25w = panelWidth - 2 - leftInset, so the visible
                    // right edge stops 2 units short of the screen edge.
                    finalPanel.addAction(Actions.moveTo(panelWidth - finalPanel.getWidth() - 2 - leftInset - panel.getWidth() / 4f, finalPanel.getY(), 0.2f));
                }
            }
        };
    }

    /**
     * Targets above 9 show a floored percentage; for example, progress 37 of 200 gives floor(18.5)
     * = "18%". Smaller targets show progress and target joined by a slash.
     */
    private String formatProgress(int index) {
        long questParam = missionData.getQuestPara(index);
        if (questParam > 9) {
            return (int) Math.floor(PushMissionManager.getInstance().getProgress(index) / (double) questParam * 100) + "%";
        }
        return SlotUtils.formatShortNumberDigits(PushMissionManager.getInstance().getProgress(index), 2) + "/" + SlotUtils.formatShortNumberDigits(missionData.getQuestPara(index), 2);
    }

    /**
     * True only when every mission bar is full, and true for an empty list. missionItems is set
     * only by the mission layout, so this needs that layout.
     */
    public boolean isAllComplete() {
        for (MissionItem item : missionItems) {
            if (item.progressBar.getProgress() < 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * A visible tip is cleared and bounced with sound 4. A hidden tip is shown with sound 3, and
     * playBounce is queued after the Actions.delay(3) step.
     */
    public static void toggleWithAnimation(Group group) {
        // Clearing first cancels a queued auto-hide, so only this hide runs.
        if (group.isVisible()) {
            group.clearActions();
            SoundPlayer.loadSound(SoundAssets.genericSounds[4]);
            playBounce(group);
        } else {
            SoundPlayer.loadSound(SoundAssets.genericSounds[3]);
            group.setVisible(true);
            // playBounce leaves the group at scale 0 and alpha 0, so showing must bring both back:
            // a pop to 1.1 while fading in, then settling at 1.
            group.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.scaleTo(1.1f, 1.1f, 0.2f),
                            Actions.alpha(1, 0.2f)),
                    Actions.scaleTo(1, 1, 0.3f)));
            // Added as a separate action, so the 3-second auto-hide timer runs alongside the
            // pop-in instead of after it.
            group.addAction(Actions.sequence(
                    Actions.delay(3),
                    Actions.run(() -> playBounce(group))));
        }
    }

    /**
     * Compares the argument with each icon's activityId and rebuilds every match with that same
     * value as its type. It iterates activityIcons, which only the activity layout fills.
     */
    public void refreshIcon(int index) {
        for (ActivityIcon icon : activityIcons) {
            if (icon.activityId == index) {
                icon.updateIcon(index);
            }
        }
    }

    /**
     * Maps a quest type code to its title text. Any code not listed throws, so a MissionItem
     * cannot be built for an unknown quest type.
     */
    public static String typeName(int index) {
        String typeName;
        switch (index) {
            case 1: {
                typeName = "SPIN";
                break;
            }
            case 2: {
                typeName = "BET";
                break;
            }
            // Both codes 4 and 19 share the WIN title.
            case 4:
            case 19: {
                typeName = "WIN";
                break;
            }
            case 6: {
                typeName = "TRIGGER";
                break;
            }
            case 15: {
                typeName = "FEATURE";
                break;
            }
            case 20: {
                typeName = "COLLECT";
                break;
            }
            default:
                throw new IllegalStateException("Unexpected value: " + index);
        }
        return typeName;
    }

    /**
     * Ends with hide(), so isVisible() is false afterwards and the next toggleWithAnimation takes
     * its show branch.
     */
    public static void playBounce(Group group) {
        group.addAction(Actions.sequence(
                Actions.scaleTo(1.1f, 1.1f, 0.2f),
                Actions.parallel(
                        Actions.scaleTo(0.0f, 0.0f, 0.3f),
                        Actions.alpha(0.0f, 0.3f)),
                Actions.hide()));
    }

    /**
     * leftInset and topInset must be read before loadLayout, because both build paths position the
     * panel with them.
     */
    public ActivitySideBar(boolean isMainLayout, float panelWidth, float screenHeight, float reserved, float rightBound, float bottomBound) {

        this.panelWidth = panelWidth;
        this.screenHeight = screenHeight;
        this.leftInset = EventBus.getInstance().getViewportWidth(false);
        this.topInset = EventBus.getInstance().getViewportScreenHeight(false);
        this.isMainLayout = isMainLayout;
        this.rightBound = rightBound;
        this.bottomBound = bottomBound;
        // The online flag is read once here, so the layout does not change later unless loadLayout
        // is called again.
        loadLayout(PlayerProfile.instance.online);

        // Only the non-main layout can be dragged.
        if (!isMainLayout) {
            panel.addListener(createDragListener(panel));
        }
    }


    /**
     * Each call loads a fresh panel from JSON and reassigns panel and the child references. The
     * chosen build method then adds the new panel to this group.
     */
    public void loadLayout(boolean showMissions) {

        if (showMissions) {
            panel = (Group) com.valtavik.godlike.slot.audio.AssetLoader.loadAnimation(AssetLoader.getFallbackManager(), "main/pushMap/PushMission.json").findActor("Panel");
            // Matches the left snap target of the drag listener, so the panel starts where a left
            // snap would leave it.
            panel.setX(0 - leftInset + panel.getWidth() / 4f);
            panel.setY(540, Align.center);
            background = (Group) panel.findActor("bg");
            logo = (Group) panel.findActor("logo");
            timeLabel = (Label) logo.findActor("time");
            timeLabel.setAlignment(Align.center);
            // The arrow is looked up inside the background, so it is found before
            // buildMissionItems moves the arrow onto the panel.
            arrow = (Group) background.findActor("arrow");
            buildMissionItems();
        } else {
            panel = (Group) com.valtavik.godlike.slot.audio.AssetLoader.loadAnimation(AssetLoader.getManager(), "dialogs/main/ActivitySideBar/ActivitySideBar.json").findActor("Panel");
            backgroundImage = (Image) panel.findActor("bg");
            buildActivityIcons();
        }
    }

    /**
     * Toggles each tip on its own: open tips bounce away and hidden ones pop in.
     */
    public void toggleAllItems() {
        for (MissionItem missionItem : this.missionItems) {
            ActivitySideBar.toggleWithAnimation(missionItem.tipGroup);
        }
    }

    /**
     * A 106×106 button: a shared background image with the activity image centred on it. The
     * activity image is swapped by updateIcon.
     */
    public static class ActivityIcon extends Group {
        public Image iconImage;
        public Image iconBackground;
        public int activityId;
        public Runnable onClick;

        /**
         * updateIcon creates iconImage, so it must run before iconImage is positioned here.
         */
        public ActivityIcon(int activityId) {
            this.activityId = activityId;
            setSize(106, 106);
            this.iconBackground = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/ActivitySideBar/Plist.plist",
                    "dialogs/main/ActivitySideBar/Image/iconBg.png"));
            addActor(this.iconBackground);
            updateIcon(activityId);
            this.iconImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            this.iconBackground.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        }

        /**
         * Removes the previous image first, so repeated calls never stack images.
         */
        public void updateIcon(int type) {
            if (iconImage != null) {
                removeActor(this.iconImage);
            }
            switch (type) {
                case 1: {
                    // The quest icon is locked when the pushMap asset check returns nonzero, the
                    // wheel is collected, the level is below 4, or any quest data needed is null.
                    // The locked image gets no listener, so tapping it does nothing.
                    if (AssetDownloader.checkState("pushMap", true) != 0 || PlayerProfile.instance.wheelCollected || PlayerProfile.instance.level < 4 || PlayerProfile.instance.quest == null || PlayerProfile.instance.quest.questId == null || PlayerProfile.instance.quest.slotIds == null) {
                        this.iconImage = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/ActivitySideBar/Plist.plist",
                                "dialogs/main/ActivitySideBar/Image/questBack.png"));
                    } else {
                        this.iconImage = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/ActivitySideBar/Plist.plist",
                                "dialogs/main/ActivitySideBar/Image/quest.png"));
                        // Tapping an unlocked quest icon switches the game to a LoadingScreen2
                        // built with 3.
                        this.onClick = () -> SlotGame.getInstance().setScreen(new LoadingScreen2(3));
                        this.iconImage.setOrigin(Align.center);
                        // The origin was set to the centre just before, so the 0.9 press scale
                        // shrinks the image around its middle.
                        this.iconImage.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener() {
                            @Override
                            public void tap(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                                if (button > 0) {
                                    return;
                                }
                                if (onClick != null) {
                                    onClick.run();
                                }
                            }

                            @Override
                            public void touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                                iconImage.addAction(Actions.scaleTo(0.9f, 0.9f, 0.1f));
                            }

                            @Override
                            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                                iconImage.addAction(Actions.scaleTo(1, 1, 0.1f));
                            }
                        });
                    }
                    break;
                }
                case 2:
                    this.iconImage = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/ActivitySideBar/Plist.plist",
                            "dialogs/main/ActivitySideBar/Image/cardBack.png"));
                    this.onClick = () -> {
                        System.out.println("1");
                    };
                    break;
                default: {
                    this.iconImage = new Image(SlotUtils.loadAtlasRegionFromDefault("dialogs/main/ActivitySideBar/Plist.plist",
                            "dialogs/main/ActivitySideBar/Image/cardBack.png"));
                    this.onClick = () -> {
                        System.out.println("-1");
                    };
                }
            }
            iconImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            addActor(iconImage);
        }
    }

    /**
     * An inner class, because it reads the outer missionData and formatProgress. It must be built
     * on a sidebar whose missionData is already set.
     */
    public class MissionItem extends Group {
        public RadialWipeImage progressBar;
        public Image progressBackground;
        public Image endBackground;
        public Image titleImage;
        public SpineActor2 spineAnimation;
        public Label valueLabel;
        public Group tipGroup;
        public Label titleLabel;

        /**
         * index is the position in the quest lists and is used for progress, target and
         * description. typeIndex only selects the title text.
         */
        public MissionItem(int typeIndex, int index) {
            titleLabel = com.valtavik.godlike.slot.audio.AssetLoader.loadLabel("fonts/NeuronExtraBold_20_1.fnt", "", AssetLoader.getManager());
            titleLabel.setText(typeName(typeIndex));
            this.progressBackground = new Image(SlotUtils.loadAtlasRegion("main/pushMap/UIPlist.plist", "main/pushMap/image/process_bg.png", AssetLoader.getFallbackManager()));
            this.endBackground = new Image(SlotUtils.loadAtlasRegion("main/pushMap/UIPlist.plist", "main/pushMap/image/end_bg.png", AssetLoader.getFallbackManager()));
            this.progressBar = new RadialWipeImage(SlotUtils.loadAtlasRegion("main/pushMap/UIPlist.plist", "main/pushMap/image/processBar.png", AssetLoader.getFallbackManager()));
            this.progressBar.setMode(5);
            // The fill fraction is progress divided by the quest target. A completed quest gives 1
            // or more, which the check further down uses.
            this.progressBar.setProgress((float) PushMissionManager.getInstance().getProgress(index) / (float) missionData.getQuestPara(index));
            progressBackground.setPosition(0, 0, Align.center);
            endBackground.setPosition(0, 0, Align.center);
            progressBar.setPosition(progressBackground.getX(Align.center), progressBackground.getY(Align.center));
            valueLabel = com.valtavik.godlike.slot.audio.AssetLoader.loadLabel("main/pushMap/font/NeuronHeavy_35_5.fnt", formatProgress(index), AssetLoader.getFallbackManager());
            valueLabel.setPosition(progressBackground.getX(Align.center), progressBackground.getY(Align.center), Align.center);
            valueLabel.setAlignment(Align.center);
            valueLabel.setOrigin(Align.center);
            valueLabel.setFontScale(.685f);
            // Changing ascent and capHeight edits the font object itself, so every label sharing
            // this BitmapFont is affected. The aim is to centre the digits vertically in the ring.
            BitmapFont itemFont = valueLabel.getStyle().font;
            itemFont.setUseIntegerPositions(false);
            itemFont.getData().ascent = 0;
            itemFont.getData().capHeight = itemFont.getData().lineHeight;
            titleImage = new Image(SlotUtils.loadAtlasRegion("main/pushMap/UIPlist.plist", "main/pushMap/image/title.png", AssetLoader.getFallbackManager()));
            // The title plate sits under the ring: half the background height down, plus 13.
            titleImage.setPosition(progressBar.getX(), -1 * progressBackground.getHeight() / 2 - 13, Align.center);
            titleLabel.setPosition(titleImage.getX(Align.center), titleImage.getY(Align.center) - 4, Align.center);
            titleLabel.setAlignment(Align.center);
            this.spineAnimation = com.valtavik.godlike.slot.audio.AssetLoader.loadSpineFromManager("main/pushMap/spines/ttdh.json", AssetLoader.getFallbackManager());
            this.spineAnimation.setPosition(progressBackground.getX(Align.center), progressBackground.getY(Align.center), Align.center);
            this.spineAnimation.setAnimation("show", true);
            tipGroup = new Group();
            Image tipBackground = new Image(SlotUtils.loadAtlasRegion("main/pushMap/UIPlist.plist", "main/pushMap/image/Bubble_1.png", AssetLoader.getFallbackManager()));
            Quest quest = missionData;
            // The description uses a one-based position: index 0 asks for entry 1.
            String description = quest.getDescription(quest.questTypes[index], index + 1);
            Label tipLabel = com.valtavik.godlike.slot.audio.AssetLoader.loadLabel("main/pushMap/font/Neuron_30-ZSH.fnt", description, AssetLoader.getFallbackManager());
            tipLabel.setAlignment(Align.center);
            tipGroup.setSize(tipBackground.getWidth(), tipBackground.getHeight());
            tipLabel.setPosition(tipGroup.getWidth() / 2, tipGroup.getHeight() / 2, Align.center);
            tipBackground.setName("bgMission");
            tipLabel.setName("tipLabel");
            tipGroup.addActor(tipBackground);
            tipGroup.addActor(tipLabel);
            tipGroup.setX(progressBackground.getWidth() / 2);
            // No size has been set on this item, so getHeight() is 0 here. The bubble is centred
            // on y = 0, like the other parts.
            tipGroup.setY(getHeight() / 2, Align.center);
            tipGroup.setVisible(false);
            addActor(tipGroup);
            // A completed quest shows the spine animation and the end background in place of the
            // number and the ring background. An unfinished quest hides the spine and the end
            // background.
            if (progressBar.getProgress() >= 1) {
                this.spineAnimation.setVisible(true);
                this.valueLabel.setVisible(false);
                this.progressBackground.setVisible(false);
            } else {
                this.spineAnimation.setVisible(false);
                endBackground.setVisible(false);
            }
            // Order of addition sets draw order: tipGroup goes first and so is drawn under
            // everything, and the spine goes last and is drawn on top.
            addActor(endBackground);
            addActor(this.progressBackground);
            addActor(this.progressBar);
            addActor(this.valueLabel);
            addActor(this.titleImage);
            addActor(this.titleLabel);
            addActor(this.spineAnimation);
        }

        /**
         * The text is updated at once. The bar animation and the completion swap are queued as two
         * steps of a sequence on the target item.
         */
        public void playProgress(int missionId, float progress) {
            ActivitySideBar.this.missionItems[missionId].valueLabel.setText(formatProgress(missionId));
            MissionItem missionItem = ActivitySideBar.this.missionItems[missionId];
            missionItem.addAction(Actions.sequence(
                    Actions.run(() -> ActivitySideBar.this.missionItems[missionId].progressBar.animate(progress, 0.2f)),
                    Actions.run(() -> {
                if (progress >= 1f) {
                    // A failure while reporting is printed and swallowed, so the completion
                    // visuals below still run.
                    try {
                        EventReporter.reportStarsGet(PlayerProfile.instance.quest.questTypes[missionId], (int) PlayerProfile.instance.quest.getQuestPara(missionId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.spineAnimation.setVisible(true);
                    this.spineAnimation.playAnimationThen("in", "show");
                    this.valueLabel.setVisible(false);
                    this.progressBackground.setVisible(false);
                    this.endBackground.setVisible(true);
                }
            })));
        }
    }
}
