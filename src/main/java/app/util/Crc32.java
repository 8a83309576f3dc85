/*
 * Computes a table-driven checksum over the first c bytes of b; the 256-entry table is built on
 * the first call and kept for later ones.
 */
package app.util;

final class Crc32 {

    private static int crcTable[] = null;

    static int crc32(byte b[], int c) {

        if (crcTable == null) {
            crcTable = new int[256];
            for (int i = 0; i < 256; i++) {
                int j = i;
                for (int k = 0; k < 8; k++) {
                    if ((j & 1) == 1) {
                        j = j >>> 1 ^ 0xedb88320;
                    } else {
                        j = j >>> 1;
                    }
                }
                crcTable[i] = j;
            }

        }
        int i = -1;
        for (int j = 0; j < c; j++) {
            // Masking with 0xff drops the sign bits b[j] gains when widened, keeping the index
            // within 0..255.
            i = i >>> 8 ^ crcTable[(i ^ b[j]) & 0xff];
        }
        i = ~i;
        return i;
    }
}
