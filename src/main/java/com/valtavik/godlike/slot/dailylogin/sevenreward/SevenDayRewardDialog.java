/*
 * Builds a daily-login dialog from GlobalState.loginRewards. It has a 30-day progress bar with a
 * "claimed/30" label, seven day cards, and four milestone boxes, all attached to bones of the main
 * spine inside the constructor. When playIntro is set, the dialog marks itself claimed, and show()
 * opens a CollectCardPackAction popup one second later. playStampAnimation stamps today's card,
 * and refreshDayCard swaps it for a claimed card. The inherited claimed flag is shared by the
 * close button, the milestone hints and the stamp step, so input is ignored while a claim is
 * running. The create…Item overrides build the 65x65 icon-and-label groups for each reward kind.
 */
package com.valtavik.godlike.slot.dailylogin.sevenreward;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.audio.SoundPlayer;
import com.valtavik.godlike.slot.data.proguard.DataLoginReward;
import com.valtavik.godlike.slot.loading.LobbyScreen;
import com.valtavik.godlike.slot.model.GlobalState;
import com.valtavik.godlike.slot.ui.DialogTransition;
import com.valtavik.godlike.slot.effects.actors.ClippedProgressBar;
import com.valtavik.godlike.slot.effects.actors.OffsetSkeletonActor;
import com.valtavik.godlike.slot.effects.actors.RegionActor;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

/**
 * 7-day login reward dialog.
 */
public class SevenDayRewardDialog extends SevenLoginBase {

    /** Login reward popup. */
    protected DailyRewardDialog popup;
    /** Login reward view. */
    protected SevenRewardDialog loginView;
    /** Stamp animation (Spine). */
    protected SpineActor2 stampSpine = AssetLoader.loadSpineFromManager("dialogs/spines/Stamp/5.6yinzhang.json", assetManager);
    /** Milestone reward days. */
    private final int[] milestones = new int[]{8, 15, 22, 30};
    /** Open animation per milestone slot. */
    final String[] openAnimations = new String[]{"box1_open", "box2_open", "box3_open", "box4_open"};
    /** Close animation per milestone slot. */
    private final String[] closeAnimations = new String[]{"box1_close", "box2_close", "box3_close", "box4_close"};

    /** Today's reward day. */
    protected int day;
    /** Number of days claimed. */
    protected int claimedDay;
    /** Whether the claim animation plays when the dialog is shown. */
    protected boolean playIntro;
    /** Card of the current day. */
    protected SpineActor2 currentDayCard;
    /** Progress bar. */
    ClippedProgressBar progressBar;
    /** Label on progress bar; shows "claimed/30". */
    Label finishLabel;
    /** Close button. */
    Actor closeButton;
    /** Box spine of the milestone reached today. */
    OffsetSkeletonActor pointSpine;
    /** Index of the milestone reached today. */
    int currentIndex = -1;

