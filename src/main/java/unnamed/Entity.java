package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A box on the map, drawn with the level's image for its kind. A hit box (state 1) breaks: phase
 * goes from 0 to 2 and it is then dead.
 */
public abstract class Entity extends Sprite
{
    public int kind;
    public int width;
    public int state;
    public int flags;
    public int[][] boxes;
    public boolean active;
    public int screenX;
    public int screenY;
    public boolean dead;
    public int phase;
    public int hurtFlag;
    /**
     * Milliseconds per break phase.
     */
    private int phaseDelay = 100;
    private long lastPhaseTime;

    public abstract void think();

    public abstract void updatePosition();

    public abstract void updateBounds();

    public void update()
    {
        think();
        updateBounds();
    }

    public void render(Graphics g)
    {
        updatePosition();
        drawNpc(g);
    }

    public void drawNpc(Graphics g)
    {
        if (state == 1 && !dead && GameGlobals.frameTime - lastPhaseTime >= phaseDelay)
        {
            lastPhaseTime = GameGlobals.frameTime;
            phase++;
            if (phase >= 2)
            {
                dead = true;
            }
        }
        // A hit box is no longer drawn once its break has begun.
        if (phase == 0)
        {
            Painter.drawFrame(g, World.level.images[World.level.frameRects[kind][0]], screenX, screenY, 3,
                    World.level.frameRects[kind][1]);
        }
    }
}
