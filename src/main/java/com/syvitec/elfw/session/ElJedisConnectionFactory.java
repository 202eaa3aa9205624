package com.syvitec.elfw.session;

import com.syvitec.elfw.util.PropUtil;

import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisShardInfo;

/**
 * Redis 관련 설정정보를 factory class 이다.
 */
public class ElJedisConnectionFactory {

	/**
	 * Built once when the class loads; a failure here fails class initialization and every later
	 * call.
	 */
	private static final JedisConnectionFactory connectionFactory = getJedisConnConfig();

	/**
	 * RDBMS의 Connection Pool 의 역할을 해주는 JedisConnectionFactory를 생성한다.
	 * 
	 * @return
	 */
	private static JedisConnectionFactory getJedisConnConfig() {
		JedisConnectionFactory jedisConnectionFactory = new JedisConnectionFactory();

		// JedisShardInfo 생성 : 서버 아이피, 포트번호를 설정한다
		JedisShardInfo jedisShardInfo = new JedisShardInfo(getElRedisSessionServerIp(), getElRedisSessionServerPort());
		// The password is set only when configured; the getter already turns an empty value into
		// null.
		if (getElRedisSessionServerPassword() != null) {
			jedisShardInfo.setPassword(getElRedisSessionServerPassword());
		}
		// Zero or a missing value keeps the client's default connect timeout; only positive values
		// override it.
		if (getElRedisSessionServerConnectionTimeOut() > 0) {
			jedisShardInfo.setConnectionTimeout(getElRedisSessionServerConnectionTimeOut());
		}
		// The read timeout follows the same rule: only values greater than zero replace the
		// default.
		if (getElRedisSessionServerSoTimeOut() > 0) {
			jedisShardInfo.setSoTimeout(getElRedisSessionServerSoTimeOut());
		}
		jedisConnectionFactory.setShardInfo(jedisShardInfo);

		// JedisPoolConfig 생성 : Connection Pool에 대한 설정
		JedisPoolConfig poolConfig = new JedisPoolConfig();
		poolConfig.setMaxTotal(getElRedisSessionServerMaxTotal()); // 커넥션 풀에서 가질 수 있는 최대 객체 수 설정
		poolConfig.setMaxIdle(getElRedisSessionServerIdleTotal()); // 사용하지 않는 객체가 풀에 남아 있을 수 있는 최대 객체 수
		// When the pool is exhausted, callers wait for a free connection instead of failing right
		// away.
		poolConfig.setBlockWhenExhausted(true); // 최대 커넥션 개수를 초과하지 않도록 허용한다.

		jedisConnectionFactory.setPoolConfig(poolConfig);
		jedisConnectionFactory.setUsePool(true);
		// spring-data-redis 2.x builds the pool from the factory's host, port and password, not from
		// the shard info, and serves connections only after afterPropertiesSet.
		jedisConnectionFactory.setHostName(jedisShardInfo.getHost());
		jedisConnectionFactory.setPort(jedisShardInfo.getPort());
		jedisConnectionFactory.setPassword(jedisShardInfo.getPassword());
		jedisConnectionFactory.afterPropertiesSet();

		return jedisConnectionFactory;
	}

	/**
	 * JedisConnectionFactory로 부터 Jedis Connection 객체를 가져온다.
	 * 
	 * @return
	 */
	public static Jedis getRedisConnection() {
        // Each call takes a new pooled connection, and the caller must close the returned Jedis to
        // give it back.
        return (Jedis) connectionFactory.getConnection().getNativeConnection();
	}

	private static String getElRedisSessionServerIp() {
		String value = PropUtil.getMessage("EL_REDIS_SESSION_SERVER_IP");
		// An empty setting is treated as unset and returns null.
		if (value == null || "".equals(value)) {
			return null;
		}
		return value;
	}

	private static String getElRedisSessionServerPassword() {
		String value = PropUtil.getMessage("EL_REDIS_SESSION_SERVER_PASSWORD");
		if (value == null || "".equals(value)) {
			return null;
		}
		return value;
	}

	private static int getElRedisSessionServerPort() {
		// Redis default port; it is kept when the setting is missing or not numeric, for example
		// "abc" gives 6379.
		int iPort = 6379;
		String value = PropUtil.getMessage("EL_REDIS_SESSION_SERVER_PORT");
		if (value == null || "".equals(value)) {
			return iPort;
		}
		try {
			iPort = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return iPort;
	}

	private static int getElRedisSessionServerMaxTotal() {
		// Pool size falls back to 50 when missing or not numeric.
		int maxTotal = 50;
		String value = PropUtil.getMessage("EL_REDIS_SESSION_SERVER_MAX_TOTAL");
		if (value == null || "".equals(value)) {
			return maxTotal;
		}
		try {
			maxTotal = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return maxTotal;
	}

	private static int getElRedisSessionServerIdleTotal() {
		// Up to 10 idle connections are kept by default, and parse errors also fall back to 10.
		int idleTotal = 10;
		String value = PropUtil.getMessage("EL_REDIS_SESSION_SERVER_IDLE_TOTAL");
		if (value == null || "".equals(value)) {
			return idleTotal;
		}
		try {
			idleTotal = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return idleTotal;
	}

	private static int getElRedisSessionServerConnectionTimeOut() {
		// Zero means unset, so the caller leaves the timeout at its default.
		int idleTotal = 0;
		String value = PropUtil.getMessage("EL_REDIS_SESSION_SERVER_CONNECTION_TIME_OUT");
		if (value == null || "".equals(value)) {
			return idleTotal;
		}
		try {
			idleTotal = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return idleTotal;
	}

	private static int getElRedisSessionServerSoTimeOut() {
		// Zero means unset, so the caller leaves the timeout at its default.
		int idleTotal = 0;
		String value = PropUtil.getMessage("EL_REDIS_SESSION_SERVER_SO_TIME_OUT");
		if (value == null || "".equals(value)) {
			return idleTotal;
		}
		try {
			idleTotal = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return idleTotal;
	}
}
