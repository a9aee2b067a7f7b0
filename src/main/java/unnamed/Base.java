package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An object that plays one animation of its set (set number id) at a screen position.
 */
public abstract class Base
{
    public int id;
    public boolean visible = true;
    public boolean loop;
    /**
     * Milliseconds per frame.
     */
    public int frameDelay = 100;
    public int frameIndex;
    /**
     * 1 once a non-looping animation has shown its last frame.
     */
    public int status;
    /**
     * The table the set is read from.
     */
    SpriteSet table = GameGlobals.sprites;
    private int animation = -1;
    private int x;
    private int y;
    private long lastFrameTime;

    public abstract void update();

    public abstract void lateUpdate();

    /**
     * Switching to the animation already playing does not restart it.
     */
    public void setAnimation(int animation, boolean loop)
    {
        this.loop = loop;
        if (animation != this.animation)
        {
            this.animation = animation;
            frameIndex = 0;
            status = 0;
            // Timing starts at the switch, so the first frame shows for a full frameDelay.
            lastFrameTime = GameGlobals.frameTime;
        }
    }

    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Draws the current frame, then moves to the next one once frameDelay has passed.
     */
    public void paint(Graphics g)
    {
        if (!visible || animation < 0)
        {
            return;
        }
        int count = table.draw(g, id, animation, frameIndex, x, y);
        // count is 0 when the set or animation is not loaded; the frame index and status then stay
        // as they are.
        if (count > 0 && GameGlobals.frameTime - lastFrameTime >= frameDelay)
        {
            // At most one frame is advanced per paint, however long the gap since the last one.
            lastFrameTime = GameGlobals.frameTime;
            // A non-looping animation holds its last frame and keeps status at 1.
            if (frameIndex < count - 1)
            {
                frameIndex++;
            }
            else if (loop)
            {
                frameIndex = 0;
            }
            else
            {
                status = 1;
            }
        }
    }
}
