package app.engine.core.assets.loaders.resolvers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/**
 * Resolves to the downloaded copy in local storage when one exists, and to the file shipped with
 * the game otherwise.
 */
public class FallbackResolver implements FileHandleResolver {
    @Override
    public FileHandle resolve(String fileName) {
        FileHandle local = Gdx.files.local(fileName);
        if (local.exists()) {
            return local;
        }
        return Gdx.files.internal(fileName);
    }
}
