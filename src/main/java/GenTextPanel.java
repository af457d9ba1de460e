/*
 * Builds JLabels whose foreground colour marks the kind of message: black for the user's own text,
 * red for direct messages and blue for broadcasts, each on a white background.
 */
import java.awt.Color;

import javax.swing.JLabel;

public class GenTextPanel {

	public static JLabel genUserMessage(String message) {
		JLabel label = new JLabel(message);
		label.setForeground(Color.black);
		label.setBackground(Color.white);
		return label;
	}

	public static JLabel genDirectMessage(String message) {
		JLabel label = new JLabel(message);
		label.setForeground(Color.red);
		label.setBackground(Color.white);
		return label;
	}

	public static JLabel genBroadcastMessage(String message) {
		JLabel label = new JLabel(message);
		label.setForeground(Color.blue);
		label.setBackground(Color.white);
		return label;
	}

}
