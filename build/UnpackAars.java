import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper, run with `java UnpackAars.java`: Maven puts no AAR on a class path, so the classes.jar of each
 * AAR in a folder is unzipped into a classes folder. Arguments: pairs of AAR folder and classes folder.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        for (int i = 0; i + 1 < args.length; i += 2) {
            Path aars = Path.of(args[i]);
            Path classes = Path.of(args[i + 1]);
            Files.createDirectories(classes);
            if (!Files.isDirectory(aars)) {
                continue;
            }
            try (Stream<Path> files = Files.list(aars)) {
                for (Path aar : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".aar"))::iterator) {
                    unpack(aar, classes);
                }
            }
        }
    }

    private static void unpack(Path aar, Path classes) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry jar = zip.getEntry("classes.jar");
            if (jar == null) {
                return;
            }
            try (ZipInputStream in = new ZipInputStream(zip.getInputStream(jar))) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    Path target = classes.resolve(entry.getName());
                    if (entry.isDirectory()) {
                        continue;
                    }
                    Files.createDirectories(target.getParent());
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
