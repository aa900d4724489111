/*
 * Runs the libGDX game loop: it sets up the camera, loads assets in two phases and sends each
 * frame to the active screen. create loads a few textures at once and starts a thread that queues
 * the rest and picks the language. render later finishes that loading and calls finishLoad, which
 * builds fonts, shaders and the menu and then restores any state given through setState. setState
 * must come before create, because the restored state decides which textures load first and
 * whether the logo or the load screen is shown.
 */
package de.obterel.wordrig;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;

import de.obterel.wordrig.core.ExceptionHandler;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.globals.RG.TextAlignment;
import de.obterel.wordrig.languages.ILanguagePack;
import de.obterel.wordrig.languages.LocalizedLanguage;
import de.obterel.wordrig.login.AbstractLoginManager;
import de.obterel.wordrig.login.ServerConfiguration;
import de.obterel.wordrig.logo.LoadScreen;
import de.obterel.wordrig.logo.Logo;
import de.obterel.wordrig.menu.Callback;
import de.obterel.wordrig.menu.LevelMenu;
import de.obterel.wordrig.menu.Menu;
import de.obterel.wordrig.menu.SubMenu;
import de.obterel.wordrig.rendering.BlurRenderer;
import de.obterel.wordrig.rendering.LevelRenderer;
import de.obterel.wordrig.rendering.tiles.HexTileRenderer;
import de.obterel.wordrig.state.GameState;
import de.obterel.wordrig.state.GameStateLevel;
import de.obterel.wordrig.state.GameStateMenu;

import java.util.Locale;
import java.util.Random;

public class WordRig implements ApplicationListener {

    /**
     * Assigned in create; levelCompleted and restoreState reach the game through this static.
     */
    public static WordRig wr;
    public StateMachine state;
    public ScoreManager scoreManager;
    public Menu menu;
    public Logo logo;
    public LoadScreen loadScreen;
    public boolean isHeadless;
    public LevelAccess levelAccess;
    private FPSLogger fpsLog = new FPSLogger();
    public AbstractLoginManager loginManager;
    public ILanguagePack languagePack;
    public Preferences prefs;
    public I18NBundle i18b;
    public LocalizedLanguage loc;
    /**
     * Set by setState before create, read again by restoreState inside finishLoad.
     */
    private GameState restoredState;

    /**
     * Written on the load thread and read on the render thread, so it is volatile.
     */
    private volatile boolean loadDone = false;

    public ServerConfiguration serverConfiguration = new ServerConfiguration();

    public AssetManager assetManager;
    public TextureAtlas atlas;

    /**
     * Set by resume off the desktop; render handles it once loading has finished.
     */
    private boolean isInvalidated = false;

    private boolean benchmark = false;

    /**
     * Stays non-null from create until render calls finishLoad, so null means loading is complete
     * (or the app is headless, where it is never created).
     */
    private Thread loadThread;

    public boolean drawBorders = true;
    private float borderCounter = 0;

    public IScreenRecorder screenRecorder;

    public Json json = new Json();

    public static final int LEVELVERSION = 5;
    public static final int SCORINGVERSION = 1;

    public LevelRenderer level;
    public int currentLevel;

    private Callback renderCallback = null;

    // null if not set
    private ExceptionHandler exceptionHandler = null;

    /**
     * Maps 0–255 channels to libGDX's 0–1 floats with full alpha, e.g. c(255, 51, 0) gives (1.0,
     * 0.2, 0.0, 1.0).
     */
    public static Color c(int r, int g, int b) {
        return new Color(r / 255.f, g / 255.f, b / 255.f, 1.f);
    }

    public WordRig(AbstractLoginManager loginManager, ILanguagePack languagePack, boolean isHeadless, IScreenRecorder screenRecorder, ServerConfiguration serverConfiguration) {
        this.loginManager = loginManager;
        this.languagePack = languagePack;
        this.isHeadless = isHeadless;
        this.screenRecorder = screenRecorder;
        this.serverConfiguration = serverConfiguration;
    }

    /**
     * Leaves serverConfiguration at its field default and screenRecorder null.
     */
    public WordRig(AbstractLoginManager loginManager, ILanguagePack languagePack, boolean isHeadless, IScreenRecorder screenRecorder) {
        this.loginManager = loginManager;
        this.languagePack = languagePack;
        this.isHeadless = isHeadless;
        this.screenRecorder = screenRecorder;
    }

