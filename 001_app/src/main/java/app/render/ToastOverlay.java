/*
 * Keeps a stack of timed pop-up notices, each with a title and a message, and draws them every
 * frame with fade and spring-slide motion. The static addEntry trims the shared list to eight,
 * drops a quick repeat of the newest notice, and queues an entry whose slide starts a little above
 * its slot. Each render call runs updateLayout, which ticks every entry's Tween4, dismisses and
 * removes expired entries, restacks target offsets, steps the spring, fades a placeholder in while
 * the list is empty in a menu, and sizes the label. drawLayout then paints from the returned
 * LayoutState. Fixed label texts come from the siteText helpers, which each link a call site once
 * in a CallSiteLinker cell and reuse it.
 */
package app.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3414;

import unnamed.StringDecoder;

public final class ToastOverlay extends AnimatedLabel {

    /**
     * Lifetime in milliseconds used by show; showFor lets callers choose another.
     */
    private static final long defaultDuration = 2500L;
    /**
     * Passed as the speed to every Tween4 start here: entry fade-in, entry fade-out and the
     * placeholder fade.
     */
    private static final float animationSpeed = 0.35f;
    private static final float entryHeight = 23f;
    /**
     * Only used by addEntry: a new entry starts this many scaled units above its target slot.
     */
    private static final float entryMargin = 3f;
    /**
     * Spring constants for the vertical slide in updateLayout. timeStep is a fixed step per frame,
     * not measured time, so the slide speed follows the frame rate.
     */
    private static final float springStiffness = 180f;
    private static final float springDamping = 12f;
    private static final float timeStep = 0.016f;
    /**
     * Cap on the list size, enforced in addEntry before a new entry is added.
     */
    private static final int maxEntries = 8;

    /**
     * Static, so every ToastOverlay instance and every static caller share one list; entries stay
     * in insertion order, oldest first.
     */
    private static final List<ToastEntry> entries = new ArrayList<>();
    /**
     * Per-instance fade for the placeholder shown while the list is empty in a menu.
     */
    private final Tween4 overlayAnimation = new Tween4();
    /**
     * Value of the empty-in-menu condition on the previous updateLayout call, so the placeholder
     * fade restarts only when that condition flips.
     */
    private boolean wasEmpty = false;

    public ToastOverlay() {
        // Both label texts come through siteText call sites, which link on first use.
        super(siteText0(""), siteText1(""), 10f, 330f, 118f, 24f);
    }

    public static void show(String title, String message) {
        showFor(title, message, defaultDuration);
    }

    /**
     * Finds the newest entry not yet dismissed by comparing createdAt; on a tie the earlier entry
     * in the list is kept because the test is strictly greater. Returns null when the list is
     * empty or every entry is dismissed, else a two-element array of title then message.
     */
    public static String[] currentTexts() {
        synchronized (entries) {
            ToastEntry latest = null;
            for (ToastEntry entry : entries) {
                if (!entry.dismissed && (latest == null || entry.createdAt > latest.createdAt)) {
                    latest = entry;
                }
            }
            return latest == null ? null : new String[]{latest.title, latest.message};
        }
    }

    public static void showFor(String title, String message, long duration) {
        addEntry(title, message, duration, null);
    }

    public static void addEntry(String title, String message, long duration, class_3414 sound) {
        // When the list already holds eight or more, the oldest size-minus-seven entries are
        // removed so the add below leaves at most eight; with nine entries, indices 0 and 1 go and
        // seven remain.
        if (entries.size() >= maxEntries) {
            entries.subList(0, entries.size() - maxEntries + 1).clear();
        }

        // A null or blank title falls back to a siteText2 text, and a null message becomes empty,
        // so the equals calls below and text drawing never see null.
        String safeTitle = title == null || title.isBlank() ? siteText2("") : title;
        String safeMessage = message == null ? "" : message;

        // スパム防止: 直近1.5秒以内に同じメッセージがあれば無視
        if (!entries.isEmpty()) {
            // Only the newest entry is compared, so a repeat separated from it by a different
            // notice is still shown.
            ToastEntry last = entries.get(entries.size() - 1);
            if (!last.dismissed && last.title.equals(safeTitle) && last.message.equals(safeMessage)
                    && (System.currentTimeMillis() - last.createdAt) < 1500L) {
                return;
            }
        }

        // Expiry is now plus the duration, floored at one millisecond, so a zero or negative
        // duration expires almost at once.
        ToastEntry entry =
                new ToastEntry(safeTitle, safeMessage, System.currentTimeMillis() + Math.max(1L, duration));
        // 目標位置の少し上から開始
        float totalHeight = totalEntryHeight();
        float scale = GuiScaler.getScale(siteText3(""));
        // totalHeight is where the stack ends, weighted by each entry's current fade; with two
        // fully shown entries at scale 1 it is 78, so the entry starts at 75 and springs down 3
        // units. The max keeps the first entry from starting above 0.
        entry.currentY = Math.max(0f, totalHeight - entryMargin * scale);
        entry.targetY = totalHeight;
        entry.velocity = 0f;
        entries.add(entry);
        // Fades the entry toward 1; that value also scales its slot height in totalEntryHeight and
        // updateLayout, so its slot grows as it fades in.
        entry.animation.start(1.0, animationSpeed, Easings2.EASE_OUT_EXPO);
    }

