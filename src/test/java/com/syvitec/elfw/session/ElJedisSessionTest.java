/*
 * Stores and reads framework value objects in Redis through JedisUtil and checks their expiry with
 * a raw connection. Every test first requires the server to answer a ping and deletes its key
 * afterwards. Each test instance gets a random key, so runs do not clash.
 */
package com.syvitec.elfw.session;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.syvitec.elfw.db.vo.ElSysPropVo;
import com.syvitec.elfw.util.JedisUtil;

import redis.clients.jedis.Jedis;

/**
 * JedisUtil over ElJedisConnectionFactory against the redis-server that .ci/run starts on the
 * EL_REDIS_SESSION_SERVER_* settings (127.0.0.1:6379).
 */
@Timeout(30)
class ElJedisSessionTest {

	private final String key = "elfw-test:" + UUID.randomUUID();

	@BeforeEach
	void serverAnswers() {
		try (Jedis jedis = assertDoesNotThrow(ElJedisConnectionFactory::getRedisConnection,
				"no Redis session server at EL_REDIS_SESSION_SERVER_IP/PORT (127.0.0.1:6379, started by .ci/run)")) {
			assertEquals("PONG", jedis.ping());
		}
	}

	@AfterEach
	void dropKey() {
		try (Jedis jedis = ElJedisConnectionFactory.getRedisConnection()) {
			jedis.del(key);
		}
	}

	@Test
	void storesAndReadsASessionValue() {
		ElSysPropVo vo = new ElSysPropVo();
		vo.setSysKey("USER_ID");
		vo.setSysVal("kim");
		// Stored with a 60 s expiry, so the TTL read back below must be between 1 and 60.
		JedisUtil.setJedisCommVo(key, vo, 60);
		ElSysPropVo read = (ElSysPropVo) JedisUtil.getJedisCommVo(key);
		assertEquals("USER_ID", read.getSysKey());
		assertEquals("kim", read.getSysVal());
		try (Jedis jedis = ElJedisConnectionFactory.getRedisConnection()) {
			long ttl = jedis.ttl(key);
			assertTrue(ttl > 0 && ttl <= 60, "ttl " + ttl);
		}
	}

	@Test
	void noExpiryAndMissingKey() {
		// An expiry of 0 stores the key with no TTL, which Redis reports as -1.
		JedisUtil.setJedisCommVo(key, new ElSysPropVo(), 0);
		try (Jedis jedis = ElJedisConnectionFactory.getRedisConnection()) {
			assertEquals(-1L, jedis.ttl(key));
		}
		// A key that was never written reads back as null.
		assertNull(JedisUtil.getJedisCommVo(key + ":none"));
	}
}
