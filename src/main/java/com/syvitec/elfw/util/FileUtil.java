/*
 * Static helpers for local files: text read and write in the default or a named charset, directory
 * creation and deletion, file and directory-tree copies, and reading URLs and classpath resources.
 * The helpers share no state. copyDirAll calls fileCopy for each file and calls itself for each
 * subdirectory, and getInputStreamOfPath builds on read. Most methods pass I/O errors to the
 * caller, while delDirAll and deleteFile report failure as false.
 */
package com.syvitec.elfw.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;

/**
 * 파일처리 유틸
 * 
 */
public class FileUtil {
	
	/**
	 * bstate true appends and false truncates; FileWriter uses the platform default charset. Any
	 * failure throws, so a returned value is always true.
	 */
	public static boolean write(String writeStr, String fileLocate,boolean bstate) throws IOException {
		
		boolean btmp = false;
		
		BufferedWriter out = null;

		out = new BufferedWriter(new FileWriter(fileLocate,bstate));
		out.write(writeStr,0,writeStr.length());
		
		btmp = true;
		out.close();

		return btmp;
	}
	
	
	/**
	 * Same as the other write but with a named charset; an unknown charset name throws
	 * UnsupportedEncodingException, which is an IOException.
	 */
	public static boolean write(String writeStr, String fileLocate, String encode,boolean bstate) throws IOException {
		
		boolean btmp = false;
		
		OutputStreamWriter os = null;

		os = new OutputStreamWriter(new FileOutputStream(fileLocate, bstate), encode);
		os.write(writeStr,0,writeStr.length());
		os.close();
		
		btmp = true;
		os.close();

		return btmp;
	}

	
	/**
	 * Uses the default charset; readLine strips "\n", "\r" or "\r\n", and "\n" is added back after
	 * every line, so a file holding "a\r\nb" gives "a\nb\n" and an empty file gives "".
	 */
	public static String read(String fileLocate) throws IOException {
		
		StringBuffer sb = new StringBuffer();
		BufferedReader in = null;

		in = new BufferedReader(new FileReader(fileLocate));
		String sline = "";
		String gubun = "\n";

		while ((sline = in.readLine()) != null) {
			sb.append(sline);
			sb.append(gubun);
		}
		in.close();

		return sb.toString();
	}
	
