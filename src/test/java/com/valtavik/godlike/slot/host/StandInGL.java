/*
 * Builds GL20 and GL10 objects from dynamic proxies that draw nothing, so the Android backend can
 * run without a GPU. create answers the calls that need a value: it gives out ids from one shared
 * counter and reports shaders compiled and programs linked. It also gives a fixed maximum texture
 * size. Every other call returns the zero value of its type or null.
 */
package com.valtavik.godlike.slot.host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the GPU: a GL20 that accepts every call, hands out object ids, and reports shaders compiled and programs linked. */
final class StandInGL {
    /**
     * Private constructor: the class is used only through its static factories.
     */
    private StandInGL() {
    }

    /** The GL10 handle the backend's renderer callbacks take; only its viewport call is made. */
    static GL10 gl10() {
        // Every method returns null, which fits the void viewport call made on it.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
    }

    static GL20 create() {
        // The counter starts at 1 because GL treats 0 as no object.
        AtomicInteger ids = new AtomicInteger(1);
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            switch (name) {
                case "glCreateShader":
                case "glCreateProgram":
                case "glGenTexture":
                case "glGenBuffer":
                case "glGenFramebuffer":
                case "glGenRenderbuffer":
                case "glGetUniformLocation":
                    // Uniform locations come from the same counter, so each one is distinct and
                    // never -1, the value GL uses for not found.
                    return ids.getAndIncrement();
                case "glGetAttribLocation":
                    // Every attribute reports location 0.
                    return 0;
                case "glCheckFramebufferStatus":
                    return GL20.GL_FRAMEBUFFER_COMPLETE;
                case "glGetString":
                    return "2.0 stand-in";
                case "glGetShaderInfoLog":
                case "glGetProgramInfoLog":
                case "glGetActiveAttrib":
                case "glGetActiveUniform":
                    return "";
                case "glGetShaderiv":
                case "glGetProgramiv": {
                    int pname = (Integer) args[1];
                    IntBuffer out = (IntBuffer) args[2];
                    // The absolute put writes at the buffer's position without moving it, so the
                    // caller reads it back there; only compile and link status report 1 (success),
                    // and any other query reports 0.
                    out.put(out.position(), pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                    return null;
                }
                case "glGetIntegerv": {
                    IntBuffer out = (IntBuffer) args[1];
                    // GL_MAX_TEXTURE_SIZE reports 4096 and every other integer query reports 1.
                    out.put(out.position(), (Integer) args[0] == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 1);
                    return null;
                }
                case "glGenTextures":
                case "glGenBuffers":
                case "glGenFramebuffers":
                case "glGenRenderbuffers": {
                    IntBuffer out = (IntBuffer) args[1];
                    // Fills args[0] slots from the buffer's position onward; for a count of 3
                    // starting at id 5, it writes 5, 6 and 7.
                    for (int i = 0; i < (Integer) args[0]; i++) out.put(out.position() + i, ids.getAndIncrement());
                    return null;
                }
                default:
                    // glIsEnabled and the other boolean queries report false, and int and float
                    // results report 0.
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    return null;
            }
        });
    }
}
