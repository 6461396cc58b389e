/*
 * Round-rect shape that clips the canvas to its own rounded outline before drawing, so everything
 * the superclass paints stays inside the corners. The clip is applied between save and restore, so
 * it does not carry over to later drawing on the same canvas.
 */
package novel.widget.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class RoundedClipShape extends RoundRectShape {

  public Path clipPath;
  public float[] corners;


  public RoundedClipShape(float[] outerRadii, RectF inset, float[] innerRadii) {
    // Only the outer radii reach the superclass, so inset and innerRadii are ignored and the shape
    // has no inner hole.
    super(outerRadii, null, null);
    this.corners = outerRadii;
    clipPath = new Path();
  }


  @Override
  public void draw(Canvas canvas, Paint paint) {
    canvas.save();

    // One Path is reset and reused on every draw; rect() gives the bounds last set by resize, and
    // addRoundRect needs eight radius values in corners.
    clipPath.reset();
    clipPath.addRoundRect(rect(), corners, Path.Direction.CCW);
    canvas.clipPath(clipPath);
    super.draw(canvas, paint);
    canvas.restore();
  }
}
