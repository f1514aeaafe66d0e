/*
 * Runs before compilation so the app's resources and its AAR dependencies can be built without the
 * Android Gradle plugin. Each AAR is unpacked, its jars are merged into target/classes, and its
 * res and assets directories are collected. A single aapt run then builds target/resources.ap_ and
 * writes R sources for the app and for every collected package.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven (generate-sources) with the JDK's source launcher: unpacks the AARs that
 * maven-dependency-plugin copied to target/aar-files, puts their classes into target/classes, runs
 * Debian's aapt over the app's and the AARs' resources (R classes + target/resources.ap_) and writes
 * Robolectric's test_config.properties.
 * Arguments: target=DIR frameworkRes=framework-res.apk
 */
public class AndroidResources {
    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        // Each argument is split at its first '=', so a value may itself contain '='. An argument
        // without '=' makes substring throw.
        for (String s : args) a.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        Path target = Paths.get(a.get("target")).toAbsolutePath(), classes = target.resolve("classes");
        Path base = target.getParent();
        Files.createDirectories(classes);
        List<String> res = new ArrayList<>(List.of("-S", base.resolve("src/main/res").toString()));
        List<String> assets = new ArrayList<>();
        if (Files.isDirectory(base.resolve("src/main/assets"))) assets.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        Set<String> packages = new TreeSet<>();
        File[] aars = target.resolve("aar-files").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting by file name fixes the order of the -S and -A directories and of class
        // extraction, so repeated runs give the same command and the same overwrites.
        Arrays.sort(aars);
        for (File aar : aars) {
            Path dir = target.resolve("aars").resolve(aar.getName().replaceAll("\\.aar$", ""));
            // An AAR is unpacked only when its directory is missing or older than the .aar file.
            // When it is skipped, its classes are not extracted again, and target/classes keeps
            // what an earlier run put there.
            if (!Files.isDirectory(dir) || dir.toFile().lastModified() < aar.lastModified()) unpack(aar, dir, classes);
            // The first package attribute in the AAR's manifest names a package that gets its own
            // R class. A missing manifest makes readString throw.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
            if (Files.isDirectory(dir.resolve("res"))) res.addAll(List.of("-S", dir.resolve("res").toString()));
            if (Files.isDirectory(dir.resolve("assets"))) assets.addAll(List.of("-A", dir.resolve("assets").toString()));
        }
        // This package is always added to the extra packages, whatever the AARs declare.
        packages.add("com.huawei.updatesdk");
        Path gen = target.resolve("generated-sources/aapt");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", a.get("frameworkRes"),
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        cmd.addAll(res);
        cmd.addAll(assets);
        // The TreeSet gives sorted, unique names joined with ':'. For example, {b.x, a.y} becomes
        // "a.y:b.x".
        cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit from aapt fails the build before the test config is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=com.telletro.talentlive.activity\n");
    }

    static void unpack(File aar, Path dir, Path classes) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.isDirectory() || e.getName().startsWith("jni/")) continue;
                Path out = dir.resolve(e.getName());
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar") && !n.endsWith("r-classes.jar"))) extract(out, classes);
                if (n.startsWith("res/values") && n.endsWith(".xml")) {
                    String xml = Files.readString(out);
                    // Self-closing id tags in values XML are rewritten to the item form. For
                    // example, <id name="btn" /> becomes <item type="id" name="btn"/>. The file is
                    // rewritten only when something changed.
                    String fixed = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    if (!fixed.equals(xml)) Files.writeString(out, fixed);
                }
            }
        }
    }

    static void extract(Path jar, Path classes) throws IOException {
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                // Directories and META-INF are skipped, except META-INF/services, so service
                // registrations still reach target/classes. An entry with the same name from a
                // later jar replaces the earlier one.
                if (e.isDirectory() || (e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/"))) continue;
                Path out = classes.resolve(e.getName());
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
            }
        }
    }
}
