/*
 * Tests the image helpers under Robolectric: LYImageManager downloading from a local HttpServer
 * and caching to a file, and LYCreateImageUtil's camera, gallery, crop and preview flows. Each
 * flow reads the next activity started for result, writes a PNG to that request's EXTRA_OUTPUT
 * file as the external app would, then feeds a result back through
 * LYCreateImageUtil.onActivityResult with the matching request code. setUp mounts external storage
 * and registers MediaScan under the media authority so camera steps get a file Uri back. png
 * supplies one small image for both downloads and written files.
 */
package com.dalsanex.arocklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.dalsanex.arocklite.createimg.LYCreateImageUtil;
import com.dalsanex.arocklite.createimg.LYOnCreateCutImageListener;
import com.dalsanex.arocklite.createimg.LYOnCreateImageListener;
import com.dalsanex.arocklite.createimg.LYShowImageView;
import com.dalsanex.arocklite.loadimg.LYImageManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a library: no host app class needed
public class ImageTest {
    private Activity activity;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Stand-in for the device's media provider: Android (targetSdk < R) has it scan a camera
        // output file before the camera starts; here the scan answers with the file's own Uri.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        // A plain Activity hosts every flow; started() reads requests it issued.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void downloadedImageIsCachedToAFileAndServedFromIt() throws Exception {
        byte[] png = png();
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
            LYImageManager im = LYImageManager.getInstance("/lycache");
            // The first fetch downloads, decodes and writes a cache file whose full path is
            // reported.
            LYImageManager.ImageManagerResult first = fetch(im, url);
            assertNotNull(first.image);
            assertTrue(new File(first.fileSaveFullPath).isFile());

            // The second fetch must come from that file: same path, and the server counter still
            // at one hit.
            LYImageManager.ImageManagerResult second = fetch(im, url);
            assertNotNull(second.image);
            assertEquals(first.fileSaveFullPath, second.fileSaveFullPath);
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cameraAndGalleryResultsAreCroppedAndHandedToTheListener() throws Exception {
        List<String> got = new ArrayList<>();
        // Collects every delivered image path in order, so got.get(n) is the n-th result.
        LYCreateImageUtil.setOnCreateImageListener((LYOnCreateImageListener) got::add);

        LYCreateImageUtil.doPhotoCut(activity, "/lyimg/");
        // doPhotoCut uses request code 6 for the camera and 8 for the crop that follows.
        Uri shot = started(6, MediaStore.ACTION_IMAGE_CAPTURE);
        write(shot);                                           // the camera app saves the photo
        Thread.sleep(5);
        LYCreateImageUtil.onActivityResult(6, Activity.RESULT_OK, null);
        Uri cut = started(8, "com.android.camera.action.CROP");
        write(cut);                                            // the crop app saves its result
        LYCreateImageUtil.onActivityResult(8, Activity.RESULT_OK, null);
        assertEquals(cut.getPath(), got.get(0));
        // Once the crop is delivered, the original camera file has been deleted.
        assertFalse(new File(shot.getPath()).exists());        // the uncropped photo is removed

        Thread.sleep(5);
        LYCreateImageUtil.doPhoto(activity, "/lyimg/");        // a photo without cut, kept by the caller
        // doPhoto uses request code 56 and delivers the camera file itself, with no crop step.
        Uri photo = started(56, MediaStore.ACTION_IMAGE_CAPTURE);
        write(photo);
        LYCreateImageUtil.onActivityResult(56, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), got.get(1));

        LYCreateImageUtil.getPicCut(activity, "/lyimg/");
        // getPicCut uses request code 7 for the gallery pick, which has no output file.
        started(7, Intent.ACTION_PICK);
        Thread.sleep(5);
        Uri picked = Uri.parse("content://media/external/images/media/5");
        LYCreateImageUtil.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(picked));
        // Peeks without consuming, so started() below still checks the same crop request; the
        // crop's input must be the picked Uri.
        Intent crop = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        Uri cut2 = started(8, "com.android.camera.action.CROP");
        write(cut2);
        LYCreateImageUtil.onActivityResult(8, Activity.RESULT_OK, null);
        assertEquals(cut2.getPath(), got.get(2));
        // The new crop result replaces the earlier one on disk, while the uncut photo from doPhoto
        // is left alone.
        assertFalse(new File(cut.getPath()).exists());         // the earlier result is replaced
        assertTrue(new File(photo.getPath()).exists());        // the delivered photo stays
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as StartApp runs: the preview decodes the photo for real
    public void photoPreviewSureHandsThePhotoToTheCutListener() throws Exception {
        List<String> got = new ArrayList<>();
        LYCreateImageUtil.setOnCreateCutImageListener(new LYOnCreateCutImageListener() {
            public void getImagePath(String imagePath) { got.add(imagePath); }
            public void getImagePathBeforeCut(String imagePath) { }
        });
        LYCreateImageUtil.doPhotoChooseCut(activity, "/lyimg/");
        Uri shot = started(66, MediaStore.ACTION_IMAGE_CAPTURE);
        write(shot);
        // doPhotoChooseCut's camera result (code 66) opens a preview with request code 89 instead
        // of a crop.
        LYCreateImageUtil.onActivityResult(66, Activity.RESULT_OK, null);

        LYCreateImageUtil.onActivityResult(89, Activity.RESULT_OK, null);          // no answer from the preview
        LYCreateImageUtil.onActivityResult(89, Activity.RESULT_OK, new Intent());  // no "choose" in it
        // Neither a null intent nor one lacking the choice extra delivers a path.
        assertTrue(got.isEmpty());
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(89, preview.requestCode);
        LYShowImageView view = Robolectric.buildActivity(LYShowImageView.class, preview.intent).setup().get();
        // Pressing the sure button finishes the preview with a result; that result is fed back
        // under code 89 and delivers the camera file's path.
        view.findViewById(MResource.getIdByName(view, "id", "btn_sure")).performClick();
        ShadowActivity sv = shadowOf(view);
        assertTrue(view.isFinishing());
        LYCreateImageUtil.onActivityResult(89, sv.getResultCode(), sv.getResultIntent());
        assertEquals(shot.getPath(), got.get(0));
    }

    /**
     * Answers only call: it returns the file Uri for the path in arg under EXTRA_STREAM; the other
     * provider operations return null or zero.
     */
    public static class MediaScan extends ContentProvider {
        public boolean onCreate() { return true; }
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private Uri started(int requestCode, String action) {
        // Consumes the next request, checks its code and action, and returns its EXTRA_OUTPUT Uri,
        // which is null for a gallery pick.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        assertEquals(action, next.intent.getAction());
        return next.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    private static void write(Uri uri) throws Exception {
        // Overwrites the file behind the Uri's path with the test PNG.
        try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
            out.write(png());
        }
    }

    private static byte[] png() {
        // A 40×20 bitmap filled with a single opaque colour, compressed to PNG; the quality value
        // has no effect on PNG output.
        Bitmap bm = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xffcc3333);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static LYImageManager.ImageManagerResult fetch(LYImageManager im, String url) throws Exception {
        LYImageManager.ImageManagerResult[] out = new LYImageManager.ImageManagerResult[1];
        im.getImage(new LYImageManager.ImageManagerParams(url, r -> out[0] = r, new LYImageManager.ImageSize(100, 100)));
        // Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper so the result
        // callback can run; returns null on timeout.
        for (int i = 0; i < 500 && out[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out[0];
    }
}
