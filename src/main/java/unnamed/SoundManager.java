/*
 * Builds one manager on first request, which starts two SoundWorker threads; getWorker hands out
 * the one made by the field initializer.
 */
package unnamed;

/**
 * Singleton audio-thread orchestrator.
 */
public final class SoundManager {

    private SoundWorker worker;
    private Thread workerThread;
    private SoundWorker mainWorker = new SoundWorker();
    private Thread mainThread = new Thread(mainWorker);
    private static SoundManager instance;

    /**
     * Field initializers run before this body, so mainWorker and mainThread already exist when
     * mainThread starts.
     */
    private SoundManager() {
        this.mainThread.start();
        this.worker = new SoundWorker();
        this.workerThread = new Thread(this.worker);
        this.workerThread.start();
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public final SoundWorker getWorker() {
        return this.mainWorker;
    }
}
