/*
 * Starts the app, answers its music question with the right soft key, waits for the menu, then
 * checks music stayed off and the intro finished.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void musicAnswerByKeyLeadsThroughTheIntroToTheMenu()
    {
        Driver.start();
        // Pressed straight after start, unlike the touch test, which first paints two frames.
        Driver.press(Driver.SOFT_RIGHT);
        Driver.waitForMenu();
        assertFalse("music stays off", ResourceTable.musicOn);
        assertTrue("the intro animation ran to its end", SplashCanvas.stage >= 33);
    }
}
