import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one WAV resource at a time through a javax.microedition.media Player. The canvas and
 * every game keep one; id names the clip last loaded.
 */
public final class SoundPlayer
{

    public Object owner;
    public Player player;
    public int id = -1;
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
        close();
        this.id = id;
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
        try
        {
            player.start();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void play(String path, int id)
    {
        load(path, id);
        setVolume(volume);
        play();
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

    public void close()
    {
        if(player != null)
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
