/*
 * Wraps a JSch SFTP connection that logs in with a user name and password and supports directory
 * creation, navigation, listing, deletion and single-file transfer. connect fills the session,
 * channel and ftpClient fields, so it must precede every other instance call. Each of cd,
 * existDir, makeDir and upload changes the remote working directory, and relative names in later
 * calls depend on where it was left.
 */
package com.syvitec.elfw.util;

import com.syvitec.elfw.log.AppLog;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

public class SFTPUtil {
	private String server = "";
	private int port = 0;
	private String id = "";
	private String password = "";
	
	private JSch jsch = null;
	private Session session = null;
	private Channel channel = null;
	private ChannelSftp ftpClient = null;
	
	public SFTPUtil(String server, int port, String id, String password) throws Exception {
		this.server = server;
		this.port = port;
		this.id = id;
		this.password = password;

		jsch = new JSch();
	}

	public ChannelSftp getFtpClient() {
		return ftpClient;
	}

	public void connect() throws Exception {
		connect(null);
	}
	
	/**
	 * Sets the password on a new session, connects, then opens and starts an "sftp" channel; a
	 * non-null encode selects the remote file name encoding. Exceptions are printed and rethrown,
	 * and fields set before the failure keep their values.
	 */
	public void connect(String encode) throws Exception{
		session = jsch.getSession(id, server, port);
		session.setPassword(password);

		Properties config = new Properties();
		// "no" lets the session connect to a server whose host key JSch does not know yet.
		config.put("StrictHostKeyChecking", "no");
		session.setConfig(config);
		try{
			session.connect();
			channel = session.openChannel("sftp");
			ftpClient = (ChannelSftp)channel;
			ftpClient.connect();
			
			if(encode != null){
				AppLog.debug("- SFTP Set Encode:" + encode);
				ftpClient.setFilenameEncoding(encode);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

    /**
     * After slashes are normalised, existDir leaves the client in the deepest existing prefix, and
     * the loop makes and enters each missing segment below it. Example: "/app/x/y/z" with only
     * "/app/x" present gives dir "/app/x" and remainder "/y/z", so "y" and then "z" are created
     * and entered.
     */
    public String makeDir(String path) throws Exception {
        if (path.indexOf("\\") != -1) {
        	path = StringUtil.replaceStr(path, "\\", "/");
        }
        String[] path_arr = path.split("/");

        String dir = existDir(path_arr, path_arr.length);
        
        System.out.println("-path:" + path);
        System.out.println("-dir:" + dir);
        
        // dir is always a leading part of path, because existDir joins the same pieces in order
        // and trims only its last slash.
        path = path.substring(dir.length());
        
        System.out.println("-path2:" + path);
        
        String[] path_arr2 = path.split("/");
        
        String currentDirectory = ftpClient.pwd();
        String totPathArray = "";
        for(int i = 0 ; i < path_arr2.length ; i ++){
        	String directory = path_arr2[i];
            if (directory == null || directory.length() <= 0) {
                continue;
            }
            if (!cd(directory)) {
                ftpClient.mkdir(directory);
                ftpClient.cd(directory);
            } else {
            	ftpClient.cd(directory);
            }
        }
        
        return currentDirectory + "/" + totPathArray;
    }
    
    /**
     * Turns any failure, such as a missing directory, into false; a true result means the working
     * directory is now path.
     */
    public boolean cd(String path) throws Exception {
        try {
        	ftpClient.cd(path);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    public boolean delete(String path) throws Exception {
        try {
        	ftpClient.rm(path);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Returns null on any listing error, which callers must handle separately from an empty list.
     */
    @SuppressWarnings("rawtypes")
	public Vector list(String path) throws Exception {
        try {
            return ftpClient.ls(path);
        } catch (Exception e) {
            return null;
        }
    }
    
    // Returns the longest leading part of the path that exists on the server
    private String existDir(String[] path_arr, int iLength) throws Exception{
        // Joins the first iLength pieces with slashes and tries to enter them; if that fails, it
        // recurses with one piece fewer, so the working directory ends at the deepest prefix that
        // exists. Example: "", "app", "x" tries "/app/x/", then "/app/", then "/"; a relative path
        // whose first piece is missing gives "".
        StringBuilder sb = new StringBuilder();
        for(int i = 0 ; i <iLength ; i++){
        	sb.append(path_arr[i]).append("/");
        }
        
        String dir = sb.toString();
        
        boolean bre = cd(dir);
        if(!bre && iLength > 1){
        	dir = existDir(path_arr, (iLength - 1));
        }else if(!bre){
        	dir = "";
        }
        
        // Trimming turns "/app/" into "/app" and "/" into "", keeping the result cuttable from
        // path.
        if(dir != null && dir.endsWith("/")){
        	dir = dir.substring(0, dir.length()-1);
        }
        return dir;
    }
	
	/**
	 * Leaves remoteDir as the working directory and stores the file under its local base name.
	 */
	public void upload(String fileName, String remoteDir) throws Exception {
		FileInputStream fis = null;
		try {
			ftpClient.cd(remoteDir);
			// source file in your computer
			File file = new File(fileName);
			fis = new FileInputStream(file);
			ftpClient.put(fis, file.getName());
			fis.close();
			System.out.println("File uploaded successfully - "
					+ file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} 
	}
	
	// download single file
	public boolean download(String dir, String downloadFileName, String path) {
		
		// An SftpException while entering dir or opening the remote file returns false before
		// anything is written locally; after that, only an IOException during the 2048-byte
		// chunked copy gives false.
		boolean result = true;
		InputStream in = null;
		FileOutputStream out = null;
		
		try {	
				ftpClient.cd(dir);
				in = ftpClient.get(downloadFileName);
			} catch (SftpException e) {
				e.printStackTrace();
				return false;
			}	
		
		try {
			out = new FileOutputStream(new File(path));
			
			byte[] b = new byte[2048];
			int data = 0;
			while ((data = in.read(b, 0, 2048)) != -1) {
				out.write(b, 0, data);
				out.flush();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}finally{
	    	try{
	    		out.close();
				in.close();
			}catch(IOException e){
				e.printStackTrace();
			}
	    }
		
		return result;
	}

	/**
	 * session is read without a null check, so connect must have run; once the session has closed,
	 * further calls do nothing.
	 */
	public void disconnect() {
		if (session.isConnected()) {
			System.out.println("disconnecting...");
			//Close the SFTP channel.
	        ftpClient.disconnect();
	         
	        //Disconnects a channel (initiated by connect() method).
	        channel.disconnect();
	         
	        //Disconnects the session.
	        session.disconnect();
		}
	}
	/**
	 * Manual run using EUC-KR file names that builds the path and uploads one file twice; the
	 * second makeDir finds everything present, and errors in the final disconnect are swallowed.
	 */
	public static void main(String[] args) throws Exception {
		SFTPUtil ftp = null;
		try {
			String uploadFileDir = "/ElApp/java/com/syvitec/eladmin/deploy/dao/한글111";
			String uploadFileName = "ElAppDAO - 복사본.java";

			String uplaodSvrPath = "/app/proworks/ztest/sftp";
			
			ftp = new SFTPUtil("192.168.100.79", 22 , "proworks", "<PASSWORD>");
			
			
			ftp.connect("EUC-KR");
			
			String pathDir = uplaodSvrPath + uploadFileDir;
			ftp.makeDir(pathDir);
			String localFile = "C:/tmp" + uploadFileDir + "/" + uploadFileName;
			ftp.upload(localFile, pathDir);
			

			ftp.makeDir(pathDir);
			ftp.upload(localFile, pathDir);
		} catch (Exception e) {
			System.out.println("error....");
			e.printStackTrace();
		} finally {
			try{
				if (ftp != null){
					ftp.disconnect();
				}
			}catch(Exception e1){
			}
		}
	}
}
