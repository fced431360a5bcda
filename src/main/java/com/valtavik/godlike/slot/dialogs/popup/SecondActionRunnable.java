/*
 * Runnable that, when run, calls onHidden on the SevenLoginDialog passed to its constructor.
 */
package com.valtavik.godlike.slot.dialogs.popup;

class SecondActionRunnable implements Runnable {
    final SevenLoginDialog owner;

    SecondActionRunnable(SevenLoginDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void run() {
        this.owner.onHidden();
    }
}
