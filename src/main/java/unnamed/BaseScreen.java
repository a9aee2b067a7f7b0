package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the four screens. The frame loop calls handleInput, update, lateUpdate and paint on the
 * current screen, in that order, once per frame.
 */
public abstract class BaseScreen
{
    /**
     * The screen the frame loop runs; set by reset.
     */
    public static BaseScreen current;

    // Canvas size, under the names the screens use.
    public static int width, screenWidth, displayWidth;
    public static int height, screenHeight, displayHeight;
    // Top-left of the 240x320 design area centred on the canvas, and its size.
    public static int offsetX, originX, panelX;
    public static int offsetY, originY, panelY;
    public static int panelWidth = 240, panelHeight = 320;

    /**
     * Called once the canvas size is known.
     */
    static void setSize(int w, int h)
    {
        // Each value is kept under three names, and all of them are set together.
        width = screenWidth = displayWidth = w;
        height = screenHeight = displayHeight = h;
        // This is negative on canvases smaller than 240x320: 176x208 gives offsetX -32 and offsetY
        // -56.
        offsetX = originX = panelX = (w - panelWidth) / 2;
        offsetY = originY = panelY = (h - panelHeight) / 2;
    }

    /**
     * The key with this mask was pressed since the last frame.
     */
    public static boolean isKeyPressed(int mask)
    {
        return GameGlobals.input.justPressed(mask);
    }

    /**
     * Makes this the current screen: the one it replaces is hidden, this one shown.
     */
    public void reset()
    {
        BaseScreen old = current;
        // current changes before hide and show run, so both already see this screen as current.
        current = this;
        // Resetting the screen that is already current skips hide and only calls show again.
        if (old != null && old != this)
        {
            old.hide();
        }
        show();
    }

    public void handleInput()
    {
    }

    public void update()
    {
    }

    public void lateUpdate()
    {
    }

    public abstract void paint(Graphics g);

    public void show()
    {
    }

    public void hide()
    {
    }

    public void onStop()
    {
    }

    public void onPause()
    {
    }

    protected void handleTouch(int x, int y)
    {
    }
}
