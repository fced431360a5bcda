// Stand-in for a Play Core internal provider (OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.OoOOO00.ooOOoOO) that hands out the application context of a context provider.
package OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.OoOOO00;

import android.content.Context;

import javax.inject.Provider;

public final class ooOOoOO implements Provider {

	private final Provider contextProvider;

	public ooOOoOO(Provider contextProvider) {
		this.contextProvider = contextProvider;
	}

	@Override
	public Object get() {
		Context context = (Context) contextProvider.get();
		return context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
