package punchy.config;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraft.resources.ResourceLocation;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.ArmToolTuning;

public final class PunchyTuningConfig {

    public static final class SideSet { public Pose right, left; }

    public static final class Data {
        public Map<String, GroupEntry> item = new HashMap<>();
        @SerializedName(value = "default_animations", alternate = "defaultAnimations")
        public List<CustomAnimationEntry> default_animations;
        public Map<String, SideSet> armMesh = new HashMap<>(); // clé: "global"
        public SideSet globalItem;
        public SideSet globalArm;
        public EmptyHandEntry emptyHand;
        public Map<String, Pose> chestProxy = new HashMap<>();
        public Map<String, Pose> fluidProxy = new HashMap<>();
        public Map<String, Pose> enchantParticleProxy = new HashMap<>();
        public Map<String, Pose> paddleProxy = new HashMap<>();
        public Map<String, Pose> fishingLineProxy = new HashMap<>();

        public Map<String, SpecificEntry> itemSpecific = new HashMap<>();
        @SerializedName(value = "customGroups", alternate = "custom_groups")
        public List<CustomGroupDefinition> customGroups;
    }

    private static JsonElement buildSharedPhysicsDefinition(ToolTuning.Profile right, ToolTuning.Profile left) {
        ToolTuning.Profile source = right != null ? right : left;
        if (source == null) return null;
        if (right != null && left != null && !samePhysicsDefinition(right, left)) return null;
        boolean hasMode = source.physicsMode != null && source.physicsMode != ToolTuning.PhysicsMode.NONE;
        if (!hasMode && source.physicsSettings == null) return null;

        JsonObject obj = new JsonObject();
        if (hasMode) obj.addProperty("name", source.physicsMode.name());
        ToolTuning.PhysicsSettings settings = source.physicsSettings;
        if (settings != null) {
            if (settings.limitDeg != null) obj.addProperty("limitDeg", settings.limitDeg);
            if (settings.limitDegUp != null) obj.addProperty("limitDegUp", settings.limitDegUp);
            if (settings.limitDegDown != null) obj.addProperty("limitDegDown", settings.limitDegDown);
            if (settings.force != null) obj.addProperty("force", settings.force);
            if (settings.speed != null) obj.addProperty("speed", settings.speed);
            if (settings.cameraSens != null) obj.addProperty("cameraSens", settings.cameraSens);
            if (settings.gravity != null) obj.addProperty("gravity", settings.gravity);
            if (settings.motionSens != null) obj.addProperty("motionSens", settings.motionSens);
            if (settings.invert != null) obj.addProperty("invert", settings.invert);
            if (settings.handSpace != null) obj.addProperty("handSpace", settings.handSpace);
            if (settings.enableCreaturePhysics != null) obj.addProperty("enableCreaturePhysics", settings.enableCreaturePhysics);
        }
        if (obj.entrySet().isEmpty()) return null;
        JsonArray array = new JsonArray();
        array.add(obj);
        return array;
    }

    private static boolean samePhysicsDefinition(ToolTuning.Profile a, ToolTuning.Profile b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        if (a.physicsMode != b.physicsMode) return false;
        ToolTuning.PhysicsSettings as = a.physicsSettings;
        ToolTuning.PhysicsSettings bs = b.physicsSettings;
        if (as == bs) return true;
        if (as == null || bs == null) return false;
        return java.util.Objects.equals(as.limitDeg, bs.limitDeg)
            && java.util.Objects.equals(as.limitDegUp, bs.limitDegUp)
            && java.util.Objects.equals(as.limitDegDown, bs.limitDegDown)
            && java.util.Objects.equals(as.force, bs.force)
            && java.util.Objects.equals(as.speed, bs.speed)
            && java.util.Objects.equals(as.cameraSens, bs.cameraSens)
            && java.util.Objects.equals(as.gravity, bs.gravity)
            && java.util.Objects.equals(as.motionSens, bs.motionSens)
            && java.util.Objects.equals(as.invert, bs.invert)
            && java.util.Objects.equals(as.handSpace, bs.handSpace)
            && java.util.Objects.equals(as.enableCreaturePhysics, bs.enableCreaturePhysics);
    }

