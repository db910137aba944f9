/*
 * Copies a jar entry by entry into a new jar, running each .class entry through ASM so that every
 * class name starting with a listed prefix gets that prefix swapped. All other entries are written
 * back byte for byte.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Rewrites a support-library based class jar to the AndroidX names, as an app build's Jetifier
 * does (only the support packages RecyclerViewPager 1.0.8 uses). Usage: Jetify IN-JAR OUT-JAR
 */
public class Jetify {
    /**
     * Old and new prefixes, tried in order, and the first match wins; the RecyclerView prefix has
     * no trailing slash, so nested names such as RecyclerView$Adapter match it too.
     */
    private static final String[][] NAMES = {
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/annotation/", "androidx/annotation/"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] pair : NAMES) {
                    if (name.startsWith(pair[0])) {
                        // Keeps the rest of the name: android/support/v4/app/Fragment becomes
                        // androidx/fragment/app/Fragment.
                        return pair[1] + name.substring(pair[0].length());
                    }
                }
                return name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Reads only up to the end of the current entry, since the zip stream reports end
                // of data at each entry boundary.
                byte[] bytes = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    // Flags 0: only names change, not code, so the stack sizes and frames read
                    // from the class are copied as they are.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // A fresh entry carrying only the name lets the output stream work out size and
                // checksum for the rewritten bytes instead of using the old entry's.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
            }
        }
    }
}
