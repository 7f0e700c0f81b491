// Stand-in for Minecraft's Text (intermediary class_2561): content (literal, translatable, keybind, empty), style, siblings.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public interface class_2561 {
    /** literal(String) */
    static class_5250 method_43470(String text) {
        return new class_5250(class_5250.Kind.LITERAL, text, new Object[0]);
    }

    /** translatable(key) */
    static class_5250 method_43471(String key) {
        return new class_5250(class_5250.Kind.TRANSLATABLE, key, new Object[0]);
    }

    /** translatable(key, args...) */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(class_5250.Kind.TRANSLATABLE, key, args.clone());
    }

    /** empty() */
    static class_5250 method_43473() {
        return new class_5250(class_5250.Kind.EMPTY, "", new Object[0]);
    }

    /** keybind(binding translation key): shows the bound key's name. */
    static class_5250 method_43472(String key) {
        return new class_5250(class_5250.Kind.KEYBIND, key, new Object[0]);
    }

    /** The English translation of a key from every assets/NAMESPACE/lang/en_us.json on the classpath; else the key. */
    static String translate(String key) {
        // Minecraft's Text has no such lookup: a translatable text is resolved through the current
        // language when it is shown.
        return TextLang.MAP.getOrDefault(key, key);
    }

    /** The text of this content alone, without siblings. */
    String contentString();

    class_2583 style();

    List<class_2561> siblings();

    /** copy(): same content and style, a new sibling list. */
    class_5250 method_27661();

    /** The content's string followed by each sibling's. */
    default String getString() {
        StringBuilder sb = new StringBuilder(contentString());
        for (class_2561 sibling : siblings()) sb.append(sibling.getString());
        return sb.toString();
    }
}

/** The lang files, read once. */
final class TextLang {
    static final Map<String, String> MAP = load();
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private TextLang() {
    }

    /** Fills %s and %1$s from the arguments (a text gives its string); %% is a percent sign. */
    static String format(String pattern, Object[] args) {
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0, last = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) {
                out.append('%');
            } else if (m.group(2).equals("s")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (i >= 0 && i < args.length) {
                    out.append(args[i] instanceof class_2561 t ? t.getString() : String.valueOf(args[i]));
                } else {
                    // Minecraft treats an out-of-range index or an unsupported conversion as an
                    // error and shows the whole translation unformatted. Here only that
                    // placeholder stays as written and the rest is still filled.
                    out.append(m.group());
                }
            } else {
                out.append(m.group());
            }
        }
        return out.append(pattern.substring(last)).toString();
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try {
            Enumeration<URL> roots = class_2561.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                        for (Path ns : (Iterable<Path>) namespaces::iterator) {
                            Path file = ns.resolve("lang/en_us.json");
                            if (Files.isRegularFile(file)) {
                                try (InputStream in = Files.newInputStream(file)) {
                                    read(in, map);
                                }
                            }
                        }
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarURLConnection conn = (JarURLConnection) root.openConnection();
                    conn.setUseCaches(false);
                    try (JarFile jar = conn.getJarFile()) {
                        for (JarEntry e : (Iterable<JarEntry>) jar.stream()::iterator) {
                            if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                                try (InputStream in = jar.getInputStream(e)) {
                                    read(in, map);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the lang files", e);
        }
        return map;
    }

    private static void read(InputStream in, Map<String, String> map) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                // When several namespaces define the same key, the first file read wins, in the
                // order the class loader lists the roots and entries.
                map.putIfAbsent(e.getKey(), e.getValue().getAsString());
            }
        }
    }
}
