package com.syvitec.elfw.kafka.adapter.process;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.kafka.KafkaUtil;
import com.syvitec.elfw.kafka.factory.ElKafkaConsumerFactory;
import com.syvitec.elfw.kafka.factory.ElKafkaProducerFactory;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.header.Headers;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.listener.ConcurrentMessageListenerContainer;
import org.springframework.kafka.support.SendResult;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.util.StringUtils;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.util.concurrent.ListenableFutureCallback;

/**
 * KAFKA Message Producer/Consumer Adapter Class
 * 
 */
public abstract class ElKafkaProcessAdapter<K, V> extends Adapter {

    /**
     * [Constructor] Initialization Adapter Settings
     * 
     * @param adapterInfoMap Adapter Settings information
     */
    public ElKafkaProcessAdapter(Map<String, Object> adapterInfoMap) {
        super(adapterInfoMap);
    }

    // ********************************************************************************
    //
    // Kafka Producer Operations
    //
    // ********************************************************************************

    // *****************************************************************************************
    // Send Message method definition
    // 1.Basic operation
    // 2.Operation of sending JSON message
    // 3.Send Fld messaging operations
    // 4.Operation of sending KafkaTemplate
    // *****************************************************************************************

    // *****************************************************************************************
    // 1.Basic Operation
    // *****************************************************************************************
    /**
     * Operation that sends Kafka messages to which ProducerRecord is set
     * 
     * @param producerRecord ProducerRecord to send
     * @return ListenableFuture<SendResult<String, String>>
     * @throws Exception
     */
    public abstract ListenableFuture<SendResult<String, String>> send(ProducerRecord<String, String> producerRecord) throws Exception;

    /**
     * A callBack operation that tracks the success or failure of sending a message
     * 
     * @return ListenableFutureCallback SendResult callBack object
     * @throws Exception
     */
    public abstract ListenableFutureCallback<SendResult<String, String>> callback() throws Exception;

    // *****************************************************************************************
    // 2.JSON message Send operation
    // 2.1 sendJson -- send JSON
    // 2.3 getJson2ProducerRecord(String topic) -- create ProducerRecord
    // 2.4 addKey(String key) -- add Key messaging object
    // 2.5 addHeaders(String key, Object value, Headers headers) - Process custom HEADER information
    // 2.6 addHeaders(CommVO systemHeader, Headers headers) - process system HEADER information
    // *****************************************************************************************

    // 2.1 send JSON
    /**
     * Operation to send JSON(Topic, Data)
     * 
     * @param topic json message to send topic
     * @param data json message data to send
     * @throws Exception
     */
    public abstract void sendJson(@NonNull String topic, @Nullable V data) throws Exception;

    /**
     * Operation to send JSON(Topic, Key, Data)
     * 
     * @param topic json message to send topic
     * @param key json message key to send
     * @param data json message data to send
     * @throws Exception
     */
    public abstract void sendJson(@NonNull String topic, K key, @Nullable V data) throws Exception;

    /**
     * Operation to send JSON(Topic, Partition, Key, Data)
     * 
     * @param topic json message to send topic
     * @param partition json message partition to send
     * @param key json message key to send
     * @param data json message data to send
     * @throws Exception
     */
    public abstract void sendJson(@NonNull String topic, Integer partition, K key, @Nullable V data) throws Exception;

    /**
     * Operation to send JSON(Topic, Key, Headers, Data)
     * 
     * @param topic json message to send topic
     * @param key json message key to send
     * @param headers json message headers to send
     * @param data json message data to send
     * @throws Exception
     */
    public abstract void sendJson(@NonNull String topic, K key, Headers headers, @Nullable V data) throws Exception;

    /**
     * Operation to send JSON(Topic, Partition, timestamp, Key, Data)
     * 
     * @param topic json message to send topic
     * @param partition json message to send partition
     * @param timestamp json message to send timestamp
     * @param key json message to send key
     * @param data json message to send data
     * @throws Exception
     */
    public abstract void sendJson(@NonNull String topic, Integer partition, Long timestamp, K key, @Nullable V data) throws Exception;

    /**
     * Operation to send JSON(Topic, Partition, key, Headers, Data)
     * 
     * @param topic json message to send topic
     * @param partition json message to send partition
     * @param key json message to send key
     * @param headers json message to send headers
     * @param data json message to send data
     * @throws Exception
     */
    public abstract void sendJson(@NonNull String topic, Integer partition, K key, Headers headers, @Nullable V data) throws Exception;

