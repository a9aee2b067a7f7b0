package unnamed;

/**
 * State of the game scene: its screen, open overlay (-1 none), pause menu selection and
 * sub-screen.
 */
public final class SceneState
{
    public static int screen;
    public static int overlay = -1;
    public static int selection;
    public static int subScreen = -1;
    /**
     * Starts at -1, like overlay and subScreen.
     */
    public static int pending = -1;
    public static int counter;
}
