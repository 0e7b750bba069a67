package app.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.OptionalInt;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10865;
import net.minecraft.class_12137;

import org.lwjgl.system.MemoryStack;
import org.slf4j.Logger;
import org.slf4j.helpers.NOPLogger;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Renderizador de efeito bloom multi-pass.
 * 
 * Usa uma cadeia de 6 texturas que começa na metade da resolução pedida
 * e é reduzida pela metade a cada nível.
 * 
 * O pipeline de bloom executa:
 * 1. 5 passes de downsampling progressivo
 * 2. 4 passes de upsampling progressivo
 * 3. Um composite final na view de destino
 * 
 * Os uniform buffers e as texturas são reaproveitados enquanto as dimensões não mudam.
 */
public final class BloomRenderer2 {
	/** Número de texturas na cadeia do bloom */
	private static final int downsampleDepth = 6;

	/** Pesos de cada nível de upsampling (índice 0 = nível de maior resolução) */
	private static final float[] bloomStrengths = {1.0F, 0.92F, 0.82F, 0.7F, 0.58F};

	private static final Logger LOGGER = NOPLogger.NOP_LOGGER;

	/** Array de texturas GPU para os diferentes estágios do pipeline */
	private final GpuTexture[] textures = new GpuTexture[downsampleDepth];
	/** Array de views das texturas para binding em render passes */
	private final GpuTextureView[] views = new GpuTextureView[downsampleDepth];
	/** Uniform buffers para parâmetros dos shaders (um por passe) */
	private final GpuBuffer[] uniformBuffers = new GpuBuffer[downsampleDepth * 2];

	/** Dimensões atuais do último build */
	private int lastWidth;
	private int lastHeight;

	/** Flag indicando que um render do bloom foi solicitado */
	private boolean pending;
	/** Flag de HDR habilitado (desativado após uma falha) */
	private boolean hdrEnabled = true;
	/** Flag indicando que a falha HDR já foi tratada */
	private boolean hdrFailureLogged;

	private static int[] decoderKeys = {
		0x00000000 ^ StringDecoder.mask() ^ 0x00000000,
		0x00000000 ^ StringDecoder.mask() ^ 0x00000000,
		0x00000000 ^ StringDecoder.mask() ^ 0x00000000,
		0x00000000 ^ StringDecoder.mask() ^ 0x00000000
	};

	/**
	 * Obtém a view de entrada do pipeline de bloom.
	 * 
	 * Se as dimensões mudarem ou o estado atual estiver inválido, a cadeia
	 * de texturas é recriada. Retorna a primeira view (maior resolução),
	 * que serve de entrada da cadeia.
	 * 
	 * @param w dimensão width da imagem original
	 * @param h dimensão height da imagem original
	 * @return view da primeira textura da cadeia
	 */
	public GpuTextureView getOutputView(int w, int h) {
		int halfWidth = Math.max(1, w / 2);
		int halfHeight = Math.max(1, h / 2);
		if (this.views[0] == null || halfWidth != this.lastWidth || halfHeight != this.lastHeight || this.views[0].isClosed()) {
			this.rebuild(halfWidth, halfHeight);
		}

	return this.views[0];
	}

	/**
	 * Verifica se um render do bloom está pendente.
	 * 
	 * @return verdadeiro se há um render pendente
	 */
	public boolean isDirty() {
		return this.pending;
	}

