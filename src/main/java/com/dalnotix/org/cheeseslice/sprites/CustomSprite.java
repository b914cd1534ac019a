/*
 * Holds a textured 2D polygon as interleaved vertices of five floats each (x, y, packed color, u,
 * v) plus triangle indices, with texture coordinates taken from the vertex positions in texture
 * pixels. mOrigVertices keeps the untransformed outline. The position, origin, scale and rotation
 * setters only mark the sprite dirty, and getVertices recomputes x and y into mVertices from
 * mOrigVertices on its next call. MySpriteBatcher.draw reads getVertices, mIndices and mTexture to
 * append the sprite to its batch, while drawToMesh renders the stored vertices directly into a
 * given mesh.
 */
package com.dalnotix.org.cheeseslice.sprites;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.dalnotix.org.cheeseslice.menu.CommonAssets;

public class CustomSprite {

  Texture mTexture = null;
  float[] mPosition = {0.0f, 0.0f};

  float mOriginX = 0.0f, mOriginY = 0.0f;
  float mRotation = 0.0f;
  /**
   * Set by the position, origin, scale and rotation setters and by setAutoVertices; getVertices
   * recomputes positions only while it is true.
   */
  boolean mDirty = true;
  float mScaleX = 1.0f, mScaleY = 1.0f;
  /**
   * Packed white, written into every vertex built here and restored by resetColor.
   */
  protected float color = Color.WHITE.toFloatBits();

  /**
   * Bounding box of the source outline before any transform; calculateVertices measures from its
   * minimum corner, and getWidth and getHeight report its size.
   */
  protected float mMinX = 0.0f, mMaxX = 0.0f, mMinY = 0.0f, mMaxY = 0.0f;

  protected float[] mVertices; // { x, y, color, u, v, x, y, color, u, v, ... }

  public short[] mIndices;
  float mInvTexWidth;
  float mInvTexHeight;


  /**
   * Untransformed copy of mVertices; calculateVertices reads only its x and y and writes the
   * results into mVertices, so repeated transforms never pile up.
   */
  protected float[] mOrigVertices;

  public CustomSprite() {
    // Intentionally left empty.
  }

  /**
   * Both sizes count array slots (floats and indices), not vertices. mOrigVertices is made the
   * same size, and setVertices or setAutoVertices fills it.
   */
  public CustomSprite(Texture pTexture, int vertexCount, int indexCount) {
    mTexture = pTexture;
    mVertices = new float[vertexCount];
    mOrigVertices = new float[vertexCount];
    mIndices = new short[indexCount];
    mInvTexWidth = 1.0f / pTexture.getWidth();
    mInvTexHeight = 1.0f / pTexture.getHeight();
  }

  /**
   * pVertices holds x,y pairs in texture pixels; each pair becomes one five-float vertex, so n
   * pairs give n*5 floats, and pIndices is copied as given.
   */
  public CustomSprite(Texture pTexture, float[] pVertices, short[] pIndices) {
    mTexture = pTexture;
    mVertices = new float[(pVertices.length / 2) * 5];
    mOrigVertices = new float[(pVertices.length / 2) * 5];
    mIndices = new short[pIndices.length];
    mInvTexWidth = 1.0f / pTexture.getWidth();
    mInvTexHeight = 1.0f / pTexture.getHeight();

    System.arraycopy(pIndices, 0, mIndices, 0, pIndices.length);

    int j = 0;
    for (int i = 0; i < pVertices.length; i += 2) {
      // x, y
      mVertices[j++] = pVertices[i];
      mVertices[j++] = pVertices[i + 1];
      // color
      mVertices[j++] = color;
      // u, v
      mVertices[j++] = pVertices[i] * mInvTexWidth;
      // v is flipped: with a 256-pixel-high texture, y = 64 gives v = 1 - 0.25 = 0.75.
      mVertices[j++] = 1.0f - pVertices[i + 1] * mInvTexHeight;
    }
    findMinMax(pVertices);
    System.arraycopy(mVertices, 0, mOrigVertices, 0, mVertices.length);
  }

