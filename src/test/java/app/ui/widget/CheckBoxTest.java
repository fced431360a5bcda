/*
 * Builds a CheckBox with an empty font and checks that one moveTo action moves it in step with
 * elapsed time.
 */
package app.ui.widget;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import org.junit.Test;

public class CheckBoxTest {
    @Test
    public void anAddedActionMovesTheBoxOnce() {
        // Gives Gdx.files a value without starting an application.
        Gdx.files = new HeadlessFiles();
        // A font made from empty data and an empty region needs no file and no GL.
        BitmapFont font = new BitmapFont(new BitmapFont.BitmapFontData(), new TextureRegion(), false);
        CheckBox box = new CheckBox("", new CheckBox.CheckBoxStyle(null, null, font, Color.WHITE));
        box.addAction(Actions.moveTo(10, 0, 1f));
        box.act(0.5f);
        // Half of a one second move to x 10 puts x at 5; a doubled action would give 10.
        assertEquals(5f, box.getX(), 0.01f);
    }
}
