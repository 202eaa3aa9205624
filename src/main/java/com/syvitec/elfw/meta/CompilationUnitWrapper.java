package com.syvitec.elfw.meta;

import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.StringUtil;

/**
 * <pre>
 * 자바 소스 파일 경로로부터 컴파일 단위를 생성하여 보관하는 래퍼
 * </pre>
 */
public abstract class CompilationUnitWrapper<T>
{

    protected T compilatioUnit;
    
    public CompilationUnitWrapper(String path)
    {
	// Called from the superclass constructor, so createCompilationUnit runs before subclass fields
	// are initialised.
	init(path);
    }
    
    public CompilationUnitWrapper(String dirPath, String classPackageName)
    {
	// The package name becomes a path, e.g. "src/" and "com.a.B" give "src/com/a/B.java". dirPath
	// must end with a separator.
	String path = dirPath + StringUtil.replaceStr(classPackageName, ".", "/") + ".java";
	init(path);
    }
    
    private void init(String path)
    {
	try
	{
	    compilatioUnit = createCompilationUnit(path);
	} catch (Exception e)
	{
	    // A failure is only logged, so compilatioUnit stays null and getCompilationUnit returns
	    // null.
	    AppLog.error("Failed to initialize compilationUnit...", e);
	    e.printStackTrace();
	}
    }
    
    /**
     * 
     * <pre>
     * Parses the Java compilation specified unit and returns the representing compilation unit.
     * </pre>
     * 
     * @param path
     *            은 컴파일할 자바 파일 이름 전체 경로
     * @throws Exception
     */
    protected abstract T createCompilationUnit(String path) throws Exception;
    
    /**
     * <pre>
     * compilatioUnit를 전달한다.
     * </pre>
     * 
     * @return compilatioUnit
     */
    public T getCompilationUnit()
    {
	return this.compilatioUnit;
    }
    
    @Override
    public String toString()
    {
	// Throws NullPointerException when creating the compilation unit failed.
	return this.compilatioUnit.toString();
    }
}
