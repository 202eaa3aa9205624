/*
 * Loads the menu groups of the running application from EL_MENU_GROUP in SORT_SEQ order, using two
 * switches read from elfw.properties on each call. EL_MENU_GROUP_ICON_USE_YN decides whether the
 * icon column is queried and copied. EL_MULTILINGUAL_USE_YN decides whether group names are then
 * overwritten from EL_MENU_GROUP_LANG. getList turns the first switch into a flag, getListCommon
 * builds the query and the list, and updateMenuGroupNm changes names in that list in place.
 */
package com.syvitec.elfw.db.dao.informix;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElMenuGroupDao;
import com.syvitec.elfw.db.vo.ElMenuGroupVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.util.PropUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ElMenuGroupDao implements IElMenuGroupDao {
	
	@Override
	public ArrayList<ElMenuGroupVo> getList() throws ElException {
		// EL_MENU_GROUP_ICON_USE_YN 확인 
		String menuGroupIconUse =  PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MENU_GROUP_ICON_USE_YN");
		boolean menuGroupIconUseFlag = false;
		
		if("Y".equals(menuGroupIconUse)){
			menuGroupIconUseFlag = true;	//Y = EL_MENU_GROUP에서 MENU_GROUP_ICON을 가져오고,  사용하지 않는 경우는 무시
		}
		// 공통으로 사용할수 있는 쿼리로 처리 
		
		ArrayList<ElMenuGroupVo> list = getListCommon(menuGroupIconUseFlag);
        return list;
	}
	
	/**
	 * The icon column is selected only when the flag is true, and it is read only under the same
	 * test, since reading a column the query did not select would fail. When the flag is false,
	 * each vo's icon is left unset.
	 */
	private ArrayList<ElMenuGroupVo> getListCommon(boolean menuGroupIconUse) throws ElException {
		
		ArrayList<ElMenuGroupVo> list = new ArrayList<>();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null; 	

		String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MULTILINGUAL_USE_YN");
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			StringBuffer sb = new StringBuffer(); 
			
			if (menuGroupIconUse == true){			
				sb.append("SELECT MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, MENU_GROUP_ICON, SORT_SEQ ");
				sb.append("FROM EL_MENU_GROUP ");
			} else {
				sb.append("SELECT MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, SORT_SEQ ");
				sb.append("FROM EL_MENU_GROUP ");				
			}
			sb.append("WHERE APP_ID = ? ");
			sb.append("ORDER BY SORT_SEQ");
			
			ps = con.prepareStatement(sb.toString());
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();
			
    		while (rs.next()) {
    			ElMenuGroupVo vo = new ElMenuGroupVo(); 
    			vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));
    			vo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
    			vo.setParentMenuGroupNo(rs.getInt("PARENT_MENU_GROUP_NO")); 
    			vo.setSortSeq(rs.getInt("SORT_SEQ"));
    			if (menuGroupIconUse == true){
    				vo.setMenuGroupIcon(rs.getString("MENU_GROUP_ICON"));
    			}
    			list.add(vo); 
    		}
    		// Names are replaced only after the full list is built. A null or empty header
    		// language falls back to ko.
    		if("Y".equals(multilingualUse)){
                String lang = ControllerContextUtil.getElHeader().getLanguage();
                if(lang == null || "".equals(lang)) {
                	lang = "ko";
                }
                updateMenuGroupNm(list, lang);    			
    		}			
		} catch(Exception e) {
			AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e); 
		} finally {
			try { rs.close(); } catch(Exception e) {}
			try { ps.close(); } catch(Exception e) {}
			try { con.close(); } catch(Exception e) {}
		}
		return list;
	}
	/**
	 * Runs on its own connection while the caller's connection is still open, and edits the given
	 * list in place. An ElException thrown here is caught by the catch in getListCommon and
	 * wrapped again with the same code.
	 */
	private void updateMenuGroupNm(ArrayList<ElMenuGroupVo> list, String lang) throws ElException{
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null; 		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT MENU_GROUP_NO, MENU_GROUP_NM FROM EL_MENU_GROUP_LANG WHERE APP_ID = ? AND LANG = ?");
			ps = con.prepareStatement(sb.toString());

			ps.setString(1, ElConfig.getRunAppId());  
			ps.setString(2, lang);  
			rs = ps.executeQuery();
			
    		while (rs.next()) {
    			for (ElMenuGroupVo vo : list) {
    				// Groups are matched by number: for groups 1, 2 and 3 with language rows for 2
    				// only, group 2 takes the translated name, while 1 and 3 keep their
    				// EL_MENU_GROUP names.
    				if(vo.getMenuGroupNo() == rs.getInt("MENU_GROUP_NO")){
    					vo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
    					break;
    				}
    			}
    		}
		} catch(Exception e) {
			AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e); 
		} finally {
			try { rs.close(); } catch(Exception e) {}
			try { ps.close(); } catch(Exception e) {}
			try { con.close(); } catch(Exception e) {}
		}
	}
}
