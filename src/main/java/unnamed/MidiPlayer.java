/*
 * Hands a MIDI file held in a byte array to the platform media Manager and starts it playing.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays a MIDI file held in memory.
 */
public final class MidiPlayer {

	public void play(byte[] bytes) {
		try {
			Player player = Manager.createPlayer(new ByteArrayInputStream(bytes), "audio/midi");
			player.start();
		} catch (Exception ex) {
			Log.logError(ex);
		}
	}
}
