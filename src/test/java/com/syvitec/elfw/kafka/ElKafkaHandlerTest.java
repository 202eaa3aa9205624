/*
 * Tests KafkaUtil's producer and consumer adapters against an embedded broker with the topics elfw
 * and elfw-out, inside the running web app. The producer tests set a service context with
 * inService and send a SampleVo as JSON. They then read the record with a separate consumer,
 * checking its key, headers and body, and the image log row written for it. The consumer tests
 * start the framework consumer once, send to elfw, and wait for KafkaReceiveController to report
 * the forwarded request in RECEIVED. stop releases the consumer, the image logger, the properties
 * and finally the broker.
 */
package com.syvitec.elfw.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.listener.MessageListenerContainer;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.utils.ContainerTestUtils;
import org.springframework.kafka.test.utils.KafkaTestUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

import com.syvitec.elfw.ElAsyncTestSupport;
import com.syvitec.elfw.ElWebTestServer;
import com.syvitec.elfw.annotation.ElService;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.kafka.adapter.ElKafkaHandlerAdapter;
import com.syvitec.elfw.kafka.img.DafaultKafkaImageLogProcess;
import com.syvitec.elfw.kafka.img.DefaultKafkaImageLogger;

/**
 * The Kafka jobs against an embedded broker on localhost (KAFKA_BOOTSTRAP_SERVERS points at it),
 * inside the web app (its root context holds the beans of syvitec/spring/context-kafka.xml), with
 * the Kafka image log on. The consumer reads topic elfw (KAFKA_TOPICS); the producer tests send to
 * elfw-out so the consumer does not see them.
 */
class ElKafkaHandlerTest {

	/**
	 * Counts image log rows by service id, direction GBN (P for produce, C for consume, as used
	 * here) and result RES_SUC (S or E).
	 */
	private static final String IMG_ROWS = "SELECT COUNT(*) FROM EL_KAFKA_IMG_LOG WHERE SVC_ID = ? AND GBN = ? AND RES_SUC = ?";
	private static final String SVC = "sample.SampleController.hello";

	private static EmbeddedKafkaBroker broker;
	private static String[] props;
	/**
	 * Created on first use by startConsumer and shared by the consumer tests; it stays null
	 * otherwise, which stop checks.
	 */
	private static ElKafkaHandlerAdapter<String, String> consumerAdapter;

	public static class SampleVo extends CommVO {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/** The service the consumer forwards to: every /kafka/<svcKey>.pwkjson lands here. */
	@Controller
	public static class KafkaReceiveController {
		/**
		 * A blocking queue, so the test can poll it with a timeout for the forwarded request.
		 */
		static final BlockingQueue<String> RECEIVED = new LinkedBlockingQueue<>();

		@RequestMapping("/kafka/*")
		@ElService(key = "kafka.KafkaReceiveController.receive")
		public SampleVo receive(SampleVo vo, HttpServletRequest request) {
			// The URI carries the service key from the record's header, and the name comes from
			// the record's body.
			RECEIVED.add(request.getRequestURI() + ":" + vo.getName());
			return vo;
		}
	}

	@BeforeAll
	static void start() throws Exception {
		// One broker, without controlled shutdown, and one partition per topic, so records on elfw
		// are consumed in the order they were sent.
		broker = new EmbeddedKafkaBroker(1, false, 1, "elfw", "elfw-out");
		// The broker is started before its address goes into the properties.
		broker.afterPropertiesSet();
		String base = ElWebTestServer.start();
		ElAsyncTestSupport.init();
		// Name/value pairs stored as system properties. KAFKA_CONSUMER_BASE_URL makes the consumer
		// forward each record to /kafka/<svcKey>.pwkjson on the test server.
		props = new String[] { "KAFKA_BOOTSTRAP_SERVERS", broker.getBrokersAsString(), "KAFKA_CONSUMER_BASE_URL", base + "/kafka",
				"IMAGE_LOG_USE_YN", "Y", "IMAGE_LOG_TIMER_SEC", "1",
				"KAFKA_IMAGE_LOG_PROCESS_CLS_NAME", DafaultKafkaImageLogProcess.class.getName() };
		ElAsyncTestSupport.setProps(props);
	}

	@AfterAll
	static void stop() throws Exception {
		if (consumerAdapter != null) {
			consumerAdapter.destroyConsumerFactory();
		}
		DefaultKafkaImageLogger.getInstance().stop();
		ElAsyncTestSupport.clearProps(props);
		broker.destroy();
	}

	@AfterEach
	void clear() {
		// Removes the service context and any forwarded records, so each test starts without them.
		ControllerInvocationContext.clear();
		KafkaReceiveController.RECEIVED.clear();
	}

	/** The service a request runs: its ElHeader gives the record key and the image log's svcId and traceId. */
	private static void inService(String traceId) {
		ElHeader elHeader = new ElHeader();
		elHeader.setServiceKey(SVC);
		elHeader.setTraceId(traceId);
		ControllerInvocationContext context = new ControllerInvocationContext();
		context.setElHeader(elHeader);
		ControllerInvocationContext.setCurrent(context);
	}

	private static SampleVo vo(String name) {
		SampleVo vo = new SampleVo();
		vo.setName(name);
		return vo;
	}

