/*
 * Wraps an Apache Commons Net FTPSClient for the one server and account given at construction.
 * Callers log in first, which connects, enters passive mode and authenticates. After that, calls
 * work relative to the session's current directory: makeDir creates and enters a path, upload
 * stores a local file there under its own name, and get downloads a remote file. logout ends the
 * session and always disconnects. Most failures are printed and rethrown, and protocol commands
 * are echoed to standard output.
 */
package com.syvitec.elfw.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

public class FTPSUtil {
	
	private String server = "";
	private int port = 0;
	private String id = "";
	private String password = "";
	
	FTPSClient ftpClient;
	
	/**
	 * Only stores settings and builds the client; no network traffic happens until login.
	 */
	public FTPSUtil(String server, int port, String id, String password ) throws Exception {
		this.server = server;
		this.port = port;
		this.id = id;
		this.password = password;
		
        // Create a new SSL context with the default trust managers
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);

        // Specify the key manager.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(null, null);
        KeyManager km = kmf.getKeyManagers()[ 0 ];

        ftpClient = new FTPSClient();
        // print protocol commands without the login credentials
        ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out), true));
        
	}
	
	/** 
	 * login 함수 
	 * @param encode 파라미터 FTP에서 사용할 컨트롤 엔코딩타입
	 * */
	public void login( String encode ) throws Exception {
        try {
			// A null or empty encoding keeps the client's default. Otherwise it is applied before
			// connect, so the whole session uses it.
			if ( encode != null && !"".equals(encode)) {
				ftpClient.setControlEncoding(encode);
			}
			connect();
		    // Authentication is tried only while the socket is open, and a false login result
		    // becomes an exception carrying the reply code.
		    if( ftpClient.isConnected() )
			{
		    	if ( !ftpClient.login(id,password) ) {
		    		throw new Exception("FTP login failed. reply:" + ftpClient.getReplyCode());
		    	}
			}
        } catch (Exception e) {
		    e.printStackTrace();
		    throw e;
        }
	}
	
	/** 
	 * login 함수 
	 * */
	public void login() throws Exception {
		login(null);
	}

	/**
	 * Connects to server:port, prints the reply code, and drops the connection when the greeting
	 * is not a 2xx completion. Passive mode means the client opens the data connections for later
	 * transfers.
	 */
	private void connect() throws Exception {
        try {
		    System.out.println("conntection start...");
		    ftpClient.connect(this.server, this.port);
		    int reply = 0;
		    reply = ftpClient.getReplyCode();
		    System.out.println("- reply:"+reply);
		
		    if(!FTPReply.isPositiveCompletion(reply)) {
		        ftpClient.disconnect();
		        System.out.println("The connection was refused by the server.");
		    }
		    
		    // PASV 모드로 연결 (기본값은 Active)
		    ftpClient.enterLocalPassiveMode();
        } catch (Exception e) {
	        // On failure, a half-open socket is closed before the original exception is rethrown.
	        if (ftpClient.isConnected()) {
	            try {
	                ftpClient.disconnect();
	            } catch (IOException f) {
	                // do nothing
	            }
	        }
	        e.printStackTrace();
	        throw e;
        }
    }
    public FTPSClient getFtpClient() {
        return ftpClient;
    }


    /**
     * disconnect runs in finally, so the socket is closed even when the QUIT command fails.
     */
    public void logout()  throws Exception {
        try {
    	    ftpClient.logout();
        } catch (Exception e) {
    	    e.printStackTrace();
    	    throw e;
        } finally {
		    disconnect();
        }

    }
    
    /** 
	 * FTP 정보 LIST
	 * */
    public FTPFile[] list() throws Exception {
        FTPFile[] files = null;
        
        try {
    	    // Lists the session's current working directory.
    	    files = ftpClient.listFiles();
        } catch (Exception e) {
    	    e.printStackTrace();
    	    throw e;
        }
        return files;
    }
    
    /**
	 * 디렉토리 생성함수 
	 * @param path 파라미터 디렉토리 폴더명
	 * */
    public void makeDir( String path ) throws Exception {
    	String pathGbn = "/";
    	// Backslashes become slashes, so Windows-style paths split the same way.
    	if ( path.indexOf("\\") !=  -1 ) {
    		path = StringUtil.replaceStr(path, "\\", "/");
    	}
    	String[] path_arr = path.split(pathGbn);
    	// existDir finds the deepest prefix that already exists and leaves the session inside it,
    	// so only the rest gets created. Example: for "/home/a/b/c" with "/home/a" present, dir is
    	// "/home/a" and the rest "/b/c" splits into "", "b", "c". Then b and c are made and
    	// entered in turn.
    	String dir = existDir( path_arr, path_arr.length);
    	System.out.println("-path:"+path);
    	System.out.println("-dir:"+dir);
    	path = path.substring(dir.length());
    	System.out.println("-path2:"+path);
    	String[] path_arr2 = path.split(pathGbn);
    	for(int i = 0; i < path_arr2.length; i++){
    		String directory = path_arr2[i];
    		// Empty segments from leading or doubled slashes are skipped.
    		if(directory != null && directory.length() > 0){
    			// Each step is relative, so after the loop the working directory is the full path,
    			// which upload relies on.
    			if( !ftpClient.changeWorkingDirectory(directory) ){
    				ftpClient.makeDirectory(directory);
    				ftpClient.changeWorkingDirectory(directory);
    			} else {
    				ftpClient.changeWorkingDirectory(directory);
    			}
    		}    		
    	}    	
    }
    
    /**
     * Tries cd on the first iLength segments joined with slashes, dropping one segment per
     * recursive call until a cd succeeds. It returns that prefix without its trailing slash, or ""
     * when even the first segment fails. A successful cd also changes the session's working
     * directory.
     */
    private String existDir( String[] path_arr, int iLength ) throws Exception {
    	StringBuilder sb = new StringBuilder();
    	for ( int i=0; i<iLength; i++ ) {
    		sb.append(path_arr[i]).append("/");
    	}
    	String dir = sb.toString();
    	boolean bre = cd(dir);
    	if ( bre == false ) {
    		if ( iLength > 1 ) {
    			dir = existDir(path_arr, iLength -1 );
    		} else {
    			dir = "";
    		}
    	}
    	if ( dir != null && dir.endsWith("/")) {
    		dir = dir.substring(0, dir.length() -1);
    	}
    	return dir;
    }
    
    /**
	 * get 함수 
	 * @param source 파라미터 저장할 로컬 파일 경로
	 * @param target 파라미터 받을 서버 파일 경로
	 * */
    public File get(String source,String target) throws Exception {
    	OutputStream output = null;
    	try {	
    		File local = new File(source);
    		// The local file is created or truncated before the transfer, so it exists even when
    		// null is returned.
    		output  = new FileOutputStream(local);
    	}catch(Exception e){
    		e.printStackTrace();
    		throw e;
    	}
    	File file = new File(source);  
        try {
        	
        	// Binary mode keeps the bytes unchanged, whereas ASCII mode may rewrite line endings.
        	ftpClient.setFileType(FTP.BINARY_FILE_TYPE );
        	
        	boolean flag = ftpClient.retrieveFile(target, output);
            output.flush();
            output.close();    
        
		    // A refused or failed transfer returns null rather than throwing.
		    if ( flag == false ) {
		    	return null;
		    }
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        } 
        return file;
    }
  
    /** 
	 * upload 함수 
	 * @param path 파라미터 파일 업로드 경로
	 * @param iFileType 파라미터 바이너리(BINARY_FILE_TYPE) OR ASCII(ASCII_FILE_TYPE) 
	 * */
    public void upload(String path, int iFileType) throws Exception {
        boolean resultCode = false;	
    	   	
    	try {
    		
    		//업로드할 파일
		    File	file  	 = new File(path);
		    
		    //  FTP 업로드 타입 설정
		    ftpClient.setFileType(iFileType);
		    FileInputStream fis  = new FileInputStream(file);
		    
		    //업로드 성공여부
		    boolean isSuccess    =	ftpClient.storeFile(file.getName(), fis);
		    if (isSuccess) {
		    	resultCode = true;
	        }
	        fis.close();
	        // A false store result becomes an exception carrying the server's reply code.
	        if (!resultCode) {
	        	throw new Exception("FTP upload failed. reply:" + ftpClient.getReplyCode());
	        }
	        
	    }catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }      
    }
    
    /** 
	 * CD 함수 
	 * @param path 디렉토리 경로
	 * */
    public boolean cd(String path) throws Exception {
	    try {
	    	// The server rejecting the directory yields false rather than an exception; only I/O
	    	// errors are rethrown.
	    	boolean bre = ftpClient.changeWorkingDirectory(path);
			return bre;
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    }
    }
    
    /** 
	 * 커넥션 끊는 함수 
	 * @throws Exception 
	 * */
    public void disconnect() throws Exception {
	    try {
	    	ftpClient.disconnect();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	throw e;
	    } 
    }
    

    
    /**
     * Sample run: log in, create and enter the remote directory tree under a deploy root, then
     * upload one local file from the matching path under C:/tmp.
     */
    public static void main(String[] args) throws Exception {
	    FTPSUtil   ftptls =null;
	    try {
	    	String uploadFileDir = "/ElApp/java/com/syvitec/eladmin/deploy/dao";
	    	String uploadFileName = "ElAppDAO.java";
	    	String uplaodSvrPath = "/home/ftpuser/ztest/ftp";  //배포될 경로
	    	ftptls = new FTPSUtil("192.168.56.103", 22, "ftp-user", "ftp-password");
	    	ftptls.login();
	    	
	    	//업로드 대상 서버에  해당 디렉토리생성
	    	String pathDir = uplaodSvrPath + uploadFileDir;
	    	ftptls.makeDir(pathDir);
	    	
	    	String path = "C:/tmp" + uploadFileDir + "/" + uploadFileName;
	    	ftptls.upload(path, FTP.BINARY_FILE_TYPE );
	    } catch (Exception e) {
	    	System.out.println("error....");
	    	e.printStackTrace();
	    } finally {
	    	// logout also disconnects, and its errors are swallowed so cleanup cannot hide the
	    	// first failure.
	    	try {
	    		if ( ftptls != null ) {
	    			ftptls.logout();
	    		}
	    	} catch (Exception ae) {
	    		
	    	}
	    	
	    }
    }
}
