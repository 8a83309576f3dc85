/*
 * Rebuilds an Image from two assets: name.p holds a format byte, color count, bit depth and
 * palette, and name.i holds width and height bytes, a transparency flag and the image data.
 * decodeImage reads both into the instance fields, then writes a PNG stream into memory chunk by
 * chunk. It computes each variable chunk's CRC with Crc32 over its type and data, and passes the
 * bytes to Image.createImage. If the format byte cannot be read, the .i asset is loaded as an
 * ordinary image instead. The fields keep the pieces of the last decode, so one instance serves
 * one image.
 */
package app.util;

import game.GameConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class PngLoader {

    public static final byte pngSignature[] = {-119, 80, 78, 71, 13, 10, 26, 10};

    public static final byte ihdrType[] = {0, 0, 0, 13, 73, 72, 68, 82};

    /**
     * Header data is 13 bytes: width 4, height 4, bit depth 1, then these 4.
     */
    public static final byte ihdrTail[] = {3, 0, 0, 0};

    public static final byte iendChunk[] = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};

    public byte width[];

    public byte height[];

    public byte bitDepth;

    public int format;

    public int colorCount;

    public int ihdrCrc;

    public int paletteLength;

    public byte paletteData[];

    public int paletteCrc;

    public boolean hasTransparency;

    public int dataLength;

    public byte imageData[];

    public int dataCrc;

    public byte paletteType[] = { 80, 76, 84, 69};

    /**
     * Written unchanged when the flag is set; nothing in it is computed from the palette or image.
     */
    public byte transparencyHeader[] = {0, 0, 0, 1, 116, 82, 78, 83, 0, 64, -26, -40, 102};

    public byte idatType[] = { 73, 68, 65, 84};

    public PngLoader() {
    }

    /**
     * Appends .p and .i to fileName; returns null when an IOException escapes decoding.
     */
    protected static Image loadImage(String fileName) {

        Image image;
        try {
            PngLoader pngc = new PngLoader();
            image = pngc.decodeImage((new StringBuilder(String.valueOf(fileName))).append(".p").toString(), (new StringBuilder(String.valueOf(fileName))).append(".i").toString());
        } catch (IOException e) {
            if (GameConfig.debugLog) {
                System.out.println("error loading " + fileName);
            }
            Logger.logException(e);
            image = null;
        }
        return image;
    }

    private Image decodeImage(String fileName1, String fileName2) throws IOException {

        Image image;

        DataInputStream dataInputStream = Utils.openAsset(fileName1);
        boolean formatRead = true;
        try {
            format = dataInputStream.readByte();
        } catch (Exception e) {
            // Any failure reading the first byte, such as an empty .p asset, sends decoding to the
            // plain-image path.
            format = -1;
            formatRead = false;
            dataInputStream.close();
        }
        // When the header cannot be read, the remaining data is skipped and the plain image is used
        if (formatRead) {
            colorCount = dataInputStream.readUnsignedByte();
            // A stored 0 stands for 256 colors, since one unsigned byte stops at 255.
            colorCount = colorCount != 0 ? colorCount : 256;
            bitDepth = dataInputStream.readByte();
            // Three bytes per color: 16 colors give 48 palette bytes.
            paletteLength = colorCount * 3;
            dataInputStream.skip(paletteLength * 0);
            paletteData = new byte[paletteLength];
            dataInputStream.read(paletteData);
            dataInputStream.close();
            dataInputStream = Utils.openAsset(fileName2);
            width = new byte[4];
            dataInputStream.read(width);
            height = new byte[4];
            dataInputStream.read(height);
            hasTransparency = dataInputStream.readBoolean();
            // Everything the .i stream reports as left after the 9 header bytes becomes the image
            // data.
            dataLength = dataInputStream.available();
            imageData = new byte[dataLength];
            dataInputStream.read(imageData);
            dataInputStream.close();
        }
        if (format == -1) {
            image = Image.createImage(fileName2);
        } else {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.write(pngSignature);
            dataOutputStream.write(ihdrType);
            dataOutputStream.write(width);
            dataOutputStream.write(height);
            dataOutputStream.writeByte(bitDepth);
            dataOutputStream.write(ihdrTail);
            // 4 type bytes plus 13 data bytes; the length field is left out because the CRC covers
            // only type and data.
            byte ihdrChunkData[] = new byte[17];
            System.arraycopy(ihdrType, 4, ihdrChunkData, 0, 4);
            System.arraycopy(width, 0, ihdrChunkData, 4, 4);
            System.arraycopy(height, 0, ihdrChunkData, 8, 4);
            ihdrChunkData[12] = bitDepth;
            System.arraycopy(ihdrTail, 0, ihdrChunkData, 13, 4);
            ihdrCrc = Crc32.crc32(ihdrChunkData, ihdrChunkData.length);
            dataOutputStream.writeInt(ihdrCrc);
            // format is not written anywhere; it only chooses between this path and the plain
            // image.
            dataOutputStream.writeInt(paletteLength);
            dataOutputStream.write(paletteType);
            dataOutputStream.write(paletteData);
            // Type plus palette: 4 + 48 = 52 bytes for 16 colors.
            byte paletteChunkDta[] = new byte[paletteData.length + 4];
            System.arraycopy(paletteType, 0, paletteChunkDta, 0, 4);
            System.arraycopy(paletteData, 0, paletteChunkDta, 4, paletteData.length);
            paletteCrc = Crc32.crc32(paletteChunkDta, paletteChunkDta.length);
            dataOutputStream.writeInt(paletteCrc);

            if (hasTransparency) {
                dataOutputStream.write(transparencyHeader);
            }
            // dataLength equals imageData.length, so the chunk length matches the bytes that
            // follow.
            dataOutputStream.writeInt(dataLength);
            dataOutputStream.write(idatType);
            dataOutputStream.write(imageData);
            byte imageChunkData[] = new byte[imageData.length + 4];
            System.arraycopy(idatType, 0, imageChunkData, 0, 4);
            System.arraycopy(imageData, 0, imageChunkData, 4, imageData.length);
            dataCrc = Crc32.crc32(imageChunkData, imageChunkData.length);
            dataOutputStream.writeInt(dataCrc);
            // The closing chunk is fixed, so it is written as stored.
            dataOutputStream.write(iendChunk);
            dataOutputStream.flush();
            byte imageBytes[] = byteArrayOutputStream.toByteArray();
            image = Image.createImage(imageBytes, 0, imageBytes.length);
        }
        return image;
    }

    /**
     * Same steps and result as loadImage, each call with a new PngLoader.
     */
    protected static Image loadImageCopy(String fileName) {

        Image image;
        try {
            PngLoader pngc = new PngLoader();
            image = pngc.decodeImage((new StringBuilder(String.valueOf(fileName))).append(".p").toString(), (new StringBuilder(String.valueOf(fileName))).append(".i").toString());

        } catch (IOException e) {
            if (GameConfig.debugLog) {
                System.out.println((new StringBuilder("error loading ")).append(fileName).toString());
            }
            Logger.logException(e);
            image = null;
        }
        return image;
    }
}
