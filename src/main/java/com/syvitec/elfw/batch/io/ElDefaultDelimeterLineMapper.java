package com.syvitec.elfw.batch.io;

import com.syvitec.elfw.core.BatchHeadVO;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ElBeanUtils;

import java.lang.reflect.Method;

import org.springframework.batch.item.file.LineMapper;

/**
 * 디자이너에서 생성된 LineMapper 객체 구현체.
 * 
 *
 * @param <T> item
 */
public class ElDefaultDelimeterLineMapper<T> implements LineMapper<T> {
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


	
	
	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}
	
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
		// Counts every line this mapper sees, ignoring lineNumber; the count lives in the
		// instance, so one instance must serve one file.
		curLineNum++;
		
		// java vo & body vo
		String unMarshalVo = vo;
		// The first headerLine lines are always head lines, and prefix checks are skipped for
		// them.
		if(headerLine > 0 && curLineNum <= headerLine) {
			unMarshalVo = voHead;
			curHeadLineNum++;
		}else {
			if(tailPrefix != null && !"".equals(tailPrefix) && line != null && line.startsWith(tailPrefix))
				unMarshalVo = voTail;
			// Head prefix is tested after tail prefix, so a line matching both is read as head.
			if(headPrefix != null && !"".equals(headPrefix) && line != null && line.startsWith(headPrefix)) {
				unMarshalVo = voHead;
				curHeadLineNum++;
			}
		}
		
		// Example: tailLine 100, two head lines and tailLineIncludeHeadLine true gives tail from
		// line 103; with false, from line 101.
		long loHeadLineTmp = 0;
		if(tailLineIncludeHeadLine) {
			loHeadLineTmp = curHeadLineNum;
		}
		// A tail line count overrides the prefix choice, even for a line that matched the head
		// prefix.
		if(tailLine > 0 && curLineNum > tailLine + loHeadLineTmp) unMarshalVo = voTail;
		
		Class<?> cls = ElBeanUtils.getClass(unMarshalVo);
		Object vo = cls.newInstance();

		String methodName = "unMarshalDelimeter";
		
		if(vo instanceof CommVO) {
			if(encode != null && !"".equals(encode)) {
				Method method = cls.getMethod( methodName, new Class[]{String.class, String.class, String.class} );
				method.invoke(vo, line, delimiter, encode);
			}else {
				Method method = cls.getMethod( methodName, new Class[]{String.class, String.class} );
				method.invoke(vo, line, delimiter);
			}
			
			
			// A head VO can set tailLine through a getter named from the field, such as getTotCnt
			// for totCnt; a String value must parse as a long.
			if(vo instanceof BatchHeadVO && tailLineOfHeadFieldName != null && !"".equals(tailLineOfHeadFieldName)) {
				String tailLineMethodName = "get"+tailLineOfHeadFieldName.substring(0,1).toUpperCase()+tailLineOfHeadFieldName.substring(1);
				Method method = cls.getMethod( tailLineMethodName, new Class[]{} );
				Object tailLineObj = method.invoke(vo);
				// A null or other numeric type leaves the earlier tailLine unchanged.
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
			// Only CommVO subclasses expose the unmarshal methods; any other class fails here.
			throw new ElException("ERROR.SYS.016");
		}
		return (T) vo;
	}
	
}
