package com.calmelor.mobileguitartutor;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless host, presses its keys and commands,
 * and reads what it shows and what it logs.
 */
final class Phone {

	/**
	 * STAR and POUND are MIDP's KEY_STAR and KEY_POUND. The negative codes are what the tests send
	 * for the arrows and fire.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42, POUND = 35;

	/**
	 * Prefix of the log line written for each voicing found.
	 */
	private static final String FOUND = "unnamed.ExerciseRules: ";

	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	/**
	 * Offset into the console text already consumed by search().
	 */
	private int read = 0;

	/**
	 * Starts the MIDlet with the project's JAD, its tracing property set to the given value.
	 */
	Phone(String tracing) throws Exception {
		// If the JAD has no "tracing: off" line, the replace does nothing and tracing keeps the
		// JAD's value.
		String jad = new String(Files.readAllBytes(new File("MobileChordTutor.jad").toPath()),
				StandardCharsets.UTF_8).replace("tracing: off", "tracing: " + tracing);
		File file = File.createTempFile("tutor", ".jad");
		file.deleteOnExit();
		Files.write(file.toPath(), jad.getBytes(StandardCharsets.UTF_8));
		// Replaces System.out for the whole JVM. Autoflush pushes each println into the buffer as
		// it is printed.
		System.setOut(new PrintStream(console, true));
		System.setErr(System.out); // a search thread's uncaught exception is part of the log
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", file.getPath(),
				MobileChordTutor.class.getName() });
	}

	MIDlet midlet() {
		return (MIDlet) MIDletBridge.getCurrentMIDlet();
	}

	/**
	 * The screen shown; null while the MIDlet has no display yet. It never makes the display
	 * itself, as Display.getDisplay would: MicroEmulator makes it without a lock, so a second
	 * maker at the same time would leave the MIDlet's first screen on a display that nobody shows.
	 */
	Displayable current() {
		return display() == null ? null : display().getCurrent();
	}

	private DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
	}

	/**
	 * Presses a key and waits until the MIDlet has handled it.
	 */
	void press(int key) throws InterruptedException {
		send(key);
		CountDownLatch handled = new CountDownLatch(1);
		// callSerially runs after the events already queued, so its run means the key has been
		// handled. After 10 s, press returns anyway.
		display().getDisplay().callSerially(handled::countDown);
		handled.await(10, TimeUnit.SECONDS);
	}

	/**
	 * Presses a key and goes on at once.
	 */
	void send(int key) {
		display().keyPressed(key);
	}

	/**
	 * Picks the command of that label on the current screen, as its soft key does.
	 */
	void command(String label) {
		Displayable screen = current();
		// Labels must match exactly. If none matches, the test fails.
		for (Enumeration e = display().getCurrentUI().getCommandsUI().elements(); e.hasMoreElements();) {
			Command command = ((CommandUI) e.nextElement()).getCommand();
			if (command.getLabel().equals(label)) {
				display().commandAction(command, screen);
				return;
			}
		}
		fail("no command " + label + " on " + screen);
	}

	/**
	 * Waits until a screen of the given class is current.
	 */
	<T> T waitFor(Class<T> type) throws InterruptedException {
		// Polls for up to 500 × 20 ms = 10 s.
		for (int i = 0; i < 500; i++) {
			Displayable screen = current();
			if (type.isInstance(screen)) {
				return type.cast(screen);
			}
			Thread.sleep(20);
		}
		fail(type.getSimpleName() + " never shown; " + current() + " is");
		// fail throws, so this return is never reached.
		return null;
	}

	/**
	 * Waits for the end of the search and returns the voicings it logged, each as its frets.
	 */
	List<String> search() throws InterruptedException {
		// Polls for up to 1000 × 20 ms = 20 s.
		for (int i = 0; i < 1000 && !unread().contains("Search ended"); i++) {
			Thread.sleep(20);
		}
		String log = unread();
		int end = log.indexOf("Search ended");
		if (end < 0) {
			fail("the search did not end: " + log);
		}
		// Moves past the marker, so the next search sees only later output. Text after the marker
		// stays unread.
		read += end + "Search ended".length();
		List<String> voicings = new ArrayList<String>();
		// Only voicing lines are kept. trim drops spaces and a trailing '\r'.
		for (String line : log.substring(0, end).split("\n")) {
			if (line.startsWith(FOUND)) {
				voicings.add(line.substring(FOUND.length()).trim());
			}
		}
		return voicings;
	}

	String unread() {
		return console.toString().substring(read);
	}

	/**
	 * Paints the current screen and returns the texts it draws, in order.
	 */
	List<String> screen() {
		final List<String> texts = new ArrayList<String>();
		// Records only the strings drawn, in order; shapes and images are ignored. Painting runs
		// on the test thread.
		display().paint(new Graphics() {
			private Font font = Font.getDefaultFont();
			private int color;

			public void drawString(String text, int x, int y, int anchor) {
				texts.add(text);
			}

			public void setFont(Font font) {
				this.font = font;
			}

			public Font getFont() {
				return font;
			}

			public void setColor(int color) {
				this.color = color;
			}

			public int getColor() {
				return color;
			}

			public int getClipWidth() {
				return current().getWidth();
			}

			public int getClipHeight() {
				return current().getHeight();
			}

			public void fillRect(int x, int y, int width, int height) {
			}

			public void drawRect(int x, int y, int width, int height) {
			}

			public void drawArc(int x, int y, int width, int height, int start, int arc) {
			}

			public void fillArc(int x, int y, int width, int height, int start, int arc) {
			}

			public void drawImage(Image image, int x, int y, int anchor) {
			}
		});
		return texts;
	}
}
