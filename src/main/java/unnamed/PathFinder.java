package unnamed;

/**
 * Shortest four-way path over a [row][col] grid where the value 1 blocks.
 */
public final class PathFinder
{
    /**
     * The last path found as {col, row} entries, start first; null when the goal is unreachable.
     */
    public int[][] path;

    /**
     * Breadth-first search. map needs at least one row, all rows as long as row 0, and start and
     * goal inside it. The start cell is not checked for 1.
     */
    public final void findPath(int[][] map, int startCol, int startRow, int goalCol, int goalRow)
    {
        path = null;
        int rows = map.length;
        int cols = map[0].length;
        // cell index of the step before each reached cell, -1 unreached
        int[] from = new int[rows * cols];
        for (int i = 0; i < from.length; i++)
        {
            from[i] = -1;
        }
        int[] queue = new int[rows * cols];
        int head = 0;
        int tail = 0;
        int start = startRow * cols + startCol;
        int goal = goalRow * cols + goalCol;
        // The start points to itself, which marks it as reached and ends the walk back.
        from[start] = start;
        queue[tail++] = start;
        int[] dc = {0, 0, -1, 1};
        int[] dr = {-1, 1, 0, 0};
        // Cells are marked when they are queued, so each is queued once and rows*cols slots are
        // enough. The search stops once the goal is reached.
        while (head < tail && from[goal] == -1)
        {
            int cell = queue[head++];
            int row = cell / cols;
            int col = cell % cols;
            // The order up, down, left, right decides which of several equally short paths is
            // kept.
            for (int d = 0; d < 4; d++)
            {
                int r = row + dr[d];
                int c = col + dc[d];
                if (r >= 0 && r < rows && c >= 0 && c < cols && map[r][c] != 1 && from[r * cols + c] == -1)
                {
                    from[r * cols + c] = cell;
                    queue[tail++] = r * cols + c;
                }
            }
        }
        if (from[goal] == -1)
        {
            return;
        }
        // The count includes both ends, so a start equal to the goal gives a one-entry path.
        int length = 1;
        for (int cell = goal; cell != start; cell = from[cell])
        {
            length++;
        }
        path = new int[length][];
        for (int cell = goal, i = length - 1; i >= 0; cell = from[cell], i--)
        {
            path[i] = new int[] {cell % cols, cell / cols};
        }
    }
}
