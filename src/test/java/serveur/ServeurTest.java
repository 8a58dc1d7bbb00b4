/*
 * Checks Serveur using small Service subclasses that talk over real sockets. Each test gets a free
 * port and a server bound to it, and most start it on its own thread before connecting. Ident
 * writes its identity hash and closes after one byte, so tests can tell services apart and see the
 * connection end. Casse and SansConstructeur cover constructors that fail or are not public.
 */
package serveur;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServeurTest {

	/** Envoie son identite, attend un octet du client puis ferme la connexion */
	public static class Ident extends Service {
		public Ident(Socket client) {
			super(client);
		}

		@Override
		public void run() {
			try {
				new PrintStream(getClient().getOutputStream(), true).println(System.identityHashCode(this));
				// Blocks until the client sends a byte or closes, keeping the connection open
				// until then.
				getClient().getInputStream().read();
				close();
			} catch (Throwable e) {
			}
		}
	}

	static class SansConstructeur extends Ident {
		SansConstructeur(Socket client) {
			super(client);
		}
	}

	public static class Casse extends Ident {
		public Casse(Socket client) {
			super(client);
			throw new IllegalStateException();
		}
	}

	private int port;
	private Serveur serveur;

	@Before
	public void ouvrir() throws IOException {
		// Port 0 lets the system pick a free port, which is released so the Serveur can bind it.
		try (ServerSocket libre = new ServerSocket(0)) {
			port = libre.getLocalPort();
		}
		serveur = new Serveur(Ident.class, port);
	}

	@After
	public void fermer() {
		serveur.close();
	}

	@Test(timeout = 5000)
	public void deuxClientsServisEnMemeTemps() throws IOException {
		new Thread(serveur).start();
		try (Socket a = new Socket("localhost", port); Socket b = new Socket("localhost", port)) {
			String identA = new BufferedReader(new InputStreamReader(a.getInputStream())).readLine();
			String identB = new BufferedReader(new InputStreamReader(b.getInputStream())).readLine();
			// Neither client sends a byte, so b only gets an identity if both services run at
			// once.
			assertNotNull(identB);
			assertNotEquals(identA, identB);
		}
	}

	@Test(timeout = 5000)
	public void serviceFermeLaConnexion() throws IOException {
		new Thread(serveur).start();
		try (Socket a = new Socket("localhost", port)) {
			a.getOutputStream().write(1);
			BufferedReader in = new BufferedReader(new InputStreamReader(a.getInputStream()));
			assertNotNull(in.readLine());
			// The byte sent earlier lets the service close, so the stream ends.
			assertNull(in.readLine());
		}
	}

	@Test(timeout = 5000)
	public void fermerLeServeurFinitRun() throws InterruptedException {
		Thread t = new Thread(serveur);
		t.start();
		serveur.close();
		t.join();
		assertThrows(IOException.class, () -> new Socket("localhost", port));
	}

	@Test
	public void portDejaPris() {
		assertThrows(IOException.class, () -> new Serveur(Ident.class, port));
	}

	@Test(timeout = 5000)
	public void constructeursEnErreur() throws IOException {
		serveur.close();
		serveur = new Serveur(Casse.class, port);
		new Thread(serveur).start();
		for (int i = 0; i < 2; i++) {
			try (Socket a = new Socket("localhost", port)) {
				// -1 means nothing was written before closing; the second pass checks the server
				// still accepts.
				assertEquals(-1, a.getInputStream().read());
			}
		}
		serveur.close();
		serveur = new Serveur(SansConstructeur.class, port);
		try (Socket a = new Socket("localhost", port)) {
			// The client connects first, so run, called on this thread, accepts at once and its
			// exception reaches the assertion.
			assertThrows(RuntimeException.class, serveur::run);
		}
	}
}
