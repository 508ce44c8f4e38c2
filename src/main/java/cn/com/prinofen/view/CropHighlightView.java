/*
 * Holds the state of a crop box drawn over an image: bounds in image coordinates, a matrix mapping
 * them to the view, and the paints and handle drawables. setup must run first, since it stores the
 * matrix and bounds, derives the aspect ratio and screen rect, and loads the drawables. getHitMode
 * turns a touch point in view coordinates into edge or move flags, and setMode redraws the view
 * only when the mode really changes.
 */
package cn.com.prinofen.view;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;
import android.view.View;

import cn.com.fetionyh.R;

public final class CropHighlightView
{
  
  public RectF cropBounds;
  
  public Rect drawRect;
  
  
  public Matrix imageMatrix;
  
  public boolean  showCircle;
  
 
  public enum ModifyMode {
    None, Move, Grow
  }

  
  public ModifyMode mode = ModifyMode.None;

  
  public boolean circleCrop = false;

  public boolean fixedAspect = false;

  public RectF imageRect;
  public float aspectRatio;
  public final Paint shadePaint = new Paint();
  public final Paint dimPaint = new Paint();

  public final View view;
  public final Paint borderPaint = new Paint();

  public boolean visible;

  public Drawable widthHandle, heightHandle;
  public Drawable autoCropIndicator;

  public CropHighlightView(View view) {
    this.view = view;
  }

  public void setMode(ModifyMode mode) {
    if (mode != this.mode) {
      this.mode = mode;

      view.invalidate();
    }
  }

  /*
   * Hit flags: 1 none, 2 left edge, 4 right edge, 8 top edge, 16 bottom edge, 32 move.
   */
  public int getHitMode(float x, float y) {

    // Hit test the highlighted region
    Rect r = getDisplayRect();

    // Starts as "none"; in free mode the edge flags are ORed onto it.
    int edge = 1;

    // A fixed aspect box is hit-tested as a circle. For example, with center (100,100) and
    // drawRect width 200, w is 100; a touch at (100,15) gives d 85, which is within 20 of w, and
    // since distY is negative and dominates, the result is 8 (top).
    if (fixedAspect) {

      float distX = x - r.centerX();
      float distY = y - r.centerY();
      int d = (int) FloatMath.sqrt((distX * distX) + (distY * distY));

      // Uses the cached drawRect, which only changes in setup or updateDisplayRect.
      int w = drawRect.width() / 2;

      if (Math.abs(d - w) <= 20) {
        if (Math.abs(distY) > Math.abs(distX)) {
          if (distY < 0) {
            edge = 8;
          } else {
            edge = 16;
          }
        } else {
          if (distX < 0) {
            edge = 2;
          } else {
            edge = 4;
          }
        }
      }
      else if (d < w) {
        edge = 32;
      }
    } else {

      // The bands reach 20 px beyond the box, so edges can be grabbed from slightly outside. With
      // box (50,50)-(250,150), a touch at (55,52) sets left and top, giving 1|2|8 = 11.
      boolean v = (y >= r.top - 20) && (y < r.bottom + 20);
      boolean h = (x >= r.left - 20) && (x < r.right + 20);

      if (Math.abs(r.left - x) < 20 && v) {
        edge |= 2;
      }
      if (Math.abs(r.right - x) < 20 && v) {
        edge |= 4;
      }
      if (Math.abs(r.top - y) < 20 && h) {
        edge |= 8;
      }
      if (Math.abs(r.bottom - y) < 20 && h) {
        edge |= 16;
      }

      // Move is reported only when no edge was hit and the point lies inside.
      if (edge == 1 && r.contains((int) x, (int) y)) {
        edge = 32;
      }
    }

    return edge;
  }

    public Rect getCropRect() {
    // Float bounds are truncated toward zero, not rounded.
    return new Rect((int) cropBounds.left, (int) cropBounds.top, (int) cropBounds.right,
        (int) (cropBounds.bottom));
  }

    public Rect getDisplayRect() {
    RectF displayRect = new RectF(cropBounds.left, cropBounds.top, cropBounds.right, cropBounds.bottom);

    // Maps the image-space bounds to view space, then rounds each side to the nearest pixel.
    imageMatrix.mapRect(displayRect);

    return new Rect(Math.round(displayRect.left), Math.round(displayRect.top),
        Math.round(displayRect.right), Math.round(displayRect.bottom));
  }

    public void updateDisplayRect() {
    drawRect = getDisplayRect();
  }


    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean fixedAspect,
      boolean circleCrop) {

    // A fixed aspect always forces a circular crop.
    circleCrop = fixedAspect ? true : circleCrop;

    // Copies the matrix, so later changes to the caller's matrix have no effect here.
    imageMatrix = new Matrix(m);

    this.cropBounds = cropRect;
    this.imageRect = new RectF(imageRect);
    this.circleCrop = circleCrop;
    this.fixedAspect = fixedAspect;
    // For example, 200 by 100 gives 2.0. A zero height gives infinity or NaN.
    aspectRatio = this.cropBounds.width() / this.cropBounds.height();
    drawRect = getDisplayRect();

    // Semi-transparent dark grey (alpha 125 of 255).
    shadePaint.setARGB(125, 50, 50, 50);
    dimPaint.setARGB(125, 50, 50, 50);

    borderPaint.setStrokeWidth(3);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);

    mode = ModifyMode.None;
    Resources resources = view.getResources();
    widthHandle = resources.getDrawable(R.drawable.camera_crop_width);
    heightHandle = resources.getDrawable(R.drawable.camera_crop_height);
    autoCropIndicator = resources.getDrawable(R.drawable.indicator_autocrop);
  }
 
}
