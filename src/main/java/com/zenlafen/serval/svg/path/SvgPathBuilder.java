package com.zenlafen.serval.svg.path;

import android.graphics.Matrix;
import android.graphics.Path;

import com.bytedance.frameworks.apm.trace.MethodCollector;

/**
 * Builds Android {@link android.graphics.Path} objects from SVG path data and
 * primitive shapes such as circles, ellipses, lines, and polylines.
 */
public class SvgPathBuilder {

  /**
   * Creates a rectangle Path with rounded corners.
   *
   * @param x      left edge
   * @param y      top edge
   * @param rx     horizontal corner radius
   * @param ry     vertical corner radius
   * @param width  not used
   * @param height not used
   * @param right  right edge
   * @param bottom bottom edge
   */
  public static Path roundRect(float x, float y, float rx, float ry, float width,
                               float height, float right, float bottom) {
    // Every exit calls MethodCollector.o with the id passed to MethodCollector.i, so any new early
    // return must do the same.
    MethodCollector.i(30545);
    Path path = new Path();

    // With either radius at zero the corners vanish. Both branches wind clockwise on screen (y
    // down), so fill rules treat them alike.
    if (rx == 0 || ry == 0) {
      // No rounding needed, just a simple rect.
      path.addRect(x, y, right, bottom, Path.Direction.CW);
      MethodCollector.o(30545);
      return path;
    }

    // Magic number for approximating a quarter-circle with a cubic Bezier.
    final float cornerRatio = 0.5522848f;
    // 0.5522848 is about 4/3·(√2−1). For rx = 10, kx ≈ 5.52, so the top-left handle sits about
    // 4.48 right of the left edge.
    float kx = rx * cornerRatio;
    float ky = ry * cornerRatio;

    // Start at the top-left corner, after its rounding.
    path.moveTo(x, y + ry);

    // Top-left corner.
    path.cubicTo(x, y + ry - ky, x + rx - kx, y, x + rx, y);

    // Top edge.
    path.lineTo(right - rx, y);

    // Top-right corner.
    path.cubicTo(right - rx + kx, y, right, y + ry - ky, right, y + ry);

    // Right edge.
    path.lineTo(right, bottom - ry);

    // Bottom-right corner.
    path.cubicTo(right, bottom - ry + ky, right - rx + kx, bottom, right - rx, bottom);

    // Bottom edge.
    path.lineTo(x + rx, bottom);

    // Bottom-left corner.
    path.cubicTo(x + rx - kx, bottom, x, bottom - ry + ky, x, bottom - ry);

    // Left edge and close back to the start point.
    path.lineTo(x, y + ry);

    path.close();
    MethodCollector.o(30545);
    return path;
  }

  /**
   * Creates a full circle Path using four cubic Bezier arcs.
   */
  public static Path circle(float cx, float cy, float r) {
    MethodCollector.i(30589);
    final float kappa = 0.5522848f;
    float left = cx - r;
    float top = cy - r;
    float right = cx + r;
    float bottom = cy + r;
    // For r = 10, co ≈ 5.52 is the handle length at each axis point. Right, bottom, left, top runs
    // clockwise on screen.
    float co = r * kappa;

    Path path = new Path();

    // Start at rightmost point.
    path.moveTo(right, cy);

    // Right to bottom.
    path.cubicTo(right, cy + co, cx + co, bottom, cx, bottom);

    // Bottom to left.
    path.cubicTo(cx - co, bottom, left, cy + co, left, cy);

    // Left to top.
    path.cubicTo(left, cy - co, cx - co, top, cx, top);

    // Top to right.
    path.cubicTo(cx + co, top, right, cy - co, right, cy);

    path.close();
    MethodCollector.o(30589);
    return path;
  }

  /**
   * Creates a line Path from (x1, y1) to (x2, y2).
   */
  public static Path line(float x1, float y1, float x2, float y2) {
    MethodCollector.i(30605);
    Path path = new Path();
    path.moveTo(x1, y1);
    path.lineTo(x2, y2);
    MethodCollector.o(30605);
    return path;
  }