    private static Data computeDelta(Data base, Data current) {
        if (base == null) return current; // aucun template -> tout sauvegarder
    Data delta = new Data();
    boolean hasData = false;
        delta.globalItem = diffSideSet(current.globalItem, base.globalItem);
        if (delta.globalItem != null) {
            hasData = true;
        }
        delta.globalArm = diffSideSet(current.globalArm, base.globalArm);
        if (delta.globalArm != null) {
            hasData = true;
        }
        Map<String, GroupEntry> itemDiff = new HashMap<>();
        if (current.item != null) {
            for (punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind kind : punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind.values()) {
                GroupEntry currentEntry = current.item.get(kind.name());
                GroupEntry baseEntry = base.item != null ? base.item.get(kind.name()) : null;
                SideSet diffTransforms = null;
                SideSet diffArmTransforms = null;
                if (currentEntry != null) {
                    diffTransforms = diffSideSet(currentEntry.transforms, baseEntry != null ? baseEntry.transforms : null);
                    diffArmTransforms = diffSideSet(currentEntry.armTransforms, baseEntry != null ? baseEntry.armTransforms : null);
                }
                if (diffTransforms != null || diffArmTransforms != null) {
                    GroupEntry diffEntry = new GroupEntry();
                    diffEntry.transforms = diffTransforms;
                    diffEntry.armTransforms = diffArmTransforms;
                    itemDiff.put(kind.name(), diffEntry);
                    hasData = true;
                }
            }
        }
        delta.item = itemDiff.isEmpty() ? null : itemDiff;
        Map<String, SideSet> meshDiff = new HashMap<>();
        if (current.armMesh != null) {
            SideSet currentSet = current.armMesh.get("global");
            SideSet baseSet = base.armMesh != null ? base.armMesh.get("global") : null;
            SideSet diff = diffSideSet(currentSet, baseSet);
            if (diff != null) {
                meshDiff.put("global", diff);
                hasData = true;
            }
        }
        delta.armMesh = meshDiff.isEmpty() ? null : meshDiff;

        Map<String, Pose> chestProxyDiff = diffPoseMap(current.chestProxy, base.chestProxy);
        delta.chestProxy = (chestProxyDiff != null && !chestProxyDiff.isEmpty()) ? chestProxyDiff : null;

        Map<String, Pose> fluidProxyDiff = diffPoseMap(current.fluidProxy, base.fluidProxy);
        delta.fluidProxy = (fluidProxyDiff != null && !fluidProxyDiff.isEmpty()) ? fluidProxyDiff : null;

        Map<String, Pose> enchantParticleProxyDiff = diffPoseMap(current.enchantParticleProxy, base.enchantParticleProxy);
        delta.enchantParticleProxy = (enchantParticleProxyDiff != null && !enchantParticleProxyDiff.isEmpty()) ? enchantParticleProxyDiff : null;

        Map<String, Pose> paddleProxyDiff = diffPoseMap(current.paddleProxy, base.paddleProxy);
        delta.paddleProxy = (paddleProxyDiff != null && !paddleProxyDiff.isEmpty()) ? paddleProxyDiff : null;

        Map<String, Pose> fishingLineProxyDiff = diffPoseMap(current.fishingLineProxy, base.fishingLineProxy);
        delta.fishingLineProxy = (fishingLineProxyDiff != null && !fishingLineProxyDiff.isEmpty()) ? fishingLineProxyDiff : null;

        if (delta.chestProxy != null || delta.fluidProxy != null || delta.enchantParticleProxy != null
            || delta.paddleProxy != null || delta.fishingLineProxy != null) {
            hasData = true;
        }
        Map<String, SpecificEntry> specificDiff = new HashMap<>();
        Map<String, SpecificEntry> currentSpecific = current.itemSpecific != null ? current.itemSpecific : Collections.emptyMap();
        Map<String, SpecificEntry> baseSpecific = base.itemSpecific != null ? base.itemSpecific : Collections.emptyMap();
        for (Map.Entry<String, SpecificEntry> entry : currentSpecific.entrySet()) {
            SpecificEntry currentEntry = entry.getValue();
            if (currentEntry == null) {
                continue;
            }
            SpecificEntry baseEntry = baseSpecific.get(entry.getKey());
            if (baseEntry == null && isRedundantResolvedSpecificEntry(entry.getKey(), currentEntry)) {
                continue;
            }
            JsonElement physics = baseEntry == null ? copyJson(currentEntry.physics) : diffJson(currentEntry.physics, baseEntry.physics);
            boolean physicsDiffers = physics != null;
            Boolean disableSprintLateralTilt = baseEntry == null ? currentEntry.disableSprintLateralTilt
                : diffNullable(currentEntry.disableSprintLateralTilt, baseEntry.disableSprintLateralTilt);
            Boolean keepArmTuning = baseEntry == null ? currentEntry.keepArmTuning
                : diffNullable(currentEntry.keepArmTuning, baseEntry.keepArmTuning);
            Boolean keepTriggerArmTuning = baseEntry == null ? currentEntry.keepTriggerArmTuning
                : diffNullable(currentEntry.keepTriggerArmTuning, baseEntry.keepTriggerArmTuning);
            Boolean keepArmTuningL = baseEntry == null ? currentEntry.keepArmTuningL
                : diffNullable(currentEntry.keepArmTuningL, baseEntry.keepArmTuningL);
            Boolean keepArmTuningR = baseEntry == null ? currentEntry.keepArmTuningR
                : diffNullable(currentEntry.keepArmTuningR, baseEntry.keepArmTuningR);
            SideSet transforms;
            if (baseEntry == null) {
                transforms = copySideSet(currentEntry.transforms);
            } else {
                transforms = diffSideSet(currentEntry.transforms, baseEntry.transforms);
            }
            boolean kindDiffers = baseEntry == null ? currentEntry.kind != null : !Objects.equals(currentEntry.kind, baseEntry.kind);
            SideSet armTransforms;
            if (baseEntry == null) {
                armTransforms = copySideSet(currentEntry.armTransforms);
            } else {
                armTransforms = diffSideSet(currentEntry.armTransforms, baseEntry.armTransforms);
            }
            boolean armKindDiffers = baseEntry == null ? currentEntry.armKind != null : !Objects.equals(currentEntry.armKind, baseEntry.armKind);
            if (transforms == null && armTransforms == null && !kindDiffers && !armKindDiffers && !physicsDiffers
                    && disableSprintLateralTilt == null && keepArmTuning == null && keepTriggerArmTuning == null
                    && keepArmTuningL == null && keepArmTuningR == null) {
                continue;
            }
            SpecificEntry diffEntry = new SpecificEntry();
            if (kindDiffers) {
                diffEntry.kind = currentEntry.kind;
            }
            if (armKindDiffers) {
                diffEntry.armKind = currentEntry.armKind;
            }
            if (physicsDiffers) {
                diffEntry.physics = physics;
            }
            diffEntry.disableSprintLateralTilt = disableSprintLateralTilt;
            diffEntry.keepArmTuning = keepArmTuning;
            diffEntry.keepTriggerArmTuning = keepTriggerArmTuning;
            diffEntry.keepArmTuningL = keepArmTuningL;
            diffEntry.keepArmTuningR = keepArmTuningR;
            diffEntry.transforms = transforms;
            diffEntry.armTransforms = armTransforms;
            specificDiff.put(entry.getKey(), diffEntry);
            hasData = true;
        }
        delta.itemSpecific = specificDiff.isEmpty() ? null : specificDiff;
        pruneEmptyCollections(delta);
        if (!hasData && delta.itemSpecific == null && delta.item == null && delta.globalItem == null && delta.globalArm == null) {
            return new Data();
        }
        return delta;
    }