    /**
     * Leaves isHeadless false and screenRecorder null.
     */
    public WordRig(AbstractLoginManager loginManager, ILanguagePack languagePack) {
        this.loginManager = loginManager;
        this.languagePack = languagePack;
    }

    @Override
    public void create() {
        prefs = Gdx.app.getPreferences("wordrig-preferences");
        // Without a saved value, currentLevel stays 0.
        if (prefs.contains("currentLevel")) {
            currentLevel = prefs.getInteger("currentLevel");
        }
        // Frames are drawn only on input or after RG.requestRendering, never continuously.
        Gdx.graphics.setContinuousRendering(false);
        wr = this;
        RG.g = new RG();

        RG.w = Gdx.graphics.getWidth();
        RG.h = Gdx.graphics.getHeight();
        // World units are 1 wide and h/w tall: a 960×1600 screen gives resolutionScale 1.0 and
        // screenHeight about 1.667, with the camera centred at (0.5, 0.833).
        RG.resolutionScale = RG.w / 960f;
        RG.screenHeight = ((float) RG.h / RG.w);
        RG.camera = new OrthographicCamera(1, RG.screenHeight);
        RG.camera.position.x = 0.5f;
        RG.camera.position.y = RG.screenHeight * 0.5f;
        RG.camera.update();

        assetManager = new AssetManager();

        // In headless mode no GL object, logo or state machine is made; render returns at once and
        // dispose skips the batch.
        if (!isHeadless) {
            RG.batch = new SpriteBatch();
            RG.batch.setProjectionMatrix(RG.camera.combined);
            Gdx.gl20.glDisable(GL20.GL_DITHER);

            Globals.rand = new Random();

            assetManager.load("data/rectangle.png", Texture.class);
            // The circle and line textures are queued only when no state is being restored.
            if (restoredState == null) {
                assetManager.load("data/dot-df.png", Texture.class);
                assetManager.load("data/circle-df.png", Texture.class);
                assetManager.load("data/line-df.png", Texture.class);
            } else {

                assetManager.load("data/dot-df.png", Texture.class);
            }
            // Blocks until these textures are loaded, so the rectangle region below can be fetched
            // right away.
            assetManager.finishLoading();

            ShaderProgram.pedantic = true;
            RG.fontShader = RG.loadShader("data/fontShader.glsl");

            RG.warnColor = new Color(1, 0, 0, 0.2f);

            RG.shapeRenderer = new ShapeRenderer();
            RG.rectangle = new TextureRegion(assetManager.get("data/rectangle.png", Texture.class));



            // The thread only queues assets; AssetManager does the actual loading later on the
            // render thread, through update or finishLoading. Setting loadDone and requesting a
            // frame lets render notice that the queue is complete.
            loadThread = new Thread() {
                @Override
                public void run() {
                    assetManager.load("data/hexagon1.png", Texture.class);
                    assetManager.load("data/lock.png", Texture.class);
                    assetManager.load("data/arrow-df.png", Texture.class);

                    assetManager.load("data/FontJosefin.png", Texture.class);

                    assetManager.load("data/wordrig.atlas", TextureAtlas.class);

                    updateLanguage();

                    loadDone = true;
                    RG.requestRendering();
                }
            };
            loadThread.start();

            Gdx.input.setCatchMenuKey(true);
            Gdx.input.setCatchBackKey(true);
            // A restored state skips the logo and shows the load screen.
            if (restoredState == null) {
                logo = new Logo();
                state = new StateMachine(StateMachine.State.LOGO);
            } else {
                loadScreen = new LoadScreen();
                state = new StateMachine(StateMachine.State.LOAD);
            }
        }
        if (benchmark) {
            GLProfiler.enable();
        }
    }

    /**
     * A stored "en" maps to the empty root Locale, any other stored code becomes a Locale, and no
     * stored value falls back to the default locale. loc is taken from the locale of the bundle
     * actually found, so a fallback bundle decides the language.
     */
    public void updateLanguage() {
        String localeName = null;
        if (prefs.contains("locale")) {
            localeName = prefs.getString("locale");
        }
        FileHandle baseFileHandle = Gdx.files.internal("lang/WordRig");
        if (localeName != null) {
            Locale locale;
            if (localeName.equals("en")) {
                locale = new Locale("", "");
            } else {
                locale = new Locale(localeName);
            }
            i18b = I18NBundle.createBundle(baseFileHandle, locale);
        } else {
            i18b = I18NBundle.createBundle(baseFileHandle);
        }
        loc = LocalizedLanguage.getLanguageFromLocale(i18b.getLocale().getLanguage());
    }