    @Override
    public void render() {
        // A null layout means nothing is visible this frame, so drawing is skipped; updateLayout
        // has already hidden the label.
        LayoutState layout = updateLayout();
        if (layout == null) return;
        drawLayout(layout);
    }

    private LayoutState updateLayout() {
        float scale = GuiScaler.getScale(siteText4(""));
        // 35 units matches the height drawEntry computes (8+8+4+7+8), and the spacing adds a
        // 4-unit gap, giving the same 39 per slot that totalEntryHeight uses.
        float panelHeight = 35f * scale;
        float entrySpacing = panelHeight + 4f * scale;
        float titleSizeMax = 8f * scale;
        float messageSizeMax = 7f * scale;
        long now = System.currentTimeMillis();

        // Ticking comes before the expiry test, and an expired entry is only marked and set fading
        // to 0; it stays in the list until that fade completes.
        for (ToastEntry entry : entries) {
            entry.animation.tick();
            if (!entry.dismissed && now > entry.expiresAt) {
                entry.dismissed = true;
                entry.animation.start(0.0, animationSpeed, Easings2.EASE_IN_EXPO);
            }
        }
        // Removal after the loop avoids changing the list during iteration; only dismissed entries
        // whose fade-out has finished are dropped.
        entries.removeIf(entry -> entry.dismissed && entry.animation.isComplete());

        // Each entry's target is the sum of the eased slot heights above it, so a fading entry
        // shrinks its slot and the ones below slide up. At scale 1 with the middle of three
        // entries at 0.5, the targets are 0, 39 and 58.5.
        float targetY = 0f;
        for (ToastEntry entry : entries) {
            float eased = clamp(entry.animation.getFloatValue(), 0f, 1f);
            entry.targetY = targetY;
            targetY += entrySpacing * eased;
        }

        // Damped spring stepped with semi-implicit Euler: velocity is updated first, then position
        // uses the new velocity. With displacement 3 and velocity 0, velocity becomes 3*180*0.016
        // = 8.64 and currentY moves by 8.64*0.016, about 0.14.
        for (ToastEntry entry : entries) {
            float displacement = entry.targetY - entry.currentY;
            float springForce = displacement * springStiffness;
            float dampingForce = entry.velocity * springDamping;
            entry.velocity += (springForce - dampingForce) * timeStep;
            entry.currentY += entry.velocity * timeStep;
            // Snaps to the target once both the pre-step displacement and the new velocity are
            // under 0.01, so the position settles exactly instead of drifting by tiny amounts.
            if (Math.abs(displacement) < 0.01f && Math.abs(entry.velocity) < 0.01f) {
                entry.currentY = entry.targetY;
                entry.velocity = 0f;
            }
        }

        overlayAnimation.tick();
        // The placeholder applies only when no entries exist and the inherited isInMenu returns
        // true.
        boolean shouldBeEmpty = entries.isEmpty() && isInMenu();
        // Fades start only on a change of state, so a fade in progress is not restarted every
        // frame.
        if (shouldBeEmpty && !wasEmpty) {
            overlayAnimation.start(1.0, animationSpeed, Easings2.EASE_OUT_EXPO);
        } else if (!shouldBeEmpty && wasEmpty) {
            overlayAnimation.start(0.0, animationSpeed, Easings2.EASE_IN_EXPO);
        }
        wasEmpty = shouldBeEmpty;

        // The label stays visible while entries exist or while the placeholder fade is still above
        // 0.01, which lets the placeholder finish fading out.
        boolean isVisible = !entries.isEmpty() || overlayAnimation.getFloatValue() > 0.01f;
        setLabelVisible(isVisible);

        if (!isVisible) return null;

        // Width is at least 110 scaled units; with real entries it grows to the widest measured
        // title or message plus 26 units for padding. In placeholder mode only the minimum is
        // used.
        float textWidth = 110f * scale;
        if (!shouldBeEmpty) {
            for (ToastEntry entry : entries) {
                float titleWidth = RenderSystem2.measureWidth(boldStyle, entry.title, titleSizeMax);
                float messageWidth = RenderSystem2.measureWidth(titleStyle, entry.message, messageSizeMax);
                textWidth = Math.max(textWidth, Math.max(titleWidth, messageWidth) + 26f * scale);
            }
        }

        // The minimum size is rounded up to whole units before the label position and width are
        // read back for drawing.
        label.setMinSize((float) Math.ceil(textWidth), (float) Math.ceil(panelHeight));
        return new LayoutState(shouldBeEmpty, overlayAnimation.getFloatValue(), label.getX(), label.getY(), label.getWidth());
    }

