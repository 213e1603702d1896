package pelvario.client;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import hprose.client.HproseHttpClient;

/**
 * RPC client over HTTP: the protocol work is hprose-java's HproseHttpClient.
 */
public class PelvarioClient extends HproseHttpClient {

    /** Every client made by create(), so a new server address can reach them all. */
    private static final List<PelvarioClient> clients = new ArrayList<PelvarioClient>();

    public PelvarioClient(String uri) {
        super(uri);
    }

    public static PelvarioClient create(String uri) throws IOException, URISyntaxException {
        String scheme = new URI(uri).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new IOException("Unsupported protocol: " + scheme);
        }
        PelvarioClient client = new PelvarioClient(uri);
        synchronized (clients) {
            clients.add(client);
        }
        return client;
    }

    /**
     * Points every client made by create() at uri. Proxies already built by useService keep
     * working: each call reads the client's current address.
     */
    public static void moveClients(String uri) {
        synchronized (clients) {
            for (PelvarioClient client : clients) {
                client.useService(uri);
            }
        }
    }
}