    /**
     * Runs on the render thread once everything is loaded. menu must exist before restoreState,
     * which calls menu.switchMenu and newLevel.
     */
    private void finishLoad() {
        // Load assets
        atlas = assetManager.get("data/wordrig.atlas", TextureAtlas.class);
        RG.blurRenderer = new BlurRenderer();

        RG.g.shadowBuffer = BlurRenderer.createBlurBuffer(0.1f);

        Texture fontTexture = assetManager.get("data/FontJosefin.png", Texture.class);
        fontTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        RG.font = new BitmapFont(Gdx.files.internal("data/FontJosefin.fnt"), new TextureRegion(fontTexture), false);
        RG.font.setUseIntegerPositions(false);

        RG.shineShader = RG.loadShader("data/shaders/shineFragment.glsl", "data/shaders/shineVertex.glsl");

        // create background hexagon
        Texture tex = assetManager.get("data/hexagon1.png", Texture.class);
        tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        RG.hexagon = new Sprite(tex);

        levelAccess = new LevelAccess();
        scoreManager = new ScoreManager();
        menu = new Menu();

        restoreState();
    }

    public void newLevel(int index, LevelRenderer level) {
        // Only a positive index is saved, so index 0 keeps both currentLevel and the stored
        // preference.
        if (index>0) {
            currentLevel = index;
            prefs.putInteger("currentLevel", currentLevel);
            prefs.flush();
        }
        // The level that this one replaces is not drawn again.
        if (this.level != null) this.level.dispose();
        this.level = level;
        level.setDrawHud(true);
        // Drawing switches to the new level from the next frame on.
        state.changeState(StateMachine.State.GAME);
    }


    public void newLevel(int index) {
        newLevel(index, LevelGenerator.generateLevelRenderer(index));
    }


    @Override
    public void dispose() {
        // Headless, no sprite batch was made.
        if (!isHeadless) RG.batch.dispose();
        // Releases every texture and atlas the manager loaded.
        assetManager.dispose();


    }

    public boolean isLoadDone() {
        // Headless runs never start the thread, so loadDone stays false and this returns false.
        if (loadThread==null && loadDone) {
            return true;
        } else return false;
    }

    @Override
    public void render() {

        if (isHeadless) return;


        // Waits for loading to finish, because menu does not exist before then.
        if (isInvalidated) {
            if (loadThread == null) {
                Gdx.app.debug("WordRig", "resume");
                HexTileRenderer.renderSprites();
                menu.refreshMenu();
                isInvalidated = false;
            }
        }

        // Since && binds tighter than ||, this reads as: the queue is done, and either the logo
        // has completed or the load screen is up. The load screen blocks in finishLoading; after
        // the logo, update() advances the loading and calls finishLoad only once it reports
        // everything loaded.
        if (loadThread != null && loadDone && (logo != null && logo.isCompleted() || loadScreen != null)) {
        // wait until logo anim finished, so run thread is finished. Then finish load
            if (loadScreen != null)
                {
                    assetManager.finishLoading();
                    loadThread = null;
                    finishLoad();
                }
            else
            if (assetManager.update()) {
                loadThread = null;
                finishLoad();

            }

        }

        RG.deltaTime = Gdx.graphics.getDeltaTime();

        if (screenRecorder != null) {
            // A screen recorder may replace the real frame time.
            RG.deltaTime = screenRecorder.processDeltaTime(RG.deltaTime);
        }

        // The first frame after idling clamps to 1/60 s, so a long pause doesn't jump animations;
        // requested frames allow up to 1/20 s. For example, a 2 s gap becomes 0.0167 s.
        if (!RG.renderingRequested) {
            RG.deltaTime = Math.min(1 / 60.0f, RG.deltaTime);
        } else RG.deltaTime = Math.min(1 / 20.0f, RG.deltaTime);

        RG.time += RG.deltaTime;
        // Cleared after the clamp reads it, so only requests made during this frame count for the
        // next one.
        RG.renderingRequested = false;


        // After loading, a render callback takes the whole frame, skipping screen dispatch and the
        // recorder.
        if (loadThread == null && renderCallback != null) {
            renderCallback.call();
            return;
        }

        switch (state.state) {
            case MENU:
                menu.render();
                break;
            case GAME:
                level.render(null);
                break;
            case LOGO:
                logo.render();
                break;
            case LOAD:
                loadScreen.render();
                break;
        }
        if (screenRecorder!=null) screenRecorder.render();

        if (loadThread==null && benchmark) {
            // Because the delta is clamped to at most 1/20 s, the shown FPS never drops below 20.
            int fps = (int) (1 / RG.deltaTime);
            RG.font.setColor(1, 1, 1, 1);

            RG.batch.begin();
            RG.batch.setShader(RG.fontShader);

            RG.setFontSize(RG.FONTSIZE_TINY * 0.7f);
            String info = "FPS: " + fps + " Calls:" + GLProfiler.calls + " Draw:" + GLProfiler.drawCalls + " Tex:" + GLProfiler.textureBindings + " Shd:" + GLProfiler.shaderSwitches;
            RG.drawText(info, 0, RG.screenHeight - RG.HEADERSIZE / 2f, TextAlignment.LEFTTOP, TextAlignment.LEFTTOP, RG.font);
            RG.batch.end();

            GLProfiler.reset();
            borderCounter += RG.deltaTime;
            // borderCounter wraps every 1.5 s.
            if (borderCounter > 1.5f) borderCounter = 0.0f;
            // Keeps frames coming while benchmarking, despite non-continuous rendering.
            RG.requestRendering();
        }

    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        // On the desktop nothing is rebuilt; elsewhere the next frame re-renders tile sprites and
        // refreshes the menu.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop)
            return;
        isInvalidated = true;

    }

