/*
 * Runs AnimationLoader inside a headless libGDX application. It writes a JSON layout to a
 * temporary folder and loads it through an AssetManager that resolves absolute paths. The test
 * checks that names, sizes, positions, node types and label text reach the built actors, and that
 * each getContext call returns a different group.
 */
package app.framework.layout.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.framework.layout.AnimationTree;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnimationLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HeadlessApplication app;

    @Before
    public void setUp() {
        // Creating the headless application sets Gdx.app and the other globals before the loader
        // runs.
        app = new HeadlessApplication(new ApplicationAdapter() {
        });
        // The default label font uploads a texture; a GL that accepts every call is enough here.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? false : null);
    }

    @After
    public void tearDown() {
        // Stops the headless application so that its loop does not carry over into later tests.
        app.exit();
    }

    @Test
    public void buildsNamedActors() throws Exception {
        File file = folder.newFile("layout.json");
        Files.writeString(file.toPath(), """
                {"name": "root", "width": 200, "height": 100, "children": [
                  {"type": "Image", "name": "shadow", "width": 10, "height": 10},
                  {"name": "panel", "x": 5, "children": [{"type": "Label", "name": "title", "text": "Hello"}]}
                ]}""");
        AssetManager manager = new AssetManager(new AbsoluteFileHandleResolver());
        // Registering the loader for AnimationTree lets manager.load handle the file as that type.
        manager.setLoader(AnimationTree.class, new AnimationLoader(manager.getFileHandleResolver()));
        manager.load(file.getPath(), AnimationTree.class, new AnimationLoader.Parameters(null, manager));
        // Blocks until the layout has been read, so get below always finds it.
        manager.finishLoading();

        AnimationTree tree = manager.get(file.getPath(), AnimationTree.class);
        Group root = tree.getContext();
        assertEquals("root", root.getName());
        assertEquals(200, root.getWidth(), 0);
        assertTrue(root.findActor("shadow") instanceof Image);
        // Only panel sets x, so the value 5 shows that a child's position is read from its own
        // entry.
        assertEquals(5, root.findActor("panel").getX(), 0);
        assertEquals("Hello", root.<Label>findActor("title").getText().toString());
        assertNotSame(root, tree.getContext());
    }
}
