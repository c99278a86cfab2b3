// Part of the stand-in for the SDK's ad servers (see StandInServer): the ad endpoints. The house
// ads' images under HOUSE_FILES are served by InfraEndpoints (stubs/files, with Range support, as
// the downloader needs); png makes a small picture of one colour.
package com.up.stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class AdEndpoints {
    public static final String HOUSE_FILES = "/files/house-";

    static void register(StandInServer server) {
    }

    /** A 64x36 PNG of the colour rgb. */
    public static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, new Color(rgb).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
