package com.bf.midlet;

/**
 * Runs the state-3 load started by openGame, then clears busy.
 */
final class ResumeLoopTask implements Runnable
{
    private BF_MIDlet midlet;
    ResumeLoopTask(BF_MIDlet midlet)
    {
        this.midlet = midlet;
    }

    public final void run()
    {
        BF_MIDlet.loadForState(midlet);
        midlet.busy = false;
    }
}
