// Stand-in for Minecraft's level (net.minecraft.world.level.Level): only what the mods call, plain state, no game logic.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Minecraft's level, every position here has the plains biome, and m_46758_ returns the
 * rain flag whatever the position. The ray in m_45547_ samples points along its path and ignores
 * block shapes and the context's block and fluid modes. It always reports an upward face. m_7785_
 * plays through the client whenever one exists and ignores distanceDelay.
 */
public class Level implements BlockGetter {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Holder<Biome> biome = new Holder.Reference<>(ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("plains")), new Biome());
    /** The level's random source under its SRG name. */
    public final RandomSource f_46441_ = RandomSource.create();
    protected long gameTime;
    protected long dayTime;
    private boolean raining;
    private boolean thundering;

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos.immutable(), state);
        return true;
    }

    public FluidState m_6425_(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** A ray from the context's start to its end: the first block it passes that is neither air nor fluid, else a miss at the end. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double length = to.subtract(from).length();
        int steps = Math.max(1, (int) Math.ceil(length * 8));
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.add(to.subtract(from).scale(i / (double) steps));
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            BlockState state = getBlockState(pos);
            if (!state.isAir() && state.getFluidState().isEmpty()) {
                return new BlockHitResult(at, Direction.UP, pos, false);
            }
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        return getBiome(pos);
    }

    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long m_46467_() {
        return getGameTime();
    }

    public long m_46468_() {
        return dayTime;
    }

    public boolean m_46471_() {
        return raining;
    }

    public boolean m_46470_() {
        return thundering;
    }

    public boolean m_46758_(BlockPos pos) {
        return raining;
    }

    /** A sound heard only here: it goes to the client's sound manager. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        Minecraft client = Minecraft.getInstance();
        if (client != null) {
            client.getSoundManager().play(new SimpleSoundInstance(sound.location(), source, volume, pitch, x, y, z));
        }
    }

    public boolean m_46859_(BlockPos pos) {
        return getBlockState(pos).isAir();
    }
}
