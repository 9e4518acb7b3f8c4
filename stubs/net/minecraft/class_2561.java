/*
 * Stand-in for Minecraft's Text (class_2561): a literal string or a translation key with arguments.
 * getString() resolves keys through the en_us lang files on the classpath and fills in %s / %1$s.
 */
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public interface class_2561 {
    /** The text as a plain string. */
    String getString();

    /** A literal text. */
    static class_2561 method_43470(String text) { return () -> text; }

    /** A translated text without arguments. */
    static class_2561 method_43471(String key) { return method_43469(key, new Object[0]); }

    /** A translated text whose %s slots take the arguments (texts show their string). */
    static class_2561 method_43469(String key, Object[] args) { return () -> Lang.format(key, args); }

    /** The lang files, read once from assets/<ns>/lang/en_us.json of the namespaces the game knows. */
    final class Lang {
        private static final String[] NAMESPACES = {"minecraft", "shooting_star_ss22", "shooting_star_demo"};
        private static Map<String, String> table;

        private Lang() {}

        static synchronized String lookup(String key) {
            if (table == null) {
                table = new HashMap<>();
                for (String ns : NAMESPACES) read("assets/" + ns + "/lang/en_us.json");
            }
            return table.getOrDefault(key, key);
        }

        private static void read(String resource) {
            try (InputStream in = class_2561.class.getClassLoader().getResourceAsStream(resource)) {
                if (in == null) return;
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    table.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (Exception e) {
                throw new IllegalStateException("bad lang file " + resource, e);
            }
        }

        /** Fills %s (in turn) and %N$s (by number) with the arguments; %% is a percent sign. */
        static String format(String key, Object[] args) {
            String pattern = lookup(key);
            StringBuilder out = new StringBuilder();
            int next = 0;
            for (int i = 0; i < pattern.length(); i++) {
                char c = pattern.charAt(i);
                if (c != '%' || i + 1 >= pattern.length()) {
                    out.append(c);
                    continue;
                }
                char d = pattern.charAt(i + 1);
                if (d == '%') {
                    out.append('%');
                    i++;
                } else if (d == 's') {
                    out.append(arg(args, next++));
                    i++;
                } else {
                    int j = i + 1;
                    while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                    if (j > i + 1 && pattern.startsWith("$s", j)) {
                        out.append(arg(args, Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                        i = j + 1;
                    } else {
                        out.append(c);
                    }
                }
            }
            return out.toString();
        }

        private static String arg(Object[] args, int i) {
            if (i < 0 || i >= args.length) return "";
            Object a = args[i];
            return a instanceof class_2561 t ? t.getString() : String.valueOf(a);
        }
    }
}
