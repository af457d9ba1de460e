/*
 * Checks TalkServer's line protocol through raw socket clients of the rule's child server. It
 * covers the startup output, the join announcement and user list, MESSAGE broadcasts, MESSAGETO
 * direct lines, SENDUSERS, and RMUSER on leave. expect reads exact lines in order, so a stray line
 * between two expected lines fails a test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Rule;
import org.junit.Test;

public class TalkServerTest {

	@Rule public RunningTalkServer server = new RunningTalkServer();

	@Test public void startPrintsVersionAndPortAndExitsWithOneWhenThePortIsTaken() throws Exception {
		// The stream carries stderr too, as start() merges the two.
		BufferedReader out = new BufferedReader(new InputStreamReader(server.process.getInputStream()));
		assertEquals("NetTalk Java Server - Version: 1.0", out.readLine());
		assertEquals("Listening on Port: " + server.port, out.readLine());
		server.join("alice");

		Process second = RunningTalkServer.start(server.port);
		// readAllBytes returns once the second process exits and its output closes.
		String printed = new String(second.getInputStream().readAllBytes());
		assertEquals(1, second.waitFor());
		assertTrue(printed, printed.contains("java.net.BindException"));
	}

	@Test public void joinAnnouncesTheUserToAllAndSendsTheNewcomerTheList() throws Exception {
		// A client that never sends a name must not block the joins that follow.
		server.connect(null); // sends no name and holds up nobody
		server.connect(null).close(); // leaves before its name and joins nobody
		RunningTalkServer.Client alice = server.connect("alice");
		// alice sees her own announcement first, then the full list, which here holds only her.
		alice.expect("COMMAND: USER: alice", "COMMAND: CLEARUSERS", "COMMAND: USER: alice");
		RunningTalkServer.Client bob = server.connect("bob");
		alice.expect("COMMAND: USER: bob");
		bob.expect("COMMAND: USER: bob", "COMMAND: CLEARUSERS", "COMMAND: USER: alice", "COMMAND: USER: bob");
	}

	@Test public void broadcastReachesEveryClientWithTheSender() throws Exception {
		RunningTalkServer.Client alice = server.join("alice");
		RunningTalkServer.Client bob = server.join("bob");
		alice.send("MESSAGE: hello all");
		alice.expect("MESSAGE: alice: hello all");
		bob.expect("MESSAGE: alice: hello all");
	}

	@Test public void directMessageReachesOnlyItsAddresseeAndOneWithoutAddresseeNobody() throws Exception {
		RunningTalkServer.Client alice = server.join("alice");
		RunningTalkServer.Client bob = server.join("bob");
		RunningTalkServer.Client carol = server.join("carol");
		alice.send("MESSAGETO: bob: psst");
		// A MESSAGETO with no second colon must reach nobody, which the next expected lines show.
		alice.send("MESSAGETO: no colon");
		alice.send("MESSAGE: done");
		bob.expect("MESSAGETO: alice: psst", "MESSAGE: alice: done");
		carol.expect("MESSAGE: alice: done");
		// The sender gets its own broadcast echoed back, but not its direct message.
		alice.expect("MESSAGE: alice: done");
	}

	@Test public void sendUsersAnswersOnlyTheAskerWithTheList() throws Exception {
		RunningTalkServer.Client alice = server.join("alice");
		RunningTalkServer.Client bob = server.join("bob");
		bob.send("COMMAND: SENDUSERS");
		bob.expect("COMMAND: CLEARUSERS", "COMMAND: USER: alice", "COMMAND: USER: bob");
		alice.send("MESSAGE: next");
		// alice's next line is her own broadcast, so the list went to bob alone.
		alice.expect("MESSAGE: alice: next");
	}

	@Test public void leavingSendsRmuserToTheOthers() throws Exception {
		RunningTalkServer.Client alice = server.join("alice");
		// join() already read bob's announcement off alice, so RMUSER is her next line.
		server.join("bob").close();
		alice.expect("COMMAND: RMUSER: bob");
	}
}
