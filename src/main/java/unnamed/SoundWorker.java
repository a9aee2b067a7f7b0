/*
 * Runs a polling loop about every 50 ms: a request marks work pending, and the next pass plays it
 * through this worker's own SoundPlayer and clears the flag.
 */
package unnamed;

/**
 * Background thread worker for audio playback.
 * Polls for pending play requests and delegates to SoundPlayer.
 */
public final class SoundWorker implements Runnable {

    private boolean running = false;
    private boolean pending = false;
    private int soundIndex;
    private SoundPlayer player;
    private int volume = 0;

    public SoundWorker() {
        this.player = new SoundPlayer();
        this.running = true;
    }

    public final synchronized void stop() {
        this.pending = false;
        this.player.shutdown();
    }

    public final synchronized void requestPlay(int index, int volume) {
        this.volume = 100;
        this.soundIndex = 0;
        // run reads the flag on the worker thread, so the sound starts within one polling period.
        this.pending = true;
    }

    public final void run() {
        while (this.running) {
            long startTime = System.currentTimeMillis();
            if (this.pending) {
                try {
                    // Playback exceptions are printed and the request is still cleared, so a
                    // failing sound is not retried on every pass.
                    this.player.play(this.soundIndex, this.volume);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                this.pending = false;
            }
            // Sleeping only for the rest of the 50 ms keeps a steady period; a pass that takes
            // longer runs the next one at once.
            long elapsed = System.currentTimeMillis() - startTime;
            try {
                if (elapsed < 50L) {
                    Thread.sleep(50L - elapsed);
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    public final int getState() {
        return SoundPlayer.getPlayerState(this.soundIndex);
    }
}
