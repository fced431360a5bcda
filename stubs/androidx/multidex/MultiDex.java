// Stand-in for androidx.multidex.MultiDex: the runtime here loads every class from one class path, so nothing needs installing.
package androidx.multidex;

import android.content.Context;
import android.util.Log;

public final class MultiDex {

	private MultiDex() {
	}

	public static void install(Context context) {
		Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
	}
}
