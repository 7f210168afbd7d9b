import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step (run by pom.xml with Java's single-file launcher): some Android libraries (WeChat's open SDK) ship
 * class files of version 51 (Java 7) without the StackMapTable frames that the JVM's verifier demands from that
 * version on (Android's dex does not read them), so the JVM refuses them with "Expecting a stackmap frame".
 * Version 51 classes are marked as version 50, which the JVM verifies by type inference instead. Arguments: input
 * and output jar.
 */
public class OldVerifier {
    public static void main(String[] args) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] bytes = readAll(in);
                if (entry.getName().endsWith(".class") && bytes.length > 8 && bytes[6] == 0 && bytes[7] == 51) {
                    bytes[7] = 50;
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