    /**
     * Operation to send JSON(Topic, Partition, timestamp, key, Headers, Data)
     * 
     * @param topic json message to send topic
     * @param partition json message to send partition
     * @param timestamp json message to send timestamp
     * @param key json message to send key
     * @param headers json message to send headers
     * @param data json message to send data
     * @throws Exception
     */
    public abstract void sendJson(@NonNull String topic, Integer partition, Long timestamp, K key, Headers headers, @Nullable V data)
        throws Exception;

    // 2.3 create JSON ProducerRecord
    /**
     * Operation that generates ProducerRecord to send Kafka messages
     * 
     * @param topic json message to send topic
     * @param data json message to send data
     * @param uuid kafka message producer recognition top prefix value
     * @param hostName kafka message producer host name
     * @return ProducerRecord ProducerRecord to send
     * @throws Exception
     */
    public abstract ProducerRecord<String, String> getJson2ProducerRecord(@NonNull String topic, @Nullable V data, @Nullable String uuid,
        @Nullable String hostName) throws Exception;

    /**
     * Operation that generates ProducerRecord to send Kafka messages
     * 
     * @param topic json message to send topic
     * @param key kafka message producer recognition key
     * @param data json message data to send
     * @param uuid kafka message producer recognition top prefix value
     * @param hostName kafka message producer host name
     * @return ProducerRecord ProducerRecord to send
     * @throws Exception
     */
    public abstract ProducerRecord<String, String> getJson2ProducerRecord(@NonNull String topic, K key, @Nullable V data,
        @Nullable String uuid, @Nullable String hostName) throws Exception;

    /**
     * Operation that generates ProducerRecord to send Kafka messages
     * 
     * @param topic json message to send topic
     * @param partition json message partition to send
     * @param key kafka message producer recognition key
     * @param data json message to send data
     * @param uuid kafka message producer recognition top prefix value
     * @param hostName kafka message producer host name
     * @return ProducerRecord ProducerRecord to send
     * @throws Exception
     */
    public abstract ProducerRecord<String, String> getJson2ProducerRecord(@NonNull String topic, Integer partition, K key,
        @Nullable V data, @Nullable String uuid, @Nullable String hostName) throws Exception;

    /**
     * Operation that generates ProducerRecord to send Kafka messages
     * 
     * @param topic json message to send topic
     * @param key kafka message producer recognition key
     * @param headers json message headers to send
     * @param data json message to send Data
     * @param uuid kafka message producer recognition top prefix value
     * @param hostName kafka message producer host name
     * @return ProducerRecord ProducerRecord to send
     * @throws Exception
     */
    public abstract ProducerRecord<String, String> getJson2ProducerRecord(@NonNull String topic, K key, Headers headers,
        @Nullable V data, @Nullable String uuid, @Nullable String hostName) throws Exception;

    /**
     * Operation that generates ProducerRecord to send Kafka messages
     * 
     * @param topic topic to send json messages
     * @param partition partition of json messages to send
     * @param timestamp timestamp for json messages to transmit
     * @param key kafka message producer recognition key
     * @param data data of json messages to send
     * @param uuid kafka message producer recognition top prefix value
     * @param hostName kafka message producer host name
     * @return ProducerRecord ProducerRecord to send
     * @throws Exception
     */
    public abstract ProducerRecord<String, String> getJson2ProducerRecord(@NonNull String topic, Integer partition, Long timestamp,
        K key, @Nullable V data, @Nullable String uuid, @Nullable String hostName) throws Exception;

    /**
     * Operation that generates ProducerRecord to send Kafka messages
     * 
     * @param topic json message to send topic
     * @param partition json message partition to send
     * @param key kafka message producer recognition key
     * @param headers json message to send Headers
     * @param data json message to send Data
     * @param uuid kafka message producer recognition top prefix value
     * @param hostName kafka message producer host name
     * @return ProducerRecord ProducerRecord to send
     * @throws Exception
     */
    public abstract ProducerRecord<String, String> getJson2ProducerRecord(@NonNull String topic, Integer partition, K key,
        Headers headers, @Nullable V data, @Nullable String uuid, @Nullable String hostName) throws Exception;

