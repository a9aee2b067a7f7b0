/*
 * Plays sounds through MMAPI players kept in static arrays indexed by sound slot, with soundFiles,
 * volumes and loopCounts giving each slot's file, level and repeat count. A slot's Player is built
 * on its first play and kept, so later plays only rewind and restart it, and releaseAll stops and
 * frees every player.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Low-level MIDI sound playback using J2ME MMAPI.
 * Loads, creates, and plays music files from the resource bundle.
 */
public final class SoundPlayer {

    private static String[] soundFiles = {"bg.mid"};
    private static Player[] players = new Player[soundFiles.length];
    private static int[] volumes = {100};
    /**
     * -1 is the MMAPI loop count for repeating indefinitely.
     */
    private static int[] loopCounts = {-1};

    private synchronized InputStream openStream(int index) {
        String path = "/sound/" + soundFiles[index];
        // getResourceAsStream returns null when the resource is not found, and createPlayer checks
        // for that.
        return Thread.currentThread().getClass().getResourceAsStream(path);
    }

    private synchronized void createPlayer(int index) {
        GameGlobals.log("AudioPlay.java createSound()");
        String mimeType = "audio/midi";
        switch (index) {
            case 0:
                mimeType = "audio/midi";
                break;
        }
        try {
            InputStream input = openStream(index);
            // When the stream is missing, the slot is left null and only a log line is written.
            if (input != null) {
                players[index] = Manager.createPlayer(input, mimeType);
                // realize and then prefetch acquire the player's resources ahead of time so start
                // has less to do; the loop count is set before any start, as MMAPI requires.
                players[index].realize();
                players[index].prefetch();
                players[index].setLoopCount(loopCounts[index]);
                VolumeControl vol = (VolumeControl) players[index].getControl("VolumeControl");
                if (vol != null) {
                    // The level is set only when the player offers VolumeControl, and only here at
                    // creation, so volumes stored later reach only newly built players.
                    vol.setLevel(volumes[index]);
                }
                return;
            }
            GameGlobals.log("AudioPlay.java createSound() [ Error ] : music " + index + " is NULL");
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    private synchronized void releaseAll() {
        try {
            for (int i = 0; i < players.length; i++) {
                if (players[i] != null) {
                    players[i].stop();
                    players[i].deallocate();
                    players[i] = null;
                }
            }
        } catch (MediaException ex) {
            ex.printStackTrace();
        } finally {
            // The collector is asked to run even when a stop or deallocate fails.
            System.gc();
        }
    }

    public final synchronized void shutdown() {
        this.releaseAll();
    }

    public final synchronized void play(int index, int volume) {
        GameGlobals.log("AudioPlay.java playSound(" + index + "," + volume + ")");
        // A volume of 0 or below plays nothing, and values above 100 are capped, so 150 plays at
        // 100.
        if (volume <= 0) {
            return;
        }
        if (volume >= 100) {
            volume = 100;
        }
        volumes[index] = volume;
        try {
            if (players[index] == null) {
                this.createPlayer(index);
            }
            // Rewinding to 0 makes each play start from the beginning, even when the player was
            // left mid-track.
            players[index].setMediaTime(0L);
            players[index].start();
        } catch (MediaException ex) {
            GameGlobals.log("AudioPlay.java playSound() [ Error ] : " + ex.getMessage());
        }
    }

    public static int getPlayerState(int index) {
        // Returns -1 when the slot has no player, otherwise an MMAPI Player state such as STARTED.
        return players[index] != null ? players[index].getState() : -1;
    }
}
