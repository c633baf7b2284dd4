package mod.gottsch.forge.gottschbooks;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in host as the README does, in a JVM of its own, on packs, types lines into it and gives back
 * what it printed. A line {@code await <file>} is not typed: the test waits until that file exists.
 */
public final class Host {

    /** The sample pack the README starts the host on. */
    public static final Path SAMPLE = Path.of("stubs/pack");

    private Host() {}

    /** Runs the host with {@code gameDir} on the packs, types the lines and {@code quit}; fails unless it exits 0. */
    public static String run(Path gameDir, List<Path> packs, String... lines) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "net.minecraft.client.main.Main", "--gameDir", gameDir.toString()));
        packs.forEach(pack -> command.add(pack.toString()));
        Process host = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread typist = new Thread(() -> {
            try (Writer in = new OutputStreamWriter(host.getOutputStream(), StandardCharsets.UTF_8)) {
                for (String line : lines) {
                    if (line.startsWith("await ")) {
                        while (!Files.exists(Path.of(line.substring(6)))) {
                            Thread.sleep(10);
                        }
                        continue;
                    }
                    in.write(line + "\n");
                    in.flush();
                }
                in.write("quit\n");
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        typist.start();
        String output = new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!host.waitFor(60, TimeUnit.SECONDS) || host.exitValue() != 0) {
            throw new AssertionError("the host failed:\n" + output);
        }
        typist.join();
        return output;
    }

    /** Runs the host on the sample pack. */
    public static String run(Path gameDir, String... lines) throws IOException, InterruptedException {
        return run(gameDir, List.of(SAMPLE), lines);
    }

    /** Writes a pack folder: each pair is a path inside it and that file's text. */
    public static Path pack(Path dir, String... pathsAndTexts) throws IOException {
        for (int i = 0; i < pathsAndTexts.length; i += 2) {
            Path file = dir.resolve(pathsAndTexts[i]);
            Files.createDirectories(file.getParent());
            Files.writeString(file, pathsAndTexts[i + 1]);
        }
        return dir;
    }

    /** The part of the output after the line the host echoes for {@code line}, up to the next echoed line. */
    public static String after(String output, String line) {
        int start = output.indexOf("> " + line + "\n");
        if (start < 0) throw new AssertionError("no line '" + line + "' in:\n" + output);
        start += line.length() + 3;
        int end = output.indexOf("\n> ", start - 1);
        return output.substring(start, end < 0 ? output.length() : end + 1);
    }
}
