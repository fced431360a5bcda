/*
 * Piggy bank dialog built with ignoreInput true on the vertical skeleton. It uses a content origin
 * of (780, 315) and hint padding of 1 and 0.8, and it sets the hint and close buttons back to
 * scale 1 after the base build.
 */
package com.valtavik.godlike.slot.dialog.piggybank;

import com.valtavik.godlike.slot.dialog2.PiggyBankAssets;

public class PiggyBankLargeDialog extends PiggyBankDialog {

    public PiggyBankLargeDialog(){
        super(true);
    }

    @Override
    public void beforeBuildContent() {
        super.beforeBuildContent();
        skeletonPath2 = PiggyBankAssets.verticalJsonPath;
    }

    @Override
    public void applySize() {
        content.setOrigin(780.0f, 315.0f);
    }

    @Override
    public void buildContent(float finalScale, float round0) {
        super.buildContent(finalScale, round0);
        hintButton.setScale(1.0f);
        closeButton.setScale(1.0f);
    }

    @Override
    public float getHintPaddingX() {
        return 1.0f;
    }

    @Override
    public float getHintPaddingY() {
        return 0.8f;
    }
}
