import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one WAV resource at a time through a javax.microedition.media Player. The canvas and
 * every game keep one; id names the clip last loaded, and loading it again keeps its player.
 */
public final class SoundPlayer
{

    public Object owner;
    public Player player;
    public int id = -1;
    public String path;
    public boolean started;
    /**
     * 0..100. The level is handed to the player's VolumeControl where the device has one; 0 plays
     * nothing.
     */
    public int volume = 100;

    public SoundPlayer(Object owner)
    {
        this.owner = owner;
    }

    public void load(String path, int id)
    {
        if(player != null && id == this.id)
            return;
        close();
        this.path = path;
        this.id = id;
        open();
    }

    private void open()
    {
        started = false;
        try
        {
            InputStream in = getClass().getResourceAsStream(path);
            player = Manager.createPlayer(in, "audio/x-wav");
            player.realize();
            player.prefetch();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        setVolume(volume);
    }

    public void setVolume(int level)
    {
        volume = level;
        if(player == null)
            return;
        VolumeControl control = (VolumeControl)player.getControl("VolumeControl");
        if(control != null)
            control.setLevel(level);
    }

    public void play()
    {
        if(player == null || volume <= 0)
            return;
        // The host closes a player once its clip stops, so a clip played before starts again,
        // from the beginning, on a new player; the old one ends and is closed on its own.
        if(started)
            open();
        try
        {
            player.start();
            started = true;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Readies a clip without starting it; play() starts it.
     */
    public void play(String path, int id)
    {
        load(path, id);
    }

    public void stop()
    {
        if(player == null)
            return;
        try
        {
            player.stop();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * A started player is left to the host, which closes it when its clip stops: closing it here
     * would wait for the clip's thread.
     */
    public void close()
    {
        if(player != null && !started)
            player.close();
        player = null;
    }

    public void release()
    {
        if(player != null)
            player.deallocate();
        close();
    }
}
