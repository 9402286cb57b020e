/*
 * Blurs a bitmap by repeating a horizontal and then a vertical box blur, with a sliding window per
 * row and column so each pass costs the same for any radius. doBlurJniBitMap chooses the bitmap to
 * work on, copies its pixels into an array, moves them between pix and tmp on each pass, and
 * writes them back. blurLine handles one row or column through a start index and a stride, and
 * clamp repeats the edge pixels past either end.
 */
package com.pelberio.zsdq.blur;

import android.graphics.Bitmap;

/**
 * 快速模糊：对位图做三次横向加纵向的盒式模糊（近似高斯模糊），纯 Java 实现
 */
public class FastBlur {

    /** 盒式模糊的次数，三次已接近高斯模糊的效果 */
    private static final int PASSES = 3;

    /**
     * @param sentBitmap       要模糊的位图
     * @param radius           模糊半径（像素），小于 1 时不模糊
     * @param canReuseInBitmap true 时直接在 sentBitmap 上修改（需为可修改的位图），否则在副本上模糊
     * @return 模糊后的位图
     */
    public static Bitmap doBlurJniBitMap(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        // An immutable bitmap cannot take setPixels, so it is copied even when reuse is allowed.
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int i = 0; i < PASSES; i++) {
            // 横向：每行 h 行，行内步长 1；纵向：每列 w 列，列内步长 w
            for (int y = 0; y < h; y++) {
                blurLine(pix, tmp, y * w, 1, w, radius);
            }
            for (int x = 0; x < w; x++) {
                blurLine(tmp, pix, x, w, h, radius);
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 一行（或一列）的盒式模糊：每个像素取其前后 radius 个像素的平均值，越界处取边缘像素
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int count, int radius) {
        // Each channel sum is divided by the window size with integer division; radius 2 gives a
        // 5-pixel window.
        int window = radius * 2 + 1;
        int sa = 0, sr = 0, sg = 0, sb = 0;
        for (int k = -radius; k <= radius; k++) {
            int c = in[start + clamp(k, count) * step];
            // The unsigned shift keeps alpha in the range 0 to 255; a signed shift would make it
            // negative for opaque pixels.
            sa += c >>> 24;
            sr += (c >> 16) & 0xff;
            sg += (c >> 8) & 0xff;
            sb += c & 0xff;
        }
        for (int i = 0; i < count; i++) {
            out[start + i * step] = ((sa / window) << 24) | ((sr / window) << 16) | ((sg / window) << 8) | (sb / window);
            // 窗口右移一格：加入新进入的像素，减去离开的像素
            int cin = in[start + clamp(i + radius + 1, count) * step];
            int cout = in[start + clamp(i - radius, count) * step];
            sa += (cin >>> 24) - (cout >>> 24);
            sr += ((cin >> 16) & 0xff) - ((cout >> 16) & 0xff);
            sg += ((cin >> 8) & 0xff) - ((cout >> 8) & 0xff);
            sb += (cin & 0xff) - (cout & 0xff);
        }
    }

    private static int clamp(int index, int count) {
        return index < 0 ? 0 : (index >= count ? count - 1 : index);
    }
}
