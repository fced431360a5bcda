/*
 * Parses a JSON file into a PythonDict once, at construction, then reads its sections ValueTables,
 * WeightTables, ReelSets and WeightedReels into int arrays, WeightTable objects and ReelWeights.
 * JSON integers arrive as Long values and are narrowed to int.
 */
package com.valtavik.godlike.slot.outcome;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.valtavik.godlike.slot.analytics.FileUtils;
import com.badlogic.gdx.files.FileHandle;
import com.qs.utils.json.PythonArray;
import com.qs.utils.json.PythonDict;

public class ReelConfigLoader {
    public PythonDict config;
    public ReelConfigLoader(FileHandle file) {
		String  text=FileUtils.readStream(file);
	    Json json = new Json();
	    json.setOutputType( JsonWriter.OutputType.json);
	    config = json.fromJson(PythonDict.class, text);
    }

    public int[] getValueTable(String key)
    {
    	int vt[] = null;
    	PythonDict ValueTables = config.getd("ValueTables");
    	// Returns null for a missing key, but the ValueTables section itself must be present.
    	if(! ValueTables.containsKey(key)) return vt;
    	Array r1 =ValueTables.geta(key);  	
		vt = new int[r1.size];
		for(int i=0; i < r1.size; i++)
		{
			vt[i] = ((Long) r1.get(i)).intValue();
		}
    
    	return vt;
    }
    public WeightTable loadWeightTable(String key) {
    	WeightTable wt = new WeightTable();
        wt.m_name=key;

    	PythonArray r = config.getd("WeightTables").geta(key);
         for(int i=0; i < r.size; i++)
         {
             // An entry is either a [value, weight] pair or a bare weight whose value is its
             // index; [[3,10],[7,5]] adds 3→10 and 7→5, while [10,5] adds 0→10 and 1→5.
             Array r1= r.geta(i);
             if(r1 != null) {
           	  wt.addEntry( ((Long) r1.get(0)).intValue() , ((Long) r1.get(1)).intValue());
             } else {
           	  wt.addEntry( i ,  ((Long) r.get(i)).intValue() );
             }
         }
    	return wt;
    }

    public int[][] loadReelSet(String key) {
        PythonArray nested = config.getd("ReelSets").geta(key);
        int[][]reelSet = new int[nested.size][];
        for (int index = 0; index < nested.size; index++) {
            Array value = nested.geta(index);
            reelSet[index] = new int[value.size];
            for (int j = 0; j < value.size; j++) {
                // Going through String.valueOf accepts strip symbols stored either as JSON numbers
                // or as numeric strings.
                reelSet[index][j] = Integer.parseInt(String.valueOf(value.get(j)));
            }
        }
        return reelSet;
    }

    public ReelWeights loadWeightedReels(String key) {
    	// Returns null when the section or the key is absent; ReelTableBase stores that null and
    	// treats the reel as unweighted.
    	if(!config.containsKey("WeightedReels"))
    		return null;
    	PythonDict weightedReels = config.getd("WeightedReels");
    	if(!weightedReels.containsKey(key))
    		return null;
    	PythonDict dict=weightedReels.getd(key);

    	PythonArray weights = dict.geta("Weights");
        WeightTable[] weightTables = new WeightTable[weights.size];
        boolean fflag;
        for (int row = 0; row < weights.size; row ++ ) {
            PythonArray r1 = weights.geta(row);            	
            weightTables[row] =  new WeightTable(null);
            fflag=true;
            // rows are either plain weights or [value, weight] pairs
            try {
	            for(int i=0; i < r1.size; i++)
	            {
	                weightTables[row].addEntry(i, ((Long) r1.get(i)).intValue());
	            }
            }
            catch(Exception ex) {
            	// A row of pairs fails its first Long cast, so the rows are re-read as pairs: each
            	// pair supplies its weight, and the entry value becomes its index i.
            	fflag=false;
            }
            
            if(!fflag ) {
                for(int i=0; i < r1.size; i++)
                {
                    Array a = r1.geta(i);
                	int ww = ((Long) a.get(1)).intValue();
                    weightTables[row].addEntry(i, ww);
                }                
            }
            // a single-entry row reuses the table of the row it points to
        	if (weightTables[row].m_entries.size()==1) 
        		weightTables[row] = weightTables[fflag ? weightTables[row].m_entries.get(0).weight : ((Long) r1.geta(0).get(0)).intValue()];
        }
    	
    	// "Offset" is required whenever weights exist and is applied to every row of the reel.
    	return new ReelWeights(((Long) dict.get("Offset")).intValue() , weightTables);
    }

}
