/*
 * Builds a KafkaTemplate that sends String keys and values to the servers named by
 * KAFKA_BOOTSTRAP_SERVERS. kafkaTemplate calls producerFactory, which calls producerProperties, so
 * every template gets a new factory built from a fresh property map.
 */
package com.syvitec.elfw.kafka.factory;

import com.syvitec.elfw.log.AppLog;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.ProducerFactory;

public class DefaultKafkaProducerConfigFactory<K, V> extends ElKafkaProducerFactory<K, V> {

    @Override
    public Map<String, Object> producerProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, getBootstrapServerInfos());
        properties.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        properties.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        // A request left unanswered after 4000 ms fails; with retries at 0 it is never resent, and
        // 6000 ms caps the whole send from the call to the acknowledgement, after which the future
        // returned by the template completes with an error.
        properties.put(ProducerConfig.REQUEST_TIMEOUT_MS_CONFIG, 4000);
        properties.put(ProducerConfig.DELIVERY_TIMEOUT_MS_CONFIG, 6000);
        properties.put(ProducerConfig.RETRIES_CONFIG, 0);

        return properties;
    }

    @Override
    public ProducerFactory<String, String> producerFactory() {
        Map<String, Object> properties = producerProperties();

        if (AppLog.isDebugEnabled()) {
            AppLog.debug("=======================================================");
            AppLog.debug("Producer Configuration Information");
            AppLog.debug("=======================================================");
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                AppLog.debug(entry.getKey() + ":" + entry.getValue().toString());
            }
            AppLog.debug("=======================================================");
            AppLog.debug("Kafka Producer Start");
        }

        // Because a new factory is made on each call, every kafkaTemplate call gets a producer of
        // its own instead of sharing one.
        return new DefaultKafkaProducerFactory<>(properties);
    }

    @Override
    public KafkaTemplate<String, String> kafkaTemplate() {
        return new KafkaTemplate<String, String>(producerFactory());
    }
}
