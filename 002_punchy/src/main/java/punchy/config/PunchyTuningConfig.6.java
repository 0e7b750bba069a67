package punchy.config;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import punchy.client.render.ToolKindResolver;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;

public final class PunchyTuningConfig {
    private static Data BASELINE_STATE;
    private static Data DEFAULTS_RESOURCE_STATE;

    public static final class SideSet {
        public Pose right; // nullable
        public Pose left;  // nullable
    }

    public static final class Data {
        // by kind name
        public Map<String, GroupEntry> item = new HashMap<>();
        @SerializedName(value = "default_animations", alternate = "defaultAnimations") public List<CustomAnimationEntry> default_animations; // default custom animations
        public Map<String, SideSet> armMesh = new HashMap<>();

        // globals
        public SideSet globalItem; 
        public SideSet globalArm;

        // item specials
        public EmptyHandEntry emptyHand;

        // item proxy globals
        public Map<String, Pose> chestProxy = new HashMap<>();
        public Map<String, Pose> fluidProxy = new HashMap<>();
        public Map<String, Pose> enchantParticleProxy = new HashMap<>();
        public Map<String, Pose> paddleProxy = new HashMap<>();
        public Map<String, Pose> fishingLineProxy = new HashMap<>();

        // per-item specific overrides
        // key = ResourceLocation (item id)
        public Map<String, SpecificEntry> itemSpecific = new HashMap<>();
        @SerializedName(value = "customGroups", alternate = "custom_groups") public List<CustomGroupDefinition> customGroups;
    }

    private static void rememberBaseline() {
        BASELINE_STATE = PunchyTuningConfig.captureCurrent();
    }

    private static boolean isImplicitEmptyHandArmProfile(PlayerArmModelLayer.ToolKind kind, boolean left, ArmToolTuning.Profile current) {
        if (kind != PlayerArmModelLayer.ToolKind.EMPTY_HAND || current == null) {
            return false;
        }
        ArmToolTuning.Profile defaultEmpty = getDefaultArmEditorBase(kind, left);
        ArmToolTuning.Profile defaultGlobal = getDefaultGlobalArmBase(left);
        ArmToolTuning.Profile currentGlobal = ArmToolTuning.snapshotGlobal(left);
        if (defaultEmpty == null || defaultGlobal == null || currentGlobal == null) {
            return false;
        }
        float expectedScale = currentGlobal.scale + (defaultEmpty.scale - defaultGlobal.scale);
        float expectedOffX = currentGlobal.offX + (defaultEmpty.offX - defaultGlobal.offX);
        float expectedOffY = currentGlobal.offY + (defaultEmpty.offY - defaultGlobal.offY);
        float expectedOffZ = currentGlobal.offZ + (defaultEmpty.offZ - defaultGlobal.offZ);
        return nearlyEqual(current.scale, expectedScale)
                && nearlyEqual(current.offX, expectedOffX)
                && nearlyEqual(current.offY, expectedOffY)
                && nearlyEqual(current.offZ, expectedOffZ)
                && nearlyEqual(current.rotX, defaultEmpty.rotX)
                && nearlyEqual(current.rotY, defaultEmpty.rotY)
                && nearlyEqual(current.rotZ, defaultEmpty.rotZ);
    }

