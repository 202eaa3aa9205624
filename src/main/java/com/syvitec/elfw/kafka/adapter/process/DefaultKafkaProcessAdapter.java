package com.syvitec.elfw.kafka.adapter.process;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.kafka.KafkaUtil;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.header.Headers;
import org.apache.kafka.common.header.internals.RecordHeader;
import org.apache.kafka.common.header.internals.RecordHeaders;
import org.apache.kafka.common.record.TimestampType;
import org.springframework.kafka.core.KafkaProducerException;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.SendResult;
import org.springframework.util.StringUtils;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.util.concurrent.ListenableFutureCallback;

/**
 * <pre>
 *  kafka 처리를 위한 클래스
 * </pre>
 */
public class DefaultKafkaProcessAdapter<K, V> extends ElKafkaProcessAdapter<K, V> {

	public DefaultKafkaProcessAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * callback method Override 
	 * @throws Exception 예외 처리
	 * 
	 */
	public ListenableFutureCallback<SendResult<String, String>> callback() throws Exception {

		// A new callback is built for each send. It only logs, so neither success nor failure
		// changes what the caller receives.
		ListenableFutureCallback<SendResult<String, String>> callback = new ListenableFutureCallback<SendResult<String, String>>() {
            @Override
            public void onSuccess(SendResult<String, String> result) {
            	if (AppLog.isDebugEnabled()) {
            		AppLog.debug("success, Sent message with key:" + result.getProducerRecord().key() + ", offset:"
            				+ result.getRecordMetadata().offset() + ", partition:" + result.getRecordMetadata().partition());
            	}
            }

            @Override
            public void onFailure(Throwable ex) {
                // The cast expects every failure reaching this callback to be a
                // KafkaProducerException, since only that type carries the failed record that is
                // logged here.
                ProducerRecord<?, ?> producerRecord = ((KafkaProducerException) ex).getFailedProducerRecord();
                AppLog.error("Failed, Do not Send message with key:" + producerRecord.toString());
                AppLog.error("Failed, " + ex.getMessage());

            }
        };
		return callback;
	}

