// Stand-in for the IBM MQTT client (not served): a thin layer over the served Eclipse Paho client.
package com.ibm.micro.client.mqttv3;

public class MqttDeliveryToken {
    final org.eclipse.paho.client.mqttv3.IMqttDeliveryToken paho;

    MqttDeliveryToken(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken paho) {
        this.paho = paho;
    }
}
