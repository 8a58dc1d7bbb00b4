import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import serveur.Serveur;
import serveur.Service;

/** Exemple : service d'echo, ferme la connexion sur une ligne vide */
public class Echo extends Service {

	public Echo(Socket client) {
		super(client);
	}

	@Override
	public void run() {
		try (Socket client = getClient()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
			// Autoflush makes each println reach the client at once.
			PrintWriter out = new PrintWriter(client.getOutputStream(), true);
			String ligne;
			// Stops at end of stream or on an empty line; the empty line is not echoed back.
			while ((ligne = in.readLine()) != null && !ligne.isEmpty()) {
				out.println(ligne);
			}
			close();
		} catch (Throwable e) {
			System.err.println("Pb avec le client :" + e);
		}
	}

	/** Lance le serveur sur le port donne en argument */
	public static void main(String[] args) throws IOException {
		// args[0] must hold a port number.
		new Thread(new Serveur(Echo.class, Integer.parseInt(args[0]))).start();
	}
}
