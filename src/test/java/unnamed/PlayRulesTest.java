/*
 * Shares one game on the first level across all tests: startPlaying reaches play once, and paused
 * brings each test to the pause menu first. Each test rearranges the field while nothing moves,
 * usually after Driver.clearField, then resumes so the game applies its rules. Helpers search the
 * wall map for cells of a given shape instead of fixed coordinates.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of play, each arranged on the first level from the pause menu and then played.
 */
public class PlayRulesTest
{
    @BeforeClass
    public static void startPlaying()
    {
        Driver.startToMenu();
        Driver.newGameToPlay();
    }

    /**
     * A test may end in play (4) or paused; both are accepted here, and any other screen fails the
     * next test.
     */
    @Before
    public void paused()
    {
        if (SceneState.screen == 4)
        {
            Driver.pause();
        }
        assertEquals(9, SceneState.screen);
    }

    /**
     * A non-wall cell with a wall above and two free cells below, the first found.
     */
    private static int[] cellBelowAWall()
    {
        // Starts at row 1 and stops while row + 2 is still inside the map, so row - 1 and row + 2
        // are valid; the first match in row-major order wins.
        for (int row = 1; row + 2 < World.level.tiles.length; row++)
        {
            for (int col = 0; col < World.level.tiles[0].length; col++)
            {
                if (Driver.wall(col, row - 1) && !Driver.wall(col, row) && !Driver.wall(col, row + 1)
                        && !Driver.wall(col, row + 2))
                {
                    return new int[] {col, row};
                }
            }
        }
        throw new AssertionError("no such cell");
    }

    @Test
    public void walkingStopsAtAWall()
    {
        Driver.clearField();
        int[] cell = cellBelowAWall();
        Hero player = Driver.player();
        // Starts one cell below the found cell, so walking UP crosses it and meets the wall above.
        player.setPosition(Driver.centre(cell[0]), Driver.centre(cell[1] + 1));
        Driver.resume();
        // the hit box top (posY - 10) stops at the wall's bottom edge
        int stop = cell[1] * 24 + 10;
        // Example: found row 3 gives stop 3 * 24 + 10 = 82, with the wall's bottom edge at 72.
        Driver.hold(Driver.UP, "the hero to reach the wall", () -> player.posY <= stop);
        // Presses UP again against the wall; the condition holds at once, so the key is released
        // and two frames pass.
        Driver.hold(Driver.UP, "more steps", () -> true);
        Driver.frames(5);
        assertEquals(stop, player.posY);
        assertEquals(Driver.centre(cell[0]), player.posX);
    }

    @Test
    public void burstIsCutByAWallAndABoxBreaksTheBoxAndSetsOffABubble()
    {
        Driver.clearField();
        // a bubble with a wall to its left and free cells below it
        int[] spot = null;
        // Looks for a free cell with a wall on its left, three free cells below it, and a free
        // cell down and to the right for the player.
        for (int row = 0; row + 3 < World.level.tiles.length && spot == null; row++)
        {
            for (int col = 1; col + 1 < World.level.tiles[0].length && spot == null; col++)
            {
                if (Driver.wall(col - 1, row) && !Driver.wall(col, row) && !Driver.wall(col, row + 1)
                        && !Driver.wall(col, row + 2) && !Driver.wall(col, row + 3) && !Driver.wall(col + 1, row + 1))
                {
                    spot = new int[] {col, row};
                }
            }
        }
        assertNotNull(spot);
        int col = spot[0];
        int row = spot[1];
        // The player stands one cell down and right of the bubble, on neither its row nor its
        // column.
        Driver.player().setPosition(Driver.centre(col + 1), Driver.centre(row + 1));
        // Two kind-5 boxes in the bubble's column, two and three cells below it; the near one is
        // set to drop pick-up 3.
        Npc near = Driver.box(5, col, row + 2);
        near.dropId = 3;
        Npc far = Driver.box(5, col, row + 3);
        Monster bubble = new Monster(Driver.centre(col), Driver.centre(row), 3, 1);
        Driver.game().objects.addElement(bubble);
        Monster second = null;
        // A second bubble goes directly above only when that cell is free; the first burst is then
        // expected to set it off.
        if (!Driver.wall(col, row - 1))
        {
            second = new Monster(Driver.centre(col), Driver.centre(row - 1), 1, 2);
            Driver.game().objects.addElement(second);
        }
        Driver.resume();
        Driver.waitFor("the burst", () -> !Driver.game().objects.contains(bubble));
        assertEquals("the wall cuts the left arm", 0, bubble.armLengths[2]);
        assertEquals("the box cuts the lower arm", 1, bubble.armLengths[1]);
        Driver.waitFor("the near box to break", () -> !Driver.game().objects.contains(near));
        assertTrue(near.dead);
        // The pick-up is taken as the last element of objects, carrying item type 3 from dropId
        // and the broken box's y.
        Wanderer drop = (Wanderer) Driver.game().objects.lastElement();
        assertEquals("its pick-up takes its place", 3, drop.itemType);
        assertEquals(near.posY, drop.posY);
        assertEquals("the box behind it is not reached", 0, far.state);
        assertTrue(Driver.game().objects.contains(far));
        if (second != null)
        {
            Monster chained = second;
            Driver.waitFor("the bubble in reach to burst at once", () -> !Driver.game().objects.contains(chained));
        }
    }

