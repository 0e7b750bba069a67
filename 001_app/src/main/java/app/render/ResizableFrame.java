/*
 * Tracks a frame that can be dragged, snapped and clamped inside a viewport. Callers configure it,
 * send pointer input through startDrag, drag and stopDrag, and call syncWithBounds or clampSize
 * when the viewport changes. The width and height fields hold the frame's placement on each axis,
 * and left and top are copied from them after each write. minWidth and minHeight give the extent
 * that getBounds, getWidth and getHeight report. Snap flags from updateSnapState decide which axes applyScaleRatio
 * rescales and which far edges syncWithBounds pins. layoutDirty records whether those flags are
 * current.
 */
package app.render;

public final class ResizableFrame {
  private static final float DEFAULT_MIN_WIDTH = 12f;
  private static final float DEFAULT_MIN_HEIGHT = 12f;
  private static final float PADDING = 4f;
  private static final float SNAP_THRESHOLD = 6f;

  private final String label;
  private final String description;
  private final float initialWidth;
  private final float initialHeight;

  private float width;
  private float height;
  private float left;
  private float top;
  /**
   * Effective minimum extent; setMinSize never lets it fall below baseMinWidth and baseMinHeight.
   */
  private float minWidth = DEFAULT_MIN_WIDTH;
  private float minHeight = DEFAULT_MIN_HEIGHT;
  private float baseMinWidth = DEFAULT_MIN_WIDTH;
  private float baseMinHeight = DEFAULT_MIN_HEIGHT;
  private float insetLeft;
  private float insetTop;
  private float insetRight;
  private float insetBottom;
  private boolean visible = true;
  private boolean locked = false;
  private boolean dragging = false;
  private float dragOffsetX;
  private float dragOffsetY;
  private int zIndex;

  public static final float MIN_SCALE = 0.5f;
  public static final float MAX_SCALE = 2.5f;

  private float scale = 1f;

  private boolean snapLeft;
  private boolean snapRight;
  private boolean snapTop;
  private boolean snapBottom;
  /**
   * Set by updateSnapState and cleared only by configureWithScale, so syncWithBounds recomputes
   * snap flags once after each configure.
   */
  private boolean layoutDirty;

  public ResizableFrame(String label, String description, float initialWidth, float initialHeight, int zIndex) {
    this.label = label;
    this.description = description;
    this.initialWidth = initialWidth;
    this.initialHeight = initialHeight;
    this.width = initialWidth;
    this.height = initialHeight;
    // Placement starts equal to the initial size, matching the rule that left and top copy width
    // and height.
    this.left = initialWidth;
    this.top = initialHeight;
    this.zIndex = zIndex;
  }

  public String getLabel() { return label; }
  public String getDescription() { return description; }
  public float getLeft() { return left; }
  public float getTop() { return top; }
  public float getX() { return left; }
  public float getY() { return top; }
  public float getWidth() { return minWidth; }
  public float getHeight() { return minHeight; }
  public float getMinWidth() { return minWidth; }
  public float getMinHeight() { return minHeight; }
  public boolean isVisible() { return visible; }
  public boolean isLocked() { return locked; }
  public boolean isDragging() { return dragging; }
  public int getZIndex() { return zIndex; }
  public float getScale() { return scale; }

  public ResizableFrame setScale(float value) {
    if (Float.isFinite(value)) {
      // Non-finite input is ignored; finite input is clamped, so 3.0 becomes 2.5 and 0.1 becomes
      // 0.5.
      scale = clamp(value, MIN_SCALE, MAX_SCALE);
    }
    return this;
  }

  public boolean isSnapLeft() { return snapLeft; }
  public boolean isSnapRight() { return snapRight; }
  public boolean isSnapTop() { return snapTop; }
  public boolean isSnapBottom() { return snapBottom; }
  public boolean isLayoutDirty() { return layoutDirty; }

  public void updateSnapState(ScreenBounds bounds) {
    // A null viewport is accepted: the far edges then fall back to the current position.
    if (bounds != null && !bounds.valid()) return;
    layoutDirty = true;
    float snapMinX = PADDING + insetLeft;
    float snapMinY = PADDING + insetTop;
    // With no viewport, the far target equals the current value, so snapRight and snapBottom
    // always come out true.
    float snapMaxX = bounds == null ? width : bounds.width() - minWidth - insetRight - PADDING;
    float snapMaxY = bounds == null ? height : bounds.height() - minHeight - insetBottom - PADDING;
    // Each flag is set when the value is within 6 of its edge target. With no left inset the near
    // target is 4, so a width of 9 (distance 5) sets snapLeft. For a viewport 200 wide with
    // minWidth 12, the far target is 200 - 12 - 4 = 184.
    snapLeft = Math.abs(width - snapMinX) <= SNAP_THRESHOLD;
    snapRight = Math.abs(width - snapMaxX) <= SNAP_THRESHOLD;
    snapTop = Math.abs(height - snapMinY) <= SNAP_THRESHOLD;
    snapBottom = Math.abs(height - snapMaxY) <= SNAP_THRESHOLD;
  }

