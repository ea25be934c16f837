package de.melnevel.mga.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes file paths to R and reads back the tables that R writes.
 */
public class FileDataReader {

	/**
	 * Absolute path with forward slashes, so that R reads it on any system.
	 */
	public static String fileToString(File file) {
		return file.getAbsolutePath().replace('\\', '/');
	}

	/**
	 * Reads a comma separated table written by R; the header row is left out.
	 */
	public static String[][] readTableData(File file) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				// The first line read is the header and is thrown away.
				String line = reader.readLine();
				while ((line = reader.readLine()) != null) {
					// Empty lines give no row. split drops trailing empty fields, so a row can be
					// shorter than the header.
					if (line.length() > 0)
						rows.add(line.split(","));
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			// An unreadable file becomes an unchecked exception, so callers need no throws clause.
			throw new IllegalArgumentException(e);
		}
		return rows.toArray(new String[rows.size()][]);
	}
}
