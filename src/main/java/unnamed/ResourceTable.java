/*
 * Holds fixed resource data and start-up settings as statics: a tile type list, a table pairing
 * each image file name with a number, and the screen size, scale, orientation and music flags.
 */
package unnamed;

/**
 * Static image resource list (file name followed by a number)
 * and global settings.
 */
public final class ResourceTable {
    public static final int[] tileTypes = {0, 1, 2, 3};

    /**
     * Entries come in pairs, the name at an even index and its number at the next odd one, sorted
     * as strings, so "10.png" follows "1.png".
     */
    public static final String[] imageFiles = {
        "0.png", "367", "1.png", "277", "10.png", "340", "11.png", "295",
        "12.png", "295", "13.png", "1119", "14.png", "2688", "15.png", "3852",
        "16.png", "489", "17.png", "1078", "18.png", "268", "19.png", "2752",
        "2.png", "615", "20.png", "1836", "21.png", "845", "22.png", "1671",
        "23.png", "194", "24.png", "150", "25.png", "1197", "26.png", "1143",
        "27.png", "1081", "28.png", "2541", "3.png", "291", "30.png", "1203",
        "31.png", "6092", "32.png", "5883", "33.png", "5422", "34.png", "6110",
        "35.png", "2009", "36.png", "2478", "37.png", "412", "4.png", "168",
        "5.png", "169", "6.png", "355", "7.png", "564", "8.png", "698",
        "9.png", "1255"
    };

    public static boolean musicOn = false;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int scale = 1;
    public static boolean landscape = false;
}
