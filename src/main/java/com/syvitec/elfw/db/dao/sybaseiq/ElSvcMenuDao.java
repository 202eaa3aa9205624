/*
 * Loads the service-to-menu mappings of the running application, joined with EL_SVC to attach each
 * service's request URL, and ordered by menu id. It opens and closes its own connection and
 * reports any failure as ElException.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSvcMenuDao;
import com.syvitec.elfw.db.vo.ElSvcMenuVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Sybase IQ용 EL_SVC_MENU 정보 DAO class. 설명 : 업무 서비스별 매핑 메뉴 정보 관리
 */
@SuppressWarnings("unchecked")
public class ElSvcMenuDao implements IElSvcMenuDao
{

	/**
	 * 실행 앱의 서비스별 메뉴 매핑 목록 획득
	 * @return ArrayList 
	 */
	public ArrayList<ElSvcMenuVo> getList() throws ElException {
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		ArrayList<ElSvcMenuVo> list = new ArrayList<ElSvcMenuVo>();
		
		try{
	  		con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			// The inner join drops any mapping whose SVC_ID has no EL_SVC row for the same APP_ID;
			// the app id comes from configuration, not an argument.
			ps = con.prepareStatement("SELECT A.SVC_ID, A.MENU_ID, B.REQ_URL "
					                + "FROM EL_SVC_MENU A , EL_SVC B "
					                + "WHERE A.SVC_ID = B.SVC_ID "
					                + "AND A.APP_ID = B.APP_ID "
					                + "AND A.APP_ID= ? "
					                + "ORDER BY A.MENU_ID ASC");
			
			ps.setString(1, ElConfig.getRunAppId());
			
			rs = ps.executeQuery();

			while(rs.next()){
				ElSvcMenuVo vo = new ElSvcMenuVo();
				vo.setSvcId(rs.getString("SVC_ID") == null ? null: rs.getString("SVC_ID").trim());
				vo.setMenuId(rs.getString("MENU_ID") == null ? null: rs.getString("MENU_ID").trim());
				vo.setReqUrl(rs.getString("REQ_URL") == null ? null: rs.getString("REQ_URL").trim());
				
				list.add(vo);
			}
		}catch(Exception e){
			AppLog.error("LOAD ElSvcMenuVo ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		}finally{
			// Each empty catch swallows the NullPointerException left when an earlier step failed
			// before that resource was assigned, so the remaining closes still run.
			try{ rs.close(); }catch (Exception e) {}
			try{ ps.close(); }catch (Exception e) {}
			try{ con.close(); }catch (Exception e) {}
		}
		
		return list;
	}

}