  /**
   * Same vertex layout as the pair constructor, but the indices come from CommonAssets:
   * NUM_OF_INDICES indexed by the vertex count gives how many, and that many leading entries of
   * INDICES are copied.
   */
  public CustomSprite(Texture pTexture, Vector2[] pVertices) {
    mTexture = pTexture;
    mVertices = new float[pVertices.length * 5];
    mOrigVertices = new float[pVertices.length * 5];
    mInvTexWidth = 1.0f / pTexture.getWidth();
    mInvTexHeight = 1.0f / pTexture.getHeight();

    int j = 0;
    for (int i = 0; i < pVertices.length; ++i) {
      // x, y
      mVertices[j++] = pVertices[i].x;
      mVertices[j++] = pVertices[i].y;
      // color
      mVertices[j++] = color;
      // u, v
      mVertices[j++] = pVertices[i].x * mInvTexWidth;
      mVertices[j++] = 1.0f - pVertices[i].y * mInvTexHeight;
    }

    mIndices = new short[CommonAssets.NUM_OF_INDICES[mVertices.length/5]];
    for (int i = 0; i < mIndices.length; ++i) {
      mIndices[i] = (short) CommonAssets.INDICES[i];
    }

    findMinMax(pVertices);
    System.arraycopy(mVertices, 0, mOrigVertices, 0, mVertices.length);
  }

  /**
   * Writes the packed color into slot 2 of every vertex; calculateVertices rewrites only x and y,
   * so the tint survives later transforms until resetColor.
   */
  public void setColor(float pcolor) {
    for (int i = 0; i < mVertices.length; i += 5) {
      mVertices[i + 2] = pcolor;
    }
  }

  public void resetColor() {
    for (int i = 0; i < mVertices.length; i += 5) {
      mVertices[i + 2] = color;
    }
  }

  /**
   * Returns the live array rather than a copy; positions are rebuilt first if a setter has run
   * since the last call.
   */
  public float[] getVertices() {
    if (mDirty) calculateVertices();

    return mVertices;
  }
  
  /**
   * Each vertex is shifted so the outline's minimum corner sits at zero, scaled, moved by minus
   * the origin, rotated by mRotation degrees, then moved by origin plus position. Example without
   * rotation: x = 30, mMinX = 10, scale 2, origin 5, position 100 gives 20, then 40, then 35, then
   * 35 + 105 = 140, so without rotation the minimum corner lands on the position.
   */
  private void calculateVertices() {
    float worldOriginX = mOriginX + mPosition[0];
    float worldOriginY = mOriginY + mPosition[1];
    float negOriginX = -mOriginX;
    float negOriginY = -mOriginY;

    final float cos = MathUtils.cosDeg(mRotation);
    final float sin = MathUtils.sinDeg(mRotation);

    for (int i = 0; i < mOrigVertices.length; i += 5) {
      float localX = mOrigVertices[i] - mMinX;
      float localY = mOrigVertices[i+1] - mMinY;

      if (mScaleX != 1.0f) {
        localX *= mScaleX;
      }
      localX += negOriginX;

      if (mScaleY != 1.0f) {
        localY *= mScaleY;
      }
      localY += negOriginY;

      mVertices[i] = localX;
      mVertices[i + 1] = localY;

      // Rotation is applied only when non-zero; otherwise the scaled, origin-shifted values stand.
      if (mRotation != 0) {
        mVertices[i] = (cos * localX) - (sin * localY);
        mVertices[i + 1] = (sin * localX) + (cos * localY);
      }

      mVertices[i] += worldOriginX;
      mVertices[i + 1] += worldOriginY;
    }

    mDirty = false;
  }
  
  /**
   * Sets the rotation pivot, measured from the outline's minimum corner after scaling; scaling
   * itself is about that corner, since the origin is subtracted and added back only around the
   * rotation.
   */
  public void setOrigin(float originX, float originY) {
    mDirty = true;
    mOriginX = originX;
    mOriginY = originY;
  }
  
  public void setScale(float x, float y) {
    mDirty = true;
    mScaleX = x;
    mScaleY = y;
  }
  
  /**
   * Degrees; positive values turn counter-clockwise in a y-up space.
   */
  public void setRotation(float deg) {
    mDirty = true;
    mRotation = deg;
  }

  /**
   * mInvTexWidth and mInvTexHeight are not refreshed, so UVs built later by setAutoVertices still
   * scale by the first texture's size.
   */
  public void setTexture(Texture pTexture) {
    mTexture = pTexture;
  }

  /**
   * Takes already interleaved five-float data and copies it into both arrays, reallocating only on
   * a size change; the bounds and mDirty are not touched.
   */
  public void setVertices(float[] pVertices) {
    if (mVertices == null || mVertices.length != pVertices.length) {
      mVertices = new float[pVertices.length];
      mOrigVertices = new float[pVertices.length];
    }
    System.arraycopy(pVertices, 0, mVertices, 0, pVertices.length);
    System.arraycopy(pVertices, 0, mOrigVertices, 0, pVertices.length);
  }

