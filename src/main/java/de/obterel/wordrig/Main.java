/*
 * Starts the game in a desktop LWJGL window sized to 93% of the screen height at a 9:16 width;
 * e.g. a 1080-pixel screen gives a 1004 by 564 window. A first argument of "debug" selects a local
 * server configuration, a login built from a fixed token, and a screen recorder. Otherwise the
 * default configuration and login are used, with no recorder.
 */
package de.obterel.wordrig;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import de.obterel.login.DesktopFacebookLoginManager;
import de.obterel.wordrig.languages.AllLanguages;
import de.obterel.wordrig.login.AbstractLoginManager;
import de.obterel.wordrig.login.ServerConfiguration;

import java.awt.Dimension;
import java.awt.Toolkit;

public class Main {
	public static void main (String[] arg) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
	    LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
	    cfg.title = "word-rig";
	    cfg.useGL30 = false;
	    cfg.height = (int)(screenSize.height*0.93f);
	    cfg.width = (cfg.height)*9/16;
	    cfg.x = -1;
	    cfg.y = 0;
	    ServerConfiguration serverConfig;
	    IScreenRecorder record;
	    AbstractLoginManager login;
	    if(arg.length > 0 && arg[0].equals("debug")) {
	    	
	    	serverConfig = new ServerConfiguration("http://localhost/word-rig-server/", "FACEBOOK_APP_ID_PLACEHOLDER");
	    	String token = "FACEBOOK_ACCESS_TOKEN_PLACEHOLDER";
	    	login = new DesktopFacebookLoginManager(token, serverConfig);
	    	record = new ScreenRecorder();
	    	
	    } else {
	    	serverConfig = new ServerConfiguration();
	    	record = null;
	    	login = new DesktopFacebookLoginManager();
	    }
	    new LwjglApplication(new WordRig(login, new AllLanguages(), false, record, serverConfig), cfg);
		// The log level is set after the application is created, because the LwjglApplication
		// constructor assigns Gdx.app.
		Gdx.app.setLogLevel(Application.LOG_DEBUG);
	}
}