    @Test
    public void theLevelsBoxKindIsPushedOneTileAndOtherKindsAreNot()
    {
        Driver.clearField();
        // three free cells in a row
        int[] spot = null;
        // Finds the first three free cells side by side: one for the player, one for the box, one
        // for the box to move into.
        for (int row = 0; row < World.level.tiles.length && spot == null; row++)
        {
            for (int col = 0; col + 2 < World.level.tiles[0].length && spot == null; col++)
            {
                if (!Driver.wall(col, row) && !Driver.wall(col + 1, row) && !Driver.wall(col + 2, row))
                {
                    spot = new int[] {col, row};
                }
            }
        }
        int col = spot[0];
        int row = spot[1];
        Hero player = Driver.player();
        player.setPosition(Driver.centre(col), Driver.centre(row));
        // pushableBoxKinds is indexed by level and gives the one box kind that can be pushed
        // there.
        int pushable = UiConfig.pushableBoxKinds[Driver.game().level];
        Npc box = Driver.box(pushable, col + 1, row);
        Driver.resume();
        // Example: col 2 gives 2 * 24 + 19 = 67, the hero's x when leaning on a box whose cell
        // starts at 72.
        Driver.hold(Driver.RIGHT, "the hero to lean on the box", () -> player.posX == col * 24 + 19);
        // FIRE while leaning on the pushable kind is expected to push it one tile right.
        Driver.press(Driver.FIRE);
        Driver.waitFor("the push", () -> box.posX == Driver.centre(col + 2));
        Driver.frames(5);
        assertEquals("one tile only", Driver.centre(col + 2), box.posX);
        assertEquals(Driver.centre(row), box.posY);

        Driver.pause();
        Driver.clearField();
        player.setPosition(Driver.centre(col), Driver.centre(row));
        // Any kind but the pushable one: 5 when pushable is 4, else 4.
        Npc other = Driver.box(pushable == 4 ? 5 : 4, col + 1, row);
        Driver.resume();
        Driver.hold(Driver.RIGHT, "the hero to lean on the box", () -> player.posX == col * 24 + 19);
        Driver.press(Driver.FIRE);
        // Three objects, the player, the box and a new bubble, show FIRE dropped a bubble, and the
        // box stays put.
        Driver.waitFor("a bubble instead", () -> Driver.game().objects.size() == 3);
        assertEquals(Driver.centre(col + 1), other.posX);
    }

    @Test
    public void aTrappedComputerHeroBurstsAndLeavesTheField()
    {
        Driver.clearField();
        Hero[] computers = new Hero[2];
        // Adds computer heroes for the first two sides that are not the player's, each at its own
        // corner.
        for (int side = 0, n = 0; n < 2; side++)
        {
            if (side != GameState.playerSide)
            {
                computers[n] = new Hero(side);
                computers[n].setPosition(UiConfig.cornerPositions[side][0], UiConfig.cornerPositions[side][1]);
                Driver.game().objects.addElement(computers[n++]);
            }
        }
        Hero trapped = computers[0];
        trapped.onHurt();
        Driver.resume();
        Driver.waitFor("the trapped hero to burst", () -> !Driver.game().objects.contains(trapped));
        // The player and the other computer hero still stand, so play (screen 4) goes on.
        assertEquals("no result while two heroes stand", 4, SceneState.screen);
    }

