/*
 * Builds a modal notice whose title, body and analytics string come from localization keys formed
 * from messageKeys[type] plus a suffix. The constructor loads the board layout and spine, hides
 * every optional widget, then switches on type to attach buttons, links and callbacks, and finally
 * queues the in and show animations. Confirm buttons go through onConfirmed or closeAndRun, while
 * auto-hide and the close group run extraCallback. Each path reports a popup click with its own
 * code: 1 for confirm, 2 for close group, 3 for NO and 4 for auto-hide. type must be 0 to 14, or
 * the first messageKeys lookup throws.
 */
package com.valtavik.godlike.slot.dialog2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.model.StreamUtils2;

public class NoticeDialog extends CoinRewardDialog {
    // localization key prefixes, indexed by notice type
    public static final String[] messageKeys = new String[]{"exit", "connection_lost", "version", "connection_failed", "server_failure",
            "purchase_cancel", "theme_delete", "contact_us", "connection_lost_1", "login_failed", "facebook_failed", "download_fail", "cas_quest", "link_reward_fail", "link_reward_time"};
    /**
     * Fixed at construction; every localization and analytics lookup in this class appends a
     * suffix to messageKeys[type].
     */
    private final int type;
    /**
     * Runs after a confirm close; it may be null, and every use checks for that.
     */
    private final Runnable onConfirm;
    /**
     * Hidden by the constructor and made visible only by showWithCallback, which only types 0, 2,
     * 6, 7 and 11 call.
     */
    private final Group closeGroup;
    /**
     * Stays null unless the switch assigns it: the exit lambda for type 2, the caller's argument
     * for types 3, 9 and 11, and onConfirm for type 8. For every other type the auto-hide and
     * close-group paths run nothing extra.
     */
    private Runnable extraCallback;

    /**
     * The runnable passed here goes into the onConfirm slot and extraCallback becomes null, so it
     * runs on confirm but not on auto-hide, except for type 8, which copies it across.
     */
    public NoticeDialog(int type, Runnable extraCallback) {
        this(type, extraCallback,null);
    }

    /**
     * Shared confirm handler: inside the closure given to closeAndRun it reports click code 1 with
     * the _dna_content string, then runs onConfirm if it is set.
     */
    private void onConfirmed() {
        closeAndRun(() -> {
            EventReporter.reportPopupClick(StreamUtils2.getLocalization(messageKeys[type] + "_dna_content"), 0,1);
            if (onConfirm != null) {
                onConfirm.run();
            }
        });
    }

    @Override
    public void hideIfAuto() {
        super.hideIfAuto();
        EventReporter.reportPopupClick(StreamUtils2.getLocalization(messageKeys[type] + "_dna_content"), 0,4);
        if (extraCallback != null) {
            extraCallback.run();
        }
    }

    @Override
    public void playCloseAnimation() {
        // Plays out once with sound effect 1, the counterpart of effect 0 requested in the
        // constructor, and disables touch on the spine widget so it takes no input while the
        // dialog closes.
        mainSpine.setAnimation("out", false);
        getSoundEffect(1);
        mainSpine.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        fadeTo(false, 0.5f);
    }

    /**
     * Registers a closure through closeWithCallback that runs extraCallback and reports code 2.
     * The closure reads the field when it runs rather than when it is registered, so type 2, which
     * calls this before assigning its exit lambda, still gets that lambda.
     */
    public void showWithCallback(){
        closeGroup.setVisible(true);
        closeWithCallback(()->{
            if (extraCallback != null) {
                extraCallback.run();
            }
            EventReporter.reportPopupClick(StreamUtils2.getLocalization(messageKeys[type] + "_dna_content"), 0,2);
        });
    }

