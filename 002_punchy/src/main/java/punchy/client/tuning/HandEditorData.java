package punchy.client.tuning;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import punchy.client.config.MenuBridgeConfig;
import punchy.client.menu.api.MenuLog;
import punchy.client.menu.core.ItemKey;
import punchy.client.menu.core.ui.HandEditorModel;
import punchy.client.render.FishingLineProxyTuning;
import punchy.client.render.ToolKindResolver;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.config.PunchyTuningConfig;

/**
 * The hand editor's model over Punchy's live tuning: item poses ({@link ToolTuning}), arm poses
 * ({@link ArmToolTuning}) and the fishing line ({@link FishingLineProxyTuning}), per item, per item tag,
 * per custom group ({@link CustomGroups}) or for all items; "left" is the off hand, as for the tuning
 * keys. Saving goes to a hand pose profile ({@link HandPoseProfiles}); leaving without saving puts the
 * tuning back as it was when the editor opened.
 */
public final class HandEditorData implements HandEditorModel {

    private static final String DEFAULT_NAME = "my_hands";

    private static final Range OFFSET = new Range(-3.0, 3.0, 0.01);
    private static final Range ROTATION = new Range(-180.0, 180.0, 1.0);
    private static final Range ITEM_SCALE = new Range(0.01, 4.0, 0.01);
    private static final Range ARM_SCALE = new Range(0.25, 4.0, 0.01);
    private static final Range PIVOT = new Range(-2.0, 2.0, 0.01);

    /** The tuning when the editor opened, as a profile file, and the user's tuning file as it was then. */
    private Path baselineProfile;
    private byte[] baselineUserFile;
    private boolean baselineCaptured;

    /** Item tags and their items, read once. */
    private Map<String, List<String>> tagItems;

    public HandEditorData() {
    }

    // ---------- the held items ----------

