package de.melnevel.mga.ui;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lists the given antibody combinations in a scrollable list under a prompt and reports which
 * entry is chosen.
 */
class AntiBodyPanel extends JPanel {

	private JList antibodyList;

	AntiBodyPanel(Vector<String> antibodies) {
		createAntibodyPanel(antibodies);
	}

	private void createAntibodyPanel(Vector<String> antibodies) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));

		add(new JLabel(
				"Please choose one of the following antibody combinations:"));
		add(Box.createVerticalStrut(5));
		antibodyList = new JList(antibodies);
		// This mode allows a contiguous range, but the getters below read only its first entry.
		antibodyList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		add(new JScrollPane(antibodyList));
	}

	public int getSelectedAntibodyIndex() {
		// Returns -1 when nothing is selected.
		return antibodyList.getSelectedIndex();
	}

	public String getSelectedAntibody() {
		// With no selection, getSelectedValue is null and this returns the text "null".
		return String.valueOf(antibodyList.getSelectedValue());
	}

}
