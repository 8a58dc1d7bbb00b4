import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

import serveur.Serveur;
import serveur.Service;

/**
 * Exemple : service d'echo qui renvoie chaque ligne recue,
 * et ferme la connexion sur une ligne vide ou a la fin du client.
 */
public class Echo extends Service {

	public Echo(Socket client) {
		super(client);
	}

	@Override
	public void run() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getClient().getInputStream()));
			PrintWriter out = new PrintWriter(getClient().getOutputStream(), true);
			String ligne;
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
		new Thread(new Serveur(Echo.class, Integer.parseInt(args[0]))).start();
	}
}
