package punchy.client.animation.data;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

/**
 * A loaded animation: bone tracks plus its effects. An effect is either clip-wide (always active) or placed
 * on the timeline (active from its time on); sound effects are named sounds placed on the timeline.
 */
public class AnimationClip {
    private final String name;
    private float length;
    private boolean loop;
    private boolean holdOnLastFrame;
    private boolean lengthDefined = true;
    private boolean loopDefined = true;
    private final Map<String, BoneTrack> tracks = new LinkedHashMap<>();
    private final Set<String> effects = new LinkedHashSet<>();
    private final TreeMap<Float, Set<String>> timelineEffects = new TreeMap<>();
    private final TreeMap<Float, Set<String>> soundEffects = new TreeMap<>();

    public AnimationClip(String name, float length, boolean loop) {
        this.name = name;
        this.length = length;
        this.loop = loop;
    }

    /** A deep copy, so that changes to one (e.g. mirrored keyframes) leave the other as it was. */
    public static AnimationClip copyOf(AnimationClip source) {
        if (source == null) return null;
        AnimationClip copy = new AnimationClip(source.name, source.length, source.loop);
        copy.holdOnLastFrame = source.holdOnLastFrame;
        copy.lengthDefined = source.lengthDefined;
        copy.loopDefined = source.loopDefined;
        for (Map.Entry<String, BoneTrack> entry : source.tracks.entrySet()) {
            copy.tracks.put(entry.getKey(), entry.getValue().copy());
        }
        copy.copyEffectsFrom(source);
        return copy;
    }

    /**
     * Layers {@code overlay} over {@code base}: the overlay's bone tracks replace the base's tracks of the same
     * bones, its length and loop mode apply where it defines them, and its effects replace the base's when it
     * has any.
     */
    public static AnimationClip merge(AnimationClip base, AnimationClip overlay) {
        if (base == null) return copyOf(overlay);
        if (overlay == null) return copyOf(base);
        AnimationClip merged = copyOf(base);
        if (overlay.lengthDefined) {
            merged.length = overlay.length;
        }
        if (overlay.loopDefined) {
            merged.loop = overlay.loop;
            merged.holdOnLastFrame = overlay.holdOnLastFrame;
        }
        for (Map.Entry<String, BoneTrack> entry : overlay.tracks.entrySet()) {
            merged.tracks.put(entry.getKey(), entry.getValue().copy());
        }
        if (!overlay.effects.isEmpty() || !overlay.timelineEffects.isEmpty() || !overlay.soundEffects.isEmpty()) {
            merged.effects.clear();
            merged.timelineEffects.clear();
            merged.soundEffects.clear();
            merged.copyEffectsFrom(overlay);
        }
        return merged;
    }

    private void copyEffectsFrom(AnimationClip source) {
        effects.addAll(source.effects);
        for (Map.Entry<Float, Set<String>> entry : source.timelineEffects.entrySet()) {
            timelineEffects.put(entry.getKey(), new LinkedHashSet<>(entry.getValue()));
        }
        for (Map.Entry<Float, Set<String>> entry : source.soundEffects.entrySet()) {
            soundEffects.put(entry.getKey(), new LinkedHashSet<>(entry.getValue()));
        }
    }

    public String getName() {
        return name;
    }

    public float getLength() {
        return length;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean isHoldOnLastFrame() {
        return holdOnLastFrame;
    }

    public void setHoldOnLastFrame(boolean holdOnLastFrame) {
        this.holdOnLastFrame = holdOnLastFrame;
    }

    public void setLengthDefined(boolean lengthDefined) {
        this.lengthDefined = lengthDefined;
    }

    public void setLoopDefined(boolean loopDefined) {
        this.loopDefined = loopDefined;
    }

    public void addTrack(BoneTrack track) {
        if (track == null) return;
        tracks.put(track.getBoneName(), track);
    }

    public Map<String, BoneTrack> getTracks() {
        return tracks;
    }

    /** A clip with neither bone tracks nor effects. */
    public boolean isBlank() {
        return tracks.isEmpty() && effects.isEmpty() && timelineEffects.isEmpty() && soundEffects.isEmpty();
    }

    public void addEffect(String effect) {
        if (effect != null && !effect.isEmpty()) effects.add(effect);
    }

    public Set<String> getEffects() {
        return Collections.unmodifiableSet(effects);
    }

    /** Whether the effect is clip-wide. */
    public boolean hasEffect(String effect) {
        return effects.contains(effect);
    }

    /** Whether the effect is clip-wide or anywhere on the timeline. */
    public boolean hasEffectAny(String effect) {
        if (effects.contains(effect)) return true;
        for (Set<String> atTime : timelineEffects.values()) {
            if (atTime.contains(effect)) return true;
        }
        return false;
    }

    /** Clip-wide effects are always active; a timeline effect is active from its time on. */
    public boolean isEffectActive(String effect, float time) {
        if (effects.contains(effect)) return true;
        for (Set<String> atTime : timelineEffects.headMap(time, true).values()) {
            if (atTime.contains(effect)) return true;
        }
        return false;
    }

    public void addTimelineEffect(float time, String effect) {
        if (effect == null || effect.isEmpty()) return;
        timelineEffects.computeIfAbsent(time, t -> new LinkedHashSet<>()).add(effect);
    }

    /** Timeline entries at or before {@code time}, in time order. */
    public Iterable<Map.Entry<Float, Set<String>>> getTimelineEffectsUpTo(float time) {
        return Collections.unmodifiableMap(timelineEffects.headMap(time, true)).entrySet();
    }

    public void addSoundEffect(float time, String sound) {
        if (sound == null || sound.isEmpty()) return;
        soundEffects.computeIfAbsent(time, t -> new LinkedHashSet<>()).add(sound);
    }

    public Set<String> getSoundEffectsAt(float time) {
        Set<String> sounds = soundEffects.get(time);
        return sounds == null ? Set.of() : Collections.unmodifiableSet(sounds);
    }

    /** Sounds placed after {@code start} and up to {@code end}, in time order. */
    public NavigableMap<Float, Set<String>> getSoundEffectsBetween(float start, float end) {
        if (end < start) return Collections.emptyNavigableMap();
        return Collections.unmodifiableNavigableMap(soundEffects.subMap(start, false, end, true));
    }
}
