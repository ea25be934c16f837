/*
 * Connects the R engine to the process's standard streams through JRI's main-loop callbacks. R's
 * output and messages are printed, and R's prompts and file requests are answered with lines typed
 * on standard input; busy notices and history are ignored.
 */
package de.melnevel.mga.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.rosuda.JRI.RMainLoopCallbacks;
import org.rosuda.JRI.Rengine;

/**
 * Text console of the R engine: R's output goes to standard output, R's questions are answered from
 * standard input.
 */
public class TextConsole implements RMainLoopCallbacks {

	/**
	 * One reader serves every prompt, so input it has already buffered is not lost between calls.
	 */
	private final BufferedReader input = new BufferedReader(new InputStreamReader(System.in));

	public void rWriteConsole(Rengine re, String text, int oType) {
		System.out.print(text);
	}

	public void rBusy(Rengine re, int which) {
	}

	public String rReadConsole(Rengine re, String prompt, int addToHistory) {
		System.out.print(prompt);
		try {
			String line = input.readLine();
			// readLine drops the line end, so it is added back; at end of input, or after a read
			// error, null goes to R.
			return line == null ? null : line + "\n";
		} catch (IOException e) {
			return null;
		}
	}

	public void rShowMessage(Rengine re, String message) {
		System.out.println(message);
	}

	public String rChooseFile(Rengine re, int newFile) {
		return rReadConsole(re, "File name: ", 0);
	}

	public void rFlushConsole(Rengine re) {
		System.out.flush();
	}

	public void rLoadHistory(Rengine re, String filename) {
	}

	public void rSaveHistory(Rengine re, String filename) {
	}
}
