/*
 * Collects sprites into one dynamic mesh and draws them in as few calls as texture changes and
 * capacity allow. Between begin and end, each draw appends a sprite's transformed vertices and its
 * indices rebased past the vertices already queued. renderMesh uploads and draws the queue when
 * the texture changes, when the buffers would fill, or when end is called. begin binds either a
 * custom shader or the built-in one and loads the matrices, so matrix changes take effect at the
 * next begin.
 */
package com.dalnotix.org.cheeseslice.sprites;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.dalnotix.org.cheeseslice.base.Game;

public class MySpriteBatcher {

  private ShaderProgram shader;
  private Mesh mMesh = null;
  /**
   * Capacity in quads: the mesh holds mSize*4 vertices and mSize*6 indices, that is 240 and 360.
   */
  private int mSize = 60;

  /**
   * Staging buffers; mVidx counts floats used (five per vertex) and mIidx counts indices used.
   */
  float[] mVertices;
  int mVidx = 0;
  short[] mIndices;
  int mIidx = 0;

  /**
   * Texture of the queued sprites; renderMesh binds it, so every queued sprite must share it.
   */
  private Texture mLastTexture = null;

  public final Matrix4 transformMatrix = new Matrix4();
  public final Matrix4 projectionMatrix = new Matrix4();
  public final Matrix4 combinedMatrix = new Matrix4();

  private boolean drawing = false;
  /**
   * Checked only in begin; end disables blending either way.
   */
  public boolean blendingDisabled = false;
  private int blendSrcFunc = GL20.GL_SRC_ALPHA;
  private int blendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;
  public int maxSpritesInBatch = 0;
  private ShaderProgram customShader = null;

  public MySpriteBatcher(Game game) {
    // vertex attribute usages: Position, ColorPacked, TextureCoordinates
    mMesh = new Mesh(false,
                     mSize * 4,
                     mSize * 6,
                     new VertexAttribute(Usage.Position, 2, "a_position"),
                     new VertexAttribute(Usage.ColorPacked, 4, "a_color"),
                     new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
    mVertices = new float[mSize * 4 * 5];
    mIndices = new short[mSize * 6];

	// Origin at bottom left with y up, one unit per game pixel.
	projectionMatrix.setToOrtho2D(0, 0, game.WIDTH, game.HEIGHT);
	
	createShader();
  }

  private void createShader() {
	String vertexShader = "attribute vec4 a_position;\n" +
						  "attribute vec4 a_color;\n" +
						  "attribute vec2 a_texCoord0;\n" +
						  "uniform mat4 u_projectionViewMatrix;\n" +
						  "varying vec4 v_color;\n" +
						  "varying vec2 v_texCoords;\n" +
						  "\n" +
						  "void main()\n" +
						  "{\n" +
						  "   v_color = a_color;\n" +
						  "   v_texCoords = a_texCoord0;\n" +
						  "   gl_Position =  u_projectionViewMatrix * a_position;\n" +
						  "}\n";
	String fragmentShader = 
	   "#ifdef GL_ES\n" +
	   "precision mediump float;\n" + 
	   "#endif\n" +
	   "varying vec4 v_color;\n" +
	   "varying vec2 v_texCoords;\n" +
	   "uniform sampler2D u_texture;\n" +
	   "void main()\n"+
	   "{\n" +
	   "  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n" +
	   "}";

	shader = new ShaderProgram(vertexShader, fragmentShader);
	// Fails at construction rather than drawing nothing later.
	if(!shader.isCompiled()) {
	  throw new IllegalArgumentException("couldn't compile shader: " + shader.getLog());
	}
  }

  /**
   * The shader must be begun before setupMatrices, because uniforms are set on the bound program.
   * Resetting the counters discards any sprites left queued without drawing them.
   */
  public void begin() {
    Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);
	  if(customShader != null) {
		customShader.begin();
	  } else {
		shader.begin();
	  }

 	if (!blendingDisabled) {
 	  Gdx.gl.glEnable(GL20.GL_BLEND);
 	  Gdx.gl.glBlendFunc(blendSrcFunc, blendDstFunc);
 	}
	setupMatrices();
    mVidx = 0;
    mIidx = 0;
  }
  
  /**
   * Takes effect at the next begin; the custom program receives the uniforms set in setupMatrices.
   */
  public void setShader(ShaderProgram pCustomShader) {
	customShader = pCustomShader; 
  }

  /**
   * Flushes first when the texture differs from the queued one, or when the sprite would reach the
   * end of either buffer, then copies and rebases. Example: after one four-vertex sprite mVidx is
   * 20, so the next sprite's indices 0..3 become 4..7.
   */
  public void draw(CustomSprite pSprite) {
    float[] spriteVertices = pSprite.getVertices();
    int count = pSprite.getVertexCount();

	if (mLastTexture != null && mLastTexture != pSprite.mTexture) {
	  renderMesh();
	} else if (mSize * 4 * 5 <= mVidx + spriteVertices.length || mSize * 6 <= mIidx + pSprite.mIndices.length) {
      renderMesh();
	}
    mLastTexture = pSprite.mTexture;

    System.arraycopy(spriteVertices, 0, mVertices, mVidx, count);
    System.arraycopy(pSprite.mIndices, 0, mIndices, mIidx, pSprite.mIndices.length);

    for (int i = mIidx; i < mIidx + pSprite.mIndices.length; ++i) {
      mIndices[i] += mVidx/5;
    }
    mVidx += count;
    mIidx += pSprite.mIndices.length;
  }

  private void setupMatrices() {
	  // Projection times transform, so transformMatrix applies to vertices first.
	  combinedMatrix.set(projectionMatrix).mul(transformMatrix);
	  
	  if(customShader != null) {
		  customShader.setUniformMatrix("u_proj", projectionMatrix);
		  customShader.setUniformMatrix("u_trans", transformMatrix);
		  customShader.setUniformMatrix("u_projTrans", combinedMatrix);
		  customShader.setUniformi("u_texture", 0);
	  } else {
		  shader.setUniformMatrix("u_projectionViewMatrix", combinedMatrix);
	      shader.setUniformi("u_texture", 0);
	  }
  }

  /**
   * Public so callers can flush early; does nothing when nothing is queued. The whole index array
   * is uploaded, but only the first mIidx indices are drawn.
   */
  public void renderMesh() {
    if (mVidx == 0) return;

    mLastTexture.bind();
    mMesh.setVertices(mVertices, 0, mVidx);
    mMesh.setIndices(mIndices);
      mMesh.render(customShader != null ? customShader : shader, GL20.GL_TRIANGLES, 0, mIidx);
    mVidx = 0;
    mIidx = 0;
  }

  /**
   * Flushes what remains before turning state off; mLastTexture is kept, so the next batch's first
   * sprite is compared against it.
   */
  public void end() {
    renderMesh();
    
    Gdx.gl.glDisable(GL20.GL_BLEND);
    Gdx.gl.glDisable(GL20.GL_TEXTURE_2D);
	  if(customShader != null) {
		  customShader.end();
	  } else {
		  shader.end();
	  }
  }

  /**
   * Frees the mesh and the default shader. A custom shader stays with whoever set it.
   */
  public void dispose() {
    mMesh.dispose();
    shader.dispose();
  }

}
