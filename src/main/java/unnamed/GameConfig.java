/*
 * Keeps game progress as four ints, in the order level, coins, saved-game flag and unlock flag, in
 * record 1 of the "bf_progress" record store. The lazily made single instance loads them once, and
 * every setter writes all four back at once. The static read and write helpers take a store name
 * and an int array, so GamePreConfig reuses them for its own store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Progress kept in a record store and written on each change: level, coins, whether a saved game
 * exists and whether the last level has been beaten.
 */
public final class GameConfig
{
    private static GameConfig instance;
    private int level;
    private int coins;
    private boolean savedGame;
    private boolean unlocked;

    private GameConfig()
    {
        // read fills this default array in place, so a missing store or a failed read leaves
        // zeros: level 0, no coins, both flags off.
        int[] values = read("bf_progress", new int[] {0, 0, 0, 0});
        level = values[0];
        coins = values[1];
        // Any nonzero stored int counts as true, not only 1.
        savedGame = values[2] != 0;
        unlocked = values[3] != 0;
    }

    public static GameConfig getInstance()
    {
        if (instance == null)
        {
            // The first call loads from the record store; later calls return the same object.
            instance = new GameConfig();
        }
        return instance;
    }

    public final int getLevel()
    {
        return level;
    }

    public final void setLevel(int level)
    {
        this.level = level;
        write();
    }

    public final int getCoins()
    {
        return coins;
    }

    public final void setCoins(int coins)
    {
        this.coins = coins;
        write();
    }

    public final boolean hasSavedGame()
    {
        return savedGame;
    }

    public final void markSavedGame()
    {
        savedGame = true;
        write();
    }

    public final boolean isUnlocked()
    {
        return unlocked;
    }

    public final void unlock(boolean unlocked)
    {
        this.unlocked = unlocked;
        write();
    }

    /**
     * A new game: level, coins and the saved game are cleared; an unlock stays.
     */
    public final void reset()
    {
        level = 0;
        coins = 0;
        savedGame = false;
        write();
    }

    private void write()
    {
        // Booleans are stored as 1 or 0, in the same order the constructor reads them.
        write("bf_progress", new int[] {level, coins, savedGame ? 1 : 0, unlocked ? 1 : 0});
    }

    /**
     * The ints stored in the store's first record, or the defaults when there is none.
     */
    static int[] read(String name, int[] defaults)
    {
        try
        {
            // Passing true creates the store when absent, so a first run finds zero records and
            // keeps the defaults.
            RecordStore store = RecordStore.openRecordStore(name, true);
            try
            {
                if (store.getNumRecords() > 0)
                {
                    // If the record holds fewer ints than defaults, readInt throws partway;
                    // entries already read stay overwritten and the rest keep their defaults.
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                    for (int i = 0; i < defaults.length; i++)
                    {
                        defaults[i] = in.readInt();
                    }
                }
            }
            finally
            {
                // Closing in finally releases the store even when reading throws.
                store.closeRecordStore();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return defaults;
    }

    static synchronized void write(String name, int[] values)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < values.length; i++)
            {
                out.writeInt(values[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            try
            {
                // Record 1 is overwritten once it exists; otherwise addRecord creates it.
                if (store.getNumRecords() > 0)
                {
                    store.setRecord(1, data, 0, data.length);
                }
                else
                {
                    store.addRecord(data, 0, data.length);
                }
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
