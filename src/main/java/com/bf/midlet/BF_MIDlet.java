package com.bf.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Assets;
import unnamed.Engine;
import unnamed.GameGlobals;
import unnamed.GameScene;
import unnamed.MenuScreen;
import unnamed.ProgressScreen;
import unnamed.ResourceTable;
import unnamed.SplashCanvas;

/**
 * Drives the loading flow: each entry point sets ProgressScreen.state, resets the progress screen,
 * and runs loadForState on a worker thread while busy is true.
 */
public class BF_MIDlet extends MIDlet
{
    public static BF_MIDlet instance;
    public GameScene gameScene;
    private ProgressScreen progressScreen;
    public MenuScreen menuScreen;
    public SplashCanvas splashScreen;
    /**
     * Kept true while a worker thread runs; ProgressScreen.update leaves the loading screen only
     * once this is false and the bar reaches full.
     */
    public boolean busy = false;
    private Runnable startLoadTask = new StateLoopTask(this);
    private Runnable menuLoadTask = new ScoreLoopTask(this);
    private Runnable gameLoadTask = new ResumeLoopTask(this);
    private Runnable frameLoopTask = new ResourceReleaseTask(this);
    private boolean paused = false;
    public boolean musicPlaying = false;
    private static Thread launchThread;
    private static Thread exitThread;

    /**
     * Constructor initializes screen and game resources
     */
    public BF_MIDlet()
    {
        // Overrides the engine scale when the resource table defines one
        if (ResourceTable.scale != -1)
        {
            Engine.instance.scale = ResourceTable.scale;
        }

        GameGlobals.debugMode = false;
        Assets.images = new Image[100];
        Assets.tileTypes = ResourceTable.tileTypes;
        GameGlobals.painter.setup(2, ResourceTable.imageFiles);
        GameGlobals.enabled = false;
        Engine.instance.configure(ResourceTable.screenWidth, ResourceTable.screenHeight, ResourceTable.scale, false);
        Engine.instance.initialize();
        Engine.instance.attach(this);
        Engine.instance.setFrameRate(15);
        instance = this;
        // The null checks run at construction, where these fields are always null, so each screen
        // is created here.
        progressScreen = (progressScreen == null) ? new ProgressScreen() : progressScreen;
        splashScreen = (splashScreen == null) ? new SplashCanvas() : splashScreen;
        menuScreen = (menuScreen == null) ? new MenuScreen() : menuScreen;
        gameScene = (gameScene == null) ? new GameScene() : gameScene;
    }

    public final void openMenu()
    {
        // Set before starting the thread so the progress screen never sees busy false for a load
        // that has not yet run.
        busy = true;
        // State 2 makes loadForState load the exit page image and enter menuScreen, then
        // ProgressScreen.update resets menuScreen.
        ProgressScreen.state = 2;
        progressScreen.reset();
        new Thread(menuLoadTask).start();
    }

    public final void openGame()
    {
        busy = true;
        // State 3 makes loadForState prepare gameScene, then ProgressScreen.update resets
        // gameScene.
        ProgressScreen.state = 3;
        progressScreen.reset();
        new Thread(gameLoadTask).start();
    }

    public final void exitApp()
    {
        try
        {
            destroyApp(true);
        }
        catch (MIDletStateChangeException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the display and ends the MIDlet
     */
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
        Display.getDisplay(instance).setCurrent(null);
        notifyDestroyed();
    }

    protected void pauseApp()
    {
        // Once set, startApp returns early, so a resume after pause does not rerun the initial
        // load.
        paused = true;
        gameScene.onPause();
    }

    /**
     * Shows the loading screen on first start; does nothing once the MIDlet has been paused
     */
    protected void startApp()
    {
        if (paused) return;
        busy = true;
        ProgressScreen.state = 1;
        progressScreen.reset();
        new Thread(startLoadTask).start();
        new Thread(frameLoopTask).start();
    }

    /**
     * Opens external URL and exits gracefully
     */
    public final void launchPromoAndExit(boolean b) 
    {
        // Both threads are started together: the URL thread exits after platformRequest returns,
        // and the delayed thread exits after one second, so whichever finishes first ends the app.
        launchThread = new Thread(new UrlLaunchTask(this, true));
        launchThread.start();
        exitThread = new Thread(new DelayedExitTask(this));
        exitThread.start();
    }

    /**
     * Processes state transition logic between game screens
     */
    static void loadForState(BF_MIDlet midlet)
    {
        // Read once so the release and load steps below use the same state even if it changes
        // meanwhile.
        int state = ProgressScreen.state;
        GameGlobals.input.clear();
        // Releases resources of screens not being entered: anything but state 2 drops the exit page
        // image and menu items, anything but state 3 drops the game icons.
        if (state != 2)
        {
            SplashCanvas.releaseLastImage();
            midlet.menuScreen.clearItems();
        }
        if (state != 3)
        {
            midlet.gameScene.releaseIcons();
        }
        switch(state)
        {
            default:
                break;
            case 1:
                break;

            case 2:
                midlet.splashScreen.loadLastImage();
                midlet.menuScreen.onEnter();
                break;

            case 3:
                midlet.gameScene.prepare();
                break;
        }
    }
}