    private static boolean isRedundantResolvedSpecificEntry(String itemKey, SpecificEntry entry) {
        if (entry == null || hasExplicitSpecificMetadata(entry)) return false;
        ResourceLocation itemId = ResourceLocation.m_135820_(itemKey);
        punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind resolvedItemKind = entry.kind != null
            ? parseItemKind(entry.kind)
            : resolveCurrentItemKind(itemId);
        punchy.client.renderer.layer.PlayerArmModelLayer.ToolKind resolvedArmKind = entry.armKind != null
            ? parseArmKind(entry.armKind)
            : resolveCurrentArmKind(itemId);
        String resolvedItemKindName = resolvedItemKind != null ? resolvedItemKind.name() : null;
        String resolvedArmKindName = resolvedArmKind != null ? resolvedArmKind.name() : null;
        if (!Objects.equals(entry.kind, resolvedItemKindName)) return false;
        if (!Objects.equals(entry.armKind, resolvedArmKindName)) return false;
        SideSet itemBase = captureResolvedSpecificItemBase(resolvedItemKind);
        if (!isSideSetEqual(entry.transforms, itemBase)) return false;
        SideSet armBase = captureResolvedSpecificArmBase(resolvedArmKind);
        return isSideSetEqual(entry.armTransforms, armBase);
    }

