package com.syvitec.elfw.batch;

import com.syvitec.elfw.util.ControllerContextUtil;

import java.util.List;

import org.mybatis.spring.batch.MyBatisBatchItemWriter;

/**
 * MyBatisBatchItemWriter wrapper. 디비 데이터 암호화 옵션을 켠 상태로 mybatis 쓰기를 처리한다.
 * 
 *
 * @param <T> item 타입
 */
public class ElMyBatisBatchItemWriter<T> extends MyBatisBatchItemWriter<T> {

	public ElMyBatisBatchItemWriter() {
		super();
	}


	@Override
	public void write(List<? extends T> items) {
		try {
			// 쓰기 동안만 디비 데이터 암호화를 켠다
			ControllerContextUtil.getElHeader().setDbDataEnc(true);
			
			super.write(items);
		}finally{
			// Runs even when super.write throws, so the encryption flag never stays on after this
			// batch write returns or fails.
			ControllerContextUtil.getElHeader().setDbDataEnc(false);
		}
	}
	
}
