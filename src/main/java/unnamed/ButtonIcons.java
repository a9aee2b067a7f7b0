package unnamed;

/**
 * Soft-key labels of the exit page: left, right.
 */
public final class ButtonIcons
{
    public static String[] icons = {"更多", "退出"};
}
