// Part of the stand-in for the SDK's ad servers (see StandInServer): the ad endpoints. The icon
// ads' images: any GIF under ICON_FILES is a small picture, a disc on a square. (The house ads'
// images are files that InfraEndpoints serves.)
package com.up.stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class AdEndpoints {
    public static final String ICON_FILES = "/files/icon-";

    static void register(StandInServer server) {
        server.route(ICON_FILES, (request, response) -> {
            if (!request.path.endsWith(".gif")) {
                response.code = 404;
                return;
            }
            response.headers.put("Content-Type", "image/gif");
            response.body = gif(request.path.hashCode());
        });
    }

    /** A 64x64 GIF: a yellow disc on a square of a colour taken from rgb. */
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