    /**
     * curDay is expected in 1..7, the range layoutDays walks. claimed is the count out of 30 that
     * is compared with the milestones.
     */
    public SevenDayRewardDialog(String path, int curDay, int claimed, boolean playIntro) {
        super(path);
        EventReporter.showPopup("DailyLogin", 1);
        assetPath = "DialogSevenReward";
        day = curDay;
        claimedDay = claimed;
        this.playIntro = playIntro;
        loadMainSpine("dialogs/spines/SevenLogin/2_dljl_a.json", true);
        SlotUtils.playSpineAnimationThen(mainSpine, "in", "show", true, null);

        Image progressBitmap = (Image) findActor("process");
        Image endImg = (Image) findActor("processEnd");
        // With the intro or a retry, the bar starts one below the claimed count. For example,
        // claimed 8 gives 7, so the bar is at 7/30 ≈ 0.233 and the label reads "7/30". A count of
        // 0 is left at 0, so the value never goes negative.
        int animateCount = claimed;

        if ((playIntro || GlobalState.retryCount > -1)) {
            if (claimed > 0) animateCount--;
        }
        float currentPercent = animateCount / 30.0f;
        progressBar = new ClippedProgressBar(progressBitmap, endImg, currentPercent) {

            @Override
            protected void drawChildren(Batch batch, float parentAlpha) {
                // Children are skipped up to 2% progress, so 0/30 draws nothing while 1/30 (≈
                // 0.033) draws.
                if (progress>0.02f)
                    super.drawChildren(batch, parentAlpha);
            };
        };
        mainSpine.attachToBoneWithOffset("process", progressBar,-1,-2);
        finishLabel = (Label) findActor("finishBitmap");
        finishLabel.setText(animateCount + "/" + 30);
        mainSpine.attachToBone("textnumber1", finishLabel);
        mainSpine.setSize(100, 100);
        closeButton = findActor("close");
        mainSpine.attachToBone("close", closeButton);
        closeButton.setScale(1.5f);
        // The claimed guard makes repeated taps report and close only once. It also makes the
        // button do nothing while the intro claim is running, because show() sets claimed to true.
        SlotUtils.addClickAnimation(closeButton, 0.8f, () -> {
            if (!this.claimed) {
                this.claimed = true;
                EventReporter.reportPopupClick("DailyLogin", 1, 2);
                closeAndRun(() -> {
                    onHidden();
                });
            }
        });
        if (playIntro) {
            closeButton.setVisible(false);
        }
        // progressBar must exist before buildPointBoxes, which reads its position and size.
        layoutDays(playIntro);
        buildPointBoxes();
    }

    /**
     * The name "done" lets other code find the tick by name inside a card.
     */
    final Image createDoneIcon() {
        Image img = new Image(findRegion("done"));
        img.setName("done");
        return img;
    }

    @Override
    public void hideIfAuto() {
        EventReporter.reportPopupClick("DailyLogin", 1, 4);
        super.hideIfAuto();
    }


    @Override
    public void onHidden() {
        // Child dialogs are notified only if they were created, so onHidden can run before the
        // popup exists. The badge refresh is done only when the current EventBus instance is the
        // lobby screen.
        super.onHidden();
        EventBus.sendMessage("PlayerInfoUpdated");
        if (popup != null) popup.onHidden();
        if (loginView != null) loginView.onHidden();
        if (EventBus.getInstance() instanceof LobbyScreen) ((LobbyScreen) EventBus.getInstance()).refreshCardBadge();
    }

    @Override
    public void show() {
        super.show();
        // Setting claimed at once blocks the close button and the box hints during the one-second
        // delay and while the popup is up.
        if (playIntro) {
            claimed = true;
            addAction(Actions.delay(1, Actions.run(() -> {
                popup = new CollectCardPackAction(this, "dialogs/main/SevenLogin/SevenLogin.json", day, claimedDay);
                EventBus.getInstance().showDialog(popup);
            })));
        }
    }

    /**
     * Requires currentDayCard to be set with a parent; layoutDays sets it only with the intro or a
     * retry. The old parent's position and z-index are read before removal, then applied to the
     * new card's parent so the replacement sits exactly where the old card was. Day 7 keeps the
     * same 5-unit vertical offset that layoutDays uses.
     */
    public void refreshDayCard() {
        float x = currentDayCard.getParent().getX();
        float y = currentDayCard.getParent().getY();
        int index = currentDayCard.getParent().getZIndex();
        currentDayCard.remove();
        currentDayCard = createClaimedDayCard(day);
        mainSpine.attachToBoneWithOffset("day" + day, currentDayCard,0,day==7?5:0);
        currentDayCard.getParent().setZIndex(index);
        currentDayCard.getParent().setPosition(x, y);
        // Keeps the stamp drawn above the freshly attached card.
        stampSpine.toFront();
    }

