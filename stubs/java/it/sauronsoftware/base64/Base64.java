// Stand-in for the Base64 codec it.sauronsoftware.base64.Base64, done with java.util.Base64.
package it.sauronsoftware.base64;

public class Base64 {

    /** Decodes text in the MIME alphabet; line breaks and other non-alphabet characters are skipped. */
    public static byte[] decode(String encoded) {
        return java.util.Base64.getMimeDecoder().decode(encoded);
    }
}
