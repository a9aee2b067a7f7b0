/*
 * Plays level 14 to its end and checks what that win leaves behind: the final screen (8), the
 * unlock flag set in GameConfig, and a new game that first asks to overwrite the save (dialog 0),
 * then clears the saved game but keeps the unlock.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FinalLevelTest
{
    @Test
    public void beatingTheLastLevelUnlocksRandomLevelsAndANewGameAsksToOverwrite()
    {
        Driver.startToMenu();
        // With the stored level at 14, the same key steps as a new game are expected to reach the
        // shop of level 14 (screen 5), not the hint pages.
        GameConfig.getInstance().setLevel(14);
        GameState.selection = 0;
        Driver.press(Driver.FIRE);
        Driver.press(Driver.SOFT_LEFT);
        Driver.press(Driver.SOFT_LEFT);
        Driver.waitFor("the shop", () -> BaseScreen.current instanceof GameScene && SceneState.screen == 5);
        assertEquals(14, Driver.game().level);
        Driver.press(Driver.SOFT_RIGHT);
        Driver.waitFor("play", () -> SceneState.screen == 4);
        Driver.pause();
        Driver.trapComputerHeroes();
        Driver.resume();
        Driver.waitFor("the final screen", () -> SceneState.screen == 8);
        Driver.press(Driver.SOFT_RIGHT);
        Driver.waitForMenu();
        assertTrue(GameConfig.getInstance().isUnlocked());

        GameState.selection = 0;
        Driver.press(Driver.FIRE);
        assertEquals("asks to overwrite the saved game", 0, GameState.dialog);
        Driver.press(Driver.SOFT_LEFT);
        assertEquals("the hero ring", 7, GameState.state);
        assertFalse(GameConfig.getInstance().hasSavedGame());
        assertTrue("the unlock stays", GameConfig.getInstance().isUnlocked());
    }
}
