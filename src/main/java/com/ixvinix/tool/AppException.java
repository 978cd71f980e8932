/*
 * Checked exception that tags a failure with one of five type bytes, plus an HTTP status for the
 * status-code type, and turns that type into a short toast. Only the two factories create
 * instances: http wraps a bad status, and network sorts an IOException by its class.
 */
package com.ixvinix.tool;

import android.content.Context;
import android.widget.Toast;

import com.ixvinix.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 应用程序异常：按类型提示对应的错误信息
 */
public class AppException extends Exception {

	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_SOCKET = 0x02;
	public final static byte TYPE_HTTP_CODE = 0x03;
	public final static byte TYPE_HTTP_ERROR = 0x04;
	public final static byte TYPE_IO = 0x05;

	private byte type;
	/**
	 * Meaningful only for TYPE_HTTP_CODE; the network factory always stores 0.
	 */
	private int code;

	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	/** 弹出与异常类型对应的提示 */
	public void makeToast(Context ctx) {
		String msg;
		switch (type) {
		case TYPE_HTTP_CODE:
			// The status, e.g. 404, is formatted into the resource string as text.
			msg = ctx.getString(R.string.http_status_code_error, String.valueOf(code));
			break;
		case TYPE_HTTP_ERROR:
			msg = ctx.getString(R.string.http_exception_error);
			break;
		case TYPE_SOCKET:
			msg = ctx.getString(R.string.socket_exception_error);
			break;
		case TYPE_NETWORK:
			msg = ctx.getString(R.string.network_not_connected);
			break;
		case TYPE_IO:
			msg = ctx.getString(R.string.io_exception_error);
			break;
		// Not reached through the shown factories, which always set one of the five types.
		default:
			msg = ctx.getString(R.string.app_run_code_error);
			break;
		}
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	/** 按网络异常的种类归类：连不上、超时/断开、其他读写错误 */
	public static AppException network(IOException e) {
		// Order matters: ConnectException is itself a SocketException, so it must be tested before
		// the SocketException check or it would be reported as a socket error. A timeout is not a
		// SocketException and gets its own type.
		if (e instanceof UnknownHostException || e instanceof ConnectException)
			return new AppException(TYPE_NETWORK, 0, e);
		if (e instanceof java.net.SocketTimeoutException)
			return new AppException(TYPE_HTTP_ERROR, 0, e);
		if (e instanceof SocketException)
			return new AppException(TYPE_SOCKET, 0, e);
		return new AppException(TYPE_IO, 0, e);
	}
}
