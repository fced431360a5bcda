/*
 * Wraps a layout group that holds four image cells named "0" to "3", shows one of them at a time,
 * and slides the group vertically into and out of view. The resting Y is read at construction.
 * slideIn starts one group height above that Y and animates down over 0.6 s. slideOut moves back
 * up, then hides the group and restores the resting Y for the next slideIn.
 */
package com.valtavik.godlike.slot.bonus.ui2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BonusWinPanel {
    private final Group root;
    /**
     * Read once in the constructor; both slides are measured from it.
     */
    private final float baseY;

    private final Image cell0;
    private final Image cell1;
    private final Image cell2;
    private final Image cell3;

    public BonusWinPanel(Group root) {
        this.root = root;
        this.baseY = root.getY();

        cell0 = (Image) root.findActor("0");
        cell1 = (Image) root.findActor("1");
        cell2 = (Image) root.findActor("2");
        cell3 = (Image) root.findActor("3");

        // Starts with cell "0" shown and the other three hidden.
        showState(0);
    }

    public Group getRoot() { return root; }

    public void slideIn(float delay) {
        // Clearing pending actions stops a running slideOut from hiding the group after it has
        // been shown again.
        getRoot().clearActions();
        getRoot().setY(baseY + getRoot().getHeight());
        getRoot().setVisible(true);
        getRoot().addAction(Actions.delay(delay,
                Actions.moveTo(getRoot().getX(), baseY, 0.6f)));
    }

    public void slideOut() {
        getRoot().clearActions();
        getRoot().addAction(Actions.sequence(
                Actions.moveTo(getRoot().getX(), getRoot().getHeight() + baseY, 0.6f),
                Actions.run(() -> {
                    getRoot().setVisible(false);
                    getRoot().setY(baseY);
                })
        ));
    }

    public void showState(int state) {
        // Values outside 0 to 3 change nothing.
        switch (state) {
            case 0:
                cell0.setVisible(true);
                cell1.setVisible(false);
                cell2.setVisible(false);
                cell3.setVisible(false);
                break;
            case 1:
                cell0.setVisible(false);
                cell1.setVisible(true);
                cell2.setVisible(false);
                cell3.setVisible(false);
                break;
            case 2:
                cell0.setVisible(false);
                cell1.setVisible(false);
                cell2.setVisible(true);
                cell3.setVisible(false);
                break;
            case 3:
                cell0.setVisible(false);
                cell1.setVisible(false);
                cell2.setVisible(false);
                cell3.setVisible(true);
                break;
        }
    }

    public void setShown(boolean shown) {
        getRoot().setVisible(shown);
    }
}
