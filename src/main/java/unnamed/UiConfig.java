/*
 * Holds UI constants as statics filled in one static block: colours as red, green and blue
 * triples, image and kind id lists, four corner x, y pairs, per-level speed values and the default
 * bomb range and count.
 */
package unnamed;

/**
 * Static UI configuration: RGB colour triples, id lists and layout tables.
 */
public final class UiConfig {
    public static int[] colorHighlight;
    public static int[] colorShadow;
    public static int[] colorBorder;
    public static int[] colorBorderShadow;
    public static int[] pickupAnimIds;
    public static int[] heroIconIds;
    public static int[][] cornerPositions;
    public static int[][] speedTable;
    public static int defaultBombRange;
    public static int defaultBombCount;
    public static int[] pushableBoxKinds;
    public static int[] colorButtonText;

    static {
        colorHighlight = new int[]{225, 198, 61};
        colorShadow = new int[]{126, 29, 20};
        colorBorder = new int[]{225, 198, 61};
        colorBorderShadow = new int[]{126, 29, 20};
        pickupAnimIds = new int[]{2, 3, 4, 5, 6, 7, 8};
        heroIconIds = new int[]{31, 32, 33, 34};
        cornerPositions = new int[][]{{12, 36}, {324, 36}, {12, 348}, {324, 348}};
        // One row per speed level: {animation delay ms, step delay ms, pixels per step}.
        speedTable = new int[][]{{110, 50, 3}, {90, 50, 4}, {70, 50, 5}, {50, 50, 6}, {30, 50, 7}};
        defaultBombRange = 1;
        defaultBombCount = 1;
        pushableBoxKinds = new int[]{6, 8, 11, 4, 8, 11, 7, 8, 7, 6, 6, 6, 11, 11, 12};
        colorButtonText = new int[]{0, 255, 240};
        colorButtonBack = new int[]{12, 67, 118};
    }
    /**
     * The static block above assigns this field even though it is declared after the block; an
     * initializer added to this declaration would run after the block and replace that value.
     */
    public static int[] colorButtonBack;

}
