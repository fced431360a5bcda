/*
 * Prompt variant built with ignoreInput false on the horizontal Spine skeleton, so its confirm
 * button opens PiggyBankSmallDialog.
 */
package com.valtavik.godlike.slot.dialog.piggybank;

import com.valtavik.godlike.slot.dialog2.PiggyBankAssets;

public class PiggyPromptCompactDialog extends PiggyPromptDialog {
    public PiggyPromptCompactDialog(){
        super(false);
    }

    @Override
    public void beforeBuildContent() {
        super.beforeBuildContent();
        skeletonPath2 = PiggyBankAssets.horizontalSpineJsonPath;
    }
}
