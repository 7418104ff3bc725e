package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Builds a Standard MIDI File (format 0, one track) in memory.
 */
public final class MidiBuilder {

	/**
	 * Ticks per quarter note; at the default tempo a quarter note lasts half a second.
	 */
	private static final int DIVISION = 96;

	private ByteArrayOutputStream track;
	private byte[] bytes = null;

	/**
	 * The capacity only sizes the first buffer; the track grows past it.
	 */
	public MidiBuilder(int capacity) {
		track = new ByteArrayOutputStream(capacity);
	}

	public void reset() {
		track.reset();
		// getBytes returns null again until the next finish().
		bytes = null;
	}

	/**
	 * Adds a message with one data byte (a program change, say) delta ticks after the one before.
	 */
	public void shortMessage(int delta, int status, int channel, int data1) {
		writeDelta(delta);
		// The channel goes in the low four bits, so 0 to 15: note on 144 with channel 1 gives 145.
		track.write(status | channel);
		track.write(data1);
	}

	/**
	 * Adds a message with two data bytes (a note on, say) delta ticks after the one before.
	 */
	public void shortMessage(int delta, int status, int channel, int data1, int data2) {
		shortMessage(delta, status, channel, data1);
		track.write(data2);
	}

	/**
	 * Ends the track and puts the file together.
	 */
	public void finish() {
		// end of track
		writeDelta(0);
		track.write(0xff);
		track.write(0x2f);
		track.write(0);

		// The 22 bytes are the 14-byte header chunk and the 8-byte track chunk header.
		ByteArrayOutputStream file = new ByteArrayOutputStream(track.size() + 22);
		writeChunkType(file, "MThd");
		// Header length 6, format 0, one track, then the division.
		writeNumber(file, 6, 4);
		writeNumber(file, 0, 2);
		writeNumber(file, 1, 2);
		writeNumber(file, DIVISION, 2);
		writeChunkType(file, "MTrk");
		// Taken after the end-of-track event is written, so the length counts it.
		writeNumber(file, track.size(), 4);
		byte[] events = track.toByteArray();
		file.write(events, 0, events.length);
		bytes = file.toByteArray();
	}

	/**
	 * Returns the file that finish() put together.
	 */
	public byte[] getBytes() {
		return bytes;
	}

	// A delta time is written seven bits a byte, highest first, with the top bit set on all
	// bytes but the last.
	private void writeDelta(int delta) {
		// Four groups of seven bits at most, so deltas up to 2^28 - 1. Leading zero groups are
		// skipped, and 0 is written as the single byte 0. For example, 20000 becomes 0x81 0x9C
		// 0x20.
		int shift = 21;
		while (shift > 0 && (delta >> shift) == 0) {
			shift -= 7;
		}
		for (; shift > 0; shift -= 7) {
			track.write(0x80 | ((delta >> shift) & 0x7f));
		}
		track.write(delta & 0x7f);
	}

	private static void writeChunkType(ByteArrayOutputStream out, String type) {
		for (int i = 0; i < type.length(); i++) {
			// Each char goes out as one byte, so the type must be four ASCII letters.
			out.write(type.charAt(i));
		}
	}

	// Big-endian, count bytes long
	private static void writeNumber(ByteArrayOutputStream out, int value, int count) {
		for (int i = count - 1; i >= 0; i--) {
			out.write((value >> (i * 8)) & 0xff);
		}
	}
}
