/*
 * Chat client applet in which a menu and a single ActionHandler drive login, sending and sign-off.
 * A NetworkClient thread reads lines from the server and passes each one to processMessage on the
 * Swing event thread. Logging in connects to the machine and port from the LoginDialog and sends
 * the user name as the first line. Later outgoing lines carry "MESSAGE: ", "MESSAGETO: user: " or
 * "COMMAND: " prefixes. Incoming commands rebuild the user list pane, and incoming messages are
 * appended to the messages pane.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class TalkApplet extends JApplet {

	private final String rcsId = "$Id: TalkApplet.java,v 1.10 1998/12/18 02:30:26 devuser Exp $";

	//
	// Instance Variables
	//

	// Primary Panels
	private		JLabel		myLabel;

	private		JButton		exitButton;
	private		JButton		resetButton;
	private		JButton		allUsersButton;
	private		JButton		highlightedUsersButton;
	private		JButton		thisMonthButton;

	// Event Listers for the Inner Panels
	private		ActionHandler	myActionHandler	= new ActionHandler();

	// Menu Variables
	private		JMenuBar		menuBar;
	private		JMenu			fileMenu;
	private		JMenuItem		exitMenuItem;
	private		JMenuItem		loginMenuItem;
	private		JMenuItem		sendMenuItem;

	// GUI Components
	private		UserListPane		userListPane;
	private		TextEntryPane		textEntryPane;
	private		MessagesPane		messagesPane;
	private		Container		fooContainer;
	private		JFrame			dialogRoot;
	private		LoginDialog		loginDialog;

	/**
	 * Holds the logged-in name and also serves as the connection flag. When it is null, each send
	 * action opens the login dialog instead of sending.
	 */
	private		String			userName;
	private		String			machineName;
	private		String			portNumber;

	// Important Constants
	private final 	String		allUsersText	= "All Users";
	private final 	String		highlightedUsersText	= "Highlighted";
	private final 	String		exitText	= "Exit";
	private final 	String		fileText	= "File";

	// Networking stuff
	private NetworkClient networkClient;

	public TalkApplet() {
		super();
	}

	public void init() {

		String lookAndFeelClassName;
		// The look and feel is set before any component is created so that all of them pick it up.
		// A failure is only logged, and the default look stays.
		lookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
		try {
			UIManager.setLookAndFeel(lookAndFeelClassName);
		} catch (UnsupportedLookAndFeelException exc) {
			System.err.println("Warning: UnsupportedLookAndFeel: " + lookAndFeelClassName);
		} catch (Exception e) {
			System.err.println("Error loading " + lookAndFeelClassName + ": " + e);
		}

		// Initialize main GUI components
		messagesPane = new MessagesPane();
		userListPane = new UserListPane();
		textEntryPane = new TextEntryPane();

		// Initialize Login dialog
		dialogRoot = new JFrame();
		// A frame that is never made visible owns the modal login dialog, because a JApplet is not
		// a Frame.
		loginDialog = new LoginDialog(dialogRoot);

		// Initialize Menu here...

		menuBar			= new JMenuBar();
		fileMenu		= new JMenu(fileText);
		exitMenuItem	= new JMenuItem(exitText);
		loginMenuItem	= new JMenuItem("Login");
		sendMenuItem	= new JMenuItem("Send User List");

		fileMenu.add(loginMenuItem);
		fileMenu.addSeparator();
		fileMenu.add(sendMenuItem);
		fileMenu.addSeparator();
		fileMenu.add(exitMenuItem);

		menuBar.add(fileMenu);

		setJMenuBar(menuBar);

		// Add Listeners

                exitMenuItem.addActionListener	( myActionHandler );
                // This one handler serves every menu item and every pane button and tells the
                // sources apart by their text, so renaming a label breaks its dispatch.
                loginMenuItem.addActionListener	( myActionHandler );
                sendMenuItem.addActionListener	( myActionHandler );

		// Add actionListeners to Inner Panels/Dialogs
		loginDialog.addActionListener( myActionHandler );
		textEntryPane.addActionListener( myActionHandler );
		userListPane.addActionListener( myActionHandler );

		//
		// Configure Main Panel Here
		//

		// Leave border of 2 between panels
		getContentPane().setLayout(new BorderLayout(2, 2));

		// Add appropriate JPanels to contentPane here...
		getContentPane().add(messagesPane, BorderLayout.SOUTH);
		getContentPane().add(userListPane, BorderLayout.EAST);
		getContentPane().add(textEntryPane, BorderLayout.WEST);

	}

	/**
	 * Runs on the event thread through NetworkClient. Each substring offset skips the prefix plus
	 * the space after it. For example, "COMMAND: RMUSER: bob" has 16 prefix characters and a
	 * space, so substring(17) gives "bob". A line that matches no prefix is dropped.
	 */
	public void processMessage( String msg ) {
		if( msg.startsWith( "COMMAND: CLEARUSERS" )) {
			userListPane.removeAllUsers();
		} else if( msg.startsWith( "COMMAND: RMUSER:" )) {
			String user = msg.substring( 17 );
			userListPane.removeUser( user );
		} else if( msg.startsWith( "COMMAND: USER:" )) {
			String user = msg.substring( 15 );
			userListPane.addUser( user );
		} else if( msg.startsWith( "MESSAGE:" )) {
			// The server sends broadcasts as "MESSAGE: sender: text", so the blue row reads
			// "sender: text".
			String tmpMsg = msg.substring( 9 );
			messagesPane.addMessage(GenTextPanel.genBroadcastMessage(tmpMsg));
		} else if( msg.startsWith( "MESSAGETO:" )) {
			String tmpMsg = msg.substring( 11 );
			messagesPane.addMessage(GenTextPanel.genDirectMessage(tmpMsg));
		}

	}

	public class ActionHandler implements ActionListener {

		// Constructor
		public ActionHandler() {
		}

		// Handle button and menu events
		public void actionPerformed (ActionEvent ae) {

			Object evtSrc = ae.getSource();			// Originating Object
	
			// What action do we need to take?
			if (evtSrc instanceof JButton) {

				// With all three fields filled, Submit drops any earlier connection and opens a
				// new one. If any field is empty, nothing happens and the dialog stays open.
				if(((JButton)evtSrc).getText().equals("Submit")) {

					if (loginDialog.isAvailable() == true) {

                                                loginDialog.setVisible( false );

						String[] loginFields  = loginDialog.getFields();

						userName = loginFields[0];
						machineName = loginFields[1];
						portNumber = loginFields[2];
						// A non-numeric port raises NumberFormatException, and a port outside 0 to
						// 65535 makes Socket throw. Both are IllegalArgumentExceptions, so either
						// error, like a failed connect, clears userName and reopens the dialog
						// with the entered values kept.
						try {
							if( networkClient != null ) {
								networkClient.stop();
								networkClient.clientSocket.close();
							}
							int port = Integer.valueOf ( portNumber );
							// By the time the constructor returns, it has already sent the user
							// name. start then begins the reading loop.
							networkClient = new NetworkClient( TalkApplet.this, machineName, port, userName );
							networkClient.start();
						} catch( IOException | IllegalArgumentException e ) {
							userName = null;
							loginDialog.setVisible( true );
						}

					}
				} else if (((JButton)evtSrc).getText().equals("Cancel")) {

					loginDialog.resetFields();
					loginDialog.setVisible(false);

				} else if (((JButton)evtSrc).getText().equals(allUsersText)) {

					if ( userName == null ) {
						loginDialog.resetFields();
						loginDialog.setVisible( true );
					} else {
						// The text is echoed locally in black straight away. The server's
						// broadcast of the same text comes back later as a separate blue row.
						String msg = textEntryPane.getText();
						messagesPane.addMessage(GenTextPanel.genUserMessage(msg));
						networkClient.sendMessage("MESSAGE: " + msg );
					}

				} else if (((JButton)evtSrc).getText().equals(highlightedUsersText)) {

					if ( userName == null ) {
						loginDialog.resetFields();
						loginDialog.setVisible( true );
					} else {

						String msg = textEntryPane.getText();
						// Nothing is sent unless the user list pane reports a usable selection.
						// Each selected user gets one line shaped like "MESSAGETO: bob: hi", so
						// the server can split the recipient at the first ": ". The local echo
						// appears only once.
						if( userListPane.isAvailable() ) {

                                                    messagesPane.addMessage(GenTextPanel.genUserMessage(msg));
                                                    String[] users = userListPane.getSelections();
                                                    for( int i = 0; i < users.length; i++ ) {
                                                     networkClient.sendMessage( "MESSAGETO: " + users[i] + ": "+ msg );
                                                    }

						}
					}

				}  else if (((JButton)evtSrc).getText().equals("Sign Off")) {

                                   // Stops the reader thread, closes its socket and clears the
                                   // name, so send actions go back to asking for a login.
                                   networkClient.stop();
                                   try {
                                       networkClient.clientSocket.close();
                                   } catch( IOException e ) {
                                       System.out.println( "Error closing socket." );
                                   }
                                   networkClient = null;
                                   userName = null;

				}

			} else if (evtSrc instanceof JMenuItem) {

				if(((JMenuItem)evtSrc).getText().equals(exitText)) {
					
					// Bye Bye
					System.exit(0);

				} else if (((JMenuItem)evtSrc).getText().equals("Login")) {

					loginDialog.setVisible(true);

				} else if (((JMenuItem)evtSrc).getText().equals("Send User List")) {

					if ( userName == null ) {
						loginDialog.resetFields();
						loginDialog.setVisible( true );
					} else {
						// The server answers with CLEARUSERS followed by one USER line per
						// connected client.
						networkClient.sendMessage( "COMMAND: SENDUSERS" );
					}

				}
			}
		}
	}

        /**
         * Reader thread for one server connection. Its fields other than applet are
         * package-visible, so the handler can close clientSocket directly.
         */
        public static class NetworkClient extends Thread {

            private TalkApplet applet;

            String userName;
	    Socket clientSocket;
	    BufferedReader inReader;
            PrintWriter outWriter;

            /**
             * Connects, wraps the socket streams, then sends the user name as the first line,
             * which the server takes as this client's name. An IOException is logged and rethrown
             * so the caller can reopen the login dialog.
             */
            public NetworkClient( TalkApplet a, String host, int port, String user ) throws IOException {
                super();
                applet = a;
                try {
                    clientSocket = new Socket( host, port );
                    userName = user;
                    outWriter = new PrintWriter( clientSocket.getOutputStream() );
                    inReader = new BufferedReader( new InputStreamReader( clientSocket.getInputStream() ));
                    sendMessage( userName );
                } catch( IOException e ) {
                    System.out.println( "Error openening socket." );
                    throw e;
                }
            }

            public void run() {
                try {
                    String message;
                    while( (message = inReader.readLine()) != null ) {
                        // message changes on each pass, so the lambda captures a fresh local copy.
                        // invokeLater keeps every pane update on the event thread.
                        String line = message;
                        SwingUtilities.invokeLater( () -> applet.processMessage( line ) );
                    }
                } catch( IOException e ) {
                    System.out.println( "Error Reading From Server" );
                }
                try {
                    clientSocket.close();
                } catch( IOException e ) {
                    System.out.println( "Error closing socket." );
                }
                // Reached after end of stream or a read error. The name is cleared only if this
                // thread is still the applet's current client, so a stale connection ending after
                // a re-login leaves the new login in place.
                SwingUtilities.invokeLater( () -> { if( applet.networkClient == this ) applet.userName = null; } );
            }

            /**
             * flush sends each line at once. PrintWriter swallows write errors, so a broken
             * connection is not reported here.
             */
            public void sendMessage( String message ) {
                outWriter.println( message );
                outWriter.flush();
            }

        }

}
