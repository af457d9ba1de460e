/*
 * Provides a JUnit rule that gives each test a TalkServer running in a child JVM on a free port,
 * plus line-based socket clients that talk to it. before() finds the port by binding port 0 and
 * releasing it, then starts the server with the same java executable and classpath; after() closes
 * the clients and waits for the process to exit. Each Client adds itself to the shared clients
 * vector when it is built, so after() and join() reach it. join() keeps every earlier client
 * drained up to the newcomer's announcement.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.rules.ExternalResource;

/** A TalkServer started as `java TalkServer port` on a free port, and plain socket clients of it. */
public class RunningTalkServer extends ExternalResource {

	Process process;
	int port;
	private Vector<Client> clients = new Vector<Client>();

	protected void before() throws IOException {
		// Port 0 lets the system pick a free port; the socket closes before the child starts, so
		// the child can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		process = start(port);
	}

	protected void after() {
		for (Client c : clients) c.close();
		process.destroy();
		// Blocks until the process has exited, not only until it has been told to stop.
		process.onExit().join();
	}

	static Process start(int port) throws IOException {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Merging stderr into stdout lets TalkServerTest read the server's exception output from
		// getInputStream.
		return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "TalkServer", "" + port)
			.redirectErrorStream(true).start();
	}

	/** Connects and sends the user name (none if null), waiting for the server to listen. */
	Client connect(String name) throws Exception {
		return new Client(name);
	}

	/** Connects and reads the join lines off every client. */
	Client join(String name) throws Exception {
		Client newcomer = connect(name);
		for (Client c : clients) {
			// The newcomer is already in clients from its constructor, so it is skipped here.
			if (c != newcomer) c.skipTo("COMMAND: USER: " + name);
		}
		// The newcomer first gets its own broadcast USER line, then CLEARUSERS and the list, which
		// ends with itself.
		newcomer.skipTo("COMMAND: CLEARUSERS");
		newcomer.skipTo("COMMAND: USER: " + name);
		return newcomer;
	}

	class Client {
		Socket socket;
		BufferedReader in;
		PrintWriter out;

		Client(String name) throws Exception {
			// Tries up to 101 times, 50 ms apart, while the child JVM is still starting; the 101st
			// failure (i == 100) rethrows.
			for (int i = 0; socket == null; i++) {
				try {
					socket = new Socket("127.0.0.1", port);
				} catch (ConnectException e) {
					if (i == 100) throw e;
					Thread.sleep(50);
				}
			}
			// A read that gets no line within 5 s throws instead of hanging the test.
			socket.setSoTimeout(5000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = new PrintWriter(socket.getOutputStream(), true);
			clients.addElement(this);
			if (name != null) send(name);
		}

		void send(String line) {
			out.println(line);
		}

		void expect(String... lines) throws IOException {
			for (String line : lines) assertEquals(line, in.readLine());
		}

		void skipTo(String line) throws IOException {
			String read;
			while (!line.equals(read = in.readLine())) assertNotNull(line, read);
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				System.out.println("Error closing socket.");
			}
		}
	}
}
