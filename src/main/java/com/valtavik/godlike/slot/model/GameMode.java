/*
 * Spin mode; AssetMap.isActorVisible returns true only in Bonus.
 */
package com.valtavik.godlike.slot.model;

public enum GameMode {
    Normal, Bonus
}