    /**
     * Operation that generates ProducerRecord to send Kafka messages
     * 
     * @param topic Topic to send json messages
     * @param partition json message partition to send
     * @param timestamp timestamp for json messages to transmit
     * @param key kafka message producer recognition key
     * @param headers json message to send Headers
     * @param data json message to send Data
     * @param uuid kafka message producer recognition top prefix value
     * @param hostName kafka message producer host name
     * @return ProducerRecord ProducerRecord to send
     * @throws Exception
     */
    public abstract ProducerRecord<String, String> getJson2ProducerRecord(@NonNull String topic, Integer partition, Long timestamp,
        K key, Headers headers, @Nullable V data, @Nullable String uuid, @Nullable String hostName) throws Exception;

    // 2.4 add Key messaging object
    /**
     * Key messaging object addition operations
     * 
     * @param key message key
     * @return final key values to send messages to kafka
     */
    public abstract K addKey(K key);

    // 2.5 Process custom HEADER information
    /**
     * Header message object addition operations
     * 
     * @param key header recognition key
     * @param value Header Values for Key Identification
     * @param headers Headers Decrease/Add objects
     * @return final header collection information to send the message to kafka
     */
    public abstract Headers addHeaders(@Nullable String key, Object value, Headers headers) throws Exception;

    // 2.6 process system HEADER information
    /**
     * KAFKA HEADERS deletion and additional operations
     * 
     * @param systemVoHeader VO containing system headers
     * @param headers Headers Decrease/Add objects
     * @return final header collection information to send the message to kafka
     */
    public abstract Headers addHeaders(CommVO systemVoHeader, Headers headers) throws Exception;

    // set ConsumerRecord
    public abstract ConsumerRecord<String, String> setConsumerRecord(String topic, Integer partition, Long timestamp, K key, Headers headers,
        V data);

    // *****************************************************************************************
    // 3.Send VO message operation (sendFld)
    // *****************************************************************************************
    public abstract void sendFld(@NonNull String topic, @Nullable V data, String charset) throws Exception;

    /**
     * Operation that sends Kafka messages
     * 
     * @param topic topic to send VO messages
     * @param key kafka message producer recognition key
     * @param data data to be sent to VO
     * @param charset the format of the send message
     * @throws Exception
     */
    public abstract void sendFld(@NonNull String topic, K key, @Nullable V data, String charset) throws Exception;

    /**
     * Operation that sends Kafka messages
     * 
     * @param topic VO message to send topic
     * @param partition VO message partition to send
     * @param key kafka message producer recognition key
     * @param data data to be sent to VO
     * @param charset the format of the send message
     * @throws Exception
     */
    public abstract void sendFld(@NonNull String topic, Integer partition, K key, @Nullable V data, String charset) throws Exception;

    /**
     * Operation that sends Kafka messages
     * 
     * @param topic VO message to send topic
     * @param key kafka message producer recognition key
     * @param headers kafka message headers
     * @param data data to be sent to VO
     * @param charset the format of the send message
     * @throws Exception
     */
    public abstract void sendFld(@NonNull String topic, K key, Headers headers, @Nullable V data, String charset) throws Exception;

    /**
     * Operation that sends Kafka messages
     * 
     * @param topic VO message to send topic
     * @param partition VO message partition to send
     * @param timestamp Timestamp for VO messages to send
     * @param key kafka message producer recognition key
     * @param data data to be sent to VO
     * @param charset the format of the send message
     * @throws Exception
     */
    public abstract void sendFld(@NonNull String topic, Integer partition, Long timestamp, K key, @Nullable V data, String charset)
        throws Exception;

    /**
     * Operation that sends Kafka messages
     * 
     * @param topic VO message to send topic
     * @param partition VO message partition to send
     * @param key kafka message producer recognition key
     * @param headers kafka message headers
     * @param data data to be sent to VO
     * @param charset the format of the send message
     * @throws Exception
     */
    public abstract void sendFld(@NonNull String topic, Integer partition, K key, Headers headers, @Nullable V data, String charset)
        throws Exception;

    /**
     * Operation that sends Kafka messages
     * 
     * @param topic VO message to send topic
     * @param partition VO message partition to send
     * @param timestamp Timestamp for VO messages to send
     * @param key kafka message producer recognition key
     * @param headers kafka message headers
     * @param data data to be sent to VO
     * @param charset the format of the send message
     * @throws Exception
     */
    public abstract void sendFld(@NonNull String topic, Integer partition, Long timestamp, K key, Headers headers, @Nullable V data,
        String charset) throws Exception;

