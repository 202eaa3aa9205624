package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.util.vo.ElNotifyInfo;

import java.util.ArrayList;
import java.util.Map;

public interface IElNotifyDao {
	
	/**
	 * 이벤트 발생 시 실시간 전송 대상 사용자 리스트 조회(그룹, 사용자)<br>
	 * 사용자 ID만 리턴
	 * @return ArrayList<String> 
	 * @exception ElException
	 */
	public ArrayList<String> getNotifyList() throws ElException;
	
	/**
	 * 이벤트 발생용 상세 정보 리스트 조회
	 * @return Map<String, ElNotifyInfo>
	 * @exception ElException
	 */
	public Map<String, ElNotifyInfo> getNotifyInfoMap() throws ElException;
	
	/**
     * 이벤트 발생 시 실시간 전송 대상 사용자 리스트 조회(그룹, 사용자)<br>
     * 사용자 ID만 리턴
     * @param sysId 업무 ID
     * @return ArrayList<String> 
     * @exception ElException
     */
    public ArrayList<String> getNotifyList(String sysId) throws ElException;
    
    /**
     * 이벤트 발생용 상세 정보 리스트 조회
     * @param sysId 업무 ID
     * @return Map<String, ElNotifyInfo>
     * @exception ElException
     */
    public Map<String, ElNotifyInfo> getNotifyInfoMap(String sysId) throws ElException;

}
