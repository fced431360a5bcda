// Stand-in for Play Core's internal provider wrapper: makes a provider that caches its first value.
package playcore.internal.inject.binding.support.provider;

import javax.inject.Provider;

public final class ProviderWrapper {

	private ProviderWrapper() {
	}

	public static WrappedProvider wrap(Provider provider) {
		if (provider == null) {
			throw new NullPointerException("provider");
		}
		if (provider instanceof WrappedProvider) {
			return (WrappedProvider) provider;
		}
		return new WrappedProvider(provider);
	}
}
