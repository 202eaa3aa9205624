/*
 * Builds the Kafka consumer side from configuration values: consumerProperties assembles the
 * client settings, containerProperties chooses the subscription and attaches ElMessageListener,
 * and concurrentMessageListenerContainer joins the two into a container running three consumers.
 * Each call rereads configuration and builds new objects; nothing is kept between calls.
 */
package com.syvitec.elfw.kafka.factory;

import com.syvitec.elfw.kafka.adapter.process.ElMessageListener;
import com.syvitec.elfw.log.AppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.springframework.kafka.core.ConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.listener.ConcurrentMessageListenerContainer;
import org.springframework.kafka.listener.ContainerProperties;
import org.springframework.kafka.support.serializer.ErrorHandlingDeserializer;
import org.springframework.util.StringUtils;

public class DefaultKafkaConsumerConfigFactory<K, V> extends ElKafkaConsumerFactory<K, V> {

    @Override
    public Map<String, Object> consumerProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, getBootstrapServerInfos());
        properties.put(ConsumerConfig.GROUP_ID_CONFIG, getConsumerGroupid());
        // ErrorHandlingDeserializer wraps the StringDeserializer delegates set two lines below, so
        // bytes that fail to decode go to the container's error handling instead of throwing out
        // of the poll loop.
        properties.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, ErrorHandlingDeserializer.class);
        properties.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, ErrorHandlingDeserializer.class);
        properties.put(ErrorHandlingDeserializer.KEY_DESERIALIZER_CLASS, StringDeserializer.class);
        properties.put(ErrorHandlingDeserializer.VALUE_DESERIALIZER_CLASS,
            StringDeserializer.class);
        // With auto commit off, offsets are committed by the listener container rather than by the
        // Kafka client.
        properties.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, false);
        properties.put(ConsumerConfig.AUTO_COMMIT_INTERVAL_MS_CONFIG, 5000);
        // Subscribing never creates a topic, so each configured topic must already exist on the
        // brokers.
        properties.put(ConsumerConfig.ALLOW_AUTO_CREATE_TOPICS_CONFIG, false);
        properties.put(ConsumerConfig.HEARTBEAT_INTERVAL_MS_CONFIG, 3000); // heartbeat(config) < session.timeout.ms(config)
        // The broker drops a consumer from the group when no heartbeat arrives within 10000 ms; at
        // one heartbeat per 3000 ms, three heartbeats fit in that window.
        properties.put(ConsumerConfig.SESSION_TIMEOUT_MS_CONFIG, 10000);

        return properties;
    }

    @Override
    public ContainerProperties containerProperties() throws Exception {
        ContainerProperties containerProperties = null;
        // The trimmed value is split on commas as written, so KAFKA_TOPICS of "a,b" subscribes to
        // topics a and b; a missing or empty value leaves containerProperties null at this point.
        String ConsumerTopics = getConsumerTopics();
        if (StringUtils.hasLength(ConsumerTopics)) {
            String[] topics = ConsumerTopics.split(",");
            for (String topicStr : topics) {
                if (AppLog.isDebugEnabled()) {
                    AppLog.debug("Consumer Topic:" + topicStr);
                }
            }
            containerProperties = new ContainerProperties(topics);
        }

        // a topic pattern, when configured, replaces the topic list
        String ConsumerTopicPattern = getConsumerTopicPattern();
        if (StringUtils.hasLength(ConsumerTopicPattern)) {
            if (AppLog.isDebugEnabled()) {
                AppLog.debug("Consumer Topic Pattern:" + ConsumerTopicPattern);
            }
            // An invalid expression throws PatternSyntaxException out of this method, so no
            // container gets built.
            Pattern topicPattern = Pattern.compile(ConsumerTopicPattern);
            containerProperties = new ContainerProperties(topicPattern);
        }

        // Neither a topic list nor a pattern is configured, so creation stops here instead of
        // producing a container with no subscription.
        if (containerProperties == null) {
            String errMsg = "Kafka Consumer Topic configuration 'KAFKA_TOPICS' Or 'KAFKA_TOPIC_PATTERN' check! ";
            AppLog.error(errMsg);
            throw new Exception(errMsg);
        }
        // The three concurrent consumers all share this one listener instance, and
        // ElMessageListener has no fields.
        containerProperties.setMessageListener(new ElMessageListener());

        return containerProperties;
    }

    @Override
    public ConcurrentMessageListenerContainer<String, String> concurrentMessageListenerContainer() throws Exception {

        ConsumerFactory<String, String> consumerFactory = new DefaultKafkaConsumerFactory<>(consumerProperties());

        ConcurrentMessageListenerContainer<String, String> listenerContainer = new ConcurrentMessageListenerContainer<>(consumerFactory,
            containerProperties());

        // Three child consumers split the subscribed partitions, each polling up to 3000 ms at a
        // time; with a single two-partition topic, one consumer gets no partition and stays idle.
        listenerContainer.setConcurrency(3);// number of concurrent consumers

        // timeout of ms
        listenerContainer.getContainerProperties().setPollTimeout(3000);

        if (AppLog.isDebugEnabled()) {
            AppLog.debug("=======================================================");
            AppLog.debug("Consumer Configuration Information");
            AppLog.debug("=======================================================");
            AppLog.debug("GroupId:" + listenerContainer.getGroupId());

            ContainerProperties containerProperties = listenerContainer.getContainerProperties();
            AppLog.debug("containerProperties toString:" + containerProperties.toString());

            AppLog.debug("=======================================================");
        }

        return listenerContainer;
    }
}
