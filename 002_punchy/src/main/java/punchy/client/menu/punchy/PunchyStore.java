package punchy.client.menu.punchy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.LongSupplier;

import punchy.config.PunchyConfig;

/**
 * The edit, side-effect and snapshot layer over a {@link PunchyBackend}. Pure Java.
 *
 * <p>Three things make it more than a pass-through. First, the write path: {@link #write} runs the
 * save-time side effects through {@link SideEffects} around the save. Second, the bulk paths: profile
 * apply, blacklist write, reset-all and restore route through here instead of feeding the backend
 * directly. Third, channel split: a drag streams through the runtime and the file is persisted once,
 * on release, though a click still saves immediately.</p>
 */
public final class PunchyStore {

    /** What a bulk operation did: the before and after configs and which rows changed. */
    public record Applied(PunchyConfig.Data before, PunchyConfig.Data after, List<String> rowIds) {
        public boolean changed() {
            return !DataOps.sameFields(before, after, DataOps.MIX_MAPS);
        }
    }

    /** The shipped defaults, used for reset and for the modified check. */
    private final PunchyConfig.Data defaults = new PunchyConfig.Data();

    private final PunchyBackend backend;
    private final PunchyEra era;
    private final LongSupplier nanos;

    private Notifier notifier = Notifier.NONE;

    /** Cached {@link PunchyBackend#snapshot()} and when it was taken, kept for up to 100 ms. */
    private PunchyConfig.Data cached;
    private long cachedAt;
    static final long READ_TTL_MS = 100L;

    /** A drag in flight. Non-null from the first update until mouse-up. */
    private PunchyConfig.Data dragging;
    private PunchyConfig.Data dragStart;

    public PunchyStore(PunchyBackend backend, PunchyEra era, LongSupplier nanos) {
        this.backend = Objects.requireNonNull(backend, "backend");
        this.era = Objects.requireNonNull(era, "era");
        this.nanos = Objects.requireNonNull(nanos, "nanos");
    }

    public void setNotifier(Notifier n) {
        this.notifier = n == null ? Notifier.NONE : n;
    }

    public PunchyBackend backend() {
        return backend;
    }

    public PunchyConfig.Data defaults() {
        return defaults;
    }

    /**
     * The working state. During a drag this is the in-flight config, the only place the dragged value
     * exists, so reads report it. Otherwise it is the backend's snapshot, refreshed every 100 ms rather
     * than once per read, or sooner if the clock goes backwards.
     */
    private PunchyConfig.Data current() {
        if (dragging != null) return dragging;
        long now = nanos.getAsLong();
        if (cached == null || now - cachedAt > READ_TTL_MS * 1_000_000L || now < cachedAt) {
            cached = backend.snapshot();
            cachedAt = now;
        }
        return cached;
    }

    /** Drop the cached snapshot so the next read re-fetches it. */
    public void invalidate() {
        cached = null;
    }

    public <T> T read(Setting<T> setting) {
        return setting.get(current());
    }

    public <T> T defaultOf(Setting<T> setting) {
        return setting.get(defaults);
    }

    public boolean isModified(Setting<?> setting) {
        return !Objects.equals(setting.get(current()), setting.get(defaults));
    }

    /** Edit and save exactly one setting, with side effects enforced. */
    public <T> void write(Setting<T> setting, T value) {
        finish();
        PunchyConfig.Data before = backend.snapshot();
        PunchyConfig.Data after = backend.snapshot();
        setting.set(after, value);
        commit(before, after, true);
    }

    /**
     * Mid-drag tick: update only the in-flight config and push it to the runtime. Does not touch the
     * file and does not enforce side effects, so a drag never opens a disk write.
     *
     * <p>{@code animation_speed} is also streamed straight to the backend while dragging.</p>
     */
    public <T> void drag(Setting<T> setting, T value) {
        if (dragging == null) {
            dragStart = backend.snapshot();
            dragging = backend.snapshot();
        }
        setting.set(dragging, value);
        if (setting == PunchySettings.ANIMATION_SPEED) {
            backend.setAnimationSpeed(PunchySettings.ANIMATION_SPEED.get(dragging).floatValue());
        }
        DataOps.copyOnly(backend.snapshot(), dragging, DataOps.MIX_MAPS);
        era.pushRuntime(dragging);
        // A reverted drag ends exactly where it started.
        if (DataOps.sameFields(dragging, dragStart, DataOps.MIX_MAPS)) {
            dragging = null;
            dragStart = null;
            invalidate();
        }
    }

    /** Mouse-up: persist the dragged config once. A no-op if there was no drag in flight. */
    public void release() {
        if (dragging == null) return;
        PunchyConfig.Data after = dragging;
        PunchyConfig.Data before = dragStart;
        dragging = null;
        dragStart = null;
        DataOps.copyOnly(backend.snapshot(), after, DataOps.MIX_MAPS);
        commit(before, after, true);
    }

    /** Persist any drag in flight rather than dropping it. */
    public void finish() {
        release();
    }

    /** The one save path: side effects, then persist, then the post-save effects. */
    private void commit(PunchyConfig.Data before, PunchyConfig.Data after, boolean enforce) {
        if (enforce) SideEffects.beforeSave(before, after, notifier);
        backend.applyAndSave(after);
        invalidate();
        SideEffects.afterSave(before, after, backend, notifier);
    }

    /** Restore the shipped defaults in one unit. */
    public Applied resetAll() {
        finish();
        PunchyConfig.Data before = backend.snapshot();
        PunchyConfig.Data after = backend.snapshot();
        DataOps.copyFields(defaults, after, DataOps.MIX_MAPS);
        return apply(before, after, false);
    }

    /** Restore a whole-settings snapshot. Side effects are not enforced. */
    public Applied restore(PunchyConfig.Data target) {
        finish();
        PunchyConfig.Data before = backend.snapshot();
        PunchyConfig.Data after = backend.snapshot();
        DataOps.copyFields(target, after, DataOps.MIX_MAPS);
        return apply(before, after, false);
    }

    /** Apply a profile. Side effects are enforced. Side-effect-driven changes are reported too. */
    public Applied loadProfile(PunchyConfig.Data profile) {
        finish();
        PunchyConfig.Data before = backend.snapshot();
        PunchyConfig.Data after = backend.snapshot();
        DataOps.copyFields(profile, after, DataOps.PROFILE_EXCLUDED);
        return apply(before, after, true);
    }

    /** Replace the blacklist with the given entries and dual-hand flags. */
    public Applied writeBlacklist(List<String> entries, Map<String, Boolean> dual) {
        finish();
        PunchyConfig.Data before = backend.snapshot();
        PunchyConfig.Data after = backend.snapshot();
        PunchySettings.setBlacklist(after, entries, dual);
        return apply(before, after, false);
    }

    /** The shared bulk tail: skip the disk when nothing changed, else commit once and report what moved. */
    private Applied apply(PunchyConfig.Data before, PunchyConfig.Data after, boolean enforce) {
        PunchyConfig.Data original = DataOps.copy(before);
        if (DataOps.sameFields(before, after, DataOps.MIX_MAPS)) {
            return new Applied(original, DataOps.copy(after), List.of());
        }
        commit(before, after, enforce);
        PunchyConfig.Data saved = backend.snapshot();
        List<String> rows = new ArrayList<>();
        for (Setting<?> s : PunchySettings.ALL) {
            if (!Objects.equals(s.get(original), s.get(saved))) rows.add(s.id());
        }
        return new Applied(original, saved, rows);
    }
}
