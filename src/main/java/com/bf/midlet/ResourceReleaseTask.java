package com.bf.midlet;

import unnamed.GameGlobals;

/**
 * Runs the frame loop on its own thread; the MIDlet argument is unused.
 */
final class ResourceReleaseTask implements Runnable
{
    ResourceReleaseTask(BF_MIDlet midlet) {}

    public final void run()
    {
        GameGlobals.input.listen();
    }
}
