/* Stand-in for Iris's public API (IrisApi): whether a shader pack is in use, switched by the start's `shaderpack on|off`. */
package net.irisshaders.iris.api.v0;

public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();
    private static volatile boolean shaderPack;

    private IrisApi() {
    }

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public boolean isShaderPackInUse() {
        return shaderPack;
    }

    /** Stand-in hook for the start: turns the shader pack on or off. */
    public static void setShaderPackInUse(boolean on) {
        shaderPack = on;
    }
}