    private void drawLayout(LayoutState layout) {
        // The placeholder draws at the label origin with its own fade, passed as entry 0 of 1 for
        // the title colour.
        if (layout.previewAlpha > 0.01f) {
            drawEntry(layout.x, layout.y, layout.width, siteText5(""), siteText6(""), clamp(layout.previewAlpha, 0f, 1f), 0, 1);
        }

        // Entries are drawn only outside placeholder mode, each offset by its spring position.
        // Entries below 0.01 fade are skipped but keep their index, so the index and total passed
        // for colour count skipped entries too.
        if (!layout.preview) {
            int total = entries.size();
            for (int i = 0; i < total; i++) {
                ToastEntry entry = entries.get(i);
                float alpha = entry.animation.getFloatValue();
                if (alpha < 0.01f) continue;
                drawEntry(layout.x, layout.y + entry.currentY, layout.width, entry.title, entry.message, clamp(alpha, 0f, 1f), i, total);
            }
        }
    }

    private void drawEntry(float x, float y, float width, String title, String message, float alpha, int entryIndex, int totalEntries) {
        float scale = GuiScaler.getScale(siteText7(""));
        float padding = 8f * scale;
        float titleFontSize = 8f * scale;
        float messageFontSize = 7f * scale;
        float lineGap = 4f * scale;
        // Height works out to 35 scaled units, the same as panelHeight in updateLayout.
        float height = padding + titleFontSize + lineGap + messageFontSize + padding;

        int glowColor = AlphaUtil.toAlpha(alpha);
        int titleColor = AlphaUtil.staggerAlpha(entryIndex, totalEntries, alpha);
        // Message colour is a fixed RGB of 183, 190, 202 whose alpha is 215 times the fade,
        // rounded; at fade 0.5 that is 108.
        int messageColor = ColorUtil2.argb(183, 190, 202, Math.round(215f * alpha));

        // Both lines are trimmed to the box width less 22 scaled units, so a width raised in
        // updateLayout from measured text plus 26 leaves the padding free.
        String truncatedTitle = trimToWidth(title, boldStyle, titleFontSize, width - 22f * scale);
        String truncatedMessage = trimToWidth(message, titleStyle, messageFontSize, width - 22f * scale);

        // Glow is drawn first so the text lands on top of it.
        ShapeRenderer.drawGlow(x, y, width, height, 4f * scale, 15f, 1.2f, glowColor);

        RenderSystem2.drawText(boldStyle, truncatedTitle, x + padding, y + padding, titleFontSize, titleColor);
        // The message line sits one title size plus the line gap below the title.
        RenderSystem2.drawText(titleStyle, truncatedMessage, x + padding, y + padding + titleFontSize + lineGap, messageFontSize, messageColor);
    }

    /**
     * Sums a 39-unit scaled slot per entry weighted by its fade, matching the stacking in
     * updateLayout; addEntry calls this before adding, so the result is where the new entry's slot
     * begins.
     */
    private static float totalEntryHeight() {
        float total = 0f;
        float slotHeight = 39f * GuiScaler.getScale(siteText8(""));
        for (ToastEntry entry : entries) {
            total += slotHeight * clamp(entry.animation.getFloatValue(), 0f, 1f);
        }
        return total;
    }