  public void applyScaleRatio(float prevWidth, float prevHeight, float nextWidth, float nextHeight) {
    // Rejecting sizes of 1 or less also keeps the division below from dividing by zero.
    if (prevWidth <= 1f || prevHeight <= 1f || nextWidth <= 1f || nextHeight <= 1f) return;
    float ratioX = nextWidth / prevWidth;
    float ratioY = nextHeight / prevHeight;
    if (!Float.isFinite(ratioX) || !Float.isFinite(ratioY) || ratioX <= 0f || ratioY <= 0f) return;
    // An axis snapped to either edge keeps its placement. Otherwise it scales with the viewport:
    // going from 800 to 1000 wide gives a ratio of 1.25, so 100 becomes 125.
    boolean anchoredX = snapLeft || snapRight;
    boolean anchoredY = snapTop || snapBottom;
    if (!anchoredX) {
      width *= ratioX;
      left = width;
    }
    if (!anchoredY) {
      height *= ratioY;
      top = height;
    }
  }

  public void syncWithBounds(ScreenBounds bounds) {
    if (bounds == null || !bounds.valid()) return;
    // updateSnapState sets layoutDirty, so the flags are computed once here and then reused until
    // the next configure.
    if (!layoutDirty) {
      updateSnapState(bounds);
    }
    // Only a right-only snap is pinned to the far edge. When both flags are set, the left snap
    // wins and the value stays where it is.
    if (snapRight && !snapLeft) {
      width = bounds.width() - minWidth - insetRight - PADDING;
      left = width;
    }
    if (snapBottom && !snapTop) {
      height = bounds.height() - minHeight - insetBottom - PADDING;
      top = height;
    }
    // Clamping after pinning keeps the pinned value at or above the near edge when the viewport is
    // narrower than the minimum extent plus padding.
    clampSize(bounds);
  }

  public HitRect getBounds() {
    // The reported extent is the minimum size, not the width and height fields.
    return new HitRect(left, top, minWidth, minHeight);
  }

  public HitRect getContentBounds() {
    return new HitRect(left - insetLeft, top - insetTop, minWidth + insetLeft + insetRight, minHeight + insetTop + insetBottom);
  }

  public ResizableFrame setMinSize(float minWidth, float minHeight) {
    if (Float.isFinite(minWidth)) {
      // Finite values are raised to the base minimum; non-finite values leave the current minimum
      // unchanged.
      this.minWidth = Math.max(baseMinWidth, minWidth);
    }
    if (Float.isFinite(minHeight)) {
      this.minHeight = Math.max(baseMinHeight, minHeight);
    }
    return this;
  }

  public ResizableFrame setBaseMinSize(float baseMinWidth, float baseMinHeight) {
    if (Float.isFinite(baseMinWidth)) {
      this.baseMinWidth = Math.max(1f, baseMinWidth);
    }
    if (Float.isFinite(baseMinHeight)) {
      this.baseMinHeight = Math.max(1f, baseMinHeight);
    }
    // The current minimums are applied again under the new base. Raising the base can raise them,
    // but lowering it does not lower them.
    return setMinSize(minWidth, minHeight);
  }

  public ResizableFrame setInsets(float left, float top, float right, float bottom) {
    // Negative and non-finite insets are stored as 0.
    insetLeft = nonNegative(left);
    insetTop = nonNegative(top);
    insetRight = nonNegative(right);
    insetBottom = nonNegative(bottom);
    return this;
  }

  public ResizableFrame setSize(float nextWidth, float nextHeight) {
    if (Float.isFinite(nextWidth)) {
      width = nextWidth;
      left = nextWidth;
    }
    if (Float.isFinite(nextHeight)) {
      height = nextHeight;
      top = nextHeight;
    }
    return this;
  }

  public ResizableFrame setVisible(boolean next) {
    visible = next;
    return this;
  }

  public ResizableFrame setLocked(boolean next) {
    locked = next;
    // Locking also ends any drag in progress, so drag calls do nothing until startDrag is called
    // again.
    if (locked) dragging = false;
    return this;
  }

  public ResizableFrame resetSize() {
    return setSize(initialWidth, initialHeight);
  }

  public void setZIndex(int value) {
    zIndex = value;
  }