    private static ItemStack stackIn(boolean offHand) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) return ItemStack.EMPTY;
        ItemStack stack = mc.player.getItemInHand(offHand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        return stack == null ? ItemStack.EMPTY : stack;
    }

    private static String idOf(Item item) {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(item));
    }

    private static ItemStack stackOf(String id) {
        ResourceLocation key = id == null ? null : ResourceLocation.tryParse(id);
        if (key == null || !BuiltInRegistries.ITEM.containsKey(key)) return ItemStack.EMPTY;
        return new ItemStack(BuiltInRegistries.ITEM.getValue(key));
    }

    private static VanillaFirstPersonItemLayer.ToolKind kindOf(String id) {
        ItemStack stack = stackOf(id);
        return stack.isEmpty() ? VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND
                : ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
    }

    private static PlayerArmModelLayer.ToolKind armKindOf(String id) {
        try {
            return PlayerArmModelLayer.ToolKind.valueOf(kindOf(id).name());
        } catch (IllegalArgumentException e) {
            return PlayerArmModelLayer.ToolKind.AXE;
        }
    }

    @Override
    public Held held(boolean offHand) {
        ItemStack stack = stackIn(offHand);
        if (stack.isEmpty()) return Held.EMPTY;
        String id = idOf(stack.getItem());
        boolean rod = ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT)
                == VanillaFirstPersonItemLayer.ToolKind.FISHING_ROD;
        return new Held(id, stack.getHoverName().getString(), ItemKey.of(id), rod);
    }

    @Override
    public boolean leftHanded() {
        Minecraft mc = Minecraft.getInstance();
        return mc != null && mc.player != null && mc.player.getMainArm() == HumanoidArm.LEFT;
    }

    // ---------- what can be edited ----------

    @Override
    public boolean editable(Target target, Scope scope, int slot) {
        return switch (target) {
            case ITEM -> true;
            case ARM -> slot < PIVOT_X && !(scope == Scope.ALL && slot >= ROT_X && slot <= ROT_Z);
            case LINE -> slot < PIVOT_X;
            case MOD -> false;
        };
    }

    @Override
    public Range range(Target target, int slot) {
        if (slot <= OFF_Z) return OFFSET;
        if (slot <= ROT_Z) return ROTATION;
        if (slot == SCALE) return target == Target.ARM ? ARM_SCALE : ITEM_SCALE;
        return PIVOT;
    }

    /** The items an edit reaches: the item, the tag's or group's items, or none for all items. */
    private List<String> itemsOf(Scope scope, String id) {
        return switch (scope) {
            case ITEM -> id == null ? List.of() : List.of(id);
            case TAG -> tagItems(id);
            case GROUP -> groupItems(id);
            case ALL -> List.of();
        };
    }

    /** The item whose pose stands for the scope: the held item when it belongs, else the first. */
    private String representative(Scope scope, String id, boolean offHand) {
        List<String> items = itemsOf(scope, id);
        if (items.isEmpty()) return null;
        ItemStack held = stackIn(offHand);
        String heldId = held.isEmpty() ? null : idOf(held.getItem());
        return heldId != null && items.contains(heldId) ? heldId : items.get(0);
    }

    // ---------- reading and writing poses ----------

    @Override
    public float[] read(Target target, Scope scope, String id, boolean offHand) {
        boolean left = offHand;
        if (target == Target.LINE) {
            return ofLine(FishingLineProxyTuning.get(FishingLineProxyTuning.Kind.ROD, left));
        }
        if (target == Target.MOD) return new float[COUNT];
        if (scope == Scope.ALL) {
            return target == Target.ITEM ? ofItem(ToolTuning.getGlobal(left)) : ofArm(ArmToolTuning.getGlobal(left));
        }
        String item = representative(scope, id, offHand);
        if (item == null) return null;
        ResourceLocation key = ResourceLocation.tryParse(item);
        if (target == Target.ITEM) {
            ToolTuning.SpecificSnapshot s = ToolTuning.snapshotSpecifics().get(key);
            ToolTuning.Profile p = s == null ? null : left ? s.left() : s.right();
            return ofItem(p != null ? p : ToolTuning.snapshot(kindOf(item), left));
        }
        ArmToolTuning.SpecificSnapshot s = ArmToolTuning.snapshotSpecifics().get(key);
        ArmToolTuning.Profile p = s == null ? null : left ? s.left() : s.right();
        return ofArm(p != null ? p : ArmToolTuning.snapshot(armKindOf(item), left));
    }

    @Override
    public boolean write(Target target, Scope scope, String id, boolean offHand, float[] values, float[] baseline) {
        if (values == null || values.length < COUNT) return false;
        boolean left = offHand;
        switch (target) {
            case LINE -> {
                FishingLineProxyTuning.Profile p = FishingLineProxyTuning.get(FishingLineProxyTuning.Kind.ROD, left);
                if (p == null) return false;
                p.offX = values[OFF_X];
                p.offY = values[OFF_Y];
                p.offZ = values[OFF_Z];
                p.rotX = values[ROT_X];
                p.rotY = values[ROT_Y];
                p.rotZ = values[ROT_Z];
                p.scale = values[SCALE];
                return true;
            }
            case MOD -> {
                return false;
            }
            default -> {
            }
        }
        if (scope == Scope.ALL) {
            if (target == Target.ITEM) {
                setItem(ToolTuning.getGlobal(left), values, null);
                ToolTuning.commitGlobal(left);
            } else {
                ArmToolTuning.Profile p = ArmToolTuning.getGlobal(left);
                float[] kept = values.clone();
                kept[ROT_X] = p.rotX;
                kept[ROT_Y] = p.rotY;
                kept[ROT_Z] = p.rotZ;
                setArm(p, kept, null);
                ArmToolTuning.commitGlobal(left);
            }
            return true;
        }
        List<String> items = itemsOf(scope, id);
        if (items.isEmpty()) return false;
        // A tag moves each of its items by the change; an item or a group takes the values as they are.
        float[] delta = scope == Scope.TAG && baseline != null ? difference(values, baseline) : null;
        for (String item : items) {
            ResourceLocation key = ResourceLocation.tryParse(item);
            if (key == null) continue;
            if (target == Target.ITEM) {
                setItem(ToolTuning.getSpecificProfile(key, kindOf(item), left), values, delta);
            } else {
                setArm(ArmToolTuning.getSpecificProfile(key, armKindOf(item), left), values, delta);
                ArmToolTuning.commitSpecific(key, left);
            }
        }
        return true;
    }

    private static float[] difference(float[] a, float[] b) {
        float[] d = new float[COUNT];
        for (int i = 0; i < COUNT; i++) d[i] = a[i] - b[i];
        return d;
    }

    private static void setItem(ToolTuning.Profile p, float[] v, float[] delta) {
        if (p == null) return;
        if (delta != null) {
            p.offX += delta[OFF_X];
            p.offY += delta[OFF_Y];
            p.offZ += delta[OFF_Z];
            p.rotX += delta[ROT_X];
            p.rotY += delta[ROT_Y];
            p.rotZ += delta[ROT_Z];
            p.scale = Math.max(0.01f, p.scale + delta[SCALE]);
            p.pivotX += delta[PIVOT_X];
            p.pivotY += delta[PIVOT_Y];
            p.pivotZ += delta[PIVOT_Z];
        } else {
            p.offX = v[OFF_X];
            p.offY = v[OFF_Y];
            p.offZ = v[OFF_Z];
            p.rotX = v[ROT_X];
            p.rotY = v[ROT_Y];
            p.rotZ = v[ROT_Z];
            p.scale = Math.max(0.01f, v[SCALE]);
            p.pivotX = v[PIVOT_X];
            p.pivotY = v[PIVOT_Y];
            p.pivotZ = v[PIVOT_Z];
        }
        p.recomputeRadians();
    }

    private static void setArm(ArmToolTuning.Profile p, float[] v, float[] delta) {
        if (p == null) return;
        if (delta != null) {
            p.offX += delta[OFF_X];
            p.offY += delta[OFF_Y];
            p.offZ += delta[OFF_Z];
            p.rotX += delta[ROT_X];
            p.rotY += delta[ROT_Y];
            p.rotZ += delta[ROT_Z];
            p.scale = Math.max(0.25f, p.scale + delta[SCALE]);
        } else {
            p.offX = v[OFF_X];
            p.offY = v[OFF_Y];
            p.offZ = v[OFF_Z];
            p.rotX = v[ROT_X];
            p.rotY = v[ROT_Y];
            p.rotZ = v[ROT_Z];
            p.scale = Math.max(0.25f, v[SCALE]);
        }
    }

    private static float[] ofItem(ToolTuning.Profile p) {
        float[] v = new float[COUNT];
        if (p == null) {
            v[SCALE] = 1f;
            return v;
        }
        v[OFF_X] = p.offX;
        v[OFF_Y] = p.offY;
        v[OFF_Z] = p.offZ;
        v[ROT_X] = p.rotX;
        v[ROT_Y] = p.rotY;
        v[ROT_Z] = p.rotZ;
        v[SCALE] = p.scale;
        v[PIVOT_X] = p.pivotX;
        v[PIVOT_Y] = p.pivotY;
        v[PIVOT_Z] = p.pivotZ;
        return v;
    }

    private static float[] ofArm(ArmToolTuning.Profile p) {
        float[] v = new float[COUNT];
        if (p == null) {
            v[SCALE] = 1f;
            return v;
        }
        v[OFF_X] = p.offX;
        v[OFF_Y] = p.offY;
        v[OFF_Z] = p.offZ;
        v[ROT_X] = p.rotX;
        v[ROT_Y] = p.rotY;
        v[ROT_Z] = p.rotZ;
        v[SCALE] = p.scale;
        return v;
    }

    private static float[] ofLine(FishingLineProxyTuning.Profile p) {
        float[] v = new float[COUNT];
        if (p == null) {
            v[SCALE] = 1f;
            return v;
        }
        v[OFF_X] = p.offX;
        v[OFF_Y] = p.offY;
        v[OFF_Z] = p.offZ;
        v[ROT_X] = p.rotX;
        v[ROT_Y] = p.rotY;
        v[ROT_Z] = p.rotZ;
        v[SCALE] = p.scale;
        return v;
    }

    @Override
    public float[] packValues(Target target, Scope scope, String id, boolean offHand) {
        boolean left = offHand;
        switch (target) {
            case LINE -> {
                float[] v = new float[COUNT];
                v[SCALE] = 1f;
                return v;
            }
            case MOD -> {
                return null;
            }
            default -> {
            }
        }
        if (scope == Scope.ALL) {
            if (target == Target.ARM) {
                float[] v = ofArm(PunchyTuningConfig.getDefaultGlobalArmBase(left));
                float[] now = read(target, scope, id, offHand);
                v[ROT_X] = now[ROT_X];
                v[ROT_Y] = now[ROT_Y];
                v[ROT_Z] = now[ROT_Z];
                return v;
            }
            return ofItem(null);
        }
        String item = representative(scope, id, offHand);
        if (item == null) return null;
        // Without its own pose an item follows its kind's, which is what the packs set.
        return target == Target.ITEM ? ofItem(ToolTuning.snapshot(kindOf(item), left))
                : ofArm(ArmToolTuning.snapshot(armKindOf(item), left));
    }

    @Override
    public Runnable mirror(Target target, Scope scope, String id, boolean offHand) {
        boolean left = offHand;
        switch (target) {
            case LINE -> {
                return () -> {
                    FishingLineProxyTuning.Profile p = FishingLineProxyTuning.get(FishingLineProxyTuning.Kind.ROD, left);
                    if (p != null) {
                        FishingLineProxyTuning.apply(FishingLineProxyTuning.Kind.ROD, !left,
                                new FishingLineProxyTuning.Profile(-p.offX, p.offY, p.offZ, p.rotX, -p.rotY, -p.rotZ, p.scale));
                    }
                };
            }
            case MOD -> {
                return null;
            }
            default -> {
            }
        }
        if (scope == Scope.ALL) {
            return target == Target.ITEM
                    ? () -> {
                        ToolTuning.applyGlobal(!left, ToolTuning.getGlobal(left).mirror());
                        ToolTuning.commitGlobal(!left);
                    }
                    : () -> ArmToolTuning.applyGlobal(!left, ArmToolTuning.getGlobal(left).mirror());
        }
        List<String> items = itemsOf(scope, id);
        if (items.isEmpty()) return null;
        return () -> {
            for (String item : items) {
                ResourceLocation key = ResourceLocation.tryParse(item);
                if (key == null) continue;
                if (target == Target.ITEM) {
                    VanillaFirstPersonItemLayer.ToolKind kind = kindOf(item);
                    ToolTuning.Profile mirrored = ToolTuning.getSpecificProfile(key, kind, left).mirror();
                    ToolTuning.Profile right = left ? mirrored : ToolTuning.getSpecificProfile(key, kind, false);
                    ToolTuning.Profile leftP = left ? ToolTuning.getSpecificProfile(key, kind, true) : mirrored;
                    ToolTuning.applySpecific(key, kind, null, right, leftP);
                } else {
                    PlayerArmModelLayer.ToolKind kind = armKindOf(item);
                    ArmToolTuning.Profile mirrored = ArmToolTuning.getSpecificProfile(key, kind, left).mirror();
                    ArmToolTuning.Profile right = left ? mirrored : ArmToolTuning.getSpecificProfile(key, kind, false);
                    ArmToolTuning.Profile leftP = left ? ArmToolTuning.getSpecificProfile(key, kind, true) : mirrored;
                    ArmToolTuning.applySpecific(key, kind, right, leftP);
                }
            }
        };
    }

    // ---------- tags ----------

    private Map<String, List<String>> tagMap() {
        if (tagItems == null) {
            Map<String, List<String>> map = new TreeMap<>();
            for (Identifier key : BuiltInRegistries.ITEM.keySet()) {
                Item item = BuiltInRegistries.ITEM.getValue(key);
                ItemStack stack = new ItemStack(item);
                if (stack.isEmpty()) continue;
                String id = idOf(item);
                stack.getTags().forEach(tag -> map.computeIfAbsent(tag.location().toString(), k -> new ArrayList<>()).add(id));
            }
            tagItems = map;
        }
        return tagItems;
    }

    @Override
    public List<Tag> tags(String id) {
        List<Tag> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : tagMap().entrySet()) {
            out.add(new Tag(e.getKey(), e.getValue().size(), id != null && e.getValue().contains(id)));
        }
        return out;
    }

    @Override
    public List<String> tagItems(String tag) {
        List<String> items = tag == null ? null : tagMap().get(tag);
        return items == null ? List.of() : List.copyOf(items);
    }

    // ---------- groups ----------

    @Override
    public List<Group> groups(String id) {
        List<Group> out = new ArrayList<>();
        List<String> names = new ArrayList<>(CustomGroups.live().keySet());
        names.sort(String.CASE_INSENSITIVE_ORDER);
        for (String name : names) {
            List<String> items = CustomGroups.live().get(name);
            if (name == null || items == null) continue;
            out.add(new Group(name, items.size(), id != null && items.contains(id), CustomGroups.fromPack(name),
                    CustomGroups.own(name)));
        }
        return out;
    }

    @Override
    public List<String> groupItems(String name) {
        List<String> items = name == null ? null : CustomGroups.live().get(name);
        return items == null ? List.of() : List.copyOf(items);
    }

    @Override
    public String groupName(String raw) {
        if (raw == null) return "";
        String cleaned = raw.replaceAll("[^A-Za-z0-9 _-]", "");
        return cleaned.length() > 48 ? cleaned.substring(0, 48) : cleaned;
    }

    @Override
    public GroupProblem checkGroup(String editing, String name, List<String> items) {
        String n = name == null ? "" : name.strip();
        if (n.isEmpty()) return GroupProblem.NO_NAME;
        String asKind = n.toUpperCase(Locale.ROOT).replace(' ', '_').replace('-', '_');
        for (VanillaFirstPersonItemLayer.ToolKind kind : VanillaFirstPersonItemLayer.ToolKind.values()) {
            if (kind.name().equals(asKind)) return GroupProblem.KIND_NAME;
        }
        String existing = CustomGroups.existing(n);
        if (existing != null && (editing == null || !existing.equalsIgnoreCase(editing))) return GroupProblem.TAKEN;
        if (items == null || items.isEmpty()) return GroupProblem.NO_ITEMS;
        return GroupProblem.NONE;
    }

    @Override
    public List<ItemChoice> items() {
        List<ItemChoice> out = new ArrayList<>();
        for (Identifier key : BuiltInRegistries.ITEM.keySet()) {
            Item item = BuiltInRegistries.ITEM.getValue(key);
            ItemStack stack = new ItemStack(item);
            if (stack.isEmpty()) continue;
            out.add(new ItemChoice(idOf(item), stack.getHoverName().getString()));
        }
        out.sort((a, b) -> a.name().compareToIgnoreCase(b.name()));
        return out;
    }

    @Override
    public boolean saveGroup(String editing, String name, List<String> items) {
        if (checkGroup(editing, name, items) != GroupProblem.NONE) return false;
        String n = name.strip();
        if (editing != null && !editing.equals(n) && CustomGroups.own(editing) && !CustomGroups.fromPack(editing)) {
            CustomGroups.remove(editing);
        }
        return CustomGroups.put(n, items);
    }

    @Override
    public boolean deleteGroup(String name) {
        return name != null && CustomGroups.remove(name);
    }

    // ---------- profiles ----------

    @Override
    public String profileInUse() {
        return HandPoseProfiles.inUse();
    }

    @Override
    public String suggestedName() {
        List<String> taken = new ArrayList<>(HandPoseProfiles.list());
        taken.addAll(MenuBridgeConfig.listProfiles());
        String name = DEFAULT_NAME;
        for (int i = 2; taken.contains(name); i++) {
            name = DEFAULT_NAME + "_" + i;
        }
        return name;
    }

    @Override
    public boolean save(String title) {
        boolean saved = HandPoseProfiles.saveFromEditor(title);
        if (saved) {
            // What was saved is what stays when the editor closes.
            dropBaseline();
            captureBaseline();
        }
        return saved;
    }

    @Override
    public String exportHelper() {
        return PunchyTuningConfig.exportTuningHelperDevAndOpen() ? "dev_tuning_helper" : null;
    }

    // ---------- the session's baseline ----------

    private static Path userTuningFile() {
        Minecraft mc = Minecraft.getInstance();
        Path game = mc != null ? mc.gameDirectory.toPath() : Path.of(".");
        return game.resolve("config").resolve("punchy").resolve("punchy_tuning.json");
    }

    @Override
    public void captureBaseline() {
        try {
            Path user = userTuningFile();
            baselineUserFile = Files.isRegularFile(user) ? Files.readAllBytes(user) : null;
            Files.createDirectories(user.getParent());
            baselineProfile = Files.createTempFile(user.getParent(), "hand_editor_baseline", ".json");
            Files.delete(baselineProfile);
            baselineCaptured = PunchyTuningConfig.saveCurrentProfileDeltaToFile(baselineProfile);
        } catch (IOException e) {
            MenuLog.warn("Punchy hand editor: the tuning could not be noted before editing", e);
            baselineCaptured = false;
        }
    }

    @Override
    public void restoreBaseline() {
        if (!baselineCaptured) return;
        try {
            PunchyTuningConfig.applyProfileFromFileLight(baselineProfile);
            Path user = userTuningFile();
            if (baselineUserFile == null) {
                Files.deleteIfExists(user);
            } else {
                Files.write(user, baselineUserFile);
            }
        } catch (IOException e) {
            MenuLog.warn("Punchy hand editor: the tuning could not be put back", e);
        } finally {
            dropBaseline();
        }
    }

    @Override
    public void dropBaseline() {
        if (baselineProfile != null) {
            try {
                Files.deleteIfExists(baselineProfile);
            } catch (IOException ignored) {
            }
        }
        baselineProfile = null;
        baselineUserFile = null;
        baselineCaptured = false;
    }
}
