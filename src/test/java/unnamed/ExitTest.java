/*
 * Drives the main menu's exit entry until the MIDlet closes: UP wraps the selection to entry 6,
 * FIRE opens dialog 1, the left soft key moves to the last page (dialog 4), and the right soft key
 * there destroys the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest
{
    @Test
    public void exitAsksThenShowsTheLastPageWhoseRightKeyCloses()
    {
        Driver.startToMenu();
        Driver.press(Driver.UP);
        assertEquals("up from the first entry wraps to exit", 6, GameState.selection);
        Driver.press(Driver.FIRE);
        assertEquals(1, GameState.dialog);
        Driver.press(Driver.SOFT_LEFT);
        assertEquals("the last page", 4, GameState.dialog);
        assertFalse(Driver.destroyed());
        // no frame follows the close
        Engine.instance.keyPressed(Driver.SOFT_RIGHT);
        Driver.waitFor("the MIDlet to close", Driver::destroyed);
        assertTrue(Driver.destroyed());
    }
}
