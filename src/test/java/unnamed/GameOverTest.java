/*
 * Checks both ways out of the game-over screen (7): the left soft key back to the hero ring, and
 * waiting without a key until the main menu returns; each should leave no saved game, and the
 * first also a stored level of 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class GameOverTest
{
    /**
     * Pauses so nothing moves, sets lives to 1 and traps the player, then resumes so play itself
     * ends the game.
     */
    private static void loseTheLastLife()
    {
        Driver.pause();
        Driver.game().lives = 1;
        Driver.player().onHurt();
        Driver.resume();
        Driver.waitFor("game over", () -> SceneState.screen == 7);
    }

    @Test
    public void leftSoftGoesToTheHeroRingAndTheCountdownToTheMenuBothResetProgress()
    {
        Driver.startToMenu();
        Driver.newGameToPlay();
        loseTheLastLife();
        Driver.press(Driver.SOFT_LEFT);
        Driver.waitFor("the hero ring", () -> BaseScreen.current instanceof MenuScreen && GameState.state == 7);
        Driver.frames(5);
        assertEquals("the ring stays", 7, GameState.state);
        assertEquals(0, GameConfig.getInstance().getLevel());
        assertFalse(GameConfig.getInstance().hasSavedGame());

        Driver.press(Driver.SOFT_LEFT);
        Driver.press(Driver.SOFT_LEFT);
        Driver.waitFor("the hint pages", () -> BaseScreen.current instanceof GameScene && SceneState.screen == 1);
        Driver.press(Driver.SOFT_RIGHT);
        Driver.waitFor("play", () -> SceneState.screen == 4);
        loseTheLastLife();
        Driver.waitForMenu();
        assertFalse(GameConfig.getInstance().hasSavedGame());
    }
}
