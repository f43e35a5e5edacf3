/*
 * Runs one MQTT operation on its own thread, chosen by the message type. "connect" drops any old
 * shared client, creates Globalvalue.androidclient for Globalvalue.urlmqtt, attaches
 * Simplecallbackcenter, connects with a clean session, subscribes to "<dev_id>/out.json" and sets
 * mqttconnect true. Any other type publishes the message at QoS 0 to "<dev_id>/in.json" if the
 * client is connected. Any exception sets mqttconnect false.
 */
package com.aldafen.ui;

import com.ibm.micro.client.mqttv3.MqttClient;
import com.ibm.micro.client.mqttv3.MqttConnectOptions;
import com.ibm.micro.client.mqttv3.MqttMessage;
import com.ibm.micro.client.mqttv3.MqttTopic;
import com.aldafen.Globalvalue;

/**
 * Each instance keeps its own type and message, so threads started close together do not mix them.
 */
public class Sendmessagecenterconnectthread extends Thread {

    /**
     * A null type makes the equals call throw, and the catch turns that into mqttconnect=false.
     */
    public String sendmessagetype = null;
    public String sendmessage = null;

    public Sendmessagecenterconnectthread(String messagetype,String message) {
        sendmessagetype = messagetype;
        sendmessage = message;
    }

    public void run() {
        try {
            if (sendmessagetype.equals("connect")) {
                // A connected old client is disconnected, then the global is cleared so it stays
                // null rather than pointing at the old client if creation below throws.
                if (Globalvalue.androidclient != null && Globalvalue.androidclient.isConnected()) {
                    Globalvalue.androidclient.disconnect();
                }
                Globalvalue.androidclient = null;
                String CONNECTION_STRING = Globalvalue.urlmqtt;
                // The client id comes from Globalvalue.mobile_mac.
                Globalvalue.androidclient = new MqttClient(CONNECTION_STRING,
                        Globalvalue.mobile_mac, null);
                Simplecallbackcenter simpleCallbackHandler = new Simplecallbackcenter();
                Globalvalue.androidclient.setCallback(simpleCallbackHandler);
                MqttConnectOptions conOptions = new MqttConnectOptions();
                conOptions.setCleanSession(true);
                conOptions.setConnectionTimeout(100);
                conOptions.setKeepAliveInterval(200);
                Globalvalue.androidclient.connect(conOptions);
                String retopic = Globalvalue.dev_id+"/out.json";
                System.out.println("retopic=="+retopic);
                // Subscribes at QoS 0, so replies are delivered at most once.
                Globalvalue.androidclient.subscribe(retopic, 0);

                // Set only after connect and subscribe both succeed.
                Globalvalue.mqttconnect = true;

            }else {


                // If no connect has ever run, androidclient is null here; the exception this
                // raises is caught and clears mqttconnect.
                if (Globalvalue.androidclient.isConnected()) {
                    MqttTopic topic = Globalvalue.androidclient.getTopic(Globalvalue.dev_id+"/in.json");
                    System.out.println("sendmessage======"+sendmessage);
                    // getBytes encodes with the platform default charset.
                    MqttMessage message = new MqttMessage(sendmessage.getBytes());
                    message.setQos(0);
                    topic.publish(message);
                }else {
                    System.out.println("mqttconnect============disconnect");
                }
            }
        } catch (Exception e) {
            System.out.println("mqttconnect============fail");
            Globalvalue.mqttconnect = false;
        }
    }
}
