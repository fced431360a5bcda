// Stand-in for Play Core's internal common.play.core.internal.inject.util.Preconditions: builder checks.
package common.play.core.internal.inject.util;

public final class Preconditions {

	private Preconditions() {
	}

	public static void checkBuilderRequirement(Object requirement, Class<?> clazz) {
		if (requirement == null) {
			throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
		}
	}
}
