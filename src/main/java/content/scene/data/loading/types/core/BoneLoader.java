/*
 * Holds no state or loading code; getType returns BoneLoader's own class.
 */
package content.scene.data.loading.types.core;

import content.scene.data.loading.Loader;

public class BoneLoader implements Loader {
	public Class getType() {
		return BoneLoader.class;
	}
}
