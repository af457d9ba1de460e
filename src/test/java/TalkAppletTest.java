/*
 * Drives TalkApplet in-process against the rule's child server, with bob as a raw socket client
 * that joins before each test. Components are found by walking the tree for a type or a button
 * text. Clicks run on the event thread through invokeAndWait. Effects that arrive over the network
 * are polled with waitFor. The login dialog is modal, so it is opened with invokeLater and then
 * looked up among the showing windows. Its text fields are used by position: name, host, port.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class TalkAppletTest {

	@Rule public RunningTalkServer server = new RunningTalkServer();

	private TalkApplet applet;
	private RunningTalkServer.Client bob;

	@Before public void setUp() throws Exception {
		applet = new TalkApplet();
		applet.init();
		applet.start();
		// bob joins first, so after a login the users pane reads bob, then the new name.
		bob = server.join("bob");
	}

	@After public void tearDown() {
		// Disposing every window, dialogs included, keeps a leftover LoginDialog from being found
		// by a later open().
		for (Window w : Window.getWindows()) w.dispose();
	}

	@Test public void initBuildsTheTalkUsersAndMessagesPanesAndTheFileMenu() {
		for (String text : new String[] { "All Users", "Highlighted", "Sign Off", "Login", "Send User List", "Exit" }) {
			// button() throws AssertionError when no button or menu item has the text, so the loop
			// checks that each one exists.
			button(applet, text);
		}
		assertEquals(1, all(applet, MessagesPane.class).size());
	}

	@Test public void loginConnectsOnlyWithEveryFieldFilledToAServerThatAnswersAndCancelClearsTheFields() throws Exception {
		LoginDialog dialog = open("Login");
		List<JTextField> fields = all(dialog, JTextField.class);
		fields.get(0).setText("ghost");
		// The host field stays empty here, so this submit must leave the dialog open.
		fields.get(2).setText("" + server.port);
		click(button(dialog, "Submit"));
		assertTrue(dialog.isShowing());
		int closedPort;
		try (ServerSocket closed = new ServerSocket(0)) {
			closedPort = closed.getLocalPort();
		}
		fields.get(1).setText("127.0.0.1");
		// One port does not parse, and the other had its socket closed so nothing listens on it;
		// both must keep the dialog up.
		for (String port : new String[] { "not a port", "" + closedPort }) {
			fields.get(2).setText(port);
			// The click is queued with invokeLater; invokeAndWait would block while the modal
			// dialog shows again.
			SwingUtilities.invokeLater(button(dialog, "Submit")::doClick);
			SwingUtilities.invokeAndWait(() -> {}); // runs once the dialog is shown again
			assertTrue(port, dialog.isShowing());
		}
		click(button(dialog, "Cancel"));
		assertFalse(dialog.isShowing());
		// The concatenation is empty only when both the name and the port field were cleared.
		assertEquals("", fields.get(0).getText() + fields.get(2).getText());
		// Before any login, All Users opens the login dialog, and Cancel closes it.
		click(button(open("All Users"), "Cancel"));

		login("alice");
	}

	@Test public void allUsersAsksForLoginFirstThenSendsTheTextToEveryone() throws Exception {
		// The first All Users click finds no connection and opens the login dialog; the click
		// after login sends.
		submit(open("All Users"), "alice");
		type("hello");
		click(button(applet, "All Users"));
		bob.expect("MESSAGE: alice: hello");
		// The local copy is black at index 0, and the server's echo with the sender prefix is blue
		// at index 1.
		assertMessage(0, "hello", Color.black);
		assertMessage(1, "alice: hello", Color.blue);
	}

	@Test public void highlightedSendsOnlyToTheSelectedUsers() throws Exception {
		login("alice");
		RunningTalkServer.Client carol = server.join("carol");
		type("to nobody");
		click(button(applet, "Highlighted"));
		// The earlier Highlighted click had no selection, so "to nobody" reaches no one, as bob's
		// expected lines and the first message show.
		usersList().setSelectedValue("bob", false);
		type("psst");
		click(button(applet, "Highlighted"));
		type("done");
		click(button(applet, "All Users"));
		bob.expect("MESSAGETO: alice: psst", "MESSAGE: alice: done");
		carol.expect("MESSAGE: alice: done");
		assertMessage(0, "psst", Color.black);
	}

	@Test public void incomingLinesUpdateTheUsersAndMessagesPanesOnTheEventThread() throws Exception {
		Vector<Boolean> onEventThread = new Vector<Boolean>();
		// Records, for each change to the users model, whether it ran on the event thread; the
		// last assertion needs every entry true.
		usersList().getModel().addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) { onEventThread.add(SwingUtilities.isEventDispatchThread()); }
			public void intervalRemoved(ListDataEvent e) { intervalAdded(e); }
			public void contentsChanged(ListDataEvent e) { intervalAdded(e); }
		});
		login("alice");
		bob.send("MESSAGE: hi");
		bob.send("MESSAGETO: alice: psst");
		assertMessage(0, "bob: hi", Color.blue);
		// A direct message is shown in red, and a broadcast in blue.
		assertMessage(1, "bob: psst", Color.red);
		RunningTalkServer.Client carol = server.join("carol");
		waitFor(() -> users().equals(Arrays.asList("bob", "alice", "carol")));
		carol.close();
		waitFor(() -> users().equals(Arrays.asList("bob", "alice")));
		assertFalse(onEventThread.contains(false));
	}

	@Test public void sendUserListRebuildsTheUsersPane() throws Exception {
		login("alice");
		// A local-only name that the server's CLEARUSERS and list must wipe out.
		all(applet, UserListPane.class).get(0).addUser("ghost");
		click(button(applet, "Send User List"));
		waitFor(() -> users().equals(Arrays.asList("bob", "alice")));
	}

	@Test public void signOffClosesTheConnectionAndTheNextSendAsksForLogin() throws Exception {
		login("alice");
		click(button(applet, "Sign Off"));
		// The server sends RMUSER to the others once alice's connection closes.
		bob.expect("COMMAND: RMUSER: alice");
		// open() fails with "timed out" unless the login dialog appears again.
		open("All Users");
	}

	/** Opens the login dialog through the button or menu item of that text; it is modal, so not waited for. */
	private LoginDialog open(String text) throws Exception {
		// doClick that opens a modal dialog blocks until the dialog closes, so it is queued and
		// not waited for.
		SwingUtilities.invokeLater(button(applet, text)::doClick);
		List<LoginDialog> showing = new ArrayList<LoginDialog>();
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof LoginDialog && w.isShowing()) showing.add((LoginDialog) w);
			}
			return !showing.isEmpty();
		});
		// Only the first showing LoginDialog is used.
		return showing.get(0);
	}

	private void submit(LoginDialog dialog, String name) throws Exception {
		List<JTextField> fields = all(dialog, JTextField.class);
		fields.get(0).setText(name);
		fields.get(1).setText("127.0.0.1");
		fields.get(2).setText("" + server.port);
		click(button(dialog, "Submit"));
		bob.expect("COMMAND: USER: " + name);
		// This waits until the applet has taken in the server's list; bob's line only shows the
		// server has the name.
		waitFor(() -> users().equals(Arrays.asList("bob", name)));
	}

	private void login(String name) throws Exception {
		submit(open("Login"), name);
	}

	private void type(String text) {
		all(applet, JTextArea.class).get(0).setText(text);
	}

	private JList usersList() {
		return all(all(applet, UserListPane.class).get(0), JList.class).get(0);
	}

	private List<Object> users() {
		ListModel model = usersList().getModel();
		List<Object> users = new ArrayList<Object>();
		for (int i = 0; i < model.getSize(); i++) users.add(model.getElementAt(i));
		return users;
	}

	private void assertMessage(int index, String text, Color color) throws Exception {
		ListModel model = all(all(applet, MessagesPane.class).get(0), JList.class).get(0).getModel();
		// Messages arrive asynchronously as JLabel entries, so the test waits until the index
		// exists.
		waitFor(() -> model.getSize() > index);
		JLabel label = (JLabel) model.getElementAt(index);
		assertEquals(text, label.getText());
		assertEquals(color, label.getForeground());
	}

	private static void click(AbstractButton button) throws Exception {
		SwingUtilities.invokeAndWait(button::doClick);
	}

	private static AbstractButton button(Container root, String text) {
		for (AbstractButton b : all(root, AbstractButton.class)) {
			if (text.equals(b.getText())) return b;
		}
		throw new AssertionError("no " + text);
	}

	/** Every component of the type under root, menu items included. */
	private static <T> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) found.add(type.cast(root));
		// A JMenu keeps its items in a popup, so getMenuComponents reaches them where
		// getComponents would not.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
			: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component c : children) found.addAll(all(c, type));
		return found;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checks at most 101 times, 50 ms apart; at i == 100, about 5 s in, it fails with "timed
		// out".
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("timed out", i < 100);
			Thread.sleep(50);
		}
	}
}
