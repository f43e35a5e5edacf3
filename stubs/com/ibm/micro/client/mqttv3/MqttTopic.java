// Stand-in for the IBM MQTT client (not served): a thin layer over the served Eclipse Paho client.
package com.ibm.micro.client.mqttv3;

public class MqttTopic {
    private final org.eclipse.paho.client.mqttv3.MqttClient client;
    private final String name;

    MqttTopic(org.eclipse.paho.client.mqttv3.MqttClient client, String name) {
        this.client = client;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public MqttDeliveryToken publish(MqttMessage message) throws MqttException {
        try {
            return new MqttDeliveryToken(client.getTopic(name).publish(message.paho));
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }
}
