package com.syvitec.elfw.util;

import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.security.ElAesUtil;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Issues and checks HS256-signed tokens from string keys, optionally wrapping the compact token in
 * AES (ElAesUtil) keyed by the same string fitted to 24 bytes.
 */
public class ElJwtUtil {

	private static final String TEST_KEY = "TEST_KEY";

	/**
	 * JWT 토큰 발행 함수
	 * 
	 * @param key 발행시 사용할 암호 키 값(임의의 문자열)
	 * @param type 토큰 타입 값
	 * @param alg 암호화에 사용할 알고리즘 값
	 * @param expiredSecond 토큰 유효기간 설정(초 입력)
	 * @param payloads 토큰에 포함할 데이터 <key, value> Map 값
	 * @return 토큰 문자열
	 */
	// JWT 생성 함수. Map에는 토큰에 등록될 키와 값이 들어가고 expiredSecond엔 토큰 유효시간이 들어간다.
	private static String createToken(String key, String type, String alg, long expiredSecond, Map<String, Object> payloads) {
		// A null key falls back to TEST_KEY, so a token issued with null verifies only when
		// checked with null or TEST_KEY.
		if (key == null)
			key = TEST_KEY;
		// 토큰 헤더값 세팅
		Map<String, Object> headers = new HashMap<String, Object>();
		headers.put("type", type);
		headers.put("alg", alg);
		// Computed in long milliseconds, e.g. expiredSecond 5 gives 5000 ms added to the current
		// time as the exp claim.
		Long expiredTime = 1000 * expiredSecond;

		Date now = new Date();
		now.setTime(now.getTime() + expiredTime);

		// Map에 셋팅 된 정보를 통해 토큰을 발급한다.
		String jwt = Jwts.builder().setHeader(headers).setClaims(payloads).setExpiration(now).signWith(SignatureAlgorithm.HS256, key.getBytes()).compact();

		return jwt;
	}

	/**
	 * JWT 토큰 발행 함수
	 * 
	 * @param key 발행시 사용할 암호 키 값(임의의 문자열)
	 * @param expiredSecond 토큰 유효기간 설정(초 입력)
	 * @param payloads 토큰에 포함할 데이터 <key, value> Map 값
	 * @return 토큰 문자열
	 */
	// JWT 생성 함수. Map에는 토큰에 등록될 키와 값이 들어가고 expiredSecond엔 토큰 유효시간이 들어간다.
	public static String createToken(String key, long expiredSecond, Map<String, Object> payloads) {
		return createToken(key, "JWT", "HS256", expiredSecond, payloads);
	}

	/**
	 * JWT 토큰 발행 함수(암호화 지원)
	 * 
	 * @param key 발행시 사용할 암호 키 값(임의의 문자열)
	 * @param type 토큰 타입 값
	 * @param alg 암호화에 사용할 알고리즘 값
	 * @param expiredSecond 토큰 유효기간 설정(초 입력)
	 * @param payloads 토큰에 포함할 데이터 <key, value> Map 값
	 * @param encryptYn 암호화 여부 (true : 암호화 설정 , false : 암호화 미설정)
	 * @return 토큰 문자열
	 * @throws ElException
	 */
	private static String createTokenEncrypt(String key, String type, String alg, long expiredSecond, Map<String, Object> payloads, Boolean encryptYn) throws ElException {
		if (key == null)
			key = TEST_KEY;
		// 토큰 헤더값 세팅
		Map<String, Object> headers = new HashMap<String, Object>();
		headers.put("type", type);
		headers.put("alg", alg);
		Long expiredTime = 1000 * expiredSecond;

		Date now = new Date();
		now.setTime(now.getTime() + expiredTime);

		// Map에 셋팅 된 정보를 통해 토큰을 발급한다.
		String jwt = Jwts.builder().setHeader(headers).setClaims(payloads).setExpiration(now).signWith(SignatureAlgorithm.HS256, key.getBytes()).compact();

		// Encryption runs after signing, so the whole signed token is wrapped; checkJwtEncrypt
		// must decrypt before parsing.
		try {
			// aes 암호화 기능 encryptYn 값이 true 일때 동작
			if (encryptYn) {
				// Only the AES key is fitted to 24 bytes, e.g. "1" becomes "1" plus 23 zero bytes;
				// the signature above used the unadjusted key bytes.
				key = adjustKeyLength(key, 24);
				jwt = ElAesUtil.encrypt(key, jwt);
			}
		} catch (Exception e) {
			throw new ElException("AesUtil 처리 중 오류가 발생하였습니다.", e);
		}
		return jwt;
	}

	/**
	 * JWT 토큰 발행 함수(암호화 지원)
	 * 
	 * @param key 발행시 사용할 암호 키 값(임의의 문자열)
	 * @param expiredSecond 토큰 유효기간 설정(초 입력)
	 * @param payloads 토큰에 포함할 데이터 <key, value> Map 값
	 * @param encryptYn 암호화 여부 (true : 암호화 설정 , false : 암호화 미설정)
	 * @return 토큰 문자열
	 * @throws ElException
	 */
	public static String createTokenEncrypt(String key, long expiredSecond, Map<String, Object> payloads, Boolean encryptYn) throws ElException {
		return createTokenEncrypt(key, "JWT", "HS256", expiredSecond, payloads, encryptYn);
	}

