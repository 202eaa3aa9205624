/*
 * Default Kafka handler adapter that wraps each send and receive in preHandle and postHandle hooks
 * and turns failures into ElException codes. Every sendFld, sendJson and listen overload fills the
 * missing arguments with null and calls its full form. That full form reads the service key and
 * trace id from the current ElHeader, builds a record through the inherited producer or consumer
 * process adapter, and calls preHandle. It then sends or decodes and finishes with postHandle,
 * which hands the record to the inherited image-log step for its direction. callConsumerMessage
 * runs the same hooks around the inherited sendConsumerMessage for records coming from the
 * consumer container.
 */
package com.syvitec.elfw.kafka.adapter;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.kafka.KafkaUtil;
import com.syvitec.elfw.kafka.vo.ElKafkaUserHeader;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ControllerContextUtil;

import java.util.Map;
import java.util.concurrent.CancellationException;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.errors.TimeoutException;
import org.apache.kafka.common.header.Headers;
import org.springframework.util.StringUtils;

public class DefaultKafkaHandlerAdapter<K, V> extends ElKafkaHandlerAdapter<K, V> {
    public DefaultKafkaHandlerAdapter(Map<String, Object> adapterInfoMap) {
        super(adapterInfoMap);
    }

    /*
     * 전송 / 수신 시작
     */
    @Override
    public void preHandle(ProducerRecord<String, String> producerRecord, ConsumerRecord<String, String> consumerRecord)
            throws Exception {
        // Only logs at debug level. If both records are given, only the producer branch runs,
        // because it is tested first.
        if (AppLog.isDebugEnabled())
            AppLog.debug("[DefaultKafkaAdapter-preHandle]");

        if (producerRecord != null) {
            if (AppLog.isDebugEnabled())
                AppLog.debug("[DefaultKafkaAdapter-preHandle] producerRecord");

        } else if (consumerRecord != null) {
            if (AppLog.isDebugEnabled())
                AppLog.debug("[DefaultKafkaAdapter-preHandle] consumerRecord");
        }
    }

    /*
     * 전송 / 수신 종료
     */
    @Override
    public void postHandle(String svcId, String traceId, String type, String resultCode, Object data) throws Exception {
        if (AppLog.isDebugEnabled())
            AppLog.debug("[DefaultKafkaAdapter-postHandle]");

        // Any type other than GBN_PRODUCER is treated as a consumer call. The data object is then
        // cast to the record type of that branch, and a null type throws NullPointerException.
        if (type.equals(KafkaUtil.GBN_PRODUCER)) {
            executeProducerImageLogAdapter(svcId, traceId, resultCode, (ProducerRecord<String, String>)data);

        } else {
            executeConsumerImageLogAdapter(svcId, traceId, resultCode, (ConsumerRecord<String,String>)data);
        }
    }
    
    @Override
    public void sendFld(String topic, V data, String encode, String targetSvcKey, String voClassName) throws Exception {
        sendFld(topic, null, null, null, null, data, encode, targetSvcKey, voClassName);
    }
    @Override
    public void sendFld(String topic, K key, V data, String encode, String targetSvcKey, String voClassName) throws Exception {
        sendFld(topic, null, null, key, null, data, encode, targetSvcKey, voClassName);
    }
    @Override
    public void sendFld(String topic, Integer partition, K key, V data, String encode, String targetSvcKey, String voClassName) throws Exception {
        sendFld(topic, partition, null, key, null, data, encode, targetSvcKey, voClassName);
    }
    @Override
    public void sendFld(String topic, K key, Headers headers, V data, String encode, String targetSvcKey, String voClassName) throws Exception {
        sendFld(topic, null, null, key, headers, data, encode, targetSvcKey, voClassName);
    }
    @Override
    public void sendFld(String topic, Integer partition, Long timestamp, K key, V data, String encode, String targetSvcKey, String voClassName) throws Exception {
        sendFld(topic, partition, timestamp, key, null, data, encode, targetSvcKey, voClassName);
    }
    @Override
    public void sendFld(String topic, Integer partition, K key, Headers headers, V data, String encode, String targetSvcKey, String voClassName) throws Exception {
        sendFld(topic, partition, null, key, headers, data, encode, targetSvcKey, voClassName);
    }
    @Override
    @SuppressWarnings("unchecked")
    public void sendFld(String topic, Integer partition, Long timestamp, K key, Headers headers, V data, String encode, String targetSvcKey, String voClassName) throws Exception {
        // These start as null so that each catch block can log and report them even when the
        // failure happens before they are assigned. In that case postHandle receives a null
        // record.
        String svcId = null;
        String traceId = null;
        ProducerRecord<String, String> record = null;

        try {
            // If getElHeader() returns null, the NullPointerException is caught by the generic
            // catch and surfaces as ERROR.SYS.001.
            svcId = ControllerContextUtil.getElHeader().getServiceKey();
            traceId = ControllerContextUtil.getElHeader().getTraceId();

            // The key must be a String and the data a CommVO, or the casts fail. A null
            // targetSvcKey or voClassName fails at trim(). All of these end in the generic catch.
            record = elKafkaProducerProcessAdapter.getFld2ProducerRecord(topic, partition, timestamp, (String)key, headers, (CommVO)data, encode, targetSvcKey.trim(), voClassName.trim());

            // preHandle runs after the record is built and before it is sent, so it sees exactly
            // the record that goes out.
            preHandle(record, null);

            elKafkaProducerProcessAdapter.send(record);

            // An exception thrown by this success postHandle also lands in the generic catch
            // below, so postHandle is then called a second time with RES_ERROR.
            postHandle(svcId, traceId, KafkaUtil.GBN_PRODUCER, KafkaUtil.RES_SUCCESS, record);

        } catch (CancellationException e) {
            // A cancelled send is reported as RES_CANCLE and as ERROR.SYS.002, which keeps it
            // apart from the ERROR.SYS.001 used for the other failures.
            AppLog.error("Kafka Send Cancle, traceId:" + traceId + ", serviceId:" + svcId);
            postHandle(svcId, traceId, KafkaUtil.GBN_PRODUCER, KafkaUtil.RES_CANCLE, record);

            throw new ElException("ERROR.SYS.002");
        } catch (TimeoutException e) {
            // This is Kafka's own TimeoutException from org.apache.kafka.common.errors, not the
            // java.util.concurrent one. It has to be caught before the generic Exception clause.
            AppLog.error("Kafka Send Timeout(Broker System Check), traceId:" + traceId + ", serviceId:" + svcId);
            postHandle(svcId, traceId, KafkaUtil.GBN_PRODUCER, KafkaUtil.RES_ERROR, record);

            throw new ElException("ERROR.SYS.001");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error("Kafka Send Exception, traceId:" + traceId + ", serviceId:" + svcId);
            // If postHandle throws here, its exception replaces the ElException that would
            // otherwise be thrown.
            postHandle(svcId, traceId, KafkaUtil.GBN_PRODUCER, KafkaUtil.RES_ERROR, record);

            throw new ElException("ERROR.SYS.001");
        }
    }

