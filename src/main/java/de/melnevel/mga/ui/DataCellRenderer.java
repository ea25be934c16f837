package de.melnevel.mga.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Colors a table cell red when its text is "NA" or a number below the detection limit, and white
 * otherwise.
 */
public class DataCellRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 8317525774347725367L;
	private final double detectionLimit;

	public DataCellRenderer(final double detectionLimit) {
		this.detectionLimit = detectionLimit;
		setOpaque(true); // MUST do this for background to show up.
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		final String text = String.valueOf(value);
		// One label is reused for all cells, so the background is reset on every call.
		setBackground(Color.WHITE);
		if (text.equalsIgnoreCase("NA")) {
			setBackground(Color.RED);
		} else {
			// Other text must parse as a double, or NumberFormatException is thrown. With a limit
			// of 0.5, "0.3" turns red and "0.7" stays white.
			final double v = Double.parseDouble(text);
			if (v < detectionLimit)
				setBackground(Color.RED);
		}
		setText(text);
		return this;
	}

}
