package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An object on the map: posX, posY in map pixels, drawX, drawY on the screen.
 */
public abstract class Sprite
{
    public int posX;
    public int posY;
    public int drawX;
    public int drawY;

    /**
     * A subclass that overrides update or lateUpdate skips these hooks unless it calls super.
     */
    public void update()
    {
        updateIdle();
    }

    public void lateUpdate()
    {
        updateState();
    }

    public void updateIdle()
    {
    }

    public void updateState()
    {
    }

    public abstract void render(Graphics g);
}
