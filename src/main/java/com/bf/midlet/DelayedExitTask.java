/*
 * Sleeps one second on its own thread, then calls exitApp; an interrupted sleep still exits.
 */
package com.bf.midlet;

final class DelayedExitTask implements Runnable 
{
    DelayedExitTask(BF_MIDlet midlet) {}

    public final void run() 
    {
        try 
        {
            Thread.sleep(1000L);
        } 
        catch (InterruptedException ex) 
        {
            ex.printStackTrace();
        }
        BF_MIDlet.instance.exitApp();
    }
}
