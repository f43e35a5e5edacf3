// Stand-in for the smart purifiers and their MQTT cloud (neither can be had here): an in-process
// Moquette broker on loopback, and for each activated device an MQTT client (Paho) that listens on
// <deviceID>/in.json, merges each command into its state and publishes its whole state on
// <deviceID>/out.json ({"check":255} only asks for it). The backend's device/activate hands it the
// device's Wi-Fi settings and its starting state. Runs point Globalvalue.urlmqtt at url().
package device;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class DeviceCloud {

    private static Server broker;
    private static String url;
    private static final Map<String, Device> devices = new HashMap<>();

    /** Starts the broker once on a free loopback port; returns its address (tcp://127.0.0.1:port). */
    public static synchronized String start() throws Exception {
        if (broker == null) {
            int port;
            try (ServerSocket probe = new ServerSocket(0)) {
                port = probe.getLocalPort();
            }
            Properties props = new Properties();
            props.setProperty("host", "127.0.0.1");
            props.setProperty("port", String.valueOf(port));
            props.setProperty("websocket_port", "disabled");
            props.setProperty("allow_anonymous", "true");
            props.setProperty("persistence_enabled", "false");
            props.setProperty("telemetry_enabled", "false");
            props.setProperty("immediate_buffer_flush", "true");
            props.setProperty("buffer_flush_millis", "0");
            Server server = new Server();
            server.startServer(new MemoryConfig(props));
            broker = server;
            url = "tcp://127.0.0.1:" + port;
        }
        return url;
    }

    public static synchronized String url() {
        return url;
    }

    /**
     * The device joins the Wi-Fi it is given and goes online with the given state; a device that is
     * already online only takes the new Wi-Fi settings and keeps its state.
     */
    public static synchronized void activate(String deviceID, String ssid, String password, JSONObject state) throws Exception {
        start();
        Device device = devices.get(deviceID);
        if (device == null || !device.client.isConnected()) {
            device = new Device(deviceID, new JSONObject(state.toString()));
            devices.put(deviceID, device);
        }
        device.ssid = ssid;
        device.password = password;
    }

    /** True while the device is connected to the broker. */
    public static synchronized boolean online(String deviceID) {
        Device device = devices.get(deviceID);
        return device != null && device.client.isConnected();
    }

    /** A copy of the device's state, or null for a device never activated. */
    public static synchronized JSONObject state(String deviceID) throws JSONException {
        Device device = devices.get(deviceID);
        if (device == null) {
            return null;
        }
        synchronized (device) {
            return new JSONObject(device.state.toString());
        }
    }

    /** The Wi-Fi name the device was given, or null. */
    public static synchronized String ssid(String deviceID) {
        Device device = devices.get(deviceID);
        return device == null ? null : device.ssid;
    }

    private static class Device implements MqttCallback {
        final String id;
        final JSONObject state;
        MqttAsyncClient client;
        String ssid;
        String password;

        Device(String id, JSONObject state) throws MqttException {
            this.id = id;
            this.state = state;
            try {
                connect();
            } catch (MqttException e) {
                // Moquette 0.17 takes a new connection as connected only once its CONNACK is written,
                // on its own thread. On a broker just started, the SUBSCRIBE sent on the CONNACK can be
                // read before that, and the broker drops the connection: the device goes online again.
                if (e.getReasonCode() != MqttException.REASON_CODE_CONNECTION_LOST) {
                    throw e;
                }
                connect();
            }
        }

        private void connect() throws MqttException {
            // The asynchronous client, so the answer can be published from inside messageArrived.
            client = new MqttAsyncClient(url, "device-" + id, new MemoryPersistence());
            client.setCallback(this);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            client.connect(options).waitForCompletion(10000);
            client.subscribe(id + "/in.json", 0).waitForCompletion(10000);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            JSONObject command;
            try {
                command = new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                System.out.println("device " + id + ": not a command: " + new String(message.getPayload(), StandardCharsets.UTF_8));
                return;
            }
            String whole;
            synchronized (this) {
                for (Iterator<String> it = command.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (key.equals("check")) {
                        continue;
                    }
                    Object value = command.get(key);
                    // The firmware keeps numbers; the app sends some switches as "0"/"1".
                    if (value instanceof String && ((String) value).matches("-?\\d+")) {
                        value = Integer.valueOf((String) value);
                    }
                    state.put(key, value);
                }
                whole = state.toString();
            }
            System.out.println("device " + id + ": " + command + " -> " + whole);
            MqttMessage answer = new MqttMessage(whole.getBytes(StandardCharsets.UTF_8));
            answer.setQos(0);
            client.publish(id + "/out.json", answer);
        }

        @Override
        public void connectionLost(Throwable cause) {
            System.out.println("device " + id + ": connection lost " + cause);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }
}
