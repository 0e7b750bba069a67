/*
 * Builds and draws a one-row heads-up panel every frame. buildInfo reads ping, server name and
 * frame count from ClientState.client, measures their text and eases the target width through a
 * tween before sizing and positioning the inherited label. drawInfo then draws a glow box holding
 * the player name, followed by a second glow box of dot-prefixed text rows laid out left to right.
 * Several strings come from linkedString methods, each of which lazily links a CallSite, caches it
 * in its own slot of a shared atomic array and routes its argument through transformText.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import render.ClientState;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class HudOverlay2 extends AnimatedLabel {

  /**
   * Built once in the static initializer with Locale.ROOT, so its output does not depend on the
   * default locale.
   */
  private static final DateTimeFormatter TIME_FORMAT;

  /**
   * Multiplied by the GUI scale, this is the minimum width of the name box and the height of both
   * glow boxes and the label.
   */
  private static final float PANEL_PADDING = 20f;
  private static final float ROW_SPACING = 20f;
  private static final float BORDER_WIDTH = 2f;

  private static final float PANEL_WIDTH = 160f;
  private static final float PANEL_HEIGHT = 154f;
  private static final float ICON_GAP = 6f;
  private static final float ICON_COLUMN_WIDTH = 25f;
  private static final float ROW_HEIGHT = 19f;

  private static final float ICON_SIZE = 8f;
  private static final float TEXT_OFFSET = 24f;
  private static final float TITLE_SIZE = 18f;
  private static final float LABEL_SIZE = 10f;
  /**
   * Passed as the tween speed on every call to layoutPanel.
   */
  private static final float ANIM_SPEED = 0.22f;

  private final Tween4 pingAnim = new Tween4();
  private final Tween4 tpsAnim = new Tween4();
  private final Tween4 fpsAnim = new Tween4(); // used as width animation driver
  /**
   * Each entry is mixed with StringDecoder.xorKey() during class initialization; transformText
   * reads entry 0.
   */
  private static int[] xorKeys = new int[] { 0x93325127 ^ StringDecoder.xorKey() ^ 0x4fc7d1dd,
      0x3bcc96cd ^ StringDecoder.xorKey() ^ 0xed90f42f, 0xbf93951a ^ StringDecoder.xorKey() ^ 0x8fd9ee0e,
      0xc8d542ab ^ StringDecoder.xorKey() ^ 0x306448a1 };

  static {
    // The pattern comes from linkedString0, so slot 0 is linked during class initialization,
    // before any instance exists.
    TIME_FORMAT = DateTimeFormatter.ofPattern(linkedString0(""), Locale.ROOT);
  }

  public HudOverlay2() {

    // Label text comes from slots 3 and 4; the initial bounds are 10,10 with width 182 and height
    // 20.
    super(linkedString1(""), linkedString2(""), 10f, 10f, 182f, 20f);

    pingAnim.setValue(160.0);
    tpsAnim.setValue(154.0);
    // Starting the width tween at 182, the label's initial width, makes the first frame ease from
    // the constructed size rather than from zero.
    fpsAnim.setValue(182.0);
  }

  @Override
  public void render() {
    // Building first matters: buildInfo resizes and repositions the label, and drawInfo reads
    // label.getWidth() for the second box.
    drawInfo(buildInfo());
  }

  private HudInfo buildInfo() {

    float scale = GuiScaler.getScale(linkedString3(""));

    float renderedUsernameSize = 7.0f * scale;

    // Ping stays 0 when the player field, the method_1562 result or the entry for the player's
    // method_5667 id is null; Math.max clamps a negative reading to 0.
    int ping = 0;
    if (ClientState.client.field_1724 != null
        && ClientState.client.method_1562() != null
        && ClientState.client.method_1562().method_2871(ClientState.client.field_1724.method_5667()) != null) {

      ping = Math.max(
          0,
          ClientState.client.method_1562()
              .method_2871(ClientState.client.field_1724.method_5667())
              .method_2959());
    }

    // Fallback text from slot 6, replaced only when method_1558() and its field_3761 are non-null
    // and field_3761 is not blank.
    String serverName = linkedString4("");
    if (ClientState.client.method_1558() != null
        && ClientState.client.method_1558().field_3761 != null
        && !ClientState.client.method_1558().field_3761.isBlank()) {
      serverName = ClientState.client.method_1558().field_3761;
    }

    String pingText = "Ping " + ping;
    String fpsText = "Fps " + ClientState.client.method_47599();

    float serverTextWidth = RenderSystem2.measureText(FontWeight2.BOLD, serverName, renderedUsernameSize);
    float pingTextWidth = RenderSystem2.measureText(FontWeight2.BOLD, pingText, renderedUsernameSize);
    float fpsTextWidth = RenderSystem2.measureText(FontWeight2.BOLD, fpsText, renderedUsernameSize);

    // The row terms repeat getTextRowWidth (14 + text + 10, scaled). At scale 1 with a 40-wide
    // name and text widths 60, 30 and 30: name box 54, rows 84 + 54 + 54 = 192, total 54 + 0 + 4 +
    // 2 + 6 + 192 + 12 = 270, which beats the 160 minimum.
    float width = Math.max(
        PANEL_WIDTH * scale,

        getNameBoxWidth(scale) +
            getExtraWidth(scale) +
            4f * scale +
            BORDER_WIDTH * scale +
            ((ICON_GAP * scale) +

                (14f * scale + serverTextWidth + LABEL_SIZE * scale) +
                (14f * scale + pingTextWidth + LABEL_SIZE * scale) +
                (14f * scale + fpsTextWidth + LABEL_SIZE * scale) +
                12f * scale));

    // Returns the eased value, not the target, so the panel width moves toward a new target over
    // several frames.
    float panelWidth = layoutPanel(fpsAnim, width);

    // The label is sized and synced with the current screen bounds before x and y are read, so the
    // returned position reflects this frame's layout.
    label.setMinSize(panelWidth, (PANEL_PADDING * scale));
    label.syncWithBounds(ScreenBounds.current());

    float x = label.getX();
    float y = label.getY();

    float topRadius = 4f * scale;
    float bottomRadius = 0f;
    float bottomSpacing = 0f;

    float pingIconX = 0f;
    float tpsIconX = 0f;

    String username = "";
    String timeText = "";

    // Arguments are positional: topRadius lands in radius, which drawInfo uses for both glow
    // boxes, while bottomRadius and bottomSpacing fill topWidth and bottomWidth; tpsText is passed
    // empty.
    return new HudInfo(
        x,
        y,
        topRadius,
        bottomRadius,
        bottomSpacing,
        pingIconX,
        tpsIconX,
        username,
        serverName,
        pingText,
        "",
        fpsText,
        timeText);
  }

  private void drawInfo(HudInfo info) {
    float scale = GuiScaler.getScale(linkedString5(""));
    float renderedTextSize = 7.0f * scale;
    int shadowColor = AlphaUtil.shadeAlpha(1f);
    ColorUtil2.argb(80, 140, 255, 130);
    int fontColor = AlphaUtil.textAlpha(1f);

    float nameBoxWidth = getNameBoxWidth(scale);
    float extraWidth = getExtraWidth(scale);

    // The glow spread values 15 and 1.2 are not multiplied by the scale, unlike the box size.
    ShapeRenderer.drawGlow(
        info.x,
        info.y,
        nameBoxWidth + 4f * scale + extraWidth,
        PANEL_PADDING * scale,
        info.radius,
        15f,
        1.2f,
        shadowColor);

    // The name sits 7 units right and 6 units down, scaled, inside the first box.
    RenderSystem2.drawText(
        FontWeight2.BOLD,
        getPlayerName(),
        info.x + (ICON_SIZE - 1) * scale,
        info.y + (BORDER_WIDTH * 3f) * scale,
        renderedTextSize,
        fontColor);

    // This equals the first box's right edge, so the two boxes touch. With label width 270 and
    // name box 54 at scale 1, the second box spans 58 to 268, ending 2 units (BORDER_WIDTH) short
    // of the label.
    float outline2X = info.x + nameBoxWidth + extraWidth + 4f * scale;
    float remainingWidth2 = label.getWidth() - nameBoxWidth - extraWidth - (ICON_GAP * scale);

    ShapeRenderer.drawGlow(
        outline2X,
        info.y,
        remainingWidth2,
        PANEL_PADDING * scale,
        info.radius,
        15f,
        1.2f,
        shadowColor);

    float textStartX = outline2X + ICON_GAP * scale;

    float ipX = textStartX;
    // Each drawRow returns its own width, so the next row starts where the previous one ends. The
    // fontColor argument fills the dots and the outlineAlpha value colors the text.
    float ipWidth = drawRow(ipX, info.y, info.serverText, fontColor, AlphaUtil.outlineAlpha(1f), scale);

    float timeX3 = ipX + ipWidth;
    float timeWidth3 = drawRow(timeX3, info.y, info.pingText, fontColor, AlphaUtil.outlineAlpha(1f), scale);

    float tpsX3 = timeX3 + timeWidth3;
    drawRow(tpsX3, info.y, info.fpsText, fontColor, AlphaUtil.outlineAlpha(1f), scale);
  }

  /**
   * Draws a 4-unit dot at (x + 6, y + 8) and the text at x + 14, all scaled. The returned width
   * includes 10 trailing units that space out the next row; a 30-wide text at scale 1 returns 54.
   */
  private float drawRow(
      float x,
      float y,
      String text,
      int dotColor,
      int shadowColor,
      float scale) {
    float dotSize = (ICON_SIZE - 4) * scale;

    RenderSystem2.drawDot(x + 6f * scale, y + 8f * scale, dotSize, dotSize, dotSize, dotColor);

    RenderSystem2.drawText(FontWeight2.BOLD, text, x + 14f * scale, y + (BORDER_WIDTH * 3f) * scale,
        7.0f * scale, shadowColor);

    return getTextRowWidth(text, scale);
  }

  /**
   * All offsets here are fixed pixel values that ignore the GUI scale. The 22 by 22 label text
   * comes from slot 8.
   */
  private void drawStatIcon(
      float x,
      float y,
      String topText,
      float topScale,
      float topYOffset,
      String iconName,
      int textColor,
      int iconColor,
      int shadowColor) {
    ShapeRenderer.drawLabel(linkedString6(""), x - 1.5f, y - 1f, 22.0f, 22.0f, 0f, shadowColor);
    RenderSystem2.drawSizedText(topText, x + 6.5f, y + topYOffset, topScale, topScale, 0f, textColor);

    RenderSystem2.drawDot(x + 18f, y + 8.5f, 4.0f, 4.0f, 4.0f, iconColor);
    RenderSystem2.drawText(FontWeight2.BOLD, iconName, x + ICON_COLUMN_WIDTH - 1, y + (BORDER_WIDTH * 3f),
        6.0f, iconColor);
  }

  /**
   * Both the width calculation and the drawn name use getPlayerName, so the box always fits the
   * text it holds. The width is never below 20 units, scaled.
   */
  private float getNameBoxWidth(float scale) {
    return Math.max(
        PANEL_PADDING * scale,
        RenderSystem2.measureText(FontWeight2.BOLD, getPlayerName(), 7.0f * scale)
            + 14f * scale);
  }

  /**
   * Returns 0, so every width formula that adds it is unchanged.
   */
  private float getExtraWidth(float scale) {
    return 0f;
  }

  private float getTextRowWidth(String text, float scale) {
    return 14f * scale +
        RenderSystem2.measureText(FontWeight2.BOLD, text, 7.0f * scale) +
        LABEL_SIZE * scale;
  }

  private float getRowHeight(float scale) {
    return TEXT_OFFSET + scale + LABEL_SIZE;
  }

  private static String getPlayerName() {
    return StatusMessages.getAuthorText();
  }

  /**
   * startWith is called on every frame with the current target, followed by one tick, so a
   * changing target keeps redirecting the ease.
   */
  private float layoutPanel(Tween4 tween, float targetWidth) {
    tween.startWith(targetWidth, ANIM_SPEED, Easings2.EASE_OUT_CUBIC, true);
    tween.tick();

    return tween.getFloatValue();
  }

  /**
   * Prefers the method_1548 result's method_1676 value, falls back to the player's method_7334
   * name when that is blank, and finally to the slot 9 string; only non-blank names are trimmed.
   */
  private String getDisplayName() {

    String name = "";
    if (ClientState.client.method_1548() != null) {
      name = ClientState.client.method_1548().method_1676();
    }

    if (isBlank(name)
        && ClientState.client.field_1724 != null
        && ClientState.client.field_1724.method_7334() != null) {

      name = ClientState.client.field_1724.method_7334().name();
    }

    return isBlank(name) ? linkedString7("") : name.trim();
  }

  private static boolean isBlank(String value) {
    return value == null || value.isBlank();
  }

  /**
   * The second key argument is recomputed from StringDecoder.xorKey() on every call rather than
   * stored.
   */
  private static String transformText(String encoded) {
    return StringDecoder.decodeString(encoded, xorKeys[0], 0x6d85782e ^ StringDecoder.xorKey() ^ 0xcbdf51d7);
  }

  /**
   * Cached in slot 0. A LinkageError during linking is stored in the slot, so later calls rethrow
   * it instead of retrying. invokeExact needs the exact (String)String type, which the cast and
   * argument supply; any throwable is rethrown unchanged through pass.
   */
  private static String linkedString0(String encoded) {
    CallSiteLinker linked = CallSiteLinker.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(0,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち",
                stringMethodType(), targetHandle()),
            null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(0, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Cached in slot 1. A reflective failure is converted by failure into the matching linkage error
   * and stored, so every later caller sees the same error.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(1,
            MethodHandles.lookup().findStatic(BootstrapHost.class, "いがさぐめよんよさとともあのふにち",
                bootstrapType()),
            null);
      } catch (ReflectiveOperationException e) {
        linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(1, null, e);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * The parameter order matches the arguments linkedString methods pass to site: lookup, name,
   * call type and target handle.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameterTypes = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class,
        MethodHandle.class };
    return MethodType.methodType(CallSite.class, parameterTypes);
  }

  private static MethodType stringMethodType() {
    Class<?>[] parameterTypes = new Class<?>[] { String.class };
    return MethodType.methodType(String.class, parameterTypes);
  }

  /**
   * Cached in slot 2; this handle to transformText is the fourth bootstrap argument and must have
   * the type from stringMethodType.
   */
  private static MethodHandle targetHandle() {
    CallSiteLinker linked = CallSiteLinker.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(2,
            MethodHandles.lookup().findStatic(HudOverlay2.class, "transformText", stringMethodType()),
            null);
      } catch (ReflectiveOperationException e) {
        linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(e));
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(2, null, e);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Same linking as linkedString0, using slot 3; supplies the first superclass argument.
   */
  private static String linkedString1(String encoded) {
    CallSiteLinker linked = CallSiteLinker.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(3,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち",
                stringMethodType(), targetHandle()),
            null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(3, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Slot 4; supplies the second superclass argument.
   */
  private static String linkedString2(String encoded) {
    CallSiteLinker linked = CallSiteLinker.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(4,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち",
                stringMethodType(), targetHandle()),
            null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(4, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Slot 5; its result selects the scale used by buildInfo.
   */
  private static String linkedString3(String encoded) {
    CallSiteLinker linked = CallSiteLinker.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(5,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち",
                stringMethodType(), targetHandle()),
            null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(5, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Slot 6; supplies the server-name fallback.
   */
  private static String linkedString4(String encoded) {
    CallSiteLinker linked = CallSiteLinker.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(6,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち",
                stringMethodType(), targetHandle()),
            null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(6, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Slot 7; its result selects the scale used by drawInfo.
   */
  private static String linkedString5(String encoded) {
    CallSiteLinker linked = CallSiteLinker.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(7,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち",
                stringMethodType(), targetHandle()),
            null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(7, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Slot 8; supplies the label drawn by drawStatIcon.
   */
  private static String linkedString6(String encoded) {
    CallSiteLinker linked = CallSiteLinker.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(8,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち",
                stringMethodType(), targetHandle()),
            null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(8, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Slot 9; supplies the display-name fallback.
   */
  private static String linkedString7(String encoded) {
    CallSiteLinker linked = CallSiteLinker.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteLinker.keep(9,
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち",
                stringMethodType(), targetHandle()),
            null);
      } catch (LinkageError e) {
        linked = CallSiteLinker.keep(9, null, e);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
    } catch (Throwable t) {
      throw CallSiteLinker.pass(t);
    }
  }

  /**
   * Holds either a linked value or the LinkageError raised while producing it. The ten cells match
   * slots 0 to 9 used above.
   */
  private static final class CallSiteLinker {
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet installs a holder only into an empty slot, and the return reads the slot
     * again, so threads racing on first use all get the winner's holder and a loser's result is
     * dropped.
     */
    static CallSiteLinker keep(int slot, Object value, LinkageError error) {
      cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
      return cells.get(slot);
    }

    Object get() {
      if (error != null)
        throw error;
      return value;
    }

    /**
     * The unchecked cast lets a checked throwable escape without being declared. It never returns;
     * the RuntimeException return type only lets callers write it after throw.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }

    /**
     * args[2] must be the requested MethodType; the linked CallSite's target must match it
     * exactly. Errors pass through unchanged, and any other throwable is wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite) site).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return site;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * The bootstrap result is passed through an identity handle of class args[2], so a value of
     * the wrong class fails, and that failure is wrapped as BootstrapMethodError.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * A LinkageError cause is returned as is. Otherwise the exception type picks the error: for
     * example, a NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is
     * that exception.
     */
    static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError)
        return (LinkageError) e.getCause();
      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException)
        error = new IllegalAccessError(e.getMessage());
      if (e instanceof NoSuchMethodException)
        error = new NoSuchMethodError(e.getMessage());
      if (e instanceof NoSuchFieldException)
        error = new NoSuchFieldError(e.getMessage());
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
    }
  }

  /**
   * Carries one frame's layout from buildInfo to drawInfo, which reads only x, y, radius,
   * serverText, pingText and fpsText.
   */
  private record HudInfo(
      float x,
      float y,
      float radius,
      float topWidth,
      float bottomWidth,
      float pingIconX,
      float tpsIconX,
      String username,
      String serverText,
      String pingText,
      String tpsText,
      String fpsText,
      String timeText) {
  }
}
