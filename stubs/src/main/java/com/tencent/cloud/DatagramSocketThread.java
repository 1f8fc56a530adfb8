// Stand-in for the Tencent cloud-gaming helper's DatagramSocketThread: a UDP link to the cloud-gaming client on
// this device. Datagrams go to 127.0.0.1:<port>; what comes back is handed to the listener.
package com.tencent.cloud;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class DatagramSocketThread extends Thread {
    private final Listener listener;
    private final int port;
    private final DatagramSocket socket;

    public interface Listener {
        void onReceive(byte[] data, int length);

        void onException(Exception e);
    }

    public DatagramSocketThread(Listener listener, int port) throws SocketException {
        this.listener = listener;
        this.port = port;
        this.socket = new DatagramSocket();
        setDaemon(true);
    }

    @Override
    public void run() {
        byte[] buffer = new byte[8192];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                listener.onReceive(packet.getData(), packet.getLength());
            } catch (IOException e) {
                listener.onException(e);
                return;
            }
        }
    }

    public void sendData(byte[] data) throws IOException {
        socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
    }
}
