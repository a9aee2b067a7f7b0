/*
 * Asks the platform to open a fixed promotional link, then ends the MIDlet when exitAfter is set;
 * a failed request is only logged and still reaches the exit check.
 */
package com.bf.midlet;

import javax.microedition.io.ConnectionNotFoundException;

final class UrlLaunchTask implements Runnable 
{
    private final boolean exitAfter;

    UrlLaunchTask(BF_MIDlet midlet, boolean exitAfter) 
    {
        this.exitAfter = exitAfter;
    }

    public final void run() 
    {
        try 
        {
            BF_MIDlet.instance.platformRequest("http://promo.example/gamecms/go/jpgd");
        }
        catch (ConnectionNotFoundException ex) 
        {
            ex.printStackTrace();
        }
        if (exitAfter) 
        {
            BF_MIDlet.instance.exitApp();
        }
    }
}
