// Stand-in for a Play Core internal (com.google.android.play.core.common.CommonCallback) that asset-pack tasks take from their provider.
package com.google.android.play.core.common;

public interface CommonCallback {
}
