/*
 * Android entry point for the libGDX game. It configures the backend and builds the game with a
 * Facebook login manager and the language set. It restores the game state from the saved Bundle
 * before `initialize` starts the game, and writes that state back in `onSaveInstanceState`.
 * Activity results go to the active Facebook session, and exceptions the game reports go to
 * Crashlytics.
 */
package de.obterel.wordrig;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.crashlytics.android.Crashlytics;
import com.facebook.Session;

import de.obterel.wordrig.core.ExceptionHandler;
import de.obterel.wordrig.languages.AllLanguages;
import de.obterel.wordrig.login.AndroidFacebookLoginManager;
import de.obterel.wordrig.state.GameState;

import java.security.MessageDigest;

public class MainActivity extends AndroidApplication implements ExceptionHandler{
	private WordRig wr;

    @Override
    public void onCreate (Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    // Keeps the screen from dimming or locking while this activity's window is shown.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    //START test hashkey
	    try {
	        PackageInfo info = getPackageManager().getPackageInfo(
	                "de.obterel.wordrig",
	                PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	        }
	    } catch (Exception e) {
	        
	    }
	    //end test hashkey
	    AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
	    cfg.useAccelerometer = false;
	    cfg.useCompass = false;
	    cfg.useImmersiveMode = false;
	    // From API level 9 up, the surface asks for 8 bits per red, green, blue and alpha channel;
	    // older devices keep the configuration defaults.
	    if (Build.VERSION.SDK_INT >= 9) {
	        cfg.r = 8;
	        cfg.g = 8;
	        cfg.b = 8;
	        cfg.a = 8;
	    }
	    // The login manager receives the saved Bundle as well, so it can restore its own session
	    // state alongside the game state.
	    AndroidFacebookLoginManager loginManager = new AndroidFacebookLoginManager(savedInstanceState, this);
	    wr = new WordRig(loginManager, new AllLanguages());
	    wr.setExceptionHandler(this);
	    GameState state = StateMarshalling.readState(savedInstanceState);
	    // The restored state is handed over before `initialize`, so the game already holds it when
	    // libGDX starts running it.
	    wr.setState(state);
	    initialize(wr, cfg);
	    // `Gdx.app` is assigned by `initialize`, so the log level can only be set after that call.
	    Gdx.app.setLogLevel(Application.LOG_DEBUG);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// The game's current state goes into `outState`, which `onCreate` later reads back with
    	// `readState`.
    	GameState s = wr.saveState();
    	StateMarshalling.persistState(s, outState);
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the Facebook session so a login started from this activity can
		// finish.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
    @Override
    public void onResume () {
        super.onResume();
    }	
    
    @Override
    public void handleException(Exception e) {
		// Exceptions the game passes to its handler are logged to Crashlytics as non-fatal
		// reports.
		Crashlytics.logException(e);
    }
}
