package com.syvitec.elfw.kafka.factory;

import com.syvitec.elfw.ElConfig;

import java.util.Map;

import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.ProducerFactory;

public abstract class ElKafkaProducerFactory<K, V> {

    /**
     * Method that receives Kafka Producers properties information
     * 
     * @return Map producer properties
     */
    public abstract Map<String, Object> producerProperties();

    /**
     * Method to get a kafka ProducerFactory object for a Producer
     * 
     * @return ProducerFactory producer factory
     */
    public abstract ProducerFactory<String, String> producerFactory();

    /**
     * Method to get a kafka KafkaTemplate object for a Producer
     * 
     * @return KafkaTemplate producer template
     */
    public abstract KafkaTemplate<String, String> kafkaTemplate();

    /**
     * Reads the same key as the consumer factory, so producer and consumer always target the same
     * brokers.
     */
    protected static String getBootstrapServerInfos() {
        String sysVal = ElConfig.getValue("KAFKA_BOOTSTRAP_SERVERS", null);
        return sysVal != null ? sysVal.trim() : sysVal;
    }

}
