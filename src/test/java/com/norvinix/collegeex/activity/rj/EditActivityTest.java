/*
 * Tests EditActivity on new and existing "bwl" entries. newEntry reaches it through the diary's
 * write button, while the last test starts it straight from an "editJson" extra. Pictures come
 * from three sources: a fake Gallery ContentProvider under GALLERY that serves the static
 * galleryFile, a camera result carrying a Bitmap in "data", and PaintActivity's result. Each
 * picture lands as a file plus a ".icon" thumbnail in the folder from MyData.getResPath, with an
 * "<imgN/>" marker in the content. rows() and folder listings check what saving writes to the
 * table, to resJson and to disk.
 */
package com.norvinix.collegeex.activity.rj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinix.collegeex.AppTestBase;
import com.norvinix.collegeex.R;
import com.norvinix.collegeex.db.MyData;
import com.norvinix.collegeex.db.SqlManager;
import com.norvinix.collegeex.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 5, 6, 7: writing an entry, pictures in it, sharing it; and the resJson cleanup on save. */
public class EditActivityTest extends AppTestBase {

    private static final String GALLERY = "gallery.test";
    /**
     * Static because the provider instance is created by Robolectric and reads the file from here.
     * newEntryWithGallery sets it before any pick.
     */
    private static File galleryFile;

    /** The gallery app: answers the editor's query for the picked image and hands out its bytes. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // A URI ending in "/8" gets a null cursor, acting as a gallery that gives no file
            // path. Any other URI gets one row whose DATA column is galleryFile's path.
            if (u.getPath().endsWith("/8")) return null;
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{galleryFile.getPath()});
            return c;
        }
        /**
         * openFile serves the same bytes whatever the URI, so even a "/8" pick can be read as a
         * stream.
         */
        @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(galleryFile, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri u) { return "image/png"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Buttons such as 保存, 相册 and 拍照 are found by their visible label anywhere under the decor
     * view.
     */
    private static View button(Activity a, String text) {
        return findByText(a.getWindow().getDecorView(), text);
    }

    private static List<JSONObject> rows() {
        return SqlManager.get().query("select * from bwl");
    }

    /**
     * Each call starts a new DiaryActivity and follows the intent its write button starts.
     */
    private static EditActivity newEntry() {
        DiaryActivity d = start(DiaryActivity.class);
        click(button(d, "写日记"));
        return start(EditActivity.class, nextStarted(d));
    }

    /** A new entry, with a gallery app holding one picture of the given size. */
    private static EditActivity newEntryWithGallery(int w, int h) throws Exception {
        // The PNG is written into the cache dir before the provider is registered, so the first
        // query already finds the file.
        galleryFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(galleryFile)) {
            picture(w, h).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Gallery.class, GALLERY);
        return newEntry();
    }

