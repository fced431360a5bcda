// Stand-in for a Play Core internal delegate provider (OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O00O0Oo): its delegate is set after it is made.
package OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo;

import javax.inject.Provider;

public final class O00O0Oo implements Provider {

	private Provider delegate;

	public static void Ooooo(O00O0Oo delegateProvider, Provider delegate) {
		if (delegateProvider.delegate != null) {
			throw new IllegalStateException();
		}
		delegateProvider.delegate = delegate;
	}

	@Override
	public Object get() {
		if (delegate == null) {
			throw new IllegalStateException();
		}
		return delegate.get();
	}
}
