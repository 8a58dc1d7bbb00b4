package serveur;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.ServerSocket;
import java.net.Socket;

/** 
 * Classe Serveur qui attend les clients sur le port d'écoute.
 * Par défaut, à chaque nouvelle connexion, un thread est creé qui traitera la demande de service.
 */
public class Serveur implements Runnable {

	private final ServerSocket listen_socket;
	private final Class<? extends Service> serviceClass;

	/**
	 * Creation du socket serveur
	 * 
	 * @param serviceClass
	 * @param port
	 * @throws IOException
	 */
	public Serveur(Class<? extends Service> serviceClass, int port) throws IOException {
		this.serviceClass = serviceClass;
		listen_socket = new ServerSocket(port);
	}

	/**
	 *  Corps du thread qui attend l'arrivee des connexions des clients
	 */
	@Override
	public void run() {

		try {
			while (true) {
				System.err.println("En attente d'un client ...");

				// accept est bloquant jusqu'a la reception d'une tentative de connexion de client
				final Socket client = listen_socket.accept();

				System.err.println("Youpi ! J'en ai un ...");

				final Service service;
				try {
					// The service class needs a public constructor taking only the Socket. Without
					// one, the RuntimeException below ends this thread while the listening socket
					// stays open.
					service = serviceClass.getConstructor(Socket.class).newInstance(client);
				} catch (InvocationTargetException e) {
					// The constructor itself failed, so only this client is dropped and accepting
					// goes on.
					System.err.println("Pb avec le client :" + e.getCause());
					client.close();
					continue;
				} catch (InstantiationException | IllegalAccessException | NoSuchMethodException e) {
					throw new RuntimeException(e);
				}

				service.lancer();
			}

		} catch (IOException e) {
			// Any accept failure ends the loop for good, including close() called from another
			// thread.
			try {
				listen_socket.close();
			} catch (IOException e1) {
			}
			System.err.println("Pb sur le port d'écoute :" + e);
		}

	}

	/**
	 * Fermeture du socket d'attentes des clients
	 */
	protected void close() {
		try {
			listen_socket.close();
		} catch (IOException e) {
		}
	}
}
