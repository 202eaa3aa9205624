package com.syvitec.elfw.batch.io;

import com.syvitec.elfw.core.BatchHeadVO;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ElBeanUtils;

import java.lang.reflect.Method;

import org.springframework.batch.item.file.LineMapper;

/**
 * Maps a fixed-length line to a VO through unMarshalFld, choosing head, body or tail VO by line
 * count, prefix or a tail line count read from the head.
 */
public class ElDefaultFldLineMapper<T> implements LineMapper<T> {
	/**
	 * 데이터 body vo
	 */
	private String vo;
	/**
	 * 인코딩 캐릭셋
	 */
	private String encode;
	
	/**
	 * 현재까지 읽은 라인 수 (header 라인 포함)
	 */
	private long curLineNum = 0;
	
	/**
	 * 현재까지 읽은 데이터 head 라인 수
	 */
	private long curHeadLineNum = 0;
	/**
	 * 데이터 header vo
	 */
	private String voHead;

	/**
	 * 데이터 tail vo
	 */
	private String voTail;

	/**
	 * 데이터 최대 header line 수
	 */
	private int headerLine = 0;
	/**
	 * 데이터 tail 처리시 구분하기 위한 시작 prefix
	 */
	private String tailPrefix;
	
	/**
	 * 데이터 head 처리시 구분하기 위한 시작 prefix
	 */
	private String headPrefix;
	
	/**
	 * tail 시작 기준 라인 수를 담고 있는 head vo 필드명
	 */
	private String tailLineOfHeadFieldName;
	
	/**
	 * 해더 로우 수를 tail 이 시작된 로우에 포함시킬 것인가?
	 * 그렇게 되면 전체 tail 로우로 보지 않고, 헤드 로우 수를 빼고
	 * tailLineTmp + headLineCnt 만큼이 tail로 바뀐다.
	 */
	private boolean tailLineIncludeHeadLine;

	/**
	 * 이 라인 수를 넘는 라인부터 tail 로 처리
	 */
	private long tailLine;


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
	
	public void setHeaderLine(int headerLine) {
		this.headerLine = headerLine;
	}

	public void setTailPrefix(String tailPrefix) {
		this.tailPrefix = tailPrefix;
	}

	public void setHeadPrefix(String headPrefix) {
		this.headPrefix = headPrefix;
	}
	public void setTailLineOfHeadFieldName(String tailLineOfHeadFieldName) {
		this.tailLineOfHeadFieldName = tailLineOfHeadFieldName;
	}

	public void setTailLineIncludeHeadLine(boolean tailLineIncludeHeadLine) {
		this.tailLineIncludeHeadLine = tailLineIncludeHeadLine;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public T mapLine(String line, int lineNumber) throws Exception {
		// Line count is kept in the instance and ignores lineNumber, so one instance must read one
		// file.
		curLineNum++;
		
		// java vo & body vo
		String unMarshalVo = vo;
		if(headerLine > 0 && curLineNum <= headerLine) {
			unMarshalVo = voHead;
			curHeadLineNum++;
		}else {
			if(tailPrefix != null && !"".equals(tailPrefix) && line != null && line.startsWith(tailPrefix))
				unMarshalVo = voTail;
			// Checked after the tail prefix, so a line matching both counts as head.
			if(headPrefix != null && !"".equals(headPrefix) && line != null && line.startsWith(headPrefix)) {
				unMarshalVo = voHead;
				curHeadLineNum++;
			}
		}
		
		long loHeadLineTmp = 0;
		if(tailLineIncludeHeadLine) {
			loHeadLineTmp = curHeadLineNum;
		}
		// Example: tailLine 50 with three head lines counted gives tail from line 54; without
		// tailLineIncludeHeadLine, from line 51.
		if(tailLine > 0 && curLineNum > tailLine + loHeadLineTmp) unMarshalVo = voTail;
		
		Class<?> cls = ElBeanUtils.getClass(unMarshalVo);
		Object vo = cls.newInstance();

		String methodName = "unMarshalFld";
		
		if(vo instanceof CommVO) {
			if(encode != null && !"".equals(encode)) {
				// The line is converted to bytes in the target charset because field lengths are
				// byte counts, not character counts.
				byte[] bb = line.getBytes(encode);
				Method method = cls.getMethod( methodName, new Class[]{byte[].class, String.class} );
				method.invoke(vo, bb, encode);
			}else {
				byte[] bb = line.getBytes();
				Method method = cls.getMethod( methodName, new Class[]{byte[].class} );
				method.invoke(vo, bb);
			}
			
			
			// Reading this field from a head line sets where the tail starts for all later lines.
			if(vo instanceof BatchHeadVO && tailLineOfHeadFieldName != null && !"".equals(tailLineOfHeadFieldName)) {
				String tailLineMethodName = "get"+tailLineOfHeadFieldName.substring(0,1).toUpperCase()+tailLineOfHeadFieldName.substring(1);
				Method method = cls.getMethod( tailLineMethodName, new Class[]{} );
				Object tailLineObj = method.invoke(vo);
				if(tailLineObj != null) {
					if(tailLineObj instanceof String) {
						tailLine = Long.parseLong((String)tailLineObj);
					}else if(tailLineObj instanceof Long) {
						tailLine = (Long)tailLineObj;
					}else if(tailLineObj instanceof Integer) {
						tailLine = (Integer)tailLineObj;
					}
				}
			}
		}else {
			AppLog.error(methodName + " Error:[" + line + "]");
			throw new ElException("ERROR.SYS.016");
		}
		return (T) vo;
	}
}
