// Stand-in for Play Core's internal dependency provider (playcore.internal.inject.binding.support.provider.Provider).
package playcore.internal.inject.binding.support.provider;

public interface Provider {

	Object get();
}