	/**
	 * Executa o pipeline completo de bloom, se um render estiver pendente.
	 * 
	 * Processo:
	 * 1. Downsampling progressivo: reduz resolução em cada estágio
	 * 2. Upsampling progressivo: aumenta resolução de volta
	 * 3. Composite final: combina os dois primeiros níveis na view de destino
	 * 
	 * A intensidade pode ser ajustada com o fator strength; valores até 0.001 não renderizam nada.
	 * 
	 * @param target view de saída final
	 * @param strength intensidade do bloom
	 */
	public void renderBloom(GpuTextureView target, float strength) {
		if (this.pending) {
			this.pending = false;
			if (!(strength <= 0.001F) && this.views[0] != null) {
				CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
				class_12137 sampler = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);

				for (int i = 1; i < downsampleDepth; ++i) {
					GpuTexture in = this.textures[i - 1];
					this.uploadUniforms(encoder, i - 1, 1.0F / (float) in.getWidth(0), 1.0F / (float) in.getHeight(0),
						1.0F, 1.0F,
						0.0F, 0.35F,
						24.0F, strength, 5
					);
				}

				for (int i = downsampleDepth - 2; i >= 1; --i) {
					GpuTexture in = this.textures[i + 1];
					this.uploadUniforms(encoder, downsampleDepth - 1 + i, 1.0F / (float) in.getWidth(0), 1.0F / (float) in.getHeight(0),
						1.0F, bloomStrengths[i - 1],
						0.0F, 0.0F,
						0.0F, strength, 5
					);
				}

				this.uploadUniforms(encoder, downsampleDepth * 2 - 1, 1.0F / (float) this.textures[1].getWidth(0), 1.0F / (float) this.textures[1].getHeight(0),
					1.0F, 1.0F,
					0.0F, 0.0F,
					0.0F, strength, 4
				);

				for (int i = 1; i < downsampleDepth; ++i) {
					RenderPipeline pipeline = i == 1 ? Pipelines2D.SHADER_DEFINE_PIPELINE : Pipelines2D.SAMPLER_PIPELINE;
					drawPass(encoder, pipeline, this.views[i], this.uniformBuffers[i - 1], this.views[i - 1], null, sampler, "BetterF3 bloom down " + i);
				}

				for (int i = downsampleDepth - 2; i >= 1; --i) {
					drawPass(encoder, Pipelines2D.ADDITIVE_PIPELINE, this.views[i], this.uniformBuffers[downsampleDepth - 1 + i], this.views[i + 1], null, sampler, "BetterF3 bloom up " + i);
				}

				drawPass(encoder, Pipelines2D.DUAL_SAMPLER_PIPELINE, target, this.uniformBuffers[downsampleDepth * 2 - 1], this.views[1], this.views[0], sampler, compositeLabelSite(""));
			}
		}
	}

	/**
	 * Executa uma passada de renderização do bloom.
	 * 
	 * @param encoder encoder de comandos de renderização
	 * @param pipeline pipeline de renderização (shader)
	 * @param target view de saída
	 * @param uniforms buffer de uniformes do shader
	 * @param primaryTexture textura de entrada principal
	 * @param secondaryTexture textura de entrada secundária (para composite)
	 * @param sampler sampler de textura (linear filtering)
	 * @param namePass nome da passada para debugging
	 */
	private static void drawPass(CommandEncoder encoder, RenderPipeline pipeline, GpuTextureView target, GpuBuffer uniforms, GpuTextureView primaryTexture, GpuTextureView secondaryTexture, class_12137 sampler, String namePass) {
		try (RenderPass pass = encoder.createRenderPass(() -> namePass, target, OptionalInt.empty())) {
			pass.setPipeline(pipeline);
			pass.setUniform(uniformNameSite(""), uniforms);
			pass.bindTexture(primarySamplerSite(""), primaryTexture, sampler);
			if (secondaryTexture != null) {
				pass.bindTexture(secondarySamplerSite(""), secondaryTexture, sampler);
			}

			pass.draw(0, 3);
		}
	}

	/**
	 * Cria uma textura para um estágio do bloom.
	 * 
	 * Se HDR estiver habilitado e o device for o backend GL, usa uma textura HDR.
	 * Se isso falhar, o HDR é desativado e passa a ser usado RGBA8 padrão.
	 * 
	 * @param namePass nome técnico da textura
	 * @param w width da textura
	 * @param h height da textura
	 * @return textura GPU nova
	 */
	private GpuTexture createBloomTexture(String namePass, int w, int h) {
		if (this.hdrEnabled && RenderSystem.getDevice() instanceof class_10865) {
			try {
				return HdrTexture.computeHdrGlTexture(namePass, w, h);
			} catch (RuntimeException e) {
				this.hdrEnabled = false;
				if (!this.hdrFailureLogged) {
					this.hdrFailureLogged = true;
					// a mensagem é resolvida, mas nada é registrado
					hdrFailureSite("");
					e.getMessage();
				}
			}
		}

		return RenderSystem.getDevice().createTexture(namePass, 15, TextureFormat.RGBA8, w, h, 1, 1);
	}

	/**
	 * Libera todos os recursos GPU associados ao bloom.
	 */
	public void release() {
		this.closeTextures();

		for (int i = 0; i < this.uniformBuffers.length; ++i) {
			if (this.uniformBuffers[i] != null) {
				this.uniformBuffers[i].close();
			}

			this.uniformBuffers[i] = null;
		}

		this.lastWidth = this.lastHeight = 0;
		this.pending = false;
	}

	/**
	 * Obtém o fator de downscale usado no bloom.
	 * 
	 * O bloom é renderizado em resolução reduzida.
	 * Este método retorna quanto o tamanho foi reduzido.
	 * 
	 * @param original dimensão original da imagem
	 * @return fator de escala (ex: 0.5 = metade do tamanho original)
	 */
	public float getDownscaleFactor(int original) {
		return original <= 0 ? 0.5F : (float) this.lastWidth / (float) original;
	}

	/**
	 * Marca um render do bloom como pendente.
	 * 
	 * Retorna verdadeiro se nenhum render estava pendente antes.
	 * 
	 * @return verdadeiro se uma nova requisição foi registrada
	 */
	public boolean requestRebuild() {
		boolean wasClear = !this.pending;
		this.pending = true;
		return wasClear;
	}

	/**
	 * Envia dados uniformes para um estágio específico.
	 * 
	 * Grava três vec4 std140 (48 bytes) no buffer dedicado do estágio,
	 * criando o buffer se ele não existir ou estiver fechado.
	 * 
	 * @param encoder encoder de comandos
	 * @param stage estágio/buffer (0-11)
	 * @param inv1x fator inverso da textura em x
	 * @param inv1y fator inverso da textura em y
	 * @param strength intensidade geral do bloom
	 * @param mode modo de operação do shader
	 */
	private void uploadUniforms(CommandEncoder encoder, int stage, float inv1x, float inv1y, float brightness, float knee, float threshold, float saturation, float blurRadius, float strength, int mode) {
		GpuBuffer buffer = this.uniformBuffers[stage];
		if (buffer == null || buffer.isClosed()) {
			buffer = RenderSystem.getDevice().createBuffer(() -> uniformBufferLabel(), 136, 48L);
			this.uniformBuffers[stage] = buffer;
		}

		try (MemoryStack ignored = MemoryStack.stackPush()) {
			ByteBuffer data = Std140Builder.onStack(ignored, 48)
					.putVec4(inv1x, inv1y, brightness, knee)
					.putVec4(threshold, saturation, blurRadius, 0.0F)
					.putVec4(strength, 0.35F, (float) mode, 0.003921569F)
					.get();
			encoder.writeToBuffer(buffer.slice(), data);
		}
	}

	/**
	 * Fecha todas as texturas e views GPU.
	 */
	private void closeTextures() {
		for (int i = 0; i < downsampleDepth; ++i) {
			if (this.views[i] != null) {
				this.views[i].close();
			}

			if (this.textures[i] != null) {
				this.textures[i].close();
			}

			this.views[i] = null;
			this.textures[i] = null;
		}
	}

	/**
	 * Recria a cadeia de texturas para novas dimensões.
	 * 
	 * Cria novas texturas para cada estágio do pipeline com resoluções
	 * progressivamente menores (metade da resolução a cada estágio).
	 * 
	 * @param w width base
	 * @param h height base
	 */
	private void rebuild(int w, int h) {
		this.closeTextures();
		this.lastWidth = w;
		this.lastHeight = h;
		int currentWidth = w;
		int currentHeight = h;

		for (int i = 0; i < downsampleDepth; ++i) {
			this.textures[i] = this.createBloomTexture("BetterF3 bloom " + i, currentWidth, currentHeight);
			this.views[i] = RenderSystem.getDevice().createTextureView(this.textures[i]);
			currentWidth = Math.max(1, currentWidth / 2);
			currentHeight = Math.max(1, currentHeight / 2);
		}

		this.pending = false;
	}

	/**
	 * Limpa a flag de pendente.
	 */
	public void clearDirty() {
		this.pending = false;
	}

	/** Rótulo dos uniform buffers. */
	private static String uniformBufferLabel() {
		return bufferLabelSite("");
	}

	private static String decodeString(String s) {
		return StringDecoder.decode(s, decoderKeys[0], 0x84a04294 ^ StringDecoder.mask() ^ 0x626fcc5);
	}

	/** Call site que resolve o rótulo dos uniform buffers. */
	private static String bufferLabelSite(String input) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						stringTransformType(), targetHandle()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/** Handle do método de bootstrap dos call sites de strings. */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup()
						.findStatic(BootstrapHost.class,
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringTransformType() {
		Class<?>[] parameters = {String.class};
		return MethodType.methodType(String.class, parameters);
	}

	/** Handle do método desta classe passado ao bootstrap. */
	private static MethodHandle targetHandle() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						MethodHandles.lookup()
						.findStatic(BloomRenderer2.class,
						"decodeString", stringTransformType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(2, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/** Call site que resolve o rótulo do passe de composite. */
	private static String compositeLabelSite(String input) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						stringTransformType(), targetHandle()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/** Call site que resolve o nome do uniform dos passes. */
	private static String uniformNameSite(String input) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						stringTransformType(), targetHandle()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/** Call site que resolve o nome do sampler principal. */
	private static String primarySamplerSite(String input) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						stringTransformType(), targetHandle()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/** Call site que resolve o nome do sampler secundário. */
	private static String secondarySamplerSite(String input) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						stringTransformType(), targetHandle()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/** Call site que resolve a mensagem de falha do HDR. */
	private static String hdrFailureSite(String input) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						stringTransformType(), targetHandle()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Guarda, por célula, o resultado (ou o erro) da ligação de cada call site e handle.
	 */
	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
