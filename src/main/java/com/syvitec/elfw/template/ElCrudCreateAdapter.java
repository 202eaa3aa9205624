package com.syvitec.elfw.template;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * CRUD작업 템플릿 작성을 위한 추상 Adapter
 * 
 */
public abstract class ElCrudCreateAdapter extends ElCrudCommonAdapter {

	/**
	 * The map is passed unchanged to ElCrudCommonAdapter; this class adds no state of its own, so
	 * every subclass sees only what the common adapter keeps.
	 */
	public ElCrudCreateAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * 작업용 웹스퀘어(UI)를 만든다.
	 * 
	 * @throws Exception
	 */
	public abstract String getWebsquare(ArrayList<ElColumnVo> columnList, String tableName, String objName, String packageName, String[] arrSearch, String dev, String tableComment, String langYn) throws Exception;

	/**
	 * 작업용 목록 웹스퀘어(UI)를 만든다.
	 * 
	 * @throws Exception
	 */
	public abstract String getWebsquareList(ArrayList<ElColumnVo> columnList, String tableName, String objName, String packageName, String[] arrSearch, String dev, String tableComment, String langYn) throws Exception;

	/**
	 * 조회 변수정의 파일을 만든다.
	 * 
	 * @throws Exception
	 */
	public abstract String getVo(ArrayList<ElColumnVo> columnList, String tableName, String objName, String packageName, String[] arrSearch, String dev, String tableComment, String voName, String schemCd) throws Exception;

	/**
	 * 저장 변수정의 파일을 만든다.
	 * 
	 * @throws Exception
	 */
	public abstract String getNewVo(ArrayList<ElColumnVo> columnList, String tableName, String objName, String packageName, String[] arrSearch, String dev, String tableComment, String voName) throws Exception;

	/**
	 * 목록조회용 변수정의 파일을 만든다.
	 * 
	 * @throws Exception
	 */
	public abstract String getNewListVo(String tableName, String objName, String packageName, String[] arrSearch, String dev, String tableComment, String voName, String schemCd) throws Exception;

	/**
	 * Dao를 만든다.
	 * 
	 * @throws Exception
	 */
	public abstract String getDao(String tableName, String objName, String packageName, String dev, String tableComment, String abstractDaoName, String schemCd) throws Exception;

	/**
	 * MyBatis Dao를 만든다.
	 * 
	 * @throws Exception
	 */
	public abstract String getMyBatisDao(String tableName, String objName, String packageName, String dev, String tableComment, String abstractDaoName, String schemCd) throws Exception;

	/**
	 * 조회용 템플릿을 만든다.
	 * 
	 * @throws Exception
	 */
	public abstract String getReadTemplate(String tableName, String objName, String packageName, String dev) throws Exception;

	/**
	 * Service를 만든다.
	 * 
	 * @throws Exception
	 */
	public abstract String getService(String tableName, String objName, String packageName, String dev, String tableComment, String voName) throws Exception;

	/**
	 * ServiceImpl을 만든다.
	 * 
	 * @throws Exception
	 */
	public abstract String getServiceImpl(String tableName, String objName, String packageName, String dev, String tableComment, String voName) throws Exception;

	/**
	 * Controller을 만든다.
	 * 
	 * @throws Exception
	 */
	public abstract String getController(String tableName, String objName, String packageName, String dev, String tableComment, String voName, String crudWebsquare) throws Exception;

	/**
	 * xml을 만든다.
	 * 
	 * @throws Exception
	 */
	public abstract String getSqlMapForQuery(String tableName, String objName, String packageName, String dev, String tableComment, String voName, String schemCd) throws Exception;

	/**
	 * xml을 만든다.
	 * 
	 * @throws Exception
	 */
	public abstract String getSqlMap(ArrayList<ElColumnVo> columnList, String tableName, String objName, String packageName, String dev, String[] arrSearch, String tableComment, String schemCd)
			throws Exception;

	/**
	 * MyBatis xml을 만든다.
	 * 
	 * @throws Exception
	 */
	public abstract String getSqlMapMyBatis(ArrayList<ElColumnVo> columnList, String tableName, String objName, String packageName, String dev, String[] arrSearch, String tableComment, String schemCd)
			throws Exception;

	/**
	 * 작업용을 파일로 저장한다.
	 * 
	 * @throws Exception
	 */
	public abstract void saveTemplate(ElCrudTemplateVo crudVo, ElCrudTemplateVo templateVo, String packageName, String userId) throws Exception;

	/**
	 * WebSquare SaveOnDemend(zip) 에서 사용할 crud작업 파일을 생성한다.
	 * 
	 * @throws Exception
	 */
	public abstract void saveTemplate(ElCrudTemplateVo crudVo, OutputStream os, ElCrudTemplateVo templateVo, String makeGbn, ArrayList<ElColumnVo> columnList, String userId) throws Exception;

	/**
	 * 작업용을 파일로 저장한다.(쿼리 조회)
	 * 
	 * @throws Exception
	 */
	public abstract void saveTemplatePrcQuery(ElCrudTemplateVo crudVo, ElCrudTemplateVo templateVo, String patern, ArrayList<ElColumnVo> columnList, String userId) throws Exception;

	/**
	 * 작업용을 파일로 저장한다.(프로시져 사용 쿼리 조회)
	 * 
	 * @throws Exception
	 */
	public abstract void saveTemplatePrc(ElCrudTemplateVo crudVo, ElCrudTemplateVo templateVo, String patern, ArrayList<ElColumnVo> columnList, String userId) throws Exception;
}
