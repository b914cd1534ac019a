package com.dalnotix.org.cheeseslice;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dalnotix.org.cheeseslice.base.Screen;
import com.dalnotix.org.cheeseslice.desktop.DesktopCallBack;
import com.dalnotix.org.cheeseslice.desktop.GameSettings;
import com.dalnotix.org.cheeseslice.screens.GameScreen;
import com.dalnotix.org.cheeseslice.screens.LogoScreen;
import com.dalnotix.org.cheeseslice.screens.MainMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Runs the game on libGDX's headless backend: a GL that answers as a working one, a 480x800
 * screen, one frame a sixtieth of a second, and preferences of their own, cleared before each
 * test.
 */
public abstract class GameTestBase {

	/** The desktop platform layer, recording what the market and leaderboard stand-ins were asked */
	public static class TestCallBack extends DesktopCallBack {
		public final List<String> asked = new ArrayList<String>();
		public int levels = LEVEL_COUNT;
		public boolean finished = false;

		@Override public void redirectRate() { asked.add("RATE"); }
		@Override public void redirectGames(String what) { asked.add(what); }
		@Override public void showScore() { asked.add("SCORE"); }
		@Override public int noOfLevels() { return levels; }
		@Override public void finish() { finished = true; }
	}

	protected TestCallBack callBack;
	protected CheeseSliceGame game;

	@BeforeClass
	public static void startHeadless() {
		if (Gdx.app != null) return;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = ".prefs/cheeseslice-tests/";
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
							&& ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS))
						((IntBuffer) args[2]).put(0, 1);
					Class<?> type = method.getReturnType();
					if (type == int.class) return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : 0;
					if (type == boolean.class) return false;
					if (type == float.class) return 0f;
					return null;
				});
		Gdx.graphics = new MockGraphics() {
			@Override public int getWidth() { return 480; }
			@Override public int getHeight() { return 800; }
			@Override public float getDeltaTime() { return 1 / 60f; }
		};
	}

	@Before
	public void newGame() {
		Preferences prefs = Gdx.app.getPreferences(GameSettings.PREFERENCES);
		prefs.clear();
		prefs.flush();
		callBack = new TestCallBack();
		game = new CheeseSliceGame(callBack);
	}

	@SuppressWarnings("unchecked")
	protected static <T> T get(Object o, String name) {
		try {
			return (T) field(o.getClass(), name).get(o);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	protected static void set(Object o, String name, Object value) {
		try {
			field(o.getClass(), name).set(o, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}

	protected Screen screen() {
		return get(game, "screen");
	}

	protected void frames(int n) {
		for (int i = 0; i < n; i++) game.render();
	}

	/** Renders frames until the condition holds, for at most ten seconds */
	protected void until(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			frames(1);
			sleep(5);
		}
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** A press and release at a point given in screen coordinates (y down) */
	protected void tap(float x, float y) {
		InputProcessor input = (InputProcessor) screen();
		input.touchDown((int) x, (int) y, 0, 0);
		input.touchUp((int) x, (int) y, 0, 0);
	}

	/** A tap on the middle of a stage actor */
	protected void tap(Actor actor) {
		tap(actor.getX() + actor.getWidth() / 2, 800 - (actor.getY() + actor.getHeight() / 2));
	}

	protected Actor actor(String name) {
		Stage stage = get(screen(), "_Stage");
		return stage.getRoot().findActor(name);
	}

	protected String menuState() {
		return get(screen(), "_State").toString();
	}

	/** Starts the game and runs the logo screen (without its five seconds) to the loaded main menu */
	protected MainMenu startMenu() {
		game.create();
		LogoScreen logo = (LogoScreen) screen();
		set(logo, "_StartTime", 0L);
		until(() -> screen() instanceof MainMenu && !menuState().equals("INITIALIZE"));
		return (MainMenu) screen();
	}

	/** From the main menu's level page, taps a level and lets it load */
	protected GameScreen startLevel(int level) {
		tapLevel(level);
		until(() -> screen() instanceof GameScreen && ((GameScreen) screen()).levelDetails != null
				&& get(screen(), "_CurrentState").toString().equals("LOADED"));
		return (GameScreen) screen();
	}

	/** Unlocks the levels before the given one, goes to the main menu's level page and taps it */
	protected void tapLevel(int level) {
		callBack.GetGameSettingsManager().NeverDisplay(com.dalnotix.org.cheeseslice.base.IGameSettings.SCREEN.RATE);
		callBack.GetGameSettingsManager().NeverDisplay(com.dalnotix.org.cheeseslice.base.IGameSettings.SCREEN.GRENADIER);
		for (int i = 1; i < level; i++) callBack.GetGameSettingsManager().addScore(i, 100);
		startMenu().play();
		until(() -> menuState().equals("LEVELS") && actor("1").getActions().size == 0);
		tap(actor(String.valueOf(level)));
	}
}
