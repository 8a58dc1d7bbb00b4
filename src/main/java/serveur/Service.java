package serveur;

import java.net.Socket;

/**
 *
 * Offre un service :
 * Les differents services derivent de cette classe.
 *
 */
public abstract class Service implements Runnable {

    /**
     * Client connecte et la connexion au client
     */
    private final Socket client;

    /**
     * Constructeur simple de la classe Service
     */
    public Service(Socket client) {
        this.client = client;
    }

    /** Getter du client */
    public Socket getClient() {
        return client;
    }

    /**
     * Corps du thread qui traite la demande du client
     */
    @Override
    public abstract void run();

    /**
     * fermeture de la connection et des streams associees
     */
    protected void close() throws Throwable {
        // Closing the socket also closes its input and output streams.
        client.close();
    }

    /** Lance le service dans un thread */
    public void lancer() {
        // Each client gets its own thread, so lancer returns at once and the server can accept the
        // next one.
        new Thread(this).start();
    }
}
