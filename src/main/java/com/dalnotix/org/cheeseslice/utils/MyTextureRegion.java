/*
 * Texture region given by corner coordinates x1..x2 and y1..y2, scaled by per-axis factors and
 * truncated to ints.
 */
package com.dalnotix.org.cheeseslice.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MyTextureRegion extends TextureRegion {
	
	public MyTextureRegion(Texture tex, int x1, int x2, int y1, int y2, float xModify, float yModify) {
		// E.g. x1 297, x2 353 and factor 0.5 give x 148 and width 28.
		super(	tex, 
				(int)(x1*xModify), 
				(int)(y1*yModify),
				(int)((x2-x1)*xModify), 
				(int)((y2-y1)*yModify)
				);
	}
}