    public NoticeDialog(int type, Runnable onConfirm,Runnable extraCallback) {
        // Loads the NoticeBoard layout, which every findActor lookup below depends on.
        super("dialogs/main/NoticeBoard/NoticeBoard.json");

        this.type = type;
        this.assetPath = "DialogWarning";
        this.onConfirm = onConfirm;
        EventLogger.log("NoticeBoard:  " + type);

        // The spine is hosted in the bg actor; all later attachActor and attachActorToSlot calls
        // target slots of this skeleton.
        setMainSpine("dialogs/spines/NoticeBoard/wlsb.json", findActor("bg"));

        getSoundEffect(0);

        Label title = findActor("title");
        Label text = findActor("text");

        Label log1 = findActor("log1");
        Label log2 = findActor("log2");
        Label log3 = findActor("log3");
        Actor logClick = findActor("logClick");

        closeGroup = findActor("closeGroup");

        Image underline1 = findActor("underline1");
        Image underline2 = findActor("underline2");

        // Every optional widget starts hidden, so each case below turns on only the labels and
        // underlines it uses.
        log1.setVisible(false);
        log2.setVisible(false);
        log3.setVisible(false);
        logClick.setVisible(false);
        closeGroup.setVisible(false);
        underline1.setVisible(false);
        underline2.setVisible(false);

        // Type 7 places title and text on slots with vertical offsets, type 5 moves the body to
        // slot text2, and all other types use text1 and textnumber1 with no offset.
        if (type == 7) {
            mainSpine.attachActorToSlot("text1", title, 0, -70);
            mainSpine.attachActorToSlot("textnumber1", text, 0, -60);
        } else if (type == 5) {
            mainSpine.attachActor("text1", title);
            mainSpine.attachActor("text2", text);
        } else {
            mainSpine.attachActor("text1", title);
            mainSpine.attachActor("textnumber1", text);
        }

        // The title is upper-cased from the _title key and the body comes from _text; type 4
        // replaces this body later in the switch.
        title.setText(StreamUtils2.getLocalization(messageKeys[type] + "_title").toUpperCase());
        text.setText(StreamUtils2.getLocalization(messageKeys[type] + "_text"));

        // Reported once per constructed dialog, using the same _dna_content string that every
        // click report uses.
        EventReporter.showPopup(StreamUtils2.getLocalization(messageKeys[type] + "_dna_content"),0);

        // buttons and extra texts depend on the notice type
        switch (type) {
            // Exit prompt: closeGroup plus two buttons. Red YES goes through onConfirmed; green NO
            // only closes and reports code 3, so onConfirm does not run.
            case 0:
                showWithCallback();

                mainSpine.attachActor("anniu1", createEffectGroupFull("dialogs/main/common1080/newred1.png", "dialogs/main/common1080/newred2.png",
                        1, 0.8f, ()->onConfirmed(), app.gfx.loader.AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                        AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "YES", app.gfx.loader.AssetLoader.getManager()),
                        AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "YES", app.gfx.loader.AssetLoader.getManager()), 0, 10));

