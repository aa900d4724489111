package de.obterel.wordrig.login;

/**
 * The game server's base URL, ending in '/', and the Facebook app id.
 */
public class ServerConfiguration {
	private String serverName;
	private String appId;

	public ServerConfiguration(String serverName, String appId) {
		this.serverName = serverName;
		this.appId = appId;
	}

	/**
	 * The server stand-in on this machine.
	 */
	public ServerConfiguration() {
		this("http://localhost/word-rig-server/", "FACEBOOK_APP_ID_PLACEHOLDER");
	}

	public String getServerName() {
		return serverName;
	}

	public String getAppId() {
		return appId;
	}
}
