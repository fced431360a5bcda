/*
 * Holds no state or loading code; getType returns ActionFactory's own class.
 */
package content.scene.data.loading.types.extra;

import content.scene.data.loading.Loader;

public class ActionFactory implements Loader {
	public Class getType() {
		return ActionFactory.class;
	}
}
