// Stand-in for blaze3d's colour target state (com.mojang.blaze3d.pipeline.ColorTargetState): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.GpuFormat;
import java.util.Optional;

public record ColorTargetState(Optional<?> blendFunction, GpuFormat format, int writeMask) {
}
