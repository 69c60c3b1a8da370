/*
 * Wraps one TCP socket for a SocketCallback. connect opens it with a timeout and creates the data
 * streams, write sends raw bytes, read collects one length-prefixed frame and passes its text on,
 * and disconnect closes everything. The callback hears connected only after the streams exist,
 * receive for each complete frame, and disconnect every time disconnect runs. write and read do
 * nothing until connect has succeeded.
 */
package com.velvevio.store.data;

import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketBase {
	private Socket mSocket;
	private SocketCallback callback;
	/**
	 * In milliseconds, 30 seconds by default; setTimeOut only affects later connect calls.
	 */
	private int timeOut = 30 * 1000;

	public SocketBase(SocketCallback callback) {
		this.callback = callback;
	}

	public void connect(String ip, int port) throws Exception {
		mSocket = new Socket();
		SocketAddress address = new InetSocketAddress(ip, port);
		mSocket.connect(address, timeOut);
		if (mSocket.isConnected()) {
			MLog.d("建立连接!!");
			dataOut = new DataOutputStream(mSocket.getOutputStream());
			dataIn = new DataInputStream(mSocket.getInputStream());
			callback.connected();
		}
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public boolean isConnected() {
		if (mSocket != null) {
			return mSocket.isConnected();
		}
		return false;
	}
	private DataOutputStream dataOut;
	private DataInputStream dataIn;
	public void write(byte[] buffer) throws IOException {
		if (dataOut != null) {

			dataOut.write(buffer);
			dataOut.flush();
		}
	}

	public void disconnect() {
		try {
			if (mSocket != null) {
				if (!mSocket.isInputShutdown()) {
					mSocket.shutdownInput();
				}
				if (!mSocket.isOutputShutdown()) {
					mSocket.shutdownOutput();
				}
				if (dataOut != null) {
					dataOut.close();
				}
				if (dataIn != null) {
					dataIn.close();
				}
				mSocket.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when closing throws, so the callback always learns of the disconnect and
			// the fields are reset for a later connect.
			callback.disconnect();

			dataOut = null;
			dataIn = null;
			mSocket = null;
			MLog.d("断开连接!!");
		}
	}

	public void read() throws IOException {
		// A frame can be at most 102400 bytes; reading also stops once the buffer is full.
		byte[] buffer = new byte[102400];
		if (dataIn != null) {
			int dataLenth = dataIn.read(buffer);
			// Keeps reading while fewer than 4 bytes have arrived or fewer than the total declared
			// by the first 4 bytes, which counts those 4 header bytes. E.g. a declared 20 means 16
			// payload bytes, and bytes 4 to 19 reach receive.
			while (dataLenth > 0 && dataLenth < buffer.length
					&& (dataLenth < 4 || dataLenth < MyTools.byteArrayToInt(buffer))) {
				int n = dataIn.read(buffer, dataLenth, buffer.length - dataLenth);
				if (n < 0) {
					break;
				}
				dataLenth += n;
			}
			// A frame whose declared length differs from the bytes read, such as one with extra
			// trailing bytes or one that filled the buffer, is dropped without a callback.
			if (dataLenth > 0) {
				// 前4位为长度标识
				if (MyTools.byteArrayToInt(buffer) == dataLenth) {
					MLog.e("收到的数据长度为：",""+ MyTools.byteArrayToInt(buffer));
					MLog.e("收到的数据为：",""+new String(buffer, 4, dataLenth - 4));
					callback.receive(new String(buffer, 4, dataLenth - 4));
				}
			}
		}
	}
}
