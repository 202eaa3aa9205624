package com.syvitec.elfw.util;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.system.ByteBuffer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Blocking socket helpers. Each send opens one connection and closes it before returning.
 */
public class ElTcpUtil {
	/**********************************************************************
	 * 1. Function Name : getStreamBytesFixLen
     * 2. 구현 Comment
     * 	2.1 Tcp Data 읽기
     * 	-> bufferSize - 버퍼사이즈길이 만큼 끊어읽기 시도(고정버퍼 할당 byte 배열)를 하되
     * 	-> 최종적으로 읽어야할 데이터 길이를 기준으로(readLen)
     * 		각 읽은 버퍼는 readLen 길이를 기준으로 끊어서 읽어두었다가
     * 		각 읽은 버퍼를 더해서 readLen 길이가 채워 질 경우 데이터를 종료함.
     * 	-> 읽은 길이가 0 인 경우 EL_STREAM_BYTES_FIX_LEN_READ_SLEEP_MS 설정값(ms) 만큼 대기 후 다시 읽는다.
     * 3. Parameters
     * 	3.1 in  -> Tcp InputStream
     * 	3.2 bufferSize -> 버퍼사이즈길이(Byte) 코드상 고정된 버퍼바이트 배열의 할당 갯수를 의미함
     * 	3.3 readLen -> 읽을 데이터 길이
     * 	3.4 encode -> 오류 로그 출력시 사용할 인코딩 (기본 EUC-KR)
     * 4. Sucess/Fail/Error
     * 	-> 오류시는 오류 로그내역을 출력하며, 오류를 던진다.
     **********************************************************************/
	public static byte[] getStreamBytesFixLen(InputStream in, int bufferSize, int readLen) throws Exception {
		return getStreamBytesFixLen(in, bufferSize, readLen, "EUC-KR");
	}

	/**
	 * Reads exactly readLen bytes and never asks for more than remain, so later bytes stay in the
	 * stream. With bufferSize 1024 and readLen 2500, the reads are at most 1024, 1024 and 452
	 * bytes. bufferSize must be positive while bytes remain.
	 */
	public static byte[] getStreamBytesFixLen(InputStream in, int bufferSize, int readLen, String encode) throws Exception {
		ByteBuffer bb = new ByteBuffer();
		byte[] buf = new byte[bufferSize];

		int len = readLen;
		int cnt = 0;
		try {
			while (len > 0) {
				//block mode
				cnt = in.read(buf, 0, Math.min(len, bufferSize));
				// End of stream before readLen bytes arrive ends the read with ERROR.SYS.030.
				if (cnt < 0)
					throw new ElException("ERROR.SYS.030");

				if (cnt > 0) {
				    len -= cnt;
				    bb.append(buf, cnt);
				} else {
					// 읽은 데이터가 없으면 설정된 시간(ms)만큼 대기 후 다시 읽는다.
					int iSleep = getStreamBytesSleepMs();
					if( iSleep > 0) Thread.sleep(iSleep);
				}
			}
			return bb.getBytes();
		} catch (Exception e) {
			// Logs the partial progress, e.g. After Read(300/500), with the bytes received so far
			// decoded with encode, then rethrows the same exception.
			AppLog.error("Error : After Read(" + (readLen - len) + "/" + readLen + ")[" + bb.toString(encode) + "]", e);
			throw e;
		}
	}

	/**********************************************************************
	 * 1. Function Name : getStreamBytesSleepMs
     * 3. Parameters
     * 	3.1 -> 관리설정Ms먼저 찾고, 없다면 0을 반환한다.
     **********************************************************************/
	private static int getStreamBytesSleepMs() {
		// A missing property defaults to "0" and a non-numeric value is ignored, so both mean no
		// sleep between empty reads.
		String ms = ElConfig.getPropValue("EL_STREAM_BYTES_FIX_LEN_READ_SLEEP_MS", "0");
		int iSleep = 0;
		if (ms != null && !"".equals(ms)) {
			try {
				iSleep = Integer.parseInt(ms);
			} catch (Exception e) {
			}
		}
		return iSleep;
	}

	/**********************************************************************
	 * 1. Function Name : sendLengthTcp
     * 2. 구현 Comment
     * 	2.1 Tcp Data 송신
     * 	-> 요청 데이터 앞부분(lengthFieldLength)에 길이 값을 설정하여 송신한다.
     * 	2.2 Tcp Data 수신
     * 	-> 길이 필드를 먼저 읽은 후 해당 길이 만큼 데이터를 읽는다.
     * 3. Parameters
     * 	3.1 ip, port -> 접속 대상
     * 	3.2 reqBytes -> 요청 데이터 (길이 필드 포함)
     * 	3.3 lengthFieldLength -> 길이 필드 길이(Byte)
     * 	3.4 iReadBlockLength -> 수신시 버퍼사이즈길이(Byte)
     * 	3.5 encode -> 인코딩
     * 	3.6 bTotLenReadFiledLenInclude -> 길이 값에 길이 필드 길이 포함 여부
     * 	3.7 iSocketTimeOut -> 소켓 타임아웃(ms), 0 이하이면 설정하지 않음
     * 4. Sucess/Fail/Error
     * 	-> 오류시는 오류 로그내역을 출력하며, 오류를 던진다.
     **********************************************************************/

	public static byte[] sendLengthTcp(String ip, int port, byte[] reqBytes, int lengthFieldLength, int iReadBlockLength, boolean bTotLenReadFiledLenInclude, String encode) throws Exception {
		return sendLengthTcp(ip, port, reqBytes, lengthFieldLength, iReadBlockLength, encode, bTotLenReadFiledLenInclude, 0);
	}

