package unnamed;

/**
 * Choices kept in a record store, written by save: the hero chosen on the menu ring, the three item
 * slots (item 0..6, -1 empty; keys 1, 3 and 7 in play) and the lives at level start.
 */
public final class GamePreConfig
{
    private static GamePreConfig instance;
    private int[] values;

    private GamePreConfig()
    {
        // Order is hero, item slots 1 to 3, then lives; -1 marks an empty slot, and 3 lives is the
        // default.
        values = GameConfig.read("bf_choices", new int[] {0, -1, -1, -1, 3});
    }

    public static GamePreConfig getInstance()
    {
        if (instance == null)
        {
            instance = new GamePreConfig();
        }
        return instance;
    }

    public final void save()
    {
        GameConfig.write("bf_choices", values);
    }

    public final int getHero()
    {
        return values[0];
    }

    /**
     * Setters change memory only; save must be called for a change to last.
     */
    public final void setHero(int hero)
    {
        values[0] = hero;
    }

    public final int getItem1()
    {
        return values[1];
    }

    public final void setItem1(int item)
    {
        values[1] = item;
    }

    public final int getItem2()
    {
        return values[2];
    }

    public final void setItem2(int item)
    {
        values[2] = item;
    }

    public final int getItem3()
    {
        return values[3];
    }

    public final void setItem3(int item)
    {
        values[3] = item;
    }

    /**
     * Lives at level start.
     */
    public final int getLives()
    {
        return values[4];
    }
}
