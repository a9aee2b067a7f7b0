package unnamed;

/**
 * A map point {x, y} a computer hero walks to.
 */
public final class Waypoint
{
    public int[] position;

    public Waypoint(int[] xy)
    {
        // Stores the caller's array itself, so both share later changes.
        position = xy;
    }
}
