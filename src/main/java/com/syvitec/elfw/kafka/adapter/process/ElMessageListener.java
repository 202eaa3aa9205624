/*
 * Takes each record the listener container delivers, logs its value at debug level and passes it
 * to the consumer adapter from KafkaUtil; any exception is printed and swallowed, so it never
 * reaches the container.
 */
package com.syvitec.elfw.kafka.adapter.process;

import com.syvitec.elfw.kafka.KafkaUtil;
import com.syvitec.elfw.log.AppLog;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.springframework.kafka.listener.MessageListener;

public class ElMessageListener implements MessageListener<String, String> {

    @Override
    public void onMessage(ConsumerRecord<String, String> data) {
        AppLog.debug("ElMessageListener: " + data.value());
        try {
            KafkaUtil.getConsumerAdapter().callConsumerMessage(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
