/*
 * Declares the two hooks a Kafka image-log process provides: one receives a record being sent and
 * one a record received, each with its service id, trace id and result code.
 */
package com.syvitec.elfw.kafka.img;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.ProducerRecord;

public abstract class ElAbstractKafkaImageLogProcess {
	public abstract void producerProcess(String svcId, String traceId, String resultCode, ProducerRecord<?,?> producerRecord);
	public abstract void consumerProcess(String svcId, String traceId, String resultCode, ConsumerRecord<?,?> consumerRecord);


}
