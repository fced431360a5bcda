/*
 * Keeps the open dialogs in a stack, newest on top, plus a queue of dialogs waiting by priority.
 * push adds a dialog to the stack and to the layer's table. While autoShow is on and nothing is
 * open, update passes one pending dialog per call to the event bus. With nothing pending, it runs
 * the one-shot empty callback instead. Back presses close the top dialog or, with none open, show
 * an exit notice.
 */
package com.valtavik.godlike.slot.reel.view;

import com.badlogic.gdx.Gdx;
import ui.asset.panel.AssetPanel;

import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.analytics.EventLogger;
import com.valtavik.godlike.slot.analytics.SlotUtils;
import com.valtavik.godlike.slot.dialog2.NoticeDialog;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;

public class DialogStack extends ActorWrapper {
    /**
     * Newest at the head, so peek and iteration start from the top dialog.
     */
    private final ArrayDeque<AssetPanel> dialogStack;
    /**
     * The comparator puts the lowest priority number first, so priority 1 leaves the queue before
     * priority 5.
     */
    private PriorityQueue<PrioritizedDialog> pendingQueue;
    private boolean autoShow;
    private Runnable onEmpty;

    public DialogStack() {
        super();
        this.autoShow = true;
        this.dialogStack = new ArrayDeque<>();
        this.pendingQueue = new PriorityQueue<>(11, new Comparator<PrioritizedDialog>() {
            @Override
            public int compare(PrioritizedDialog o1, PrioritizedDialog o2) {
                return o1.priority - o2.priority;
            }
        });
    }

    public int dialogCount() {
        return this.dialogStack.size();
    }

    public AssetPanel findDialog(String name) {
        // Searches only the pending queue; PriorityQueue iteration is not in priority order, so
        // with duplicate paths any match may be returned.
        Iterator<PrioritizedDialog> it = this.pendingQueue.iterator();

        AssetPanel dialog;
        PrioritizedDialog entry;
        do
        {
            if (!it.hasNext())
            {
                return null;
            }

            entry = it.next();
            dialog = entry.dialog;
        } while (!name.equals(dialog.assetPath));

        return entry.dialog;
    }

    @Override
    public boolean canDismiss() {
        if (this.dialogStack.isEmpty()) {
            // Nothing left to close: offer to leave the app
            EventBus.getInstance().showDialog(new NoticeDialog(0, () -> Gdx.app.exit()));
            return false;
        } else {
            EventLogger.log("dialoglayer: on back pressed:" + dialogStack.size());
            // Back acts only on the top dialog and still reports handled.
            this.dialogStack.peek().hideIfAuto();
            return true;
        }

    }

    public void enqueue(int priority, AssetPanel dialog) {
        DialogStack.PrioritizedDialog entry =
                new DialogStack.PrioritizedDialog();
        entry.priority = priority;
        entry.dialog = dialog;
        this.pendingQueue.add(entry);
    }

    public int pendingCount() {
        return this.pendingQueue.size();
    }

    public void clearAll() {
        this.dialogStack.clear();
        this.pendingQueue.clear();
        // Group.clear drops every child and action of the layer's table, not only the stacked
        // dialogs.
        this.gameDataTable.clear();
    }

    public ArrayDeque<AssetPanel> getStack() {
        // Returns the live deque, so changes by callers alter the stack directly.
        return this.dialogStack;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void push(AssetPanel dialog, float x, float y, float width, float height) {
        this.dialogStack.push(dialog);
        this.gameDataTable.addActor(dialog);
        dialog.show();
        dialog.setPositions(x, y, width, height);
    }

    public void removeDialog(AssetPanel panel) {
        if (panel != null) {
            // Removes the first matching entry from the stack and detaches the panel from its
            // parent.
            this.dialogStack.remove(panel);
            panel.remove();
        }
    }

    public AssetPanel findByName(String name) {
        Iterator<AssetPanel> it = this.dialogStack.iterator();

        AssetPanel dialog;
        do {
            if (!it.hasNext()) {
                return null;
            }

            dialog = it.next();
        } while (SlotUtils.isBlank(dialog.assetPath) || !dialog.assetPath.equals(name));

        return dialog;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Once no dialog is open, show the next pending one or run the empty callback
        if (this.dialogStack.isEmpty() && this.autoShow) {
            if (!this.pendingQueue.isEmpty()) {
                DialogStack.PrioritizedDialog entry = this.pendingQueue.poll();
                // Only one pending dialog is released per update; the rest wait until the stack is
                // empty again.
                EventBus.getInstance().showDialog(entry.dialog);
            } else if (this.onEmpty != null) {
                this.onEmpty.run();
                // Cleared after running, so the callback fires once.
                this.onEmpty = null;
            }
        }
    }

    @Override
    public void onViewportChanged(float x, float y, float width, float height) {
        super.onViewportChanged(x, y, width, height);
        Iterator<AssetPanel> it = this.dialogStack.iterator();

        while (it.hasNext()) {
            AssetPanel panel = it.next();
            panel.setPositions(x, y, width, height);
        }
    }

    private class PrioritizedDialog {
        int priority;
        AssetPanel dialog;
    }
}
