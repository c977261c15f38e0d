/*
 * Stand-in for the automation module's FTP service: an Apache FtpServer on 127.0.0.1, port 21 by
 * default, whose only user is FileManager's FTP user with its password, exactly as written there.
 * Its home folder (stubs/module by default) holds Devices/*.plc and FLASH1/rdt/password.rde.
 *
 *   java standin.Module [home] [port]
 */
package standin;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import com.belsaria.osv.FileManager;

public class Module {

	public static FtpServer start(String home, int port) throws FtpException {
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		factory.setUserManager(users.createUserManager());
		BaseUser user = new BaseUser();
		user.setName(FileManager.FTP_USER_NAME);
		user.setPassword(FileManager.FTP_PASSWORD);
		user.setHomeDirectory(new File(home).getAbsolutePath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		String home = (args.length > 0) ? args[0] : "stubs/module";
		int port = (args.length > 1) ? Integer.parseInt(args[1]) : 21;
		start(home, port);
		System.out.println("stand-in module: FTP on 127.0.0.1:" + port + ", home " + new File(home).getAbsolutePath());
	}
}
