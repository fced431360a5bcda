/*
 * Wraps an activity sidebar in a view that shows mission progress per reel and hides itself for
 * players who do not qualify. It adds the sidebar to its own table. It listens for push-mission
 * update events and passes each payload's index and ratio to the matching mission item.
 */
package com.valtavik.godlike.slot.reel.view;

import engine.gdx.ext.ai.msg.GameEvent;

import com.valtavik.godlike.slot.audio.ActorWrapper;
import com.valtavik.godlike.slot.model.PlayerProfile;
import com.valtavik.godlike.slot.model.PushMissionManager;
import com.valtavik.godlike.slot.pushmap.pages.ActivitySideBar;

public class MissionBoardView extends ActorWrapper {
    public ActivitySideBar activityBar;

    public MissionBoardView(ActivitySideBar sideBar) {
        this.activityBar = sideBar;
        gameDataTable.addActor(this.activityBar);
        setAutoFit(true);
    }

    public void setVisible(boolean visible) {
        // the board stays hidden below level 4
        if (PlayerProfile.instance.level >= 4 && PlayerProfile.instance.isOnline()) {
            getActor().setVisible(visible);
        } else {
            getActor().setVisible(false);
        }
    }
    public void setReelProgress(int reelIndex, float progress){
        // reelIndex must be a valid index into missionItems, and the same index is passed on to
        // the item.
        activityBar.missionItems[reelIndex].playProgress(reelIndex,progress);
    }

    @Override
    public boolean onTouch(GameEvent event) {
        switch (event.name) {
            case "PushMissionUpdate":
                // A null payload is skipped. The event is still passed on to super in every case.
                if (event.payload != null) {
                    PushMissionManager.MissionProgress progress = (PushMissionManager.MissionProgress)event.payload;
                    setReelProgress(progress.index,progress.ratio);
                }
                break;
        }
        return super.onTouch(event);
    }
}
