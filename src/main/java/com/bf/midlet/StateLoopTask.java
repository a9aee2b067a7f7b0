/*
 * Worker for startApp: runs loadForState for state 1, then clears busy so the progress bar can
 * complete.
 */
package com.bf.midlet;

final class StateLoopTask implements Runnable
{
    private BF_MIDlet midlet;

    StateLoopTask(BF_MIDlet midlet)
    {
        this.midlet = midlet;
    }

    public final void run()
    {
    	BF_MIDlet.loadForState(midlet);
        midlet.busy = false;
    }
}
