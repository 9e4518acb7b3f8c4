/*
 * Stand-in for Minecraft's InputUtil (class_3675): keyboard keys by GLFW key code, looked up by code
 * or by their translation key ("key.keyboard.m"). Letters, digits, F1-F25 and the keys the start can
 * press by name are known.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3675 {
    private static final String KEYBOARD = "key.keyboard.";
    /** GLFW codes of the named keys (letters, digits and F-keys are worked out). */
    private static final Map<String, Integer> NAMED = new HashMap<>();

    static {
        NAMED.put("space", 32);
        NAMED.put("period", 46);
        NAMED.put("escape", 256);
        NAMED.put("enter", 257);
        NAMED.put("tab", 258);
        NAMED.put("backspace", 259);
        NAMED.put("right", 262);
        NAMED.put("left", 263);
        NAMED.put("down", 264);
        NAMED.put("up", 265);
    }

    private class_3675() {}

    /** The key with this translation key, or null for a name it does not know. */
    public static class_306 method_15981(String translationKey) {
        if (!translationKey.startsWith(KEYBOARD)) return null;
        String name = translationKey.substring(KEYBOARD.length()).toLowerCase(Locale.ROOT);
        int code;
        if (name.matches("[a-z]")) code = 'A' + (name.charAt(0) - 'a');           // GLFW_KEY_A = 65
        else if (name.matches("[0-9]")) code = name.charAt(0);                    // GLFW_KEY_0 = 48
        else if (name.matches("f([1-9]|1[0-9]|2[0-5])")) code = 289 + Integer.parseInt(name.substring(1)); // F1 = 290
        else code = NAMED.getOrDefault(name, -1);
        return code < 0 ? null : class_307.field_1668.method_1447(code);
    }

    /** A kind of input. */
    public enum class_307 {
        /** Keyboard keys by GLFW key code. */
        field_1668;

        private final Map<Integer, class_306> keys = new ConcurrentHashMap<>();

        /** The key of this kind with the code (one instance per code, so keys compare by identity). */
        public class_306 method_1447(int code) {
            return keys.computeIfAbsent(code, c -> new class_306(c));
        }
    }

    /** One key. */
    public static final class class_306 {
        private final int code;

        private class_306(int code) {
            this.code = code;
        }

        /** Its translation key, e.g. "key.keyboard.m". */
        public String method_1441() {
            if (code >= 'A' && code <= 'Z') return KEYBOARD + (char) (code - 'A' + 'a');
            if (code >= '0' && code <= '9') return KEYBOARD + (char) code;
            if (code >= 290 && code <= 314) return KEYBOARD + "f" + (code - 289);
            for (Map.Entry<String, Integer> named : NAMED.entrySet()) {
                if (named.getValue() == code) return KEYBOARD + named.getKey();
            }
            return KEYBOARD + "unknown";
        }

        /** Its name as shown: "M", "7", "F8", "Enter". */
        public class_2561 method_27445() {
            String name = method_1441().substring(KEYBOARD.length());
            String shown = name.length() == 1 || name.matches("f\\d+") ? name.toUpperCase(Locale.ROOT)
                    : Character.toUpperCase(name.charAt(0)) + name.substring(1);
            return class_2561.method_43470(shown);
        }

        @Override
        public String toString() { return method_1441(); }
    }
}
