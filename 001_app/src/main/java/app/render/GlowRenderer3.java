/*
 * Draws a camera-facing, spinning, pulsing textured quad halfway up a hurt target, tinted with the
 * effect's two colors, into a shared buffer that flushGlow later draws in one batch. The texture
 * id is built once in the static block from the strings returned by resolveNamespace and
 * resolvePath. Each of these lazily links a call site through BootstrapHost and caches it, or the
 * linkage error, in a four-slot LinkageCell table. That call site's target is decryptString, which
 * passes its input to StringDecoder.decodeString along with keys derived from xorKeys and
 * StringDecoder.key().
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

import org.joml.Quaternionf;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * 빛나는 빛(오라) 효과를 렌더링하는 클래스
 */
public final class GlowRenderer3 {
    // 빛 텍스처
    private static final class_2960 GLOW_TEXTURE;
    
    /**
     * 빛나는 효과를 렌더링합니다.
     * 
     * @param matrices 행렬 스택
     * @param consumers 렌더링 버퍼 소스
     * @param effect 히트 이펙트 데이터
     */
    public static void renderGlow(class_4587 matrices, class_4597.class_4598 consumers, HurtEffectData effect) {
        // 빛나는 효과를 위한 버퍼 생성
        class_4588 buffer = consumers.method_73477(GuiRenderPipelines.GUI_TEXTURED_RENDER_TYPE.apply(GLOW_TEXTURE));
        
        // 카메라를 향하도록 카메라 회전값 사용
        class_4184 camera = class_310.method_1551().field_1773.method_19418();
        // The camera's rotation quaternion is applied at step 50, after the lift to mid-height, so
        // the quad turns to face the viewer about its own center.
        Quaternionf billboardRotation = camera.method_23767();
        
        // Pushed here and popped at the end so the translate, rotations and scale stay local to
        // this glow.
        matrices.method_22903();
        // 대상 높이의 절반 위치에 빛 배치
        matrices.method_46416(0.0F, effect.target().method_17682() / 2.0F, 0.0F);
        matrices.method_22907(billboardRotation);
        
        // 빛이 천천히 회전하는 효과 추가
        float rotation = (effect.frameTimeMs() % 3600) / 3600.0f * 360.0f;
        // 빛이 천천히 커졌다 작아지는 펄스 효과
        float pulseScale = 1.0f + class_3532.method_15374(effect.frameTimeMs() % 1400 / 1400.0f * (float)Math.PI * 2.0f) * 0.08f;
        
        // One full turn every 3600 ms: at frameTimeMs 900, the rotation is 900 / 3600 * 360 = 90
        // degrees.
        matrices.method_22907(class_7833.field_40718.rotationDegrees(rotation));
        // 기본 크기 0.65
        matrices.method_22905(0.65f * pulseScale, 0.65f * pulseScale, 1.0f);
        
        // 상단과 하단의 색상을 그라데이션으로 설정
        // 투명도 적용
        int topColor = ColorUtil2.withAlpha(effect.primaryColor(), (int)(255 * effect.alpha()));
        // The phase repeats every 1400 ms and the term is scaled by 0.08, so the final scale
        // ranges from 0.65 * 0.92 = 0.598 to 0.65 * 1.08 = 0.702.
        int bottomColor = ColorUtil2.withAlpha(effect.secondaryColor(), (int)(255 * effect.alpha()));
        // The faded corners use 215 instead of 255 before alpha scaling; with alpha 0.5 the int
        // casts give 127 and 107.
        int topColorFaded = ColorUtil2.withAlpha(effect.primaryColor(), (int)(215 * effect.alpha()));
        int bottomColorFaded = ColorUtil2.withAlpha(effect.secondaryColor(), (int)(215 * effect.alpha()));
        
        // 빛나는 사각형 렌더링 (그라데이션 효과 추가)
        class_4587.class_4665 entry = matrices.method_23760();
        
        // 왼쪽 상단
        buffer.method_56824(entry, -1.0f, -1.0f, 0.0f).method_22913(0.0f, 0.0f).method_39415(topColor);
        // 왼쪽 하단
        buffer.method_56824(entry, -1.0f, 1.0f, 0.0f).method_22913(0.0f, 1.0f).method_39415(bottomColor);
        // 오른쪽 하단 (알파 페이드)
        buffer.method_56824(entry, 1.0f, 1.0f, 0.0f).method_22913(1.0f, 1.0f).method_39415(topColorFaded);
        // 오른쪽 상단 (알파 페이드)
        buffer.method_56824(entry, 1.0f, -1.0f, 0.0f).method_22913(1.0f, 0.0f).method_39415(bottomColorFaded);
        
        // Without this pop, the transforms would leak into whatever the caller renders next with
        // the same stack.
        matrices.method_22909();
    }
    
    /**
     * 버퍼를 플러시하여 모든 빛나는 효과를 한번에 렌더링합니다.
     */
    public static void flushGlow(class_4597.class_4598 consumers) {
        // Submits all glow quads queued by renderGlow calls since the last flush, so it should run
        // after the frame's renderGlow calls.
        consumers.method_22994(GuiRenderPipelines.GUI_TEXTURED_RENDER_TYPE.apply(GLOW_TEXTURE));
    }

