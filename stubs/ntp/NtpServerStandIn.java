/*
 * Stand-in for the NTP server time.windows.com, which this machine cannot reach: answers each
 * request on 127.0.0.1 UDP port 123 with this machine's clock, but for the first ones whose
 * replies the test has lost on the way. The JVM setting
 * -Djdk.net.hosts.file=stubs/hosts maps the server's name to 127.0.0.1.
 */
package ntp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

public class NtpServerStandIn implements AutoCloseable {
    private final DatagramSocket mSocket;
    private final Thread mThread;
    private int mLost;

    public NtpServerStandIn(int lost) throws IOException {
        mLost = lost;
        mSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 123));
        mThread = new Thread(this::serve, "NTP stand-in");
        mThread.start();
    }

    private void serve() {
        while (!mSocket.isClosed()) {
            try {
                NtpV3Impl request = new NtpV3Impl();
                DatagramPacket in = request.getDatagramPacket();
                mSocket.receive(in);
                if (mLost > 0) {
                    mLost--;
                    continue;
                }
                TimeStamp now = TimeStamp.getCurrentTime();
                NtpV3Impl reply = new NtpV3Impl();
                reply.setMode(NtpV3Packet.MODE_SERVER);
                reply.setVersion(NtpV3Packet.VERSION_3);
                reply.setStratum(1);
                reply.setOriginateTimeStamp(request.getTransmitTimeStamp());
                reply.setReferenceTime(now);
                reply.setReceiveTimeStamp(now);
                reply.setTransmitTime(TimeStamp.getCurrentTime());
                DatagramPacket out = reply.getDatagramPacket();
                out.setSocketAddress(in.getSocketAddress());
                mSocket.send(out);
            } catch (IOException e) {
                // closed, or one bad exchange: the next request is answered again
            }
        }
    }

    @Override
    public void close() throws InterruptedException {
        mSocket.close();
        mThread.join();
    }
}
