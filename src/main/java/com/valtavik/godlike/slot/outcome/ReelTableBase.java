/*
 * Loads reel strips and weighted stop tables through ReelConfigLoader and picks reel stops.
 * getActor builds a strip set for each name in reelNames, expands rows that point to other rows,
 * and caches one ReelWeights per name. isBonusAndScatter routes through weightedStop, which uses
 * those weights when a reel has them and otherwise defers to the superclass. init fixes the order:
 * weight tables and strip caches load before getActor, and both remapGrid passes run after it.
 */
package com.valtavik.godlike.slot.outcome;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.analytics.SlotUtils;

import java.util.HashMap;

public abstract class ReelTableBase extends BaseSpinEvaluator{
	public Array<String> reelNames2 = new Array<String>();
    /**
     * Weight tables by name, filled by loadWeightTables and lazily by addAsset.
     */
    public HashMap<String, WeightTable> weightTables;
    public Array<String> weightedReelNames;
    public HashMap<String, ReelWeights> weightedReels;

    public ReelTableBase(ReelConfigLoader loader) {
        super(loader);
        weightTables = new HashMap<String, WeightTable>();
        weightedReelNames = new Array();
        weightedReels = new HashMap();
    }

    @Override
    public void init() {
        canDismiss();
        loadWeightTables(reelNames2);
        cacheStrips(weightedReelNames);
        getActor();
        remapGrid(true);
        remapGrid(false);
    }

    /**
     * Stop for the given reel and row: a weighted roll plus the reel's offset, wrapped to the row length.
     */
    protected int weightedStop(int reel, int row) {
        String sn = reelNames.get(reel);
        ReelWeights rw = weightedReels.get(sn);
        if (rw != null) {
        	// grips is the length of the strip row being stopped, which bounds the returned stop.
        	int grips = symbolGrid[reel][row].length;
        	// compute actual weight offset
        	int offset = rw.offset;
        	WeightTable weightTable = rw.weights[row];
        	int roll = weightTable.rollValue();
            // Adding grips keeps the sum non-negative for offsets down to -grips; with roll 7,
            // offset -2 and length 5, (7-2+5)%5 gives 0.
            return (roll+offset+grips) % grips;
        	
        }
        else 
          return super.isBonusAndScatter(reel,row);
    }

    @Override
    public void getActor() {
        this.symbolGrid = new int[this.reelNames.size][][];
        this.expandedGrid = new int[this.reelNames.size][][];


        for (int i = 0; i < this.reelNames.size; i++) {
            String sn=reelNames.get(i);
            this.symbolGrid[i] = this.stripSource.loadReelSet(sn);
            this.expandedGrid[i] = new int[this.symbolGrid[i].length][];
            // The ready flag turns on printing of each strip set and its weights.
            if (ready) System.out.println(sn+" = {");
            for (int stop = 0; stop < this.symbolGrid[i].length; stop++) {
            	// a single-entry row is the index of another row of this set; copy that row
            	if (this.symbolGrid[i][stop].length == 1){
					int j= symbolGrid[i][stop][0];
					int k = symbolGrid[i][j].length;					
					symbolGrid[i][stop] = new int[k];
					System.arraycopy(symbolGrid[i][j], 0, symbolGrid[i][stop], 0, k);
				}
            	
                // expandedGrid gets its own copy of each row, so changes to one grid do not reach
                // the other.
                this.expandedGrid[i][stop]= new int[this.symbolGrid[i][stop].length];
                System.arraycopy(this.symbolGrid[i][stop], 0, expandedGrid[i][stop], 0, this.symbolGrid[i][stop].length);
                if (ready) SlotUtils.printArrayOptionalIndex(expandedGrid[i][stop], false);
                
            }
            if (ready) System.out.println("},");
            // Loaded once per name; a null result is stored too, and containsKey then skips
            // reloading it.
            if (!weightedReels.containsKey(sn)){
            	ReelWeights rw =stripSource.loadWeightedReels(sn);
            	weightedReels.put(sn,rw);
            }
        }
    	if (ready) {
    		System.out.println("\nWeightedReels={");
	        for (int i = 0; i < this.reelNames.size; i++) {
	            String sn=reelNames.get(i);
	            ReelWeights rw =weightedReels.get(sn);
	            if (rw!=null)
	            	System.out.println(sn+"={\n"+rw+"},");
	        }
    		System.out.println("}");
    	}
    	
    }

    public void loadWeightTables(Array<String> _names) {
        for (int i = 0; i < _names.size; i ++) {
        	String name = _names.get(i);
        	WeightTable wt = stripSource.loadWeightTable(name);
        	weightTables.put(name, wt);
        }
    }
    /**
     * Loads and caches a table only on a miss; any later call returns the cached table.
     */
    public WeightTable addAsset(String name) {
        WeightTable dict = null;
        if (!weightTables.containsKey(name)) {
        	dict = stripSource.loadWeightTable(name);
        	if (dict != null) {
                weightTables.put(name, dict);
                dict.m_name = name;
        	}	
        }
        return weightTables.get(name);
    }

	@Override
	public int isBonusAndScatter(int reel, int row) {
		return weightedStop(reel,row);
	}
}
