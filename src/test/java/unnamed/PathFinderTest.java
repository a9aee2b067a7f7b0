/*
 * Checks PathFinder.findPath on small grids where 1 marks a blocked cell: the path is a list of
 * {x, y} cells from start to goal, or null when walls cut the goal off.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PathFinderTest
{
    @Test
    public void findsTheShortestWayRoundBlockedCellsStartFirst()
    {
        int[][] map = {
            {0, 1, 0},
            {0, 1, 0},
            {0, 0, 0},
        };
        PathFinder finder = new PathFinder();
        finder.findPath(map, 0, 0, 2, 0);
        // Seven cells: down column 0 to row 2, across to column 2 and back up, so path[3] is {1,
        // 2}, under the blocked column.
        assertEquals(7, finder.path.length);
        assertArrayEquals(new int[] {0, 0}, finder.path[0]);
        assertArrayEquals(new int[] {1, 2}, finder.path[3]);
        assertArrayEquals(new int[] {2, 0}, finder.path[6]);
    }

    @Test
    public void givesNullWhenTheGoalCannotBeReached()
    {
        int[][] map = {
            {0, 1, 0},
            {1, 1, 0},
        };
        PathFinder finder = new PathFinder();
        finder.findPath(map, 0, 0, 2, 1);
        assertNull(finder.path);
    }
}
