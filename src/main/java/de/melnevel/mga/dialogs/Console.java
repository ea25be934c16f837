/*
 * Opens a window with a read-only text area and holds a PrintStream whose output is appended to
 * that area. Bytes written through the inner FilteredStream are turned into text and go to the
 * area rather than to the wrapped ByteArrayOutputStream. The window is visible as soon as the
 * constructor returns.
 */
package de.melnevel.mga.dialogs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.TextArea;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;

public class Console extends JFrame {
	private static final long serialVersionUID = -4243511030826814230L;
	TextArea aTextArea;
	PrintStream aPrintStream;

	public Console(boolean catchErrors, int width, int height) {
		aTextArea = new TextArea();
		aPrintStream = new PrintStream(new FilteredStream(
				new ByteArrayOutputStream()));

		// CONSTRUCT THE WINDOW
		// Closing this window exits the whole JVM, not just the console.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Container c = getContentPane();
		setTitle("Console");
		setSize(width, height);
		c.setLayout(new BorderLayout());
		aTextArea.setEditable(false);
		c.add("Center", aTextArea);

		// SHOW THE WINDOW
		setVisible(true);
	}

	/**
	 * As an inner class, it appends to the text area of the console that created it.
	 */
	class FilteredStream extends FilterOutputStream {
		public FilteredStream(OutputStream aStream) {
			super(aStream);
		}

		@Override
		public void write(byte b[]) throws IOException {
			// Bytes are decoded with the platform default charset.
			String aString = new String(b);
			aTextArea.append(aString);
		}

		@Override
		public void write(byte b[], int off, int len) throws IOException {
			String aString = new String(b, off, len);
			aTextArea.append(aString);
		}
	}

}
