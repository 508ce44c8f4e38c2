/*
 * Starts the stand-in servers on loopback. The nd server (NdServer) listens on the port in the
 * system property nd.port (default 8090) and shares the fixed code in nd.fixedCode with the client.
 */
package standin;

public class Servers {
    public static void main(String[] args) throws Exception {
        NdServer nd = new NdServer(System.getProperty("nd.fixedCode", ""));
        System.out.println("nd server on 127.0.0.1:" + nd.start(Integer.getInteger("nd.port", 8090)));
    }
}
