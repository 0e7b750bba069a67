package punchy.config;
import com.google.gson.annotations.SerializedName;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import punchy.client.render.ToolKindResolver;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.ArmMeshTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;

public final class PunchyTuningConfig {

    public static final class SideSet {
        public Pose right;
        public Pose left;
    }

    public static final class Data {
        public Map<String, GroupEntry> item = new HashMap<>();
        @SerializedName(value = "default_animations", alternate = "defaultAnimations") public List<CustomAnimationEntry> default_animations;
        public Map<String, SideSet> armMesh = new HashMap<>();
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

    public static final class PhysicsEntry {
        public String name;
        public Float limitDeg;
        public Float limitDegUp;
        public Float limitDegDown;
        public Float force;
        public Float speed;
        public Float cameraSens;
        public Float gravity;
        public Float motionSens;
        public Boolean invert;
        public Boolean handSpace;
        public Boolean enableCreaturePhysics;
    }

    private static final Map<String, List<String>> REGISTRY_CUSTOM_GROUPS = new HashMap<>();

    private static void applyData(Data data) {
        if (data == null) return;
        if (data.item == null) data.item = new HashMap<>();
        for (var entry : data.item.entrySet()) {
            String key = entry.getKey();
            GroupEntry groupConfig = entry.getValue();
            if (groupConfig == null) continue;

            List<String> items = REGISTRY_CUSTOM_GROUPS.get(key);
            if (items != null) {
                // Top-level right/left poses stand in for transforms when none are given
                if (groupConfig.transforms == null 
                        && (groupConfig.right != null || groupConfig.left != null)) {
                    groupConfig.transforms = new SideSet();
                    groupConfig.transforms.right = groupConfig.right;
                    groupConfig.transforms.left = groupConfig.left;
                }

                for (String itemId : items) {
                    net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.m_135820_(itemId);
                    if (id == null) continue;
                    
                    net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_6612_(id).orElse(net.minecraft.world.item.Items.f_41852_);
                    if (item == net.minecraft.world.item.Items.f_41852_) continue;

                    net.minecraft.world.item.ItemStack dummyStack = new net.minecraft.world.item.ItemStack(item);
                    VanillaFirstPersonItemLayer.ToolKind resolvedKind = ToolKindResolver.resolveItemKind(dummyStack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);

                    var right = groupConfig.transforms != null && groupConfig.transforms.right != null ? groupConfig.transforms.right.toTool() : null;
                    var left = groupConfig.transforms != null && groupConfig.transforms.left != null ? groupConfig.transforms.left.toTool() : null;
                    
                    PhysicsEntry physicsEntry = resolvePhysicsEntry(groupConfig.physics);
                    ToolTuning.PhysicsMode mode = resolvePhysicsMode(physicsEntry);
                    ToolTuning.PhysicsSettings settings = resolvePhysicsSettings(physicsEntry);
                    
                    if (mode != null) {
                        if (right != null) {
                            right.physicsMode = mode;
                            if (settings != null) right.physicsSettings = settings.copy();
                        }
                        if (left != null) {
                            left.physicsMode = mode;
                            if (settings != null) left.physicsSettings = settings.copy();
                        }
                    }

                    ToolTuning.applySpecific(id, resolvedKind, null, groupConfig.customAnimation, groupConfig.customItemAnimations, readCompatParticleEffects(groupConfig), groupConfig.betterCombat, right, left);

                    if (mode != null) {
                        if (right == null) {
                            ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, resolvedKind, false);
                            if (profile != null) {
                                profile.physicsMode = mode;
                                if (settings != null) profile.physicsSettings = settings.copy();
                            }
                        }
                        if (left == null) {
                            ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, resolvedKind, true);
                            if (profile != null) {
                                profile.physicsMode = mode;
                                if (settings != null) profile.physicsSettings = settings.copy();
                            }
                        }
                    }

                    if (groupConfig.armTransforms != null) {
                        var armKind = ToolKindResolver.resolveArmKind(dummyStack, PlayerArmModelLayer.ToolKind.AXE);
                        var armRight = groupConfig.armTransforms.right != null ? deserializeSpecificArmProfileForRuntime(armKind, false, groupConfig.armTransforms.right.toArm()) : null;
                        var armLeft = groupConfig.armTransforms.left != null ? deserializeSpecificArmProfileForRuntime(armKind, true, groupConfig.armTransforms.left.toArm()) : null;
                        ArmToolTuning.applySpecific(id, armKind, armRight, armLeft);
                    }
                }
            }
        }

