package unnamed;

/**
 * Shared static grid data.
 */
public final class GridTable {
    /**
     * Shared map grid, read and written from elsewhere.
     */
    public static int[][] map;
}