	public static byte[] sendLengthTcp(String ip, int port, byte[] reqBytes, int lengthFieldLength, int iReadBlockLength, String encode) throws Exception {
		return sendLengthTcp(ip, port, reqBytes, lengthFieldLength, iReadBlockLength, encode, false, 0);
	}

	public static byte[] sendLengthTcp(String ip, int port, byte[] reqBytes, int lengthFieldLength, int iReadBlockLength, String encode, int iSocketTimeOut) throws Exception {
		return sendLengthTcp(ip, port, reqBytes, lengthFieldLength, iReadBlockLength, encode, false, iSocketTimeOut);
	}

	public static byte[] sendLengthTcp(String ip, int port, byte[] reqBytes, int lengthFieldLength, int iReadBlockLength, String encode, boolean bTotLenReadFiledLenInclude, int iSocketTimeOut) throws Exception {
		Socket socket = null;
		OutputStream os = null;
		InputStream is = null;
		try {
			socket = new Socket(ip, port); 
			// The timeout applies to reads. A SocketTimeoutException is an IOException and
			// surfaces as ERROR.SYS.032.
			if (iSocketTimeOut > 0) socket.setSoTimeout(iSocketTimeOut);

			// Tcp Length Field 설정
			if (lengthFieldLength > 0) {
				int iWriteLengthFieldValue;
				
				if (bTotLenReadFiledLenInclude) iWriteLengthFieldValue = reqBytes.length;
				else  iWriteLengthFieldValue = reqBytes.length - lengthFieldLength;
				
				byte[] bWriteLengthFieldValue = TypeConversionUtil.intToBytes(iWriteLengthFieldValue, lengthFieldLength);	
				//setting reqBytes for total Length
				System.arraycopy(bWriteLengthFieldValue, 0, reqBytes, 0, lengthFieldLength);
			}

			//debug req log
			AppLog.debug(" - Tcp [" + ip + ":" + port + "] REQ Data :[" + new String(reqBytes , encode) + "]");			

			//--------------------------------------------------------------------------------------------------------------------
			//write data
			os = socket.getOutputStream();
			os.write(reqBytes); 
			os.flush();
			//--------------------------------------------------------------------------------------------------------------------

			//--------------------------------------------------------------------------------------------------------------------
			//read data
			is = socket.getInputStream();
			
			byte bRes[] = null;
			//--------------------------------------------------------------------------------------------------------------------
			int dataLen = 0;
			//get res Len
			byte bLen[] = getStreamBytesFixLen(is, lengthFieldLength, lengthFieldLength, encode);
			dataLen = TypeConversionUtil.bytesToInt(bLen, 0, lengthFieldLength, encode);		
			
			// When the length includes its own field, the field size is subtracted, e.g. 104 with
			// a 4-byte field leaves 100 body bytes. A negative result becomes ERROR.SYS.032.
			if (bTotLenReadFiledLenInclude) dataLen -= lengthFieldLength;
			
			if (dataLen < 0) {
				throw new IOException("Invalid Tcp Read Len : " + dataLen);
			}
			
			AppLog.debug("- Tcp Read Len : " + dataLen);
			
			//--------------------------------------------------------------------------------------------------------------------
			//read datas 
			byte bResTot[] = null;
			
			// A zero body length returns null. Otherwise the result is the length field followed
			// by the body.
			if (dataLen != 0) {
				bRes = getStreamBytesFixLen(is, iReadBlockLength, dataLen);

				bResTot = new byte[bLen.length + bRes.length];
				System.arraycopy(bLen, 0, bResTot, 0, bLen.length);
				System.arraycopy(bRes, 0, bResTot, bLen.length, bRes.length);
				
				AppLog.debug("- Res Data[" + new String(bResTot, encode) + "]");
			}
			
			return bResTot;
		}
		//--------------------------------------------------------------------------------------------------------------------
		catch(UnknownHostException e) {
			AppLog.error("sendLengthTcp UnknownHostException[" + e.getClass().getName() + "]", e);
			throw new UserException("ERROR.SYS.031");
		}
		catch(IOException e) {
			AppLog.error("sendLengthTcp IOException[" + e.getClass().getName() + "]", e);
			throw new UserException("ERROR.SYS.032");
		}
		//--------------------------------------------------------------------------------------------------------------------
		catch(Exception e) {
			AppLog.error("sendLengthTcp Error[" + e.getClass().getName() + "]", e);
			throw e;
		} finally {
			// Each close is attempted separately and close errors are ignored, so one failure does
			// not skip the rest.
			try {
				if (is != null) is.close(); 
				}catch(IOException e){}

			try{
				if (os != null) os.close();
				}catch (IOException e){}
			
			try{
				if (socket != null) socket.close();
				}catch(IOException e ){}
		}
	}

	/**
	 * Sends msg plus "\n" in the platform default charset and returns one response line without
	 * its terminator, or null if the peer closes first. No timeout is set, so readLine blocks
	 * until a line or close arrives.
	 */
	public static String sendLineTcp(String ip, int port, String msg) throws Exception {
		Socket socket = null;
		BufferedWriter bw = null;
		BufferedReader br = null;

		try {
			AppLog.debug(" - Tcp Send Data :[" + msg + "]");
			
			socket = new Socket(ip, port);

			// to client send
			bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
			bw.write(msg + "\n"); 
			bw.flush();

			// to client receive
			br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String res = br.readLine();

			AppLog.debug(" - Tcp Receive Data :[" + res + "]");
				
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try{ if (br != null) br.close(); }catch (IOException e){}
			try{ if (bw != null) bw.close(); }catch (IOException e){}
			try{ if (socket != null) socket.close();}catch (IOException e){}
		}

	}
}