    private static punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind parseItemKind(String raw) {
        if (raw == null || raw.isBlank()) return null;
        try {
            return punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind.valueOf(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private static punchy.client.renderer.layer.PlayerArmModelLayer.ToolKind parseArmKind(String raw) {
        if (raw == null || raw.isBlank()) return null;
        try {
            return punchy.client.renderer.layer.PlayerArmModelLayer.ToolKind.valueOf(raw);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private static SideSet captureResolvedSpecificItemBase(punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind kind) {
        if (kind == null) return null;
        SideSet set = new SideSet();
        set.right = Pose.fromTool(ToolTuning.snapshot(kind, false));
        set.left = Pose.fromTool(ToolTuning.snapshot(kind, true));
        return (set.right != null || set.left != null) ? set : null;
    }

    private static SideSet captureResolvedSpecificArmBase(punchy.client.renderer.layer.PlayerArmModelLayer.ToolKind kind) {
        if (kind == null) return null;
        SideSet set = new SideSet();
        ArmToolTuning.Profile right = ArmToolTuning.get(kind, false);
        ArmToolTuning.Profile left = ArmToolTuning.get(kind, true);
        if (right != null) {
            set.right = Pose.fromArm(normalizeSpecificArmProfileForSerialization(kind, false, right));
        }
        if (left != null) {
            set.left = Pose.fromArm(normalizeSpecificArmProfileForSerialization(kind, true, left));
        }
        return (set.right != null || set.left != null) ? set : null;
    }

    private static boolean hasExplicitSpecificMetadata(SpecificEntry entry) {
        return entry.renamed != null
            || entry.model != null
            || entry.customModelData != null
            || entry.animation != null
            || (entry.customAnimation != null && !entry.customAnimation.isEmpty())
            || (entry.customItemAnimations != null && !entry.customItemAnimations.isEmpty())
            || (entry.betterCombat != null && !entry.betterCombat.isEmpty())
            || (entry.physics != null && !entry.physics.isJsonNull())
            || (entry.particleEmitters != null && !entry.particleEmitters.isJsonNull())
            || (entry.particle != null && !entry.particle.isJsonNull())
            || (entry.particles != null && !entry.particles.isJsonNull())
            || (entry.particleEffects != null && !entry.particleEffects.isJsonNull())
            || (entry.particleEmission != null && !entry.particleEmission.isJsonNull())
            || entry.disableSprintLateralTilt != null
            || entry.keepArmTuning != null
            || entry.keepTriggerArmTuning != null
            || entry.keepArmTuningL != null
            || entry.keepArmTuningR != null;
    }

    private static SideSet diffSideSet(SideSet current, SideSet base) {
        if (current == null) return null;
        SideSet diff = new SideSet();
        if (current.right != null) {
            diff.right = diffPose(current.right, base != null ? base.right : null);
        }
        if (current.left != null) {
            diff.left = diffPose(current.left, base != null ? base.left : null);
        }
        if (diff.right == null && diff.left == null) {
            return null;
        }
        return diff;
    }

    private static Map<String, Pose> diffPoseMap(Map<String, Pose> current, Map<String, Pose> base) {
        if (current == null) return null;
        Map<String, Pose> diff = new HashMap<>();
        for (Map.Entry<String, Pose> entry : current.entrySet()) {
            if (entry == null) continue;
            Pose value = entry.getValue();
            if (value == null) continue;
            Pose baseValue = base != null ? base.get(entry.getKey()) : null;
            Pose delta = diffPose(value, baseValue);
            if (delta != null) {
                diff.put(entry.getKey(), delta);
            }
        }
        return diff.isEmpty() ? null : diff;
    }

    private static JsonElement diffJson(JsonElement current, JsonElement base) {
        if (current == null || current.isJsonNull()) return null;
        if (base == null || base.isJsonNull()) return current.deepCopy();
        return current.equals(base) ? null : current.deepCopy();
    }

    private static JsonElement copyJson(JsonElement src) {
        return (src == null || src.isJsonNull()) ? null : src.deepCopy();
    }

    private static <T> T diffNullable(T current, T base) {
        return Objects.equals(current, base) ? null : current;
    }

    private static SpecificEntry copySpecificEntryForProfile(SpecificEntry src) {
        if (src == null) return null;
        SpecificEntry copy = new SpecificEntry();
        copy.kind = src.kind;
        copy.armKind = src.armKind;
        copy.renamed = src.renamed;
        copy.model = src.model;
        copy.customModelData = src.customModelData;
        copy.animation = src.animation;
        copy.customAnimation = src.customAnimation;
        copy.customItemAnimations = src.customItemAnimations;
        copy.particleEmitters = copyJson(src.particleEmitters);
        copy.particle = copyJson(src.particle);
        copy.particles = copyJson(src.particles);
        copy.particleEffects = copyJson(src.particleEffects);
        copy.particleEmission = copyJson(src.particleEmission);
        copy.betterCombat = src.betterCombat;
        copy.physics = copyJson(src.physics);
        copy.disableSprintLateralTilt = src.disableSprintLateralTilt;
        copy.keepArmTuning = src.keepArmTuning;
        copy.keepTriggerArmTuning = src.keepTriggerArmTuning;
        copy.keepArmTuningL = src.keepArmTuningL;
        copy.keepArmTuningR = src.keepArmTuningR;
        copy.transforms = copySideSet(src.transforms);
        copy.armTransforms = copySideSet(src.armTransforms);
        return copy;
    }

    private static ToolTuning.Profile copyToolProfile(ToolTuning.Profile src) {
        if (src == null) return null;
        ToolTuning.Profile copy = new ToolTuning.Profile(
            src.scale,
            src.offX, src.offY, src.offZ,
            src.rotX, src.rotY, src.rotZ,
            src.pivotX, src.pivotY, src.pivotZ,
            src.physicsMode
        );
        copy.disableSprintLateralTilt = src.disableSprintLateralTilt;
        copy.keepArmTuning = src.keepArmTuning;
        copy.keepTriggerArmTuning = src.keepTriggerArmTuning;
        if (src.physicsSettings != null) {
            copy.physicsSettings = src.physicsSettings.copy();
        }
        return copy;
    }

    private static Pose diffPose(Pose current, Pose base) {
        if (current == null) return null;
        if (base == null || !poseEquals(current, base)) {
            return copyPose(current);
        }
        return null;
    }

    private static Pose copyPose(Pose src) {
        if (src == null) return null;
        Pose copy = new Pose(
            src.scale, src.offX, src.offY, src.offZ,
            src.rotX, src.rotY, src.rotZ,
            src.pivotX, src.pivotY, src.pivotZ,
            src.physics
        );
        copy.disableSprintLateralTilt = src.disableSprintLateralTilt;
        copy.keepArmTuning = src.keepArmTuning;
        copy.keepTriggerArmTuning = src.keepTriggerArmTuning;
        copy.keepArmTuningL = src.keepArmTuningL;
        copy.keepArmTuningR = src.keepArmTuningR;
        return copy;
    }

    private static SideSet copySideSet(SideSet src) {
        if (src == null) return null;
        SideSet copy = new SideSet();
        copy.right = copyPose(src.right);
        copy.left = copyPose(src.left);
        if (copy.right == null && copy.left == null) {
            return null;
        }
        return copy;
    }
}
