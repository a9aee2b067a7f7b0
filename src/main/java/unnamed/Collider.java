package unnamed;

/**
 * Box tests on {x, y, width, height} boxes.
 */
public final class Collider
{
    public static boolean intersects(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh)
    {
        // Edges are exclusive: a box at x 0 with width 10 does not intersect one at x 10.
        return ax < bx + bw && bx < ax + aw && ay < by + bh && by < ay + ah;
    }

    /**
     * The inner box lies wholly inside the outer one.
     */
    public static boolean contains(int ox, int oy, int ow, int oh, int ix, int iy, int iw, int ih)
    {
        // Edges may coincide, so a box contains itself.
        return ix >= ox && iy >= oy && ix + iw <= ox + ow && iy + ih <= oy + oh;
    }
}
