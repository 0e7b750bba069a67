package punchy.client.animation.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * The keyframes of one bone in a clip, kept in load order and indexed by time.
 * A later keyframe at the same time stamp replaces the earlier one in the index.
 */
public class BoneTrack {
    private final String boneName;
    private final List<Keyframe> keyframes = new ArrayList<>();
    private final TreeMap<Float, Keyframe> timeIndex = new TreeMap<>();

    public BoneTrack(String boneName) {
        this.boneName = boneName;
    }

    public String getBoneName() {
        return boneName;
    }

    public void addKeyframe(Keyframe keyframe) {
        if (keyframe == null) return;
        Keyframe replaced = timeIndex.put(keyframe.timeStamp(), keyframe);
        if (replaced != null) keyframes.remove(replaced);
        keyframes.add(keyframe);
    }

    public List<Keyframe> getKeyframes() {
        return Collections.unmodifiableList(keyframes);
    }

    public TreeMap<Float, Keyframe> getTimeIndex() {
        return timeIndex;
    }

    BoneTrack copy() {
        BoneTrack copy = new BoneTrack(boneName);
        for (Keyframe keyframe : keyframes) {
            copy.addKeyframe(keyframe.copy());
        }
        return copy;
    }
}
