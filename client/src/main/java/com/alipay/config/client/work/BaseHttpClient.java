package com.alipay.config.client.work;

import com.alipay.config.common.dataobject.NCommand;
import com.alipay.config.common.util.SerializeUtils;

import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * A HttpClient
 */
public class BaseHttpClient {
	
	private HttpURLConnection httpConnection;
	
	/**
	 * Create an instance with connect timeout and read timeout.
	 * @throws Exception errors occur when create connection from the address of <code>httpUrl</code>, 
	 * and maybe timeout when connecting.
	 * All the errors and exceptions must be thrown here to avoid subsequent NullPointerException occur in 
	 * <code> getResponse(NCommand)</code> method
	 */
	public static BaseHttpClient createHttpClient(String httpUrl) throws Exception{
		BaseHttpClient client =  new BaseHttpClient();
		client.create(httpUrl);
		return client;
	}
	
	private void create(String httpUrl) throws Exception {
		URL url = new URL(httpUrl);
		URLConnection urlConnection = url.openConnection();
		this.httpConnection = (HttpURLConnection) urlConnection;
		this.httpConnection.setDoOutput(true);
		this.httpConnection.setDoInput(true);
		this.httpConnection.setUseCaches(false);
		this.httpConnection.setRequestProperty("Content-type", "application/x-java-serialized-object");
		this.httpConnection.setRequestMethod("POST");
		httpConnection.setConnectTimeout(1000);
		httpConnection.setReadTimeout(2000);
	}
	
	
	/**
	 * <ol>
	 * <li>firstly,connect to the target address given when this client was created.
	 * <li>secondly,serialize <code>command</code> and outputs it to target server.
	 * <li>thirdly,read the <code>InputStream</code> response from target server.
	 * <li>and then reconstruct and return the <code>Object</code> by deserializing the input response stream.  
	 * <li>and most importantly, disconnect from the remote server.  
	 * </ol>
	 * @param command will be invoked if not null in the server.
	 * @return a new object the declaring type is <code>java.lang.Object</code>,
	 * wants to return on the server will be returned.  
	 */
	public Object getResponse(final NCommand command) throws Exception {
		if(this.httpConnection == null){
			throw new NullPointerException("httpConnection is null");
		}
		if(command == null || command.getName() == null){
			throw new NullPointerException("command is null");
		}
		
		Object returnObj = null;
		try {
			this.httpConnection.connect();
			OutputStream outStrm = httpConnection.getOutputStream();
			ObjectOutputStream objOutputStm = new ObjectOutputStream(outStrm);
			objOutputStm.writeObject(command);
			objOutputStm.flush();
			objOutputStm.close();
			InputStream inStrm = httpConnection.getInputStream();
			returnObj = SerializeUtils.javaDeserialize(inStrm);
			inStrm.close();
		} finally {
			httpConnection.disconnect();
			httpConnection = null;
		}
		return returnObj;
	}
}