	/**
	 * 토큰 검증 함수
	 * 
	 * @param secretKey 검증시 설정해둔 암호화 키 값
	 * @param jwt 검증할 토큰 문자열
	 * @return 토큰 데이터 값
	 * @throws ElException
	 */
	// 토큰 검증
	public static Claims checkJwt(String secretKey, String jwt) throws ElException {
		// parseClaimsJws verifies the signature and the exp claim; expired tokens map to
		// ERROR.SYS.026, other JWT failures to ERROR.SYS.027 and anything else to ERROR.SYS.028.
		try {
			Claims claims;
			if (secretKey == null)
				secretKey = TEST_KEY;
			claims = Jwts.parser().setSigningKey(secretKey.getBytes()).parseClaimsJws(jwt).getBody();

			Date now = new Date();
			now.setTime(now.getTime());
			return claims;

		} catch (ExpiredJwtException exception) {
			throw new ElException("ERROR.SYS.026");
		} catch (JwtException exception) {
			throw new ElException("ERROR.SYS.027");
		} catch (Exception exception) {
			throw new ElException("ERROR.SYS.028");
		}
	}

	/**
	 * 토큰 검증 함수(복호화 지원)
	 * 
	 * @param secretKey 검증시 설정해둔 암호화 키 값
	 * @param jwt 검증할 토큰 문자열
	 * @param encryptYn 암호화 여부
	 * @return 토큰 데이터 값
	 * @throws ElException
	 */
	// 토큰 검증
	public static Claims checkJwtEncrypt(String secretKey, String jwt, Boolean encryptYn) throws ElException {
		try {
			Claims claims;
			String decryptedJwt = jwt;
			if (secretKey == null)
				secretKey = TEST_KEY;
			// An ElException thrown from this block is caught again by the outer handlers below,
			// so the caller gets their message codes instead of this text.
			try {
				// aes 복호화
				if (encryptYn) {
					decryptedJwt = ElAesUtil.decrypt(adjustKeyLength(secretKey, 24), jwt);
				}
				
			} catch (Exception e) {
				throw new ElException("AesUtil 처리 중 오류가 발생하였습니다.", e);
			}

			// Verified with the unadjusted key bytes, matching how createTokenEncrypt signed
			// before encrypting.
			claims = Jwts.parser().setSigningKey(secretKey.getBytes()).parseClaimsJws(decryptedJwt).getBody();

			Date now = new Date();
			now.setTime(now.getTime());
			return claims;

		} catch (ExpiredJwtException exception) {
			throw new ElException("ERROR.SYS.026");
		} catch (JwtException exception) {
			throw new ElException("ERROR.SYS.027");
		} catch (Exception exception) {
			throw new ElException("ERROR.SYS.028");
		}
	}

	// 키 문자열의 바이트 길이를 desiredLength에 맞춘다. (길면 자르고, 짧으면 0으로 채움)
	public static String adjustKeyLength(String key, int desiredLength) {
		// Length counts default-charset bytes, not characters, e.g. the 19-byte
		// "_TOKEN_SESSION_KEY_" gets 5 zero bytes, and a 28-byte key keeps its first 24. A null
		// key throws NullPointerException.
		byte[] keyBytes = key.getBytes();
		if (keyBytes.length > desiredLength) {
			return new String(Arrays.copyOf(keyBytes, desiredLength));
		} else if (keyBytes.length < desiredLength) {
			byte[] paddedKey = new byte[desiredLength];
			System.arraycopy(keyBytes, 0, paddedKey, 0, keyBytes.length);
			Arrays.fill(paddedKey, keyBytes.length, desiredLength, (byte) 0);

			return new String(paddedKey);
		} else {
			return key;
		}
	}

	// JWT test를 위한 main
	public static void main(String[] args) throws Exception {

		// Round-trips tokens with a null key and explicit keys; they expire 5 seconds after issue.
		Map map = new HashMap();
		map.put("name", "Hong, Gil Dong");
		map.put("email", "test@mail.example");

		System.out.println(adjustKeyLength("_TOKEN_SESSION_KEY_", 24));
		System.out.println(adjustKeyLength("_TOKEN_SESSION_KEY_123456789", 24));

		String jtwStr = ElJwtUtil.createToken(null, 5, map);
		String jtwStrEnc = ElJwtUtil.createTokenEncrypt(null, 5, map, true);
		String jtwStrEnc2 = ElJwtUtil.createTokenEncrypt("_TOKEN_SESSION_KEY_", 5, map, true);
		String jtwStrEnc3 = ElJwtUtil.createTokenEncrypt("1", 5, map, true);

		System.out.println("- jwtStr:" + jtwStr);
		System.out.println("- jwtStrEnc:" + jtwStrEnc);
		System.out.println("- jwtStrEnc2:" + jtwStrEnc2);
		System.out.println("- jwtStrEnc3:" + jtwStrEnc3);
		System.out.println("check : " + ElJwtUtil.checkJwt(null, jtwStr));
		System.out.println("check enc : " + ElJwtUtil.checkJwtEncrypt(null, jtwStrEnc, true));
		System.out.println("check enc2 : " + ElJwtUtil.checkJwtEncrypt("_TOKEN_SESSION_KEY_", jtwStrEnc2, true));
		System.out.println("check enc3 : " + ElJwtUtil.checkJwtEncrypt("1", jtwStrEnc3, true));
	}
}
