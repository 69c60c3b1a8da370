/*
 * Writes a prepared frame as soon as the connection opens and rebuilds the reply frame from one or
 * more reads. The first four bytes of the first chunk give the frame's total length, including
 * those four bytes. The rest of that chunk is copied into reciveData, and later chunks are
 * appended until currentRecLen reaches its length. Then a success message goes to the
 * SocketClient. Channel exceptions go to the same SocketClient as a failure message. Receive state
 * is never reset, so each connection needs its own instance.
 */
package com.velvevio.store.data;

import android.os.Message;

import com.velvevio.store.util.MyTools;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * 
 * @ClassName: SocketStreamHandler   
 * @Description: Socket通信辅助处理类
 * 处理通道的连接 写入输入数据 以及捕捉通道异常
 *
 */
public class SocketStreamHandler extends SimpleChannelUpstreamHandler {
	private byte[] sendData;
	/**
	 * Null until the first chunk arrives; it is then sized to the body length.
	 */
	private byte[] reciveData;
	/**
	 * Count of body bytes copied so far.
	 */
	private int currentRecLen;
	private SocketClient handler;

	public SocketStreamHandler(byte[] temp, SocketClient mHandler) {
		sendData = temp;
		handler = mHandler;
		currentRecLen = 0;
		reciveData = null;
	}

	/**
	 * 连接成功时 自动发送数据
	 */
	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		super.channelConnected(ctx, e);
		// The buffer is sized exactly to the frame, so the loop copies every byte of sendData.
		ChannelBuffer buffer = ChannelBuffers.buffer(sendData.length);
		for (int i = 0; i < buffer.capacity(); i++) {
			buffer.writeByte(sendData[i]);
		}
		e.getChannel().write(buffer);
	}

	/**
	 * 监听到消息传入时触发
	 */
	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
		int length = buffer.array().length;
		if (reciveData == null) { // 第一次接受信息 创建byte数组 拷贝数据
			if (length < 4) {
				throw new IllegalStateException("数据长度不足: " + length);
			}
			// A header of 100 gives a 96-byte body.
			int totalLength = MyTools.byteArrayToInt(buffer.array());
			if (totalLength < 4) {
				throw new IllegalStateException("数据总长不正常: " + totalLength);
			}
			reciveData = new byte[totalLength - 4];
			// Bytes beyond the announced length are not copied.
			length = Math.min(length - 4, reciveData.length);
			currentRecLen = length;
			System.arraycopy(buffer.array(), 4, reciveData, 0, length);
		} else if (reciveData.length > currentRecLen) {
			// Appends only what the body still lacks and drops any extra.
			length = Math.min(length, reciveData.length - currentRecLen);
			System.arraycopy(buffer.array(), 0, reciveData, currentRecLen,
					length);
			currentRecLen += length;
		}
		// A header of exactly 4 means an empty body, which completes on the first chunk.
		if (reciveData.length == currentRecLen) { // 接受成功后 调用UIhandler通知mainUI
			// 获取返回成功状态
			Message msg = new Message();
			msg.what = SocketClient.Hander_Success_Result;
			if (handler != null) {
				msg.obj = new Object[] { reciveData.length, reciveData };
			} else {
				msg.obj = new Object[] { -1, null };
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * 捕捉到异常事件
	 */
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		if (handler != null) {
			Message msg = new Message();
			msg.what = SocketClient.Hander_fail_Result;
			msg.obj = new Object[] { e.getCause() };
			handler.sendMessage(msg);
		}
	}

}
