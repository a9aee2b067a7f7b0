/*
 * Holds process-wide static state: the screen size, the current frame time and one shared instance
 * each of the sprite, collision, painting, text and input helpers, plus random-number and
 * screen-clearing utilities.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

// GameGlobals Class - Holds game-wide metadata and helper utilities
public final class GameGlobals
{
    public static int screenWidth, screenHeight;
    public static long frameTime;    
    public static SpriteSet sprites = new SpriteSet();
    public static Collider collider = new Collider();
    public static Painter painter = new Painter();
    public static TextRenderer textRenderer = new TextRenderer();
    public static InputHandler input = new InputHandler();
    
    private static Random random = new Random();
    public static boolean debugMode = false;
    public static boolean enabled = true;

    public static void setScreenSize(int width, int height) 
    {
        screenWidth = width;
        screenHeight = height;
    }
    
    public static int randomRange(int min, int max) 
    {
        // Picks from min up to but not including max: with min 2 and max 5, abs(nextInt) % 3 + 2
        // yields 2, 3 or 4.
        return (Math.abs(min - max) == 0) 
            ? 0 
            : Math.abs(random.nextInt()) % Math.abs(max - min) + min;
    }
    
    public static int randomInt(int max) 
    {
        return Math.abs(random.nextInt()) % max;
    }    
    
    public static void clearScreen(Graphics g)
    {
         g.setColor(0, 0, 0);
         // Widens the clip to the whole screen first so that an earlier clip does not cut off the
         // black fill.
         g.setClip(0, 0, screenWidth, screenHeight);
         g.fillRect(0, 0, screenWidth, screenHeight);        
    }
    
    public static void log(String str)
    {
    }
}
