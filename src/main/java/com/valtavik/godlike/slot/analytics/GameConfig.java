/*
 * Holds game-wide settings as static fields: asset and sound paths, feature symbol ids, flags, a
 * scene state and the version string. loadSoundTables fills the parallel music and sound-effect
 * arrays from data/sound.csv, and those arrays stay null until it runs. isExcludedName checks
 * names against a fixed keyword list.
 */
package com.valtavik.godlike.slot.analytics;

import com.valtavik.godlike.slot.model.StreamUtils2;

import java.util.ArrayList;

public class GameConfig {
    /**
     * Starts at -1 until setSceneState stores a value.
     */
    private static int sceneState = -1;
    private static final String version = "1.3.4";
    public static String abTestGroup = "abTest";
    public static boolean debugEnabled = false;
    public static boolean cacheReady = false;
    public static boolean assetsLoaded = false;
    public static boolean enabledByDefault = true;
    public static boolean optionFlag;
    public static int loadedSceneCount;
    public static int retryCount;
    public static int configValue;
    public static int maxCacheSize = 1000000;

    public static String themeName;

    //图集文件地址
    public static final String[] atlasPaths = {
            "common/sb.atlas",
            "common/newLine.atlas"
    };

    //大奖音效
    public static final String[] bigWinSoundPaths = {
            "sound/BigWinSound/BigWin_BG_Full.ogg",
            "sound/BigWinSound/EpicWin_BG_Full.ogg",
            "sound/BigWinSound/HugeWin_BG_Full.ogg",
            "sound/BigWinSound/MassiveWin_BG_Full.ogg",
            "sound/BigWinSound/MegaWin_BG_Full.ogg",
    };

    public static final String[] excludedKeywords = {"pushMap","vipRoom","CollectCardPack","Piggy"};//屏蔽词
    public static final int[] featureSymbolIds ={43,44};
    public static final int[] bonusSymbolIds ={44};
    /**
     * These constants index bigWinSoundPaths, so reordering that array changes which file each
     * constant names.
     */
    public static final String bigWinBgSound = bigWinSoundPaths[0];
    public static final String epicWinBgSound = bigWinSoundPaths[1];
    public static final String hugeWinBgSound = bigWinSoundPaths[2];
    public static final String massiveWinBgSound = bigWinSoundPaths[3];
    public static final String megaWinBgSound = bigWinSoundPaths[4];
    public static boolean vipMode;
    public static String[] sfxPaths;
    public static String[] musicPaths;
    public static float[] sfxVolumes;
    public static float[] sfxDurations;

    public static void setSceneState(int state){
        sceneState = state;
    }


    //加载音效表
    public static void loadSoundTables(){
        String[] csvString = StreamUtils2.readLines("data/sound.csv");
        ArrayList<String> musicList = new ArrayList<>();
        ArrayList<String> sfxList = new ArrayList<>();
        // Starts at 1 to skip the header row. Rows that are blank, have fewer than four comma
        // fields, or have a blank column 0 or column 2 are dropped. When column 0 is music,
        // ignoring case, the row goes to the music list, and any other value sends it to the
        // sound-effect list.
        for(int i = 1, iend = csvString.length; i < iend; i++){
            if(!SlotUtils.isBlank(csvString[i])){
                String [] line = csvString[i].split(",");
                // String.split drops trailing empty fields, so a row such as sfx,x,a.ogg, splits
                // into three parts and is skipped here.
                if(line.length<4){
                    continue;
                }
                if(!SlotUtils.isBlank(line[0])&&!SlotUtils.isBlank(line[2])){
                    if(line[0].equalsIgnoreCase("music")){
                        musicList.add(csvString[i]);
                    }else {
                        sfxList.add(csvString[i]);
                    }
                }
            }
        }
        musicPaths = new String[musicList.size()];
        for (int k = 0; k < musicList.size(); k++) {
            String[] lineTemp = musicList.get(k).split(",");
            musicPaths[k]=lineTemp[2].replaceAll("\\\\","/");
        }
        sfxPaths = new String[sfxList.size()];
        sfxVolumes = new float[sfxList.size()];
        sfxDurations = new float[sfxList.size()];
        // sfxPaths, sfxVolumes and sfxDurations share index j. The row sfx,x,sound\a.ogg,,1.5
        // yields path sound/a.ogg, volume 2 because that column is blank, and duration 1.5. A
        // non-numeric value makes Float.parseFloat throw out of this method.
        for (int j = 0; j < sfxList.size(); j++) {
            String[] lineTemp = sfxList.get(j).split(",");
            sfxPaths[j]=lineTemp[2].replaceAll("\\\\","/");
            if(!SlotUtils.isBlank(lineTemp[3])){
                sfxVolumes[j]=Float.parseFloat(lineTemp[3]);
            }else {
                sfxVolumes[j]=2;
            }
            if(lineTemp.length > 4 && !SlotUtils.isBlank(lineTemp[4])){
                sfxDurations[j]=Float.parseFloat(lineTemp[4]);
            }else {
                sfxDurations[j]=2f;
            }
        }
    }

    public static int getSceneState(){
        return sceneState;
    }
    /**
     * Matches substrings with case, so vipRoomA is excluded but viproom is not, and blank names
     * return false.
     */
    public static boolean isExcludedName(String name) {
        if(SlotUtils.isBlank(name))return false;
        for (String keyword : excludedKeywords) {
            if (name.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    public static String getVersion() {
        if(sceneState==0){
        }
        return version;
    }

    /**
     * Index 3 gives themeLoading_1080/3loading.zip.
     */
    public static String themeLoadingZipPath(int index){
        return "themeLoading_1080/"+index+"loading.zip";
    }
}