  public boolean hitTest(float pointerX, float pointerY, float padding) {
    // Hidden or locked frames never report a hit.
    if (!visible || locked) return false;
    HitRect bounds = getContentBounds();
    return bounds.contains(pointerX, pointerY, padding);
  }

  public void startDrag(float pointerX, float pointerY) {
    dragging = true;
    // The offset keeps the grabbed point under the pointer, so drag only moves the frame by the
    // pointer's movement.
    dragOffsetX = pointerX - left;
    dragOffsetY = pointerY - top;
  }

  public void drag(float pointerX, float pointerY, ScreenBounds bounds) {
    if (!dragging) return;
    width = pointerX - dragOffsetX;
    height = pointerY - dragOffsetY;
    left = width;
    top = height;
    // Snapping runs before clamping, so a snapped value is still kept inside the viewport.
    snapToEdges(bounds);
    clampSize(bounds);
  }

  public void stopDrag() {
    dragging = false;
  }

  public void configure(float nextWidth, float nextHeight, float nextMinWidth, float nextMinHeight, boolean nextVisible, int nextZIndex) {
    configureWithScale(nextWidth, nextHeight, nextMinWidth, nextMinHeight, nextVisible, nextZIndex, 1f);
  }

  public void configureWithScale(float nextWidth, float nextHeight, float nextMinWidth, float nextMinHeight, boolean nextVisible, int nextZIndex, float nextScale) {
    setSize(nextWidth, nextHeight);
    setMinSize(nextMinWidth, nextMinHeight);
    visible = nextVisible;
    zIndex = nextZIndex;
    setScale(nextScale);
    // Clearing the flag here makes the next syncWithBounds compute snap state from the new size.
    layoutDirty = false;
  }

  public void clampPosition(ScreenBounds bounds) {
    if (bounds == null || !bounds.valid()) return;
    // Only left and top receive the clamped values; width and height are left as they were.
    left = clampWidth(bounds, width);
    top = clampHeight(bounds, height);
  }

  public void clampSize(ScreenBounds bounds) {
    if (bounds == null || !bounds.valid()) return;
    width = clampWidth(bounds, width);
    height = clampHeight(bounds, height);
    left = width;
    top = height;
  }

  private void snapToEdges(ScreenBounds bounds) {
    if (bounds == null || !bounds.valid()) return;
    float snapMaxX = bounds.width() - minWidth - insetRight - PADDING;
    float snapMaxY = bounds.height() - minHeight - insetBottom - PADDING;
    // The center target sits midway between the insets. With no insets, a viewport 200 wide and
    // minWidth 12, it is (200 - 12) / 2 = 94.
    float snapCenterX = (bounds.width() - minWidth - insetRight + insetLeft) * 0.5f;
    float snapCenterY = (bounds.height() - minHeight - insetBottom + insetTop) * 0.5f;

    // The targets are tried in order: near edge, then far edge, then center. A value within 6 of
    // more than one target takes the first that matches.
    if (Math.abs(width - (PADDING + insetLeft)) <= SNAP_THRESHOLD) {
      width = PADDING + insetLeft;
    } else if (Math.abs(width - snapMaxX) <= SNAP_THRESHOLD) {
      width = snapMaxX;
    } else if (Math.abs(width - snapCenterX) <= SNAP_THRESHOLD) {
      width = snapCenterX;
    }

    if (Math.abs(height - (PADDING + insetTop)) <= SNAP_THRESHOLD) {
      height = PADDING + insetTop;
    } else if (Math.abs(height - snapMaxY) <= SNAP_THRESHOLD) {
      height = snapMaxY;
    } else if (Math.abs(height - snapCenterY) <= SNAP_THRESHOLD) {
      height = snapCenterY;
    }
  }

  private float clampWidth(ScreenBounds bounds, float nextWidth) {
    // The upper bound is floored at the lower bound, so a viewport too small for the frame still
    // yields a range. For a viewport 10 wide with minWidth 12, 10 - 12 - 4 = -6 is raised to 4,
    // and the value clamps to 4.
    float maxX = Math.max(PADDING + insetLeft, bounds.width() - minWidth - insetRight - PADDING);
    return clamp(nextWidth, PADDING + insetLeft, maxX);
  }

  private float clampHeight(ScreenBounds bounds, float nextHeight) {
    float maxY = Math.max(PADDING + insetTop, bounds.height() - minHeight - insetBottom - PADDING);
    return clamp(nextHeight, PADDING + insetTop, maxY);
  }

  private static float nonNegative(float value) {
    return Float.isFinite(value) ? Math.max(0f, value) : 0f;
  }

  private static float clamp(float value, float min, float max) {
    // The lower bound wins if min exceeds max, since Math.max is applied last.
    return Math.max(min, Math.min(max, value));
  }
}
