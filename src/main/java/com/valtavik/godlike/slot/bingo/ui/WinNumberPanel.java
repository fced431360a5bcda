/*
 * Displays a win amount on a spine actor, using a label attached to one of two bones, and can
 * cover itself with a dark highlight. showWin and showBigWin detach the label, set its text to the
 * short-formatted amount, and reattach it at the matching bone, offset and scale. They then make
 * every child visible and hide the highlight. showHighlight does the reverse and leaves only the
 * highlight showing.
 */
package com.valtavik.godlike.slot.bingo.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.valtavik.godlike.slot.analytics.GameAssets;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.audio.AssetLoader;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.valtavik.godlike.slot.effects.actors.SpineActor2;

public class WinNumberPanel extends SpineActor2 {
    protected Image highlight;
    /**
     * showWin uses the winLabel bone, winY and winScale, and showBigWin uses the bigWin
     * counterparts. Both scales default to 0.75, and the y offsets to 18 and 11.
     */
    protected float winScale = 0.75f;
    protected float bigWinScale = 0.75f;
    protected String winLabel = "textnumber1";
    protected String bigWinLabel = "textnumber2";
    protected float winY = 18.0f;
    protected float bigWinY = 11.0f;
    protected final Label numberLabel;

    public WinNumberPanel() {
        Label.LabelStyle numStyle = new Label.LabelStyle();
        numStyle.font = this.createFont();
        // "0000" is only placeholder text until showWin or showBigWin sets the amount.
        this.numberLabel = new Label("0000", numStyle);
        this.numberLabel.setAlignment(Align.center);
        this.initHighlight();
    }

    public void showHighlight() {
        // If the panel was hidden, it is made visible with every child and the label hidden, so
        // only the highlight shows. If it was already visible, the children stay as they are and
        // toFront draws the highlight over them.
        if (!this.isVisible()) {
            this.setVisible(true);
            for (Actor child : this.getChildren()) {
                child.setVisible(false);
            }
            this.numberLabel.setVisible(false);
        }
        this.highlight.setVisible(true);
        this.highlight.toFront();
    }

    protected BitmapFont createFont() {
        return AssetLoader.loadFontFromManager(
                SlotGameState.instance.themeData.path + "fonts/PoetsenOne62-export.fnt",
                SlotGameState.instance.themeData.getManager());
    }

    public void removeLabel() {
        this.numberLabel.remove();
    }

    protected void initHighlight() {
        this.highlight = new Image(GameAssets.INSTANCE.getDefaultPatch());
        this.highlight.setSize(SlotGameState.instance.themeData.cellSize.x * 0.7f, SlotGameState.instance.themeData.cellSize.y * 0.7f);
        // Placing the top-right corner at half the image's size centres it on the actor's origin.
        // For example, a 200×180 cell gives a 140×126 highlight whose top-right corner is at (70,
        // 63).
        this.highlight.setPosition(this.highlight.getWidth() / 2.0f, this.highlight.getHeight() / 2.0f,
                Align.topRight);
        this.highlight.setVisible(false);
        // Black at 75% alpha dims whatever lies beneath it.
        this.highlight.setColor(0.0f, 0.0f, 0.0f, 0.75f);
        addActor(this.highlight);
    }

    public void showNumbers() {
        for (Actor child : this.getChildren()) {
            child.setVisible(true);
        }
        this.numberLabel.setVisible(true);
        this.highlight.setVisible(false);
    }

    public void resetNumbers() {
        // The label stays detached, so after this only the other children show until the next
        // showWin or showBigWin reattaches it.
        this.numberLabel.remove();
        this.showNumbers();
    }

    public void showBigWin(long amount) {
        // The label is removed first so it can be reattached to the big-win bone even if it was
        // attached elsewhere.
        this.numberLabel.remove();
        this.numberLabel.setText(SlotUtils.formatShortNumber(amount));
        attachToBoneScaled(this.bigWinLabel, this.numberLabel, 0.0f, this.bigWinY, this.bigWinScale);
        this.numberLabel.setVisible(true);
        this.showNumbers();
    }

    public void showWin(long amount) {
        this.numberLabel.remove();
        this.numberLabel.setText(SlotUtils.formatShortNumber(amount));
        attachToBoneScaled(this.winLabel, this.numberLabel, 0.0f, this.winY, this.winScale);
        this.numberLabel.setVisible(true);
        this.showNumbers();
    }
}