	/** Started as the handler's own code orders it, once for the class; waits until it owns the partition. */
	private static synchronized void startConsumer() throws Exception {
		// The null check and synchronized keep the consumer to a single start, however many tests
		// call this.
		if (consumerAdapter == null) {
			consumerAdapter = KafkaUtil.getConsumerAdapter();
			consumerAdapter.startConsumerFactory();
			// container is a static field of the adapter, read by reflection. This lets the test
			// wait until the consumer owns the one partition before anything is sent.
			Field container = ElKafkaHandlerAdapter.class.getDeclaredField("container");
			container.setAccessible(true);
			ContainerTestUtils.waitForAssignment((MessageListenerContainer) container.get(null), 1);
		}
	}

	@Test
	void produceSendsTheRecordWithTheFrameworkHeaders() throws Exception {
		inService("T-PRODUCE");
		// Sends to elfw-out, which the framework consumer does not read.
		KafkaUtil.getProducerAdapter().sendJson("elfw-out", vo("kim"), "sample/hello", SampleVo.class.getName());

		// A separate group, "check", without auto-commit, reading the embedded topic to find the
		// record just sent.
		Map<String, Object> consumerProps = KafkaTestUtils.consumerProps("check", "false", broker);
		try (Consumer<String, String> consumer = new DefaultKafkaConsumerFactory<>(consumerProps, new StringDeserializer(),
				new StringDeserializer()).createConsumer()) {
			broker.consumeFromAnEmbeddedTopic(consumer, "elfw-out");
			ConsumerRecord<String, String> record = KafkaTestUtils.getSingleRecord(consumer, "elfw-out", 10000);
			// The key is the app id ELFW, a dot, and the current service key.
			assertEquals("ELFW." + SVC, record.key());
			assertEquals("sample/hello", new String(record.headers().lastHeader(KafkaUtil.KEY_SERVICE_KEY).value()));
			assertEquals(SampleVo.class.getName(), new String(record.headers().lastHeader(KafkaUtil.KEY_SERVICE_CLASS_NAME).value()));
			assertEquals("kim", KafkaUtil.getKafkaObjectMapper().readValue(record.value(), SampleVo.class).getName());
		}
		// One successful produce row (P, S) for the service, written asynchronously by the image
		// logger.
		assertEquals(1, ElAsyncTestSupport.awaitCount(1, 10000, IMG_ROWS, SVC, "P", "S"));
	}

	@Test
	void aSendTheBrokerRefusesIsAnErrorAndLoggedAsOne() throws Exception {
		inService("T-REFUSED");
		// above the producer's max.request.size (1 MB)
		SampleVo tooLarge = vo("x".repeat(1100 * 1024));
		// The refused send reaches the caller as an ElException.
		assertThrows(ElException.class,
				() -> KafkaUtil.getProducerAdapter().sendJson("elfw-out", tooLarge, "sample/hello", SampleVo.class.getName()));
		// It is also logged as a failed produce row (P, E).
		assertEquals(1, ElAsyncTestSupport.awaitCount(1, 10000, IMG_ROWS, SVC, "P", "E"));
	}

	@Test
	void consumeForwardsEachRecordToItsServiceOnTheWebApp() throws Exception {
		startConsumer();
		// The service key "receive" becomes the path /kafka/receive.pwkjson on the web app.
		KafkaUtil.getProducerAdapter().sendJson("elfw", vo("lee"), "receive", SampleVo.class.getName());

		// Waits up to 30 s, because the record passes through the broker, the consumer and an HTTP
		// call.
		assertEquals("/kafka/receive.pwkjson:lee", KafkaReceiveController.RECEIVED.poll(30, TimeUnit.SECONDS));
		// The consume row uses the record's service key as its svcId.
		assertEquals(1, ElAsyncTestSupport.awaitCount(1, 10000, IMG_ROWS, "receive", "C", "S"));
	}

	@Test
	void aRecordWithoutItsServiceKeyIsNotForwarded() throws Exception {
		startConsumer();
		// A plain producer outside the framework, so the record can be sent without the service
		// key header.
		DefaultKafkaProducerFactory<String, String> factory = new DefaultKafkaProducerFactory<>(KafkaTestUtils.producerProps(broker));
		try {
			ProducerRecord<String, String> noSvcKey = new ProducerRecord<>("elfw", "{\"name\":\"nobody\"}");
			noSvcKey.headers().add(KafkaUtil.KEY_SERVICE_CLASS_NAME, SampleVo.class.getName().getBytes());
			// Waits for the broker's acknowledgement before the second record is sent, so the two
			// stay in this order.
			new KafkaTemplate<>(factory).send(noSvcKey).get(10, TimeUnit.SECONDS);
		} finally {
			factory.destroy();
		}
		// sent after it on the same partition: once this one is forwarded, the first has been handled
		KafkaUtil.getProducerAdapter().sendJson("elfw", vo("park"), "receive2", SampleVo.class.getName());

		// The first forwarded request seen is the second record's.
		assertEquals("/kafka/receive2.pwkjson:park", KafkaReceiveController.RECEIVED.poll(30, TimeUnit.SECONDS));
		// Nothing else was forwarded, so the record without its service key was not passed to any
		// service.
		assertTrue(KafkaReceiveController.RECEIVED.isEmpty());
	}
}
