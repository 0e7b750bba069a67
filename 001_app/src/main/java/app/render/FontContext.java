/*
 * The GL backend under RenderHelper, ShapeBatcher and the MSDF text renderers. Rounded rectangles,
 * outlines, gradients, circles, textured quads, drop shadows, blurred backdrops and MSDF glyphs go
 * into one vertex stream drawn by one shader, in window pixels with the origin at the top left.
 * Every shape is a signed-distance rounded rectangle, so corners and edges are smoothed in the
 * shader. A batch is drawn when the texture or blend mode changes, when the scissor changes, on
 * flush and at the end of the frame. It needs a current GL 3.2 context, so Rubidium creates it
 * only once isGlContextReady() says so.
 */
package app.render;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.opengl.GL33;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

@Environment(EnvType.CLIENT)
public final class FontContext {
    private static final int FLOATS_PER_VERTEX = 20;
    private static final int MAX_QUADS = 4096;
    private static final int FILL = 0, OUTLINE = 1, TEXTURE = 2, MSDF = 3, SHADOW = 4, BACKDROP = 5;
    private static final float[] IDENTITY = {1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
    private static final String[] ATTRIBUTES = {"a_pos", "a_local", "a_size", "a_radii", "a_color", "a_uv", "a_params"};
    private static final int[] ATTRIBUTE_SIZES = {2, 2, 2, 4, 4, 2, 4};

    private static final String VERTEX_SHADER = """
            #version 150
            in vec2 a_pos; in vec2 a_local; in vec2 a_size; in vec4 a_radii;
            in vec4 a_color; in vec2 a_uv; in vec4 a_params;
            uniform vec2 u_viewport;
            out vec2 v_local; flat out vec2 v_size; flat out vec4 v_radii;
            out vec4 v_color; out vec2 v_uv; flat out vec4 v_params;
            void main() {
                v_local = a_local; v_size = a_size; v_radii = a_radii;
                v_color = a_color; v_uv = a_uv; v_params = a_params;
                gl_Position = vec4(a_pos.x / u_viewport.x * 2.0 - 1.0, 1.0 - a_pos.y / u_viewport.y * 2.0, 0.0, 1.0);
            }
            """;

    private static final String FRAGMENT_SHADER = """
            #version 150
            uniform sampler2D u_texture; uniform vec2 u_viewport; uniform int u_premultiplied;
            uniform int u_scissorOn; uniform vec4 u_scissorRect; uniform vec4 u_scissorRadii;
            in vec2 v_local; flat in vec2 v_size; flat in vec4 v_radii;
            in vec4 v_color; in vec2 v_uv; flat in vec4 v_params;
            out vec4 fragColor;
            // distance to a box at the origin of p with corner radii top left, top right, bottom right, bottom left
            float box(vec2 p, vec2 size, vec4 r) {
                vec2 halfSize = size * 0.5; vec2 q = p - halfSize;
                float rad = q.x < 0.0 ? (q.y < 0.0 ? r.x : r.w) : (q.y < 0.0 ? r.y : r.z);
                vec2 d = abs(q) - halfSize + rad;
                return min(max(d.x, d.y), 0.0) + length(max(d, 0.0)) - rad;
            }
            float cover(float d) { return clamp(0.5 - d / max(fwidth(d), 1e-4), 0.0, 1.0); }
            float erf(float x) {
                float s = sign(x); x = abs(x); float t = 1.0 / (1.0 + 0.3275911 * x);
                return s * (1.0 - ((((1.061405429 * t - 1.453152027) * t + 1.421413741) * t - 0.284496736) * t + 0.254829592) * t * exp(-x * x));
            }
            void main() {
                int mode = int(v_params.x + 0.5);
                float d = box(v_local, v_size, v_radii);
                vec4 color = v_color; float alpha;
                if (mode == 0) alpha = cover(d);
                else if (mode == 1) alpha = cover(d) * (1.0 - cover(d + v_params.y));
                else if (mode == 2) { color *= texture(u_texture, v_uv); alpha = cover(d); }
                else if (mode == 3) {
                    vec3 s = texture(u_texture, v_uv).rgb;
                    float sd = max(min(s.r, s.g), min(max(s.r, s.g), s.b));
                    vec2 unit = vec2(v_params.y) / vec2(textureSize(u_texture, 0));
                    float range = max(0.5 * dot(unit, 1.0 / fwidth(v_uv)), 1.0);
                    alpha = clamp(range * (sd - 0.5) + 0.5, 0.0, 1.0);
                }
                else if (mode == 4) alpha = 0.5 - 0.5 * erf(d / (max(v_params.z, 0.001) * 1.41421356));
                else { color = vec4(texture(u_texture, v_uv).rgb, v_color.a); alpha = cover(d); }
                if (u_scissorOn != 0) {
                    vec2 p = vec2(gl_FragCoord.x, u_viewport.y - gl_FragCoord.y) - u_scissorRect.xy;
                    alpha *= cover(box(p, u_scissorRect.zw, u_scissorRadii));
                }
                fragColor = u_premultiplied != 0 ? vec4(color.rgb * v_color.a * alpha, color.a * alpha) : vec4(color.rgb, color.a * alpha);
            }
            """;

    private static final String BLUR_VERTEX_SHADER = """
            #version 150
            out vec2 v_uv;
            void main() {
                v_uv = vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);
                gl_Position = vec4(v_uv * 2.0 - 1.0, 0.0, 1.0);
            }
            """;

    private static final String BLUR_FRAGMENT_SHADER = """
            #version 150
            uniform sampler2D u_source; uniform vec2 u_step; uniform float u_radius;
            in vec2 v_uv; out vec4 fragColor;
            void main() {
                float sigma = max(u_radius * 0.5, 0.5); vec4 sum = vec4(0.0); float weights = 0.0;
                for (int i = -32; i <= 32; i++) {
                    float f = float(i);
                    if (abs(f) > u_radius) continue;
                    float w = exp(-f * f / (2.0 * sigma * sigma));
                    sum += texture(u_source, v_uv + u_step * f) * w; weights += w;
                }
                fragColor = sum / weights;
            }
            """;

    private final int program;
    private final int blurProgram;
    private final int vao;
    private final int blurVao;
    private final int vbo;
    private final FloatBuffer vertices = MemoryUtil.memAllocFloat(MAX_QUADS * 6 * FLOATS_PER_VERTEX);
    private final List<Integer> textures = new ArrayList<>();
    private final Blur screenBlur = new Blur();
    private final Blur regionBlur = new Blur();
    private int batchTexture = 0;
    private boolean batchPremultiplied = false;
    private int viewportWidth = 1;
    private int viewportHeight = 1;
    private boolean scissorEnabled = false;
    private final float[] scissor = new float[8];

    public FontContext() {
        this.program = link(VERTEX_SHADER, FRAGMENT_SHADER, true);
        this.blurProgram = link(BLUR_VERTEX_SHADER, BLUR_FRAGMENT_SHADER, false);
        this.vao = GL33.glGenVertexArrays();
        this.vbo = GL33.glGenBuffers();
        GL33.glBindVertexArray(vao);
        GL33.glBindBuffer(GL33.GL_ARRAY_BUFFER, vbo);
        int offset = 0;
        for (int i = 0; i < ATTRIBUTES.length; i++) {
            GL33.glEnableVertexAttribArray(i);
            GL33.glVertexAttribPointer(i, ATTRIBUTE_SIZES[i], GL33.GL_FLOAT, false, FLOATS_PER_VERTEX * 4, offset * 4L);
            offset += ATTRIBUTE_SIZES[i];
        }
        GL33.glBindVertexArray(0);
        this.blurVao = GL33.glGenVertexArrays();
    }

    private static int link(String vertexSource, String fragmentSource, boolean shapeAttributes) {
        int vertex = compile(GL33.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GL33.GL_FRAGMENT_SHADER, fragmentSource);
        int id = GL33.glCreateProgram();
        GL33.glAttachShader(id, vertex);
        GL33.glAttachShader(id, fragment);
        if (shapeAttributes) {
            for (int i = 0; i < ATTRIBUTES.length; i++) GL33.glBindAttribLocation(id, i, ATTRIBUTES[i]);
        }
        GL33.glLinkProgram(id);
        GL33.glDeleteShader(vertex);
        GL33.glDeleteShader(fragment);
        if (GL33.glGetProgrami(id, GL33.GL_LINK_STATUS) == GL33.GL_FALSE) {
            String log = GL33.glGetProgramInfoLog(id);
            GL33.glDeleteProgram(id);
            throw new IllegalStateException("UI shader link failed: " + log);
        }
        return id;
    }

    private static int compile(int type, String source) {
        int id = GL33.glCreateShader(type);
        GL33.glShaderSource(id, source);
        GL33.glCompileShader(id);
        if (GL33.glGetShaderi(id, GL33.GL_COMPILE_STATUS) == GL33.GL_FALSE) {
            String log = GL33.glGetShaderInfoLog(id);
            GL33.glDeleteShader(id);
            throw new IllegalStateException("UI shader compile failed: " + log);
        }
        return id;
    }

    public void beginFrame(int width, int height) {
        vertices.clear();
        viewportWidth = Math.max(1, width);
        viewportHeight = Math.max(1, height);
        scissorEnabled = false;
        GL33.glViewport(0, 0, viewportWidth, viewportHeight);
    }

    public void endFrame() {
        flush();
    }

    public void setScissorEnabled(boolean enabled) {
        if (enabled == scissorEnabled) return;
        flush();
        scissorEnabled = enabled;
    }

    public void setScissorRect(float x, float y, float w, float h, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        flush();
        float[] next = {x, y, w, h, topLeft, topRight, bottomRight, bottomLeft};
        System.arraycopy(next, 0, scissor, 0, next.length);
    }

    // Shapes. The four radii go top left, top right, bottom right, bottom left; colours are ARGB.

    public void enqueueRect(float x, float y, float w, float h, float r0, float r1, float r2, float r3, int argb, float[] matrix) {
        shape(x, y, w, h, r0, r1, r2, r3, argb, argb, argb, argb, FILL, 0.0F, matrix);
    }

    public void enqueueRectOutline(float x, float y, float w, float h, float r0, float r1, float r2, float r3, int argb, float strokeWidth, float[] matrix) {
        shape(x, y, w, h, r0, r1, r2, r3, argb, argb, argb, argb, OUTLINE, strokeWidth, matrix);
    }

    public void enqueueGradient(float x, float y, float w, float h, float r0, float r1, float r2, float r3,
                                int topLeft, int topRight, int bottomRight, int bottomLeft, float[] matrix) {
        shape(x, y, w, h, r0, r1, r2, r3, topLeft, topRight, bottomRight, bottomLeft, FILL, 0.0F, matrix);
    }

    /** Softness and arc length are for tessellated circles; the distance field needs neither. */
    public void enqueueCircle(float cx, float cy, float radius, float softness, float minArcLen, int argb, float[] matrix) {
        enqueueRect(cx - radius, cy - radius, radius * 2.0F, radius * 2.0F, radius, radius, radius, radius, argb, matrix);
    }

    public void enqueueCircleOutline(float cx, float cy, float radius, float softness, float minArcLen, int argb, float strokeWidth, float[] matrix) {
        enqueueRectOutline(cx - radius, cy - radius, radius * 2.0F, radius * 2.0F, radius, radius, radius, radius, argb, strokeWidth, matrix);
    }

    public void drawDropShadowRect(float x, float y, float w, float h, float r0, float r1, float r2, float r3,
                                   float sigmaX, float sigmaY, int argb, float[] matrix) {
        float pad = 3.0F * Math.max(sigmaX, sigmaY);
        useBatch(0, false);
        quad(x, y, w, h, pad, r0, r1, r2, r3, argb, argb, argb, argb, 0, 0, 0, 0, SHADOW, 0.0F, (sigmaX + sigmaY) * 0.5F, matrix, null);
    }

    /** The v coordinates go top edge first, as RenderHelper flips them for framebuffer textures. */
    public void drawRgbaTexturedQuad(int texture, float x, float y, float w, float h, float u0, float v0, float u1, float v1,
                                     int argb, float[] matrix, boolean blend) {
        drawRgbaTexturedQuadRounded(texture, x, y, w, h, u0, v0, u1, v1, 0.0F, argb, matrix, blend);
    }

    /** blend draws a texture whose colours are already multiplied by its alpha. */
    public void drawRgbaTexturedQuadRounded(int texture, float x, float y, float w, float h, float u0, float v0, float u1, float v1,
                                            float radius, int argb, float[] matrix, boolean blend) {
        float r = Math.max(0.0F, Math.min(radius, Math.min(w, h) * 0.5F));
        useBatch(texture, blend);
        quad(x, y, w, h, 0.0F, r, r, r, r, argb, argb, argb, argb, u0, v0, u1, v1, TEXTURE, 0.0F, 0.0F, matrix, null);
    }

    /** The atlas v coordinates count from the glyph's bottom edge, as MsdfFont stores them. */
    public void enqueueMsdfGlyph(int texture, float distanceRange, float x, float y, float w, float h,
                                 float u0, float v0, float u1, float v1, int argb, float[] pose) {
        useBatch(texture, false);
        quad(x, y, w, h, 0.0F, 0, 0, 0, 0, argb, argb, argb, argb, u0, v1, u1, v0, MSDF, distanceRange, 0.0F, pose, null);
    }

    public int createMsdfTexture(int width, int height, ByteBuffer rgba) {
        int id = GL33.glGenTextures();
        GL33.glBindTexture(GL33.GL_TEXTURE_2D, id);
        GL33.glPixelStorei(GL33.GL_UNPACK_ALIGNMENT, 4);
        GL33.glTexImage2D(GL33.GL_TEXTURE_2D, 0, GL33.GL_RGBA8, width, height, 0, GL33.GL_RGBA, GL33.GL_UNSIGNED_BYTE, rgba);
        GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_MIN_FILTER, GL33.GL_LINEAR);
        GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_MAG_FILTER, GL33.GL_LINEAR);
        GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_WRAP_S, GL33.GL_CLAMP_TO_EDGE);
        GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_WRAP_T, GL33.GL_CLAMP_TO_EDGE);
        textures.add(id);
        return id;
    }

    // Backdrop blur: what was drawn so far is copied and blurred, then shown through rounded shapes.

    public void prepareScreenBlur(int width, int height, float radius) {
        flush();
        screenBlur.capture(0, 0, width, height, radius);
    }

    public boolean prepareRegionBlur(int x, int y, int width, int height, float radius) {
        flush();
        return regionBlur.capture(x, y, width, height, radius);
    }

    public void drawPreparedBlurRounded(float x, float y, float w, float h, float radius, float alpha, float[] matrix) {
        drawBackdrop(screenBlur, x, y, w, h, radius, alpha, matrix);
    }

    public void drawPreparedRegionBlurRounded(float x, float y, float w, float h, float radius, float alpha, float[] matrix,
                                              int regionX, int regionY, int regionW, int regionH) {
        if (regionBlur.x != regionX || regionBlur.y != regionY || regionBlur.width != regionW || regionBlur.height != regionH) return;
        drawBackdrop(regionBlur, x, y, w, h, radius, alpha, matrix);
    }

    private void drawBackdrop(Blur blur, float x, float y, float w, float h, float radius, float alpha, float[] matrix) {
        if (blur.result() == 0) return;
        float r = Math.max(0.0F, Math.min(radius, Math.min(w, h) * 0.5F));
        int argb = Math.round(Math.max(0.0F, Math.min(1.0F, alpha)) * 255.0F) << 24 | 0xFFFFFF;
        useBatch(blur.result(), false);
        quad(x, y, w, h, 0.0F, r, r, r, r, argb, argb, argb, argb, 0, 0, 0, 0, BACKDROP, 0.0F, 0.0F, matrix, blur);
    }

    private void shape(float x, float y, float w, float h, float r0, float r1, float r2, float r3,
                       int c0, int c1, int c2, int c3, int mode, float stroke, float[] matrix) {
        useBatch(0, false);
        // one pixel more on each side keeps the outer half of the smoothed edge
        quad(x, y, w, h, 1.0F, r0, r1, r2, r3, c0, c1, c2, c3, 0, 0, 0, 0, mode, stroke, 0.0F, matrix, null);
    }

    private void useBatch(int texture, boolean premultiplied) {
        if (vertices.position() > 0 && (texture != batchTexture || premultiplied != batchPremultiplied)) flush();
        if (vertices.remaining() < 6 * FLOATS_PER_VERTEX) flush();
        batchTexture = texture;
        batchPremultiplied = premultiplied;
    }

    /**
     * Six vertices of the rectangle grown by pad. Corner colours and texture coordinates go top
     * left, top right, bottom right, bottom left; a backdrop takes its coordinates from where each
     * corner lands in the captured region.
     */
    private void quad(float x, float y, float w, float h, float pad, float r0, float r1, float r2, float r3,
                      int c0, int c1, int c2, int c3, float u0, float v0, float u1, float v1,
                      int mode, float param, float sigma, float[] matrix, Blur backdrop) {
        float[] m = matrix != null && matrix.length >= 6 ? matrix : IDENTITY;
        float[] lx = {-pad, w + pad, w + pad, -pad};
        float[] ly = {-pad, -pad, h + pad, h + pad};
        float[] us = {u0, u1, u1, u0};
        float[] vs = {v0, v0, v1, v1};
        int[] colors = {c0, c1, c2, c3};
        for (int corner : new int[]{0, 1, 2, 0, 2, 3}) {
            float px = m[0] * (x + lx[corner]) + m[1] * (y + ly[corner]) + m[2];
            float py = m[3] * (x + lx[corner]) + m[4] * (y + ly[corner]) + m[5];
            float u = backdrop == null ? us[corner] : (px - backdrop.x) / backdrop.width;
            float v = backdrop == null ? vs[corner] : 1.0F - (py - backdrop.y) / backdrop.height;
            int c = colors[corner];
            vertices.put(px).put(py).put(lx[corner]).put(ly[corner]).put(w).put(h)
                    .put(r0).put(r1).put(r2).put(r3)
                    .put((c >> 16 & 255) / 255.0F).put((c >> 8 & 255) / 255.0F).put((c & 255) / 255.0F).put((c >>> 24) / 255.0F)
                    .put(u).put(v).put(mode).put(param).put(sigma).put(0.0F);
        }
    }

    public void flush() {
        int count = vertices.position() / FLOATS_PER_VERTEX;
        if (count == 0) return;
        vertices.flip();
        GL33.glUseProgram(program);
        GL33.glUniform2f(GL33.glGetUniformLocation(program, "u_viewport"), viewportWidth, viewportHeight);
        GL33.glUniform1i(GL33.glGetUniformLocation(program, "u_texture"), 0);
        GL33.glUniform1i(GL33.glGetUniformLocation(program, "u_scissorOn"), scissorEnabled ? 1 : 0);
        GL33.glUniform1i(GL33.glGetUniformLocation(program, "u_premultiplied"), batchPremultiplied ? 1 : 0);
        GL33.glUniform4f(GL33.glGetUniformLocation(program, "u_scissorRect"), scissor[0], scissor[1], scissor[2], scissor[3]);
        GL33.glUniform4f(GL33.glGetUniformLocation(program, "u_scissorRadii"), scissor[4], scissor[5], scissor[6], scissor[7]);
        GL33.glActiveTexture(GL33.GL_TEXTURE0);
        GL33.glBindTexture(GL33.GL_TEXTURE_2D, batchTexture);
        GL33.glBindSampler(0, 0);
        GL33.glDisable(GL33.GL_DEPTH_TEST);
        GL33.glDisable(GL33.GL_CULL_FACE);
        GL33.glDisable(GL33.GL_SCISSOR_TEST);
        GL33.glEnable(GL33.GL_BLEND);
        GL33.glBlendFuncSeparate(batchPremultiplied ? GL33.GL_ONE : GL33.GL_SRC_ALPHA, GL33.GL_ONE_MINUS_SRC_ALPHA, GL33.GL_ONE, GL33.GL_ONE_MINUS_SRC_ALPHA);
        GL33.glBindVertexArray(vao);
        GL33.glBindBuffer(GL33.GL_ARRAY_BUFFER, vbo);
        GL33.glBufferData(GL33.GL_ARRAY_BUFFER, vertices, GL33.GL_STREAM_DRAW);
        GL33.glDrawArrays(GL33.GL_TRIANGLES, 0, count);
        GL33.glBindVertexArray(0);
        vertices.clear();
    }

    public void close() {
        vertices.clear();
        screenBlur.delete();
        regionBlur.delete();
        for (int texture : textures) GL33.glDeleteTextures(texture);
        textures.clear();
        GL33.glDeleteBuffers(vbo);
        GL33.glDeleteVertexArrays(vao);
        GL33.glDeleteVertexArrays(blurVao);
        GL33.glDeleteProgram(program);
        GL33.glDeleteProgram(blurProgram);
        MemoryUtil.memFree(vertices);
    }

    /** A region of the frame copied into a texture and blurred there in two passes. */
    private final class Blur {
        private final int[] textures = new int[2];
        private final int[] framebuffers = new int[2];
        private int x;
        private int y;
        private int width;
        private int height;
        private boolean ready;

        int result() {
            return ready ? textures[0] : 0;
        }

        boolean capture(int x, int y, int width, int height, float radius) {
            ready = false;
            if (width <= 0 || height <= 0) return false;
            this.x = x;
            this.y = y;
            try (MemoryStack stack = MemoryStack.stackPush()) {
                IntBuffer viewport = stack.mallocInt(4);
                GL33.glGetIntegerv(GL33.GL_VIEWPORT, viewport);
                int readFramebuffer = GL33.glGetInteger(GL33.GL_READ_FRAMEBUFFER_BINDING);
                int drawFramebuffer = GL33.glGetInteger(GL33.GL_DRAW_FRAMEBUFFER_BINDING);
                if (width != this.width || height != this.height || textures[0] == 0) allocate(width, height);
                GL33.glBindFramebuffer(GL33.GL_READ_FRAMEBUFFER, readFramebuffer);
                GL33.glActiveTexture(GL33.GL_TEXTURE0);
                GL33.glBindTexture(GL33.GL_TEXTURE_2D, textures[0]);
                GL33.glCopyTexSubImage2D(GL33.GL_TEXTURE_2D, 0, 0, 0, x, viewportHeight - y - height, width, height);
                GL33.glDisable(GL33.GL_BLEND);
                GL33.glDisable(GL33.GL_SCISSOR_TEST);
                GL33.glViewport(0, 0, width, height);
                GL33.glUseProgram(blurProgram);
                GL33.glUniform1i(GL33.glGetUniformLocation(blurProgram, "u_source"), 0);
                GL33.glUniform1f(GL33.glGetUniformLocation(blurProgram, "u_radius"), Math.min(32.0F, radius));
                GL33.glBindVertexArray(blurVao);
                pass(1, 0, 1.0F / width, 0.0F);
                pass(0, 1, 0.0F, 1.0F / height);
                GL33.glBindVertexArray(0);
                GL33.glBindFramebuffer(GL33.GL_DRAW_FRAMEBUFFER, drawFramebuffer);
                GL33.glViewport(viewport.get(0), viewport.get(1), viewport.get(2), viewport.get(3));
            }
            ready = true;
            return true;
        }

        private void pass(int target, int source, float stepX, float stepY) {
            GL33.glBindFramebuffer(GL33.GL_DRAW_FRAMEBUFFER, framebuffers[target]);
            GL33.glBindTexture(GL33.GL_TEXTURE_2D, textures[source]);
            GL33.glUniform2f(GL33.glGetUniformLocation(blurProgram, "u_step"), stepX, stepY);
            GL33.glDrawArrays(GL33.GL_TRIANGLES, 0, 3);
        }

        private void allocate(int width, int height) {
            delete();
            this.width = width;
            this.height = height;
            for (int i = 0; i < 2; i++) {
                textures[i] = GL33.glGenTextures();
                GL33.glBindTexture(GL33.GL_TEXTURE_2D, textures[i]);
                GL33.glTexImage2D(GL33.GL_TEXTURE_2D, 0, GL33.GL_RGBA8, width, height, 0, GL33.GL_RGBA, GL33.GL_UNSIGNED_BYTE, (ByteBuffer) null);
                GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_MIN_FILTER, GL33.GL_LINEAR);
                GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_MAG_FILTER, GL33.GL_LINEAR);
                GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_WRAP_S, GL33.GL_CLAMP_TO_EDGE);
                GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_WRAP_T, GL33.GL_CLAMP_TO_EDGE);
                framebuffers[i] = GL33.glGenFramebuffers();
                GL33.glBindFramebuffer(GL33.GL_FRAMEBUFFER, framebuffers[i]);
                GL33.glFramebufferTexture2D(GL33.GL_FRAMEBUFFER, GL33.GL_COLOR_ATTACHMENT0, GL33.GL_TEXTURE_2D, textures[i], 0);
            }
        }

        void delete() {
            ready = false;
            for (int i = 0; i < 2; i++) {
                if (framebuffers[i] != 0) GL33.glDeleteFramebuffers(framebuffers[i]);
                if (textures[i] != 0) GL33.glDeleteTextures(textures[i]);
                framebuffers[i] = 0;
                textures[i] = 0;
            }
        }
    }
}
