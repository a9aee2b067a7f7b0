package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The image table: image id n is the file n.png, looked up in the resource table handed to
 * Painter.setup.
 */
public final class Assets
{
    public static Image[] images;
    /**
     * Tile codes drawn as static map tiles.
     */
    public static int[] tileTypes;

    /**
     * Loads each id (an Integer) not loaded yet.
     */
    public static void loadImages(Vector ids)
    {
        // Ids that already hold an image are skipped, so a duplicate id loads once; every id must
        // be below images.length.
        for (int i = 0; i < ids.size(); i++)
        {
            int id = ((Integer) ids.elementAt(i)).intValue();
            if (images[id] == null)
            {
                images[id] = load(id + ".png");
            }
        }
    }

    public static void unloadImages(Vector ids)
    {
        for (int i = 0; i < ids.size(); i++)
        {
            images[((Integer) ids.elementAt(i)).intValue()] = null;
        }
    }

    private static Image load(String name)
    {
        // Only each entry's first string is compared. A name missing from the table, or one whose
        // image fails, leaves the slot null, and a later loadImages tries it again.
        for (int i = 0; i < Painter.table.length; i += Painter.stride)
        {
            if (Painter.table[i].equals(name))
            {
                try
                {
                    return Image.createImage("/" + name);
                }
                catch (Exception ex)
                {
                    GameGlobals.log("Assets: " + name + " " + ex);
                    return null;
                }
            }
        }
        return null;
    }
}
