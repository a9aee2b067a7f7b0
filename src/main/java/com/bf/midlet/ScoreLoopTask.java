/*
 * Worker for openMenu: runs loadForState for state 2, then clears busy so ProgressScreen.update
 * can finish.
 */
package com.bf.midlet;

final class ScoreLoopTask implements Runnable
{
    private BF_MIDlet midlet;
    ScoreLoopTask(BF_MIDlet midlet)
    {
        this.midlet = midlet;
    }

    public final void run()
    {
        BF_MIDlet.loadForState(midlet);
        midlet.busy = false;
    }
}
