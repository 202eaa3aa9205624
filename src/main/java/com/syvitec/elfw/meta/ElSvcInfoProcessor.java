/*
 * Brings the service definitions stored in a database in line with what Java sources declare.
 * process reads the stored services for the application id, then walks the source tree with
 * loadFromSrc. Each service method that JavaParserHelper finds in a controller class is merged
 * into the map by service id. Every map entry is then inserted or updated through IElSvcDao, with
 * a commit every commitRow rows. Stored services that match no source method are written back with
 * their values as read.
 */
package com.syvitec.elfw.meta;

import com.github.javaparser.ast.body.MethodDeclaration;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElSvcDao;
import com.syvitec.elfw.db.vo.ElSvcVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Java Interface View/정의서 반영 클래스
 */
public class ElSvcInfoProcessor {
	
	/**
	 * source path
	 */
	private String srcPath = "";
	
	/**
	 * 한 번에 commit할 수
	 */
	private final static int commitRow = 100;
	
	/**
	 * DAO Factory
	 */
	private final IElDaoFactory elDaoFactory;
	
	/**
	 * 서비스 정보 DAO
	 */
	private final IElSvcDao elSvcDao;	
	
	/**
	 * Target Data Source Name
	 */	
	private String TargetDsName = null;

	/**
	 * applicationId
	 */
	private String appId = null;

	/**
	 * 생성자
	 * 
	 * @param srcPath source path
	 * @param appId applicationId
	 */
	public ElSvcInfoProcessor(String srcPath, String appId) {
		this.srcPath = srcPath;
		this.elDaoFactory = ElFactory.getElDaoFactory();
		this.elSvcDao = elDaoFactory.getElSvcDao();
		this.appId = appId;
	}
	
	/**
	 * 생성자
	 * 
	 * @param srcPath source path
	 * @param targetDsName Target Data Source Name
	 * @param appId applicationId
	 */
	public ElSvcInfoProcessor(String srcPath, String targetDsName, String appId) {
		this.srcPath = srcPath;
		this.elDaoFactory = ElFactory.getElDaoFactory();
		this.elSvcDao = elDaoFactory.getElSvcDao();
		this.TargetDsName = targetDsName;
		this.appId = appId;
	}		
	
	/**
	 * View 반영 수행
	 */
	public void process() {
		Connection con = null;
		
		HashMap<String, ElSvcVo> map = new HashMap<>();	
		try {
			// The ElConfig default data source is filled in only here.
			if(this.TargetDsName == null){
				this.TargetDsName = ElConfig.getEsDataSourceName();
			}
			
			con = DBUtil.getConnection(TargetDsName);
			
			map = this.elSvcDao.getElSvcList(con, appId);
			map = convertElSvcList(map);		

			// Source entries are merged after the stored ones are read. A service id found in both
			// keeps the stored object and takes only the source's fields.
			map = loadFromSrc(this.srcPath, map);
		} catch (Exception e) {
			AppLog.error("LOAD EL_SYS_PROP ERROR !");
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				con.close();
			} catch (Exception ignored) {
			}
		}
		
		// iCurRow counts the rows in the open batch, and a new connection with auto-commit off is
		// opened whenever it is 0. With 250 entries, rows 1–100 and 101–200 are each committed and
		// closed at their 100th row. Rows 201–250 are committed by the block after the loop.
		int iCurRow = 0;
		Set<String> set = map.keySet();
		Iterator<String> itr = set.iterator();
		
		Connection localCon = null;
		
        while (itr.hasNext()) {
            try {
                if (iCurRow == 0) {
        			con = DBUtil.getConnection(TargetDsName);
        			con.setAutoCommit(false);        			
                }
                String svcId = itr.next();
                ElSvcVo vo = map.get(svcId);
                // A service is updated when getElSvc finds it for the app id, and inserted
                // otherwise.
                if (elSvcDao.getElSvc(con, vo, appId) != null) {
                    elSvcDao.updateElSvc(con, vo, appId);
                } else {
                    elSvcDao.insertElSvc(con, vo, appId);
                }
                
                if (iCurRow + 1 == commitRow) {
					con.commit();
					try {
						con.close();
					} catch (SQLException ignored) {
					}
                    iCurRow = 0;
                } else {
                    iCurRow++;
                }

            } catch (Exception e) {
				// A failing row rolls back only the open batch. Batches already committed stay,
				// and the run stops with ElException "ERROR.SYS.003".
				try {
					con.rollback();
				} catch (SQLException ignored) {
				}
				try {
					con.close();
				} catch (SQLException ignored) {
				}
                AppLog.error("SAVE EL_SVC ERROR !");
                throw new ElException("ERROR.SYS.003", e);
            }
        }		
				