    /**
     * Snapshot handed from updateLayout to drawLayout: whether placeholder mode is on, its fade,
     * and the label position and width after sizing.
     */
    private record LayoutState(boolean preview, float previewAlpha, float x, float y, float width) {}

    /**
     * Per-entry state: the final fields are fixed at creation, while dismissed and the three
     * spring fields are rewritten by updateLayout each frame.
     */
    private static final class ToastEntry {
        public final String title;
        public final String message;
        public final long expiresAt;
        public final long createdAt;
        public final Tween4 animation = new Tween4();
        public boolean dismissed = false;
        public float currentY = 0f;
        public float targetY = 0f;
        public float velocity = 0f;

        public ToastEntry(String title, String message, long expiresAt) {
            this.title = title;
            this.message = message;
            this.expiresAt = expiresAt;
            // createdAt is taken here, separately from the expiry the caller computed, and is what
            // the repeat check and currentTexts compare.
            this.createdAt = System.currentTimeMillis();
        }
    }

    /**
     * Each key is computed once at class initialization from StringDecoder.mask(), so the values
     * depend on what that returns at load time.
     */
    private static int[] xorKeys = {
        0x8ea3e332 ^ StringDecoder.mask() ^ 0x1ec6390e, 0xf2939884 ^ StringDecoder.mask() ^ 0x96e45378, 0xe4b3f680 ^ StringDecoder.mask() ^ 0xb3d5907c, 0xf24a4493 ^ StringDecoder.mask() ^ 0xc90d883
    };

    // Looked up by name through decodeHandle()
    private static String いがをづくぢへのねゆびらほ(String data) {
        // Passes the input, the first key and a second mask-derived value to
        // StringDecoder.decodeString; decodeHandle's handle to this method is handed to the
        // bootstrap as its last argument.
        return StringDecoder.decodeString(data, xorKeys[0], 0x6eb92d0e ^ StringDecoder.mask() ^ 0xa4f12d92);
    }

