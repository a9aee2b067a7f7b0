package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game Canvas: holds the off-screen buffer the frame loop paints into, and hands keys and
 * touches to the input handler and the current screen.
 */
public final class Engine extends Canvas
{
    /**
     * This is built when the class loads; initialize must run before the frame loop asks for the
     * buffer.
     */
    public static Engine instance = new Engine();
    public int scale = 1;
    private Image buffer;
    /**
     * Milliseconds per frame.
     */
    int frameDelay = 66;

    /**
     * The canvas takes the device's full screen, so only the scale is kept.
     */
    public final void configure(int w, int h, int scale, boolean landscape)
    {
        this.scale = scale;
    }

    public final void initialize()
    {
        // Full-screen mode is set before the size is read, since it can change getWidth and
        // getHeight.
        setFullScreenMode(true);
        int w = getWidth();
        int h = getHeight();
        BaseScreen.setSize(w, h);
        GameGlobals.setScreenSize(w, h);
        // The buffer has the canvas size at this moment; a later size change does not resize it.
        buffer = Image.createImage(w, h);
    }

    public final void attach(MIDlet midlet)
    {
        Display.getDisplay(midlet).setCurrent(this);
    }

    public final void setFrameRate(int fps)
    {
        // Integer division: 15 fps gives 66 ms. fps must not be 0.
        frameDelay = 1000 / fps;
    }

    public final Image getBuffer()
    {
        return buffer;
    }

    protected final void paint(Graphics g)
    {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Digits are read by key code first, since the emulator also reports some of them as game
     * actions; then the soft keys, then the game actions.
     */
    private int toMask(int keyCode)
    {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
        {
            // Digits 0 to 9 map to bits 0 to 9, which stay below UP (bit 10).
            return 1 << (keyCode - KEY_NUM0);
        }
        if (keyCode == -6)
        {
            return InputHandler.SOFT_LEFT;
        }
        if (keyCode == -7)
        {
            return InputHandler.SOFT_RIGHT;
        }
        int action;
        try
        {
            action = getGameAction(keyCode);
        }
        catch (IllegalArgumentException ex)
        {
            // getGameAction throws for codes that are not valid key codes. Such keys give mask 0,
            // and press and release then change nothing.
            return 0;
        }
        switch (action)
        {
            case UP:
                return InputHandler.UP;
            case DOWN:
                return InputHandler.DOWN;
            case LEFT:
                return InputHandler.LEFT;
            case RIGHT:
                return InputHandler.RIGHT;
            case FIRE:
                return InputHandler.FIRE;
            default:
                return 0;
        }
    }

    protected final void keyPressed(int keyCode)
    {
        GameGlobals.input.press(toMask(keyCode));
    }

    protected final void keyReleased(int keyCode)
    {
        GameGlobals.input.release(toMask(keyCode));
    }

    protected final void pointerPressed(int x, int y)
    {
        // A touch goes to the screen on the event thread, outside the frame loop, so it can run
        // between a screen's hooks.
        if (BaseScreen.current != null)
        {
            BaseScreen.current.handleTouch(x, y);
        }
    }

    /**
     * Coming back to the foreground calls show again without going through reset.
     */
    protected final void showNotify()
    {
        if (BaseScreen.current != null)
        {
            BaseScreen.current.show();
        }
    }
}