    /**
     * Operation that generates ProducerRecord
     * 
     * @param topic VO message to send topic
     * @param data VO data
     * @param charset the format of the send message
     * @param uuid kafka message producer recognition top prefix value
     * @param hostName kafka message producer host name
     * @return kafka ProducerRecord
     * @throws Exception
     */
    public abstract ProducerRecord<String, String> getFld2ProducerRecord(@NonNull String topic, @Nullable V data, String charset,
        @Nullable String uuid, @Nullable String hostName) throws Exception;

    /**
     * Operation that generates ProducerRecord
     * 
     * @param topic VO message to send topic
     * @param key kafka message producer recognition key
     * @param data VO data
     * @param charset the format of the send message
     * @param uuid kafka message producer recognition top prefix value
     * @param hostName kafka message producer host name
     * @return kafka ProducerRecord
     * @throws Exception
     */
    public abstract ProducerRecord<String, String> getFld2ProducerRecord(@NonNull String topic, K key, @Nullable V data, String charset,
        @Nullable String uuid, @Nullable String hostName) throws Exception;

    /**
     * Operation that generates ProducerRecord
     * 
     * @param topic VO message to send topic
     * @param partition VO message partition to send
     * @param key kafka message producer recognition key
     * @param data VO data
     * @param charset the format of the send message
     * @param uuid kafka message producer recognition top prefix value
     * @param hostName kafka message producer host name
     * @return kafka ProducerRecord
     * @throws Exception
     */
    public abstract ProducerRecord<String, String> getFld2ProducerRecord(@NonNull String topic, Integer partition, K key,
        @Nullable V data, String charset, @Nullable String uuid, @Nullable String hostName) throws Exception;

    /**
     * Operation that generates ProducerRecord
     * 
     * @param topic VO message to send topic
     * @param key kafka message producer recognition key
     * @param headers kafka message headers
     * @param data VO data
     * @param charset the format of the send message
     * @param uuid kafka message producer recognition top prefix value
     * @param hostName kafka message producer host name
     * @return kafka ProducerRecord
     * @throws Exception
     */
    public abstract ProducerRecord<String, String> getFld2ProducerRecord(@NonNull String topic, K key, Headers headers,
        @Nullable V data, String charset, @Nullable String uuid, @Nullable String hostName) throws Exception;

    /**
     * Operation that generates ProducerRecord
     * 
     * @param topic VO message to send topic
     * @param partition VO message partition to send
     * @param timestamp timestamp for messaging
     * @param key kafka message producer recognition key
     * @param data VO data
     * @param charset the format of the send message
     * @param uuid kafka message producer recognition top prefix value
     * @param hostName kafka message producer host name
     * @return kafka ProducerRecord
     * @throws Exception
     */
    public abstract ProducerRecord<String, String> getFld2ProducerRecord(@NonNull String topic, Integer partition, Long timestamp,
        K key, @Nullable V data, String charset, @Nullable String uuid, @Nullable String hostName) throws Exception;

    /**
     * Operation that generates ProducerRecord
     * 
     * @param topic VO message to send topic
     * @param partition VO message partition to send
     * @param key kafka message producer recognition key
     * @param headers kafka message headers
     * @param data VO data
     * @param charset the format of the send message
     * @param uuid kafka message producer recognition top prefix value
     * @param hostName kafka message producer host name
     * @return kafka ProducerRecord
     * @throws Exception
     */
    public abstract ProducerRecord<String, String> getFld2ProducerRecord(@NonNull String topic, Integer partition, K key,
        Headers headers, @Nullable V data, String charset, @Nullable String uuid, @Nullable String hostName) throws Exception;

    /**
     * Operation that generates ProducerRecord
     * 
     * @param topic VO message to send topic
     * @param partition VO message partition to send
     * @param timestamp timestamp for messaging
     * @param key kafka message producer recognition key
     * @param headers kafka message headers
     * @param data VO data
     * @param charset the format of the send message
     * @param uuid kafka message producer recognition top prefix value
     * @param hostName kafka message producer host name
     * @return kafka ProducerRecord
     * @throws Exception
     */
    public abstract ProducerRecord<String, String> getFld2ProducerRecord(@NonNull String topic, Integer partition, Long timestamp,
        K key, Headers headers, @Nullable V data, String charset, @Nullable String uuid, @Nullable String hostName) throws Exception;

