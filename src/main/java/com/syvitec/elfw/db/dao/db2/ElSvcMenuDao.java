/*
 * Loads the service-to-menu mapping of the running application by joining EL_SVC_MENU to EL_SVC on
 * service id and application id, so each menu entry also carries its service's request URL. It
 * opens and closes its own connection, returns rows ordered by MENU_ID with text trimmed, and
 * turns any failure into an ElException with ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.db2;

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

public class ElSvcMenuDao implements IElSvcMenuDao {
    
	/**
	 * 실행 중인 앱의 서비스-메뉴 매핑 정보 전체 로딩
	 */
	@Override
	public ArrayList<ElSvcMenuVo> getList() throws ElException
	{
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSvcMenuVo> list = new ArrayList<ElSvcMenuVo>();
		
		try  {
			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Because this is an inner join, a mapping whose service has no EL_SVC row in the same
			// application is left out.
			ps = conn.prepareStatement("SELECT A.SVC_ID, A.MENU_ID, B.REQ_URL FROM EL_SVC_MENU A , EL_SVC B "
					+ "WHERE A.SVC_ID = B.SVC_ID AND A.APP_ID = B.APP_ID "
					+ "AND A.APP_ID= ? ORDER BY A.MENU_ID ASC");
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();
			while(rs.next()) {
				ElSvcMenuVo vo = new ElSvcMenuVo();
				vo.setSvcId(rs.getString("SVC_ID")==null?null:rs.getString("SVC_ID").trim());
				vo.setMenuId(rs.getString("MENU_ID")==null?null:rs.getString("MENU_ID").trim());
				vo.setReqUrl(rs.getString("REQ_URL")==null?null:rs.getString("REQ_URL").trim());
				list.add(vo);
			}
		}catch (Exception e){
			AppLog.error("LOAD ElSvcMenuVo ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		}finally {
			try {rs.close();} catch(Exception ee) {}
			try {ps.close();} catch(Exception ee) {}
			try {conn.close();} catch(Exception ee) {}
		}
		return list;
	}
}