	/**
	 * gubun follows every line, the last one included: lines "a" and "b" with gubun "," give
	 * "a,b,".
	 */
	public static String read(String fileLocate,String gubun) throws IOException {
		
		StringBuffer sb = new StringBuffer();
		BufferedReader in = null;

		in = new BufferedReader(new FileReader(fileLocate));
		String sline = "";
		
		while ((sline = in.readLine()) != null) {
			sb.append(sline);
			sb.append(gubun);
		}
		
		in.close();

		return sb.toString();
	}
	
	
	/**
	 * Same as read(fileLocate, gubun) but decodes with the named charset.
	 */
	public static String read(String fileLocate,String gubun,String encode) throws IOException {
		
		StringBuffer sb = new StringBuffer();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileLocate),encode));
		
		String sline = "";
		
		while ((sline = in.readLine()) != null) {
			sb.append(sline);
			sb.append(gubun);
		}
		
		in.close();

		return sb.toString();
	}

	
	
	/**
	 * true means the path was not a directory yet and mkdirs was called; false means it already
	 * existed.
	 */
	public static boolean dirCreate(String path) throws IOException {

		boolean flage = false;
				
        File createDir=new File(path);
        if(!createDir.isDirectory()) {
        	createDir.mkdirs();
            flage = true;
        }
        
        return flage;
	}
	
	   /**
	    * Reads one byte at a time and turns each into the char of the same value from 0 to 255, so
	    * the bytes are not decoded in any charset.
	    */
	   public static String getReadUrl(URL url) throws IOException {
			
			StringBuffer sb = new StringBuffer();
			InputStream is = null;
			
			is = url.openStream();
			int bytesRead = 0;
	        byte[] buffer = new byte[1024];
	        while ((bytesRead = is.read()) != -1) {
	            sb.append((char)bytesRead);
	        }	        

	        is.close();
	        
			return sb.toString();
		}   

	   
		/**
		 * The file is read in the default charset with "\n" line ends and then encoded again as
		 * KSC5601 bytes.
		 */
		public static InputStream getInputStreamOfPath(String path) throws IOException {
			InputStream is = null;
			is = new ByteArrayInputStream(read(path).getBytes("KSC5601"));
	        
			return is;	
		}	   

		
		public static InputStream getInputStreamOfString(String Contents) throws IOException {
			InputStream is = null;
	        is = new ByteArrayInputStream(Contents.getBytes("KSC5601"));
	        
			return is;	
		}

		
		/**
		 * The context class loader resolves stPath against the classpath root; every line, the
		 * last included, ends in "\n".
		 */
		public static String getClassLoaderRead(String stPath) throws IOException {
			
			String sre = "";

			InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(stPath);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String sline = "";
			while ((sline = br.readLine())!=null) {
				sre += sline+"\n";
			}
			br.close();

			return sre;
		}
		

		/**
		 * Same as getClassLoaderRead(stPath) but decodes with the named charset.
		 */
		public static String getClassLoaderRead(String stPath,String encode) throws IOException {
			
			String sre = "";

			InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(stPath);
			BufferedReader br = new BufferedReader(new InputStreamReader(is, encode));
			String sline = "";
			while ((sline = br.readLine())!=null) {
				sre += sline+"\n";
			}
			br.close();

			
			
			return sre;
		}
		
		
		/**
		 * 디렉토리(하위 디렉토리 포함)를 복사한다.
		 * @param targetDir
		 * @param writeDir
		 * @throws Exception
		 */
		public static boolean copyDirAll(String targetDir, String writeDir) throws Exception {
			try {
				
				File tFile = new File(targetDir);
				File wFile = new File(writeDir);
				
				
				if(!tFile.isDirectory()) {
					System.out.println("### That directory["+ targetDir +"] does not exist.  ##");
				}

				if(!wFile.isDirectory()) {
					wFile.mkdirs();
				}
				
				String[] lists = tFile.list();
				
				for(int i=0; i<lists.length; i++) {

					File tmpFileDir = new File(targetDir + File.separator + lists[i]);
					
					if(tmpFileDir.isDirectory()) {
						
						// Recursion keeps the relative path, so targetDir/x/y is copied to
						// writeDir/x/y.
						copyDirAll(targetDir + File.separator + lists[i], writeDir + File.separator + lists[i]);
						
					
					} else {
						
						fileCopy(targetDir, writeDir, lists[i], lists[i]);
						
					}
					
				}
				
				return true;
				
			}catch(Exception e) {
				
				System.out.println("Exception]"+e);
				throw e;
				
			}
			
		}		

		
		/**
		 * 디렉토리를 삭제한다(하위 디렉토리는 삭제하지 않음).
		 * @param targetDir
		 */
		public static boolean delDirAll(String targetDir) {
			return delDirAll(targetDir, false);
		}			

		
		/**
		 * 디렉토리를 삭제한다.
		 * @param targetDir
		 * @param bstate 하위 디렉토리 삭제 여부
		 */
		public static boolean delDirAll(String targetDir,boolean bstate) {
			
			try {
				
				File tFile = new File(targetDir);
				
				
				// A missing path or a plain file returns false and deletes nothing.
				if(!tFile.isDirectory()) {
					return false;
				}

				
				String[] lists = tFile.list();
				
				for(int i=0; i<lists.length; i++) {

					File tmpFileDir = new File(targetDir + File.separator + lists[i]);
					
					if(tmpFileDir.isDirectory()) {
						
						if(bstate)delDirAll(targetDir + File.separator + lists[i],bstate);
						
					
					} else {
						
						tmpFileDir.delete();
						
					}
					
				}
				
                tFile.delete();
				
				return true;
				
			}catch(Exception e) {
				
				System.out.println("Exception]"+e);
				// Any exception is printed and reported as false instead of being thrown.
				return false;
				
			}
			
		}		
		
		
		/**
		 * 파일을 복사한다.
		 * @param outPath
		 * @param savePath
		 * @param inFileName
		 * @param outFileName
		 * @throws Exception
		 */
		public static boolean fileCopy(String outPath,String savePath,String inFileName,String outFileName) throws Exception {
			
			FileInputStream inStream = null;
			FileOutputStream outStream = null;
			File outCopyName = new File(outPath, inFileName);
			File saveCopyName = new File(savePath, outFileName);

			boolean bcheck = true;
			
			try {
				inStream = new FileInputStream(outCopyName);
				outStream = new FileOutputStream(saveCopyName);
				int bytesRead = 0;
		        byte[] buffer = new byte[1024];
		        // read gives up to 1024 bytes and -1 at the end, and only bytesRead bytes are
		        // written: a 2500-byte file goes as 1024, 1024 and 452.
		        while ((bytesRead = inStream.read(buffer)) != -1) {
		            outStream.write(buffer, 0, bytesRead);
		        }

			} catch (Exception e) {
	            System.err.println(e);
	            bcheck = false;
	            throw e;
	        } finally {
	            if (inStream != null) {
	                try {
	                    inStream.close();
	                } catch (IOException e) {
	                    System.err.println(e);
	                    bcheck = false;
	                }
	            }
	           
	            if (outStream != null) {
	                try {
	                	outStream.close();
	                } catch (IOException e) {
	                    System.err.println(e);
	                   
	                    bcheck = false;
	                }
	            }
	        
			}
			
			return bcheck;
		}
		
		
		/**
		 * 파일을 복사한다.
		 * @param outPath
		 * @param savePath
		 * @throws Exception
		 */
		public static boolean fileCopy(String outPath,String savePath) throws Exception {
		
			String saveName = "";
			
			FileInputStream inStream = null;
			FileOutputStream outStream = null;
			File outCopyName = new File(outPath);
			File saveCopyName = new File(savePath);

			boolean bcheck = true;
			
			try {
				inStream = new FileInputStream(outCopyName);
				outStream = new FileOutputStream(saveCopyName);
				int bytesRead = 0;
		        byte[] buffer = new byte[1024];
		        while ((bytesRead = inStream.read(buffer)) != -1) {
		            outStream.write(buffer, 0, bytesRead);
		        }

			} catch (Exception e) {
	            System.err.println(e);
	            
	            throw e;
	        } finally {
	            if (inStream != null) {
	                try {
	                    inStream.close();
	                } catch (IOException e) {
	                    System.err.println(e);
	                    bcheck = false;
	                }
	            }
	           
	            if (outStream != null) {
	                try {
	                	outStream.close();
	                } catch (IOException e) {
	                    System.err.println(e);
	                   
	                    bcheck = false;
	                }
	            }
	        
			}
			
			return bcheck;
		}
		
		
		/**
		 * 스트림의 내용을 파일로 복사한다.
		 * @param inStream
		 * @param savePath
		 * @throws Exception
		 */
		public static boolean fileCopy(InputStream inStream,String savePath) throws Exception {
			
			FileOutputStream outStream = null;
			File saveCopyName = new File(savePath);
			boolean bcheck = true;
			
			try {
				outStream = new FileOutputStream(saveCopyName);
				int bytesRead = 0;
		        byte[] buffer = new byte[1024];
		        while ((bytesRead = inStream.read(buffer)) != -1) {
		            outStream.write(buffer, 0, bytesRead);
		        }

			} catch (Exception e) {
	            System.err.println(e);
	            bcheck = false;
	            throw e;
	        } finally {
	            if (outStream != null) {
	                try {
	                	outStream.close();
	                } catch (IOException e) {
	                    System.err.println(e);
	                    bcheck = false;
	                }
	            }
	        
			}
			
			return bcheck;
		}		
		

        /**
         * true only when File.delete removed the file or empty directory; any exception, such as
         * from a null path, gives false.
         */
        public static boolean deleteFile(String fileFullPath) {

        	try {
                File delFile = new File(fileFullPath);
				boolean bcheck = delFile.delete();
				return bcheck;
			} catch (Exception e) {
			}
			
			return false;
        }	


        /**
         * 부모디렉토리를 생성한다.
         * @param path
         */
        public static void makeParentDir(String path) {

            File f = new File(path);

            File fParent = f.getParentFile();
            if(fParent != null && !fParent.exists()) {
                fParent.mkdirs();
            }
        }


        /**
         * 현재경로를 기준으로 디렉토리를 생성한다.
         * @param path
         */
        public static void makeCurrentDir(String path) {

            File f = new File(path);

            if(!f.exists()) {
                f.mkdirs();
            }
        }
		
	
	public static void main(String[] args) {
		
	}	
	
}
