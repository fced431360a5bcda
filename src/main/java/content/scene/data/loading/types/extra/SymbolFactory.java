/*
 * Holds no state or loading code; getType returns SymbolFactory's own class.
 */
package content.scene.data.loading.types.extra;

import content.scene.data.loading.Loader;

public class SymbolFactory implements Loader {
	public Class getType() {
		return SymbolFactory.class;
	}
}
