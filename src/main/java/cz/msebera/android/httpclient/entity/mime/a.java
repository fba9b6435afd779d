/*
 * Abstract multipart body writer. Subclasses supply the list of parts and how each part's header
 * is written, and the base class interleaves fixed separators, the boundary, headers and,
 * optionally, content. One routine serves both output and length calculation. The length path
 * renders only the framing into memory and adds the parts' declared content lengths.
 */
package cz.msebera.android.httpclient.entity.mime;

import cz.msebera.android.httpclient.util.Args;
import cz.msebera.android.httpclient.util.ByteArrayBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.List;

abstract class a {

    /**
     * Separators are encoded once at class load in the default charset; b goes between a field's
     * name and its body.
     */
    private static final ByteArrayBuffer b = a(MIME.DEFAULT_CHARSET, "");
    /**
     * c ends each field and also follows the boundary, the header block and the content of each
     * part.
     */
    private static final ByteArrayBuffer c = a(MIME.DEFAULT_CHARSET, "");
    /**
     * d is written before each boundary and again after the closing one.
     */
    private static final ByteArrayBuffer d = a(MIME.DEFAULT_CHARSET, "");

    private final String e;
    private final String f;

    /**
     * Copies from position() for remaining() bytes, so only the encoded data is kept and not the
     * backing array's spare capacity.
     */
    private static ByteArrayBuffer a(final Charset charset, final String string) {
        final ByteBuffer encoded = charset.encode(CharBuffer.wrap(string));
        final ByteArrayBuffer bab = new ByteArrayBuffer(encoded.remaining());
        bab.append(encoded.array(), encoded.position(), encoded.remaining());
        return bab;
    }

    private static void a(final ByteArrayBuffer b, final OutputStream out) throws IOException {
        // Writes only length() bytes, since the backing array may be larger than its content.
        out.write(b.buffer(), 0, b.length());
    }

    private static void a(final String s, final Charset charset, final OutputStream out) throws IOException {
        a(a(charset, s), out);
    }

    private static void a(final String s, final OutputStream out) throws IOException {
        a(a(MIME.DEFAULT_CHARSET, s), out);
    }

    /**
     * Writes name, separator b, body and terminator c, encoding both strings in the default
     * charset.
     */
    protected static void a(final MinimalField field, final OutputStream out) throws IOException {
        a(field.getName(), out);
        a(b, out);
        a(field.getBody(), out);
        a(c, out);
    }

    /**
     * Same layout, but the supplied charset encodes the name and body.
     */
    protected static void a(final MinimalField field, final Charset charset, final OutputStream out) throws IOException {
        a(field.getName(), charset, out);
        a(b, out);
        a(field.getBody(), charset, out);
        a(c, out);
    }

    /**
     * The character set to use for encoding the metadata of a request.
     */
    protected final Charset a;

    /**
     * Constructor for the MultipartForm.
     *
     * @param multipartSubtype The multipart subtype.
     * @param boundary         The boundary to use.
     * @param charset          The character set to use. May be null, in which case
     *                         {@link MIME#DEFAULT_CHARSET} is used.
     */
    public a(final String multipartSubtype, final Charset charset, final String boundary) {
        super();
        Args.notNull(multipartSubtype, "Multipart subtype");
        Args.notNull(boundary, "Multipart boundary");
        this.e = multipartSubtype;
        // A null charset falls back to the default, so a is never null afterwards.
        this.a = charset != null ? charset : MIME.DEFAULT_CHARSET;
        this.f = boundary;
    }

    public String b() {
        return this.f;
    }

    void a(final OutputStream out, final boolean writeContent) throws IOException {
        // The boundary is encoded with this form's charset, unlike the fixed separators.
        final ByteArrayBuffer boundary = a(this.a, b());
        for (final FormBodyPart part : a()) {
            a(d, out);
            a(boundary, out);
            a(c, out);
            // Resolves to the abstract overload, so each subclass decides how a part's header
            // fields are written.
            a(part, out);
            a(c, out);
            // When false, bodies are skipped and only framing bytes are written, which c() uses
            // for counting.
            if (writeContent) {
                part.getBody().writeTo(out);
            }
            a(c, out);
        }
        // Closing boundary: d, boundary, d, then c.
        a(d, out);
        a(boundary, out);
        a(d, out);
        a(c, out);
    }

    /**
     * The order of this list is the order in which parts are written and counted.
     */
    public abstract List<FormBodyPart> a();

    protected abstract void a(FormBodyPart part, OutputStream out) throws IOException;

    public void a(final OutputStream out) throws IOException {
        a(out, true);
    }

    /**
     * Sums declared part lengths and adds the framing size; parts of 10 and 20 bytes with 150
     * framing bytes give 180.
     */
    public long c() {
        long contentLen = 0;
        for (final FormBodyPart part : a()) {
            final long len = part.getBody().getContentLength();
            if (len >= 0) {
                contentLen += len;
            } else {
                // One part of unknown length (negative) makes the whole length unknown, and
                // nothing is rendered.
                return -1;
            }
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            a(out, false);
            final byte[] extra = out.toByteArray();
            return contentLen + extra.length;
        } catch (IOException ex) {
            // A failure while rendering the framing is also reported as an unknown length.
            return -1;
        }
    }

}
