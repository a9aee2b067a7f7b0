package unnamed;

/**
 * Shared static state values.
 */
public final class GameState {
    /**
     * -1 means nothing is selected.
     */
    public static int playerSide = -1;
    public static int[] bombsLeft;
    /**
     * Menu state, open dialog (-1 none) and highlighted entry.
     */
    public static int state;
    public static int dialog;
    public static int selection;
}
