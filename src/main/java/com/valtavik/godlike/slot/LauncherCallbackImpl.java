/*
 * Marker implementation whose constructor ignores the launcher it receives and holds no state.
 */
package com.valtavik.godlike.slot;

import com.valtavik.godlike.slot.analytics.Marker;

public class LauncherCallbackImpl implements Marker {
  public LauncherCallbackImpl(AndroidLauncher androidLauncher){

  }
}
