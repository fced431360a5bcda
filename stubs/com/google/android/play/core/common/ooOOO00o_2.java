// Stand-in for a Play Core internal provider (com.google.android.play.core.common.ooOOO00o_2) handing out the shared CommonCallback.
package com.google.android.play.core.common;

import javax.inject.Provider;

public final class ooOOO00o_2 implements Provider {

	private static final ooOOO00o_2 INSTANCE = new ooOOO00o_2();
	private static final CommonCallback CALLBACK = new CommonCallback() {
	};

	public static ooOOO00o_2 Ooooo() {
		return INSTANCE;
	}

	@Override
	public Object get() {
		return CALLBACK;
	}
}
