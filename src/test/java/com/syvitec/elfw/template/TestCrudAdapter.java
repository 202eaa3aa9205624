/*
 * Subclasses ElCrudCreateAdapter with one working generator, getVo, and passes the adapter info
 * map straight to the parent constructor, whose getters ElCrudTemplateProcessTest reads to build
 * the process. getVo renders a class with one String field per column in list order, each
 * commented with its column comment and a PK marker. Every other generator and save method calls
 * none, so a run that reaches any of them fails with UnsupportedOperationException.
 */
package com.syvitec.elfw.template;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * The caller's generator: writes a VO source from the columns ElCrudTemplateProcess read; the
 * other outputs are not part of the run.
 */
public class TestCrudAdapter extends ElCrudCreateAdapter {

	public TestCrudAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	@Override
	public String getVo(ArrayList<ElColumnVo> columnList, String tableName, String objName, String packageName, String[] arrSearch, String dev, String tableComment, String voName, String schemCd) {
		// Only packageName, tableComment and voName shape the output. For example, com.example,
		// employee and EmpVo give the three header lines the CRUD test expects, while tableName,
		// objName, arrSearch, dev and schemCd are ignored.
		StringBuilder sb = new StringBuilder("package " + packageName + ";\n// " + tableComment + "\npublic class " + voName + " {\n");
		for (ElColumnVo col : columnList) {
			// Each column becomes one line ending in its comment as read, which is the column name
			// itself for EMP_NO; isColPk appends " (PK)".
			sb.append("\tprivate String ").append(col.getColname()).append("; // ").append(col.getColComment()).append(col.isColPk() ? " (PK)" : "").append('\n');
		}
		return sb.append("}\n").toString();
	}

	/**
	 * Declared to return String so the generator methods can return its call, but it only ever
	 * throws.
	 */
	private static String none() {
		throw new UnsupportedOperationException();
	}

	public String getWebsquare(ArrayList<ElColumnVo> c, String t, String o, String p, String[] a, String d, String tc, String l) { return none(); }
	public String getWebsquareList(ArrayList<ElColumnVo> c, String t, String o, String p, String[] a, String d, String tc, String l) { return none(); }
	public String getNewVo(ArrayList<ElColumnVo> c, String t, String o, String p, String[] a, String d, String tc, String v) { return none(); }
	public String getNewListVo(String t, String o, String p, String[] a, String d, String tc, String v, String s) { return none(); }
	public String getDao(String t, String o, String p, String d, String tc, String ad, String s) { return none(); }
	public String getMyBatisDao(String t, String o, String p, String d, String tc, String ad, String s) { return none(); }
	public String getReadTemplate(String t, String o, String p, String d) { return none(); }
	public String getService(String t, String o, String p, String d, String tc, String v) { return none(); }
	public String getServiceImpl(String t, String o, String p, String d, String tc, String v) { return none(); }
	public String getController(String t, String o, String p, String d, String tc, String v, String w) { return none(); }
	public String getSqlMapForQuery(String t, String o, String p, String d, String tc, String v, String s) { return none(); }
	public String getSqlMap(ArrayList<ElColumnVo> c, String t, String o, String p, String d, String[] a, String tc, String s) { return none(); }
	public String getSqlMapMyBatis(ArrayList<ElColumnVo> c, String t, String o, String p, String d, String[] a, String tc, String s) { return none(); }
	/**
	 * The save methods end in none as well, so this adapter never writes a file.
	 */
	public void saveTemplate(ElCrudTemplateVo c, ElCrudTemplateVo t, String p, String u) { none(); }
	public void saveTemplate(ElCrudTemplateVo c, OutputStream os, ElCrudTemplateVo t, String m, ArrayList<ElColumnVo> l, String u) { none(); }
	public void saveTemplatePrcQuery(ElCrudTemplateVo c, ElCrudTemplateVo t, String p, ArrayList<ElColumnVo> l, String u) { none(); }
	public void saveTemplatePrc(ElCrudTemplateVo c, ElCrudTemplateVo t, String p, ArrayList<ElColumnVo> l, String u) { none(); }
}
