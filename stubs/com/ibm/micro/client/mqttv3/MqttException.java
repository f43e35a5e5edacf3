// Stand-in for the IBM MQTT client (not served): a thin layer over the served Eclipse Paho client.
package com.ibm.micro.client.mqttv3;

public class MqttException extends Exception {
    public MqttException(Throwable cause) {
        super(cause);
    }
}