  /**
   * Creates an ellipse Path using four cubic Bezier arcs.
   *
   * @param cx center x
   * @param cy center y
   * @param rx horizontal radius
   * @param ry vertical radius
   */
  public static Path ellipse(float cx, float cy, float rx, float ry) {
    MethodCollector.i(30691);
    final float kappa = 0.5522848f;

    float left = cx - rx;
    float top = cy - ry;
    float right = cx + rx;
    float bottom = cy + ry;

    // Handles scale per axis. For rx = 20 and ry = 10, kx ≈ 11.05 and ky ≈ 5.52. Unlike circle,
    // this starts at the top.
    float kx = rx * kappa;
    float ky = ry * kappa;

    Path path = new Path();

    // Start at top.
    path.moveTo(cx, top);

    // Top to right.
    path.cubicTo(cx + kx, top, right, cy - ky, right, cy);

    // Right to bottom.
    path.cubicTo(right, cy + ky, cx + kx, bottom, cx, bottom);

    // Bottom to left.
    path.cubicTo(cx - kx, bottom, left, cy + ky, left, cy);

    // Left to top.
    path.cubicTo(left, cy - ky, cx - kx, top, cx, top);

    path.close();
    MethodCollector.o(30691);
    return path;
  }

  /**
   * Creates a polyline Path from an array of (x, y) coordinate pairs.
   * A null array or one with fewer than 2 elements gives an empty path.
   *
   * @param points      flat array of x,y coordinate pairs (e.g. {x1,y1,x2,y2,...})
   * @param closeAtTail if true the path is closed after the last point (polygon)
   */
  public static Path polyline(float[] points, boolean closeAtTail) {
    MethodCollector.i(30769);
    Path path = new Path();
    if (points == null || points.length < 2) {
      MethodCollector.o(30769);
      return path;
    }

    // Coordinates are read in x,y pairs, so the length is expected to be even. A length of exactly
    // 2 gives a lone moveTo with no segment.
    path.moveTo(points[0], points[1]);
    for (int i = 2; i < points.length; i += 2) {
      path.lineTo(points[i], points[i + 1]);
    }

    if (closeAtTail) {
      path.close();
    }

    MethodCollector.o(30769);
    return path;
  }

  /**
   * SVG path verb constants. Any other verb value is treated as an arc.
   */
  private static final byte VERB_MOVE = 0;
  private static final byte VERB_LINE = 1;
  private static final byte VERB_CUBIC = 2;
  private static final byte VERB_QUAD = 3;
  /**
   * Value 4 has no constant, so it falls to the arc branch like any other unlisted byte.
   */
  private static final byte VERB_CLOSE = 5;

  /**
   * Builds an Android {@link Path} from verbs and a flat point array.
   *
   * <p>All control points in the points array are in absolute coordinates.
   *
   * @param verbs  per-segment verb bytes (MOVE, LINE, CUBIC, QUAD, CLOSE;
   *               anything else is an arc)
   * @param points flat absolute coordinate array corresponding to verbs
   * @return the constructed {@link Path}
   */
  public static Path pathFromVerbs(byte[] verbs, float[] points) {
    MethodCollector.i(30866);
    Path path = new Path();

    int pi = 0; // index into points array

    for (int vi = 0; vi < verbs.length; vi++) {
      byte verb = verbs[vi];
      switch (verb) {
        case VERB_MOVE:
          // Java evaluates arguments left to right, so the first pi++ yields x and the second y.
          // Every case relies on this.
          path.moveTo(points[pi++], points[pi++]);
          break;

        case VERB_LINE:
          path.lineTo(points[pi++], points[pi++]);
          break;

        case VERB_CUBIC:
          path.cubicTo(points[pi++], points[pi++],
                       points[pi++], points[pi++],
                       points[pi++], points[pi++]);
          break;

        case VERB_QUAD:
          path.quadTo(points[pi++], points[pi++],
                      points[pi++], points[pi++]);
          break;

        case VERB_CLOSE:
          path.close();
          break;

        default: {
          // Arc: 9 floats
          float x0 = points[pi++];  // start x
          float y0 = points[pi++];  // start y
          float rx = points[pi++];
          float ry = points[pi++];
          float xRot = points[pi++];
          // Flags are stored as floats and truncated by the int cast, so 0.5 reads as false.
          boolean largeArc = (int) points[pi++] != 0;
          boolean sweep = (int) points[pi++] != 0;
          float x = points[pi++];  // endpoint
          float y = points[pi++];  // endpoint

          // The arc's start comes from the points array, not the path. The emitted curves still
          // continue from the path's current point, so the two are expected to match.
          arcTo(x0, y0, rx, ry, xRot, largeArc, sweep, x, y, path);
          break;
        }
      }
    }

    MethodCollector.o(30866);
    return path;
  }

