/*
 * Stand-in for Fabric Loader's FabricLoader: the loader's one instance, which knows the config folder
 * ("config" under the working directory unless the start sets another with configDir(Path)),
 * made when it is first asked for, as the loader does.
 */
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static Path configDir = Paths.get("config").toAbsolutePath();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    /** The folder mods keep their config files in. */
    public Path getConfigDir() {
        try {
            return Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stand-in hook: where the config folder is. */
    public static void configDir(Path dir) { configDir = dir.toAbsolutePath(); }
}
