// Stand-in for Play Core's internal caching provider: asks its delegate once and keeps the value.
package playcore.internal.inject.binding.support.provider;

import javax.inject.Provider;

public final class WrappedProvider implements Provider {

	private static final Object UNSET = new Object();

	private volatile Provider delegate;
	private volatile Object instance = UNSET;

	WrappedProvider(Provider delegate) {
		this.delegate = delegate;
	}

	@Override
	public Object get() {
		Object result = instance;
		if (result == UNSET) {
			synchronized (this) {
				result = instance;
				if (result == UNSET) {
					result = delegate.get();
					instance = result;
					delegate = null;
				}
			}
		}
		return result;
	}
}
