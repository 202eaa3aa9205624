/*
 * Provides the shared base for Kafka producer and consumer handlers. Subclasses implement the
 * send, listen and container-building methods, while this class holds the process adapters and one
 * listener container in static fields that every instance shares. When a record is consumed,
 * sendConsumerMessage reads the service key, VO class and encoding from the record headers and
 * converts the value into a CommVO through the consumer process adapter. It then posts that
 * object, wrapped under "elData" as JSON, over HTTP or HTTPS to a configured base URL and returns
 * the service id plus the traceId taken from the response. Static helpers resolve configured
 * adapters and, when configured, call an image-log class through reflection.
 */
package com.syvitec.elfw.kafka.adapter;

import com.fasterxml.jackson.databind.JsonNode;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.kafka.KafkaUtil;
import com.syvitec.elfw.kafka.adapter.process.ElKafkaProcessAdapter;
import com.syvitec.elfw.kafka.vo.ElKafkaUserHeader;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.util.ElJwtUtil;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang.ArrayUtils;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.header.Header;
import org.apache.kafka.common.header.Headers;
import org.springframework.kafka.listener.ConcurrentMessageListenerContainer;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;
import org.springframework.util.StringUtils;

/**
 * <pre>
 * com.syvitec.elfw.kafka.adapter
 *    |_ ElKafkaHandlerAdapter.java
 * Producer(Message Send), Consumer(Message Listen)에 대한 공통 기능을 처리하는 추상 클래스이다.
 * </pre>
 *
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class ElKafkaHandlerAdapter<K, V> extends Adapter {
	// Static, so all subclasses and instances share these fields. Each one stays null until an
	// init call resolves it.
	protected static ElKafkaProcessAdapter<String, CommVO> elKafkaProducerProcessAdapter = null;
	protected static ElKafkaProcessAdapter<String, String> elKafkaConsumerProcessAdapter = null;
	// Assigned by the subclass in getConsumerFactory, and then read by startConsumerFactory and
	// destroyConsumerFactory.
	protected static ConcurrentMessageListenerContainer<String, String> container = null;

	/**
	 * Generate a new instance of a <code>ElKafkaHandlerAdapter</code>.
	 * @param adapterInfoMap adapter information map
	 */
	public ElKafkaHandlerAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
		// Running init from the constructor resolves the shared process adapters the first time
		// any handler is built.
		init();
	}

	// Fills each static adapter only while it is still null, passing the same configuration key to
	// both lookups. A failure is printed and swallowed, which leaves the field null, so the next
	// construction tries again.
	public void init() {
		try {
			if (elKafkaProducerProcessAdapter == null) {
				elKafkaProducerProcessAdapter = ElKafkaProcessAdapter.getProducerAdapter("KAFKA_PROCESS_ADAPTER_CLASS_NAME");
			}
			if (elKafkaConsumerProcessAdapter == null) {
				elKafkaConsumerProcessAdapter = ElKafkaProcessAdapter.getConsumerAdapter("KAFKA_PROCESS_ADAPTER_CLASS_NAME");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Kafka HeaderObject
	 */
	public abstract void preHandle(ProducerRecord<String, String> producerRecord, ConsumerRecord<String, String> record) throws Exception;

	public abstract void postHandle(String svcKey, String traceId, String topic, String type, Object obj) throws Exception;

	/**
	 * Kafkfa Send Message(CommVO => Json)
	 */
	public abstract void sendFld(@NonNull String svcKey, @Nullable V value, String targetEncode, @NonNull String topic, @NonNull String traceId) throws Exception;
	// The overloads follow the optional parts of a Kafka ProducerRecord (key, partition,
	// timestamp, headers). Each also takes a service key, a target encoding, a topic and a trace
	// id.
	public abstract void sendFld(@NonNull String svcKey, K key, @Nullable V value, String targetEncode, @NonNull String topic, @NonNull String traceId) throws Exception;
	public abstract void sendFld(@NonNull String svcKey, Integer partition, K key, @Nullable V value, String targetEncode, @NonNull String topic, @NonNull String traceId) throws Exception;
	public abstract void sendFld(@NonNull String svcKey, K key, Headers headers, @Nullable V value, String targetEncode, @NonNull String topic, @NonNull String traceId) throws Exception;
	public abstract void sendFld(@NonNull String svcKey, Integer partition, Long timestamp, K key, @Nullable V value, String targetEncode, @NonNull String topic, @NonNull String traceId) throws Exception;
	public abstract void sendFld(@NonNull String svcKey, Integer partition, K key, Headers headers, @Nullable V value, String targetEncode, @NonNull String topic, @NonNull String traceId) throws Exception;
	public abstract void sendFld(@NonNull String svcKey, Integer partition, Long timestamp, K key, Headers headers, @Nullable V value, String targetEncode, @NonNull String topic, @NonNull String traceId) throws Exception;

	// Same combinations as sendFld, without the target encoding parameter.
	public abstract void sendJson(@NonNull String svcKey, @Nullable V value, @NonNull String topic, @NonNull String traceId) throws Exception;
	public abstract void sendJson(@NonNull String svcKey, K key, @Nullable V value, @NonNull String topic, @NonNull String traceId) throws Exception;
	public abstract void sendJson(@NonNull String svcKey, Integer partition, K key, @Nullable V value, @NonNull String topic, @NonNull String traceId) throws Exception;
	public abstract void sendJson(@NonNull String svcKey, K key, Headers headers, @Nullable V value, @NonNull String topic, @NonNull String traceId) throws Exception;
	public abstract void sendJson(@NonNull String svcKey, Integer partition, Long timestamp, K key, @Nullable V value, @NonNull String topic, @NonNull String traceId) throws Exception;
	public abstract void sendJson(@NonNull String svcKey, Integer partition, K key, Headers headers, @Nullable V value, @NonNull String topic, @NonNull String traceId) throws Exception;
	public abstract void sendJson(@NonNull String svcKey, Integer partition, Long timestamp, K key, Headers headers, @Nullable V value, @NonNull String topic, @NonNull String traceId) throws Exception;


	/**
	 * Kafkfa Listen Message(Json => CommVO)
	 */
	public abstract CommVO listen(String svcClassKey, V value, Class<?> voClass, String encode) throws Exception;
	// Counterparts of the send overloads: each builds a CommVO from the value using the given VO
	// class and encoding, with optional record parts.
	public abstract CommVO listen(String svcClassKey, K key, V value, Class<?> voClass, String encode) throws Exception;
	public abstract CommVO listen(String svcClassKey, Integer partition, K key, V value, Class<?> voClass, String encode) throws Exception;
	public abstract CommVO listen(String svcClassKey, K key, Headers headers, V value, Class<?> voClass, String encode) throws Exception;
	public abstract CommVO listen(String svcClassKey, Integer partition, Long timestamp, K key, V value, Class<?> voClass, String encode) throws Exception;
	public abstract CommVO listen(String svcClassKey, Integer partition, K key, Headers headers, V value, Class<?> voClass, String encode) throws Exception;
	public abstract CommVO listen(String svcClassKey, Integer partition, Long timestamp, K key, Headers headers, V value, Class<?> voClass, String encode) throws Exception;

	/**
	 * 
	 * Consumer Kafka Topic 을 구독하고 Consumer Message를 생성하는 method
	 */
	public abstract void getConsumerFactory() throws Exception;

	/**
	 * 
	 * Consumer Message 발생시 호출
	 */
	public abstract void callConsumerMessage(ConsumerRecord<String, String>  record) throws Exception;

	/**
	 * 
	 * Consumer Kafka Topic 을 구독하고 Consumer Message를 생성하는 method 호출 
	 */
	public void startConsumerFactory() throws Exception {
		// Starts only when no container exists yet or the existing one is stopped.
		// getConsumerFactory must assign the static container before start is called on the next
		// lines.
		if (container == null || container.isRunning() == false) {
			getConsumerFactory();
			container.start();
		}
	}

	/**
	 * 
	 * Factory 중지
	 */
	public void destroyConsumerFactory() throws Exception {
		// Destroys the container only while it runs. The field is not cleared, so a later
		// startConsumerFactory sees a stopped container and builds a new one.
		if (container != null && container.isRunning()) {
			container.destroy();
		}
	}

	/**
	 * 
	 * Message Send Consumer Listener Adapter
	 */
	protected ElKafkaUserHeader sendConsumerMessage(ConsumerRecord<String, String> record) throws Exception {
		String encode = null;

		String targetSvcId = null;
		Class<?> voClass = null;

		CommVO retCommVO = null;
		Iterable<Header> iterable = record.headers();
		// Header values are decoded with the platform default charset, and empty values are
		// skipped. If a key repeats, the last non-empty occurrence wins.
		for (Header header : iterable) {
			if ("svcKey".equals(header.key()) && !ArrayUtils.isEmpty(header.value())) {
				targetSvcId = new String(header.value());
			}
			if ("svcClassName".equals(header.key()) && !ArrayUtils.isEmpty(header.value())) {
				voClass = ElBeanUtils.getClass(new String(header.value()));
			}
			if ("encode".equals(header.key()) && !ArrayUtils.isEmpty(header.value())) {
				encode = new String(header.value());
			}
		}

		// A missing service key aborts the record with ElException. A missing VO class is only
		// logged, and conversion then goes ahead with a null class.
		if (targetSvcId == null) {
			AppLog.error("Consumer Header Data serviceKey Check!");
			throw new ElException("ERROR.SYS.001");
		} else {
			if (AppLog.isDebugEnabled()) {
				AppLog.debug("Consumer targetSvcId:" + targetSvcId);
			}
		}
		if (voClass == null) {
			AppLog.error("Consumer Header Data VO Class Check!");
		} else {
			if (AppLog.isDebugEnabled()) {
				AppLog.debug("Consumer voClass:" + voClass);
			}
		}

		String data = (String) record.value();
				
		// A non-empty encode header selects byte conversion in that encoding. Without one, the
		// value is parsed as JSON.
		if (StringUtils.hasLength(encode)) {
			retCommVO = (CommVO) elKafkaConsumerProcessAdapter.getByte2Vo(data, voClass, encode);
		} else {
			retCommVO = (CommVO) elKafkaConsumerProcessAdapter.getJson2Vo(data, voClass);
		}

		// This serialization feeds only the debug log below. proxy builds its own copy of the same
		// wrapper through getElData.
		ElMappingJacksonObjectMapper elKafkaObjectMapper = KafkaUtil.getKafkaObjectMapper();
		Map<String, CommVO> totMap = new HashMap<String, CommVO>();
		totMap.put("elData", retCommVO);
		String elData = elKafkaObjectMapper.writeValueAsString(totMap);
		if (AppLog.isDebugEnabled()) {
			AppLog.debug("elData:" + elData);
		}

		// The response body is parsed as JSON and must contain elHeader.traceId. The returned
		// trace id comes from the service response, not from the consumed record.
		byte[] resData = proxy(targetSvcId, voClass, retCommVO);
		
		JsonNode rootNode = elKafkaObjectMapper.readTree(new String(resData));
		JsonNode elHeaderNode = rootNode.get("elHeader");
		
		String traceId = elHeaderNode.get("traceId").asText();

		ElKafkaUserHeader kafkaUserHeader = new ElKafkaUserHeader();
		kafkaUserHeader.setSvcId(targetSvcId);
		kafkaUserHeader.setTraceId(traceId);

		return kafkaUserHeader;
	}

	/**
	 * getProducerAdapter
	 */
	public static ElKafkaHandlerAdapter<String, CommVO> getProducerAdapter(String sysPropKey) {
		try {
			// Reads the adapter class name from configuration under the given key and asks
			// AdapterManager for that adapter. Any failure, including an absent value, is logged
			// and null is returned.
			String clsName = ElConfig.getValue(sysPropKey, null).trim();
			Adapter adapter = AdapterManager.getInstance().getAdapter(clsName, null);
			// The cast checks only the raw class. An adapter of another type throws
			// ClassCastException, which is caught and turned into null.
			ElKafkaHandlerAdapter<String, CommVO> defaultKafkaAdapter = (ElKafkaHandlerAdapter<String, CommVO>) adapter;
			return defaultKafkaAdapter;
		} catch (Exception e) {
			AppLog.error("Kafka ImageLog Append Error:", e);
			return null;
		}
	}

	/**
	 * getConsumerAdapter
	 */
	public static ElKafkaHandlerAdapter<String, String> getConsumerAdapter(String sysPropKey) {
		try {
			String clsName = ElConfig.getValue(sysPropKey, null).trim();
			Adapter adapter = AdapterManager.getInstance().getAdapter(clsName, null);
			ElKafkaHandlerAdapter<String, String> defaultKafkaAdapter = (ElKafkaHandlerAdapter<String, String>) adapter;
			return defaultKafkaAdapter;
		} catch (Exception e) {
			AppLog.error("Kafka ImageLog Append Error:", e);
			return null;
		}
	}

	// Does nothing when the image-log class name is absent or empty. Otherwise every call creates
	// a new instance through its public no-argument constructor and invokes
	// producerProcess(String, String, String, ProducerRecord). Errors are logged and never passed
	// on to the caller.
	public static void executeProducerImageLogAdapter(String svcId, String traceId, String resultCode, ProducerRecord<?,?> producerRecord) {
		try {
			String imgLogClassName = ElConfig.getValue("KAFKA_IMAGE_LOG_PROCESS_CLS_NAME", null);
			if (StringUtils.hasLength(imgLogClassName)) {
				Class<?> clazz = ElBeanUtils.getClass(imgLogClassName);
				Constructor<?> constructor = clazz.getConstructor();
				Object obj = constructor.newInstance();
				Method method = clazz.getMethod("producerProcess", String.class, String.class, String.class, ProducerRecord.class);
				method.invoke(obj, svcId, traceId, resultCode, producerRecord);
			}
		} catch (Exception e) {
			AppLog.error("Kafka ImageLog Append Error:", e);
		}
	}

	// Consumer counterpart of the producer image-log call. It invokes consumerProcess with the
	// ConsumerRecord and follows the same configuration and error rules.
	public static void executeConsumerImageLogAdapter(String svcId, String traceId, String resultCode, ConsumerRecord<?,?> consumerRecord) {
		try {
			String imgLogClassName = ElConfig.getValue("KAFKA_IMAGE_LOG_PROCESS_CLS_NAME", null);
			if (StringUtils.hasLength(imgLogClassName)) {
				Class<?> clazz = ElBeanUtils.getClass(imgLogClassName);
				Constructor<?> constructor = clazz.getConstructor();
				Object obj = constructor.newInstance();
				Method method = clazz.getMethod("consumerProcess", String.class, String.class, String.class, ConsumerRecord.class);
				method.invoke(obj, svcId, traceId, resultCode, consumerRecord);
			}
		} catch (Exception e) {
			AppLog.error("Kafka ImageLog Append Error:", e);
		}
	}

	protected byte[] proxy(String targetSvcId, Class<?> voClass, CommVO retCommVO) {
		String contextPathUrl = ElConfig.getValue("KAFKA_CONSUMER_BASE_URL", null);
		String protocolType = contextPathUrl.substring(0,contextPathUrl.indexOf("://"));	
		if (contextPathUrl.lastIndexOf("/") != contextPathUrl.length() - 1) {
			contextPathUrl += "/";
		}

		String sendUrl = contextPathUrl + targetSvcId + ".pwkjson";
		String elData = getElData(retCommVO);

		byte[] resData = null;
		try {
			// A protocol other than http or https sends nothing and returns null. A failed request
			// is printed and also returns null.
			if ("http".equalsIgnoreCase(protocolType)) {
				resData= sendPostUrl(sendUrl, elData.getBytes());
			} else if("https".equalsIgnoreCase(protocolType)) {
				resData = sendPostUrls(sendUrl, elData.getBytes());
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
				
		return resData;
	}
	
	// Posts to a fixed path under the configured full URL, which gets no trailing-slash handling.
	// Admin id (default "admin"), password and service id are appended as query parameters. The
	// body is the same "elData" wrapper that proxy sends.
	protected byte[] openApiProxy(String targetSvcId, Class<?> voClass, CommVO retCommVO) {
		String contextPathUrl = ElConfig.getValue("OPEN_API_CONTEXT_FULL_URL", null);
		String protocolType = contextPathUrl.substring(0,contextPathUrl.indexOf("://"));	

		String sendUrl = contextPathUrl + "/AdminEL/openApiDetail" + ".pwkjson";
		sendUrl += "?elAdminId=" + ElConfig.getValue("OPEN_API_ADMIN_ID", "admin") + "&elAdminPw=" + ElConfig.getValue("OPEN_API_ADMIN_PW", null)
				+ "&svcId=" + targetSvcId;
		String elData = getElData(retCommVO);

		byte[] resData = null;
		try {
			if ("http".equalsIgnoreCase(protocolType)) {
				resData= sendPostUrl(sendUrl, elData.getBytes());
			} else if("https".equalsIgnoreCase(protocolType)) {
				resData = sendPostUrls(sendUrl, elData.getBytes());
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
		
		return resData;
	}

	// Sends the body as a JSON POST and reads the whole response into memory in 4096-byte chunks.
	// The language comes from configuration and is sent both in a cookie and in a header, and a
	// fresh auth token is created for every call. With HttpURLConnection, an error status makes
	// getInputStream throw, and that exception reaches the caller.
	private byte[] sendPostUrl(String strUrl, byte[] postData) throws Exception {
		HttpURLConnection conn = null;
		OutputStream out = null;
		InputStream inputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		int readCount = 0;
		byte[] rtnArray = null;
		byte[] buff = new byte[4096];
		try {
			String lang = ElConfig.getElHeaderDefaultLanguage();
			
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Language","ko");
			// Token built by setKafkaToken for each request.
			conn.setRequestProperty("Proworks-Kafka-Auth-Token", setKafkaToken());
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Content-Length", Integer.toString(postData.length));
			conn.setRequestProperty("Cookie", "lang=" + lang + ";bodyYn=Y");
			conn.setRequestProperty("Proworks-Body", "Y");
			conn.setRequestProperty("Proworks-Lang", lang);
			
			out = conn.getOutputStream();
			out.write(postData);
			
			inputStream = conn.getInputStream();
			byteArrayOutputStream = new ByteArrayOutputStream();
			
			while((readCount = inputStream.read(buff)) != -1) {
				byteArrayOutputStream.write(buff, 0, readCount);
			}
			byteArrayOutputStream.flush();
			
			rtnArray = byteArrayOutputStream.toByteArray();
							
		}catch(Exception e) {
			throw e;
		}finally {
			// Each close sits in its own try block, so a failing or never-opened stream does not
			// stop the others from closing.
			try {out.close();} catch (Exception e) {}
			try {inputStream.close();} catch (Exception e) {}
			try {conn.disconnect();} catch (Exception e) {}
		}
		return rtnArray;
	}

	// Same request as sendPostUrl, except the connection is cast to HttpsURLConnection, so it
	// serves only https URLs, and no Accept-Language header is set.
	private byte[] sendPostUrls(String strUrl, byte[] postData) throws Exception {
		HttpsURLConnection conn = null;
		OutputStream out = null;
		InputStream inputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		int readCount = 0;
		byte[] rtnArray = null;
		byte[] buff = new byte[4096];
		try {
			String lang = ElConfig.getElHeaderDefaultLanguage();
			
			URL url = new URL(strUrl);
			conn = (HttpsURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Proworks-Kafka-Auth-Token", setKafkaToken());
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Content-Length", Integer.toString(postData.length));
			conn.setRequestProperty("Cookie", "lang=" + lang + ";bodyYn=Y");
			conn.setRequestProperty("Proworks-Body", "Y");
			conn.setRequestProperty("Proworks-Lang", lang);
			out = conn.getOutputStream();
			out.write(postData);
			
			inputStream = conn.getInputStream();
			byteArrayOutputStream = new ByteArrayOutputStream();
			
			while((readCount = inputStream.read(buff)) != -1) {
				byteArrayOutputStream.write(buff, 0, readCount);
			}
			byteArrayOutputStream.flush();
			
			rtnArray = byteArrayOutputStream.toByteArray();
							
		}catch(Exception e) {
			throw e;
		}finally {
			try {out.close();} catch (Exception e) {}
			try {inputStream.close();} catch (Exception e) {}
			try {conn.disconnect();} catch (Exception e) {}
		}
		return rtnArray;
	}

	// Wraps the CommVO under one key, producing for example {"elData":{...}}, using the shared
	// Kafka object mapper. A serialization failure is printed and returns null.
	protected String getElData(CommVO retCommVO) {
		try {
			ElMappingJacksonObjectMapper elKafkaObjectMapper = KafkaUtil.getKafkaObjectMapper();
			Map<String, CommVO> totMap = new HashMap<String, CommVO>();
			totMap.put("elData", retCommVO);
			return elKafkaObjectMapper.writeValueAsString(totMap);
		}catch(Exception e ) {
			e.printStackTrace();
			return null;
		}
	}

	// Builds a JWT signed with the Kafka auth key, which expires after the configured number of
	// seconds. Its one claim, FromServerId, comes from a server-id system property; a HashMap
	// accepts a null value if that property is unset.
	private String setKafkaToken() {
		Map<String, Object> map = new HashMap<String, Object>();
		long expiredSecond = KafkaUtil.getAuthTokenExpiredSecond();

		String elServerId = System.getProperty("syvitec.server.id");

		map.put("FromServerId", elServerId);
		
		return ElJwtUtil.createToken(KafkaUtil.getAuthKey(), expiredSecond, map);
	}
}
