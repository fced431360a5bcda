/*
 * Holds no state or loading code; getType returns ShapeLoader's own class.
 */
package content.scene.data.loading.types.core;

import content.scene.data.loading.Loader;

public class ShapeLoader implements Loader {
	public Class getType() {
		return ShapeLoader.class;
	}
}