		if(con != null) {		
			try {     
				con.commit();
			} catch (SQLException ignored) {
			}      
			try {
				con.close();			
			} catch(SQLException ignored) {
			}
		}
	}

    /**
     * Convert ElSvcVo List
     *
     * @param map 서비스 정보 맵
     * @return 변환된 서비스 정보 맵
     */
    public HashMap<String, ElSvcVo> convertElSvcList(HashMap<String, ElSvcVo> map) {
        // Copies each entry into a new map under the same service id. The entry objects themselves
        // are shared with the input map.
        HashMap<String, ElSvcVo> reMap = new HashMap<>();
        Set<String> set = map.keySet();
        Iterator<String> itr = set.iterator();
        while (itr.hasNext()) {
            String svcId = itr.next();
            ElSvcVo vo = map.get(svcId);
            vo.setDelYn(vo.getDelYn());
            reMap.put(svcId, vo);
        }
        return reMap;
    }
		
	/**
	 * Java Interface 정보 리스트 조회
	 * 
	 * @return 정보
	 */
	public HashMap<String, ElSvcVo> getElSvcList() {
		Connection con = null;		
		HashMap<String, ElSvcVo> map = new HashMap<>();	
		try {
			// Uses TargetDsName as it stands, so on an instance built without a data source name
			// and before process has run, it is null.
			con = DBUtil.getConnection(TargetDsName);			
			map = this.elSvcDao.getElSvcList(con, appId);
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR !");
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				con.close();
			} catch (Exception ignored) {
			}
		}		
		
		return map;
	}	
	
	/**
	 * 서비스 정보 리스트 조회
	 *
	 * @param path  소스 경로
	 * @param map   서비스 정보 맵
	 * @return 서비스 정보 리스트
	 */
	public HashMap<String, ElSvcVo> loadFromSrc(String path, HashMap<String, ElSvcVo> map) {
		// Recurses into every subdirectory and parses only files whose names end in ".java". A
		// path that cannot be listed as a directory returns the map unchanged. Any failure is
		// wrapped as ElException "ERROR.SYS.001", which process wraps again as "ERROR.SYS.003".
		AppLog.info("################ EL Source Info Load Start ####################");
		AppLog.info(" - Main Path:" + path);
		
		try {
			File fDir = new File(path);
			String[] sFiles = fDir.list();
			
			if (sFiles != null) {
				for (String sFile : sFiles) {
					File file = new File(path + File.separator + sFile);

					if (file.isDirectory()) {
						map = loadFromSrc(file.getAbsolutePath(), map);
					} else if (file.getName().endsWith(".java")) {
						AppLog.info(" - file:" + file.getAbsolutePath());
						map = getElSvcVoFromJava(file.getAbsolutePath(), map);						
					} 
				}
			}
		} catch (Exception e) {
			AppLog.error("LOAD loadFromSrc ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}
		
		return map;
	}
		
	/**
	 * Java source 정보 조회
	 * 
	 * @param path Java 소스 파일 경로
	 * @param map  서비스 정보 맵
	 * @return 서비스 정보 리스트
	 */
	public HashMap<String, ElSvcVo> getElSvcVoFromJava(String path, HashMap<String, ElSvcVo> map) {
		JavaParserHelper jph = new JavaParserHelper(path);
		String[] classNames = jph.getClassNames();
		
		if(classNames == null || classNames.length == 0){
			return map;
		}
		 
		// Entries come only from methods that JavaParserHelper marks as services inside classes it
		// marks as controllers. Each entry is flagged not deleted ("N") before the merge.
		for (String className : classNames) {
			if(jph.isController(className)) {
				List<MethodDeclaration> methods = jph.getMethods(className);				
				for (MethodDeclaration method : methods) {
					if(jph.isService(method)) {
						ElSvcVo vo = new ElSvcVo();
						vo.setClassNm(jph.getPackageName() + "." + className);
						vo.setMethodNm(method.getName() + jph.getParametersAsString(method));
						vo.setDelYn("N");
						vo.setSvcId(jph.getServiceId(method));
						vo.setSvcSub(jph.getServiceSubject(method));
						vo.setSvcDesc(jph.getServiceDescription(method));
						vo.setReqUrl(jph.getServiceUrl(method));
						vo.setInInfId(jph.getServiceInputVo(method));
						vo.setOutInfId(jph.getServiceOutputVo(method));

						map = mergeElSvcMap(map, vo);
					}
				}
			}
		}
		
		return map;
	}
	
	/**
	 * 서비스 정보 Merge
	 */
	private HashMap<String, ElSvcVo> mergeElSvcMap(HashMap<String, ElSvcVo> map, ElSvcVo vo) {
		// A null or blank service id is skipped. For an id already in the map, the existing object
		// keeps its svcId and takes the new class, method, subject, description, delete flag, URL
		// and interface ids. When two source methods share an id, the later one overwrites the
		// earlier.
		if (vo.getSvcId() != null && !vo.getSvcId().equals("")) {
			ElSvcVo tmpVo = map.get(vo.getSvcId());
			if (tmpVo == null) {			
				map.put(vo.getSvcId(), vo);
			} else {
				tmpVo.setClassNm(vo.getClassNm());
				tmpVo.setMethodNm(vo.getMethodNm());
				tmpVo.setSvcSub(vo.getSvcSub());
				tmpVo.setSvcDesc(vo.getSvcDesc());
				tmpVo.setDelYn(vo.getDelYn());
				tmpVo.setReqUrl(vo.getReqUrl());
				tmpVo.setInInfId(vo.getInInfId());
				tmpVo.setOutInfId(vo.getOutInfId());
				map.put(tmpVo.getSvcId(), tmpVo);
			}
		}
		
		return map;
	}	
}
