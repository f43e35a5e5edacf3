// Stand-in for the IBM MQTT client (not served): a thin layer over the served Eclipse Paho client.
package com.ibm.micro.client.mqttv3;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient {
    private final org.eclipse.paho.client.mqttv3.MqttClient paho;

    /** The persistence argument is the app's own (null); messages are kept in memory. */
    public MqttClient(String serverURI, String clientId, Object persistence) throws MqttException {
        try {
            paho = new org.eclipse.paho.client.mqttv3.MqttClient(serverURI, clientId, new MemoryPersistence());
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            // The Paho failure is kept only as the cause: this stub's exception has no reason code
            // of its own.
            throw new MqttException(e);
        }
    }

    public void setCallback(final MqttCallback callback) {
        paho.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                callback.connectionLost(cause);
            }

            @Override
            public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) throws Exception {
                // Only the payload and QoS are copied into the message handed on; the received
                // message's retained and duplicate flags are dropped, unlike the IBM client, which
                // passes them on.
                MqttMessage wrapped = new MqttMessage(message.getPayload());
                wrapped.setQos(message.getQos());
                callback.messageArrived(new MqttTopic(paho, topic), wrapped);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                callback.deliveryComplete(new MqttDeliveryToken(token));
            }
        });
    }

    public void connect(MqttConnectOptions options) throws MqttException {
        try {
            paho.connect(options.paho);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    public boolean isConnected() {
        return paho.isConnected();
    }

    public void subscribe(String topic, int qos) throws MqttException {
        try {
            paho.subscribe(topic, qos);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    public MqttTopic getTopic(String topic) {
        return new MqttTopic(paho, topic);
    }

    public void disconnect() throws MqttException {
        try {
            paho.disconnect();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }
}
