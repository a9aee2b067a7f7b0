/*
 * Selects main-menu entry 2 and presses FIRE without waiting for frames, expecting the MIDlet to
 * be destroyed.
 */
package unnamed;

import org.junit.Test;

public class MoreGamesTest
{
    @Test
    public void moreGamesOpensTheLinkAndCloses()
    {
        Driver.startToMenu();
        GameState.selection = 2;
        Engine.instance.keyPressed(Driver.FIRE);
        Driver.waitFor("the MIDlet to close", Driver::destroyed);
    }
}
