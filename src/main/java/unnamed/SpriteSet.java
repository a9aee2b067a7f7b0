package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A table of animation sets. Set n of a table with prefix p is /anim/<p><n>.png, a strip of equal
 * frames, and /anim/<p><n>.txt: "frameWidth frameHeight anchorX anchorY", then one line of frame
 * numbers per animation.
 */
public final class SpriteSet
{
    private String prefix;
    private Image[] images = new Image[0];
    private int[][] sizes = new int[0][];
    private int[][][] animations = new int[0][][];

    public SpriteSet()
    {
        this("t");
    }

    public SpriteSet(String prefix)
    {
        this.prefix = prefix;
    }

    /**
     * Loads the sets with these ids into a table of capacity entries; sets already loaded are
     * kept, the others dropped.
     */
    public final synchronized void loadSets(int[] ids, int capacity)
    {
        // Every id must be below capacity. Loaded sets whose ids are not listed are dropped.
        Image[] newImages = new Image[capacity];
        int[][] newSizes = new int[capacity][];
        int[][][] newAnimations = new int[capacity][][];
        for (int i = 0; i < ids.length; i++)
        {
            int id = ids[i];
            // A set in both the old and new lists is reused rather than read again.
            if (id < images.length && images[id] != null)
            {
                newImages[id] = images[id];
                newSizes[id] = sizes[id];
                newAnimations[id] = animations[id];
                continue;
            }
            // The text is read before the image. If the image fails, the set stays null and draw
            // reports 0 frames.
            Vector rows = World.readRows("/anim/" + prefix + id + ".txt");
            try
            {
                newImages[id] = Image.createImage("/anim/" + prefix + id + ".png");
            }
            catch (Exception ex)
            {
                GameGlobals.log("SpriteSet: " + prefix + id + " " + ex);
                continue;
            }
            // Row 0 is {frameWidth, frameHeight, anchorX, anchorY}; each later row is one
            // animation, in order.
            newSizes[id] = (int[]) rows.elementAt(0);
            newAnimations[id] = new int[rows.size() - 1][];
            for (int a = 1; a < rows.size(); a++)
            {
                newAnimations[id][a - 1] = (int[]) rows.elementAt(a);
            }
        }
        // The swap happens at the end under the lock, so draw sees either the whole old table or
        // the whole new one.
        images = newImages;
        sizes = newSizes;
        animations = newAnimations;
    }

    /**
     * Draws frame frameIndex of an animation with the set's anchor point at x, y. Returns the
     * animation's frame count, 0 when the set or animation is not loaded.
     */
    final synchronized int draw(Graphics g, int id, int animation, int frameIndex, int x, int y)
    {
        // An unloaded set or animation returns 0, and Base then keeps its frame index.
        if (id < 0 || id >= animations.length || animations[id] == null || animation >= animations[id].length)
        {
            return 0;
        }
        int[] frames = animations[id][animation];
        int[] size = sizes[id];
        // A frame index past the end shows the last frame instead of failing.
        int frame = frames[frameIndex < frames.length ? frameIndex : frames.length - 1];
        // Frames sit side by side: frame 3 of 24-wide frames starts at x 72. The anchor is
        // subtracted so the anchor point lands on x, y.
        g.drawRegion(images[id], frame * size[0], 0, size[0], size[1], 0, x - size[2], y - size[3],
                Graphics.TOP | Graphics.LEFT);
        return frames.length;
    }
}