    @Override
    public void sendJson(String topic, V data, String targetSvcKey, String voClassName) throws Exception {
        sendJson(topic, null, null, null, null, data, targetSvcKey, voClassName);
    }
    @Override
    public void sendJson(String topic, K key, V data, String targetSvcKey, String voClassName) throws Exception {
        sendJson(topic, null, null, key, null, data, targetSvcKey, voClassName);
    }
    @Override
    public void sendJson(String topic, Integer partition, K key, V data, String targetSvcKey, String voClassName) throws Exception {
        sendJson(topic, partition, null, key, null, data, targetSvcKey, voClassName);
    }
    @Override
    public void sendJson(String topic, K key, Headers headers, V data, String targetSvcKey, String voClassName) throws Exception {
        sendJson(topic, null, null, key, headers, data, targetSvcKey, voClassName);
    }
    @Override
    public void sendJson(String topic, Integer partition, Long timestamp, K key, V data, String targetSvcKey, String voClassName) throws Exception {
        sendJson(topic, partition, timestamp, key, null, data, targetSvcKey, voClassName);
    }
    @Override
    public void sendJson(String topic, Integer partition, K key, Headers headers, V data, String targetSvcKey, String voClassName) throws Exception {
        sendJson(topic, partition, null, key, headers, data, targetSvcKey, voClassName);
    }
    @SuppressWarnings("unchecked")
    @Override
    public void sendJson(String topic, Integer partition, Long timestamp, K key, Headers headers, V data, String targetSvcKey, String voClassName) throws Exception {
        // Works the same way as the full sendFld, including the exception mapping. The only
        // difference is that there is no encode argument and the record is built as JSON by
        // getJson2ProducerRecord.
        String svcId = null;
        String traceId = null;
        ProducerRecord<String, String> record = null;

        try {
            svcId = ControllerContextUtil.getElHeader().getServiceKey();
            traceId = ControllerContextUtil.getElHeader().getTraceId();

            record = elKafkaProducerProcessAdapter.getJson2ProducerRecord(topic, partition, timestamp, (String)key, headers, (CommVO)data, targetSvcKey.trim(), voClassName.trim());

            preHandle(record, null);

            elKafkaProducerProcessAdapter.send(record);

            postHandle(svcId, traceId, KafkaUtil.GBN_PRODUCER, KafkaUtil.RES_SUCCESS, record);

        } catch (CancellationException e) {
            AppLog.error("Kafka Send Cancle, traceId:" + traceId + ", serviceId:" + svcId);
            postHandle(svcId, traceId, KafkaUtil.GBN_PRODUCER, KafkaUtil.RES_CANCLE, record);

            throw new ElException("ERROR.SYS.002");
        } catch (TimeoutException e) {
            AppLog.error("Kafka Send Timeout(Broker System Check), traceId:" + traceId + ", serviceId:" + svcId);
            postHandle(svcId, traceId, KafkaUtil.GBN_PRODUCER, KafkaUtil.RES_ERROR, record);

            throw new ElException("ERROR.SYS.001");
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error("Kafka Send Exception, traceId:" + traceId + ", serviceId:" + svcId);
            postHandle(svcId, traceId, KafkaUtil.GBN_PRODUCER, KafkaUtil.RES_ERROR, record);

            throw new ElException("ERROR.SYS.001");
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public CommVO listen(String topic, V data, Class<?> voClassName, String encode) throws Exception {
        return listen(topic, null, null, null, null, data, voClassName, encode);
    }
    @Override
    @SuppressWarnings("unchecked")
    public CommVO listen(String topic, K key, V data, Class<?> voClassName, String encode) throws Exception {
        return listen(topic, null, null, key, null, data, voClassName, encode);
    }
    @Override
    @SuppressWarnings("unchecked")
    public CommVO listen(String topic, Integer partition, K key, V data, Class<?> voClassName, String encode) throws Exception {
        return listen(topic, partition, null, key, null, data, voClassName, encode);
    }
    @Override
    @SuppressWarnings("unchecked")
    public CommVO listen(String topic, K key, Headers headers, V data, Class<?> voClassName, String encode) throws Exception {
        return listen(topic, null, null, key, headers, data, voClassName, encode);
    }
    @Override
    @SuppressWarnings("unchecked")
    public CommVO listen(String topic, Integer partition, Long timestamp, K key, V data, Class<?> voClassName, String encode) throws Exception {
        return listen(topic, partition, timestamp, key, null, data, voClassName, encode);
    }
    @Override
    @SuppressWarnings("unchecked")
    public CommVO listen(String topic, Integer partition, K key, Headers headers, V data, Class<?> voClassName, String encode) throws Exception {
        return listen(topic, partition, null, key, headers, data, voClassName, encode);
    }
    @Override
    @SuppressWarnings("unchecked")
    public CommVO listen(String topic, Integer partition, Long timestamp, K key, Headers headers, V data, Class<?> voClassName, String encode) throws Exception {
        String svcId = null;
        String traceId = null;
        CommVO retCommVO = null;
        ConsumerRecord<String, String> record = null;

        try {
            // Unlike the send path, a missing service key or trace id does not stop the decoding.
            // It only leads to postHandle being skipped below.
            svcId = ControllerContextUtil.getElHeader().getServiceKey();
            traceId = ControllerContextUtil.getElHeader().getTraceId();

            // A non-empty encode selects the byte decoder with that encoding. A null or empty
            // encode falls back to JSON decoding into voClassName.
            if (StringUtils.hasLength(encode)) {
                retCommVO = (CommVO)elKafkaConsumerProcessAdapter.getByte2Vo((String)data, voClassName, encode);

            } else {
                retCommVO = (CommVO)elKafkaConsumerProcessAdapter.getJson2Vo((String)data, voClassName);
            }

            // The record is built only after decoding succeeds, so a decode failure reaches the
            // catch with a null record.
            record = elKafkaConsumerProcessAdapter.setConsumerRecord(topic, partition, timestamp, (String)key, headers, (String)data);

            preHandle(null, record);

            // postHandle is reported only when both ids are non-empty. Consumer calls made outside
            // a request context therefore skip the image-log step.
            if (StringUtils.hasLength(svcId) && StringUtils.hasLength(traceId))
                postHandle(svcId, traceId, KafkaUtil.GBN_CONSUMER, KafkaUtil.RES_SUCCESS, record);

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error("Kafka listen Exception, topic:" + topic + ", key:" + (key != null ? key.toString() : "null") + ", data:" + data + ", voClassName:" + voClassName.getName());
            if (StringUtils.hasLength(svcId) && StringUtils.hasLength(traceId)) {
                AppLog.error("Kafka listen Exception, traceId:" + traceId + ", serviceId:" + svcId);
                postHandle(svcId, traceId, KafkaUtil.GBN_CONSUMER, KafkaUtil.RES_ERROR, record);
            }

            // Every failure in listen, whatever its cause, becomes ERROR.SYS.001 after any error
            // postHandle has run.
            throw new ElException("ERROR.SYS.001");
        }

        // This is the VO decoded from the message payload. The ConsumerRecord built above is used
        // only by the hooks.
        return retCommVO;
    }

    @Override
    public void getConsumerFactory() throws Exception {
        // The inherited container is created only once. Later calls keep the existing one.
        if (container == null)
            container = elKafkaConsumerProcessAdapter.getKafkaConsumerFactory();
    }

    @Override
    public void callConsumerMessage(ConsumerRecord<String, String> record) throws Exception {
        // No catch here, so an exception from preHandle, sendConsumerMessage or postHandle goes
        // straight to the caller. When that happens, the success postHandle is not reached.
        preHandle(null, record);

        // The service key and trace id for postHandle come from the user header that
        // sendConsumerMessage returns, not from the current ElHeader as in listen.
        ElKafkaUserHeader kafkaUserHeader = sendConsumerMessage(record);

        postHandle(kafkaUserHeader.getSvcId(), kafkaUserHeader.getTraceId(), KafkaUtil.GBN_CONSUMER, KafkaUtil.RES_SUCCESS, record);
    }
}
