// Part of the stand-in for the SDK's ad servers (see StandInServer): the ad endpoints. The house
// ads' images: any PNG under HOUSE_FILES is a small picture of one colour, named by its path.
package com.up.stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class AdEndpoints {
    public static final String HOUSE_FILES = "/files/house-";

    static void register(StandInServer server) {
        server.route(HOUSE_FILES, (request, response) -> {
            if (!request.path.endsWith(".png")) {
                response.code = 404;
                return;
            }
            response.headers.put("Content-Type", "image/png");
            response.body = png(request.path.hashCode());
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
}
