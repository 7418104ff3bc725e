/*
 * Builds a short track with MidiBuilder and reads it back with Java Sound's MidiSystem, checking
 * that each event lands at the running sum of the deltas before it and keeps its bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Track;

import org.junit.Test;

public class MidiBuilderTest {

	@Test
	public void deltasAddUpToEachEventsTick() throws Exception {
		MidiBuilder midi = new MidiBuilder(16);
		midi.shortMessage(0, 144, 0, 1, 1);
		// reset drops the note written before it, so the track starts with the program change.
		midi.reset();
		midi.shortMessage(0, 192, 0, 25);
		midi.shortMessage(32, 144, 0, 60, 127);
		midi.shortMessage(128, 144, 0, 60, 0);
		// 20000 needs more than fourteen bits, so its delta takes three bytes; status 144 on
		// channel 1 reads back as 145.
		midi.shortMessage(20000, 144, 1, 64, 0);
		midi.finish();

		Sequence song = MidiSystem.getSequence(new ByteArrayInputStream(midi.getBytes()));
		assertEquals(1, song.getTracks().length);
		Track track = song.getTracks()[0];
		assertEquals(5, track.size());
		long[] ticks = { 0, 32, 160, 20160, 20160 };
		byte[][] messages = { { (byte) 192, 25 }, { (byte) 144, 60, 127 }, { (byte) 144, 60, 0 },
				{ (byte) 145, 64, 0 }, { (byte) 0xff, 0x2f, 0 } };
		for (int i = 0; i < ticks.length; i++) {
			assertEquals(ticks[i], track.get(i).getTick());
			assertArrayEquals(messages[i], track.get(i).getMessage().getMessage());
		}
	}
}
