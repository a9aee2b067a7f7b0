/*
 * Runs the main-menu checks against one MIDlet started once for the class; before each test it
 * waits for the menu and puts the selection back on entry 0, so the tests do not depend on their
 * order. The settings test leaves ResourceTable.musicOn false at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest
{
    @BeforeClass
    public static void startToMenu()
    {
        Driver.startToMenu();
    }

    @Before
    public void onTheFirstEntry()
    {
        Driver.waitForMenu();
        GameState.selection = 0;
    }

    @Test
    public void upAndDownSkipContinueWithoutASavedGame()
    {
        // With no saved game DOWN from entry 0 skips entry 1 (Continue) and lands on 2, and UP and
        // DOWN wrap between entries 0 and 6.
        Driver.press(Driver.DOWN);
        assertEquals(2, GameState.selection);
        Driver.press(Driver.UP);
        assertEquals(0, GameState.selection);
        Driver.press(Driver.UP);
        assertEquals(6, GameState.selection);
        Driver.press(Driver.DOWN);
        assertEquals(0, GameState.selection);
    }

    @Test
    public void settingsKeepTheSwitchOnConfirmAndDropItOnBack()
    {
        // Entry 3 opens settings (state 3): leaving with the right soft key after DOWN gives
        // musicOn false, leaving with the left soft key after UP gives it true.
        GameState.selection = 3;
        Driver.press(Driver.FIRE);
        assertEquals(3, GameState.state);
        Driver.press(Driver.DOWN);
        Driver.press(Driver.SOFT_RIGHT);
        assertEquals(-1, GameState.state);
        assertFalse("back drops the change", ResourceTable.musicOn);

        GameState.selection = 3;
        Driver.press(Driver.FIRE);
        Driver.press(Driver.UP);
        Driver.press(Driver.SOFT_LEFT);
        assertEquals(-1, GameState.state);
        assertTrue("confirm keeps it", ResourceTable.musicOn);
        // Resets the switch so later tests in the class see music off.
        ResourceTable.musicOn = false;
    }

    @Test
    public void aboutPagesWithUpAndDownAndHelpGoesBack()
    {
        // Entry 5 opens state 5; two frames later its text cursor is read as {current page, page
        // count}.
        GameState.selection = 5;
        Driver.press(Driver.FIRE);
        assertEquals(5, GameState.state);
        Driver.frames(2);
        int[] cursor = GameGlobals.textRenderer.getCursor(0);
        assertTrue("the text has pages: " + cursor[1], cursor[1] > 1);
        assertEquals(0, cursor[0]);
        Driver.press(Driver.DOWN);
        assertEquals(1, GameGlobals.textRenderer.getCursor(0)[0]);
        Driver.press(Driver.UP);
        Driver.press(Driver.UP);
        assertEquals("paging stops at the first page", 0, GameGlobals.textRenderer.getCursor(0)[0]);
        Driver.press(Driver.SOFT_RIGHT);
        assertEquals(-1, GameState.state);

        // Entry 4 opens state 4, which the right soft key also leaves.
        GameState.selection = 4;
        Driver.press(Driver.FIRE);
        assertEquals(4, GameState.state);
        Driver.press(Driver.SOFT_RIGHT);
        assertEquals(-1, GameState.state);
    }
}
