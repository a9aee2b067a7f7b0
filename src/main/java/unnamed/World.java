package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The current level: tile codes from /level<n>.txt (one map row per line), the tile images, and
 * the collision boxes built from the codes. Codes 0 and 2 are floors, 1 and 3 walls, 4..12 boxes
 * of that kind.
 */
public final class World
{
    /**
     * The one level in use; load() replaces its tiles and boxes in place.
     */
    public static World level = new World();
    /**
     * Pixels per cell: cell (col 3, row 2) gets the box {72, 48, 24, 24, solid}.
     */
    private static final int TILE = 24;
    /**
     * Tile codes run 0..12; images, frameRects and spawnType all stop at this bound.
     */
    private static final int CODES = 13;

    public int[][] tiles;
    /**
     * One image per tile code, /tile<code>.png.
     */
    public Image[] images;
    /**
     * {image index, cell} per tile code.
     */
    public int[][] frameRects;
    /**
     * frameRects index per static tile index.
     */
    public int[] tileFrameSet;
    /**
     * Per animated tile: frames, each a flat list of {frameRect, dx, dy}. A box cell shows the
     * floor through this pass, so the floor stays when the box breaks.
     */
    public int[][][] animSets = {{{0, 0, 0}}};
    /**
     * [layer][row][col] = {x, y, w, h, solid} in map pixels; layer 0 holds the walls.
     */
    public int[][][][] blockLayers;

    public final void load(int index)
    {
        // Tile images and frame tables are built on the first load only; later loads reread just
        // the map.
        if (images == null)
        {
            images = new Image[CODES];
            frameRects = new int[CODES][];
            for (int code = 0; code < CODES; code++)
            {
                try
                {
                    images[code] = Image.createImage("/tile" + code + ".png");
                }
                catch (Exception ex)
                {
                    // A missing image is logged and its slot stays null; its frameRects entry is
                    // still made.
                    GameGlobals.log("World: tile " + code + " " + ex);
                }
                // Each code uses its own image at cell 0.
                frameRects[code] = new int[] {code, 0};
            }
            tileFrameSet = new int[Assets.tileTypes.length];
            for (int i = 0; i < tileFrameSet.length; i++)
            {
                tileFrameSet[i] = Assets.tileTypes[i];
            }
        }
        Vector rows = readRows("/level" + index + ".txt");
        tiles = new int[rows.size()][];
        // A single layer: only walls, codes 1 and 3, are solid; floors and box codes are not.
        blockLayers = new int[1][rows.size()][][];
        for (int row = 0; row < tiles.length; row++)
        {
            tiles[row] = (int[]) rows.elementAt(row);
            // Rows may differ in length; each row's boxes follow its own length.
            blockLayers[0][row] = new int[tiles[row].length][];
            for (int col = 0; col < tiles[row].length; col++)
            {
                int code = tiles[row][col];
                blockLayers[0][row][col] = new int[] {col * TILE, row * TILE, TILE, TILE,
                        (code == 1 || code == 3) ? 1 : 0};
            }
        }
    }

    /**
     * Position of the code in Assets.tileTypes, else -1.
     */
    public static int staticTileIndex(int code)
    {
        for (int i = 0; i < Assets.tileTypes.length; i++)
        {
            if (Assets.tileTypes[i] == code)
            {
                return i;
            }
        }
        return -1;
    }

    public static int animTileIndex(int code)
    {
        // Every box code shares animated set 0; other codes are not animated.
        return spawnType(code) >= 0 ? 0 : -1;
    }

    /**
     * The box kind a code spawns, else -1.
     */
    public static int spawnType(int code)
    {
        return (code >= 4 && code < CODES) ? code : -1;
    }

    /**
     * The lines of a text resource, each as its whitespace-separated ints; empty lines are
     * skipped.
     */
    static Vector readRows(String path)
    {
        Vector rows = new Vector();
        try
        {
            // A missing resource gives null here, so read() throws, the error is logged and no
            // rows are returned.
            InputStream in = World.class.getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1)
            {
                bytes.write(b);
            }
            in.close();
            // The added newline closes a last row that lacks one.
            String text = bytes.toString() + "\n";
            Vector numbers = new Vector();
            int value = 0;
            boolean inNumber = false;
            boolean negative = false;
            for (int i = 0; i < text.length(); i++)
            {
                char c = text.charAt(i);
                // A minus sign marks the number it precedes as negative; any other non-digit ends
                // the number and clears the mark.
                if (c == '-')
                {
                    negative = true;
                }
                else if (c >= '0' && c <= '9')
                {
                    value = value * 10 + (c - '0');
                    inNumber = true;
                }
                else
                {
                    if (inNumber)
                    {
                        numbers.addElement(new Integer(negative ? -value : value));
                    }
                    value = 0;
                    inNumber = false;
                    negative = false;
                    // Rows end only at a newline that follows numbers, so blank lines and a
                    // carriage return before the newline add nothing.
                    if (c == '\n' && numbers.size() > 0)
                    {
                        int[] row = new int[numbers.size()];
                        for (int j = 0; j < row.length; j++)
                        {
                            row[j] = ((Integer) numbers.elementAt(j)).intValue();
                        }
                        rows.addElement(row);
                        numbers.removeAllElements();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            GameGlobals.log("World: " + path + " " + ex);
        }
        return rows;
    }
}
