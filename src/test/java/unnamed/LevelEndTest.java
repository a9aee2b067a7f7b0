/*
 * Drives one continuous session, so each step depends on state the earlier ones leave, such as the
 * chosen hero and the 45 coins saved by the win. Helpers read MessageBox's private message by
 * reflection and buy the selected shop item through its two-step question.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * One player's way through the first two levels: hints, a win, the shop, quitting, Continue, and
 * what the record stores keep.
 */
public class LevelEndTest
{
    /**
     * Reads the private message field of MessageBox.instance by reflection, so the shop's reply
     * can be compared with Texts.messages.
     */
    private static String message() throws Exception
    {
        Field field = MessageBox.class.getDeclaredField("message");
        field.setAccessible(true);
        return (String) field.get(MessageBox.instance);
    }

    /**
     * Buys the selected shop item: the first left soft key should open overlay 1, the second
     * answer it and leave no overlay (-1).
     */
    private static void buy() throws Exception
    {
        Driver.press(Driver.SOFT_LEFT);
        assertEquals("the buy question", 1, SceneState.overlay);
        Driver.press(Driver.SOFT_LEFT);
        assertEquals(-1, SceneState.overlay);
    }

    @Test
    public void winShopQuitContinueAndSavedState() throws Exception
    {
        Driver.startToMenu();
        GameState.selection = 0;
        Driver.press(Driver.FIRE);
        assertEquals("the hero ring", 7, GameState.state);
        // Four frames give the three-frame turn one frame to spare before the hero is confirmed.
        Driver.press(Driver.RIGHT);
        // the ring turns one hero in three frames
        Driver.frames(4);
        Driver.press(Driver.SOFT_LEFT);
        assertEquals("asks to confirm the hero", 2, GameState.dialog);
        Driver.press(Driver.SOFT_LEFT);
        Driver.waitFor("the hint pages", () -> BaseScreen.current instanceof GameScene && SceneState.screen == 1);
        int hero = GamePreConfig.getInstance().getHero();
        assertEquals("the hero turned to the front", 1, hero);
        assertEquals(hero, GameState.playerSide);
        assertTrue("a saved game exists", GameConfig.getInstance().hasSavedGame());
        Driver.frames(2);
        // Index 3 of slot 0's rectangle is read as the number of lines the text renderer laid out.
        assertEquals("'*' breaks the first hint into two lines", 2, GameGlobals.textRenderer.getSlotRect(0)[3]);
        Driver.press(Driver.SOFT_LEFT);
        Driver.press(Driver.SOFT_RIGHT);
        Driver.waitFor("play", () -> SceneState.screen == 4);
        assertEquals(0, Driver.game().level);

        // the last hero standing wins
        Driver.pause();
        Driver.trapComputerHeroes();
        // 45 coins: after the win both the store and the next level's shop should hold this value.
        Driver.game().coins = 45;
        Driver.resume();
        Driver.waitFor("the result screen", () -> SceneState.screen == 6);
        Driver.press(Driver.SOFT_LEFT);
        assertEquals(45, GameConfig.getInstance().getCoins());
        assertEquals(1, GameConfig.getInstance().getLevel());
        Driver.waitFor("the shop of level 2", () -> BaseScreen.current instanceof GameScene && SceneState.screen == 5);
        assertEquals(1, Driver.game().level);
        assertEquals(45, Driver.game().coins);

        // shop: item 5 costs 20 and goes to the first slot
        Driver.press(Driver.LEFT);
        Driver.press(Driver.LEFT);
        // Two LEFTs reach item 5; buying it from 45 leaves 45 - 20 = 25.
        buy();
        assertEquals(Texts.messages[2], message());
        assertEquals(5, GamePreConfig.getInstance().getItem1());
        assertEquals(25, Driver.game().coins);
        // item 6 costs 40
        Driver.press(Driver.RIGHT);
        // 25 is less than 40, so the reply is Texts.messages[0], slot 2 stays empty (-1) and no
        // coins go.
        buy();
        assertEquals(Texts.messages[0], message());
        assertEquals(-1, GamePreConfig.getInstance().getItem2());
        assertEquals(25, Driver.game().coins);
        Driver.game().coins = 100;
        // From 100, two buys of item 6 at 40 each fill slots 2 and 3 and leave 100 - 80 = 20.
        buy();
        buy();
        assertEquals(6, GamePreConfig.getInstance().getItem2());
        assertEquals(6, GamePreConfig.getInstance().getItem3());
        assertEquals(20, Driver.game().coins);
        Driver.game().coins = 100;
        // All three slots are full, so the reply is Texts.messages[1] and the 100 coins stay.
        buy();
        assertEquals(Texts.messages[1], message());
        assertEquals(100, Driver.game().coins);

        // key 1 uses the first slot: item 5 shows which boxes hold pick-ups
        Driver.press(Driver.SOFT_RIGHT);
        Driver.waitFor("play", () -> SceneState.screen == 4);
        // Using slot 1 empties it (-1) and starts revealTicks counting.
        Driver.press(Canvas.KEY_NUM1);
        assertEquals(-1, GamePreConfig.getInstance().getItem1());
        assertTrue(Driver.game().revealTicks > 0);

        // quit from the pause menu, with its confirmation
        Driver.pause();
        Driver.press(Driver.UP);
        assertEquals(3, SceneState.selection);
        Driver.press(Driver.FIRE);
        assertEquals("asks to quit", 0, SceneState.overlay);
        Driver.press(Driver.SOFT_LEFT);
        Driver.waitForMenu();

        // Continue is offered first and loads the saved level and coins
        assertEquals(1, GameState.selection);
        Driver.press(Driver.FIRE);
        Driver.waitFor("the saved level", () -> BaseScreen.current instanceof GameScene && SceneState.screen == 2);
        assertEquals(1, Driver.game().level);
        assertEquals(45, Driver.game().coins);

        // the stores read back what was written
        GamePreConfig.getInstance().setItem3(4);
        GamePreConfig.getInstance().save();
        // Nulls each singleton's instance field so the values checked below come from a fresh
        // getInstance rather than the objects already in memory.
        for (Class<?> type : new Class<?>[] {GameConfig.class, GamePreConfig.class})
        {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        assertEquals(1, GameConfig.getInstance().getLevel());
        assertEquals(45, GameConfig.getInstance().getCoins());
        assertTrue(GameConfig.getInstance().hasSavedGame());
        assertEquals(hero, GamePreConfig.getInstance().getHero());
        assertEquals(4, GamePreConfig.getInstance().getItem3());
        assertEquals(3, GamePreConfig.getInstance().getLives());
    }
}
