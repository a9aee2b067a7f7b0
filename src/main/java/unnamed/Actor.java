package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A hero on the map: its side, facing (0 up, 1 down, 2 left, 3 right), mode (0 stand, 1 walk) and
 * boxes. The body is animation (4 + direction when walking, else direction) of set side of
 * Actor.sprites.
 */
public abstract class Actor extends Sprite
{
    public static SpriteSet sprites = new SpriteSet("a");
    public int side;
    public int direction;
    public int mode;
    public int moveMode;
    public int[][] boxes;
    public boolean visible;
    public int screenX;
    public int screenY;
    /**
     * Milliseconds per body frame.
     */
    public int animDelay = 100;
    /**
     * Created on the first visible paint from side, so side must be set before then; changing side
     * afterwards keeps the old set.
     */
    private Fallback body;

    public abstract void handleInput();

    public abstract void updateScreenPosition();

    public final void setMode(int mode, int moveMode)
    {
        this.mode = mode;
        this.moveMode = moveMode;
    }

    /**
     * Map position.
     */
    public final void setPosition(int x, int y)
    {
        posX = x;
        posY = y;
    }

    /**
     * The player's hero.
     */
    public final boolean isFocused()
    {
        return side == GameState.playerSide;
    }

    public void lateUpdate()
    {
        handleInput();
    }

    public void render(Graphics g)
    {
        updateScreenPosition();
        paint(g);
    }

    public void paint(Graphics g)
    {
        if (!visible)
        {
            return;
        }
        if (body == null)
        {
            body = new Fallback(side);
            body.table = sprites;
        }
        // Base restarts an animation only when its number changes, so setting it on every paint
        // keeps the walk cycle running.
        body.setAnimation(mode == 1 ? 4 + direction : direction, true);
        body.frameDelay = animDelay;
        body.setPosition(screenX, screenY);
        body.paint(g);
    }
}
