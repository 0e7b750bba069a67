/*
 * Finds blocks whose id string, built from class_7923.field_41175, is in a configurable set and
 * draws an outline around each one within a spherical range of the player. Each call of the tick
 * handler either resets everything (module off, either GameClient2 field null, or an empty id set)
 * or runs four steps in order. First comes a time-sliced scan that starts at most every two
 * seconds and walks chunks nearest-first under a per-call budget. Then come pruning by range, a
 * rolling recheck of stored positions, and drawing. Scan progress lives in instance fields, so a
 * scan resumes where the previous call stopped.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_7923;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class BlockHighlighter extends Module3 {
    /**
     * Limits the y-positions examined per scan call. Since yRange is capped at 160, one column
     * holds at most 321 heights, so a fresh column always fits inside the budget and the scan
     * always advances.
     */
    private static final int MAX_BLOCKS_PER_TICK = 3000;
    private static final int MAX_TRACKED_BLOCKS = 2048;
    private static final long RESCAN_INTERVAL_MS = 2000L;
    /**
     * Positions rechecked per call by processRemovalQueue; with 4000 matches, a full pass takes
     * three calls (1500, 1500, 1000).
     */
    private static final int REMOVE_PER_TICK = 1500;
    /**
     * Setting labels come from resolveString0..5 through the linked decoder. Class initialization
     * fills stringKeys in the static block before any instance, so these initializers can use it.
     */
    private final ColorSetting outlineColor = registerSetting(new ColorSetting(resolveString0(""), resolveString1(""), new Color(-16724737, true)));
    private final BooleanSetting renderEnabled = registerSetting(new BooleanSetting(resolveString2(""), resolveString3(""), false));
    /**
     * Range runs from 1 to 1000 in steps of 1 and defaults to 64. It sets the sphere radius, the
     * chunk radius and the vertical window.
     */
    private final NumberSetting range = registerSetting(new NumberSetting(resolveString4(""), resolveString5(""), 64.0, 1.0, 1000.0, 1.0));
    /**
     * Ids are compared against each scanned block. onEnable replaces the contents, and
     * getTargetBlockIds returns this same live set, so edits made through it change later lookups.
     */
    private final Set<String> targetBlockIds = new CopyOnWriteArraySet<>();
    /**
     * Only the keys matter here: each stored value is Boolean.TRUE, and keys are method_10062()
     * results.
     */
    private final Map<class_2338, Object> matchedPositions = new HashMap<>();
    /**
     * A snapshot of matchedPositions keys, walked by removalIndex and rebuilt only once the index
     * passes the end.
     */
    private final List<class_2338> removalQueue = new ArrayList<>();
    private int removalIndex = 0;
    /**
     * Together with scanning, offsetIndex (chunk) and localX/localZ (column inside that chunk)
     * form the cursor that lets a scan resume across calls.
     */
    private long lastScanTime = 0L;
    private boolean scanning = false;
    private int offsetIndex = 0;
    private int localX = 0;
    private int localZ = 0;
    private int chunkRadius = -1;
    /**
     * beginScan takes this snapshot. The scan measures distance against these fixed values even if
     * the player moves mid-scan, while removeOutOfRange reads live coordinates.
     */
    private double playerX = 0.0;
    private double playerY = 0.0;
    private double playerZ = 0.0;
    private int playerChunkX = 0;
    private int playerChunkZ = 0;
    private int playerBlockY = 0;
    private int worldBottomY = 0;
    private double rangeSquared = 0.0;
    /**
     * Null between scans, which makes scanChunkBatch just turn scanning off.
     */
    private List<int[]> spiralOffsets = null;
    private static int[] stringKeys;

    static {
        // Derived during class initialization from StringDecoder.keyMask(); decodeString reads
        // stringKeys[0].
        stringKeys = new int[] {0xc1d7d769 ^ (StringDecoder.keyMask() ^ 0x663bc13e), 0x139c2c5f ^ (StringDecoder.keyMask() ^ 0x7e5fcb79), 0xa87bb409 ^ (StringDecoder.keyMask() ^ 0xf6856b4), 0x4c2518e2 ^ (StringDecoder.keyMask() ^ 0x5fc14989)};
    }

    /**
     * Passes the name from resolveString6, an empty second argument and the RENDER category to
     * Module3.
     */
    public BlockHighlighter() {
        super(resolveString6(""), "", ModuleCategory3.RENDER);
    }

    public Set<String> getTargetBlockIds() {
        return this.targetBlockIds;
    }

    @Override
    public void onEnable() {
        // Resets the targets to every name BlockRegistry holds and drops all matches and progress.
        // Because lastScanTime becomes 0, the first enabled tick starts a scan at once.
        this.targetBlockIds.clear();
        this.targetBlockIds.addAll(BlockRegistry.getInstance().getNames());
        this.matchedPositions.clear();
        this.removalQueue.clear();
        this.removalIndex = 0;
        this.clearScanState();
    }

    @Override
    public void onDisable() {
        // Keeps targetBlockIds as they are, since onEnable replaces them anyway.
        this.matchedPositions.clear();
        this.removalQueue.clear();
        this.removalIndex = 0;
        this.clearScanState();
    }

    /**
     * Setting lastScanTime to 0 makes the next tick pass the two-second check at once, since
     * currentTimeMillis minus 0 is far above 2000.
     */
    private void clearScanState() {
        this.scanning = false;
        this.offsetIndex = 0;
        this.localX = 0;
        this.localZ = 0;
        this.spiralOffsets = null;
        this.chunkRadius = -1;
        this.lastScanTime = 0L;
    }

    @EventHandler2
    private void onTick(RenderContext event) {
        // When the module is off or a GameClient2 field is null, nothing stale is kept, and the
        // scan restarts cleanly once both are back.
        if (!this.isEnabled3() || GameClient2.field_1687 == null || GameClient2.field_1724 == null) {
            if (!this.matchedPositions.isEmpty()) {
                this.matchedPositions.clear();
            }

            this.clearScanState();
        } else if (this.targetBlockIds.isEmpty()) {
            this.matchedPositions.clear();
            this.clearScanState();
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // A new scan starts only when none is running and two seconds have passed since the
            // previous start. A scan that lasts longer than that simply delays the next one.
            if (!this.scanning && currentTimeMillis - this.lastScanTime >= RESCAN_INTERVAL_MS) {
                this.beginScan(currentTimeMillis);
            }

            // Runs in the same call as beginScan, so the first batch does not wait a tick.
            if (this.scanning) {
                this.scanChunkBatch();
            }

            // Both pruning steps run before drawing, so the outlines reflect this call's removals.
            this.removeOutOfRange();
            this.processRemovalQueue();
            this.renderHighlights();
        }
    }

    private void beginScan(long now) {
        // Example: range 64 gives rangeInt 64, rangeSquared 4096 and chunkRadius max(2, 64/16+2) =
        // 6, a 13 by 13 grid of 169 offsets. Range 1 still gets radius 2, which is 25 offsets.
        int rangeInt = Math.max(1, (int) this.range.getFloatValue());
        this.rangeSquared = (double) rangeInt * rangeInt;
        this.chunkRadius = Math.max(2, rangeInt / 16 + 2);
        this.playerX = GameClient2.field_1724.method_23317();
        this.playerY = GameClient2.field_1724.method_23318();
        this.playerZ = GameClient2.field_1724.method_23321();
        // The shift by 4 divides by 16 rounding toward negative infinity, so block x -1 lands in
        // chunk -1, not 0.
        this.playerChunkX = GameClient2.field_1724.method_24515().method_10263() >> 4;
        this.playerChunkZ = GameClient2.field_1724.method_24515().method_10260() >> 4;
        this.playerBlockY = GameClient2.field_1724.method_24515().method_10264();
        this.worldBottomY = GameClient2.field_1687.method_31607();
        // Offsets are rebuilt on each scan because chunkRadius follows the current range.
        this.spiralOffsets = buildSpiralOffsets(this.chunkRadius);
        this.offsetIndex = 0;
        this.localX = 0;
        this.localZ = 0;
        this.scanning = true;
        this.lastScanTime = now;
    }

    // Chunk offsets within the radius, nearest to the player first.
    private static List<int[]> buildSpiralOffsets(int radius) {
        List<int[]> result = new ArrayList<>();

        for (int cx = -radius; cx <= radius; ++cx) {
            for (int cz = -radius; cz <= radius; ++cz) {
                result.add(new int[] {cx, cz});
            }
        }

        // Sorting by squared length puts (0,0) first, then the four offsets at 1, then the
        // diagonals at 2. List.sort is stable, so ties keep the cx-then-cz order of the loops.
        result.sort((a, b) -> Integer.compare(a[0] * a[0] + a[1] * a[1], b[0] * b[0] + b[1] * b[1]));
        return result;
    }

    private void scanChunkBatch() {
        if (this.spiralOffsets == null) {
            this.scanning = false;
        } else {
            int budget = MAX_BLOCKS_PER_TICK;
            // The vertical half-window is the range clamped to 48..160, so range 10 gives 48 and
            // range 1000 gives 160. Blocks outside it are skipped even when inside the sphere.
            int yRange = Math.min(Math.max((int) this.range.getFloatValue(), 48), 160);

            // Unloaded or null chunks cost no budget and are skipped within the same call. The
            // first loaded chunk ends the loop through the break below, so each call works on at
            // most one loaded chunk.
            while (budget > 0 && this.offsetIndex < this.spiralOffsets.size()) {
                int[] offset = this.spiralOffsets.get(this.offsetIndex);
                int cx = this.playerChunkX + offset[0];
                int cz = this.playerChunkZ + offset[1];
                // A chunk counts as absent both when method_12123 is false and when method_21730
                // returns null.
                if (!GameClient2.field_1687.method_2935().method_12123(cx, cz)) {
                    ++this.offsetIndex;
                    this.localX = 0;
                    this.localZ = 0;
                } else {
                    class_2818 chunk = GameClient2.field_1687.method_2935().method_21730(cx, cz);
                    if (chunk == null) {
                        ++this.offsetIndex;
                        this.localX = 0;
                        this.localZ = 0;
                    } else {
                        // Chunk coordinates shifted left by 4 give the block coordinates of the
                        // chunk's corner column.
                        int baseX = chunk.method_12004().field_9181 << 4;
                        int baseZ = chunk.method_12004().field_9180 << 4;
                        // Example: player at y 70, yRange 64 and worldBottomY -64 give minY =
                        // max(-64, 6) = 6.
                        int minY = Math.max(this.worldBottomY, this.playerBlockY - yRange);

                        while (budget > 0 && this.localX < 16) {
                            int bx = baseX + this.localX;
                            int bz = baseZ + this.localZ;
                            // The top is the lesser of method_8624's height for this column and
                            // playerBlockY + yRange. With the example above, the window is at most
                            // 6..134.
                            int topY = Math.min(GameClient2.field_1687.method_8624(class_2902.class_2903.field_13202, bx, bz), this.playerBlockY + yRange);

                            for (int y = minY; y <= topY && budget > 0; ++y) {
                                // Each height costs one unit, even when it lies outside the sphere
                                // and is skipped.
                                --budget;
                                double dx = bx + 0.5 - this.playerX;
                                double dy = y + 0.5 - this.playerY;
                                double dz = bz + 0.5 - this.playerZ;
                                // Comparing squared distances between block centres and the
                                // scan-start position avoids a square root. At range 64, a centre
                                // 70 blocks away gives 4900 > 4096 and is skipped.
                                if (dx * dx + dy * dy + dz * dz > this.rangeSquared) {
                                    continue;
                                }

                                class_2338 pos = new class_2338(bx, y, bz);
                                // Lookups and inserts use pos.method_10062() as the key.
                                class_2338 key = pos.method_10062();
                                // Known matches are not read again, so a rescan only adds
                                // positions; dropping blocks that changed is left to
                                // processRemovalQueue.
                                if (!this.matchedPositions.containsKey(key)) {
                                    class_2248 block = GameClient2.field_1687.method_8320(pos).method_26204();
                                    String blockId = class_7923.field_41175.method_10221(block).toString();
                                    if (this.targetBlockIds.contains(blockId)) {
                                        this.matchedPositions.put(key, Boolean.TRUE);
                                    }
                                }
                            }

                            // Once the budget is spent, this column is scanned again from its bottom next time,
                            // so none of its heights is skipped.
                            if (budget == 0) {
                                break;
                            }

                            // Columns advance in z first, then in x, covering all 256 columns of
                            // the chunk.
                            ++this.localZ;
                            if (this.localZ >= 16) {
                                this.localZ = 0;
                                ++this.localX;
                            }
                        }

                        // Move on once every column of this chunk is done.
                        if (this.localX >= 16) {
                            ++this.offsetIndex;
                            this.localX = 0;
                            this.localZ = 0;
                        }

                        // Leaves after one loaded chunk, finished or not; any remaining budget is
                        // not spent on the next chunk.
                        break;
                    }
                }
            }

            // The scan ends once the cursor passes the last offset. lastScanTime was set when it
            // started, so the next scan may begin two seconds after that start.
            if (this.offsetIndex >= (this.spiralOffsets == null ? 0 : this.spiralOffsets.size())) {
                this.scanning = false;
            }
        }
    }

    private void removeOutOfRange() {
        if (!this.matchedPositions.isEmpty()) {
            // Uses the live range and live position, so moving away or lowering the range drops
            // matches at once. Removal goes through the iterator, which avoids
            // ConcurrentModificationException inside this loop.
            double rangeSq = (double) this.range.getFloatValue() * this.range.getFloatValue();
            double eyeX = GameClient2.field_1724.method_23317();
            double eyeY = GameClient2.field_1724.method_23318();
            double eyeZ = GameClient2.field_1724.method_23321();
            Iterator iterator = this.matchedPositions.entrySet().iterator();

            while (iterator.hasNext()) {
                class_2338 pos = (class_2338) ((Map.Entry) iterator.next()).getKey();
                double dx = pos.method_10263() + 0.5 - eyeX;
                double dy = pos.method_10264() + 0.5 - eyeY;
                double dz = pos.method_10260() + 0.5 - eyeZ;
                if (dx * dx + dy * dy + dz * dz > rangeSq) {
                    iterator.remove();
                }
            }
        }
    }

    private void processRemovalQueue() {
        if (this.matchedPositions.isEmpty()) {
            // With no matches, the queue is emptied so the next rebuild takes a fresh snapshot.
            this.removalQueue.clear();
            this.removalIndex = 0;
        } else {
            // The queue is refilled only after a full pass. Matches added in the meantime wait for
            // the next pass, while removed ones are still visited once, and removing an absent key
            // does nothing.
            if (this.removalIndex >= this.removalQueue.size()) {
                this.removalQueue.clear();
                this.removalQueue.addAll(this.matchedPositions.keySet());
                this.removalIndex = 0;
                if (this.removalQueue.isEmpty()) {
                    return;
                }
            }

            int budget = REMOVE_PER_TICK;

            // The post-decrement allows at most 1500 iterations per call.
            while (budget-- > 0 && this.removalIndex < this.removalQueue.size()) {
                class_2338 pos = this.removalQueue.get(this.removalIndex++);
                // A position whose block id is no longer in the set is dropped, for example after
                // the block changes or its id leaves the set.
                if (!this.isTargetBlock(pos)) {
                    this.matchedPositions.remove(pos);
                }
            }
        }
    }

    private boolean isTargetBlock(class_2338 pos) {
        // Same id lookup as the scan, so a position passes here exactly when the scan would have
        // stored it.
        class_2248 block = GameClient2.field_1687.method_8320(pos).method_26204();
        String blockId = class_7923.field_41175.method_10221(block).toString();
        return this.targetBlockIds.contains(blockId);
    }

    private void renderHighlights() {
        // The colour is read once per call as a packed ARGB int; the default keeps its alpha
        // because that Color was built with hasAlpha true.
        int rgb = this.outlineColor.getValue().getRGB();
        GameClient2.field_1724.method_5836(1.0F);

        for (class_2338 pos : this.matchedPositions.keySet()) {
            // Each stored position becomes a one-block class_238 box passed to renderBoxOutline
            // with the colour.
            LineRenderer.renderBoxOutline(new class_238(pos), rgb, 1.0F);
        }
    }

    private static String decodeString(String s) {
        // Passes the input to StringDecoder.decodeString with stringKeys[0] and a value mixed from
        // StringDecoder.keyMask(). It is reached through the handle that targetHandle finds.
        return StringDecoder.decodeString(s, stringKeys[0], 0x7122a698 ^ StringDecoder.keyMask() ^ 0xe5b93d85);
    }

    private static String resolveString0(String input) {
        // Slot 0 caches this method's call site. The first call links it via bootstrapHandle with
        // targetHandle as the extra argument, and a LinkageError is stored so every later call
        // rethrows it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(0, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (String)String, which the String cast
            // and String argument supply. Anything the target throws passes out unchanged through
            // rethrow.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    // Handle to the bootstrap method that links the string call sites.
    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle shared by all string sites; a failed lookup is
        // converted by toError and stored.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.store(1, null, CallSiteLinkage.toError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This shape matches the four arguments that bootstrapSite receives: lookup, name, type
        // and handle.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle targetHandle() {
        // Slot 2 holds a handle to decodeString, found by name with type (String)String; renaming
        // decodeString makes this lookup fail on first use.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(2, MethodHandles.lookup().findStatic(BlockHighlighter.class, "decodeString", stringType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.store(2, null, CallSiteLinkage.toError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String resolveString1(String input) {
        // Works like resolveString0 but caches in slot 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(3, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString2(String input) {
        // Slot 4; each resolveString method needs its own slot because a slot stores one call
        // site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(4, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString3(String input) {
        // Slot 5, linked the same way on first use.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(5, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString4(String input) {
        // Slot 6, linked the same way on first use.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(6, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString5(String input) {
        // Slot 7, linked the same way on first use.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(7, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String resolveString6(String input) {
        // Slot 8, the last of the nine cells.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(8, CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    // Lazily linked values per slot, remembering a linkage failure so it is rethrown on every use.
    private static final class CallSiteLinkage {
        /**
         * Slot 0 and slots 3 to 8 hold call sites, slot 1 the bootstrap handle and slot 2 the
         * decoder handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored. A thread that loses the race returns the
            // winner's entry, so all callers see one value or one error per slot.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the same stored error object on each call, or returns the value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object bootstrapSite(MethodHandle bootstrap, Object... arguments) {
            // The arguments are lookup, name, type and extra handle, and index 2 is the requested
            // type that the new site's target must equal. Errors pass through unchanged, while
            // other throwables are wrapped in BootstrapMethodError.
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object bootstrapConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toError(ReflectiveOperationException cause) {
            // A LinkageError cause is returned as is. Otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException each get their matching error, and
            // anything else becomes IncompatibleClassChangeError.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The attached cause is the underlying cause when one exists, or else the exception
            // itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            // The cast to T is erased, so t is thrown as it is, checked or not, without a throws
            // clause. The RuntimeException return type only lets callers write throw rethrow(...).
            throw (T) t;
        }
    }
}
