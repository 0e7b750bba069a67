/*
 * Records mining start, continue and stop calls in static flags for other code to read.
 * recordStart raises a one-shot trigger that consumeTrigger clears, and bumps an epoch counter.
 * Both record calls set miningMud from the block at the given position.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class MiningActionTracker {
    private static boolean miningActive;
    private static boolean triggered;
    private static boolean miningMud;
    private static long triggerEpoch;

    private MiningActionTracker() {
    }

    /**
     * The no-argument forms pass a null position, so miningMud becomes false.
     */
    public static void recordStart() {
        recordStart(null);
    }

    public static void recordContinue() {
        recordContinue(null);
    }

    public static void recordStart(BlockPos pos) {
        miningActive = true;
        triggered = true;
        // Grows on every start even when the trigger was not consumed, so a caller can compare
        // peekEpoch values to spot a new start.
        triggerEpoch++;
        miningMud = isMudAt(pos);
    }

    public static void recordContinue(BlockPos pos) {
        miningActive = true;
        miningMud = isMudAt(pos);
    }

    /**
     * Leaves triggered set, so a start that has not been consumed survives a stop.
     */
    public static void recordStop() {
        miningActive = false;
        miningMud = false;
    }

    public static boolean isMiningActive() {
        return miningActive;
    }

    public static boolean isMiningMud() {
        return miningMud;
    }

    public static boolean consumeTrigger() {
        if (!triggered) {
            return false;
        }
        triggered = false;
        return true;
    }

    public static long peekEpoch() {
        return triggerEpoch;
    }

    private static boolean isMudAt(BlockPos pos) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a client, level or position, the answer is false.
        if (mc == null || mc.f_91073_ == null || pos == null) {
            return false;
        }
        BlockState state = mc.f_91073_.m_8055_(pos);
        return isMudBlock(state);
    }

    private static boolean isMudBlock(BlockState state) {
        if (state == null) {
            return false;
        }
        // True when the state matches any of the four listed block types.
        return state.m_60713_(Blocks.f_220864_)
            || state.m_60713_(Blocks.f_220843_)
            || state.m_60713_(Blocks.f_220844_)
            || state.m_60713_(Blocks.f_220834_);
    }
}