  /**
   * Reads x,y pairs, so callers pass the raw outline, not the interleaved array; the first pair
   * seeds the bounds, so an empty array throws.
   */
  protected void findMinMax(float[] pVertices) {
    mMinX = mMaxX = pVertices[0];
    mMinY = mMaxY = pVertices[1];

    for (int i = 0; i < pVertices.length; i += 2) {
      if (mMinX > pVertices[i]) {
        mMinX = pVertices[i];
      }
      if (mMaxX < pVertices[i]) {
        mMaxX = pVertices[i];
      }
      if (mMinY > pVertices[i + 1]) {
        mMinY = pVertices[i + 1];
      }
      if (mMaxY < pVertices[i + 1]) {
        mMaxY = pVertices[i + 1];
      }
    }
  }

  private void findMinMax(Vector2[] pVertices) {
    mMinX = mMaxX = pVertices[0].x;
    mMinY = mMaxY = pVertices[0].y;

    for (int i = 0; i < pVertices.length; ++i) {
      if (mMinX > pVertices[i].x) {
        mMinX = pVertices[i].x;
      }
      if (mMaxX < pVertices[i].x) {
        mMaxX = pVertices[i].x;
      }
      if (mMinY > pVertices[i].y) {
        mMinY = pVertices[i].y;
      }
      if (mMaxY < pVertices[i].y) {
        mMaxY = pVertices[i].y;
      }
    }
  }

  /**
   * Rebuilds the sprite from an x,y pair outline: resizes both arrays when the vertex count
   * changes, recomputes the bounds, regenerates color and UVs, and refills mIndices from
   * CommonAssets for the new vertex count. UVs use mInvTexWidth and mInvTexHeight, which only the
   * texture-taking constructors set.
   */
  protected void setAutoVertices(float[] pVertices, float nx, float ny) {
    if (mVertices == null || mVertices.length != (pVertices.length / 2) * 5) {
      mVertices = new float[(pVertices.length / 2) * 5];
      mOrigVertices = new float[(pVertices.length / 2) * 5];
    }

    findMinMax(pVertices);
    float width = mMaxX - mMinX;
    float height = mMaxY - mMinY;

    int j = 0;
    for (int i = 0; i < pVertices.length; i += 2) {
      // x, y
      mVertices[j++] = pVertices[i];
      mVertices[j++] = pVertices[i + 1];
      // color
      mVertices[j++] = color;
      // u, v
      mVertices[j++] = pVertices[i] * mInvTexWidth;
      mVertices[j++] = 1.0f - pVertices[i + 1] * mInvTexHeight;
    }

    System.arraycopy(mVertices, 0, mOrigVertices, 0, mVertices.length);
    // The new outline is transformed again on the next getVertices.
    mDirty = true;

    if (mIndices.length != CommonAssets.NUM_OF_INDICES[mVertices.length/5]) {
      mIndices = new short[CommonAssets.NUM_OF_INDICES[mVertices.length/5]];
    }

    for (int i = 0; i < mIndices.length; ++i) {
      mIndices[i] = (short) CommonAssets.INDICES[i];
    }
  }

  /**
   * Places the outline's minimum corner (before rotation), in the same space as the vertices.
   */
  public void setPosition(float x, float y) {
    mPosition[0] = x;
    mPosition[1] = y;
    mDirty = true;
  }

  public void setIndices(short[] pIndices) {
    if (mIndices == null || mIndices.length != pIndices.length) {
      mIndices = new short[pIndices.length];
    }
    System.arraycopy(pIndices, 0, mIndices, 0, pIndices.length);
  }
  
  /**
   * Size of the untransformed outline; scale and rotation are not applied.
   */
  public float getWidth() {
    return mMaxX - mMinX;
  }

  public float getHeight() {
    return mMaxY - mMinY;
  }
  
  /**
   * Defers to the batcher, which may first flush earlier sprites when the texture differs or the
   * batch is full.
   */
  public void draw(MySpriteBatcher batcher) {
    batcher.draw(this);
  }

  /**
   * Uploads mVertices as stored, without calling calculateVertices. It needs a shader: a null one
   * draws nothing.
   */
  public void drawToMesh(Mesh pMesh, ShaderProgram pShader) {
    pMesh.setVertices(mVertices);
    pMesh.setIndices(mIndices);

    Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);
    mTexture.bind();
    if (pShader != null) {
      pMesh.render(pShader, GL20.GL_TRIANGLES, 0, mIndices.length);
    }
  }

  /**
   * Counts floats, not vertices: five per vertex.
   */
  public int getVertexCount() {
    return mVertices.length;
  }

}