                        mainSpine.attachActor("anniu2", createEffectGroupFull("dialogs/main/common1080/newgreen1.png", "dialogs/main/common1080/newgreen2.png",
                        1, 0.8f, ()->closeAndRun(()-> EventReporter.reportPopupClick(StreamUtils2.getLocalization(messageKeys[type] + "_dna_content"), 0,3)), app.gfx.loader.AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                        AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "NO", app.gfx.loader.AssetLoader.getManager()),
                        AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "NO", app.gfx.loader.AssetLoader.getManager()), 0, 10));
                break;
            // Shows log1 with a fixed code string and a single RETRY button that goes through
            // onConfirmed.
            case 1:
                mainSpine.attachActor("log", log1);
                log1.setText("NET-24510-1");
                log1.setVisible(true);
                mainSpine.attachActor("anniu", createEffectGroupFull("dialogs/main/common1080/newgreen1.png", "dialogs/main/common1080/newgreen2.png",
                        1, 0.8f, ()->onConfirmed(), app.gfx.loader.AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                        AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "RETRY", app.gfx.loader.AssetLoader.getManager()),
                        AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "RETRY", app.gfx.loader.AssetLoader.getManager()), 0, 10));
                break;
            case 2:
                showWithCallback();
                // Assigned after showWithCallback, yet still picked up, so a close-group close or
                // auto-hide exits the app through Gdx.app.exit, while UPDATE goes through
                // onConfirmed.
                this.extraCallback = ()-> com.badlogic.gdx.Gdx.app.exit();
                // markupEnabled lives on the font's BitmapFontData, so it applies to every label
                // sharing that font, not only this one.
                text.getStyle().font.getData().markupEnabled = true;
                mainSpine.attachActor("anniu", createEffectGroupFull("dialogs/main/common1080/newgreen1.png", "dialogs/main/common1080/newgreen2.png",
                        1, 0.8f, ()->onConfirmed(), app.gfx.loader.AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                        AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "UPDATE", app.gfx.loader.AssetLoader.getManager()),
                        AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "UPDATE", app.gfx.loader.AssetLoader.getManager()), 0, 10));
                break;
            // Types 9 and 3 share a RETRY button and keep the caller's extraCallback for the
            // auto-hide path.
            case 9:
            case 3:
                mainSpine.attachActor("anniu", createEffectGroupFull("dialogs/main/common1080/newgreen1.png", "dialogs/main/common1080/newgreen2.png",
                        1, 0.8f, ()->onConfirmed(), app.gfx.loader.AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                        AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "RETRY", app.gfx.loader.AssetLoader.getManager()),
                        AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "RETRY", app.gfx.loader.AssetLoader.getManager()), 0, 10));
                this.extraCallback = extraCallback;
                break;
            case 4:
                text.getStyle().font.getData().markupEnabled = true;
                // Replaces the localized body with fixed text; the colour tag is parsed because
                // markup was enabled on the line above.
                text.setText("The sever status is unstable. Please do not\ntry to log in [#00F0FF]FACEBOOK[] during this time.\nWe will fix the problem " +
                        "as soon as possible.");
                // Unlike onConfirmed, this button closes and runs onConfirm without reporting a
                // click.
                mainSpine.attachActor("anniu", createEffectGroupFull("dialogs/main/common1080/newgreen1.png", "dialogs/main/common1080/newgreen2.png",
                        1, 0.8f, ()->closeAndRun(()->{
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                }), app.gfx.loader.AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                        AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "GOT IT", app.gfx.loader.AssetLoader.getManager()),
                        AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "GOT IT", app.gfx.loader.AssetLoader.getManager()), 0, 10));
                break;
            case 5:

                // Type 5: log1 shows the _text2 string and log2 a Contact Support link; log1 goes
                // to slot log2 and log2 to slot log1, each with its own x offset.
                mainSpine.attachActorToSlot("log2", log1, -40, 0);
                mainSpine.attachActorToSlot("log1", log2, 10, 0);
                log1.setVisible(true);
                log2.setVisible(true);
                log1.setText(StreamUtils2.getLocalization(messageKeys[type] + "_text2"));
                log2.setText("Contact Support");
                // The underline takes log2's preferred width and is centred 13 units below the
                // origin of log2's parent, then added to that parent so it moves with the link.
                underline1.setWidth(log2.getPrefWidth());
                underline1.setPosition(0,-13,Align.center);
                log2.getParent().addActor(underline1);
                underline1.setVisible(true);

                // The link only logs a fixed message; nothing else happens on click.
                SlotUtils.setClickListener(log2, () -> EventLogger.log("弹出帮助网页"));
                mainSpine.attachActor("anniu", createEffectGroupFull("dialogs/main/common1080/newred1.png", "dialogs/main/common1080/newred2.png",
                        1, 0.8f, ()->onConfirmed(), app.gfx.loader.AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                        AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "CLOSE", app.gfx.loader.AssetLoader.getManager()),
                        AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "CLOSE", app.gfx.loader.AssetLoader.getManager()), 0, 10));
                break;
            // Type 6 shows closeGroup and a red DELETE button that goes through onConfirmed.
            case 6:
                showWithCallback();
                mainSpine.attachActor("anniu", createEffectGroupFull("dialogs/main/common1080/newred1.png", "dialogs/main/common1080/newred2.png",
                        1, 0.8f, ()->onConfirmed(), app.gfx.loader.AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                        AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "DELETE", app.gfx.loader.AssetLoader.getManager()),
                        AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "DELETE", app.gfx.loader.AssetLoader.getManager()), 0, 10));
                break;
            case 7:
                showWithCallback();
                // Type 7 shrinks the title to 0.3 scale and shows three labels: a fixed version
                // string and two links, each given an underline sized and placed as in type 5.
                title.setFontScale(0.3f);
                mainSpine.attachActor("log4", log1);
                mainSpine.attachActor("log", log2);
                mainSpine.attachActor("log3", log3);
                log1.setVisible(true);
                log2.setVisible(true);
                log3.setVisible(true);
                log1.setText("Version 2.34.0");
                log2.setText("Privacy Policy");
                log3.setText("Team of service");
                log2.getParent().addActor(underline1);
                underline1.setVisible(true);

                underline1.setWidth(log2.getPrefWidth());
                underline1.setPosition(0,-13,Align.center);
                underline2.setWidth(log3.getPrefWidth());
                underline2.setVisible(true);
                underline2.setPosition(0,-13,Align.center);
                log3.getParent().addActor(underline2);

                // The two links call EventTracker pause and clearCache respectively.
                SlotUtils.setClickListener(log3, () -> EventTracker.getInstance().pause());

                SlotUtils.setClickListener(log2, () -> EventTracker.getInstance().clearCache());

                // As in type 4, CONTACTUS closes and runs onConfirm without reporting a click.
                mainSpine.attachActor("anniu", createEffectGroupFull("dialogs/main/common1080/newgreen1.png", "dialogs/main/common1080/newgreen2.png",
                        1, 0.8f, ()->closeAndRun(()->{
                    if (onConfirm != null) {
                        onConfirm.run();
                    }
                }), app.gfx.loader.AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                        AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "CONTACTUS", app.gfx.loader.AssetLoader.getManager()),
                        AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "CONTACTUS", app.gfx.loader.AssetLoader.getManager()), 0, 10));
                break;
            case 8:
                // onConfirm is copied into extraCallback, so it runs on RELOAD and again if the
                // dialog is auto-hidden.
                this.extraCallback = onConfirm;
                mainSpine.attachActor("anniu", createEffectGroupFull("dialogs/main/common1080/newred1.png", "dialogs/main/common1080/newred2.png",
                        1, 0.8f, ()->onConfirmed(), app.gfx.loader.AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                        AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "RELOAD", app.gfx.loader.AssetLoader.getManager()),
                        AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "RELOAD", app.gfx.loader.AssetLoader.getManager()), 0, 10));
                break;
            case 10:
                mainSpine.attachActor("anniu", createEffectGroupFull("dialogs/main/common1080/newgreen1.png", "dialogs/main/common1080/newgreen2.png",
                        1, 0.8f, ()->onConfirmed(), app.gfx.loader.AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                        AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "GOT IT", app.gfx.loader.AssetLoader.getManager()),
                        AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "GOT IT", app.gfx.loader.AssetLoader.getManager()), 0, 10));
                break;
            case 11:
                // Type 11 shows closeGroup and keeps the caller's extraCallback, so closing runs
                // it while RETRY runs onConfirm.
                showWithCallback();
                this.extraCallback = extraCallback;
                mainSpine.attachActor("anniu", createEffectGroupFull("dialogs/main/common1080/newgreen1.png", "dialogs/main/common1080/newgreen2.png",
                        1, 0.8f, ()->onConfirmed(), app.gfx.loader.AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                        AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "RETRY", app.gfx.loader.AssetLoader.getManager()),
                        AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "RETRY", app.gfx.loader.AssetLoader.getManager()), 0, 10));
                break;
            // Types 12 to 14 share one OK button; as the last case it needs no break.
            case 12:
            case 13:
            case 14:
                mainSpine.attachActor("anniu", createEffectGroupFull("dialogs/main/common1080/newgreen1.png", "dialogs/main/common1080/newgreen2.png",
                        1, 0.8f, ()->onConfirmed(), app.gfx.loader.AssetLoader.getManager(), "dialogs/main/commonAtlas1080.plist",
                        AssetLoader.loadLabel("fonts/Common/newbuttonup-export.fnt", "OK", app.gfx.loader.AssetLoader.getManager()),
                        AssetLoader.loadLabel("fonts/Common/newbuttondown-export.fnt", "OK", app.gfx.loader.AssetLoader.getManager()), 0, 10));
        }

        // Queues in once on track 0, with show looping after it ends.
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "in", false, 0);
        mainSpine.getSkeletonWidget().getAnimationState().addAnimation(0, "show", true, 0);
    }
}
