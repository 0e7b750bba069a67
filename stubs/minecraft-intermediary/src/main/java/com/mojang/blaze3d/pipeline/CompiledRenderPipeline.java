/*
 * Stand-in for blaze3d's compiled pipeline: what GpuDevice.precompilePipeline answers, the pipeline
 * and whether it compiled.
 */
package com.mojang.blaze3d.pipeline;

public record CompiledRenderPipeline(RenderPipeline pipeline, boolean isValid) {
}