	/**
	 * String, String 타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 *
	 * @param record kafka 서버로 전송하기 위해 객체
	 * @return kafka 서버 전송 결과
	 * @throws Exception 예외 처리
	 */
	public ListenableFuture<SendResult<String, String>> send(ProducerRecord<String, String> record) throws Exception {

		ListenableFuture<SendResult<String, String>> future = null;
		try {
			KafkaTemplate<String, String> kafkaTemplate = getKafkaProducerFactory();
			future = kafkaTemplate.send(record);

			// addCallback invokes the callback at once if the send has already completed, so
			// registering it after send still reports every outcome.
			future.addCallback(this.callback());

			// As in sendFld, waiting is opt-in through KAFKA_BROCKING_TIME_OUT in whole seconds.
			// Unlike sendFld, any failure here, including a timeout, is rethrown as the original
			// exception rather than as an ElException code.
			String blockingTime = ElConfig.getValue("KAFKA_BROCKING_TIME_OUT", null);
			if (StringUtils.hasLength(blockingTime)) {
		        future.get(Integer.parseInt(blockingTime.trim()), TimeUnit.SECONDS);
			}

			if (AppLog.isDebugEnabled()) {
				AppLog.debug("kafka send after");
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return future;

	}


	/**
	 * CommVO를 추상화한 V타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 * Value : CommVO를 추상화한 V 
	 *
	 * @param topic 토픽명
	 * @param data 입력 자료
	 * @param encode 데이터 변환 시 필요한 인코딩 타입(default:UTF-8)
	 * @throws Exception 예외 처리
	 */
	public void sendFld(String topic, V data, String encode) throws Exception {

		// The shorter overloads pass null for every part they don't take; the seven-argument
		// sendFld treats a null partition, timestamp, key or headers as absent.
		sendFld(topic, null, null, null, null, data, encode);
	}

	/**
	 * CommVO를 추상화한 V타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 * Key : String 
	 * Value : CommVO를 추상화한 V 
	 *
	 * @param topic 토픽명
	 * @param key key 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param encode 데이터 변환 시 필요한 인코딩 타입(default:UTF-8)
	 * @throws Exception 예외 처리
	 */
	public void sendFld(String topic, K key, V data, String encode) throws Exception {

		sendFld(topic, null, null, key, null, data, encode);
	}

	/**
	 * CommVO를 추상화한 V타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 * Key : String 
	 * Value : CommVO를 추상화한 V 
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param encode 데이터 변환 시 필요한 인코딩 타입(default:UTF-8)
	 * @throws Exception 예외 처리
	 */
	public void sendFld(String topic, Integer partition, K key, V data, String encode) throws Exception {

		sendFld(topic, partition, null, key, null, data, encode);
	}

	/**
	 * CommVO를 추상화한 V타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 * Key : String 
	 * Value : CommVO를 추상화한 V 
	 *
	 * @param topic 토픽명
	 * @param key key 값 관련 입력 자료
	 * @param headers header 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param encode 데이터 변환 시 필요한 인코딩 타입(default:UTF-8)
	 * @throws Exception 예외 처리
	 */
	public void sendFld(String topic, K key, Headers headers, V data, String encode) throws Exception {

		sendFld(topic, null, null, key, headers, data, encode);
	}

	/**
	 * CommVO를 추상화한 V타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 * Key : String 
	 * Value : CommVO를 추상화한 V 
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param timestamp 타임 스탬프 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param encode 데이터 변환 시 필요한 인코딩 타입(default:UTF-8)
	 * @throws Exception 예외 처리
	 */
	public void sendFld(String topic, Integer partition,  Long timestamp, K key, V data, String encode) throws Exception {

		sendFld(topic, partition, timestamp, key, null, data, encode);
	}

	/**
	 * CommVO를 추상화한 V타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 * Key : String 
	 * Value : CommVO를 추상화한 V 
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param headers header 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param encode 데이터 변환 시 필요한 인코딩 타입(default:UTF-8)
	 * @throws Exception 예외 처리
	 */
	public void sendFld(String topic, Integer partition, K key, Headers headers, V data, String encode) throws Exception {

		sendFld(topic, partition, null, key, headers, data, encode);
	}


	/**
	 * CommVO를 추상화한 V타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 * Key : String 
	 * Value : CommVO를 추상화한 V
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param timestamp 타임 스탬프 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param headers header 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param encode 데이터 변환 시 필요한 인코딩 타입(default:UTF-8)
	 * @throws Exception 예외 처리
	 */
	public void sendFld(String topic, Integer partition, Long timestamp, K key, Headers headers, V data, String encode)
			throws Exception {

		// An absent or empty encode falls back to UTF-8 before it is used for both serialising and
		// decoding.
		if (!StringUtils.hasLength(encode)) {
			encode = "UTF-8";
		}

		byte[] obj = null;
		String payload = null;
		ListenableFuture<SendResult<String, String>> future  = null;
		try {
			obj = this.getVo2Byte(data, encode);
			// The bytes are decoded with the same charset they were produced with, so the payload
			// carries the same text. An unknown charset name fails with
			// UnsupportedEncodingException here at the latest.
			payload = new String(obj, encode);

			ProducerRecord<String, String> record = null;
			// kafka 전송을 위한 assembleMessage 처리(CommVO -> ProducerRecord) 
			if (key == null && headers == null) {
				// Null partition and timestamp are passed straight through; this record carries
				// neither a key nor headers.
				record = new ProducerRecord<String, String>(topic, partition, timestamp, null, payload, null);
			} else if (key == null) {
				record = new ProducerRecord<String, String>(topic, partition, timestamp, null, payload, headers);
			} else {
				// A non-null key must be a String at run time; any other K fails this cast with
				// ClassCastException, which is reported as ERROR.SYS.001.
				record = new ProducerRecord<String, String>(topic, partition, timestamp, (String) key, payload, headers);
			}

			KafkaTemplate<String, String> kafkaTemplate = getKafkaProducerFactory();
			// 서버로 전송하기 위한 객체생성
			future = kafkaTemplate.send(record);

			// 결과(성공 또는 실패)로 받을 콜백 함수 등록
			future.addCallback(this.callback());

			// Waiting is opt-in: with KAFKA_BROCKING_TIME_OUT unset or empty the method returns
			// right after handing the record to the template, and the outcome is seen only by the
			// callback. The value is whole seconds and is trimmed first, so " 5 " waits up to 5
			// seconds; a non-numeric value throws NumberFormatException and ends as ERROR.SYS.001.
			String blockingTime = ElConfig.getValue("KAFKA_BROCKING_TIME_OUT", null);
			// While waiting, a failed send surfaces as ExecutionException and maps to
			// ERROR.SYS.002, whereas an elapsed wait throws TimeoutException, which the first
			// catch clause does not take, so it maps to ERROR.SYS.001.
			if (StringUtils.hasLength(blockingTime)) {
				// kafka 서버로 데이터를 전송하고난 후 정상적으로 acknowledge를 받을때까지 대기
				future.get(Integer.parseInt(blockingTime.trim()), TimeUnit.SECONDS);

				if (!future.isDone()) {
					SendResult<String, String> sendResult = future.get();
					AppLog.error("No send result for " + sendResult);
					AppLog.error("sendResult.getProducerRecord:" + sendResult.getProducerRecord());
					AppLog.error("sendResult.getRecordMetadata:" + sendResult.getRecordMetadata());
				}
			}

		} catch (InterruptedException | ExecutionException e) {
			// Interruption, or a send failure reported through the future, becomes ERROR.SYS.002;
			// the cause is kept only as a logged message.
			AppLog.error("kafka Exception:" + e.getMessage());

			throw new ElException("ERROR.SYS.002");
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("kafka Exception: " + e.getMessage());

			throw new ElException("ERROR.SYS.001");
		}

	}

	/**
	 * CommVO를 추상화한 V타입의 데이터를 Kafka 서버로 전송하기 위한 ProducerRecord 객체로 변환
	 * Value : CommVO를 추상화한 V
	 *
	 * @param topic 토픽명
	 * @param data 입력 자료
	 * @param encode 데이터 변환 시 필요한 인코딩 타입(default:UTF-8)
	 * @param targetSvcKey 서비스 키
	 * @param voClassName vo 클래스 명
	 * @return ProducerRecord 객체
	 * @throws Exception 예외 처리
	 */
	public ProducerRecord<String, String> getFld2ProducerRecord(String topic, V data, String encode, String targetSvcKey,
			String voClassName) throws Exception {

		// The shorter overloads fill the partition, timestamp, key and headers they don't take
		// with null before delegating to the nine-argument variant.
		return getFld2ProducerRecord(topic, null, null, null, null, data, encode, targetSvcKey, voClassName);
	}

	/**
	 * CommVO를 추상화한 V타입의 데이터를 Kafka 서버로 전송하기 위한 ProducerRecord 객체로 변환
	 * Key : String
	 * Value : CommVO를 추상화한 V
	 *
	 * @param topic 토픽명
	 * @param key key 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param encode 데이터 변환 시 필요한 인코딩 타입(default:UTF-8)
	 * @param targetSvcKey 서비스 키
	 * @param voClassName vo 클래스 명
	 * @return ProducerRecord 객체
	 * @throws Exception 예외 처리
	 */
	public ProducerRecord<String, String> getFld2ProducerRecord(String topic, K key, V data, String encode,
			String targetSvcKey, String voClassName) throws Exception {

		return getFld2ProducerRecord(topic, null, null, key, null, data, encode, targetSvcKey, voClassName);
	}

	/**
	 * CommVO를 추상화한 V타입의 데이터를 Kafka 서버로 전송하기 위한 ProducerRecord 객체로 변환
	 * Key : String 
	 * Value : CommVO를 추상화한 V  
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param encode 데이터 변환 시 필요한 인코딩 타입(default:UTF-8)
	 * @param targetSvcKey 서비스 키
	 * @param voClassName vo 클래스 명
	 * @return ProducerRecord 객체
	 * @throws Exception 예외 처리
	 */
	public ProducerRecord<String, String> getFld2ProducerRecord(String topic, Integer partition, K key, V data,
			String encode, String targetSvcKey, String voClassName) throws Exception {

		return getFld2ProducerRecord(topic, partition, null, key, null, data, encode, targetSvcKey, voClassName);
	}

	/**
	 * CommVO를 추상화한 V타입의 데이터를 Kafka 서버로 전송하기 위한 ProducerRecord 객체로 변환
	 * Key : String 
	 * Value : CommVO를 추상화한 V 
	 *
	 * @param topic 토픽명
	 * @param key key 값 관련 입력 자료
	 * @param headers header 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param encode 데이터 변환 시 필요한 인코딩 타입(default:UTF-8)
	 * @param targetSvcKey 서비스 키
	 * @param voClassName vo 클래스 명
	 * @return ProducerRecord 객체
	 * @throws Exception 예외 처리
	 */
	public ProducerRecord<String, String> getFld2ProducerRecord(String topic, K key, Headers headers, V data,
			String encode, String targetSvcKey, String voClassName) throws Exception {
		return getFld2ProducerRecord(topic, null, null, key, headers, data, encode, targetSvcKey, voClassName);

	}

	/**
	 * CommVO를 추상화한 V타입의 데이터를 Kafka 서버로 전송하기 위한 ProducerRecord 객체로 변환
	 * Key : String 
	 * Value : CommVO를 추상화 V  
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param timestamp 타임 스탬프 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param encode 데이터 변환 시 필요한 인코딩 타입(default:UTF-8)
	 * @param targetSvcKey 서비스 키
	 * @param voClassName vo 클래스 명
	 * @return ProducerRecord 객체
	 * @throws Exception 예외 처리
	 */
	public ProducerRecord<String, String> getFld2ProducerRecord(String topic, Integer partition, Long timestamp, K key,
			V data, String encode, String targetSvcKey, String voClassName) throws Exception {

		return getFld2ProducerRecord(topic, partition, timestamp, key, null, data, encode, targetSvcKey, voClassName);

	}

	/**
	 * CommVO를 추상화한 V타입의 데이터를 Kafka 서버로 전송하기 위한 ProducerRecord 객체로 변환
	 * Key : String 
	 * Value : CommVO를 추상화한 V  
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param headers header 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param encode 데이터 변환 시 필요한 인코딩 타입(default:UTF-8)
	 * @param targetSvcKey 서비스 키
	 * @param voClassName vo 클래스 명
	 * @return ProducerRecord 객체
	 * @throws Exception 예외 처리
	 */
	public ProducerRecord<String, String> getFld2ProducerRecord(String topic, Integer partition, K key, Headers headers,
			V data, String encode, String targetSvcKey, String voClassName) throws Exception {

		return getFld2ProducerRecord(topic, partition, null, key, headers, data, encode, targetSvcKey, voClassName);

	}

	/**
	 * CommVO를 추상화한 V타입의 데이터를 Kafka 서버로 전송하기 위한 ProducerRecord 객체로 변환
	 * Key : String 
	 * Value : CommVO를 추상화한 V  
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param timestamp 타임 스탬프 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param headers header 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param encode 데이터 변환 시 필요한 인코딩 타입(default:UTF-8)
	 * @param targetSvcKey 서비스 키
	 * @param voClassName vo 클래스 명
	 * @return ProducerRecord 객체
	 * @throws Exception 예외 처리
	 */
	public ProducerRecord<String, String> getFld2ProducerRecord(String topic, Integer partition, Long timestamp, K key,
			Headers headers, V data, String encode, String targetSvcKey, String voClassName) throws Exception {

		if (!StringUtils.hasLength(encode)) {
			encode = "UTF-8";
		}
		ProducerRecord<String, String> record = null;
		byte[] obj = null;
		String payload = null;

		try {
			// kafka 전송을 위한 assembleMessage 처리(CommVO -> ProducerRecord)

			// targetSvcKey, voClassName, encode를 header에 추가
			headers = addHeaders("svcKey", targetSvcKey, headers);
			// Together with svcKey, these headers record the target service, the VO class name and
			// the payload charset. A null value adds no header, and a Headers instance supplied by
			// the caller is extended in place.
			headers = addHeaders("svcClassName", voClassName, headers);
			// The encode header names the charset the payload was decoded with, after the UTF-8
			// default has been applied.
			headers = addHeaders("encode", encode, headers);

			// addKey replaces a null key with runAppId.serviceKey, so records built here always
			// carry a key. With no partition given, records of one service therefore hash to the
			// same partition under the default partitioner.
			key = addKey(key);

			obj = this.getVo2Byte(data, encode);
			payload = new String(obj, encode);

			if (key == null && headers == null) {
				record = new ProducerRecord<String, String>(topic, partition, timestamp, null, payload, null);
			} else if (key == null) {
				record = new ProducerRecord<String, String>(topic, partition, timestamp, null, payload, headers);
			} else {
				record = new ProducerRecord<String, String>(topic, partition, timestamp, (String) key, payload, headers);
			}

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("kafka Exception: " + e.getMessage());

			throw new ElException("ERROR.SYS.001");
		}
		// Nothing is sent here; the caller must hand this record to send or to a template of its
		// own.
		return record;
	}

	/**
	 * JSON 타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 * Value : JSON 
	 *
	 * @param topic 토픽명
	 * @param data 입력 자료
	 * @throws Exception 예외 처리
	 */
	public void sendJson(String topic, V data) throws Exception {

		// The overloads pass null for any partition, timestamp, key and headers they don't take.
		sendJson(topic, null, null, null, null, data);
	}

	/**
	 * JSON 타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 * Key : String 
	 * Value : JSON 
	 *
	 * @param topic 토픽명
	 * @param key key 값 관련 입력 자료
	 * @param data 입력 자료
	 * @throws Exception 예외 처리
	 */
	public void sendJson(String topic, K key, V data) throws Exception {

		sendJson(topic, null, null, key, null, data);
	}

	/**
	 * JSON 타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 * Key : String 
	 * Value : JSON 
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param data 입력 자료
	 * @throws Exception 예외 처리
	 */
	public void sendJson(String topic, Integer partition, K key, V data) throws Exception {

		sendJson(topic, partition, null, key, null, data);
	}

	/**
	 * JSON 타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 * Key : String 
	 * Value : JSON 
	 *
	 * @param topic 토픽명
	 * @param key key 값 관련 입력 자료
	 * @param headers header 값 관련 입력 자료
	 * @param data 입력 자료
	 * @throws Exception 예외 처리
	 */
	public void sendJson(String topic, K key, Headers headers, V data) throws Exception {

		sendJson(topic, null, null, key, headers, data);
	}

	/**
	 * JSON 타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 * Key : String 
	 * Value : JSON
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param timestamp 타임 스탬프 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param data 입력 자료
	 * @throws Exception 예외 처리
	 */
	public void sendJson(String topic, Integer partition, Long timestamp, K key, V data) throws Exception {

		sendJson(topic, partition, timestamp, key, null, data);
	}

	/**
	 * JSON 타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 * Key : String 
	 * Value : JSON 
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param headers header 값 관련 입력 자료
	 * @param data 입력 자료
	 * @throws Exception 예외 처리
	 */
	public void sendJson(String topic, Integer partition, K key, Headers headers, V data) throws Exception {

		sendJson(topic, partition, null, key, headers, data);
	}

	/**
	 * JSON 타입의 데이터를 Kafka 서버로 전송할때 사용하고자 한다면 kafka Template을 받아서 해당 template으로 처리
	 * Key : String 
	 * Value : JSON 
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param timestamp 타임 스탬프 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param headers header 값 관련 입력 자료
	 * @param data 입력 자료
	 * @throws Exception 예외 처리
	 */
	public void sendJson(String topic, Integer partition, Long timestamp, K key, Headers headers, V data) throws Exception {

		String payload = null;
		ListenableFuture<SendResult<String, String>> future = null;
		try {

			// Only CommVO data is turned into JSON; any other value is logged and rejected with
			// ERROR.SYS.017.
			if (data instanceof CommVO) {
				
				ElMappingJacksonObjectMapper elJacksonOm = KafkaUtil.getKafkaObjectMapper();

				payload = elJacksonOm.writeValueAsString(data);

			} else {
				AppLog.error("sendFld data Error:[" + data.toString() + "]");
				throw new ElException("ERROR.SYS.017");
				}

			ProducerRecord<String, String> record = null;
			// kafka 전송을 위한 assembleMessage 처리(CommVO -> ProducerRecord) 
			if (key == null && headers == null) {
				record = new ProducerRecord<String, String>(topic, partition, timestamp, null, payload, null);
			} else if (key == null) {
				record = new ProducerRecord<String, String>(topic, partition, timestamp, null, payload, headers);
			} else {
				record = new ProducerRecord<String, String>(topic, partition, timestamp, (String) key, payload, headers);
			}

			KafkaTemplate<String, String> kafkaTemplate = getKafkaProducerFactory();
			// 서버로 전송하기 위한 객체생성
			future = kafkaTemplate.send(record);
			// 결과(성공 또는 실패)로 받을 콜백 함수 등록
			future.addCallback(this.callback());

			// This uses the same opt-in wait and error mapping as sendFld: interruption or
			// ExecutionException gives ERROR.SYS.002, and a timeout or a non-numeric setting gives
			// ERROR.SYS.001.
			String blockingTime = ElConfig.getValue("KAFKA_BROCKING_TIME_OUT", null);
			if (StringUtils.hasLength(blockingTime)) {
				// kafka 서버로 데이터를 전송하고난 후 정상적으로 acknowledge 받을때까지 
				// 시간대기
				future.get(Integer.parseInt(blockingTime.trim()), TimeUnit.SECONDS);

				if (!future.isDone()) {
					SendResult<String, String> sendResult = future.get();
					AppLog.error("No send result for " + sendResult);
					AppLog.error("sendResult.getProducerRecord:" + sendResult.getProducerRecord());
					AppLog.error("sendResult.getRecordMetadata:" + sendResult.getRecordMetadata());
				}
			}
		} catch (InterruptedException | ExecutionException e) {
			AppLog.error("kafka Exception:" + e.getMessage());

			throw new ElException("ERROR.SYS.002");
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("kafka Exception: " + e.getMessage());

			throw new ElException("ERROR.SYS.001");
		}
	}

	/**
	 * JSON 타입의 데이터를 Kafka 서버로 전송하기 위한 ProducerRecord 객체로 변환
	 * Value : JSON 
	 *
	 * @param topic 토픽명
	 * @param data 입력 자료
	 * @param targetSvcKey 서비스 키
	 * @param voClassName vo 클래스 명
	 * @return ProducerRecord 객체
	 * @throws Exception 예외 처리
	 */
	public ProducerRecord<String, String> getJson2ProducerRecord(String topic, V data, String targetSvcKey,
			String voClassName) throws Exception {

		// The overloads pass null for any partition, timestamp, key and headers they don't take,
		// then delegate to the eight-argument variant.
		return getJson2ProducerRecord(topic, null, null, null, null, data, targetSvcKey, voClassName);
	}

	/**
	 * JSON 타입의 데이터를 Kafka 서버로 전송하기 위한 ProducerRecord 객체로 변환
	 * Key : String 
	 * Value : JSON 
	 *
	 * @param topic 토픽명
	 * @param key key 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param targetSvcKey 서비스 키
	 * @param voClassName vo 클래스 명
	 * @return ProducerRecord 객체
	 * @throws Exception 예외 처리
	 */
	public ProducerRecord<String, String> getJson2ProducerRecord(String topic, K key, V data, String targetSvcKey,
			String voClassName) throws Exception {

		return getJson2ProducerRecord(topic, null, null, key, null, data, targetSvcKey, voClassName);
	}

	/**
	 * JSON 타입의 데이터를 Kafka 서버로 전송하기 위한 ProducerRecord 객체로 변환
	 * Key : String 
	 * Value : JSON 
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param targetSvcKey 서비스 키
	 * @param voClassName vo 클래스 명
	 * @return ProducerRecord 객체
	 * @throws Exception 예외 처리
	 */
	public ProducerRecord<String, String> getJson2ProducerRecord(String topic, Integer partition, K key, V data,
			String targetSvcKey, String voClassName) throws Exception {

		return getJson2ProducerRecord(topic, partition, null, key, null, data, targetSvcKey, voClassName);
	}

	/**
	 * JSON 타입의 데이터를 Kafka 서버로 전송하기 위한 ProducerRecord 객체로 변환
	 * Key : String 
	 * Value : JSON
	 *
	 * @param topic 토픽명
	 * @param key key 값 관련 입력 자료
	 * @param headers header 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param targetSvcKey 서비스 키
	 * @param voClassName vo 클래스 명
	 * @return ProducerRecord 객체
	 * @throws Exception 예외 처리
	 */
	public ProducerRecord<String, String> getJson2ProducerRecord(String topic, K key, Headers headers, V data,
			String targetSvcKey, String voClassName) throws Exception {

		return getJson2ProducerRecord(topic, null, null, key, headers, data, targetSvcKey, voClassName);

	}

	/**
	 * JSON 타입의 데이터를 Kafka 서버로 전송하기 위한 ProducerRecord 객체로 변환
	 * Key : String 
	 * Value : JSON
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param timestamp 타임 스탬프 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param targetSvcKey 서비스 키
	 * @param voClassName vo 클래스 명
	 * @return ProducerRecord 객체
	 * @throws Exception 예외 처리
	 */
	public ProducerRecord<String, String> getJson2ProducerRecord(String topic, Integer partition, Long timestamp, K key,
			V data, String targetSvcKey, String voClassName) throws Exception {

		return getJson2ProducerRecord(topic, partition, timestamp, key, null, data, targetSvcKey, voClassName);

	}

	/**
	 * JSON 타입의 데이터를 Kafka 서버로 전송하기 위한 ProducerRecord 객체로 변환
	 * Key : String 
	 * Value : JSON
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param headers header 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param targetSvcKey 서비스 키
	 * @param voClassName vo 클래스 명
	 * @return ProducerRecord 객체
	 * @throws Exception 예외 처리
	 */
	public ProducerRecord<String, String> getJson2ProducerRecord(String topic, Integer partition, K key, Headers headers,
			V data, String targetSvcKey, String voClassName) throws Exception {

		return getJson2ProducerRecord(topic, partition, null, key, headers, data, targetSvcKey, voClassName);

	}

	/**
	 * JSON 타입의 데이터를 Kafka 서버로 전송하기 위한 ProducerRecord 객체로 변환
	 * Key : String
	 * Value : JSON
	 *
	 * @param topic 토픽명
	 * @param partition 파티션 값 관련 입력 자료(default:null)
	 * @param timestamp 타임 스탬프 값 관련 입력 자료(default:null)
	 * @param key key 값 관련 입력 자료
	 * @param headers header 값 관련 입력 자료
	 * @param data 입력 자료
	 * @param targetSvcKey 서비스 키
	 * @param voClassName vo 클래스 명
	 * @return ProducerRecord 객체
	 * @throws Exception 예외 처리
	 */
	public ProducerRecord<String, String> getJson2ProducerRecord(String topic, Integer partition, Long timestamp, K key,
			Headers headers, V data, String targetSvcKey, String voClassName) throws Exception {
		ProducerRecord<String, String> record = null;
		String payload = null;
		try {
			// Unlike the FLD variant, no encode header is added here; the payload is the JSON text
			// produced by the Kafka object mapper.
			headers = addHeaders("svcKey", targetSvcKey, headers);
			headers = addHeaders("svcClassName", voClassName, headers);

			// A null key becomes runAppId.serviceKey, just as in getFld2ProducerRecord.
			key = addKey(key);

			// Only CommVO data is serialised; any other value is logged and rejected with
			// ERROR.SYS.017.
			if (data instanceof CommVO) {
								
				ElMappingJacksonObjectMapper elJacksonOm = KafkaUtil.getKafkaObjectMapper();

				payload = elJacksonOm.writeValueAsString(data);

			} else {
				AppLog.error("sendFld data Error:[" + data.toString() + "]");
				throw new ElException("ERROR.SYS.017");
			}

			if (key == null && headers == null) {
				record = new ProducerRecord<String, String>(topic, partition, timestamp, null, payload, null);
			} else if (key == null) {
				record = new ProducerRecord<String, String>(topic, partition, timestamp, null, payload, headers);
			} else {
				record = new ProducerRecord<String, String>(topic, partition, timestamp, (String) key, payload, headers);
			}

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("kafka Exception: " + e.getMessage());

			throw new ElException("ERROR.SYS.001");
		}
		return record;
	}

	/**
	 * Key 자료 중 not null 확인 후 key 자료가 null 인 경우 k값으로 runApp Id와 service Key를 결합하여 입력
	 *
	 * @param key 입력 자료
	 * @return key 지정 결과
	 * 
	 */
	public K addKey(K key) {
		if (key == null) {
			// The default key joins the run app id and the current request's service key with a
			// dot; for example, app id "A1" and service key "SVC" give "A1.SVC". The result is a
			// String, so this unchecked cast holds only when K is String.
			key = (K) (ElConfig.getRunAppId() + "." + ControllerContextUtil.getElHeader().getServiceKey());
		}
		return key;
	}

	/**
	 * Header에 Key(String), Value(Object) 형태의 데이터 자료 확인 후 not null 경우 지정된 header 자료 값 생성
	 *
	 * @param headerKey 입력 자료, Header Key 값을 String으로 입력
	 * @param headerData 입력 자료, Header Value 값을 object로 입력
	 * @param headers 입력 자료, 데이터자료를 셋팅 하고자하는 header 자료형(default:null)
	 * @return Headers 결과
	 * @throws Exception 예외 처리
	 */
	public Headers addHeaders(String headerKey, Object headerData, Headers headers) throws Exception {
		Headers headerList = headers;
		// A null value adds nothing, and the given Headers come back as they were, possibly still
		// null.
		if (headerData != null) {
			// The value is stored as the bytes of its toString in the platform default charset,
			// not in the charset named by any encode argument.
			RecordHeader header = new RecordHeader(headerKey, headerData.toString().getBytes());
			if (headerList == null) {
				headerList = new RecordHeaders();
			}
			headerList.add(header);
		}
		return headerList;

	}

//kafka 메세지의 header를 별로로 처리할 필요가 있을 때 사용
	/**
	 * CommVO 데이터를 Map 전달(getHeader2Map의 결과 리턴됨) 후 size만큼 loop 돌면서  map key값(String), Value값(Object) 형태의 데이터 자료 확인 후 header 자료 값 생성
	 *
	 * @param elKafkaHeader 입력 자료
	 * @param headers 입력 자료, 데이터자료를 셋팅 하고자하는 header 자료형(default:null)
	 * @return Headers 결과
	 * @throws Exception 예외 처리
	 */
	public Headers addHeaders(CommVO elKafkaHeader, Headers headers) throws Exception {
		Headers headerList = headers;
		if (elKafkaHeader != null) {
			// Each map entry becomes one header whose value is its toString bytes in the platform
			// default charset. A null VO, or an empty map, leaves the headers as given.
			Map<String, Object> headerMap = getHeader2Map(elKafkaHeader);
			for (String headerKey : headerMap.keySet()) {
				RecordHeader header = new RecordHeader(headerKey, headerMap.get(headerKey).toString().getBytes());
				// Headers are created lazily, so passing null headers and getting nothing to add
				// returns null.
				if (headerList == null) {
					headerList = new RecordHeaders();
				}
				headerList.add(header);
			}
		}
		return headerList;
	}

	/**
	 * 토픽명(String), 파티션 값(Integer), 타임 스탬프 값(Long), key 값(K), headers 값(Headers), 데이터(V) 값 확인 후 Consumer Record 객체 생성
	 *
	 * @param topic 토픽 명
	 * @param partition 파티션 값 관련 입력자료
	 * @param timestamp 타임 스탬프 값 관련 입력자료
	 * @param key key 값 관련 입력 자료
	 * @param headers kafka header 데이터
	 * @param data 입력 자료
	 * @return Consumer Record 객체
	 * 
	 */
	public ConsumerRecord<String, String> setConsumerRecord(String topic, Integer partition, Long timestamp, K key,
			Headers headers, V data) {

		ConsumerRecord<?, ?> record = null;

		try {

			// This ConsumerRecord is built locally rather than read from a broker: its offset is
			// 0, both serialised sizes are 0 and the leader epoch is fixed at 1.
			Optional<Integer> leaderEpoch = Optional.of(1);
			if (headers == null) {
				headers = new RecordHeaders();
			}

			// A missing partition becomes 0. A missing timestamp becomes 0 with CREATE_TIME when
			// the partition is also missing, but -1 with NO_TIMESTAMP_TYPE when a partition is
			// given.
			if (partition == null && timestamp == null)
				record = new ConsumerRecord(topic, 0, 0L, 0L, TimestampType.CREATE_TIME, 0, 0,
						key, data, headers, leaderEpoch);
			else if (partition == null)
				record = new ConsumerRecord(topic, 0, 0L, timestamp, TimestampType.CREATE_TIME, 0, 0,
						key, data, headers, leaderEpoch);
			else if (timestamp == null)
				record = new ConsumerRecord(topic, partition, 0L, -1l, TimestampType.NO_TIMESTAMP_TYPE, 0, 0,
						key, data, headers, leaderEpoch);
			else
				record = new ConsumerRecord(topic, partition, 0L, timestamp, TimestampType.CREATE_TIME, 0, 0,
						key, data, headers, leaderEpoch);
		} catch (Exception e) {
			// Any construction failure is only printed, and the method then returns null.
			e.printStackTrace();
		}
		// This cast is unchecked: key and data keep their K and V types despite the String
		// signature, so callers that read them as String fail when K or V is another type.
		return (ConsumerRecord<String, String>) record;
	}
}
