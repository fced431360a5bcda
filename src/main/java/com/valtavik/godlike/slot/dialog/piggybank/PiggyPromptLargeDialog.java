/*
 * Prompt variant built with ignoreInput true on the vertical Spine skeleton, so its confirm button
 * opens PiggyBankLargeDialog.
 */
package com.valtavik.godlike.slot.dialog.piggybank;

import com.valtavik.godlike.slot.dialog2.PiggyBankAssets;

public class PiggyPromptLargeDialog extends PiggyPromptDialog {
    public PiggyPromptLargeDialog(){
        super(true);
    }

    @Override
    public void beforeBuildContent() {
        super.beforeBuildContent();
        skeletonPath2 = PiggyBankAssets.verticalSpineJsonPath;
    }
}
