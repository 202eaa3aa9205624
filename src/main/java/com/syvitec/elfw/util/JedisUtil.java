/*
 * Stores and fetches CommVO objects in Redis under string keys, serialized with Spring's
 * SerializationUtils, on a connection from ElJedisConnectionFactory that is closed after each
 * call. Errors are logged and never thrown, so a store may quietly fail and a fetch then returns
 * null.
 */
package com.syvitec.elfw.util;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.session.ElJedisConnectionFactory;

import org.springframework.util.SerializationUtils;

import redis.clients.jedis.Jedis;

public class JedisUtil {

	
	public static void setJedisCommVo(String key, CommVO commVo, int expireSecond) {
		Jedis jedis = null;
		try {
			jedis = ElJedisConnectionFactory.getRedisConnection();
			jedis.set(key.getBytes(), SerializationUtils.serialize(commVo));
			// Zero or a negative value leaves the key without an expiry.
			if(expireSecond > 0) {
				jedis.expire(key, expireSecond);
			}
		} catch (Exception e) {
			AppLog.error("ERROR setJedis", e);
		} finally {
			try {
				jedis.close();
			}catch(Exception e) {
				
			}
		}
		
		
		
	}
	
	
	public static CommVO getJedisCommVo(String key) {
		Jedis jedis = null;
		try {
			jedis = ElJedisConnectionFactory.getRedisConnection();
			byte[] bb = jedis.get(key.getBytes());
			// A missing key gives null bytes, which deserialize to null.
			CommVO commVO = (CommVO) SerializationUtils.deserialize(bb);
			
			return commVO;
		} catch (Exception e) {
			AppLog.error("ERROR setJedis", e);
		} finally {
			try {
				jedis.close();
			}catch(Exception e) {
				
			}
		}
		return null;
		
		
	}
	
	
	
}