    /** Build clickable milestone boxes: click to show milestone rewards. */
    public void buildPointBoxes() {
        for (int i = 0; i < milestones.length; i++) {
            int day = milestones[i];
            Group container = (Group) findActor("point" + day);
            mainSpine.attachToBoneWithOffset("box" + (i + 1), container,10,0);
            if (container != null) {
                // The hint is lifted 50 units, filled with that milestone's rewards, then hidden
                // until its box is clicked. Its origin is set to the top edge. Every box except
                // the last uses the equal-halves background layout.
                Group boxHintBg = (Group) container.findActor("boxHintBg" + day);
                boxHintBg.moveBy(0, 50);
                layoutRewardIcons(boxHintBg, GlobalState.loginRewards.get(day), i < milestones.length - 1);
                boxHintBg.setVisible(false);
                boxHintBg.setOrigin(Align.top);
                OffsetSkeletonActor pointSpine = new OffsetSkeletonActor(AssetLoader.loadSkeletonWrapper("dialogs/spines/SevenLogin/2_dljl_lh.json", assetManager), 0, 0);
                // A box stays closed while its milestone is not yet passed, or when it was reached
                // today and the intro plays. That second case is also recorded in pointSpine and
                // currentIndex. For example, with claimedDay 15 and the intro, box 8 is open, box
                // 15 is closed and recorded, and boxes 22 and 30 are closed. Without the intro,
                // box 15 would be open.
                if (claimedDay <= milestones[i] && (playIntro || claimedDay != milestones[i])) {
                    if (claimedDay == milestones[i]) {
                        this.pointSpine = pointSpine;
                        this.currentIndex = i;
                    }
                    pointSpine.playAnimation(closeAnimations[i], true);

                } else {
                    pointSpine.playAnimation(openAnimations[i], true);
                }

                pointSpine.setSize(100, 100);
                pointSpine.setPosition(progressBar.getX() + progressBar.getWidth() * milestones[i] / milestones[milestones.length - 1], progressBar.getY() + progressBar.getHeight() / 2);
                // The fourth box is centred 5 units lower than the other three.
                if (i == 3) pointSpine.setPosition(container.getWidth() / 2, container.getHeight() / 2 - 5, Align.center);
                else pointSpine.setPosition(container.getWidth() / 2, container.getHeight() / 2, Align.center);
                // Index 0 puts the box spine behind the container's other children, so the hint
                // background draws over it.
                container.addActorAt(0, pointSpine);
                pointSpine.setTouchable(Touchable.enabled);
                pointSpine.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Hints show only when no claim is in progress. Each one is dismissed
                        // through DialogTransition after 3 seconds.
                        if (!claimed) {
                            DialogTransition.getInstance().showActor(boxHintBg);
                            boxHintBg.addAction(Actions.delay(3.0f, Actions.run(() -> {
                                DialogTransition.getInstance().dismissCurrent();
                            })));
                        }
                    }
                });

            }
        }
    }

    /** Play stamp animation and set per-day stamp style. */
    public void playStampAnimation() {
        // The stamp is placed 20 units below today's card and added to the main spine. After 0.2 s
        // the listener is set, and "in" is queued before the pink variant on day 7 or the blue one
        // on other days.
        if (playIntro) {
            stampSpine.setPosition(currentDayCard.getX(), currentDayCard.getY() - 20);
            mainSpine.addActor((Actor) stampSpine);
            stampSpine.addAction(Actions.delay(0.2f, Actions.run(() -> {
                stampSpine.setAnimationListener(new SevenLoginAnimListener(this), true);
                if (day == 7)
                    stampSpine.queueAnimation("in", "pink", false);
                else
                    stampSpine.queueAnimation("in", "blue", false);
                SoundPlayer.loadSound("sound/stampPress.ogg");
            })));
        }  else {
            // With no intro there is no claim to wait for, so claimed is cleared and the close
            // button and box hints work again.
            claimed = false;
        }
    }

    @Override
    protected Image createPlusIcon() {
        // Half scale; layoutRewardIcons multiplies this by 0.65, giving 0.325.
        Image plus = new Image(findRegion("jiahao"));
        plus.setOrigin(Align.center);
        plus.setScale(0.5f);
        return plus;
    }

    /** Day label image of a claimed day card. */
    public RegionActor createDayCardImage(int day) {
        // Day 7 uses the region "day_7", the same one createDayLabel picks. Other days use "dayf_"
        // + day, for example "dayf_3".
        String key = (day == 7) ? "day_" : "dayf_";
        return new RegionActor(findRegion(key + day));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // During the intro, the stamp follows today's card every frame, 15 units below its parent.
        // This relies on currentDayCard being set, which layoutDays does when playIntro is true
        // and day is within 1..7.
        if (playIntro)
            stampSpine.setPosition(currentDayCard.getParent().getX(), currentDayCard.getParent().getY() - 15f);
    }

    /** Crown reward. */
    @Override
    protected Group createCrownItem(int amount) {
        // The icon is centred 10 units above the middle at half scale. The abbreviated amount is
        // bottom-aligned at y −5 in dark red.
        Group group = new Group();
        group.setSize(65, 65);
        Actor icon = new RegionActor(findRegion("crown"));
        String value = SlotUtils.formatAbbreviated(amount);
        Label num = AssetLoader.loadLabel("fonts/SevenReward/Neuron-Heavy_31_1.fnt", value, assetManager);
        num.setColor(0.6431373f, 0.06666667f, 0.050980393f, 1f);

        num.setAlignment(Align.center);
        num.setOrigin(Align.center);

        float centerX = group.getWidth() / 2;
        icon.setPosition(centerX, (group.getHeight()) / 2 + 10, Align.center);
        num.setPosition(centerX, -5f, Align.bottom);
        group.addActor(icon);
        group.addActor(num);
        icon.setOrigin(Align.center);
        icon.setScale(0.5f);
        return group;
    }

    /** Card of the current, claimable day. */
    public SpineActor2 createCurrentDayCard(int day) {
        // Uses claimable state 1. Day 7 gets the two-column grid on bone "day7_icon" with its
        // label top at y 180. Other days get a single row on bone "icon" with the label top at y
        // 70. A null reward actor means there are no items, so nothing is attached.
        boolean is7 = day == 7;
        SpineActor2 bg = createDayCardSpine(1, is7);
        Actor dayLabel = createDayLabel(day);
        if (is7) {
            Actor reward = createRewardGrid(GlobalState.loginRewards.get(day));
            if (reward != null)
                bg.attachToBoneWithOffset("day7_icon", reward,0,5);
            dayLabel.setPosition(bg.getWidth() / 2, 180f, Align.top);
        } else {
            Actor reward = createRewardRow(GlobalState.loginRewards.get(day));
            if (reward != null)
                bg.attachToBone("icon", reward);
            dayLabel.setPosition(bg.getWidth() / 2, 70f, Align.top);
        }
        bg.addActor(dayLabel);
        return bg;
    }

    public RegionActor createDayLabel(int day) {
        String strDay = "day_" + day;
        return new RegionActor(findRegion(strDay));
    }

    /** Card for a day not reached yet. */
    public SpineActor2 createFutureDayCard(int day) {
        // Same layout as createCurrentDayCard, but using background state 2.
        boolean is7 = day == 7;
        SpineActor2 bg = createDayCardSpine(2, is7);
        Actor dayLabel = createDayLabel(day);
        if (is7) {
            Actor reward = createRewardGrid(GlobalState.loginRewards.get(day));
            if (reward != null)
                bg.attachToBoneWithOffset("day7_icon", reward,0,5);
            dayLabel.setPosition(bg.getWidth() / 2, 180f, Align.top);
        } else {
            Actor reward = createRewardRow(GlobalState.loginRewards.get(day));
            if (reward != null)
                bg.attachToBone("icon", reward);
            dayLabel.setPosition(bg.getWidth() / 2, 70f, Align.top);
        }
        bg.addActor(dayLabel);
        return bg;
    }

    /** Card for a day already claimed. */
    public SpineActor2 createClaimedDayCard(int day) {
        // A claimed card shows only the done tick and the day image, with no reward icons. Day 7
        // uses bone "day7_done" and the others use "done".
        boolean is7 = day == 7;
        SpineActor2 bg = createDayCardSpine(0, is7);
        Actor dayLabel = createDayCardImage(day);
        if (is7) {
            bg.attachToBone("day7_done", createDoneIcon());
            dayLabel.setPosition(bg.getWidth() / 2, 180f, Align.top);
        } else {
            bg.attachToBone("done", createDoneIcon());
            dayLabel.setPosition(bg.getWidth() / 2, 70f, Align.top);
        }
        bg.addActor(dayLabel);
        return bg;
    }

    private void layoutRewardIcons(Group container, DataLoginReward reward, boolean leftAlign) {
        // A null container is skipped. When there are several items, container must hold actors
        // named "bgLeft" and "bgRight".
        if (container == null) return;
        Array<Actor> items = buildRewardItems(reward);
        float padding = 10f;
        float centerY = container.getHeight() / 2 + 3;
        if (items.size > 1) {
            Group contentGroup = new Group();
            // Items are scaled 0.65 from a left origin and start 10 units in, with plus icons
            // between them padded on both sides. For example, two 65-wide items and a 40-wide plus
            // icon (40 × 0.325 = 13) give lastX = 10 + 42.25 + 10 + 13 + 10 + 42.25, plus a
            // trailing 10 = 137.5.
            float lastX = padding;
            for (int i = 0; i < items.size; i++) {
                Actor item = items.get(i);
                item.setX(lastX);
                item.setY(centerY, Align.center);
                item.setOrigin(Align.left);
                item.setScale(0.65f);
                lastX += item.getWidth() * 0.65f;
                contentGroup.addActor(item);
                if (i < items.size - 1) {
                    lastX += padding;
                    Actor plusIcon = createPlusIcon();
                    float scale = plusIcon.getScaleX() * 0.65f;
                    plusIcon.setX(lastX);
                    plusIcon.setY(centerY, Align.center);
                    plusIcon.setOrigin(Align.left);
                    plusIcon.setScale(scale);
                    lastX += plusIcon.getWidth() * scale;
                    lastX += padding;
                    contentGroup.addActor(plusIcon);
                }
            }
            lastX += padding;
            contentGroup.setSize(lastX, container.getHeight());

            Actor bgLeft = container.findActor("bgLeft");

            Actor bgRight = container.findActor("bgRight");
            if (!leftAlign) {
                // bgLeft extends left from the centre and bgRight extends right. The last box
                // stretches only the left half, so the total is lastX + 40. The others split lastX
                // + 40 evenly; in the example above, each half is 88.75.
                bgLeft.setWidth(lastX + padding * 4 - bgRight.getWidth());
            } else {
                float newLeftWidth = (lastX + padding * 4) / 2;
                bgLeft.setWidth(newLeftWidth);
                bgRight.setWidth(newLeftWidth);
            }
            float cx = container.getWidth() / 2;
            float cy = container.getHeight() / 2;
            bgLeft.setPosition(cx, cy, Align.right);
            bgRight.setPosition(cx - 1, cy - 1, Align.left);

            // The content is centred on the midpoint of the span from cx − left width to cx +
            // right width.
            contentGroup.setX(cx - (bgLeft.getWidth() - bgRight.getWidth()) / 2, Align.center);
            contentGroup.setY(centerY, Align.center);
            container.addActor(contentGroup);
        } else if (items.size > 0) {
            Actor item = items.get(0);
            // A single item is centred at x 60 rather than in the container. An empty reward adds
            // nothing.
            item.setPosition(60, centerY, Align.center);
            item.setOrigin(Align.center);
            item.setScale(0.65f);
            container.addActor(item);
        }
    }

    /** Card item; the last two characters of the id give the card kind and the count. */
    @Override
    protected Group createCardItem(String pid) {
        Group group = new Group();
        group.setSize(65, 65);
        float centerX = group.getWidth() / 2;
        char[] chars = pid.toCharArray();
        // For example, an id ending in "35" uses region "card3" and the label "X5". The id needs
        // at least two characters.
        Actor icon = new RegionActor(findRegion("card" + chars[chars.length - 2]));
        icon.setPosition(centerX, (group.getHeight()) / 2 + 10, Align.center);
        icon.setOrigin(Align.center);
        icon.setScale(0.5f);
        group.addActor(icon);
        Label num = AssetLoader.loadLabel("fonts/SevenReward/Neuron-Heavy_31_1.fnt", "X" + chars[chars.length - 1], assetManager);
        num.setColor(0.6431373f, 0.06666667f, 0.050980393f, 1f);
        num.setAlignment(Align.center);
        num.setOrigin(Align.center);
        num.setPosition(centerX, -5f, Align.center);
        group.addActor(num);
        return group;
    }

    /** Game fever item. */
    @Override
    protected Group createGameFeverItem(String pid) {
        Group group = new Group();
        group.setSize(65, 65);
        float centerX = group.getWidth() / 2;
        Actor icon = new RegionActor(findRegion("gamefever"));
        icon.setPosition(centerX, (group.getHeight()) / 2 + 10, Align.center);
        icon.setOrigin(Align.center);
        icon.setScale(0.5f);
        group.addActor(icon);
        int count = 0;
        // Any id not listed keeps count 0, and its label reads "0H".
        switch (pid) {
            case "101001": {
                count = 168;
                break;
            }
            case "101002": {
                count = 120;
                break;
            }
            case "101003": {
                count = 72;
                break;
            }
            case "101004": {
                count = 24;
                break;
            }
            case "101005": {
                count = 6;
                break;
            }
            case "101006": {
                count = 3;
                break;
            }
            case "101007": {
                count = 1;
                break;
            }
        }
        Label num = AssetLoader.loadLabel("fonts/SevenReward/Neuron-Heavy_31_1.fnt", count + "H", assetManager);
        num.setColor(0.6431373f, 0.06666667f, 0.050980393f, 1f);
        num.setAlignment(Align.center);
        num.setOrigin(Align.center);
        ;
        num.setPosition(centerX, -5f, Align.center);
        group.addActor(num);
        return group;
    }

    /** Rewards laid out side by side in one row. */
    protected Actor createRewardRow(DataLoginReward reward) {
        Array<Actor> items = buildRewardItems(reward);
        float padding = 20f;
        // getRewardScale returns 1, so items keep their size.
        float scale1 = getRewardScale(items.size);

        if (items.size > 1) {
            Group contentGroup = new Group();

            // Items are placed left to right from x 0 with 20-unit gaps; three 65-wide items give
            // a width of 235. The group's height stays 0, so item centres sit on y 0.
            float lastX = 0;
            for (int i = 0; i < items.size; i++) {
                Actor item = items.get(i);
                item.setX(lastX);
                item.setY(contentGroup.getHeight() / 2, Align.center);
                item.setOrigin(Align.left);
                item.setScale(scale1);
                lastX += item.getWidth() * scale1;
                contentGroup.addActor(item);
                if (i < items.size - 1) {
                    lastX += padding;
                }
            }
            contentGroup.setWidth(lastX);
            return contentGroup;
        } else if (items.size > 0) {
            Actor item = items.get(0);
            item.setOrigin(Align.center);
            item.setScale(scale1);
            return item;
        }

        return null;
    }

    private float getRewardScale(int size) {
        return 1f;
    }

    /** Day card background spine; option 0 = claimed, 1 = claimable, 2 = not reached. */
    public SpineActor2 createDayCardSpine(int option, boolean isDay7) {
        // A new spine is loaded on every call. Day 7 plays "show2" first and other days play
        // "show", then the state loop follows. Any option other than 0–2 queues nothing.
        SpineActor2 spine = AssetLoader.loadSpineFromManager("dialogs/spines/SevenLogin/2_dljl_day.json", assetManager);
        String animationName = isDay7 ? "show2" : "show";
        if (option == 0)
            spine.queueAnimation(animationName, "yilingqu", true);
        else if (option == 1)
            spine.queueAnimation(animationName, "dailingqu", true);
        else if (option == 2)
            spine.queueAnimation(animationName, "weilingqu", true);
        return spine;
    }

    /** Layout all day cards: earlier days claimed, then today, then days not reached. */
    public void layoutDays(boolean playIntro) {
        float offset = 0;
        // Only day 7's card is raised 5 units.
        for (int d = 1; d <= 7; d++) {
            if (d == 7) {
                offset = 5;
            }
            if (d < day) {
                mainSpine.attachToBoneWithOffset("day" + d, createClaimedDayCard(d), 0, offset);
            } else if (d == day) {
                // Today's card is claimable only with the intro or a retry; otherwise it is shown
                // as already claimed and currentDayCard stays null. For example, day 3 without a
                // retry gives claimed cards for days 1–3 and future cards for days 4–7.
                if (playIntro || GlobalState.retryCount > -1) {
                    currentDayCard = createCurrentDayCard(d);
                    mainSpine.attachToBoneWithOffset("day" + d, currentDayCard, 0, offset);
                } else {
                    mainSpine.attachToBoneWithOffset("day" + d, createClaimedDayCard(d), 0, offset);
                }
            } else {
                mainSpine.attachToBoneWithOffset("day" + d, createFutureDayCard(d), 0, offset);
            }
        }
        // Brings today's card above its neighbours when it overlaps them.
        if (currentDayCard != null)
            currentDayCard.getParent().toFront();
    }

    @Override
    protected Group createLevelUpItem(String pid) {
        Group group = new Group();
        group.setSize(65, 65);
        Actor icon = new Image(findRegion("levelup"));
        float centerX = group.getWidth() / 2;
        icon.setPosition(centerX, (group.getHeight()) / 2 + 10, Align.center);
        icon.setOrigin(Align.center);
        icon.setScale(0.5f);
        group.addActor(icon);
        int count = 0;
        // The id suffix picks the count; an unmatched suffix shows "0H".
        if (pid.endsWith("001")) {
            count = 12;
        } else if (pid.endsWith("002")) {
            count = 6;
        } else if (pid.endsWith("003")) {
            count = 3;
        } else if (pid.endsWith("004")) {
            count = 1;
        }
        Label num = AssetLoader.loadLabel("fonts/SevenReward/Neuron-Heavy_31_1.fnt", count + "H", assetManager);
        num.setColor(0.6431373f, 0.06666667f, 0.050980393f, 1f);

        num.setAlignment(Align.center);
        num.setOrigin(Align.center);

        num.setPosition(centerX, -5f, Align.center);
        group.addActor(num);
        return group;
    }

    /** Rewards laid out in rows of two; with an odd count the first row holds one item. */
    protected Actor createRewardGrid(DataLoginReward reward) {
        Array<Actor> items = buildRewardItems(reward);
        float padding = 30f;
        float startX = 25;
        float startY = 25;
        float scale = getRewardScale(items.size);
        int maxLine = 2;
        if (items.size > 1) {
            Group contentGroup = new Group();
            float lastX = startX;
            float lastY = startY;
            contentGroup.setWidth(212);
            // With an odd count, the first row holds one item and every later row holds two.
            int singleLineCount = items.size % maxLine;
            for (int i = 0; i < items.size; ) {
                int l = 0;
                int max = maxLine;
                if (i == 0 && singleLineCount > 0) {
                    max = 1;
                }
                float itemHeight = 0;
                // Rows grow upward from (25, 25); x advances by scaled width plus 30. Row height
                // is the tallest item times scale, plus 30, plus 20. For example, three 65×65
                // items give row one at (25, 25) and row two at (25, 140) and (120, 140), for a
                // final height of 255.
                for (; l < max && i < items.size; i++, l++) {
                    Actor item = items.get(i);
                    item.setScale(scale);
                    item.setPosition(lastX, lastY);
                    lastX += item.getWidth() * scale + padding;
                    itemHeight = Math.max(item.getHeight(), itemHeight);
                    contentGroup.addActor(item);
                }
                lastX = startX;
                lastY += itemHeight * scale + padding + 20;
            }
            // The width is fixed at 212 and the height is the y reached after the last row.
            contentGroup.setHeight(lastY);
            return contentGroup;
        } else if (items.size > 0) {
            Actor item = items.get(0);

            item.setOrigin(Align.center);
            item.setScale(scale);
            return item;
        }

        return null;
    }

    /** Wild item. */
    @Override
    protected Actor createWildItem(int amount) {
        // Same layout as the other items, with the amount shown as "X" + amount.
        Group group = new Group();
        group.setSize(65, 65);
        Actor icon = new RegionActor(findRegion("wild"));
        float centerX = group.getWidth() / 2;
        icon.setPosition(centerX, (group.getHeight()) / 2 + 10, Align.center);
        icon.setOrigin(Align.center);
        icon.setScale(0.5f);
        group.addActor(icon);
        Label num = AssetLoader.loadLabel("fonts/SevenReward/Neuron-Heavy_31_1.fnt", "X" + amount, assetManager);
        num.setColor(0.6431373f, 0.06666667f, 0.050980393f, 1f);
        num.setAlignment(Align.center);
        num.setOrigin(Align.center);
        ;
        num.setPosition(centerX, -5f, Align.center);
        group.addActor(num);
        return group;
    }

    /** Coin reward. */
    @Override
    protected Group createCoinItem(long amount) {
        Group group = new Group();
        group.setSize(65, 65);
        Actor icon = new RegionActor(findRegion("coin"));
        icon.setOrigin(Align.center);
        icon.setScale(0.5f);
        // The amount is abbreviated with rounding. Unlike the crown label, this one is
        // centre-aligned at y −5.
        String value = SlotUtils.formatAbbreviatedRounded(amount, true);
        Label num = AssetLoader.loadLabel("fonts/SevenReward/Neuron-Heavy_31_1.fnt", value, assetManager);
        num.setAlignment(Align.center);
        num.setOrigin(Align.center);
        ;

        float centerX = group.getWidth() / 2;
        icon.setPosition(centerX, (group.getHeight()) / 2 + 10, Align.center);
        num.setPosition(centerX, -5f, Align.center);
        num.setColor(0.6431373f, 0.06666667f, 0.050980393f, 1f);
        group.addActor(icon);
        group.addActor(num);
        return group;
    }

    /** VIP item. */
    @Override
    protected Group createVipItem(long amount) {
        Group group = new Group();
        group.setSize(65, 65);
        Actor icon = new RegionActor(findRegion("vip"));

        // Uses the same rounded abbreviation as the coin item. The icon's half scale is set after
        // both actors have been added.
        String value = SlotUtils.formatAbbreviatedRounded(amount, true);
        Label num = AssetLoader.loadLabel("fonts/SevenReward/Neuron-Heavy_31_1.fnt", value, assetManager);
        num.setColor(0.6431373f, 0.06666667f, 0.050980393f, 1f);

        num.setAlignment(Align.center);
        num.setOrigin(Align.center);
        ;

        float centerX = group.getWidth() / 2;
        icon.setPosition(centerX, (group.getHeight()) / 2 + 10, Align.center);
        num.setPosition(centerX, -5f, Align.center);
        group.addActor(icon);
        group.addActor(num);
        icon.setOrigin(Align.center);
        icon.setScale(0.5f);
        return group;
    }

}
