/*
 * Tabbed player overview dialog: tab buttons in topGroup, the selected tab's content in coreGroup,
 * and a footer in downGroup shown only on tab 0. show binds the tabs, then shows the content for
 * the starting tab and fills the footer. A tab click moves the highlight from the old tab to the
 * new one, then swaps the content. Each tab's content is built once, cached in tabContents, and
 * its Disposable is kept in tabDisposables so onHidden can dispose it before running
 * disposeCallback.
 */
package com.valtavik.godlike.slot.mailbox;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.valtavik.godlike.slot.analytics.EventReporter;
import com.valtavik.godlike.slot.analytics.EventTracker;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.dialog2.CoinRewardDialog;

public class PlayerOverviewDialog
extends CoinRewardDialog {
    protected final Group coreGroup;
    /**
     * Current tab, used to index both four-slot arrays.
     */
    protected int tabIndex;
    protected final Group topGroup;
    /**
     * Optional; runs after the tab contents are disposed.
     */
    protected Runnable disposeCallback;
    protected Group currentContent;
    /**
     * Parallel to tabContents; a slot stays null until its tab is first opened.
     */
    protected final Disposable[] tabDisposables = new Disposable[4];
    protected final Group downGroup;
    protected final Group[] tabContents = new Group[4];

    /**
     * n is the tab shown first.
     */
    public PlayerOverviewDialog(int n) {
        super("dialogs/main/PlayerOverview/dialogPlayerOverview.json");
        this.assetPath = "DialogPlayerInfo";
        this.tabIndex = n;
        this.coreGroup = (Group)this.content.findActor("coreGroup");
        this.topGroup = (Group)this.content.findActor("topGroup");
        this.downGroup = (Group)this.content.findActor("downGroup");
    }

    @Override
    public void hide() {
        super.hide();
        this.getSoundEffect(1);
    }

    @Override
    public void onHidden() {
        super.onHidden();
        // Null entries belong to tabs that were never opened.
        for (Disposable disposable : this.tabDisposables) {
            if (disposable == null) continue;
            disposable.dispose();
        }
        if (this.disposeCallback != null) {
            this.disposeCallback.run();
        }
    }

    @Override
    public void show() {
        super.show();
        this.getSoundEffect(0);
        // The callback passed with closeGroup reports an inbox popup click when tab 1 is current.
        this.updateButtons((Group)this.findActor("closeGroup"), null, null, () -> {
            if (this.tabIndex == 1) {
                EventReporter.reportPopupClick("inbox", 1, 2);
            }
        });
        this.bindTabButtons();
        this.switchTabContent();
        this.setupFooter();
    }

    protected void bindTabButtons() {
        this.addTab("PROFILE");
        this.addTab("INBOX");
        // Highlights the starting tab, with -1 meaning there is no previous tab to clear.
        this.selectTabIndex(this.tabIndex);
        int n = this.topGroup.getChildren().size;
        for (int i = 0; i < n; ++i) {
            final int n2 = i;
            SlotUtils.addClickAnimation(this.topGroup.getChild(i), 1.0f, () -> {
                // Highlighting uses the old tabIndex, so it must run before tabIndex is
                // overwritten.
                this.updateTabHighlight(this.tabIndex, n2);
                this.tabIndex = n2;
                if (this.tabIndex == 0) {
                    EventReporter.reportPopupClick("inbox", 1, 2);
                }
                this.switchTabContent();
            });
        }
    }

    protected void setupFooter() {
        // text1 and text3 become clickable footer links and text2 is hidden; the links are shifted
        // 200 units right and left respectively.
        Label termsLabel = (Label)this.downGroup.findActor("text1");
        Label versionLabel = (Label)this.downGroup.findActor("text2");
        Label privacyLabel = (Label)this.downGroup.findActor("text3");
        termsLabel.setText("Terms of service");
        versionLabel.setText("Version:2.34.0 build 10103809 android");
        privacyLabel.setText("Privacy Policy");
        termsLabel.moveBy(200.0f, 0.0f);
        versionLabel.setVisible(false);
        privacyLabel.moveBy(-200.0f, 0.0f);
        SlotUtils.setClickListener(termsLabel, () -> EventTracker.getInstance().pause());
        SlotUtils.setClickListener(privacyLabel, () -> EventTracker.getInstance().clearCache());
    }

    protected void switchTabContent() {
        // The previous content is detached but kept in tabContents for reuse.
        if (this.currentContent != null) {
            this.coreGroup.removeActor(this.currentContent);
            this.currentContent = null;
        }
        // Tab contents are created lazily on first selection.
        if (this.tabContents[this.tabIndex] == null) {
            // Tab 1 builds an InboxDialog, tab 2 a FlagstoneIcon, and any other index a
            // PlayerInfoDialog.
            if (this.tabIndex == 1) {
                InboxDialog inboxDialog = new InboxDialog(this);
                this.tabDisposables[this.tabIndex] = inboxDialog;
                inboxDialog.buildContent();
                this.tabContents[this.tabIndex] = inboxDialog;
            } else if (this.tabIndex == 2) {
                FlagstoneIcon flagstoneIcon = new FlagstoneIcon(this);
                this.tabDisposables[this.tabIndex] = flagstoneIcon;
                flagstoneIcon.build();
                this.tabContents[this.tabIndex] = flagstoneIcon;
            } else {
                PlayerInfoDialog playerInfoDialog = new PlayerInfoDialog(this);
                this.tabDisposables[this.tabIndex] = playerInfoDialog;
                playerInfoDialog.build();
                this.tabContents[this.tabIndex] = playerInfoDialog;
            }
        }
        this.downGroup.setVisible(this.tabIndex == 0);
        this.currentContent = this.tabContents[this.tabIndex];
        // Centred in `coreGroup`.
        this.currentContent.setPosition(this.coreGroup.getWidth() / 2.0f, this.coreGroup.getHeight() / 2.0f, Align.center);
        this.coreGroup.addActor((Actor)this.currentContent);
    }

    /**
     * n is the tab being cleared and n2 the tab being selected; an index outside topGroup's
     * children, such as -1, is skipped. Tabs at index 1 or above slide 12 units left when selected
     * and back when cleared, so tab 0 never moves.
     */
    protected void updateTabHighlight(int n, int n2) {
        Group tab;
        if (n >= 0 && n < this.topGroup.getChildren().size) {
            tab = (Group)this.topGroup.getChild(n);
            tab.findActor("bg1").setVisible(true);
            tab.findActor("bg2").setVisible(false);
            tab.findActor("textUp").setVisible(false);
            tab.findActor("textDown").setVisible(true);
            if (n >= 1) {
                tab.addAction(Actions.moveBy(12.0f, 0.0f, 0.3f, Interpolation.swingOut));
            }
        }
        if (n2 >= 0 && n2 < this.topGroup.getChildren().size) {
            tab = (Group)this.topGroup.getChild(n2);
            tab.findActor("bg1").setVisible(false);
            tab.findActor("bg2").setVisible(true);
            tab.findActor("textUp").setVisible(true);
            tab.findActor("textDown").setVisible(false);
            if (n2 >= 1) {
                tab.addAction(Actions.moveBy(-12.0f, 0.0f, 0.3f, Interpolation.swingOut));
            }
        }
    }

    /**
     * Each tab starts unselected and is stacked downward by count: with topGroup 300 high and tabs
     * 100 high, the first lands at y 200 and the second at 100.
     */
    protected void addTab(String string) {
        Group tab = AssetLoader.loadAnimation(app.gfx.loader.AssetLoader.getManager(), "dialogs/main/PlayerOverview/tabGroup.json");
        tab.findActor("bg2").setVisible(false);
        Label upLabel = (Label)tab.findActor("textUp");
        Label downLabel = (Label)tab.findActor("textDown");
        upLabel.setText(string);
        upLabel.setVisible(false);
        downLabel.setText(string);
        this.topGroup.addActor((Actor)tab);
        int n = this.topGroup.getChildren().size;
        tab.setY(this.topGroup.getHeight() - tab.getHeight() * (float)n);
    }

    protected void selectTabIndex(int n) {
        this.updateTabHighlight(-1, n);
    }

}