    // Lazily links the string call sites and caches the result or the linkage error per cell
    private static final class CallSiteLinker {
        /**
         * Eleven cells: 0 and 3 to 10 hold the call sites of siteText0 to siteText8, 1 holds the
         * bootstrap handle and 2 the handle from decodeHandle. A null cell means not yet linked.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet against null keeps the first stored cell, and the read back returns that
         * winner, so racing threads all use the same value or error and a loser's work is dropped.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached linkage failure is rethrown on every call, so a failed link is never
            // retried.
            if (error != null) throw error;
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                // Runs the bootstrap with the caller's lookup, name, type and extra handle, then
                // requires a CallSite whose target type equals the requested type in arguments[2],
                // which the later invokeExact depends on. Both checks throw runtime exceptions,
                // which the second catch wraps in BootstrapMethodError along with any other
                // non-Error.
                Object candidate = bootstrap.invokeWithArguments(arguments);
                if (!(candidate instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) candidate).getTarget().type().equals(arguments[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return candidate;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap that takes at least two parameters with a Lookup first.
                // The result passes through an identity handle for the class in arguments[2],
                // which converts it to that type; a mismatch throws and is wrapped like any
                // non-Error.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new java.lang.BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2])
                    .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the default
            // IncompatibleClassChangeError is replaced by the matching error for the three known
            // exception types; a NoSuchMethodException with no cause becomes a NoSuchMethodError
            // whose cause is that exception.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError result = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) result = new java.lang.IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) result = new java.lang.NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) result = new java.lang.NoSuchFieldError(thrown.getMessage());
            result.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Erasure makes this cast unchecked, so any Throwable, checked or not, is rethrown
            // unchanged without being declared; the RuntimeException return type only lets callers
            // write throw pass(...), and the method never returns.
            throw (T) thrown;
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle or its lookup failure.
        CallSiteLinker linkCell = CallSiteLinker.cells.get(1);
        if (linkCell != null) return (java.lang.invoke.MethodHandle) linkCell.get();
        try {
            Class<?>[] bootstrapTypeArray =
                    new Class<?>[] {
                        java.lang.invoke.MethodHandles.Lookup.class,
                        String.class,
                        java.lang.invoke.MethodType.class,
                        java.lang.invoke.MethodHandle.class
                    };
            // The bootstrap type is (Lookup, String, MethodType, MethodHandle) returning CallSite;
            // findStatic fails unless the host method matches it exactly.
            java.lang.invoke.MethodType bootstrapTypeValue =
                    java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, bootstrapTypeArray);
            linkCell = CallSiteLinker.keep(
                    1,
                    java.lang.invoke.MethodHandles.lookup()
                            .findStatic(
                                    unnamed.BootstrapHost.class,
                                    "いがさぐめよんよさとともあのふにち",
                                    bootstrapTypeValue),
                    null);
        } catch (ReflectiveOperationException error) {
            // Reflective failures become a LinkageError and are cached like any other linkage
            // failure, so the siteText catch blocks see them.
            linkCell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
        } catch (LinkageError error) {
            linkCell = CallSiteLinker.keep(1, null, error);
        }
        return (java.lang.invoke.MethodHandle) linkCell.get();
    }

    private static java.lang.invoke.MethodType stringType() {
        Class<?>[] stringTypeParams = new Class<?>[] {String.class};
        // Shared (String)String type, used for the decode method lookup and as the call site type
        // every siteText invokes with.
        return java.lang.invoke.MethodType.methodType(String.class, stringTypeParams);
    }

    private static java.lang.invoke.MethodHandle decodeHandle() {
        // Cell 2 caches the handle to this class's private decode method, found by name with the
        // (String)String type; the class's own lookup can see private members.
        CallSiteLinker linkCell = CallSiteLinker.cells.get(2);
        if (linkCell != null) return (java.lang.invoke.MethodHandle) linkCell.get();
        try {
            linkCell = CallSiteLinker.keep(
                    2,
                    java.lang.invoke.MethodHandles.lookup()
                            .findStatic(
                                    ToastOverlay.class,
                                    "いがをづくぢへのねゆびらほ",
                                    stringType()),
                    null);
        } catch (ReflectiveOperationException error) {
            linkCell = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
        } catch (LinkageError error) {
            linkCell = CallSiteLinker.keep(2, null, error);
        }
        return (java.lang.invoke.MethodHandle) linkCell.get();
    }

    private static String siteText0(String p0) {
        CallSiteLinker linkCell = CallSiteLinker.cells.get(0);
        if (linkCell == null) {
            try {
                // On first use, links the call site with the shared bootstrap, the fixed name, the
                // (String)String type and the decode handle. Any LinkageError, including a
                // BootstrapMethodError from site or a cached failure rethrown by bootstrapHandle,
                // is stored in cell 0 so later calls fail the same way.
                java.lang.invoke.MethodHandle bootstrapValue = bootstrapHandle();
                linkCell = CallSiteLinker.keep(
                        0,
                        CallSiteLinker.site(
                                bootstrapValue,
                                java.lang.invoke.MethodHandles.lookup(),
                                "いがさぐめよんよさとともあのふにち",
                                stringType(),
                                decodeHandle()),
                        null);
            } catch (LinkageError error) {
                linkCell = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to be exactly (String)String, which the String
            // cast and parameter give and site has checked; anything the target throws passes
            // through unchanged via pass.
            return (String)
                    ((java.lang.invoke.CallSite) linkCell.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteText1(String p0) {
        // Same linking and calling as siteText0, with its own cell 3, so each helper links its own
        // call site once.
        CallSiteLinker linkCell = CallSiteLinker.cells.get(3);
        if (linkCell == null) {
            try {
                java.lang.invoke.MethodHandle bootstrapValue = bootstrapHandle();
                linkCell = CallSiteLinker.keep(
                        3,
                        CallSiteLinker.site(
                                bootstrapValue,
                                java.lang.invoke.MethodHandles.lookup(),
                                "いがさぐめよんよさとともあのふにち",
                                stringType(),
                                decodeHandle()),
                        null);
            } catch (LinkageError error) {
                linkCell = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)
                    ((java.lang.invoke.CallSite) linkCell.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteText2(String p0) {
        // Same as siteText0 using cell 4; reached only when addEntry gets a null or blank title.
        CallSiteLinker linkCell = CallSiteLinker.cells.get(4);
        if (linkCell == null) {
            try {
                java.lang.invoke.MethodHandle bootstrapValue = bootstrapHandle();
                linkCell = CallSiteLinker.keep(
                        4,
                        CallSiteLinker.site(
                                bootstrapValue,
                                java.lang.invoke.MethodHandles.lookup(),
                                "いがさぐめよんよさとともあのふにち",
                                stringType(),
                                decodeHandle()),
                        null);
            } catch (LinkageError error) {
                linkCell = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)
                    ((java.lang.invoke.CallSite) linkCell.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteText3(String p0) {
        // Same as siteText0 using cell 5; linking happens on the thread of whichever caller first
        // posts a notice.
        CallSiteLinker linkCell = CallSiteLinker.cells.get(5);
        if (linkCell == null) {
            try {
                java.lang.invoke.MethodHandle bootstrapValue = bootstrapHandle();
                linkCell = CallSiteLinker.keep(
                        5,
                        CallSiteLinker.site(
                                bootstrapValue,
                                java.lang.invoke.MethodHandles.lookup(),
                                "いがさぐめよんよさとともあのふにち",
                                stringType(),
                                decodeHandle()),
                        null);
            } catch (LinkageError error) {
                linkCell = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String)
                    ((java.lang.invoke.CallSite) linkCell.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteText4(String p0) {
        // Same as siteText0 using cell 6; called every frame from updateLayout, so after the first
        // call only the cached call site is read.
        CallSiteLinker linkCell = CallSiteLinker.cells.get(6);
        if (linkCell == null) {
            try {
                java.lang.invoke.MethodHandle bootstrapValue = bootstrapHandle();
                linkCell = CallSiteLinker.keep(
                        6,
                        CallSiteLinker.site(
                                bootstrapValue,
                                java.lang.invoke.MethodHandles.lookup(),
                                "いがさぐめよんよさとともあのふにち",
                                stringType(),
                                decodeHandle()),
                        null);
            } catch (LinkageError error) {
                linkCell = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String)
                    ((java.lang.invoke.CallSite) linkCell.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteText5(String p0) {
        // Same as siteText0 using cell 7; supplies the placeholder title.
        CallSiteLinker linkCell = CallSiteLinker.cells.get(7);
        if (linkCell == null) {
            try {
                java.lang.invoke.MethodHandle bootstrapValue = bootstrapHandle();
                linkCell = CallSiteLinker.keep(
                        7,
                        CallSiteLinker.site(
                                bootstrapValue,
                                java.lang.invoke.MethodHandles.lookup(),
                                "いがさぐめよんよさとともあのふにち",
                                stringType(),
                                decodeHandle()),
                        null);
            } catch (LinkageError error) {
                linkCell = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String)
                    ((java.lang.invoke.CallSite) linkCell.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteText6(String p0) {
        // Same as siteText0 using cell 8; supplies the placeholder message.
        CallSiteLinker linkCell = CallSiteLinker.cells.get(8);
        if (linkCell == null) {
            try {
                java.lang.invoke.MethodHandle bootstrapValue = bootstrapHandle();
                linkCell = CallSiteLinker.keep(
                        8,
                        CallSiteLinker.site(
                                bootstrapValue,
                                java.lang.invoke.MethodHandles.lookup(),
                                "いがさぐめよんよさとともあのふにち",
                                stringType(),
                                decodeHandle()),
                        null);
            } catch (LinkageError error) {
                linkCell = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String)
                    ((java.lang.invoke.CallSite) linkCell.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteText7(String p0) {
        // Same as siteText0 using cell 9; called once per drawn entry each frame.
        CallSiteLinker linkCell = CallSiteLinker.cells.get(9);
        if (linkCell == null) {
            try {
                java.lang.invoke.MethodHandle bootstrapValue = bootstrapHandle();
                linkCell = CallSiteLinker.keep(
                        9,
                        CallSiteLinker.site(
                                bootstrapValue,
                                java.lang.invoke.MethodHandles.lookup(),
                                "いがさぐめよんよさとともあのふにち",
                                stringType(),
                                decodeHandle()),
                        null);
            } catch (LinkageError error) {
                linkCell = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String)
                    ((java.lang.invoke.CallSite) linkCell.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String siteText8(String p0) {
        // Same as siteText0 using cell 10, the last of the eleven; called from totalEntryHeight
        // during addEntry.
        CallSiteLinker linkCell = CallSiteLinker.cells.get(10);
        if (linkCell == null) {
            try {
                java.lang.invoke.MethodHandle bootstrapValue = bootstrapHandle();
                linkCell = CallSiteLinker.keep(
                        10,
                        CallSiteLinker.site(
                                bootstrapValue,
                                java.lang.invoke.MethodHandles.lookup(),
                                "いがさぐめよんよさとともあのふにち",
                                stringType(),
                                decodeHandle()),
                        null);
            } catch (LinkageError error) {
                linkCell = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String)
                    ((java.lang.invoke.CallSite) linkCell.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
}
