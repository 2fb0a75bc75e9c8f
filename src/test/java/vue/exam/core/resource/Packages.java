/*
 * Test helper that builds resource packages in memory. zip writes an optional ResourceMap.xml and
 * named binary entries to a byte array. open wraps content in a System root and loads the zip as
 * an XMLResourceProvider. The remaining methods build Property elements, decode UTF-8 bytes and
 * load the string table from the class path.
 */
package vue.exam.core.resource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;

import com.vue.util.XMLUtil;

/**
 * Builds resource packages for the tests: a zip of a <code>ResourceMap.xml</code> and binaries whose bytes are
 * their own names.
 */
final class Packages {

    /**
     * Static helpers only, so no instances are made.
     */
    private Packages() {
    }

    static byte[] zip(final String resourceMap, final String... binaries) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // A null map yields a zip of binaries only, which is used to provoke a missing-map
            // failure.
            if (resourceMap != null) {
                zip.putNextEntry(new ZipEntry("ResourceMap.xml"));
                zip.write(resourceMap.getBytes(StandardCharsets.UTF_8));
            }

            for (final String binary : binaries) {
                zip.putNextEntry(new ZipEntry(binary));
                // Each binary's content is its own entry name in UTF-8, so reading images/logo.png
                // gives back the text "images/logo.png".
                zip.write(binary.getBytes(StandardCharsets.UTF_8));
            }
        }
        catch (IOException ex) {
            // Wrapped so that lambdas and callers need not declare IOException. A duplicate entry
            // name would arrive here as a ZipException.
            throw new UncheckedIOException(ex);
        }

        // Read only after try-with-resources has closed the zip stream, which finishes the
        // archive; reading earlier would give an incomplete zip.
        return bytes.toByteArray();
    }

    /**
     * @param system The content of the <code>System</code> root element
     */
    static XMLResourceProvider open(final String system, final String... binaries) {
        return new XMLResourceProvider(new ByteArrayInputStream(zip("<System>" + system + "</System>", binaries)),
                false);
    }

    static String property(final String ident, final String value) {
        // Ident and value are inserted without XML escaping, so they must not contain quotes or
        // angle brackets.
        return "<Property ident=\"" + ident + "\" value=\"" + value + "\"/>";
    }

    static String text(final byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static String read(final InputStream inputStream) throws IOException {
        return text(inputStream.readAllBytes());
    }

    /**
     * @return The tests' string table
     */
    static Document strings() throws Exception {
        // Resolved on the system class path, so Strings.xlf must be among the test resources under
        // that package path.
        return XMLUtil.inputStreamToDocument(
                ClassLoader.getSystemResourceAsStream("vue/exam/core/resource/language/Strings.xlf"), false);
    }
}