        var simple = resolveGlobalItem(data);
        if (simple != null) {
            if (simple.right != null) ToolTuning.applyGlobal(false, simple.right.toTool());
            if (simple.left != null) ToolTuning.applyGlobal(true, simple.left.toTool());
        }

        if (data.default_animations != null && !data.default_animations.isEmpty()) {
            ToolTuning.setDefaultAnimations(data.default_animations);
        }

        for (var kind : VanillaFirstPersonItemLayer.ToolKind.values()) {
            var entry = data.item.get(kind.name());
            if (entry == null) continue;
            if (entry.transforms == null && (entry.right != null || entry.left != null)) {
                entry.transforms = new SideSet();
                entry.transforms.right = entry.right;
                entry.transforms.left = entry.left;
            }
            if (entry.customAnimation != null) {
                ToolTuning.applyGroupAnimation(kind, entry.customAnimation);
            }
            if (entry.customItemAnimations != null) {
                ToolTuning.applyGroupItemAnimation(kind, entry.customItemAnimations);
            }
            List<String> groupParticles = readCompatParticleEffects(entry);
            if (groupParticles != null) {
                ToolTuning.applyGroupParticleEmitters(kind, groupParticles);
            }
            if (entry.betterCombat != null) {
                ToolTuning.applyGroupBetterCombat(kind, entry.betterCombat);
            }
            SideSet set = entry.transforms;
            
            PhysicsEntry physicsEntry = resolvePhysicsEntry(entry.physics);
            ToolTuning.PhysicsMode groupPhysics = resolvePhysicsMode(physicsEntry);
            ToolTuning.PhysicsSettings groupSettings = resolvePhysicsSettings(physicsEntry);

            Boolean groupDisableSprintLateralTilt = entry.disableSprintLateralTilt;
            Boolean groupKeepMainArmTuning = entry.keepTriggerArmTuning;
            Boolean groupKeepArmTuningRight = resolveSideKeepArmTuning(entry.keepArmTuning, entry.keepArmTuningR);
            Boolean groupKeepArmTuningLeft = resolveSideKeepArmTuning(entry.keepArmTuning, entry.keepArmTuningL);

            if (groupPhysics != null) {
                if (set != null) {
                    if (set.right != null && (set.right.physics == null || set.right.physics.isBlank())) set.right.physics = groupPhysics.name();
                    if (set.left != null && (set.left.physics == null || set.left.physics.isBlank())) set.left.physics = groupPhysics.name();
                }
                if (set == null || set.right == null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, false);
                    if (profile != null) {
                        profile.physicsMode = groupPhysics;
                        if (groupSettings != null) profile.physicsSettings = groupSettings.copy();
                        ToolTuning.commitKind(kind, false);
                    }
                }
                if (set == null || set.left == null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, true);
                    if (profile != null) {
                        profile.physicsMode = groupPhysics;
                        if (groupSettings != null) profile.physicsSettings = groupSettings.copy();
                        ToolTuning.commitKind(kind, true);
                    }
                }
            }

            if (groupDisableSprintLateralTilt != null) {
                if (set != null) {
                    if (set.right != null && set.right.disableSprintLateralTilt == null) set.right.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                    if (set.left != null && set.left.disableSprintLateralTilt == null) set.left.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                }
                if (set == null || set.right == null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, false);
                    if (profile != null) {
                        profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                        ToolTuning.commitKind(kind, false);
                    }
                }
                if (set == null || set.left == null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, true);
                    if (profile != null) {
                        profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                        ToolTuning.commitKind(kind, true);
                    }
                }
            }


            if (groupKeepArmTuningRight != null || groupKeepArmTuningLeft != null) {
                if (set != null) {
                    if (set.right != null && set.right.keepArmTuning == null && groupKeepArmTuningRight != null) set.right.keepArmTuning = groupKeepArmTuningRight;
                    if (set.left != null && set.left.keepArmTuning == null && groupKeepArmTuningLeft != null) set.left.keepArmTuning = groupKeepArmTuningLeft;
                }
                if ((set == null || set.right == null) && groupKeepArmTuningRight != null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, false);
                    if (profile != null) {
                        profile.keepArmTuning = groupKeepArmTuningRight;
                        ToolTuning.commitKind(kind, false);
                    }
                }
                if ((set == null || set.left == null) && groupKeepArmTuningLeft != null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, true);
                    if (profile != null) {
                        profile.keepArmTuning = groupKeepArmTuningLeft;
                        ToolTuning.commitKind(kind, true);
                    }
                }
            }

            if (groupKeepMainArmTuning != null) {
                if (set != null) {
                    if (set.right != null && set.right.keepTriggerArmTuning == null) set.right.keepTriggerArmTuning = groupKeepMainArmTuning;
                    if (set.left != null && set.left.keepTriggerArmTuning == null) set.left.keepTriggerArmTuning = groupKeepMainArmTuning;
                }
                if (set == null || set.right == null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, false);
                    if (profile != null) {
                        profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                        ToolTuning.commitKind(kind, false);
                    }
                }
                if (set == null || set.left == null) {
                    ToolTuning.Profile profile = ToolTuning.get(kind, true);
                    if (profile != null) {
                        profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                        ToolTuning.commitKind(kind, true);
                    }
                }
            }

            if (set != null) {
                if (set.right != null) {
                    ToolTuning.Profile profile = set.right.toTool();
                    if (groupDisableSprintLateralTilt != null && set.right.disableSprintLateralTilt == null) profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                    if (groupKeepArmTuningRight != null && set.right.keepArmTuning == null) profile.keepArmTuning = groupKeepArmTuningRight;
                    if (groupKeepMainArmTuning != null && set.right.keepTriggerArmTuning == null) profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                    if (groupPhysics != null && (set.right.physics == null || set.right.physics.isBlank())) profile.physicsMode = groupPhysics;
                    if (groupSettings != null && groupPhysics != null && profile.physicsMode == groupPhysics) profile.physicsSettings = groupSettings.copy();
                    ToolTuning.apply(kind, false, profile);
                    ToolTuning.markKindDetached(kind, false);
                }
                if (set.left != null) {
                    ToolTuning.Profile profile = set.left.toTool();
                    if (groupDisableSprintLateralTilt != null && set.left.disableSprintLateralTilt == null) profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                    if (groupKeepArmTuningLeft != null && set.left.keepArmTuning == null) profile.keepArmTuning = groupKeepArmTuningLeft;
                    if (groupKeepMainArmTuning != null && set.left.keepTriggerArmTuning == null) profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                    if (groupPhysics != null && (set.left.physics == null || set.left.physics.isBlank())) profile.physicsMode = groupPhysics;
                    if (groupSettings != null && groupPhysics != null && profile.physicsMode == groupPhysics) profile.physicsSettings = groupSettings.copy();
                    ToolTuning.apply(kind, true, profile);
                    ToolTuning.markKindDetached(kind, true);
                }
            }
            SideSet armSet = entry.armTransforms;
            if (armSet != null) {
                PlayerArmModelLayer.ToolKind kindArm = null;
                try { kindArm = PlayerArmModelLayer.ToolKind.valueOf(kind.name()); } catch (IllegalArgumentException ignored) {}
                if (kindArm != null) {
                    if (armSet.right != null) {
                        ArmToolTuning.apply(kindArm, false, deserializeKindArmProfileForRuntime(false, armSet.right.toArm()));
                        ArmToolTuning.markKindDetached(kindArm, false);
                    }
                    if (armSet.left != null) {
                        ArmToolTuning.apply(kindArm, true, deserializeKindArmProfileForRuntime(true, armSet.left.toArm()));
                        ArmToolTuning.markKindDetached(kindArm, true);
                    }
                }
            }
        }
        if (data.emptyHand != null) {
            if (data.emptyHand.customAnimation != null) {
                ToolTuning.applyGroupAnimation(VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND, data.emptyHand.customAnimation);
            }
            if (data.emptyHand.customItemAnimations != null) {
                ToolTuning.applyGroupItemAnimation(VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND, data.emptyHand.customItemAnimations);
            }
            if (data.emptyHand.betterCombat != null) {
                ToolTuning.applyGroupBetterCombat(VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND, data.emptyHand.betterCombat);
            }
            if (data.emptyHand.transforms != null || data.emptyHand.physics != null) {
                var kind = VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND;
                SideSet set = data.emptyHand.transforms;
                
                PhysicsEntry physicsEntry = resolvePhysicsEntry(data.emptyHand.physics);
                ToolTuning.PhysicsMode groupPhysics = resolvePhysicsMode(physicsEntry);
                ToolTuning.PhysicsSettings groupSettings = resolvePhysicsSettings(physicsEntry);

                Boolean groupDisableSprintLateralTilt = data.emptyHand.disableSprintLateralTilt;
                Boolean groupKeepMainArmTuning = data.emptyHand.keepTriggerArmTuning;
                Boolean groupKeepArmTuningRight = resolveSideKeepArmTuning(data.emptyHand.keepArmTuning, data.emptyHand.keepArmTuningR);
                Boolean groupKeepArmTuningLeft = resolveSideKeepArmTuning(data.emptyHand.keepArmTuning, data.emptyHand.keepArmTuningL);

                if (groupPhysics != null) {
                    if (set != null) {
                        if (set.right != null && (set.right.physics == null || set.right.physics.isBlank())) set.right.physics = groupPhysics.name();
                        if (set.left != null && (set.left.physics == null || set.left.physics.isBlank())) set.left.physics = groupPhysics.name();
                    }
                    if (set == null || set.right == null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, false);
                        if (profile != null) {
                            profile.physicsMode = groupPhysics;
                            if (groupSettings != null) profile.physicsSettings = groupSettings.copy();
                            ToolTuning.commitKind(kind, false);
                        }
                    }
                    if (set == null || set.left == null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, true);
                        if (profile != null) {
                            profile.physicsMode = groupPhysics;
                            if (groupSettings != null) profile.physicsSettings = groupSettings.copy();
                            ToolTuning.commitKind(kind, true);
                        }
                    }
                }

                if (groupDisableSprintLateralTilt != null) {
                    if (set != null) {
                        if (set.right != null && set.right.disableSprintLateralTilt == null) set.right.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                        if (set.left != null && set.left.disableSprintLateralTilt == null) set.left.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                    }
                    if (set == null || set.right == null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, false);
                        if (profile != null) {
                            profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                            ToolTuning.commitKind(kind, false);
                        }
                    }
                    if (set == null || set.left == null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, true);
                        if (profile != null) {
                            profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                            ToolTuning.commitKind(kind, true);
                        }
                    }
                }

                if (groupKeepArmTuningRight != null || groupKeepArmTuningLeft != null) {
                    if (set != null) {
                        if (set.right != null && set.right.keepArmTuning == null && groupKeepArmTuningRight != null) set.right.keepArmTuning = groupKeepArmTuningRight;
                        if (set.left != null && set.left.keepArmTuning == null && groupKeepArmTuningLeft != null) set.left.keepArmTuning = groupKeepArmTuningLeft;
                    }
                    if ((set == null || set.right == null) && groupKeepArmTuningRight != null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, false);
                        if (profile != null) {
                            profile.keepArmTuning = groupKeepArmTuningRight;
                            ToolTuning.commitKind(kind, false);
                        }
                    }
                    if ((set == null || set.left == null) && groupKeepArmTuningLeft != null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, true);
                        if (profile != null) {
                            profile.keepArmTuning = groupKeepArmTuningLeft;
                            ToolTuning.commitKind(kind, true);
                        }
                    }
                }

                if (groupKeepMainArmTuning != null) {
                    if (set != null) {
                        if (set.right != null && set.right.keepTriggerArmTuning == null) set.right.keepTriggerArmTuning = groupKeepMainArmTuning;
                        if (set.left != null && set.left.keepTriggerArmTuning == null) set.left.keepTriggerArmTuning = groupKeepMainArmTuning;
                    }
                    if (set == null || set.right == null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, false);
                        if (profile != null) {
                            profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                            ToolTuning.commitKind(kind, false);
                        }
                    }
                    if (set == null || set.left == null) {
                        ToolTuning.Profile profile = ToolTuning.get(kind, true);
                        if (profile != null) {
                            profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                            ToolTuning.commitKind(kind, true);
                        }
                    }
                }

                if (set != null) {
                    if (set.right != null) {
                        ToolTuning.Profile profile = set.right.toTool();
                        if (groupDisableSprintLateralTilt != null && set.right.disableSprintLateralTilt == null) profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                        if (groupKeepArmTuningRight != null && set.right.keepArmTuning == null) profile.keepArmTuning = groupKeepArmTuningRight;
                        if (groupKeepMainArmTuning != null && set.right.keepTriggerArmTuning == null) profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                        if (groupPhysics != null && (set.right.physics == null || set.right.physics.isBlank())) profile.physicsMode = groupPhysics;
                        if (groupSettings != null && groupPhysics != null && profile.physicsMode == groupPhysics) profile.physicsSettings = groupSettings.copy();
                        ToolTuning.apply(kind, false, profile);
                        ToolTuning.markKindDetached(kind, false);
                    }
                    if (set.left != null) {
                        ToolTuning.Profile profile = set.left.toTool();
                        if (groupDisableSprintLateralTilt != null && set.left.disableSprintLateralTilt == null) profile.disableSprintLateralTilt = groupDisableSprintLateralTilt;
                        if (groupKeepArmTuningLeft != null && set.left.keepArmTuning == null) profile.keepArmTuning = groupKeepArmTuningLeft;
                        if (groupKeepMainArmTuning != null && set.left.keepTriggerArmTuning == null) profile.keepTriggerArmTuning = groupKeepMainArmTuning;
                        if (groupPhysics != null && (set.left.physics == null || set.left.physics.isBlank())) profile.physicsMode = groupPhysics;
                        if (groupSettings != null && groupPhysics != null && profile.physicsMode == groupPhysics) profile.physicsSettings = groupSettings.copy();
                        ToolTuning.apply(kind, true, profile);
                        ToolTuning.markKindDetached(kind, true);
                    }
                }
            }
            if (data.emptyHand.armTransforms != null) {
                SideSet armSet = data.emptyHand.armTransforms;
                var kindArm = PlayerArmModelLayer.ToolKind.EMPTY_HAND;
                if (armSet.right != null) {
                    ArmToolTuning.apply(kindArm, false, deserializeKindArmProfileForRuntime(false, armSet.right.toArm()));
                    ArmToolTuning.markKindDetached(kindArm, false);
                }
                if (armSet.left != null) {
                    ArmToolTuning.apply(kindArm, true, deserializeKindArmProfileForRuntime(true, armSet.left.toArm()));
                    ArmToolTuning.markKindDetached(kindArm, true);
                }
            }
        }
        var sharedArm = resolveGlobalArm(data);
        if (sharedArm != null) {
            if (sharedArm.right != null) ArmToolTuning.applyGlobal(false, sharedArm.right.toArm());
            if (sharedArm.left != null) ArmToolTuning.applyGlobal(true, sharedArm.left.toArm());
            
            ArmMeshTuning.resetGlobal(false);
            ArmMeshTuning.resetGlobal(true);
        }
        if (data.armMesh != null) {
            var meshGlobal = data.armMesh.get("global");
            if (meshGlobal != null) {
                if (meshGlobal.right != null) ArmMeshTuning.applyGlobal(false, meshGlobal.right.toArmMesh());
                if (meshGlobal.left != null) ArmMeshTuning.applyGlobal(true, meshGlobal.left.toArmMesh());
            }
        }
        if (data.chestProxy != null) applyChestProxy(data.chestProxy);
        if (data.fluidProxy != null) applyFluidProxy(data.fluidProxy);
        if (data.enchantParticleProxy != null) applyEnchantParticleProxy(data.enchantParticleProxy);
        if (data.paddleProxy != null) applyPaddleProxy(data.paddleProxy);
        if (data.fishingLineProxy != null) applyFishingLineProxy(data.fishingLineProxy);
        if (data.itemSpecific != null) {
            for (Map.Entry<String, SpecificEntry> entry : data.itemSpecific.entrySet()) {
                if (entry == null || entry.getValue() == null) continue;
                net.minecraft.resources.ResourceLocation id = resolveSpecificItemId(entry.getKey());
                if (id == null) continue;
                VanillaFirstPersonItemLayer.ToolKind kind = null;
                if (entry.getValue().kind != null) {
                    try { kind = VanillaFirstPersonItemLayer.ToolKind.valueOf(entry.getValue().kind); } catch (IllegalArgumentException ignored) {}
                }
                if (kind == null) {
                    var item2 = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_6612_(id).orElse(net.minecraft.world.item.Items.f_41852_);
                    if (item2 != net.minecraft.world.item.Items.f_41852_) {
                        net.minecraft.world.item.ItemStack dummyStack = new net.minecraft.world.item.ItemStack(item2);
                        kind = ToolKindResolver.resolveItemKind(dummyStack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
                    }
                }

                SideSet transforms = entry.getValue().transforms;
                ToolTuning.Profile right = transforms != null && transforms.right != null ? transforms.right.toTool() : null;
                ToolTuning.Profile left = transforms != null && transforms.left != null ? transforms.left.toTool() : null;

                Boolean specificDisableSprintLateralTilt = entry.getValue().disableSprintLateralTilt;
                Boolean specificKeepMainArmTuning = entry.getValue().keepTriggerArmTuning;
                Boolean specificKeepArmTuningRight = resolveSideKeepArmTuning(entry.getValue().keepArmTuning, entry.getValue().keepArmTuningR);
                Boolean specificKeepArmTuningLeft = resolveSideKeepArmTuning(entry.getValue().keepArmTuning, entry.getValue().keepArmTuningL);

                if (specificDisableSprintLateralTilt != null) {
                    if (transforms != null) {
                        if (transforms.right != null && transforms.right.disableSprintLateralTilt == null && right != null) right.disableSprintLateralTilt = specificDisableSprintLateralTilt;
                        if (transforms.left != null && transforms.left.disableSprintLateralTilt == null && left != null) left.disableSprintLateralTilt = specificDisableSprintLateralTilt;
                    }
                    if ((transforms == null || transforms.right == null) && kind != null) {
                        ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, false);
                        if (profile != null) profile.disableSprintLateralTilt = specificDisableSprintLateralTilt;
                    }
                    if ((transforms == null || transforms.left == null) && kind != null) {
                        ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, true);
                        if (profile != null) profile.disableSprintLateralTilt = specificDisableSprintLateralTilt;
                    }
                }

                if (specificKeepArmTuningRight != null || specificKeepArmTuningLeft != null) {
                    if (transforms != null) {
                        if (transforms.right != null && transforms.right.keepArmTuning == null && right != null && specificKeepArmTuningRight != null) right.keepArmTuning = specificKeepArmTuningRight;
                        if (transforms.left != null && transforms.left.keepArmTuning == null && left != null && specificKeepArmTuningLeft != null) left.keepArmTuning = specificKeepArmTuningLeft;
                    }
                    if ((transforms == null || transforms.right == null) && specificKeepArmTuningRight != null && kind != null) {
                        ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, false);
                        if (profile != null) profile.keepArmTuning = specificKeepArmTuningRight;
                    }
                    if ((transforms == null || transforms.left == null) && specificKeepArmTuningLeft != null && kind != null) {
                        ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, true);
                        if (profile != null) profile.keepArmTuning = specificKeepArmTuningLeft;
                    }
                }

                if (specificKeepMainArmTuning != null) {
                    if (transforms != null) {
                        if (transforms.right != null && transforms.right.keepTriggerArmTuning == null && right != null) right.keepTriggerArmTuning = specificKeepMainArmTuning;
                        if (transforms.left != null && transforms.left.keepTriggerArmTuning == null && left != null) left.keepTriggerArmTuning = specificKeepMainArmTuning;
                    }
                    if ((transforms == null || transforms.right == null) && kind != null) {
                        ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, false);
                        if (profile != null) profile.keepTriggerArmTuning = specificKeepMainArmTuning;
                    }
                    if ((transforms == null || transforms.left == null) && kind != null) {
                        ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, true);
                        if (profile != null) profile.keepTriggerArmTuning = specificKeepMainArmTuning;
                    }
                }

                PhysicsEntry physicsEntry = resolvePhysicsEntry(entry.getValue().physics);
                ToolTuning.PhysicsMode specificPhysics = resolvePhysicsMode(physicsEntry);
                ToolTuning.PhysicsSettings specificSettings = resolvePhysicsSettings(physicsEntry);

                if (specificPhysics != null) {
                    if (right != null && (transforms.right == null || transforms.right.physics == null)) right.physicsMode = specificPhysics;
                    if (left != null && (transforms.left == null || transforms.left.physics == null)) left.physicsMode = specificPhysics;
                    if (kind != null) {
                        if (transforms == null || transforms.right == null) {
                            ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, false);
                            if (profile != null) {
                                profile.physicsMode = specificPhysics;
                                if (specificSettings != null) profile.physicsSettings = specificSettings.copy();
                            }
                        }
                        if (transforms == null || transforms.left == null) {
                            ToolTuning.Profile profile = ToolTuning.getSpecificProfile(id, kind, true);
                            if (profile != null) {
                                profile.physicsMode = specificPhysics;
                                if (specificSettings != null) profile.physicsSettings = specificSettings.copy();
                            }
                        }
                    }
                }
                
                if (specificSettings != null && specificPhysics != null) {
                    if (right != null && right.physicsMode == specificPhysics) right.physicsSettings = specificSettings.copy();
                    if (left != null && left.physicsMode == specificPhysics) left.physicsSettings = specificSettings.copy();
                }

                if (kind != null) {
                    ToolTuning.applySpecific(id, entry.getValue().customModelData, kind, entry.getValue().renamed, entry.getValue().model, entry.getValue().customAnimation, entry.getValue().customItemAnimations, readCompatParticleEffects(entry.getValue()), entry.getValue().betterCombat, right, left);
                }
                SideSet armTransforms = entry.getValue().armTransforms;
                if (armTransforms != null) {
                    PlayerArmModelLayer.ToolKind kindArm = null;
                    if (entry.getValue().armKind != null) {
                        try { kindArm = PlayerArmModelLayer.ToolKind.valueOf(entry.getValue().armKind); } catch (IllegalArgumentException ignored) {}
                    }
                    if (kindArm == null && entry.getValue().kind != null) {
                        try { kindArm = PlayerArmModelLayer.ToolKind.valueOf(entry.getValue().kind); } catch (IllegalArgumentException ignored) { kindArm = PlayerArmModelLayer.ToolKind.AXE; }
                    }
                    if (kindArm == null) kindArm = PlayerArmModelLayer.ToolKind.AXE;
                    var armRight = armTransforms.right != null ? deserializeSpecificArmProfileFromSource(kindArm, false, armTransforms.right.toArm()) : null;
                    var armLeft = armTransforms.left != null ? deserializeSpecificArmProfileFromSource(kindArm, true, armTransforms.left.toArm()) : null;
                    ArmToolTuning.applySpecific(id, kindArm, armRight, armLeft);
                }
            }
        }
        ToolTuning.refreshAll();
    }

}