    public static ArmToolTuning.Profile getDefaultArmEditorBase(PlayerArmModelLayer.ToolKind kind, boolean left) {
        Data defaults = DEFAULTS_RESOURCE_STATE;
        if (defaults == null || kind == null) {
            return new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        }
        SideSet direct = null;
        if (kind == PlayerArmModelLayer.ToolKind.EMPTY_HAND && defaults.emptyHand != null) {
            direct = defaults.emptyHand.armTransforms;
        }
        if (direct == null && defaults.item != null) {
            GroupEntry group = defaults.item.get(kind.name());
            if (group != null) {
                direct = group.armTransforms;
            }
        }
        Pose pose = direct != null ? (left ? direct.left : direct.right) : null;
        if (pose != null) {
            return pose.toArm();
        }
        SideSet global = defaults.globalArm;
        Pose globalPose = global != null ? (left ? global.left : global.right) : null;
        return (globalPose != null) ? globalPose.toArm() : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    public static ArmToolTuning.Profile getDefaultGlobalArmBase(boolean left) {
        Data defaults = DEFAULTS_RESOURCE_STATE;
        if (defaults == null || defaults.globalArm == null) {
            return new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        }
        Pose pose = left ? defaults.globalArm.left : defaults.globalArm.right;
        return (pose != null) ? pose.toArm() : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    private static Map<String, SpecificEntry> captureSpecificCurrent() {
        Map<String, SpecificEntry> out = new HashMap<>();
        Map<ResourceLocation, ToolTuning.SpecificSnapshot> itemSnapshot = ToolTuning.snapshotSpecifics();
        Map<ResourceLocation, ArmToolTuning.SpecificSnapshot> armSnapshot = ArmToolTuning.snapshotSpecifics();
        Set<ResourceLocation> allIds = new HashSet<>();
        allIds.addAll(itemSnapshot.keySet());
        allIds.addAll(armSnapshot.keySet());
        for (ResourceLocation id : allIds) {
            SpecificEntry entry = new SpecificEntry();
            ToolTuning.SpecificSnapshot itemSpec = itemSnapshot.get(id);
            VanillaFirstPersonItemLayer.ToolKind resolvedItemKind = itemSpec != null ? itemSpec.kind() : null;
            if (resolvedItemKind == null) {
                resolvedItemKind = resolveCurrentItemKind(id);
            }
            if (resolvedItemKind != null) entry.kind = resolvedItemKind.name();
            ToolTuning.Profile itemRight = resolveEffectiveSpecificItemProfile(itemSpec != null ? itemSpec.right() : null, resolvedItemKind, false);
            ToolTuning.Profile itemLeft = resolveEffectiveSpecificItemProfile(itemSpec != null ? itemSpec.left() : null, resolvedItemKind, true);
            entry.transforms = captureSpecificItemTransforms(itemRight, itemLeft);
            applySpecificToolMetadata(entry, entry.transforms, itemRight, itemLeft);
            ArmToolTuning.SpecificSnapshot armSpec = armSnapshot.get(id);
            PlayerArmModelLayer.ToolKind resolvedArmKind = armSpec != null ? armSpec.kind() : null;
            if (resolvedArmKind == null) {
                resolvedArmKind = resolveCurrentArmKind(id);
            }
            if (resolvedArmKind != null) entry.armKind = resolvedArmKind.name();
            ArmToolTuning.Profile armRight = resolveEffectiveSpecificArmProfile(armSpec != null ? armSpec.right() : null, resolvedArmKind, false);
            ArmToolTuning.Profile armLeft = resolveEffectiveSpecificArmProfile(armSpec != null ? armSpec.left() : null, resolvedArmKind, true);
            entry.armTransforms = captureSpecificArmTransforms(resolvedArmKind, armRight, armLeft);
            boolean hasItemData = entry.transforms != null;
            boolean hasArmData = entry.armTransforms != null;
            if (hasItemData || hasArmData || entry.kind != null || entry.armKind != null) {
                out.put(id.toString(), entry);
            }
        }
        return out;
    }

    private static VanillaFirstPersonItemLayer.ToolKind resolveCurrentItemKind(ResourceLocation id) {
        if (id == null) return null;
        Item item = BuiltInRegistries.f_257033_.m_6612_(id).orElse(Items.f_41852_);
        if (item == Items.f_41852_) return null;
        ItemStack stack = new ItemStack(item);
        return ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
    }

    private static PlayerArmModelLayer.ToolKind resolveCurrentArmKind(ResourceLocation id) {
        if (id == null) return null;
        Item item = BuiltInRegistries.f_257033_.m_6612_(id).orElse(Items.f_41852_);
        if (item == Items.f_41852_) return null;
        ItemStack stack = new ItemStack(item);
        return ToolKindResolver.resolveArmKind(stack, PlayerArmModelLayer.ToolKind.AXE);
    }

    private static PunchyTuningConfig.SideSet captureCurrentItemKindTransforms(VanillaFirstPersonItemLayer.ToolKind kind) {
        if (kind == null) return null;
        SideSet set = new SideSet();
        if (shouldCaptureCurrentItemKindSide(kind, false)) {
            set.right = Pose.fromTool(ToolTuning.snapshot(kind, false));
        }
        if (shouldCaptureCurrentItemKindSide(kind, true)) {
            set.left = Pose.fromTool(ToolTuning.snapshot(kind, true));
        }
        return (set.right == null && set.left == null) ? null : set;
    }

    private static PunchyTuningConfig.SideSet captureCurrentArmKindTransforms(PlayerArmModelLayer.ToolKind kind) {
        if (kind == null) return null;
        SideSet set = new SideSet();
        if (!ArmToolTuning.isKindAttached(kind, false)) {
            set.right = Pose.fromArm(ArmToolTuning.snapshot(kind, false));
        }
        if (!ArmToolTuning.isKindAttached(kind, true)) {
            set.left = Pose.fromArm(ArmToolTuning.snapshot(kind, true));
        }
        return (set.right == null && set.left == null) ? null : set;
    }

    private static boolean shouldCaptureCurrentItemKindSide(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        if (kind == null) {
            return false;
        }
        if (!ToolTuning.isKindAttached(kind, left)) {
            return true;
        }
        ToolTuning.Profile current = ToolTuning.get(kind, left);
        return hasSerializableToolMetadata(current);
    }

    private static boolean hasSerializableToolMetadata(ToolTuning.Profile profile) {
        if (profile == null) {
            return false;
        }
        return profile.disableSprintLateralTilt != null
                || profile.keepArmTuning != null
                || profile.keepTriggerArmTuning != null
                || (profile.physicsMode != null && profile.physicsMode != punchy.client.render.ToolTuning.PhysicsMode.NONE)
                || profile.physicsSettings != null;
    }

    private static ToolTuning.Profile resolveEffectiveSpecificItemProfile(ToolTuning.Profile specific,
                                                                          VanillaFirstPersonItemLayer.ToolKind kind,
                                                                          boolean left) {
        ToolTuning.Profile fallback = null;
        if (kind != null && shouldCaptureCurrentItemKindSide(kind, left)) {
            fallback = ToolTuning.snapshot(kind, left);
        }
        if (specific == null) {
            return fallback;
        }

        ToolTuning.Profile merged = copyToolProfile(specific);
        if (fallback == null) {
            return merged;
        }

        if (merged.disableSprintLateralTilt == null) merged.disableSprintLateralTilt = fallback.disableSprintLateralTilt;
        if (merged.keepArmTuning == null) merged.keepArmTuning = fallback.keepArmTuning;
        if (merged.keepTriggerArmTuning == null) merged.keepTriggerArmTuning = fallback.keepTriggerArmTuning;
        if (merged.physicsMode == null || merged.physicsMode == punchy.client.render.ToolTuning.PhysicsMode.NONE) {
            merged.physicsMode = fallback.physicsMode;
        }
        if (merged.physicsSettings == null && fallback.physicsSettings != null) {
            merged.physicsSettings = fallback.physicsSettings.copy();
        }
        return merged;
    }

    private static ArmToolTuning.Profile resolveEffectiveSpecificArmProfile(ArmToolTuning.Profile specific,
                                                                             PlayerArmModelLayer.ToolKind kind,
                                                                             boolean left) {
        return specific;
    }

    private static PunchyTuningConfig.SideSet captureSpecificItemTransforms(ToolTuning.Profile right, ToolTuning.Profile left) {
        if (right == null && left == null) {
            return null;
        }
        SideSet set = new SideSet();
        if (right != null) {
            set.right = Pose.fromTool(right);
        }
        if (left != null) {
            set.left = Pose.fromTool(left);
        }
        return set;
    }

    private static PunchyTuningConfig.SideSet captureSpecificArmTransforms(PlayerArmModelLayer.ToolKind kind,
                                                                           ArmToolTuning.Profile right,
                                                                           ArmToolTuning.Profile left) {
        if (right == null && left == null) {
            return null;
        }
        SideSet set = new SideSet();
        if (right != null) {
            set.right = Pose.fromArm(normalizeSpecificArmProfileForSerialization(kind, false, right));
        }
        if (left != null) {
            set.left = Pose.fromArm(normalizeSpecificArmProfileForSerialization(kind, true, left));
        }
        return set;
    }

    private static ArmToolTuning.Profile normalizeKindArmProfileForSerialization(PlayerArmModelLayer.ToolKind kind,
                                                                                  boolean left,
                                                                                  ArmToolTuning.Profile current) {
        return rebaseArmProfileWithGlobalOffsetsOnly(current, ArmToolTuning.getGlobal(left), getDefaultGlobalArmBase(left));
    }

    private static ArmToolTuning.Profile normalizeSpecificArmProfileForSerialization(PlayerArmModelLayer.ToolKind kind,
                                                                                      boolean left,
                                                                                      ArmToolTuning.Profile current) {
        return stripGlobalOffsetsFromSpecificArmProfile(current, ArmToolTuning.getGlobal(left));
    }

    private static ArmToolTuning.Profile deserializeKindArmProfileForRuntime(boolean left,
                                                                              ArmToolTuning.Profile stored) {
        return rebaseArmProfileWithGlobalOffsetsOnly(stored, getDefaultGlobalArmBase(left), ArmToolTuning.getGlobal(left));
    }

    private static ArmToolTuning.Profile deserializeSpecificArmProfileForRuntime(PlayerArmModelLayer.ToolKind kind,
                                                                                  boolean left,
                                                                                  ArmToolTuning.Profile stored) {
        return applyGlobalOffsetsToSpecificArmProfile(stored, ArmToolTuning.getGlobal(left));
    }

    private static ArmToolTuning.Profile deserializeSpecificArmProfileFromSource(PlayerArmModelLayer.ToolKind kind,
                                                                                  boolean left,
                                                                                  ArmToolTuning.Profile stored) {
        if (stored == null) {
            return null;
        }
        return deserializeSpecificArmProfileForRuntime(kind, left, stored);
    }

    private static ArmToolTuning.Profile rebaseArmProfileWithGlobalOffsetsOnly(ArmToolTuning.Profile current,
                                                                               ArmToolTuning.Profile currentBase,
                                                                               ArmToolTuning.Profile targetBase) {
        if (current == null) {
            return null;
        }
        ArmToolTuning.Profile sourceBase = currentBase != null
                ? currentBase
                : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        ArmToolTuning.Profile destBase = targetBase != null
                ? targetBase
                : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        return new ArmToolTuning.Profile(
                destBase.scale + (current.scale - sourceBase.scale),
                destBase.offX + (current.offX - sourceBase.offX),
                destBase.offY + (current.offY - sourceBase.offY),
                destBase.offZ + (current.offZ - sourceBase.offZ),
                current.rotX,
                current.rotY,
                current.rotZ
        );
    }

    private static ArmToolTuning.Profile stripGlobalOffsetsFromSpecificArmProfile(ArmToolTuning.Profile current,
                                                                                   ArmToolTuning.Profile globalBase) {
        if (current == null) {
            return null;
        }
        ArmToolTuning.Profile global = globalBase != null
                ? globalBase
                : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        return new ArmToolTuning.Profile(
                1.0f + (current.scale - global.scale),
                current.offX - global.offX,
                current.offY - global.offY,
                current.offZ - global.offZ,
                current.rotX,
                current.rotY,
                current.rotZ
        );
    }

    private static ArmToolTuning.Profile applyGlobalOffsetsToSpecificArmProfile(ArmToolTuning.Profile stored,
                                                                                ArmToolTuning.Profile globalBase) {
        if (stored == null) {
            return null;
        }
        ArmToolTuning.Profile global = globalBase != null
                ? globalBase
                : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        return new ArmToolTuning.Profile(
                global.scale + (stored.scale - 1.0f),
                global.offX + stored.offX,
                global.offY + stored.offY,
                global.offZ + stored.offZ,
                stored.rotX,
                stored.rotY,
                stored.rotZ
        );
    }

    private static ArmToolTuning.Profile rebaseArmProfile(ArmToolTuning.Profile current,
                                                          ArmToolTuning.Profile currentBase,
                                                          ArmToolTuning.Profile targetBase) {
        if (current == null) {
            return null;
        }
        ArmToolTuning.Profile sourceBase = currentBase != null
                ? currentBase
                : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        ArmToolTuning.Profile destBase = targetBase != null
                ? targetBase
                : new ArmToolTuning.Profile(1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        return new ArmToolTuning.Profile(
                destBase.scale + (current.scale - sourceBase.scale),
                destBase.offX + (current.offX - sourceBase.offX),
                destBase.offY + (current.offY - sourceBase.offY),
                destBase.offZ + (current.offZ - sourceBase.offZ),
                destBase.rotX + (current.rotX - sourceBase.rotX),
                destBase.rotY + (current.rotY - sourceBase.rotY),
                destBase.rotZ + (current.rotZ - sourceBase.rotZ)
        );
    }

    private static void applySpecificToolMetadata(SpecificEntry entry,
                                                  PunchyTuningConfig.SideSet transforms,
                                                  ToolTuning.Profile right,
                                                  ToolTuning.Profile left) {
        if (entry == null) {
            return;
        }
        Boolean rightDisable = right != null ? right.disableSprintLateralTilt : null;
        Boolean leftDisable = left != null ? left.disableSprintLateralTilt : null;
        if (right != null && left != null && Objects.equals(rightDisable, leftDisable) && rightDisable != null) {
            entry.disableSprintLateralTilt = rightDisable;
            clearPoseDisableSprint(transforms);
        }

        Boolean rightKeep = right != null ? right.keepArmTuning : null;
        Boolean leftKeep = left != null ? left.keepArmTuning : null;
        if (right != null && left != null) {
            if (Objects.equals(rightKeep, leftKeep) && rightKeep != null) {
                entry.keepArmTuning = rightKeep;
                clearPoseKeepArmTuning(transforms);
            } else {
                if (rightKeep != null) {
                    entry.keepArmTuningR = rightKeep;
                    if (transforms != null && transforms.right != null) {
                        transforms.right.keepArmTuning = null;
                    }
                }
                if (leftKeep != null) {
                    entry.keepArmTuningL = leftKeep;
                    if (transforms != null && transforms.left != null) {
                        transforms.left.keepArmTuning = null;
                    }
                }
            }
        }

        Boolean rightTrigger = right != null ? right.keepTriggerArmTuning : null;
        Boolean leftTrigger = left != null ? left.keepTriggerArmTuning : null;
        if (right != null && left != null && Objects.equals(rightTrigger, leftTrigger) && rightTrigger != null) {
            entry.keepTriggerArmTuning = rightTrigger;
            clearPoseKeepTriggerArmTuning(transforms);
        }

        JsonElement physics = buildSharedPhysicsDefinition(right, left);
        if (physics != null) {
            entry.physics = physics;
        }
    }

    private static void clearPoseDisableSprint(PunchyTuningConfig.SideSet transforms) {
        if (transforms == null) {
            return;
        }
        if (transforms.right != null) {
            transforms.right.disableSprintLateralTilt = null;
        }
        if (transforms.left != null) {
            transforms.left.disableSprintLateralTilt = null;
        }
    }

    private static void clearPoseKeepArmTuning(PunchyTuningConfig.SideSet transforms) {
        if (transforms == null) {
            return;
        }
        if (transforms.right != null) {
            transforms.right.keepArmTuning = null;
        }
        if (transforms.left != null) {
            transforms.left.keepArmTuning = null;
        }
    }

    private static void clearPoseKeepTriggerArmTuning(PunchyTuningConfig.SideSet transforms) {
        if (transforms == null) {
            return;
        }
        if (transforms.right != null) {
            transforms.right.keepTriggerArmTuning = null;
        }
        if (transforms.left != null) {
            transforms.left.keepTriggerArmTuning = null;
        }
    }

}
