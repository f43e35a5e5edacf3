// Stand-in for the IBM MQTT client (not served): a thin layer over the served Eclipse Paho client.
package com.ibm.micro.client.mqttv3;

public class MqttMessage {
    final org.eclipse.paho.client.mqttv3.MqttMessage paho;

    public MqttMessage(byte[] payload) {
        paho = new org.eclipse.paho.client.mqttv3.MqttMessage(payload);
    }

    public void setQos(int qos) {
        paho.setQos(qos);
    }

    public byte[] getPayload() {
        return paho.getPayload();
    }
}
