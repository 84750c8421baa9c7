/*
 * Static XMPP connection settings: the server address (overridable by the xmpp.server.ip system
 * property), the port, the domain appended to user ids, a resource name and the login password.
 */
package com.belleto.designerasistant.xmpp;

public class CommonData {
	
	//服务器IP
	public static String SERVER_IP = System.getProperty("xmpp.server.ip", "203.0.113.10");
	
	//服务端名字
	public static String SERVER_NAME = "localhost.localdomain";
	
	//RESOURCE_NAME名
	public static String RESOURCE_NAME = "designerasistant";
	
	//监听端口号
	public static int SERVER_PORT = 5222;
	
	public static String LOGIN_PASSWORD = "<login-password>";

}
