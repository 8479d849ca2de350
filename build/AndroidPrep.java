/*
 * Everything is driven from main in one pass. The sorted AAR list becomes dirs, which sets both
 * the order of the -S flags passed to aapt and the set of AARs that writeLibraryRs visits.
 * Unpacking and fixRes run only for AARs whose directory does not exist yet, while jar extraction
 * into BUILD/classes repeats on every run. writeLibraryRs must follow a successful aapt run,
 * because it reads the R.txt that aapt writes into BUILD.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by the pom (generate-sources): unpacks each AAR that dependency:copy-dependencies
 * put in BUILD/aars, fixes their res for aapt v1, puts their classes in BUILD/classes, links the
 * app's res with aapt into BUILD/app-res.apk and writes the R classes of the app and of each AAR.
 * Usage: java build/AndroidPrep.java BUILD_DIR PROJECT_DIR
 */
public class AndroidPrep {
    /**
     * Platform resource package handed to aapt with -I, so that android: attributes and styles
     * resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // Both arguments are required; with fewer than two, an ArrayIndexOutOfBoundsException is
        // thrown before anything is written.
        Path build = Paths.get(args[0]), project = Paths.get(args[1]);
        Path aars = build.resolve("aars"), classes = build.resolve("classes"), gen = build.resolve("generated-sources/r");
        Files.createDirectories(classes);
        List<Path> dirs = new ArrayList<>();
        try (Stream<Path> s = Files.list(aars)) {
            // Sorting fixes the extraction order. With REPLACE_EXISTING in unzip, a class file
            // present in two AARs ends up as the copy from the one that sorts later.
            for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                // Only a trailing .aar is stripped, so aars/foo-1.0.aar unpacks into aars/foo-1.0.
                Path dir = aars.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
                if (!Files.isDirectory(dir)) {
                    unzip(aar, dir);
                    fixRes(dir.resolve("res"));
                }
                dirs.add(dir);
                for (Path jar : jars(dir)) unzip(jar, classes);
            }
        }
        // -f overwrites outputs and -m writes R.java under package folders in the -J directory.
        // --auto-add-overlay accepts resources found only in later -S directories, and
        // --extra-packages also writes an R for com.zm.basejava.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "--extra-packages", "com.zm.basejava",
                "-S", project.resolve("src/main/res").toString()));
        // The app res comes first, then the AAR res directories in dirs order; an AAR without res
        // adds nothing.
        for (Path dir : dirs) {
            if (Files.isDirectory(dir.resolve("res"))) { cmd.add("-S"); cmd.add(dir.resolve("res").toString()); }
        }
        if (Files.isDirectory(project.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(project.resolve("src/main/assets").toString()); }
        Files.createDirectories(gen);
        // --output-text-symbols drops R.txt into BUILD, which is the file writeLibraryRs reads
        // back below.
        cmd.addAll(Arrays.asList("-J", gen.toString(), "--output-text-symbols", build.toString(), "-F", build.resolve("app-res.apk").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        writeLibraryRs(build.resolve("R.txt"), dirs, gen);
    }

    /**
     * Returns classes.jar first, then the jars directly inside libs; subfolders of libs are not
     * searched.
     */
    static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add); }
        }
        return jars;
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped because parents are created per file. Any entry
                // ending in module-info.class is dropped, including versioned ones under META-INF.
                if (e.isDirectory() || e.getName().endsWith("module-info.class")) continue;
                Path out = to.resolve(e.getName()).normalize();
                // Entries whose normalized path lands outside the target, such as ../x.class, are
                // skipped.
                if (!out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                // Copies only the current entry, because ZipInputStream reports end of stream at
                // the end of each entry.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The three fix-ups aapt v1 needs on 2021-era AAR res. */
    static void fixRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        // Collecting to a list first closes the walk before any file is rewritten; the walk also
        // descends into subfolders.
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path f : files) {
            // The immediate parent names the folder: res/values-v21/a.xml gives values-v21, which
            // the values branch matches.
            String folder = f.getParent().getFileName().toString();
            String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8), t = s;
            if (folder.startsWith("values")) {
                // A self-closing tag such as <id name="x"/> is rewritten as <item type="id"
                // name="x"/>.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // Applies the same rewrite to the open-and-close form <id name="x"></id>, allowing
                // whitespace between the tags.
                t = t.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // For each attr start tag naming an android: attribute, every space-led format
                // attribute is removed, so <attr name="android:text" format="string"/> becomes
                // <attr name="android:text"/>. quoteReplacement keeps any $ or backslash in the
                // tag literal.
                Matcher m = Pattern.compile("<attr [^>]*name=\"android:[^\"]*\"[^>]*>").matcher(t);
                StringBuffer sb = new StringBuffer();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll(" format=\"[^\"]*\"", "")));
                // appendTail adds the text after the last match; without it the rest of the file
                // would be cut off.
                m.appendTail(sb);
                t = sb.toString();
            } else if (folder.startsWith("layout") || folder.startsWith("xml")) {
                // In layout and xml folders, including qualified ones like layout-land, each "@id/
                // reference becomes "@+id/, which declares the id where it is used.
                t = t.replace("\"@id/", "\"@+id/");
            }
            // A file is written back only when a rule changed it, in UTF-8 as it was read.
            if (!t.equals(s)) Files.write(f, t.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Each AAR's own R class, with its symbols at the ids of the merged app R.txt. */
    static void writeLibraryRs(Path merged, List<Path> dirs, Path gen) throws IOException {
        // R.txt lines look like "int id foo 0x7f0a0001". Splitting with limit 4 gives the key "id
        // foo" and the value 0x7f0a0001, and keeps a styleable array's { 0x..., 0x... } list whole
        // in the fourth field.
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(merged)) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[3]);
        }
        // Seeded so that AARs declaring these two packages get no R here. A false return from add
        // also skips a package already written, keeping the first AAR in dirs order.
        Set<String> done = new HashSet<>(Arrays.asList("com.example.laidianapp", "com.zm.basejava"));
        for (Path dir : dirs) {
            Path rtxt = dir.resolve("R.txt"), manifest = dir.resolve("AndroidManifest.xml");
            // An AAR that lacks R.txt, has an empty one, or lacks a manifest gets no R class.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !Files.exists(manifest)) continue;
            // Takes the first package="..." match in the raw manifest text.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
            if (!m.find() || !done.add(m.group(1))) continue;
            String pkg = m.group(1);
            // TreeMap orders the nested classes by name, so attr comes before id and the output is
            // stable between runs.
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                // Uses the merged id when the merged R.txt has this type and name, and otherwise
                // falls back to the AAR's own value. For example, a library line "int id foo 0x0"
                // with a merged "int id foo 0x7f0a0001" yields 0x7f0a0001.
                String value = values.getOrDefault(f[1] + " " + f[2], f[3]);
                // Each line becomes, for example, public static final int foo = 0x7f0a0001; an
                // int[] keeps its brace list verbatim as the initializer.
                types.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("    public static final ").append(f[0]).append(' ').append(f[2]).append(" = ")
                        .append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            types.forEach((type, body) -> src.append("  public static final class ").append(type).append(" {\n").append(body).append("  }\n"));
            src.append("}\n");
            // A package com.foo.bar lands at gen/com/foo/bar/R.java, replacing any earlier file.
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, src.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
