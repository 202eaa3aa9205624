package com.syvitec.elfw.kafka.factory;

import com.syvitec.elfw.ElConfig;

import java.util.Map;

import org.springframework.kafka.listener.ConcurrentMessageListenerContainer;
import org.springframework.kafka.listener.ContainerProperties;

/**
 * Consumer Factory class for general Kafka
 * 
 */
public abstract class ElKafkaConsumerFactory<K, V> {

    /**
     * Method that receives Kafka Consumer properties information
     * 
     * @return Map kafka consumer properties
     */
    public abstract Map<String, Object> consumerProperties();

    /**
     * Method that receives Kafka Consumer containerProperties information
     * 
     * @return ContainerProperties kafka consumer containerProperties
     * @throws Exception
     */
    public abstract ContainerProperties containerProperties() throws Exception;

    /**
     * Method to get a kafka ConcurrentMessageListenerContainer object for a Consumer
     * 
     * @return ConcurrentMessageListenerContainer kafka ConcurrentMessageListenerContainer
     * @throws Exception
     */
    public abstract ConcurrentMessageListenerContainer<String, String> concurrentMessageListenerContainer() throws Exception;

    /**
     * A missing key stays null. A present value is trimmed, so whitespace-only becomes "".
     */
    protected static String getBootstrapServerInfos() {
        String sysVal = ElConfig.getValue("KAFKA_BOOTSTRAP_SERVERS", null);
        return sysVal != null ? sysVal.trim() : sysVal;
    }

    protected static String getConsumerGroupid() {
        String sysVal = ElConfig.getValue("KAFKA_CONSUMER_GROUPID", null);
        return sysVal != null ? sysVal.trim() : sysVal;
    }

    protected static String getConsumerTopics() {
        // Comma-separated topic list. Only the ends of the whole value are trimmed, not the
        // individual entries.
        String sysVal = ElConfig.getValue("KAFKA_TOPICS", null);
        return sysVal != null ? sysVal.trim() : sysVal;
    }

    protected static String getConsumerTopicPattern() {
        // When set, this regex takes precedence over KAFKA_TOPICS in
        // DefaultKafkaConsumerConfigFactory.
        String sysVal = ElConfig.getValue("KAFKA_TOPIC_PATTERN", null);
        return sysVal != null ? sysVal.trim() : sysVal;
    }
}
