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
 * batch output processor- write시 필드가 구분자로 이루어진 string으로 변환 처리시 사용하는 컨버터 객체
 * 
 *
 * @param <T> item 타입
 */
public class ElDefaultDelimeterLineAggregator<T> implements LineAggregator<T> {
	/**
	 * 데이터 body vo
	 */
	private String vo;
	/**
	 * 필드 구분자
	 */
	private String delimiter;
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

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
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
			
			// Head and tail items are written with their own VO class, every other item with the
			// body VO.
			if(item instanceof BatchHeadVO) {
				mashalVo = voHead;
			}else if (item instanceof BatchTailVO) {
				mashalVo = voTail;
			}
			
			
			Class<?> cls = ElBeanUtils.getClass(mashalVo);
			Object vo = cls.newInstance();
			String methodName = "marshalDelimeter";

			Object obj = null;
			if(vo instanceof CommVO) {
				if(encode != null && !"".equals(encode)) {
					Method method = cls.getMethod( methodName, new Class[]{String.class, String.class} );
					// The marshal method is invoked on the item, not on the new instance; the
					// instance only picks the class and checks it is a CommVO.
					obj = method.invoke(item, delimiter, encode);
				}else {
					Method method = cls.getMethod( methodName, new Class[]{String.class} );
					obj = method.invoke(item, delimiter);
				}
			}else {
				AppLog.error(methodName + " Error:[" + vo.toString() + "]");
				throw new ElException("ERROR.SYS.016");
			}
			return (String) obj;
		}catch(Exception e) {
			// Any failure, including ERROR.SYS.016, is printed and rethrown so the step fails.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}
}