    /**
     * A solid opaque fill, so the compressed file decodes to a non-null bitmap.
     */
    private static Bitmap picture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        return b;
    }

    @Test
    public void writesAnEntryOfEachKind() {
        EditActivity e = newEntry();
        click(button(e, "保存"));
        // With title and content both empty, save is refused: the title hint shows the message, no
        // row is written and the editor stays open.
        assertEquals("标题和内容不能都为空", ((EditText) e.findViewById(R.id.edit_bwl_title)).getHint().toString());
        assertTrue(rows().isEmpty());
        assertFalse(e.isFinishing());

        type(e, R.id.edit_bwl_title, "背单词");
        type(e, R.id.edit_bwl_content, "每天五十个");
        // Type 3 shows the reminder line. Saving before a time is set opens a time picker instead
        // of writing a row.
        click(e, R.id.edit_bwl_tv_type3);
        assertEquals(View.VISIBLE, e.findViewById(R.id.edit_bwl_tx_time_line).getVisibility());
        click(button(e, "保存"));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        assertTrue(rows().isEmpty());
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
        String time = ((TextView) e.findViewById(R.id.edit_bwl_tx_time)).getText().toString();
        // Confirming the picker fills a zero-padded yyyy-MM-dd HH:mm time, unlike the unpadded
        // entime_str.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        click(button(e, "保存"));
        waitUntil(e::isFinishing);
        JSONObject row = rows().get(0);
        assertEquals("背单词", row.optString("title"));
        assertEquals("每天五十个", row.optString("context"));
        assertEquals("3", row.optString("type"));
        assertEquals("0", row.optString("status"));
        assertEquals(time, com.norvinix.common.util.TimeUtil.convertTime(row.optLong("star_time"), "yyyy-MM-dd HH:mm"));

        e = newEntry();
        type(e, R.id.edit_bwl_title, "物理笔记");
        // Type 2 hides the reminder line, and its row stores star_time as "0".
        click(e, R.id.edit_bwl_tv_type2);
        assertEquals(View.GONE, e.findViewById(R.id.edit_bwl_tx_time_line).getVisibility());
        click(button(e, "保存"));
        waitUntil(e::isFinishing);
        assertEquals(2, rows().size());
        assertEquals("2", rows().get(1).optString("type"));
        assertEquals("0", rows().get(1).optString("star_time"));
    }

    @Test
    public void picturesAreStoredShownListedAndRemoved() throws Exception {
        EditActivity e = newEntryWithGallery(800, 600);
        type(e, R.id.edit_bwl_title, "三张图");

        // The three pictures are added in order: the gallery pick (/7, which has a path) becomes
        // img1, the camera bitmap img2 and the drawing img3.
        click(button(e, "相册"));
        Intent pick = nextStarted(e);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + GALLERY + "/images/7")));
        click(button(e, "拍照"));
        Intent camera = nextStarted(e);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(e).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(160, 120)));
        click(button(e, "画图"));
        Intent draw = nextStarted(e);
        // A new, unsaved entry passes id 0 to the painter, the same id whose resource folder is
        // listed below.
        assertEquals(0, draw.getIntExtra("id", -1));
        PaintActivity p = start(PaintActivity.class, draw);
        click(button(p, "保存"));
        assertTrue(p.isFinishing());
        // PaintActivity's result is handed to the editor by hand, since the shadow does not
        // deliver it on its own.
        shadowOf(e).receiveResult(draw, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        settle();

        Editable text = ((EditText) e.findViewById(R.id.edit_bwl_content)).getText();
        assertEquals(3, text.getSpans(0, text.length(), ImageSpan.class).length);
        // The content text holds the markers <img1/> to <img3/>, each drawn through an ImageSpan.
        assertTrue(text.toString(), text.toString().matches("<img1/>\\s*<img2/>\\s*<img3/>\\s*"));
        File folder = new File(MyData.get().getResPath(0));
        String[] files = folder.list();
        // 6 files means 3 pictures and 3 thumbnails. Each picture has its ".icon" twin, and every
        // file decodes as an image.
        assertEquals(6, files.length);
        for (String f : files) {
            if (!f.endsWith(".icon")) assertTrue(new File(folder, f + ".icon").exists());
            assertNotNull(f, BitmapFactory.decodeFile(new File(folder, f).getPath()));
        }

        click(button(e, "保存"));
        waitUntil(e::isFinishing);
        JSONObject res = new JSONObject(rows().get(0).getString("resJson"));
        String camPath = res.getString("img2");
        // resJson maps each imgN to an absolute path inside the entry's folder.
        assertTrue(camPath.startsWith(folder.getPath()) && res.getString("img3").startsWith(folder.getPath()));

        DiaryActivity d = start(DiaryActivity.class);
        RecyclerView list = (RecyclerView) d.findViewById(R.id.blw_type_list_View);
        // The wait also checks img2's visibility because thumbnails can appear after the row is
        // bound.
        waitUntil(() -> list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.show_type_img2).getVisibility() == View.VISIBLE);
        View row = list.getChildAt(0);
        assertNotNull(((ImageView) row.findViewById(R.id.show_type_img1)).getDrawable());
        assertEquals(View.VISIBLE, row.findViewById(R.id.show_type_img_line).getVisibility());

        click(row.findViewById(R.id.show_type_context_line));
        e = start(EditActivity.class, nextStarted(d));
        text = ((EditText) e.findViewById(R.id.edit_bwl_content)).getText();
        assertEquals(3, text.getSpans(0, text.length(), ImageSpan.class).length);
        // Deleting only the <img2/> text makes save remove the camera file and its icon, leaving 6
        // - 2 = 4 files, and drop img2 from resJson.
        int at = text.toString().indexOf("<img2/>");
        text.delete(at, at + "<img2/>".length());
        click(button(e, "保存"));
        waitUntil(e::isFinishing);
        assertFalse(new File(camPath).exists() || new File(camPath + ".icon").exists());
        assertEquals(4, folder.list().length);
        res = new JSONObject(rows().get(0).getString("resJson"));
        assertFalse(res.has("img2"));
        assertTrue(res.has("img1") && res.has("img3"));
    }

    @Test
    public void shareOffersTheDrawnEntryFile() throws Exception {
        EditActivity e = newEntry();
        type(e, R.id.edit_bwl_title, "分享这篇");
        type(e, R.id.edit_bwl_content, "今天考了满分");
        click(button(e, "分享"));
        Intent chooser = nextStarted(e);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The shared file "fx" sits under the root path. It is a bitmap as wide as the
        // edit_bwl_scl view; width > 1 proves that view was laid out.
        File written = new File(MyData.get().getRootPath() + "/fx");
        Bitmap shot = BitmapFactory.decodeFile(written.getPath());
        int width = e.findViewById(R.id.edit_bwl_scl).getWidth();
        assertTrue(width > 1 && shot.getWidth() == width);
        assertEquals(FileProvider.getUriForFile(e, "com.norvinix.collegeex.fileprovider", written), send.getData());
        // Querying the FileProvider URI gives display name fx and a size equal to the file's
        // length.
        try (Cursor c = e.getContentResolver().query(send.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("fx", c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(written.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }

    /** A gallery that answers no file path still gives its picture. */
    @Test
    public void aPickFromAGalleryWithoutPathsIsInserted() throws Exception {
        EditActivity e = newEntryWithGallery(80, 60);
        click(button(e, "相册"));
        // The /8 URI makes Gallery.query return null, yet exactly one picture is inserted.
        shadowOf(e).receiveResult(nextStarted(e), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://" + GALLERY + "/images/8")));
        Editable text = ((EditText) e.findViewById(R.id.edit_bwl_content)).getText();
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    /** A list row bound again before its pictures are decoded shows only the new entry's pictures. */
    @Test
    public void aReboundRowShowsOnlyItsOwnThumbnails() throws Exception {
        DiaryActivity d = start(DiaryActivity.class);
        View row = android.view.LayoutInflater.from(d).inflate(R.layout.view_bwl_type_item, null);
        JSONObject two = new JSONObject(), one = new JSONObject();
        for (int n = 1; n <= 2; n++) {
            // Only the ".icon" thumbnail is written for each path; the .jpg itself never exists.
            File f = new File(d.getCacheDir(), n + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f.getPath() + ".icon")) {
                picture(20, 20).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            two.put("img" + n, f.getPath());
        }
        one.put("img1", two.get("img1"));
        // The same row view is bound twice without settling in between: first with two pictures,
        // then with one. After settle, img2 must be hidden.
        AppUtil.showContextCtorl(row, "<img1/><img2/>", two);
        AppUtil.showContextCtorl(row, "<img1/>", one);
        settle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.show_type_img1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.show_type_img2).getVisibility());
    }

    /** save() drops exactly the resources whose "<imgN/>" marker is gone: several at once, and img1 apart from img10. */
    @Test
    public void savingDeletesOnlyTheImagesWhoseMarkerWasRemoved() throws Exception {
        File folder = new File(MyData.get().getResPath(5));
        folder.mkdirs();
        // imgIndex 10 stays in resJson after saving unchanged.
        JSONObject res = new JSONObject().put("imgIndex", 10);
        for (int n : new int[]{1, 2, 10}) {
            File f = new File(folder, "p" + n + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                picture(40, 30).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            new File(f.getPath() + ".icon").createNewFile();
            res.put("img" + n, f.getPath());
        }
        JSONObject entry = new JSONObject().put("id", "5").put("type", "1").put("title", "旧图")
                .put("context", "a<img1/>b<img10/>c<img2/>d").put("resJson", res.toString());
        ContentValues v = new ContentValues();
        // A row with id 5 is stored first, so saving updates it. editJson carries the id as the
        // text "5".
        v.put("id", 5);
        v.put("title", "旧图");
        SqlManager.get().insertData("bwl", v);

        EditActivity e = start(EditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("editJson", entry.toString()));
        Editable text = ((EditText) e.findViewById(R.id.edit_bwl_content)).getText();
        assertEquals("a<img1/>b<img10/>c<img2/>d", text.toString());
        // indexOf is taken afresh for each marker because the first delete shifts the offsets.
        for (String marker : new String[]{"<img1/>", "<img2/>"}) {
            int at = text.toString().indexOf(marker);
            text.delete(at, at + marker.length());
        }
        click(button(e, "保存"));
        waitUntil(e::isFinishing);

        // a<img1/>b<img10/>c<img2/>d loses two markers to give ab<img10/>cd, and only p10's
        // picture and icon remain.
        assertArrayEquals(new String[]{"p10.jpg", "p10.jpg.icon"}, sorted(folder.list()));
        JSONObject saved = new JSONObject(rows().get(0).getString("resJson"));
        assertEquals(new File(folder, "p10.jpg").getPath(), saved.getString("img10"));
        assertFalse(saved.has("img1") || saved.has("img2"));
        assertEquals(10, saved.getInt("imgIndex"));
        assertEquals("ab<img10/>cd", rows().get(0).getString("context"));
    }

    /**
     * File.list order is unspecified, so the array is sorted in place and returned for the
     * comparison.
     */
    private static String[] sorted(String[] a) {
        java.util.Arrays.sort(a);
        return a;
    }
}
