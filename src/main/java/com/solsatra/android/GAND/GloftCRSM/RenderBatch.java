/*
 * Describes one drawable batch held in two GL buffer objects, with the vertex stride, index data
 * length, blend, render and coordinate modes, vertex format, effect colour and texture needed to
 * draw it. delete frees both buffers and nulls bufferIds, which is what isValid checks.
 */
package com.solsatra.android.GAND.GloftCRSM;

import android.opengl.GLES20;

public final class RenderBatch
{
  /**
   * Two GL buffer names, both freed together by delete.
   */
  int[] bufferIds;
  int coordMode;
  int renderMode;
  int indexDataLength;
  GLTexture texture;
  int blendMode;
  int vertexFormat;
  int fxColor;
  int stride;
  /** Each quad's texture, as it was drawn into the batch (null for a plain colour). */
  GLTexture[] quadTextures;

  public RenderBatch()
  {
  }

  public final void delete()
  {
    GLES20.glDeleteBuffers(2, this.bufferIds, 0);
    this.bufferIds = null;
  }

  public final boolean isValid()
  {
    return this.bufferIds != null;
  }

  @Override
  public final String toString()
  {
    // Must not be called after delete, since bufferIds is then null.
    return "buf: " + this.bufferIds[0] + " " + this.bufferIds[1] + "\n" + "stride " + this.stride + "\n" + "indexDataLen " + this.indexDataLength + "\n" + "blendMode " + this.blendMode + "\n" + "renderMode " + this.renderMode + "\n" + "coordMode " + this.coordMode + "\n" + "fxColor " + this.fxColor + "\n" + "texture " + this.texture;
  }

  public RenderBatch(int[] bufferIds, int stride, int indexDataLength, int blendMode, int renderMode, int coordMode, int vertexFormat, int fxColor, GLTexture texture)
  {
    this.bufferIds = bufferIds;
    this.stride = stride;
    this.indexDataLength = indexDataLength;
    this.blendMode = blendMode;
    this.renderMode = renderMode;
    this.coordMode = coordMode;
    this.vertexFormat = vertexFormat;
    this.fxColor = fxColor;
    this.texture = texture;
  }
}
