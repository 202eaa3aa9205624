/*
 * Wraps one Apache Commons Net FTPClient whose server, port, id and password are fixed when the
 * object is built. A caller first calls login, which sets the control encoding, connects, switches
 * to passive mode and authenticates. It then works relative to the server's current working
 * directory through cd, makeDir, list, upload, get and delete, and ends with logout, whose finally
 * block always calls disconnect. makeDir leaves the working directory at the directory it creates,
 * so a following upload stores the file there. Most methods print the stack trace and rethrow, so
 * callers still see every exception.
 */
package com.syvitec.elfw.util;

import com.syvitec.elfw.log.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPUtil  {

	/**
	 * Connection settings read by connect and login; none of them can change after construction.
	 */
	private String server = "";
	private int port = 0;
	private String id = "";
	private String password = "";
	
    /**
     * Shared by every method, together with its server-side working directory, which cd, makeDir
     * and existDir change.
     */
    FTPClient ftpClient;


    /**
     * Only stores the settings and creates the client; no network traffic happens until login.
     */
    public FTPUtil(String server, int port, String id, String password) throws IOException {
    	
    	this.server = server;
    	this.port 	= port;
    	this.id 	= id;
    	this.password 	= password;
    	this.ftpClient = new FTPClient();
        
    }
    
    public FTPClient getFtpClient() {
		return ftpClient;
	}

	public void login(String encode) throws Exception {
    	
        try {
        	// The encoding is set before connect so that commands and Korean path names go out in
        	// it; null or empty keeps the client's default.
        	if(encode != null && !"".equals(encode)) {
        		AppLog.debug("- FTP Set Encode:" + encode);
        		System.out.println("- FTP Set Encode:" + encode);
	        	ftpClient.setControlEncoding(encode);
			}
        	
        	
        	connect();
            // Login is tried only while the connection is open, and a rejected id or password
            // becomes an IOException carrying the server's reply text.
            if (ftpClient.isConnected() && !ftpClient.login(id, password)) {
                throw new IOException("FTP login failed : " + ftpClient.getReplyString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } 
    }

    
    /**
     * Same as login(encode) but keeps the client's default control encoding.
     */
    public void login() throws Exception {
    	login(null);
    }
    
    
    /**
     * Opens the control connection, closes it again on a refusing greeting, and enables passive
     * mode for later data transfers.
     */
    private void connect() throws Exception {
    	
        try {
        	ftpClient.connect(server, port);            

            int reply = 0;
            reply = ftpClient.getReplyCode();
            // Positive completion means a 2xx reply: a 220 greeting passes, while a 421 leads to
            // disconnect.
            if (!FTPReply.isPositiveCompletion(reply)) { 
                ftpClient.disconnect();
                System.out.println("The connection was refused by the server."); 
            	
            } 
            
            ftpClient.enterLocalPassiveMode();
            
        } catch (Exception e) {
            // Closes a half-open connection before rethrowing; an error during that close is
            // ignored so the original exception is the one that surfaces.
            if (ftpClient.isConnected()) {
                try {
                	ftpClient.disconnect();
                } catch (IOException f) {
                }
            }
            e.printStackTrace();
            throw e;
        }

    }
    

    public  void logout() throws Exception {
        try {
           ftpClient.logout();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Runs even when the QUIT command fails, so the socket is closed either way.
            disconnect();
        }
    }
    


    /**
     * @return list of files in the current directory
     */
    public FTPFile[] list() throws Exception {
    	
    	FTPFile[] files = null;
    	 
        try {
            files = ftpClient.listFiles();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return files;
    }
    

    /**
     * @return list of files in the given path
     */
    public FTPFile[] list(String path) throws Exception {

    	FTPFile[] files = null;

    	try {
    		files = ftpClient.listFiles(path);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return files;
    }    
    

    /**
     * Creates a remote directory path and leaves the working directory inside it. Example: for
     * "/app/ftp/a/b" with only "/app/ftp" existing, existDir returns "/app/ftp", the remainder
     * "/a/b" splits into "", "a", "b", and "a" then "b" are each created and entered.
     */
    public void makeDir(String path) throws Exception {
    	
    	String pathGbn = "/";
    	// Backslashes are turned into "/" first, so "\x\y" and "/x/y" are handled the same way.
    	if(path.indexOf("\\") != -1) {//윈도우 서버
    		path = StringUtil.replaceStr(path,"\\",pathGbn);
    	}
    	
    	String[] path_arr = path.split(pathGbn);
    	String dir = existDir(path_arr,path_arr.length);
    	
    	 System.out.println("-path:" + path);
    	 System.out.println("-dir:" + dir);
    	
     	// Works because existDir returns the prefix without its trailing slash, so the remainder
     	// starts at a separator.
     	path = path.substring(dir.length());
        
        System.out.println("-path2:" + path);
        
        String[] path_arr2 = path.split(pathGbn);
        
        for(int i=0;i<path_arr2.length;i++){
        	String directory = path_arr2[i];
        	// Skips the empty segments that a leading or doubled separator produces.
        	if(directory != null && directory.length() > 0) {
        		// A failed change of directory is used as the test for a missing directory, which
        		// is then made and entered.
        		if(!ftpClient.changeWorkingDirectory(directory)){
        			ftpClient.makeDirectory(directory);
        			ftpClient.changeWorkingDirectory(directory);
        		}else {
        			ftpClient.changeWorkingDirectory(directory);
        		}
        	}
        }
        
    }
    
    
    /**
     * 존재하는 가장 긴 상위 디렉토리를 재귀적으로 찾는다.
     * @param path_arr
     * @param iLength
     * @throws Exception
     *
     */
    private String existDir(String[] path_arr,int iLength) throws Exception {
    	// Joins the first iLength segments with a trailing "/"; with a leading empty segment this
    	// gives an absolute path such as "/app/ftp/".
    	StringBuilder sb = new StringBuilder();
    	for(int i=0; i<iLength; i++){
    		sb.append(path_arr[i]).append("/");
    	}
    	String dir = sb.toString();
    	// A successful cd leaves the server in that directory, which is where makeDir starts
    	// creating the rest.
    	boolean bre = cd(dir);
    	
    	// The shortest prefix tried is the root alone ("/" for an absolute path).
    	if(!bre && iLength>1){
        	dir = existDir(path_arr,iLength-1);
        }else if(!bre){
        	dir = "";
        }
    	
    	// Example: "/app/ftp/" becomes "/app/ftp"; the root "/" becomes "", so makeDir then walks
    	// the whole path.
    	if(dir != null && dir.endsWith("/")){
        	dir = dir.substring(0, dir.length()-1);
        }
    	
    	return dir;
    }
    
    
    /**
     * FTP 다운로드 
     * @param source
     * @param target
     * @throws Exception
     *
     */
    public File get(String source, String target) throws Exception {
    	
        // Writes the remote file named by target into the local file named by source, in that
        // order, and returns that local File.
        OutputStream output = null;
        
        try { 
          File local = new File(source);
          // Opening the stream creates or truncates the local file before any transfer starts.
          output = new FileOutputStream(local);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
          
        }
        File file = new File(source);

        try {
            // Binary type copies bytes unchanged, with no line-ending conversion.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
	        boolean flag = ftpClient.retrieveFile(target, output);
	        output.flush();
	        output.close();
	        
	        // A refused transfer returns null instead of throwing.
	        if (!flag) {
	            return null;
	        }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        
        return file;
    }    
    
    

    /**
     * FTP 업로드 
     * @param path
     * @throws Exception
     *
     */
    public void upload(String path, int iFileType) throws Exception {
        
    	boolean resultCode = false;
        
        try {        	
	        // The file is stored under its base name only, in the current remote working
	        // directory, so makeDir or cd must run first.
	        File file = new File(path);
	
	        // iFileType is an FTP constant such as FTP.BINARY_FILE_TYPE.
	        ftpClient.setFileType(iFileType);
	        
	        //소스 파일
	        FileInputStream fis = new FileInputStream(file);
	        // FTP 서버에 업로드할 파일명으로 파일을 전송한다.
            boolean isSuccess = ftpClient.storeFile(file.getName(), fis);
            
	        if (isSuccess) {
	            resultCode = true;
	        }
	        
	        fis.close();
	        
	        // A refused store becomes an IOException carrying the server's reply text.
	        if (!resultCode) {
	            throw new IOException("FTP upload failed : " + ftpClient.getReplyString());
	        }
	        
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        
    }   
    
    

    /**
     * 디렉토리 변경 
     * @param path
     * @throws Exception
     *
     */
    public boolean cd(String path) throws Exception {

    	try {
    		// A missing directory gives false instead of an exception; existDir depends on this.
    		boolean bre = ftpClient.changeWorkingDirectory(path);
            return bre;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        
    }      
    
    

    /**
     * FTP 파일삭제 
     * @param path
     * @throws Exception
     *
     */
    public File delete(String path) throws Exception {
    	
        // A refused delete (for example a missing file) is thrown; null is returned otherwise.
        try {
        	if (!ftpClient.deleteFile(path)) {
        		throw new IOException("FTP delete failed : " + ftpClient.getReplyString());
        	}
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }		
        
    }   
    
    

    /**
     * FTP 디스콘넥션
     * @throws Exception
     *
     */    
    public void disconnect() throws Exception {
    	
        try {
            ftpClient.disconnect();
            
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        }
    }   
    
    

    /**
     *  테스트 메인 
     * @param args
     */
    public static void main(String args[]) throws Exception {

    	// Demo run: logs in with EUC-KR, builds the remote upload directory, then uploads the
    	// local file found under the same relative directory.
    	FTPUtil ftp = null;
    	try {
    		
	    	// 테스트시 Linux 서버에서 /app/proworks/ztest 폴더 생성후  /app/proworks/ztest/ftp/ElApp/java...  폴더에 업로드 테스트
	    	String uploadFileDir	= "/ElApp/java/com/syvitec/eladmin/deploy/dao/한글";
	    	String uploadFileName	= "ElAppDAO - 복사본.java";
	    	String uplaodSvrPath 	= "/app/proworks/ztest/ftp";
	    	
	    	//원격접속 서버 경로 및 인코딩
	    	ftp = new FTPUtil("192.168.100.79", 21, "ftpuser", "PASSWORD");
	        // EUC-KR lets the Korean directory and file names pass over the control connection.
	        ftp.login("EUC-KR");
	        
	        
	        //서버파일 업로드 경로 생성
	        String pathDir = uplaodSvrPath + uploadFileDir;
	        ftp.makeDir(pathDir);
	        
	        //로컬 업로드 경로 
	        String path = "C:/tmp" + uploadFileDir + "/" + uploadFileName;
	    	ftp.upload(path,FTP.BINARY_FILE_TYPE);
	        
    	}catch(Exception e) {
    		System.out.println("error....");
    		e.printStackTrace();
    	}finally {
    		try {
    			// logout also disconnects, and any error from it is ignored here.
    			if(ftp != null) ftp.logout();
    		}catch(Exception e) {}
    	}
        
        
    }


	

}
