package unnamed;

/**
 * An animation on the field (bubbles, pick-ups, hero overlays, shield); update and lateUpdate are
 * no-ops.
 */
public final class Fallback extends Base
{
    public static SpriteSet sprites = new SpriteSet("f");

    public Fallback(int id)
    {
        this.id = id;
        table = sprites;
    }

    public final void update()
    {
    }

    public final void lateUpdate()
    {
    }
}
