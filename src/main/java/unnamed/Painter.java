package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Image drawing helpers: whole images, frames of a strip, cells of a tile image and numbers from a
 * digits image. Null images are skipped.
 */
public final class Painter
{
    /**
     * Resource table: entries of stride strings, the file name first.
     */
    static String[] table;
    /**
     * stride must be at least 1, or the lookup in Assets never advances. setup must run before any
     * image loads.
     */
    static int stride;

    public static void setup(int stride, String[] table)
    {
        Painter.stride = stride;
        Painter.table = table;
    }

    public static void draw(Graphics g, Image img, int x, int y, int anchor)
    {
        if (img != null)
        {
            g.drawImage(img, x, y, anchor);
        }
    }

    public static void drawTransformed(Graphics g, Image img, int x, int y, int anchor, int transform)
    {
        if (img != null)
        {
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
        }
    }

    /**
     * Frame number frame of count equal frames laid side by side.
     */
    public static void drawFrame(Graphics g, Image img, int x, int y, int frame, int count, int anchor)
    {
        drawFrame(g, img, x, y, frame, count, anchor, Sprite.TRANS_NONE);
    }

    public static void drawFrame(Graphics g, Image img, int x, int y, int frame, int count, int anchor, int transform)
    {
        if (img == null || frame < 0 || frame >= count)
        {
            return;
        }
        // Integer division drops leftover pixels: a 100-wide image with 3 frames gives 33-pixel
        // frames.
        int w = img.getWidth() / count;
        g.drawRegion(img, frame * w, 0, w, img.getHeight(), transform, x, y, anchor);
    }

    /**
     * Square cell number cell of a tile image; the cell side is the image height.
     */
    public static void drawFrame(Graphics g, Image img, int x, int y, int anchor, int cell)
    {
        if (img != null)
        {
            // cell is not range-checked; it must lie inside the image, or drawRegion throws.
            int side = img.getHeight();
            g.drawRegion(img, cell * side, 0, side, side, Sprite.TRANS_NONE, x, y, anchor);
        }
    }

    public static void drawNumber(Graphics g, Image digits, int value, int x, int y, int gap, int anchor)
    {
        drawNumber(g, digits, value, x, y, gap, 1, anchor);
    }

    /**
     * Draws value with at least minDigits digits (zero padded) from a 10-frame digits image; gap
     * is added between digits and may be negative.
     */
    public static void drawNumber(Graphics g, Image digits, int value, int x, int y, int gap, int minDigits, int anchor)
    {
        if (digits == null)
        {
            return;
        }
        // The sign is dropped, so -42 draws as 42.
        String text = String.valueOf(Math.abs(value));
        while (text.length() < minDigits)
        {
            text = "0" + text;
        }
        int w = digits.getWidth() / 10;
        // Three 8-pixel digits with gap -1 span 3*8 + 2*(-1) = 22 pixels.
        int total = text.length() * w + (text.length() - 1) * gap;
        // The horizontal anchor is applied once for the whole number; each digit is then placed by
        // its left edge.
        if ((anchor & Graphics.RIGHT) != 0) x -= total;
        else if ((anchor & Graphics.HCENTER) != 0) x -= total / 2;
        // Only the vertical part of the anchor reaches each digit, with TOP when none is given.
        int vertical = anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM);
        for (int i = 0; i < text.length(); i++)
        {
            // The character minus '0' is the frame, so the image must hold the digits 0 to 9 in
            // that order.
            drawFrame(g, digits, x + i * (w + gap), y, text.charAt(i) - '0', 10,
                    (vertical == 0 ? Graphics.TOP : vertical) | Graphics.LEFT);
        }
    }
}
