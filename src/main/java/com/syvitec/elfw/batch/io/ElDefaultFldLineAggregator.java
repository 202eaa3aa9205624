/*
 * Turns a batch item into one fixed-length output line. The class named by voHead, voTail or vo is
 * chosen from whether the item is a BatchHeadVO, a BatchTailVO or neither. The item's own
 * marshalFld method then produces bytes, which are decoded with the configured charset.
 */
package com.syvitec.elfw.batch.io;

import com.syvitec.elfw.core.BatchHeadVO;
import com.syvitec.elfw.core.BatchTailVO;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ElBeanUtils;

import java.lang.reflect.Method;

import org.springframework.batch.item.file.transform.LineAggregator;

/**
 * batch output processor- write시 필드가 정해진 길이만큼의 바이트만큼 string으로 변환 처리시 사용하는 컨버터 객체
 * 
 *
 * @param <T> item 타입
 */
public class ElDefaultFldLineAggregator<T> implements LineAggregator<T> {
	/**
	 * 데이터 body vo
	 */
	private String vo;
	/**
	 * 인코딩 캐릭셋
	 */
	private String encode;
	
	/**
	 * 데이터 header vo
	 */
	private String voHead;

	/**
	 * 데이터 tail vo
	 */
	private String voTail;
	
	public void setVo(String vo) {
		this.vo = vo;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public void setVoHead(String voHead) {
		this.voHead = voHead;
	}

	public void setVoTail(String voTail) {
		this.voTail = voTail;
	}
	
	@Override
	public String aggregate(T item) {
		try {
			// java vo & body vo
			String mashalVo = vo;
			
			if(item instanceof BatchHeadVO) {
				mashalVo = voHead;
			}else if (item instanceof BatchTailVO) {
				mashalVo = voTail;
			}
			
			
			Class<?> cls = ElBeanUtils.getClass(mashalVo);
			// This instance is used only for the CommVO check; marshalFld is invoked on item, so
			// item must be an instance of cls or invoke throws IllegalArgumentException.
			Object vo = cls.newInstance();
			String methodName = "marshalFld";

			Object obj = null;
			if(vo instanceof CommVO) {
				// A non-empty charset selects the marshalFld(String) overload; otherwise the
				// no-argument one is called.
				if(encode != null && !"".equals(encode)) {
					Method method = cls.getMethod( methodName, new Class[]{String.class} );
					obj = method.invoke(item, encode);
				}else {
					Method method = cls.getMethod( methodName, new Class[]{} );
					obj = method.invoke(item);
				}
			}else {
				AppLog.error(methodName + " Error:[" + vo.toString() + "]");
				throw new ElException("ERROR.SYS.016");
			}
			
			byte[] bb = (byte[]) obj;
			
			String str = null;
			// Decoding with the same charset used for marshalling keeps multibyte fields aligned;
			// with none set, the platform default charset applies.
			if(encode != null && !"".equals(encode)) {
				str  = new String(bb, encode);
			}else {
				str  = new String(bb);
			}
			return str;
		}catch(Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}
}
