package com.valtavik.godlike.slot.model;

/**
 * 存储了菜单的图片的路径文件
 */
public class MenuAssets {

    /**
     * 菜单的背景图
     */
    public static String menuBackground = "main/main/menubg.png";
}
