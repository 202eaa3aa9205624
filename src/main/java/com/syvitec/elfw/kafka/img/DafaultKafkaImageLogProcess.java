/*
 * Turns one Kafka record, sent or received, plus the caller's service id, trace id and result
 * code, into a DefaultKafkaImageLogVo and hands it to the shared DefaultKafkaImageLogger, which
 * writes it to the database. Both methods fill the identity fields the same way: the app id from
 * ElConfig, a deployment id from a system property, a millisecond timestamp, and a sequence number
 * from the shared ElCountUtil counter. They differ only in the direction flag and in how the
 * record's fields are read.
 */
package com.syvitec.elfw.kafka.img;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.util.DateUtil;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.ProducerRecord;

public class DafaultKafkaImageLogProcess extends ElAbstractKafkaImageLogProcess {
    //Producer
    public void producerProcess(String svcId, String traceId, String resultCode, ProducerRecord<?,?> producerRecord) {
        DefaultKafkaImageLogVo vo = new DefaultKafkaImageLogVo();

        vo.setAppId(ElConfig.getRunAppId());
        // When the syvitec.server.id system property is not set, the deployment id falls back to
        // "Test".
        if(System.getProperty("syvitec.server.id") == null){
            vo.setAppDeplId("Test");
        }else {
            vo.setAppDeplId(System.getProperty("syvitec.server.id"));
        }
        vo.setTraceId(traceId);
        vo.setTraceDate(DateUtil.getNow("yyyyMMddHHmmssSSS"));
        // getSumCnt returns the current value and then advances it, so the first call of the run
        // stores "1" and the next stores "2", whether it comes from a producer or a consumer.
        int cnt = ElCountUtil.getInstance().getSumCnt();
        vo.setTraceNum(String.valueOf(cnt));
        vo.setSvcId(svcId);
        vo.setGbn("P");            //producer
        vo.setResSuc(resultCode);       //성공 실패
        // resultCode must not be null, or equals throws. "E" marks a failure and stores an empty
        // error code with a fixed message; any other code leaves both error fields unset.
        if(resultCode.equals("E")){
            vo.setErrCode("");
            vo.setErrMsg("Kafka Producer Error");
        }

        vo.setKafkaTopic(producerRecord.topic());
        // ProducerRecord.partition() is an Integer and may be null when no partition was chosen,
        // and the key may be null, so both are stored as an empty string in that case.
        vo.setKafkaPartition(producerRecord.partition() != null ? producerRecord.partition().toString() : "");
        vo.setKafkaHeaders(producerRecord.headers().toString());
        vo.setKafkaKey(producerRecord.key() != null ? producerRecord.key().toString() : "");
        vo.setKafkaValue(producerRecord.value().toString());
        // The producer timestamp is a Long that may be null, in which case an empty string is
        // stored.
        vo.setKafkaTimeStamp((producerRecord.timestamp() != null && !"".equals(producerRecord.timestamp().toString())) ? producerRecord.timestamp().toString() : "");

        DefaultKafkaImageLogger.getInstance().addImageLog(vo);
    }



    //Consumer
    public void consumerProcess(String svcId, String traceId, String resultCode, ConsumerRecord<?,?> consumerRecord) {
        DefaultKafkaImageLogVo vo = new DefaultKafkaImageLogVo();

        vo.setAppId(ElConfig.getRunAppId());
        if(System.getProperty("syvitec.server.id") == null){
            vo.setAppDeplId("Test");
        }else {
            vo.setAppDeplId(System.getProperty("syvitec.server.id"));
        }
        vo.setTraceId(traceId);
        vo.setTraceDate(DateUtil.getNow("yyyyMMddHHmmssSSS"));
        int cnt = ElCountUtil.getInstance().getSumCnt();
        vo.setTraceNum(String.valueOf(cnt));
        vo.setSvcId(svcId);
        vo.setGbn("C");            //consumer
        vo.setResSuc(resultCode);       //성공 실패
        if(resultCode.equals("E")){
            vo.setErrCode("");
            vo.setErrMsg("Kafka Consumer Error");
        }

        vo.setKafkaTopic(consumerRecord.topic());
        // ConsumerRecord exposes partition and timestamp as primitives, so String.valueOf always
        // yields a number here. The key and value may be null and are stored as empty strings.
        vo.setKafkaPartition(String.valueOf(consumerRecord.partition()));
        vo.setKafkaHeaders(consumerRecord.headers().toString());
        vo.setKafkaKey(consumerRecord.key() != null ? consumerRecord.key().toString() : "");
        vo.setKafkaValue(consumerRecord.value() != null ? consumerRecord.value().toString() : "");
        vo.setKafkaTimeStamp(String.valueOf(consumerRecord.timestamp()));

        DefaultKafkaImageLogger.getInstance().addImageLog(vo);
    }
}
