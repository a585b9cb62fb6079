import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build helper (JDK only, run as a single-file program by the pom's antrun step).
 * Maven resolves AARs but puts none on a class path, and the dependency plugin has no
 * unarchiver for the "aar" extension. For every AAR copied to IN/<scope>/<name>.aar this
 * extracts res/, R.txt, AndroidManifest.xml into OUT/<scope>/<name>/ and the contents of its
 * classes.jar (and libs/*.jar) into the class folder given for that scope.
 * Usage: java UnpackAars.java IN OUT compileClassesDir testClassesDir
 */
public class UnpackAars {
    public static void main(String[] a) throws IOException {
        Path in = Paths.get(a[0]), out = Paths.get(a[1]);
        Map<String, Path> classDirs = Map.of("compile", Paths.get(a[2]), "runtime", Paths.get(a[2]),
                "provided", Paths.get(a[2]), "test", Paths.get(a[3]));
        if (!Files.isDirectory(in)) return;
        int n = 0;
        try (DirectoryStream<Path> scopes = Files.newDirectoryStream(in)) {
            for (Path scopeDir : scopes) {
                Path classes = classDirs.get(scopeDir.getFileName().toString());
                if (classes == null) continue;
                try (DirectoryStream<Path> aars = Files.newDirectoryStream(scopeDir, "*.aar")) {
                    for (Path aar : aars) {
                        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
                        unpackAar(aar, out.resolve(scopeDir.getFileName()).resolve(name), classes);
                        n++;
                    }
                }
            }
        }
        writeAaptArgs(out.resolve("compile"), out.resolve("aapt-libs.properties"));
        System.out.println("UnpackAars: " + n + " AARs unpacked");
    }

    /**
     * For every compile-scope AAR that has resources, its res/ folder (as aapt -S arguments) and
     * its manifest package (for aapt --extra-packages, so that its own R class is generated).
     */
    static void writeAaptArgs(Path compileDir, Path propsFile) throws IOException {
        List<String> res = new ArrayList<>(), pkgs = new ArrayList<>();
        if (Files.isDirectory(compileDir)) {
            try (DirectoryStream<Path> libs = Files.newDirectoryStream(compileDir)) {
                List<Path> sorted = new ArrayList<>();
                libs.forEach(sorted::add);
                Collections.sort(sorted);
                for (Path lib : sorted) {
                    Path r = lib.resolve("res"), m = lib.resolve("AndroidManifest.xml");
                    if (!Files.isDirectory(r) || !Files.exists(m)) continue;
                    java.util.regex.Matcher pm = java.util.regex.Pattern
                            .compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(m));
                    if (!pm.find()) continue;
                    res.add("-S " + r.toAbsolutePath());
                    pkgs.add(pm.group(1));
                }
            }
        }
        Files.createDirectories(propsFile.getParent());
        Files.writeString(propsFile, "aar.res.args=" + String.join(" ", res).replace("\\", "/") + "\n"
                + "aar.extra.packages=" + String.join(":", pkgs) + "\n");
    }

    static void unpackAar(Path aar, Path dest, Path classes) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    extractJar(new ZipInputStream(new FilterInputStream(zin) {
                        @Override public void close() { }
                    }), classes);
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path t = dest.resolve(n).normalize();
                    if (t.startsWith(dest.normalize())) write(zin, t);
                }
            }
        }
    }

    static void extractJar(ZipInputStream jar, Path classes) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.startsWith("META-INF/")) continue;
            Path t = classes.resolve(n).normalize();
            if (!t.startsWith(classes.normalize())) continue;
            if (!Files.exists(t)) write(jar, t);
        }
    }

    static void write(InputStream s, Path t) throws IOException {
        Files.createDirectories(t.getParent());
        Files.copy(s, t, StandardCopyOption.REPLACE_EXISTING);
    }
}