    /**
     * Operation that converts a VO Object to a byte array via its marshalFld method
     * 
     * @param data VO data to convert
     * @param charset data conversion code type
     */
    protected byte[] getVo2Byte(V data, String charset) throws Exception {
        // Only CommVO instances are converted. Any other value is logged through its toString()
        // and rejected with ERROR.SYS.017.
        Object retObj = null;
        if ((data instanceof CommVO)) {
            String methodName = "marshalFld";
            // Retrieved by data VO class and Fld
            try {
                // The class is resolved by name through ElBeanUtils, so the VO class must be
                // loadable by it.
                Class<?> clazz = ElBeanUtils.getClass(data.getClass().getName());
                // getDeclaredMethod finds marshalFld only when the runtime class itself declares
                // it with a single String parameter. A marshalFld inherited from a superclass is
                // not found, and the conversion fails.
                Method method = clazz.getDeclaredMethod(methodName, java.lang.String.class);
                retObj = method.invoke(data, charset);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.error("kafka marshalFld Exception: " + e.getMessage());
                throw new ElException("ERROR.SYS.002");
            }
        } else {
            AppLog.error("sendFld data Error:[" + data.toString() + "]");
            throw new ElException("ERROR.SYS.017");
        }
        // marshalFld must return a byte[] or null. Any other return type fails this cast with a
        // ClassCastException, which is outside the try and so is not turned into ERROR.SYS.002.
        return (byte[]) retObj;
    }

    // *****************************************************************************************
    // 4.Message creation for KafkaTemplate
    // *****************************************************************************************

    // Json object conversion
    public Object getJson2Vo(V data, Class<?> voClassName) {
        // Every failure here is only printed, and null is returned, so callers must check for
        // null.
        Object retObj = null;
        try {
            Class<?> clazz = ElBeanUtils.getClass(voClassName.getName());
            // voClassName needs a public no-arg constructor. Without one this method returns null
            // before the JSON is read, even if the JSON would parse.
            Constructor<?> constructor = clazz.getConstructor();
            retObj = constructor.newInstance();

            ElMappingJacksonObjectMapper elJacksonOm = KafkaUtil.getKafkaObjectMapper();
            // data must be a String holding JSON at runtime. The object returned is the one
            // Jackson builds, not the instance created above.
            retObj = elJacksonOm.readValue((String) data, voClassName);
        } catch (Exception e) {
            e.printStackTrace();
            retObj = null;
        }
        return retObj;
    }

    // VO object conversion
    /**
     * Operation that converts message data to a VO Object via its unMarshalFld method
     * 
     * @param data message data to convert
     * @param voClassName VO class to create
     * @param charset data conversion code type
     */
    public Object getByte2Vo(V data, Class<?> voClassName, String charset) {
        // The VO instance is created here and filled in place by unMarshalFld. Callers get either
        // a filled VO or ERROR.SYS.002, never null.
        Object retVo = null;

        // Dynamically dispatched VO methods and classes outside the adapter
        String methodName = "unMarshalFld";
        try {
            Class<?> clazz = ElBeanUtils.getClass(voClassName.getName());
            // newInstance needs an accessible no-arg constructor on the VO class.
            retVo = clazz.newInstance();

            if (retVo instanceof CommVO) {
                // As with marshalFld, unMarshalFld must be declared on this class itself, taking
                // (byte[], String).
                Method method = clazz.getDeclaredMethod(methodName, byte[].class, java.lang.String.class);
                // data must be a String at runtime. Any other type fails the cast and surfaces as
                // ERROR.SYS.002.
                method.invoke(retVo, ((String) data).getBytes(charset), charset);
            } else {
                AppLog.error("sendFld data Error:[" + data.toString() + "]");
                throw new ElException("ERROR.SYS.017");
            }
        } catch (Exception e) {
            // Reflection, cast and unMarshalFld failures are all logged with their message and
            // reported as ERROR.SYS.002.
            e.printStackTrace();
            AppLog.error("Exception: " + e.getMessage());
            throw new ElException("ERROR.SYS.002");
        }
        return retVo;
    }

