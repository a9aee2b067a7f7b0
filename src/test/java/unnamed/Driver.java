package unnamed;

import static org.junit.Assert.fail;

import com.bf.midlet.BF_MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's windowless host inside this JVM (one per test class)
 * and drives it through the game Canvas's own key callbacks.
 */
final class Driver
{
    /**
     * Negative codes are the emulator's soft and direction keys, passed straight to the Canvas
     * callbacks.
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    /**
     * Milliseconds any waitFor may take before the test fails.
     */
    static final long BOUND = 60000;

    interface Condition
    {
        boolean holds();
    }

    /**
     * Starts the MIDlet and waits for the music question.
     */
    static void start()
    {
        // The system class loader lets the test read the same static game state the MIDlet
        // changes; the screen is 240 by 320.
        Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader",
                "--resizableDevice", "240", "320", "com.bf.midlet.BF_MIDlet"}));
        // A daemon host lets the JVM exit when the tests end.
        host.setDaemon(true);
        host.start();
        waitFor("the music question", () -> BaseScreen.current instanceof SplashCanvas
                && ((SplashCanvas) BaseScreen.current).awaitingChoice);
    }

    /**
     * Starts, answers no to music, and waits for the main menu.
     */
    static void startToMenu()
    {
        start();
        // The right soft key answers no to music.
        press(SOFT_RIGHT);
        waitForMenu();
    }

    static void waitForMenu()
    {
        waitFor("the main menu", () -> BaseScreen.current instanceof MenuScreen && GameState.state == -1);
    }

    /**
     * From the main menu: new game with the front hero, hints skipped, until play starts.
     */
    static void newGameToPlay()
    {
        // Entry 0 is the new game.
        GameState.selection = 0;
        press(FIRE);
        waitFor("the hero ring", () -> GameState.state == 7);
        // The first press confirms the hero, the second the confirmation dialog.
        press(SOFT_LEFT);
        press(SOFT_LEFT);
        waitFor("the hint pages", () -> BaseScreen.current instanceof GameScene && SceneState.screen == 1);
        // The right soft key skips the hint pages.
        press(SOFT_RIGHT);
        waitFor("play", () -> SceneState.screen == 4);
    }

    /**
     * Play to the pause menu, where the field stands still.
     */
    static void pause()
    {
        press(SOFT_RIGHT);
        waitFor("the pause menu", () -> SceneState.screen == 9);
    }

    /**
     * The pause menu's first entry: back to play.
     */
    static void resume()
    {
        SceneState.selection = 0;
        press(FIRE);
        waitFor("play", () -> SceneState.screen == 4);
    }

    /**
     * Traps every computer hero and clears the bubbles: the player will be the last standing.
     */
    static void trapComputerHeroes()
    {
        // Backwards, because removing an element shifts those after it.
        for (int i = game().objects.size() - 1; i >= 0; i--)
        {
            Object o = game().objects.elementAt(i);
            if (o instanceof Monster)
            {
                game().objects.removeElementAt(i);
            }
            else if (o instanceof Hero && !((Hero) o).isFocused())
            {
                ((Hero) o).onHurt();
            }
        }
    }

    static Hero player()
    {
        for (int i = 0; i < game().objects.size(); i++)
        {
            Object o = game().objects.elementAt(i);
            if (o instanceof Hero && ((Hero) o).isFocused())
            {
                return (Hero) o;
            }
        }
        // Null when no focused hero is on the field.
        return null;
    }

    /**
     * Removes everything but the player from the field.
     */
    static void clearField()
    {
        Hero player = player();
        game().objects.removeAllElements();
        game().objects.addElement(player);
    }

    static boolean wall(int col, int row)
    {
        // Anything outside the map counts as wall; the width is taken from row 0.
        return row < 0 || col < 0 || row >= World.level.tiles.length || col >= World.level.tiles[0].length
                || World.level.blockLayers[0][row][col][4] != 0;
    }

    static int centre(int cell)
    {
        // With 24-pixel tiles, cell 2 gives 60.
        return cell * MapView.instance.tileSize + MapView.instance.tileSize / 2;
    }

    static Npc box(int kind, int col, int row)
    {
        Npc box = new Npc(kind);
        box.posX = centre(col);
        box.posY = centre(row);
        game().objects.insertElementAt(box, 0);
        return box;
    }

    static GameScene game()
    {
        return BF_MIDlet.instance.gameScene;
    }

    static boolean destroyed()
    {
        // The MIDlet has no context once destroyed.
        return MIDletBridge.getMIDletContext(BF_MIDlet.instance) == null;
    }

    /**
     * A press and release; returns once a whole frame has seen it.
     */
    static void press(int keyCode)
    {
        Engine.instance.keyPressed(keyCode);
        Engine.instance.keyReleased(keyCode);
        // A frame may already be running when the key goes down, so the second frame start proves
        // a whole frame saw it.
        frames(2);
    }

    /**
     * Holds the key until the condition holds.
     */
    static void hold(int keyCode, String what, Condition condition)
    {
        Engine.instance.keyPressed(keyCode);
        try
        {
            waitFor(what, condition);
        }
        finally
        {
            // Released even when the wait fails, so the key never stays down into the next test.
            Engine.instance.keyReleased(keyCode);
        }
        frames(2);
    }

    /**
     * Waits until the frame loop has started n more frames.
     */
    static void frames(int n)
    {
        for (int i = 0; i < n; i++)
        {
            // frameTime changes when a frame starts.
            long time = GameGlobals.frameTime;
            waitFor("a frame", () -> GameGlobals.frameTime != time);
        }
    }

    static void waitFor(String what, Condition condition)
    {
        long end = System.currentTimeMillis() + BOUND;
        while (!condition.holds())
        {
            if (System.currentTimeMillis() > end)
            {
                // fail() throws, which ends the loop.
                fail("timed out waiting for " + what);
            }
            try
            {
                Thread.sleep(5);
            }
            catch (InterruptedException ex)
            {
                throw new RuntimeException(ex);
            }
        }
    }
}