  /**
   * Converts an SVG elliptical arc to cubic Bezier curves and appends them to
   * the path. Uses {@link Matrix#postScale postScale},
   * {@link Matrix#postRotate postRotate}, and
   * {@link Matrix#postTranslate postTranslate} on a scratch matrix, then
   * maps the Bezier control points through it.
   *
   * @param x0     start x (current point)
   * @param y0     start y (current point)
   * @param rx     raw radius x (may be negative or 0)
   * @param ry     raw radius y (may be negative or 0)
   * @param angle  x-axis rotation in degrees
   * @param largeArc large-arc-flag (1 = true)
   * @param sweep    sweep-flag (1 = true)
   * @param x        end x
   * @param y        end y
   * @param path     destination {@link Path}
   */
  private static void arcTo(float x0, float y0, float rx, float ry, float angle,
                            boolean largeArc, boolean sweep,
                            float x, float y, Path path) {
    MethodCollector.i(30964);
    // Coincident points: nothing to draw.
    if (x0 == x && y0 == y) {
      MethodCollector.o(30964);
      return;
    }
    // Zero radii: draw straight line.
    if (rx == 0 || ry == 0) {
      path.lineTo(x, y);
      MethodCollector.o(30964);
      return;
    }

    // Use absolute values — SVG spec says negative radii use absolute value.
    rx = Math.abs(rx);
    ry = Math.abs(ry);

    // Java % keeps the sign, so -450 becomes -90 degrees.
    double phi = Math.toRadians(angle % 360.0);
    double cosPhi = Math.cos(phi);
    double sinPhi = Math.sin(phi);

    // Step 1: Transform to a coordinate system aligned with the ellipse.
    double dx2 = (x0 - x) / 2.0;
    double dy2 = (y0 - y) / 2.0;

    // Rotates the half-chord by -phi into the ellipse's own axes.
    double x1p = cosPhi * dx2 + sinPhi * dy2;
    double y1p = -sinPhi * dx2 + cosPhi * dy2;

    // Step 2: Correct out-of-range radii (scale up if necessary).
    double rxSq = rx * rx;
    double rySq = ry * ry;
    double x1pSq = x1p * x1p;
    double y1pSq = y1p * y1p;

    double radiiCheck = x1pSq / rxSq + y1pSq / rySq;
    // Radii too small to reach the end point are scaled up. For rx = ry = 1 with endpoints 4 apart
    // on x, x1p = 2, radiiCheck = 4 and the radii become about 2.00002.
    if (radiiCheck > 0.99999) {
      double scale = Math.sqrt(radiiCheck) * 1.00001; // tiny epsilon for precision
      rx *= scale;
      ry *= scale;
      rxSq = rx * rx;
      rySq = ry * ry;
    }

    // Step 3: Compute the center point (cx', cy') in the rotated system.
    double num = rxSq * rySq - rxSq * y1pSq - rySq * x1pSq;
    double den = rxSq * y1pSq + rySq * x1pSq;

    // Guard against tiny negative values from floating-point error.
    double sq = num / den;
    // Clamping to zero puts the center on the chord midpoint, which is the case the scaled radii
    // produce.
    if (sq < 0) sq = 0;
    // Two ellipses fit both endpoints. Equal flags take the negative root, picking the other
    // center.
    double coef = (largeArc == sweep ? -1.0 : 1.0) * Math.sqrt(sq);

    double cxp = rx * y1p / ry * coef;
    double cyp = coef * -(ry * x1p / rx);

    // Step 4: Transform back to the original coordinate system.
    double cx = cosPhi * cxp - sinPhi * cyp + (x0 + x) / 2.0;
    double cy = sinPhi * cxp + cosPhi * cyp + (y0 + y) / 2.0;

    // Step 5: Compute the start angle and sweep angle.
    double ux = (x1p - cxp) / rx;
    double uy = (y1p - cyp) / ry;
    double vx = (-x1p - cxp) / rx;
    double vy = (-y1p - cyp) / ry;

    // Start angle.
    double theta1 = (uy < 0 ? -1.0 : 1.0)
        * Math.acos(ux / Math.sqrt(ux * ux + uy * uy));

    // Sweep angle.
    double dotProduct = ux * vx + uy * vy;
    double lenU = ux * ux + uy * uy;
    double lenV = vx * vx + vy * vy;
    double dotDivLen = dotProduct / Math.sqrt(lenU * lenV);
    // The cross-product sign gives the turn direction. safeAcos keeps a ratio drifting past ±1
    // from yielding NaN.
    double dTheta = (ux * vy - uy * vx < 0 ? -1.0 : 1.0)
        * safeAcos(dotDivLen);

    if (dTheta == 0) {
      // Zero sweep — draw a line.
      path.lineTo(x, y);
      MethodCollector.o(30964);
      return;
    }

    // Adjust sweep for the sweep flag.
    if (!sweep && dTheta > 0) {
      dTheta -= 2.0 * Math.PI;
    } else if (sweep && dTheta < 0) {
      dTheta += 2.0 * Math.PI;
    }

    // Reduce both angles modulo 2π for arcToBeziers.
    theta1 = theta1 % (2.0 * Math.PI);
    dTheta = dTheta % (2.0 * Math.PI);

    // Generate cubic Bezier control points [p1cp1x, p1cp1y, p1cp2x,
    // p1cp2y, p1ex, p1ey, p2cp1x, ...] in unit circle coordinates.
    float[] bezierPoints = arcToBeziers(theta1, dTheta);

    // Apply scale → rotate → translate to get actual ellipse coordinates.
    Matrix m = new Matrix();
    m.postScale((float) rx, (float) ry);
    m.postRotate(angle);
    m.postTranslate((float) cx, (float) cy);
    // mapPoints overwrites bezierPoints in place.
    m.mapPoints(bezierPoints);

    // Replace the last endpoint with the exact end point to avoid
    // accumulation drift.
    bezierPoints[bezierPoints.length - 2] = x;
    bezierPoints[bezierPoints.length - 1] = y;

    // The array holds no start point. The first cubic begins at the path's current point.
    for (int i = 0; i < bezierPoints.length; i += 6) {
      path.cubicTo(bezierPoints[i], bezierPoints[i + 1],
                   bezierPoints[i + 2], bezierPoints[i + 3],
                   bezierPoints[i + 4], bezierPoints[i + 5]);
    }
    MethodCollector.o(30964);
  }

