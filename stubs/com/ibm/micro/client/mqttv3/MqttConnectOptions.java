// Stand-in for the IBM MQTT client (not served): a thin layer over the served Eclipse Paho client.
package com.ibm.micro.client.mqttv3;

public class MqttConnectOptions {
    final org.eclipse.paho.client.mqttv3.MqttConnectOptions paho = new org.eclipse.paho.client.mqttv3.MqttConnectOptions();

    public void setCleanSession(boolean cleanSession) {
        paho.setCleanSession(cleanSession);
    }

    public void setConnectionTimeout(int seconds) {
        paho.setConnectionTimeout(seconds);
    }

    public void setKeepAliveInterval(int seconds) {
        paho.setKeepAliveInterval(seconds);
    }

    public void setUserName(String userName) {
        paho.setUserName(userName);
    }
}
