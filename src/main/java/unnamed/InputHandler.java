package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Key state as bit masks, the frame loop, and one-line text drawing. Digit n is 1 << n.
 */
public final class InputHandler
{
    /**
     * These are bits 10 to 16, clear of the digit bits 0 to 9, so all masks can be OR'd together.
     */
    public static final int UP = 1024;
    public static final int DOWN = 2048;
    public static final int LEFT = 4096;
    public static final int RIGHT = 8192;
    public static final int FIRE = 16384;
    public static final int SOFT_LEFT = 32768;
    public static final int SOFT_RIGHT = 65536;

    private int held;
    /**
     * Presses not yet seen by a frame, and the presses the current frame sees.
     */
    private int pending;
    private int pressed;

    public final synchronized void press(int mask)
    {
        held |= mask;
        // pending keeps the press until the next frame, so a tap released before that frame still
        // counts.
        pending |= mask;
    }

    public final synchronized void release(int mask)
    {
        // Release leaves pending alone, so a press and release within one frame is still seen as
        // pressed.
        held &= ~mask;
    }

    /**
     * Held now, or pressed since the last frame.
     */
    public final synchronized boolean isDown(int mask)
    {
        // pressed covers taps already released, and such a key reads as down for one frame.
        return ((held | pressed) & mask) != 0;
    }

    public final synchronized boolean justPressed(int mask)
    {
        return (pressed & mask) != 0;
    }

    /**
     * Held keys are dropped too, so a key still held down counts as up until it is pressed again.
     */
    public final synchronized void clear()
    {
        held = 0;
        pending = 0;
        pressed = 0;
    }

    private synchronized void nextFrame()
    {
        // Each press is seen by exactly one frame. The swap holds the lock, so a press arriving
        // during it goes to the next frame.
        pressed = pending;
        pending = 0;
    }

    /**
     * The frame loop: runs the current screen's hooks, paints it into the Engine buffer, shows
     * the buffer and sleeps for the rest of the frame.
     */
    public final void listen()
    {
        while (true)
        {
            long start = System.currentTimeMillis();
            // Every animation timer this frame reads this one time, so all objects advance
            // together.
            GameGlobals.frameTime = start;
            nextFrame();
            try
            {
                // Read again for each hook: a hook may hand over to another screen.
                if (BaseScreen.current != null) BaseScreen.current.handleInput();
                if (BaseScreen.current != null) BaseScreen.current.update();
                if (BaseScreen.current != null) BaseScreen.current.lateUpdate();
                // A new Graphics is taken each frame, so clip, colour and translation do not carry
                // over from the last frame.
                if (BaseScreen.current != null) BaseScreen.current.paint(Engine.instance.getBuffer().getGraphics());
            }
            catch (RuntimeException ex)
            {
                // A failing frame is printed and skipped; the loop keeps running.
                ex.printStackTrace();
            }
            Engine.instance.repaint();
            // serviceRepaints waits for the canvas paint, so the buffer is not drawn into while it
            // is being shown.
            Engine.instance.serviceRepaints();
            long rest = Engine.instance.frameDelay - (System.currentTimeMillis() - start);
            try
            {
                // The sleep is at least 1 ms even when a frame runs long: with frameDelay 66, a 70
                // ms frame sleeps 1 ms.
                Thread.sleep(rest > 0 ? rest : 1);
            }
            catch (InterruptedException ex)
            {
                // Interrupting the loop thread ends the loop.
                return;
            }
        }
    }

    public final int getTextHeight(Graphics g)
    {
        return g.getFont().getHeight();
    }

    /**
     * One line of text with a one-pixel outline.
     */
    public final void drawText(Graphics g, String text, int x, int y, int anchor, int[] rgb, int[] outlineRgb)
    {
        // The outline is four copies of the text, each shifted one pixel, drawn first so the text
        // sits on top.
        g.setColor(outlineRgb[0], outlineRgb[1], outlineRgb[2]);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(rgb[0], rgb[1], rgb[2]);
        g.drawString(text, x, y, anchor);
    }

    /**
     * A soft-key label: the text on a filled box placed by the anchor.
     */
    public final void drawButton(Graphics g, String label, int x, int y, int anchor, int[] textRgb, int[] backRgb)
    {
        Font font = g.getFont();
        // The padding is 3 pixels on each side and 1 above and below.
        int w = font.stringWidth(label) + 6;
        int h = font.getHeight() + 2;
        // The box is shifted for the anchor and the text is then drawn top-left inside it. RIGHT
        // at x 240 with a 34-pixel box starts at 206.
        if ((anchor & Graphics.RIGHT) != 0) x -= w;
        else if ((anchor & Graphics.HCENTER) != 0) x -= w / 2;
        if ((anchor & Graphics.BOTTOM) != 0) y -= h;
        else if ((anchor & Graphics.VCENTER) != 0) y -= h / 2;
        g.setColor(backRgb[0], backRgb[1], backRgb[2]);
        g.fillRect(x, y, w, h);
        g.setColor(textRgb[0], textRgb[1], textRgb[2]);
        g.drawString(label, x + 3, y + 1, Graphics.TOP | Graphics.LEFT);
    }
}