  /**
   * Clamped inverse cosine that avoids NaN when the argument is slightly
   * outside [-1, 1] due to floating-point error.
   */
  protected static double safeAcos(double value) {
    MethodCollector.i(31059);
    double result;
    // Out-of-range inputs are clamped to the nearest end: below -1 gives π, above 1 gives 0.
    if (value < -1.0) {
      result = Math.PI;
    } else if (value > 1.0) {
      result = 0.0;
    } else {
      result = Math.acos(value);
    }
    MethodCollector.o(31059);
    return result;
  }

  /**
   * Converts an arc of the unit circle to cubic Bezier curves, one segment
   * per quarter turn or less.
   *
   * @param theta1   starting angle (radians)
   * @param dTheta   delta angle (radians)
   * @return         float array of {@code n*6} control points
   */
  protected static float[] arcToBeziers(double theta1, double dTheta) {
    MethodCollector.i(31155);
    // One segment per quarter turn or part of one. For dTheta = 3π/4, ceil(1.5) gives 2 segments
    // of 3π/8 each.
    int numSegments = (int) Math.ceil(Math.abs(dTheta) * 2.0 / Math.PI);

    double deltaTheta = dTheta / numSegments;
    // This equals 4/3·tan(deltaTheta/4). For a quarter turn, t ≈ 0.5523, the same ratio as the
    // circle constant.
    double t = Math.sin(deltaTheta / 2.0) * (4.0 / 3.0)
        / (Math.cos(deltaTheta / 2.0) + 1.0);

    float[] cps = new float[numSegments * 6];
    int idx = 0;

    for (int i = 0; i < numSegments; i++) {
      double eta1 = theta1 + i * deltaTheta;
      double cosEta1 = Math.cos(eta1);
      double sinEta1 = Math.sin(eta1);
      double eta2 = eta1 + deltaTheta;
      double cosEta2 = Math.cos(eta2);
      double sinEta2 = Math.sin(eta2);

      // The first control point is the start point plus t times the tangent (-sin, cos).
      double a = cosEta1 - t * sinEta1;
      double b = sinEta1 + t * cosEta1;
      cps[idx++] = (float) a; // p1cp1x
      cps[idx++] = (float) b; // p1cp1y

      // The second control point is the end point minus t times the tangent there.
      double c = cosEta2 + t * sinEta2;
      double d = sinEta2 - t * cosEta2;
      cps[idx++] = (float) c; // p1cp2x
      cps[idx++] = (float) d; // p1cp2y

      cps[idx++] = (float) cosEta2; // p1ex
      cps[idx++] = (float) sinEta2; // p1ey
    }

    MethodCollector.o(31155);
    return cps;
  }
}
