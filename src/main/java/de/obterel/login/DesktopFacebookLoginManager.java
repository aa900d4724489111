/*
 * Runs a desktop Facebook OAuth login by opening the system browser at the Facebook dialog, whose
 * redirect to the game server carries a fresh random UUID, while a worker thread polls the server
 * for a token issued for that UUID. A token saved in preferences is instead checked through a
 * second server query, which the token constructor or the first getState call starts. Each worker
 * thread writes the shared flags, token and player fields, clears isLoginStarted and calls callUi,
 * while getState turns the flags into a LoginState.
 */
package de.obterel.login;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.login.AbstractLoginManager;
import de.obterel.wordrig.login.ServerConfiguration;

import java.awt.Desktop;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.UUID;

public class DesktopFacebookLoginManager extends AbstractLoginManager {

    private String FBURL;
    private String REDIRECT;
    private String TOKENQUERY;
    private String IDQUERY;

    private boolean isLoginFailed = false;
    private boolean isLoggedIn = false;
    private boolean isLoginStarted = false;
    private String guid = null;
    private String playerId;
    private String playerName;
    private Thread waitThread = null;
    private String token;
    private boolean firstRun = true;
    private static final String FBTOKEN = "FBTOKEN";

    /**
     * Every constructor calls this first, because logIn and both queries build their requests from
     * these URL fields.
     */
    private void updateUrls(ServerConfiguration config) {

        String APP_ID = config.getAppId();
        String SERVERNAME = config.getServerName();
        FBURL = "https://www.facebook.com/dialog/oauth?client_id=" + APP_ID + "&scope=user_friends";
        REDIRECT = SERVERNAME + "login.php";
        TOKENQUERY = SERVERNAME + "gettoken.php";
        IDQUERY = SERVERNAME +"getplayerid.php";
    }

    public DesktopFacebookLoginManager(ServerConfiguration config) {
        updateUrls(config);
    }

    public DesktopFacebookLoginManager() {
        updateUrls(new ServerConfiguration());
    }

    public DesktopFacebookLoginManager(final String token, ServerConfiguration config) {
        updateUrls(config);
        confirmLogin(token);
    }

    /**
     * The flag is set before the thread starts, so getState reports PENDING at once. The thread
     * clears it after confirmLoginState returns, whatever the outcome.
     */
    private void confirmLogin(final String token) {
        synchronized (this) {
            isLoginStarted = true;
        }
        waitThread = new Thread() {
            @Override
            public void run() {
                confirmLoginState(token);
                isLoginStarted = false;
                callUi();
            }
        };
        waitThread.start();
    }