    /**
     * The system header VO is turned into a map keyed by property name, using the kafka object
     * mapper's settings. The map's generic types are not checked.
     */
    protected Map<String, Object> getHeader2Map(CommVO systemVoHeader) throws Exception {
        ElMappingJacksonObjectMapper elKafkaObjectMapper = KafkaUtil.getKafkaObjectMapper();

        Map<String, Object> headerMap = (Map<String, Object>) elKafkaObjectMapper.convertValue(systemVoHeader, Map.class);
        return headerMap;
    }

    // *****************************************************************************************
    //
    // Public method definition area (Consumer/Producer use)
    //
    // *****************************************************************************************

    /**
     * Producer messaging general adapter class for Kafka
     * 
     * @return Kafka Producer adapter object for kafka
     */
    public static ElKafkaProcessAdapter<String, CommVO> getProducerAdapter(String sysPropKey) throws Exception {
        // The adapter name comes from the config value under sysPropKey. A missing or
        // whitespace-only value is logged and null is returned, so callers must check for null.
        ElKafkaProcessAdapter<String, CommVO> defaultKafkaAdapter = null;
        String clsName = ElConfig.getValue(sysPropKey, null);
        clsName = clsName != null ? clsName.trim() : null;

        if (StringUtils.hasLength(clsName)) {
            Adapter adapter = AdapterManager.getInstance().getAdapter(clsName.trim(), null);
            // Only the raw type is checked by this cast. An adapter of another class throws
            // ClassCastException, while K and V are never verified.
            defaultKafkaAdapter = (ElKafkaProcessAdapter<String, CommVO>) adapter;
        } else {
            AppLog.error("- DefaultKafkaAdapter information check!");
        }
        return defaultKafkaAdapter;
    }

    /**
     * Receive kafka messages for general adapter classes
     * 
     * @return Kafka Consumer adapter object for kafka
     */
    public static ElKafkaProcessAdapter<String, String> getConsumerAdapter(String sysPropKey) throws Exception {
        // Same lookup as getProducerAdapter, typed for String values. A missing or blank config
        // value yields null.
        ElKafkaProcessAdapter<String, String> defaultKafkaAdapter = null;
        String clsName = ElConfig.getValue(sysPropKey, null);
        clsName = clsName != null ? clsName.trim() : null;

        if (StringUtils.hasLength(clsName)) {
            Adapter adapter = AdapterManager.getInstance().getAdapter(clsName.trim(), null);
            // Only the raw type is checked. The String/String types are assumed, not verified.
            defaultKafkaAdapter = (ElKafkaProcessAdapter<String, String>) adapter;
        } else {
            AppLog.error("- DefaultKafkaAdapter information check!");
        }
        return defaultKafkaAdapter;
    }

    /**
     * producer factory class for kafka
     * 
     * @return Kafka Producer factory object for kafka
     */
    public KafkaTemplate<String, String> getKafkaProducerFactory() throws Exception {
        // The bean "kafkaProducerFactory" must exist and extend ElKafkaProducerFactory. Any
        // failure, including a missing bean, is only printed and null is returned, despite the
        // throws clause.
        KafkaTemplate<String, String> kafkaTemplate = null;
        try {
            ElKafkaProducerFactory<String, String> producerFactory = (ElKafkaProducerFactory<String, String>) ElBeanUtils
                .getBean("kafkaProducerFactory");

            // With DefaultKafkaProducerConfigFactory, each call builds a new producer factory and
            // template, so repeated calls create separate producers.
            kafkaTemplate = producerFactory.kafkaTemplate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kafkaTemplate;
    }

    /**
     * Consumer factory class for kafka
     * 
     * @return Kafka Consumer factory object for kafka
     */
    public ConcurrentMessageListenerContainer<String, String> getKafkaConsumerFactory() throws Exception {
        // The bean "kafkaConsumerFactory" must exist and extend ElKafkaConsumerFactory. Any
        // failure, including a missing topic configuration, is only printed and null is returned.
        ConcurrentMessageListenerContainer<String, String> concurrentMessageListenerContainer = null;
        try {
            ElKafkaConsumerFactory consumerFactory = (ElKafkaConsumerFactory) ElBeanUtils.getBean("kafkaConsumerFactory");
            // The container is created but not started. With the default factory, each call builds
            // a new container with its own consumers.
            concurrentMessageListenerContainer = consumerFactory.concurrentMessageListenerContainer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return concurrentMessageListenerContainer;
    }

}
