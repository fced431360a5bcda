/*
 * Keeps one shared table that maps each handled class to its loader object. The constructor fills
 * it by calling register for each built-in loader, and getLoaders reaches it through getInstance,
 * which creates the registry on first use.
 */
package engine.extensions.registry;

import java.util.HashMap;
import java.util.Map;

import content.scene.data.loading.Loader;
import content.scene.data.loading.types.core.BoneLoader;
import content.scene.data.loading.types.core.ColorLoader;
import content.scene.data.loading.types.core.ConstraintLoader;
import content.scene.data.loading.types.core.EventLoader;
import content.scene.data.loading.types.core.ShapeLoader;
import content.scene.data.loading.types.core.SkinLoader;
import content.scene.data.loading.types.core.SlotLoader;
import content.scene.data.loading.types.core.TimelineLoader;
import content.scene.data.loading.types.extra.ActionFactory;
import content.scene.data.loading.types.extra.DownloadProgress;
import content.scene.data.loading.types.extra.FontLoader;
import content.scene.data.loading.types.extra.Group;
import content.scene.data.loading.types.extra.SoundLoader;
import content.scene.data.loading.types.extra.SpinResultData;
import content.scene.data.loading.types.extra.SymbolFactory;
import content.scene.data.loading.types.extra.TextureLoader;

public class LoaderRegistry {

	static public LoaderRegistry instance;

	/**
	 * Returns the live map, not a copy, so loaders registered later on the shared instance appear
	 * in it too.
	 */
	static public Map<Class, Loader> getLoaders() {
		return getInstance().loaders;
	}

	/**
	 * The registry is created only on first request; because the field is public, assigning
	 * instance directly changes what later calls return.
	 */
	static public LoaderRegistry getInstance() {
		if (instance == null) instance = new LoaderRegistry();
		return instance;
	}

	protected Map<Class, Loader> loaders = new HashMap<Class, Loader>();

	/**
	 * Every new registry starts with the same sixteen built-in loaders, and more can be added
	 * afterwards through register.
	 */
	public LoaderRegistry() {
		register(new ShapeLoader());
		register(new SymbolFactory());
		register(new EventLoader());
		register(new SlotLoader());
		register(new ActionFactory());
		register(new Group());
		register(new SpinResultData());
		register(new DownloadProgress());
		register(new SoundLoader());
		register(new TextureLoader());
		register(new FontLoader());
		register(new BoneLoader());
		register(new TimelineLoader());
		register(new ConstraintLoader());
		register(new SkinLoader());
		register(new ColorLoader());
	}

	// Loaders are keyed by the type they handle.
	public void register(Loader loader) {
		// put replaces any earlier entry for an equal type, so the last loader registered for a
		// class is the one kept.
		loaders.put(loader.getType(), loader);
	}
}
