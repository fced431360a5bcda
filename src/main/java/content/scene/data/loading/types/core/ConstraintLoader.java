/*
 * Holds no state or loading code; getType returns ConstraintLoader's own class.
 */
package content.scene.data.loading.types.core;

import content.scene.data.loading.Loader;

public class ConstraintLoader implements Loader {
	public Class getType() {
		return ConstraintLoader.class;
	}
}
