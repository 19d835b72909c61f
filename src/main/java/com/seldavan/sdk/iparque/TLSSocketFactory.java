/*
 * Builds SSL sockets from a context set up with default keys, trust and randomness, then narrows
 * each socket's enabled protocols before handing it back. Every createSocket overload delegates to
 * the inner factory and passes the result through enableTLSOnSocket. Cipher suite queries go
 * straight to the inner factory.
 */
package com.seldavan.sdk.iparque;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Delegates to a TLSv1.2 context and limits the enabled protocols of every socket it returns to
 * "TLSv1.2" and, where supported, "TLSv1.3".
 */
public class TLSSocketFactory extends SSLSocketFactory {
    /**
     * Created once in the constructor and used by every method; all socket creation goes through
     * it.
     */
    private SSLSocketFactory internalSSLSocketFactory;

    public TLSSocketFactory()
            throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        // Null arguments make the context use the installed default key managers, trust managers
        // and secure random source.
        context.init(null, null, null);
        internalSSLSocketFactory = context.getSocketFactory();
    }

    /**
     * Cipher suites are not narrowed: the default and supported lists are whatever the inner
     * factory reports.
     */
    public String[] getDefaultCipherSuites() {
        return internalSSLSocketFactory.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return internalSSLSocketFactory.getSupportedCipherSuites();
    }

    /**
     * An unconnected socket also gets its protocols set here, before any connect or handshake
     * happens.
     */
    public Socket createSocket() throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket());
    }

    /**
     * Layers TLS over the already connected socket s; when autoClose is true, closing the returned
     * socket also closes s.
     */
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(s, host, port,
                autoClose));
    }

    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
    }

    public Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) throws IOException, UnknownHostException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port,
                localHost, localPort));
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
    }

    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(address, port,
                localAddress, localPort));
    }

    /**
     * Null and non-SSL sockets pass through unchanged. For an SSL socket, the enabled list becomes
     * "TLSv1.3" if supported plus "TLSv1.2"; for example, {TLSv1, TLSv1.1} gives {TLSv1.2}.
     */
    private Socket enableTLSOnSocket(Socket socket) {
        if(socket != null && (socket instanceof SSLSocket)) {
            SSLSocket sslSocket = (SSLSocket)socket;
            String[] protocols = sslSocket.getSupportedProtocols();
            // Only "TLSv1.3" is taken from the supported list; "TLSv1.2" is always added last.
            List<String> enabledProtocols = new ArrayList<String>();
            // With supported protocols {TLSv1.2, TLSv1.3}, the loop keeps TLSv1.3 and the final
            // list is {TLSv1.3, TLSv1.2}.
            for(int i = 0; i < protocols.length; i++)
                if ("TLSv1.3".equals(protocols[i]))
                    enabledProtocols.add(protocols[i]);
            enabledProtocols.add("TLSv1.2");
            // This replaces the socket's whole enabled set rather than adding to it.
            sslSocket.setEnabledProtocols(enabledProtocols.toArray(new String[0]));
        }
        return socket;
    }

}
