package content.scene.data.loading;

/**
 * A loader for one type of scene data; the registry keys loaders by that type.
 */
public interface Loader {
	Class getType();
}
