/*
 * Stand-in for rimulib's client render PostPass: one extra full-screen pass for the compositor, a
 * shader id and a callback that sets its uniforms when the pass runs. A small working replacement
 * written from HyperionPostFx's calls; PostFxRenderer runs the callback and records the values.
 */
package cyou.rimuru.rimulib.client.render;

import java.util.LinkedHashMap;
import java.util.Map;

/** A post pass: its id and its uniforms. */
public final class PostPass {

    /** Sets a pass's uniforms, each time the pass runs. */
    public interface Uniforms {
        void set(Values u);
    }

    /** The uniform values of one run of a pass, by name. */
    public static final class Values {
        final Map<String, float[]> named = new LinkedHashMap<>();

        /** A vec4 uniform. */
        public void f4(String name, float x, float y, float z, float w) {
            named.put(name, new float[] {x, y, z, w});
        }

        /** An array of vec4s, four floats each (a mat4 is four). */
        public void vec4s(String name, float[] values) {
            named.put(name, values.clone());
        }
    }

    public final String id;
    private final Uniforms uniforms;

    public PostPass(String id, Uniforms uniforms) {
        this.id = id;
        this.uniforms = uniforms;
    }

    /** Runs the uniform callback and returns what it set. */
    Values values() {
        Values v = new Values();
        uniforms.set(v);
        return v;
    }
}
