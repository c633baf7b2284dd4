// Stand-in for Forge 47's ForgeConfigSpec (stubs/ is not the real Forge): boolean values kept in a small TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each defined boolean in memory and saves it as a "path = value" line under its "#" comment
 * lines; unlike Forge, whose spec also holds ints, strings, enums and lists, only booleans exist
 * here.
 */
public final class ForgeConfigSpec {
    private final List<BooleanValue> values;
    private Path file;

    private ForgeConfigSpec(List<BooleanValue> values) {
        this.values = values;
    }

    /** Reads the file's values over the defaults; writes the file when it is missing. */
    public void load(Path file) {
        this.file = file;
        try {
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file)) {
                    String[] pair = line.split("=", 2);
                    for (BooleanValue value : values) {
                        // The whole path is matched as one key, where Forge splits a dotted path
                        // into nested tables.
                        if (pair.length == 2 && pair[0].strip().equals(value.path)) value.value = Boolean.parseBoolean(pair[1].strip());
                    }
                }
            } else {
                save();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void save() {
        StringBuilder toml = new StringBuilder();
        for (BooleanValue value : values) {
            value.comment.forEach(line -> toml.append("# ").append(line).append('\n'));
            toml.append(value.path).append(" = ").append(value.get()).append("\n\n");
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, toml);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<BooleanValue> values = new ArrayList<>();
        private List<String> comment = List.of();

        public Builder comment(String... lines) {
            comment = List.of(lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue value = new BooleanValue(path, defaultValue, comment);
            values.add(value);
            comment = List.of();
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(values);
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class BooleanValue {
        private final String path;
        private final List<String> comment;
        private boolean value;
        private ForgeConfigSpec spec;

        BooleanValue(String path, boolean value, List<String> comment) {
            this.path = path;
            this.value = value;
            this.comment = comment;
        }

        public Boolean get() {
            return value;
        }

        public void set(Boolean value) {
            this.value = value;
        }

        /** Writes the config file. */
        public void save() {
            spec.save();
        }
    }
}