    @Override
    public synchronized void logIn() {
        synchronized (this) {
            if (isLoginStarted)
                return;
            isLoginStarted = true;
        }

        // Each attempt gets a new UUID, which links the server's redirect handling to this
        // attempt's polling.
        guid = UUID.randomUUID().toString();

        // The UUID is encoded into the redirect, and the whole redirect is encoded again as
        // redirect_uri, so the uuid parameter survives as part of one query value.
        String redirect = REDIRECT + "?uuid=" + Globals.urlEncode(guid);
        String URL = FBURL + "&redirect_uri=" + Globals.urlEncode(redirect);

        URI loginURI;
        try {
            loginURI = new URI(URL);
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            return;
        }

        waitThread = new Thread() {
            private String uuid = guid;

            @Override
            public void run() {
                // retryCount is decremented before the test, so at most 199 queries run, each
                // followed by a 2 s sleep: about 398 s before the attempt is marked failed.
                int retryCount = 200;
                boolean loginCompleted;

                do {
                    if (--retryCount == 0) {
                        synchronized (this) {
                            isLoggedIn = false;
                            isLoginFailed = true;
                            isLoginStarted = false;
                        }
                        callUi();
                        return;
                    }
                    // queryLoginState also returns true after an exception, which ends the loop
                    // with isLoginFailed already set.
                    loginCompleted = queryLoginState(uuid);

                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        // restore the interrupt flag so the check below sees it
                        interrupt();
                    }
                    // logOut interrupts this thread, which then exits without calling callUi.
                    if (isInterrupted()) {
                        isLoginStarted = false;
                        return;
                    }
                } while (!loginCompleted);
                isLoginStarted = false;
                callUi();
            }
        };
        waitThread.start();
        // The browser is opened only after polling has begun. If browsing is unsupported, the poll
        // keeps running until the retries run out.
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            try {
                desktop.browse(loginURI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void logOut() {
        synchronized (this) {
            if (isLoginStarted) {
                // The interrupt wakes the poll thread from its sleep, and the isInterrupted check
                // then ends it.
                waitThread.interrupt();
                waitThread = null;
                isLoginStarted = false;
            }
        }
        // Removing the stored token stops a later first getState call from restoring this login.
        WordRig.wr.prefs.remove(FBTOKEN);
        WordRig.wr.prefs.flush();
        playerId = null;
        isLoginFailed = false;
        isLoggedIn = false;
    }

    @Override
    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    @Override
    public LoginState getState() {
        // This runs only on the first call and restores a login from the saved token on a
        // background thread.
        if (firstRun) {
            if (WordRig.wr.prefs.contains(FBTOKEN)) {
                confirmLogin(WordRig.wr.prefs.getString(FBTOKEN));
            }
            firstRun = false;
        }

        // The checks run in priority order: pending wins over error, and error wins over logged
        // in.
        if (isLoginStarted)
            return LoginState.PENDING;

        if (isLoginFailed)
            return LoginState.ERROR;

        if (isLoggedIn)
            return LoginState.LOGGEDIN;

        return LoginState.LOGGEDOUT;
    }

    /**
     * Returns false only while the server has no answer for the uuid, which keeps polling going.
     * It returns true on success and also on any exception.
     */
    private boolean queryLoginState(String uuid) {
        System.out.println("query");
        try {
            String urlString = TOKENQUERY + "?uuid=" + Globals.urlEncode(uuid);
            System.out.println(urlString);
            String result = Globals.getUrl(urlString);
            if (result == null || result.trim().isEmpty()) {
                return false;
            }
            System.out.println(result);

            JsonValue v = Globals.json.parse(result);
            String t = v.getString("token");
            String id = v.getString("playerId");
            String name = v.getString("playerName");
            token = t;
            playerId = id;
            playerName = name;
            isLoggedIn = true;
            isLoginFailed = false;
            // Saving the token lets getState restore the login on a later start without the
            // browser.
            WordRig.wr.prefs.putString(FBTOKEN,token);
            WordRig.wr.prefs.flush();
            return true;

        } catch (Exception e) {
            Gdx.app.error("DesktopFacebookLoginManager", "queryLoginState error: " + e.getMessage());
            isLoginFailed = true;
            return true;
        }
    }

    /**
     * An empty response leaves every field unchanged. On an exception the saved token is deleted
     * and isLoginFailed stays false, so the state ends as LOGGEDOUT, not ERROR.
     */
    private void confirmLoginState(String t) {
        try {
            String urlString = IDQUERY + "?fbtoken=" + Globals.urlEncode(t);
            System.out.println(urlString);
            String result = Globals.getUrl(urlString);
            if (result == null || result.trim().isEmpty()) {
                return;
            }
            System.out.println(result);
            JsonValue v = Globals.json.parse(result);
            String id = v.getString("playerId");
            String name = v.getString("playerName");
            token = t;
            playerName = name;
            playerId = id;

            isLoggedIn = true;
            isLoginFailed = false;
        } catch (Exception e) {
            // The debug start confirms its token before the application, and so Gdx.app, exists.
            if (Gdx.app != null) Gdx.app.error("DesktopFacebookLoginManager", "confirmLoginState error: " + e.getMessage());
            isLoggedIn = false;
            isLoginFailed = false;
            // These null checks let the token constructor run before WordRig and its preferences
            // exist.
            if (WordRig.wr != null && WordRig.wr.prefs != null) {
                WordRig.wr.prefs.remove(FBTOKEN);
                WordRig.wr.prefs.flush();
            }
        }
    }

	@Override
	public String getPlayerId() {
		return playerId;
	}

    @Override
    public boolean isLoginSupported() {
        return true;
    }

    @Override
    public String getToken() {
        // The token is returned only while logged in, so a token left over from a failed
        // confirmation is not handed out.
        if (isLoggedIn)
            return token;
        else
            return null;
    }

	@Override
	public String getPlayerName() {
		return playerName;
	}

}
