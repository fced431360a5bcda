/*
 * Calls Group.setup with the given context as soon as it is constructed; an instance keeps no
 * state of its own.
 */
package com.valtavik.godlike.slot;

import android.content.Context;

import com.badlogic.gdx.utils.Array;
import com.valtavik.godlike.slot.network.util.Marker;

import lib.sdk.base.Group;

public class SdkInitializer implements Marker {
    public SdkInitializer(Context context) {
        super();
        new Array<>();
        Group.setup(context);
    }
}