    // 부트스트랩으로 연결된 호출 지점을 통해 텍스처 네임스페이스를 얻음
    private static String resolveNamespace(String value0) {
        // Slot 0 caches the call site; the first successful compareAndSet in keep wins, so racing
        // threads share one cell.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(LinkageCell.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError linkageFailure) {
                // Failures are cached too, so later calls rethrow the same error through get
                // rather than retrying the bootstrap.
                linked = LinkageCell.keep(0, null, linkageFailure);
            }
        }
        try {
            // invokeExact needs the exact (String)String shape, which site has already checked
            // against stringType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value0);
        } catch (Throwable thrown) {
            // pass rethrows any throwable unchecked, including a LinkageError cached in the cell.
            throw LinkageCell.pass(thrown);
        }
    }

    // 부트스트랩으로 연결된 호출 지점을 통해 텍스처 경로를 얻음
    private static String resolvePath(String value0) {
        // Same steps as resolveNamespace but in slot 3, so the two methods link separate call
        // sites with identical bootstrap arguments.
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(LinkageCell.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = LinkageCell.keep(3, null, linkageFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value0);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    @SuppressWarnings("all")
    private static final class LinkageCell {
        /**
         * Slots: 0 and 3 hold the two call sites, 1 the bootstrap handle, 2 the decryptString
         * handle.
         */
        private static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);
        /**
         * Each cell is created by keep with either a value or an error, the other null.
         */
        private final Object value;

        private final LinkageError error;

        public LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Returns the stored cell rather than the new one, so a thread that loses the race uses
         * the winner's result.
         */
        public static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        @SuppressWarnings("all")
        public static MethodHandle bootstrapHandle() {
            // findStatic expects bootstrapType; a reflective failure is converted by failure into
            // a LinkageError and cached.
            LinkageCell linked = cells.get(1);
            if (linked == null) {
                try {
                    linked = keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
                } catch (ReflectiveOperationException linkageFailure) {
                    linked = keep(1, null, failure(linkageFailure));
                } catch (LinkageError linkageFailure) {
                    linked = keep(1, null, linkageFailure);
                }
            }
            return (MethodHandle) linked.get();
        }

        @SuppressWarnings("all")
        public static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The arguments are lookup, name, type and target, matching the four parameters of
                // bootstrapType.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a mismatch here would otherwise
                // surface later as a failed invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error bootstrapFailure) {
                throw bootstrapFailure;
            } catch (Throwable bootstrapFailure) {
                throw new BootstrapMethodError(bootstrapFailure);
            }
        }

        @SuppressWarnings("all")
        public static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Requires a Lookup first parameter and at least two parameters, then runs the
                // bootstrap result through identity of the class in arguments[2] to cast it.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error bootstrapFailure) {
                throw bootstrapFailure;
            } catch (Throwable bootstrapFailure) {
                throw new BootstrapMethodError(bootstrapFailure);
            }
        }

        @SuppressWarnings("all")
        public static LinkageError failure(ReflectiveOperationException fault) {
            // For example, a NoSuchMethodException without a cause becomes a NoSuchMethodError
            // whose cause is that exception; any other type falls back to
            // IncompatibleClassChangeError.
            if (fault.getCause() instanceof LinkageError) {
                return (LinkageError) fault.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(fault.getMessage());
            if (fault instanceof IllegalAccessException) {
                result = new IllegalAccessError(fault.getMessage());
            }
            if (fault instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(fault.getMessage());
            }
            if (fault instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(fault.getMessage());
            }
            result.initCause(fault.getCause() == null ? fault : fault.getCause());
            return result;
        }

        @SuppressWarnings("all")
        public static <T extends Throwable> RuntimeException pass(Throwable fault) throws T {
            throw (T) fault;
        }

        public Object get() {
            // A cached error is rethrown on every access.
            if (error != null) {
                throw error;
            }
            return value;
        }
    }

    private static MethodType bootstrapType() {
        // Shape is CallSite(Lookup, String, MethodType, MethodHandle), the signature the bootstrap
        // in BootstrapHost must have.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, String.class);
    }

    @SuppressWarnings("all")
    private static MethodHandle targetHandle() {
        // Slot 2 caches the handle to decryptString, which becomes the call sites' target.
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, MethodHandles.lookup().findStatic(GlowRenderer3.class, "decryptString", stringType()), null);
            } catch (ReflectiveOperationException linkageFailure) {
                linked = LinkageCell.keep(2, null, LinkageCell.failure(linkageFailure));
            } catch (LinkageError linkageFailure) {
                linked = LinkageCell.keep(2, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String decryptString(String text) {
        // Combines xorKeys[0] with a second key built by XORing two constants with
        // StringDecoder.key().
        return unnamed.StringDecoder.decodeString(text, xorKeys[0], 0xfb5ba4eb ^ unnamed.StringDecoder.key() ^ 0x6cb6e39e);
    }

    private GlowRenderer3() {
    }

    private static int[] xorKeys = {
        0xf3d66f3d ^ unnamed.StringDecoder.key() ^ 0x55ba5e88,
        0x2c315909 ^ unnamed.StringDecoder.key() ^ 0x8b240fe3,
        0xa8eef3a9 ^ unnamed.StringDecoder.key() ^ 0x51691540,
        0xfb45a92 ^ unnamed.StringDecoder.key() ^ 0xfbdf4a77
    };

    static {
        // Static initializers run in textual order, so this block must stay after xorKeys;
        // otherwise decryptString would read a null array.
        GLOW_TEXTURE = class_2960.method_60655(resolveNamespace(""), resolvePath(""));
    }
}
