/*
 * Sends one control message for a device twice on a background thread: once as an HTTP GET and
 * once as an MQTT publish. The constructor clears the shared Globalvalue.mqttfinish flag, and
 * run() sets it again at its end, so other code can tell when a send has finished. Before
 * publishing, run() reuses the shared Globalvalue.androidclient. If that client is null or
 * disconnected, run() builds a new one, registers Simplecallbackcenter for incoming messages and
 * subscribes to the device's out.json topic.
 */
package com.aldafen.ui;

import com.ibm.micro.client.mqttv3.MqttClient;
import com.ibm.micro.client.mqttv3.MqttConnectOptions;
import com.ibm.micro.client.mqttv3.MqttMessage;
import com.ibm.micro.client.mqttv3.MqttTopic;
import com.garvilin.aldafen.great.val.UProfile;
import com.network.AjaxCallBack;
import com.network.AjaxParams;
import com.network.FinalHttp;
import com.aldafen.Constant;
import com.aldafen.Globalvalue;

/*
用来mqtt发送数据
 */
public class Sendmessagethread extends Thread{

    /**
     * Each thread keeps its own type and message, set by its constructor and read by run().
     */
    public String sendmessage=null;
    public String sendmessagetype=null;

    public Sendmessagethread(String messagetype,String message){
        Globalvalue.mqttfinish=false;
        sendmessagetype=messagetype;
        sendmessage=message;
    }
    @Override
    public void run() {
        try {
            // Only types other than "connect" open or reopen the client here; a "connect" type
            // goes straight on with whatever client is already stored.
            if(!sendmessagetype.equals("connect")){
                if(Globalvalue.androidclient==null || !Globalvalue.androidclient.isConnected()){
                    //连接
                    Globalvalue.androidclient=null;
                    String CONNECTION_STRING = Globalvalue.urlmqtt;
                    // The client id is the phone's mobile_mac, so one client per phone talks to
                    // the broker.
                    Globalvalue.androidclient = new MqttClient(CONNECTION_STRING, Globalvalue.mobile_mac,null);
                    Simplecallbackcenter simpleCallbackHandler=new Simplecallbackcenter();
                    Globalvalue.androidclient.setCallback(simpleCallbackHandler);
                    // connect
                    MqttConnectOptions conOptions = new MqttConnectOptions();
                    // A clean session keeps no subscriptions between connects, which is why the
                    // subscribe below runs after every new connect.
                    conOptions.setCleanSession(true);
                    conOptions.setConnectionTimeout(10);
                    conOptions.setKeepAliveInterval(20);
                    //设置用户名称
                    conOptions.setUserName(Globalvalue.user_token);
                    Globalvalue.androidclient.connect(conOptions);
                    //接收订阅消息
                    String retopic=Globalvalue.dev_id+"/out.json";
                    // Replies from the device arrive on out.json at QoS 0 and reach
                    // Simplecallbackcenter.messageArrived.
                    Globalvalue.androidclient.subscribe(retopic, 0);
                    System.out.println("mqttconnect============start" + retopic);
                }
            }
            //http发送
            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("bindmobile", UProfile.uBindMobile);
            params.put("deviceID", Globalvalue.dev_id);
            params.put("inJson", sendmessage);
            http.get(Constant.SENDcontroltoservice_URL, params, new AjaxCallBack<String>() {
                @Override
                protected void onStart() {
                }

                @Override
                protected void onSuccess(String t) {
                    System.out.println("send control============" + t);
                }

                @Override
                protected void onFailure(Throwable t, int errorNo, String strMsg) {
                }

            });
            //publish消息
            MqttTopic topic = Globalvalue.androidclient.getTopic(Globalvalue.dev_id+"/in.json");
            System.out.println("sendmessage======"+sendmessage);
            MqttMessage message = new MqttMessage(sendmessage.getBytes());//json格式
            message.setQos(0);
            topic.publish(message);
        } catch (Exception e1) {
            System.out.println("mqttconnect============fail"+e1.getMessage());
        }
        // This is reached after both success and any caught exception, so the flag means
        // "finished", not "sent".
        Globalvalue.mqttfinish=true;
    }
}
