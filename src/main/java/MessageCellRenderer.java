/*
 * List renderer that returns one opaque label for every cell. It copies the text and colours of
 * the JLabel stored as the list value, and it swaps in a selection colour pair when the row is
 * selected. The first constructor uses white on blue for selection, and the second takes all four
 * colours.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

// Renderer for a JList displaying message labels
public class MessageCellRenderer extends JLabel implements ListCellRenderer {

	private JList box;
	private Color selectedBackground;
	private Color selectedForeground;
	private Color defaultBackground;
	private Color defaultForeground;
	private JScrollPane scrollPane;
	private DefaultListModel listModel;

	public MessageCellRenderer(JList box) {
		super();
		this.box = box;
		setOpaque(true);

		// These are the default colour values

		selectedBackground = Color.blue;
		selectedForeground = Color.white;
		defaultBackground = Color.white;
		defaultForeground = Color.black;
	}

	public MessageCellRenderer(JList box, Color selectedBackground, Color selectedForeground, Color defaultBackground, Color defaultForeground) {
		super();
		this.box = box;
		setOpaque(true);

		this.selectedBackground = selectedBackground;
		this.selectedForeground = selectedForeground;
		this.defaultBackground = defaultBackground;
		this.defaultForeground = defaultForeground;

	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// A null value casts without error, and in that case the cell shows placeholder text
		// instead of reading the label.
		JLabel	incomingLabel = (JLabel)value;

		if (value == null) {
			setText ("No Message");
		}
		else {
			setText(incomingLabel.getText());
			setForeground(incomingLabel.getForeground());
			setBackground(incomingLabel.getBackground());

			// Unselected rows keep the colours of their message label, so a direct message stays
			// red, for example.
			if (isSelected) {
				setBackground(selectedBackground);
				setForeground(selectedForeground);
			} else {
				setForeground(incomingLabel.getForeground());
				setBackground(incomingLabel.getBackground());
			}
		}
		return this;
	}

}
