/*
 * Holds no loading code; getType returns this class, not scene2d's Group.
 */
package content.scene.data.loading.types.extra;

import content.scene.data.loading.Loader;

public class Group implements Loader {
	public Class getType() {
		return Group.class;
	}
}
