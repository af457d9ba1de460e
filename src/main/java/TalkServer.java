/*
 * Chat server whose accept loop starts one ClientThread per connection. Each thread reads the
 * client's name from its first line and then passes every further line to processMessage, which
 * relays it by its prefix. Only threads that sent a name are in clients. Registration and removal
 * are synchronized, and removal swaps in a new vector, while senders iterate over a toArray
 * snapshot. When a client joins or leaves, every client gets a USER or RMUSER command, which keeps
 * their user lists in step.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class TalkServer {

    private Vector clients = new Vector();

    private BufferedReader in;
    private Socket clientSocket;
    private ServerSocket serverSocket;
    private int SERVER_PORT;
    /**
     * Next connection number. It is read and incremented only by ClientThread constructors, which
     * run one at a time on the accept loop.
     */
    public static int index = 0;
    public static final double VERSION = 1.0;

    public synchronized void registerClient( ClientThread ct ) {
      clients.addElement( ct );
    }

    /**
     * Rebuilds the vector without the thread that has this index and broadcasts RMUSER with its
     * name. An index that was never registered, such as a client that closed before sending a
     * name, changes nothing and sends nothing.
     */
    public synchronized void removeClient( int index ) {
      Vector newClients = new Vector();
      ClientThread[] cArray = new ClientThread[clients.size()];
      clients.copyInto( cArray );
      ClientThread removed = null;
      for( int i = 0; i < cArray.length; i++ ) {
	if( cArray[i].getIndex() != index ) {
	  newClients.addElement( cArray[i] );
	} else {
	  removed = cArray[i];
	}
      }
      clients = newClients;
      if( removed != null ) {
        sendAll( "COMMAND: RMUSER: " + removed.getUser());
      }
    }

    // Constructor
    public TalkServer(int port) {
	SERVER_PORT = port;
        startServer();
    }

    /**
     * keepGoing never changes, so the accept loop runs for the life of the process and the
     * constructor does not return. A bind failure exits with status 1. A failed accept is logged,
     * and the loop waits for the next connection.
     */
    private void startServer() {

      boolean keepGoing = true;

      // Start the server daemon

	try {
	    System.out.println("NetTalk Java Server - Version: " + VERSION );
	    System.out.println("Listening on Port: " + SERVER_PORT );
	    serverSocket = new ServerSocket(SERVER_PORT);
	} catch( IOException e ) {
	    System.out.println("TalkCoreServer: IOexception in startServer.");
	    System.out.println(e);
	    System.out.println("Exiting...");
	    System.exit(1);
	}

      // Want to serve forevah!
      while( keepGoing ) {

	Socket clientSocket = null;

	// Wait for connection and allocate socket
	try {
	    clientSocket = serverSocket.accept();
	} catch( IOException e ) {
	    System.out.println("Socket Accept Failed: " + SERVER_PORT + "-" +
		e.getMessage());
	    System.out.println(e.getMessage());
	    continue;
        }

        ClientThread ct = new ClientThread( this, clientSocket );
        ct.start();
      }

      // Close the socket at the end
	try {
	    serverSocket.close();
	} catch( IOException e ) {
	    System.out.println("Couldn't Close Socket: " + SERVER_PORT);
	    System.out.println(e.getMessage());
	    System.exit(1);
	}
    }

    /**
     * SENDUSERS must be checked before the general "COMMAND:" case, which would otherwise relay it
     * to everyone. Any other command, such as the "COMMAND: USER: " announcement, is broadcast
     * unchanged. Lines with no known prefix are ignored.
     */
    public void processMessage( String message, String user ) {

	if( message == null ) {
	  return;
	}

	if( message.startsWith( "COMMAND: SENDUSERS" ) ) {
          updateUserList( user );
        } else if( message.startsWith( "COMMAND:" )) {
          sendAll( message );
	} else if( message.startsWith( "MESSAGE: " )) {
          // Strips "MESSAGE: " so that sendAll can add the sender. For example, "MESSAGE: hi" from
          // alice goes out as "MESSAGE: alice: hi" to every client, the sender included.
          sendAll( message.substring( 9 ), user );
	} else if( message.startsWith( "MESSAGETO: " )) {
          sendSpecific( message.substring( 11 ), user );
	}
    }

    public void sendAll( String command ) {
      ClientThread[] cArray = (ClientThread[])clients.toArray( new ClientThread[0] );
      for( int i = 0; i < cArray.length; i++ ) {
        cArray[i].sendMessage( command );
      }
    }

    public void sendAll( String message, String user ) {
      ClientThread[] cArray = (ClientThread[])clients.toArray( new ClientThread[0] );
      for( int i = 0; i < cArray.length; i++ ) {
        cArray[i].sendMessage( "MESSAGE: " + user + ": " + message );
      }
    }

    /**
     * Expects "recipient: text". For "bob: hi there" from alice, tmpUser is "bob", and every
     * client named bob receives "MESSAGETO: alice: hi there". Text without ": " is dropped.
     */
    public void sendSpecific( String message, String user ) {
      int colonIndex = message.indexOf( ": " );
      if( colonIndex == -1 ) { return; }
      String tmpUser = message.substring( 0, colonIndex );
      message = message.substring( colonIndex + 2 );
      message = "MESSAGETO: " + user + ": " + message;
      ClientThread[] cArray = (ClientThread[])clients.toArray( new ClientThread[0] );
      for( int i = 0; i < cArray.length; i++ ) {
        if( cArray[i].getUser().equals( tmpUser )) {
          cArray[i].sendMessage( message );
        }
      }
    }

    /**
     * Sends the line unchanged to each client whose name equals user.
     */
    public void sendSpecificCommand( String message, String user ) {
      ClientThread[] cArray = (ClientThread[])clients.toArray( new ClientThread[0] );
      for( int i = 0; i < cArray.length; i++ ) {
        if( cArray[i].getUser().equals( user )) {
          cArray[i].sendMessage( message );
        }
      }
    }

    /**
     * Gives each client named user a fresh list: CLEARUSERS, then one USER line for each
     * registered client, including that client itself.
     */
    public void updateUserList( String user ) {
      ClientThread[] cArray = (ClientThread[])clients.toArray( new ClientThread[0] );
      for( int i = 0; i < cArray.length; i++ ) {
        if( cArray[i].getUser().equals( user )) {
          cArray[i].sendMessage( "COMMAND: CLEARUSERS" );
	  for( int j = 0; j < cArray.length; j++ ) {
            cArray[i].sendMessage( "COMMAND: USER: " + cArray[j].getUser());
	  }
        }
      }
    }

    public static void main( String args[] ) {

      // Start server on the given port, or on the default one.
	if(args.length == 1) {
	    // Exactly one argument is taken as the port. Any other argument count uses 25097.
	    int port = Integer.valueOf(args[0]).intValue();
            new TalkServer( port );
	} else {
            new TalkServer( 25097 );
        }
    }

    // Per-client connection thread
    public static class ClientThread extends Thread {
      private TalkServer server;
      String userName;
      Socket clientSocket;
      BufferedReader inReader;
      PrintWriter outWriter;
      int clientIndex;

      public ClientThread( TalkServer s, Socket socket ) {
	super();
        server = s;

	clientSocket = socket;
	clientIndex = TalkServer.index++;
	try {
          outWriter = new PrintWriter( clientSocket.getOutputStream() );
          inReader = new BufferedReader( new InputStreamReader( clientSocket.getInputStream() ));
        } catch( IOException e ) {
          System.out.println( "Unable to open client data connection." );
        }
      }

      /**
       * The first line is the user name. Because the thread registers before the USER broadcast,
       * the newcomer also receives its own announcement, and updateUserList then replaces its list
       * with everyone's names. A client that disconnects before naming itself is never registered.
       */
      public void run() {
        try {
	  userName = inReader.readLine();
	  if( userName != null ) {
	    server.registerClient( this );
	    server.processMessage( "COMMAND: USER: " + userName, null );
	    server.updateUserList( userName );
	  }
          String message;
          while( ( message = inReader.readLine()) != null ) {
            server.processMessage( message, userName );
	  }
        } catch( IOException e ) {
          System.out.println( "Error Reading From Client no. " + clientIndex );
        }
	// Reached on end of stream or a read error, so a departing registered client is unregistered
	// and announced before its socket closes.
	server.removeClient( clientIndex );
	try {
	  clientSocket.close();
	} catch( IOException e ) {
	  System.out.println( "Error Closing Client no. " + clientIndex );
	}
      }

      public String getUser() {
        return userName;
      }

      public int getIndex() {
        return clientIndex;
      }

      /**
       * Flushes each line at once. println on the PrintWriter reports no errors.
       */
      public void sendMessage( String message ) {
        outWriter.println( message );
        outWriter.flush();
      }

    }
}
