// Part of the stand-in for the SDK's ad servers (see StandInServer): the ad endpoints. The house
// ads' images: any PNG under HOUSE_FILES is a small picture of one colour, named by its path.
// The icon ads' images: any GIF under ICON_FILES is a small picture, a disc on a square.
package com.up.stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class AdEndpoints {
    public static final String HOUSE_FILES = "/files/house-";
    public static final String ICON_FILES = "/files/icon-";

    static void register(StandInServer server) {
        server.route(HOUSE_FILES, (request, response) -> {
            if (!request.path.endsWith(".png")) {
                response.code = 404;
                return;
            }
            response.headers.put("Content-Type", "image/png");
            response.body = png(request.path.hashCode());
        });
        server.route(ICON_FILES, (request, response) -> {
            if (!request.path.endsWith(".gif")) {
                response.code = 404;
                return;
            }
            response.headers.put("Content-Type", "image/gif");
            response.body = gif(request.path.hashCode());
        });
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

    /** A 64x64 GIF: a light disc on a square of the colour rgb. */
    public static byte[] gif(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                boolean disc = (x - 32) * (x - 32) + (y - 32) * (y - 32) < 400;
                image.setRGB(x, y, disc ? 0xf5d442 : new Color(rgb).darker().getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }
}
