package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * MIDI playback wrapper.
 * Resolves sound names to MIDI resources from the {@code /sound/} classpath path
 * and manages playback via the JME media API. Plays the specified name (without
 * extension) with the given loop count. Plays only when a world is present and its
 * {@code musicSetting} is not 1.
 */
public class MidiPlayer {

    private Player player = null;

    /**
     * Stops any currently playing audio and plays the specified sound resource.
     */
    public final void play(String name, int loopCount) {
        // Playback is skipped with no world or when musicSetting is 1. A currently playing player
        // is left running in that case.
        if (GameFacade.getWorld() == null || GameFacade.getWorld().musicSetting == 1) {
            return;
        }

        if (name == null) {
            return;
        }

        try {
            // Only one player is kept. The previous one is stopped and closed before a new one is
            // made.
            stop();

            player = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + name + ".mid"), "audio/midi");
            player.setLoopCount(loopCount);
            player.realize();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and closes the currently playing MIDI player if active.
     */
    public final void stop() {
        if (player != null) {
            try {
                player.stop();
                player.close();
                player = null;
            } catch (MediaException e) {
                player = null;
            }
        }
    }

}
