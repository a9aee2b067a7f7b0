package com.bf.midlet;

/**
 * Runs the state-1 load started by startApp, then clears busy.
 */
final class StartLoadTask implements Runnable
{
    private BF_MIDlet midlet;

    StartLoadTask(BF_MIDlet midlet)
    {
        this.midlet = midlet;
    }

    public final void run()
    {
    	BF_MIDlet.loadForState(midlet);
        midlet.busy = false;
    }
}
