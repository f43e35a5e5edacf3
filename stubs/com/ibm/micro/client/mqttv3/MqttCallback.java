// Stand-in for the IBM MQTT client (not served): a thin layer over the served Eclipse Paho client.
package com.ibm.micro.client.mqttv3;

public interface MqttCallback {
    void connectionLost(Throwable cause);

    void messageArrived(MqttTopic topic, MqttMessage message) throws Exception;

    void deliveryComplete(MqttDeliveryToken token);
}