    @Test
    public void theTrappedPlayerRespawnsWhileLivesLast()
    {
        Driver.clearField();
        Hero player = Driver.player();
        Driver.game().lives = 3;
        int lives = 3;
        player.onHurt();
        Driver.resume();
        Driver.waitFor("the respawn", () -> Driver.game().lives == lives - 1);
        assertTrue(Driver.game().objects.contains(player));
        boolean atCorner = false;
        for (int i = 0; i < 4; i++)
        {
            atCorner |= player.posX == UiConfig.cornerPositions[i][0] && player.posY == UiConfig.cornerPositions[i][1];
        }
        assertTrue("back at a corner", atCorner);
        assertFalse(Driver.destroyed());
    }

    @Test
    public void hidingAndShowingDuringPlayOpensThePauseMenu()
    {
        // Calls showNotify directly during play; the game is expected to answer by opening the
        // pause menu.
        Driver.resume();
        Engine.instance.showNotify();
        Driver.waitFor("the pause menu", () -> SceneState.screen == 9);
    }

    @Test
    public void pauseMusicSwitchPlaysMusicDuringPlayOnlyWhileOn()
    {
        boolean wasOn = ResourceTable.musicOn;
        // Pause entry 1 opens the music switch (subScreen 1); DOWN and the left soft key keep a
        // flipped value.
        SceneState.selection = 1;
        Driver.press(Driver.FIRE);
        assertEquals(1, SceneState.subScreen);
        Driver.press(Driver.DOWN);
        Driver.press(Driver.SOFT_LEFT);
        assertEquals(-1, SceneState.subScreen);
        assertEquals(!wasOn, ResourceTable.musicOn);
        Driver.resume();
        Driver.frames(2);
        // musicPlaying is read two frames after each screen change, giving the frame loop time to
        // start or stop the music.
        assertEquals("music is meant on in play", !wasOn, com.bf.midlet.BF_MIDlet.instance.musicPlaying);
        Driver.pause();
        Driver.frames(2);
        assertFalse("and off outside play", com.bf.midlet.BF_MIDlet.instance.musicPlaying);
        ResourceTable.musicOn = wasOn;

        SceneState.selection = 2;
        Driver.press(Driver.FIRE);
        assertEquals("help", 2, SceneState.subScreen);
        Driver.press(Driver.SOFT_RIGHT);
        assertEquals(-1, SceneState.subScreen);
    }

    @Test
    public void aBubbleDroppedNearATileTopFreesItsCellWhenItBursts()
    {
        Driver.clearField();
        int[] cell = cellBelowAWall();
        int col = cell[0];
        // Two cells below the found cell, so this cell and the one above it are both free.
        int row = cell[1] + 2;
        Hero player = Driver.player();
        // 2 pixels into the tile: the point 6 pixels higher lies in the tile above
        player.setPosition(Driver.centre(col), row * 24 + 2);
        Driver.resume();
        Driver.press(Driver.FIRE);
        Driver.waitFor("the bubble", () -> Driver.game().objects.size() == 2);
        Monster bubble = (Monster) Driver.game().objects.elementAt(1);
        assertEquals(Driver.centre(row), bubble.posY);
        Driver.pause();
        player.setPosition(UiConfig.cornerPositions[row < 8 ? 3 : 0][0], UiConfig.cornerPositions[row < 8 ? 3 : 0][1]);
        Driver.resume();
        Driver.waitFor("the burst", () -> !Driver.game().objects.contains(bubble));
        // The bubble's own cell in CollisionMap is expected back at 0 after the burst.
        assertEquals("the cell is free again", 0, CollisionMap.instance.cells[row][col]);
    }

    @Test
    public void walkingOntoCoinsCollectsThem()
    {
        Driver.clearField();
        int[] cell = cellBelowAWall();
        Hero player = Driver.player();
        player.setPosition(Driver.centre(cell[0]), Driver.centre(cell[1] + 2));
        // A type 6 pick-up, Texts.itemNames row 6, the coins, one cell above the player; taking it
        // should add 20.
        Wanderer coins = new Wanderer(Driver.centre(cell[0]), Driver.centre(cell[1] + 1), 6);
        Driver.game().objects.addElement(coins);
        int before = Driver.game().coins;
        Driver.resume();
        Driver.hold(Driver.UP, "the pick-up to be taken", () -> !Driver.game().objects.contains(coins));
        assertEquals(before + 20, Driver.game().coins);
    }
}
