/*
 * Refills one FallReelStrip after dropSymbols has shifted its survivors. It reads the strip's
 * removedCount and stopIndex, so it must run after that call and before removedCount is reset.
 * Slots removedCount down to 0 get fresh symbols, taken backwards along the strip sequence from
 * the old stopIndex. Afterwards the column is synced, and "MsgFallFinish" is sent if there are no
 * win lines and bonus play is active.
 */
package com.valtavik.godlike.slot.game.settle;

import com.valtavik.godlike.slot.audio.EventBus;
import com.valtavik.godlike.slot.model.SlotGameState;

class FallStepTask implements Runnable {
    final FallReelStrip strip;

    FallStepTask(FallReelStrip strip){
    	this.strip = strip;
    }
	
	@Override
	public void run(){
    	strip.dropping = true;
    	strip.dropTimer = 0f;
    	int i = strip.stopIndex;
    	// The stop moves back by the number of removed cells, wrapping around the strip. With
    	// stopIndex 10 and removedCount 1, it becomes 9; slot 1 then gets symbolIdAt(10) and slot
    	// 0 gets symbolIdAt(9).
    	strip.stopIndex = strip.wrapIndex(strip.stopIndex - strip.removedCount);
    	strip.clearSymbols();
    	for (int idx = strip.removedCount; idx > -1; idx--) {
			 strip.releaseSymbol(strip.symbols[idx]);
    		 strip.symbols[idx] = strip.createSymbol(strip.symbolIdAt(i));
    		 // New symbols start above the column so they can fall in. With visibleCount 3,
    		 // removedCount 1 and idx 1, the height is 4.5 symbol heights minus the offset.
    		 strip.symbols[idx].updatePositions(strip.symbolWidth / 2.0f, (strip.visibleCount + 0.5f - idx + strip.removedCount + 1) * strip.symbolHeight - strip.offset);
		   	 if( idx > -1){
		   		 i = strip.wrapIndex(i-1);
			 }
		   	 strip.fallingSymbols[idx] = strip.symbols[idx];
			  if(strip.fallingSymbols[idx].picId != 0 && strip.fallingSymbols[idx].picId != 13
					  && strip.fallingSymbols[idx].picId != 14 && strip.fallingSymbols[idx].picId != 27) {
				  strip.fallingSymbols[idx].getSpineAnims()[0].setAnimation("animation2", false);
			  }
		}//end for
    	strip.syncVisibleSymbols();
		strip.symbols[0].setVisible(false);
    	SlotGameState config = SlotGameState.instance;
    	if(config.winLines.size == 0 && config.bonusActive) {
			EventBus.sendMessage("MsgFallFinish");
		}
    }
}
