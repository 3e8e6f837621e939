// Stands in for the Wy SDK's push server: a Moquette MQTT broker on loopback, in memory, that the backend's subscribe reply points at.
package backend;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * PushBroker.get() starts the broker once on a free port. A user's topic is "wy/user/<uid>", everyone's "wy/all".
 * publish(uid, json) sends e.g. {"type":"marquee","content":"Hi"}, {"type":"popup","url":"wy://popup?url=..."},
 * {"type":"popup_dialog","url":"...","width":300,"height":200}, {"type":"red_dot","mode":"show","url":"..."}.
 */
public class PushBroker {
    private static PushBroker instance;
    private final Server server = new Server();
    /** What clients did, oldest first: "connect id", "subscribe id topic", "unsubscribe id topic", "disconnect id". */
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private int port;

    public static synchronized PushBroker get() {
        if (instance == null) {
            PushBroker b = new PushBroker();
            Properties p = new Properties();
            p.setProperty("host", "127.0.0.1");
            p.setProperty("websocket_port", "disabled");
            p.setProperty("allow_anonymous", "true");
            p.setProperty("persistence_enabled", "false");
            p.setProperty("telemetry_enabled", "false");
            try {
                try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                    b.port = s.getLocalPort();
                }
                p.setProperty("port", String.valueOf(b.port));
                b.server.startServer(new MemoryConfig(p), Collections.singletonList(b.new Recorder()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            instance = b;
        }
        return instance;
    }

    class Recorder extends AbstractInterceptHandler {
        public String getID() {
            return "recorder";
        }

        public void onConnect(InterceptConnectMessage m) {
            events.add("connect " + m.getClientID());
        }

        public void onDisconnect(InterceptDisconnectMessage m) {
            events.add("disconnect " + m.getClientID());
        }

        public void onSubscribe(InterceptSubscribeMessage m) {
            events.add("subscribe " + m.getClientID() + " " + m.getTopicFilter());
        }

        public void onUnsubscribe(InterceptUnsubscribeMessage m) {
            events.add("unsubscribe " + m.getClientID() + " " + m.getTopicFilter());
        }

        public void onSessionLoopError(Throwable error) {
        }
    }

    public String url() {
        return "tcp://127.0.0.1:" + port;
    }

    /** Publishes json to the user's topic, or to everyone when uid is null. */
    public void publish(String uid, String json) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(uid == null ? "wy/all" : "wy/user/" + uid)
                .qos(MqttQoS.AT_LEAST_ONCE).retained(false)
                .payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8)).build(), "backend");
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stopServer();
            instance = null;
        }
    }
}