    public void levelCompleted(Score score) {
        // The score is keyed by the level's hash, not its index.
        wr.scoreManager.reportScore(level.getLevelHash(), score);
        levelAccess.levelCompleted(currentLevel);
        // Finishing the last level returns to the menu instead of generating the one after it.
        if (currentLevel == LevelGenerator.LASTLEVEL) {
        //game completed, back to main menu
            state.changeState(StateMachine.State.MENU);
        } else {
            // Incremented first, so newLevel saves the new index because it is positive.
            currentLevel++;
            newLevel(currentLevel);
            level.fadeIn();
        }
    }


    /**
     * Returns null before create, when headless, or while in the LOGO or LOAD state.
     */
    public GameState saveState() {
        if (state!=null) {
            if (state.state == StateMachine.State.MENU) {
                SubMenu levelMenu =  menu.getCachedMenuInstance(Menu.MenuName.LEVEL);
                int level = currentLevel;
                // If a level menu is cached, its selected level wins over currentLevel.
                if (levelMenu!=null) {
                    level = ((LevelMenu) levelMenu).getCurrentLevel();
                }
                return new GameStateMenu(menu.getCurrentMenuName(), level);
            } else if (state.state == StateMachine.State.GAME) {
                GameStateLevel gs = level.getState();
                // The index is stored with the level state so restoreState can hand it back to
                // newLevel.
                gs.currentLevel = currentLevel;
                return gs;
            }
        }
        return null;
    }

    /**
     * Only affects startup when called before create.
     */
    public void setState(GameState state) {
        restoredState = state;
    }

    private void restoreState() {
        if (restoredState == null)
        {
            state.changeState(StateMachine.State.MENU);
        }
        else if (restoredState instanceof GameStateMenu) {
            GameStateMenu ms = (GameStateMenu) restoredState;
            currentLevel = ms.getCurrentLevel();
            menu.switchMenu(ms.getMenu());
            state.changeState(StateMachine.State.MENU);
        }
        else if (restoredState instanceof GameStateLevel) {
            GameStateLevel gs = (GameStateLevel) restoredState;
            LevelRenderer resumeLevel = null;
            // If the level can't be rebuilt, the error goes to the exception handler and the game
            // falls back to the menu.
            try {
                resumeLevel = new LevelRenderer(gs);
            } catch (Exception e) {
                wr.handleException(e);
                Gdx.app.error("LevelMenu", "Error restoring level: " + e.getMessage());
            }
            if (resumeLevel != null) {
                // A stored index of 0 leaves currentLevel and the preference unchanged, since
                // newLevel saves only positive indices.
                newLevel(gs.currentLevel, resumeLevel);
            } else {
                state.changeState(StateMachine.State.MENU);
            }
            }
        }

    public void setRenderCallback(Callback callback) {
        renderCallback = callback;
    }

    public void setExceptionHandler(ExceptionHandler handler) {
        exceptionHandler = handler;
    }

    public void handleException(Exception e) {
        // Without a handler, exceptions passed here are dropped.
        if (exceptionHandler != null)
            exceptionHandler.handleException(e);
    }

}
