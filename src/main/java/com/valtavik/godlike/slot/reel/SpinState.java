/*
 * Lists eight named spin phases, from Idle through WindingUp, Spinning, Stopping and Bounce.
 */
package com.valtavik.godlike.slot.reel;

public enum SpinState {
    Idle,
    WaitingToStart,
    WindingUp,
    Spinning,
    StopStart,
    Stopping,
    Bounce,
    RollingContinue
}
