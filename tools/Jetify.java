import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Build step (run by pom.xml with Java's single-file launcher): rewrites libraries built against the old support
 * library to AndroidX names, as the Android Gradle Plugin's Jetifier does. Arguments: pairs of input and output
 * archive (jar or aar).
 */
public class Jetify {
    public static void main(String[] args) {
        Set<FileMapping> files = new LinkedHashSet<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            File to = new File(args[i + 1]);
            to.getParentFile().mkdirs();
            files.add(new FileMapping(new File(args[i]), to));
        }
        // createProcessor3's defaults: forward mode, no support-library rewriting, fall back for unknown types
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        processor.transform2(files, true, false);
    }
}
