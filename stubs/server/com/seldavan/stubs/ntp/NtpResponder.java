package com.seldavan.stubs.ntp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Stand-in NTP server for tests and local runs: answers SNTP requests (RFC 4330) over UDP on the
 * loopback address with this machine's clock, as a stratum 1 server. Point iparque.ntpServers at
 * "127.0.0.1:" + getPort().
 */
public class NtpResponder implements AutoCloseable {
    private static final int PACKET_SIZE = 48;
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private final DatagramSocket mSocket;

    /**
     * Starts answering on port, or on a free port when port is 0.
     */
    public NtpResponder(int port) throws SocketException {
        mSocket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "ntp-responder");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return mSocket.getLocalPort();
    }

    @Override
    public void close() {
        mSocket.close();
    }

    private void serve() {
        byte[] buffer = new byte[PACKET_SIZE];
        while (!mSocket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                mSocket.receive(request);
                long receiveTime = System.currentTimeMillis();
                if (request.getLength() < PACKET_SIZE || (buffer[0] & 0x7) != 3) {
                    continue; // not a client request
                }
                // The client's transmit time becomes the originate time of the reply.
                System.arraycopy(buffer, 40, buffer, 24, 8);
                int version = (buffer[0] >> 3) & 0x7;
                buffer[0] = (byte) ((version << 3) | 4); // no leap warning, server mode
                buffer[1] = 1;                            // stratum 1
                buffer[3] = (byte) -20;                   // precision about 1 microsecond
                for (int i = 4; i < 12; i++) {
                    buffer[i] = 0;                        // root delay and dispersion
                }
                buffer[12] = 'L';
                buffer[13] = 'O';
                buffer[14] = 'C';
                buffer[15] = 'L';
                writeTimeStamp(buffer, 16, receiveTime);  // reference time
                writeTimeStamp(buffer, 32, receiveTime);
                writeTimeStamp(buffer, 40, System.currentTimeMillis());
                mSocket.send(new DatagramPacket(buffer, PACKET_SIZE, request.getSocketAddress()));
            } catch (IOException e) {
                // closed, or one bad exchange: the loop condition decides
            }
        }
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L + OFFSET_1900_TO_1970;
        long fraction = ((time % 1000L) << 32) / 1000L;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) seconds;
            buffer[offset + 4 + i] = (byte) fraction;
            seconds >>>= 8;
            fraction >>>= 8;
        }
    }

    /**
     * Runs a responder until the process ends: java NtpResponder [port] (default: a free port,
     * which is printed).
     */
    public static void main(String[] args) throws Exception {
        NtpResponder responder = new NtpResponder(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("NTP responder on 127.0.0.1:" + responder.getPort());
        Thread.currentThread().join();
    }
}
