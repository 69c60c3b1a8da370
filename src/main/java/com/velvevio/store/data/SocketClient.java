/*
 * Sends one request to the server over a new TCP connection and returns the reply on the thread
 * this Handler belongs to. get() looks up a port for the class name, stores the callback, packs
 * the request into a JSON frame with a length prefix, and starts a background thread. That thread
 * connects with Netty, gives the frame to SocketStreamHandler, and waits for the channel to close.
 * SocketStreamHandler posts the result back as a Message, and handleMessage turns it into a
 * callback call. callback, DataSend and Ipport are shared by every call, so they always hold the
 * latest request.
 */
package com.velvevio.store.data;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.base.Constants;
import com.velvevio.store.bean.SendtoServerBean;
import com.velvevio.store.util.MLog;
import com.velvevio.store.util.MyTools;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

/**
 * 
 * @ClassName: SocketClient
 * @Description: 与服务器连接
 * 
 */
public class SocketClient extends Handler {
	/**
	 * Message codes that SocketStreamHandler posts: a success message carries {body length, body
	 * bytes}, and a failure message carries {Throwable}.
	 */
	public static final int Hander_Success_Result = 100;
	public static final int Hander_fail_Result = 101;
	private CallBack callback;
	private byte[] DataSend;
	private int Ipport;

	/**
	 * 接受返回数据 网络操作自动回调到mainUI
	 * 
	 */
	@Override
	public void handleMessage(Message msg) {
		// Until get() has set a callback, incoming results are dropped.
		if (callback != null) {
			Object[] response = (Object[]) msg.obj;
			switch (msg.what) {
			case Hander_Success_Result:
				// The body excludes the 4-byte length prefix, so response[0] equals the length of
				// response[1].
				callback.onSuccess((Integer) response[0], (byte[]) response[1]);
				break;
			case Hander_fail_Result:
				callback.onFailure((Throwable) response[0]);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 将要传给服务器的参数封装 Bean序列化
	 * 
	 */
	private byte[] packData(String ClassName, String funcitonName, Object params) {
		MLog.e("模块名", ClassName);
		MLog.e("方法名", funcitonName);
		MLog.e("参数", JSON.toJSONString(params));
		// 现将要上传的参数序列化成json串 将json串转成byte数组
		SendtoServerBean send = new SendtoServerBean();
		send.getData().setClassname(ClassName);
		send.getData().setMethod(funcitonName);
		// The password is the MD5 of the user value, "&" and a fixed key string.
		send.getData().setPassword(
				MyTools.getMD5_32(send.getData().getUser() + "&"
						+ "YOUR_CLIENT_SECRET_KEY"));
		send.getData().setParams(params);
		// The signature is the MD5 of the serialized data plus a fixed key, so it must be computed
		// after every data field is set; any later change to data would not match it.
		send.setSignature(MyTools.getMD5_32(JSON.toJSONString(send.getData())
				+ "&" + "YOUR_SIGNATURE_SECRET_KEY"));
		String temp = JSON.toJSONString(send);
		// getBytes() uses the platform default charset.
		byte[] buffer = temp.getBytes();
		// 构建要发送的byte数据 前4个byte存数组的总长
		int TotalbufferLength = buffer.length + 4;
		byte[] sendBuffer = new byte[TotalbufferLength];
		// 构建前4个byte中的数据，存的是数组的长度
		byte[] LengthByte = MyTools.intToByteArray(TotalbufferLength);
		System.arraycopy(LengthByte, 0, sendBuffer, 0, LengthByte.length);
		// 构建第4个byte后的数据，存的是序列化后的json串
		System.arraycopy(buffer, 0, sendBuffer, 4, buffer.length);
		return sendBuffer;
	}

	// 读取网络请求端口号
	public void get(String className, String funcitonName, Object params,
			CallBack callbackInfo) throws Exception {
		// CodeParse returns -1 for an unknown class name; the exception is thrown before the
		// callback or data are touched.
		Ipport = CodeParse.getInstance().getCodeMsg(className);
		if (Ipport == -1) {
			throw new Exception("输入的类名不正常：输入的类名为" + className);
		} else {
			callback = callbackInfo;
			DataSend = packData(className, funcitonName, params);
			new Thread(new SocketRun()).start();
		}
	}

	private class SocketRun implements Runnable {
		@Override
		public void run() {
			try {
				// These are set before connecting so that name resolution prefers IPv4 addresses.
				System.setProperty("java.net.preferIPv4Stack", "true");
				System.setProperty("java.net.preferIPv6Addresses", "false");
				ClientBootstrap bootstrap = new ClientBootstrap(
						new NioClientSocketChannelFactory(
								Executors.newCachedThreadPool(),
								Executors.newCachedThreadPool()));
				bootstrap.setOption("tcpNoDelay", true);
				bootstrap.setOption("keepAlive", true);
				bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
					@Override
					public ChannelPipeline getPipeline() throws Exception {
						return Channels.pipeline(new SocketStreamHandler(
								DataSend, SocketClient.this));
					}
				});
				ChannelFuture future = bootstrap
						.connect(new InetSocketAddress(
								Constants.ServerAddress, Ipport));
				// Blocks this worker thread until the channel closes, then frees the two thread
				// pools; errors here are only printed.
				future.getChannel().getCloseFuture().awaitUninterruptibly();
				bootstrap.releaseExternalResources();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
