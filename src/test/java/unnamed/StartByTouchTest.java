package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartByTouchTest
{
    @Test
    public void touchOnTheBottomLeftCornerAnswersYes()
    {
        Driver.start();
        // the question image the touch zones belong to is loaded by the first paint of the question
        Driver.frames(2);
        // Five pixels inside the bottom-left corner; the test expects this touch to switch music
        // on.
        Engine.instance.pointerPressed(5, BaseScreen.displayHeight - 5);
        Driver.waitForMenu();
        assertTrue("music is on", ResourceTable.musicOn);
    }
}
