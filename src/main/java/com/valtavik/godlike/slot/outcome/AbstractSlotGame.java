/*
 * Keeps per-bet lock results for base and free play, plus the grids of locked reels taken from
 * server spin data. onSpinStart loads any "feature" batches into base results keyed by bet.
 * finishSpin gives the free result the base result's grid and count, reloads the base result from
 * "lock", and moves the previous locks into activeGrid when "lockFree" arrives. All bet lookups go
 * through getResult with the total bet of SlotGameState.instance, so that instance must exist
 * before any getter or spin callback runs.
 */
package com.valtavik.godlike.slot.outcome;

import com.badlogic.gdx.utils.ArrayMap;
import com.valtavik.godlike.slot.background.bonus.BonusLockState;
import com.valtavik.godlike.slot.data.proguard.ThemeData;
import com.valtavik.godlike.slot.model.SlotGameState;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public abstract class AbstractSlotGame extends ReelTableBase {
	protected int rows;
	protected int columns;
    protected long seed;
	/**
	 * Shared 5x5 sentinel meaning "no locks"; finishSpin tests activeGrid against it by identity
	 * to decide whether to allocate a grid of its own.
	 */
	protected final int[][]blankGrid=new int[5][5];
    protected int[][]lockedReels;
    protected int[][]activeGrid;
	public ArrayMap<Long, BonusLockState> baseResults;
	public ArrayMap<Long, BonusLockState> freeResults;

    public AbstractSlotGame(ReelConfigLoader loader, int rows, int cols) {
        super(loader);
        activeGrid=lockedReels=blankGrid;
    	baseResults = new ArrayMap<Long, BonusLockState>();
    	freeResults = new ArrayMap<Long, BonusLockState>();
        this.rows = rows;
        this.columns = cols;
        SlotGameState ref = SlotGameState.instance;
        // When no game state exists yet, seed stays 0 until setSeed is called.
        if (ref != null) 
            this.seed = ref.getTotalBet();
    }

	public int[][] getFreeGrid() {
    	return getResult(SlotGameState.instance.getTotalBet(), freeResults).getLockGrid();
	}

	public int[][] getNormalGrid() {
		return getResult(SlotGameState.instance.getTotalBet(), baseResults).getLockGrid();
	}
	
	@Override
	public void finishSpin(SlotGameState s, ThemeData td, PythonDict data) {
        processSpin(s,td, data);

        long bet = SlotGameState.instance.getTotalBet();
        System.out.println("server receive bet: "+bet);
		BonusLockState baseResult = getResult(bet, baseResults);
		BonusLockState freeResult = getResult(bet, freeResults);
		// The free result is given the base values before the base result loads this spin's "lock"
		// data.
		freeResult.setLockGrid(baseResult.getLockGrid());
		freeResult.setFeatureCount(baseResult.getFeatureCount());

		if (data.containsKey("lock")) {
			baseResult.load( data );
		}
			
			
		// The base feature count is overwritten from the global total only when no free spins
		// remain.
		if(SlotGameState.instance.freeSpinCount==0)
		{
			baseResult.setFeatureCount(SlotGameState.instance.featureTotal);
		}


     	if (data.containsKey("lockFree")) {
    		// Saves the previous locks into activeGrid; each lockFree table must fit within it,
    		// a 5x5 grid of its own in place of blankGrid.
    		if (activeGrid == blankGrid)
    			activeGrid = new int[5][5];
    		// Copies cell by cell, so activeGrid never refers to the lockFree table that replaces
    		// lockedReels on the next line.
    		for (int i = 0; i < lockedReels.length; i++) {
	    		for (int j = 0; j < lockedReels[i].length; j++) 
	    			activeGrid[i][j]=lockedReels[i][j];
			}
            lockedReels = PythonArray.arrayToTable2D(data.geta("lockFree"));            
         } else {
        	 // Without "lockFree", lockedReels returns to the sentinel, while activeGrid keeps
        	 // whatever it last copied.
        	 lockedReels = blankGrid;
         }
    }

    @Override
    public void onSpinStart(SlotGameState s, ThemeData td, PythonDict data) {
        if (data != null && data.containsKey("feature")) {
        	PythonDict res = data.getd("feature");
        	int ii;
        	String key;
            // Each key of "feature" is a bet amount as a decimal string; a non-numeric key makes
            // Long.parseLong throw NumberFormatException.
            for (ii=0;ii<res.size; ++ii)
            {
            	key=res.getKeyAt(ii);
            	BonusLockState bonusLocks = getResult(Long.parseLong(key), baseResults);
            	PythonDict batch = res.getd(key);
                bonusLocks.load(batch);
            }
        }
    }
    
	/**
	 * Creates an empty BonusLockState on first lookup, passing columns before rows, so every
	 * getter may add an entry for the current bet.
	 */
	public BonusLockState getResult(long realBet, ArrayMap<Long, BonusLockState> builder) {
		if(!builder.containsKey(realBet)) {
			builder.put(realBet, new BonusLockState(columns,rows));
		}
		return builder.get(realBet);
	}
	
	public int[][] getReelGrid() {
    	return getResult(SlotGameState.instance.getTotalBet(), baseResults).getLockGrid();
	}
	
	public long getSeed() {
		return seed;
	}

	public int getRowCount() {
		// Returns the feature count of the current bet's base result.
		return getResult(SlotGameState.instance.getTotalBet(), baseResults).getFeatureCount();
	}
	public int[][] getLockedReels() {
		return lockedReels;
	}
	
	public void resetLocks()
	{
		// Both grids point back to the sentinel, so the next "lockFree" allocates a fresh
		// activeGrid.
		lockedReels=activeGrid=blankGrid;
	}
	public int[][] getGrid() {
		return activeGrid;
	}
	public void setSeed(long seed) {
		this.seed = seed;
	}

}
