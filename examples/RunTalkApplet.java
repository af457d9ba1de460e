/*
 * Stands in for the applet viewer. No applet host runs on Java 17
 * (IcedTea-Web needs sun.applet, which Java 17 lacks), so this creates
 * TalkApplet, calls init() and start() as a host would, and shows it
 * in a JFrame. Closing the window ends the program.
 */
import javax.swing.JFrame;

public class RunTalkApplet {

	public static void main(String[] args) {
		TalkApplet applet = new TalkApplet();
		// An applet host calls init() before start(), and both run before the applet is placed in
		// the frame.
		applet.init();
		applet.start();

		JFrame frame = new JFrame("NetTalk");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(applet);
		// pack() sizes the frame to the applet's preferred size.
		frame.pack();
		frame.setVisible(true);
	}
}
