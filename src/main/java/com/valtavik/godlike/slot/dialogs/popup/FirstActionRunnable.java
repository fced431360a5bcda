/*
 * Runnable that, when run, calls onHidden on the SevenLoginDialog it was built with.
 */
package com.valtavik.godlike.slot.dialogs.popup;

class FirstActionRunnable implements Runnable {
    final SevenLoginDialog owner;

    FirstActionRunnable(SevenLoginDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void run() {
        this.owner.onHidden();
    }
}
