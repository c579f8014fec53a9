/*
 * Build step run by Maven (exec-maven-plugin) before compiling: unpacks the AARs that
 * maven-dependency-plugin copied to target/aars, puts their classes where javac and surefire see
 * them, runs aapt over the app's and the AARs' resources to make R and target/resources.ap_, and
 * writes the test_config.properties that tells Robolectric where they are.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * args[0] must be the project base directory, and every other path is built from it; with no
 * argument the build stops with an ArrayIndexOutOfBoundsException.
 */
public class AndroidBuild {
    public static void main(String[] args) throws Exception {
        File base = new File(args[0]);
        File target = new File(base, "target");
        // listFiles returns null when target/aars is missing, and the sort below then throws, so
        // the dependency copy has to run first.
        File[] aars = new File(target, "aars").listFiles();
        // Sorting fixes the order of unpacking and of the -S list. Because unzip replaces existing
        // files, a class found in two AARs ends up with the copy from the AAR whose name sorts
        // later.
        Arrays.sort(aars);
        List<String> resDirs = new ArrayList<>();
        // The LinkedHashSet drops a package name that two AARs share and keeps the sorted order
        // for --extra-packages.
        Set<String> packages = new LinkedHashSet<>();
        for (File aar : aars) {
            // Each AAR gets its own folder. For example, foo-1.0.aar unpacks to
            // target/aar/foo-1.0.
            File dir = new File(target, "aar/" + aar.getName().replace(".aar", ""));
            unzip(aar, dir);
            // Robolectric's own AARs (androidx.test) belong to the tests only.
            boolean testOnly = aar.getName().startsWith("androidx.");
            File classesOut = new File(target, testOnly ? "test-classes" : "classes");
            List<File> jars = new ArrayList<>();
            // classes.jar is listed even when the AAR has none; the exists check below skips it
            // then.
            jars.add(new File(dir, "classes.jar"));
            // This is null when the AAR has no libs folder, and then only classes.jar is tried.
            File[] libs = new File(dir, "libs").listFiles();
            if (libs != null) {
                jars.addAll(Arrays.asList(libs));
            }
            for (File jar : jars) {
                // Files in libs that are not jars are left out of the class output.
                if (jar.getName().endsWith(".jar") && jar.exists()) {
                    unzip(jar, classesOut);
                }
            }
            File res = new File(dir, "res");
            // Test-only AARs and empty res folders add no -S entry.
            if (!testOnly && res.isDirectory() && res.list().length > 0) {
                resDirs.add(res.getPath());
            }
            // The manifest is read for every AAR, test-only ones too, so an AAR without
            // AndroidManifest.xml stops the build with an exception.
            String manifest = new String(Files.readAllBytes(new File(dir, "AndroidManifest.xml").toPath()),
                    StandardCharsets.UTF_8);
            // Only the first package attribute in the manifest is taken.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (!testOnly && m.find()) {
                packages.add(m.group(1));
            }
        }
        File rDir = new File(target, "generated-sources/r");
        rDir.mkdirs();
        // The app's own res comes before the AARs' in the -S list. -m creates package folders
        // under the -J output, and -f overwrites earlier output.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base + "/src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base + "/src/main/res"));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // --extra-packages makes aapt write an R class under each AAR package too, separated by
        // ':', so library code compiled against its own R finds the merged ids.
        cmd.addAll(Arrays.asList("-A", base + "/src/main/assets", "-J", rDir.getPath(),
                "-F", target + "/resources.ap_", "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output and errors to the Maven console.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // Any nonzero exit from aapt fails the build before the config file is written.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // The file sits under target/classes so it is on the test classpath at
        // com/android/tools/test_config.properties.
        File config = new File(target, "classes/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        // The manifest and assets point straight at src/main, so Robolectric sees the app's
        // unmerged manifest and the resources.ap_ that aapt just produced.
        String properties = "android_merged_manifest=" + base + "/src/main/AndroidManifest.xml\n"
                + "android_merged_assets=" + base + "/src/main/assets\n"
                + "android_resource_apk=" + target + "/resources.ap_\n"
                + "android_custom_package=com.zenvovex.dvbtfinder\n";
        Files.write(config.toPath(), properties.getBytes(StandardCharsets.UTF_8));
    }

    private static void unzip(File zip, File into) throws Exception {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Directory entries are skipped because createDirectories makes each file's
                // parents. Everything under META-INF is left out, so jar manifests and signature
                // files from many archives do not pile up in the class folders.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF")) {
                    continue;
                }
                Path out = into.toPath().resolve(entry.getName());
                Files.createDirectories(out.getParent());
                // Files.copy reads only the current entry from the zip stream. REPLACE_EXISTING
                // lets reruns and later archives overwrite files already there.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
