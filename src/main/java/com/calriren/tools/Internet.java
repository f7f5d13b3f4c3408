/*
 * Runs HTTP requests and image downloads off the calling thread and hands each result back through
 * an Android Handler. Each public method starts a new thread and performs one blocking request. It
 * then posts a Message whose what is the caller's code and whose obj is the response text, the
 * fixed failure text, or a Bitmap. The close helper runs in each finally block to release the
 * streams and the connection.
 */
package com.calriren.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Internet {
	public static  void internet(final String urlpath,final Handler handler,final int code,final String data,final String method) {
		new Thread() {
			// These are kept as thread fields so the finally block can close whatever the try
			// block managed to open.
			private OutputStream out;
			private ByteArrayOutputStream bOutputStream;
			private InputStream in;
			private HttpURLConnection conn;
			@Override
			public void run() {
				try {
					System.out.println("data"+urlpath);
					URL url = new URL(urlpath);
					conn = (HttpURLConnection)url.openConnection();
					conn.setReadTimeout(5000);
					conn.setRequestMethod(method);
					// Enabling output lets data be written as the request body before the response
					// code is read.
					conn.setDoOutput(true); 
				       out = conn.getOutputStream();
				      
				      // The body is encoded with the platform's default charset.
				      out.write(data.getBytes());
				      out.close();
				      
				    
					int code_success = conn.getResponseCode();
					if (code_success == 200) {
						in = conn.getInputStream();
						bOutputStream = new ByteArrayOutputStream();
						byte buffer[] = new byte[1024 * 4];
						int len = 0;
						while ((len = in.read(buffer)) != -1) {
							bOutputStream.write(buffer, 0, len);

						}
						in.close();
						bOutputStream.close();
					}
					// For any reply other than 200 the buffer is never created, so this line
					// throws and the catch posts the failure text under the same code.
					handler.sendMessage(handler.obtainMessage(code,new String(bOutputStream.toByteArray())));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(code,"访问网络失败"));
				} finally {
					close(out, in, conn);
				}
			}
		}.start();
	}
	
	public static  void internet1(final String urlpath,final Handler handler,final int code,final String data,final String method) {
		new Thread() {
			private ByteArrayOutputStream bOutputStream;
			private InputStream in;
			private HttpURLConnection conn;
			@Override
			public void run() {
				try {
					// Here data is appended to the URL instead of being sent as a body, and the
					// read timeout is 10 seconds.
					URL url = new URL(urlpath+data);
					conn = (HttpURLConnection)url.openConnection();
					conn.setReadTimeout(10000);
					conn.setRequestMethod(method);
				      conn.connect();
					int code_success = conn.getResponseCode();
					Log.i("yu", code_success+"--------");
					if (code_success == 200) {
						in = conn.getInputStream();
						bOutputStream = new ByteArrayOutputStream();
						byte buffer[] = new byte[1024 * 4];
						int len = 0;
						while ((len = in.read(buffer)) != -1) {
							bOutputStream.write(buffer, 0, len);
						}
						// Only a 200 reply posts the body; any other status and any exception post
						// the failure text.
						handler.sendMessage(handler.obtainMessage(code,
								new String(bOutputStream.toByteArray()))); 
					}
					else{
						Log.i("yu", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
						handler.sendMessage(handler.obtainMessage(code,"访问网络失败"));
					}

				} catch (Exception e) {
					Log.i("yu", ":"+e.getMessage()+":"+e.getLocalizedMessage());
					handler.sendMessage(handler.obtainMessage(code,
							"访问网络失败"));
				} finally {
					close(null, in, conn);
				}
			}
		}.start();
	}

	public static  void picture(final String imgurl, final int code,
			final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				URL url;
				Bitmap bitmap;
				HttpURLConnection hConnection = null;
				InputStream in = null;
				try {
					url = new URL(imgurl);
					hConnection = (HttpURLConnection) url
							.openConnection();
					in = hConnection.getInputStream();
					// decodeStream returns null when the bytes are not a decodable image, and that
					// null is still posted.
					bitmap = BitmapFactory.decodeStream(in);
					handler.sendMessage(handler.obtainMessage(code, bitmap));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					close(null, in, hConnection);
				}
			}
		}.start();
	}

	/** Closes the streams that were opened and releases the connection, on every path. */
	private static void close(OutputStream out, InputStream in, HttpURLConnection conn) {
		// Null arguments are skipped, so callers pass null for anything they never opened.
		try {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (conn != null) {
			conn.disconnect();
		}
	}

}
