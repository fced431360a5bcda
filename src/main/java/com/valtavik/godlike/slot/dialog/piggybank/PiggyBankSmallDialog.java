/*
 * Piggy bank dialog built with ignoreInput false on the horizontal skeleton. It uses a content
 * origin of (1635, 196.5), hint padding of 1 and 0.8, and pulls the hint and close buttons inward
 * on narrow screens.
 */
package com.valtavik.godlike.slot.dialog.piggybank;

import com.valtavik.godlike.slot.dialog2.PiggyBankAssets;

public class PiggyBankSmallDialog extends PiggyBankDialog {
    public PiggyBankSmallDialog(){
        super(false);
    }

    @Override
    public void beforeBuildContent() {
        super.beforeBuildContent();
        skeletonPath2 = PiggyBankAssets.horizontalJsonPath;
    }

    @Override
    public void applySize() {
        content.setOrigin(1635.0f, 196.5f);
    }

    @Override
    public void buildContent(float finalScale, float round0) {
        super.buildContent(finalScale, round0);
    }

    @Override
    public void setPositions(float scaleX, float scaleY, float width, float height) {
        super.setPositions(scaleX, scaleY, width, height);
        // On screens narrower than 2340 the hint and close buttons are moved inward.
        if (scaleX < 2340) {
            // A width of 1940 gives (2340 - 1940) / 2 * 0.8 = 160, so hint is at x 160 and close
            // at -160. At 2340 or wider, the base positions are kept.
            float offset = (2340 - scaleX) / 2 * 0.8f;
            hintButton.setX(offset);
            closeButton.setX(-offset);
        }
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
