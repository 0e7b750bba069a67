/*
 * Defines one shared vertex format and seven render pipelines for 2D drawing, all built once
 * during class initialization, plus a call that precompiles them on the current GPU device. The
 * static block first registers four free vertex-element ids and builds VERTEX_FORMAT from them. It
 * then builds two pipelines with createTexturedPipeline and five on baseBuilder, and finally
 * gathers all seven into ALL_PIPELINES for precompile2DPipelines. Every name and path the builders
 * receive comes from a decodeSiteN method, which lazily links a CallSite through BootstrapHost,
 * caches it in its own CallSiteLink slot, and invokes it. During precompilation, shader sources
 * are read from the class path and kept in shaderSourceCache.
 */
package app.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.shaders.ShaderType;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10789;
import net.minecraft.class_290;
import net.minecraft.class_2960;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Shared {@link RenderPipeline}s for 2D drawing. The textured pipelines use the shared
 * {@link #VERTEX_FORMAT}; all of them can be precompiled up front.
 */
public final class Pipelines2D {

	/**
	 * Four vertex elements registered under free ids by registerFreeElement, each holding four
	 * FLOATs with GENERIC usage; the order of the four calls in the static block fixes which id
	 * each field gets.
	 */
	public static final VertexFormatElement CUSTOM_ELEMENT_0;
	public static final VertexFormatElement CUSTOM_ELEMENT_1;
	public static final VertexFormatElement CUSTOM_ELEMENT_2;
	public static final VertexFormatElement CUSTOM_ELEMENT_3;
	/**
	 * Position, color, then CUSTOM_ELEMENT_0 to 3 in that order; only the two
	 * createTexturedPipeline pipelines use it, while baseBuilder pipelines use
	 * class_290.field_60033.
	 */
	public static final VertexFormat VERTEX_FORMAT;

	/**
	 * Textured pipeline with premultiplied-alpha blending and no shader define.
	 */
	public static final RenderPipeline PLAIN_PIPELINE;
	/**
	 * Same shaders, uniform and sampler as PLAIN_PIPELINE plus one shader define.
	 */
	public static final RenderPipeline DEFINED_PIPELINE;
	/**
	 * baseBuilder pipeline with one define, one sampler and blending turned off.
	 */
	public static final RenderPipeline SHADER_DEFINE_PIPELINE;
	/**
	 * Like SHADER_DEFINE_PIPELINE but without the define.
	 */
	public static final RenderPipeline SAMPLER_PIPELINE;
	/**
	 * One sampler, drawn with additive blending.
	 */
	public static final RenderPipeline ADDITIVE_PIPELINE;
	/**
	 * Two samplers and additive blending, with color writes on and alpha writes off.
	 */
	public static final RenderPipeline DUAL_SAMPLER_PIPELINE;
	/**
	 * No sampler; premultiplied-alpha blending, with color writes on and alpha writes off.
	 */
	public static final RenderPipeline COLOR_MASK_PIPELINE;

	/**
	 * Immutable list of the seven pipelines in declaration order; precompile2DPipelines compiles
	 * them in this order and stops at the first failure.
	 */
	private static final List<RenderPipeline> ALL_PIPELINES;
	/**
	 * Maps a class-path resource path to its text; as a ConcurrentHashMap it accepts lookups from
	 * several threads at once.
	 */
	private static final Map<String, String> shaderSourceCache = new ConcurrentHashMap<>();
	// Keys for the string decoder; must be set before the static block decodes any string.
	private static int[] decodeKeys = {0xceadc2e ^ StringDecoder.seed() ^ 0xf1cc9be7,
			0x24720530 ^ StringDecoder.seed() ^ 0xe9f52242,
			0x5f748a6a ^ StringDecoder.seed() ^ 0x2919f51b,
			0xb6df5afb ^ StringDecoder.seed() ^ 0xf797700b};

	/**
	 * Private and empty, since the class holds only static members.
	 */
	private Pipelines2D() {
	}

	static {
		// Each call rescans from 31 downward, so if only ids 31 and 30 are taken, these four
		// fields get 29, 28, 27 and 26, because register records each id before the next scan.
		CUSTOM_ELEMENT_0 = registerFreeElement();
		CUSTOM_ELEMENT_1 = registerFreeElement();
		CUSTOM_ELEMENT_2 = registerFreeElement();
		CUSTOM_ELEMENT_3 = registerFreeElement();
		// Must follow the four registrations, since reading the custom element fields before they
		// are assigned would yield null; the element names come from decodeSite5 down to
		// decodeSite0 in add order.
		VERTEX_FORMAT = VertexFormat.builder()
				.add(decodeSite5(""), VertexFormatElement.POSITION)
				.add(decodeSite4(""), VertexFormatElement.COLOR)
				.add(decodeSite3(""), Pipelines2D.CUSTOM_ELEMENT_0)
				.add(decodeSite2(""), Pipelines2D.CUSTOM_ELEMENT_1)
				.add(decodeSite1(""), Pipelines2D.CUSTOM_ELEMENT_2)
				.add(decodeSite0(""), Pipelines2D.CUSTOM_ELEMENT_3)
				.build();
		// createTexturedPipeline reads VERTEX_FORMAT directly, so these two must be built after
		// it; the boolean only decides whether one shader define is added.
		PLAIN_PIPELINE = createTexturedPipeline(decodeSite6(""), false);
		DEFINED_PIPELINE = createTexturedPipeline(decodeSite7(""), true);
		// The first baseBuilder argument becomes the location path and the second the fragment
		// shader path.
		SHADER_DEFINE_PIPELINE = Pipelines2D.baseBuilder(decodeSite11(""), decodeSite12(""))
				.withShaderDefine(decodeSite10(""))
				.withUniform(decodeSite9(""), class_10789.field_60031)
				.withSampler(decodeSite8(""))
				.withoutBlend()
				.build();
		SAMPLER_PIPELINE = Pipelines2D.baseBuilder(decodeSite15(""), decodeSite16(""))
				.withUniform(decodeSite14(""), class_10789.field_60031)
				.withSampler(decodeSite13(""))
				.withoutBlend()
				.build();
		ADDITIVE_PIPELINE = Pipelines2D.baseBuilder(decodeSite19(""), decodeSite20(""))
				.withUniform(decodeSite18(""), class_10789.field_60031)
				.withSampler(decodeSite17(""))
				.withBlend(BlendFunction.ADDITIVE)
				.build();
		// withColorWrite(true, false) keeps the target's alpha channel as it was while color is
		// blended additively.
		DUAL_SAMPLER_PIPELINE = Pipelines2D.baseBuilder(decodeSite24(""), decodeSite25(""))
				.withUniform(decodeSite23(""), class_10789.field_60031)
				.withSampler(decodeSite22(""))
				.withSampler(decodeSite21(""))
				.withBlend(BlendFunction.ADDITIVE)
				.withColorWrite(true, false)
				.build();
		COLOR_MASK_PIPELINE = Pipelines2D.baseBuilder(decodeSite27(""), decodeSite28(""))
				.withUniform(decodeSite26(""), class_10789.field_60031)
				.withBlend(BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA)
				.withColorWrite(true, false)
				.build();
		// Built last because List.of throws on a null element, so every pipeline field must
		// already be assigned.
		ALL_PIPELINES = List.of(
				PLAIN_PIPELINE, DEFINED_PIPELINE, SHADER_DEFINE_PIPELINE,
				SAMPLER_PIPELINE, ADDITIVE_PIPELINE, DUAL_SAMPLER_PIPELINE, COLOR_MASK_PIPELINE
		);
	}

	/**
	 * Returns what slot 0's linked CallSite gives for the argument. On first use it links the site
	 * through bootstrapHandle with this class's lookup, a fixed name, the (String)String type and
	 * decodeStringHandle as the extra argument. It then stores the site with keep so later calls
	 * skip linking. A LinkageError during linking is stored in the slot instead, so every later
	 * call rethrows that same error without retrying.
	 */
	private static String decodeSite0(String string) {
		// Slot numbers are fixed per method: 0 here, 1 and 2 for the two handles, and N + 2 for
		// decodeSiteN from 1 to 44, filling all 47 cells.
		CallSiteLink callSiteLink = CallSiteLink.cells.get(0);
		if (null == callSiteLink) {
			try {
				// link accepts only a CallSite whose target has exactly the (String)String type,
				// which is what lets invokeExact below succeed.
				callSiteLink = CallSiteLink.keep(0, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(0, null, linkageError);
			}
		}
		try {
			// invokeExact needs the call shape to match the target type exactly, and the String
			// cast with a String argument gives (String)String; get() rethrows a stored linking
			// error here as well.
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			// pass rethrows the Throwable unchanged, checked or not; the throw keyword only
			// satisfies the compiler, since pass never returns.
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Looks up the static bootstrap method in BootstrapHost by its fixed name and bootstrapType,
	 * caching the handle in slot 1 so all decode sites share one lookup. A
	 * ReflectiveOperationException is turned into a LinkageError by failure before it is stored,
	 * so get() rethrows the same unchecked error on each call.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(1);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "いがさぐめよんよさとともあのふにち", Pipelines2D.bootstrapType()), null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				callSiteLink = CallSiteLink.keep(1, null, CallSiteLink.failure(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(1, null, linkageError);
			}
		}
		return (MethodHandle)callSiteLink.get();
	}

	/**
	 * Signature link requires of the bootstrap, (Lookup, String, MethodType, MethodHandle)
	 * returning CallSite; the four arguments each decode site passes match this order.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] arrclass = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
		return MethodType.methodType(CallSite.class, arrclass);
	}

	/**
	 * Passed to the bootstrap as the call-site type, and used by link as the exact type the site's
	 * target must have.
	 */
	private static MethodType stringToStringType() {
		Class<?>[] arrclass = new Class<?>[]{String.class};
		return MethodType.methodType(String.class, arrclass);
	}

	/**
	 * Handle to this class's own decode method, found by name and cached in slot 2, then handed to
	 * the bootstrap as its MethodHandle argument; a failed lookup is cached as a LinkageError, as
	 * in bootstrapHandle.
	 */
	private static MethodHandle decodeStringHandle() {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(2);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(2, MethodHandles.lookup().findStatic(Pipelines2D.class, "いきじだばへもなわなごれほ", Pipelines2D.stringToStringType()), null);
			} catch (ReflectiveOperationException reflectiveOperationException) {
				callSiteLink = CallSiteLink.keep(2, null, CallSiteLink.failure(reflectiveOperationException));
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(2, null, linkageError);
			}
		}
		return (MethodHandle)callSiteLink.get();
	}

	/**
	 * Slot 3; its result names CUSTOM_ELEMENT_2 in VERTEX_FORMAT. Links and invokes the same way
	 * as decodeSite0.
	 */
	private static String decodeSite1(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(3);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(3, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(3, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 4; its result names CUSTOM_ELEMENT_1 in VERTEX_FORMAT.
	 */
	private static String decodeSite2(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(4);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(4, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(4, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 5; its result names CUSTOM_ELEMENT_0 in VERTEX_FORMAT.
	 */
	private static String decodeSite3(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(5);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(5, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(5, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 6; its result names the COLOR element in VERTEX_FORMAT.
	 */
	private static String decodeSite4(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(6);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(6, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(6, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 7; its result names the POSITION element in VERTEX_FORMAT.
	 */
	private static String decodeSite5(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(7);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(7, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(7, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 8; location argument for PLAIN_PIPELINE in createTexturedPipeline.
	 */
	private static String decodeSite6(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(8);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(8, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(8, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 9; location argument for DEFINED_PIPELINE in createTexturedPipeline.
	 */
	private static String decodeSite7(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(9);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(9, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(9, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 10; sampler name of SHADER_DEFINE_PIPELINE.
	 */
	private static String decodeSite8(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(10);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(10, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(10, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 11; uniform name of SHADER_DEFINE_PIPELINE.
	 */
	private static String decodeSite9(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(11);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(11, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(11, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 12; shader define of SHADER_DEFINE_PIPELINE.
	 */
	private static String decodeSite10(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(12);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(12, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(12, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 13; location argument of SHADER_DEFINE_PIPELINE for baseBuilder.
	 */
	private static String decodeSite11(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(13);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(13, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(13, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 14; fragment shader argument of SHADER_DEFINE_PIPELINE for baseBuilder.
	 */
	private static String decodeSite12(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(14);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(14, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(14, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 15; sampler name of SAMPLER_PIPELINE.
	 */
	private static String decodeSite13(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(15);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(15, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(15, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 16; uniform name of SAMPLER_PIPELINE.
	 */
	private static String decodeSite14(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(16);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(16, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(16, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 17; location argument of SAMPLER_PIPELINE.
	 */
	private static String decodeSite15(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(17);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(17, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(17, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 18; fragment shader argument of SAMPLER_PIPELINE.
	 */
	private static String decodeSite16(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(18);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(18, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(18, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 19; sampler name of ADDITIVE_PIPELINE.
	 */
	private static String decodeSite17(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(19);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(19, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(19, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 20; uniform name of ADDITIVE_PIPELINE.
	 */
	private static String decodeSite18(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(20);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(20, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(20, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 21; location argument of ADDITIVE_PIPELINE.
	 */
	private static String decodeSite19(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(21);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(21, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(21, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 22; fragment shader argument of ADDITIVE_PIPELINE.
	 */
	private static String decodeSite20(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(22);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(22, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(22, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 23; second sampler name of DUAL_SAMPLER_PIPELINE.
	 */
	private static String decodeSite21(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(23);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(23, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(23, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 24; first sampler name of DUAL_SAMPLER_PIPELINE.
	 */
	private static String decodeSite22(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(24);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(24, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(24, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 25; uniform name of DUAL_SAMPLER_PIPELINE.
	 */
	private static String decodeSite23(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(25);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(25, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(25, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 26; location argument of DUAL_SAMPLER_PIPELINE.
	 */
	private static String decodeSite24(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(26);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(26, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(26, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 27; fragment shader argument of DUAL_SAMPLER_PIPELINE.
	 */
	private static String decodeSite25(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(27);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(27, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(27, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 28; uniform name of COLOR_MASK_PIPELINE.
	 */
	private static String decodeSite26(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(28);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(28, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(28, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 29; location argument of COLOR_MASK_PIPELINE.
	 */
	private static String decodeSite27(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(29);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(29, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(29, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 30; fragment shader argument of COLOR_MASK_PIPELINE.
	 */
	private static String decodeSite28(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(30);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(30, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(30, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 31; first argument of the fragment shader identifier in baseBuilder.
	 */
	private static String decodeSite29(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(31);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(31, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(31, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 32; first argument of the vertex shader identifier in baseBuilder.
	 */
	private static String decodeSite30(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(32);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(32, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(32, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 33; second argument of the vertex shader identifier in baseBuilder, shared by all five
	 * baseBuilder pipelines.
	 */
	private static String decodeSite31(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(33);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(33, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(33, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 34; first argument of the location identifier in baseBuilder.
	 */
	private static String decodeSite32(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(34);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(34, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(34, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 35; the value cachedShaderSource compares with method_12836().
	 */
	private static String decodeSite33(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(35);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(35, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(35, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 36; path suffix cachedShaderSource appends for ShaderType.VERTEX.
	 */
	private static String decodeSite34(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(36);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(36, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(36, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 37; path suffix cachedShaderSource appends for every other shader type.
	 */
	private static String decodeSite35(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(37);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(37, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(37, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 38; message of the IllegalStateException from registerFreeElement.
	 */
	private static String decodeSite36(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(38);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(38, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(38, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 39; sampler name in createTexturedPipeline.
	 */
	private static String decodeSite37(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(39);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(39, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(39, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 40; uniform name in createTexturedPipeline.
	 */
	private static String decodeSite38(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(40);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(40, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(40, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 41; first argument of the fragment shader identifier in createTexturedPipeline.
	 */
	private static String decodeSite39(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(41);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(41, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(41, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 42; second argument of the fragment shader identifier in createTexturedPipeline.
	 */
	private static String decodeSite40(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(42);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(42, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(42, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 43; first argument of the vertex shader identifier in createTexturedPipeline.
	 */
	private static String decodeSite41(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(43);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(43, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(43, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 44; second argument of the vertex shader identifier in createTexturedPipeline.
	 */
	private static String decodeSite42(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(44);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(44, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(44, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 45; first argument of the location identifier in createTexturedPipeline.
	 */
	private static String decodeSite43(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(45);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(45, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(45, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	/**
	 * Slot 46, the last of the 47 cells; the shader define createTexturedPipeline adds when
	 * withDefine is true.
	 */
	private static String decodeSite44(String string) {
		CallSiteLink callSiteLink = CallSiteLink.cells.get(46);
		if (null == callSiteLink) {
			try {
				callSiteLink = CallSiteLink.keep(46, CallSiteLink.link(Pipelines2D.bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", Pipelines2D.stringToStringType(), Pipelines2D.decodeStringHandle()), null);
			} catch (LinkageError linkageError) {
				callSiteLink = CallSiteLink.keep(46, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(string);
		} catch (Throwable throwable) {
			throw CallSiteLink.pass(throwable);
		}
	}

	// Target of the call sites' string decoding; found by name through decodeStringHandle().
	private static String いきじだばへもなわなごれほ(String string) {
		// Combines decodeKeys[0] with a second int mixed from StringDecoder.seed(), and returns
		// StringDecoder.decode's result for the input.
		return StringDecoder.decode(string, decodeKeys[0], 0x3e2272e4 ^ StringDecoder.seed() ^ 0x151c2bec);
	}

	/**
	 * Common base for the five baseBuilder pipelines: no depth writes, no depth test, no face
	 * culling, the class_290.field_60033 format with mode field_27379, and one shared vertex
	 * shader. Only the location and fragment shader vary. Callers add uniforms, samplers, blend
	 * and color-write settings before build().
	 */
	private static RenderPipeline.Builder baseBuilder(String location, String fragmentShader) {
		return RenderPipeline.builder()
				.withLocation(class_2960.method_60655(decodeSite32(""), location))
				.withVertexShader(class_2960.method_60655(decodeSite30(""), decodeSite31("")))
				.withFragmentShader(class_2960.method_60655(decodeSite29(""), fragmentShader))
				.withDepthWrite(false)
				.withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
				.withCull(false)
				.withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379);
	}

	/**
	 * Shader source getter passed to precompilePipeline. Returns null for any identifier whose
	 * method_12836() differs from decodeSite33's result. Otherwise it builds a resource path from
	 * method_12832() plus a suffix picked by shader type, and reads that path through
	 * shaderSourceCache.
	 */
	private static String cachedShaderSource(class_2960 identifier, ShaderType shaderType) {
		if (!decodeSite33("").equals(identifier.method_12836())) {
			return null;
		}
		// VERTEX takes decodeSite34's suffix and every other ShaderType takes decodeSite35's, so
		// the vertex and fragment sources of one identifier map to two different cache keys.
		String path = "" + identifier.method_12832() + (shaderType == ShaderType.VERTEX ? decodeSite34("") : decodeSite35(""));
		// computeIfAbsent reads each path at most once while it succeeds; a null from
		// readResourceText is not stored, so a missing resource is looked up again on the next
		// request.
		return shaderSourceCache.computeIfAbsent(path, Pipelines2D::readResourceText);
	}

	/**
	 * Builds a pipeline on VERTEX_FORMAT with mode field_27382, one uniform and one sampler, and
	 * premultiplied-alpha blending. Depth and culling settings match baseBuilder. It reads
	 * VERTEX_FORMAT directly, so a call made before that field is assigned would pass null.
	 */
	private static RenderPipeline createTexturedPipeline(String location, boolean withDefine) {
		RenderPipeline.Builder builder = RenderPipeline.builder()
				.withLocation(class_2960.method_60655(decodeSite43(""), location))
				.withVertexShader(class_2960.method_60655(decodeSite41(""), decodeSite42("")))
				.withFragmentShader(class_2960.method_60655(decodeSite39(""), decodeSite40("")))
				.withUniform(decodeSite38(""), class_10789.field_60031)
				.withSampler(decodeSite37(""))
				.withBlend(BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA)
				.withDepthWrite(false)
				.withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
				.withCull(false)
				.withVertexFormat(VERTEX_FORMAT, com.mojang.blaze3d.vertex.VertexFormat.class_5596.field_27382);
		// Only DEFINED_PIPELINE passes true; apart from this define and the location, the two
		// textured pipelines share every setting.
		if (withDefine) {
			builder.withShaderDefine(decodeSite44(""));
		}
		return builder.build();
	}

	/**
	 * Registers a four-FLOAT GENERIC element at index 0 under the highest unused id from 31 down
	 * to 7, checking each id with byId; ids 0 to 6 are never tried. If all 25 ids from 7 to 31 are
	 * taken, it throws IllegalStateException, which during class initialization surfaces as an
	 * ExceptionInInitializerError.
	 */
	private static VertexFormatElement registerFreeElement() {
		for (int i = 31; i > 6; i--) {
			if (VertexFormatElement.byId(i) != null) continue;
			return VertexFormatElement.register(i, 0, VertexFormatElement.Type.FLOAT, VertexFormatElement.Usage.GENERIC, 4);
		}
		throw new IllegalStateException(decodeSite36(""));
	}

	/**
	 * Reads a class-path resource as UTF-8 text, trying this class's loader first and the current
	 * thread's context loader only when the first finds nothing. Returns null when neither loader
	 * has the resource or reading fails with an IOException.
	 */
	private static String readResourceText(String path) {
		InputStream inputStream = Pipelines2D.class.getClassLoader().getResourceAsStream(path);
		if (inputStream == null) {
			inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
		}
		if (inputStream == null) {
			return null;
		}
		// try-with-resources closes the stream on both the normal path and the IOException path.
		try (InputStream stream = inputStream) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException exception) {
			return null;
		}
	}

	/**
	 * Compiles every 2D pipeline up front and fails if any of them does not compile.
	 */
	public static void precompile2DPipelines() {
		// The first access to this class runs the static block, so if the class was not yet
		// initialized, all pipeline construction also happens inside this call.
		GpuDevice gpuDevice = RenderSystem.getDevice();
		for (RenderPipeline pipeline : ALL_PIPELINES) {
			// cachedShaderSource supplies each shader's text; the loop throws at the first
			// pipeline whose result is not valid, so later entries in ALL_PIPELINES are not
			// compiled in that call.
			if (!gpuDevice.precompilePipeline(pipeline, Pipelines2D::cachedShaderSource).isValid()) {
				throw new IllegalStateException("2D pipeline " + pipeline.getLocation() + " failed to compile");
			}
		}
	}

	/**
	 * A cell holding either a linked object or the LinkageError that linking produced; once stored
	 * in cells, a slot is never replaced. cells has one slot for each fixed index used by the
	 * methods above.
	 */
	private static final class CallSiteLink {
		static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(47);
		final Object value;
		final LinkageError error;

		CallSiteLink(Object object, LinkageError linkageError) {
			this.value = object;
			this.error = linkageError;
		}

		/**
		 * Stores a new cell only if slot n is still empty, then returns whatever the slot holds.
		 * When two threads link the same slot at once, both use the first stored cell and the
		 * other result is dropped.
		 */
		static CallSiteLink keep(int n, Object object, LinkageError linkageError) {
			cells.compareAndSet(n, null, new CallSiteLink(object, linkageError));
			return cells.get(n);
		}

		/**
		 * Throws the stored LinkageError, the same instance on every call, when linking failed;
		 * otherwise returns the value, which callers cast to CallSite or MethodHandle according to
		 * the slot.
		 */
		Object get() {
			if (null != this.error) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * Calls the bootstrap handle with the argument array (lookup, name, type, extra handle)
		 * and accepts only a CallSite. A non-CallSite result or a mismatched target type raises a
		 * runtime exception, which the Throwable branch wraps in BootstrapMethodError. Any Error,
		 * including one from the bootstrap, passes through unchanged, so callers catching
		 * LinkageError store both kinds.
		 */
		static Object link(MethodHandle methodHandle, Object ... arrobject) {
			try {
				Object object = methodHandle.invokeWithArguments(arrobject);
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arrobject[2] is the MethodType every caller passes; comparing with equals makes
				// (String)String the only accepted target type.
				if (!((CallSite)object).getTarget().type().equals(arrobject[2])) {
					throw new WrongMethodTypeException();
				}
				return object;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle methodHandle, Object ... arrobject) {
			try {
				if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class)arrobject[2]).invoke(methodHandle.invokeWithArguments(arrobject));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Turns a reflective lookup failure into a matching LinkageError. A LinkageError cause is
		 * returned as is; otherwise IllegalAccessException maps to IllegalAccessError,
		 * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
		 * and anything else to IncompatibleClassChangeError. For example, a NoSuchMethodException
		 * with no cause becomes a NoSuchMethodError with the same message, whose cause is that
		 * exception.
		 */
		static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError)reflectiveOperationException.getCause();
			}
			LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
			if (reflectiveOperationException instanceof IllegalAccessException) {
				linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchMethodException) {
				linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
			}
			if (reflectiveOperationException instanceof NoSuchFieldException) {
				linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
			}
			// initCause is allowed here because each error above is newly built without a cause;
			// the original cause is preferred, falling back to the exception itself.
			linkageError.initCause(null != reflectiveOperationException.getCause() ? reflectiveOperationException.getCause() : reflectiveOperationException);
			return linkageError;
		}

		/**
		 * Rethrows any Throwable without wrapping; the cast to T is erased, so checked exceptions
		 * get past the compiler. It never returns normally, and the RuntimeException return type
		 * lets callers write throw pass(...) so the compiler sees that path end.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T)throwable;
		}
	}
}
