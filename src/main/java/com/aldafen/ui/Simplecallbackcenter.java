/*
 * Handles events of the shared MQTT client. It logs connection loss and delivery, and decodes each
 * incoming payload as UTF-8. It then stores the text in Globalvalue.mqttsimplecallback and passes
 * it to Dealwithbackdata with the code 1.
 */
package com.aldafen.ui;

import com.ibm.micro.client.mqttv3.MqttCallback;
import com.ibm.micro.client.mqttv3.MqttDeliveryToken;
import com.ibm.micro.client.mqttv3.MqttMessage;
import com.ibm.micro.client.mqttv3.MqttTopic;
import com.aldafen.Globalvalue;

public class Simplecallbackcenter implements MqttCallback {

    @Override
    public void connectionLost(Throwable cause) {//连接断开
        System.out.println("客户机和broker已经断开");
    }

    @Override
    public void messageArrived(MqttTopic mqttTopic, MqttMessage mqttMessage) throws Exception {
        //接受消息
        String result=new String(mqttMessage.getPayload(), "UTF-8");
        System.out.println("收到消息");
        Globalvalue.mqttsimplecallback=result;
        new Dealwithbackdata(1,result);
    }

    @Override
    public void deliveryComplete(MqttDeliveryToken token) {//发送成功
        System.out.println("发送成功");
    }
}
