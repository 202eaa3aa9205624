/*
 * Runs one MyBatis update statement as a single-call step and logs the first row count it returns.
 * The template is either set directly or built from a factory with the BATCH executor. The
 * statementId names the mapped statement, and any parameterValues are copied into a fresh map
 * passed as its parameter. execute flushes the batch itself so the counts exist before it returns
 * FINISHED, so the step runs it only once.
 */
package com.syvitec.elfw.batch.task;

import com.syvitec.elfw.log.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.executor.BatchResult;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * 배치에서 쿼리를 실행만 시키기 위한 Tasklet
 *
 */
@Component
@Scope(value="step")
public class ElMybatisTasklet implements Tasklet, InitializingBean {
	private SqlSessionTemplate sqlSessionTemplate;
	private String statementId;
	private Map parameterValues;

	@Override
	public void afterPropertiesSet() throws Exception {
		Assert.notNull(sqlSessionTemplate);
		Assert.notNull(statementId);
	}

	/**
	 * @param sqlSessionFactory the sqlSessionFactory to set
	 */
	public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
		// An explicitly set template takes precedence: this setter does nothing once a template
		// exists, and setSqlSessionTemplate overwrites one built here.
		if (this.sqlSessionTemplate == null) {
			this.sqlSessionTemplate = new SqlSessionTemplate(sqlSessionFactory, ExecutorType.BATCH);
		}
	}
	

	/**
	 * @param sqlSessionTemplate the sqlSessionTemplate to set
	 */
	public void setSqlSessionTemplate(SqlSessionTemplate sqlSessionTemplate) {
		this.sqlSessionTemplate = sqlSessionTemplate;
	}

	/**
	 * @param statementId the statementId to set
	 */
	public void setStatementId(String statementId) {
		this.statementId = statementId;
	}

	/**
	 * @param parameterValues the parameterValues to set
	 */
	@SuppressWarnings("rawtypes")
	public void setParameterValues(Map parameterValues) {
		this.parameterValues = parameterValues;
	}

	@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
	@Override
	public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
		Assert.notNull(sqlSessionTemplate, "SqlSessionFactory or SqlSesssionTemplate is required.");
		// With the BATCH executor the update is only queued and counted at flush, so a template of
		// any other executor type is refused.
		Assert.isTrue(ExecutorType.BATCH == this.sqlSessionTemplate.getExecutorType(), "SqlSessionTemplate's executor type must be BATCH");
		Assert.notNull(statementId, "StatementId is required.");
		
		Map parameters = new HashMap();
		if (parameterValues != null) {
			parameters.putAll(parameterValues);
		}
		this.sqlSessionTemplate.update(statementId, parameters);
		
		//강제로 flush하는 부분
		List<BatchResult> br = this.sqlSessionTemplate.flushStatements();
		// Only the first count of the first batch result is logged; for example, an update
		// touching 7 rows logs "7 updated".
		AppLog.debug(br.get(0).getUpdateCounts()[0] + " updated");
		return RepeatStatus.FINISHED;
	}

}
