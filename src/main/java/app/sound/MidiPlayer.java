/*
 * Wraps one MIDI asset from /rpg/sound/ in a media Player that is realized and prefetched at
 * construction, so start can begin playback without further setup. The first constructor loops
 * forever, and the second uses the given loop count. start and stop act only in the matching
 * player state. close releases the player and nulls it, after which every call does nothing.
 * Creation errors are only logged, leaving the player null or unprepared, so start then does
 * nothing.
 */
package app.sound;

import app.util.Logger;
import app.util.Utils;

import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer {

    private Player player;

    public MidiPlayer(String name) {


        DataInputStream stream = Utils.openAsset("/rpg/sound/" + name + ".mid");

        try {

            player = Manager.createPlayer(stream, "audio/midi");
            player.realize();
            player.prefetch();
            // -1 asks the player to repeat without end.
            player.setLoopCount(-1);
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    public MidiPlayer(String name, int loopTimes) {

        DataInputStream stream = Utils.openAsset("/rpg/sound/" + name + ".mid");

        try {

            player = Manager.createPlayer(stream, "audio/midi");
            player.realize();
            player.prefetch();
            player.setLoopCount(loopTimes);
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    public final void stop() {
        // Only a running player is stopped.
        if (player != null && player.getState() == Player.STARTED) {
            try {
                player.stop();
            } catch (MediaException e) {
                Logger.logException(e);
            }
        }
    }

    public final void start() {
        // A stopped player returns to PREFETCHED, so start() resumes it.
        if (player != null && player.getState() == Player.PREFETCHED) {
            try {
                player.start();
            } catch (MediaException e) {
                Logger.logException(e);
            }
        }
    }

    public final void close() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
