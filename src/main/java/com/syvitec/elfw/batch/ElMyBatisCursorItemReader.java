package com.syvitec.elfw.batch;

import com.syvitec.elfw.util.ControllerContextUtil;

import org.mybatis.spring.batch.MyBatisCursorItemReader;
import org.springframework.batch.item.ParseException;
import org.springframework.batch.item.UnexpectedInputException;

/**
 * MyBatisCursorItemReader wrapper. mybatis로부터 결과를 읽어들여서 디비 데이터 암호화 옵션을 녹인 후 처리한다.
 * 
 *
 * @param <T> item 타입
 */
public class ElMyBatisCursorItemReader<T> extends MyBatisCursorItemReader<T> {

	public ElMyBatisCursorItemReader() {
		super();
	}

	@Override
	public T read() throws Exception, UnexpectedInputException, ParseException {
		T item = null;
		
		try {
			// 읽기 동안만 디비 데이터 암호화를 켠다
			ControllerContextUtil.getElHeader().setDbDataEnc(true);
			
			// Returns null at end of input, as the parent does; the flag is still reset before
			// returning.
			item = super.read();
		}
		finally{
			// Cleared in finally so a failed read does not leave the encryption flag set for
			// whatever runs next on this context.
			ControllerContextUtil.getElHeader().setDbDataEnc(false);
		}
		
		return item;
	}
	
}
