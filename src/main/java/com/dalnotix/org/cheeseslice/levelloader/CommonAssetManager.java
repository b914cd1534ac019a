/*
 * Keeps one process-wide AssetManager together with the Game it was first created with, and maps a
 * base asset file name to its screen-size variant. Instance(game) must run once with a non-null
 * Game before Resolve or Instance() is used. Resolve reads the screen type through that stored
 * Game, and Instance() alone cannot create the object.
 */
package com.dalnotix.org.cheeseslice.levelloader;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.dalnotix.org.cheeseslice.base.Game;
import com.dalnotix.org.cheeseslice.utils.GameConstants;
import com.dalnotix.org.cheeseslice.utils.GameRefCannotBeNULL;

/**
 * Singleton holding the shared asset manager and resolving
 * asset file names for the current screen size.
 *
 */

public class CommonAssetManager
{
	//------------------------------------------------------------------------------
	private static CommonAssetManager singletonObject;
	public static AssetManager manager;
	private static Game _game = null;

	//------------------------------------------------------------------------------
	private CommonAssetManager(Game game) {
		_game = game;
		manager = new AssetManager();
	}

	//------------------------------------------------------------------------------
	public static String Resolve(String filename)
    {
		// Splits at the last dot, so a name with no dot makes lastIndexOf return -1 and substring
		// throw StringIndexOutOfBoundsException. Example on a SMALL screen: data/Assets.png gives
		// file data/Assets and extension png, and the result is data/Assets320.png. NORMAL gives
		// data/Assets800.png, and any other screen type returns the name unchanged.
		String file = filename.substring(0, filename.lastIndexOf('.'));
		String extn = filename.substring(filename.lastIndexOf('.')+1);

		// Small and normal screens use their own variants, large ones the plain file
		switch(_game.mCallBack.getScreenType())
        {
            case SMALL:
                file = file + "320.";
                break;
            case NORMAL:
                file = file + "800.";
                break;
            default:
                file = file + ".";
                break;
        }

		return file + extn;
	}

	//------------------------------------------------------------------------------
	public static void setManager() { Texture.setAssetManager(manager); }

	//------------------------------------------------------------------------------
	public static synchronized CommonAssetManager Instance(Game game) throws GameRefCannotBeNULL {
		if (singletonObject == null ) {
			if ( game == null ) {
				throw new GameRefCannotBeNULL("Game Ref is null?");
			}
			singletonObject = new CommonAssetManager(game);
		}
		return singletonObject;
	}

	//------------------------------------------------------------------------------
    public static CommonAssetManager Instance() throws GameRefCannotBeNULL {
        if (singletonObject == null ) {
            // Delegates with a null Game, so before the first Instance(game) this throws
            // GameRefCannotBeNULL instead of building an instance.
            return CommonAssetManager.Instance(null);
        }
        return singletonObject;
    }

	//------------------------------------------------------------------------------
	@Override
	public Object clone() throws CloneNotSupportedException
    {
		throw new CloneNotSupportedException();
	}
}
