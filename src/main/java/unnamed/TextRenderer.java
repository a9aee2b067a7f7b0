package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Wrapped text in a box; '*' breaks a line. Text taller than its box is split into pages. Each
 * slot keeps the paging state of the text drawn in it, and a new text starts on its first page.
 */
public final class TextRenderer
{
    /**
     * Callers pick slot 0 to 7. Two texts sharing a slot rewrap on each draw and send each other
     * back to page 0.
     */
    private static final int SLOTS = 8;
    private String[] texts = new String[SLOTS];
    private int[] widths = new int[SLOTS];
    private Vector[] lines = new Vector[SLOTS];
    /**
     * {page, pageCount} per slot.
     */
    private int[][] cursors = new int[SLOTS][2];
    /**
     * {x, y, width, lines drawn} per slot.
     */
    private int[][] rects = new int[SLOTS][4];

    public final void drawText(Graphics g, String text, int x, int y, int w, int h, int lineGap, int slot)
    {
        drawLines(g, text, x, y, w, h, null, null, lineGap, slot);
    }

    public final void drawText(Graphics g, String text, int x, int y, int w, int h, int[] rgb, int[] shadowRgb,
            int lineGap, int slot)
    {
        drawLines(g, text, x, y, w, h, rgb, shadowRgb, lineGap, slot);
    }

    /**
     * No height: every line is drawn and there is one page.
     */
    public final void drawText(Graphics g, String text, int x, int y, int w, int[] rgb, int[] shadowRgb,
            int lineGap, int slot)
    {
        drawLines(g, text, x, y, w, 0, rgb, shadowRgb, lineGap, slot);
    }

    /**
     * This returns the slot's own array, so writing to it changes the slot.
     */
    public final int[] getCursor(int slot)
    {
        return cursors[slot];
    }

    /**
     * Moves the page by delta, kept within the pages of the slot's text.
     */
    public final void moveCursor(int slot, int delta)
    {
        int page = cursors[slot][0] + delta;
        if (page >= cursors[slot][1]) page = cursors[slot][1] - 1;
        if (page < 0) page = 0;
        cursors[slot][0] = page;
    }

    public final int[] getSlotRect(int slot)
    {
        return rects[slot];
    }

    private void drawLines(Graphics g, String text, int x, int y, int w, int h, int[] rgb, int[] shadowRgb,
            int lineGap, int slot)
    {
        Font font = g.getFont();
        // Lines are rewrapped only when the text or width changes; a new font with the same text
        // keeps the old lines.
        if (!text.equals(texts[slot]) || w != widths[slot])
        {
            texts[slot] = text;
            widths[slot] = w;
            lines[slot] = wrap(font, text, w);
            // A new text starts on page 0, while the same text drawn again keeps its page.
            cursors[slot][0] = 0;
        }
        Vector all = lines[slot];
        int lineHeight = font.getHeight() + lineGap;
        int perPage = all.size();
        if (h > 0)
        {
            // lineGap is added once because the last line needs no gap below it. h 60, font 14 and
            // gap 2 give (60+2)/16 = 3 lines.
            perPage = (h + lineGap) / lineHeight;
            // A page always holds at least one line, even in a box shorter than a line.
            if (perPage < 1) perPage = 1;
        }
        // perPage is 0 only for empty text with no height, and that still counts as one page.
        int pages = perPage == 0 ? 1 : (all.size() + perPage - 1) / perPage;
        cursors[slot][1] = pages < 1 ? 1 : pages;
        // This pulls back a page left beyond the end when the text now has fewer pages.
        moveCursor(slot, 0);
        int first = cursors[slot][0] * perPage;
        int count = 0;
        for (int i = first; i < all.size() && i < first + perPage; i++, count++)
        {
            String line = (String) all.elementAt(i);
            int lineY = y + count * lineHeight;
            // The shadow sits one pixel down and right and is drawn first, so the text covers it.
            if (shadowRgb != null)
            {
                g.setColor(shadowRgb[0], shadowRgb[1], shadowRgb[2]);
                g.drawString(line, x + 1, lineY + 1, Graphics.TOP | Graphics.LEFT);
            }
            // Without rgb the text uses the colour last set on g, which is the shadow colour when
            // a shadow was drawn.
            if (rgb != null)
            {
                g.setColor(rgb[0], rgb[1], rgb[2]);
            }
            g.drawString(line, x, lineY, Graphics.TOP | Graphics.LEFT);
        }
        rects[slot][0] = x;
        rects[slot][1] = y;
        rects[slot][2] = w;
        // This is the number of lines drawn on this page, not in the whole text.
        rects[slot][3] = count;
    }

    /**
     * Breaks at '*' and wherever the next character would pass the width.
     */
    static Vector wrap(Font font, String text, int w)
    {
        Vector result = new Vector();
        StringBuffer line = new StringBuffer();
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '*')
            {
                // '*' always ends the line, so '**' gives an empty line; a trailing '*' adds no
                // empty line after it.
                result.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
                continue;
            }
            int cw = font.charWidth(c);
            // A character wider than w still gets a line of its own, because an empty line always
            // takes the next character.
            if (lineWidth + cw > w && line.length() > 0)
            {
                result.addElement(line.toString());
                line.setLength(0);
                lineWidth = 0;
            }
            line.append(c);
            lineWidth += cw;
        }
        // Empty text gives no lines.
        if (line.length() > 0)
        {
            result.addElement(line.toString());
        }
        return result;
    }
}
