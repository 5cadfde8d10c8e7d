package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the game's UDP push server (not rebuilt): on 127.0.0.1:port it answers each
 * datagram it receives, which carries a user id, with one push naming that user id.
 */
public class UdpPushStandIn extends Thread {
    private final DatagramSocket socket;

    private UdpPushStandIn(int port) throws IOException {
        socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        setDaemon(true);
    }

    public static UdpPushStandIn start(int port) throws IOException {
        UdpPushStandIn standIn = new UdpPushStandIn(port);
        standIn.start();
        return standIn;
    }

    @Override
    public void run() {
        byte[] buf = new byte[1024];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                String userid = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                byte[] push = ("{\"userid\":\"" + userid + "\",\"push\":\"hello " + userid + "\"}").getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(push, push.length, packet.getSocketAddress()));
            }
        } catch (IOException e) {
            // closed
        }
    }
}
